/*
 * Asks the user, or on Mac the USB helper, for a port name and settings and bundles them into a
 * PortConfigValues for opening a printer port. On systems whose name starts with "Mac" no dialog
 * is shown; elsewhere a modal dialog blocks in show until Accept, Cancel or closing hides it.
 */
package com.starmicronics.jsharedport.portconfigdisplay;

import java.awt.Frame;

public class PortConfig {
	String printerModelName;

	public PortConfig(String printerModelName) {
		this.printerModelName = printerModelName;
	}

	public PortConfigValues doPortConfig(Frame relativeTo) throws Exception {
		String osName = System.getProperty("os.name");
		String portName = null;
		String portSettings = null;
		if ( osName.startsWith("Mac") ) {
			PortConfigMacUSB portConfigMacUSB = new PortConfigMacUSB();
			portName = portConfigMacUSB.getPortName() + printerModelName;
			portSettings = portConfigMacUSB.getPortSettings();
		} else {
			PortConfigDisplayDialog portConfigDisplayDialog =
				new PortConfigDisplayDialog(relativeTo, true);
			portConfigDisplayDialog.show();
			portName = portConfigDisplayDialog.getPortName();
			portSettings= portConfigDisplayDialog.getPortSettings();
			// Both values are null unless Accept was pressed.
			if ( portName == null || portSettings == null ) {
				throw(new Exception("Canceled by user"));
			}
			// USB ports are identified by the printer model name
			if (portName.equals("USB:")) {
				portName = portName+printerModelName;
			}
		}
		return(new PortConfigValues(portName, portSettings));
	}
}
