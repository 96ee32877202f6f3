package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;

public class DeviceTSP242 extends DeviceTSP212 implements JposConst, POSPrinterConst {

	public DeviceTSP242(boolean hasCashDrawer1, boolean drawerOpenedOnSignalLow)
	{
		// Initialize capabilities
		super(hasCashDrawer1, drawerOpenedOnSignalLow);
		// Enables paper cutting for the receipt station and sets 168 dots of feed to reach the
		// cutter.
		capRecPapercut = true;
		recDotsToPaperCut = 168;
	}


	// Returns a paper cut command: a full cut if percentCut is 100 or
	// more, otherwise a partial cut.
	protected DataOutputSet recPaperCutCommand(int percentCut, boolean feedToCutter) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte [] buffer = new byte[3];

		buffer[0] = 0x1b;		// Escape
		buffer[1] = 0x64;		// d - paper cut command
		// Any percentCut of 100 or more gives a full cut; every lower value, including zero or
		// negative, gives a partial cut.
		if (percentCut >= 100) {
			buffer[2] = 0x30;	// Cut all of the paper
		} else {
			buffer[2] = 0x31;	// Cut only a portion of the paper
		}
		
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
}
