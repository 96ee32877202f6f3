/*
 * Extends DeviceTSP613 with receipt paper cutting: the constructor switches the cut capability on
 * and recPaperCutCommand builds a three-byte ESC d command that is sent as a single DataOutputSet.
 */
package com.starmicronics.javapos;

public class DeviceTSP643 extends DeviceTSP613
{
	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	//
	public DeviceTSP643(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
		capRecPapercut = true;
		recDotsToPaperCut = 120;
	}
	
	//------------------------------------------------------------
	// Internal methods
	//------------------------------------------------------------
	//
	protected DataOutputSet recPaperCutCommand(int percentage) {
		DataOutputSet dataSet = new DataOutputSet(2);
		byte[] buffer = new byte[3];

		buffer[0] = 0x1b;
		buffer[1] = 0x64;
		// A percentage of 100 or more selects '0' and anything lower, including zero or negative
		// values, selects '1', so 90 gives ESC d 1.
		if (percentage >= 100) {
			buffer[2] = 0x30;
		} else {
			buffer[2] = 0x31;
		}

		dataSet.addData(buffer);

		return dataSet;
	}
}
