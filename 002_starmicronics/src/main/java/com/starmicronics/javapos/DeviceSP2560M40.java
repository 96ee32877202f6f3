/*
 * Adapts the two-color receipt printer to a 40-column head. The constructor swaps in widths 22, 33
 * and 40, setRecLineChars snaps requests onto them, and recInitializeCommand is re-implemented
 * because the inherited version chooses its width command on 23, 35 and 42. The color capability
 * and the alternate-color and reverse-video commands come unchanged from DeviceSP2560M.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;

/**
 *  <B>Description:<BR></B>
 *  JavaPOS Sample Control Object for SP2560M-40. <BR>
 *
 */
public class DeviceSP2560M40 extends DeviceSP2560M {

	/**
	 *  <B>Description:<BR></B>
	 * Constructor. Sets up device information.<BR>
	 *
	 */
	public DeviceSP2560M40( boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_ ) {

		// The parent constructor has already set capRec2Color to true by the time these width
		// defaults replace the parent's.
		super( cashDrawer1_, drawerOpenedOnSignalLow_ );

		//Initialize default values.
		recLineChars         = 40;
		// Each listed width must be a value setRecLineChars stores and a case in the width switch
		// below.
		recLineCharsList     = "22,33,40";
		recLineWidth         = 200;
	}

	/**
	 * Maps a request to the smallest supported width not below it: 10 becomes 22, 34 becomes 40.
	 * Negative or zero input becomes 22.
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
			// Above 40 the field is still set to 40 before JPOS_E_FAILURE is thrown, so the failed
			// call changes state.
			recLineChars = 40;
			throw new JposException( JposConst.JPOS_E_FAILURE );
		}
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
		// Every path fills exactly 26 bytes: 4 for the character set, 2 for the width, then 3, 2,
		// 2, 3, 3, 3 and 4. Any change to a step needs a matching array size.
		int index = 0;

		//Select international character.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x1D;
		buff[ index++ ] = 0x74;

		// Any unlisted characterSet gets selector byte 0x00.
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

		// These cases match what setRecLineChars can store, so 22 and 33 reach their own commands
		// instead of the default that the parent's 23/35/42 switch would give them.
		switch ( recLineChars ) {
		case 22:
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x3A;
			break;
		case 33:
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x50;
			break;
		case 40:
		default:
			buff[ index++ ] = 0x1B;
			buff[ index++ ] = 0x4D;
			break;
		}

		//Set line spacing.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x41;
		// The cast keeps only the low 8 bits, so a spacing of 256 goes out as 0x00.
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

		// The buffer is added in one call, so the set carries the full 26-byte sequence as a
		// single block.
		commandData.addData( buff );
		return commandData;
	}
}
