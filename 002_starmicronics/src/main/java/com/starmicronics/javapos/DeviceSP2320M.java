/*
 * Sets up one receipt printer model by filling the capability and layout fields inherited from
 * DeviceClass, and turns printer operations into raw byte sequences. Each command method creates a
 * DataOutputSet, appends one byte array and returns it. Most out-of-range arguments are clamped
 * and reported through setErrorCode on the set rather than thrown. The status methods decode
 * paper, cover and drawer bits, and the drawer bit's sense flips when drawerOpenedOnSignalLow is
 * set. The setters change characterSet, recLineChars and recLineSpacing, which
 * recInitializeCommand reads back into its setup sequence, so a setter's change reaches the
 * printer only when that sequence is next built.
 */
package com.starmicronics.javapos;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jpos.JposException;

public class DeviceSP2320M extends DeviceClass {

	/**
	 * The two drawer flags go to the superclass, and the fields set here are the starting values
	 * that the setters and command builders below read.
	 */
	public DeviceSP2320M(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);

		recDotHeight = 0.353;
		recDotWidth = 0.3;

		capSerialPort = true;
		capParallelPort = true;
		capASBStatus = true;
		capNSBStatus = true;
		capEnqStatus = true;
		capEotStatus = true;
		capDrawerStatus = true;
		capCharacterSet = 998;
		capRecPresent = true;

		capRecBitmap = true;
		capRecBold = true;
		capRecDhigh = true;
		capRecDwide = true;
		capRecDwideDhigh = true;
		capRecEmptySensor = true;
		capRecRotate180 = true;
		capRecUnderline = true;

		// 998 is both the default and in the list, but recInitializeCommand has no case for it, so
		// it sends table number 0.
		characterSet = 998;
		// Must list the same codes that setCharacterSet accepts and that recInitializeCommand
		// maps, so a new code set has to be added in all three places.
		characterSetList = "437,737,772,774,851,852,855,857,858,860,861,862,863,864,865,866,869,874,928,932,998,999,1001,1250,1251,1252,2001,3001,3002,3011,3012,3021,3041,3840,3841,3843,3844,3845,3846,3847,3848";

		// Must be one of recLineCharsList, because setRecLineChars snaps to those values and
		// recInitializeCommand picks its font bytes by them.
		recLineChars = 42;
		recLineCharsList = "23,35,42";
		recLineHeight = 9;
		// Kept between recLineHeight (9) and 85 by setRecLineSpacing; recFeedReverseCommand also
		// multiplies line counts by it.
		recLineSpacing = 12;
		// Dot width of the print line, used by recBitmapCommand to check that an image fits and to
		// work out its alignment offset.
		recLineWidth = 210;
		recDotsToTearBar = 96;
	}

	/**
	 * Reads byte 5 for paper empty (0x08) and byte 2 for the drawer (0x04), so the array needs at
	 * least six bytes; every other flag is reported false.
	 */
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte[] status) {
		boolean recEmpty = (status[5] & 0x08) != 0;
		// For example, with drawerOpenedOnSignalLow true and byte 2 equal to 0x00, the drawer is
		// reported open.
		boolean drawerOpened = drawerOpenedOnSignalLow ? (status[2] & 0x04) == 0
				: (status[2] & 0x04) != 0;
		return new DeviceStatusState(false, false, false, recEmpty, false, false, false, drawerOpened);
	}

	/**
	 * The result comes from enqStatus alone: 0x08 means receipt empty and 0x80 is the drawer
	 * signal, read the same way as in the array form.
	 */
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte enqStatus, byte eotStatus) {

		boolean recEmpty = (enqStatus & 0x08) != 0;
		boolean drawerOpened = drawerOpenedOnSignalLow ? (enqStatus & 0x80) == 0 : (enqStatus & 0x80) != 0;
		return new DeviceStatusState(false, false, false, recEmpty, false, false, false, drawerOpened);
	}

	/**
	 * Accepts exactly the codes in characterSetList; any other code throws JPOS_E_ILLEGAL and
	 * leaves characterSet unchanged.
	 */
	protected void setCharacterSet(int set) throws JposException {
		switch (set) {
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
				characterSet = set;
				return;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Rounds a request up to the nearest supported width: 30 becomes 35, and 0 or a negative value
	 * becomes 23.
	 */
	protected void setRecLineChars(int chars) throws JposException {
		if (chars <= 23)
			recLineChars = 23;
		else if (chars <= 35)
			recLineChars = 35;
		else if (chars <= 42)
			recLineChars = 42;
		else {
			// The field is set to 42 before throwing, so a caller that catches JPOS_E_FAILURE
			// still has a usable width.
			recLineChars = 42;
			throw new JposException(JPOS_E_FAILURE);
		}
	}

	/**
	 * Spacing can never be less than the line height: 5 becomes 9, 40 stays 40, and 100 becomes 85
	 * with JPOS_E_FAILURE. The cap keeps the value within the single byte that
	 * recInitializeCommand writes.
	 */
	protected void setRecLineSpacing(int spacing) throws JposException {
		if (spacing <= recLineHeight)
			recLineSpacing = recLineHeight;
		else if (spacing <= 85)
			recLineSpacing = spacing;
		else {
			recLineSpacing = 85;
			throw new JposException(JPOS_E_FAILURE);
		}
	}

	/**
	 * Same bits as the ENQ form, plus cover open taken from 0x04.
	 */
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte enqStatus) {
		boolean coverOpen = (enqStatus & 0x04) != 0;
		boolean recEmpty = (enqStatus & 0x08) != 0;
		boolean drawerOpened = drawerOpenedOnSignalLow ? (enqStatus & 0x80) == 0 : (enqStatus & 0x80) != 0;
		return new DeviceStatusState(coverOpen, false, false, recEmpty, false, false, false, drawerOpened);
	}

	/**
	 * A two-byte sequence built for all stations, unlike the receipt-only sets below.
	 */
	protected DataOutputSet initializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		dataOutputSet.addData(new byte[] { 0x1B, 0x40 });
		return dataOutputSet;
	}

	/**
	 * Builds one fixed 26-byte receipt setup from the current state: code table, font chosen by
	 * line width, line spacing, then constant mode bytes. Each byte sits at a fixed index, so
	 * adding a byte means growing the array and shifting the later indexes.
	 */
	protected DataOutputSet recInitializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[26];
		buffer[0] = 0x1B;
		buffer[1] = 0x1D;
		buffer[2] = 't';
		// Maps each JavaPOS code to a printer table number. 999 and 1252 both give 32, and any
		// unmapped value, including the default 998, gives 0.
		switch (characterSet) {
			case 437:
				buffer[3] = 1;
				break;
			case 737:
				buffer[3] = 15;
				break;
			case 772:
				buffer[3] = 19;
				break;
			case 774:
				buffer[3] = 20;
				break;
			case 851:
				buffer[3] = 16;
				break;
			case 852:
				buffer[3] = 5;
				break;
			case 855:
				buffer[3] = 11;
				break;
			case 857:
				buffer[3] = 12;
				break;
			case 858:
				buffer[3] = 4;
				break;
			case 860:
				buffer[3] = 6;
				break;
			case 861:
				buffer[3] = 7;
				break;
			case 862:
				buffer[3] = 13;
				break;
			case 863:
				buffer[3] = 8;
				break;
			case 864:
				buffer[3] = 14;
				break;
			case 865:
				buffer[3] = 9;
				break;
			case 866:
				buffer[3] = 10;
				break;
			case 869:
				buffer[3] = 17;
				break;
			case 874:
				buffer[3] = 21;
				break;
			case 928:
				buffer[3] = 18;
				break;
			case 932:
				buffer[3] = 2;
				break;
			case 999:
				buffer[3] = 32;
				break;
			case 1001:
				buffer[3] = 72;
				break;
			case 1250:
				buffer[3] = 33;
				break;
			case 1251:
				buffer[3] = 34;
				break;
			case 1252:
				buffer[3] = 32;
				break;
			case 2001:
				buffer[3] = 73;
				break;
			case 3001:
				buffer[3] = 74;
				break;
			case 3002:
				buffer[3] = 75;
				break;
			case 3011:
				buffer[3] = 76;
				break;
			case 3012:
				buffer[3] = 77;
				break;
			case 3021:
				buffer[3] = 78;
				break;
			case 3041:
				buffer[3] = 79;
				break;
			case 3840:
				buffer[3] = 64;
				break;
			case 3841:
				buffer[3] = 65;
				break;
			case 3843:
				buffer[3] = 66;
				break;
			case 3844:
				buffer[3] = 67;
				break;
			case 3845:
				buffer[3] = 68;
				break;
			case 3846:
				buffer[3] = 69;
				break;
			case 3847:
				buffer[3] = 70;
				break;
			case 3848:
				buffer[3] = 71;
				break;
			default:
				buffer[3] = 0;
		}
		// Only 23, 35 and 42 pick distinct bytes; any other value gets the 42-column bytes.
		switch (recLineChars) {
			case 23:
				buffer[4] = 0x1B;
				buffer[5] = 0x3A;
				break;
			case 35:
				buffer[4] = 0x1B;
				buffer[5] = 0x50;
				break;
			case 42:
			default:
				buffer[4] = 0x1B;
				buffer[5] = 0x4D;
				break;
		}
		buffer[6] = 0x1B;
		buffer[7] = 0x41;
		// The cast is lossless because setRecLineSpacing caps spacing at 85.
		buffer[8] = (byte) recLineSpacing;
		buffer[9] = 0x1B;
		buffer[10] = 0x32;
		buffer[11] = 0x1B;
		buffer[12] = 0x46;
		buffer[13] = 0x1B;
		buffer[14] = 0x2D;
		buffer[15] = '0';
		buffer[16] = 0x1B;
		buffer[17] = 0x35;
		buffer[18] = 0x14;
		buffer[19] = 0x1B;
		buffer[20] = 'h';
		buffer[21] = '0';
		// Resets alignment to '0', the value that recCenterCommand and recRightJustifyCommand
		// replace with '1' and '2'.
		buffer[22] = 0x1B;
		buffer[23] = 0x1D;
		buffer[24] = 'a';
		buffer[25] = '0';
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Clamps to 1..127 and flags JPOS_E_ILLEGAL but still emits the command: 0 feeds 1 and 200
	 * feeds 127.
	 */
	protected DataOutputSet recFeedCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (length > 127) {
			length = 127;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}

		buffer[0] = 0x1B;
		buffer[1] = 'a';
		buffer[2] = (byte) length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Same clamping as recFeedCommand, but to a full byte: 300 becomes 255.
	 */
	protected DataOutputSet recFeedUnitsCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (length > 255) {
			length = 255;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}

		buffer[0] = 0x1B;
		buffer[1] = 'J';
		buffer[2] = (byte) length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Lines are converted to units by multiplying by recLineSpacing and then clamped to whole
	 * lines that fit in one byte. With spacing 12, 30 lines give 360, which becomes 255 / 12 * 12
	 * = 252. A count of 0 gives 12.
	 */
	protected DataOutputSet recFeedReverseCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		length *= recLineSpacing;
		if (length < 1) {
			length = 1 * recLineSpacing;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (length > 255) {
			length = 255 / recLineSpacing * recLineSpacing;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}

		buffer[0] = 0x1B;
		buffer[1] = 'j';
		buffer[2] = (byte) length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	protected DataOutputSet recBoldCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[2];
		buffer[0] = 0x1B;
		buffer[1] = 'E';
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	protected DataOutputSet recUnderlineCommand(int thickness) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		buffer[0] = 0x1B;
		buffer[1] = '-';
		buffer[2] = 49;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	protected DataOutputSet recReverseVideoCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[2];
		buffer[0] = 0x1B;
		buffer[1] = '4';
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Clamps to 1 or 2 and picks a single control byte: 3 becomes 2 (0x0E) with JPOS_E_ILLEGAL,
	 * and 1 gives 0x14.
	 */
	protected DataOutputSet recMultipleWidthCommand(int width) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[1];
		if (width < 1) {
			width = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (width > 2) {
			width = 2;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}

		if (width == 2) {
			buffer[0] = 0x0E;
		} else {
			buffer[0] = 0x14;
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * The argument byte is the ASCII digit '1' for double height or '0' for normal, after clamping
	 * to 1..2.
	 */
	protected DataOutputSet recMultipleHeightCommand(int height) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		if (height < 1) {
			height = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (height > 2) {
			height = 2;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}

		buffer[0] = 0x1B;
		buffer[1] = 'h';
		if (height == 2)
			buffer[2] = '1';
		else
			buffer[2] = '0';
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	protected DataOutputSet recCenterCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[4];
		buffer[0] = 0x1B;
		buffer[1] = 0x1D;
		buffer[2] = 'a';
		buffer[3] = '1';
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	protected DataOutputSet recRightJustifyCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[4];
		buffer[0] = 0x1B;
		buffer[1] = 0x1D;
		buffer[2] = 'a';
		buffer[3] = '2';
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Rotation 1 gives 0x12 and 259 gives 0x0F; any other value leaves the array's default 0, so a
	 * single zero byte is sent.
	 */
	protected DataOutputSet recRotateCommand(int rotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[1];
		if (rotation == 1)
			buffer[0] = 0x12;
		else if (rotation == 259)
			buffer[0] = 0x0F;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Only 259 writes a byte, 0x12, the same byte that recRotateCommand sends for rotation 1;
	 * other values send a zero byte.
	 */
	protected DataOutputSet recRotateExitCommand(int rotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[1];
		if (rotation == 259)
			buffer[0] = 0x12;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Scales the image to the requested width (height follows the aspect ratio through -1), checks
	 * that it fits the line for the chosen rotation, and paints it onto white RGB. It then packs
	 * the image into 8-row bands. Each band is an offset command, a bit-image command with one
	 * byte per column, an optional trailing offset, a one-column blank image and an 8-row feed.
	 */
	public DataOutputSet recBitmapCommand(Image bitmapImage, int width, int alignment, int rotation)
			throws JposException {
		Image image = null;
		BufferedImage bufferedImage = null;
		int height = 0;
		try {
			// Load the input image.
			image = new ImageIcon(bitmapImage).getImage();
			// Resize the image if required.
			if (width != -11)
				image = new ImageIcon(
						image.getScaledInstance(width, -1, Image.SCALE_DEFAULT)).getImage();
			// Fetch the image and bitmap parameters.
			width = image.getWidth(null);
			// getWidth and getHeight return -1 when the size is unknown; a negative width is
			// rejected by the check after the switch.
			height = image.getHeight(null);
		} catch (Exception e) {
			// Any failure while loading or scaling is reported as a bad format.
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
		// Calculate the starting position for the image. Also verify that the bitmap will
		// fit on the print line.
		switch (rotation) {
			// -1 places the image at the left edge, -3 at the right and -2 in the centre; any
			// other value is used as an explicit dot offset. For example, width 100 centred gives
			// (210 - 100) / 2 = 55.
			case 1:
				if (width > recLineWidth)
					throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
				switch (alignment) {
					case -1:
						alignment = 0;
						break;
					case -3:
						alignment = recLineWidth - width;
						break;
					case -2:
						alignment = (recLineWidth - width) / 2;
						break;
				}
				// An explicit offset must still fit: 150 with width 100 reaches 250, past 210, and
				// is rejected.
				if (width + alignment > recLineWidth)
					throw new JposException(JPOS_E_ILLEGAL);
				break;
			case 257:
				throw new JposException(JPOS_E_ILLEGAL);
			case 258:
				throw new JposException(JPOS_E_ILLEGAL);
			case 259:
				if (width > recLineWidth)
					throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
				switch (alignment) {
					case -1:
						alignment = 0;
						break;
					case -3:
						alignment = recLineWidth - width;
						break;
					case -2:
						alignment = (recLineWidth - width) / 2;
						break;
				}
				if (width + alignment > recLineWidth)
					throw new JposException(JPOS_E_ILLEGAL);
				break;
		}
		// Catches an unknown or zero width and a negative explicit offset, whatever the rotation.
		if ((width <= 0) || (alignment < 0))
			throw new JposException(JPOS_E_ILLEGAL);
		// Draw the image onto a white RGB background.
		try {
			bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
					BufferedImage.TYPE_INT_RGB);
			// The white fill runs before drawing, so transparent pixels end up white.
			Graphics g = bufferedImage.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
			g.drawImage(image, 0, 0, null);
			g.dispose();
		} catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
		// Calculate the size of the packed bitmap.
		int size = 0;
		// Per band: 4 for the lead offset, 4 + width for the image, 4 for the trailing offset
		// (only when more than one dot of line is left), 5 for the blank column and 3 for the
		// feed. The band count rounds height / 8 up. For width 100, offset 55 and height 20: 54
		// dots remain, so 120 bytes × 3 bands = 360.
		if (recLineWidth - alignment - width - 1 > 0)
			if ((height % 8) != 0)
				size = (4 + (4 + width) + 4 + 5 + 3) * (height / 8 + 1);
			else
				size = (4 + (4 + width) + 4 + 5 + 3) * (height / 8);
		else if ((height % 8) != 0)
			size = (4 + (4 + width) + 5 + 3) * (height / 8 + 1);
		else
			size = (4 + (4 + width) + 5 + 3) * (height / 8);
		byte[] buffer = new byte[size];
		// Now just fill the buffer with 0s.
		for (int i = 0; i < size; i++)
			buffer[i] = 0;
		// Reshape and pack the bitmap, 8 dot rows per band.
		int packedLinesCount = 0;
		// Each band ORs bits into bytes that start at zero, so the buffer must be zeroed before
		// packing.
		int position = 0;
		try {
			packedLinesCount = 0;
			while (packedLinesCount < height) {
				buffer[position++] = 0x1B; // ESC
				buffer[position++] = (byte) 0x09;
				// The offset is doubled and written low byte first: an offset of 55 becomes 110,
				// 0.
				buffer[position++] = (byte) (alignment * 2 % 256);
				buffer[position++] = (byte) (alignment * 2 / 256);
				buffer[position++] = (byte) 0x1B; // ESC
				buffer[position++] = (byte) 0x4B;
				buffer[position++] = (byte) (width % 256);
				buffer[position++] = (byte) (width / 256);
				switch (rotation) {
					// Bands start from the bottom of the image. For height 20, the first band
					// takes rows 12..19, with row 19 in 0x01 and row 12 in 0x80; columns still run
					// left to right.
					case 259:
						// Rows are taken from the bottom up, the lowest row in the least significant bit.
						for (int x = 0; x < width; x++) {
							// Rows left decides the entry point, and fall-through down to case 1
							// reads only rows that exist. For height 20 the third band has 4 rows
							// left: rotation 259 reads rows 0..3 into bits 0x08..0x01, and the
							// unused high bits stay zero.
							switch (height - packedLinesCount) {
								default:
									if (convertColor2Mono(bufferedImage.getRGB(x, height
											- packedLinesCount - 8)))
										buffer[position] |= 0x80;
								case 7:
									if (convertColor2Mono(bufferedImage.getRGB(x, height
											- packedLinesCount - 7)))
										buffer[position] |= 0x40;
								case 6:
									if (convertColor2Mono(bufferedImage.getRGB(x, height
											- packedLinesCount - 6)))
										buffer[position] |= 0x20;
								case 5:
									if (convertColor2Mono(bufferedImage.getRGB(x, height
											- packedLinesCount - 5)))
										buffer[position] |= 0x10;
								case 4:
									if (convertColor2Mono(bufferedImage.getRGB(x, height
											- packedLinesCount - 4)))
										buffer[position] |= 0x08;
								case 3:
									if (convertColor2Mono(bufferedImage.getRGB(x, height
											- packedLinesCount - 3)))
										buffer[position] |= 0x04;
								case 2:
									if (convertColor2Mono(bufferedImage.getRGB(x, height
											- packedLinesCount - 2)))
										buffer[position] |= 0x02;
								case 1:
									if (convertColor2Mono(bufferedImage.getRGB(x, height
											- packedLinesCount - 1)))
										buffer[position] |= 0x01;
							}
							// Next byte.
							position++;
						}
						break;
					// Row packedLinesCount goes to 0x80 and row packedLinesCount + 7 goes to 0x01.
					// In a short last band only the high bits are filled: with 4 rows left, 0x80
					// down to 0x10.
					case 1:
						// Top row of the band goes to the most significant bit.
						for (int x = 0; x < width; x++) {
							switch (height - packedLinesCount) {
								default:
									if (convertColor2Mono(bufferedImage.getRGB(x,
											packedLinesCount + 7)))
										buffer[position] |= 0x01;
								case 7:
									if (convertColor2Mono(bufferedImage.getRGB(x,
											packedLinesCount + 6)))
										buffer[position] |= 0x02;
								case 6:
									if (convertColor2Mono(bufferedImage.getRGB(x,
											packedLinesCount + 5)))
										buffer[position] |= 0x04;
								case 5:
									if (convertColor2Mono(bufferedImage.getRGB(x,
											packedLinesCount + 4)))
										buffer[position] |= 0x08;
								case 4:
									if (convertColor2Mono(bufferedImage.getRGB(x,
											packedLinesCount + 3)))
										buffer[position] |= 0x10;
								case 3:
									if (convertColor2Mono(bufferedImage.getRGB(x,
											packedLinesCount + 2)))
										buffer[position] |= 0x20;
								case 2:
									if (convertColor2Mono(bufferedImage.getRGB(x,
											packedLinesCount + 1)))
										buffer[position] |= 0x40;
								case 1:
									if (convertColor2Mono(bufferedImage.getRGB(x, packedLinesCount)))
										buffer[position] |= 0x80;
							}
							// Next byte.
							position++;
						}
						break;
					default:
						break;
				}
				// Steps by a full 8 even after a short band, which is what ends the loop.
				packedLinesCount += 8;
				// This condition must match the size calculation above, or the buffer overflows or
				// ends with unused zero bytes.
				if (recLineWidth - alignment - width - 1 > 0) {
					buffer[position++] = (byte) 0x1B;
					buffer[position++] = (byte) 0x09;
					buffer[position++] = (byte) ((recLineWidth - alignment - width - 1) * 2 % 256);
					buffer[position++] = (byte) ((recLineWidth - alignment - width - 1) * 2 / 256);
				}
				// A one-column blank image followed by a feed with argument 8, one per band,
				// matching the 8 rows packed in each band.
				buffer[position++] = 0x1B;
				buffer[position++] = 0x4B;
				buffer[position++] = 0x01;
				buffer[position++] = 0;
				buffer[position++] = 0;
				buffer[position++] = 0x1B;
				buffer[position++] = 0x4A;
				buffer[position++] = 0x08;
			}
		} catch (Exception e) {
			// Index errors while packing, for example from a size mismatch, are reported as a bad
			// format.
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
		// Return the buffer and terminate.
		DataOutputSet ds = new DataOutputSet(PTR_S_RECEIPT);
		ds.addData(buffer);
		return ds;
	}
	
	/**
	 * Sends one byte chosen by cashDrawer1, in a set built with -1 instead of a station constant.
	 */
	protected DataOutputSet openDrawerCommand () throws JposException  {

		DataOutputSet dataOutputSet = new DataOutputSet (-1);
		byte[] buffer = new byte[1];
		if (cashDrawer1)
			buffer[0] = 0x1c;
		else
			buffer[0] = 0x19;

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
}
