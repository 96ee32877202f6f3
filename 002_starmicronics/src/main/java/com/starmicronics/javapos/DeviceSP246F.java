/*
 * Adds two-colour receipt printing to the SP242F device: the constructor sets capRec2Color,
 * recInitializeCommand builds the receipt start-up bytes, and recAlternateColorCommand builds the
 * two-byte sequence that switches to the alternate colour. Both commands return a DataOutputSet
 * aimed at the receipt station.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;

public class DeviceSP246F extends DeviceSP242F implements JposConst, POSPrinterConst {
	// Constructor
	
	/******************************************************************************/
	public DeviceSP246F(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
		
		capRec2Color = true;
	}
	
	// Printing Command Creating Functions
	
	/******************************************************************************/
	protected DataOutputSet recInitializeCommand() {
		DataOutputSet data_output_set = new DataOutputSet(PTR_S_RECEIPT);
		
		byte[] bytes = new byte[7];
		
		bytes[0] = 0x1b;
		
		// The second byte follows the receipt line width: exactly 35 characters gives 0x50, and
		// any other width gives 0x4d.
		if (recLineChars == 35) {
			bytes[1] = 0x50;
		}
		else {
			bytes[1] = 0x4d;
		}
		
		// The remaining bytes are fixed, so the command is always seven bytes long.
		bytes[2] = 0x1b;
		bytes[3] = 0x46;
		
		bytes[4] = 0x1b;
		bytes[5] = 0x35;
		bytes[6] = 0x14;
		
		data_output_set.addData(bytes);
		
		return data_output_set;
	}
	
	/******************************************************************************/
	protected DataOutputSet recAlternateColorCommand() {
		DataOutputSet data_output_set = new DataOutputSet(PTR_S_RECEIPT);
		
		byte[] bytes = {0x1b, 0x34};
		
		data_output_set.addData(bytes);
		
		return data_output_set;
	}
}
