package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;

/**
 * Japanese variant of the TSP552 whose receipt initialization also selects a code page from
 * characterSet before the common setup commands.
 */
public class DeviceTSP552J extends DeviceTSP552 implements JposConst, POSPrinterConst
{
	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	//
	public DeviceTSP552J(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_)
	{
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
		// Starts on character set 932; the base class supplies every other capability.
		capCharacterSet = 11;
		characterSet = 932;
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

		// Size follows the line-spacing branch below: spacing 24 writes two bytes, any other
		// spacing writes three, so 37 versus 38 must track it.
		if (recLineSpacing == 24) {
			buffer = new byte[37];
		} else {
			buffer = new byte[38];
		}

		// Bytes 0..6 always hold a code-page command then an ESC $ command; only the page byte and
		// the final ESC $ argument vary by characterSet.
		switch (characterSet)
		{
		case 437:
			buffer[0] = 0x1b;				// [ESC]
			buffer[1] = 0x1d;				//
			buffer[2] = 0x74;				// t
			buffer[3] = 0x03;				// n CP437
			buffer[4] = 0x1b;				// [ESC]
			buffer[5] = 0x24;				// $ (ASB)
			buffer[6] = 0x30;				// n Enable transmittion
			break;

		case 850:
			buffer[0] = 0x1b;				// [ESC]
			buffer[1] = 0x1d;				//
			buffer[2] = 0x74;				// t
			buffer[3] = 0x04;				// n CP850
			buffer[4] = 0x1b;				// [ESC]
			buffer[5] = 0x24;				// $ (ASB)
			buffer[6] = 0x30;				// n Enable transmittion
			break;

		case 852:
			buffer[0] = 0x1b;				// [ESC]
			buffer[1] = 0x1d;				//
			buffer[2] = 0x74;				// t
			buffer[3] = 0x05;				// n CP852
			buffer[4] = 0x1b;				// [ESC]
			buffer[5] = 0x24;				// $ (ASB)
			buffer[6] = 0x30;				// n Enable transmittion
			break;

		case 860:
			buffer[0] = 0x1b;				// [ESC]
			buffer[1] = 0x1d;				//
			buffer[2] = 0x74;				// t
			buffer[3] = 0x06;				// n CP860
			buffer[4] = 0x1b;				// [ESC]
			buffer[5] = 0x24;				// $ (ASB)
			buffer[6] = 0x30;				// n Enable transmittion
			break;

		case 861:
			buffer[0] = 0x1b;				// [ESC]
			buffer[1] = 0x1d;				//
			buffer[2] = 0x74;				// t
			buffer[3] = 0x07;				// n CP861
			buffer[4] = 0x1b;				// [ESC]
			buffer[5] = 0x24;				// $ (ASB)
			buffer[6] = 0x30;				// n Enable transmittion
			break;

		case 863:
			buffer[0] = 0x1b;				// [ESC]
			buffer[1] = 0x1d;				//
			buffer[2] = 0x74;				// t
			buffer[3] = 0x08;				// n CP863
			buffer[4] = 0x1b;				// [ESC]
			buffer[5] = 0x24;				// $ (ASB)
			buffer[6] = 0x30;				// n Enable transmittion
			break;

		case 865:
			buffer[0] = 0x1b;				// [ESC]
			buffer[1] = 0x1d;				//
			buffer[2] = 0x74;				// t
			buffer[3] = 0x09;				// n CP865
			buffer[4] = 0x1b;				// [ESC]
			buffer[5] = 0x24;				// $ (ASB)
			buffer[6] = 0x30;				// n Enable transmittion
			break;

		case 866:
			buffer[0] = 0x1b;				// [ESC]
			buffer[1] = 0x1d;				//
			buffer[2] = 0x74;				// t
			buffer[3] = 0x0a;				// n CP866
			buffer[4] = 0x1b;				// [ESC]
			buffer[5] = 0x24;				// $ (ASB)
			buffer[6] = 0x30;				// n Enable transmittion
			break;

		// Set 998 selects page 0 and sends 0x30 to ESC $, like the listed code pages.
		case 998:
			buffer[0] = 0x1b;				// [ESC]
			buffer[1] = 0x1d;				//
			buffer[2] = 0x74;				// t
			buffer[3] = 0x00;				// n
			buffer[4] = 0x1b;				// [ESC]
			buffer[5] = 0x24;				// $ (ASB)
			buffer[6] = 0x30;				// n
			break;

		// Every unlisted set, including the default 932, selects page 2 and is the only case
		// sending 0x31 to ESC $.
		default:
			buffer[0] = 0x1b;				// [ESC]
			buffer[1] = 0x1d;				//
			buffer[2] = 0x74;				// t
			buffer[3] = 0x02;				// n
			buffer[4] = 0x1b;				// [ESC]
			buffer[5] = 0x24;				// $ (ASB)
			buffer[6] = 0x31;				// n
			break;
		}

		// Bytes 9, 13 and 17 are left open here and filled by the recLineChars switch, so these
		// fixed positions must not move.
		buffer[7]  = 0x1b;				// [ESC]
		buffer[8]  = 0x20;				// (ACS)

		buffer[10] = 0x1b;				// [ESC]
		buffer[11] = 0x73;				// s (Cancel user-defined font)
		buffer[12] = 0x00;				// n

		buffer[14] = 0x1b;				// [ESC]
		buffer[15] = 0x74;				// t (Default as 9 x 17 font)
		buffer[16] = 0x00;				// n

		// Line width picks matching spacing values for the three commands: 38 chars gives 3/6/3,
		// 44 gives 1/2/1, and 48 or any other width gives zeros.
		switch (recLineChars)
		{
		case 38:
			buffer[9]  = 0x03;			// n
			buffer[13] = 0x06;			// m
			buffer[17] = 0x03;			// n
			break;

		case 44:
			buffer[9]  = 0x01;			// n
			buffer[13] = 0x02;			// m
			buffer[17] = 0x01;			// n
			break;

		case 48:
		default:
			buffer[9]  = 0x00;			// n
			buffer[13] = 0x00;			// m
			buffer[17] = 0x00;			// n
			break;
		}

		// Fixed header ends at byte 17; the variable-length part starts at 18.
		index = 18;
		buffer[index++] = 0x1b;			// [ESC]
		// This branch is why the buffer was sized 37 or 38 above.
		if (recLineSpacing == 24) {
			buffer[index++] = 0x30;		// 0 (Line Space)
		} else {
			buffer[index++] = 0x7a;		// z (minimum unit: n/216 inch)
			buffer[index++] = 0x31;		// n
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

		// The whole buffer is added as one block, so its length must match the bytes written
		// exactly or leftover zero bytes are sent.
		dataSet.addData(buffer);

		return dataSet;
	}
}
