/*
 * Turns JavaPOS receipt-printer requests for one printer model into raw byte commands, on top of
 * DeviceClass, which holds the shared capability, default and status fields this class fills in.
 * The constructor sets receipt geometry and capabilities, and the set methods check property
 * values. Each command method returns a new DataOutputSet tagged with a station: all stations for
 * reset and drawer, receipt for the rest. Several command methods clamp out-of-range arguments and
 * record JPOS_E_ILLEGAL on the set instead of throwing. Bitmaps are packed into 24-dot bands, and
 * barcodes are checked per symbology and snapped to a supported module width.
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
 * Implementing JposConst and POSPrinterConst lets the JPOS_ and PTR_ constants be used unqualified
 * throughout.
 */
public class DeviceTSP212
	extends DeviceClass
	implements JposConst, POSPrinterConst {

/**
 * Device-specific constructor
 *
 *@param cashDrawer1	Status of connected cash drawer
 *						(True = Cash Drawer 1)
 *@param drawerOpenedOnSignalLow
 *						The Status of the connected cash drawer
 *						When open signal is received on the
 *						pull-cable of the cash drawer
 */
public DeviceTSP212(
	boolean cashDrawer1_,
	boolean drawerOpenedOnSignalLow_) {

	// Both flags go to DeviceClass; openDrawerCommand later reads cashDrawer1, and the status
	// method reads drawerOpenedOnSignalLow.
	super(cashDrawer1_, drawerOpenedOnSignalLow_);

	// The same dot size is used on both axes, so receipt dots are square.
	recDotHeight = 0.125;
	recDotWidth	 = 0.125;

	// Set capabilities specific to this device
	capSerialPort		= true;
	capParallelPort		= true;
	capEnqStatus		= true;
	capDrawerStatus		= true;
	// 998 is the only value setCharacterSet accepts, and the list below holds just that one entry.
	capCharacterSet		= 998;
	capCoverSensor		= true;
	capRecPresent		= true;
	capRecBarCode		= true;
	capRecBitmap		= true;
	capRecBold			= true;
	capRecDhigh			= true;
	capRecDwide			= true;
	capRecDwideDhigh	= true;
	capRecEmptySensor	= true;
	capRecRotate180		= true;
	capRecUnderline		= true;


	// Set Device default values
	characterSet		= 998;
	characterSetList	= "998";
	// The line-character default and list match the three widths setRecLineChars produces and
	// recInitializeCommand encodes into its ESC SP argument.
	recLineChars		= 48;
	recLineCharsList	= "38,44,48";
	recLineHeight		= 24;
	// 32 is the largest spacing setRecLineSpacing accepts; recFeedReverseCommand converts lines
	// using half of it, 16 per line at this default.
	recLineSpacing		= 32;
	// The 576-dot line width is the limit that bitmap and barcode width and alignment checks are
	// measured against.
	recLineWidth		= 576;
	recDotsToTearBar	= 240;

	// Only rotation 0 is listed because recBarCodeCommand rejects any rotation but PTR_RP_NORMAL.
	recBarCodeRotationList = "0";

}


/**
 * Validate the settings of given character set
 *
 *@param characterSet_
 *						Character set to be validated
 *
 *@exception JposException
 */
protected void setCharacterSet(int characterSet_) throws JposException {

	// Any value other than 998 throws JPOS_E_ILLEGAL; the field is not assigned here.
	if (characterSet_ != 998)
		throw new JposException(JPOS_E_ILLEGAL);

}


/**
 * Valid number of characters per line
 *
 *@param recLineChars_ Number of characters per line
 *
 *@exception JposException
 */
protected void setRecLineChars(int recLineChars_)
	throws JposException {

	// Rounds the request up to the next supported width: 1 to 38 gives 38 and 39 to 44 gives 44,
	// so 40 becomes 44; zero or negative also gives 38.
	if (recLineChars_ <= 38)
		recLineChars = 38;
	else if (recLineChars_ <= 44)
		recLineChars = 44;
	else {

		// Above 44 the field becomes 48 before the check below, so a request of 60 leaves
		// recLineChars at 48 and still throws JPOS_E_FAILURE.
		recLineChars = 48;

		if (recLineChars_ > 48)
			throw new JposException(JPOS_E_FAILURE);

	}

}


/**
 * Set Line Spacing
 *
 *@param recLineSpacing_ The line spacing in dots
 *
 *@exception JposException
 */
protected void setRecLineSpacing(int recLineSpacing_)
	throws JposException {

	// Only an upper bound is checked; values up to 32 return without an exception, and the field
	// is left as it is.
	if (recLineSpacing_ > 32)
		throw new JposException(JPOS_E_ILLEGAL);

}


/**
 * Process the status read from the device,
 *
 *@param enqStatus
 *				Status field read from the device,
 *
 *@return The Status stored in the DeviceStatusState Class
 */
protected DeviceStatusState processStatusGenerateDeviceStatusState(byte enqStatus) {

	// Status bits are tested by mask: 4 for cover open, 8 for receipt empty and 128 for the drawer
	// line.
	boolean coverOpen		= ((enqStatus & 4) != 0);
	boolean recEmpty		= ((enqStatus & 8) != 0);
	boolean drawerOpened	;

	// drawerOpenedOnSignalLow sets the polarity: when true, a cleared 128 bit means open;
	// otherwise a set bit means open. Status 0x84 with the flag false reports both cover open and
	// drawer open.
	if(drawerOpenedOnSignalLow){
		drawerOpened = ((enqStatus & 128) == 0);
	}
	else{
		drawerOpened = ((enqStatus & 128) != 0);

	}

	// Journal and slip flags are always false; only cover, receipt empty and drawer come from the
	// byte.
	return new DeviceStatusState(
								 	coverOpen,
								 	false, // journalEmpty & journalNearEnd
								 	false,
								 	recEmpty,
								 	false, // slipEmpty
								 	false, // slipnearEmpty
								 	false, // slipNeedInsertion
								 	drawerOpened);

}


/**
 * Initialize Command for the printer reset.
 *
 *@return The commands for the data stream
 */
protected DataOutputSet initializeCommand() {

	// Reset is tagged PTR_S_ALL, unlike the receipt-only commands below.
	DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);

	byte escpos[] = {
					0x1b, 0x40,				// ESC @
				 	};

	dataOutputSet.addData(escpos);

	return dataOutputSet;
}


/**
 * Initialize Printer Command
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recInitializeCommand() {

	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	// The ESC W and ESC h entries carry 0x30, the byte the size methods send for a factor of 1,
	// and ESC z 0x31 is also what recBitmapCommand sends after a bitmap.
	byte escpos[] = {
					0x1b, 0x20, 0x00,		// ESC SP n
					0x1b, 0x7a, 0x31,		// ESC z n
					0x1b, 0x46,				// ESC F
					0x1b, 0x2d, 0x30,		// ESC - n
					0x1b, 0x35,				// ESC 5
					0x1b, 0x57, 0x30,		// ESC W n
					0x1b, 0x68, 0x30,		// ESC h n
	 				};

	// The ESC SP argument at index 2 depends on the current line width: 38 characters gives 3, 44
	// gives 1, and 48 or anything else gives 0. Build this after setRecLineChars so the byte
	// matches.
	if (recLineChars == 38)
		escpos[2] = 0x03;
	else if (recLineChars == 44)
		escpos[2] = 0x01;
	else
		escpos[2] = 0x00;

	dataOutputSet.addData(escpos);

	return dataOutputSet;

}


/**
 * Feed Command 
 *
 *@param recTrackLines_
 * 						Numbers of Lines
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recFeedCommand(int recTrackLines_) {

	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	byte escpos[] = {
					0x1b, 0x61,				// ESC a
					0x00					// 1 - 127
				 	};

	// The count must fit the argument range 1 to 127. Out-of-range values are clamped and the set
	// is marked JPOS_E_ILLEGAL but still carries the clamped command, so 200 lines feeds 127.
	if( recTrackLines_ < 1 )
	{
		recTrackLines_ = 1;
		dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
	}
	else if( recTrackLines_ > 127 )
	{
    	recTrackLines_ = 127;
		dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
	}
	escpos[2] = (byte)recTrackLines_;

	dataOutputSet.addData(escpos);

	return dataOutputSet;


}


/**
 * Feed Units Command
 *
 *@param recTrackLines_
 * 					Units to feed
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recFeedUnitsCommand(int recTrackLines_) {

	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	byte escpos[] = {
					0x1b, 0x4a,				// ESC J
					0x00					// 1 - 255
				 	};

	// The argument byte counts pairs of requested units: even values are halved, and odd values
	// round up and are marked JPOS_E_ILLEGAL, so 7 becomes 4.
	if( ( recTrackLines_ % 2 ) != 0 )
	{
		recTrackLines_ = (recTrackLines_ / 2) + 1;
		dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
	}
	else
		recTrackLines_ /= 2;

	// The halved value is then clamped to 1..255, so 0 becomes 1 and 600 (300 after halving)
	// becomes 255, each also marked JPOS_E_ILLEGAL.
	if( recTrackLines_ < 1 )
	{
		recTrackLines_ = 1;
		dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
	}
	else if( recTrackLines_ > 255 )
	{
    	recTrackLines_ = 255;
		dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
	}
	escpos[2] = (byte)recTrackLines_;

	dataOutputSet.addData(escpos);

	return dataOutputSet;

}


/**
 * Reverse Line Feed Command
 *
 *@param recTrackLines_
 * 					Number of Lines
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recFeedReverseCommand(int recTrackLines_) {

	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	byte escpos[] = {
					0x1b, 0x6a,				// ESC j
					0x00
				 	};

	// Lines become steps of half recLineSpacing; at the default 32 each line is 16, so 3 lines
	// gives 48.
	recTrackLines_ *= (recLineSpacing / 2);
	// Zero or negative requests fall back to one line's worth. Above 255 the value is cut to the
	// largest whole number of lines that fits: 20 lines is 320, giving (255 / 16) * 16 = 240.
	if( recTrackLines_ < 1 )
	{
		recTrackLines_ = recLineSpacing / 2;
		dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
	}
	else if( recTrackLines_ > 255 )
	{
    	recTrackLines_ = (255 / (recLineSpacing / 2)) * (recLineSpacing / 2);
		dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
	}
	escpos[2] = (byte)recTrackLines_;

	dataOutputSet.addData(escpos);

	return dataOutputSet;

}


/**
 * Emphasized Printing Command
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recBoldCommand() {
	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	byte escpos[] = {
					0x1b, 0x45,
	 				};

	dataOutputSet.addData(escpos);

	return dataOutputSet;

}


/**
 * Underline Printing Command
 *
 *@param underLineMode Underline Trickness
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recUnderlineCommand(int underLineMode) {

	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	// The argument byte is fixed at 0x31; underLineMode is not read, so every call sends the same
	// three bytes.
	byte escpos[] = {
					0x1b, 0x2d,				// ESC -
					0x31,					// 1 - 2
				 	};

	dataOutputSet.addData(escpos);

	return dataOutputSet;


}


/**
 * Reverse Video Printing Command
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recReverseVideoCommand() {

	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	byte escpos[] = {
					0x1b, 0x34,				// ESC 4
	 				};

	dataOutputSet.addData(escpos);

	return dataOutputSet;

}


/**
 * Character Width Command
 *
 *@param characterWidth
 *					Number of characters in width
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recMultipleWidthCommand(int characterWidth) {

	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	byte escpos[] = {
					0x1b, 0x57,				// ESC W
					0x00
				 	};

	// The factor is clamped to 1..6, and clamping marks the set JPOS_E_ILLEGAL.
	if( characterWidth < 1 )
	{
		characterWidth = 1;
		dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
	}
	else if( characterWidth > 6 )
	{
    	characterWidth = 6;
		dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
	}
	// Each factor n maps to 0x30 + n - 1, so 3 gives 0x32 and a clamped 9 gives 0x35.
	switch( characterWidth )
	{
		case 1:
			escpos[2] = 0x30;
			break;
		case 2:
			escpos[2] = 0x31;
			break;
		case 3:
			escpos[2] = 0x32;
			break;
		case 4:
			escpos[2] = 0x33;
			break;
		case 5:
			escpos[2] = 0x34;
			break;
		case 6:
			escpos[2] = 0x35;
			break;
	}

	dataOutputSet.addData(escpos);

	return dataOutputSet;


}


/**
 * Character Height Command
 *
 *@param characterHeight
 *					Number of characters in length
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recMultipleHeightCommand(int characterHeight) {

	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	byte escpos[] = {
					0x1b, 0x68,				// ESC h
					0x00
				 	};

	// Uses the same clamp and 0x30-based mapping as recMultipleWidthCommand, sent after ESC h; a
	// height of 2 gives 0x31.
	if( characterHeight < 1 )
	{
		characterHeight = 1;
		dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
	}
	else if( characterHeight > 6 )
	{
    	characterHeight = 6;
		dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
	}
	switch( characterHeight )
	{
		case 1:
			escpos[2] = 0x30;
			break;
		case 2:
			escpos[2] = 0x31;
			break;
		case 3:
			escpos[2] = 0x32;
			break;
		case 4:
			escpos[2] = 0x33;
			break;
		case 5:
			escpos[2] = 0x34;
			break;
		case 6:
			escpos[2] = 0x35;
			break;
	}

	dataOutputSet.addData(escpos);

	return dataOutputSet;

}


/**
 * Character Rotation Command
 *
 *@param rotation
 *              Degree of rotation
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recRotateCommand(int rotation) {
	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	// This is a one-byte command: PTR_RP_NORMAL sends 0x12, PTR_RP_ROTATE180 sends 0x0f, and any
	// other rotation leaves the byte at 0x00.
	byte escpos[] = {
					0x00
				 	};

	if( rotation == PTR_RP_NORMAL )
		escpos[0] = 0x12;
	else if( rotation == PTR_RP_ROTATE180 )
		escpos[0] = 0x0f;

	dataOutputSet.addData(escpos);

	return dataOutputSet;
}


/**
 * Exit Character Rotation Command
 *
 *@param rotation
 *              Degree of rotation
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recRotateExitCommand(int rotation) {

	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	byte escpos[] = {
					0x00
				 	};

	// Only leaving 180-degree mode sends a real byte, 0x12, the same byte recRotateCommand sends
	// for normal orientation; other rotations send 0x00.
	if( rotation == PTR_RP_ROTATE180 )
		escpos[0] = 0x12;

	dataOutputSet.addData(escpos);

	return dataOutputSet;
}


/**
 * Bitmap printing command
 *
 *@param bitmapImage
 * 				The image to print
 *
 *@param width	Width of he image to be printed
 *
 *@param alignment
 * 				Justification of the image
 *
 *@param rotation
 *				Degree of rotation
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recBitmapCommand(
	Image bitmapImage,
	int width,
	int alignment,
	int rotation)
	throws JposException {

	Image image = null;
	BufferedImage bufferedImage = null;
	int height = 0;

	try {
		// Wrapping in ImageIcon loads the image fully, so the width and height read below are
		// known values rather than -1.
		image = new ImageIcon(bitmapImage).getImage();

		// Scale to the requested width
		if(width != PTR_BM_ASIS)
			image = new ImageIcon(image.getScaledInstance(width, -1, Image.SCALE_DEFAULT)).getImage();

		// After optional scaling (height -1 keeps the aspect ratio), width is replaced by the
		// actual pixel width, so every later check uses the image's real size. Any failure here is
		// reported as JPOS_EPTR_BADFORMAT.
		width = image.getWidth(null);
		height = image.getHeight(null);

	}
	catch(Exception e) {
		throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
	}

	// Only normal and 180-degree rotations are accepted; the quarter turns throw JPOS_E_ILLEGAL.
	// Alignment constants become a dot offset from the left margin, and any other value is used as
	// that offset directly; width 200 centred on 576 dots gives (576 - 200) / 2 = 188.
	switch( rotation )
	{
		case PTR_RP_NORMAL:
			if(width > recLineWidth)
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			if( alignment == PTR_BM_RIGHT )
				alignment = recLineWidth - width;
			else if( alignment == PTR_BM_CENTER )
				alignment = (recLineWidth - width) / 2;
			else if( alignment == PTR_BM_LEFT )
				alignment = 0;
			if( (width + alignment) > recLineWidth)
				throw new JposException(JPOS_E_ILLEGAL);
			break;
		case PTR_RP_RIGHT90:
			throw new JposException(JPOS_E_ILLEGAL);
		case PTR_RP_ROTATE180:
			if(width > recLineWidth)
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			if( alignment == PTR_BM_RIGHT )
				alignment = recLineWidth - width;
			else if( alignment == PTR_BM_CENTER )
				alignment = (recLineWidth - width) / 2;
			else if( alignment == PTR_BM_LEFT )
				alignment = 0;
			if( (width + alignment) > recLineWidth)
				throw new JposException(JPOS_E_ILLEGAL);
			break;
		case PTR_RP_LEFT90:
			throw new JposException(JPOS_E_ILLEGAL);
	}

	// Catches a non-positive image width and a negative explicit offset, neither of which the
	// rotation checks reject.
	if( (width <= 0) || (alignment < 0) ) {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	// Drawing onto a white-filled TYPE_INT_RGB image gives every pixel an opaque colour, so
	// transparent areas read back as white from getRGB.
	try {
		// TYPE_INT_RGB
		bufferedImage =	new BufferedImage(
									image.getWidth(null),
									image.getHeight(null),
									BufferedImage.TYPE_INT_RGB);
		Graphics	g = bufferedImage.createGraphics();

		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
		g.drawImage(image, 0, 0, null);

		g.dispose();
	}
	catch(Exception e) {
		throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
	}

	// バイトデータ領域を確定します。
	int length = 0;
	// The length is 2 bytes for ESC 0, then for each 24-row band 4 for ESC L n1 n2, the alignment
	// filler, 4 for ESC X n1 n2, 3 per column and 1 line feed, then 3 for ESC z 1. A partial last
	// band counts as full. For width 100, height 50 and alignment 0 there are 3 bands of 309
	// bytes, so 2 + 927 + 3 = 932.
	if( (height % 24) != 0 )
		length = 2 + ((4 + alignment + (4 + width * 3) + 1) * ((height / 24) + 1)) + 3;
	else
		length = 2 + ((4 + alignment + (4 + width * 3) + 1) * (height / 24)) + 3;
	byte buffer[] = new byte[length];

	// The packing below ORs bits into place, so each column's three bytes must start at zero, and
	// the alignment filler also stays zero.
	for(int i=0;i<length;i++)				// Initialize the byte data to null
		buffer[i] = '\0';

	// ESC 0にします。
	int cnt = 0;
	buffer[cnt++] = 0x1b;
	buffer[cnt++] = 0x30;

	try {

		// Each pass emits one band covering rows i to i + 23.
		for(int i=0;i<height;i+=24) {

			// ESC L n1 n2 で位置設定
			buffer[cnt++] = 0x1b;
			buffer[cnt++] = 0x4c;
			// Offsets and widths are sent low byte first, then high byte, so 300 gives 44 and 1.
			buffer[cnt++] = (byte)(alignment % 256);
			buffer[cnt++] = (byte)(alignment / 256);
			// Skips the alignment bytes counted in length, leaving them as zeros after the ESC L
			// header.
			cnt += alignment;

			// ESC Xで印字
			buffer[cnt++] = 0x1b;
			buffer[cnt++] = 0x58;
			buffer[cnt++] = (byte)(width % 256);
			buffer[cnt++] = (byte)(width / 256);
			// Each column becomes 3 bytes, with the band's top row in the high bit of the first
			// byte. The switch falls through from the band's lowest available row upward. A band
			// with 24 or more rows left starts at default, while a last band with 2 rows left
			// enters at case 2 and reads only rows i and i + 1, so getRGB never reads past the
			// image.
			switch (rotation)
			{
			case PTR_RP_NORMAL:
				for(int j=0;j<width;j++){
					switch(height-i) {
						default:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 23)))	buffer[cnt + 2] |= 0x01;
						case 23:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 22)))	buffer[cnt + 2] |= 0x02;
						case 22:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 21)))	buffer[cnt + 2] |= 0x04;
						case 21:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 20)))	buffer[cnt + 2] |= 0x08;
						case 20:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 19)))	buffer[cnt + 2] |= 0x10;
						case 19:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 18)))	buffer[cnt + 2] |= 0x20;
						case 18:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 17)))	buffer[cnt + 2] |= 0x40;
						case 17:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 16)))	buffer[cnt + 2] |= 0x80;
						case 16:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 15)))	buffer[cnt + 1] |= 0x01;
						case 15:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 14)))	buffer[cnt + 1] |= 0x02;
						case 14:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 13)))	buffer[cnt + 1] |= 0x04;
						case 13:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 12)))	buffer[cnt + 1] |= 0x08;
						case 12:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 11)))	buffer[cnt + 1] |= 0x10;
						case 11:
							if(convertColor2Mono(bufferedImage.getRGB(j, i + 10)))	buffer[cnt + 1] |= 0x20;
						case 10:
							if(convertColor2Mono(bufferedImage.getRGB(j, i +  9)))	buffer[cnt + 1] |= 0x40;
						case 9:
							if(convertColor2Mono(bufferedImage.getRGB(j, i +  8)))	buffer[cnt + 1] |= 0x80;
						case 8:
							if(convertColor2Mono(bufferedImage.getRGB(j, i +  7)))	buffer[cnt] |= 0x01;
						case 7:
							if(convertColor2Mono(bufferedImage.getRGB(j, i +  6)))	buffer[cnt] |= 0x02;
						case 6:
							if(convertColor2Mono(bufferedImage.getRGB(j, i +  5)))	buffer[cnt] |= 0x04;
						case 5:
							if(convertColor2Mono(bufferedImage.getRGB(j, i +  4)))	buffer[cnt] |= 0x08;
						case 4:
							if(convertColor2Mono(bufferedImage.getRGB(j, i +  3)))	buffer[cnt] |= 0x10;
						case 3:
							if(convertColor2Mono(bufferedImage.getRGB(j, i +  2)))	buffer[cnt] |= 0x20;
						case 2:
							if(convertColor2Mono(bufferedImage.getRGB(j, i +  1)))	buffer[cnt] |= 0x40;
						case 1:
							if(convertColor2Mono(bufferedImage.getRGB(j, i)))		buffer[cnt] |= 0x80;
						}
					// Advances past the three bytes just filled for this column.
					cnt += 3;
				}
				break;

			// For 180 degrees, bands are taken from the bottom of the image upward with the bit
			// order reversed, so the image's bottom row lands in the low bit of the third byte of
			// the first band. Columns still run left to right, and a short last band reads only
			// down to row 0.
			case PTR_RP_ROTATE180:
				for(int j=0;j<width;j++){
					switch(height-i) {
						default:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 24)))	buffer[cnt] |= 0x80;
						case 23:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 23)))	buffer[cnt] |= 0x40;
						case 22:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 22)))	buffer[cnt] |= 0x20;
						case 21:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 21)))	buffer[cnt] |= 0x10;
						case 20:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 20)))	buffer[cnt] |= 0x08;
						case 19:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 19)))	buffer[cnt] |= 0x04;
						case 18:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 18)))	buffer[cnt] |= 0x02;
						case 17:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 17)))	buffer[cnt] |= 0x01;
						case 16:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 16)))	buffer[cnt + 1] |= 0x80;
						case 15:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 15)))	buffer[cnt + 1] |= 0x40;
						case 14:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 14)))	buffer[cnt + 1] |= 0x20;
						case 13:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 13)))	buffer[cnt + 1] |= 0x10;
						case 12:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 12)))	buffer[cnt + 1] |= 0x08;
						case 11:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 11)))	buffer[cnt + 1] |= 0x04;
						case 10:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 10)))	buffer[cnt + 1] |= 0x02;
						case 9:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 9)))	buffer[cnt + 1] |= 0x01;
						case 8:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 8)))	buffer[cnt + 2] |= 0x80;
						case 7:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 7)))	buffer[cnt + 2] |= 0x40;
						case 6:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 6)))	buffer[cnt + 2] |= 0x20;
						case 5:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 5)))	buffer[cnt + 2] |= 0x10;
						case 4:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 4)))	buffer[cnt + 2] |= 0x08;
						case 3:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 3)))	buffer[cnt + 2] |= 0x04;
						case 2:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 2)))	buffer[cnt + 2] |= 0x02;
						case 1:
							if(convertColor2Mono(bufferedImage.getRGB(j, height - i - 1)))	buffer[cnt + 2] |= 0x01;
						}
					cnt += 3;
				}
				break;
			}

			// 改行で印字
			buffer[cnt++] = 0x0a;
		}
	}
	catch(Exception e) {
		// Any index or pixel error while packing is reported as JPOS_EPTR_BADFORMAT, like the
		// image-loading failures above.
		throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
	}

	// ESC z 1にします。
	buffer[cnt++] = 0x1b;
	buffer[cnt++] = 0x7a;
	buffer[cnt++] = 0x31;

	DataOutputSet dataOutputSet	=	new DataOutputSet(PTR_S_RECEIPT);

   	dataOutputSet.addData(buffer);

    return dataOutputSet;
}


/**
 * Barcode Printing Command
 *
 *@param barcodeData_
 * 					Data to print
 *
 *@param symbology_ Barcode Symbology
 *
 *@param height_	Height of Barcode
 *
 *@param width_		Width of Barcode
 *
 *@param alignment_	Alignment of Barcode
 *
 *@param textPosition_
 *					Position of text under barcode
 *
 *@param rotation 	Degree of rotation
 *
 *@return The commands for the data stream
 */
protected DataOutputSet recBarCodeCommand(
	byte		barcodeData_[],
	int			symbology_,
	int			height_,
	int			width_,
	int			alignment_,
	int			textPosition_,
	int			rotation_)
	throws JposException {

	// Unlike recBitmapCommand, rejected arguments here return a new DataOutputSet built with
	// JPOS_E_ILLEGAL instead of throwing. Only normal rotation is supported.
	if( rotation_ != PTR_RP_NORMAL )
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);

	// char1: text position, char2: symbology, char3: module width
	byte char1, char2, char3;

	// Only no text or text below is accepted; any other text position is rejected.
	if(textPosition_ == PTR_BC_TEXT_NONE)
		char1 = 0x31;
	else if( textPosition_ == PTR_BC_TEXT_BELOW )
		char1 = 0x32;
	else
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);

	// The height must fit the single height byte. The width must be at least 1 and no more than
	// the line width before snapping.
	if( (height_ < 1) || (height_ > 255) )
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);

	if( (width_ < 1) || (width_ > recLineWidth) )
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);


	// Each symbology checks data length and ASCII characters, then snaps width_ to a nominal width
	// and picks the matching module byte char3. A request below the second candidate gets the
	// narrowest setting, and each larger setting is chosen once the request reaches its width.
	switch( symbology_ )
	{
		case PTR_BCS_UPCA:
			char2 = 0x31;
			if( ( barcodeData_.length != 11 ) && ( barcodeData_.length != 12 ) )
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			for( int cnt = 0; cnt < barcodeData_.length; cnt++ )
			{
				if( ( barcodeData_[cnt] < 0x30 ) || ( barcodeData_[cnt] > 0x39 ) )
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			// UPC-A uses 95 times 2, 3 or 4 dots: a request of 300 is at least 285 but under 380,
			// so width_ becomes 285 and char3 is 0x32.
			if( width_ < (95 * 3) )
			{
				width_ = 95 * 2;
				char3 = 0x31;
			}
			else if( width_ < (95 * 4) )
			{
				width_ = 95 * 3;
				char3 = 0x32;
			}
			else
			{
				width_ = 95 * 4;
				char3 = 0x33;
			}
			break;

		case PTR_BCS_UPCE:
			char2 = 0x30;
			// UPC-E takes the same 11- or 12-digit data as UPC-A, with nominal widths of 102, 153
			// and 204 dots; a request of 160 gives 153 and char3 0x32.
			if( ( barcodeData_.length != 11 ) && ( barcodeData_.length != 12 ) )
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			for( int cnt = 0; cnt < barcodeData_.length; cnt++ )
			{
				if( ( barcodeData_[cnt] < 0x30 ) || ( barcodeData_[cnt] > 0x39 ) )
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			if( width_ < (51 * 3) )
			{
				width_ = 34 * 3;
				char3 = 0x31;
			}
			else if( width_ < (68 * 3) )
			{
				width_ = 51 * 3;
				char3 = 0x32;
			}
			else
			{
				width_ = 68 * 3;
				char3 = 0x33;
			}
			break;

		case PTR_BCS_EAN8:
			char2 = 0x32;
			// EAN-8 takes 7 or 8 digits and uses 67 times 2, 3 or 4 dots.
			if( ( barcodeData_.length != 7 ) && ( barcodeData_.length != 8 ) )
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			for( int cnt = 0; cnt < barcodeData_.length; cnt++ )
			{
				if( ( barcodeData_[cnt] < 0x30 ) || ( barcodeData_[cnt] > 0x39 ) )
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			if( width_ < (67 * 3) )
			{
				width_ = 67 * 2;
				char3 = 0x31;
			}
			else if( width_ < (67 * 4) )
			{
				width_ = 67 * 3;
				char3 = 0x32;
			}
			else
			{
				width_ = 67 * 4;
				char3 = 0x33;
			}
			break;

		case PTR_BCS_EAN13:
			char2 = 0x33;
			// EAN-13 takes 12 or 13 digits and shares UPC-A's 95-based widths.
			if( ( barcodeData_.length != 12 ) && ( barcodeData_.length != 13 ) )
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			for( int cnt = 0; cnt < barcodeData_.length; cnt++ )
			{
				if( ( barcodeData_[cnt] < 0x30 ) || ( barcodeData_[cnt] > 0x39 ) )
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			if( width_ < (95 * 3) )
			{
				width_ = 95 * 2;
				char3 = 0x31;
			}
			else if( width_ < (95 * 4) )
			{
				width_ = 95 * 3;
				char3 = 0x32;
			}
			else
			{
				width_ = 95 * 4;
				char3 = 0x33;
			}
			break;

		case PTR_BCS_ITF:
			char2 = 0x35;
			if( ( barcodeData_.length < 1 ) || ( barcodeData_.length > 255 ) )
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			// count2 and count3 start at 4 and 0 and gain 3 and 2 per digit, plus one more digit's
			// worth when the length is odd, then 2 and 1 more. Every candidate width is count2
			// times one factor plus count3 times another.
			int count2 = 4;
			int count3 = 0;
			for( int cnt = 0; cnt < barcodeData_.length; cnt++ )
			{
				if( ( barcodeData_[cnt] < 0x30 ) || ( barcodeData_[cnt] > 0x39 ) )
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				count2 += 3;
				count3 += 2;
			}
			if( (barcodeData_.length % 2) != 0 )
			{
				count2 += 3;
				count3 += 2;
			}
			count2 += 2;
			count3++;
			// The candidates rise through nine settings, and the largest one the request reaches
			// is kept. For 4 digits, count2 is 18 and count3 is 9, so the first bound is 36 + 45 =
			// 81, and a request of 80 becomes 36 + 36 = 72 with char3 0x34.
			if( width_ < ((count2 * 2) + (count3 * 5)) )
			{
				width_ = (count2 * 2) + (count3 * 4);
				char3 = 0x34;
			}
			else if( width_ < ((count2 * 2) + (count3 * 6)) )
			{
				width_ = (count2 * 2) + (count3 * 5);
				char3 = 0x31;
			}
			else if( width_ < ((count2 * 3) + (count3 * 9)) )
			{
				width_ = (count2 * 2) + (count3 * 6);
				char3 = 0x37;
			}
			else if( width_ < ((count2 * 4) + (count3 * 8)) )
			{
				width_ = (count2 * 3) + (count3 * 9);
				char3 = 0x38;
			}
			else if( width_ < ((count2 * 4) + (count3 * 10)) )
			{
				width_ = (count2 * 4) + (count3 * 8);
				char3 = 0x35;
			}
			else if( width_ < ((count2 * 4) + (count3 * 12)) )
			{
				width_ = (count2 * 4) + (count3 * 10);
				char3 = 0x32;
			}
			else if( width_ < ((count2 * 6) + (count3 * 12)) )
			{
				width_ = (count2 * 4) + (count3 * 12);
				char3 = 0x39;
			}
			else if( width_ < ((count2 * 6) + (count3 * 15)) )
			{
				width_ = (count2 * 6) + (count3 * 12);
				char3 = 0x36;
			}
			else
			{
				width_ = (count2 * 6) + (count3 * 15);
				char3 = 0x33;
			}
			break;

		case PTR_BCS_Codabar:
			char2 = 0x38;
			if( ( barcodeData_.length < 1 ) || ( barcodeData_.length > 255 ) )
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			count2 = 0;
			count3 = 0;
			for( int cnt = 0; cnt < barcodeData_.length; cnt++ )
			{
				// Digits, $ and - add 6 and 2; A to D, a to d, and + . / : add 5 and 3; anything
				// else is rejected. count2 then drops by one before a nine-step snap of the same
				// shape as ITF.
				if( ( barcodeData_[cnt] >= 0x30 ) && ( barcodeData_[cnt] <= 0x39 ) )
				{
					count2 += 6;
					count3 += 2;
				}
				else if( ( barcodeData_[cnt] >= 0x41 ) && ( barcodeData_[cnt] <= 0x44 ) )
				{
					count2 += 5;
					count3 += 3;
				}
				else if( ( barcodeData_[cnt] >= 0x61 ) && ( barcodeData_[cnt] <= 0x64 ) )
				{
					count2 += 5;
					count3 += 3;
				}
				else
				{
					switch( barcodeData_[cnt] )
					{
						case 0x24:
						case 0x2d:
							count2 += 6;
							count3 += 2;
							break;
						case 0x2b:
						case 0x2e:
						case 0x2f:
						case 0x3a:
							count2 += 5;
							count3 += 3;
							break;
						default:
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}
				}
			}
			count2--;
			if( width_ < ((count2 * 2) + (count3 * 5)) )
			{
				width_ = (count2 * 2) + (count3 * 4);
				char3 = 0x37;
			}
			else if( width_ < ((count2 * 2) + (count3 * 6)) )
			{
				width_ = (count2 * 2) + (count3 * 5);
				char3 = 0x34;
			}
			else if( width_ < ((count2 * 3) + (count3 * 6)) )
			{
				width_ = (count2 * 2) + (count3 * 6);
				char3 = 0x31;
			}
			else if( width_ < ((count2 * 3) + (count3 * 8)) )
			{
				width_ = (count2 * 3) + (count3 * 6);
				char3 = 0x38;
			}
			else if( width_ < ((count2 * 3) + (count3 * 9)) )
			{
				width_ = (count2 * 3) + (count3 * 8);
				char3 = 0x35;
			}
			else if( width_ < ((count2 * 4) + (count3 * 8)) )
			{
				width_ = (count2 * 3) + (count3 * 9);
				char3 = 0x32;
			}
			else if( width_ < ((count2 * 4) + (count3 * 10)) )
			{
				width_ = (count2 * 4) + (count3 * 8);
				char3 = 0x39;
			}
			else if( width_ < ((count2 * 4) + (count3 * 12)) )
			{
				width_ = (count2 * 4) + (count3 * 10);
				char3 = 0x36;
			}
			else
			{
				width_ = (count2 * 4) + (count3 * 12);
				char3 = 0x33;
			}
			break;

		case PTR_BCS_Code39:
			char2 = 0x34;
			if( ( barcodeData_.length < 1 ) || ( barcodeData_.length > 255 ) )
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			// Code 39 accepts digits, capital letters, space, and $ % + - . /; each adds 7 and 3
			// to counts that start at 7 and 3 and end 6 and 3 higher. One character gives count2
			// 20 and count3 9, so the first bound is 40 + 45 = 85, and a request of 80 becomes 40
			// + 36 = 76 with char3 0x37.
			count2 = 7;
			count3 = 3;
			for( int cnt = 0; cnt < barcodeData_.length; cnt++ )
			{
				if( ( ( barcodeData_[cnt] >= 0x30 ) && ( barcodeData_[cnt] <= 0x39 ) ) ||
					( ( barcodeData_[cnt] >= 0x41 ) && ( barcodeData_[cnt] <= 0x5a ) ) )
				{
					;
				}
				else
				{
					switch( barcodeData_[cnt] )
					{
						case 0x20:
						case 0x24:
						case 0x25:
						case 0x2b:
						case 0x2d:
						case 0x2e:
						case 0x2f:
							break;
						default:
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}
				}
				count2 += 7;
				count3 += 3;
			}
			count2 += 6;
			count3 += 3;
			if( width_ < ((count2 * 2) + (count3 * 5)) )
			{
				width_ = (count2 * 2) + (count3 * 4);
				char3 = 0x37;
			}
			else if( width_ < ((count2 * 2) + (count3 * 6)) )
			{
				width_ = (count2 * 2) + (count3 * 5);
				char3 = 0x34;
			}
			else if( width_ < ((count2 * 3) + (count3 * 6)) )
			{
				width_ = (count2 * 2) + (count3 * 6);
				char3 = 0x31;
			}
			else if( width_ < ((count2 * 3) + (count3 * 8)) )
			{
				width_ = (count2 * 3) + (count3 * 6);
				char3 = 0x38;
			}
			else if( width_ < ((count2 * 3) + (count3 * 9)) )
			{
				width_ = (count2 * 3) + (count3 * 8);
				char3 = 0x35;
			}
			else if( width_ < ((count2 * 4) + (count3 * 8)) )
			{
				width_ = (count2 * 3) + (count3 * 9);
				char3 = 0x32;
			}
			else if( width_ < ((count2 * 4) + (count3 * 10)) )
			{
				width_ = (count2 * 4) + (count3 * 8);
				char3 = 0x39;
			}
			else if( width_ < ((count2 * 4) + (count3 * 12)) )
			{
				width_ = (count2 * 4) + (count3 * 10);
				char3 = 0x36;
			}
			else
			{
				width_ = (count2 * 4) + (count3 * 12);
				char3 = 0x33;
			}
			break;

		default:
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
	}

	// Alignment uses the snapped width_, not the caller's, and any other value is kept as a dot
	// offset; UPC-A at 285 dots centred on 576 gives (576 - 285) / 2 = 145.
	switch( alignment_ )
	{
		case PTR_BC_RIGHT:
			alignment_ = recLineWidth - width_;
			break;
		case PTR_BC_CENTER:
			alignment_ = (recLineWidth - width_) / 2;
			break;
		case PTR_BC_LEFT:
			alignment_ = 0;
			break;
	}

	// Snapping can raise width_ above the request, for example long ITF data at the narrowest
	// setting, so the fit against the line width is checked again here.
	if( (width_ + alignment_) > recLineWidth)
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);

	if( width_ <= 0 )
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);

	if( alignment_ < 0 )
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);

	int cnt = 0;
	byte escposvariable[];
	// A non-zero offset is written as ESC L with low and high bytes, followed by that many zero
	// bytes, the same layout recBitmapCommand uses.
	if( alignment_ != 0 )
	{
		escposvariable = new byte[4 + alignment_ + (6 + barcodeData_.length + 1)];

		escposvariable[cnt++] = 0x1b;
		escposvariable[cnt++] = 0x4c;
		escposvariable[cnt++] = (byte)(alignment_ % 256);
		escposvariable[cnt++] = (byte)(alignment_ / 256);

		for(int loop=0;loop<alignment_;loop++)
			escposvariable[cnt++] = 0x00;
	}
	else
		escposvariable = new byte[(6 + barcodeData_.length + 1)];

	// The barcode is ESC b, symbology, text position, module width, height, the data bytes and a
	// closing 0x1e; the array sizes above count these 7 bytes plus the data.
	escposvariable[cnt++] = 0x1b;
	escposvariable[cnt++] = 0x62;
	escposvariable[cnt++] = char2;
	escposvariable[cnt++] = char1;
	escposvariable[cnt++] = char3;
	escposvariable[cnt++] = (byte)height_;

	for(int loop=0;loop<barcodeData_.length;loop++)
		escposvariable[cnt++] = barcodeData_[loop];

	escposvariable[cnt++] = 0x1e;

	DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

	dataOutputSet.addData(escposvariable);

	return dataOutputSet;

}

/**
 * Open Cash Drawer Command
 *
 *@return The commands for the data stream
 */
protected DataOutputSet openDrawerCommand()
	throws JposException {

	// The drawer command is tagged PTR_S_ALL, like initializeCommand.
	DataOutputSet dataOutputSet	=	new DataOutputSet(DataOutputSet.PTR_S_ALL);

	byte escpos[] = {
					0x00 // FS or EM
				 	};

	// cashDrawer1 selects 0x1C and otherwise 0x19 is used; the whole command is this one byte.
	if(cashDrawer1)
		escpos[0] = 0x1C;
	else
		escpos[0] = 0x19;

   	dataOutputSet.addData(escpos);

    return dataOutputSet;

}

}
