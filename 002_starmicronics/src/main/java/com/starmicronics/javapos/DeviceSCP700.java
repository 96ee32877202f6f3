/*
 * Builds the byte command sequences for a printer with a receipt station and a slip station, on
 * top of DeviceClass, and decodes its two status bytes into a DeviceStatusState. The constructor
 * fills the inherited capability and geometry fields. The setters snap requested values to the
 * widths and spacings this device supports. The init, feed, rotation, bitmap and bar code builders
 * then read those same fields, so a setter only changes output built after it runs. Every builder
 * returns a DataOutputSet tagged with its station, holding the bytes. When an argument was clamped
 * rather than rejected, the set also carries error code 106. The exceptions are recRotateCommand,
 * which returns null for 90-degree rotations, and the bitmap builders, which throw.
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
 * Printer-specific subclass; each protected method here supplies the bytes or value DeviceClass
 * asks for, and all geometry comes from the inherited fields set in the constructor.
 */
public class DeviceSCP700 extends DeviceClass implements JposConst, POSPrinterConst {
	/**
	 * The two drawer flags are stored by the superclass. openDrawerCommand later reads cashDrawer1
	 * to pick its byte, and processStatusGenerateDeviceStatusState reads drawerOpenedOnSignalLow
	 * to pick the polarity of the drawer bit.
	 */
	public DeviceSCP700(boolean cashDrawer1, boolean drawerOpenedOnSignalLow) {
		super(cashDrawer1, drawerOpenedOnSignalLow);
		// The receipt and slip stations use different dot pitches in both directions, so any
		// conversion between dots and physical size must use the field for the right station.
		this.recDotHeight = 0.125;
		this.slpDotHeight = 0.353;
		this.recDotWidth = 0.125;
		this.slpDotWidth = 0.3;
		this.capSerialPort = true;
		this.capParallelPort = true;
		this.capEnqStatus = true;
		this.capEotStatus = true;
		this.capDrawerStatus = true;
		// Only one character set value exists for this device; setCharacterSet accepts nothing
		// else, and characterSetList below lists only that value.
		this.capCharacterSet = 998;
		this.capCoverSensor = true;
		this.capRecPresent = true;
		this.capSlpPresent = true;
		this.capSlpFullslip = true;
		this.capRecBarCode = true;
		this.capRecBitmap = true;
		this.capSlpBitmap = true;
		this.capRecBold = true;
		this.capSlpBold = true;
		this.capRecDhigh = true;
		this.capRecDwide = true;
		this.capSlpDwide = true;
		this.capRecDwideDhigh = true;
		this.capRecEmptySensor = true;
		this.capSlpEmptySensor = true;
		this.capSlpLeft90 = true;
		this.capSlpNearEndSensor = true;
		this.capSlpRight90 = true;
		this.capRecRotate180 = true;
		this.capSlpRotate180 = true;
		this.capRecUnderline = true;
		this.capSlpUnderline = true;
		this.capRecPapercut = true;
		this.characterSet = 998;
		this.characterSetList = "998";
		// The defaults are the largest entries of the matching lists below, and setRecLineChars
		// and setSlpLineChars only ever store a value from those lists.
		this.recLineChars = 48;
		this.slpLineChars = 42;
		this.recLineCharsList = "38,44,48";
		this.slpLineCharsList = "23,35,42";
		// Receipt spacing 32 is the only value setRecLineSpacing keeps. The slip spacing floor in
		// setSlpLineSpacing is slpLineHeight, so the slip default of 12 lies inside the accepted
		// range of 9 to 85.
		this.recLineHeight = 24;
		this.slpLineHeight = 9;
		this.recLineSpacing = 32;
		this.slpLineSpacing = 12;
		// recLineWidth bounds receipt bitmaps and bar codes in dots. slpLineWidth bounds slip
		// bitmaps and sizes their offset chunks. slpLineWidthRotate90 is the line width used for
		// slip alignment when printing at 90 degrees, and slpRotateCommand sends it.
		this.recLineWidth = 576;
		this.slpLineWidth = 210;
		this.slpLineWidthRotate90 = 480;
		this.slpLineCharsRotate90 = 80;
		this.recDotsToPaperCut = 144;
		this.recDotsToTearBar = 144;
		// Only rotation 0 is listed for bar codes, matching recBarCodeCommand, which returns an
		// illegal result for any other rotation.
		this.recBarCodeRotationList = "0";
	}

	/**
	 * Only the single supported set is stored. Any other value throws JPOS_E_ILLEGAL and leaves
	 * characterSet unchanged.
	 */
	protected void setCharacterSet(int set) throws JposException {
		switch (set) {
		case 998:
			this.characterSet = set;
			break;
		default:
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Rounds a request up to the next supported width from 38, 44 and 48. For example, 40 becomes
	 * 44, and 0 or a negative request becomes 38. A request above 48 still stores 48 before
	 * throwing JPOS_E_FAILURE, so the field changes even when the call fails.
	 */
	protected void setRecLineChars(int chars) throws JposException {
		if (chars <= 38) {
			this.recLineChars = 38;
		}
		else if (chars <= 44) {
			this.recLineChars = 44;
		}
		else if (chars <= 48) {
			this.recLineChars = 48;
		}
		else {
			this.recLineChars = 48;
			throw new JposException(JPOS_E_FAILURE);
		}
	}

	/**
	 * Same rounding for the slip station, over 23, 35 and 42. For example, 30 becomes 35, and 50
	 * stores 42 and then throws JPOS_E_FAILURE.
	 */
	protected void setSlpLineChars(int chars) throws JposException {
		if (chars <= 23) {
			this.slpLineChars = 23;
		}
		else if (chars <= 35) {
			this.slpLineChars = 35;
		}
		else if (chars <= 42) {
			this.slpLineChars = 42;
		}
		else {
			this.slpLineChars = 42;
			throw new JposException(JPOS_E_FAILURE);
		}
	}

	/**
	 * Every path stores 32, including requests that are smaller or negative. Only a request above
	 * 32 also throws.
	 */
	protected void setRecLineSpacing(int spacing) throws JposException {
		if (spacing <= 32) {
			this.recLineSpacing = 32;
		}
		else {
			this.recLineSpacing = 32;
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Values at or below slpLineHeight (9) become 9, and values from 10 to 85 are kept exactly;
	 * 40, for example, stays 40. Above 85 the field is set to 85 before JPOS_E_FAILURE is thrown.
	 * The cap keeps the value inside one signed byte, which matters because slpInitializeCommand
	 * writes it as a single byte.
	 */
	protected void setSlpLineSpacing(int spacing) throws JposException {
		if (spacing <= this.slpLineHeight) {
			this.slpLineSpacing = this.slpLineHeight;
		}
		else if (spacing <= 85) {
			this.slpLineSpacing = spacing;
		}
		else {
			this.slpLineSpacing = 85;
			throw new JposException(JPOS_E_FAILURE);
		}
	}

	/**
	 * The cover and receipt-empty flags come from enqStatus bits 0x04 and 0x08. The slip-empty and
	 * slip-near-end flags come from eotStatus bits 0x04 and 0x08. The three other arguments to
	 * DeviceStatusState are always false. Example: enqStatus 0x8C with drawerOpenedOnSignalLow
	 * false gives cover open, receipt empty and drawer opened.
	 */
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte enqStatus, byte eotStatus) {
		boolean coverOpen = (enqStatus & 0x04) != 0;
		boolean recEmpty = (enqStatus & 0x08) != 0;
		boolean slpEmpty = (eotStatus & 0x04) != 0;
		boolean slpNearEnd = (eotStatus & 0x08) != 0;
		boolean drawerOpened;
		// Bit 0x80 means the drawer is open when set, unless the drawer reports open on a low
		// signal; in that case a clear bit means open.
		if (this.drawerOpenedOnSignalLow) {
			drawerOpened = (enqStatus & 0x80) == 0;
		}
		else {
			drawerOpened = (enqStatus & 0x80) != 0;
		}
		return new DeviceStatusState(coverOpen, false, false, recEmpty, false, slpEmpty, slpNearEnd, drawerOpened);
	}

	/**
	 * Sent to PTR_S_ALL rather than to one station, so it is not tied to either paper path.
	 */
	protected DataOutputSet initializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] buffer = new byte[2];
		int bufferIndex = 0;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x40;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * The 23-byte buffer holds exactly 4 + 3 + 3 + 2 + 3 + 2 + 3 + 3 bytes. Every branch of the
	 * switch below writes three bytes, so the length does not depend on recLineChars.
	 */
	protected DataOutputSet recInitializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[23];
		int bufferIndex = 0;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x2b;
		buffer[bufferIndex++] = 0x41;
		buffer[bufferIndex++] = 0x30;
		// The third byte follows the current recLineChars: 38 gives 0x03, 44 gives 0x01, and 48 or
		// any other value gives 0x00. setRecLineChars must therefore run before this command is
		// built.
		switch (this.recLineChars) {
		case 38:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x20;
			buffer[bufferIndex++] = 0x03;
			break;
		case 44:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x20;
			buffer[bufferIndex++] = 0x01;
			break;
		default:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x20;
			buffer[bufferIndex++] = 0x00;
			break;
		}
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x7a;
		buffer[bufferIndex++] = 0x31;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x46;
		buffer[bufferIndex++] = 0x1b;
		// 1b 2d, 1b 57 and 1b 68 followed by 0x30 match the prefixes that recUnderlineCommand,
		// recMultipleWidthCommand and recMultipleHeightCommand use. The 0x30 here is the same
		// value those two multiple-size builders emit for size 1.
		buffer[bufferIndex++] = 0x2d;
		buffer[bufferIndex++] = 0x30;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x35;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x57;
		buffer[bufferIndex++] = 0x30;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x68;
		buffer[bufferIndex++] = 0x30;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * The 19 bytes are 4 + 2 + 3 + 2 + 2 + 3 + 2 + 1. Each branch of the line-chars switch writes
	 * two bytes, so the length is fixed.
	 */
	protected DataOutputSet slpInitializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		byte[] buffer = new byte[19];
		int bufferIndex = 0;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x2b;
		buffer[bufferIndex++] = 0x41;
		buffer[bufferIndex++] = 0x33;
		// 23 characters selects 1b 3a, 35 selects 1b 50, and 42 or any other value selects 1b 4d.
		switch (this.slpLineChars) {
		case 23:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x3a;
			break;
		case 35:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x50;
			break;
		default:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x4d;
			break;
		}
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x41;
		// Carries the current slpLineSpacing in one byte. setSlpLineSpacing caps it at 85, so the
		// cast keeps the value.
		buffer[bufferIndex++] = (byte) this.slpLineSpacing;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x32;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x46;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x2d;
		buffer[bufferIndex++] = 0x30;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x35;
		// 0x14 is the same single byte that slpMultipleWidthCommand emits for width 1.
		buffer[bufferIndex++] = 0x14;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	protected DataOutputSet recPaperCutCommand(int percentage, boolean feedToCutter) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		int bufferIndex = 0;
		// A percentage of 100 or more selects third byte 0x30. Every lower value, including 0 and
		// negatives, selects 0x31.
		if (percentage >= 100) {
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x64;
			buffer[bufferIndex++] = 0x30;
		}
		else {
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x64;
			buffer[bufferIndex++] = 0x31;
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * A line count below 1 or above 127 is clamped and flagged with error code 106, but the
	 * command is still built. For example, 200 sends 127. The upper limit is also the largest
	 * value a signed byte holds, so the cast never wraps.
	 */
	protected DataOutputSet recFeedCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		int bufferIndex = 0;
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(106);
		}
		else if (length > 127) {
			length = 127;
			dataOutputSet.setErrorCode(106);
		}
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x61;
		buffer[bufferIndex++] = (byte) length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Same clamping and byte layout as recFeedCommand, tagged for the slip station.
	 */
	protected DataOutputSet slpFeedCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		byte[] buffer = new byte[3];
		int bufferIndex = 0;
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(106);
		}
		else if (length > 127) {
			length = 127;
			dataOutputSet.setErrorCode(106);
		}
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x61;
		buffer[bufferIndex++] = (byte) length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Halves the requested units and rounds up, flagging odd requests. For example, 10 sends 5 and
	 * 7 sends 4 with code 106. After halving, the result is clamped to 1..255. So 0 becomes 1 and
	 * 600 becomes 255, both flagged. 255 goes out as the byte pattern 0xFF.
	 */
	protected DataOutputSet recFeedUnitsCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		int bufferIndex = 0;
		if (length % 2 != 0) {
			length = (length / 2) + 1;
			dataOutputSet.setErrorCode(106);
		}
		else {
			length = (length / 2);
		}
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(106);
		}
		else if (length > 255) {
			length = 255;
			dataOutputSet.setErrorCode(106);
		}
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x4a;
		buffer[bufferIndex++] = (byte) length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Unlike the receipt version, the slip count is not halved; it is only clamped to 1..255, with
	 * code 106 on clamping.
	 */
	protected DataOutputSet slpFeedUnitsCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		byte[] buffer = new byte[3];
		int bufferIndex = 0;
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(106);
		}
		else if (length > 255) {
			length = 255;
			dataOutputSet.setErrorCode(106);
		}
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x4a;
		buffer[bufferIndex++] = (byte) length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Lines are converted to units of half the receipt spacing, which is 16 with the spacing of 32
	 * set here. So 3 lines sends 48. A result below 1 sends one line (16). A result above 255 is
	 * cut to the largest whole number of lines that fits: 20 lines would be 320, so 15 × 16 = 240
	 * is sent, flagged with code 106.
	 */
	protected DataOutputSet recFeedReverseCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		int bufferIndex = 0;
		length *= this.recLineSpacing / 2;
		if (length < 1) {
			length = 1 * (this.recLineSpacing / 2);
			dataOutputSet.setErrorCode(106);
		}
		else if (length > 255) {
			length = (255 / (this.recLineSpacing / 2))
					* (this.recLineSpacing / 2);
			dataOutputSet.setErrorCode(106);
		}
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x6a;
		buffer[bufferIndex++] = (byte) length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Lines are multiplied by the full slip spacing. With spacing 12, 30 lines would be 360, so it
	 * is cut to 21 × 12 = 252 with code 106. A count below 1 sends one line's worth.
	 */
	protected DataOutputSet slpFeedReverseCommand(int length) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		byte[] buffer = new byte[3];
		int bufferIndex = 0;
		length *= this.slpLineSpacing;
		if (length < 1) {
			length = 1 * this.slpLineSpacing;
			dataOutputSet.setErrorCode(106);
		}
		else if (length > 255) {
			length = (255 / this.slpLineSpacing) * this.slpLineSpacing;
			dataOutputSet.setErrorCode(106);
		}
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x6a;
		buffer[bufferIndex++] = (byte) length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * recBoldCommand and slpBoldCommand differ only in the station tag of the returned set.
	 */
	protected DataOutputSet recBoldCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[2];
		int bufferIndex = 0;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x45;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	protected DataOutputSet slpBoldCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		byte[] buffer = new byte[2];
		int bufferIndex = 0;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x45;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * The bytes are fixed at 1b 2d 31 for any thickness. The init commands send the same prefix
	 * with 0x30.
	 */
	protected DataOutputSet recUnderlineCommand(int thickness) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		int bufferIndex = 0;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x2d;
		buffer[bufferIndex++] = 0x31;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	protected DataOutputSet slpUnderlineCommand(int thickness) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		byte[] buffer = new byte[3];
		int bufferIndex = 0;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x2d;
		buffer[bufferIndex++] = 0x31;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * The receipt and slip reverse-video commands share the bytes 1b 34; only the station tag
	 * differs.
	 */
	protected DataOutputSet recReverseVideoCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[2];
		int bufferIndex = 0;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x34;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	protected DataOutputSet slpReverseVideoCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		byte[] buffer = new byte[2];
		int bufferIndex = 0;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x34;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * The width is clamped to 1..6, with code 106 on clamping, before the switch. So the default
	 * branch is reached only for width 1. Width n maps to third byte 0x30 + (n - 1); for example,
	 * 9 is clamped to 6 and sends 0x35.
	 */
	protected DataOutputSet recMultipleWidthCommand(int width) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		int bufferIndex = 0;
		if (width < 1) {
			width = 1;
			dataOutputSet.setErrorCode(106);
		}
		else if (width > 6) {
			width = 6;
			dataOutputSet.setErrorCode(106);
		}
		switch (width) {
		case 2:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x57;
			buffer[bufferIndex++] = 0x31;
			break;
		case 3:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x57;
			buffer[bufferIndex++] = 0x32;
			break;
		case 4:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x57;
			buffer[bufferIndex++] = 0x33;
			break;
		case 5:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x57;
			buffer[bufferIndex++] = 0x34;
			break;
		case 6:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x57;
			buffer[bufferIndex++] = 0x35;
			break;
		default:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x57;
			buffer[bufferIndex++] = 0x30;
			break;
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * The slip station supports only widths 1 and 2. Anything above 2 becomes 2 and anything below
	 * 1 becomes 1, both flagged. The output is the single byte 0x0e for 2 or 0x14 for 1.
	 */
	protected DataOutputSet slpMultipleWidthCommand(int width) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		byte[] buffer = new byte[1];
		int bufferIndex = 0;
		if (width < 1) {
			width = 1;
			dataOutputSet.setErrorCode(106);
		}
		else if (width > 2) {
			width = 2;
			dataOutputSet.setErrorCode(106);
		}
		switch (width) {
		case 2:
			buffer[bufferIndex++] = 0x0e;
			break;
		default:
			buffer[bufferIndex++] = 0x14;
			break;
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Same clamping and 0x30 + (n - 1) mapping as recMultipleWidthCommand, with prefix 1b 68. For
	 * example, height 3 sends 1b 68 32.
	 */
	protected DataOutputSet recMultipleHeightCommand(int height) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		int bufferIndex = 0;
		if (height < 1) {
			height = 1;
			dataOutputSet.setErrorCode(106);
		}
		else if (height > 6) {
			height = 6;
			dataOutputSet.setErrorCode(106);
		}
		switch (height) {
		case 2:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x68;
			buffer[bufferIndex++] = 0x31;
			break;
		case 3:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x68;
			buffer[bufferIndex++] = 0x32;
			break;
		case 4:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x68;
			buffer[bufferIndex++] = 0x33;
			break;
		case 5:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x68;
			buffer[bufferIndex++] = 0x34;
			break;
		case 6:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x68;
			buffer[bufferIndex++] = 0x35;
			break;
		default:
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x68;
			buffer[bufferIndex++] = 0x30;
			break;
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Normal and unrecognised rotations send 0x12, and 180 sends 0x0f. Both 90-degree cases return
	 * null instead of a set, so callers must check for null before using the result.
	 */
	protected DataOutputSet recRotateCommand(int rotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[1];
		int bufferIndex = 0;
		switch (rotation) {
		case PTR_RP_NORMAL:
			buffer[bufferIndex++] = 0x12;
			dataOutputSet.addData(buffer);
			break;
		case PTR_RP_RIGHT90:
			dataOutputSet = null;
			break;
		case PTR_RP_LEFT90:
			dataOutputSet = null;
			break;
		case PTR_RP_ROTATE180:
			buffer[bufferIndex++] = 0x0f;
			dataOutputSet.addData(buffer);
			break;
		default:
			buffer[bufferIndex++] = 0x12;
			dataOutputSet.addData(buffer);
			break;
		}
		return dataOutputSet;
	}

	/**
	 * Only 180 needs an exit byte. It sends 0x12, the same byte recRotateCommand uses for normal,
	 * so entry and exit bracket the rotated output. Every other rotation returns an empty receipt
	 * set.
	 */
	protected DataOutputSet recRotateExitCommand(int rotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		switch (rotation) {
		case PTR_RP_NORMAL:
			break;
		case PTR_RP_RIGHT90:
			break;
		case PTR_RP_LEFT90:
			break;
		case PTR_RP_ROTATE180:
			dataOutputSet.addData((byte) 0x12);
			break;
		default:
			break;
		}
		return dataOutputSet;
	}

	/**
	 * Both 90-degree cases write 15 bytes and differ only in the fifth byte: 0x33 for right, 0x31
	 * for left.
	 */
	protected DataOutputSet slpRotateCommand(int rotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		byte[] buffer;
		int bufferIndex = 0;
		switch (rotation) {
		case PTR_RP_RIGHT90:
			buffer = new byte[15];
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x6e;
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x54;
			buffer[bufferIndex++] = 0x33;
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x2a;
			buffer[bufferIndex++] = 0x00;
			buffer[bufferIndex++] = 0x00;
			buffer[bufferIndex++] = 0x00;
			buffer[bufferIndex++] = 0x00;
			// Both widths go out little-endian as two bytes each. slpLineWidth 210 gives d2 00,
			// and slpLineWidthRotate90 480 gives e0 01.
			buffer[bufferIndex++] = (byte) (this.slpLineWidth % 256);
			buffer[bufferIndex++] = (byte) (this.slpLineWidth / 256);
			buffer[bufferIndex++] = (byte) (this.slpLineWidthRotate90 % 256);
			buffer[bufferIndex++] = (byte) (this.slpLineWidthRotate90 / 256);
			dataOutputSet.addData(buffer);
			break;
		case PTR_RP_LEFT90:
			buffer = new byte[15];
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x6e;
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x54;
			buffer[bufferIndex++] = 0x31;
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x2a;
			buffer[bufferIndex++] = 0x00;
			buffer[bufferIndex++] = 0x00;
			buffer[bufferIndex++] = 0x00;
			buffer[bufferIndex++] = 0x00;
			buffer[bufferIndex++] = (byte) (this.slpLineWidth % 256);
			buffer[bufferIndex++] = (byte) (this.slpLineWidth / 256);
			buffer[bufferIndex++] = (byte) (this.slpLineWidthRotate90 % 256);
			buffer[bufferIndex++] = (byte) (this.slpLineWidthRotate90 / 256);
			dataOutputSet.addData(buffer);
			break;
		// Unknown and NORMAL rotations send only 0x12, and ROTATE180 sends only the 0x0f byte.
		default:
			buffer = new byte[1];
			buffer[0] = 0x12;
			dataOutputSet.addData(buffer);
			break;
		case PTR_RP_ROTATE180:
			buffer = new byte[1];
			buffer[0] = 0x0f;
			dataOutputSet.addData(buffer);
			break;
		}
		return dataOutputSet;
	}

	/**
	 * The 90-degree cases close with 0x0c, and 180 closes with 0x12. Normal and unknown rotations
	 * return an empty slip set.
	 */
	protected DataOutputSet slpRotateExitCommand(int rotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		switch (rotation) {
		case PTR_RP_NORMAL:
			break;
		case PTR_RP_RIGHT90:
			dataOutputSet.addData((byte) 0x0c);
			break;
		case PTR_RP_LEFT90:
			dataOutputSet.addData((byte) 0x0c);
			break;
		case PTR_RP_ROTATE180:
			dataOutputSet.addData((byte) 0x12);
			break;
		default:
			break;
		}
		return dataOutputSet;
	}

	/**
	 * Builds one receipt raster command from an AWT image. The image is loaded through ImageIcon,
	 * scaled to the requested width unless PTR_BM_ASIS, and then measured. The bounds are checked
	 * against recLineWidth. The image is drawn onto a white canvas and packed into 24-row bands,
	 * three bytes per column. Each pixel goes through convertColor2Mono. Every failure is thrown
	 * as a JposException rather than returned in the set.
	 */
	protected DataOutputSet recBitmapCommand(Image bitmap, int width, int alignment, int rotation) throws JposException {
		Image resizedImage;
		BufferedImage image = null;
		int imageHeight = 0;
		try {
			resizedImage = new ImageIcon(bitmap).getImage();
			if (width != PTR_BM_ASIS) {
				// A height of -1 in getScaledInstance keeps the aspect ratio, so imageHeight
				// follows the new width.
				resizedImage = new ImageIcon(resizedImage.getScaledInstance(width, -1, Image.SCALE_DEFAULT)).getImage();
			}
			// width is replaced by the real pixel width from here on, so the bounds and size
			// checks below use what will actually print.
			width = resizedImage.getWidth(null);
			imageHeight = resizedImage.getHeight(null);
		}
		catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
		switch (rotation) {
		case PTR_RP_NORMAL:
		case PTR_RP_ROTATE180:
			// Width beyond the 576-dot line throws TOOBIG. The alignment constants then become a
			// dot offset; any other value is taken as a literal offset. For example, a 200-dot
			// image centred gives (576 - 200) / 2 = 188.
			if (width > this.recLineWidth) {
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			}
			switch (alignment) {
			case PTR_BM_RIGHT:
				alignment = this.recLineWidth - width;
				break;
			case PTR_BM_CENTER:
				alignment = (this.recLineWidth - width) / 2;
				break;
			case PTR_BM_LEFT:
				alignment = 0;
				break;
			default:
				break;
			}
			if (alignment + width > this.recLineWidth) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			break;
		case PTR_RP_RIGHT90:
		case PTR_RP_LEFT90:
			throw new JposException(JPOS_E_ILLEGAL);
		default:
			break;
		}
		// This also rejects a width of -1 from an image whose size could not be read, and any
		// negative literal offset.
		if (width <= 0 || alignment < 0) {
			throw new JposException(JPOS_E_ILLEGAL);
		}
		try {
			// Filling white first means transparent pixels become white, not black, when
			// convertColor2Mono tests them.
			image = new BufferedImage(resizedImage.getWidth(null), resizedImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
			Graphics g = image.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, resizedImage.getWidth(null), resizedImage.getHeight(null));
			g.drawImage(resizedImage, 0, 0, null);
			g.dispose();
		}
		catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
		int size = 0;
		// Per 24-row band the buffer needs 4 header bytes, alignment blank bytes, 4 data header
		// bytes, 3 bytes per column and one 0x0a. The band count is the height divided by 24,
		// rounded up. The lead 1b 30 adds 2 bytes and the trailer adds 3. Example: width 200,
		// offset 188, height 50 gives 3 bands of 797 bytes, so 2396 bytes in all.
		if (imageHeight % 24 != 0) {
			size = 2 + (4 + alignment + (4 + width * 3) + 1) * (imageHeight / 24 + 1) + 3;
		}
		else {
			size = 2 + (4 + alignment + (4 + width * 3) + 1) * (imageHeight / 24) + 3;
		}
		byte[] buffer = new byte[size];
		// Pixels are set with |=, so every byte must start at zero. The offset region is skipped
		// rather than written, so it relies on these zeros too.
		for (int index = 0; index < buffer.length; ++index) {
			buffer[index] = 0x00;
		}
		int line, dotX, bufferIndex = 0;
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x30;
		try {
			// Each pass writes the offset header (1b 4c plus the offset, little-endian), skips
			// that many zero bytes, and then writes the data header for width columns.
			for (line = 0; line < imageHeight; line += 24) {
				buffer[bufferIndex++] = 0x1b;
				buffer[bufferIndex++] = 0x4c;
				buffer[bufferIndex++] = (byte) (alignment % 256);
				buffer[bufferIndex++] = (byte) (alignment / 256);
				bufferIndex += alignment;
				buffer[bufferIndex++] = 0x1b;
				buffer[bufferIndex++] = 0x58;
				buffer[bufferIndex++] = (byte) (width % 256);
				buffer[bufferIndex++] = (byte) (width / 256);
				// 1b 58 nL nH d1d2...dk
				switch (rotation) {
				// Byte 0 holds rows line to line+7, with row line at 0x80. Byte 1 holds rows +8 to
				// +15, and byte 2 holds rows +16 to +23, with +23 at 0x01.
				case PTR_RP_NORMAL:
					for (dotX = 0; dotX < width; ++dotX, bufferIndex += 3) {
						switch (imageHeight - line) {
						default:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 23))) {
								buffer[bufferIndex + 2] |= 0x01;
							}
						case 23:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 22))) {
								buffer[bufferIndex + 2] |= 0x02;
							}
						case 22:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 21))) {
								buffer[bufferIndex + 2] |= 0x04;
							}
						case 21:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 20))) {
								buffer[bufferIndex + 2] |= 0x08;
							}
						case 20:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 19))) {
								buffer[bufferIndex + 2] |= 0x10;
							}
						case 19:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 18))) {
								buffer[bufferIndex + 2] |= 0x20;
							}
						case 18:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 17))) {
								buffer[bufferIndex + 2] |= 0x40;
							}
						case 17:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 16))) {
								buffer[bufferIndex + 2] |= 0x80;
							}
						case 16:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 15))) {
								buffer[bufferIndex + 1] |= 0x01;
							}
						case 15:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 14))) {
								buffer[bufferIndex + 1] |= 0x02;
							}
						case 14:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 13))) {
								buffer[bufferIndex + 1] |= 0x04;
							}
						case 13:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 12))) {
								buffer[bufferIndex + 1] |= 0x08;
							}
						case 12:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 11))) {
								buffer[bufferIndex + 1] |= 0x10;
							}
						case 11:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 10))) {
								buffer[bufferIndex + 1] |= 0x20;
							}
						case 10:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 9))) {
								buffer[bufferIndex + 1] |= 0x40;
							}
						case 9:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 8))) {
								buffer[bufferIndex + 1] |= 0x80;
							}
						case 8:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 7))) {
								buffer[bufferIndex] |= 0x01;
							}
						case 7:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 6))) {
								buffer[bufferIndex] |= 0x02;
							}
						case 6:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 5))) {
								buffer[bufferIndex] |= 0x04;
							}
						case 5:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 4))) {
								buffer[bufferIndex] |= 0x08;
							}
						case 4:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 3))) {
								buffer[bufferIndex] |= 0x10;
							}
						case 3:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 2))) {
								buffer[bufferIndex] |= 0x20;
							}
						case 2:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 1))) {
								buffer[bufferIndex] |= 0x40;
							}
						case 1:
							break;
						}
						if (this.convertColor2Mono(image.getRGB(dotX, line + 0))) {
							buffer[bufferIndex] |= 0x80;
						}
					}
					break;
				case PTR_RP_ROTATE180:
					// Rows are read from the bottom of the image upward, while column order stays
					// as in the normal case. With height 50, the first band reads rows 49 down to
					// 26, and the last band reads only rows 1 and 0, into the two lowest bits of
					// byte 2.
					for (dotX = 0; dotX < width; ++dotX, bufferIndex += 3) {
						switch (imageHeight - line) {
						default:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 24))) {
								buffer[bufferIndex + 0] |= 0x80;
							}
						case 23:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 23))) {
								buffer[bufferIndex + 0] |= 0x40;
							}
						case 22:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 22))) {
								buffer[bufferIndex + 0] |= 0x20;
							}
						case 21:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 21))) {
								buffer[bufferIndex + 0] |= 0x10;
							}
						case 20:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 20))) {
								buffer[bufferIndex + 0] |= 0x08;
							}
						case 19:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 19))) {
								buffer[bufferIndex + 0] |= 0x04;
							}
						case 18:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 18))) {
								buffer[bufferIndex + 0] |= 0x02;
							}
						case 17:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 17))) {
								buffer[bufferIndex + 0] |= 0x01;
							}
						case 16:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 16))) {
								buffer[bufferIndex + 1] |= 0x80;
							}
						case 15:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 15))) {
								buffer[bufferIndex + 1] |= 0x40;
							}
						case 14:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 14))) {
								buffer[bufferIndex + 1] |= 0x20;
							}
						case 13:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 13))) {
								buffer[bufferIndex + 1] |= 0x10;
							}
						case 12:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 12))) {
								buffer[bufferIndex + 1] |= 0x08;
							}
						case 11:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 11))) {
								buffer[bufferIndex + 1] |= 0x04;
							}
						case 10:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 10))) {
								buffer[bufferIndex + 1] |= 0x02;
							}
						case 9:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 9))) {
								buffer[bufferIndex + 1] |= 0x01;
							}
						case 8:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 8))) {
								buffer[bufferIndex + 2] |= 0x80;
							}
						case 7:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 7))) {
								buffer[bufferIndex + 2] |= 0x40;
							}
						case 6:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 6))) {
								buffer[bufferIndex + 2] |= 0x20;
							}
						case 5:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 5))) {
								buffer[bufferIndex + 2] |= 0x10;
							}
						case 4:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 4))) {
								buffer[bufferIndex + 2] |= 0x08;
							}
						case 3:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 3))) {
								buffer[bufferIndex + 2] |= 0x04;
							}
						case 2:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 2))) {
								buffer[bufferIndex + 2] |= 0x02;
							}
						case 1:
							break;
						}
						if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 1))) {
							buffer[bufferIndex + 2] |= 0x01;
						}
					}
					break;
				default:
					break;
				}
				// 0a
				buffer[bufferIndex++] = 0x0a;
			}
		}
		catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
		// The raster closes with the same three bytes recInitializeCommand sends after its
		// line-chars selection.
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x7a;
		buffer[bufferIndex++] = 0x31;
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Slip counterpart of recBitmapCommand. It packs 8-row bands, one byte per column. Horizontal
	 * offsets are written as blank image data in chunks of at most slpLineWidth columns, and each
	 * band ends with a feed of 8 units.
	 */
	protected DataOutputSet slpBitmapCommand(Image bitmap, int width, int alignment, int rotation) throws JposException {
		Image resizedImage;
		BufferedImage image = null;
		int size = 0;
		int line, j, dotX, bufferIndex;
		int imageHeight = 0;
		try {
			resizedImage = new ImageIcon(bitmap).getImage();
			if (width != PTR_BM_ASIS) {
				resizedImage = new ImageIcon(resizedImage.getScaledInstance(width, -1, Image.SCALE_DEFAULT)).getImage();
			}
			width = resizedImage.getWidth(null);
			imageHeight = resizedImage.getHeight(null);
		}
		catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
		switch (rotation) {
		case PTR_RP_NORMAL:
			if (width > this.slpLineWidth) {
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			}
			switch (alignment) {
			case PTR_BM_RIGHT:
				alignment = this.slpLineWidth - width;
				break;
			case PTR_BM_CENTER:
				alignment = (this.slpLineWidth - width) / 2;
				break;
			case PTR_BM_LEFT:
				alignment = 0;
				break;
			default:
				break;
			}
			if (alignment + width > this.slpLineWidth) {
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			}
			break;
		// For 90-degree rotation, the image width is still checked against slpLineWidth (210). The
		// alignment and final bound, however, use slpLineWidthRotate90 (480).
		case PTR_RP_RIGHT90:
		case PTR_RP_LEFT90:
			if (width > this.slpLineWidth) {
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			}
			switch (alignment) {
			case PTR_BM_RIGHT:
				alignment = this.slpLineWidthRotate90 - width;
				break;
			case PTR_BM_CENTER:
				alignment = (this.slpLineWidthRotate90 - width) / 2;
				break;
			case PTR_BM_LEFT:
				alignment = 0;
				break;
			default:
				break;
			}
			if (alignment + width > this.slpLineWidthRotate90) {
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			}
			break;
		case PTR_RP_ROTATE180:
			if (width > this.slpLineWidth) {
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			}
			switch (alignment) {
			case PTR_BM_RIGHT:
				alignment = this.slpLineWidth - width;
				break;
			case PTR_BM_CENTER:
				alignment = (this.slpLineWidth - width) / 2;
				break;
			case PTR_BM_LEFT:
				alignment = 0;
				break;
			default:
				break;
			}
			if (alignment + width > this.slpLineWidth) {
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			}
			break;
		default:
			break;
		}
		// Unlike the receipt version, a non-positive width or a negative offset is reported as
		// BADFORMAT rather than JPOS_E_ILLEGAL.
		if (width <= 0 || alignment < 0) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
		try {
			image = new BufferedImage(resizedImage.getWidth(null), resizedImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
			Graphics g = image.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, resizedImage.getWidth(null), resizedImage.getHeight(null));
			g.drawImage(resizedImage, 0, 0, null);
			g.dispose();
		}
		catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
		// Offsets are split into full chunks costing 4 + 210 bytes each, plus one remainder chunk
		// of 4 + remainder bytes. Each band then adds 4 + width data bytes and 3 feed bytes. The
		// per-band total is summed first and multiplied by the band count last. Example: a 60-dot
		// image right-aligned at 90 degrees has offset 420, which is 2 full chunks (428) plus 67,
		// giving 495 bytes per band.
		size += (4 + this.slpLineWidth) * (alignment / this.slpLineWidth);
		if (alignment % this.slpLineWidth != 0) {
			size += 4 + alignment % this.slpLineWidth;
		}
		size += 4 + width + 3;
		if (imageHeight % 8 != 0) {
			size *= (imageHeight / 8) + 1;
		}
		else {
			size *= imageHeight / 8;
		}
		byte[] buffer = new byte[size];
		for (int index = 0; index < buffer.length; ++index) {
			buffer[index] = 0x00;
		}
		bufferIndex = 0;
		try {
			for (line = 0; line < imageHeight; line += 8) {
				// The blank chunks repeat in every band, so the offset is applied to each 8-row
				// strip. Their data bytes are the zeros left from the fill above.
				for (j = 0; j < alignment / this.slpLineWidth; ++j) {
					buffer[bufferIndex++] = 0x1b;
					buffer[bufferIndex++] = 0x4b;
					buffer[bufferIndex++] = (byte) (this.slpLineWidth % 256);
					buffer[bufferIndex++] = (byte) (this.slpLineWidth / 256);
					bufferIndex += this.slpLineWidth;
				}
				if (alignment % this.slpLineWidth != 0) {
					buffer[bufferIndex++] = 0x1b;
					buffer[bufferIndex++] = 0x4b;
					buffer[bufferIndex++] = (byte) (alignment % this.slpLineWidth % 256);
					buffer[bufferIndex++] = (byte) (alignment % this.slpLineWidth / 256);
					bufferIndex += alignment % this.slpLineWidth;
				}
				buffer[bufferIndex++] = 0x1b;
				buffer[bufferIndex++] = 0x4b;
				buffer[bufferIndex++] = (byte) (width % 256);
				buffer[bufferIndex++] = (byte) (width / 256);
				// 1b 4b data...
				switch (rotation) {
				case PTR_RP_NORMAL:
					// One byte per column, with row line at 0x80 and row line+7 at 0x01. The
					// fall-through switch stops at the last real row of a short band.
					for (dotX = 0; dotX < width; ++dotX, ++bufferIndex) {
						switch (imageHeight - line) {
						default:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 7))) {
								buffer[bufferIndex] |= 0x01;
							}
						case 7:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 6))) {
								buffer[bufferIndex] |= 0x02;
							}
						case 6:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 5))) {
								buffer[bufferIndex] |= 0x04;
							}
						case 5:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 4))) {
								buffer[bufferIndex] |= 0x08;
							}
						case 4:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 3))) {
								buffer[bufferIndex] |= 0x10;
							}
						case 3:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 2))) {
								buffer[bufferIndex] |= 0x20;
							}
						case 2:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 1))) {
								buffer[bufferIndex] |= 0x40;
							}
						case 1:
							break;
						}
						if (this.convertColor2Mono(image.getRGB(dotX, line + 0))) {
							buffer[bufferIndex] |= 0x80;
						}
					}
					break;
				// Pixel packing for both 90-degree cases is identical to the normal case. The only
				// difference in output is the offset computed from slpLineWidthRotate90.
				case PTR_RP_RIGHT90:
					for (dotX = 0; dotX < width; ++dotX, ++bufferIndex) {
						switch (imageHeight - line) {
						default:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 7))) {
								buffer[bufferIndex] |= 0x01;
							}
						case 7:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 6))) {
								buffer[bufferIndex] |= 0x02;
							}
						case 6:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 5))) {
								buffer[bufferIndex] |= 0x04;
							}
						case 5:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 4))) {
								buffer[bufferIndex] |= 0x08;
							}
						case 4:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 3))) {
								buffer[bufferIndex] |= 0x10;
							}
						case 3:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 2))) {
								buffer[bufferIndex] |= 0x20;
							}
						case 2:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 1))) {
								buffer[bufferIndex] |= 0x40;
							}
						case 1:
							break;
						}
						if (this.convertColor2Mono(image.getRGB(dotX, line + 0))) {
							buffer[bufferIndex] |= 0x80;
						}
					}
					break;
				case PTR_RP_LEFT90:
					for (dotX = 0; dotX < width; ++dotX, ++bufferIndex) {
						switch (imageHeight - line) {
						default:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 7))) {
								buffer[bufferIndex] |= 0x01;
							}
						case 7:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 6))) {
								buffer[bufferIndex] |= 0x02;
							}
						case 6:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 5))) {
								buffer[bufferIndex] |= 0x04;
							}
						case 5:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 4))) {
								buffer[bufferIndex] |= 0x08;
							}
						case 4:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 3))) {
								buffer[bufferIndex] |= 0x10;
							}
						case 3:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 2))) {
								buffer[bufferIndex] |= 0x20;
							}
						case 2:
							if (this.convertColor2Mono(image.getRGB(dotX, line + 1))) {
								buffer[bufferIndex] |= 0x40;
							}
						case 1:
							break;
						}
						if (this.convertColor2Mono(image.getRGB(dotX, line + 0))) {
							buffer[bufferIndex] |= 0x80;
						}
					}
					break;
				case PTR_RP_ROTATE180:
					for (dotX = 0; dotX < width; ++dotX, ++bufferIndex) {
						// The first band reads the last 8 rows of the image, with the bottom row
						// at 0x01. A short final band fills only its lowest bits, starting from
						// row 0.
						switch (imageHeight - line) {
						default:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 8))) {
								buffer[bufferIndex] |= 0x80;
							}
						case 7:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 7))) {
								buffer[bufferIndex] |= 0x40;
							}
						case 6:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 6))) {
								buffer[bufferIndex] |= 0x20;
							}
						case 5:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 5))) {
								buffer[bufferIndex] |= 0x10;
							}
						case 4:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 4))) {
								buffer[bufferIndex] |= 0x08;
							}
						case 3:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 3))) {
								buffer[bufferIndex] |= 0x04;
							}
						case 2:
							if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 2))) {
								buffer[bufferIndex] |= 0x02;
							}
						case 1:
							break;
						}
						if (this.convertColor2Mono(image.getRGB(dotX, imageHeight - line - 1))) {
							buffer[bufferIndex] |= 0x01;
						}
					}
					break;
				default:
					break;
				}
				// 1b 4a 08
				buffer[bufferIndex++] = 0x1b;
				// 1b 4a is the prefix slpFeedUnitsCommand uses. Here it advances 8 units, matching
				// the 8-row band height.
				buffer[bufferIndex++] = 0x4a;
				buffer[bufferIndex++] = 0x08;
			}
		}
		catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Failures here are returned as a receipt set carrying JPOS_E_ILLEGAL, not thrown. The checks
	 * run in order: rotation, text position, height, width, then per-symbology data. A snapped
	 * width follows, then the alignment bounds.
	 */
	protected DataOutputSet recBarCodeCommand(byte[] barCodeData, int symbology, int height, int width, int alignment, int textPosition, int rotation) throws JposException {
		if (rotation != PTR_RP_NORMAL) {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}
		byte textPositionCode;
		// Only no text (0x31) and text below (0x32) are supported; any other position is rejected.
		if (textPosition == PTR_BC_TEXT_NONE) {
			textPositionCode = 0x31;
		}
		else if (textPosition == PTR_BC_TEXT_BELOW) {
			textPositionCode = 0x32;
		}
		else {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}
		// Height must fit in one unsigned byte, because it is sent as a single byte after the
		// width code.
		if (height < 1 || height > 255) {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}
		if (width < 1 || width > this.recLineWidth) {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}
		byte symbologyCode, widthCode;
		int modules, heightModules;
		switch (symbology) {
		case PTR_BCS_Codabar:
			symbologyCode = 0x38;
			if (barCodeData.length < 1 || barCodeData.length > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			// Each accepted Codabar byte adds either 6 and 2 or 5 and 3 to modules and
			// heightModules. The first pair covers 0x30–0x39, 0x24 and 0x2d. The second pair
			// covers 0x41–0x44, 0x61–0x64, 0x2b, 0x2e, 0x2f and 0x3a. Any other byte rejects the
			// whole call.
			modules = 0;
			heightModules = 0;
			for (int index = 0; index < barCodeData.length; ++index) {
				if (barCodeData[index] >= 0x30 && barCodeData[index] <= 0x39) {
					modules += 6;
					heightModules += 2;
				}
				else if (barCodeData[index] >= 0x41 && barCodeData[index] <= 0x44) {
					modules += 5;
					heightModules += 3;
				}
				else if (barCodeData[index] >= 0x61 && barCodeData[index] <= 0x64) {
					modules += 5;
					heightModules += 3;
				}
				else {
					switch (barCodeData[index]) {
					case 0x24:
						modules += 6;
						heightModules += 2;
						break;
					case 0x2b:
						modules += 5;
						heightModules += 3;
						break;
					case 0x2d:
						modules += 6;
						heightModules += 2;
						break;
					case 0x2e:
						modules += 5;
						heightModules += 3;
						break;
					case 0x2f:
						modules += 5;
						heightModules += 3;
						break;
					case 0x3a:
						modules += 5;
						heightModules += 3;
						break;
					default:
						return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}
				}
			}
			modules -= 1;
			// The request snaps to a ladder of nine widths built from modules and heightModules.
			// It takes the highest rung not above the request, and the first rung when the request
			// is below rung two. Example: data 41 31 32 33 42 gives modules 27 and heightModules
			// 12, so the rungs start at 102, 114, 126 and 153. A request of 130 becomes 126 with
			// code 0x31.
			if (width < modules * 2 + heightModules * 5) {
				width = modules * 2 + heightModules * 4;
				widthCode = 0x37;
			}
			else if (width < modules * 2 + heightModules * 6) {
				width = modules * 2 + heightModules * 5;
				widthCode = 0x34;
			}
			else if (width < modules * 3 + heightModules * 6) {
				width = modules * 2 + heightModules * 6;
				widthCode = 0x31;
			}
			else if (width < modules * 3 + heightModules * 8) {
				width = modules * 3 + heightModules * 6;
				widthCode = 0x38;
			}
			else if (width < modules * 3 + heightModules * 9) {
				width = modules * 3 + heightModules * 8;
				widthCode = 0x35;
			}
			else if (width < modules * 4 + heightModules * 8) {
				width = modules * 3 + heightModules * 9;
				widthCode = 0x32;
			}
			else if (width < modules * 4 + heightModules * 10) {
				width = modules * 4 + heightModules * 8;
				widthCode = 0x39;
			}
			else if (width < modules * 4 + heightModules * 12) {
				width = modules * 4 + heightModules * 10;
				widthCode = 0x36;
			}
			else {
				width = modules * 4 + heightModules * 12;
				widthCode = 0x33;
			}
			break;
		case PTR_BCS_Code39:
			symbologyCode = 0x34;
			if (barCodeData.length < 1 || barCodeData.length > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			// Start and stop overhead is counted here and after the loop. Each accepted byte
			// (0x30–0x39, 0x41–0x5a, or 0x20, 0x24, 0x25, 0x2b, 0x2d, 0x2e, 0x2f) adds 7 and 3.
			// For example, four bytes give modules 7 + 28 + 6 = 41 and heightModules 3 + 12 + 3 =
			// 18.
			modules = 7;
			heightModules = 3;
			for (int index = 0; index < barCodeData.length; ++index) {
				if (barCodeData[index] >= 0x30 && barCodeData[index] <= 0x39
						|| barCodeData[index] >= 0x41 && barCodeData[index] <= 0x5a) {
					modules += 7;
					heightModules += 3;
				}
				else {
					switch (barCodeData[index]) {
					case 0x20:
					case 0x24:
					case 0x25:
					case 0x2b:
					case 0x2d:
					case 0x2e:
					case 0x2f:
						modules += 7;
						heightModules += 3;
						break;
					default:
						return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}
				}
			}
			modules += 6;
			heightModules += 3;
			// The ladder and width codes match the Codabar case, applied to the Code 39 counts.
			if (width < modules * 2 + heightModules * 5) {
				width = modules * 2 + heightModules * 4;
				widthCode = 0x37;
			}
			else if (width < modules * 2 + heightModules * 6) {
				width = modules * 2 + heightModules * 5;
				widthCode = 0x34;
			}
			else if (width < modules * 3 + heightModules * 6) {
				width = modules * 2 + heightModules * 6;
				widthCode = 0x31;
			}
			else if (width < modules * 3 + heightModules * 8) {
				width = modules * 3 + heightModules * 6;
				widthCode = 0x38;
			}
			else if (width < modules * 3 + heightModules * 9) {
				width = modules * 3 + heightModules * 8;
				widthCode = 0x35;
			}
			else if (width < modules * 4 + heightModules * 8) {
				width = modules * 3 + heightModules * 9;
				widthCode = 0x32;
			}
			else if (width < modules * 4 + heightModules * 10) {
				width = modules * 4 + heightModules * 8;
				widthCode = 0x39;
			}
			else if (width < modules * 4 + heightModules * 12) {
				width = modules * 4 + heightModules * 10;
				widthCode = 0x36;
			}
			else {
				width = modules * 4 + heightModules * 12;
				widthCode = 0x33;
			}
			break;
		case PTR_BCS_ITF:
			symbologyCode = 0x35;
			if (barCodeData.length < 1 || barCodeData.length > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			// Only digits are allowed. An odd count is charged one more digit, and 2 and 1 are
			// added at the end. For example, 5 digits give modules 4 + 15 + 3 + 2 = 24 and
			// heightModules 10 + 2 + 1 = 13.
			modules = 4;
			heightModules = 0;
			for (int index = 0; index < barCodeData.length; ++index) {
				if (barCodeData[index] < 0x30 || barCodeData[index] > 0x39) {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
				modules += 3;
				heightModules += 2;
			}
			if (barCodeData.length % 2 != 0) {
				modules += 3;
				heightModules += 2;
			}
			modules += 2;
			heightModules += 1;
			// ITF uses its own ladder. The rungs are 2m+4h, 2m+5h, 2m+6h, 3m+9h, 4m+8h, 4m+10h,
			// 4m+12h, 6m+12h and 6m+15h, each with the width code in its branch, which differs in
			// order from Codabar's.
			if (width < modules * 2 + heightModules * 5) {
				width = modules * 2 + heightModules * 4;
				widthCode = 0x34;
			}
			else if (width < modules * 2 + heightModules * 6) {
				width = modules * 2 + heightModules * 5;
				widthCode = 0x31;
			}
			else if (width < modules * 3 + heightModules * 9) {
				width = modules * 2 + heightModules * 6;
				widthCode = 0x37;
			}
			else if (width < modules * 4 + heightModules * 8) {
				width = modules * 3 + heightModules * 9;
				widthCode = 0x38;
			}
			else if (width < modules * 4 + heightModules * 10) {
				width = modules * 4 + heightModules * 8;
				widthCode = 0x35;
			}
			else if (width < modules * 4 + heightModules * 12) {
				width = modules * 4 + heightModules * 10;
				widthCode = 0x32;
			}
			else if (width < modules * 6 + heightModules * 12) {
				width = modules * 4 + heightModules * 12;
				widthCode = 0x39;
			}
			else if (width < modules * 6 + heightModules * 15) {
				width = modules * 6 + heightModules * 12;
				widthCode = 0x36;
			}
			else {
				width = modules * 6 + heightModules * 15;
				widthCode = 0x33;
			}
			break;
		case PTR_BCS_UPCA:
			symbologyCode = 0x31;
			// Both the 11- and 12-digit forms are accepted, and the data bytes are copied as
			// given.
			if (barCodeData.length != 11 && barCodeData.length != 12) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			for (int index = 0; index < barCodeData.length; ++index) {
				if (barCodeData[index] < 0x30 || barCodeData[index] > 0x39) {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
			}
			// Fixed-width symbologies offer three sizes. A request below the second size takes the
			// first, so 250 becomes 190 with code 0x31.
			if (width < 285) {
				width = 190;
				widthCode = 0x31;
			}
			else if (width < 380) {
				width = 285;
				widthCode = 0x32;
			}
			else {
				width = 380;
				widthCode = 0x33;
			}
			break;
		case PTR_BCS_UPCE:
			symbologyCode = 0x30;
			// Length and digit checks are the same as UPC-A, but the three sizes are 102, 153 and
			// 204 dots.
			if (barCodeData.length != 11 && barCodeData.length != 12) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			for (int index = 0; index < barCodeData.length; ++index) {
				if (barCodeData[index] < 0x30 || barCodeData[index] > 0x39) {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
			}
			if (width < 153) {
				width = 102;
				widthCode = 0x31;
			}
			else if (width < 204) {
				width = 153;
				widthCode = 0x32;
			}
			else {
				width = 204;
				widthCode = 0x33;
			}
			break;
		case PTR_BCS_EAN8:
			symbologyCode = 0x32;
			// Seven or eight digits are accepted, and the sizes are 134, 201 and 268 dots.
			if (barCodeData.length != 7 && barCodeData.length != 8) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			for (int index = 0; index < barCodeData.length; ++index) {
				if (barCodeData[index] < 0x30 || barCodeData[index] > 0x39) {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
			}
			if (width < 201) {
				width = 134;
				widthCode = 0x31;
			}
			else if (width < 268) {
				width = 201;
				widthCode = 0x32;
			}
			else {
				width = 268;
				widthCode = 0x33;
			}
			break;
		case PTR_BCS_EAN13:
			symbologyCode = 0x33;
			// Twelve or thirteen digits are accepted, and the sizes match UPC-A: 190, 285 and 380
			// dots.
			if (barCodeData.length != 12 && barCodeData.length != 13) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			for (int index = 0; index < barCodeData.length; ++index) {
				if (barCodeData[index] < 0x30 || barCodeData[index] > 0x39) {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
			}
			if (width < 285) {
				width = 190;
				widthCode = 0x31;
			}
			else if (width < 380) {
				width = 285;
				widthCode = 0x32;
			}
			else {
				width = 380;
				widthCode = 0x33;
			}
			break;
		default:
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}
		// resolve alignment and check bounds
		switch (alignment) {
		case PTR_BC_RIGHT:
			// Alignment is resolved after snapping, so centring uses the final width; a 190-dot
			// code centred starts at (576 - 190) / 2 = 193. Snapping can raise a small request to
			// the first rung, so the bound check below is what keeps the code inside recLineWidth.
			alignment = this.recLineWidth - width;
			break;
		case PTR_BC_CENTER:
			alignment = (this.recLineWidth - width) / 2;
			break;
		case PTR_BC_LEFT:
			alignment = 0;
			break;
		default:
			break;
		}
		if (alignment + width > this.recLineWidth) {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}
		if (width <= 0) {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}
		if (alignment < 0) {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}
		int bufferIndex = 0;
		byte[] buffer;
		// A non-zero offset adds a 1b 4c header plus that many zero bytes, which Java array
		// creation supplies. With offset 0 the buffer holds only the 6 command bytes, the data and
		// the 0x1e terminator.
		if (alignment != 0) {
			buffer = new byte[4 + alignment + (6 + barCodeData.length + 1)];
			buffer[bufferIndex++] = 0x1b;
			buffer[bufferIndex++] = 0x4c;
			buffer[bufferIndex++] = (byte) (alignment % 256);
			buffer[bufferIndex++] = (byte) (alignment / 256);
			bufferIndex += alignment;
		}
		else {
			buffer = new byte[6 + barCodeData.length + 1];
		}
		buffer[bufferIndex++] = 0x1b;
		buffer[bufferIndex++] = 0x62;
		buffer[bufferIndex++] = symbologyCode;
		buffer[bufferIndex++] = textPositionCode;
		buffer[bufferIndex++] = widthCode;
		buffer[bufferIndex++] = (byte) height;
		// Data bytes are copied verbatim, so a supplied check digit is sent as-is.
		for (int index = 0; index < barCodeData.length; ++index) {
			buffer[bufferIndex++] = barCodeData[index];
		}
		buffer[bufferIndex++] = 0x1e;
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * One byte to all stations: 0x1c when cashDrawer1 is set and 0x19 otherwise.
	 */
	protected DataOutputSet openDrawerCommand() throws JposException {
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] buffer = new byte[1];
		int bufferIndex = 0;
		if (this.cashDrawer1) {
			buffer[bufferIndex++] = 0x1c;
		}
		else {
			buffer[bufferIndex++] = 0x19;
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
}
