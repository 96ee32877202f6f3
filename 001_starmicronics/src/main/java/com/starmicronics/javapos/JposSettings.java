/*
 * Holds the configuration of one device as plain fields, filled in by ServiceInstanceFactory from
 * a JposEntry and then handed to the POSPrinterService or CashDrawerService constructor. Every
 * setter only assigns its argument; the throws JposException on some of them comes from their
 * declarations, not from any check in their bodies.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;

public class JposSettings implements JposConst {	
	/**
	 * ServiceInstanceFactory compares this with "POSPrinter" and "CashDrawer" to decide which
	 * device-specific fields are filled and which service is built.
	 */
	private String deviceCatagory;
	private String deviceClassName;
	private String portName;
	private String portSettings;
	private String logicalDeviceName;
	private String physicalDeviceDescription;
	private String physicalDeviceName;
	/**
	 * These three longs come from required Long entry properties; if any one is missing, the
	 * factory fails instead of using a default.
	 */
	private long statusTimeDelay;
	private long statusTimeout;
	private long timeout;
	private long errorResponseTimeout;
	
	// POSPrinter specific
	private boolean capRecRaster;
	/**
	 * Like capRecRaster, this is read from the entry only for the POSPrinter category; for a
	 * CashDrawer both stay false.
	 */
	private boolean capLogoStore;
	
	// CashDrawer specific
	private boolean cashDrawer1;
	/**
	 * Filled from the entry property drawerClosedOnSignalLow, and only for the CashDrawer
	 * category; like cashDrawer1, it stays false for a POSPrinter.
	 */
	private boolean drawerOpenedOnSignalLow;

	// optional JposEntry preferences
	private String firmwareNameToMatch;
    /**
     * This and firmwareNameToMatch stay null when their entry lookup yields null or throws, since
     * the factory ignores failures when reading them.
     */
    private String memorySwitchSetting;

    /**
     * Defaults to true, and the factory keeps that default whenever doWaitForFitStation is absent
     * or not a Boolean, because the failed read is caught and ignored.
     */
    private boolean doWaitForFitStation = true;
		
	protected String getDeviceCatagory() {
		return deviceCatagory;
	}
	
	protected void setDeviceCatagory(String deviceCatagory_) throws JposException {
		deviceCatagory = deviceCatagory_;
	}
	
	protected String getDeviceClassName() {
		return deviceClassName;
	}
	
	protected void setDeviceClassName(String deviceClassName_) throws JposException {
		deviceClassName = deviceClassName_;
	}
	
	protected String getPortName() {
		return portName;
	}
	
	protected void setPortName(String portName_) throws JposException {
		portName = portName_;
	}
	
	protected String getPortSettings() {
		return portSettings;
	}
	
	protected void setPortSettings(String portSettings_) throws JposException {
		portSettings = portSettings_;
	}
	
	protected long getStatusTimeDelay() {
		return statusTimeDelay;
	}
	
	protected void setStatusTimeDelay(long statusTimeDelay_) throws JposException {
		statusTimeDelay = statusTimeDelay_;
	}
	
	protected long getStatusTimeout() {
		return statusTimeout;
	}
	
	protected void setStatusTimeout(long statusTimeout_) throws JposException {
		statusTimeout = statusTimeout_;
	}
	
	protected long getTimeout() {
		return timeout;
	}
	
	protected void setTimeout(long timeout_) throws JposException {
		timeout = timeout_;
	}
	
	protected long getErrorResponseTimeout() {
		return errorResponseTimeout;
	}
	
	/*
	 * this is the timeout value for the error response
	 * the handler can set asynchronously, in milliseconds
	 */
	protected void setErrorResponseTimeout(long errorResponseTimeout_) { 
		errorResponseTimeout = errorResponseTimeout_;
	}
	
	protected String getLogicalDeviceName() {
		return logicalDeviceName;
	}
	
	protected void setLogicalDeviceName(String logicalDeviceName_) {
		logicalDeviceName = logicalDeviceName_;
	}
	
	protected String getPhysicalDeviceDescription() {
		return physicalDeviceDescription;
	}
	
	/**
	 * Fills physicalDeviceDescription; the factory passes the entry's productDescription value
	 * here.
	 */
	protected void setProductDescription(String productDescription_) {
		physicalDeviceDescription = productDescription_;
	}
	
	protected String getPhysicalDeviceName() {
		return physicalDeviceName;
	}
	
	/**
	 * Fills physicalDeviceName from the entry's productName value.
	 */
	protected void setProductName(String productName_) {
		physicalDeviceName = productName_;
	}
	
	protected boolean getCashDrawer1() {
		return cashDrawer1;
	}
	
	protected void setCashDrawer1(boolean cashDrawer1_) {
		cashDrawer1 = cashDrawer1_;
	}
	
	protected boolean getDrawerOpenedOnSignalLow() {
		return drawerOpenedOnSignalLow;
	}
	
	protected void setDrawerOpenedOnSignalLow(boolean drawerOpenedOnSignalLow_) {
		drawerOpenedOnSignalLow = drawerOpenedOnSignalLow_;
	}
	
	protected boolean getCapRecRaster() {
		return capRecRaster;
	}
	
	protected void setCapRecRaster(boolean capRecRaster_) {
		capRecRaster = capRecRaster_;
	}
	
	protected boolean getCapLogoStore() {
		return capLogoStore;
	}
	
	protected void setCapLogoStore(boolean capLogoStore_) {
		capLogoStore = capLogoStore_;
	}

	protected String getFirmwareNameToMatch() {
		return firmwareNameToMatch;
	}

	protected void setFirmwareNameToMatch(String firmwareNameToMatch_) {
		this.firmwareNameToMatch = firmwareNameToMatch_;
	}
	
	protected String getMemorySwitchSetting() {
		return memorySwitchSetting;
	}

	protected void setMemorySwitchSetting(String memorySwitchSetting_) {
		this.memorySwitchSetting = memorySwitchSetting_;
	}
	
	protected boolean getDoWaitForFitStation() {
		return doWaitForFitStation;
	}

	protected void setDoWaitForFitStation(boolean doWaitForFitStation_) {
		this.doWaitForFitStation = doWaitForFitStation_;
	}


}
