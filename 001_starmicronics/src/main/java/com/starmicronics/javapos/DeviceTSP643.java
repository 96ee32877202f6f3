/*
 * Turns on receipt paper cutting with recDotsToPaperCut set to 120, and builds the receipt cut
 * command as one three-byte sequence whose last byte picks full or partial cut, with or without
 * feeding to the cutter.
 */
package com.starmicronics.javapos;

public class DeviceTSP643 extends DeviceTSP613
{
	public DeviceTSP643(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_)
	{
		super(cashDrawer1_, drawerOpenedOnSignalLow_);

		capRecPapercut = true;
		recDotsToPaperCut = 120;
	}

	@Override
	protected DataOutputSet recPaperCutCommand(int percentage, boolean feedToCutter)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		
		byte [] buffer = new byte [3];

		buffer[0] = 0x1b;
		buffer[1] = 0x64;

		// Any percentage of 100 or more gives a full cut and anything lower, including zero or
		// negative, gives a partial cut, so 50 without feed ends in 0x31.
		if (percentage >= 100) {
			if (!feedToCutter) {
				buffer[2] = 0x30;	// Full cut
			}
			else {
				buffer[2] = 0x32;	// Feed and full cut
			}
		}
		else {
			if (!feedToCutter) {
				buffer[2] = 0x31;	// Partial cut
			}
			else {
				buffer[2] = 0x33;	// Feed and partial cut
			}
		}
		
		dataOutputSet.addData(buffer);

		return dataOutputSet;
	}
}
