/*
 * Adds the same receipt paper cutting as DeviceTSP643, but on top of DeviceTSP613J, so that
 * class's character set list, setter and receipt initialize command still apply while the cut
 * capability is turned on.
 */
package com.starmicronics.javapos;

public class DeviceTSP643J extends DeviceTSP613J
{
	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	//
	public DeviceTSP643J(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
		capRecPapercut = true;
		recDotsToPaperCut = 120;
	}
	
	//------------------------------------------------------------
	// Internal methods
	//------------------------------------------------------------
	//
	protected DataOutputSet recPaperCutCommand(int percentage, boolean feedToCutter) {
		DataOutputSet dataSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];

		buffer[0] = 0x1b;
		buffer[1] = 0x64;
		// The 100 threshold decides the last byte: 100 or 150 give ESC d 0, while 99 or 0 give ESC
		// d 1.
		if (percentage >= 100) {
			buffer[2] = 0x30;
		} else {
			buffer[2] = 0x31;
		}

		dataSet.addData(buffer);

		return dataSet;
	}
}
