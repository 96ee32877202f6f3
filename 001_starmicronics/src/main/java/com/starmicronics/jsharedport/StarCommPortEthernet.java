package com.starmicronics.jsharedport;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * 
 * Ethernet port
 */

public class StarCommPortEthernet extends StarCommPort implements StarCommPortServiceProvider
{
	/**
	 * Connection opened in the constructor and used for sending. It is null after close() or after
	 * a failed send, and the I/O methods check for that first.
	 */
	SocketChannel outputSocket;

	/**
	 * Runs one blocking connect, read or write on a separate thread, so the caller can wait at
	 * most SOCKET_TIMEOUT and then give up. Results are read from the fields after the thread has
	 * been joined.
	 */
	public class SocketWorker implements Runnable
	{
		SocketChannel socket;
		int action;
		Exception exception;
		boolean connectResult;
		int ioResult;

		public static final int ACTION_CONNECT = 0;
		public static final int ACTION_WRITE = 1;
		public static final int ACTION_READ = 2;

		InetSocketAddress socketAddress;
		ByteBuffer ioBuffer;
		
		/**
		 * Must be called before every run so that a previous operation's exception or result is
		 * not reported again. ioResult starts at -1.
		 */
		public void reset(SocketChannel socket_, int action_)
		{
			socket = socket_;
			action = action_;
			exception = null;
			connectResult = false;
			ioResult = -1;
		}

		public void setAddress(InetSocketAddress socketAddress_)
		{
			socketAddress = socketAddress_;
		}

		public void setIOBuffer(ByteBuffer ioBuffer_)
		{
			ioBuffer = ioBuffer_;
		}

		public Exception getException()
		{
			return exception;
		}

		public boolean getConnectResult()
		{
			return connectResult;
		}

		public int getIOResult()
		{
			return ioResult;
		}

		public void run()
		{
			try
			{
				if (action == ACTION_CONNECT)
				{
					socket.connect(socketAddress);
					connectResult = socket.isConnected();
				}

				else if (action == ACTION_WRITE)
				{
					ioResult = socket.write(ioBuffer);
				}

				else if (action == ACTION_READ)
				{
					ioResult = socket.read(ioBuffer);
				}

			} catch (Exception e)
			{
				System.out.println(e);
				// run() cannot throw checked exceptions, so the exception is stored here and
				// rethrown by the caller after join.
				exception = e;
			}
		}
	}

	/**
	 * A single shared worker. All methods that use it are synchronized on this port, so only one
	 * operation uses it at a time.
	 */
	SocketWorker worker = new SocketWorker();

	/**
	 * 30000 ms is 30 seconds. Every wait uses this value, and the timeout arguments of sendData
	 * and receiveData are not consulted.
	 */
	static final int SOCKET_TIMEOUT = 30000; // ms

	/** 
	 * Creates an instance of StarCommPortEthernet.
	 * Opens a Ethernet connection.
	 * @param portName_
	 * @param portSettings_
	 */
	public StarCommPortEthernet(String portName_, String portSettings_) throws StarJSharedPortException
	{
		super(portName_, portSettings_);

		outputSocket = connect(portName_, portSettings_);
		// Error code 3 means connection failure. Host and port come from portName and
		// portSettings.
		if (outputSocket == null) throw new StarJSharedPortException("Could not connect", 3);
	}

	private synchronized SocketChannel connect(String portName_, String portSettings_)
	{
		// This is outside the try. A non-numeric portSettings throws NumberFormatException to the
		// caller, and a port outside 0..65535 throws IllegalArgumentException.
		InetSocketAddress socketAddress = new InetSocketAddress(
			portName_, new Integer(portSettings_).intValue());

		Thread workerThread = null;

		try
		{
			SocketChannel socket = SocketChannel.open(); 
			socket.configureBlocking(true); 

			worker.reset(
				socket,
				SocketWorker.ACTION_CONNECT
				);

			worker.setAddress(socketAddress);

			// A new Thread is created each time because a Thread cannot be restarted. The worker
			// object itself is reused.
			workerThread = new Thread(worker);
			workerThread.start();
			try {
				workerThread.join(SOCKET_TIMEOUT);
			} catch(InterruptedException e){}

			// Closing a channel makes a thread blocked on it fail, so the unbounded join below
			// returns after the close.
			if (workerThread.isAlive())
			{
				socket.close();
				try
				{
					workerThread.join();
				} catch(InterruptedException e){}

				return null;
			}

			if (worker.getException() != null)
			{
				throw worker.getException();
			}

			if (worker.getConnectResult())
			{
				return socket;
			}

			return null;

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	private synchronized void close(SocketChannel socket)
	{
		try
		{
			socket.close();
		} catch (Exception e){}
	}

	/**
	 * Closes an open connection.
	 * Disposes of any resources used by the connection.
	 */
	public synchronized void close() throws StarJSharedPortException
	{
		close(outputSocket);
		outputSocket = null;
	}

	/**
	 * Receive data.
	 * @param buffer destination buffer.
	 * @param size maximum size of data to get.
	 * @param timeout in milliseconds.
	 * @return the actual amount of data received.
	 */
	public synchronized int receiveData(byte[] buffer, int size, long timeout) throws StarJSharedPortException
	{
		if (outputSocket == null)
		{
			throw new StarJSharedPortException("Port not opened", 2);
		}

		int ret = 0;
		Thread workerThread = null;

		// Each receive opens a second connection to the same host and port, reads once, and then
		// closes it. If that connection cannot be opened, the main connection is closed too.
		SocketChannel inputSocket = connect(portName, portSettings);
		if (inputSocket == null)
		{
			try {
				close();
			}catch(Exception e){}
			throw new StarJSharedPortException("Can not open port", 2);
		}

		try
		{
			worker.reset(
				inputSocket,
				SocketWorker.ACTION_READ
				);

			// At most size bytes are read, and a single read may return fewer.
			ByteBuffer inputBuffer = ByteBuffer.allocate(size);
			inputBuffer.clear();

			worker.setIOBuffer(inputBuffer);

			workerThread = new Thread(worker);
			workerThread.start();
			try {
				workerThread.join(SOCKET_TIMEOUT);
			} catch(InterruptedException e){}

			if (workerThread.isAlive())
			{
				close(inputSocket);
				try
				{
					workerThread.join();
				} catch(InterruptedException e){}

				// Returns 0 on timeout. outputSocket stays open.
				return 0;
			}

			close(inputSocket);

			if (worker.getException() != null)
			{
				throw worker.getException();
			}

			// An end-of-stream result of -1 makes get() throw. The catch below then returns 0.
			ret = worker.getIOResult();
			inputBuffer.flip();
			inputBuffer.get(buffer, 0, ret);

		} catch (Exception e)
		{
			// Any failure yields 0 instead of an exception.
			ret = 0;
		} finally
		{
			close(inputSocket);
		}

		return ret;
	}

	/**
	 * Send data.
	 * @param buffer source buffer.
	 * @param size size of data to send.
	 * @param timeout in milliseconds.
	 * @return the actual amount of data sent.
	 */
	public synchronized int sendData(byte[] buffer, int size, long timeout) throws StarJSharedPortException
	{
		if (outputSocket == null)
		{
			throw new StarJSharedPortException("Port not opened", 2);
		}

		int ret = 0;
		Thread workerThread = null;

		try
		{
			worker.reset(
				outputSocket,
				SocketWorker.ACTION_WRITE
				);

			// buffer must hold at least size bytes. rewind() sets the position back to 0 so the
			// write starts at the first byte. The limit stays at size.
			ByteBuffer outputBuffer = ByteBuffer.allocate(size);
			outputBuffer.put(buffer, 0, size);
			outputBuffer.rewind();

			worker.setIOBuffer(outputBuffer);

			workerThread = new Thread(worker);
			workerThread.start();
			try {
				workerThread.join(SOCKET_TIMEOUT);
			} catch(InterruptedException e){}

			if (workerThread.isAlive())
			{
				// After a timeout outputSocket is closed but not set to null. A later send on the
				// closed channel fails and ends up in the catch below.
				close(outputSocket);
				try
				{
					workerThread.join();
				} catch(InterruptedException e){}

				return 0;
			}

			if (worker.getException() != null)
			{
				throw worker.getException();
			}

			ret = worker.getIOResult();

		} catch (Exception e)
		{
			// A failed send drops the connection, so later calls throw "Port not opened".
			close(outputSocket);
			outputSocket = null;
			throw new StarJSharedPortException("Connection to device broken.", 2);
		}

		return ret;
	}

	/** 
	 * Send data when device is offline. (Disregard Online Status)
	 * @param buffer source buffer.
	 * @param size size of data to send.
	 * @param timeout in milliseconds.
	 * @return the actual amount of data sent.
	 */
	public synchronized int sendDataOffline(byte[] buffer, int size, long timeout) throws StarJSharedPortException
	{
		// Offline sending is not supported here (getCapSendDataOffline returns false). Nothing is
		// sent and 0 is returned.
		return 0;
	}

	/**
	 * Get ENQ status.
	 * @param timeout in milliseconds.
	 */
	public byte getENQStatus(long timeout) throws StarJSharedPortException
	{
		// ENQ status is not supported here (getCapENQStatus returns false), and 0 is returned.
		return 0;
	}

	/**
	 * Get Power status.
	 * @param timeout in milliseconds.
	 */
	public boolean getPowerStatus(long timeout) throws StarJSharedPortException
	{
		return false;
	}

	/**
	 * Get online status.
	 * @param timeout in milliseconds.
	 */
	public boolean getOnlineStatus(long timeout) throws StarJSharedPortException
	{
		return false;
	}


	/**
	 * Get EOT (End Of Transmision) status.
	 * @param timeout in milliseconds.
	 */
	public byte getEOTStatus(long timeout) throws StarJSharedPortException
	{
		return 0;
	}

	/**
	 * HardwareReset.
	 * @param hdwrResetDelay in milliseconds.
	 */
	public void hdwrResetDevice(long hdwrResetDelay) throws StarJSharedPortException
	{ }

	/**
	 * Can we receive?
	 */
	public boolean getCapReceiveData()
	{
		return true;
	}

	/**
	 * Can we send?
	 */
	public boolean getCapSendData()
	{
		return true;
	}

	/**
	 * Can we send if device is offline?
	 */
	public boolean getCapSendDataOffline()
	{
		return false;
	}

	/**
	 * Can we get ENQ
	 */
	public boolean getCapENQStatus()
	{
		return false;
	}

	/**
	 * Can we send EOT
	 */
	public boolean getCapEOTStatus()
	{
		return false;
	}

	/**
	 * Can we get online status?
	 */
	public boolean getCapOnlineStatus()
	{
		return true;
	}

	/**
	 * Can we get power status?
	 */
	public boolean getCapPowerStatus()
	{
		return false;
	}

	/** Can we hdwrReset?
	 */
	public boolean getCapHdwrResetDevice()
	{
		return false;
	}

}
