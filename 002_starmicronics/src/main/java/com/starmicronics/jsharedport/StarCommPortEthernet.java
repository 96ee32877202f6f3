/*
 * Sends and receives data over TCP with blocking SocketChannels; portName is the host and
 * portSettings is parsed as the port number. Each blocking connect, read or write is paired with a
 * regulator thread and a completion signal. The caller marks success when the call returns, and if
 * the timeout passes first, the regulator marks the signal aborted and closes the channel, which
 * makes the blocked call fail. One connection is kept for sending, while each receive opens a
 * second one and closes it afterwards. A failed send or an aborted receive closes the sending
 * connection, after which every transfer throws.
 */
package com.starmicronics.jsharedport;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class StarCommPortEthernet extends StarCommPort implements
		StarCommPortServiceProvider
{
	SocketChannel outputSocket;
	static final int SOCKET_TIMEOUT = 1000;
	
	private synchronized SocketChannel connect(String portName_, String portSettings_)
	{
		// The port number is parsed outside the try block, so a non-numeric portSettings throws
		// NumberFormatException to the caller instead of yielding null.
		InetSocketAddress serverAddress = new InetSocketAddress(
				portName_, new Integer(portSettings_).intValue());
	    BlockingSocketCompletionSignal signal = new BlockingSocketCompletionSignal();	    
	    Thread regulatorThread = null;
	    // Start of try/finally block that makes sure we disengage from the
		// blocking connect() on exit
	    
	    // Any failure to connect is reported by returning null.
	    try
	    {
	    	SocketChannel ret = SocketChannel.open();
	    	ret.configureBlocking(true);
	    	BlockingSocketRegulator blockingRegulator = 
	       new BlockingSocketRegulator( signal, ret, SOCKET_TIMEOUT );	    	
	    	regulatorThread = new Thread(blockingRegulator);
	    	// The regulator starts before connect() so it can close the channel if the connect
	    	// blocks past SOCKET_TIMEOUT, which makes connect() throw.
	    	regulatorThread.start();
	    	   
	    	ret.connect(serverAddress);
	    	// The connect can finish just as the regulator aborts; the channel is then closed, so
	    	// it is discarded.
	    	if(signal.getAborted()) return null;
	    	// Marking success wakes the regulator, which then sees the flag and leaves the channel
	    	// open.
	    	signal.setSucceeded();	    	
	        return ret;	    	
	    }
	    catch(Exception e)
	    {
	    	return null;
	    }
	    finally
	    {	    	
	    	if(signal != null)
			{				
				// On failure neither flag is set; abort() releases the regulator at once, and
				// because it then sees aborted it closes the half-open channel.
				if(!signal.getSucceeded() && !signal.getAborted())
				{
					signal.abort();
				}				
			}
	    				
			if(regulatorThread != null)
			{
				try { regulatorThread.join(); } catch(Exception e) { }
			}
	    }		  
	}

	// Construct an StarCommPortEthernet and initialize it with configuration
	// data for this instance
	public StarCommPortEthernet(String portName_, String portSettings_)
			throws StarJSharedPortException
	{
		super(portName_, portSettings_);

		outputSocket = connect(portName_, portSettings_);
		if(outputSocket == null)
		{
			throw new StarJSharedPortException("Could not connect",3);
		}
	}
	
	private synchronized void close(SocketChannel socket)
	{
		try
		{
			if(socket.isOpen()) socket.close();
		}
		catch(Exception e) { }		
	}

	public synchronized void close() throws StarJSharedPortException
	{
		close(outputSocket);
		outputSocket = null;
	}

	public synchronized int receiveData(byte[] buffer_, int length_,
			long timeMillis_) throws StarJSharedPortException
	{
		if(outputSocket == null) throw new StarJSharedPortException("Port not opened",2);
		SocketChannel inputSocket = connect(portName, portSettings);
		if(inputSocket == null)
		{
			// If this second connection cannot be made, the sending connection is closed too, so
			// later calls report the port as not opened.
			try { close(); }
			catch(Exception e) { }
			
			throw new StarJSharedPortException("Can not open port",2);
		}
		
	    BlockingSocketCompletionSignal signal = new BlockingSocketCompletionSignal();	    
	    Thread regulatorThread = null;
	    try
	    {	    	  
	    	BlockingSocketRegulator blockingRegulator = 
	       new BlockingSocketRegulator( signal, inputSocket, (int)timeMillis_ );	    	
	    	regulatorThread = new Thread(blockingRegulator);
	    	regulatorThread.start();
	    	    	
	    	ByteBuffer myBuf = ByteBuffer.allocate(length_);
	    	myBuf.clear();
	    	// One read returns whatever has arrived, up to length_ bytes, and length_ becomes that
	    	// count; -1 at end of stream makes the copy below throw, which is reported as the
	    	// connect error.
	    	length_ = inputSocket.read(myBuf);	    	
	    	myBuf.flip();
	    	
	    	if(signal.getAborted())
	    	{
	    		// The regulator has already closed this channel, so it is dropped from the finally
	    		// cleanup; the sending connection is closed as well.
	    		inputSocket = null;
	    		try
	    		{
	    			close();
	    		}
	    		catch(Exception e) { }
	    		
	    		throw new Exception();
	    	}
	    		    	                     
		    signal.setSucceeded();
	    	myBuf.get(buffer_, 0, length_);
		}
		catch(Exception e)
		{
			throw new StarJSharedPortException("Could not connect",2);
		}
		finally
		{
			if(signal != null)
			{				
				if(!signal.getSucceeded() && !signal.getAborted())
				{
					signal.abort();
				}				
			}
			
			if(regulatorThread != null)
			{				
				try { regulatorThread.join(); } catch(Exception e) { }								
			}
			
			if(inputSocket != null)
			{
				close(inputSocket);				
				inputSocket = null;
			}			
		}
		   		   
	    return length_;
	}

	public synchronized int sendData(byte[] buffer_, int length_,
			long timeMillis_) throws StarJSharedPortException
	{
		if(outputSocket == null) throw new StarJSharedPortException("Port not opened",2);
		BlockingSocketCompletionSignal signal = new BlockingSocketCompletionSignal();	    
	    Thread regulatorThread = null;
	    
	    try
	    {	    	  
	    	BlockingSocketRegulator blockingRegulator = 
	       new BlockingSocketRegulator( signal, outputSocket, (int)timeMillis_ );	    	
	    	regulatorThread = new Thread(blockingRegulator);
	    	regulatorThread.start();	    	
	    	
	    	ByteBuffer myBuf = ByteBuffer.allocate(length_);
	    	myBuf.put(buffer_, 0, length_);
	    	myBuf.rewind();	    	
	    	length_ = outputSocket.write(myBuf);     
	    	if(signal.getAborted())
	    	{
	    		throw new Exception();
	    	}
	    		    	                     
		    signal.setSucceeded();
		}
		catch(Exception e)
		{
			// Any failure, including an aborted write or a buffer_ shorter than length_, closes
			// the sending connection for good.
			close(outputSocket);
			outputSocket = null;
			throw new StarJSharedPortException("Connection to device broken.",2);
		}
		finally
		{
			if(signal != null)
			{				
				if(!signal.getSucceeded() && !signal.getAborted())
				{
					signal.abort();
				}				
			}
			
			if(regulatorThread != null)
			{				
				try { regulatorThread.join(); } catch(Exception e) { }								
			}
		}
		   		   
	    return length_;
	}
	
	/**
	 * The status queries return fixed values without contacting the device.
	 */
	public byte getENQStatus(long timeMillis) throws StarJSharedPortException
	{
		return 0;
	}
	
	public byte getEOTStatus(long timeMillis) throws StarJSharedPortException
	{
		return 0;
	}
	
	public boolean getOnlineStatus(long timeMillis) throws StarJSharedPortException
	{
		return false;
	}
	
	public boolean getPowerStatus(long timeMillis) throws StarJSharedPortException
	{
		return false;
	}
	
	public boolean getCapReceiveData()
	{
		return(true);
	}

	public boolean getCapSendData()
	{
		return(true);
	}

	public boolean getCapENQStatus()
	{
		return(false);
	}

	public boolean getCapEOTStatus()
	{
		return(false);
	}

	public boolean getCapOnlineStatus()
	{
		return(true);
	}

	public boolean getCapPowerStatus()
	{
		return(false);
	}
	
	// This class implements a simple conditional completion notifier for
	// communicating the
	// successful completion or failure (time-out) of a blocking operation
	public class BlockingSocketCompletionSignal
	{

		// Accessed in the synchronized functions below only -- Should be no
		// race conditions
		boolean succeeded;
		boolean aborted;

		public BlockingSocketCompletionSignal()
		{
			succeeded = false;
			aborted = false;
		}

		public synchronized void waitForCompletion()
		{

			while (!succeeded && !aborted)
			{
				try
				{
					wait();
				} catch (Exception e)
				{
				}
			}
		}

		/**
		 * Waits up to timeout_ ms unless the outcome is already settled. It then marks aborted
		 * only if success has not been recorded, so a setSucceeded() inside the window prevents
		 * the abort.
		 */
		public synchronized void abortAfterTimeout(int timeout_)
		{
			if (!succeeded && !aborted)
			{
				try
				{
					wait(timeout_);
				} catch (Exception e)
				{
				}
			}

			if (!succeeded)
			{
				aborted = true;
				notifyAll();
			}
		}
		
		public synchronized void abort()
		{
			aborted = true;
			notifyAll();
		}

		public synchronized boolean getSucceeded()
		{
			return succeeded;
		}

		public synchronized void setSucceeded()
		{
			succeeded = true;
			notifyAll();
		}
		
		public synchronized boolean getAborted()
		{
			return aborted;
		}
	} // End of class BlockingSocketCompletionSignal
	
	// This class is a task regulator for a blocking TCP SocketChannel. It
	// closes the socket if the operation does not complete within the timeout.
	public class BlockingSocketRegulator implements Runnable
	{
		BlockingSocketCompletionSignal signal;
		SocketChannel socket;
		int timeout;

		public BlockingSocketRegulator(BlockingSocketCompletionSignal signal_,
				SocketChannel socket_, int timeout_)
		{
			signal = signal_;
			socket = socket_;
			timeout = timeout_;
		}

		/**
		 * Runs on its own thread for one operation; the close is what unblocks a connect, read or
		 * write stuck past the timeout.
		 */
		public void run()
		{			
				signal.abortAfterTimeout(timeout);
				if(signal.getAborted())
				{
					try
					{
						socket.close();
					}
					catch (Exception e){ }
				}
		}
	} // End of class BlockingSocketRegulator
	
}
