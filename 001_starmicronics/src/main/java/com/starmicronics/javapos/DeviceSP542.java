package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;

/**
 * <p>
 * Title: Java POS For TSP542/SP542
 * </p>
 * <p>
 * Description: Java POS device service for Star Thermal Printer TSP542/SP542 series.
 * </p>
 */
public class DeviceSP542 extends DeviceSP512 implements JposConst, POSPrinterConst {

	/**
	 * Constructor
	 * 
	 * @param cashDrawer1_
	 * @param drawerOpenedOnSignalLow_
	 */
	public DeviceSP542(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);

		capRecPapercut = true; // Supports papercut
		// Matches recDotsToTearBar, which is also 60.
		recDotsToPaperCut = 60;
	}

	/**
	 * recPaperCutCommand Generate paper cut command
	 * 
	 * @param percentage
	 *            Position 0-100: The percentage of paper to be cut (100 or more is full cut)
	 * @param feedToCutter
	 *            true: feeds paper to the cutter before cutting
	 *            false: cuts at the present position
	 * @return DataOutputSet
	 */
	protected DataOutputSet recPaperCutCommand(int percentage, boolean feedToCutter) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[3];
		int idx = 0;

		// ESC d n Paper cut
		buffer[idx++] = 27;
		buffer[idx++] = 100;
		// position setting
		if (percentage >= 100) {
			if (!feedToCutter) {
				buffer[2] = 48; // 0
			} else {
				buffer[2] = 50; // 2

			}
		} else {
			if (!feedToCutter) {
				buffer[2] = 49; // 1
			} else {
				buffer[2] = 51; // 3
			}
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
}
