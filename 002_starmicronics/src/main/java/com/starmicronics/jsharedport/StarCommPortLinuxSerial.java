/*
 * Adapts a native Linux serial-port driver to StarCommPortServiceProvider, with the same shape as
 * the other port wrappers. Class initialization installs and loads the native library named below.
 * Construction then opens the port through _openPort, using the name and settings already handed
 * to StarCommPort. Each interface method after that is a one-line forward to its
 * underscore-prefixed native counterpart, with no Java-side state, buffering or checks in between.
 */
package com.starmicronics.jsharedport;

public class StarCommPortLinuxSerial extends StarCommPort implements StarCommPortServiceProvider {

    static {
        // This serial wrapper loads its own library name, separate from the parallel and USB
        // wrappers, so each class binds to its own native code.
        String libName = "StarCommPortLinuxSerial_20031211";

        // installNativeLibrary is inherited and returns the path handed to load on the next line.
        String libPath = installNativeLibrary(libName);
        try {
            // The load completes during static initialization, so the native methods are bound
            // before any instance exists.
            Runtime.getRuntime().load(libPath);
        } catch (Exception e) {
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public StarCommPortLinuxSerial(String portName, String portSettings) throws StarJSharedPortException {

        // The base class gets the port name and settings first, as the language requires before
        // any other statement.
        super(portName, portSettings);

        // A failing native open makes the constructor throw, so no half-opened object reaches the
        // caller.
        _openPort(portName, portSettings);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public void close() throws StarJSharedPortException {

        // close delegates to native code alone, and this class keeps no flag of its own.
        _closePort();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public int receiveData(byte buf[], int bufSize, long waitTime) throws StarJSharedPortException {

        // The buffer, its size and waitTime go straight to native code, and the byte count or
        // other int it returns is passed back untouched.
        return _receiveData(buf, bufSize, waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public int sendData(byte buf[], int bufSize, long waitTime) throws StarJSharedPortException {

        // Sending mirrors receiving: no copying or range check happens here.
        return _sendData(buf, bufSize, waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public byte getENQStatus(long waitTime) throws StarJSharedPortException {

        // The status byte comes from native code unchanged; its bit meanings are not interpreted
        // in Java.
        return _getENQStatus(waitTime);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public byte getEOTStatus(long waitTime) throws StarJSharedPortException {

        return _getEOTStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getOnlineStatus(long waitTime) throws StarJSharedPortException {

        // The boolean status calls take the same waitTime argument and pass it through in the same
        // way.
        return _getOnlineStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getPowerStatus(long waitTime) throws StarJSharedPortException {

        return _getPowerStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getCapReceiveData() {

        // Capability getters call native code on every call, and this class caches nothing.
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

    // StarCommPortLinuxSerial
    public native void _openPort(String portName, String portSettings) throws StarJSharedPortException;
    /**
     * The symbol for each of these is Java_com_starmicronics_jsharedport_StarCommPortLinuxSerial_
     * followed by the method name, with its leading underscore encoded as _1, giving for example
     * ..._1closePort. Moving or renaming this class means the native library must export new
     * names.
     */
    public native void _closePort() throws StarJSharedPortException;

    /**
     * The signatures here must match the native exports exactly, since JNI resolves them by name
     * and type.
     */
    public native int _receiveData(byte[] buf, int bufSize, long waitTime) throws StarJSharedPortException;
    public native int _sendData(byte[] buf, int bufSize, long waitTime) throws StarJSharedPortException;

    public native byte _getENQStatus(long waitTime) throws StarJSharedPortException;
    public native byte _getEOTStatus(long waitTime) throws StarJSharedPortException;

    public native boolean _getOnlineStatus(long waitTime) throws StarJSharedPortException;

    public native boolean _getPowerStatus(long waitTime) throws StarJSharedPortException;

    /**
     * These capability natives take no arguments and declare no exception, unlike the I/O and
     * status natives above.
     */
    public native boolean _getCapReceiveData();

    public native boolean _getCapSendData();

    public native boolean _getCapENQStatus();

    public native boolean _getCapEOTStatus();

    public native boolean _getCapOnlineStatus();

    public native boolean _getCapPowerStatus();
}
