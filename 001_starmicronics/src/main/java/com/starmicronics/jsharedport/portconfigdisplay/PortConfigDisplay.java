/*
 * Lets callers read a port name and settings from any configuration panel.
 */
package com.starmicronics.jsharedport.portconfigdisplay;

public interface PortConfigDisplay {

	String getPortName();

	String getPortSettings();

}
