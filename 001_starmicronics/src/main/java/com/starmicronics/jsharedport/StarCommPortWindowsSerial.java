/*
 * Binds the port operations of the service-provider interface to native methods in a library
 * loaded when the class is initialised. Construction runs the base constructor and then the native
 * open, so an instance exists only once the port has been opened natively. Every public method
 * hands its arguments to the matching native method, and the reset method also sleeps afterwards.
 */
package com.starmicronics.jsharedport;

public class StarCommPortWindowsSerial extends StarCommPort implements StarCommPortServiceProvider
{
	/**
	 * Executes once, on class initialisation. If loading fails, the inherited installNativeLibrary
	 * is called to provide the library and loading is retried a single time. A failure on the
	 * retry, or a SecurityException from either attempt, is rethrown, so the class cannot
	 * initialise and cannot be instantiated.
	 */
	static
	{
		String sLibraryName = "StarCommPortWindowsSerial_20040323";

		try
		{
			System.loadLibrary(sLibraryName);
		}
		catch (UnsatisfiedLinkError ule)
		{
			installNativeLibrary(sLibraryName);

			try
			{
				System.loadLibrary(sLibraryName);
			}
			catch (UnsatisfiedLinkError iule)
			{
				throw iule;
			}
			catch (SecurityException ise)
			{
				throw ise;
			}
		}
		catch (SecurityException se)
		{
			throw se;
		}
	}
	/**
	 * The native open follows the base constructor; if it throws the port exception, no instance
	 * is produced.
	 */
	public StarCommPortWindowsSerial(
		String sPortName, String sPortSettings) throws StarJSharedPortException
	{
		super(sPortName, sPortSettings);
		_openPort(sPortName, sPortSettings);
	}

	/**
	 * Native entry points implemented in the library loaded in the static block, reached through
	 * the constructor and the public wrappers below.
	 */
	public native void _openPort(String sPortName, String sPortSettings)
		throws StarJSharedPortException;

	public native void _closePort() throws StarJSharedPortException;

	public native int _receiveData(
		byte[] recvData, int length, long iMaxWaitTimeMillis)
		throws StarJSharedPortException;

	public native int _sendData(
		byte[] sendData, int length, long iMaxWaitTimeMillis)
		throws StarJSharedPortException;

	public native int _sendDataOffline(
		byte[] sendData, int length, long iMaxWaitTimeMillis)
		throws StarJSharedPortException;

	public native byte _getENQStatus(long iMaxWaitTimeMillis)
		throws StarJSharedPortException;

	public native byte _getEOTStatus(long iMaxWaitTimeMillis)
		throws StarJSharedPortException;

	public native boolean _getOnlineStatus(long iMaxWaitTimeMillis)
		throws StarJSharedPortException;

	public native boolean _getPowerStatus(long iMaxWaitTimeMillis)
		throws StarJSharedPortException;

	public native void _hdwrResetDevice() throws StarJSharedPortException;

	/**
	 * These capability queries, unlike the operations above, take no wait limit and declare no
	 * exception.
	 */
	public native boolean _getCapReceiveData();

	public native boolean _getCapSendData();

	public native boolean _getCapSendDataOffline();

	public native boolean _getCapENQStatus();

	public native boolean _getCapEOTStatus();

	public native boolean _getCapOnlineStatus();

	public native boolean _getCapPowerStatus();

	public native boolean _getCapHdwrResetDevice();


	public void close() throws StarJSharedPortException
	{
		_closePort();
	}

	/**
	 * Passes the buffer, length and wait limit straight to the native receive and returns its
	 * count unchanged.
	 */
	public int receiveData(
		byte[] recvData, int length, long iMaxWaitTimeMillis)
		throws StarJSharedPortException
	{
		return _receiveData(recvData,length,iMaxWaitTimeMillis);
	}

	public int sendData(
		byte[] sendData, int length, long iMaxWaitTimeMillis)
		throws StarJSharedPortException
	{
		return _sendData(sendData,length,iMaxWaitTimeMillis);
	}

	public int sendDataOffline(
		byte[] sendData, int length, long iMaxWaitTimeMillis)
		throws StarJSharedPortException
	{
		return _sendDataOffline(sendData,length,iMaxWaitTimeMillis);
	}

	public byte getENQStatus(long iMaxWaitTimeMillis)
		throws StarJSharedPortException
	{
		return _getENQStatus(iMaxWaitTimeMillis);
	}

	public byte getEOTStatus(long iMaxWaitTimeMillis)
		throws StarJSharedPortException
	{
		return _getEOTStatus(iMaxWaitTimeMillis);
	}

	public boolean getOnlineStatus(long iMaxWaitTimeMillis)
		throws StarJSharedPortException
	{
		return _getOnlineStatus(iMaxWaitTimeMillis);
	}

	public boolean getPowerStatus(long iMaxWaitTimeMillis)
		throws StarJSharedPortException
	{
		return _getPowerStatus(iMaxWaitTimeMillis);
	}


	/**
	 * Issues the native reset and then blocks for hdwrResetDelay milliseconds. An interrupt cuts
	 * the wait short and is swallowed, leaving the interrupt status cleared; a negative delay
	 * makes Thread.sleep throw IllegalArgumentException.
	 */
	public void hdwrResetDevice(long hdwrResetDelay)
		throws StarJSharedPortException
	{
		_hdwrResetDevice();
		try
		{
			Thread.sleep(hdwrResetDelay);
		}
		catch(InterruptedException iex)
		{
		}
	}


	public boolean getCapReceiveData()
	{
		return _getCapReceiveData();
	}

	public boolean getCapSendData()
	{
		return _getCapSendData();
	}

	public boolean getCapSendDataOffline()
	{
		return _getCapSendDataOffline();
	}

	public boolean getCapENQStatus()
	{
		return _getCapENQStatus();
	}

	public boolean getCapEOTStatus()
	{
		return _getCapEOTStatus();
	}

	public boolean getCapOnlineStatus()
	{
		return _getCapOnlineStatus();
	}

	public boolean getCapPowerStatus()
	{
		return _getCapPowerStatus();
	}

	public boolean getCapHdwrResetDevice()
	{
		return _getCapHdwrResetDevice();
	}
}
