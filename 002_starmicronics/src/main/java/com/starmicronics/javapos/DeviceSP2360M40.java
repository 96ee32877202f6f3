/*
 * Gives the two-color SP2360M device a 40-column layout. The constructor replaces the width
 * fields, and setRecLineChars snaps requests onto 22, 33 or 40. recInitializeCommand rebuilds the
 * parent's 26-byte initialization with its width switch keyed on those values. The alternate-color
 * command and the refusal of reverse video are inherited from DeviceSP2360M.
 */
package com.starmicronics.javapos;

import jpos.JposException;

/*************************************************************************
 *	Line Printer Device Class for the SP2360M.
 */

public class DeviceSP2360M40 extends DeviceSP2360M {
	
//#region Constructor

	public DeviceSP2360M40(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
	
		// The parent constructor runs first, so the three assignments below take its place for
		// width.
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
	
		recLineChars = 40;
		recLineCharsList = "22,33,40";
		recLineWidth = 200;
	}

//#endregion

//#region Overridables

	protected void setRecLineChars(int chars) throws JposException {
		
		// Rounds up to a supported width: 5 gives 22, 25 gives 33 and 38 gives 40. Zero or
		// negative input gives 22.
		if (chars <= 22)
			recLineChars = 22;
		else if (chars <= 33)
			recLineChars = 33;
		else if (chars <= 40)
			recLineChars = 40;
		else {
			// Above 40 the width is left at 40 and JPOS_E_FAILURE is thrown.
			recLineChars = 40;
			throw new JposException(JPOS_E_FAILURE);
		}
	}

	protected DataOutputSet recInitializeCommand() {
		
		DataOutputSet cmd = new DataOutputSet(PTR_S_RECEIPT);
		// 26 bytes is filled exactly: 4 for the set prefix, 2 for the width, then 10 and 10 fixed.
		byte[] buffer = new byte[26];
		int i = 0;
	
		// Initialize printer
		
		buffer[i++] = 0x1B;
		buffer[i++] = 0x1D;
		buffer[i++] = 0x74;
		// Each listed set number writes one byte; for example, 1250 writes 0x21. Unlisted numbers
		// write 0x00 and no error is raised.
		switch (characterSet) {
		
		case 437:
			buffer[i++] = 0x01;
			break;
		case 737:
			buffer[i++] = 0x0F;
			break;
		case 772:
			buffer[i++] = 0x13;
			break;
		case 774:
			buffer[i++] = 0x14;
			break;
		case 851:
			buffer[i++] = 0x10;
			break;
		case 852:
			buffer[i++] = 0x05;
			break;
		case 855:
			buffer[i++] = 0x0B;
			break;
		case 857:
			buffer[i++] = 0x0C;
			break;
		case 858:
			buffer[i++] = 0x04;
			break;
		case 860:
			buffer[i++] = 0x06;
			break;
		case 861:
			buffer[i++] = 0x07;
			break;
		case 862:
			buffer[i++] = 0x0D;
			break;
		case 863:
			buffer[i++] = 0x08;
			break;
		case 864:
			buffer[i++] = 0x0E;
			break;
		case 865:
			buffer[i++] = 0x09;
			break;
		case 866:
			buffer[i++] = 0x0A;
			break;
		case 869:
			buffer[i++] = 0x11;
			break;
		case 874:
			buffer[i++] = 0x15;
			break;
		case 928:
			buffer[i++] = 0x12;
			break;
		case 932:
			buffer[i++] = 0x02;
			break;
		case 999:
			buffer[i++] = 0x20;
			break;
		case 1001:
			buffer[i++] = 0x48;
			break;
		case 1250:
			buffer[i++] = 0x21;
			break;
		case 1251:
			buffer[i++] = 0x22;
			break;
		case 1252:
			buffer[i++] = 0x20;
			break;
		case 2001:
			buffer[i++] = 0x49;
			break;
		case 3001:
			buffer[i++] = 0x4A;
			break;
		case 3002:
			buffer[i++] = 0x4B;
			break;
		case 3011:
			buffer[i++] = 0x4C;
			break;
		case 3012:
			buffer[i++] = 0x4D;
			break;
		case 3021:
			buffer[i++] = 0x4E;
			break;
		case 3041:
			buffer[i++] = 0x4F;
			break;
		case 3840:
			buffer[i++] = 0x40;
			break;
		case 3841:
			buffer[i++] = 0x41;
			break;
		case 3843:
			buffer[i++] = 0x42;
			break;
		case 3844:
			buffer[i++] = 0x43;
			break;
		case 3845:
			buffer[i++] = 0x44;
			break;
		case 3846:
			buffer[i++] = 0x45;
			break;
		case 3847:
			buffer[i++] = 0x46;
			break;
		case 3848:
			buffer[i++] = 0x47;
			break;
		default:
			buffer[i++] = 0x00;
		}
	
		// The 22 and 33 cases must match what setRecLineChars stores; 40 falls to the default
		// pair.
		switch (recLineChars) {
		
		case 22:
			buffer[i++] = 0x1B;
			buffer[i++] = 0x3A;
			break;
		case 33:
			buffer[i++] = 0x1B;
			buffer[i++] = 0x50;
			break;
		default:
			buffer[i++] = 0x1B;
			buffer[i++] = 0x4D;
		}
		buffer[i++] = 0x1B;
		buffer[i++] = 0x41;
		// The cast sends only the low 8 bits of recLineSpacing.
		buffer[i++] = (byte) recLineSpacing;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x32;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x46;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x2D;
		buffer[i++] = 0x30;
	
		// The closing ten bytes are fixed for every set and width.
		buffer[i++] = 0x1B;
		buffer[i++] = 0x35;
		buffer[i++] = 0x14;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x68;
		buffer[i++] = 0x30;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x1D;
		buffer[i++] = 0x61;
		buffer[i++] = 0x30;
	
		cmd.addData(buffer);
		
		return cmd;
	}

//#endregion
}
