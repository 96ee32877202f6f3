/*
 * Declares a printer device class that adds no behavior, passing both constructor flags unchanged
 * to DeviceTSP552.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;

public class DeviceTSP2043 extends DeviceTSP552 implements JposConst, POSPrinterConst {

	public DeviceTSP2043(boolean hasCashDrawer1, boolean drawerOpenedOnSignalLow)
	{
		// Initialize capabilities
		super(hasCashDrawer1, drawerOpenedOnSignalLow);
	}
}
