package com.starmicronics.jsharedport.portconfigdisplay;

/** 
 * Container class with values of port configuration.  PortConfigValues keeps
 * track of port name and port settings.
 */
public class PortConfigValues {
    /**
     * Both fields stay null when the no-argument constructor is used, until the setters are
     * called.
     */
    private String  portName;
    private String  portSettings;
    
    /** 
     * Create a new PortConfigValues with supplied port name and settings.
     *
     * @param newPortName This argument is the new port name.
     * @param newPortSettings This argument contains the new port settings.
     */
    public PortConfigValues(String newPortName, String newPortSettings) {
        // Arguments are stored without checks, so null or empty values are kept as given.
        portName = newPortName;
        portSettings = newPortSettings;
    }
    
    /** Create a new PortConfigValues with no port name or settings set. */
    public PortConfigValues() {
    }
    
    /** 
     * This method returns the port name as a string.
     *
     * @return A string object containing port name.
     */
    public String getPortName() {
        return portName;
    }
    
    /** 
     * Set the port name to the new value supplied.
     *
     * @param newName This string object contains the new port name.
     */
    public void setPortName(String newName) {
        portName = newName;
    }
    
    /** 
     * This method returns the port settings as a string
     *
     * @return A string containing port settings.
     */
    public String getPortSettings() {
        return portSettings;
    }
    
    /** 
     * Set the port setting to the new value supplied by the 
     * newSettings argument.
     *
     * @param newSettings This string object contains the new port settings.
     */
    public void setPortSettings(String newSettings) {
        portSettings = newSettings;
    }
    
}
