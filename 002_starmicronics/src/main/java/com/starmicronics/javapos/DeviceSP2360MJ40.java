/*
 * Gives the two-color Japanese SP2360M device a 40-column layout. The constructor replaces the
 * width fields, and setRecLineChars snaps requests onto 22, 33 or 40. recInitializeCommand repeats
 * the parent's 30-byte sequence with its width block keyed on 22 and 33. The alternate-color
 * command and character-set rules come from DeviceSP2360MJ.
 */
package com.starmicronics.javapos;

import jpos.JposException;

/*************************************************************************
 *	Line Printer Device Class for the SP2360M Japanese.
 */

public class DeviceSP2360MJ40 extends DeviceSP2360MJ {
	
//#region Constructor

	public DeviceSP2360MJ40(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		
		// The parent constructor runs first, so these width assignments override it.
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
	
		recLineChars = 40;
		recLineCharsList = "22,33,40";
		recLineWidth = 200;
	}

//#endregion

//#region Overridables

	protected void setRecLineChars(int chars) throws JposException {
		
		// Rounds up: 20 gives 22, 33 stays 33 and 39 gives 40. Anything over 40 stores 40 and then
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

	protected DataOutputSet recInitializeCommand() {
	
		DataOutputSet cmd = new DataOutputSet(PTR_S_RECEIPT);
		// 30 bytes, filled exactly: 3 + 10 + 10 + 3 + 4.
		byte[] buffer = new byte[30];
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
		
		// The case labels follow setRecLineChars: 22 and 33 have branches, and 40 takes the
		// default.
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
		// The cast keeps only the low 8 bits of recLineSpacing.
		buffer[i++] = (byte) recLineSpacing;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x32;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x46;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x2D;
		buffer[i++] = 0x30;
		
		// This 3-byte group and the 4 bytes after it are sent for every set and width.
		buffer[i++] = 0x1B;
		buffer[i++] = 0x35;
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
