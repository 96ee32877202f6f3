/*
 * Adapts DeviceSP342F for Kanji printing: the constructor sets character set 932 and 40 characters
 * per line, and clears the bold and double-size receipt capabilities. The setters accept only the
 * values in the two lists, and recInitializeCommand turns characterSet, recLineChars and
 * recLineSpacing into one 22-byte receipt command. Bold, reverse video and multiple height yield
 * failure results instead of bytes.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceSP342FJ extends DeviceSP342F implements JposConst, POSPrinterConst {

	public DeviceSP342FJ(boolean cashDrawer1_,
			boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
		capCharacterSet = 11;	// PTR_CCS_KANJI
		capRecBold = false;
		capRecDhigh = false;
		capRecDwideDhigh = false;
		characterSet = 932; // SHIFT-JIS
		characterSetList = "932,998";
		recLineChars = 40;
		recLineCharsList = "33,40";
	}

	protected void setCharacterSet(int set) throws JposException {
		// Any value outside the list throws JPOS_E_ILLEGAL and leaves characterSet unchanged.
		if (set != 932 && set != 998)
			throw new JposException(JPOS_E_ILLEGAL);
		characterSet = set;
	}

	protected void setRecLineChars(int chars) throws JposException {
		// Rounds up to the next supported width: 20 or 0 becomes 33, 35 becomes 40; above 40 the
		// field is still set to 40 before JPOS_E_FAILURE is thrown.
		if (chars <= 33) {
			recLineChars = 33;
		} else if (chars <= 40) {
			recLineChars = 40;
		} else {
			recLineChars = 40;
			throw new JposException(JPOS_E_FAILURE);
		}
	}

	protected DataOutputSet recInitializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte data[] = new byte[22];
		data[0] = 0x1B; data[1] = 0x24; // Set Kanji Character Mode
		if (characterSet == 998)
			data[2] = 0x30;
		else
			data[2] = 0x31; // Shift-JIS
		// Only 33 picks the 10-pitch block; every other value, in practice 40, takes the else
		// branch.
		if (recLineChars == 33) {
			data[3] = 0x1B; data[4] = 0x50; // 10 Pitch
			data[5] = 0x1B; data[6] = 0x73; data[7] = 0x00; data[8] = 0x08; // horizontal size
			data[9] = 0x1B; data[10] = 0x74; data[11] = 0x00; data[12] = 0x04; // vertical size
		} else {
			data[3] = 0x1B; data[4] = 0x4D; // 16.6667 Pitch
			data[5] = 0x1B; data[6] = 0x73; data[7] = 0x00; data[8] = 0x04; // horizontal size
			data[9] = 0x1B; data[10] = 0x74; data[11] = 0x00; data[12] = 0x02; // vertical size
		}
		data[13] = 0x1B; data[14] = 0x41; data[15] = (byte)recLineSpacing;
		data[16] = 0x1B; data[17] = 0x32; // Standard line spacing
		data[18] = 0x1B; data[19] = 0x2D; data[20] = 0x30; data[21] = 0x14; // Underline
		dataOutputSet.addData(data);
		return dataOutputSet;
	}

	protected DataOutputSet recBoldCommand() {
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	protected DataOutputSet recReverseVideoCommand() {
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	protected DataOutputSet recMultipleHeightCommand(int height) {
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}
}
