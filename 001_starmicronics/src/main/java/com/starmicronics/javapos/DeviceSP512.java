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
 * <p>
 * Title: Java POS For TSP512/SP512/SP542
 * </p>
 * <p>
 * Description: Java POS device service for Star Thermal Printer TSP512/SP512/SP542 series.
 * </p>
 */

public class DeviceSP512 extends DeviceClass {

	/**
	 * Constructor
	 * 
	 * @param cashDrawer1_
	 * @param drawerOpenedOnSignalLow_
	 */
	public DeviceSP512(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);

		// Set the printing pitch for SP
		recDotHeight = 0.353; // Vertical pitch for SP is 0.353mm
		recDotWidth = 0.3; // Horizontal pitch for SP is 0.30mm

		capSerialPort = true; // Printer connected to serial port
		capParallelPort = true; // Printer connected to parallel port
		capEnqStatus = true; // Supports transmission of ENQ status
		capASBStatus = true; // Supports transmission of ASB status
		capNSBStatus = true; // Supports transmission of NSB status
		capEscStatus = true; // Supports ESC statuses
		capDrawerStatus = true; // Specified whether or not to read cash drawer status.
		capCharacterSet = 998; // Character set capability is 998.
		capCoverSensor = true; // True if cover sensor exists.
		capRecPresent = true; // True if receipt paper is present
		capRecBitmap = true; // True if SetBitmap() supported
		capRecBold = true; // True if receipt printing of bold text
		capRecDhigh = true; // True if receipt printing of double-high text
		capRecDwide = true; // True if receipt printing of double-wide text
		capRecDwideDhigh = true; // True if receipt printing of
		// double-wide/double-high text
		capRecEmptySensor = true; // True if receipt empty sensor exists
		capRecRotate180 = true; // True if receipt printing can be rotated 180 degrees
		capRecUnderline = true; // True if receipt printing of underlined text
		characterSet = 998; // Default character set is set to 998.
		characterSetList = "437,737,772,774,851,852,855,857,858,860,861,862,863,864,865,866,869,874,928,932,998,999,1001,1250,1251,1252,2001,3001,3002,3011,3012,3021,3041,3840,3841,3843,3844,3845,3846,3847,3848";

		recLineChars = 42; // Number of characters per line on receipt (SP512 has default value of 42.)
		recLineCharsList = "23,35,42"; // Possible number of characters per line on receipt.
		recLineHeight = 9; // Height of each line on receipt.
		recLineSpacing = 12; // Distance between lines on receipt.
		recLineWidth = 210; // Width of a receipt line in dots.
		recDotsToTearBar = 60; // Number of dots between print head and tear bar
	}

	/**
	 * setCharacterSet Take action for character set
	 * 
	 * @param set
	 * @throws JposException
	 */
	protected void setCharacterSet(int set) throws JposException {
		// Accepts exactly the codes in characterSetList; the two lists must be kept in step.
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
			this.characterSet = set;
			return;
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	/**
	 * setRecLineChars Take action for recLineChars
	 * 
	 * @param chars
	 * @throws JposException
	 */
	protected void setRecLineChars(int chars) throws JposException {
		// Evaluate smallest supported value greater than or equal to value given
		if (chars <= 23) {
			// Rounds up to the nearest supported width: 24 to 35 become 35, and 36 to 42 become
			// 42.
			this.recLineChars = 23;
		} else if (chars <= 35) {
			this.recLineChars = 35;
		} else if (chars <= 42) {
			this.recLineChars = 42;
		} else {
			// Anything above 42 leaves 42 set and still throws.
			this.recLineChars = 42;
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	/**
	 * setRecLineSpacing Take action for recLineSpacing
	 * 
	 * @param spacing
	 * @throws JposException
	 */
	protected void setRecLineSpacing(int spacing) throws JposException {
		// Spacing can never be lower than the line height. A request of 5 with height 9 becomes 9
		// without an error.
		if (spacing <= this.recLineHeight) {
			// spacing is not above recLineHeight, use recLineHeight
			this.recLineSpacing = this.recLineHeight;
		} else if (spacing <= 85) {
			this.recLineSpacing = spacing;
		} else {
			// spacing is above the maximum, clamp to 85
			this.recLineSpacing = 85;
			// The value is clamped to 85 before the throw, so the clamped value stays in effect
			// even though the caller gets an error.
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Get device status from printer
	 * 
	 * @return DeviceStatusState
	 */
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte[] status) {
		// Expects at least six status bytes; a shorter array throws ArrayIndexOutOfBoundsException
		// here, before any length check.
		boolean offline = (status[2] & 0x08) != 0;
		boolean coverOpen = (status[2] & 0x20) != 0;
		boolean recEmpty = (status[5] & 0x08) != 0;
		boolean recNearEnd = (status[5] & 0x04) != 0;
		// Drawer signal polarity depends on drawerOpenedOnSignalLow
		boolean drawerOpened = drawerOpenedOnSignalLow ? ((status[2] & 0x04) == 0) : ((status[2] & 0x04) != 0);

		// Longer status carries the ETB counter.
		if (status.length >= 9) {
			// Gathers five bits from status byte 7 into a counter: bits 6 and 5 land on bits 4 and
			// 3, bits 3, 2 and 1 land on bits 2, 1 and 0. For example, 0x6E gives 0x10 | 0x08 |
			// 0x04 | 0x02 | 0x01 = 31.
			int etbCounter = ((status[7] & 0x40) >> 2) | ((status[7] & 0x20) >> 2) | ((status[7] & 0x08) >> 1)
					| ((status[7] & 0x04) >> 1) | ((status[7] & 0x02) >> 1);
			return new DeviceStatusState(true, offline, coverOpen, false, false, recEmpty, recNearEnd, false, false,
					drawerOpened, etbCounter);
		} else {
			return new DeviceStatusState(true, offline, coverOpen, false, false, recEmpty, recNearEnd, false, false,
					drawerOpened);
		}
	}

	/**
	 * Get device status from printer
	 * 
	 * @return DeviceStatusState
	 */
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte enqStatus) {
		boolean coverOpen = (enqStatus & 0x04) != 0;
		boolean recEmpty = (enqStatus & 0x08) != 0;
		// Drawer signal polarity depends on drawerOpenedOnSignalLow
		boolean drawerOpened = drawerOpenedOnSignalLow ? ((enqStatus & 0x80) == 0) : ((enqStatus & 0x80) != 0);

		return new DeviceStatusState(true, false, coverOpen, false, false, recEmpty, false, false, false, drawerOpened);
	}

	/**
	 * initializeCommand Generate initialize command
	 * 
	 * @return DataOutputSet
	 */
	protected DataOutputSet initializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte buffer[] = new byte[2];
		int idx = 0;

		// ESC @ Initialize
		buffer[idx++] = 27;
		buffer[idx++] = 64;

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recoverCommand Generate recovery command
	 * 
	 * @return DataOutputSet
	 */
	protected DataOutputSet recoverCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte buffer[] = new byte[211];
		int idx = 0;

		// 210 null bytes
		for (; idx < 210; idx++) {
			buffer[idx] = 0x00;
		}

		// CAN Cancel
		buffer[idx++] = 24;

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recInitializeCommand Generate receipt printer initialize command
	 * 
	 * @return DataOutputSet
	 */
	protected DataOutputSet recInitializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[26];
		int idx = 0;

		// ESC GS t Select character code table
		buffer[idx++] = 27;
		buffer[idx++] = 29;
		buffer[idx++] = 116;
		// Any set with no case here writes no table byte, and the gap shows up as a trailing zero
		// at the end of the 26-byte buffer.
		switch (this.characterSet) {
		case 437:
			buffer[idx++] = 1;
			break;
		case 932:
			buffer[idx++] = 2;
			break;
		case 852:
			buffer[idx++] = 5;
			break;
		case 858:
			buffer[idx++] = 4;
			break;
		case 860:
			buffer[idx++] = 6;
			break;
		case 861:
			buffer[idx++] = 7;
			break;
		case 863:
			buffer[idx++] = 8;
			break;
		case 865:
			buffer[idx++] = 9;
			break;
		case 866:
			buffer[idx++] = 10;
			break;
		case 855:
			buffer[idx++] = 11;
			break;
		case 857:
			buffer[idx++] = 12; // PC857
			break;
		case 862:
			buffer[idx++] = 13;
			break;
		case 864:
			buffer[idx++] = 14;
			break;
		case 737:
			buffer[idx++] = 15;
			break;
		case 851:
			buffer[idx++] = 16;
			break;
		case 869:
			buffer[idx++] = 17;
			break;
		case 928:
			buffer[idx++] = 18;
			break;
		case 772:
			buffer[idx++] = 19;
			break;
		case 774:
			buffer[idx++] = 20;
			break;
		case 874:
			buffer[idx++] = 21;
			break;
		case 1252:
			buffer[idx++] = 32;
			break;
		case 999:
			buffer[idx++] = 32;
			break;
		case 1250:
			buffer[idx++] = 33;
			break;
		case 1251:
			buffer[idx++] = 34;
			break;
		case 1001:
			buffer[idx++] = 72;
			break;
		case 3011:
			buffer[idx++] = 76;
			break;
		case 3002:
			buffer[idx++] = 75;
			break;
		case 3846:
			buffer[idx++] = 69;
			break;
		case 3001:
			buffer[idx++] = 74;
			break;
		case 3844:
			buffer[idx++] = 67;
			break;
		case 3845:
			buffer[idx++] = 68;
			break;
		case 3843:
			buffer[idx++] = 66;
			break;
		case 3847:
			buffer[idx++] = 70;
			break;
		case 3021:
			buffer[idx++] = 78;
			break;
		case 3012:
			buffer[idx++] = 77;
			break;
		case 3841:
			buffer[idx++] = 65;
			break;
		case 2001:
			buffer[idx++] = 73;
			break;
		case 3840:
			buffer[idx++] = 64;
			break;
		case 3041:
			buffer[idx++] = 79;
			break;
		case 3848:
			buffer[idx++] = 71;
			break;
		case 998:
			buffer[idx++] = 0;
			break;
		default:
			break;
		}

		// ESC : / ESC P / ESC M Select character pitch for the line width
		buffer[idx++] = 27;
		// Any width other than 23 or 35 takes the default pitch, which is also used for 42.
		switch (this.recLineChars) {
		case 35:
			buffer[idx++] = 80;
			break;

		case 23:
			buffer[idx++] = 58;
			break;

		default:
			buffer[idx++] = 77;
			break;
		}

		// ESC A n Set line spacing
		buffer[idx++] = 27;
		buffer[idx++] = 65;
		// Spacing is at most 85 after setRecLineSpacing, so the cast to byte cannot wrap.
		buffer[idx++] = (byte) this.recLineSpacing;

		// ESC 2
		buffer[idx++] = 27;
		buffer[idx++] = 50;

		// ESC F Cancel Bold text printing
		buffer[idx++] = 27;
		buffer[idx++] = 70;

		// ESC - n Cancel underline of text
		buffer[idx++] = 27;
		buffer[idx++] = 45;
		buffer[idx++] = '0';

		// ESC 5 Cancel Reverse Video Printing, followed by DC4
		buffer[idx++] = 27;
		buffer[idx++] = 53;
		buffer[idx++] = 20;

		// ESC h n Cancel double-height characters
		buffer[idx++] = 27;
		buffer[idx++] = 104;
		buffer[idx++] = '0';

		// ESC GS a 0 Align text left
		buffer[idx++] = 27;
		buffer[idx++] = 29;
		buffer[idx++] = 97;
		buffer[idx++] = 48;

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recFeedCommand Generate feed command
	 * 
	 * @param length
	 * @return DataOutputSet
	 */
	protected DataOutputSet recFeedCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[3];
		int idx = 0;

		// Out-of-range counts are clamped to 1..127 and flagged, but a command is still produced.
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (length > 127) {
			length = 127;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}

		// ESC a n Feed a specified number of lines
		buffer[idx++] = 27;
		buffer[idx++] = 97;
		buffer[idx++] = (byte) length;

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recFeedUnitsCommand Generate vertical feed command
	 * 
	 * @param length
	 * @return DataOutputSet
	 */
	protected DataOutputSet recFeedUnitsCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[3];
		int idx = 0;

		// Clamped to 1..255 so the value fits one unsigned byte.
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (length > 255) {
			length = 255;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}

		// ESC J n Feed vertical unit
		buffer[idx++] = 27;
		buffer[idx++] = 74;
		buffer[idx++] = (byte) length;

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recFeedReverseCommand Generate reverse feed command
	 * 
	 * @param length
	 * @return DataOutputSet
	 */
	protected DataOutputSet recFeedReverseCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[3];
		int idx = 0;

		// Convert lines to units by multiplying by recLineSpacing.
		length *= this.recLineSpacing;

		// Zero or negative input is reset to one line and flagged as illegal, but the command is
		// still built.
		if (length < 1) {
			length = this.recLineSpacing;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (length > 255) {
			// Keeps the reverse feed a whole number of lines at or below 255. With spacing 12 this
			// gives 21 * 12 = 252.
			length = (255 / this.recLineSpacing) * this.recLineSpacing;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}

		// ESC j n Reverse feed
		buffer[idx++] = 27;
		buffer[idx++] = 106;
		buffer[idx++] = (byte) length;

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recBoldCommand Generate bold command
	 * 
	 * @return DataOutputSet
	 */
	protected DataOutputSet recBoldCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[2];
		int idx = 0;

		// ESC E Bold
		buffer[idx++] = 27;
		buffer[idx++] = 69;

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recUnderlineCommand Generate underline command
	 * 
	 * @param thickness
	 * @return DataOutputSet
	 */
	protected DataOutputSet recUnderlineCommand(int thickness) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[3];
		int idx = 0;

		// ESC - n Underline
		buffer[idx++] = 27;
		buffer[idx++] = 45;
		// The thickness argument has no effect; underline is always turned on with '1'.
		buffer[idx++] = '1'; // thickness is ignored, always '1'

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recReverseVideoCommand Generate reverse video command
	 * 
	 * @return DataOutputSet
	 */
	protected DataOutputSet recReverseVideoCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[2];
		int idx = 0;

		// ESC 4 Reverse Video printing
		buffer[idx++] = 27;
		buffer[idx++] = 52;

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recMultipleWidthCommand Generate multiple width command
	 * 
	 * @param width
	 * @return DataOutputSet
	 */
	protected DataOutputSet recMultipleWidthCommand(int width) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[1];
		int idx = 0;

		// Only single or double width is possible; other values are clamped and flagged.
		if (width < 1) {
			width = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (width > 2) {
			width = 2;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}

		// SO double width, DC4 normal width
		switch (width) {
		case 2:
			buffer[idx++] = 14;
			break;
		default:
			buffer[idx++] = 20;
			break;
		}

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recMultipleHeightCommand Generate multiple height command
	 * 
	 * @param height
	 * @return DataOutputSet
	 */
	protected DataOutputSet recMultipleHeightCommand(int height) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[3];
		int idx = 0;

		if (height < 1) {
			height = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (height > 2) {
			height = 2;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}

		// ESC h n Height multiplication
		buffer[idx++] = 27;
		buffer[idx++] = 104;
		switch (height) {
		case 2:
			buffer[idx++] = '1';
			break;
		default:
			buffer[idx++] = '0';
			break;
		}

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recCenterCommand Generate center command
	 * 
	 * @return DataOutputSet
	 */
	protected DataOutputSet recCenterCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[4];
		int idx = 0;

		// ESC GS a 1 center align
		buffer[idx++] = 27;
		buffer[idx++] = 29;
		buffer[idx++] = 97;
		buffer[idx++] = 49; // 1 is center, 0 is left and 2 is right

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recRightJustifyCommand Generate right justify command
	 * 
	 * @return DataOutputSet
	 */
	protected DataOutputSet recRightJustifyCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[4];
		int idx = 0;

		// ESC GS a 2 Right align
		buffer[idx++] = 27;
		buffer[idx++] = 29;
		buffer[idx++] = 97;
		buffer[idx++] = 50; // 1 is center, 0 is left and 2 is right

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recRotateCommand Generate rotate action command
	 * 
	 * @param rotation
	 * @return DataOutputSet
	 */
	protected DataOutputSet recRotateCommand(int rotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[1];
		int idx = 0;

		switch (rotation) {
		case 259: // rotate 180
			buffer[idx++] = 15;
			break;

		case 1: // normal
			buffer[idx++] = 18;
			break;

		// Other rotations leave the single byte as zero, and that zero is still sent.
		default:
			break;
		}

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recRotateExitCommand Generate rotate exit command
	 * 
	 * @param rotation
	 * @return DataOutputSet
	 */
	protected DataOutputSet recRotateExitCommand(int rotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte buffer[] = new byte[1];
		int idx = 0;

		switch (rotation) {
		case 259: // rotate 180
			buffer[idx++] = 18;
			break;

		default:
			break;
		}

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recBitmapCommand Generate bitmap command
	 * 
	 * @param image
	 * @param width
	 * @param alignment
	 * @param rotation
	 * @return DataOutputSet
	 */
	protected DataOutputSet recBitmapCommand(Image image, int width, int alignment, int rotation)
			throws JposException {
		BufferedImage buffImage = null;
		int imgWidth, imgHeight = 0;
		byte buffer[];
		int idx = 0;

		// scale to requested width
		try {
			if (width != POSPrinterConst.PTR_BM_ASIS) {
				image = new ImageIcon(image.getScaledInstance(width, -1, Image.SCALE_DEFAULT))
						.getImage();
			}
			imgWidth = image.getWidth(null);
			imgHeight = image.getHeight(null);
		} catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}

		// check alignment
		switch (rotation) {
		case 259: // rotate 180
		case 1: // normal
			// Wider images are rejected outright and never cropped.
			if (imgWidth > recLineWidth) { // NOT support to cut vertical image
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			}
			switch (alignment) {
			case POSPrinterConst.PTR_BM_LEFT:
				alignment = 0;
				break;
			case POSPrinterConst.PTR_BM_CENTER:
				// For example, a 100-dot image on a 210-dot line is placed at (210 - 100) / 2 =
				// 55.
				alignment = (recLineWidth - imgWidth) / 2;
				break;
			case POSPrinterConst.PTR_BM_RIGHT:
				alignment = recLineWidth - imgWidth;
				break;
			// Any other value is taken as a dot offset as given; the range check below rejects
			// offsets that would overrun the line.
			default:
				break;
			}
			if ((imgWidth + alignment) > recLineWidth) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			break;

		case 257: // right 90
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		case 258: // left 90
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		default:
			break;
		}

		// imgWidth > 0 and imgHeight > 0
		if ((imgWidth <= 0) || (imgHeight <= 0) || (alignment < 0)) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		// image to BufferedImage anytime
		try {
			buffImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
					BufferedImage.TYPE_INT_RGB);
			Graphics g = buffImage.createGraphics();
			// Filling with white first makes transparent pixels print as blank.
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
			g.drawImage(image, 0, 0, null);
			g.dispose();
		} catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
		int iBufferLen = 0;
		if ((recLineWidth - alignment - imgWidth - 1) > 0) {
			if ((imgHeight % 8) != 0) {
				// Each 8-row band takes 4 (ESC HT) + 4 + imgWidth (ESC K and data) + 4 (trailing
				// ESC HT) + 5 (ESC K 1 0 0) + 3 (ESC J 8) bytes. A partial last band still needs a
				// full band, so a 100x20 image needs 3 bands of 120 bytes = 360.
				iBufferLen = ((4 + (4 + imgWidth) + 4 + 5 + 3) * (imgHeight / 8 + 1));
			} else {
				iBufferLen = ((4 + (4 + imgWidth) + 4 + 5 + 3) * (imgHeight / 8));
			}
		} else {
			// The trailing ESC HT is written only when the gap right of the image is positive, so
			// its 4 bytes are left out of the size here. This condition must match the one inside
			// the loop, or the buffer overflows or keeps zero padding.
			if ((imgHeight % 8) != 0) {
				iBufferLen = ((4 + (4 + imgWidth) + 5 + 3) * (imgHeight / 8 + 1));
			} else {
				iBufferLen = ((4 + (4 + imgWidth) + 5 + 3) * (imgHeight / 8));
			}
		}
		buffer = new byte[iBufferLen];
		// Bands whose bytes are only partly set by the OR operations below rely on this zero fill.
		for (idx = 0; idx < iBufferLen; idx++) {
			buffer[idx] = 0x00;
		}
		idx = 0;

		// One band of 8 dot rows per iteration
		try {
			for (int i = 0; i < imgHeight; i += 8) {
				// Horizontal position before the image
				buffer[idx++] = 27; // ESC
				buffer[idx++] = 9; // HT
				// The offset is sent as alignment * 2, low byte first. A 30-dot offset gives 60,
				// 0.
				buffer[idx++] = (byte) (alignment * 2 % 256);
				buffer[idx++] = (byte) (alignment * 2 / 256);
				// Bit image data
				buffer[idx++] = 27; // ESC
				buffer[idx++] = 75; // K
				// The column count is sent little-endian; imgWidth is at most recLineWidth (210),
				// so the high byte is 0 here.
				buffer[idx++] = (byte) (imgWidth % 256);
				buffer[idx++] = (byte) (imgWidth / 256);
				switch (rotation) {
				case 1: // normal
					for (int j = 0; j < imgWidth; j++) {
						// Rows below the image are skipped in the last band
						switch (imgHeight - i) {
						case 1:
							break;
						default:
							if (convertColor2Mono(buffImage.getRGB(j, i + 7)))
								buffer[idx] |= 0x01;
						case 7:
							if (convertColor2Mono(buffImage.getRGB(j, i + 6)))
								buffer[idx] |= 0x02;
						case 6:
							if (convertColor2Mono(buffImage.getRGB(j, i + 5)))
								buffer[idx] |= 0x04;
						case 5:
							if (convertColor2Mono(buffImage.getRGB(j, i + 4)))
								buffer[idx] |= 0x08;
						case 4:
							if (convertColor2Mono(buffImage.getRGB(j, i + 3)))
								buffer[idx] |= 0x10;
						case 3:
							if (convertColor2Mono(buffImage.getRGB(j, i + 2)))
								buffer[idx] |= 0x20;
						case 2:
							if (convertColor2Mono(buffImage.getRGB(j, i + 1)))
								buffer[idx] |= 0x40;
							break;
						}
						if (convertColor2Mono(buffImage.getRGB(j, i)))
							buffer[idx] |= 0x80;
						idx++;
					}
					break;
				case 259: // rotate 180
					for (int j = 0; j < imgWidth; j++) {
						// Rows outside the image are skipped in the last band
						switch (imgHeight - i) {
						case 1:
							break;
						default:
							if (convertColor2Mono(buffImage.getRGB(j, imgHeight - i - 8)))
								buffer[idx] |= 0x80;
						case 7:
							if (convertColor2Mono(buffImage.getRGB(j, imgHeight - i - 7)))
								buffer[idx] |= 0x40;
						case 6:
							if (convertColor2Mono(buffImage.getRGB(j, imgHeight - i - 6)))
								buffer[idx] |= 0x20;
						case 5:
							if (convertColor2Mono(buffImage.getRGB(j, imgHeight - i - 5)))
								buffer[idx] |= 0x10;
						case 4:
							if (convertColor2Mono(buffImage.getRGB(j, imgHeight - i - 4)))
								buffer[idx] |= 0x08;
						case 3:
							if (convertColor2Mono(buffImage.getRGB(j, imgHeight - i - 3)))
								buffer[idx] |= 0x04;
						case 2:
							if (convertColor2Mono(buffImage.getRGB(j, imgHeight - i - 2)))
								buffer[idx] |= 0x02;
							break;
						}
						if (convertColor2Mono(buffImage.getRGB(j, imgHeight - i - 1)))
							buffer[idx] |= 0x01;
						idx++;
					}
					break;
				default:
					break;
				}
				if ((recLineWidth - alignment - imgWidth - 1) > 0) {
					// Horizontal position after the image
					buffer[idx++] = 27; // ESC
					buffer[idx++] = 9; // HT
					// Moves to just before the right edge so the single-column ESC K that follows
					// ends the band at recLineWidth. Example: width 210, alignment 0, image 100
					// gives a gap of 109, sent as 218, 0.
					buffer[idx++] = (byte) ((recLineWidth - alignment - imgWidth - 1) * 2 % 256);
					buffer[idx++] = (byte) ((recLineWidth - alignment - imgWidth - 1) * 2 / 256);
				}
				// ESC K 1 0 with one empty column
				buffer[idx++] = 27; // ESC
				buffer[idx++] = 75; // K
				buffer[idx++] = 1;
				buffer[idx++] = 0;
				buffer[idx++] = 0;

				// ESC J 8
				buffer[idx++] = 27; // ESC
				buffer[idx++] = 74; // J
				// Feeds 8 dots so the next band prints directly below this one.
				buffer[idx++] = 8;

			} // for (int i=0; i<imgHeight; i+=8)
		} catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * openDrawerCommand Generate open drawer command
	 * 
	 * @return DataOutputSet
	 */
	protected DataOutputSet openDrawerCommand() throws JposException {
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte buffer[] = new byte[1];
		int idx = 0;

		// The cashDrawer1 flag selects between the two drawer kick codes.
		if (cashDrawer1) {
			// FS cash drawer
			buffer[idx++] = 28;
		} else {
			// CTRL-Y Direct drawer kick
			buffer[idx++] = 25;
		}

		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
}
