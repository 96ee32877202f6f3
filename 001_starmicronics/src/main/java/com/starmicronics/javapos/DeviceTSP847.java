package com.starmicronics.javapos;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;

import javax.swing.ImageIcon;

import jpos.JposException;

/**
 * Used to communicate with a printer. Currently, this class supports the TSP847.
 *
 */
public class DeviceTSP847 extends DeviceClass {

	/**
	 * Constructor. Instantiates a variable of type DeviceTSP847.
	 *
	 * @param cashDrawer1_ Whether cash drawer 1 is used.
	 *          <br>{@code true} uses drawer 1.
	 *          <br>{@code false} uses drawer 2.
	 * @param drawerOpenedOnSignalLow_ Which drawer signal level means the drawer is open.
	 *          <br>{@code true} a low signal.
	 *          <br>{@code false} a high signal.
	 */
	public DeviceTSP847(boolean cashDrawer1_,
			boolean drawerOpenedOnSignalLow_) {
		super (cashDrawer1_, drawerOpenedOnSignalLow_);

		// Device capabilities

		// Vertical height of a print dot on the receipt paper in millimeters.
		recDotHeight = 0.125;

		// Horizontal width of a print dot on the receipt paper in millimeters.
		recDotWidth = 0.125;

		// Whether the serial port connection is supported.
		capSerialPort = true;

		// Whether the parallel port connection is supported.
		capParallelPort = true;

		// Whether the USB port connection is supported.
		capUSBPort = true;

		// Whether the Ethernet port connection is supported.
		capEthernetPort = true;

		// Whether ASB status is supported.
		capASBStatus = true;

		// Whether NSB status is supported.
		capNSBStatus = true;

		// Whether status by ENQ is supported.
		capEnqStatus = true;

		// Whether status by EOT is supported.
		capEotStatus = true;

		// Whether status by ESC command is supported.
		capEscStatus = true;

		// Whether the device can be reset by the software.
		capHdwrResetDevice = true;

		// How many milliseconds to wait between sending the reset command and sending the next command.
		hdwrResetDelay = 2000;

		// Whether the device response contains the cash drawer status.
		capDrawerStatus = true;

		// Character set capability.
		capCharacterSet = 998;

		// Whether a cover sensor is fitted.
		capCoverSensor = true;

		// Whether the device contains a Receipt printer.
		capRecPresent = true;

		// Whether the device supports printing Bar Codes on the receipt printer.
		capRecBarCode = true;

		// Whether the device supports printing Bit Images on the receipt printer.
		capRecBitmap = true;

		// Whether the device supports raster graphics on the receipt printer.
		capRecRaster = true;

		// Whether the device supports storing and printing Logos on the receipt printer.
		capLogoStore = true;

		// Whether the device supports bold on the receipt printer.
		capRecBold = true;

		// Whether the device supports double high characters on the receipt printer.
		capRecDhigh = true;

		// Whether the device supports double wide characters on the receipt printer.
		capRecDwide = true;

		// Whether the device supports double wide and high characters on the receipt printer.
		capRecDwideDhigh = true;

		// Whether the device supports detecting an empty receipt paper roll.
		capRecEmptySensor = true;

		// Whether the device supports detecting a low receipt paper roll.
		capRecNearEndSensor = true;

		// Whether the device supports rotating the characters by 180 degrees when printing on the receipt printer.
		capRecRotate180 = true;

		// Whether the device supports underline on the receipt printer.
		capRecUnderline = true;

		// Whether the device supports cutting receipt paper.
		capRecPapercut = true;


		// Default values

		// Default character set.
		characterSet = 998;

		// Default character sets supported.
		characterSetList = "437,737,772,774,851,852,855,857,858,860,861,862,863,864,865,866,869,874,928,932,998,999,1001,1250,1251,1252,2001,3001,3002,3011,3012,3021,3041,3840,3841,3843,3844,3845,3846,3847,3848";

		// Default number of characters on a line.
		recLineChars = 64;

		// Supported numbers of characters on a line as comma delimited values.
		recLineCharsList = "48,52,64";

		// Height of a line on the receipt printer in dots.
		recLineHeight = 24;

		// Spacing of lines on the receipt printer in dots.
		recLineSpacing = 32;

		// Total width of line on the receipt printer in dots.
		recLineWidth = 832;

		// Distance in dots from the print head to the paper cutter on the receipt printer.
		recDotsToPaperCut = 120;

		// Distance in dots from the print head to the tear bar on the receipt printer.
		recDotsToTearBar = 168;

		// Angles to which barcodes can be rotated on the receipt printer.
		recBarCodeRotationList = "0";

		// Whether matchFirmwareName is used at connection time to make sure the proper device is connected.
		capMatchFirmware = true;

		// Whether the Model Memory Switch is supported.
		capMemorySwitchSetting = true;
	}

	/*
	 * Apply a character set to the current print session.
	 *
	 * @param set_ Value to set. Must be one of the values in characterSetList.
	 * @throws JposException Thrown when invalid data is sent to <code>set_</code>.
	 */
	@Override
	protected void setCharacterSet(int set_) throws JposException {
		// Only the listed sets are stored. Any other value throws 106 and leaves characterSet
		// unchanged.
		switch (set_) {
		case 437: // Codepage 437, USA
			// Fall through.
		case 737: // Greek
			// Fall through.
		case 772:
			// Fall through.
		case 774:
			// Fall through.
		case 851: // Codepage 851, Greek
			// Fall through.
		case 852: // Codepage 852, Eastern Europe
			// Fall through.
		case 855: // Codepage 855, Cyrillic
			// Fall through.
		case 857: // Codepage 857, Turkish
			// Fall through.
		case 858: // Codepage 858, Multilingual Latin 1 + Euro
			// Fall through.
		case 860: // Codepage 860, Portuguese
			// Fall through.
		case 861: // Codepage 861, Iceland
			// Fall through.
		case 862: // Codepage 862, Hebrew
			// Fall through.
		case 863: // Codepage 863, Canadian Fr
			// Fall through.
		case 864: // Codepage 864, Arabic
			// Fall through.
		case 865: // Codepage 865, Norway, Denmark
			// Fall through.
		case 866: // Codepage 866, Russia
			// Fall through.
		case 869: // Codepage 869, Greek
			// Fall through.
		case 874: // Codepage 874, Thai
			// Fall through.
		case 928: // Greek
			// Fall through.
		case 932: // Japanese
			// Fall through.
		case 998:
			// Fall through.
		case 999:
			// Fall through.
		case 1001:
			// Fall through.
		case 1250: // Codepage 1250 Windows, Latin II (Eastern European)
			// Fall through.
		case 1251: // Codepage 1251 Windows, Cyrillic
			// Fall through.
		case 1252: // Codepage 1252 Windows, Latin I
			// Fall through.
		case 2001:
			// Fall through.
		case 3001:
			// Fall through.
		case 3002:
			// Fall through.
		case 3011:
			// Fall through.
		case 3012:
			// Fall through.
		case 3021:
			// Fall through.
		case 3041:
			// Fall through.
		case 3840:
			// Fall through.
		case 3841:
			// Fall through.
		case 3843:
			// Fall through.
		case 3844:
			// Fall through.
		case 3845:
			// Fall through.
		case 3846:
			// Fall through.
		case 3847:
			// Fall through.
		case 3848:
			characterSet = set_;
			return;
		}
		throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 * Change the number of characters across the provided paper.
	 *
	 * @param chars_ Value to set. Must be one of the values in recLineCharsList.
	 * @throws JposException Thrown when invalid data is sent to <code>chars_</code>.
	 */
	@Override
	protected void setRecLineChars(int chars_) throws JposException {
		// Rounds up to the next supported count, so 50 gives 52, and zero or negative gives 48.
		// Above 64 the field is set to 64 before the exception is thrown.
		if (chars_ <= 48) {
			recLineChars = 48;
		} else if (chars_ <= 52) {
			recLineChars = 52;
		} else if (chars_ <= 64) {
			recLineChars = 64;
		} else {
			recLineChars = 64;
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Change the spacing between lines on the receipt printer.
	 *
	 * @param spacing_ Value to set in printer dots.
	 * @throws JposException Thrown when invalid data is sent to <code>spacing_</code>.
	 */
	@Override
	protected void setRecLineSpacing(int spacing_) throws JposException {
		// Rounds up to 24 or 32. Above 32 the field is set to 32 before the exception is thrown.
		if (spacing_ <= 24) {
			recLineSpacing = 24;
		} else if (spacing_ <= 32) {
			recLineSpacing = 32;
		} else {
			recLineSpacing = 32;
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Creates the device state from the Printer Status Request
	 *
	 * @param status_ The printer's response.
	 * @return DeviceStatusState
	 * 			Summary of the device status.
	 */
	@Override
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte[] status_) {
		boolean offline = (status_[2] & 0x08) != 0x00;
		boolean coverOpen = (status_[2] & 0x20) != 0x00;
		boolean recEmpty = (status_[5] & 0x08) != 0x00;
		boolean recNearEnd = (status_[5] & 0x04) != 0x00;
		boolean drawerOpened;
		// The same bit means opposite drawer states depending on the wiring flag.
		if (drawerOpenedOnSignalLow) {
			drawerOpened = (status_[2] & 0x04) == 0x00;
		} else {
			drawerOpened = (status_[2] & 0x04) != 0x00;
		}

		// The ETB counter needs at least 9 bytes, and bytes 2 and 5 are read before any length
		// check, so shorter replies must not reach here. Bits 0x40 and 0x20 of byte 7 move down
		// two places, and 0x08, 0x04 and 0x02 move down one, making a 5-bit count from 0 to 31.
		// Bit 0x10 is not used. For example, 0x6E gives 0x10 | 0x08 | 0x04 | 0x02 | 0x01 = 31.
		if (status_.length >= 9) {
			int etbCounter = 0;
			etbCounter |= (status_[7] & 0x40) >> 2;
			etbCounter |= (status_[7] & 0x20) >> 2;
			etbCounter |= (status_[7] & 0x08) >> 1;
			etbCounter |= (status_[7] & 0x04) >> 1;
			etbCounter |= (status_[7] & 0x02) >> 1;
			return new DeviceStatusState(
				true, offline, coverOpen, false, false,
				recEmpty, recNearEnd, false, false,
				drawerOpened, etbCounter);
		} else {
			return new DeviceStatusState(
				true, offline, coverOpen, false, false,
				recEmpty, recNearEnd, false, false,
				drawerOpened);
		}
	}

	/**
	 * Creates the device state from the Printer Enquiry Response and Transmit Status Request
	 *
	 * @param enqStatus_ The printer's Printer Enquiry response.
	 * @param eotStatus_ The printer's Transmit Status Request response.
	 * @return DeviceStatusState
	 * 			Summary of the device status.
	 */
	@Override
	protected DeviceStatusState processStatusGenerateDeviceStatusState(
			byte enqStatus_, byte eotStatus_) {
		boolean coverOpen = (enqStatus_ & 0x04) != 0x00;
		boolean recEmpty = (enqStatus_ & 0x08) != 0x00;
		// Near-end is reported when either of the two bits in 0x24 of the EOT reply is set.
		boolean recNearEnd = (eotStatus_ & 0x24) != 0x00;
		boolean drawerOpened;
		if (drawerOpenedOnSignalLow) {
			drawerOpened = (enqStatus_ & 0x80) == 0x00;
		} else {
			drawerOpened = (enqStatus_ & 0x80) != 0x00;
		}

		// This overload always reports online, and passes the buffer-empty bit in place of an ETB
		// counter.
		boolean bufferEmpty = (enqStatus_ & 0x02) != 0x00;
		return new DeviceStatusState(
			true, false, coverOpen, false, false,
			recEmpty, recNearEnd, false, false,
			drawerOpened, bufferEmpty);
	}

	/**
	 * Generates the byte array to be sent to initialize the printer.
	 *
	 * @return DataOutputSet
	 *			Byte array to write to the device to initialize.
	 */
	@Override
	protected DataOutputSet initializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[2];
		array[0] = 0x1B;
		array[1] = 0x40;
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Generates the byte array to be sent to recover from errors printing receipts.
	 *
	 * @return DataOutputSet
	 *			Byte array to write to the device for error recovery.
	 */
	@Override
	protected DataOutputSet recoverCommand() {
		// Zero bytes fill the array up to array.length - 9, and the nine command bytes then end
		// exactly at element 2504. The 0x1B 0x2A 0x72 0x42 group is the same raster exit that
		// recBitmapCommand sends.
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] array = new byte[2505];
		int index = 0;
		for (index = 0; index < array.length - 9; index++) {
			array[index] = (byte)'\0';
		}
		array[index++] = 0x1B;
		array[index++] = 0x2A;
		array[index++] = 0x72;
		array[index++] = 0x43;
		array[index++] = 0x1B;
		array[index++] = 0x2A;
		array[index++] = 0x72;
		array[index++] = 0x42;
		array[index++] = 0x18;
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Generates the byte array to be sent to initialize the receipt printer.
	 *
	 * @return DataOutputSet
	 *			Byte array to write to the receipt printer to initialize it.
	 */
	@Override
	protected DataOutputSet recInitializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int bufferIndex = 0;
		byte[] array;
		// Size depends on the spacing command. Spacing 24 uses one byte after ESC and other
		// spacings use two: 3 + 1 + 3 + 1 + (1 or 2) + 17 = 26 or 27.
		switch (recLineSpacing) {
		case 24:
			array = new byte[26];
			break;

		default:
			array = new byte[27];
			break;
		}
		array[bufferIndex++] = 0x1B;
		array[bufferIndex++] = 0x1D;
		array[bufferIndex++] = 0x74;
		// 998, the default set, has no case and falls into the 0x00 byte. 999 and 1252 send the
		// same byte.
		switch (characterSet) {
		default:
		case 0:
			array[bufferIndex++] = 0x00;
			break;

		case 437:
			array[bufferIndex++] = 0x01;
			break;

		case 932:
			array[bufferIndex++] = 0x02;
			break;

		case 737:
			array[bufferIndex++] = 0x0F;
			break;

		case 772:
			array[bufferIndex++] = 0x13;
			break;

		case 774:
			array[bufferIndex++] = 0x14;
			break;

		case 851:
			array[bufferIndex++] = 0x10;
			break;

		case 852:
			array[bufferIndex++] = 0x05;
			break;

		case 855:
			array[bufferIndex++] = 0x0B;
			break;

		case 857:
			array[bufferIndex++] = 0x0C;
			break;

		case 858:
			array[bufferIndex++] = 0x04;
			break;

		case 860:
			array[bufferIndex++] = 0x06;
			break;

		case 861:
			array[bufferIndex++] = 0x07;
			break;

		case 862:
			array[bufferIndex++] = 0x0D;
			break;

		case 863:
			array[bufferIndex++] = 0x08;
			break;

		case 864:
			array[bufferIndex++] = 0x0E;
			break;

		case 865:
			array[bufferIndex++] = 0x09;
			break;

		case 866:
			array[bufferIndex++] = 0x0A;
			break;

		case 869:
			array[bufferIndex++] = 0x11;
			break;

		case 874:
			array[bufferIndex++] = 0x15;
			break;

		case 928:
			array[bufferIndex++] = 0x12;
			break;

		case 999:
			array[bufferIndex++] = 0x20;
			break;

		case 1250:
			array[bufferIndex++] = 0x21;
			break;

		case 1251:
			array[bufferIndex++] = 0x22;
			break;

		case 1252:
			array[bufferIndex++] = 0x20;
			break;

		case 2001:
			array[bufferIndex++] = 0x49;
			break;

		case 3841:
			array[bufferIndex++] = 0x41;
			break;

		case 3843:
			array[bufferIndex++] = 0x42;
			break;

		case 3844:
			array[bufferIndex++] = 0x43;
			break;

		case 3846:
			array[bufferIndex++] = 0x45;
			break;

		case 3847:
			array[bufferIndex++] = 0x46;
			break;

		case 3848:
			array[bufferIndex++] = 0x47;
			break;

		case 1001:
			array[bufferIndex++] = 0x48;
			break;

		case 3001:
			array[bufferIndex++] = 0x4A;
			break;

		case 3002:
			array[bufferIndex++] = 0x4B;
			break;

		case 3011:
			array[bufferIndex++] = 0x4C;
			break;

		case 3012:
			array[bufferIndex++] = 0x4D;
			break;

		case 3021:
			array[bufferIndex++] = 0x4E;
			break;

		case 3041:
			array[bufferIndex++] = 0x4F;
			break;

		case 3840:
			array[bufferIndex++] = 0x40;
			break;

		case 3845:
			array[bufferIndex++] = 0x44;
			break;

		}
		array[bufferIndex++] = 0x1B;
		array[bufferIndex++] = 0x20;
		// 64, the default, takes the default byte.
		switch (recLineChars) {
		case 48:
			array[bufferIndex++] = 0x05;
			break;

		case 52:
			array[bufferIndex++] = 0x04;
			break;

		case 69:
			array[bufferIndex++] = 0x00;
			break;

		default:
			array[bufferIndex++] = 0x01;
			break;
		}
		array[bufferIndex++] = 0x1B;
		switch (recLineSpacing) {
		case 24:
			array[bufferIndex++] = 0x30;
			break;

		default:
			array[bufferIndex++] = 0x7A;
			array[bufferIndex++] = 0x31;
			break;
		}
		// Resets the styles the other commands turn on. ESC F undoes ESC E bold, ESC - 0 undoes
		// underline, ESC 5 undoes ESC 4 reverse, ESC W 0 and ESC h 0 are multiplier 1, and ESC GS
		// a 0 sits beside center 0x31 and right 0x32.
		array[bufferIndex++] = 0x1B;
		array[bufferIndex++] = 0x46;
		array[bufferIndex++] = 0x1B;
		array[bufferIndex++] = 0x2D;
		array[bufferIndex++] = 0x30;
		array[bufferIndex++] = 0x1B;
		array[bufferIndex++] = 0x35;
		array[bufferIndex++] = 0x1B;
		array[bufferIndex++] = 0x57;
		array[bufferIndex++] = 0x30;
		array[bufferIndex++] = 0x1B;
		array[bufferIndex++] = 0x68;
		array[bufferIndex++] = 0x30;
		array[bufferIndex++] = 0x1B;
		array[bufferIndex++] = 0x1D;
		array[bufferIndex++] = 0x61;
		array[bufferIndex++] = 0x30;

		// Add the byte array to the DataOutputSet object.
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Creates the byte array to send to the printer to partially or completely cut the receipt.
	 *
	 * @param percentage_ How much to cut (100% full cut).
	 * @param feedToCutter_ Whether to feed the paper to the cutter before cutting.
	 * @return DataOutputSet
	 *          Byte array to write to the device for cutting the receipt.
	 */
	@Override
	protected DataOutputSet recPaperCutCommand(int percentage_,
			boolean feedToCutter_) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[3];
		array[0] = 0x1B;
		array[1] = 0x64;
		// Any value below 100, including 0 and negatives, gives a partial cut.
		if (percentage_ >= 100) {
			// Full cut.
			if (!feedToCutter_) {
				// Cut without feeding to the cutter.
				array[2] = 0x30;
			} else {
				// Cut after feeding to the cutter.
				array[2] = 0x32;
			}
		} else {
			// Partial cut.
			if (!feedToCutter_) {
				// Cut without feeding to the cutter.
				array[2] = 0x31;
			} else {
				// Cut after feeding to the cutter.
				array[2] = 0x33;
			}
		}
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Feeds a number of printer lines on the receipt printer.
	 *
	 * @param units_ Number of lines to feed.
	 * @return DataOutputSet
	 *				Byte array to write to the device to perform the feed on the receipt printer.
	 */
	@Override
	protected DataOutputSet recFeedCommand(int units_) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[3];

		/* Filter the number of lines to feed. */
		if (units_ < 1) {
			// Less than the minimum.  The minimum is 1.
			units_ = 1;
			// The clamped command is still built. The error code travels with it for the caller.
			dataOutputSet.setErrorCode(106);
		} else if (units_ > 127) {
			// Greater than the maximum.  The maximum is 127.
			units_ = 127;
			dataOutputSet.setErrorCode(106);
		}

		/* Calculate the feed. */
		array[0] = 0x1B;
		array[1] = 0x61;
		array[2] = (byte)units_;

		// Add the feed to the DataOutputSet.
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Generates the byte array for feeding in units of dots.
	 *
	 * @param units_ Value of how much to feed.
	 * @return DataOutputSet
	 * 			Byte array to write to the device for feeding the paper on a receipt printer.
	 */
	@Override
	protected DataOutputSet recFeedUnitsCommand(int units_) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[3];

		// Filter the feed to the resolution of the printer.
		if ((units_ % 2) != 0) {
			// Odd value.  Round the feed up to the next printer unit.
			units_ = (units_ / 2) + 1;
			dataOutputSet.setErrorCode(106);
		} else {
			// Even value.  Halve it to get printer units.
			units_ = units_ / 2;
		}

		// Filter the number of units to feed.
		if (units_ < 1) {
			// Less than the minimum.  The minimum is 1.
			units_ = 1;
			dataOutputSet.setErrorCode(106);
		} else if (units_ > 255) {
			// Greater than the maximum.  The maximum is 255.
			units_ = 255;
			dataOutputSet.setErrorCode(106);
		}

		/* Calculate the feed. */
		array[0] = 0x1B;
		array[1] = 0x4A;
		array[2] = (byte)units_;

		// Add the feed to the DataOutputSet.
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Enables bold printing.
	 *
	 * @return DataOutputSet
	 *			Byte array to write to the receipt printer to enable bold mode.
	 */
	@Override
	protected DataOutputSet recBoldCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[2];
		array[0] = 0x1B;
		array[1] = 0x45;
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Enables underlining.
	 *
	 * @param thickness_ Value of how thick to make the underline.
	 * @return DataOutputSet
	 *			Byte array to write to the printer to enable underlining.
	 */
	@Override
	protected DataOutputSet recUnderlineCommand(int thickness_) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[3];
		array[0] = 0x1B;
		array[1] = 0x2D;
		// The thickness is ignored; underline is always switched on.
		array[2] = 0x31;
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Enables reverse video.
	 *
	 * @return DataOutputSet
	 *			Byte array to write to the printer to enable reverse video.
	 */
	@Override
	protected DataOutputSet recReverseVideoCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[2];
		array[0] = 0x1B;
		array[1] = 0x34;
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Sets the character width multiplier.
	 *
	 * @param width_ Width multiplier (1 to 6).
	 * @return DataOutputSet
	 *			Byte array to write to the printer to set the character width.
	 */
	@Override
	protected DataOutputSet recMultipleWidthCommand(int width_) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[3];
		// Clamp to 1..6 and flag 106. The byte sent is '0' + (width - 1), so 4 sends 0x33.
		if (width_ < 1) {
			width_ = 1;
			dataOutputSet.setErrorCode(106);
		} else if (width_ > 6) {
			width_ = 6;
			dataOutputSet.setErrorCode(106);
		}
		array[0] = 0x1B;
		array[1] = 0x57;
		switch (width_) {
		case 2:
			array[2] = 0x31;
			break;

		case 3:
			array[2] = 0x32;
			break;

		case 4:
			array[2] = 0x33;
			break;

		case 5:
			array[2] = 0x34;
			break;

		case 6:
			array[2] = 0x35;
			break;

		default:
		case 1:
			array[2] = 0x30;
			break;
		}
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Sets the character height multiplier.
	 *
	 * @param height_ Height multiplier (1 to 6).
	 * @return DataOutputSet
	 *			Byte array to write to the printer to set the character height.
	 */
	@Override
	protected DataOutputSet recMultipleHeightCommand(int height_) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[3];
		if (height_ < 1) {
			height_ = 1;
			dataOutputSet.setErrorCode(106);
		} else if (height_ > 6) {
			height_ = 6;
			dataOutputSet.setErrorCode(106);
		}
		array[0] = 0x1B;
		array[1] = 0x68;
		switch (height_) {
		case 2:
			array[2] = 0x31;
			break;

		case 3:
			array[2] = 0x32;
			break;

		case 4:
			array[2] = 0x33;
			break;

		case 5:
			array[2] = 0x34;
			break;

		case 6:
			array[2] = 0x35;
			break;

		default:
		case 1:
			array[2] = 0x30;
			break;
		}
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Enables center alignment.
	 *
	 * @return DataOutputSet
	 *			Byte array to write to the printer to enable center alignment.
	 */
	@Override
	protected DataOutputSet recCenterCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[4];
		array[0] = 0x1B;
		array[1] = 0x1D;
		array[2] = 0x61;
		array[3] = 0x31;
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Enables right alignment.
	 *
	 * @return DataOutputSet
	 *			Byte array to write to the printer to enable right alignment.
	 */
	@Override
	protected DataOutputSet recRightJustifyCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[4];
		array[0] = 0x1B;
		array[1] = 0x1D;
		array[2] = 0x61;
		array[3] = 0x32;
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Commands the printer to enter the requested print rotation.
	 *
	 * @param rotation_ Rotation to apply.
	 * @return DataOutputSet
	 *			Byte array to write to the printer to set the rotation.
	 */
	@Override
	protected DataOutputSet recRotateCommand(int rotation_) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[1];
		// Only 1 and 259 have a byte. Any other rotation sends a single 0x00, since the array
		// starts zeroed.
		switch (rotation_) {
		case 1:
			array[0] = 0x12;
			break;

		case 259:
			array[0] = 0x0F;
			break;
		}
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Ensures the paper is returned to normal orientation at the end of a receipt.
	 *
	 * @param rotation_ Value to compare.
	 * @return DataOutputSet
	 *			Byte array to write that ensures the paper is returned to normal orientation.
	 */
	@Override
	protected DataOutputSet recRotateExitCommand(int rotation_) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] array = new byte[1];
		// The exit for 259 sends 0x12, the same byte that rotation 1 sends. Other values send
		// 0x00.
		if (rotation_ == 259) {
			// Command the printer to cancel rotation mode.
			array[0] = 0x12;
		}
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Command the printer to open the cash drawer.
	 *
	 * @return DataOutputSet
	 *          Byte array to write to the printer to open the cash drawer.
	 * @throws JposException Not thrown by this implementation.
	 */
	@Override
	protected DataOutputSet openDrawerCommand() throws JposException {
		DataOutputSet dataOutputSet  = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] array = new byte[1];
		// cashDrawer1 chooses between the two drawer bytes. No length or status byte follows.
		if (cashDrawer1) {
			array[0] = 0x1C;
		} else {
			array[0] = 0x19;
		}
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Creates the byte array to send to the printer to print an image.
	 *
	 * @param image_ Image to print.
	 * @param width_ Width of the image in dots, or -11 to keep the image's own width.
	 * @param alignment_ Position of the image on the receipt line.
	 * @param rotation_ The rotation to print the image with.
	 * @return DataOutputSet
	 *			Byte array to write to the receipt printer to print the image.
	 * @throws JposException Thrown when the image cannot be processed or the parameters are invalid.
	 */
	@Override
	protected DataOutputSet recBitmapCommand(Image image_,
			int width_,
			int alignment_, int rotation_) throws JposException {
		// The image drawn onto a white background.
		BufferedImage bufferedImage = null;
		int width = 0;
		int height = 0;

		// Scale the image and read its size.
		try {
			// A height of -1 keeps the aspect ratio when scaling. Wrapping the result in ImageIcon
			// loads it fully, so getWidth(null) returns the real size and not -1.
			if (width_ != -11) {
				// The width of the bitmap was explicitly set by the user.
				image_ = new ImageIcon(image_.getScaledInstance(
					width_, -1, Image.SCALE_DEFAULT)).getImage();
			}
			width = image_.getWidth(null);
			height = image_.getHeight(null);
		} catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}

		/* Parameter validation. */
		switch (rotation_) {
		case 1:
			// Verify that width is less than or equal to the receipt line width.
			if (width > recLineWidth) {
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			}
			// Calculate the offset from the left side of the receipt line that the image will appear at.
			switch (alignment_) {
			case -1: // Left
				alignment_ = 0;
				break;

			case -2: // Center
				// Integer division, so an odd margin puts the extra dot on the right. For example,
				// (832 - 101) / 2 = 365.
				alignment_ = (recLineWidth - width) / 2;
				break;

			case -3: // Right
				alignment_ = recLineWidth - width;
				break;

			default:
				// The offset is explicitly specified in alignment.
				break;
			}
			// Verify that alignment + width is less than or equal to the receipt line width.
			if ((alignment_ + width) > recLineWidth) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			break;
		case 257:
			// Right Rotation
			throw new JposException(JPOS_E_ILLEGAL);
		case 258:
			// Upside-down
			throw new JposException(JPOS_E_ILLEGAL);
		case 259:
			// Verify that width is less than or equal to the receipt line width.
			if (width > recLineWidth) {
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			}
			// Calculate the offset from the left side of the receipt line that the image will appear at.
			switch (alignment_) {
			case -1: // Left
				alignment_ = 0;
				break;

			case -2: // Center
				alignment_ = (recLineWidth - width) / 2;
				break;

			case -3: // Right
				alignment_ = recLineWidth - width;
				break;

			default:
				// The offset is explicitly specified in alignment.
				break;
			}
			// Verify that alignment + width is less than or equal to the receipt line width.
			if ((alignment_ + width) > recLineWidth) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			break;
		default:
			break;
		}
		// Rotations other than 1, 257, 258 and 259 skip the width checks above and are only
		// checked here.
		if ((width <= 0) || (alignment_ < 0)) {
			throw new JposException(JPOS_E_ILLEGAL);
		}

		/* Render the image onto a white background. */
		try {
			// Convert from image to bufferedImage.
			bufferedImage = new BufferedImage(image_.getWidth(null), image_.getHeight(null), BufferedImage.TYPE_INT_RGB);
			Graphics g = bufferedImage.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image_.getWidth(null), image_.getHeight(null));
			g.drawImage(image_, 0, 0, null);
			g.dispose();
		} catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}

		/* Put the image on the receipt. */
		try {
			// Variables for parameter control in image processing.
			DataOutputSet dataOutputSet = null;
			byte[] array = null;
			int i = 0, j = 0, arrayIndex = 0, arrayLength = 0;

			if (capRecRaster) {
				// Printer supports raster graphics.
				// Compose the data to be sent to the printer.

				// Adjust Alignment Parameters
				if(rotation_ == 259){
					// For 180-degree rotation the offset is mirrored, so the right margin becomes
					// the left margin. For example, recLineWidth 832, alignment 0 and width 100
					// give 732. The size, the 'ml' digits and the leading-bit count below all use
					// this mirrored value.
					alignment_ = recLineWidth - (alignment_ + width);
				}

				// Compute the length of the byte array.
				if ((((alignment_ % 8) + width) % 8) != 0) {
					// The row does not end on a byte boundary.
					arrayLength =
						29 // initialization string
						+ (3 // setup string length
						+ (((alignment_ % 8) + width) / 8) + 1) * height // Column line sequence + all lines
						+ 4; // printing string
				} else {
					// The row ends on a byte boundary.
					arrayLength = 29 // initialization string (29)
						+ (3 // setup string length (3)
						+ (((alignment_ % 8) + width) / 8)) * height // Column line sequence + all lines
						+ 4; // printing string
				}

				// Create the byte array.
				array = new byte[arrayLength];
				array[arrayIndex++] = 0x1B; // ESC
				array[arrayIndex++] = 0x2A; // *
				array[arrayIndex++] = 0x72; // r
				array[arrayIndex++] = 0x52; // R
				array[arrayIndex++] = 0x1B; // ESC
				array[arrayIndex++] = 0x2A; // *
				array[arrayIndex++] = 0x72; // r
				array[arrayIndex++] = 0x41; // A - Enter raster mode.
				array[arrayIndex++] = 0x1B; // ESC
				array[arrayIndex++] = 0x2A; // *
				array[arrayIndex++] = 0x72; // r
				array[arrayIndex++] = 0x45; // E
				array[arrayIndex++] = 0x31; // 1
				array[arrayIndex++] = 0x00; // Terminate
				array[arrayIndex++] = 0x1B; // ESC
				array[arrayIndex++] = 0x2A; // *
				array[arrayIndex++] = 0x72; // r
				array[arrayIndex++] = 0x50; // P - Set left margin
				array[arrayIndex++] = 0x30; // 0
				array[arrayIndex++] = 0x00; // Terminate
				array[arrayIndex++] = 0x1B; // ESC
				array[arrayIndex++] = 0x2A; // *
				array[arrayIndex++] = 0x72; // r
				array[arrayIndex++] = 0x6D; // m
				array[arrayIndex++] = 0x6C; // l - Left position in units of 8 dots.
				// The left position is sent as three ASCII digits counting 8-dot units. For
				// example, alignment 732 gives 732/800 = 0, 732/80 % 10 = 9 and 732/8 % 10 = 1, so
				// "091" moves 91 units (728 dots). The remaining 732 % 8 = 4 dots are leading zero
				// bits in each row's first byte. Offsets of 8000 dots or more lose their leading
				// digit.
				array[arrayIndex++] = (byte)(0x30 + (alignment_ / 800) % 10); // hundreds
				array[arrayIndex++] = (byte)(0x30 + (alignment_ / 80) % 10);	// tens
				array[arrayIndex++] = (byte)(0x30 + (alignment_ / 8) % 10);	  // ones
				array[arrayIndex++] = 0x00; // Terminate

				// Each row is sent as 'b' n1 n2 followed by the row bytes, 8 pixels per byte.
				switch (rotation_) {
				default:
					// Do nothing.
					break;
				case 1:
					// Print normal image.
					for (i = 0; i < height; i++) {
						// Initialize the line sequence.
						if ((((alignment_ % 8) + width) % 8) != 0) {
							// The row does not end on a byte boundary.
							array[arrayIndex++] = 0x62; // ASCII "b" - followed by the number of bytes.
							// Row byte count, low byte then high byte, including the byte that
							// holds the leading blank dots. For example, alignment % 8 = 2 and
							// width 100 give 102 / 8 + 1 = 13 bytes: 0x0D, 0x00.
							array[arrayIndex++] = (byte)((((alignment_ % 8) + width) / 8 + 1) % 256);
							array[arrayIndex++] = (byte)((((alignment_ % 8) + width) / 8 + 1) / 256);
						} else {
							// The row ends on a byte boundary.
							array[arrayIndex++] = 0x62; // ASCII "b" - followed by the number of bytes.
							array[arrayIndex++] = (byte)(((alignment_ % 8) + width) / 8 % 256);
							array[arrayIndex++] = (byte)(((alignment_ % 8) + width) / 8 / 256);
						}
						// Reset the position in the bitmap.
						j = 0;
						// Fill the first byte after the leading blank dots.
						switch (alignment_ % 8) {
						case 1:
							if ((j < width)
								&& convertColor2Mono(
								bufferedImage.getRGB(j++, i))) {
								array[arrayIndex] |= 0x40; // 0 1 0 0 0 0 0 0
							}
						case 2:
							if ((j < width)
								&& convertColor2Mono(
								bufferedImage.getRGB(j++, i))) {
								array[arrayIndex] |= 0x20; // 0 0 1 0 0 0 0 0
							}
						case 3:
							if ((j < width)
								&& convertColor2Mono(
								bufferedImage.getRGB(j++, i))) {
								array[arrayIndex] |= 0x10; // 0 0 0 1 0 0 0 0
							}
						case 4:
							if ((j < width)
								&& convertColor2Mono(
								bufferedImage.getRGB(j++, i))) {
								array[arrayIndex] |= 0x08; // 0 0 0 0 1 0 0 0
							}
						case 5:
							if ((j < width)
								&& convertColor2Mono(
								bufferedImage.getRGB(j++, i))) {
								array[arrayIndex] |= 0x04; // 0 0 0 0 0 1 0 0
							}
						case 6:
							if ((j < width)
								&& convertColor2Mono(
								bufferedImage.getRGB(j++, i))) {
								array[arrayIndex] |= 0x02; // 0 0 0 0 0 0 1 0
							}
						case 7:
							if ((j < width)
								&& convertColor2Mono(
								bufferedImage.getRGB(j++, i))) {
								array[arrayIndex] |= 0x01; // 0 0 0 0 0 0 0 1
							}
						default:
							break;
						}
						// Advance only when the first byte was partly used. With a zero offset
						// nothing was written and the byte must not be skipped.
						if ((alignment_ % 8) != 0) {
							arrayIndex++;
						}

						while (j < width) {
							// Pack up to 8 remaining pixels into one byte.
							switch (width - j) {
							default:
								if (convertColor2Mono(
									bufferedImage.getRGB(j + 7, i))) {
									array[arrayIndex] |= 0x01;
								}
							case 7:
								if (convertColor2Mono(
									bufferedImage.getRGB(j + 6, i))) {
									array[arrayIndex] |= 0x02;
								}
							case 6:
								if (convertColor2Mono(
									bufferedImage.getRGB(j + 5, i))) {
									array[arrayIndex] |= 0x04;
								}
							case 5:
								if (convertColor2Mono(
									bufferedImage.getRGB(j + 4, i))) {
									array[arrayIndex] |= 0x08;
								}
							case 4:
								if (convertColor2Mono(
									bufferedImage.getRGB(j + 3, i))) {
									array[arrayIndex] |= 0x10;
								}
							case 3:
								if (convertColor2Mono(
									bufferedImage.getRGB(j + 2, i))) {
									array[arrayIndex] |= 0x20;
								}
							case 2:
								if (convertColor2Mono(
									bufferedImage.getRGB(j + 1, i))) {
									array[arrayIndex] |= 0x40;
								}
							case 1:
							}

							if (convertColor2Mono(
								bufferedImage.getRGB(j, i))) {
								array[arrayIndex] |= 0x80;
							}
							j += 8;
							arrayIndex++;
						}
					}
					break;

				case 259:
					// Rotate the image by 180 degrees.
					for (i = height - 1; i >= 0; i--) {
						// Initialize the line sequence.
						if ((((alignment_ % 8) + width) % 8) != 0) {
							// The row does not end on a byte boundary.
							array[arrayIndex++] = 0x62; // ASCII "b" - followed by the number of bytes.
							array[arrayIndex++] = (byte)((((alignment_ % 8) + width) / 8 + 1) % 256);
							array[arrayIndex++] = (byte)((((alignment_ % 8) + width) / 8 + 1) / 256);
						} else {
							// The row ends on a byte boundary.
							array[arrayIndex++] = 0x62; // ASCII "b" - followed by the number of bytes.
							array[arrayIndex++] = (byte)(((alignment_ % 8) + width) / 8 % 256);
							array[arrayIndex++] = (byte)(((alignment_ % 8) + width) / 8 / 256);
						}
						// Reset the position in the bitmap.
						j = width - 1;
						// Fill the first byte after the leading blank dots.
						switch (alignment_ % 8) {
						case 1:
							if ((j >= 0)
								&& convertColor2Mono(
								bufferedImage.getRGB(j--, i))) {
								array[arrayIndex] |= 0x40; // 0 1 0 0 0 0 0 0
							}
						case 2:
							if ((j >= 0)
								&& convertColor2Mono(
								bufferedImage.getRGB(j--, i))) {
								array[arrayIndex] |= 0x20; // 0 0 1 0 0 0 0 0
							}
						case 3:
							if ((j >= 0)
								&& convertColor2Mono(
								bufferedImage.getRGB(j--, i))) {
								array[arrayIndex] |= 0x10; // 0 0 0 1 0 0 0 0
							}
						case 4:
							if ((j >= 0)
								&& convertColor2Mono(
								bufferedImage.getRGB(j--, i))) {
								array[arrayIndex] |= 0x08; // 0 0 0 0 1 0 0 0
							}
						case 5:
							if ((j >= 0)
								&& convertColor2Mono(
								bufferedImage.getRGB(j--, i))) {
								array[arrayIndex] |= 0x04; // 0 0 0 0 0 1 0 0
							}
						case 6:
							if ((j >= 0)
								&& convertColor2Mono(
								bufferedImage.getRGB(j--, i))) {
								array[arrayIndex] |= 0x02; // 0 0 0 0 0 0 1 0
							}
						case 7:
							if ((j >= 0)
								&& convertColor2Mono(
								bufferedImage.getRGB(j--, i))) {
								array[arrayIndex] |= 0x01; // 0 0 0 0 0 0 0 1
							}
						default:
							break;
						}
						if ((alignment_ % 8) != 0) {
							arrayIndex++;
						}

						while (j >= 0) {
							// Pack up to 8 remaining pixels (j + 1 are left) into one byte.
							switch (j + 1) {
							default:
								if (convertColor2Mono(
									bufferedImage.getRGB(j - 7, i))) {
									array[arrayIndex] |= 0x01;
								}
							case 7:
								if (convertColor2Mono(
									bufferedImage.getRGB(j - 6, i))) {
									array[arrayIndex] |= 0x02;
								}
							case 6:
								if (convertColor2Mono(
									bufferedImage.getRGB(j - 5, i))) {
									array[arrayIndex] |= 0x04;
								}
							case 5:
								if (convertColor2Mono(
									bufferedImage.getRGB(j - 4, i))) {
									array[arrayIndex] |= 0x08;
								}
							case 4:
								if (convertColor2Mono(
									bufferedImage.getRGB(j - 3, i))) {
									array[arrayIndex] |= 0x10;
								}
							case 3:
								if (convertColor2Mono(
									bufferedImage.getRGB(j - 2, i))) {
									array[arrayIndex] |= 0x20;
								}
							case 2:
								if (convertColor2Mono(
									bufferedImage.getRGB(j - 1, i))) {
									array[arrayIndex] |= 0x40;
								}
							case 1:
								break;
							}

							if (convertColor2Mono(
								bufferedImage.getRGB(j, i))) {
								array[arrayIndex] |= 0x80;
							}

							j -= 8;
							arrayIndex++;
						}
					}
					break;
				}
				array[arrayIndex++] = 0x1B; // ESC
				array[arrayIndex++] = 0x2A; // *
				array[arrayIndex++] = 0x72; // r
				array[arrayIndex++] = 0x42; // B - Exit raster print mode.
			}
			else {
			// Print using 24-dot stripes.
			// Compose the data to be sent to the printer.

			// Compute the length of the byte array.
			if ((recLineWidth - alignment_ - width - 1) > 0) {
				// Space remains to the right of the image.
				if ((height % 24) != 0) {
					// The image height is not a multiple of 24.
					arrayLength = (5 // ESC GS A n1 n2
						+ (4 // ESC X n1 n2
						+ (width * 3)) // stripe
						+ 5 // ESC GS R n1 n2
						+ 7 // ESC X and a blank column
						+ 3) // ESC J n
						* ((height / 24) + 1); // Number of stripes.
				} else {
					// The image height is a multiple of 24.
					arrayLength = (5 // ESC GS A n1 n2
						+ (4 // ESC X n1 n2
						+ (width * 3)) // stripe
						+ 5 // ESC GS R n1 n2
						+ 7 // ESC X and a blank column
						+ 3) // ESC J n
						* (height / 24); // Number of stripes.
				}
			} else {
				// No space remains to the right of the image.
				if ((height % 24) != 0) {
					// The image height is not a multiple of 24.
					arrayLength = (5 // ESC GS A n1 n2
						+ (4 // ESC X n1 n2
						+ (width * 3)) // stripe
						+ 7 // ESC X and a blank column
						+ 3) // ESC J n
						* ((height / 24) + 1);
				} else {
					// The image height is a multiple of 24.
					arrayLength = (5 // ESC GS A n1 n2
						+ (4 // ESC X n1 n2
						+ (width * 3)) // stripe
						+ 7 // ESC X and a blank column
						+ 3) // ESC J n
						* (height / 24); // Number of stripes.
				}
			}
			array = new byte[arrayLength];
			for (i = 0; i < arrayLength; i++) {
				// This operation is automatically performed when
				// 'array' is declared.
				array[i] = 0;
			}
			arrayIndex = 0;

			// Build the rest of the byte array.
			for (i = 0; i < height; i += 24) {
				// For every vertical slice of 24 rows.

				// Set the horizontal position.
				array[arrayIndex++] = 0x1B; // ESC
				array[arrayIndex++] = 0x1D; // GS
				array[arrayIndex++] = 0x41; // A
				// Absolute position in dots, low byte then high byte. For example, 300 is sent as
				// 44, 1.
				array[arrayIndex++] = (byte)(alignment_ % 0x100); // Low byte
				array[arrayIndex++] = (byte)(alignment_ / 0x100); // High byte

				// Set up for 24-dot mode printing.
				array[arrayIndex++] = 0x1B; // ESC
				array[arrayIndex++] = 0x58; // X
				array[arrayIndex++] = (byte)(width % 0x100); // Width
				array[arrayIndex++] = (byte)(width / 0x100); // Width

				switch (rotation_) {
				case 1:
					// Print the image normally.
					for (j = 0; j < width; j++) {
						// For every horizontal position.

						// Send the stripe data for this horizontal position.
						switch (height - i) {
						default:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 23))) {
								array[arrayIndex + 2] |= 0x01;
							}
						case 23:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 22))) {
								array[arrayIndex + 2] |= 0x02;
							}
						case 22:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 21))) {
								array[arrayIndex + 2] |= 0x04;
							}
						case 21:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 20))) {
								array[arrayIndex + 2] |= 0x08;
							}
						case 20:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 19))) {
								array[arrayIndex + 2] |= 0x10;
							}
						case 19:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 18))) {
								array[arrayIndex + 2] |= 0x20;
							}
						case 18:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 17))) {
								array[arrayIndex + 2] |= 0x40;
							}
						case 17:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 16))) {
								array[arrayIndex + 2] |= 0x80;
							}
						case 16:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 15))) {
								array[arrayIndex + 1] |= 0x01;
							}
						case 15:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 14))) {
								array[arrayIndex + 1] |= 0x02;
							}
						case 14:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 13))) {
								array[arrayIndex + 1] |= 0x04;
							}
						case 13:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 12))) {
								array[arrayIndex + 1] |= 0x08;
							}
						case 12:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 11))) {
								array[arrayIndex + 1] |= 0x10;
							}
						case 11:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 10))) {
								array[arrayIndex + 1] |= 0x20;
							}
						case 10:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 9))) {
								array[arrayIndex + 1] |= 0x40;
							}
						case 9:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 8))) {
								array[arrayIndex + 1] |= 0x80;
							}
						case 8:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 7))) {
								array[arrayIndex] |= 0x01;
							}
						case 7:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 6))) {
								array[arrayIndex] |= 0x02;
							}
						case 6:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 5))) {
								array[arrayIndex] |= 0x04;
							}
						case 5:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 4))) {
								array[arrayIndex] |= 0x08;
							}
						case 4:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 3))) {
								array[arrayIndex] |= 0x10;
							}
						case 3:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 2))) {
								array[arrayIndex] |= 0x20;
							}
						case 2:
							if (convertColor2Mono(
								bufferedImage.getRGB(j,
								 i + 1))) {
								array[arrayIndex] |= 0x40;
							}
						case 1:
						}

						if (convertColor2Mono(bufferedImage.getRGB(j, i))) {
							array[arrayIndex] |= 0x80;
						}
						arrayIndex += 3;
					}
					break;

				case 259:
					// Rotate the image by 180 degrees.
					for (j = 0; j < width; j++) {
						// For every horizontal position.

						// Send the stripe data for this horizontal position.
						switch (height - i) {
						// The first stripe takes the bottom 24 rows. Row height - i - 24 goes to
						// 0x80 of the first byte and row height - i - 1 to 0x01 of the third byte.
						// Entering at height - i keeps a final partial stripe from reading a
						// negative row.
						default:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 24))) {
								array[arrayIndex] |= 0x80;
							}
						case 23:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 23))) {
								array[arrayIndex] |= 0x40;
							}
						case 22:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 22))) {
								array[arrayIndex] |= 0x20;
							}
						case 21:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 21))) {
								array[arrayIndex] |= 0x10;
							}
						case 20:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 20))) {
								array[arrayIndex] |= 0x08;
							}
						case 19:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 19))) {
								array[arrayIndex] |= 0x04;
							}
						case 18:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 18))) {
								array[arrayIndex] |= 0x02;
							}
						case 17:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 17))) {
								array[arrayIndex] |= 0x01;
							}
						case 16:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 16))) {
								array[arrayIndex + 1] |= 0x80;
							}
						case 15:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 15))) {
								array[arrayIndex + 1] |= 0x40;
							}
						case 14:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 14))) {
								array[arrayIndex + 1] |= 0x20;
							}
						case 13:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 13))) {
								array[arrayIndex + 1] |= 0x10;
							}
						case 12:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 12))) {
								array[arrayIndex + 1] |= 0x08;
							}
						case 11:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 11))) {
								array[arrayIndex + 1] |= 0x04;
							}
						case 10:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 10))) {
								array[arrayIndex + 1] |= 0x02;
							}
						case 9:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 9))) {
								array[arrayIndex + 1] |= 0x01;
							}
						case 8:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 8))) {
								array[arrayIndex + 2] |= 0x80;
							}
						case 7:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 7))) {
								array[arrayIndex + 2] |= 0x40;
							}
						case 6:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 6))) {
								array[arrayIndex + 2] |= 0x20;
							}
						case 5:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 5))) {
								array[arrayIndex + 2] |= 0x10;
							}
						case 4:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 4))) {
								array[arrayIndex + 2] |= 0x08;
							}
						case 3:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 3))) {
								array[arrayIndex + 2] |= 0x04;
							}
						case 2:
							if (convertColor2Mono(
								bufferedImage.getRGB(j, height
									 - i
									 - 2))) {
								array[arrayIndex + 2] |= 0x02;
							}
						case 1:
						}

						if (convertColor2Mono(
							bufferedImage.getRGB(j, height - i - 1))) {
							array[arrayIndex + 2] |= 0x01;
						}
						arrayIndex += 3;
					}
					break;

				default:
					// Do nothing.
					break;
				}

				// Relative move over the space right of the image, minus one dot that the blank
				// column below fills. alignment + width + move + 1 then equals recLineWidth. For
				// example, 832 - 0 - 100 - 1 = 731 is sent as 219, 2.
				if ((recLineWidth - alignment_ - width - 1) > 0) {
					// Move past the space to the right of the image.
					array[arrayIndex++] = 0x1B; // ESC
					array[arrayIndex++] = 0x1D; // GS
					array[arrayIndex++] = 0x52; // R
					array[arrayIndex++] = (byte)((recLineWidth - alignment_ - width - 1) % 0x100); // Low byte
					array[arrayIndex++] = (byte)((recLineWidth - alignment_ - width - 1) / 0x100); // High byte
				}

				// Send a blank one-column stripe.
				array[arrayIndex++] = 0x1B; // ESC
				array[arrayIndex++] = 0x58; // X
				array[arrayIndex++] = 0x01; // Width low byte
				array[arrayIndex++] = 0x00; // Width high byte
				array[arrayIndex++] = 0x00; // Column data
				array[arrayIndex++] = 0x00; // Column data
				array[arrayIndex++] = 0x00; // Column data

				// Feed the paper.
				array[arrayIndex++] = 0x1B; // ESC
				array[arrayIndex++] = 0x4A; // J
				// By the halving in recFeedUnitsCommand, 12 units corresponds to 24 dots, the
				// height of one stripe.
				array[arrayIndex++] = 0x0C; // Feed amount
			}
			}
			// Convert the byte array to a DataOutputSet, then return it.
			dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
			dataOutputSet.addData(array); // Send out byte array.
			return dataOutputSet;
		} catch (Exception e) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}
	}

	/**
	 * Creates the byte array to send to the printer to print a NV graphic.
	 *
	 * @param bitmapNumber_ ID of the NV graphic to print.
	 * @param rotation_ Rotation of the graphic.
	 * @return DataOutputSet
	 *			Byte array to write to the receipt printer to print the NV graphic.
	 * @throws JposException Not thrown by this implementation.
	 */
	@Override
	protected DataOutputSet recNVLogoPrintCommand(int bitmapNumber_,
			int rotation_) throws JposException {
		byte[] array = new byte[5];
		// Only rotations 1 and 259 and logo numbers 1 and 2 are accepted. Anything else returns
		// error 106 with no data.
		if ((rotation_ == 1) || (rotation_ == 259)) {
			array[0] = 0x1B; // ESC
			array[1] = 0x1C; // FS
			array[2] = 0x70; // p
			switch (bitmapNumber_) {
			case 1:
				array[3] = 0x01;
				break;

			case 2:
				array[3] = 0x02;
				break;

			default:
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			array[4] = 0x00;
		} else {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Creates the byte array to send to the printer to print a barcode.
	 *
	 * @param barCodeData_ Data to be printed.
	 * @param symbology_ Type of barcode.
	 * @param height_ Height of the barcode in dots.
	 * @param width_ Total width of the barcode or packed flash code dimensions.
	 * @param alignment_ Position of the barcode relative to the receipt.
	 * @param textPosition_ Where the text will appear relative to the barcode.
	 * @param rotation_ The rotation to print the barcode with.
	 * @return DataOutputSet
	 *			Byte array to write to the printer to print the barcode.
	 * @throws JposException Not thrown by this implementation.
	 */
	@Override
	protected DataOutputSet recBarCodeCommand(
			byte[] barCodeData_, int symbology_,
			int height_, int width_,
			int alignment_, int textPosition_,
				int rotation_) throws JposException {
		/* Hexadecimal flash code data: expand each digit into four '0'/'1' characters. */
		if (symbology_ == 526) {
			String[] binNibbles = {
				"0000",
				"0001",
				"0010",
				"0011",
				"0100",
				"0101",
				"0110",
				"0111",
				"1000",
				"1001",
				"1010",
				"1011",
				"1100",
				"1101",
				"1110",
				"1111"};
			String binEquiv = "";
			for (int i = 0; i < barCodeData_.length; i++) {
				byte nibble = 0x00;
				// Each byte becomes one hex digit: raw values 0-15 are used directly, and '0'-'9',
				// 'A'-'F' and 'a'-'f' are converted. Each digit expands to four '0'/'1'
				// characters, so "3F" becomes "00111111". The result is printed through the 527
				// branch below.
				if (barCodeData_[i] <= 0xF) {
					nibble = barCodeData_[i];
				} else if (barCodeData_[i] <= '9') {
					nibble = (byte)(barCodeData_[i] - '0');
				} else if (barCodeData_[i] <= 'F') {
					nibble = (byte)(barCodeData_[i] - 'A' + 10);
				} else if (barCodeData_[i] <= 'f') {
					nibble = (byte)(barCodeData_[i] - 'a' + 10);
				}
				binEquiv += binNibbles[nibble & 0x0F];
			}
			byte[] binaryData = null;
			try {
				// "ASCII" is an alias of US-ASCII, which every Java platform supports, so the
				// catch is never entered.
				binaryData = binEquiv.getBytes("ASCII");
			} catch (UnsupportedEncodingException ex) {
				/* no error possible */
			}
			return recBarCodeCommand(
				binaryData, 527, height_, width_,
				alignment_, textPosition_, rotation_);
		}
		/* Binary flash code data ('0'/'1' characters). */
		if (symbology_ == 527) {
			DataOutputSet dataOutputSet = null;

			// height_ and width_ carry packed flash code dimensions.
			int rasterHeight =  height_ & 0x000000FF;
			int barHeight    = (height_ & 0x0000FF00) >> 8;
			int clockWidth   =  width_  & 0x000000FF;
			int clockPadding = (width_  & 0x0000FF00) >> 8;
			int barWidth     = (width_  & 0x00FF0000) >> 16;
			int spaceWidth   = barWidth;
			int barPadding   = (width_  & 0xFF000000) >> 24;

			// Padding falls only between characters, so one barPadding is taken off. For example,
			// clock 3 + 4 and ten characters of bar 1 with padding 2 give 7 + 30 - 2 = 35 dots.
			int fullrasterWidth = (clockWidth + clockPadding)
				+ ((barWidth + barPadding) * barCodeData_.length)
				- barPadding;

			if (fullrasterWidth > recLineWidth) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL); // Could not fit
			}
			// The bar height must cover the raster height. The difference is fed as blank space
			// after the raster lines.
			if (barHeight < rasterHeight) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL); // Could Not Add Padding Inbetween
			}
			if (rasterHeight <= 0) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL); // No Raster Line
			}

			byte blank = (byte)(barHeight - rasterHeight);	  // Blank line count
			// Three bytes per column make one 24-dot stripe. Every drawn column sets all 24 dots,
			// and the last stripe is trimmed by the masks below.
			byte[][] rasterData =
				new byte[3][recLineWidth];

			int startOfBar = 0;
			// Only -1 (left) and -2 (center) are recognised. Any other value, including an
			// explicit offset, right-aligns the bars.
			if (alignment_ == -1) {
				startOfBar = 0;
			} else if (alignment_ == -2) {
				startOfBar = (recLineWidth - fullrasterWidth) / 2;
			} else {
				startOfBar = recLineWidth - fullrasterWidth;
			}
			byte BLACK = (byte)0xFF;
			int pos = startOfBar;

			for (; clockWidth > 0; clockWidth--) {
				// draw clock
				rasterData[0][pos] = BLACK;
				rasterData[1][pos] = BLACK;
				rasterData[2][pos] = BLACK;
				pos++;
			}

			pos += clockPadding;

			for (int i = 0; i < barCodeData_.length; i++) {
				boolean bit = false;
				if (barCodeData_[i] == '1') {
					bit = true;
				} else if (barCodeData_[i] == '0') {
					bit = false;
				} else {
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL); // Illegal character
				}

				if (bit) {
					// draw bar
					int barPos = 0;
					for (barPos = 0; barPos < barWidth; barPos++) {
						rasterData[0][pos] = BLACK;
						rasterData[1][pos] = BLACK;
						rasterData[2][pos] = BLACK;
						pos++;
					}
				} else {
					// add space
					pos += spaceWidth;
				}

				if (i != barCodeData_.length - 1) {
					// not last character
					pos += barPadding;
				}
			}

			dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
			while (rasterHeight > 0) {
				byte[] mask = {
					(byte)0x00,
					(byte)0x80,
					(byte)0xC0,
					(byte)0xE0,
					(byte)0xF0,
					(byte)0xF8,
					(byte)0xFC,
					(byte)0xFE};

				// Clear the dots below the remaining height in the last stripe.
				if (rasterHeight < 8) {
					for (pos = 0; pos < recLineWidth; pos++) {
						rasterData[0][pos] =
							(byte)(rasterData[0][pos]
								 & mask[rasterHeight % 8]);
						rasterData[1][pos] =
							(byte)(0x00 & mask[rasterHeight % 8]);
						rasterData[2][pos] =
							(byte)(0x00 & mask[rasterHeight % 8]);
					}
				} else if (rasterHeight < 16) {
					for (pos = 0; pos < recLineWidth; pos++) {
						rasterData[0][pos] =
							rasterData[0][pos];
						rasterData[1][pos] =
							(byte)(rasterData[1][pos]
								& mask[rasterHeight % 8]);
						rasterData[2][pos] =
							(byte)(0x00 & mask[rasterHeight % 8]);
					}
				} else if (rasterHeight < 24) {
					for (pos = 0; pos < recLineWidth; pos++) {
						rasterData[0][pos] =
							rasterData[0][pos];
						rasterData[1][pos] =
							rasterData[1][pos];
						rasterData[2][pos] =
							(byte)(rasterData[2][pos]
								& mask[rasterHeight % 8]);
					}
				}

				// Mapping of raster data
				int arrayLength = 0;
				arrayLength += 4
					+ (recLineWidth * 3);
				byte[] array = new byte[arrayLength];
				int arrayIndex = 0;

				array[arrayIndex++] = 0x1B; // ESC
				array[arrayIndex++] = 0x58; // X
				// ESC X width bytes are fixed: 0x03 * 256 + 0x40 = 832 columns. This equals
				// recLineWidth and the 3 * recLineWidth bytes that follow. Changing recLineWidth
				// without changing these bytes puts the count and the data out of step.
				array[arrayIndex++] = 0x40;
				array[arrayIndex++] = 0x03;
				// Raster data
				for (pos = 0; pos < recLineWidth; pos++) {
					array[arrayIndex++] = rasterData[0][pos];
					array[arrayIndex++] = rasterData[1][pos];
					array[arrayIndex++] = rasterData[2][pos];
				}
				dataOutputSet.addData(array);

				// Line Feed
				byte[] array2 = new byte[3];
				array2[0] = 0x1B; // ESC
				array2[1] = 0x49; // I
				// Feed at most 24 dots per stripe and subtract it. For example, 40 gives 24, then
				// 16, then the loop ends with rasterHeight 0.
				array2[2] = (byte)((rasterHeight >= 24) ? 24 : rasterHeight);
				rasterHeight = rasterHeight - array2[2];

				dataOutputSet.addData(array2);
			}

			byte[] array = new byte[3];
			array[0] = 0x1B; // ESC
			array[1] = 0x49; // I
			// The loop leaves rasterHeight at 0, so this feeds exactly the blank line count.
			array[2] = (byte)(blank - rasterHeight);
			dataOutputSet.addData(array);

			return dataOutputSet;
		}

		/* General barcode call */
		if (rotation_ != 1) {
			// Only normal rotation is supported.
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}

		byte textPosition_s;
		switch (textPosition_) {
		// Only no text (-11) and text below (-13) are accepted.
		case -11:
			// No text.
			textPosition_s = '1';
			break;
		case -13:
			// Text below the barcode.
			textPosition_s = '2';
			break;
		default:
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}

		/* Parameter control. */
		// Verify that the height is legal.
		if ((height_ < 1) || (height_ > 255)) {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}

		// Verify that the width is legal.
		if ((width_ < 1) || (width_ > recLineWidth)) {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}

		// Code Specific Parameter Checking
		int adjustedWidth = width_;
		byte widthType;
		byte symbologyType_s;
		int narrow;
		int wide;

		switch (symbology_) {
		case 101: // UPC-A
			symbologyType_s = '1';
			if (barCodeData_.length != 11 && barCodeData_.length != 12) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			for (int i = 0; i < barCodeData_.length; i++) {
				if (barCodeData_[i] < '0' || barCodeData_[i] > '9') {
					// The bar code data must be all numeric.
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
			}

			// The width snaps to one of three fixed sizes. Anything under 285, even 1, becomes 190
			// with type '1'. For example, 300 becomes 285 with type '2'.
			if (width_ < 285) {
				adjustedWidth = 190;
				widthType = '1';
			} else if (width_ < 380) {
				adjustedWidth = 285;
				widthType = '2';
			} else {
				adjustedWidth = 380;
				widthType = '3';
			}
			break;

		case 102: // UPC-E
			symbologyType_s = '0';
			if (barCodeData_.length != 11 && barCodeData_.length != 12) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			for (int i = 0; i < barCodeData_.length; i++) {
				if (barCodeData_[i] < '0' || barCodeData_[i] > '9') {
					// The bar code data must be all numeric.
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
			}

			if (width_ < 153) {
				adjustedWidth = 102;
				widthType = '1';
			} else if (width_ < 204) {
				adjustedWidth = 153;
				widthType = '2';
			} else {
				adjustedWidth = 204;
				widthType = '3';
			}
			break;

		case 103: // EAN-8
			symbologyType_s = '2';
			if (barCodeData_.length != 7 && barCodeData_.length != 8) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			for (int i = 0; i < barCodeData_.length; i++) {
				if (barCodeData_[i] < '0' || barCodeData_[i] > '9') {
					// The bar code data must be all numeric.
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
			}

			if (width_ < 201) {
				adjustedWidth = 134;
				widthType = '1';
			} else if (width_ < 268) {
				adjustedWidth = 201;
				widthType = '2';
			} else {
				adjustedWidth = 268;
				widthType = '3';
			}
			break;

		case 104: // EAN-13
			symbologyType_s = '3';
			if (barCodeData_.length != 12 && barCodeData_.length != 13) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			for (int i = 0; i < barCodeData_.length; i++) {
				if (barCodeData_[i] < '0' || barCodeData_[i] > '9') {
					// The bar code data must be all numeric.
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
			}

			if (width_ < 285) {
				adjustedWidth = 190;
				widthType = '1';
			} else if (width_ < 380) {
				adjustedWidth = 285;
				widthType = '2';
			} else {
				adjustedWidth = 380;
				widthType = '3';
			}
			break;

		case 106: // ITF
			symbologyType_s = '5';

			if (barCodeData_.length < 1 || barCodeData_.length > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			// Module counts for ITF: each digit adds 3 narrow and 2 wide elements, and an odd
			// count is padded by one digit. The start pattern adds 4 narrow, and the stop pattern
			// adds 2 narrow and 1 wide.
			narrow = 4;
			wide = 0;
			for (int i = 0; i < barCodeData_.length; i++) {
				if ((barCodeData_[i] < '0') || (barCodeData_[i] > '9')) {
					// The bar code data must be all numeric.
					return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
				}
				narrow += 3;
				wide += 2;
			}
			if (barCodeData_.length % 2 != 0) {
				// An odd number of digits is padded to an even one.
				narrow += 3;
				wide += 2;
			}
			narrow += 2;
			wide++;

			// Picks the widest narrow:wide ratio total not above width_, with the smallest used
			// even when it is larger. For example, 4 digits give narrow 18 and wide 9. width_ 100
			// fails 81 and 90 but passes 135, so it picks 18 * 2 + 9 * 6 = 90 with type '7'.
			if (width_ < narrow * 2 + wide * 5) {
				adjustedWidth = narrow * 2 + wide * 4;
				widthType = '4';
			} else if (width_ < narrow * 2 + wide * 6) {
				adjustedWidth = narrow * 2 + wide * 5;
				widthType = '1';
			} else if (width_ < narrow * 3 + wide * 9) {
				adjustedWidth = narrow * 2 + wide * 6;
				widthType = '7';
			} else if (width_ < narrow * 4 + wide * 8) {
				adjustedWidth = narrow * 3 + wide * 9;
				widthType = '8';
			} else if (width_ < narrow * 4 + wide * 10) {
				adjustedWidth = narrow * 4 + wide * 8;
				widthType = '5';
			} else if (width_ < narrow * 4 + wide * 12) {
				adjustedWidth = narrow * 4 + wide * 10;
				widthType = '2';
			} else if (width_ < narrow * 6 + wide * 12) {
				adjustedWidth = narrow * 4 + wide * 12;
				widthType = '9';
			} else if (width_ < narrow * 6 + wide * 15) {
				adjustedWidth = narrow * 6 + wide * 12;
				widthType = '6';
			} else {
				adjustedWidth = narrow * 6 + wide * 15;
				widthType = '3';
			}
			break;

		case 107: // Codabar
			symbologyType_s = '8';

			if (barCodeData_.length < 1 || barCodeData_.length > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			narrow = 0;
			wide = 0;
			for (int i = 0; i < barCodeData_.length; i++) {
				if (barCodeData_[i] >= '0' && barCodeData_[i] <= '9') {
					narrow += 6;
					wide += 2;
				} else if (barCodeData_[i] >= 'A' && barCodeData_[i] <= 'D') {
					narrow += 5;
					wide += 3;
				} else if (barCodeData_[i] >= 'a' && barCodeData_[i] <= 'd') {
					narrow += 5;
					wide += 3;
				} else {
					switch (barCodeData_[i]) {
					case '$':
						narrow += 6;
						wide += 2;
						break;
					case '+':
						narrow += 5;
						wide += 3;
						break;
					case '-':
						narrow += 6;
						wide += 2;
						break;
					case '.':
						narrow += 5;
						wide += 3;
						break;
					case '/':
						narrow += 5;
						wide += 3;
						break;
					case ':':
						narrow += 5;
						wide += 3;
						break;
					default:
						// Invalid character.
						return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}
				}
			}
			// Codabar counts per character. The final decrement drops the narrow gap after the
			// last character.
			narrow--;

			if (width_ < narrow * 2 + wide * 5) {
				adjustedWidth = narrow * 2 + wide * 4;
				widthType = '7';
			} else if (width_ < narrow * 2 + wide * 6) {
				adjustedWidth = narrow * 2 + wide * 5;
				widthType = '4';
			} else if (width_ < narrow * 3 + wide * 6) {
				adjustedWidth = narrow * 2 + wide * 6;
				widthType = '1';
			} else if (width_ < narrow * 3 + wide * 8) {
				adjustedWidth = narrow * 3 + wide * 6;
				widthType = '8';
			} else if (width_ < narrow * 3 + wide * 9) {
				adjustedWidth = narrow * 3 + wide * 8;
				widthType = '5';
			} else if (width_ < narrow * 4 + wide * 8) {
				adjustedWidth = narrow * 3 + wide * 9;
				widthType = '2';
			} else if (width_ < narrow * 4 + wide * 10) {
				adjustedWidth = narrow * 4 + wide * 8;
				widthType = '9';
			} else if (width_ < narrow * 4 + wide * 12) {
				adjustedWidth = narrow * 4 + wide * 10;
				widthType = '6';
			} else {
				adjustedWidth = narrow * 4 + wide * 12;
				widthType = '3';
			}
			break;

		case 108: // Code 39
			symbologyType_s = '4';

			if (barCodeData_.length < 1 || barCodeData_.length > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			// Code 39 starts with the counts of the start character. Each accepted character adds
			// 7 narrow and 3 wide, and the stop character adds 6 narrow and 3 wide.
			narrow = 7;
			wide = 3;
			for (int i = 0; i < barCodeData_.length; i++) {
				// Accepts digits, 'A'-'Z', space, '$', '%', '+', '-', '.' and '/'.
				if ((barCodeData_[i] < 0x30 || barCodeData_[i] > 0x39)
				  && (barCodeData_[i] < 0x41 || barCodeData_[i] > 0x5A)) {
					switch (barCodeData_[i]) {
					case 0x20:
					case 0x24:
					case 0x25:
					case 0x2B:
					case 0x2D:
					case 0x2E:
					case 0x2F:
						break;
					default:
						// Invalid character.
						return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}
				}
				narrow += 7;
				wide += 3;
			}
			narrow += 6;
			wide += 3;

			if (width_ < narrow * 2 + wide * 5) {
				adjustedWidth = narrow * 2 + wide * 4;
				widthType = '7';
			} else if (width_ < narrow * 2 + wide * 6) {
				adjustedWidth = narrow * 2 + wide * 5;
				widthType = '4';
			} else if (width_ < narrow * 3 + wide * 6) {
				adjustedWidth = narrow * 2 + wide * 6;
				widthType = '1';
			} else if (width_ < narrow * 3 + wide * 8) {
				adjustedWidth = narrow * 3 + wide * 6;
				widthType = '8';
			} else if (width_ < narrow * 3 + wide * 9) {
				adjustedWidth = narrow * 3 + wide * 8;
				widthType = '5';
			} else if (width_ < narrow * 4 + wide * 8) {
				adjustedWidth = narrow * 3 + wide * 9;
				widthType = '2';
			} else if (width_ < narrow * 4 + wide * 10) {
				adjustedWidth = narrow * 4 + wide * 8;
				widthType = '9';
			} else if (width_ < narrow * 4 + wide * 12) {
				adjustedWidth = narrow * 4 + wide * 10;
				widthType = '6';
			} else {
				adjustedWidth = narrow * 4 + wide * 12;
				widthType = '3';
			}
			break;

		case 110: // Code 128
			symbologyType_s = '6';

			if (barCodeData_.length < 1 || barCodeData_.length > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
			}
			// Code 128 uses one fixed width type, and adjustedWidth stays the requested width.
			widthType = '1';
			DataOutputSet code128Converted = new DataOutputSet(PTR_S_RECEIPT);
			int state = 0;

			// Plain bytes 0x20-0x7E pass through, except '%'. '%' becomes "%0", DEL becomes "%5",
			// and control bytes 0x00-0x1F become '%', '@' and the byte. After '{', the digits
			// '1'-'4' become '%' plus the digit, 'A', 'B', 'C' and 'S' are dropped, and "{{"
			// yields one '{'. Any other pair is rejected, and a '{' at the very end is dropped.
			for (int n = 0; n < barCodeData_.length; n++) {
				byte value = barCodeData_[n];
				if (state == 0) {
					if (value == '{') {
						state = 1;
						continue;
					}

					// Bytes 0x80-0xFF are negative as Java bytes, so the < 0x00 test is what
					// rejects them.
					if (value < 0x00 || value > 0x7F) {
						return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}

					if (value >= 0x00 && value <= 0x1F) {
						code128Converted.addData((byte)0x25);
						code128Converted.addData((byte)0x40);
						code128Converted.addData(value);
					} else if (value == 0x25) {
						code128Converted.addData((byte)0x25);
						code128Converted.addData((byte)0x30);
					} else if (value == 0x7F) {
						code128Converted.addData((byte)0x25);
						code128Converted.addData((byte)0x35);
					} else {
						code128Converted.addData(value);
					}
				} else {
					// Character following '{'.
					switch (value) {
					case 0x31:
					case 0x32:
					case 0x33:
					case 0x34:
						code128Converted.addData((byte)0x25);
						code128Converted.addData(value);
						break;
					case 0x41:
					case 0x42:
					case 0x43:
					case 0x53:
						break;
					case 0x7B:
						code128Converted.addData((byte)0x7B);
						break;
					default:
						return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
					}
					state = 0;
				}
			}
			barCodeData_ = code128Converted.getData();
			break;

		default:
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}

		/* Set up for printing over the current line. */
		switch (alignment_) {
		case -1: // Left
			alignment_ = 0;
			break;

		case -2: // Center
			alignment_ = (recLineWidth - adjustedWidth) / 2;
			break;

		case -3: // Right
			alignment_ = recLineWidth - adjustedWidth;
			break;

		default:
			// The offset is explicitly specified in alignment.
			break;
		}

		// Verify that alignment + width is less than or equal to recLineWidth.
		if ((alignment_ + adjustedWidth) > recLineWidth) {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}
		if (adjustedWidth <= 0) {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}
		// An explicit offset may be negative, and only this check stops it.
		if (alignment_ < 0) {
			return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		}

		/* Assemble the barcode command. */
		int commandLength = 6; // ESC b n1 n2 n3 n4
		commandLength += barCodeData_.length;
		commandLength += 1; // Terminator
		// Size: 5 for ESC GS A, 6 for ESC b and four parameters, the data, and 1 terminator.
		// arrayIndex ends on the last element, which is why 0x1E is written without an increment.
		byte[] array = new byte[5 + commandLength];
		int arrayIndex = 0;

		array[arrayIndex++] = 0x1B; // ESC
		array[arrayIndex++] = 0x1D; // GS
		array[arrayIndex++] = 0x41; // A - Set the absolute position.
		array[arrayIndex++] = (byte)(alignment_ % 0x100); // Low byte
		array[arrayIndex++] = (byte)(alignment_ / 0x100); // High byte

		// Barcode data begin
		array[arrayIndex++] = 0x1B; // ESC
		array[arrayIndex++] = 0x62; // b - Barcode print
		array[arrayIndex++] = symbologyType_s;
		array[arrayIndex++] = textPosition_s;
		array[arrayIndex++] = widthType;
		array[arrayIndex++] = (byte)height_;
		for (int n = 0; n < barCodeData_.length; n++) {
			array[arrayIndex++] = barCodeData_[n];
		}
		array[arrayIndex] = 0x1E; // End of the barcode data.

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(array); // Send out the barcode data.
		return dataOutputSet;
	}

	/**
	 * Creates the byte array to send to the printer to retrieve the firmware name.
	 *
	 * @return DataOutputSet
	 *			Byte array to write to the device to request the firmware name.
	 */
	@Override
	protected DataOutputSet retrieveFirmwareNameCommand() {
		DataOutputSet dataOutputSet  = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] array = new byte[5];
		array[0] = 0x1B; // ESC
		array[1] = 0x23; // #
		array[2] = 0x2A; // *
		array[3] = 0x0A; // Linefeed
		array[4] = 0; // Terminate
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Compares the firmware name from the printer to the one provided in {@code firmwareNameToMatch_}.
	 *
	 * @param nameReturned_ Byte array returned by the printer to compare.
	 * @param firmwareNameToMatch_ String to compare to the response from the printer.
	 * @throws JposException Thrown when the firmware name does not match.
	 */
	@Override
	protected void matchFirmwareName(byte[] nameReturned_,
			String firmwareNameToMatch_) throws JposException {
		// The reply must be ESC # * , then the name, then LF NUL. A reply shorter than that raises
		// ArrayIndexOutOfBoundsException before the comparison fails.
		int returnedIndex = 0;
		if (nameReturned_[returnedIndex++] != 0x1B
			|| nameReturned_[returnedIndex++] != 0x23
			|| nameReturned_[returnedIndex++] != 0x2A
			|| nameReturned_[returnedIndex++] != 0x2C) {
			// if these bytes fail to occur, we're not connected to the proper device.
			throw new JposException(
				104,
				"Device firmware name & version not matched.");
		}
		for (int i = 0; i < firmwareNameToMatch_.length(); i++) {
			// Each char is cut to its low 8 bits before comparing.
			if (nameReturned_[returnedIndex++] != (byte)firmwareNameToMatch_.charAt(i)) {
				// if these bytes fail to occur, the string returned from the printer and the string from the service are different.
				throw new JposException(
					104,
					"Device firmware name & version not matched.");
			}
		}
		if (nameReturned_[returnedIndex++] != 0x0A
			|| nameReturned_[returnedIndex++] != 0) {
			// if these bytes fail to occur, we're not connected to the proper device.
			throw new JposException(
				104,
				"Device firmware name & version not matched.");
		}
	}

	/**
	 * Creates the byte array to send to the printer to retrieve a block of memory switches.
	 *
	 * @param bank_ Memory switch block to deal with.
	 * @return DataOutputSet
	 *			Byte array to write to the device.
	 */
	@Override
	protected DataOutputSet retrieveMemorySwitchCommand(byte bank_) {
		DataOutputSet dataOutputSet  = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] array = new byte[10];

		/* Generate the switch request command. */
		// Assemble the command.
		array[0] = 0x1B;
		array[1] = 0x23; // #
		array[2] = bank_;
		array[3] = 0x3F; // ?
		// Query form: four '0' placeholders in place of the values, with '?' as the request
		// marker.
		array[4] = '0';
		array[5] = '0';
		array[6] = '0';
		array[7] = '0';
		array[8] = 0x0A;
		array[9] = 0; // Terminate
		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Creates the byte array to send to the printer to set a block of memory switches.
	 *
	 * @param bank_ Memory switch block to deal with.
	 * @param value1 First byte of the memory switch value.
	 * @param value2 Second byte of the memory switch value.
	 * @param value3 Third byte of the memory switch value.
	 * @param value4 Fourth byte of the memory switch value.
	 * @return DataOutputSet
	 *			Byte array to write to the device.
	 */
	@Override
	protected DataOutputSet setMemorySwitchCommand(byte bank_,
			byte value1, byte value2,
			byte value3, byte value4) {
		DataOutputSet dataOutputSet  = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] array = new byte[10];

		/* Create the set command. */
		// Assemble the command.
		array[0] = 0x1B;
		array[1] = 0x23; // #
		array[2] = bank_;
		array[3] = 0x2C; // ,
		array[4] = value1;
		array[5] = value2;
		array[6] = value3;
		array[7] = value4;
		array[8] = 0x0A;
		array[9] = 0; // Terminate

		dataOutputSet.addData(array);
		return dataOutputSet;
	}

	/**
	 * Verifies that the memory switch setting returned by the device matches the expected values.
	 *
	 * @param settingReturned_ The raw device response to the Retrieve Memory Switch command.
	 * @param bank_ Memory switches block number.
	 * @param value1 First byte of the expected memory switch value.
	 * @param value2 Second byte of the expected memory switch value.
	 * @param value3 Third byte of the expected memory switch value.
	 * @param value4 Fourth byte of the expected memory switch value.
	 * @throws JposException When the device response has an unexpected length.
	 * @return boolean
	 */
	@Override
	protected boolean matchMemorySwitchSetting(
			byte[] settingReturned_,
			byte bank_, byte value1, byte value2,
			byte value3, byte value4)
			throws JposException {
		byte[] array = new byte[10];
		array[0] = 0x1B;
		array[1] = 0x23; // #
		array[2] = bank_;
		array[3] = 0x3F; // ?
		array[4] = value1;
		array[5] = value2;
		array[6] = value3;
		array[7] = value4;
		array[8] = 0x0A;
		array[9] = 0;

		/* Compare the returned memory switch to the sent memory switch. */
		if (settingReturned_.length != array.length) {
			// Unexpected device response.
			throw new JposException(
				104,
				"Bad device response during memory switch setting.");
		}
		// Compare the two byte arrays.
		for (int i = 0; i < array.length; i++) {
			if (array[i] != settingReturned_[i]) {
				// The settings just sent did not match the settings returned.
				return false;
			}
		}
		return true;
	}

}
