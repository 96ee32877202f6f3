package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;

/**
 *  <B>Description:<BR></B>
 *  JavaPOS Sample Control Object for SP2520M.
 *  The .Japanese. prefix means it adds support as the Japanese specifications.<BR>
 *
 */
public class DeviceSP2520MJ extends DeviceSP2520M {

	/**
	 *  <B>Description:<BR></B>
	 * Constructor. Sets up device information.<BR>
	 *
	 */
	public DeviceSP2520MJ( boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_ ) {

		// Runs first, then replaces the character set fields with the two sets this model
		// supports.
		super( cashDrawer1_, drawerOpenedOnSignalLow_ );

		//Initialize default values.
		capCharacterSet      = 11;	//Kanji.
		// Double high and double wide printing are reported as unavailable for this model.
		capRecDhigh          = false;
		capRecDwideDhigh     = false;

		characterSet         = 932;
		// Must list the same values that setCharacterSet accepts.
		characterSetList     = "932,998";
	}

	/**
	 * Only 932 and 998 are accepted. Any other value throws JPOS_E_ILLEGAL and leaves characterSet
	 * unchanged.
	 */
	protected void setCharacterSet( int characterSet_ ) throws JposException {
		switch ( characterSet_ ) {
		case 932:
		case 998:
			characterSet = characterSet_;
			break;
		default:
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

		// Byte count: 3 code select + 10 width + 3 spacing + 2 + 2 + 3 underline + 1 + 4 = 28,
		// which exactly fills the array.
		DataOutputSet commandData = new DataOutputSet( PTR_S_RECEIPT );  //Two bytes for each command.

		//Initialize Printer Settings.
		byte[] buff = new byte[28];
		int index = 0;

		//Select utility code.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x24;

		// Any value other than 998 sends the 932 byte, so this matches what setCharacterSet
		// accepts.
		switch ( characterSet ) {
		case 998:
			buff[ index++ ] = 0x30;
			break;
		case 932:
		default:
			buff[ index++ ] = 0x31;
			break;
		}

		// Each width case writes 10 bytes: the pitch command, then two command groups of four
		// bytes each. The groups carry the H and W values named in their comments.
		switch ( recLineChars ) {
		case 23:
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
		case 35:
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

		// This single byte follows the underline command directly, with no command prefix of its
		// own.
		buff[ index++ ] = 0x14;	//recColumnNumStart.

		//Disable "Gs a" function.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x1D;
		buff[ index++ ] = 0x61;
		buff[ index++ ] = 0x30;

		commandData.addData( buff );
		return commandData;
	}

	/**
	 * Reverse video is sent as a single shared command object built from the byte 0x6A.
	 */
	protected DataOutputSet recReverseVideoCommand() {
		return new DataOutputSet( PTR_S_RECEIPT, 0x6A );	//Two bytes for each command.
	}

	/**
	 * Uses the same byte as reverse video in this class.
	 */
	protected DataOutputSet recMultipleHeightCommand(int height) {
		return new DataOutputSet( PTR_S_RECEIPT, 0x6A );	//Two bytes for each command.
	}
}
