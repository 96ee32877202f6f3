/*
 * Sets up the SP2320M receipt device for a 40-column layout. The constructor replaces the parent's
 * width fields, and setRecLineChars snaps any requested width onto 22, 33 or 40.
 * recInitializeCommand turns the current characterSet, recLineChars and recLineSpacing into one
 * 26-byte receipt command. The width that setRecLineChars stores is the value the initialization
 * switch later reads, so both must use the same set of widths.
 */
package com.starmicronics.javapos;

import jpos.JposException;

/*************************************************************************
 *	Line Printer Device Class for the SP232 Series.
 */

public class DeviceSP2320M40 extends DeviceSP2320M {

//#region Constructor

	public DeviceSP2320M40(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
	
		// The parent constructor runs first, so the three assignments below replace whatever width
		// values it set.
		super(cashDrawer1_, drawerOpenedOnSignalLow_);

		recLineChars = 40;
		recLineCharsList = "22,33,40";
		recLineWidth = 200;	
	}

//#endregion

//#region Overridables

	protected void setRecLineChars(int chars) throws JposException {
		
		// Rounds up to the next supported width: 10 gives 22, 30 gives 33 and 40 stays 40. Zero or
		// negative requests give 22.
		if (chars <= 22)
			recLineChars = 22;
		else if (chars <= 33)
			recLineChars = 33;
		else if (chars <= 40)
			recLineChars = 40;
		else {
		
			// Above 40 the field is still set to 40 before JPOS_E_FAILURE is thrown, so after the
			// exception the width reads 40 whatever it was before.
			recLineChars = 40;
			throw new JposException(JPOS_E_FAILURE);
		}
	}

	protected DataOutputSet recInitializeCommand() {
		
		DataOutputSet cmd = new DataOutputSet(PTR_S_RECEIPT);
		// Every path writes exactly 26 bytes: 4 for the character-set prefix, 2 for the width,
		// then two fixed groups of 10. Any added byte means growing this array.
		byte[] buffer = new byte[26];
		int i = 0;
	
		//Initialize printer
		buffer[i++] = 0x1B;
		buffer[i++] = 0x1D;
		buffer[i++] = 0x74;
		// Maps the numeric characterSet to the one byte that follows the three-byte prefix. For
		// example, 437 writes 0x01, and both 999 and 1252 write 0x20. A number not listed writes
		// 0x00 rather than failing.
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
	
		// Only 22 and 33 have their own branch; 40 and any other value fall to the default pair.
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
		// The cast keeps only the low 8 bits, so a spacing of 300 goes out as 44.
		buffer[i++] = (byte) recLineSpacing;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x32;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x46;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x2D;
		buffer[i++] = 0x30;
	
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
