/*
 * Supplies the two-color receipt printer variant. The constructor turns capRec2Color on,
 * recInitializeCommand builds a fixed 26-byte setup sequence from characterSet, recLineChars and
 * recLineSpacing, and recAlternateColorCommand returns the two-byte command for the second color.
 * Each builder returns a new DataOutputSet bound to the receipt station.
 */
package com.starmicronics.javapos;

/**
 *  <B>Description:<BR></B>
 *  JavaPOS Sample Control Object for SP2560M. <BR>
 *
 */
public class DeviceSP2560M extends DeviceSP2520M {

	/**
	 *  <B>Description:<BR></B>
	 * Constructor. Sets up device information.<BR>
	 *
	 */
	public DeviceSP2560M( boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_ ) {

		// capRec2Color is assigned after super(), so it replaces any value the parent constructor
		// left in it.
		super( cashDrawer1_, drawerOpenedOnSignalLow_ );

		//Initialize default values.
		capRec2Color = true;
	}

	/**
	 * <B>Description:<BR></B>
	 * This method is called to get the "Initialize Printer Settings"
	 * command string.
	 *
	 */
	protected DataOutputSet recInitializeCommand() {

		DataOutputSet commandData = new DataOutputSet( PTR_S_RECEIPT );  //Two bytes for each command.

		//Initialize Printer Settings.
		byte[] buff = new byte[26];
		// Every path writes exactly 26 bytes: 4 for the character set, 2 for the width, then 3, 2,
		// 2, 3, 3, 3 and 4. Any change to a step needs a matching array size.
		int index = 0;

		//Select international character.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x1D;
		buff[ index++ ] = 0x74;

		// One selector byte per listed characterSet. Any unlisted value gets 0x00, and 999 and
		// 1252 share a byte.
		switch ( characterSet ) {
		case 437:	buff[ index++ ] = 0x01;					break;
		case 737:	buff[ index++ ] = 0x0F;					break;
		case 772:	buff[ index++ ] = 0x13;					break;
		case 774:	buff[ index++ ] = 0x14;					break;
		case 851:	buff[ index++ ] = 0x10;					break;
		case 852:	buff[ index++ ] = 0x05;					break;
		case 855:	buff[ index++ ] = 0x0B;					break;
		case 857:	buff[ index++ ] = 0x0C;					break;
		case 858:	buff[ index++ ] = 0x04;					break;
		case 860:	buff[ index++ ] = 0x06;					break;
		case 861:	buff[ index++ ] = 0x07;					break;
		case 862:	buff[ index++ ] = 0x0D;					break;
		case 863:	buff[ index++ ] = 0x08;					break;
		case 864:	buff[ index++ ] = 0x0E;					break;
		case 865:	buff[ index++ ] = 0x09;					break;
		case 866:	buff[ index++ ] = 0x0A;					break;
		case 869:	buff[ index++ ] = 0x11;					break;
		//non-antique characterSet type.
		case 874:	buff[ index++ ] = 0x15;					break;
		case 928:	buff[ index++ ] = 0x12;					break;
		case 932:	buff[ index++ ] = 0x02;					break;
		case 999:	buff[ index++ ] = 0x20;					break;
		case 1001:	buff[ index++ ] = 0x48;					break;
		case 1250:	buff[ index++ ] = 0x21;					break;
		case 1251:	buff[ index++ ] = 0x22;					break;
		case 1252:	buff[ index++ ] = 0x20;					break;
		case 2001:	buff[ index++ ] = 0x49;					break;
		case 3001:	buff[ index++ ] = 0x4A;					break;
		case 3002:	buff[ index++ ] = 0x4B;					break;
		case 3011:	buff[ index++ ] = 0x4C;					break;
		case 3012:	buff[ index++ ] = 0x4D;					break;
		case 3021:	buff[ index++ ] = 0x4E;					break;
		case 3041:	buff[ index++ ] = 0x4F;					break;
		case 3840:	buff[ index++ ] = 0x40;					break;
		case 3841:	buff[ index++ ] = 0x41;					break;
		case 3843:	buff[ index++ ] = 0x42;					break;
		case 3844:	buff[ index++ ] = 0x43;					break;
		case 3845:	buff[ index++ ] = 0x44;					break;
		case 3846:	buff[ index++ ] = 0x45;					break;
		case 3847:	buff[ index++ ] = 0x46;					break;
		case 3848:	buff[ index++ ] = 0x47;					break;
		default:	buff[ index++ ] = 0x00;					break;
		}

		// This switch keys the width command on 23, 35 and 42. Every other value, including 22 and
		// 33, gets the same command as 42, so a subclass with other widths has to override this
		// method, as DeviceSP2560M40 does.
		switch ( recLineChars ) {
		case 23:
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x3A;
			break;
		case 35:
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x50;
			break;
		case 42:
		default:
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x4D;
			break;
		}

		//Set line spacing.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x41;
		// Only the low 8 bits survive the cast, so a spacing of 200 goes out as the bit pattern
		// 0xC8.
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

		//Set left margin.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x35;
		buff[ index++ ] = 0x14;	//recColumnNumStart.

		//Turn off suppression.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x68;
		buff[ index++ ] = 0x30;

		//Disable "Gs a" function.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x1D;
		buff[ index++ ] = 0x61;
		buff[ index++ ] = 0x30;

		commandData.addData( buff );
		return commandData;
	}

	/**
	 * Builds a fresh two-byte command on each call, with no dependence on characterSet, width or
	 * spacing.
	 */
	protected DataOutputSet recAlternateColorCommand() {

		DataOutputSet commandData = new DataOutputSet( PTR_S_RECEIPT );  //Two bytes for each command.

		//Select Color 1.
		byte[] buff = new byte[ 2 ];
		buff[ 0 ] = 0x1B;
		buff[ 1 ] = 0x34;

		commandData.addData( buff );
		return commandData;
	}

	/**
	 * Unlike the other builders, this one passes 0x6A to the two-argument DataOutputSet
	 * constructor instead of adding a byte buffer.
	 */
	protected DataOutputSet recReverseVideoCommand() {
		return new DataOutputSet( PTR_S_RECEIPT, 0x6A );	//Two bytes for each command.
	}
}
