/*
 * Adds receipt paper cutting to the SP212F device: the constructor turns on the cut capability and
 * sets a 60-dot distance to the cutter, and recPaperCutCommand builds the cut bytes for the
 * receipt station.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;

public class DeviceSP242F extends DeviceSP212F implements JposConst, POSPrinterConst {
	// Constructor
	
	/******************************************************************************/
	public DeviceSP242F(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
		
		capRecPapercut = true;
		recDotsToPaperCut = 60;
	}
	
	// Printing Functions
	
	/******************************************************************************/
	protected DataOutputSet recPaperCutCommand(int percentage, boolean feedToCutter) {
		DataOutputSet data_output_set = new DataOutputSet(PTR_S_RECEIPT);
		
		byte[] bytes = {0x1b, 0x64, 0x31};
		
		// A request of 100 percent or more changes the last byte to 0x30; any lower percentage
		// keeps 0x31.
		if (percentage >= 100) {
			bytes[2] = 0x30;
		}
		
		data_output_set.addData(bytes);
		
		return data_output_set;
	}
}
