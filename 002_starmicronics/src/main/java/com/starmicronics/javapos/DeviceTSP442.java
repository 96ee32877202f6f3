package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;

public class DeviceTSP442 extends DeviceTSP412 implements JposConst, POSPrinterConst {

	public DeviceTSP442(boolean hasCashDrawer1, boolean drawerOpenedOnSignalLow)
	{
		// Initialize capabilities
		super(hasCashDrawer1, drawerOpenedOnSignalLow);
		// Enables paper cutting and sets 48 dots of feed to reach the tear bar.
		capRecPapercut = true;
		recDotsToTearBar = 48;
	}


	// Returns a paper cut command that will cut all of the paper if percentCut
	// is greater or equal to 100.  Otherwise it will only perform a partial
	// cut.  Hook method
	protected DataOutputSet recPaperCutCommand(int percentCut, boolean feedToCutter) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte [] buffer = new byte[7];

		buffer[0] = 0x1b;	// Escape
		buffer[1] = 0x64;	// Paper cut command
		// Any percentCut of 100 or more gives a full cut; every lower value gives a partial cut.
		if (percentCut >= 100) {
			buffer[2] = 0x30;	// Cut all of the paper
		} else {
			buffer[2] = 0x31;	// Cut only a portion of the paper
		}

		// A second fixed command follows the cut in the same buffer, so both are sent together.
		buffer[3] = 0x1b;		
		buffer[4] = 0x16;
		buffer[5] = 0x0;
		buffer[6] = 0x1;

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
}
