/*
 * Holds the configuration for one device: category and class names, port name and settings,
 * status, operation and error-response timeouts, logical and physical names, raster and logo
 * capabilities, cash drawer wiring and a firmware name to match. Each property is a private field
 * with a plain getter and setter, and no setter checks or converts its value. Until a setter runs,
 * strings are null, timeouts are 0 and flags are false.
 */
package com.starmicronics.javapos;

import jpos.JposConst;

public class JposSettings implements JposConst
{
    private String deviceCatagory;
    private String deviceClassName;
    private String portName;
    private String portSettings;
    private long   statusTimeDelay;
    private long   statusTimeout;
    private long   timeout;
    private long   errorResponseTimeout;
    private String logicalDeviceName;
    private String physicalDeviceDescription;
    private String physicalDeviceName;
    private boolean capRecRaster;
    private boolean capLogoStore;
    private boolean cashDrawer1;
    private boolean drawerOpenedOnSignalLow;
    private String firmwareNameToMatch;

    /*
	 * JavaPOS property value
     */

	protected String getDeviceCatagory()
    {
		return this.deviceCatagory;
    }

    /**
     * The setters that declare JposException only assign, so none of them throws it, yet callers
     * must still handle the declared exception.
     */
    protected void setDeviceCatagory(String value)
         throws jpos.JposException
    {
		this.deviceCatagory = value;
    }

	protected String getDeviceClassName()
    {
		return this.deviceClassName;
    }

    protected void setDeviceClassName(String value)
         throws jpos.JposException
    {
		this.deviceClassName = value;
    }

    protected String getPortName()
    {
		return this.portName;
    }

    protected void setPortName(String value)
         throws jpos.JposException
    {
		this.portName = value;
    }

	protected String getPortSettings()
    {
		return this.portSettings;
    }

    protected void setPortSettings(String value)
         throws jpos.JposException
    {
		this.portSettings = value;
    }

	protected long getStatusTimeDelay()
    {
		return this.statusTimeDelay;
    }

    protected void setStatusTimeDelay(long value)
         throws jpos.JposException
    {
        this.statusTimeDelay = value;
    }

	protected long getStatusTimeout()
    {
		return this.statusTimeout;
    }

    protected void setStatusTimeout(long value)
	     throws jpos.JposException
    {
		this.statusTimeout = value;
    }

	protected long getTimeout()
    {
		return this.timeout;
    }

    protected void setTimeout(long value)
         throws jpos.JposException
    {
		this.timeout = value;
    }

	protected long getErrorResponseTimeout()
    {
		return this.errorResponseTimeout;
    }

    /**
     * From here on, the setters declare no exception.
     */
    protected void setErrorResponseTimeout(long value)
    {
		this.errorResponseTimeout = value;
    }

	protected String getLogicalDeviceName()
    {
		return this.logicalDeviceName;
    }

    protected void setLogicalDeviceName(String value)
    {
		this.logicalDeviceName = value;
    }

	protected String getPhysicalDeviceDescription()
    {
		return this.physicalDeviceDescription;
    }

    /**
     * Named for the product description but stores physicalDeviceDescription, which is read back
     * with getPhysicalDeviceDescription.
     */
    protected void setProductDescription(String value)
    {
		this.physicalDeviceDescription = value;
    }

	protected String getPhysicalDeviceName()
    {
		return this.physicalDeviceName;
    }

	/**
	 * Stores physicalDeviceName; the matching getter is getPhysicalDeviceName.
	 */
	protected void setProductName(String value)
    {
		this.physicalDeviceName = value;
    }

	protected boolean getCashDrawer1()
    {
		return this.cashDrawer1;
    }

	protected void setCashDrawer1(boolean value)
    {
		this.cashDrawer1 = value;
    }

	protected boolean getDrawerOpenedOnSignalLow()
    {
		return this.drawerOpenedOnSignalLow;
    }

	protected void setDrawerOpenedOnSignalLow(boolean value)
    {
		this.drawerOpenedOnSignalLow = value;
    }

	protected boolean getCapRecRaster()
    {
		return this.capRecRaster;
    }

	protected void setCapRecRaster(boolean value)
    {
		this.capRecRaster = value;
    }

	protected boolean getCapLogoStore()
    {
		return this.capLogoStore;
    }

	protected void setCapLogoStore(boolean value)
    {
		this.capLogoStore = value;
    }

	protected String getFirmwareNameToMatch()
    {
		return this.firmwareNameToMatch;
    }

	/**
	 * Stored as given, null included; nothing in this class compares it.
	 */
	protected void setFirmwareNameToMatch(String value)
    {
		this.firmwareNameToMatch = value;
    }
}
