/*
 * Gives the Japanese SP2320M device a 40-column layout. The constructor replaces the width fields,
 * and setRecLineChars snaps requests onto 22, 33 or 40. recInitializeCommand repeats the parent's
 * 28-byte sequence but keys its width block on 22 and 33. Character-set handling and the rejected
 * reverse-video and multiple-height commands come unchanged from DeviceSP2320MJ.
 */
package com.starmicronics.javapos;

import jpos.JposException;

/*************************************************************************
 *	Line Printer Device Class for the SP232 Series Japanese.
 */

public class DeviceSP2320MJ40 extends DeviceSP2320MJ {
	
//#region Constructor

	public DeviceSP2320MJ40(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
	
		// The parent constructor runs first, so these three assignments override its width
		// settings.
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
	
		recLineChars = 40;
		recLineCharsList = "22,33,40";
		recLineWidth = 200;
	}

//#endregion

//#region Overridables

	@Override
	protected void setRecLineChars(int chars) throws JposException {
	
		// Rounds up: 1 gives 22, 23 gives 33 and 34 gives 40. Anything above 40 sets 40 and then
		// throws JPOS_E_ILLEGAL.
		if (chars <= 22)
			recLineChars = 22;
		else if (chars <= 33)
			recLineChars = 33;
		else if (chars <= 40)
			recLineChars = 40;
		else {
			recLineChars = 40;
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	@Override
	protected DataOutputSet recInitializeCommand() {
	
		DataOutputSet cmd = new DataOutputSet(PTR_S_RECEIPT);
		// Same 28-byte total as the parent: 3 + 10 + 10 + 5, filled exactly on every path.
		byte[] buffer = new byte[28];
		int i = 0;
	
		buffer[i++] = 0x1B;
		buffer[i++] = 0x24;
		switch (characterSet) {
		case 998:
			buffer[i++] = 0x30;
			break;
		default:
			buffer[i++] = 0x31;
			break;
		}
	
		// These cases must match the widths setRecLineChars can store; 40 reaches the default
		// branch.
		switch (recLineChars) {
		case 22:
			buffer[i++] = 0x1B;
			buffer[i++] = 0x3A;
			buffer[i++] = 0x1B;
			buffer[i++] = 0x73;
			buffer[i++] = 0x00;
			buffer[i++] = 0x14;
			buffer[i++] = 0x1B;
			buffer[i++] = 0x74;
			buffer[i++] = 0x00;
			buffer[i++] = 0x0A;
			break;
		case 33:
			buffer[i++] = 0x1B;
			buffer[i++] = 0x50;
			buffer[i++] = 0x1B;
			buffer[i++] = 0x73;
			buffer[i++] = 0x00;
			buffer[i++] = 0x08;
			buffer[i++] = 0x1B;
			buffer[i++] = 0x74;
			buffer[i++] = 0x00;
			buffer[i++] = 0x04;
			break;
		default:
			buffer[i++] = 0x1B;
			buffer[i++] = 0x4D;
			buffer[i++] = 0x1B;
			buffer[i++] = 0x73;
			buffer[i++] = 0x00;
			buffer[i++] = 0x04;
			buffer[i++] = 0x1B;
			buffer[i++] = 0x74;
			buffer[i++] = 0x00;
			buffer[i++] = 0x02;
		}
		
		buffer[i++] = 0x1B;
		buffer[i++] = 0x41;
		// Only the low 8 bits of recLineSpacing are sent; for example, 260 becomes 4.
		buffer[i++] = (byte) recLineSpacing;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x32;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x46;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x2D;
		buffer[i++] = 0x30;
		
		buffer[i++] = 0x14;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x1D;
		buffer[i++] = 0x61;
		buffer[i++] = 0x30;
		
		cmd.addData(buffer);
		
		return cmd;
	}

//#endregion
}
