package com.starmicronics.jsharedport.portconfigdisplay;

/**
 * USB configuration for the Mac with no on-screen controls; both values are constant.
 */
public class PortConfigMacUSB implements PortConfigDisplay {
    
    /** 
     * Get port name as a string.
     *
     * @return Returns a string object with simulated "port name".
     */
    public String getPortName() {
        // Only the bare "USB:" prefix is returned, with no device name after it.
        return "USB:";
    }
    
    /** 
     * Get the port settings as a string.
     *
     * @return Returns a string object with the string "ns".
     */
    public String getPortSettings() {
        return "ns";
    }
    
}
