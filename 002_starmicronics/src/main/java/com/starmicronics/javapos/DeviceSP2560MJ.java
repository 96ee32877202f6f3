package com.starmicronics.javapos;

/**
 *  <B>Description:<BR></B>
 *  JavaPOS Sample Control Object for SP2560M.
 *  The .Japanese. prefix means it adds support as the Japanese specifications.<BR>
 *
 */
public class DeviceSP2560MJ extends DeviceSP2520MJ {

	/**
	 *  <B>Description:<BR></B>
	 * Constructor. Sets up device information.<BR>
	 *
	 */
	public DeviceSP2560MJ( boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_ ) {

		// The parent sets the Japanese character sets. This constructor only adds two color
		// support.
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

		// Byte count: 3 + 10 + 3 + 2 + 2 + 3 + 3 margin + 4 = 30. This is two more than the
		// parent, because here the margin byte has its command prefix.
		DataOutputSet commandData = new DataOutputSet( PTR_S_RECEIPT );  //Two bytes for each command.

		//Initialize Printer Settings.
		byte[] buff = new byte[30];
		int index = 0;

		//Select utility code.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x24;

		// Any value other than 998 sends the 932 byte.
		switch ( characterSet ) {
		case 998:
			buff[ index++ ] = 0x30;
			break;
		case 932:
		default:
			buff[ index++ ] = 0x31;
			break;
		}

		// Each width case writes exactly 10 bytes. Changing one case's length changes the required
		// array size.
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
		// Only the low 8 bits are sent. For example, 256 becomes 0.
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

		//Disable "Gs a" function.
		buff[ index++ ] = 0x1B;
		buff[ index++ ] = 0x1D;
		buff[ index++ ] = 0x61;
		buff[ index++ ] = 0x30;

		commandData.addData( buff );
		return commandData;
	}

	/**
	 * Returns the two byte color 1 command in its own command set.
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
}
