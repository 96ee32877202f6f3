/*
 * Exposes a native Linux USB printer-port driver through StarCommPortServiceProvider. The static
 * block runs at class initialization: it obtains a path for this class's library from
 * installNativeLibrary and loads it. After that, the constructor can open the port natively. Every
 * other public method hands its arguments unchanged to the matching underscore-prefixed native
 * method and returns its result, so the class carries no state beyond what StarCommPort holds.
 */
package com.starmicronics.jsharedport;

public class StarCommPortLinuxUSB extends StarCommPort implements StarCommPortServiceProvider {

    static {
        // This fixed name selects this USB wrapper's native library, and it is resolved to a file
        // path by installNativeLibrary.
        String libName = "StarCommPortLinuxUSB_20030828";

        // The path returned here is used as is by Runtime.load.
        String libPath = installNativeLibrary(libName);
        try {
            // Loading by full path binds the native declarations for this class once, before the
            // first instance is built.
            Runtime.getRuntime().load(libPath);
        } catch (Exception e) {
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public StarCommPortLinuxUSB(String portName, String portSettings) throws StarJSharedPortException {

        // The superclass constructor runs before the native open and gets the same arguments.
        super(portName, portSettings);

        // An exception from the native open aborts construction, so callers never receive an
        // unopened instance.
        _openPort(portName, portSettings);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public void close() throws StarJSharedPortException {

        // All cleanup happens in native code, and calling close again is handled only there.
        _closePort();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public int receiveData(byte buf[], int bufSize, long waitTime) throws StarJSharedPortException {

        // The return value is whatever the native receive reports, and nothing is checked or
        // adjusted here.
        return _receiveData(buf, bufSize, waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public int sendData(byte buf[], int bufSize, long waitTime) throws StarJSharedPortException {

        // The data goes to native code without being copied or validated on the Java side.
        return _sendData(buf, bufSize, waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public byte getENQStatus(long waitTime) throws StarJSharedPortException {

        // The ENQ and EOT status calls return a raw byte straight from native code.
        return _getENQStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public byte getEOTStatus(long waitTime) throws StarJSharedPortException {

        return _getEOTStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getOnlineStatus(long waitTime) throws StarJSharedPortException {

        // The online and power checks forward waitTime and return the native boolean.
        return _getOnlineStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getPowerStatus(long waitTime) throws StarJSharedPortException {

        return _getPowerStatus(waitTime);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean getCapReceiveData() {

        // Capability answers are fetched from native code on each call rather than stored.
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

    // StarCommPortLinuxUSB
    public native void _openPort(String portName, String portSettings) throws StarJSharedPortException;
    /**
     * JNI finds each method under Java_com_starmicronics_jsharedport_StarCommPortLinuxUSB_ plus
     * the method name, with its leading underscore escaped as _1, for example ..._1closePort. The
     * package, class and method names must therefore stay in step with the native exports.
     */
    public native void _closePort() throws StarJSharedPortException;

    /**
     * The transfer natives share the signature of the interface methods, so the wrappers above
     * need no conversion.
     */
    public native int _receiveData(byte[] buf, int bufSize, long waitTime) throws StarJSharedPortException;
    public native int _sendData(byte[] buf, int bufSize, long waitTime) throws StarJSharedPortException;

    public native byte _getENQStatus(long waitTime) throws StarJSharedPortException;
    public native byte _getEOTStatus(long waitTime) throws StarJSharedPortException;

    public native boolean _getOnlineStatus(long waitTime) throws StarJSharedPortException;

    public native boolean _getPowerStatus(long waitTime) throws StarJSharedPortException;

    /**
     * The capability natives need no waitTime and throw no checked exception.
     */
    public native boolean _getCapReceiveData();

    public native boolean _getCapSendData();

    public native boolean _getCapENQStatus();

    public native boolean _getCapEOTStatus();

    public native boolean _getCapOnlineStatus();

    public native boolean _getCapPowerStatus();
}
