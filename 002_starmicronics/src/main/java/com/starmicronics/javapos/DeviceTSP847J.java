package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;

/**
 * Japanese TSP847 variant limited to character sets 932 and 998.
 */
public class DeviceTSP847J extends DeviceTSP847
{
	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	//
	public DeviceTSP847J(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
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
		// Values other than 932 or 998 throw JPOS_E_ILLEGAL without changing characterSet.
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
	protected DataOutputSet recInitializeCommand()
	{
		DataOutputSet dataSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer;
		int index = 0;

		// 33 bytes for spacing 24, 34 otherwise; every width branch writes 11 bytes.
		if (recLineSpacing != 24) {
			buffer = new byte[34];
		} else {
			buffer = new byte[33];
		}

		buffer[index++] = 0x1b;				// [ESC]
		buffer[index++] = 0x24;				// $
		// Only 998 sends 0x30; all other sets send 0x31.
		switch (characterSet)
		{
		case 998:
			buffer[index++] = 0x30;			// 0
			break;
		default:
			buffer[index++] = 0x31;			// 1
			break;
		}

		// This model's widths differ from the others: 48 gives 5/10/5, 52 gives 4/8/4, and 69
		// gives zeros.
		switch (recLineChars)
		{
			case 48:
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x20;		// (ACS)
				buffer[index++] = 0x05;		// n
				
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x73;		// s (Cancel user-defined font)
				buffer[index++] = 0x00;		// n
				buffer[index++] = 0x0a;		// m
				
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x74;		// t (Default as 9 x 17 font)
				buffer[index++] = 0x00;		// n
				buffer[index++] = 0x05;		// n
				break;

			case 52:
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x20;		// (ACS)
				buffer[index++] = 0x04;		// n
				
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x73;		// s (Cancel user-defined font)
				buffer[index++] = 0x00;		// n
				buffer[index++] = 0x08;		// m
				
				buffer[index++] = 0x1b;		// [ESC]
				buffer[index++] = 0x74;		// t
				buffer[index++] = 0x00;		// n
				buffer[index++] = 0x04;		// n
				break;

			case 69:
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

			// Unknown widths fall back to 44, not to the zero values used for 69.
			case 44:
			default:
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
		}

		// Keep the byte count here matching the size test at the start of the method.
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
