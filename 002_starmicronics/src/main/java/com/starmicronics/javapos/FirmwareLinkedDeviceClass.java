/*
 * Extends DeviceClass with a firmware-match capability flag and a hook for a command that reads
 * the firmware name.
 */
package com.starmicronics.javapos;

public class FirmwareLinkedDeviceClass extends DeviceClass
{
    protected boolean capMatchFirmware = false;

    // Constructor
    public FirmwareLinkedDeviceClass
    (
        boolean cashDrawer1,
        boolean drawerOpenedOnSignalLow
    )
    {
        super(cashDrawer1, drawerOpenedOnSignalLow);
    }
    
    // Command to retrieve the firmware name
    protected DataOutputSet retrieveFirmwareNameCommand()
    {
       	// The default yields a failure result instead of a real command; a subclass can override
       	// it.
       	return (new DataOutputSet(DataOutputSet.PTR_S_ALL,JPOS_E_FAILURE));
    }
}
