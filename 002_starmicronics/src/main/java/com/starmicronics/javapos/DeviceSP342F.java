/*
 * Extends DeviceSP312F with a paper-cut command and turns on the matching capability. Every other
 * command is inherited unchanged.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;

public class DeviceSP342F extends DeviceSP312F implements JposConst, POSPrinterConst {

	public DeviceSP342F(boolean cashDrawer1, boolean drawerOpenedOnSignalLow) {
		super(cashDrawer1, drawerOpenedOnSignalLow);
		
		// jpos property
		capRecPapercut = true;
		recDotsToPaperCut = 96;
	}

    protected DataOutputSet recPaperCutCommand(int cutPercentage, boolean feedToCutter) { 
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[3];
        
        data[0] = (byte)0x1b;
        data[1] = (byte)'d';
        // Sends '0' when cutPercentage is 100 or more; any smaller value, including zero or a
        // negative one, sends '1'.
        if (cutPercentage >= 100) {
        	data[2] = (byte)'0';
        }else {
        	data[2] = (byte)'1';
        }
        outputSet.addData(data);
        
        return outputSet;
    }
}
