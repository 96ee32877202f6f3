package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;

/**
 *  <B>Description:<BR></B>
 *  JavaPOS Sample Control Object for SP2520M-40.
 *  The .Japanese. prefix means it adds support as the Japanese specifications.<BR>
 *
 */
public class DeviceSP2520MJ40 extends DeviceSP2520MJ {

	/**
	 *  <B>Description:<BR></B>
	 * Constructor. Sets up device information.<BR>
	 *
	 */
	public DeviceSP2520MJ40( boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_ ) {

		// Runs first, then narrows the line widths to the three this model supports.
		super( cashDrawer1_, drawerOpenedOnSignalLow_ );

		//Initialize default values.
		recLineChars         = 40;
		recLineCharsList     = "22,33,40";
		recLineWidth         = 200;
	}

	/**
	 * Rounds up to 22, 33 or 40. For example, 30 gives 33. Values of zero or below give 22.
	 */
	protected void setRecLineChars( int recLineChars_ ) throws JposException {
		if ( recLineChars_ <= 22 ) {
			recLineChars = 22;
		}
		else if ( recLineChars_ <= 33 ) {
			recLineChars = 33;
		}
		else if ( recLineChars_ <= 40 ) {
			recLineChars = 40;
		}
		else {
			// The width is left at 40 before JPOS_E_ILLEGAL is thrown, so it stays within the
			// supported list.
			recLineChars = 40;
			throw new JposException( JposConst.JPOS_E_ILLEGAL );
		}
	}

	/**
	 * <B>Description:<BR></B>
	 * This method is called to get the "Initialize Printer Settings"
	 * command string.
	 *
	 */
	protected DataOutputSet recInitializeCommand() {

		// Byte count: 3 + 10 width + 3 + 2 + 2 + 3 + 1 + 4 = 28. The width cases below must each
		// stay at 10 bytes.
		DataOutputSet commandData = new DataOutputSet( PTR_S_RECEIPT );  //Two bytes for each command.

		//Initialize Printer Settings.
		byte[] buff = new byte[28];
		int index = 0;

		//Select utility code.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x24;

		// 998 selects one byte. Everything else, including 932, gets the other.
		switch ( characterSet ) {
		case 998:
			buff[ index++ ] = 0x30;
			break;
		case 932:
		default:
			buff[ index++ ] = 0x31;
			break;
		}

		// The cases match the values setRecLineChars stores. Anything else falls back to the 40
		// column sequence.
		switch ( recLineChars ) {
		case 22:
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x3A;	//<ESC>:
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x73;
			buff[ index++ ] = 0x00;
			buff[ index++ ] = 0x14;	//recColumnWidth_H_ + 1.
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x74;
			buff[ index++ ] = 0x00;
			buff[ index++ ] = 0x0A;	//recColumnWidth_W_ + 1.
			break;
		case 33:
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x50;	//<ESC>Px.
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x73;
			buff[ index++ ] = 0x00;
			buff[ index++ ] = 0x08;	//recColumnWidth_H_ + 1.
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x74;
			buff[ index++ ] = 0x00;
			buff[ index++ ] = 0x04;	//recColumnWidth_W_ + 1.
			break;
		case 40:
		default:
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x4D;	//<ESC>Mx.
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x73;
			buff[ index++ ] = 0x00;
			buff[ index++ ] = 0x04;	//recColumnWidth_H_ + 1.
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x74;
			buff[ index++ ] = 0x00;
			buff[ index++ ] = 0x02;	//recColumnWidth_W_ + 1.
			break;
		}

		//Set line spacing.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x41;
		// Only the low 8 bits of recLineSpacing are sent.
		buff[ index++ ] = (byte)recLineSpacing;

		//Select double strike.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x32;

		//Select font.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x46;

		//Set underline.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x2D;
		buff[ index++ ] = 0x30;

		// This byte is written on its own, straight after the underline command.
		buff[ index++ ] = 0x14;	//recColumnNumStart.

		//Disable "Gs a" function.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x1D;
		buff[ index++ ] = 0x61;
		buff[ index++ ] = 0x30;

		commandData.addData( buff );
		return commandData;
	}
}
