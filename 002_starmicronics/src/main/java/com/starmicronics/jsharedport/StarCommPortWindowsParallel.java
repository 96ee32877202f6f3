/*
 * Puts the StarCommPortWindowsParallel native library behind the StarCommPort and
 * StarCommPortServiceProvider API. The class initializer loads the library, the constructor opens
 * the port through it, and close() closes it, so the other calls come between those two. Each
 * public method passes its arguments unchanged to the native method of the same name with a
 * leading underscore and returns that method's result.
 */
package com.starmicronics.jsharedport;

public class StarCommPortWindowsParallel
        extends StarCommPort
        implements StarCommPortServiceProvider {
    /*---------------.
    | Native library |
    `---------------*/

    static {
        // Runs once when the class is initialized, before any native method can be called;
        // StarCommPort.installNativeLibrary gets the library name first, and System.loadLibrary
        // then loads the library by that same name.
        StarCommPort.installNativeLibrary("StarCommPortWindowsParallel_20031218");
        try {System.loadLibrary("StarCommPortWindowsParallel_20031218");
        } catch (Exception e) {}
    }

    /*-------------------.
    | Public constructor |
    `-------------------*/

    public StarCommPortWindowsParallel(String portName, String portSettings) throws StarJSharedPortException {
        // The base constructor runs first, then the native open; if _openPort throws, the
        // exception propagates and no port object is returned.
        super(portName, portSettings);
        _openPort(portName, portSettings);
    }

    /*----------------------.
    | Public close() method |
    `----------------------*/

    public void close() throws StarJSharedPortException {
        // Closes the port that the constructor opened, through the native side.
        _closePort();
    }

    /*---------------------------------------.
    | Public sending/receiving data methods. |
    `---------------------------------------*/

    public int receiveData(byte buffer[], int size, long waitMillis)
            throws StarJSharedPortException
    {
        // size and waitMillis go through untouched, and the count the native read returns is
        // handed back as is.
        return _receiveData(buffer, size, waitMillis);
    }

    public int sendData(byte buffer[], int size, long waitMillis)
            throws StarJSharedPortException
    {
        return _sendData(buffer, size, waitMillis);
    }

    /*----------------------------------.
    | Public printer status get methods |
    `----------------------------------*/

    public byte getENQStatus(long waitMillis) throws StarJSharedPortException {
        // Status getters pass waitMillis through and return the native result unchanged.
        return _getENQStatus(waitMillis);
    }

    public byte getEOTStatus(long waitMillis) throws StarJSharedPortException {
        return _getEOTStatus(waitMillis);
    }

    public boolean getOnlineStatus(long waitMillis) throws StarJSharedPortException {
        return _getOnlineStatus(waitMillis);
    }

    public boolean getPowerStatus(long waitMillis) throws StarJSharedPortException {
        return _getPowerStatus(waitMillis);
    }

    /*-------------------------------------------.
    | Public printer capability get methods.     |
    `-------------------------------------------*/

    public boolean getCapReceiveData() {
        // Capability getters take no wait time and declare no exception, unlike the data and
        // status calls.
        return _getCapReceiveData();
    }

    public boolean getCapSendData() {
        return _getCapSendData();
    }

    public boolean getCapENQStatus() {
        return _getCapENQStatus();
    }

    public boolean getCapEOTStatus() {
        return _getCapEOTStatus();
    }

    public boolean getCapOnlineStatus() {
        return _getCapOnlineStatus();
    }

    public boolean getCapPowerStatus() {
        return _getCapPowerStatus();
    }

    /*---------------------------------------.
    | Native method to inplement each method |
    `---------------------------------------*/

    public native void    _openPort(String portName, String portSettings) throws StarJSharedPortException;
    /**
     * JNI binds each native method here by package, class and method name, so renaming any of them
     * breaks the link to the loaded library.
     */
    public native void    _closePort() throws StarJSharedPortException;
    public native int     _receiveData(byte buffer[], int size, long waitMillis) throws StarJSharedPortException;
    public native int     _sendData(byte buffer[], int size, long waitMillis) throws StarJSharedPortException;
    public native byte    _getENQStatus(long waitMillis) throws StarJSharedPortException;
    public native byte    _getEOTStatus(long waitMillis) throws StarJSharedPortException;
    public native boolean _getOnlineStatus(long waitMillis) throws StarJSharedPortException;
    public native boolean _getPowerStatus(long waitMillis) throws StarJSharedPortException;
    public native boolean _getCapReceiveData();
    public native boolean _getCapSendData();
    public native boolean _getCapENQStatus();
    public native boolean _getCapEOTStatus();
    public native boolean _getCapOnlineStatus();
    public native boolean _getCapPowerStatus();
}
