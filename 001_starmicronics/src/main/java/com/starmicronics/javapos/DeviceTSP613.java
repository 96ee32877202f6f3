/*
 * Builds the byte commands a JavaPOS receipt printer service sends to this printer model, and
 * decodes the status bytes that come back. The constructor fills the capability flags and defaults
 * inherited from DeviceClass. The setters then check and snap the character set, characters per
 * line and line spacing, and recInitializeCommand reads those fields when it builds its reset
 * sequence, so a setter call changes every later initialisation. Each command builder returns a
 * DataOutputSet addressed to the receipt station or to all stations. Bad input either throws
 * JposException or comes back as a DataOutputSet carrying JPOS_E_ILLEGAL, depending on the method.
 * retrieveFirmwareNameCommand and matchFirmwareName form a request/reply pair for checking the
 * firmware name.
 */
package com.starmicronics.javapos;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * All state lives in fields inherited from DeviceClass; the constructor sets them and the methods
 * below only read them, apart from the three setters.
 */
public class DeviceTSP613	extends DeviceClass
{
	// Constructor
	public DeviceTSP613( boolean	cashDrawer1_,
						 boolean	drawerOpenedOnSignalLow_ )
	{
		// The two drawer flags are read back later as cashDrawer1 in openDrawerCommand and
		// drawerOpenedOnSignalLow in both status decoders.
		super( cashDrawer1_, drawerOpenedOnSignalLow_ );

		// Both dot pitches are equal, so one dot has the same size across and along the paper.
		recDotHeight			= 0.125D;
		recDotWidth				= 0.125D;

		// Interface
		capSerialPort			= true;
		capParallelPort			= true;
		capUSBPort				= true;
		capEthernetPort			= true;

		// Online
		capASBStatus			= true;
		capNSBStatus			= true;
		capEnqStatus			= true;
		capEotStatus			= true;
		capEscStatus			= true;
		capHdwrResetDevice		= true;
		hdwrResetDelay			= 2000;

		// Drawer
		capDrawerStatus			= true;

		// Other
		capCharacterSet			= 998;
		capCoverSensor			= true;
		capRecPresent			= true;
		capRecBarCode			= true;
		capRecBitmap			= true;
		capRecRaster			= true;
		capLogoStore			= true;
		capRecBold				= true;
		capRecDhigh				= true;
		capRecDwide				= true;
		capRecDwideDhigh		= true;
		capRecEmptySensor		= true;
		capRecNearEndSensor		= true;
		capRecRotate180			= true;
		capRecUnderline			= true;

		// Default code 998, which recInitializeCommand sends as table n 0; keep this list, the
		// switch in setCharacterSet and the switch in recInitializeCommand in step.
		characterSet			= 998;
		characterSetList		= "437,737,772,774,851,852,855,857,"
								+ "858,860,861,862,863,864,865,866,"
								+ "869,874,928,932,998,999,1001,1250,"
								+ "1251,1252,2001,3001,3002,3011,3012,3021,"
								+ "3041,3840,3841,3843,3844,3845,3846,3847,"
								+ "3848";
		// 48 characters over the 576-dot line gives 12 dots per character; 38 and 44 are the only
		// other counts setRecLineChars stores.
		recLineChars			= 48;
		recLineCharsList		= "38,44,48";
		// Spacing 32 makes recInitializeCommand send ESC z 1, while spacing 24 makes it send ESC 0
		// instead.
		recLineHeight			= 24;
		recLineSpacing			= 32;
		// 576 dots is the bound that recBarCodeCommand and recBitmapCommand check width plus left
		// offset against.
		recLineWidth			= 576;

		recDotsToPaperCut		= 120;
		recDotsToTearBar		= 120;

		// Only rotation 0 is listed, because recBarCodeCommand rejects every rotation except
		// PTR_RP_NORMAL.
		recBarCodeRotationList	= "0";

		capMatchFirmware		= true;
	}

	// Methods
	protected void setCharacterSet( int characterSet )
															throws JposException
	{
		// Only the codes listed in characterSetList are stored; any other value throws
		// JPOS_E_ILLEGAL and leaves the current characterSet untouched.
		switch( characterSet )
		{
			case 437:
			case 737:
			case 772:
			case 774:
			case 851:
			case 852:
			case 855:
			case 857:
			case 858:
			case 860:
			case 861:
			case 862:
			case 863:
			case 864:
			case 865:
			case 866:
			case 869:
			case 874:
			case 928:
			case 932:
			case 998:
			case 999:
			case 1001:
			case 1250:
			case 1251:
			case 1252:
			case 2001:
			case 3001:
			case 3002:
			case 3011:
			case 3012:
			case 3021:
			case 3041:
			case 3840:
			case 3841:
			case 3843:
			case 3844:
			case 3845:
			case 3846:
			case 3847:
			case 3848:
					// The stored code takes effect only when recInitializeCommand next builds its
					// ESC GS t table selection.
					this.characterSet		= characterSet;
				break;

			default:
					throw new JposException( JposConst.JPOS_E_ILLEGAL );
			}
	}

	/**
	 * Rounds the request up to the next supported count, e.g. 40 becomes 44 and 0 or a negative
	 * value becomes 38.
	 */
	protected void setRecLineChars( int		recLineChars )
															throws JposException
	{
		if		(   recLineChars <= 38 )
					this.recLineChars		= 38;
		else if	(   recLineChars <= 44 )
					this.recLineChars		= 44;
		else if	(   recLineChars <= 48 )
					this.recLineChars		= 48;
		else
		{
			// A request above 48 stores 48 before throwing, so the field still holds a count that
			// recInitializeCommand can map.
			this.recLineChars		= 48;
					throw new JposException( JposConst.JPOS_E_ILLEGAL );
		}
	}

	/**
	 * Snaps to one of two spacings: up to 24 gives 24, and 25 to 32 gives 32 (e.g. 30 becomes 32).
	 */
	protected void setRecLineSpacing( int		recLineSpacing )
															throws JposException
	{
		if		(   recLineSpacing <= 24 )
					this.recLineSpacing		= 24;
		else if	(   recLineSpacing <= 32 )
					this.recLineSpacing		= 32;
		else
		{
			// As with line chars, a value above 32 stores 32 first and then throws.
			this.recLineSpacing		= 32;
					throw new JposException( JposConst.JPOS_E_ILLEGAL );
		}
	}

	// Generate Device Status (status byte array)
	protected DeviceStatusState processStatusGenerateDeviceStatusState( byte[] status )
	{
    	// Offline and cover-open come from bits 0x08 and 0x20 of status[2], and paper empty and
    	// near end from bits 0x08 and 0x04 of status[5].
    	boolean	offline			= (( status[ 2 ] & 0x08 ) != 0 );
     	boolean	coverOpen		= (( status[ 2 ] & 0x20 ) != 0 );
     	boolean	recEmpty		= (( status[ 5 ] & 0x08 ) != 0 );
     	boolean	recNearEnd		= (( status[ 5 ] & 0x04 ) != 0 );
     	// The drawer bit 0x04 of status[2] is read as open when clear if the drawer signals on
     	// low, otherwise as open when set.
     	boolean	drawerOpened	= false;
		if		( drawerOpenedOnSignalLow )
     		drawerOpened	= ( ( status[ 2 ] & 0x04 ) == 0 );
		else
     		drawerOpened	= ( ( status[ 2 ] & 0x04 ) != 0 );

     	// Only replies of nine or more bytes carry the ETB counter. Bits 6 and 5 of status[7] move
     	// to bits 4 and 3, and bits 3, 2 and 1 move to 2, 1 and 0, giving 0 to 31; e.g.
     	// status[7]=0x6E yields 0x10|0x08|0x04|0x02|0x01 = 31.
     	if		(   status.length >= 9 )
     	{
     		// Etb counter from bits 6,5,3,2,1 of status[7]
			int		etbCounter	= ( ( status[ 7 ] & 0x40 ) >> 2 )
								| ( ( status[ 7 ] & 0x20 ) >> 2 )
								| ( ( status[ 7 ] & 0x08 ) >> 1 )
								| ( ( status[ 7 ] & 0x04 ) >> 1 )
								| ( ( status[ 7 ] & 0x02 ) >> 1 );
    		// Power, autocut, knife and ETB error are always reported false here; only the
    		// offline, cover, paper and drawer values come from the bytes.
    		return (
					new DeviceStatusState(
								true,		//waiting
  								offline, 	//printer
    							coverOpen, 	//cover
								false, 		//power
								false, 		//autocut
								recEmpty, 	//empty
								recNearEnd, //nearEnd
								false, 		//knifeError
								false, 		//etbError
								drawerOpened,//drawer
								etbCounter 	//etbCount
								)
					);
		}
		else
		{
    		// A shorter reply uses the DeviceStatusState constructor without an ETB count.
    		return (
					new DeviceStatusState(
								true,		//waiting
  								offline, 	//printer
    							coverOpen, 	//cover
								false, 		//power
								false, 		//autocut
								recEmpty, 	//empty
								recNearEnd, //nearEnd
								false, 		//knifeError
								false, 		//etbError
								drawerOpened //drawer
								)
					);
		}
	}

	// Generate Device Status (ENQ / EOT status bytes)
	protected DeviceStatusState processStatusGenerateDeviceStatusState(
																	byte	enqStatus,
																	byte	eotStatus )
	{
    	// In the ENQ byte, bit 0x04 means cover open and bit 0x08 means paper empty; the
    	// printer-offline flag passed below is always false in this decoder.
    	boolean	coverOpen		= (( enqStatus & 0x04 ) != 0 );
     	boolean	recEmpty		= (( enqStatus & 0x08 ) != 0 );
     	// Near end is reported if either bit 0x04 or bit 0x20 of the EOT byte is set.
     	boolean	recNearEnd		= (( eotStatus & 0x24 ) != 0 );
     	boolean	drawerOpened	= false;
		// (byte)0x80 widens to 0xFFFFFF80 and enqStatus is sign-extended, so the AND is non-zero
		// exactly when bit 7 of enqStatus is set.
		if     	( drawerOpenedOnSignalLow )
     		drawerOpened	= ( ( enqStatus & (byte)0x80 ) == (byte)0x00 );
		else
     		drawerOpened	= ( ( enqStatus & (byte)0x80 ) != (byte)0x00 );
 		// Bit 0x02 fills the bufferState argument, which this overload passes in place of an ETB
 		// count.
 		boolean	bufferEmpty		= (( enqStatus & 0x02 ) != 0 );

    	return (
				new DeviceStatusState(
							true, 		//waiting
							false, 		//printer
    						coverOpen, 	//cover
							false, 		//power
							false, 		//autocut
							recEmpty, 	//empty
							recNearEnd, //nearEnd
							false, 		//knifeError
							false, 		//etbError
							drawerOpened,//drawer
							bufferEmpty //bufferState
							)
				);
	}

	protected DataOutputSet initializeCommand()
	{
		// Addressed to all stations because ESC @ is not tied to the receipt.
		DataOutputSet	dataOutputSet	= new DataOutputSet( DataOutputSet.PTR_S_ALL );

		byte[]	buffer	= new byte[2];
			buffer[0]	= (byte)0x1B;	// ESC
			buffer[1]	= (byte)0x40;	// @
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	protected DataOutputSet recoverCommand()
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( DataOutputSet.PTR_S_ALL );

		// 1737 bytes = 1728 NULs + 4 for ESC * r C + 5 for ESC * r B CAN.
		byte[]	buffer	= new byte[1737];
		int		index	= 0;

		// Leading NUL padding
		for	(	int	i=0;
					i<1728;
					i++		)
			buffer[index++]	= (byte)0x00;	// NUL

		// 1728 NULs equal 576 columns times 3 bytes, the size of a full-width ESC X payload in
		// recBitmapCommand's bit-image path.
		buffer[index++]	= (byte)0x1B;	// ESC
		buffer[index++]	= (byte)0x2A;	// *
		buffer[index++]	= (byte)0x72;	// r
		buffer[index++]	= (byte)'C';	// C

		// ESC * r B is the same sequence recBitmapCommand uses to quit raster mode, and CAN ends
		// the recovery data.
		buffer[index++]	= (byte)0x1B;	// ESC
		buffer[index++]	= (byte)0x2A;	// *
		buffer[index++]	= (byte)0x72;	// r
		buffer[index++]	= (byte)'B';	// B
		buffer[index++]	= (byte)0x18;	// CAN
				
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	protected DataOutputSet recInitializeCommand()
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );
		int		index	= 0;

		byte[]	buffer;
		// Counting the commands below gives 4+3+2+2+3+2+3+3+4 = 26 bytes with ESC 0, and one more
		// for the three-byte ESC z n.
		if	( recLineSpacing != 24 )
			buffer = new byte[27];  // 32
		else
			buffer = new byte[26];	// 24

		buffer[index++]	= (byte)0x1B;	// ESC
		buffer[index++]	= (byte)0x1D;	// GS
		buffer[index++]	= (byte)'t';	// t
		// Translates the stored code into the table number n of ESC GS t; 998 and any unlisted
		// code fall to n 0.
		switch ( characterSet )
		{
			case 437:
					buffer[index++]	= (byte)0x01;	// n
					break;

			case 932:
					buffer[index++]	= (byte)0x02;	// n
					break;
			
			case 858:
					buffer[index++]	= (byte)0x04;	// n
					break;

			case 852:
					buffer[index++]	= (byte)0x05;	// n
					break;

			case 866:
					buffer[index++]	= (byte)0x0A;	// n
					break;

			case 865:
					buffer[index++]	= (byte)0x09;	// n
					break;
			
			case 860:
					buffer[index++]	= (byte)0x06;	// n
					break;

			case 863:
					buffer[index++]	= (byte)0x08;	// n
					break;

			case 861:
					buffer[index++]	= (byte)0x07;	// n
					break;

			case 855:
					buffer[index++]	= (byte)0x0B;	// n
					break;

			case 857:
					buffer[index++]	= (byte)0x0C;	// n
					break;
			
			case 862:
					buffer[index++]	= (byte)0x0D;	// n
					break;

			case 864:
					buffer[index++]	= (byte)0x0E;	// n
					break;

			case 737:
					buffer[index++]	= (byte)0x0F;	// n
					break;

			case 851:
					buffer[index++]	= (byte)0x10;	// n
					break;

			case 869:
					buffer[index++]	= (byte)0x11;	// n
					break;

			case 928:
					buffer[index++]	= (byte)0x12;	// n
					break;

			case 772:
					buffer[index++]	= (byte)0x13;	// n
					break;
			
			case 774:
					buffer[index++]	= (byte)0x14;	// n
					break;
			
			case 874:
					buffer[index++]	= (byte)0x15;	// n
					break;
			
			case 1252:
					buffer[index++]	= (byte)0x20;	// n
					break;
			
			case 1250:
					buffer[index++]	= (byte)0x21;	// n
					break;

			case 1251:
					buffer[index++]	= (byte)0x22;	// n
					break;

			case 999:
					buffer[index++]	= (byte)0x20;	// n
					break;

			case 1001:
					buffer[index++]	= (byte)0x48;	// n
					break;

			case 2001:
					buffer[index++]	= (byte)0x49;	// n
					break;

			case 3001:
					buffer[index++]	= (byte)0x4A;	// n
					break;

			case 3002:
					buffer[index++]	= (byte)0x4B;	// n
					break;

			case 3011:
					buffer[index++]	= (byte)0x4C;	// n
					break;

			case 3012:
					buffer[index++]	= (byte)0x4D;	// n
					break;

			case 3021:
					buffer[index++]	= (byte)0x4E;	// n
					break;

			case 3041:
					buffer[index++]	= (byte)0x4F;	// n
					break;

			case 3840:
					buffer[index++]	= (byte)0x40;	// n
					break;

			case 3841:
					buffer[index++]	= (byte)0x41;	// n
					break;

			case 3843:
					buffer[index++]	= (byte)0x42;	// n
					break;

			case 3844:
					buffer[index++]	= (byte)0x43;	// n
					break;

			case 3845:
					buffer[index++]	= (byte)0x44;	// n
					break;

			case 3846:
					buffer[index++]	= (byte)0x45;	// n
					break;

			case 3847:
					buffer[index++]	= (byte)0x46;	// n
					break;

			case 3848:
					buffer[index++]	= (byte)0x47;	// n
					break;

			case 998:
			default:
					buffer[index++]	= (byte)0x00;	// n
					break;
		}

		buffer[index++]	= (byte)0x1B;	// ESC
		buffer[index++]	= (byte)0x20;	// (space)
		// ESC space n picks the font pitch per line count: 38 gives 3, 44 gives 1, and 48 or
		// anything else gives 0.
		switch ( recLineChars )
		{
			case 38:
					buffer[index++]	= (byte)0x03;	// n
					break;

			case 44:
					buffer[index++]	= (byte)0x01;	// n
					break;

			case 48:
			default:
					buffer[index++]	= (byte)0x00;	// n
					break;
		}

		buffer[index++]	= (byte)0x1B;	// ESC
		// Spacing 24 uses the two-byte ESC 0; any other stored spacing, in practice 32, uses ESC z
		// with n '1'.
		if	( recLineSpacing == 24 )
		{
			buffer[index++]	= (byte)0x30;	// 0
		}
		else
		{

			buffer[index++]	= (byte)0x7A;	// z
			buffer[index++]	= (byte)0x31;	// n (32 dots)
		}
		
		// The remaining commands clear state the builders below can set: underline n '0' against
		// recUnderlineCommand's '1', width and height multiple '0' as for multiple 1, and
		// alignment '0' against center '1' and right '2'.
		buffer[index++]	= (byte)0x1B;	// ESC
		buffer[index++]	= (byte)0x46;	// F

		buffer[index++]	= (byte)0x1B;	// ESC
		buffer[index++]	= (byte)0x2D;	// -
		buffer[index++]	= (byte)0x30;	// n

		buffer[index++]	= (byte)0x1B;	// ESC
		buffer[index++]	= (byte)0x35;	// 5

		buffer[index++]	= (byte)0x1B;	// ESC
		buffer[index++]	= (byte)0x57;	// W
		buffer[index++]	= (byte)0x30;	// n

		buffer[index++]	= (byte)0x1B;	// ESC
		buffer[index++]	= (byte)0x68;	// h
		buffer[index++]	= (byte)0x30;	// n

		buffer[index++] = (byte)0x1B;	// ESC
		buffer[index++] = (byte)0x1D;	// GS
		buffer[index++] = (byte)0x61;	// a
		buffer[index++] = (byte)0x30;	// n

		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	/**
	 * Validates the request, picks symbology and module width bytes, snaps width to the printed
	 * width, places the code using alignment, and builds ESC GS A offset + ESC b … data RS. Every
	 * rejection comes back as a DataOutputSet with JPOS_E_ILLEGAL, not as an exception.
	 */
	protected DataOutputSet recBarCodeCommand(	byte[]	data,
												int		symbology,
												int		height,
												int		width,
												int		alignment,
												int		textPosition,
												int		rotation )
													throws JposException
	{
		byte			HRIPosition				= 0x00;
		byte			symbologyType			= 0x00;
		byte			barCodeWidth			= 0x00;

		// Only normal rotation is accepted, matching recBarCodeRotationList.
		if		( rotation != POSPrinterConst.PTR_RP_NORMAL )
					return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

		// Human-readable text is either none ('1') or below ('2'); text above or any other
		// position is rejected.
		if		( textPosition == POSPrinterConst.PTR_BC_TEXT_NONE )
					HRIPosition		= (byte)'1';
		else
			if      ( textPosition == POSPrinterConst.PTR_BC_TEXT_BELOW )
						HRIPosition		= (byte)'2';
		else
					return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

		// The height goes out as a single byte, so it must be 1 to 255.
		if		(   ( height > 255 )
				 || ( height <  1  ) )
						return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );


		// This first width check uses the caller's width; the snapped width is checked again after
		// the switch.
		if		(  ( width < 1 )
				|| ( width > recLineWidth ) )
			return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

		switch( symbology )
		{
				// UPC-A takes 11 or 12 ASCII digits and nothing else.
				case POSPrinterConst.PTR_BCS_UPCA:
						symbologyType	= (byte)'1';
				
						if		( ( data.length != 11 )
							&&	  ( data.length != 12 ) )
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						for		(	int		i=0;
									i<data.length;
									i++		)
							if	(	( data[i] < (byte)'0' )
								||	( data[i] > (byte)'9' ) 	)
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						// Widths 190, 285 and 380 are the 95 modules of the symbol at 2, 3 and 4
						// dots; a request below the middle size snaps down, e.g. 300 gives '2' and
						// width 285.
						if		( width < 285 )
						{
							barCodeWidth	= (byte)'1';
								width	= 190;
						}
						else
							if      ( width < 380 )
							{
								barCodeWidth	= (byte)'2';
								width	= 285;
							}
						else
							{
								barCodeWidth	= (byte)'3';
								width	= 380;
							}
						
						break;

				// UPC-E has the same input rule as UPC-A here; 102, 153 and 204 are 51 modules at
				// 2, 3 and 4 dots.
				case POSPrinterConst.PTR_BCS_UPCE:
						symbologyType	= (byte)'0';
				
						if		( ( data.length != 11 )
							&&	  ( data.length != 12 ) )
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						for		(	int		i=0;
									i<data.length;
									i++		)
							if	(	( data[i] < (byte)'0' )
								||	( data[i] > (byte)'9' ) 	)
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						if		( width < 153 )
						{
							barCodeWidth	= (byte)'1';
							width	= 102;
						}
						else
							if      ( width < 204 )
							{
								barCodeWidth	= (byte)'2';
								width	= 153;
							}
						else
							{
								barCodeWidth	= (byte)'3';
								width	= 204;
							}
						
						break;

				// EAN-8 takes 7 or 8 digits; 134, 201 and 268 are 67 modules at 2, 3 and 4 dots.
				case POSPrinterConst.PTR_BCS_EAN8:
						symbologyType	= (byte)'2';
				
						if		( data.length != 7 )
							if		( data.length != 8 )
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						for		(	int		i=0;
									i<data.length;
									i++		)
								if	(	( data[i] < (byte)'0' )
									||	( data[i] > (byte)'9' ) 	)
										return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						if		( width < 201 )
						{
							barCodeWidth	= (byte)'1';
							width	= 134;
						}
						else
							if      ( width < 268 )
							{
								barCodeWidth	= (byte)'2';
								width	= 201;
							}
						else
							{
								barCodeWidth	= (byte)'3';
								width	= 268;
							}
						
						break;

				// EAN-13 takes 12 or 13 digits and uses the same 95-module widths as UPC-A.
				case POSPrinterConst.PTR_BCS_EAN13:
						symbologyType	= (byte)'3';
				
						if		( data.length != 12 )
							if		( data.length != 13 )
									return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						for		(	int		i=0;
									i<data.length;
									i++		)
								if	(	( data[i] < (byte)'0' )
									||	( data[i] > (byte)'9' ) 	)
										return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						if		( width < 285 )
						{
							barCodeWidth	= (byte)'1';
							width	= 190;
						}
						else
							if      ( width < 380 )
							{
								barCodeWidth	= (byte)'2';
								width	= 285;
							}
						else
							{
								barCodeWidth	= (byte)'3';
								width	= 380;
							}
						
						break;

				// ITF takes 1 to 255 digits; its printed width is counted as narrow and wide
				// elements and then matched against nine width modes.
				case POSPrinterConst.PTR_BCS_ITF:
						symbologyType	= (byte)'5';

						if		( data.length < 1 )
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						if		( data.length > 255 )
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
						{
							// The count starts at 4 narrow elements; each digit adds 3 narrow and
							// 2 wide elements.
							int		narrowBars	= 4;
							int		wideBars	= 0;

							for	( int	i=0; i<data.length; i++ )
							{
								if	(   ( data[ i ] < (byte)'0' )
									||	( data[ i ] > (byte)'9' ) 	)
										return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
								narrowBars	+= 3;
								wideBars	+= 2;
							}

							// An odd digit count adds one more digit's worth of elements.
							if		(  ( data.length % 2 ) != 0 )
							{
								narrowBars	+= 3;
								wideBars	+= 2;
							}

							// Two narrow and one wide element are added after the data.
							narrowBars	+= 2;
							wideBars	+= 1;

							// Each tier tests the next larger size and emits the size just below
							// it. For "1234", narrow=18 and wide=9, so a width under 18*2+9*5=81
							// gives mode '4' and width 72, and a width under 90 gives '1' and
							// width 81.
							if		( width < narrowBars * 2 + wideBars * 5 )
							{
								barCodeWidth	= (byte)'4';
								width	= narrowBars * 2 + wideBars * 4;
							}
							else
								if      ( width < narrowBars * 2 + wideBars * 6 )
								{
									barCodeWidth	= (byte)'1';
									width	= narrowBars * 2 + wideBars * 5;
								}
							else
								if      ( width < narrowBars * 3 + wideBars * 9 )
								{
									barCodeWidth	= (byte)'7';
									width	= narrowBars * 2 + wideBars * 6;
								}
							else
								if      ( width < narrowBars * 4 + wideBars * 8 )
								{
									barCodeWidth	= (byte)'8';
									width	= narrowBars * 3 + wideBars * 9;
								}
							else
								if      ( width < narrowBars * 4 + wideBars * 10 )
								{
									barCodeWidth	= (byte)'5';
									width	= narrowBars * 4 + wideBars * 8;
								}
							else
								if      ( width < narrowBars * 4 + wideBars * 12 )
								{
									barCodeWidth	= (byte)'2';
									width	= narrowBars * 4 + wideBars * 10;
								}
							else
								if      ( width < narrowBars * 6 + wideBars * 12 )
								{
									barCodeWidth	= (byte)'9';
									width	= narrowBars * 4 + wideBars * 12;
								}
							else
								if      ( width < narrowBars * 6 + wideBars * 15 )
								{
									barCodeWidth	= (byte)'6';
									width	= narrowBars * 6 + wideBars * 12;
								}
							else
							{
									barCodeWidth	= (byte)'3';
									width	= narrowBars * 6 + wideBars * 15;
								}
						}
						break;

				// Codabar accepts digits, A-D, a-d and the six listed symbols; any other byte is
				// rejected.
				case POSPrinterConst.PTR_BCS_Codabar:
						symbologyType	= (byte)'8';

						if		( data.length < 1 )
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						if		( data.length > 255 )
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
						{
							int		narrowBars	= 0;
							int		wideBars	= 0;

							// Digits, '$' and '-' count 6 narrow and 2 wide elements, while
							// letters and '+', '.', '/', ':' count 5 narrow and 3 wide.
							for	( int i=0; i<data.length;i++ )
							{
								if	( ( data[ i ] >= (byte)'0' ) && ( data[ i ] <= (byte)'9' ) )
								{
									narrowBars	+= 6;
									wideBars	+= 2;
								}
								else
									if ( ( data[ i ] >= (byte)'A' ) && ( data[ i ] <= (byte)'D' ) )
									{
										narrowBars	+= 5;
										wideBars	+= 3;
									}
								else
									if ( ( data[ i ] >= (byte)'a' ) && ( data[ i ] <= (byte)'d' ) )
									{
										narrowBars	+= 5;
										wideBars	+= 3;
									}
								else
									switch( data[ i ] )
									{
										case	(byte)'$':
										case	(byte)'-':
												narrowBars	+= 6;
												wideBars	+= 2;
												break;
												
										case	(byte)'+':
										case	(byte)'.':
										case	(byte)'/':
										case	(byte)':':
												narrowBars	+= 5;
												wideBars	+= 3;
												break;

										default:
												return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
									}
							}

							// One narrow element is subtracted after all characters are counted.
							narrowBars	-= 1;

							// For "A12A", narrow=22-1=21 and wide=10, so a width under
							// 21*2+10*5=92 gives mode '7' and width 82.
							if		( width < narrowBars * 2 + wideBars * 5 )
							{
								barCodeWidth	= (byte)'7';
								width	= narrowBars * 2 + wideBars * 4;
							}
							else
								if      ( width < narrowBars * 2 + wideBars * 6 )
								{
									barCodeWidth	= (byte)'4';
									width	= narrowBars * 2 + wideBars * 5;
								}
							else
								if      ( width < narrowBars * 3 + wideBars * 6 )
								{
									barCodeWidth	= (byte)'1';
									width	= narrowBars * 2 + wideBars * 6;
								}
							else
								if      ( width < narrowBars * 3 + wideBars * 8 )
								{
									barCodeWidth	= (byte)'8';
									width	= narrowBars * 3 + wideBars * 6;
								}
							else
								if      ( width < narrowBars * 3 + wideBars * 9 )
								{
									barCodeWidth	= (byte)'5';
									width	= narrowBars * 3 + wideBars * 8;
								}
							else
								if      ( width < narrowBars * 4 + wideBars * 8 )
								{
									barCodeWidth	= (byte)'2';
									width	= narrowBars * 3 + wideBars * 9;
								}
							else
								if      ( width < narrowBars * 4 + wideBars * 10 )
								{
									barCodeWidth	= (byte)'9';
									width	= narrowBars * 4 + wideBars * 8;
								}
							else
								if      ( width < narrowBars * 4 + wideBars * 12 )
								{
									barCodeWidth	= (byte)'6';
									width	= narrowBars * 4 + wideBars * 10;
								}
							else
							{
									barCodeWidth	= (byte)'3';
									width	= narrowBars * 4 + wideBars * 12;
								}
						}
						break;

				// Code 39 accepts 0-9, A-Z, space and $ % + - . / only; lower case is rejected.
				case POSPrinterConst.PTR_BCS_Code39:
						symbologyType	= (byte)'4';

						if		( data.length < 1 )
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						if		( data.length > 255 )
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
						{
							// Every character, including the one counted up front, adds 7 narrow
							// and 3 wide elements, and 6 narrow and 3 wide are added at the end.
							int		narrowBars	= 7;
							int		wideBars	= 3;

							for ( int i=0; i<data.length; i++ )
							{
								if	(	!(	(  data[ i ] >= (byte)'0' )
										&& ( data[ i ] <= (byte)'9' ) )
									&&	!(	(  data[ i ] >= (byte)'A' )
										&& ( data[ i ] <= (byte)'Z' ) ) )
								{
									switch( data[ i ] )
									{
									 	case (byte)' ':
									 	case (byte)'$':
									 	case (byte)'%':
									 	case (byte)'+':
									 	case (byte)'-':
									 	case (byte)'.':
									 	case (byte)'/':
											break;
									 	default:
												return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
									}
								}
								narrowBars	+= 7;
								wideBars	+= 3;
							}

							narrowBars	+= 6;
							wideBars	+= 3;

							// For "AB", narrow=7+14+6=27 and wide=3+6+3=12, so a width under
							// 27*2+12*5=114 gives mode '7' and width 102.
							if      ( width < narrowBars * 2 + wideBars * 5 )
							{
								barCodeWidth	= (byte)'7';
								width	= narrowBars * 2 + wideBars * 4;
							}
							else
							if      ( width < narrowBars * 2 + wideBars * 6 )
							{
								barCodeWidth	= (byte)'4';
								width	= narrowBars * 2 + wideBars * 5;
							}
							else
							if      ( width < narrowBars * 3 + wideBars * 6 )
							{
								barCodeWidth	= (byte)'1';
								width	= narrowBars * 2 + wideBars * 6;
							}
							else
							if      ( width < narrowBars * 3 + wideBars * 8 )
							{
								barCodeWidth	= (byte)'8';
								width	= narrowBars * 3 + wideBars * 6;
							}
							else
							if      ( width < narrowBars * 3 + wideBars * 9 )
							{
								barCodeWidth	= (byte)'5';
								width	= narrowBars * 3 + wideBars * 8;
							}
							else
							if      ( width < narrowBars * 4 + wideBars * 8 )
							{
								barCodeWidth	= (byte)'2';
								width	= narrowBars * 3 + wideBars * 9;
							}
							else
							if      ( width < narrowBars * 4 + wideBars * 10 )
							{
								barCodeWidth	= (byte)'9';
								width	= narrowBars * 4 + wideBars * 8;
							}
							else
							if      ( width < narrowBars * 4 + wideBars * 12 )
							{
								barCodeWidth	= (byte)'6';
								width	= narrowBars * 4 + wideBars * 10;
							}
							else
							{
								barCodeWidth	= (byte)'3';
								width	= narrowBars * 4 + wideBars * 12;
							}
						}
						break;
				
				// Code 128 input is rewritten into the printer's escape form; the module byte is
				// fixed at '1' and the caller's width is kept unchanged for placement.
				case POSPrinterConst.PTR_BCS_Code128:
						symbologyType	= (byte)'6';

						if		( data.length < 1 )
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

						if		( data.length > 255 )
								return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
						{
							barCodeWidth	= (byte)'1';

							DataOutputSet	tmpDataOutputSet
								= new DataOutputSet( PTR_S_RECEIPT );

							// true right after a '{' escape character
							boolean	afterBrace	= false;

							// Bytes from 0x80 up are rejected; other bytes are copied, or escaped
							// with '%' as shown below, and a '{' arms afterBrace for the next
							// byte.
							for	( int i=0; i<data.length; i++ )
							{
								byte	dataValue	= data[ i ];

								if	( !afterBrace )
								{
									if		( dataValue == (byte)'{' )
										afterBrace	= true;
									else
									if		( dataValue < 0 )
										return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
									else
									if		( dataValue <= 0x1F )
									{
										// A control byte becomes '%', '@' and the byte itself,
										// e.g. 0x09 becomes "%@" then 0x09.
										tmpDataOutputSet.addData( (byte)'%' );
										tmpDataOutputSet.addData( (byte)'@' );
										tmpDataOutputSet.addData( dataValue );
									}
									else
									if		( dataValue == (byte)'%' )
									{
										// A literal '%' becomes "%0", so it is not read as the
										// start of an escape.
										tmpDataOutputSet.addData( (byte)'%' );
										tmpDataOutputSet.addData( (byte)'0' );
									}
									else
									if		( dataValue == 0x7F )
									{
										// DEL becomes "%5".
										tmpDataOutputSet.addData( (byte)'%' );
										tmpDataOutputSet.addData( (byte)'5' );
									}
									else
										tmpDataOutputSet.addData( dataValue );
								}
								else
								{
									// After '{', the digits 1-4 become "%1" to "%4", the letters
									// A, B, C and S are dropped, "{{" yields one '{', and any
									// other byte is rejected. For example "{A12%" becomes
									// '1','2','%','0'.
									switch( dataValue )
									{
										case '1':
										case '2':
										case '3':
										case '4':
												tmpDataOutputSet.addData( (byte)'%' );
												tmpDataOutputSet.addData( dataValue );
												break;

										case 'A':
										case 'B':
										case 'C':
										case 'S':
												// Do Nothing
												break;

										case '{':
												tmpDataOutputSet.addData( (byte)0x7B );
												break;

										default:
												return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
									}
									// Cleared after every escape, so a following '{' starts a new
									// escape.
									afterBrace	= false;
								}
							}
							
							// The rewritten bytes replace data; a '{' at the very end leaves
							// nothing behind.
							data	= tmpDataOutputSet.getData();
						}
						break;

				default:
						return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
		}

		// The three named constants become a dot offset; any other value is taken as a dot offset
		// as given.
		switch (alignment)
		{
			case POSPrinterConst.PTR_BC_LEFT:					// -1
			{
				alignment	= 0;
				break;
			}
			case POSPrinterConst.PTR_BC_RIGHT:					// -3
			{
				alignment	= recLineWidth - width;
				break;
			}
			case POSPrinterConst.PTR_BC_CENTER:					// -2
			{
				// Centring a 190-dot UPC-A on 576 dots gives (576-190)/2 = 193.
				alignment	= ( recLineWidth - width ) / 2;
				break;
			}
		}

		// These checks run on the snapped width, so a snapped size can still be rejected if offset
		// plus width passes 576.
		if	( ( width + alignment ) > recLineWidth )
				return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

		if	( width <= 0 )
				return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

		if	( alignment < 0 )
				return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
		{
			// Length( Header Set Position Left ) 		:  5 ( Always )
			// Length( BarCode Setting )		 		:  6 ( Always )
			// Length( Data )							:  1 * data.length
			// Length( Terminator )						:  1 ( Always )

			byte[]	buffer
				= new byte[5+(6+data.length+1)];
			int		bufferIndex		= 0;
			
			buffer[bufferIndex++]	= (byte)0x1B;								// ESC
			buffer[bufferIndex++]	= (byte)0x1D;								// GS
			buffer[bufferIndex++]	= (byte)0x41;								// A
			// The offset is sent low byte first, e.g. 300 goes out as 44 then 1.
			buffer[bufferIndex++]	= (byte)( alignment % 256 );	// nL
			buffer[bufferIndex++]	= (byte)( alignment / 256 );	// nH

			// Bar code command start

			buffer[bufferIndex++]	= (byte)0x1B;								// ESC
			buffer[bufferIndex++]	= (byte)0x62;								// b
			// Symbology, text position and module width are ASCII digits; the height is a raw
			// byte.
			buffer[bufferIndex++]	= symbologyType;							//
			buffer[bufferIndex++]	= HRIPosition;								//
			buffer[bufferIndex++]	= barCodeWidth;								//
			buffer[bufferIndex++]	= (byte)height;								//

			for	(	int	i=0;
						i<data.length;
						i++	)
				buffer[bufferIndex++] = data[i];

			// The terminator fills the last slot, so bufferIndex is not advanced.
			buffer[bufferIndex]	= (byte)0x1E;	// RS

			// Bar code command end
			DataOutputSet	dataOutputSet
				= new DataOutputSet( PTR_S_RECEIPT );

			dataOutputSet.addData( buffer );

			return dataOutputSet;
		}
	}

	/**
	 * Clamps to 1 to 127 lines, sets JPOS_E_ILLEGAL on the set when clamped, and still returns the
	 * ESC a n command.
	 */
	protected DataOutputSet	recFeedCommand( int	units )
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );

		byte[]	buffer	= new byte[3];

		if		( units < 1 )
		{
			units	= 1;
				dataOutputSet.setErrorCode( JposConst.JPOS_E_ILLEGAL );
		}
		else
			if      ( units > 127 )
			{
				units	= 127;
					dataOutputSet.setErrorCode( JposConst.JPOS_E_ILLEGAL );
			}

		buffer[0]	= (byte)0x1B;			// ESC
		buffer[1]	= (byte)0x61;			// a
		buffer[2]	= (byte)units;

		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	/**
	 * Halves the requested units and sends ESC J n; an odd count rounds up and is flagged, e.g. 5
	 * becomes n 3 with JPOS_E_ILLEGAL.
	 */
	protected DataOutputSet	recFeedUnitsCommand( int	units )
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );

		byte[]	buffer	= new byte[3];

		if	( ( units % 2 ) != 0 )
		{
			units	= units / 2 +1;
				dataOutputSet.setErrorCode( JposConst.JPOS_E_ILLEGAL );
		}
		else
			units	= units / 2; 

		// After halving, 0 or less is raised to 1 and more than 255 is capped at 255, e.g. 600
		// gives 300 and then 255, both flagged.
		if		( units < 1 )
		{
			units	= 1;
				dataOutputSet.setErrorCode( JposConst.JPOS_E_ILLEGAL );
		}
		else
			if      ( units > 255 )
			{
				units	= 255;
					dataOutputSet.setErrorCode( JposConst.JPOS_E_ILLEGAL );
			}

		buffer[0]	= (byte)0x1B;			// ESC
		buffer[1]	= (byte)0x4A;			// J
		buffer[2]	= (byte)units;

		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	protected DataOutputSet recBoldCommand()
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );
		int		index			= 0;

		byte[]	buffer	= new byte[2];

		buffer[index++]	= (byte)0x1B;	// ESC
		buffer[index++]	= (byte)0x45;	// E
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	/**
	 * Always sends ESC - '1', whatever mode is passed.
	 */
	protected DataOutputSet recUnderlineCommand( int	mode )
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );

		byte[]	buffer	= new byte[3];

		buffer[0]	= (byte)0x1B;	// ESC
		buffer[1]	= (byte)0x2D;	// -
		buffer[2]	= (byte)0x31;	// 1

		dataOutputSet.addData( buffer );


		return dataOutputSet;
	}

	protected DataOutputSet recReverseVideoCommand()
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );

		byte[]	buffer	= new byte[2];
			buffer[0]	= (byte)0x1B;	// ESC
			buffer[1]	= (byte)0x34;	// 4
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	/**
	 * Clamps to 1 to 6, flags any clamp, and sends the ASCII digit one below the multiple, e.g. 2
	 * gives '1'.
	 */
	protected DataOutputSet recMultipleWidthCommand( int	multiple )
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );

		byte[]	buffer	= new byte[3];

		if	( multiple < 1 )
		{
			multiple	= 1;
				dataOutputSet.setErrorCode( JposConst.JPOS_E_ILLEGAL );
		}
		else
			if	( multiple > 6 )
			{
				multiple	= 6;
					dataOutputSet.setErrorCode( JposConst.JPOS_E_ILLEGAL );
			}

		buffer[0]	= (byte)0x1B;		// ESC
		buffer[1]	= (byte)0x57;		// W

		switch ( multiple )
		{
			case	1:
					buffer[2]	= (byte)0x30;	// n
					break;

			case	2:
					buffer[2]	= (byte)0x31;	// n
					break;

			case	3:
					buffer[2]	= (byte)0x32;	// n
					break;

			case	4:
					buffer[2]	= (byte)0x33;	// n
					break;

			case	5:
					buffer[2]	= (byte)0x34;	// n
					break;

			case	6:
					buffer[2]	= (byte)0x35;	// n
					break;
		}
		
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	/**
	 * Same clamp and digit mapping as the width multiple, using ESC h.
	 */
	protected DataOutputSet recMultipleHeightCommand( int	multiple )
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );

		byte[]	buffer	= new byte[3];

		if	( multiple < 1 )
		{
			multiple	= 1;
				dataOutputSet.setErrorCode( JposConst.JPOS_E_ILLEGAL );
		}
		else
			if	( multiple > 6 )
			{
				multiple	= 6;
					dataOutputSet.setErrorCode( JposConst.JPOS_E_ILLEGAL );
			}

		buffer[0]	= (byte)0x1B;		// ESC
		buffer[1]	= (byte)0x68;		// h

		switch ( multiple )
		{
			case	1:
					buffer[2]	= (byte)0x30;	// n
					break;

			case	2:
					buffer[2]	= (byte)0x31;	// n
					break;

			case	3:
					buffer[2]	= (byte)0x32;	// n
					break;

			case	4:
					buffer[2]	= (byte)0x33;	// n
					break;

			case	5:
					buffer[2]	= (byte)0x34;	// n
					break;

			case	6:
					buffer[2]	= (byte)0x35;	// n
					break;
		}
		
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	protected DataOutputSet recCenterCommand()
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );

		byte[]	buffer	= new byte[4];
			buffer[0]	= (byte)0x1B;		// ESC
			buffer[1]	= (byte)0x1D;		// GS
			buffer[2]	= (byte)0x61;		// a
			buffer[3]	= (byte)0x31;		// n
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	protected DataOutputSet recRightJustifyCommand()
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );

		byte[]	buffer	= new byte[4];
			buffer[0]	= (byte)0x1B;		// ESC
			buffer[1]	= (byte)0x1D;		// GS
			buffer[2]	= (byte)0x61;		// a
			buffer[3]	= (byte)0x32;		// n
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	/**
	 * DC2 is sent for normal and SI for upside-down printing; recRotateExitCommand sends DC2 to
	 * leave 180.
	 */
	protected DataOutputSet recRotateCommand(	int		rotation )
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );

		byte[]	buffer	= new byte[1];
		
		if		( rotation == POSPrinterConst.PTR_RP_NORMAL )
			buffer[0]	= (byte)0x12;		// DC2
		else
			if		( rotation == POSPrinterConst.PTR_RP_ROTATE180 )
				buffer[0]	= (byte)0x0F;		// SI
		
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	/**
	 * For PTR_RP_ROTATE180 this sends the same DC2 that recRotateCommand uses for normal
	 * orientation.
	 */
	protected DataOutputSet recRotateExitCommand( int	rotation )
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );

		byte[]	buffer	= new byte[1];

		if		( rotation == POSPrinterConst.PTR_RP_ROTATE180 )
			buffer[0]	= (byte)0x12;		// DC2
		
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	/**
	 * Scales the image, checks the size and placement, renders it onto white, then packs it as
	 * raster lines or as 24-dot bit-image bands depending on capRecRaster. All image failures
	 * surface as JPOS_EPTR_BADFORMAT.
	 */
	protected DataOutputSet recBitmapCommand(	java.awt.Image	data,
												int				width,
												int				alignment,
												int				rotation )
																throws JposException
	{
		BufferedImage		mImage			= null;
		int					mWidth			= 0;
		int					mHeight			= 0;

		try
		{
   			// Stretch image
			if ( width != POSPrinterConst.PTR_BM_ASIS ) {
			    // A height of -1 keeps the aspect ratio, and wrapping in ImageIcon waits for the
			    // scaled image to load, so the sizes below are known.
			    data = (new ImageIcon( data.getScaledInstance(width, -1, Image.SCALE_DEFAULT))).getImage();
			}

   			// Get image size
 			mWidth	= data.getWidth( null );
			// getWidth(null) returns -1 while the size is unknown; that case fails the mWidth <= 0
			// check below.
			mHeight	= data.getHeight( null );
		}
		catch ( Exception exc )
		{
			throw new JposException( JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_BADFORMAT );
		}

		switch( rotation )
		{
			case POSPrinterConst.PTR_RP_NORMAL:
			case POSPrinterConst.PTR_RP_ROTATE180:
						// Too wide an image throws TOOBIG before alignment is worked out.
						if		( mWidth > recLineWidth )
									throw new JposException( JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_TOOBIG );

						// Named alignments become a dot offset, e.g. a 200-dot image centred gives
						// (576-200)/2 = 188; other values are used as offsets directly.
						switch( alignment )
						{
							case POSPrinterConst.PTR_BM_LEFT:
										alignment	= 0;
										break;

							case POSPrinterConst.PTR_BM_RIGHT:
										alignment	= recLineWidth - mWidth;
										break;

							case POSPrinterConst.PTR_BM_CENTER:
										alignment	= ( recLineWidth - mWidth ) / 2;
										break;
						}

						if		( ( mWidth + alignment ) > recLineWidth )
									throw new JposException( JposConst.JPOS_E_ILLEGAL );
						break;

			// Quarter-turn rotations are not supported and always throw.
			case POSPrinterConst.PTR_RP_RIGHT90:
			case POSPrinterConst.PTR_RP_LEFT90:
						throw new JposException( JposConst.JPOS_E_ILLEGAL );
		}

		if	(	( mWidth <= 0 )
			||	( alignment < 0 ) )
				throw new JposException( JposConst.JPOS_E_ILLEGAL );

		try
		{
			// Render onto a white background
			mImage	= new BufferedImage( data.getWidth( null ), data.getHeight( null ), BufferedImage.TYPE_INT_RGB );
			// A TYPE_INT_RGB image starts black, so the white fill makes transparent parts of the
			// source white.
			Graphics	g	= mImage.createGraphics();
			g.setColor( Color.white );
			g.fillRect( 0, 0, data.getWidth( null ), data.getHeight( null ) );
			g.drawImage( data, 0, 0, null );
			g.dispose();
		}
		catch ( Exception exc )
		{
			throw new JposException( JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_BADFORMAT );
		}

		byte[]	buffer;
		int		index	= 0;

		try
		{
			// The raster path is taken because the constructor sets capRecRaster true; the
			// bit-image path below runs only if that flag is cleared.
			if	( capRecRaster )
			{
				// Upside-down output mirrors the margin, e.g. left alignment 0 with width 200
				// becomes 576-200 = 376.
				if	( rotation == POSPrinterConst.PTR_RP_ROTATE180 )
					alignment	= recLineWidth - ( alignment + mWidth );

				// Bytes per raster line, including the sub-byte part of the left margin
				int		lineBits	= alignment % 8 + mWidth;
				// The line includes the sub-byte part of the margin, e.g. alignment 10 and width
				// 20 give 2+20 = 22 bits, which rounds up to 3 bytes.
				int		lineBytes	= lineBits / 8;
				if	( ( lineBits % 8 ) != 0 )
					lineBytes++;

				// The header commands take 29 bytes, each row takes 'b', nL, nH plus lineBytes,
				// and the closing ESC * r B takes 4.
				buffer	= new byte[ 29 + ( 3 + lineBytes ) * mHeight + 4 ];

				// Enter raster mode
				buffer[index++]	= (byte)0x1B;		// ESC
				buffer[index++]	= (byte)0x2A;		// *
				buffer[index++]	= (byte)0x72;		// r
				buffer[index++]	= (byte)'R';		// R

				buffer[index++]	= (byte)0x1B;		// ESC
				buffer[index++]	= (byte)0x2A;		// *
				buffer[index++]	= (byte)0x72;		// r
				buffer[index++]	= (byte)'A';		// A

				buffer[index++]	= (byte)0x1B;		// ESC
				buffer[index++]	= (byte)0x2A;		// *
				buffer[index++]	= (byte)0x72;		// r
				buffer[index++]	= (byte)'E';		// E
				buffer[index++]	= (byte)'1';		// n
				buffer[index++]	= (byte)0x00;		// NUL

				buffer[index++]	= (byte)0x1B;		// ESC
				buffer[index++]	= (byte)0x2A;		// *
				buffer[index++]	= (byte)0x72;		// r
				buffer[index++]	= (byte)'P';		// P
				buffer[index++]	= (byte)'0';		// n
				buffer[index++]	= (byte)0x00;		// NUL

				// Left margin in bytes, three decimal digits
				buffer[index++]	= (byte)0x1B;		// ESC
				buffer[index++]	= (byte)0x2A;		// *
				buffer[index++]	= (byte)0x72;		// r
				buffer[index++]	= (byte)'m';		// m
				buffer[index++]	= (byte)'l';		// l
				// The three digits spell alignment/8 in decimal, e.g. alignment 100 gives "012";
				// the remainder alignment%8 is placed as leading zero bits in each row.
				buffer[index++]	= (byte)( alignment / 800 % 10 + '0' );
				buffer[index++]	= (byte)( alignment / 80 % 10 + '0' );
				buffer[index++]	= (byte)( alignment / 8 % 10 + '0' );
				buffer[index++]	= (byte)0x00;		// NUL

				switch( rotation )
				{
					case POSPrinterConst.PTR_RP_NORMAL:
								// Rows go top to bottom, and the buffer starts zeroed, so only
								// dark pixels need a bit ORed in.
								for	( int y=0; y<mHeight; y++ )
								{
									buffer[index++]	= (byte)'b';						// b
									buffer[index++]	= (byte)( lineBytes % 256 );	// nL
									buffer[index++]	= (byte)( lineBytes / 256 );	// nH

									int		x	= 0;

									// First byte holds the pixels after the sub-byte margin
									if	( ( alignment % 8 ) != 0 )
									{
										// With alignment%8 = 2 the mask starts at 0x20, so the
										// first byte takes 6 pixels below the 2 margin bits.
										for	( int mask = 0x80 >> ( alignment % 8 ); mask != 0; mask >>= 1 )
											if	( ( x < mWidth ) && convertColor2Mono( mImage.getRGB( x++, y ) ) )
												buffer[index]	|= mask;
										index++;
									}

									while	( x < mWidth )
									{
										// Full bytes hold 8 pixels, most significant bit first;
										// the last byte of a row may be partly filled.
										for	( int bit=0; ( bit < 8 ) && ( x + bit < mWidth ); bit++ )
											if	( convertColor2Mono( mImage.getRGB( x + bit, y ) ) )
												buffer[index]	|= 0x80 >> bit;
										x	+= 8;
										index++;
									}
								}
								break;

					case POSPrinterConst.PTR_RP_ROTATE180:
								// Upside-down output walks rows bottom to top and pixels right to
								// left, using the same byte layout.
								for	( int y=mHeight-1; y>=0; y-- )
								{
									buffer[index++]	= (byte)'b';						// b
									buffer[index++]	= (byte)( lineBytes % 256 );	// nL
									buffer[index++]	= (byte)( lineBytes / 256 );	// nH

									int		x	= mWidth - 1;

									// First byte holds the pixels after the sub-byte margin
									if	( ( alignment % 8 ) != 0 )
									{
										for	( int mask = 0x80 >> ( alignment % 8 ); mask != 0; mask >>= 1 )
											if	( ( x >= 0 ) && convertColor2Mono( mImage.getRGB( x--, y ) ) )
												buffer[index]	|= mask;
										index++;
									}

									while	( x >= 0 )
									{
										for	( int bit=0; ( bit < 8 ) && ( x - bit >= 0 ); bit++ )
											if	( convertColor2Mono( mImage.getRGB( x - bit, y ) ) )
												buffer[index]	|= 0x80 >> bit;
										x	-= 8;
										index++;
									}
								}
								break;
				}

				// Quit raster mode
				buffer[index++]	= (byte)0x1B;		// ESC
				buffer[index++]	= (byte)0x2A;		// *
				buffer[index++]	= (byte)0x72;		// r
				buffer[index++]	= (byte)'B';		// B
			}
			else
			{
				// The bit-image path places the image by dot offsets; rightMargin is the space
				// left after the image less one dot.
				int		rightMargin	= recLineWidth - alignment - mWidth - 1;

				// Per 24-dot band: left margin, graphics, (right margin), after set, feed
				int		bandLength	= 5 + ( 4 + mWidth * 3 ) + 7 + 3;
				// Each band needs 5 bytes of margin, 4 header bytes plus 3 per column, 7 for the
				// one-column ESC X, 3 for ESC J, and 5 more when a right margin is sent.
				if	( rightMargin > 0 )
					bandLength	+= 5;

				// Bands are 24 rows tall, rounded up, e.g. 50 rows need 3 bands.
				int		bands	= mHeight / 24;
				if	( ( mHeight % 24 ) != 0 )
					bands++;

				buffer	= new byte[ bandLength * bands ];

				// Each iteration emits one complete band, so the buffer fills exactly
				// bands*bandLength bytes.
				for	( int y=0; y<mHeight; y+=24 )
				{
					// Set Left Margin
					buffer[index++]	= (byte)0x1B;		// ESC
					buffer[index++]	= (byte)0x1D;		// GS
					buffer[index++]	= (byte)'A';		// A
					// Here the margin is in dots, low byte first, unlike the raster path's byte
					// count.
					buffer[index++]	= (byte)( alignment % 256 );			// n
					buffer[index++]	= (byte)( alignment / 256 );			// n

					// Graphics Data
					buffer[index++]	= (byte)0x1B;		// ESC
					buffer[index++]	= (byte)'X';		// X
					buffer[index++]	= (byte)( mWidth % 256 );			// nL
					buffer[index++]	= (byte)( mWidth / 256 );			// nH

					switch( rotation )
					{
						// Column bytes are 3 per x: row y+k lands in byte k/8 at bit 0x80>>(k%8),
						// e.g. k=10 sets 0x20 in the second byte.
						case POSPrinterConst.PTR_RP_NORMAL:
									// 3 bytes per column, top pixel in the MSB of the first byte
									for	( int x=0; x<mWidth; x++, index+=3 )
										for	( int k=0; ( k < 24 ) && ( y + k < mHeight ); k++ )
											if	( convertColor2Mono( mImage.getRGB( x, y + k ) ) )
												buffer[index + k / 8]	|= 0x80 >> ( k % 8 );
									break;

						// Upside-down bands take rows from the bottom up and fill bits from the
						// low end of the third byte backward.
						case POSPrinterConst.PTR_RP_ROTATE180:
									// Bands taken from the bottom up, bit order reversed
									for	( int x=0; x<mWidth; x++, index+=3 )
										for	( int k=0; ( k < 24 ) && ( mHeight - y - 1 - k >= 0 ); k++ )
											if	( convertColor2Mono( mImage.getRGB( x, mHeight - y - 1 - k ) ) )
												buffer[index + 2 - k / 8]	|= 0x01 << ( k % 8 );
									break;
					}

					// Return Left Margin
					if	( rightMargin > 0 )
					{
						// Skipped when the image reaches within one dot of the line end.
						buffer[index++]	= (byte)0x1B;						// ESC
						buffer[index++]	= (byte)0x1D;						// GS
						buffer[index++]	= (byte)'R';						// R
						buffer[index++]	= (byte)( rightMargin % 256 );	// nL
						buffer[index++]	= (byte)( rightMargin / 256 );	// nH
					}

					// Graphics Data
					buffer[index++]	= (byte)0x1B;		// ESC
					// A one-column ESC X with three empty bytes follows the image data in each
					// band.
					buffer[index++]	= (byte)'X';		// X
					buffer[index++]	= (byte)0x01;		// nL
					buffer[index++]	= (byte)0x00;		// nH
					buffer[index++]	= (byte)0x00;
					buffer[index++]	= (byte)0x00;
					buffer[index++]	= (byte)0x00;

					// Print and Feed Line
					buffer[index++]	= (byte)0x1B;		// ESC
					// ESC J 12 prints the band and feeds before the next one.
					buffer[index++]	= (byte)0x4A;		// J
					buffer[index++]	= (byte)0x0C;		// n
				}
			}
		}
		catch ( Exception exc )
		{
			throw new JposException( JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_BADFORMAT );
		}

		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	/**
	 * Prints stored logo 1 or 2 with ESC FS p n m; other rotations and logo numbers return
	 * JPOS_E_ILLEGAL.
	 */
	protected DataOutputSet recNVLogoPrintCommand(	int		logoNumber,
													int		rotation	)
															throws JposException
	{
		if	(	( rotation != POSPrinterConst.PTR_RP_NORMAL		)
			&&	( rotation != POSPrinterConst.PTR_RP_ROTATE180	) )
				return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );

		byte[]	buffer	= new byte[5];
		
		buffer[0]=(byte)0x1B;		// ESC
		buffer[1]=(byte)0x1C;		// FS
		buffer[2]=(byte)'p';		// p

		switch (logoNumber)
		{
			case 1:
				buffer[3] = (byte)0X01;	// m1
				break;
			case 2:				
				buffer[3] = (byte)0X02;	// m2
				break;
			default:
				return new DataOutputSet( PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL );
		}

		// Both accepted rotations write m 0.
		switch (rotation)
		{
			case POSPrinterConst.PTR_RP_NORMAL:
				buffer[4] = (byte)0;	// m3
				break;
			case POSPrinterConst.PTR_RP_ROTATE180:
				buffer[4] = (byte)0;	// m3
				break;
		}

		DataOutputSet	dataOutputSet	= new DataOutputSet( PTR_S_RECEIPT );
		dataOutputSet.addData( buffer );

		return dataOutputSet;
	}

	/**
	 * Sends one byte to all stations: FS when cashDrawer1 is set, EM otherwise.
	 */
	protected DataOutputSet openDrawerCommand()
														throws JposException
	{
		DataOutputSet	dataOutputSet	= new DataOutputSet( DataOutputSet.PTR_S_ALL );

		byte[]	buffer	= new byte[1];

		if		( cashDrawer1 )
					buffer[0]	= (byte)0x1C;	// FS
		else
					buffer[0]	= (byte)0x19;	// EM

		dataOutputSet.addData( buffer );

		// Fitness checking is switched off for this output set.
		dataOutputSet.setVerifyStationFitness( false );

		return dataOutputSet;
	}

	/**
	 * ESC # * LF NUL requests the firmware name; matchFirmwareName checks the reply.
	 */
	protected DataOutputSet retrieveFirmwareNameCommand() {
		DataOutputSet		dataOutputSet		= new DataOutputSet(DataOutputSet.PTR_S_ALL);	

		byte[]	buffer	= new byte[5];
			buffer[0]	= (byte)0x1B;	// ESC
			buffer[1]	= (byte)0x23;	// #
			buffer[2]	= (byte)0x2A;	// *
			buffer[3]	= (byte)0x0A;	// LF
			buffer[4]	= (byte)0x00;	// NULL

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * The reply must be exactly ESC # * ',' followed by the name bytes and then LF NUL; any
	 * mismatch throws JPOS_E_NOSERVICE with the same message.
	 */
	protected void matchFirmwareName(byte[] nameReturned, String firmwareNameToMatch)
														throws JposException {
		int index = 0;
		String message = "Device firmware name & version not matched.";

		// The || chain stops at the first mismatch, and index advances only as far as the bytes
		// compared.
		if (    nameReturned[index++] != (byte) 0x1B  
			 || nameReturned[index++] != (byte) 0x23  
			 || nameReturned[index++] != (byte) 0x2A  
			 || nameReturned[index++] != (byte) 0x2C) {
															
			throw new JposException(JposConst.JPOS_E_NOSERVICE, message);
		}

		// Each char is cast to byte, so only its low 8 bits are compared; a reply shorter than the
		// expected length throws ArrayIndexOutOfBoundsException instead.
		for (int i=0; i<firmwareNameToMatch.length(); i++) {

			if (nameReturned[index++] != (byte) firmwareNameToMatch.charAt(i)) {
				throw new JposException(JposConst.JPOS_E_NOSERVICE, message);
			}
		}

		// The terminator check also rejects a reply where the device name continues past the
		// expected one.
		if (    nameReturned[index++] != (byte) 0x0A  
			 || nameReturned[index++] != (byte) 0x00) {
															
			throw new JposException(JposConst.JPOS_E_NOSERVICE, message);
		}
	}
}
