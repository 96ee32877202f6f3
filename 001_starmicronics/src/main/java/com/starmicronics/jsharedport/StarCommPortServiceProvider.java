package com.starmicronics.jsharedport;

/**
 * Contract that each port backend meets: open-port data transfer, status queries that take a wait
 * in milliseconds, a reset, and getCap flags that say for each operation whether the backend
 * supports it.
 */
public interface StarCommPortServiceProvider {
	public void close() throws StarJSharedPortException;
	public int receiveData(byte[] buffer, int bytesToRead, long waitTimeoutMillis) throws StarJSharedPortException;
	public int sendData(byte[] buffer, int bytesToSend, long waitTimeoutMillis) throws StarJSharedPortException;
	public int sendDataOffline(byte[] buffer, int bytesToSend, long waitTimeoutMillis) throws StarJSharedPortException;
	public byte getENQStatus(long waitTimeoutMillis) throws StarJSharedPortException;
	public byte getEOTStatus(long waitTimeoutMillis) throws StarJSharedPortException;
	public boolean getOnlineStatus(long waitTimeoutMillis) throws StarJSharedPortException;
	public boolean getPowerStatus(long waitTimeoutMillis) throws StarJSharedPortException;
	/**
	 * The shown implementations sleep for this many milliseconds after the reset.
	 */
	public void hdwrResetDevice(long hdwrResetDelayMillis) throws StarJSharedPortException;
	public boolean getCapReceiveData();
	public boolean getCapSendData();
	public boolean getCapSendDataOffline();
	public boolean getCapENQStatus();
	public boolean getCapEOTStatus();
	public boolean getCapOnlineStatus();
	public boolean getCapPowerStatus();
	public boolean getCapHdwrResetDevice();
}
