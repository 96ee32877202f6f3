/*
 * Builds the escape sequences that a JavaPOS receipt printer service sends to this printer model,
 * on top of DeviceClass. The constructor replaces the inherited defaults with this model's
 * capabilities and receipt geometry, and the protected set methods check property changes against
 * them. Each command method wraps its bytes in a new DataOutputSet aimed at the receipt station or
 * at all stations. Simple commands clamp bad arguments and record JPOS_E_ILLEGAL on that set, the
 * bitmap method throws JposException, and the bar code method returns a set that carries
 * JPOS_E_ILLEGAL and no data. Several builders read the shared fields recLineChars, recLineSpacing
 * and recLineWidth, so a change to those fields shapes the next command built, and the enquiry
 * status byte is decoded into a DeviceStatusState.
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
 * Implements JposConst and POSPrinterConst so that error codes and printer constants such as
 * PTR_RP_NORMAL and PTR_BC_CENTER can be used unqualified.
 */
public class DeviceTSP412 extends DeviceClass implements JposConst, POSPrinterConst
{
	/**
	 * Passes the drawer flags to DeviceClass, then overwrites the inherited defaults with this
	 * model's values. Later, openDrawerCommand reads cashDrawer1 and the status decoder reads
	 * drawerOpenedOnSignalLow.
	 */
	public DeviceTSP412(boolean cashDrawer1, boolean drawerOpenedOnSignalLow)
	{
		super(cashDrawer1, drawerOpenedOnSignalLow);
		// Equal dot height and dot width mean that one dot counts the same distance in both
		// directions.
		recDotHeight = 0.125;
		recDotWidth = 0.125;
		capSerialPort = true;
		capParallelPort = true;
		capEnqStatus = true;
		capDrawerStatus = true;
		// 998 is the only character set here. setCharacterSet rejects every other value, so
		// capCharacterSet, characterSet and characterSetList have to stay in agreement.
		capCharacterSet = 998;
		capCoverSensor = true;
		capRecPresent = true;
		capRecBarCode = true;
		capRecBitmap = true;
		capRecBold = true;
		capRecDhigh = true;
		capRecDwide = true;
		capRecDwideDhigh = true;
		capRecEmptySensor = true;
		capRecRotate180 = true;
		capRecUnderline = true;
		characterSet = 998;
		characterSetList = "998";
		// The default of 50 and the list 40, 46 and 50 match the values setRecLineChars can store
		// and the three font codes that recInitializeCommand chooses from.
		recLineChars = 50;
		recLineCharsList = "40,46,50";
		recLineHeight = 24;
		// recFeedReverseCommand converts lines to feed units as recLineSpacing / 2, which is 16
		// with this default.
		recLineSpacing = 32;
		// Bitmap and bar code commands reject any image or symbol whose width plus left offset is
		// more than these 600 dots.
		recLineWidth = 600;
		recDotsToTearBar = 168;
		recBarCodeRotationList = "0";
	}

	/**
	 * Only 998 is accepted. Nothing is stored because characterSet already holds 998 from the
	 * constructor.
	 */
	protected void setCharacterSet(int set) throws JposException
	{
		if (set != 998)
			throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 * Rounds the request up to the next supported width: 42 becomes 46, and 0 or a negative value
	 * becomes 40. A value above 50 still leaves recLineChars at 50 but reports JPOS_E_FAILURE to
	 * the caller.
	 */
	protected void setRecLineChars(int chars) throws JposException
	{
		if (chars <= 40)
			recLineChars = 40;
		else if (chars <= 46)
			recLineChars = 46;
		else if (chars <= 50) {
			recLineChars = 50;
		} else {
			recLineChars = 50;
			throw new JposException(JPOS_E_FAILURE);
		}
	}

	/**
	 * Any spacing above 0x20, which is 32 and the default recLineSpacing, is refused with
	 * JPOS_E_ILLEGAL.
	 */
	protected void setRecLineSpacing(int spacing) throws JposException
	{
		if (spacing > 0x20)
			throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 * Decodes the enquiry status byte. Bit 0x4 means the cover is open and bit 0x8 means the
	 * receipt paper is out. The polarity of bit 0x80 depends on the drawer wiring flag. For
	 * example, 0x8C with drawerOpenedOnSignalLow false gives cover open, paper empty and drawer
	 * opened. Every other DeviceStatusState flag is false because this model reports no such
	 * sensor.
	 */
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte enqStatus)
	{
		boolean coverOpen = (enqStatus & 0x4) != 0;
		boolean recEmpty = (enqStatus & 0x8) != 0;
		boolean drawerOpened = drawerOpenedOnSignalLow ? (enqStatus & 0x80) == 0 : (enqStatus & 0x80) != 0;
		return new DeviceStatusState(coverOpen, false, false, recEmpty, false, false, false, drawerOpened);
	}

	protected DataOutputSet initializeCommand()
	{
		// PTR_S_ALL sends the reset to every station, not only the receipt station.
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] buffer = new byte[2];
		buffer[0] = 27; //ESC
		buffer[1] = 64; //@
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Builds one 19-byte block of seven receipt commands. Among them, ESC -, ESC W and ESC h use
	 * the same command bytes as recUnderlineCommand, recMultipleWidthCommand and
	 * recMultipleHeightCommand. The W and h commands carry '0', which those methods emit for a
	 * multiplier of 1.
	 */
	protected DataOutputSet recInitializeCommand()
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[19];
		buffer[0] = 27; //ESC
		buffer[1] = 32; //Space
		// The third byte chooses the font pitch from recLineChars: 40 gives 3, 46 gives 1, and
		// anything else, in practice 50, gives 0. It must stay in step with the values
		// setRecLineChars can store.
		if (recLineChars == 40)
			buffer[2] = 3;
		else if (recLineChars == 46)
			buffer[2] = 1;
		else
			buffer[2] = 0;
		buffer[3] = 27; //ESC
		// ESC z 1 is also appended at the end of every bitmap command.
		buffer[4] = 122; //z
		buffer[5] = 49; //1
		buffer[6] = 27; //ESC
		buffer[7] = 70; //F
		buffer[8] = 27; //ESC
		buffer[9] = 45; //-
		buffer[10] = 48; //0
		buffer[11] = 27; //ESC
		buffer[12] = 53; //5
		buffer[13] = 27; //ESC
		buffer[14] = 87; //W
		buffer[15] = 48; //0
		buffer[16] = 27; //ESC
		buffer[17] = 104; //h
		buffer[18] = 48; //0
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Feeds whole lines and keeps the count within 1 to 127 so that it fits the single argument
	 * byte. Out-of-range input still produces a usable command, and the set also carries
	 * JPOS_E_ILLEGAL. For example, 200 feeds 127 lines and flags an error.
	 */
	protected DataOutputSet recFeedCommand(int length)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (length > 127) {
			length = 127;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}
		buffer[0] = 27; //ESC
		buffer[1] = 97; //a
		buffer[2] = (byte)length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Each ESC J unit covers two of the caller's units, so the length is halved. An odd length is
	 * rounded up and flagged: 7 becomes 4 with JPOS_E_ILLEGAL. The result is then clamped to 1
	 * through 255, so 600 becomes 300 and then 255, and -3 becomes 0 and then 1, both flagged.
	 */
	protected DataOutputSet recFeedUnitsCommand(int length)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		if (length % 2 != 0) {
			length = length / 2 + 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else {
			length = length / 2;
		}
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (length > 255) {
			length = 255;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}
		buffer[0] = 27; //ESC
		buffer[1] = 74; //J
		buffer[2] = (byte)length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	protected DataOutputSet recFeedReverseCommand(int length)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		// Converts lines to ESC j units at half the line spacing. With the default 32, that is 16
		// units per line, so 3 lines become 48.
		length = length * (recLineSpacing / 2);
		if (length < 1) {
			// Zero or negative line counts reverse-feed exactly one line's worth of units and flag
			// the error.
			length = recLineSpacing / 2;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (length > 255) {
			// An overflow is clamped to the largest whole number of lines that fits in one byte.
			// With 16 units per line this is 255 / 16 * 16 = 240, so a request of 20 lines (320
			// units) feeds 15 lines.
			length = 255 / (recLineSpacing / 2) * (recLineSpacing / 2);
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}
		buffer[0] = 27; //ESC
		buffer[1] = 106; //j
		buffer[2] = (byte)length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Bold takes no argument. The two bytes ESC E are sent as they are.
	 */
	protected DataOutputSet recBoldCommand()
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[2];
		buffer[0] = 27; //ESC
		buffer[1] = 69; //E
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * The same three bytes, ESC - 1, are produced for every thickness value.
	 */
	protected DataOutputSet recUnderlineCommand(int thickness)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		buffer[0] = 27; //ESC
		buffer[1] = 45; //-
		buffer[2] = 49; //1
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Reverse video is the two bytes ESC 4 with no argument.
	 */
	protected DataOutputSet recReverseVideoCommand()
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[2];
		buffer[0] = 27; //ESC
		buffer[1] = 52; //4
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Clamps the multiplier to 1 through 6 and flags anything outside that range. After clamping,
	 * the switch always matches a case, so the argument byte is never left at 0.
	 */
	protected DataOutputSet recMultipleWidthCommand(int width)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		if (width < 1) {
			width = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (width > 6) {
			width = 6;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}
		buffer[0] = 27; //ESC
		buffer[1] = 87; //W
		// Each multiplier maps to the ASCII digit one below it: 1 gives '0' and 6 gives '5'. A
		// request of 8 is clamped to 6 and sends '5' along with JPOS_E_ILLEGAL.
		switch(width) {
			case 1:
				buffer[2] = 48; //0
				break;
			case 2:
				buffer[2] = 49; //1
				break;
			case 3:
				buffer[2] = 50; //2
				break;
			case 4:
				buffer[2] = 51; //3
				break;
			case 5:
				buffer[2] = 52; //4
				break;
			case 6:
				buffer[2] = 53; //5
				break;
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Works the same way as recMultipleWidthCommand, with the same 1 to 6 clamp and the same '0'
	 * to '5' mapping, but uses ESC h.
	 */
	protected DataOutputSet recMultipleHeightCommand(int height)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		if (height < 1) {
			height = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (height > 6) {
			height = 6;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}
		buffer[0] = 27; //ESC
		buffer[1] = 104; //h
		switch(height) {
			case 1:
				buffer[2] = 48; //0
				break;
			case 2:
				buffer[2] = 49; //1
				break;
			case 3:
				buffer[2] = 50; //2
				break;
			case 4:
				buffer[2] = 51; //3
				break;
			case 5:
				buffer[2] = 52; //4
				break;
			case 6:
				buffer[2] = 53; //5
				break;
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Selects the print direction with a single control byte: DC2 for normal printing, SI for
	 * upside-down printing.
	 */
	protected DataOutputSet recRotateCommand(int rotation)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[1];
		if (rotation == PTR_RP_NORMAL) {
			buffer[0] = 18; //DC2
		} else if (rotation == PTR_RP_ROTATE180) {
			buffer[0] = 15; //SI
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * After upside-down printing, DC2 returns the printer to the normal direction. This is the
	 * same byte that recRotateCommand sends for PTR_RP_NORMAL.
	 */
	protected DataOutputSet recRotateExitCommand(int rotation)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[1];
		if (rotation == PTR_RP_ROTATE180) {
			buffer[0] = 18; //DC2
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Converts an image into banded bit-image data. The steps are: load the image and optionally
	 * scale it, turn the alignment constant into a left offset in dots, paint the image onto a
	 * white RGB canvas, and pack 24-row bands into column bytes. Unlike the simpler commands,
	 * every failure here is thrown as a JposException.
	 */
	protected DataOutputSet recBitmapCommand(Image bitmapImage, int width, int alignment, int rotation) throws JposException
	{
		Image image = null;
		BufferedImage bufferedImage = null;
		int height = 0;
		try {
			// Wrapping the image in ImageIcon makes it load fully, so getWidth and getHeight
			// return real sizes rather than -1.
			image = new ImageIcon(bitmapImage).getImage();
			if (width != PTR_BM_ASIS)
				image = new ImageIcon(image.getScaledInstance(width, -1, Image.SCALE_DEFAULT)).getImage();
			width = image.getWidth(null);
			height = image.getHeight(null);
		} catch (Exception e) {
			// Any failure while loading or measuring, including a null image, is reported as a bad
			// format.
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}

		switch (rotation) {
			case PTR_RP_NORMAL:
				if (width > recLineWidth)
					throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
				// Alignment constants become a left offset in dots, and any other value is taken
				// as an offset already. For a 400-dot image, center gives (600 - 400) / 2 = 100
				// and right gives 200.
				switch (alignment) {
					case PTR_BM_CENTER:
						alignment = (recLineWidth - width) / 2;
						break;
					case PTR_BM_RIGHT:
						alignment = recLineWidth - width;
						break;
					case PTR_BM_LEFT:
						alignment = 0;
				}
				// Catches explicit offsets that push the image past the line. For example, an
				// offset of 250 with a width of 400 ends at 650, which is more than 600.
				if (width + alignment > recLineWidth)
					throw new JposException(JPOS_E_ILLEGAL);
				break;
			// Quarter-turn rotations are not supported by this model and are rejected before any
			// work is done.
			case PTR_RP_RIGHT90:
				throw new JposException(JPOS_E_ILLEGAL);
			case PTR_RP_LEFT90:
				throw new JposException(JPOS_E_ILLEGAL);
			case PTR_RP_ROTATE180:
				if (width > recLineWidth)
					throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
				switch (alignment) {
					case PTR_BM_CENTER:
						alignment = (recLineWidth - width) / 2;
						break;
					case PTR_BM_RIGHT:
						alignment = recLineWidth - width;
						break;
					case PTR_BM_LEFT:
						alignment = 0;
				}
				if (width + alignment > recLineWidth)
					throw new JposException(JPOS_E_ILLEGAL);
				break;
		}

		// These checks also cover a zero width produced by scaling or an empty image, and a
		// negative offset passed in directly.
		if (width <= 0)
			throw new JposException(JPOS_E_ILLEGAL);
		if (alignment < 0)
			throw new JposException(JPOS_E_ILLEGAL);

		try {
			// A new TYPE_INT_RGB image starts black, so it is filled white first. Otherwise
			// transparent parts of the source would become black dots.
			bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
			Graphics g = bufferedImage.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
			g.drawImage(image, 0, 0, null);
			g.dispose();
		} catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}

		// Each band of 24 dot rows: left margin, bit image header, 3 bytes per column, line feed
		int length = 0;
		// Bands are the height rounded up to a multiple of 24. For example, width 100, offset 250
		// and height 50 give 3 bands of 4 + 250 + 304 + 1 = 559 bytes each. With the 2-byte
		// lead-in and the 3-byte trailer, that totals 1682 bytes.
		if (height % 24 != 0)
			length = 2 + (4 + alignment + (4 + width * 3) + 1) * (height / 24 + 1) + 3;
		else
			length = 2 + (4 + alignment + (4 + width * 3) + 1) * (height / 24) + 3;
		byte[] buffer = new byte[length];
		for (int i = 0; i < length; i++) {
			buffer[i] = 0;
		}
		int bufferIdx = 0;
		// ESC 0 is sent once, before the first band.
		buffer[bufferIdx++] = 27; //ESC
		buffer[bufferIdx++] = 48; //0

		try {
			// Each pass builds one band whose top row is i, so the last band may have fewer than
			// 24 rows.
			for (int i = 0; i < height; i += 24) {
				buffer[bufferIdx++] = 27; //ESC
				buffer[bufferIdx++] = 76; //L
				// Counts are sent low byte first. An offset of 300 is sent as 44 followed by 1.
				buffer[bufferIdx++] = (byte)(alignment % 256);
				buffer[bufferIdx++] = (byte)(alignment / 256);
				// Skips the offset's bytes, which remain zero after the ESC L header. The length
				// computation reserves exactly this many bytes per band.
				bufferIdx += alignment;
				buffer[bufferIdx++] = 27; //ESC
				buffer[bufferIdx++] = 88; //X
				// The column count is sent in the same low-high order. Each column then takes 3
				// bytes, which hold 24 vertical dots.
				buffer[bufferIdx++] = (byte)(width % 256);
				buffer[bufferIdx++] = (byte)(width / 256);
				switch (rotation) {
					case PTR_RP_NORMAL:
						for (int j = 0; j < width; j++, bufferIdx += 3) {
							// The switch enters at the lowest row that exists and falls through
							// upward, so a short last band never reads past the image. Row i lands
							// in the top bit of the first byte and row i + 23 in the low bit of
							// the third byte. For example, with height 50 and i = 48, case 2 reads
							// row 49, and row 48 is read after the switch.
							switch (height-i) {
								case 1:
									break;
								default:
									// A bit is set only when convertColor2Mono returns true for
									// the pixel. The byte starts at zero, so unset bits stay
									// blank.
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 23)))
										buffer[bufferIdx + 2] |= 0x01;
								case 23:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 22)))
										buffer[bufferIdx + 2] |= 0x02;
								case 22:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 21)))
										buffer[bufferIdx + 2] |= 0x04;
								case 21:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 20)))
										buffer[bufferIdx + 2] |= 0x08;
								case 20:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 19)))
										buffer[bufferIdx + 2] |= 0x10;
								case 19:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 18)))
										buffer[bufferIdx + 2] |= 0x20;
								case 18:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 17)))
										buffer[bufferIdx + 2] |= 0x40;
								case 17:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 16)))
										buffer[bufferIdx + 2] |= 0x80;
								case 16:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 15)))
										buffer[bufferIdx + 1] |= 0x01;
								case 15:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 14)))
										buffer[bufferIdx + 1] |= 0x02;
								case 14:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 13)))
										buffer[bufferIdx + 1] |= 0x04;
								case 13:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 12)))
										buffer[bufferIdx + 1] |= 0x08;
								case 12:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 11)))
										buffer[bufferIdx + 1] |= 0x10;
								case 11:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 10)))
										buffer[bufferIdx + 1] |= 0x20;
								case 10:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 9)))
										buffer[bufferIdx + 1] |= 0x40;
								case 9:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 8)))
										buffer[bufferIdx + 1] |= 0x80;
								case 8:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 7)))
										buffer[bufferIdx] |= 0x01;
								case 7:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 6)))
										buffer[bufferIdx] |= 0x02;
								case 6:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 5)))
										buffer[bufferIdx] |= 0x04;
								case 5:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 4)))
										buffer[bufferIdx] |= 0x08;
								case 4:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 3)))
										buffer[bufferIdx] |= 0x10;
								case 3:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 2)))
										buffer[bufferIdx] |= 0x20;
								case 2:
									if (convertColor2Mono(bufferedImage.getRGB(j, i + 1)))
										buffer[bufferIdx] |= 0x40;
							}
							// Row i always exists because i < height, so it is read outside the
							// switch.
							if (convertColor2Mono(bufferedImage.getRGB(j, i)))
								buffer[bufferIdx] |= 0x80;
						}
						break;
					case PTR_RP_ROTATE180:
						// Bands are taken from the bottom of the image upward, and the bit order
						// is reversed within each column. Row height - i - 1 goes to the low bit
						// of the third byte. For height 50, the band at i = 48 reads only rows 1
						// and 0.
						for (int j = 0; j < width; j++, bufferIdx += 3) {
							switch (height-i) {
								case 1:
									break;
								default:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-24)))
										buffer[bufferIdx] |= 0x80;
								case 23:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-23)))
										buffer[bufferIdx] |= 0x40;
								case 22:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-22)))
										buffer[bufferIdx] |= 0x20;
								case 21:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-21)))
										buffer[bufferIdx] |= 0x10;
								case 20:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-20)))
										buffer[bufferIdx] |= 0x08;
								case 19:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-19)))
										buffer[bufferIdx] |= 0x04;
								case 18:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-18)))
										buffer[bufferIdx] |= 0x02;
								case 17:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-17)))
										buffer[bufferIdx] |= 0x01;
								case 16:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-16)))
										buffer[bufferIdx + 1] |= 0x80;
								case 15:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-15)))
										buffer[bufferIdx + 1] |= 0x40;
								case 14:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-14)))
										buffer[bufferIdx + 1] |= 0x20;
								case 13:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-13)))
										buffer[bufferIdx + 1] |= 0x10;
								case 12:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-12)))
										buffer[bufferIdx + 1] |= 0x08;
								case 11:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-11)))
										buffer[bufferIdx + 1] |= 0x04;
								case 10:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-10)))
										buffer[bufferIdx + 1] |= 0x02;
								case 9:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-9)))
										buffer[bufferIdx + 1] |= 0x01;
								case 8:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-8)))
										buffer[bufferIdx + 2] |= 0x80;
								case 7:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-7)))
										buffer[bufferIdx + 2] |= 0x40;
								case 6:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-6)))
										buffer[bufferIdx + 2] |= 0x20;
								case 5:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-5)))
										buffer[bufferIdx + 2] |= 0x10;
								case 4:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-4)))
										buffer[bufferIdx + 2] |= 0x08;
								case 3:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-3)))
										buffer[bufferIdx + 2] |= 0x04;
								case 2:
									if (convertColor2Mono(bufferedImage.getRGB(j, height-i-2)))
										buffer[bufferIdx + 2] |= 0x02;
							}
							if (convertColor2Mono(bufferedImage.getRGB(j, height-i-1)))
								buffer[bufferIdx + 2] |= 0x01;
						}
						break;
				}
				// A line feed ends each band, which matches the +1 per band in the length
				// computation.
				buffer[bufferIdx++] = 10;
			}
		} catch (Exception e) {
			// An out-of-range getRGB or buffer index is also reported as a bad format.
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}

		// ESC z 1 closes the bitmap. It is the same sequence that recInitializeCommand sends.
		buffer[bufferIdx++] = 27; //ESC
		buffer[bufferIdx++] = 122; //z
		buffer[bufferIdx++] = 49; //1
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Builds one ESC b bar code command. Unsupported or invalid input does not throw. Instead, the
	 * method returns a receipt set that carries JPOS_E_ILLEGAL and has no data added.
	 */
	protected DataOutputSet recBarCodeCommand(byte[] data, int symbology, int height, int width, int alignment, int textPosition, int rotation) throws JposException
	{
		if (rotation != PTR_RP_NORMAL)
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		byte textPositionCode;
		if (textPosition == PTR_BC_TEXT_NONE)
			textPositionCode = 49; //1
		else if (textPosition == PTR_BC_TEXT_BELOW)
			textPositionCode = 50; //2
		else
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);

		// The height is sent later as a single byte, so it must be between 1 and 255.
		if (height < 1 || height > 255)
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		if (width < 1 || width > recLineWidth)
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);

		byte symbologyCode;
		byte widthCode;
		// Narrow and wide element counts, used to pick the module width that fits the requested width
		int thinBar;
		int thickBar;
		switch (symbology) {
			case PTR_BCS_UPCA:
				symbologyCode = 49; //1
				// UPC-A accepts 11 or 12 ASCII digits. Any other byte or length is rejected.
				if (data.length == 11 || data.length == 12) {
					for (int i = 0; i < data.length; i++) {
						if (data[i] < 48 || data[i] > 57)
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}
				} else
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				// The requested width snaps down to one of three fixed widths, which set the
				// module code '1', '2' or '3'. For example, a request of 300 gives 285 with code
				// 50. A request below 190 still gets 190.
				if (width < 285) {
					widthCode = 49;
					width = 190;
				} else if (width < 380) {
					widthCode = 50;
					width = 285;
				} else {
					widthCode = 51;
					width = 380;
				}
				break;
			case PTR_BCS_UPCE:
				symbologyCode = 48; //0
				// UPC-E is checked with the same 11 or 12 digit rule as UPC-A but uses smaller
				// fixed widths.
				if (data.length == 11 || data.length == 12) {
					for (int i = 0; i < data.length; i++) {
						if (data[i] < 48 || data[i] > 57)
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}
				} else
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				if (width < 153) {
					widthCode = 49;
					width = 102;
				} else if (width < 204) {
					widthCode = 50;
					width = 153;
				} else {
					widthCode = 51;
					width = 204;
				}
				break;
			case PTR_BCS_EAN8:
				symbologyCode = 50; //2
				// EAN-8 takes 7 or 8 digits, and EAN-13 below takes 12 or 13.
				if (data.length == 7 || data.length == 8) {
					for (int i = 0; i < data.length; i++) {
						if (data[i] < 48 || data[i] > 57)
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}
				} else
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				if (width < 201) {
					widthCode = 49;
					width = 134;
				} else if (width < 268) {
					widthCode = 50;
					width = 201;
				} else {
					widthCode = 51;
					width = 268;
				}
				break;
			case PTR_BCS_EAN13:
				symbologyCode = 51; //3
				if (data.length == 12 || data.length == 13) {
					for (int i = 0; i < data.length; i++) {
						if (data[i] < 48 || data[i] > 57)
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}
				} else
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				if (width < 285) {
					widthCode = 49;
					width = 190;
				} else if (width < 380) {
					widthCode = 50;
					width = 285;
				} else {
					widthCode = 51;
					width = 380;
				}
				break;
			case PTR_BCS_ITF:
				symbologyCode = 53; //5
				if (data.length > 0 && data.length <= 255) {
					// The ITF count starts at 4 thin elements. Each digit adds 3 thin and 2 thick,
					// and the end adds 2 thin and 1 thick. For 4 digits this gives thin 18 and
					// thick 9.
					thinBar = 4;
					thickBar = 0;
					for (int i = 0; i < data.length; i++) {
						if (data[i] < 48 || data[i] > 57)
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
						thinBar += 3;
						thickBar += 2;
					}
					// An odd digit count is padded to a full pair
					if (data.length % 2 != 0) {
						thinBar += 3;
						thickBar += 2;
					}
					thinBar += 2;
					thickBar++;
				} else
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				// Each branch compares the request with the next tier's total and assigns the
				// current tier's total. The result is the widest tier that fits, or the narrowest
				// tier if none fits. With thin 18 and thick 9, a request of 90 fails 90 < 90 but
				// passes 90 < 135, so it gets code 55 and width 90.
				if (width < thinBar * 2 + thickBar * 5) {
					widthCode = 52;
					width = thinBar * 2 + thickBar * 4;
				} else if (width < thinBar * 2 + thickBar * 6) {
					widthCode = 49;
					width = thinBar * 2 + thickBar * 5;
				} else if (width < thinBar * 3 + thickBar * 9) {
					widthCode = 55;
					width = thinBar * 2 + thickBar * 6;
				} else if (width < thinBar * 4 + thickBar * 8) {
					widthCode = 56;
					width = thinBar * 3 + thickBar * 9;
				} else if (width < thinBar * 4 + thickBar * 10) {
					widthCode = 53;
					width = thinBar * 4 + thickBar * 8;
				} else if (width < thinBar * 4 + thickBar * 12) {
					widthCode = 50;
					width = thinBar * 4 + thickBar * 10;
				} else if (width < thinBar * 6 + thickBar * 12) {
					widthCode = 57;
					width = thinBar * 4 + thickBar * 12;
				} else if (width < thinBar * 6 + thickBar * 15) {
					widthCode = 54;
					width = thinBar * 6 + thickBar * 12;
				} else {
					widthCode = 51;
					width = thinBar * 6 + thickBar * 15;
				}
				break;
			case PTR_BCS_Codabar:
				symbologyCode = 56; //8
				if (data.length > 0 && data.length <= 255) {
					thinBar = 0;
					thickBar = 0;
					for (int i = 0; i < data.length; i++) {
						// Digits, '$' and '-' count 6 thin and 2 thick elements. Letters A to D in
						// either case, and '+', '.', '/' and ':', count 5 thin and 3 thick. Any
						// other byte rejects the whole bar code. For "A12B" this gives thin 22 - 1
						// = 21 and thick 10.
						if (data[i] >= 48 && data[i] <= 57) {
							thinBar += 6;
							thickBar += 2;
						} else if (data[i] >= 65 && data[i] <= 68) {
							thinBar += 5;
							thickBar += 3;
						} else if (data[i] >= 97 && data[i] <= 100) {
							thinBar += 5;
							thickBar += 3;
						} else {
							switch (data[i]) {
								case 36: // $
								case 45: // -
									thinBar += 6;
									thickBar += 2;
									break;
								case 43: // +
								case 46: // .
								case 47: // /
								case 58: // :
									thinBar += 5;
									thickBar += 3;
									break;
								default:
									return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
							}
						}
					}
					thinBar--;
				} else
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				// The Codabar tiers use the same snap-down rule as ITF but with their own
				// multipliers and codes. The first boundary is 2 thin + 5 thick, so thin 21 and
				// thick 10 give 92.
				if (width < thinBar * 2 + thickBar * 5) {
					widthCode = 55;
					width = thinBar * 2 + thickBar * 4;
				} else if (width < thinBar * 2 + thickBar * 6) {
					widthCode = 52;
					width = thinBar * 2 + thickBar * 5;
				} else if (width < thinBar * 3 + thickBar * 6) {
					widthCode = 49;
					width = thinBar * 2 + thickBar * 6;
				} else if (width < thinBar * 3 + thickBar * 8) {
					widthCode = 56;
					width = thinBar * 3 + thickBar * 6;
				} else if (width < thinBar * 3 + thickBar * 9) {
					widthCode = 53;
					width = thinBar * 3 + thickBar * 8;
				} else if (width < thinBar * 4 + thickBar * 8) {
					widthCode = 50;
					width = thinBar * 3 + thickBar * 9;
				} else if (width < thinBar * 4 + thickBar * 10) {
					widthCode = 57;
					width = thinBar * 4 + thickBar * 8;
				} else if (width < thinBar * 4 + thickBar * 12) {
					widthCode = 54;
					width = thinBar * 4 + thickBar * 10;
				} else {
					widthCode = 51;
					width = thinBar * 4 + thickBar * 12;
				}
				break;
			case PTR_BCS_Code39:
				symbologyCode = 52; //4
				if (data.length > 0 && data.length <= 255) {
					// Code 39 counts 7 thin and 3 thick elements at the start, for each allowed
					// character, and at the end (6 thin there). Only uppercase letters, digits and
					// seven symbols are allowed. For "AB" this gives thin 27 and thick 12.
					thinBar = 7;
					thickBar = 3;
					for (int i = 0; i < data.length; i++) {
						if ((data[i] >= 48 && data[i] <= 57) || (data[i] >= 65 && data[i] <= 90)) {
							thinBar += 7;
							thickBar += 3;
						} else {
							switch (data[i]) {
								case 32: // space
								case 36: // $
								case 37: // %
								case 43: // +
								case 45: // -
								case 46: // .
								case 47: // /
									thinBar += 7;
									thickBar += 3;
									break;
								default:
									return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
							}
						}
					}
					thinBar += 6;
					thickBar += 3;
				} else
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				// For thin 27 and thick 12, the first boundary is 54 + 60 = 114. A request of 100
				// therefore gets code 55 and width 54 + 48 = 102.
				if (width < thinBar * 2 + thickBar * 5) {
					widthCode = 55;
					width = thinBar * 2 + thickBar * 4;
				} else if (width < thinBar * 2 + thickBar * 6) {
					widthCode = 52;
					width = thinBar * 2 + thickBar * 5;
				} else if (width < thinBar * 3 + thickBar * 6) {
					widthCode = 49;
					width = thinBar * 2 + thickBar * 6;
				} else if (width < thinBar * 3 + thickBar * 8) {
					widthCode = 56;
					width = thinBar * 3 + thickBar * 6;
				} else if (width < thinBar * 3 + thickBar * 9) {
					widthCode = 53;
					width = thinBar * 3 + thickBar * 8;
				} else if (width < thinBar * 4 + thickBar * 8) {
					widthCode = 50;
					width = thinBar * 3 + thickBar * 9;
				} else if (width < thinBar * 4 + thickBar * 10) {
					widthCode = 57;
					width = thinBar * 4 + thickBar * 8;
				} else if (width < thinBar * 4 + thickBar * 12) {
					widthCode = 54;
					width = thinBar * 4 + thickBar * 10;
				} else {
					widthCode = 51;
					width = thinBar * 4 + thickBar * 12;
				}
				break;
			default:
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}

		// The snapped width is used here, not the requested one. Any value other than the three
		// constants is kept as a dot offset. For width 102, centering gives (600 - 102) / 2 = 249.
		switch (alignment) {
			case PTR_BC_LEFT:
				alignment = 0;
				break;
			case PTR_BC_CENTER:
				alignment = (recLineWidth - width) / 2;
				break;
			case PTR_BC_RIGHT:
				alignment = recLineWidth - width;
				break;
		}
		if (width + alignment > recLineWidth)
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		if (width <= 0)
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		if (alignment < 0)
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);

		int bufferIdx = 0;
		byte[] buffer;
		// The ESC L header and its zero offset bytes are added only for a nonzero offset. They
		// take 4 + alignment bytes ahead of the bar code itself.
		if (alignment != 0)
		{
			buffer = new byte[4 + alignment + (6 + data.length + 1)];
			buffer[bufferIdx++] = 27; //ESC
			buffer[bufferIdx++] = 76; //L
			buffer[bufferIdx++] = (byte)(alignment % 256);
			buffer[bufferIdx++] = (byte)(alignment / 256);
			bufferIdx += alignment;
		} else {
			buffer = new byte[6 + data.length + 1];
		}
		// The bar code itself is 6 header bytes, then the data, then one terminator byte. This
		// matches the + 7 in both buffer sizes.
		buffer[bufferIdx++] = 27; //ESC
		buffer[bufferIdx++] = 98; //b
		buffer[bufferIdx++] = symbologyCode;
		buffer[bufferIdx++] = textPositionCode;
		buffer[bufferIdx++] = widthCode;

		// A height above 127 keeps its bit pattern after the cast. For example, 200 is sent as
		// 0xC8.
		buffer[bufferIdx++] = (byte)height;
		for (int i = 0; i < data.length; i++) {
			buffer[bufferIdx++] = data[i];
		}
		// Byte 30 marks the end of the bar code data.
		buffer[bufferIdx++] = 30;
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Sends a single control byte chosen by the cashDrawer1 flag given at construction: 28 when it
	 * is set, 25 otherwise. The byte goes to every station.
	 */
	protected DataOutputSet openDrawerCommand() throws JposException
	{
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] buffer = new byte[1];
		if (cashDrawer1)
			buffer[0] = 28;
		else
			buffer[0] = 25;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
}
