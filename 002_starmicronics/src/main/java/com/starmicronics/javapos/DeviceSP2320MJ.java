/*
 * Restricts the SP2320M receipt device to two character sets, 932 and 998. The constructor narrows
 * the capability and list fields, and setCharacterSet rejects any other set. recInitializeCommand
 * builds a 28-byte initialization whose first command depends on that set and whose width block
 * depends on recLineChars. Reverse-video and multiple-height requests are answered with
 * JPOS_E_ILLEGAL instead of printer bytes.
 */
package com.starmicronics.javapos;

import jpos.JposException;

/*************************************************************************
 *	Line Printer Device Class for the SP232 Series Japanese.
 */

public class DeviceSP2320MJ extends DeviceSP2320M {
	
//#region Constructor

	public DeviceSP2320MJ(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
	
		// This runs first, so the assignments that follow replace the parent's capability and
		// character-set defaults.
		super(cashDrawer1_, drawerOpenedOnSignalLow_);

		// Modify Character Set Capability
		
		capCharacterSet = 11;

		// Modify Double High Capability
		
		capRecDhigh = false;
		capRecDwideDhigh = false;

		// Modify Initialization
		
		characterSet = 932;
		// Lists the same two sets that setCharacterSet accepts, so the two must be changed
		// together.
		characterSetList = "932,998";
	}

//#endregion

//#region Overridables

	@Override
	protected void setCharacterSet(int set) throws JposException {
			
		// Only 932 and 998 are stored. Any other value leaves characterSet unchanged and throws
		// JPOS_E_ILLEGAL.
		switch (set) {
		
		case 932:
		case 998:
			characterSet = set;
			break;
		default:
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	@Override
	protected DataOutputSet recInitializeCommand() {
		
		DataOutputSet cmd = new DataOutputSet(PTR_S_RECEIPT);
		// Every path fills 28 bytes exactly: 3 for the set prefix, 10 for any width branch, 10
		// fixed, then 5 closing bytes.
		byte[] buffer = new byte[28];
		int i = 0;
		
		buffer[i++] = 0x1B;
		buffer[i++] = 0x24;
		// 998 writes 0x30; every other value, including the starting 932, writes 0x31.
		switch (characterSet) {
		case 998:
			buffer[i++] = 0x30;
			break;
		default:
			buffer[i++] = 0x31;
			break;
		}
		
		// Widths other than 23 and 35 take the default branch. Each branch writes the same 10-byte
		// shape with different operands.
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

	@Override
	protected DataOutputSet recReverseVideoCommand() {
		// No bytes are built; the returned set carries JPOS_E_ILLEGAL for every call.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
	}

	@Override
	protected DataOutputSet recMultipleHeightCommand(int height) {
		// Rejected for every height, in line with capRecDhigh being cleared in the constructor.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
	}

//#endregion
}
