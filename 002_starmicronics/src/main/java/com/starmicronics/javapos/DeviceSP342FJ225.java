/*
 * Narrow-paper version of DeviceSP342FJ: it keeps the parent's character-set rules but offers 15,
 * 23 or 28 characters per line with recLineWidth 140. It rebuilds the same 22-byte initialization
 * command using switches on characterSet and recLineChars.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceSP342FJ225 extends DeviceSP342FJ implements JposConst, POSPrinterConst {

	public DeviceSP342FJ225(boolean cashDrawer1_,
			boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
		recLineChars = 28;
		recLineCharsList = "15,23,28";
		recLineWidth = 140;
	}

	protected void setRecLineChars(int chars) throws JposException {
		// Rounds up to 15, 23 or 28, e.g. 20 becomes 23; above 28 it stores 28 and then throws
		// JPOS_E_FAILURE.
		if (chars <= 15) {
			recLineChars = 15;
		} else if (chars <= 23) {
			recLineChars = 23;
		} else if (chars <= 28) {
			recLineChars = 28;
		} else {
			recLineChars = 28;
			throw new JposException(JPOS_E_FAILURE);
		}
	}

	protected DataOutputSet recInitializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte data[] = new byte[22];

		// Set Kanji Character Mode
		switch (characterSet) {
		case 998:
			data[0] = 0x1B; data[1] = 0x24; data[2] = 0x30;
			break;
		case 932: // Shift-JIS
		// Any set other than 998 gets the Shift-JIS byte.
		default:
			data[0] = 0x1B; data[1] = 0x24; data[2] = 0x31;
			break;
		}

		// Only 23 selects the 10-pitch sizes; both 15 and 28 share the default 16.6667-pitch
		// block.
		switch (recLineChars) {
		case 23:
			data[3] = 0x1B; data[4] = 0x50; // 10 Pitch
			data[5] = 0x1B; data[6] = 0x73; data[7] = 0x00; data[8] = 0x08; // horizontal size
			data[9] = 0x1B; data[10] = 0x74; data[11] = 0x00; data[12] = 0x04; // vertical size
			break;
		case 28:
		default:
			data[3] = 0x1B; data[4] = 0x4D; // 16.6667 Pitch
			data[5] = 0x1B; data[6] = 0x73; data[7] = 0x00; data[8] = 0x04; // horizontal size
			data[9] = 0x1B; data[10] = 0x74; data[11] = 0x00; data[12] = 0x02; // vertical size
			break;
		}

		data[13] = 0x1B; data[14] = 0x41; data[15] = (byte)recLineSpacing;
		data[16] = 0x1B; data[17] = 0x32; // Standard line spacing
		data[18] = 0x1B; data[19] = 0x2D; data[20] = 0x30; data[21] = 0x14; // Underline
		dataOutputSet.addData(data);
		return dataOutputSet;
	}

}
