/*
 * Supplies the model-specific half of a JavaPOS receipt-printer service as a DeviceClass subclass.
 * Its constructor fills in capability flags and default property values. Its overrides either
 * validate property changes or turn high-level requests into raw byte sequences, each returned as
 * a DataOutputSet tagged for the receipt station or for all stations. Bad input comes back either
 * as an error-coded DataOutputSet or as a thrown JposException. Status methods work the other way,
 * decoding reply bytes into a DeviceStatusState, and the firmware and memory-switch methods pair a
 * query builder with a matcher for the printer's reply. Several builders read the shared fields
 * characterSet, recLineChars, recLineSpacing, recLineWidth and cashDrawer1 when they build, so the
 * setters must run before the command that uses the new values is built.
 */
package com.starmicronics.javapos;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;

import javax.swing.ImageIcon;

import jpos.JposException;

/**
 * Declares no fields of its own; every value it reads or writes is inherited. Most sequences start
 * with 0x1B, which is ASCII ESC.
 */
public class DeviceTSP700 extends DeviceClass {

	/**
	 * Both flags go straight to the superclass constructor. The rest of the body only assigns
	 * inherited fields, so the defaults here must agree with the setters and the builders below.
	 */
	public DeviceTSP700(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
		// Assign Printer's Properties and Methods

		// Rec Dot Properties
		recDotHeight = 0.125;
		recDotWidth = 0.125;

		// Port Access Properties
		capSerialPort = true;
		capParallelPort = true;
		capUSBPort = true;
		capEthernetPort = true;

		// Status Properties
		capASBStatus = true;
		capNSBStatus = true;
		capEnqStatus = true;
		capEotStatus = true;
		capEscStatus = true;

		// Hardware Reset Properties
		capHdwrResetDevice = true;
		hdwrResetDelay = 2000;

		// Drawer Properties
		capDrawerStatus = true;

		// Character Set Properties
		capCharacterSet = 998;

		// Cover Properties
		capCoverSensor = true;

		// Rec Properties
		capRecPresent = true;
		capRecBarCode = true;
		capRecBitmap = true;
		capRecRaster = true;
		capLogoStore = true;
		capRecBold = true;
		capRecDhigh = true;
		capRecDwide = true;
		capRecDwideDhigh = true;
		capRecEmptySensor = true;
		capRecNearEndSensor = true;
		capRecRotate180 = true;
		capRecUnderline = true;
		capRecPapercut = true;
		// The default set 998 is in characterSetList and among setCharacterSet's accepted cases,
		// but recInitializeCommand has no case for it and sends 0x00 through its default branch.
		characterSet = 998;
		// Keep this list, the case labels in setCharacterSet and the mapping switch in
		// recInitializeCommand in step. A number added only to the list is refused by the setter,
		// and a number the mapping lacks is sent as 0x00.
		characterSetList = "437,737,772,774,851,852,855,857,858,860,861,862,863,864,865,866,869,874,928,932,"
				+ "998,999,1001,1250,1251,1252," + "2001,3001,3002,3011,3012,3021,3041,3840,3841,3843,3844,"
				+ "3845,3846,3847,3848";
		// 48 is the widest value setRecLineChars can produce and maps to line-chars byte 0x00 in
		// recInitializeCommand; spacing 32 makes that method emit its 27-byte form.
		recLineChars = 48;
		recLineCharsList = "38,44,48";
		recLineHeight = 24;
		recLineSpacing = 32;
		// This is the line width in dots; alignment resolution, the barcode fit checks and the
		// bitmap margin arithmetic all measure against it.
		recLineWidth = 576;
		recDotsToPaperCut = 120;
		recDotsToTearBar = 168;
		recBarCodeRotationList = "0";

		// Firmware Matching Properties
		capMatchFirmware = true;

		// Memory-switch setting
		capMemorySwitchSetting = true;

	}

	// Assign Internal Code For Property
	@Override
	protected void setCharacterSet(int set) throws JposException {

		// Accepts exactly the numbers listed in characterSetList. The value is only stored here
		// and reaches the printer when recInitializeCommand next maps it to a byte.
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
			break;
		default:
			// Any other number throws JPOS_E_ILLEGAL before the field is touched, so characterSet
			// keeps its previous value.
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	@Override
	protected void setRecLineChars(int chars) throws JposException {
		// Rounds up to the nearest supported width: 30, zero or a negative value gives 38, 40
		// gives 44, and 46 gives 48.
		if (chars <= 38)
			recLineChars = 38;
		else if (chars <= 44)
			recLineChars = 44;
		else if (chars <= 48)
			recLineChars = 48;
		else {
			// Above 48 the field is set to 48 first and then JPOS_E_ILLEGAL is thrown, so a caller
			// that catches the exception finds 48 rather than the old value.
			recLineChars = 48;

			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	@Override
	protected void setRecLineSpacing(int spacing) throws JposException {
		// Uses the same round-up scheme with two steps: 10 gives 24 and 25 gives 32.
		// recInitializeCommand only distinguishes 24 from everything else.
		if (spacing <= 24)
			recLineSpacing = 24;
		else if (spacing <= 32)
			recLineSpacing = 32;
		else {
			// Above 32 the field becomes 32 before the exception is thrown, just as recLineChars
			// does above 48.
			recLineSpacing = 32;

			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	// Set Status Properties by Returned Status
	@Override
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte status[]) {

		// Reads fixed bit positions, so the reply must hold at least six bytes. Offline and
		// cover-open come from status[2] bits 0x08 and 0x20; paper empty and near-end come from
		// status[5] bits 0x08 and 0x04.
		boolean offline = (status[2] & 0x08) != 0;
		boolean coverOpen = (status[2] & 0x20) != 0;
		boolean recEmpty = (status[5] & 0x08) != 0;
		boolean recNearEnd = (status[5] & 0x04) != 0;
		// drawerOpenedOnSignalLow inverts the meaning of status[2] bit 0x04: with the flag set, a
		// clear bit means the drawer is open.
		boolean drawerOpened = drawerOpenedOnSignalLow ? ((status[2] & 0x04) == 0) : ((status[2] & 0x04) != 0);

		// Only replies of nine or more bytes carry byte 7, so only they get the DeviceStatusState
		// overload with a counter; shorter replies use the overload without it.
		if (status.length >= 9) {

			// Packs five scattered bits of status[7] into a value from 0 to 31. Bits 0x40 and 0x20
			// shift down two places to 0x10 and 0x08, and bits 0x08, 0x04 and 0x02 shift down one
			// place to 0x04, 0x02 and 0x01; the other bits are ignored. For status[7] = 0x22 the
			// result is 0x08 | 0x01 = 9.
			int etbCounter = ((status[7] & 0x40) >> 2) | ((status[7] & 0x20) >> 2) | ((status[7] & 0x08) >> 1)
					| ((status[7] & 0x04) >> 1) | ((status[7] & 0x02) >> 1);

			return new DeviceStatusState(true, offline, coverOpen, false, false, recEmpty, recNearEnd, false, false,
					drawerOpened, etbCounter);
		} else {
			return new DeviceStatusState(true, offline, coverOpen, false, false, recEmpty, recNearEnd, false, false,
					drawerOpened);
		}

	}

	@Override
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte enqStatus, byte eotStatus) {

		// Decodes the pair of single-byte replies. Cover, paper empty, drawer and buffer-empty all
		// come from enqStatus; only near-end comes from eotStatus.
		boolean coverOpen = (enqStatus & 0x04) != 0;
		boolean recEmpty = (enqStatus & 0x08) != 0;
		// Either bit of mask 0x24 counts as near-end, so eotStatus values 0x04, 0x20 and 0x24 all
		// give true.
		boolean recNearEnd = (eotStatus & 0x24) != 0;
		// As in the array form, drawerOpenedOnSignalLow decides whether a clear or a set bit 0x80
		// means open.
		boolean drawerOpened = drawerOpenedOnSignalLow ? ((enqStatus & 0x80) == 0) : ((enqStatus & 0x80) != 0);
		boolean bufferEmpty = (enqStatus & 0x02) != 0;

		// This form has no offline bit to read, so false is passed in that position, and
		// bufferEmpty goes in the trailing argument.
		return new DeviceStatusState(true, false, coverOpen, false, false, recEmpty, recNearEnd, false, false,
				drawerOpened, bufferEmpty);
	}

	@Override
	protected DataOutputSet initializeCommand() {
		byte data[];

		// Targets every station (PTR_S_ALL) rather than only the receipt, and carries only the
		// two-byte sequence 0x1B 0x40.
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		data = new byte[2];
		data[0] = 0x1B;
		data[1] = 0x40;
		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recoverCommand() {

		byte data[];

		// Built for all stations. Its own data chunk is 1920 + 4 + 4 + 1 = 1929 bytes, and the cut
		// chunk is merged after it.
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);

		// Add NULL for Complete interrupted characters
		data = new byte[1920 + 4 + 4 + 1];
		int i;
		// Fills indexes 0 to 1919 and leaves i at 1920, where the tail below starts.
		for (i = 0; i < 1920; ++i)
			data[i] = 0x00;
		// Appends two four-byte sequences that share the prefix 0x1B 0x2A 0x72 and end in 0x43 and
		// then 0x42, followed by the single byte 0x18.
		data[i++] = 0x1B;
		data[i++] = 0x2A;
		data[i++] = 0x72;
		data[i++] = 0x43;
		data[i++] = 0x1B;
		data[i++] = 0x2A;
		data[i++] = 0x72;
		data[i++] = 0x42;
		data[i++] = 0x18;
		// The merge below adds a separate chunk: recPaperCutCommand(50, true) takes the under-100,
		// feed-to-cutter branch and yields 0x1B 0x64 0x33.
		dataOutputSet.addData(data);
		// Output Paper Cut Command for sending data to Cutter
		dataOutputSet.mergeDataOutputSet(recPaperCutCommand(50, true));

		return dataOutputSet;
	}

	// Make Command Byte Data
	@Override
	protected DataOutputSet recInitializeCommand() {

		byte data[];

		// Resets the receipt station's text state in one chunk built from the current
		// characterSet, recLineChars and recLineSpacing, so it must be called after any of those
		// setters for their values to apply.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		int dataPos = 0;
		// The fixed parts add up to 4 + 3 + 2 + 2 + 3 + 2 + 3 + 3 + 4 = 26 bytes. Any spacing
		// other than 24 uses the three-byte 0x1B 0x7A 0x31 in place of the two-byte 0x1B 0x30,
		// which gives 27.
		if (recLineSpacing != 24)
			data = new byte[27];
		else
			data = new byte[26];
		data[dataPos++] = 0x1B;
		data[dataPos++] = 0x1D;
		data[dataPos++] = 0x74;
		// Maps each accepted set number to the byte that follows 0x1B 0x1D 0x74. The mapping is a
		// lookup table, not arithmetic on the number.
		switch (characterSet) {
		case 437:
			data[dataPos++] = 0x01;
			break;
		case 737:
			data[dataPos++] = 0x0F;
			break;
		case 772:
			data[dataPos++] = 0x13;
			break;
		case 774:
			data[dataPos++] = 0x14;
			break;
		case 851:
			data[dataPos++] = 0x10;
			break;
		case 852:
			data[dataPos++] = 0x05;
			break;
		case 855:
			data[dataPos++] = 0x0B;
			break;
		case 857:
			data[dataPos++] = 0x0C;
			break;
		case 858:
			data[dataPos++] = 0x04;
			break;
		case 860:
			data[dataPos++] = 0x06;
			break;
		case 861:
			data[dataPos++] = 0x07;
			break;
		case 862:
			data[dataPos++] = 0x0D;
			break;
		case 863:
			data[dataPos++] = 0x08;
			break;
		case 864:
			data[dataPos++] = 0x0E;
			break;
		case 865:
			data[dataPos++] = 0x09;
			break;
		case 866:
			data[dataPos++] = 0x0A;
			break;
		case 869:
			data[dataPos++] = 0x11;
			break;
		case 874:
			data[dataPos++] = 0x15;
			break;
		case 928:
			data[dataPos++] = 0x12;
			break;
		case 932:
			data[dataPos++] = 0x02;
			break;
		// 999 and 1252 share the byte 0x20.
		case 999:
			data[dataPos++] = 0x20;
			break;
		case 1001:
			data[dataPos++] = 0x48;
			break;
		case 1250:
			data[dataPos++] = 0x21;
			break;
		case 1251:
			data[dataPos++] = 0x22;
			break;
		case 1252:
			data[dataPos++] = 0x20;
			break;
		case 2001:
			data[dataPos++] = 0x49;
			break;
		case 3001:
			data[dataPos++] = 0x4A;
			break;
		case 3002:
			data[dataPos++] = 0x4B;
			break;
		case 3011:
			data[dataPos++] = 0x4C;
			break;
		case 3012:
			data[dataPos++] = 0x4D;
			break;
		case 3021:
			data[dataPos++] = 0x4E;
			break;
		case 3041:
			data[dataPos++] = 0x4F;
			break;
		case 3840:
			data[dataPos++] = 0x40;
			break;
		case 3841:
			data[dataPos++] = 0x41;
			break;
		case 3843:
			data[dataPos++] = 0x42;
			break;
		case 3844:
			data[dataPos++] = 0x43;
			break;
		case 3845:
			data[dataPos++] = 0x44;
			break;
		case 3846:
			data[dataPos++] = 0x45;
			break;
		case 3847:
			data[dataPos++] = 0x46;
			break;
		case 3848:
			data[dataPos++] = 0x47;
			break;
		// Reached by 998, which setCharacterSet accepts and the constructor uses as the default,
		// and by any value outside the table.
		default:
			data[dataPos++] = 0x00;
			break;
		}
		data[dataPos++] = 0x1B;
		data[dataPos++] = 0x20;
		// Maps 38 to 0x03, 44 to 0x01 and 48 to 0x00; the default repeats 0x00, the byte used for
		// the widest setting.
		switch (recLineChars) {
		case 38:
			data[dataPos++] = 0x03;
			break;
		case 44:
			data[dataPos++] = 0x01;
			break;
		case 48:
			data[dataPos++] = 0x00;
			break;
		default:
			data[dataPos++] = 0x00;
			break;
		}
		data[dataPos++] = 0x1B;
		// Only the exact value 24 takes the two-byte branch; setRecLineSpacing keeps the field at
		// 24 or 32.
		if (recLineSpacing == 24)
			data[dataPos++] = 0x30;
		else {
			data[dataPos++] = 0x7A;
			data[dataPos++] = 0x31;
		}
		// The tail mirrors other builders. 0x1B 0x2D 0x30 differs from recUnderlineCommand's bytes
		// only in the last byte. 0x1B 0x57 0x30 and 0x1B 0x68 0x30 are what the width and height
		// builders emit for a factor of 1. 0x1B 0x1D 0x61 0x30 is the sequence that
		// recCenterCommand and recRightJustifyCommand send with 0x31 and 0x32.
		data[dataPos++] = 0x1B;
		data[dataPos++] = 0x46;
		data[dataPos++] = 0x1B;
		data[dataPos++] = 0x2D;
		data[dataPos++] = 0x30;
		data[dataPos++] = 0x1B;
		data[dataPos++] = 0x35;
		data[dataPos++] = 0x1B;
		data[dataPos++] = 0x57;
		data[dataPos++] = 0x30;
		data[dataPos++] = 0x1B;
		data[dataPos++] = 0x68;
		data[dataPos++] = 0x30;
		data[dataPos++] = 0x1B;
		data[dataPos++] = 0x1D;
		data[dataPos++] = 0x61;
		data[dataPos++] = 0x30;
		dataOutputSet.addData(data);
		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recBarCodeCommand(byte data[], int symbology, int height, int width, int alignment,
			int textPosition, int rotation) throws JposException {
		byte byData[];
		int i;
		int dataPos;

		// Symbologies 502 to 517 are drawn module by module from hex-digit data: a header of size
		// settings, then rows of nibble patterns, then a type nibble and a check nibble.
		if (symbology >= 502 && symbology <= 517) {

			// TYPE is the offset from 502, so 502 gives 0 and 517 gives 15; it selects the type
			// pattern near the end.
			byte TYPE = ((byte) (symbology - 501 - 1));

			// height packs two sizes: the low byte is the mark height and the next byte is the row
			// height, and higher bytes are ignored. For 0x0A28 the mark height is 40 and the row
			// height is 10.
			int MARK_HEIGHT = height & 0x000000FF;
			int ROW_HEIGHT = (height & 0x0000FF00) >> 8;

			// width packs four byte-sized values, lowest first: clock, clock pad, mark (reused as
			// the space width) and pad. For 0x02010304 that gives clock 4, clock pad 3, mark and
			// space 1, and pad 2.
			int CLOCK_WIDTH = width & 0x000000FF;
			int CLOCK_PAD_WIDTH = (width & 0x0000FF00) >> 8;
			int MARK_WIDTH = (width & 0x00FF0000) >> 16;
			int SPACE_WIDTH = MARK_WIDTH;
			// The unsigned shift keeps a top byte of 0x80 or more from turning negative, so the
			// pad width stays in 0 to 255.
			int PAD_WIDTH = (width & 0xFF000000) >>> 24;

			final byte CLOCK = 0x0030;
			final byte CLOCK_PAD = 0x0031;
			final byte MARK = 0x0032;
			final byte SPACE = 0x0033;
			final byte PAD = 0x0034;

			int sum;
			int datLength = 0;

			// Calculate Character length (dataLength)
			switch (data.length % 3) {
			// Rounds the nibble count up to a whole number of three-nibble rows, counting the zero
			// fillers, the type nibble and the check nibble that are added later. Lengths 3, 4 and
			// 5 give 6, 6 and 9.
			case 0:
				datLength = data.length + 3;
				break;
			case 1:
				datLength = data.length + 2;
				break;
			case 2:
				datLength = data.length + 1 + 3;
				break;
			}

			// Calculate Buffer length
			dataPos = 60 + (datLength / 3 * 9 + datLength * 2 / 3 * 8 + datLength * 1 / 3 * 7);

			// The 60 header bytes are the 5-byte alignment command, the 10-byte height command and
			// five 9-byte width commands. Each row adds a 9-byte row header, two 8-byte nibbles
			// and one 7-byte nibble. With four data bytes, datLength is 6, so there are 2 rows and
			// the size is 60 + 18 + 32 + 14 = 124 bytes.
			byData = new byte[dataPos];
			dataPos = 0;

			alignment = 0;

			// The position is sent low byte first, as alignment % 256 and then alignment / 256.
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x41;
			byData[dataPos++] = (byte) (alignment % 256);
			byData[dataPos++] = (byte) (alignment / 256);

			// Mark Height Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x31;
			// Each size is sent as three ASCII decimal digits, hundreds first, and (X - X % 100) /
			// 100 % 10 + 0x30 yields the hundreds digit. 123 becomes '1' '2' '3' and 40 becomes
			// '0' '4' '0'. Each field here is a single byte, so it never exceeds 255.
			byData[dataPos++] = (byte) (((MARK_HEIGHT - MARK_HEIGHT % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((MARK_HEIGHT - MARK_HEIGHT % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((MARK_HEIGHT - MARK_HEIGHT % 1) / 1) % 10 + 0x30);
			byData[dataPos++] = (byte) (((ROW_HEIGHT - ROW_HEIGHT % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((ROW_HEIGHT - ROW_HEIGHT % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((ROW_HEIGHT - ROW_HEIGHT % 1) / 1) % 10 + 0x30);

			// Clock Width Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x32;
			// Each of the five width commands is the prefix 0x1B 0x1D 0x2A 0x32, two selector
			// bytes and three digits, which makes the 9 bytes the size formula counts.
			byData[dataPos++] = 0x30;
			byData[dataPos++] = 0x31;
			byData[dataPos++] = (byte) (((CLOCK_WIDTH - CLOCK_WIDTH % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((CLOCK_WIDTH - CLOCK_WIDTH % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((CLOCK_WIDTH - CLOCK_WIDTH % 1) / 1) % 10 + 0x30);

			// Clock Pad Width Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x32;
			byData[dataPos++] = 0x31;
			byData[dataPos++] = 0x30;
			byData[dataPos++] = (byte) (((CLOCK_PAD_WIDTH - CLOCK_PAD_WIDTH % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((CLOCK_PAD_WIDTH - CLOCK_PAD_WIDTH % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((CLOCK_PAD_WIDTH - CLOCK_PAD_WIDTH % 1) / 1) % 10 + 0x30);

			// Mark Width Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x32;
			byData[dataPos++] = 0x32;
			byData[dataPos++] = 0x31;
			byData[dataPos++] = (byte) (((MARK_WIDTH - MARK_WIDTH % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((MARK_WIDTH - MARK_WIDTH % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((MARK_WIDTH - MARK_WIDTH % 1) / 1) % 10 + 0x30);

			// Space Width Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x32;
			byData[dataPos++] = 0x33;
			byData[dataPos++] = 0x30;
			byData[dataPos++] = (byte) (((SPACE_WIDTH - SPACE_WIDTH % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((SPACE_WIDTH - SPACE_WIDTH % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((SPACE_WIDTH - SPACE_WIDTH % 1) / 1) % 10 + 0x30);

			// Pad Width Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x32;
			byData[dataPos++] = 0x34;
			byData[dataPos++] = 0x30;
			byData[dataPos++] = (byte) (((PAD_WIDTH - PAD_WIDTH % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((PAD_WIDTH - PAD_WIDTH % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((PAD_WIDTH - PAD_WIDTH % 1) / 1) % 10 + 0x30);

			// temp collects up to three nibbles of the current row. tempLength says how many are
			// pending and is reset to 0 whenever a row is written.
			byte temp[] = new byte[3];
			int tempLength = 0;

			// Convert hexa-char to byte
			byte TempData = 0;
			sum = 0;
			for (i = 0; i < data.length; i++) {
				TempData = 0;
				// Raw values 0 to 15 are used as they are; '0' to '9', 'A' to 'F' and 'a' to 'f'
				// become 0 to 15; bytes above 0x66 ('f') leave TempData at 0.
				if (data[i] <= 0x0F) {
					TempData = data[i];
				} else if (data[i] <= 0x39) {
					TempData = (byte) (data[i] - '0');
				} else if (data[i] <= 0x46) {
					TempData = (byte) (data[i] - 'A' + 10);
				} else if (data[i] <= 0x66) {
					TempData = (byte) (data[i] - 'a' + 10);
				}
				temp[tempLength++] = TempData;
				// sum totals the data nibbles but not the type; only its low four bits are used,
				// for the check nibble.
				sum += TempData;

				// Every third nibble closes a row, so a row header is written and then the three
				// buffered nibbles follow.
				if (tempLength == 3) {
					tempLength = 0;
					byData[dataPos++] = 0x1B;
					byData[dataPos++] = 0x1D;
					byData[dataPos++] = 0x2A;

					byData[dataPos++] = 0x30;
					// A row holds 25 modules: the clock and clock-pad bytes written next, plus
					// three nibbles of 4 bars and 3 pads each, with a pad between nibbles. That is
					// 2 + 7 + 1 + 7 + 1 + 7 = 25.
					int modulesNum = 5 + 11 + 5 + 4;
					byData[dataPos++] = (byte) (((modulesNum - modulesNum % 100) / 100) % 10 + 0x30);
					byData[dataPos++] = (byte) (((modulesNum - modulesNum % 10) / 10) % 10 + 0x30);
					byData[dataPos++] = (byte) (((modulesNum - modulesNum % 1) / 1) % 10 + 0x30);
					// These two bytes have the same values as the CLOCK and CLOCK_PAD codes, 0x30
					// and 0x31, so each row opens with a clock module and its pad.
					byData[dataPos++] = 0x30;
					byData[dataPos++] = 0x31;

					// Each nibble: 4 bars (MSB first), separated by pads
					for (int j = 0; j < 3; j++) {
						// Each nibble becomes four bars, most significant bit first, with MARK for
						// 1, SPACE for 0 and PAD between bars. 5 (binary 0101) gives SPACE PAD
						// MARK PAD SPACE PAD MARK.
						switch (temp[j] & 0x0F) {
						case 0:
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							// The third nibble of a row gets no trailing pad, which keeps the row
							// at 23 modules after the clock pair.
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 1:
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 2:
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 3:
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 4:
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 5:
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 6:
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 7:
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 8:
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 9:
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 10:
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 11:
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 12:
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 13:
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 14:
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = SPACE;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						case 15:
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							byData[dataPos++] = PAD;
							byData[dataPos++] = MARK;
							if (j != 2)
								byData[dataPos++] = PAD;
							break;
						} // Switch
					}
				}
			}
			// After the loop, tempLength equals data.length % 3. A leftover of 1 or 2 nibbles
			// opens a fresh row here, and the rest of that row is filled below.
			if (tempLength != 0) {
				byData[dataPos++] = 0x1B;
				byData[dataPos++] = 0x1D;
				byData[dataPos++] = 0x2A;
				byData[dataPos++] = 0x30;
				int modulesNum = 5 + 11 + 5 + 4;
				byData[dataPos++] = (byte) (((modulesNum - modulesNum % 100) / 100) % 10 + 0x30);
				byData[dataPos++] = (byte) (((modulesNum - modulesNum % 10) / 10) % 10 + 0x30);
				byData[dataPos++] = (byte) (((modulesNum - modulesNum % 1) / 1) % 10 + 0x30);
				byData[dataPos++] = 0x30;
				byData[dataPos++] = 0x31;
			}
			// Leftover nibbles use the same patterns but each gets a trailing pad, because the row
			// continues with filler, type or check modules.
			for (i = 0; i < tempLength; i++) {
				switch (temp[i] & 0x0F) {
				case 0:
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					break;
				case 1:
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					break;
				case 2:
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					break;
				case 3:
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					break;
				case 4:
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					break;
				case 5:
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					break;
				case 6:
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					break;
				case 7:
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					break;
				case 8:
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					break;
				case 9:
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					break;
				case 10:
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					break;
				case 11:
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					break;
				case 12:
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					break;
				case 13:
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					break;
				case 14:
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = SPACE;
					byData[dataPos++] = PAD;
					break;
				case 15:
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					byData[dataPos++] = MARK;
					byData[dataPos++] = PAD;
					break;

				} // Switch
			}
			// Each case below closes every open row at 23 modules after the clock pair. With no
			// leftover, a new row is opened with a padded zero nibble, and the type and check
			// nibbles complete it: 8 + 8 + 7.
			if (tempLength == 0) {
				byData[dataPos++] = 0x1B;
				byData[dataPos++] = 0x1D;
				byData[dataPos++] = 0x2A;
				byData[dataPos++] = 0x30;
				int modulesNum = 5 + 11 + 5 + 4;
				byData[dataPos++] = (byte) (((modulesNum - modulesNum % 100) / 100) % 10 + 0x30);
				byData[dataPos++] = (byte) (((modulesNum - modulesNum % 10) / 10) % 10 + 0x30);
				byData[dataPos++] = (byte) (((modulesNum - modulesNum % 1) / 1) % 10 + 0x30);
				byData[dataPos++] = 0x30;
				byData[dataPos++] = 0x31;

				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
			} else if (tempLength == 2) {
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = 0x1B;
				byData[dataPos++] = 0x1D;
				byData[dataPos++] = 0x2A;
				byData[dataPos++] = 0x30;
				int modulesNum = 5 + 11 + 5 + 4;
				byData[dataPos++] = (byte) (((modulesNum - modulesNum % 100) / 100) % 10 + 0x30);
				byData[dataPos++] = (byte) (((modulesNum - modulesNum % 10) / 10) % 10 + 0x30);
				byData[dataPos++] = (byte) (((modulesNum - modulesNum % 1) / 1) % 10 + 0x30);
				byData[dataPos++] = 0x30;
				byData[dataPos++] = 0x31;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
			}

			// Make type code
			switch (TYPE) {
			// The type nibble uses the padded pattern for TYPE, because the check nibble still
			// follows in the same row.
			case 0:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				break;
			case 1:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				break;
			case 2:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				break;
			case 3:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				break;
			case 4:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				break;
			case 5:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				break;
			case 6:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				break;
			case 7:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				break;
			case 8:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				break;
			case 9:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				break;
			case 10:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				break;
			case 11:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				break;
			case 12:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				break;
			case 13:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				break;
			case 14:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				break;
			case 15:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				break;
			} // Switch

			// Make Calculated Check code
			switch ((byte) (sum & 0x0F)) {
			// The check nibble is the low four bits of sum and ends the last row, so it has no
			// trailing pad. For data "1A3" the sum is 1 + 10 + 3 = 14, which gives MARK PAD MARK
			// PAD MARK PAD SPACE.
			case 0:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				break;
			case 1:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				break;
			case 2:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				break;
			case 3:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				break;
			case 4:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				break;
			case 5:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				break;
			case 6:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				break;
			case 7:
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				break;
			case 8:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				break;
			case 9:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				break;
			case 10:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				break;
			case 11:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				break;
			case 12:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				break;
			case 13:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				break;
			case 14:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = SPACE;
				break;
			case 15:
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				byData[dataPos++] = PAD;
				byData[dataPos++] = MARK;
				break;
			} // Switch

			// The whole symbol goes out as a single receipt-station chunk.
			DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
			dataOutputSet.addData(byData);

			return dataOutputSet;
		} else if (symbology == 526) {

			// The table holds four-character binary strings indexed by nibble value, so 0xA maps
			// to "1010".
			String codeHex[] = { "0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000", "1001",
					"1010", "1011", "1100", "1101", "1110", "1111" };
			String convHex = "";
			byte calData;

			// Conversion data from Hex to Binary
			for (i = 0; i < data.length; i++) {
				calData = 0;
				// Uses the same hex-digit decoding as the 502 to 517 branch. Each nibble appends
				// four '0' or '1' characters, so "A5" becomes "10100101".
				if (data[i] <= 0x0F) {
					calData = data[i];
				} else if (data[i] <= 0x39) {
					calData = (byte) (data[i] - '0');
				} else if (data[i] <= 0x46) {
					calData = (byte) (data[i] - 'A' + 10);
				} else if (data[i] <= 0x66) {
					calData = (byte) (data[i] - 'a' + 10);
				}
				convHex += codeHex[calData & 0x0F];
			}
			data = null;
			try {
				data = convHex.getBytes("ASCII");
			} catch (UnsupportedEncodingException e) {
			}

			// The binary string comes back into this method as symbology 527, so the size and
			// alignment parameters apply there unchanged.
			return recBarCodeCommand(data, 527, height, width, alignment, textPosition, rotation);
		} else if (symbology == 527) {

			// height and width are unpacked exactly as in the 502 to 517 branch.
			int MARK_HEIGHT = height & 0x000000FF;
			int ROW_HEIGHT = (height & 0x0000FF00) >> 8;

			int CLOCK_WIDTH = width & 0x000000FF;
			int CLOCK_PAD_WIDTH = (width & 0x0000FF00) >> 8;
			int MARK_WIDTH = (width & 0x00FF0000) >> 16;
			int SPACE_WIDTH = MARK_WIDTH;
			int PAD_WIDTH = (width & 0xFF000000) >>> 24;

			final byte CLOCK = 0x0030;
			final byte CLOCK_PAD = 0x0031;
			final byte MARK = 0x0032;
			final byte SPACE = 0x0033;
			final byte PAD = 0x0034;

			// Size of byData[]
			byData = new byte[59 + (7 + data.length + data.length - 1 + 1 + 1)];

			// The 59 header bytes are the 4-byte alignment command, the 10-byte height command and
			// five 9-byte width commands. The row adds a 9-byte header, one byte per bit and one
			// pad between bits, so "101" needs 59 + 9 + 3 + 2 = 73 bytes.
			dataPos = 0;

			// Alignment specifications & Parameter settings
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x61;
			// alignment -1 sends 0x00, -2 sends 0x01, and any other value, including a dot offset,
			// sends 0x02.
			if (alignment == -1) {
				byData[dataPos++] = 0x00;
			} else if (alignment == -2) {
				byData[dataPos++] = 0x01;
			} else {
				byData[dataPos++] = 0x02;
			}

			// Mark Height Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x31;

			byData[dataPos++] = (byte) (((MARK_HEIGHT - MARK_HEIGHT % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((MARK_HEIGHT - MARK_HEIGHT % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((MARK_HEIGHT - MARK_HEIGHT % 1) / 1) % 10 + 0x30);
			byData[dataPos++] = (byte) (((ROW_HEIGHT - ROW_HEIGHT % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((ROW_HEIGHT - ROW_HEIGHT % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((ROW_HEIGHT - ROW_HEIGHT % 1) / 1) % 10 + 0x30);

			// Clock Width Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x32;
			byData[dataPos++] = 0x30;
			byData[dataPos++] = 0x31;
			byData[dataPos++] = (byte) (((CLOCK_WIDTH - CLOCK_WIDTH % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((CLOCK_WIDTH - CLOCK_WIDTH % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((CLOCK_WIDTH - CLOCK_WIDTH % 1) / 1) % 10 + 0x30);

			// Clock Pad Width Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x32;
			byData[dataPos++] = 0x31;
			byData[dataPos++] = 0x30;
			byData[dataPos++] = (byte) (((CLOCK_PAD_WIDTH - CLOCK_PAD_WIDTH % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((CLOCK_PAD_WIDTH - CLOCK_PAD_WIDTH % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((CLOCK_PAD_WIDTH - CLOCK_PAD_WIDTH % 1) / 1) % 10 + 0x30);

			// Mark Width Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x32;
			byData[dataPos++] = 0x32;
			byData[dataPos++] = 0x31;
			byData[dataPos++] = (byte) (((MARK_WIDTH - MARK_WIDTH % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((MARK_WIDTH - MARK_WIDTH % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((MARK_WIDTH - MARK_WIDTH % 1) / 1) % 10 + 0x30);

			// Space Width Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x32;
			byData[dataPos++] = 0x33;
			byData[dataPos++] = 0x30;
			byData[dataPos++] = (byte) (((SPACE_WIDTH - SPACE_WIDTH % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((SPACE_WIDTH - SPACE_WIDTH % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((SPACE_WIDTH - SPACE_WIDTH % 1) / 1) % 10 + 0x30);

			// Pad Width Changed
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;
			byData[dataPos++] = 0x32;
			byData[dataPos++] = 0x34;
			byData[dataPos++] = 0x30;
			byData[dataPos++] = (byte) (((PAD_WIDTH - PAD_WIDTH % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((PAD_WIDTH - PAD_WIDTH % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((PAD_WIDTH - PAD_WIDTH % 1) / 1) % 10 + 0x30);

			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x2A;

			byData[dataPos++] = 0x30;
			// The module count is one per bit, one pad between bits, plus the clock and the clock
			// pad. "101" gives 3 + 2 + 1 + 1 = 7, sent as '0' '0' '7'.
			int lineCode = data.length + (data.length - 1) + 1 + 1;
			byData[dataPos++] = (byte) (((lineCode - lineCode % 100) / 100) % 10 + 0x30);
			byData[dataPos++] = (byte) (((lineCode - lineCode % 10) / 10) % 10 + 0x30);
			byData[dataPos++] = (byte) (((lineCode - lineCode % 1) / 1) % 10 + 0x30);

			byData[dataPos++] = 0x30;
			byData[dataPos++] = 0x31;

			// One bar per bit character, separated by pads
			for (i = 0; i < data.length; i++) {
				// Any byte other than ASCII '0' or '1' abandons the half-built buffer and returns
				// an error-coded set instead of throwing.
				if (data[i] != '1' && data[i] != '0') {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
				if (data[i] == '1') {
					byData[dataPos++] = MARK;
				} else {
					byData[dataPos++] = SPACE;
				}
				// No pad follows the last bit, which matches the count in lineCode.
				if (i != data.length - 1) {
					byData[dataPos++] = PAD;
				}
			}

			DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
			dataOutputSet.addData(byData);

			return dataOutputSet;
		} else {
			byte type;

			// The remaining symbologies go through a single command form. Only rotation 1 is
			// allowed, and every rejection in this branch returns an error-coded DataOutputSet
			// rather than throwing.
			if (rotation != 1)
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);

			// textPosition selects the type byte: -11 gives 0x31, -13 gives 0x32, and any other
			// value is rejected.
			if (textPosition == -11) {
				type = 0x31;
			} else if (textPosition == -13) {
				type = 0x32;
			} else {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}

			// height is sent as a single byte, hence the range 1 to 255.
			if (height < 1 || height > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}

			// The requested width must fit the line before it is snapped; the snapped width is
			// checked against the line again once alignment is resolved.
			if (width > recLineWidth || width < 1) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}

			byte symbologyCode;
			byte widthCode;
			int narrowWidth;
			int wideWidth;
			// Each case checks length and characters and sets symbologyCode. All cases except
			// Code128 then replace width with the largest supported step not above the request, or
			// the smallest step when the request is below them all, and record its widthCode.
			switch (symbology) {
			case 101: // UPC-A
				symbologyCode = 0x31;
				// UPC-A takes 11 or 12 ASCII digits; any other length or any non-digit is
				// rejected.
				if (data.length == 11 || data.length == 12) {
					for (i = 0; i < data.length; ++i) {
						if (data[i] < '0' || data[i] > '9') {
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
						}
					}
				} else {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
				// There are three fixed widths. Below 285 the width snaps to 190 (0x31), below 380
				// to 285 (0x32), and otherwise to 380 (0x33), so a request of 300 becomes 285.
				if (width < 285) {
					width = 190;
					widthCode = 0x31;
				} else if (width < 380) {
					width = 285;
					widthCode = 0x32;
				} else {
					width = 380;
					widthCode = 0x33;
				}
				break;
			case 102: // UPC-E
				symbologyCode = 0x30;
				// UPC-E uses the same 11-or-12 digit rule as UPC-A but the smaller steps 102, 153
				// and 204.
				if (data.length == 11 || data.length == 12) {
					for (i = 0; i < data.length; ++i) {
						if (data[i] < '0' || data[i] > '9') {
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
						}
					}
				} else {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
				if (width < 153) {
					width = 102;
					widthCode = 0x31;
				} else if (width < 204) {
					width = 153;
					widthCode = 0x32;
				} else {
					width = 204;
					widthCode = 0x33;
				}
				break;
			case 103: // JAN-8
				symbologyCode = 0x32;
				// JAN-8 takes 7 or 8 digits and uses the steps 134, 201 and 268.
				if (data.length == 7 || data.length == 8) {
					for (i = 0; i < data.length; ++i) {
						if (data[i] < '0' || data[i] > '9') {
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
						}
					}
				} else {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
				if (width < 201) {
					width = 134;
					widthCode = 0x31;
				} else if (width < 268) {
					width = 201;
					widthCode = 0x32;
				} else {
					width = 268;
					widthCode = 0x33;
				}
				break;
			case 104: // JAN-13
				symbologyCode = 0x33;
				// JAN-13 takes 12 or 13 digits and uses the UPC-A steps.
				if (data.length == 12 || data.length == 13) {
					for (i = 0; i < data.length; ++i) {
						if (data[i] < '0' || data[i] > '9') {
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
						}
					}
				} else {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
				if (width < 285) {
					width = 190;
					widthCode = 0x31;
				} else if (width < 380) {
					width = 285;
					widthCode = 0x32;
				} else {
					width = 380;
					widthCode = 0x33;
				}
				break;
			case 106: // ITF
				symbologyCode = 0x35;

				// Counts narrow and wide elements: 4 narrow to start, 3 narrow and 2 wide per
				// digit, then 2 narrow and 1 wide at the end. Only digits are allowed, with a
				// length from 1 to 255.
				if (data.length >= 1 && data.length <= 255) {
					narrowWidth = 4;
					wideWidth = 0;
					for (i = 0; i < data.length; ++i) {
						if (data[i] >= '0' && data[i] <= '9') {
							narrowWidth += 3;
							wideWidth += 2;
						} else {
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
						}
					}
					// An odd digit count is charged one more digit's elements, so "123" is counted
					// as four digits.
					if (data.length % 2 != 0) {
						narrowWidth += 3;
						wideWidth += 2;
					}
					narrowWidth += 2;
					wideWidth += 1;
				} else {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}

				// Each candidate width is narrow * a + wide * b for one of nine (a, b) pairs. Each
				// test picks the previous candidate when the request is below the next one, so
				// while the candidates rise in the order tested, the result is the largest
				// candidate not above the request. For "12", narrow is 12 and wide is 5. A request
				// of 90 falls between 88 and 98, so the width becomes 88 with code 0x35.
				if (width < narrowWidth * 2 + wideWidth * 5) {
					width = narrowWidth * 2 + wideWidth * 4;
					widthCode = 0x34;
				} else if (width < narrowWidth * 2 + wideWidth * 6) {
					width = narrowWidth * 2 + wideWidth * 5;
					widthCode = 0x31;
				} else if (width < narrowWidth * 3 + wideWidth * 9) {
					width = narrowWidth * 2 + wideWidth * 6;
					widthCode = 0x37;
				} else if (width < narrowWidth * 4 + wideWidth * 8) {
					width = narrowWidth * 3 + wideWidth * 9;
					widthCode = 0x38;
				} else if (width < narrowWidth * 4 + wideWidth * 10) {
					width = narrowWidth * 4 + wideWidth * 8;
					widthCode = 0x35;
				} else if (width < narrowWidth * 4 + wideWidth * 12) {
					width = narrowWidth * 4 + wideWidth * 10;
					widthCode = 0x32;
				} else if (width < narrowWidth * 6 + wideWidth * 12) {
					width = narrowWidth * 4 + wideWidth * 12;
					widthCode = 0x39;
				} else if (width < narrowWidth * 6 + wideWidth * 15) {
					width = narrowWidth * 6 + wideWidth * 12;
					widthCode = 0x36;
				} else {
					width = narrowWidth * 6 + wideWidth * 15;
					widthCode = 0x33;
				}
				break;
			case 107: // Codabar
				symbologyCode = 0x38;

				// Codabar counts per character. Digits, '$' and '-' add 6 narrow and 2 wide; 'A'
				// to 'D', 'a' to 'd', '+', '.', '/' and ':' add 5 narrow and 3 wide; anything else
				// is rejected.
				if (data.length >= 1 && data.length <= 255) {
					narrowWidth = 0;
					wideWidth = 0;
					for (i = 0; i < data.length; ++i) {
						if (data[i] >= '0' && data[i] <= '9') {
							narrowWidth += 6;
							wideWidth += 2;
						} else if (data[i] >= 'A' && data[i] <= 'D') {
							narrowWidth += 5;
							wideWidth += 3;
						} else if (data[i] >= 'a' && data[i] <= 'd') {
							narrowWidth += 5;
							wideWidth += 3;
						} else {
							switch (data[i]) {
							case '$':
								narrowWidth += 6;
								wideWidth += 2;
								break;
							case '+':
								narrowWidth += 5;
								wideWidth += 3;
								break;
							case '-':
								narrowWidth += 6;
								wideWidth += 2;
								break;
							case '.':
								narrowWidth += 5;
								wideWidth += 3;
								break;
							case '/':
								narrowWidth += 5;
								wideWidth += 3;
								break;
							case ':':
								narrowWidth += 5;
								wideWidth += 3;
								break;
							default:
								return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
							}
						}
					}
					// One narrow element is subtracted once, after all characters are counted.
					// "A1B" gives narrow 5 + 6 + 5 - 1 = 15 and wide 3 + 2 + 3 = 8.
					--narrowWidth;
				} else {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}

				// Follows the same ladder scheme as ITF, with Codabar's own nine candidates and
				// width codes.
				if (width < narrowWidth * 2 + wideWidth * 5) {
					width = narrowWidth * 2 + wideWidth * 4;
					widthCode = 0x37;
				} else if (width < narrowWidth * 2 + wideWidth * 6) {
					width = narrowWidth * 2 + wideWidth * 5;
					widthCode = 0x34;
				} else if (width < narrowWidth * 3 + wideWidth * 6) {
					width = narrowWidth * 2 + wideWidth * 6;
					widthCode = 0x31;
				} else if (width < narrowWidth * 3 + wideWidth * 8) {
					width = narrowWidth * 3 + wideWidth * 6;
					widthCode = 0x38;
				} else if (width < narrowWidth * 3 + wideWidth * 9) {
					width = narrowWidth * 3 + wideWidth * 8;
					widthCode = 0x35;
				} else if (width < narrowWidth * 4 + wideWidth * 8) {
					width = narrowWidth * 3 + wideWidth * 9;
					widthCode = 0x32;
				} else if (width < narrowWidth * 4 + wideWidth * 10) {
					width = narrowWidth * 4 + wideWidth * 8;
					widthCode = 0x39;
				} else if (width < narrowWidth * 4 + wideWidth * 12) {
					width = narrowWidth * 4 + wideWidth * 10;
					widthCode = 0x36;
				} else {
					width = narrowWidth * 4 + wideWidth * 12;
					widthCode = 0x33;
				}
				break;
			case 108: // Code39
				symbologyCode = 0x34;

				if (data.length >= 1 && data.length <= 255) {
					// Code39 starts at 7 narrow and 3 wide and adds the same for each allowed
					// character: digits, upper-case letters, space and - . $ / + %. It then adds 6
					// narrow and 3 wide at the end, and lower-case letters are rejected.
					narrowWidth = 7;
					wideWidth = 3;
					for (i = 0; i < data.length; ++i) {
						if (data[i] >= '0' && data[i] <= '9' || data[i] >= 'A' && data[i] <= 'Z' || data[i] == ' '
								|| data[i] == '-' || data[i] == '.' || data[i] == '$' || data[i] == '/' || data[i] == '+'
								|| data[i] == '%') {
							narrowWidth += 7;
							wideWidth += 3;
						} else {
							return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
						}
					}
					narrowWidth += 6;
					wideWidth += 3;
				} else {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}

				// Uses the same candidate pairs and width codes as the Codabar ladder.
				if (width < narrowWidth * 2 + wideWidth * 5) {
					width = narrowWidth * 2 + wideWidth * 4;
					widthCode = 0x37;
				} else if (width < narrowWidth * 2 + wideWidth * 6) {
					width = narrowWidth * 2 + wideWidth * 5;
					widthCode = 0x34;
				} else if (width < narrowWidth * 3 + wideWidth * 6) {
					width = narrowWidth * 2 + wideWidth * 6;
					widthCode = 0x31;
				} else if (width < narrowWidth * 3 + wideWidth * 8) {
					width = narrowWidth * 3 + wideWidth * 6;
					widthCode = 0x38;
				} else if (width < narrowWidth * 3 + wideWidth * 9) {
					width = narrowWidth * 3 + wideWidth * 8;
					widthCode = 0x35;
				} else if (width < narrowWidth * 4 + wideWidth * 8) {
					width = narrowWidth * 3 + wideWidth * 9;
					widthCode = 0x32;
				} else if (width < narrowWidth * 4 + wideWidth * 10) {
					width = narrowWidth * 4 + wideWidth * 8;
					widthCode = 0x39;
				} else if (width < narrowWidth * 4 + wideWidth * 12) {
					width = narrowWidth * 4 + wideWidth * 10;
					widthCode = 0x36;
				} else {
					width = narrowWidth * 4 + wideWidth * 12;
					widthCode = 0x33;
				}
				break;
			case 110: // Code128
				symbologyCode = 0x36;

				if (data.length >= 1 && data.length <= 255) {
					// Code128 gets a fixed width code and no snapping, so the caller's width is
					// what alignment and the fit check use.
					widthCode = 0x31;

					// Analysis of symbology
					int analysisState = 0;
					// recoveryData accumulates the rewritten data; once the whole input is
					// scanned, its bytes replace data.
					DataOutputSet recoveryData = new DataOutputSet(PTR_S_RECEIPT);

					for (i = 0; i < data.length; ++i) {

						byte byteData = data[i];

						// analysisState 0 means plain text; 1 means the previous byte was '{', so
						// the current byte is an escape code.
						if (analysisState == 0) {
							if (byteData == '{') {
								analysisState = 1;
							} else if (byteData >= 0 && byteData <= 127) {
								// Bytes 0 to 31 become '%' and '@' followed by the byte itself, so
								// three bytes go out for each one in.
								if (byteData >= (byte) 0 && byteData <= (byte) 31) {
									recoveryData.addData((byte) '%');
									recoveryData.addData((byte) '@');
									recoveryData.addData(byteData);
								} else if (byteData == (byte) '%') {
									// A plain '%' in the input is written as "%0".
									recoveryData.addData((byte) '%');
									recoveryData.addData((byte) '0');
								} else {
									// DEL (127) becomes "%5"; bytes 32 to 126 other than '%' are
									// copied unchanged.
									if (byteData == (byte) 127) {
										recoveryData.addData((byte) '%');
										recoveryData.addData((byte) '5');
									} else {
										recoveryData.addData(byteData);
									}
								}
							} else {
								// Negative bytes, that is unsigned values 128 to 255, are
								// rejected.
								return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
							}
						} else {
							// After '{', the codes A, B, C and S are dropped, 1 to 4 become '%'
							// plus the digit, and a second '{' yields one literal '{'. So "{1AB%"
							// becomes "%1AB%0".
							switch (byteData) {
							case 'A':
							case 'B':
							case 'C':
							case 'S':
								break;
							case '1':
							case '2':
							case '3':
							case '4':
								recoveryData.addData((byte) '%');

								recoveryData.addData(byteData);
								break;
							case '{':
								recoveryData.addData((byte) '{');
								break;
							default:
								return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
							}
							// Each escape consumes exactly one byte after the '{'. A '{' at the
							// very end of the data writes nothing.
							analysisState = 0;
						}
					}

					// data now holds the rewritten bytes, so the buffer size below follows the
					// rewritten length rather than the input length.
					data = recoveryData.getData();
				} else {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
				break;
			default:
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}

			// Alignment Specification and Parameter Configuration
			switch (alignment) {
			// Resolves alignment against the possibly snapped width: -3 right-aligns, -2 centres,
			// -1 left-aligns, and any other value is a dot offset. With 576 dots and width 190, -2
			// gives 193.
			case -3:
				alignment = recLineWidth - width;
				break;
			case -2:
				alignment = (recLineWidth - width) / 2;
				break;
			case -1:
				alignment = 0;
				break;
			default:
				break;
			}

			// A snapped width can exceed the request, so a symbol that passed the first width test
			// can still fail here.
			if ((alignment + width) > recLineWidth) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}

			if (width <= 0) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}

			if (alignment < 0) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}

			// The buffer holds 5 bytes of position, 6 of barcode header, the data and the single
			// terminator 0x1E.
			byData = new byte[5 + 6 + data.length + 1];
			dataPos = 0;
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x1D;
			byData[dataPos++] = 0x41;
			byData[dataPos++] = (byte) (alignment % 256);
			byData[dataPos++] = (byte) (alignment / 256);
			byData[dataPos++] = 0x1B;
			byData[dataPos++] = 0x62;
			byData[dataPos++] = symbologyCode;
			byData[dataPos++] = type;
			byData[dataPos++] = widthCode;
			// height is already limited to 1 to 255, so the cast keeps its value as an unsigned
			// byte.
			byData[dataPos++] = (byte) height;
			for (i = 0; i < data.length; ++i) {
				byData[dataPos++] = data[i];
			}
			byData[dataPos++] = 0x1E;

			DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
			dataOutputSet.addData(byData);

			return dataOutputSet;
		}
	}

	@Override
	protected DataOutputSet recPaperCutCommand(int percentage, boolean feedToCutter) {
		byte data[];

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[3];
		data[0] = 0x1B;
		data[1] = 0x64;
		// The two arguments select the third byte. A percentage of 100 or more gives 0x30 without
		// feed and 0x32 with it; smaller percentages give 0x31 and 0x33.
		if (percentage >= 100) {
			if (!feedToCutter) {
				data[2] = 0x30;
			} else {
				data[2] = 0x32;
			}
		} else {
			if (!feedToCutter) {
				data[2] = 0x31;
			} else {
				data[2] = 0x33;
			}
		}
		dataOutputSet.addData(data);

		return dataOutputSet;

	}

	@Override
	protected DataOutputSet recFeedCommand(int length) {
		byte data[];

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[3];
		// Counts outside 1 to 127 are clamped and flagged JPOS_E_ILLEGAL, but the clamped command
		// is still built, so 0 becomes 1 and 200 becomes 127.
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (length > 127) {
			length = 127;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}
		data[0] = 0x1B;
		data[1] = 0x61;
		data[2] = (byte) length;

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recFeedUnitsCommand(int length) {
		byte data[];

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[3];
		// Units are halved, and odd values are rounded up and flagged: 6 becomes 3, and 5 becomes
		// 3 with JPOS_E_ILLEGAL.
		if (length % 2 != 0) {
			length = (length / 2) + 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else {
			length = length / 2;
		}

		// The halved count is then clamped to 1 to 255 with the same flag, so 600 becomes 255 and
		// 0 becomes 1.
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (length > 255) {
			length = 255;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}
		data[0] = 0x1B;
		data[1] = 0x4A;
		data[2] = (byte) length;

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recBoldCommand() {
		byte data[];

		// Emits a two-byte receipt sequence that takes no parameter.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[2];
		data[0] = 0x1B;
		data[1] = 0x45;

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recUnderlineCommand(int thickness) {
		byte data[];

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[3];
		data[0] = 0x1B;
		data[1] = 0x2D;
		data[2] = 0x31;

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recReverseVideoCommand() {
		byte data[];

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[2];
		data[0] = 0x1B;
		data[1] = 0x34;

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recMultipleWidthCommand(int width) {
		byte data[];

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[3];
		// Factors outside 1 to 6 are clamped and flagged. The factor goes out as the ASCII digit
		// for factor - 1, so 3 becomes 0x32.
		if (width < 1) {
			width = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (width > 6) {
			width = 6;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}
		data[0] = 0x1B;
		data[1] = 0x57;
		switch (width) {
		case 1:
			data[2] = 0x30;
			break;
		case 2:
			data[2] = 0x31;
			break;
		case 3:
			data[2] = 0x32;
			break;
		case 4:
			data[2] = 0x33;
			break;
		case 5:
			data[2] = 0x34;
			break;
		case 6:
			data[2] = 0x35;
			break;
		}

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recMultipleHeightCommand(int height) {
		byte data[];

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[3];
		// Applies the same clamping and digit mapping as the width factor, under 0x1B 0x68.
		if (height < 1) {
			height = 1;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		} else if (height > 6) {
			height = 6;
			dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
		}
		data[0] = 0x1B;
		data[1] = 0x68;
		switch (height) {
		case 1:
			data[2] = 0x30;
			break;
		case 2:
			data[2] = 0x31;
			break;
		case 3:
			data[2] = 0x32;
			break;
		case 4:
			data[2] = 0x33;
			break;
		case 5:
			data[2] = 0x34;
			break;
		case 6:
			data[2] = 0x35;
			break;
		}

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recCenterCommand() {
		byte data[];

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[4];
		// Shares the prefix 0x1B 0x1D 0x61 with recRightJustifyCommand; only the last byte
		// differs, 0x31 here and 0x32 there.
		data[0] = 0x1B;
		data[1] = 0x1D;
		data[2] = 0x61;
		data[3] = 0x31;

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recRightJustifyCommand() {
		byte data[];

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[4];
		data[0] = 0x1B;
		data[1] = 0x1D;
		data[2] = 0x61;
		data[3] = 0x32;

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recRotateCommand(int rotation) {
		byte data[];

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[1];
		// rotation 1 sends 0x12 and 259 sends 0x0F; any other value leaves the single byte at its
		// initial 0x00.
		if (rotation == 1) {
			data[0] = 0x12;
		} else if (rotation == 259) {
			data[0] = 0x0F;
		}

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet recRotateExitCommand(int rotation) {
		byte data[];

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		data = new byte[1];
		// Only 259 sends 0x12, the same byte recRotateCommand uses for rotation 1; any other value
		// sends 0x00.
		if (rotation == 259) {
			data[0] = 0x12;
		}

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	// Convert bitmap to command byte data
	@Override
	protected DataOutputSet recBitmapCommand(Image image, int width, int alignment, int rotation)
			throws JposException {
		int i;
		BufferedImage buffer = null;
		int imageWidth = 0;
		int imageHeight = 0;

		try {
			// A width of -11 keeps the image's own size; any other width rescales it, and height
			// -1 keeps the aspect ratio. Wrapping the result in ImageIcon waits for it to load, so
			// getWidth and getHeight return real sizes.
			if (width != -11) {
				image = new ImageIcon(image.getScaledInstance(width, -1, Image.SCALE_DEFAULT)).getImage();
			}
			imageWidth = image.getWidth(null);
			imageHeight = image.getHeight(null);
		} catch (Exception e) {
			// Any exception while scaling or measuring, for example from a null image, is reported
			// as JPOS_EPTR_BADFORMAT.
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}

		// Rotations 1 and 259 resolve alignment the same way, and 257 and 258 are refused. Any
		// other rotation skips both the width check and alignment resolution.
		switch (rotation) {
		case 1:
			// An image wider than the line is reported as TOOBIG rather than ILLEGAL.
			if (imageWidth > recLineWidth)
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			// -3, -2 and -1 give right, centred and left offsets, as in the barcode path. With 576
			// dots and a 200-dot image, -2 gives 188.
			switch (alignment) {
			case -3:
				alignment = recLineWidth - imageWidth;
				break;
			case -2:
				alignment = (recLineWidth - imageWidth) / 2;
				break;
			case -1:
				alignment = 0;
				break;
			default:
				break;
			}
			if ((alignment + imageWidth) > recLineWidth) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			break;
		case 257:
			throw new JposException(JPOS_E_ILLEGAL);
		case 258:
			throw new JposException(JPOS_E_ILLEGAL);
		case 259:
			if (imageWidth > recLineWidth)
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			switch (alignment) {
			case -3:
				alignment = recLineWidth - imageWidth;
				break;
			case -2:
				alignment = (recLineWidth - imageWidth) / 2;
				break;
			case -1:
				alignment = 0;
				break;
			default:
				break;
			}
			if ((alignment + imageWidth) > recLineWidth) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			break;
		default:
			break;
		}

		// A negative offset still left after resolution, such as one passed directly, is refused
		// here.
		if (imageWidth <= 0 || alignment < 0) {
			throw new JposException(JPOS_E_ILLEGAL);
		}

		byte data[];

		try {
			// Images are redrawn into an RGB buffer filled with white first, so transparent pixels
			// read as white.
			buffer = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);

			Graphics g = buffer.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
			g.drawImage(image, 0, 0, null);
			g.dispose();

			int dataPos = 0;
			int pixelWidth = 0;

			// The constructor sets capRecRaster to true, which selects the raster branch; the else
			// branch builds 24-dot column bands instead.
			if (capRecRaster) {
				if (rotation == 259) {
					// For 259 the offset is mirrored, because rows are emitted right to left. With
					// 576 dots, offset 0 and a 200-dot image, the offset becomes 376.
					alignment = recLineWidth - (alignment + imageWidth);
				}

				// Each row holds alignment % 8 + imageWidth bits rounded up to whole bytes, plus a
				// 3-byte row header, and 29 header bytes and a 4-byte trailer surround the rows.
				// Offset 3 and width 10 give 13 bits, so each row takes 2 bytes.
				if (((alignment % 8) + imageWidth) % 8 != 0) {
					data = new byte[29 + (3 + ((alignment % 8) + imageWidth) / 8 + 1) * imageHeight + 4];
				} else {
					data = new byte[29 + (3 + ((alignment % 8) + imageWidth) / 8) * imageHeight + 4];
				}

				// Writes five setup sequences, all starting 0x1B 0x2A 0x72: 4 + 4 + 6 + 6 + 9 = 29
				// bytes, with the last one carrying the whole-byte margin.
				data[dataPos++] = 0x1B;
				data[dataPos++] = 0x2A;
				data[dataPos++] = 0x72;
				data[dataPos++] = 0x52;
				data[dataPos++] = 0x1B;
				data[dataPos++] = 0x2A;
				data[dataPos++] = 0x72;
				data[dataPos++] = 0x41;
				data[dataPos++] = 0x1B;
				data[dataPos++] = 0x2A;
				data[dataPos++] = 0x72;
				data[dataPos++] = 0x45;
				data[dataPos++] = 0x31;
				data[dataPos++] = 0x00;
				data[dataPos++] = 0x1B;
				data[dataPos++] = 0x2A;
				data[dataPos++] = 0x72;
				data[dataPos++] = 0x50;
				data[dataPos++] = 0x30;
				data[dataPos++] = 0x00;
				data[dataPos++] = 0x1B;
				data[dataPos++] = 0x2A;
				data[dataPos++] = 0x72;
				data[dataPos++] = 0x6D;
				data[dataPos++] = 0x6C;
				// The margin is sent in whole bytes, as three ASCII digits of alignment / 8. The
				// remaining alignment % 8 bits are produced by shifting pixels within each row, so
				// offset 193 sends "024" and shifts by 1.
				data[dataPos++] = (byte) (((alignment / 800) % 10) + 0x30);
				data[dataPos++] = (byte) (((alignment / 80) % 10) + 0x30);
				data[dataPos++] = (byte) (((alignment / 8) % 10) + 0x30);
				data[dataPos++] = 0x00;

				switch (rotation) {
				case 1:
					for (i = 0; i < imageHeight; i++) {
						// Each row header is 0x62 followed by the row's byte count, low byte
						// first.
						if (((alignment % 8) + imageWidth) % 8 != 0) {
							data[dataPos++] = 0x62;
							data[dataPos++] = (byte) ((((alignment % 8) + imageWidth) / 8 + 1) % 256);
							data[dataPos++] = (byte) ((((alignment % 8) + imageWidth) / 8 + 1) / 256);
						} else {
							data[dataPos++] = 0x62;
							data[dataPos++] = (byte) (((alignment % 8) + imageWidth) / 8 % 256);
							data[dataPos++] = (byte) (((alignment % 8) + imageWidth) / 8 / 256);
						}

						pixelWidth = 0;
						// The fall-through enters at the bit that matches the leftover shift: with
						// alignment % 8 = 3, the first pixel goes to 0x10 and the next four fill
						// down to 0x01. The pixelWidth test stops early when the image is narrower
						// than the free bits.
						switch (alignment % 8) {
						case 1:
							if (pixelWidth < imageWidth
									&& convertColor2Mono(buffer.getRGB(pixelWidth++, i))) {
								data[dataPos] |= 0x40;
							}
						case 2:
							if (pixelWidth < imageWidth
									&& convertColor2Mono(buffer.getRGB(pixelWidth++, i))) {
								data[dataPos] |= 0x20;
							}
						case 3:
							if (pixelWidth < imageWidth
									&& convertColor2Mono(buffer.getRGB(pixelWidth++, i))) {
								data[dataPos] |= 0x10;
							}
						case 4:
							if (pixelWidth < imageWidth
									&& convertColor2Mono(buffer.getRGB(pixelWidth++, i))) {
								data[dataPos] |= 0x08;
							}
						case 5:
							if (pixelWidth < imageWidth
									&& convertColor2Mono(buffer.getRGB(pixelWidth++, i))) {
								data[dataPos] |= 0x04;
							}
						case 6:
							if (pixelWidth < imageWidth
									&& convertColor2Mono(buffer.getRGB(pixelWidth++, i))) {
								data[dataPos] |= 0x02;
							}
						case 7:
							if (pixelWidth < imageWidth
									&& convertColor2Mono(buffer.getRGB(pixelWidth++, i))) {
								data[dataPos] |= 0x01;
							}
						}
						// The partly filled first byte is consumed only when a shift was applied;
						// with no shift, the byte loop starts at the row's first data byte.
						dataPos += (alignment % 8) != 0 ? 1 : 0;
						// Packs eight pixels per byte, with the leftmost in 0x80. Switching on the
						// remaining count falls through, so a short final group reads only pixels
						// that exist: with 5 left, bits 0x08, 0x10, 0x20 and 0x40 are read, and
						// then 0x80.
						while (pixelWidth < imageWidth) {
							switch (imageWidth - pixelWidth) {
							default:
							case 8:
								if (convertColor2Mono(buffer.getRGB(pixelWidth + 7, i))) {
									data[dataPos] |= 0x01;
								}
							case 7:
								if (convertColor2Mono(buffer.getRGB(pixelWidth + 6, i))) {
									data[dataPos] |= 0x02;
								}
							case 6:
								if (convertColor2Mono(buffer.getRGB(pixelWidth + 5, i))) {
									data[dataPos] |= 0x04;
								}
							case 5:
								if (convertColor2Mono(buffer.getRGB(pixelWidth + 4, i))) {
									data[dataPos] |= 0x08;
								}
							case 4:
								if (convertColor2Mono(buffer.getRGB(pixelWidth + 3, i))) {
									data[dataPos] |= 0x10;
								}
							case 3:
								if (convertColor2Mono(buffer.getRGB(pixelWidth + 2, i))) {
									data[dataPos] |= 0x20;
								}
							case 2:
								if (convertColor2Mono(buffer.getRGB(pixelWidth + 1, i))) {
									data[dataPos] |= 0x40;
								}
							case 1:
							}
							if (convertColor2Mono(buffer.getRGB(pixelWidth, i))) {
								data[dataPos] |= 0x80;
							}
							pixelWidth += 8;
							dataPos++;
						}
					}

					break;
				case 259:
					// For 259, rows are read bottom to top and each row right to left, so the
					// image is output turned half a turn.
					for (i = imageHeight - 1; i >= 0; i--) {

						if (((alignment % 8) + imageWidth) % 8 != 0) {
							data[dataPos++] = 0x62;
							data[dataPos++] = (byte) ((((alignment % 8) + imageWidth) / 8 + 1) % 256);
							data[dataPos++] = (byte) ((((alignment % 8) + imageWidth) / 8 + 1) / 256);
						} else {
							data[dataPos++] = 0x62;
							data[dataPos++] = (byte) (((alignment % 8) + imageWidth) / 8 % 256);
							data[dataPos++] = (byte) (((alignment % 8) + imageWidth) / 8 / 256);
						}

						// pixelWidth counts down from the last column, mirroring the forward loop;
						// the remaining count in the switch is pixelWidth + 1.
						pixelWidth = imageWidth - 1;
						switch (alignment % 8) {
						case 1:
							if (pixelWidth >= 0 && convertColor2Mono(buffer.getRGB(pixelWidth--, i))) {
								data[dataPos] |= 0x40;
							}
						case 2:
							if (pixelWidth >= 0 && convertColor2Mono(buffer.getRGB(pixelWidth--, i))) {
								data[dataPos] |= 0x20;
							}
						case 3:
							if (pixelWidth >= 0 && convertColor2Mono(buffer.getRGB(pixelWidth--, i))) {
								data[dataPos] |= 0x10;
							}
						case 4:
							if (pixelWidth >= 0 && convertColor2Mono(buffer.getRGB(pixelWidth--, i))) {
								data[dataPos] |= 0x08;
							}
						case 5:
							if (pixelWidth >= 0 && convertColor2Mono(buffer.getRGB(pixelWidth--, i))) {
								data[dataPos] |= 0x04;
							}
						case 6:
							if (pixelWidth >= 0 && convertColor2Mono(buffer.getRGB(pixelWidth--, i))) {
								data[dataPos] |= 0x02;
							}
						case 7:
							if (pixelWidth >= 0 && convertColor2Mono(buffer.getRGB(pixelWidth--, i))) {
								data[dataPos] |= 0x01;
							}
						}
						dataPos += (alignment % 8) != 0 ? 1 : 0;
						while (pixelWidth >= 0) {
							// Remaining pixels in this row are pixelWidth + 1
							switch (pixelWidth + 1) {
							default:
							case 8:
								if (convertColor2Mono(buffer.getRGB(pixelWidth - 7, i))) {
									data[dataPos] |= 0x01;
								}
							case 7:
								if (convertColor2Mono(buffer.getRGB(pixelWidth - 6, i))) {
									data[dataPos] |= 0x02;
								}
							case 6:
								if (convertColor2Mono(buffer.getRGB(pixelWidth - 5, i))) {
									data[dataPos] |= 0x04;
								}
							case 5:
								if (convertColor2Mono(buffer.getRGB(pixelWidth - 4, i))) {
									data[dataPos] |= 0x08;
								}
							case 4:
								if (convertColor2Mono(buffer.getRGB(pixelWidth - 3, i))) {
									data[dataPos] |= 0x10;
								}
							case 3:
								if (convertColor2Mono(buffer.getRGB(pixelWidth - 2, i))) {
									data[dataPos] |= 0x20;
								}
							case 2:
								if (convertColor2Mono(buffer.getRGB(pixelWidth - 1, i))) {
									data[dataPos] |= 0x40;
								}
							case 1:
							}
							if (convertColor2Mono(buffer.getRGB(pixelWidth, i))) {
								data[dataPos] |= 0x80;
							}
							pixelWidth -= 8;
							dataPos++;
						}
					}

					break;
				default:
					break;
				}
				// Closes the raster block opened by the header; these four bytes are also the
				// second sequence recoverCommand sends.
				data[dataPos++] = 0x1B;
				data[dataPos++] = 0x2A;
				data[dataPos++] = 0x72;
				data[dataPos++] = 0x42;
			} else {
				// Column mode packs 24 rows per band, 3 bytes per column, and positions each band
				// with its own offset command.
				int pitch = 24;
				// Each band needs 5 bytes of offset, a 4-byte column header, 3 bytes per column,
				// an optional 5-byte right-margin command, a 7-byte blank column and a 3-byte
				// feed. The band count is imageHeight / 24 rounded up, so a 100 by 30 image with
				// room to its right needs (5 + 304 + 5 + 7 + 3) x 2 = 648 bytes.
				if ((recLineWidth - alignment - imageWidth - 1) > 0) {
					if ((imageHeight % pitch) != 0) {
						data = new byte[(5 + ((pitch / 8) * imageWidth + 4) + 5 + 7 + 3)
								* (imageHeight / pitch + 1)];
					} else {
						data = new byte[(5 + ((pitch / 8) * imageWidth + 4) + 5 + 7 + 3)
								* (imageHeight / pitch)];
					}
				} else {
					if ((imageHeight % pitch) != 0) {
						data = new byte[(5 + ((pitch / 8) * imageWidth + 4) + 7 + 3)
								* (imageHeight / pitch + 1)];
					} else {
						data = new byte[(5 + ((pitch / 8) * imageWidth + 4) + 7 + 3)
								* (imageHeight / pitch)];
					}
				}

				// Bits are set only with |=, so every byte must start at zero.
				for (i = 0; i < data.length; ++i)
					data[i] = 0;

				// Each pass writes one 24-row band starting at row i.
				for (i = 0; i < imageHeight; i += pitch) {
					data[dataPos++] = 0x1B;
					data[dataPos++] = 0x1D;
					data[dataPos++] = 0x41;
					data[dataPos++] = (byte) (alignment % 256);
					data[dataPos++] = (byte) (alignment / 256);
					data[dataPos++] = 0x1B;
					data[dataPos++] = 0x58;
					data[dataPos++] = (byte) (imageWidth % 256);
					data[dataPos++] = (byte) (imageWidth / 256);

					switch (rotation) {
					case 1:
						for (pixelWidth = 0; pixelWidth < imageWidth; pixelWidth++) {
							// The remaining row count imageHeight - i picks the entry point, so
							// the last band reads only rows that exist, and full bands enter at
							// case 24. Row i + k goes to byte k / 8, bit 0x80 >> (k % 8).
							switch (imageHeight - i) {
							default:
							case 24:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 23))) {
									data[dataPos + 2] |= 0x01;
								}
							case 23:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 22))) {
									data[dataPos + 2] |= 0x02;
								}
							case 22:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 21))) {
									data[dataPos + 2] |= 0x04;
								}
							case 21:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 20))) {
									data[dataPos + 2] |= 0x08;
								}
							case 20:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 19))) {
									data[dataPos + 2] |= 0x10;
								}
							case 19:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 18))) {
									data[dataPos + 2] |= 0x20;
								}
							case 18:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 17))) {
									data[dataPos + 2] |= 0x40;
								}
							case 17:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 16))) {
									data[dataPos + 2] |= 0x80;
								}
							case 16:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 15))) {
									data[dataPos + 1] |= 0x01;
								}
							case 15:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 14))) {
									data[dataPos + 1] |= 0x02;
								}
							case 14:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 13))) {
									data[dataPos + 1] |= 0x04;
								}
							case 13:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 12))) {
									data[dataPos + 1] |= 0x08;
								}
							case 12:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 11))) {
									data[dataPos + 1] |= 0x10;
								}
							case 11:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 10))) {
									data[dataPos + 1] |= 0x20;
								}
							case 10:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 9))) {
									data[dataPos + 1] |= 0x40;
								}
							case 9:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 8))) {
									data[dataPos + 1] |= 0x80;
								}
							case 8:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 7))) {
									data[dataPos] |= 0x01;
								}
							case 7:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 6))) {
									data[dataPos] |= 0x02;
								}
							case 6:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 5))) {
									data[dataPos] |= 0x04;
								}
							case 5:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 4))) {
									data[dataPos] |= 0x08;
								}
							case 4:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 3))) {
									data[dataPos] |= 0x10;
								}
							case 3:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 2))) {
									data[dataPos] |= 0x20;
								}
							case 2:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, i + 1))) {
									data[dataPos] |= 0x40;
								}
							case 1:
							}
							if (convertColor2Mono(buffer.getRGB(pixelWidth, i))) {
								data[dataPos + 0] |= 0x80;
							}
							// Each column takes three bytes whatever the band height; rows beyond
							// the image stay zero.
							dataPos += 3;
						}

						break;
					case 259:
						for (pixelWidth = 0; pixelWidth < imageWidth; pixelWidth++) {
							// For 259, band i counts rows up from the bottom: row imageHeight - i
							// - 1 - k goes to byte 2 - k / 8, bit 0x01 << (k % 8). Columns still
							// run left to right.
							switch (imageHeight - i) {
							default:
							case 24:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 24)))) {
									data[dataPos + 0] |= 0x80;
								}
							case 23:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 23)))) {
									data[dataPos + 0] |= 0x40;
								}
							case 22:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 22)))) {
									data[dataPos + 0] |= 0x20;
								}
							case 21:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 21)))) {
									data[dataPos + 0] |= 0x10;
								}
							case 20:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 20)))) {
									data[dataPos + 0] |= 0x08;
								}
							case 19:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 19)))) {
									data[dataPos + 0] |= 0x04;
								}
							case 18:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 18)))) {
									data[dataPos + 0] |= 0x02;
								}
							case 17:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 17)))) {
									data[dataPos + 0] |= 0x01;
								}
							case 16:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 16)))) {
									data[dataPos + 1] |= 0x80;
								}
							case 15:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 15)))) {
									data[dataPos + 1] |= 0x40;
								}
							case 14:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 14)))) {
									data[dataPos + 1] |= 0x20;
								}
							case 13:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 13)))) {
									data[dataPos + 1] |= 0x10;
								}
							case 12:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 12)))) {
									data[dataPos + 1] |= 0x08;
								}
							case 11:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 11)))) {
									data[dataPos + 1] |= 0x04;
								}
							case 10:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 10)))) {
									data[dataPos + 1] |= 0x02;
								}
							case 9:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 9)))) {
									data[dataPos + 1] |= 0x01;
								}
							case 8:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 8)))) {
									data[dataPos + 2] |= 0x80;
								}
							case 7:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 7)))) {
									data[dataPos + 2] |= 0x40;
								}
							case 6:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 6)))) {
									data[dataPos + 2] |= 0x20;
								}
							case 5:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 5)))) {
									data[dataPos + 2] |= 0x10;
								}
							case 4:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 4)))) {
									data[dataPos + 2] |= 0x08;
								}
							case 3:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 3)))) {
									data[dataPos + 2] |= 0x04;
								}
							case 2:
								if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 2)))) {
									data[dataPos + 2] |= 0x02;
								}
							case 1:
							}
							if (convertColor2Mono(buffer.getRGB(pixelWidth, (imageHeight - i - 1)))) {
								data[dataPos + 2] |= 0x01;
							}
							dataPos += 3;
						}

						break;
					default:
						break;
					}

					// This value is the dots to the right of the image, minus one. The command is
					// emitted only when it is positive, which matches the sizing test above.
					if ((recLineWidth - alignment - imageWidth - 1) > 0) {
						data[dataPos++] = 0x1B;
						data[dataPos++] = 0x1D;
						data[dataPos++] = 0x52;
						data[dataPos++] = (byte) ((recLineWidth - alignment - imageWidth - 1) % 256);
						data[dataPos++] = (byte) ((recLineWidth - alignment - imageWidth - 1) / 256);
					}
					// These seven bytes have the column form: 0x1B 0x58 with width 1, then three
					// zero bytes, which makes one empty column.
					data[dataPos++] = 0x1B;
					data[dataPos++] = 0x58;
					data[dataPos++] = 1;
					data[dataPos++] = 0;
					data[dataPos++] = 0;
					data[dataPos++] = 0;
					data[dataPos++] = 0;

					// 0x1B 0x4A with 12 has the same form as recFeedUnitsCommand's output, where
					// 24 units halve to 12.
					data[dataPos++] = 0x1B;
					data[dataPos++] = 0x4A;
					data[dataPos++] = 12;
				}
			}
		} catch (Exception e) {
			// Any exception while drawing or encoding is reported as JPOS_EPTR_BADFORMAT.
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(data);

		return dataOutputSet;

	}

	@Override
	protected DataOutputSet recNVLogoPrintCommand(int bitmapNumber, int rotation) throws JposException {
		byte[] data = new byte[5];

		// Only rotations 1 and 259 are allowed, and the rotation does not change the bytes. Logos
		// 1 and 2 map to the byte of the same value; anything else returns an error-coded set.
		if (rotation == 1 || rotation == 259) {
			data[0] = 0x1B;
			data[1] = 0x1C;
			data[2] = 0x70;
			switch (bitmapNumber) {
			case 1:
				data[3] = 0x01;
				break;
			case 2:
				data[3] = 0x02;
				break;

			default:
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			data[4] = 0;
		} else {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected DataOutputSet openDrawerCommand() throws JposException {
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);

		byte[] data = new byte[1];
		// cashDrawer1 selects between the one-byte sequences 0x1C and 0x19, which are sent to all
		// stations.
		if (cashDrawer1)
			data[0] = 0x1C;
		else
			data[0] = 0x19;

		dataOutputSet.addData(data);
		return dataOutputSet;
	}

	@Override
	protected DataOutputSet retrieveFirmwareNameCommand() {

		// Builds the query 0x1B 0x23 0x2A 0x0A 0x00. matchFirmwareName expects the reply in this
		// frame, with 0x2C and the name inserted before the 0x0A 0x00 tail.
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] data = null;

		data = new byte[1 + 1 + 1 + 1 + 1];
		int i = 0;
		data[i++] = 0x1B;
		data[i++] = 0x23;
		data[i++] = 0x2A;
		data[i++] = 0x0A;
		data[i++] = 0x00;

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	@Override
	protected void matchFirmwareName(byte[] nameReturned, String firmwareNameToMatch) throws JposException {
		int i = 0;
		// The reply must start 0x1B 0x23 0x2A 0x2C; the shared index i then carries on through the
		// name and tail checks.
		if (nameReturned[i++] != 0x1B || nameReturned[i++] != 0x23 || nameReturned[i++] != 0x2A
				|| nameReturned[i++] != 0x2C) {
			throw new JposException(JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
		} else {
			// Each character of the expected name is compared in order, as its low byte. For "ABC"
			// the reply must be 1B 23 2A 2C 41 42 43 0A 00; bytes after the 0x0A 0x00 are not
			// examined.
			for (int j = 0; j < firmwareNameToMatch.length(); ++j) {
				if (nameReturned[i++] != (byte) firmwareNameToMatch.charAt(j)) {
					throw new JposException(JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
				}
			}

			// Every mismatch throws the same JPOS_E_NOSERVICE message, so the exception does not
			// say which part differed.
			if (nameReturned[i++] != 0x0A || nameReturned[i++] != 0x00) {
				throw new JposException(JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
			}
		}
	}

	// Memory switch
	@Override
	protected DataOutputSet retrieveMemorySwitchCommand(byte bank) {
		// Builds the query frame for one bank: 0x1B 0x23, the bank byte, 0x3F, four 0x30
		// placeholders and 0x0A 0x00, ten bytes in all.
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] data = null;

		data = new byte[1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1];
		int i = 0;
		data[i++] = 0x1B;
		data[i++] = 0x23;
		data[i++] = bank; // set the bank value
		data[i++] = 0x3F;
		data[i++] = 0x30;
		data[i++] = 0x30;
		data[i++] = 0x30;
		data[i++] = 0x30;
		data[i++] = 0x0A;
		data[i++] = 0x00;

		dataOutputSet.addData(data);

		return dataOutputSet;

	}

	// Memory switch
	@Override
	protected DataOutputSet setMemorySwitchCommand(byte bank, byte n1, byte n2, byte n3, byte n4) {
		// Builds the write frame, which has the query's layout but with 0x2C after the bank and
		// the four setting bytes in place of the placeholders.
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] data = null;

		data = new byte[1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1];
		int i = 0;
		data[i++] = 0x1B;
		data[i++] = 0x23;
		data[i++] = bank; // set the bank value
		data[i++] = 0x2C;
		data[i++] = n1;
		data[i++] = n2;
		data[i++] = n3;
		data[i++] = n4;
		data[i++] = 0x0A;
		data[i++] = 0x00;

		dataOutputSet.addData(data);

		return dataOutputSet;
	}

	// Memory switch
	@Override
	protected boolean matchMemorySwitchSetting(byte[] settingReturned, byte bank, byte n1, byte n2, byte n3, byte n4)
			throws JposException {
		// The expected reply is the query frame with n1 to n4 in the placeholder positions.
		byte[] match = new byte[1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1];
		match[0] = 0x1B;
		match[1] = 0x23;
		match[2] = bank; // set the bank value
		match[3] = 0x3F;
		match[4] = n1;
		match[5] = n2;
		match[6] = n3;
		match[7] = n4;
		match[8] = 0x0A;
		match[9] = 0x00;

		// A reply of the wrong length is treated as malformed and throws, while a reply of the
		// right length that differs returns false, so callers can tell a bad response from a
		// different setting.
		if (settingReturned.length != match.length) {
			throw new JposException(JPOS_E_NOSERVICE, "Bad device response during memory switch setting.");
		}
		// Compares all ten bytes, including the frame and the bank, so a reply for another bank
		// also returns false.
		for (int i = 0; i < match.length; ++i) {
			if (match[i] != settingReturned[i])
				return false;
		}

		return true;
	}
}
