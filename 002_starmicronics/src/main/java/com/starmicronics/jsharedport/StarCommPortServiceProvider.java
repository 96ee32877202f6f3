/*
 * Defines the operations every port wrapper provides, namely close, data transfer with a wait
 * time, four status reads and six capability checks, while opening is left to each
 * implementation's constructor.
 */
package com.starmicronics.jsharedport;

public interface StarCommPortServiceProvider {

    public void close() throws StarJSharedPortException;

    /**
     * Both transfer methods take a buffer, a byte count and waitTime, and return an int from the
     * implementation.
     */
    public int receiveData(byte buf[], int bufSize, long waitTime) throws StarJSharedPortException;

    public int sendData(byte buf[], int bufSize, long waitTime) throws StarJSharedPortException;

    public byte getENQStatus(long waitTime) throws StarJSharedPortException;

    public byte getEOTStatus(long waitTime) throws StarJSharedPortException;

    public boolean getOnlineStatus(long waitTime) throws StarJSharedPortException;

    public boolean getPowerStatus(long waitTime) throws StarJSharedPortException;

    public boolean getCapReceiveData();

    public boolean getCapSendData();

    public boolean getCapENQStatus();

    public boolean getCapEOTStatus();

    public boolean getCapOnlineStatus();

    public boolean getCapPowerStatus();
}
