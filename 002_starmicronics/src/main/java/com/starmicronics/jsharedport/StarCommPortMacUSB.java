/*
 * Connects a native macOS USB driver to the StarCommPortServiceProvider interface. The library
 * named in the static block is installed, and then loaded by full path, when the class is
 * initialized. The constructor then opens the port with the caller's name and settings. Every
 * remaining public method forwards unchanged to its underscore-prefixed native method and returns
 * that result, so behaviour such as timeouts and errors is decided entirely in native code.
 */
package com.starmicronics.jsharedport;

public class StarCommPortMacUSB extends StarCommPort implements StarCommPortServiceProvider {

    static {
        // This name is distinct from the Linux wrappers' names, so each platform class installs
        // and binds its own library.
        String libName = "StarCommPortMacUSB_20030828";

        // The library path comes from the inherited installNativeLibrary and is loaded below.
        String libPath = installNativeLibrary(libName);
        try {
            // Runtime.load needs an absolute file path, and it runs here once, at class
            // initialization.
            Runtime.getRuntime().load(libPath);
        } catch (Exception e) {
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public StarCommPortMacUSB(String portName, String portSettings) throws StarJSharedPortException {

        // Base-class construction comes first, then the native open.
        super(portName, portSettings);

        // If opening fails natively, the thrown exception propagates out of the constructor and no
        // instance results.
        _openPort(portName, portSettings);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public void close() throws StarJSharedPortException {

        // The Java side holds no open flag, so closing is entirely native.
        _closePort();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public int receiveData(byte buf[], int bufSize, long waitTime) throws StarJSharedPortException {

        // The buffer and size pass through unchecked, and the native int is returned directly.
        return _receiveData(buf, bufSize, waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public int sendData(byte buf[], int bufSize, long waitTime) throws StarJSharedPortException {

        // The send path is the same pass-through as receive.
        return _sendData(buf, bufSize, waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public byte getENQStatus(long waitTime) throws StarJSharedPortException {

        // The status bytes are returned raw, with any decoding left to callers.
        return _getENQStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public byte getEOTStatus(long waitTime) throws StarJSharedPortException {

        return _getEOTStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getOnlineStatus(long waitTime) throws StarJSharedPortException {

        // waitTime is forwarded unchanged to the native status check.
        return _getOnlineStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getPowerStatus(long waitTime) throws StarJSharedPortException {

        return _getPowerStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getCapReceiveData() {

        // Each capability call goes to native code afresh.
        return _getCapReceiveData();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getCapSendData() {

        return _getCapSendData();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getCapENQStatus() {

        return _getCapENQStatus();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getCapEOTStatus() {

        return _getCapEOTStatus();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getCapOnlineStatus() {

        return _getCapOnlineStatus();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getCapPowerStatus() {

        return _getCapPowerStatus();
    }

//
// native methods
//

    // StarCommPortMacUSB
    public native void _openPort(String portName, String portSettings) throws StarJSharedPortException;
    /**
     * The native symbols take the form
     * Java_com_starmicronics_jsharedport_StarCommPortMacUSB__1closePort, because JNI escapes each
     * leading underscore as _1. Changing package, class or method names breaks the lookup.
     */
    public native void _closePort() throws StarJSharedPortException;

    /**
     * The native signatures mirror the interface methods, so the wrappers pass values through
     * without conversion.
     */
    public native int _receiveData(byte[] buf, int bufSize, long waitTime) throws StarJSharedPortException;
    public native int _sendData(byte[] buf, int bufSize, long waitTime) throws StarJSharedPortException;

    public native byte _getENQStatus(long waitTime) throws StarJSharedPortException;
    public native byte _getEOTStatus(long waitTime) throws StarJSharedPortException;

    public native boolean _getOnlineStatus(long waitTime) throws StarJSharedPortException;

    public native boolean _getPowerStatus(long waitTime) throws StarJSharedPortException;

    /**
     * The capability natives take no arguments and declare no checked exception.
     */
    public native boolean _getCapReceiveData();

    public native boolean _getCapSendData();

    public native boolean _getCapENQStatus();

    public native boolean _getCapEOTStatus();

    public native boolean _getCapOnlineStatus();

    public native boolean _getCapPowerStatus();
}
