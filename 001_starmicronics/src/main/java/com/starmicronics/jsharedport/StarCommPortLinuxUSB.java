/*
 * Ties the port contract to a native library: every public method passes its arguments straight to
 * the native method of the same name with a leading underscore and returns its result. Class
 * initialization loads the library, trying java.library.path by name first and then the file path
 * that StarCommPort.installNativeLibrary produces. No native method can be called until that load
 * succeeds. The constructor performs the native open, so a successful constructor means the port
 * is open.
 */
package com.starmicronics.jsharedport;

public class StarCommPortLinuxUSB extends StarCommPort implements StarCommPortServiceProvider {
	static {
		// System.loadLibrary turns this into the platform's file name, such as lib<name>.so on
		// Linux.
		String libraryName = "StarCommPortLinuxUSB_20040323";

		try {
			System.loadLibrary(libraryName);
		} catch (UnsatisfiedLinkError ule0) {
			// Retrieve the Native Library and try again
			String libraryPath = StarCommPort.installNativeLibrary(libraryName);
			// Runtime.load takes a full file path rather than a bare name, and it must be an
			// absolute path.
			try {
				Runtime.getRuntime().load(libraryPath);
			} catch (UnsatisfiedLinkError ule1) {
				// Rethrowing leaves the class uninitialized, and every later attempt to use it
				// throws NoClassDefFoundError.
				throw ule1;
			} catch (SecurityException se0) {
				// SecurityException is not an Error, so once it leaves the static block the JVM
				// wraps it in ExceptionInInitializerError.
				throw se0;
			}
		} catch (SecurityException se1) {
			throw se1;
		}
	}

	public StarCommPortLinuxUSB(String portName, String portSettings) throws StarJSharedPortException {
		super(portName, portSettings);
		// If this throws, construction fails and no instance reaches the caller, even though super
		// has already run.
		this._openPort(portName, portSettings);
	}

	public void close() throws StarJSharedPortException {
		this._closePort();
	}

	public int receiveData(byte[] buffer, int bytesToRead, long waitTimeoutMillis) throws StarJSharedPortException {
		return this._receiveData(buffer, bytesToRead, waitTimeoutMillis);
	}

	public int sendData(byte[] buffer, int bytesToSend, long waitTimeoutMillis) throws StarJSharedPortException {
		return this._sendData(buffer, bytesToSend, waitTimeoutMillis);
	}

	public int sendDataOffline(byte[] buffer, int bytesToSend, long waitTimeoutMillis) throws StarJSharedPortException {
		return this._sendDataOffline(buffer, bytesToSend, waitTimeoutMillis);
	}

	public byte getENQStatus(long waitTimeoutMillis) throws StarJSharedPortException {
		return this._getENQStatus(waitTimeoutMillis);
	}

	public byte getEOTStatus(long waitTimeoutMillis) throws StarJSharedPortException {
		return this._getEOTStatus(waitTimeoutMillis);
	}

	public boolean getOnlineStatus(long waitTimeoutMillis) throws StarJSharedPortException {
		return this._getOnlineStatus(waitTimeoutMillis);
	}

	public boolean getPowerStatus(long waitTimeoutMillis) throws StarJSharedPortException {
		return this._getPowerStatus(waitTimeoutMillis);
	}

	public void hdwrResetDevice(long waitTimeoutMillis) throws StarJSharedPortException {
		// No delay goes to the native reset. The wait is slept afterwards, and a negative value
		// makes sleep throw IllegalArgumentException. An interrupt cuts the sleep short and is
		// swallowed, and catching it clears the thread's interrupt flag.
		this._hdwrResetDevice();
		try { Thread.sleep(waitTimeoutMillis); } catch (InterruptedException ie) {}
	}

	public boolean getCapReceiveData() {
		return this._getCapReceiveData();
	}

	public boolean getCapSendData() {
		return this._getCapSendData();
	}

	public boolean getCapSendDataOffline() {
		return this._getCapSendDataOffline();
	}

	public boolean getCapENQStatus() {
		return this._getCapENQStatus();
	}

	public boolean getCapEOTStatus() {
		return this._getCapEOTStatus();
	}

	public boolean getCapOnlineStatus() {
		return this._getCapOnlineStatus();
	}

	public boolean getCapPowerStatus() {
		return this._getCapPowerStatus();
	}

	public boolean getCapHdwrResetDevice() {
		return this._getCapHdwrResetDevice();
	}

	// Native Method Declarations
	public native void _openPort(String portName, String portSettings) throws StarJSharedPortException;
	/**
	 * These link through JNI to C functions named from package, class and method, with each
	 * underscore written as _1. Renaming the class, the package or any method breaks the link, and
	 * the first call then throws UnsatisfiedLinkError.
	 */
	public native void _closePort() throws StarJSharedPortException;
	public native int  _receiveData(byte[] buffer, int bytesToRead, long waitTimeoutMillis) throws StarJSharedPortException;
	public native int  _sendData(byte[] buffer, int bytesToSend, long waitTimeoutMillis) throws StarJSharedPortException;
	public native int  _sendDataOffline(byte[] buffer, int bytesToSend, long waitTimeoutMillis) throws StarJSharedPortException;
	public native byte _getENQStatus(long waitTimeoutMillis) throws StarJSharedPortException;
	public native byte _getEOTStatus(long waitTimeoutMillis) throws StarJSharedPortException;
	public native boolean _getOnlineStatus(long waitTimeoutMillis) throws StarJSharedPortException;
	public native boolean _getPowerStatus(long waitTimeoutMillis) throws StarJSharedPortException;
	public native void _hdwrResetDevice() throws StarJSharedPortException;
	public native boolean _getCapReceiveData();
	public native boolean _getCapSendData();
	public native boolean _getCapSendDataOffline();
	public native boolean _getCapENQStatus();
	public native boolean _getCapEOTStatus();
	public native boolean _getCapOnlineStatus();
	public native boolean _getCapPowerStatus();
	public native boolean _getCapHdwrResetDevice();
}
