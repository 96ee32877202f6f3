/*
 * Combines the Japanese character-set handling from DeviceSP2320MJ with two-color output. The
 * constructor sets capRec2Color, and recAlternateColorCommand returns a fixed two-byte command.
 * recInitializeCommand builds a 30-byte initialization from characterSet, recLineChars and
 * recLineSpacing. Reverse video, multiple height and the 932/998 restriction come unchanged from
 * the parent.
 */
package com.starmicronics.javapos;

/*************************************************************************
 *	Line Printer Device Class for the SP2360M Japanese.
 */

public class DeviceSP2360MJ extends DeviceSP2320MJ {
	
//#region Constructor

	public DeviceSP2360MJ(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
	
		// The parent constructor runs first, keeping its 932/998 character-set defaults.
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
	
		// Modify Capabilities
		
		capRec2Color = true;
	}

//#endregion

//#region Overrides

	protected DataOutputSet recInitializeCommand() {
	
		DataOutputSet cmd = new DataOutputSet(PTR_S_RECEIPT);
		// 30 bytes: 3 + 10 + 10 + 3 + 4, filled exactly on every path.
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
	
		// Only 23 and 35 have their own branches; other widths use the default 10 bytes.
		switch (recLineChars) {
		
		case 23:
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
		case 35:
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
		// Only the low 8 bits of recLineSpacing reach the buffer.
		buffer[i++] = (byte) recLineSpacing;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x32;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x46;
		buffer[i++] = 0x1B;
		buffer[i++] = 0x2D;
		buffer[i++] = 0x30;

		// The fixed tail is a 3-byte group and then 4 bytes; this makes the buffer two bytes
		// longer than DeviceSP2320MJ's 28.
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

	/**
	 * Returns the same two bytes on every call, independent of characterSet or width.
	 */
	protected DataOutputSet recAlternateColorCommand() {
		DataOutputSet cmd = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[2];
		int i = 0;

		buffer[i++] = 0x1B;
		buffer[i++] = 0x34;
		
		cmd.addData(buffer);
		return cmd;
	}

//#endregion
}
