/*
 * Talks to a device simulator over a plain TCP Socket, with portName as the host and portSettings
 * as the port number. Each request starts with one opcode byte. Sends and read requests follow it
 * with a 4-byte big-endian length, and sends then carry the data. close() sends its opcode before
 * closing, and every call after it throws with code 9.
 */
package com.starmicronics.jsharedport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class StarCommPortEthernetSimulator extends StarCommPort implements
		StarCommPortServiceProvider
{
	Socket socket;

	public StarCommPortEthernetSimulator(String portName_, String portSettings_)
			throws StarJSharedPortException
	{
		super(portName_, portSettings_);

		try
		{
			socket = new Socket(portName_, new Integer(portSettings_)
					.intValue());
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new StarJSharedPortException("Can not open the socket connection.",3);
		}
	}

	public void close() throws StarJSharedPortException
	{
		if(socket ==null) throw new StarJSharedPortException("Port not opened.",9);
		try
		{
			OutputStream os = socket.getOutputStream();
			
			byte[] sendOpcode = new byte[1];
			sendOpcode[0] = (byte)0x45; //'E'
			os.write(sendOpcode);				
			
			socket.close();
			socket =null;        
		}		
		catch (Exception e)
		{ 
			throw new StarJSharedPortException("Can not close the socket connection.",8);
		}
	}

	public int receiveData(byte[] buffer_, int length_, long timeMillis_) throws StarJSharedPortException
	{
		if(socket ==null) throw new StarJSharedPortException("Port not opened.",9);
		int numBytesRead = 0;
		// Clamps the request to the buffer size, so the simulator is never asked for more bytes
		// than buffer_ can hold.
		if (length_>buffer_.length)
		{
			length_ =buffer_.length;
		}
		byte[] readBuffer = new byte[length_];
		byte[] lengthBuffer = new byte[4];
		
		try
		{
			// setSoTimeout bounds the blocking read below.
			socket.setSoTimeout((int)timeMillis_);
			OutputStream os = socket.getOutputStream();
			
			byte [] opcode = new byte[1];
			opcode[0] = 0x49; //'I'
			os.write(opcode);	
			
			// The length goes out most significant byte first: 300 is 0x0000012C, sent as 0, 0, 1
			// and 44.
			lengthBuffer[0] = (byte)((length_ & 0xFF000000) >> 24);
			lengthBuffer[1] = (byte)((length_ & 0x00FF0000) >> 16);
			lengthBuffer[2] = (byte)((length_ & 0x0000FF00) >> 8);
			lengthBuffer[3] = (byte)(length_ & 0x000000FF);
			os.write(lengthBuffer);			
						
			InputStream is = socket.getInputStream();
			
			// Polls every 50 ms until data arrives or the timeout elapses; read() is then limited
			// by setSoTimeout and returns -1 if the connection was closed.
			long deadline = System.currentTimeMillis() + timeMillis_;
			while (is.available() == 0 && System.currentTimeMillis() < deadline)
			{
				Thread.sleep(50);
			}
			// read() returns at most length_ bytes, the size of readBuffer, so the copy never
			// overruns buffer_; a -1 result makes arraycopy throw, which ends as code 8.
			numBytesRead = is.read(readBuffer);
			
			System.arraycopy(readBuffer, 0, buffer_, 0, (numBytesRead>length_?length_:numBytesRead));
			
			return numBytesRead;
		} catch (SocketTimeoutException ste)
		{ 
			// A read that times out is reported as 0 bytes, not as an error.
			return 0;
		}		
		catch (SocketException se)
		{ 
			// Socket errors map to code 2 and every other failure to code 8, each after printing
			// the stack trace.
			se.printStackTrace();
			throw new StarJSharedPortException("Connection lost.",2);
		}		
		catch (Exception e)
		{ 
			e.printStackTrace();
			throw new StarJSharedPortException("Communication problem.",8);
		}		
	}

	public int sendData(byte[] buffer_, int length_, long timeMillis_) throws StarJSharedPortException
	{
		if(socket ==null) throw new StarJSharedPortException("Port not opened.",9);
		if (length_>buffer_.length)
		{
			length_ =buffer_.length;
		}
		try
		{
			// The opcode, length and data are written in that order with no reply read, so the
			// return value is the length sent, not a count confirmed by the simulator.
			socket.setSoTimeout((int)timeMillis_);
			OutputStream os = socket.getOutputStream();
			
			byte [] opcode = new byte[1];
			opcode[0] = 0x4F; //'O'
			os.write(opcode);	
			
			byte[] sendLength = new byte[4];
			sendLength[0] = (byte)((length_ & 0xFF000000) >> 24);
			sendLength[1] = (byte)((length_ & 0x00FF0000) >> 16);
			sendLength[2] = (byte)((length_ & 0x0000FF00) >> 8);
			sendLength[3] = (byte)(length_ & 0x000000FF);
			os.write(sendLength);	
			// Only the first length_ bytes of buffer_ are written, matching the length announced.
			os.write(buffer_, 0, length_);			
			return length_;
		}
		catch (SocketTimeoutException ste)
		{ 
			return 0;
		}		
		catch (SocketException se)
		{ 
			se.printStackTrace();
			throw new StarJSharedPortException("Connection lost.",2);
		}		
		catch (Exception e)
		{
			e.printStackTrace();
			throw new StarJSharedPortException("Communication problem.",8);
		}		
	}
	
	/**
	 * As in the Ethernet port, status queries return fixed values without contacting the
	 * simulator.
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
}
