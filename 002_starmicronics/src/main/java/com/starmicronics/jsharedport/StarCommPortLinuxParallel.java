/*
 * Wraps a native Linux parallel-port driver behind the StarCommPortServiceProvider interface. When
 * the class is first initialized, the static block gets a library path from installNativeLibrary
 * and loads it, which binds the native declarations at the bottom. The constructor opens the port
 * natively. Each public method then passes its arguments unchanged to the native method of the
 * same name with a leading underscore, and returns that method's result, so callers construct,
 * use, then close.
 */
package com.starmicronics.jsharedport;

public class StarCommPortLinuxParallel extends StarCommPort implements StarCommPortServiceProvider {

    static {
        // The name is the only input to installNativeLibrary, and the path it returns is what gets
        // loaded below.
        String libName = "StarCommPortLinuxParallel_20030828";

        String libPath = installNativeLibrary(libName);
        try {
            // Runtime.load expects a complete file path, not a bare library name as
            // System.loadLibrary does, which is why the installed path is used. This runs once,
            // during class initialization, before any constructor can reach _openPort.
            Runtime.getRuntime().load(libPath);
        } catch (Exception e) {
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public StarCommPortLinuxParallel(String portName, String portSettings) throws StarJSharedPortException {

        // Java requires the superclass constructor to run first, and it receives the same name and
        // settings that are opened natively next.
        super(portName, portSettings);

        // If the native open throws, the exception leaves the constructor and the caller gets no
        // object, so every instance a caller holds had its open return normally.
        _openPort(portName, portSettings);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public void close() throws StarJSharedPortException {

        // Releasing the port is left entirely to native code, and no Java-side field is reset
        // here.
        _closePort();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public int receiveData(byte buf[], int bufSize, long waitTime) throws StarJSharedPortException {

        // buf and bufSize are not checked on the Java side, and the int the native call returns is
        // passed back as it is.
        return _receiveData(buf, bufSize, waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public int sendData(byte buf[], int bufSize, long waitTime) throws StarJSharedPortException {

        // This is the same pass-through as receiveData, for the outgoing direction.
        return _sendData(buf, bufSize, waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public byte getENQStatus(long waitTime) throws StarJSharedPortException {

        // The status queries take a waitTime and may throw, while the capability getters further
        // down take no timeout and declare no checked exception.
        return _getENQStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public byte getEOTStatus(long waitTime) throws StarJSharedPortException {

        return _getEOTStatus(waitTime);
    }
////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getOnlineStatus(long waitTime) throws StarJSharedPortException {

        return _getOnlineStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getPowerStatus(long waitTime) throws StarJSharedPortException {

        return _getPowerStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getCapReceiveData() {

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

    // StarCommPortLinuxParallel
    public native void _openPort(String portName, String portSettings) throws StarJSharedPortException;
    /**
     * JNI binds each native method by a mangled symbol built from package, class and method name,
     * with the leading underscore written as _1. For example, _closePort resolves to
     * Java_com_starmicronics_jsharedport_StarCommPortLinuxParallel__1closePort, so renaming the
     * class, package or methods breaks the link to the loaded library.
     */
    public native void _closePort() throws StarJSharedPortException;

    public native int _receiveData(byte[] buf, int bufSize, long waitTime) throws StarJSharedPortException;
    public native int _sendData(byte[] buf, int bufSize, long waitTime) throws StarJSharedPortException;

    public native byte _getENQStatus(long waitTime) throws StarJSharedPortException;
    public native byte _getEOTStatus(long waitTime) throws StarJSharedPortException;

    public native boolean _getOnlineStatus(long waitTime) throws StarJSharedPortException;

    public native boolean _getPowerStatus(long waitTime) throws StarJSharedPortException;

    /**
     * The six capability results come only from native code and reach callers unchanged through
     * the getCap methods above.
     */
    public native boolean _getCapReceiveData();

    public native boolean _getCapSendData();

    public native boolean _getCapENQStatus();

    public native boolean _getCapEOTStatus();

    public native boolean _getCapOnlineStatus();

    public native boolean _getCapPowerStatus();
}
