package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;

/**
 * Japanese TSP613 variant limited to character sets 932 and 998.
 */
public class DeviceTSP613J extends DeviceTSP613
{
	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	//
	public DeviceTSP613J(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
		capCharacterSet = 11;
		characterSet = 932;
		// Must list the same sets that setCharacterSet accepts.
		characterSetList = "932,998";
	}

	//------------------------------------------------------------
	// Setter methods
	//------------------------------------------------------------
	//
	protected void setCharacterSet(int set) throws JposException {
		// Any value other than 932 or 998 is rejected with JPOS_E_ILLEGAL and characterSet stays
		// unchanged.
		switch (set) {
		case 932:
		case 998:
			characterSet = set;
			break;
		default :
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	//------------------------------------------------------------
	// Internal methods
	//------------------------------------------------------------
	//
	protected DataOutputSet recInitializeCommand() {
		DataOutputSet dataSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer;
		int index = 0;

		// 33 bytes with spacing 24 and 34 otherwise: 3 for ESC $, 11 for the width commands, 2 or
		// 3 for spacing, then 17 fixed trailing bytes.
		if (recLineSpacing != 24) {
			buffer = new byte[34];
		} else {
			buffer = new byte[33];
		}

		buffer[index++] = 0x1b;				// [ESC]
		buffer[index++] = 0x24;				// $
		// Only 998 sends 0x30; 932 and anything else send 0x31.
		switch (characterSet)
		{
		case 998:
			buffer[index++] = 0x30;			// 0
			break;

		default:
			buffer[index++] = 0x31;			// 1
			break;
		}

		// Unlike the TSP552J, each width writes a four-byte ESC s and ESC t with an extra n byte,
		// always 11 bytes in total whichever branch runs.
		switch (recLineChars)
		{
			case 38:
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x20;		// (ACS)
				buffer[index++] = 0x03;		// n
				
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x73;		// s (Cancel user-defined font)
				buffer[index++] = 0x00;		// n
				buffer[index++] = 0x06;		// m
				
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x74;		// t (Default as 9 x 17 font)
				buffer[index++] = 0x00;		// n
				buffer[index++] = 0x03;		// n
				break;

			case 44:
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x20;		// (ACS)
				buffer[index++] = 0x01;		// n
				
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x73;		// s (Cancel user-defined font)
				buffer[index++] = 0x00;		// n
				buffer[index++] = 0x02;		// m
				
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x74;		// t
				buffer[index++] = 0x00;		// n
				buffer[index++] = 0x01;		// n
				break;

			// Widths other than 38 or 44 fall back to the 48-character values.
			case 48:
			default:
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x20;		// (ACS)
				buffer[index++] = 0x00;		// n
				
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x73;		// s (Cancel user-defined font)
				buffer[index++] = 0x00;		// n
				buffer[index++] = 0x00;		// m
				
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x74;		// t
				buffer[index++] = 0x00;		// n
				buffer[index++] = 0x00;		// n
				break;
		}

		// Keep this in step with the size test at the start of the method.
		switch (recLineSpacing)
		{
		case 24:
			buffer[index++] = 0x1b;			// [ESC]
			buffer[index++] = 0x30;			// 0 (Line Space)
			break;

		default:
			buffer[index++] = 0x1b;			// [ESC]
			buffer[index++] = 0x7a;			// z (minimum unit: n/216 inch)
			buffer[index++] = 0x31;			// n
			break;
		}
		
		buffer[index++] = 0x1b;			// [ESC]
		buffer[index++] = 0x46;			// F

		buffer[index++] = 0x1b;			// [ESC]
		buffer[index++] = 0x2d;			// -
		buffer[index++] = 0x30;			// n

		buffer[index++] = 0x1b;			// [ESC]
		buffer[index++] = 0x35;			// 5
		buffer[index++] = 0x1b;			// [ESC]
		buffer[index++] = 0x57;			// W
		buffer[index++] = 0x30;			// n

		buffer[index++] = 0x1b;			// [ESC]
		buffer[index++] = 0x68;			// h
		buffer[index++] = 0x30;			// n

		buffer[index++] = 0x1b;			// [ESC]
		buffer[index++] = 0x1d;			//
		buffer[index++] = 0x61;			// a
		buffer[index++] = 0x30;			// n

		dataSet.addData(buffer);

		return dataSet;
	}
}
