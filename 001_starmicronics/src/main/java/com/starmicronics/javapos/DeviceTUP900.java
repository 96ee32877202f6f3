/*
 * Builds the byte command sequences and status decoding for one receipt printer model under
 * JavaPOS, by filling the inherited capability and setting fields of DeviceClass and supplying its
 * protected command builders. The constructor fixes the device limits: an 832-dot line, the
 * accepted character sets, 48/52/64 characters per line and line spacing 24/32. The setters snap
 * requested values to those limits, and recInitializeCommand reads the current characterSet,
 * recLineChars and recLineSpacing, so a setter change reaches the printer only in an
 * initialization sequence built after it. Each builder returns a DataOutputSet tagged with a
 * station (receipt or all) and holding the bytes; invalid input either throws JposException or
 * comes back as a DataOutputSet carrying an error code, depending on the method. Device replies
 * are decoded into DeviceStatusState, and firmware-name and memory-switch replies are compared
 * byte for byte with the expected echo.
 */
package com.starmicronics.javapos;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;

import javax.swing.ImageIcon;

import jpos.JposConst;
import jpos.JposException;

/**
 * Every setting the builders read (recLineWidth, recLineChars, recLineSpacing, characterSet,
 * capRecRaster) is an inherited field, so values assigned in the constructor or by the setters
 * flow straight into the generated bytes.
 */
public
class DeviceTUP900 extends DeviceClass {

	public
	DeviceTUP900(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		// The superclass is built with fixed false, false, and every assignment below runs after
		// it, so these values override whatever the superclass constructor stored in the same
		// fields.
		super(false, false);

		// パラメータ設定
		recDotHeight = 0.125;
		// Horizontal and vertical dot sizes are equal, so a dot count means the same distance in
		// both directions.
		recDotWidth = 0.125;

		capSerialPort = true;
		capParallelPort = true;
		capUSBPort = true;
		capEthernetPort = true;
		capASBStatus = true;
		capNSBStatus = true;
		capEnqStatus = true;
		capEotStatus = true;
		capEscStatus = true;
		capHdwrResetDevice = true;
		hdwrResetDelay = 2000;
		capCharacterSet = 998;
		capCoverSensor = true;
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

		// Starting at 998 means recInitializeCommand sends code-page byte 0x00 until another set
		// is chosen, because 998 has no entry of its own in that table.
		characterSet = 998;
		// This list, the switch in setCharacterSet and the code-page table in recInitializeCommand
		// must name the same sets. A set added only here is refused by the setter, and one added
		// only to the setter is sent as 0x00.
		characterSetList = "437,737,772,774,851,852,855,857,858,860,861,862,863,864,865,866,869,874,928,932,998,999,1001,1250,1251,1252,2001,3001,3002,3011,3012,3021,3041,3840,3841,3843,3844,3845,3846,3847,3848";
		// The defaults 64 characters and spacing 32 are each the largest value the setters accept;
		// recInitializeCommand turns them into 0x01 and 'z' '1'.
		recLineChars = 64;
		recLineCharsList = "48,52,64";
		recLineHeight = 24;
		recLineSpacing = 32;
		// 832 is the dot width that every alignment and fit check in recBitmapCommand and
		// recBarCodeCommand measures against. The MSI bar path also writes 832 directly into its
		// column loop and its ESC X count bytes, so a different width would need those places
		// changed in step.
		recLineWidth = 832;
		recDotsToPaperCut = 120;
		recDotsToTearBar = 168;

		// Only one rotation is listed, matching recBarCodeCommand, which accepts only rotation 1
		// for the standard symbologies.
		recBarCodeRotationList = "0";

		// Flags for the firmware-name and memory-switch features, whose commands and reply checks
		// are built at the end of this class.
		capMatchFirmware = true;

		capMemorySwitchSetting = true;
	}

	// キャラクターセットの設定
	protected
	void setCharacterSet(int set)
		throws JposException
	{
		// Accepts exactly the sets in characterSetList. Any other value throws JPOS_E_ILLEGAL
		// before characterSet is assigned, so the previous set stays in force, and an accepted set
		// only reaches the printer through the next recInitializeCommand.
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
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}

		return;
	}

	// 一行の文字数の設定
	protected
	void setRecLineChars(int lineChars)
		throws JposException
	{
		// Rounds the request up to the next supported width: 0 or a negative value gives 48, 50
		// gives 52 and 60 gives 64. Above 64 the field is set to 64 and then JPOS_E_ILLEGAL is
		// thrown, so the field changes even though the call fails.
		if (lineChars <= 48) {
			recLineChars = 48;
		} else if (lineChars <= 52) {
			recLineChars = 52;
		} else if (lineChars <= 64) {
			recLineChars = 64;
		} else {
			recLineChars = 64;
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}

		return;
	}

	// 行間隔の設定
	protected
	void setRecLineSpacing(int lineSpacing)
		throws JposException
	{
		// Same rounding as setRecLineChars: 20 gives 24 and 30 gives 32. A request of 40 stores 32
		// and then throws JPOS_E_ILLEGAL, so the stored spacing changes even on failure.
		if (lineSpacing <= 24) {
			recLineSpacing = 24;
		} else if (lineSpacing <= 32) {
			recLineSpacing = 32;
		} else {
			recLineSpacing = 32;
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}

		return;
	}

	// ステータス保存の生成
	protected
	DeviceStatusState processStatusGenerateDeviceStatusState(byte[] status) {
		// Reads bits of bytes 2 and 5, so the reply must hold at least six bytes. Offline and
		// cover-open come from byte 2 and the paper empty and near-empty flags from byte 5; the
		// other flag arguments of DeviceStatusState are passed as false.
		boolean isOffline = ((status[2] & 0x08) != 0) ? true : false;
		boolean isCoverOpened = ((status[2] & 0x20) != 0) ? true : false;
		boolean isRecEmpty = ((status[5] & 0x08) != 0) ? true : false;
		boolean isRecNearEmpty = ((status[5] & 0x04) != 0) ? true : false;
		int statusBufferCount = 0;
		// Byte 7 is read only from replies of nine bytes or more; shorter replies use the
		// DeviceStatusState constructor without a buffer count.
		if (status.length >= 9) {
			// Packs bits 6, 5, 3, 2 and 1 of byte 7 into a five-bit count, skipping bits 4 and 0:
			// 0x40→0x10, 0x20→0x08, 0x08→0x04, 0x04→0x02, 0x02→0x01. Byte 0x6E sets all five and
			// gives 31; byte 0x24 gives 0x08 | 0x02 = 10.
			statusBufferCount = ((status[7] & 0x40) >> 2) | ((status[7] & 0x20) >> 2) | ((status[7] & 0x08) >> 1) | ((status[7] & 0x04) >> 1) | ((status[7] & 0x02) >> 1);
			return
				new DeviceStatusState(
													true,
													isOffline,
													isCoverOpened, false, false, isRecEmpty, isRecNearEmpty, false, false, false,
													statusBufferCount);
		} else {
			return
				new DeviceStatusState(
													true,
													isOffline,
													isCoverOpened, false, false, isRecEmpty, isRecNearEmpty, false, false, false);
		}
	}

	protected
	DeviceStatusState processStatusGenerateDeviceStatusState(byte enqStatus, byte eotStatus) {
		// The single-byte reply path always passes offline as false. Cover, empty and buffer-empty
		// come from ENQ bits 0x04, 0x08 and 0x02, and near-empty is set when either bit of mask
		// 0x24 is on in the EOT byte, so 0x20 alone or 0x04 alone both count.
		boolean isCoverOpened = ((enqStatus & 0x04) != 0) ? true : false;
		boolean isRecEmpty = ((enqStatus & 0x08) != 0) ? true : false;
		boolean isRecNearEmpty = ((eotStatus & 0x24) != 0) ? true : false;
		boolean isBufferEmpty = ((enqStatus & 0x02) != 0) ? true : false;
		return
			new DeviceStatusState(true, false, isCoverOpened, false, false, isRecEmpty, isRecNearEmpty, false, false, false, isBufferEmpty);
	}

	// 初期化コマンドの生成
	protected
	DataOutputSet initializeCommand() {
		// A fixed two-byte ESC @ for the receipt station. Unlike recInitializeCommand it reads no
		// fields, so the character set, line width and spacing are not part of it.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int i = 0;

		byte[] command = new byte[2];
		command[i++] = 0x1b;
		command[i++] = 0x40;

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// リカバリコマンドの生成
	protected
	DataOutputSet recoverCommand() {
		// Sent to PTR_S_ALL rather than the receipt station. The array is sized for the padding
		// plus nine command bytes; Java already zero-fills new arrays, so the loop's real effect
		// is to move i past the padding.
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		int dataSize = 0;

		// 2496 is 3 × 832, the number of column bytes a full-width band carries in the MSI bar
		// path of recBarCodeCommand.
		dataSize += 2496;
		dataSize += 9;

		byte[] command = new byte[dataSize];
		int i = 0;

		int count = 0;
		for (count = 0; count < 2496; count++) {
			command[i++] = 0;
		}

		// After the padding come ESC * r C and ESC * r B (the same four bytes that close raster
		// output in recBitmapCommand), then the single byte 0x18.
		command[i++] = 0x1b;
		command[i++] = '*';
		command[i++] = 'r';
		command[i++] = 'C';
		command[i++] = 0x1b;
		command[i++] = '*';
		command[i++] = 'r';
		command[i++] = 'B';
		command[i++] = 0x18;

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// 初期化コマンドの生成
	protected
	DataOutputSet recInitializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		// Size depends only on line spacing: 26 bytes for 24 and 27 otherwise, because spacing 24
		// is sent as one byte after ESC and any other value as 'z' '1'. Adding a spacing or a
		// setting means changing this count and the bytes below together. Otherwise the array is
		// either too short and the writes overflow it, or it ends in unused zero bytes.
		switch (recLineSpacing) {
			case 24:
				dataSize = 26;
				break;
			case 32:
			default:
				dataSize = 27;
				break;
		}

		byte[] command = new byte[dataSize];
		int i = 0;

		// ESC GS t, then one code byte chosen from characterSet. Every set in characterSetList has
		// an entry except 998, which falls to 0x00 along with any unlisted value.
		command[i++] = 0x1b;
		command[i++] = 0x1d;
		command[i++] = 0x74;
		switch (characterSet) {
			// 999 and 1252 share code 0x20.
			case 999:
				command[i++] = 0x20;
				break;
			case 932:
				command[i++] = 0x02;
				break;
			case 1252:
				command[i++] = 0x20;
				break;
			case 1251:
				command[i++] = 0x22;
				break;
			case 1250:
				command[i++] = 0x21;
				break;
			case 874:
				command[i++] = 0x15;
				break;
			case 864:
				command[i++] = 0x0e;
				break;
			case 865:
				command[i++] = 0x09;
				break;
			case 863:
				command[i++] = 0x08;
				break;
			case 862:
				command[i++] = 0x0d;
				break;
			case 861:
				command[i++] = 0x07;
				break;
			case 860:
				command[i++] = 0x06;
				break;
			case 858:
				command[i++] = 0x04;
				break;
			case 857:
				command[i++] = 0x0c;
				break;
			case 855:
				command[i++] = 0x0b;
				break;
			case 852:
				command[i++] = 0x05;
				break;
			case 851:
				command[i++] = 0x10;
				break;
			case 928:
				command[i++] = 0x12;
				break;
			case 869:
				command[i++] = 0x11;
				break;
			case 866:
				command[i++] = 0x0a;
				break;
			case 774:
				command[i++] = 0x14;
				break;
			case 772:
				command[i++] = 0x13;
				break;
			case 1001:
				command[i++] = 0x48;
				break;
			case 737:
				command[i++] = 0x0f;
				break;
			case 437:
				command[i++] = 0x01;
				break;
			case 3840:
				command[i++] = 0x40;
				break;
			case 3841:
				command[i++] = 0x41;
				break;
			case 3843:
				command[i++] = 0x42;
				break;
			case 3844:
				command[i++] = 0x43;
				break;
			case 3845:
				command[i++] = 0x44;
				break;
			case 3846:
				command[i++] = 0x45;
				break;
			case 3847:
				command[i++] = 0x46;
				break;
			case 3848:
				command[i++] = 0x47;
				break;
			case 3001:
				command[i++] = 0x4a;
				break;
			case 3002:
				command[i++] = 0x4b;
				break;
			case 3011:
				command[i++] = 0x4c;
				break;
			case 3012:
				command[i++] = 0x4d;
				break;
			case 3021:
				command[i++] = 0x4e;
				break;
			case 3041:
				command[i++] = 0x4f;
				break;
			case 2001:
				command[i++] = 0x49;
				break;
			default:
				command[i++] = 0x00;
				break;
		}

		// ESC SP, then a byte from recLineChars: 48→0x05, 52→0x04, 64→0x01. setRecLineChars only
		// ever stores 48, 52 or 64, and any value not listed falls back to 0x01 like 64.
		command[i++] = 0x1b;
		command[i++] = 0x20;

		switch (recLineChars) {
			case 48:
				command[i++] = 0x05;
				break;
			case 52:
				command[i++] = 0x04;
				break;
			case 69:
				command[i++] = 0x00;
				break;
			case 64:
			default:
				command[i++] = 0x01;
				break;
		}

		command[i++] = 0x1b;

		// Spacing 24 sends ESC '0'; every other value sends ESC 'z' '1', which is why the size
		// above differs by one.
		if (recLineSpacing == 24) {
			command[i++] = '0';
		} else {
			command[i++] = 'z';
			command[i++] = '1';
		}

		// The fixed tail uses the prefixes of this class's single-feature builders with their off
		// or size-1 argument. ESC F sits beside bold ESC E, ESC - '0' beside underline '1', and
		// ESC 5 beside reverse ESC 4. ESC W '0' and ESC h '0' are what the width and height
		// builders send for size 1, and ESC GS a '0' sits beside center '1' and right '2'. Each
		// initialization therefore clears all of those modes.
		command[i++] = 0x1b;
		command[i++] = 'F';
		command[i++] = 0x1b;
		command[i++] = '-';
		command[i++] = '0';
		command[i++] = 0x1b;
		command[i++] = '5';
		command[i++] = 0x1b;
		command[i++] = 'W';
		command[i++] = '0';
		command[i++] = 0x1b;
		command[i++] = 'h';
		command[i++] = '0';
		command[i++] = 0x1b;
		command[i++] = 0x1d;
		command[i++] = 'a';
		command[i++] = '0';

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// 用紙のカットコマンドの生成
	protected
	DataOutputSet recPaperCutCommand(int type, boolean isFeedToCutter) {
		// Always three bytes, ESC d n. A type of 100 or more (the full-cut value in JavaPOS
		// cutPaper terms) selects '0', or '2' when feeding to the cutter first; anything below 100
		// selects '1' or '3'. Type 50 with isFeedToCutter true sends ESC d '3'.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 3;

		byte[] command = new byte[dataSize];
		int i = 0;

		command[i++] = 0x1b;
		command[i++] = 'd';

		if (type >= 100) {
			if (! isFeedToCutter) {
				command[i++] = '0';
			} else {
				command[i++] = '2';
			}
		} else {
			if (! isFeedToCutter) {
				command[i++] = '1';
			} else {
				command[i++] = '3';
			}
		}

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// 紙送りコマンドの生成
	protected
	DataOutputSet recFeedCommand(int distance) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 3;

		byte[] command = new byte[dataSize];
		int i = 0;

		// Out-of-range distances are clamped to 1..127 and the set is flagged JPOS_E_ILLEGAL, but
		// the clamped command is still built, so a caller sees the change only through the error
		// code. 0 becomes 1 and 200 becomes 127.
		if (distance < 1) {
			distance = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (distance > 127) {
			distance = 127;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}

		command[i++] = 0x1b;
		command[i++] = 'a';
		command[i++] = (byte)distance;

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// 紙送りコマンドの生成
	protected
	DataOutputSet recFeedUnitsCommand(int dots) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 3;

		byte[] command = new byte[dataSize];
		int i = 0;

		// The byte sent is half the requested dots, rounded up: 10 gives 5, and an odd 7 gives 4
		// with JPOS_E_ILLEGAL flagged. The halved value is then clamped to 1..255, so 0 gives 1
		// and 600 (300 once halved) gives 255, both flagged.
		if ((dots % 2) != 0) {
			dots = (dots / 2) + 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else {
			dots /= 2;
		}

		if (dots < 1) {
			dots = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (dots > 255) {
			dots = 255;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}

		command[i++] = 0x1b;
		command[i++] = 'J';
		command[i++] = (byte)dots;

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// Boldコマンドの生成
	protected
	DataOutputSet recBoldCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 2;

		byte[] command = new byte[dataSize];
		int i = 0;

		// ESC E, whose counterpart ESC F is part of the recInitializeCommand tail.
		command[i++] = 0x1b;
		command[i++] = 'E';

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// アンダーラインデータの生成
	protected
	DataOutputSet recUnderlineCommand(int width) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 3;

		byte[] command = new byte[dataSize];
		int i = 0;

		// ESC - '1', the counterpart of the ESC - '0' that recInitializeCommand sends.
		command[i++] = 0x1b;
		command[i++] = '-';
		command[i++] = '1';

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// ReverseVideoコマンドの生成
	protected
	DataOutputSet recReverseVideoCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 2;

		byte[] command = new byte[dataSize];
		int i = 0;

		// ESC 4, cleared again by the ESC 5 in recInitializeCommand.
		command[i++] = 0x1b;
		command[i++] = '4';

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// 2倍幅データの生成
	protected
	DataOutputSet recMultipleWidthCommand(int size) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 3;

		byte[] command = new byte[dataSize];
		int i = 0;

		// Clamps size to 1..6, flagging JPOS_E_ILLEGAL when it had to, then sends the ASCII digit
		// for size − 1: 3 gives '2', and 9 is clamped to 6 and gives '5'.
		if (size < 1) {
			size = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (size > 6) {
			size = 6;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}

		command[i++] = 0x1b;
		command[i++] = 'W';
		switch (size) {
			case 1:
			default:
				command[i++] = '0';
				break;
			case 2:
				command[i++] = '1';
				break;
			case 3:
				command[i++] = '2';
				break;
			case 4:
				command[i++] = '3';
				break;
			case 5:
				command[i++] = '4';
				break;
			case 6:
				command[i++] = '5';
				break;
		}

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// 2倍高さデータの生成
	protected
	DataOutputSet recMultipleHeightCommand(int size) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 3;

		byte[] command = new byte[dataSize];
		int i = 0;

		// Same clamp and digit mapping as recMultipleWidthCommand, sent after ESC h instead of ESC
		// W.
		if (size < 1) {
			size = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (size > 6) {
			size = 6;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}

		command[i++] = 0x1b;
		command[i++] = 'h';
		switch (size) {
			case 1:
			default:
				command[i++] = '0';
				break;
			case 2:
				command[i++] = '1';
				break;
			case 3:
				command[i++] = '2';
				break;
			case 4:
				command[i++] = '3';
				break;
			case 5:
				command[i++] = '4';
				break;
			case 6:
				command[i++] = '5';
				break;
		}

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// センタリングコマンドの生成
	protected
	DataOutputSet recCenterCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 4;

		byte[] command = new byte[dataSize];
		int i = 0;

		// ESC GS a '1'. recRightJustifyCommand uses '2', and recInitializeCommand resets with '0'.
		command[i++] = 0x1b;
		command[i++] = 0x1d;
		command[i++] = 'a';
		command[i++] = '1';

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// Rightコマンドの生成
	protected
	DataOutputSet recRightJustifyCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 4;

		byte[] command = new byte[dataSize];
		int i = 0;

		command[i++] = 0x1b;
		command[i++] = 0x1d;
		command[i++] = 'a';
		command[i++] = '2';

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// 回転データの生成
	protected
	DataOutputSet recRotateCommand(int rotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 1;

		byte[] command = new byte[dataSize];
		int i = 0;

		// Writes one byte: 18 for rotation 1 and 15 for 259 (the JavaPOS 180-degree value). Any
		// other rotation leaves the byte at the array's zero default, so a single 0x00 is still
		// sent.
		switch (rotation) {
			case 1:
				command[i++] = 18;
				break;
			case 259:
				command[i++] = 15;
				break;
			default:
				break;
		}

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// 回転データの生成
	protected
	DataOutputSet recRotateExitCommand(int rotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		dataSize = 1;

		byte[] command = new byte[dataSize];
		int i = 0;

		// Leaving 180-degree mode sends 18, the same byte recRotateCommand sends for rotation 1.
		// For any other rotation the single byte stays 0x00.
		switch (rotation) {
			case 259:
				command[i++] = 18;
				break;
			default:
				break;
		}

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// ビットマップ印刷コマンドの生成
	protected
	DataOutputSet recBitmapCommand(Image image, int width, int alignment, int rotation)
		throws JposException
	{
		// Converts an AWT Image to printer dot data in three stages: scale and measure, check the
		// placement against recLineWidth, then render onto a white RGB buffer and pack the pixels
		// into raster rows or 24-dot column bands. Load and packing failures throw JPOS_E_EXTENDED
		// 207, an image wider than the line throws 206, and bad placement throws JPOS_E_ILLEGAL.
		// Every error is thrown, never returned inside the DataOutputSet.
		BufferedImage bufferedImage = null;
		int imageWidth = 0;
		int imageHeight = 0;
		try {
			// -11 is the JavaPOS value for printing the image at its own size. Any other width
			// rescales it, and height -1 keeps the aspect ratio. Wrapping the result in ImageIcon
			// loads it fully, so getWidth and getHeight return real sizes; a null image or a load
			// failure ends in the catch as 207.
			if (width != -11) {
				image = new ImageIcon(image.getScaledInstance(width, -1, Image.SCALE_DEFAULT)).getImage();
			}

			imageWidth = image.getWidth(null);
			imageHeight = image.getHeight(null);
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
		}

		// Only rotations 1 and 259 resolve alignment. -1 (left) becomes 0, -3 (right) becomes 832
		// − width, and -2 (center) becomes half the spare width, while a non-negative value is
		// used as a dot offset. A 400-dot image centered gives (832 − 400) / 2 = 216. The
		// 90-degree rotations 257 and 258 are refused.
		switch (rotation) {
			case 1:
				if (imageWidth > recLineWidth) {
					throw new JposException(JposConst.JPOS_E_EXTENDED, 206);
				}
				switch (alignment) {
					case -1:
						alignment = 0;
						break;
					case -3:
						alignment = recLineWidth - imageWidth;
						break;
					case -2:
						alignment = (recLineWidth - imageWidth) / 2;
						break;
					default:
						break;
				}
				if ((imageWidth + alignment) > recLineWidth) {
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				}
				break;
			case 257:
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			case 258:
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			case 259:
				if (imageWidth > recLineWidth) {
					throw new JposException(JposConst.JPOS_E_EXTENDED, 206);
				}
				switch (alignment) {
					case -1:
						alignment = 0;
						break;
					case -3:
						alignment = recLineWidth - imageWidth;
						break;
					case -2:
						alignment = (recLineWidth - imageWidth) / 2;
						break;
					default:
						break;
				}
				if ((imageWidth + alignment) > recLineWidth) {
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				}
				break;
			default:
				break;
		}

		// Catches a zero-width image and offsets still negative, such as an alignment code that
		// was not resolved above.
		if ((imageWidth <= 0) || (alignment < 0)) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		int dataSize = 0;

		try {
			// Drawing onto a TYPE_INT_RGB buffer pre-filled with white makes transparent pixels
			// read back as white, so convertColor2Mono sees an opaque color for every pixel.
			bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
			Graphics graphics = bufferedImage.createGraphics();
			graphics.setColor(Color.white);
			graphics.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
			graphics.drawImage(image, 0, 0, null);
			graphics.dispose();
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
		}

		try {
		// The constructor sets capRecRaster true, so this raster branch is the one this class
		// produces while that flag stays set. For 180-degree output the offset is mirrored first:
		// a 400-dot image at 216 becomes 832 − (216 + 400) = 216, and one at 0 becomes 432.
		if (capRecRaster) {
			if (rotation == 259) {
				alignment = recLineWidth - (alignment + imageWidth);
			}

			// Bytes per row are ceil((alignment % 8 + imageWidth) / 8), because the part of the
			// offset below a byte boundary is drawn as blank leading bits. The total is 29 header
			// bytes, plus 3 prefix bytes and the row bytes for each row, plus 4 trailer bytes.
			// Alignment 10, width 20, height 2 gives 22 / 8 = 2 remainder 6, so 3 row bytes and 29
			// + 6 × 2 + 4 = 45.
			if ((((alignment % 8) + imageWidth) % 8) != 0) {
				dataSize = 29 + (3 + (((alignment % 8) + imageWidth) / 8) + 1) * imageHeight + 4;
			} else {
				dataSize = 29 + (3 + (((alignment % 8) + imageWidth) / 8)) * imageHeight + 4;
			}

			byte[] command = new byte[dataSize];
			int i = 0;

			// The header is five sequences, 4 + 4 + 6 + 6 + 9 = 29 bytes, matching the 29 in
			// dataSize.
			command[i++] = 0x1b;
			command[i++] = '*';
			command[i++] = 'r';
			command[i++] = 'R';
			command[i++] = 0x1b;
			command[i++] = '*';
			command[i++] = 'r';
			command[i++] = 'A';
			command[i++] = 0x1b;
			command[i++] = '*';
			command[i++] = 'r';
			command[i++] = 'E';
			command[i++] = (byte)(1 + 48);
			command[i++] = 0;
			command[i++] = 0x1b;
			command[i++] = '*';
			command[i++] = 'r';
			command[i++] = 'P';
			command[i++] = (byte)(0 + 48);
			command[i++] = 0;
			command[i++] = 0x1b;
			command[i++] = '*';
			command[i++] = 'r';
			command[i++] = 'm';
			// The margin is sent as 'l' followed by three ASCII digits of alignment / 8, a count
			// of whole bytes. Alignment 10 gives 1 and digits '0' '0' '1'; alignment 216 gives 27
			// and '0' '2' '7'. On an 832-dot line the count never passes 104, well within three
			// digits.
			command[i++] = (byte)(0 + 108);
			command[i++] = (byte)(((alignment / 800) % 10) + 48);
			command[i++] = (byte)(((alignment / 80) % 10) + 48);
			command[i++] = (byte)(((alignment / 8) % 10) + 48);
			command[i++] = 0;

			switch (rotation) {
				case 1:
					// Rows go top to bottom, each sent as 'b', the row byte count as low then high
					// byte, and then the packed pixels.
					for (int height = 0; height < imageHeight; height++) {
						if ((((alignment % 8) + imageWidth) % 8) != 0) {
							command[i++] = 'b';
							command[i++] = (byte)((((((alignment % 8) + imageWidth) / 8)) + 1) & 0x00ff);
							command[i++] = (byte)((((((alignment % 8) + imageWidth) / 8) + 1)) / 256);
						} else {
							command[i++] = 'b';
							command[i++] = (byte)(((((alignment % 8) + imageWidth) / 8)) & 0x00ff);
							command[i++] = (byte)(((((alignment % 8) + imageWidth) / 8)) / 256);
						}

						int x = 0;

						// The leading partial byte: with r = alignment % 8, pixels fill bits 7 − r
						// down to 0 and the top r bits stay blank as the sub-byte margin. The
						// cases have no break, so r = 2 enters at case 2 and puts pixels 0–5 into
						// bits 5..0. The x < imageWidth guards stop early when the image is
						// narrower than the bits left.
						switch (alignment % 8) {
							case 0:
								break;
							case 1:
								if (x < imageWidth) {
									if (convertColor2Mono(bufferedImage.getRGB(x++, height))) {
										command[i] |= 0x01 << 6;
									}
								}
							case 2:
								if (x < imageWidth) {
									if (convertColor2Mono(bufferedImage.getRGB(x++, height))) {
										command[i] |= 0x01 << 5;
									}
								}
							case 3:
								if (x < imageWidth) {
									if (convertColor2Mono(bufferedImage.getRGB(x++, height))) {
										command[i] |= 0x01 << 4;
									}
								}
							case 4:
								if (x < imageWidth) {
									if (convertColor2Mono(bufferedImage.getRGB(x++, height))) {
										command[i] |= 0x01 << 3;
									}
								}
							case 5:
								if (x < imageWidth) {
									if (convertColor2Mono(bufferedImage.getRGB(x++, height))) {
										command[i] |= 0x01 << 2;
									}
								}
							case 6:
								if (x < imageWidth) {
									if (convertColor2Mono(bufferedImage.getRGB(x++, height))) {
										command[i] |= 0x01 << 1;
									}
								}
							case 7:
								if (x < imageWidth) {
									if (convertColor2Mono(bufferedImage.getRGB(x++, height))) {
										command[i] |= 0x01 << 0;
									}
								}
						}

						// i advances only when a partial byte was started; with r = 0 the
						// full-byte loop writes into the current byte.
						if ((alignment % 8) != 0) {
							i++;
						}

						// Packs eight pixels per byte with the leftmost in bit 7. When fewer than
						// eight remain, the switch enters at the remaining count and falls
						// through: 3 left fills bits 7, 6 and 5 from x, x + 1 and x + 2, and the
						// low bits stay zero. Case 0 cannot occur because the loop requires x <
						// imageWidth.
						while (x < imageWidth) {
							switch (imageWidth - x) {
								case 0:
								default:
									if (convertColor2Mono(bufferedImage.getRGB(x + 7, height))) {
										command[i] |= 0x01 << 0;
									}
								case 7:
									if (convertColor2Mono(bufferedImage.getRGB(x + 6, height))) {
										command[i] |= 0x01 << 1;
									}
								case 6:
									if (convertColor2Mono(bufferedImage.getRGB(x + 5, height))) {
										command[i] |= 0x01 << 2;
									}
								case 5:
									if (convertColor2Mono(bufferedImage.getRGB(x + 4, height))) {
										command[i] |= 0x01 << 3;
									}
								case 4:
									if (convertColor2Mono(bufferedImage.getRGB(x + 3, height))) {
										command[i] |= 0x01 << 4;
									}
								case 3:
									if (convertColor2Mono(bufferedImage.getRGB(x + 2, height))) {
										command[i] |= 0x01 << 5;
									}
								case 2:
									if (convertColor2Mono(bufferedImage.getRGB(x + 1, height))) {
										command[i] |= 0x01 << 6;
									}
								case 1:
									if (convertColor2Mono(bufferedImage.getRGB(x, height))) {
										command[i] |= 0x01 << 7;
									}
									break;
							}

							x += 8;
							i++;
						}
					}
					break;
				case 259:
					// 180-degree output walks rows bottom to top and pixels right to left, so the
					// image is flipped both ways, and the packing otherwise matches the rotation-1
					// path with x counting down.
					for (int height = imageHeight - 1; height >= 0; height--) {
						if ((((alignment % 8) + imageWidth) % 8) != 0) {
							command[i++] = 'b';
							command[i++] = (byte)((((((alignment % 8) + imageWidth) / 8)) + 1) & 0x00ff);
							command[i++] = (byte)((((((alignment % 8) + imageWidth) / 8) + 1)) / 256);
						} else {
							command[i++] = 'b';
							command[i++] = (byte)(((((alignment % 8) + imageWidth) / 8)) & 0x00ff);
							command[i++] = (byte)(((((alignment % 8) + imageWidth) / 8)) / 256);
						}

						int x = imageWidth - 1;

						switch (alignment % 8) {
							case 0:
								break;
							case 1:
								if (x >= 0) {
									if (convertColor2Mono(bufferedImage.getRGB(x--, height))) {
										command[i] |= 0x01 << 6;
									}
								}
							case 2:
								if (x >= 0) {
									if (convertColor2Mono(bufferedImage.getRGB(x--, height))) {
										command[i] |= 0x01 << 5;
									}
								}
							case 3:
								if (x >= 0) {
									if (convertColor2Mono(bufferedImage.getRGB(x--, height))) {
										command[i] |= 0x01 << 4;
									}
								}
							case 4:
								if (x >= 0) {
									if (convertColor2Mono(bufferedImage.getRGB(x--, height))) {
										command[i] |= 0x01 << 3;
									}
								}
							case 5:
								if (x >= 0) {
									if (convertColor2Mono(bufferedImage.getRGB(x--, height))) {
										command[i] |= 0x01 << 2;
									}
								}
							case 6:
								if (x >= 0) {
									if (convertColor2Mono(bufferedImage.getRGB(x--, height))) {
										command[i] |= 0x01 << 1;
									}
								}
							case 7:
								if (x >= 0) {
									if (convertColor2Mono(bufferedImage.getRGB(x--, height))) {
										command[i] |= 0x01 << 0;
									}
								}
						}

						if ((alignment % 8) != 0) {
							i++;
						}

						// x + 1 is the number of pixels still to pack. Eight or more puts pixels x
						// down to x − 7 into bits 7..0, and fewer enters the fall-through at that
						// count.
						while (x >= 0) {
							// 残りのドット数で分岐する
							switch (x + 1) {
								case 0:
								default:
									if (convertColor2Mono(bufferedImage.getRGB(x - 7, height))) {
										command[i] |= 0x01 << 0;
									}
								case 7:
									if (convertColor2Mono(bufferedImage.getRGB(x - 6, height))) {
										command[i] |= 0x01 << 1;
									}
								case 6:
									if (convertColor2Mono(bufferedImage.getRGB(x - 5, height))) {
										command[i] |= 0x01 << 2;
									}
								case 5:
									if (convertColor2Mono(bufferedImage.getRGB(x - 4, height))) {
										command[i] |= 0x01 << 3;
									}
								case 4:
									if (convertColor2Mono(bufferedImage.getRGB(x - 3, height))) {
										command[i] |= 0x01 << 4;
									}
								case 3:
									if (convertColor2Mono(bufferedImage.getRGB(x - 2, height))) {
										command[i] |= 0x01 << 5;
									}
								case 2:
									if (convertColor2Mono(bufferedImage.getRGB(x - 1, height))) {
										command[i] |= 0x01 << 6;
									}
								case 1:
									if (convertColor2Mono(bufferedImage.getRGB(x, height))) {
										command[i] |= 0x01 << 7;
									}
									break;
							}

							x -= 8;
							i++;
						}
					}
					break;
				default:
					break;
			}

			// ESC * r B closes the raster block; these 4 bytes are the + 4 in dataSize.
			command[i++] = 0x1b;
			command[i++] = '*';
			command[i++] = 'r';
			command[i++] = 'B';

			dataOutputSet.addData(command);
		} else {
			int height = 0;

			// Non-raster path: the image is cut into ceil(imageHeight / 24) bands of 24 dots, each
			// a run of columns with 3 bytes per column. A band costs 5 (ESC GS A position) + 4
			// (ESC X header) + 3 × width + 7 + 3 bytes, plus 5 for ESC GS R when more than one dot
			// is left to the right. Width 100, height 30 at alignment 0 gives 2 bands of 5 + 304 +
			// 5 + 7 + 3 = 324, so 648 bytes.
			if (((recLineWidth - alignment - imageWidth) - 1) > 0) {
				if ((imageHeight % 24) != 0) {
					dataSize = (5 + (4 + (imageWidth * 3)) + 5 + 7 + 3) * ((imageHeight / 24) + 1);
				} else {
					dataSize = (5 + (4 + (imageWidth * 3)) + 5 + 7 + 3) * (imageHeight / 24);
				}
			} else {
				if ((imageHeight % 24) != 0) {
					dataSize = (5 + (4 + (imageWidth * 3)) + 7 + 3) * ((imageHeight / 24) + 1);
				} else {
					dataSize = (5 + (4 + (imageWidth * 3)) + 7 + 3) * (imageHeight / 24);
				}
			}

			byte[] command = new byte[dataSize];
			for (int i = 0; i < dataSize; i++) {
				command[i] = 0;
			}

			int i = 0;
			for (height = 0; height < imageHeight; height += 24) {
				command[i++] = 0x1b;
				command[i++] = 0x1d;
				command[i++] = 'A';
				// Each band repeats the absolute horizontal position as a little-endian pair: 216
				// gives 216, 0 and 300 gives 44, 1.
				command[i++] = (byte)(alignment & 0x00ff);
				command[i++] = (byte)(alignment / 256);
				command[i++] = 0x1b;
				command[i++] = 'X';
				command[i++] = (byte)(imageWidth & 0x00ff);
				command[i++] = (byte)(imageWidth / 256);

				switch (rotation) {
					case 1:
						for (int x = 0; x < imageWidth; x++) {
							// Within a column, byte i holds the band's top 8 rows (bit 7 = top),
							// byte i + 1 the next 8 and byte i + 2 the last 8. With 24 or more
							// rows left the default case fills all 24. With fewer, the switch
							// enters at the remaining count: 10 left fills byte i and bits 7 and 6
							// of byte i + 1, and the rest stay zero.
							switch (imageHeight - height) {
								case 0:
								default:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 23))) {
										command[i + 2] |= (0x01 << 0);
									}
								case 23:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 22))) {
										command[i + 2] |= (0x01 << 1);
									}
								case 22:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 21))) {
										command[i + 2] |= (0x01 << 2);
									}
								case 21:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 20))) {
										command[i + 2] |= (0x01 << 3);
									}
								case 20:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 19))) {
										command[i + 2] |= (0x01 << 4);
									}
								case 19:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 18))) {
										command[i + 2] |= (0x01 << 5);
									}
								case 18:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 17))) {
										command[i + 2] |= (0x01 << 6);
									}
								case 17:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 16))) {
										command[i + 2] |= (0x01 << 7);
									}
								case 16:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 15))) {
										command[i + 1] |= (0x01 << 0);
									}
								case 15:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 14))) {
										command[i + 1] |= (0x01 << 1);
									}
								case 14:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 13))) {
										command[i + 1] |= (0x01 << 2);
									}
								case 13:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 12))) {
										command[i + 1] |= (0x01 << 3);
									}
								case 12:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 11))) {
										command[i + 1] |= (0x01 << 4);
									}
								case 11:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 10))) {
										command[i + 1] |= (0x01 << 5);
									}
								case 10:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 9))) {
										command[i + 1] |= (0x01 << 6);
									}
								case 9:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 8))) {
										command[i + 1] |= (0x01 << 7);
									}
								case 8:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 7))) {
										command[i] |= (0x01 << 0);
									}
								case 7:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 6))) {
										command[i] |= (0x01 << 1);
									}
								case 6:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 5))) {
										command[i] |= (0x01 << 2);
									}
								case 5:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 4))) {
										command[i] |= (0x01 << 3);
									}
								case 4:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 3))) {
										command[i] |= (0x01 << 4);
									}
								case 3:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 2))) {
										command[i] |= (0x01 << 5);
									}
								case 2:
									if (convertColor2Mono(bufferedImage.getRGB(x, height + 1))) {
										command[i] |= (0x01 << 6);
									}
								case 1:
									if (convertColor2Mono(bufferedImage.getRGB(x, height))) {
										command[i] |= (0x01 << 7);
									}
									break;
							}

							// i moves past this column's three bytes only after all its bits are
							// set, because the switch addresses i, i + 1 and i + 2 directly.
							i += 3;
						}
						break;
					case 259:
						for (int x = 0; x < imageWidth; x++) {
							// Bands are taken from the bottom of the image upward: the first
							// covers rows imageHeight − 24 to imageHeight − 1, with the lowest row
							// index in bit 7 of byte i and the highest in bit 0 of byte i + 2. For
							// a last band with 10 rows left, rows 0–9 land in bits 1 and 0 of byte
							// i + 1 and all of byte i + 2.
							switch (imageHeight - height) {
								case 0:
								default:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 24))) {
										command[i] |= (0x01 << 7);
									}
								case 23:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 23))) {
										command[i] |= (0x01 << 6);
									}
								case 22:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 22))) {
										command[i] |= (0x01 << 5);
									}
								case 21:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 21))) {
										command[i] |= (0x01 << 4);
									}
								case 20:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 20))) {
										command[i] |= (0x01 << 3);
									}
								case 19:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 19))) {
										command[i] |= (0x01 << 2);
									}
								case 18:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 18))) {
										command[i] |= (0x01 << 1);
									}
								case 17:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 17))) {
										command[i] |= (0x01 << 0);
									}
								case 16:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 16))) {
										command[i + 1] |= (0x01 << 7);
									}
								case 15:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 15))) {
										command[i + 1] |= (0x01 << 6);
									}
								case 14:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 14))) {
										command[i + 1] |= (0x01 << 5);
									}
								case 13:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 13))) {
										command[i + 1] |= (0x01 << 4);
									}
								case 12:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 12))) {
										command[i + 1] |= (0x01 << 3);
									}
								case 11:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 11))) {
										command[i + 1] |= (0x01 << 2);
									}
								case 10:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 10))) {
										command[i + 1] |= (0x01 << 1);
									}
								case 9:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 9))) {
										command[i + 1] |= (0x01 << 0);
									}
								case 8:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 8))) {
										command[i + 2] |= (0x01 << 7);
									}
								case 7:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 7))) {
										command[i + 2] |= (0x01 << 6);
									}
								case 6:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 6))) {
										command[i + 2] |= (0x01 << 5);
									}
								case 5:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 5))) {
										command[i + 2] |= (0x01 << 4);
									}
								case 4:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 4))) {
										command[i + 2] |= (0x01 << 3);
									}
								case 3:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 3))) {
										command[i + 2] |= (0x01 << 2);
									}
								case 2:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 2))) {
										command[i + 2] |= (0x01 << 1);
									}
								case 1:
									if (convertColor2Mono(bufferedImage.getRGB(x, (imageHeight - height) - 1))) {
										command[i + 2] |= (0x01 << 0);
									}
									break;
							}

							i += 3;
						}
						break;
					default:
						break;
				}

				// The right-hand remainder, 832 − alignment − width − 1, goes as a byte pair.
				// Alignment 0 and width 100 give 731, sent as 219, 2.
				if (((recLineWidth - alignment - imageWidth) - 1) > 0) {
					command[i++] = 0x1b;
					command[i++] = 0x1d;
					command[i++] = 'R';
					command[i++] = (byte)((recLineWidth - alignment - imageWidth) - 1);
					command[i++] = (byte)(((recLineWidth - alignment - imageWidth) - 1) / 256);
				}

				// Every band ends with ESC X 1 0 0 0 0 and ESC J 12; these 10 bytes are the 7 + 3
				// in dataSize.
				command[i++] = 0x1b;
				command[i++] = 'X';
				command[i++] = (byte)1;
				command[i++] = 0;
				command[i++] = (byte)0;
				command[i++] = (byte)0;
				command[i++] = (byte)0;
				command[i++] = 0x1b;
				command[i++] = 'J';
				command[i++] = (byte)12;
			}

			dataOutputSet.addData(command);
		}
		} catch (Exception e) {
			// Any runtime error while packing, including an index past the end of command, is
			// reported as JPOS_E_EXTENDED 207.
			throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
		}

		return dataOutputSet;
	}

	// ダウンロードロゴ印刷コマンドの生成
	protected
	DataOutputSet recNVLogoPrintCommand(int type, int rotation)
		throws JposException
	{
		// Unlike recBitmapCommand, invalid arguments come back as a DataOutputSet carrying
		// JPOS_E_ILLEGAL instead of being thrown. Only rotations 1 and 259 pass, and the bytes are
		// the same for both. Logo type 1 or 2 becomes the fourth byte, so type 2 sends ESC FS p
		// 0x02 0x00.
		byte[] command = new byte[5];
		int i = 0;

		if ((rotation != 1) && (rotation != 259)) {
		return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
		}

		command[i++] = 0x1b;
		command[i++] = 0x1c;
		command[i++] = 'p';
		switch (type) {
			case 1:
				command[i++] = 0x01;
				break;
			case 2:
				command[i++] = 0x02;
				break;
			default:
			return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
		}

		command[i++] = 0;

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// バーコード印刷コマンドの生成
	protected
	DataOutputSet recBarCodeCommand(
										byte[] data,
										int symbology,
										int height,
										int width,
										int alignment,
										int textPosition,
										int rotation
									)
		throws JposException
	{
		// Symbology 526 is a front end for 527. Each data byte is read as one hex digit (raw 0–15,
		// '0'–'9', 'A'–'F' or 'a'–'f') and expanded to four ASCII '0'/'1' characters, highest bit
		// first; any other byte counts as 0 and gives "0000". "5A" becomes "01011010", which is
		// then drawn bit by bit under 527 with the same height, width, alignment and rotation.
		if (symbology == 526) {
			String[] msiCode = {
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
									"1111"
								};

			String msiByteString = "";
			byte b = 0;
			for (int i = 0; i < data.length; i++) {
				b = 0;
				if ((data[i] >= 0) && (data[i] <= 15)) {
					b = data[i];
				} else if ((data[i] >= 48) && (data[i] <= 57)) {
					b = (byte)(data[i] - 48);
				} else if ((data[i] >= 65) && (data[i] <= 70)) {
					b = (byte)((data[i] - 65) + 10);
				} else if ((data[i] >= 97) && (data[i] <= 102)) {
					b = (byte)((data[i] - 97) + 10);
				}

				msiByteString += msiCode[b];
			}

			byte[] byteData = null;
			try {
				// Java requires the US-ASCII charset, for which "ASCII" is an alias, so this
				// conversion does not throw; the string holds only '0' and '1'.
				byteData = msiByteString.getBytes("ASCII");

			} catch (UnsupportedEncodingException uee) {;}

			return recBarCodeCommand(byteData, 527, height, width, alignment, textPosition, rotation);
		} else if (symbology == 527) {
			// 527 packs its geometry into the int arguments. In height, the low byte is the bar
			// height in dots and the next byte the total row height. In width, the bytes from low
			// to high are start-bar width, gap after the start bar, data bar width (also the blank
			// width for a '0'), and the gap after each bit except the last. Width 4, 2, 3, 1 with
			// 8 bits gives 4 + 2 + 8 × 4 − 1 = 37.
			int msiHeight = height & 0x00ff;
			int msiRowHeight = (height & 0xff00) >> 8;
			int msiSOFWidth = width & 0x00ff;
			int msiSOFSeparateWidth = (width & 0xff00) >> 8;
			int msiDataWidth = (width & 0xff0000) >> 16;
			int msiDataSeparateWidth = msiDataWidth;
			int msiEOCWidth = (width & 0xff000000) >> 24;
			int msiBCWidth = msiSOFWidth + msiSOFSeparateWidth + (data.length * (msiDataWidth + msiEOCWidth)) - msiEOCWidth;

			// The checks run in order: width fits the line, row height is at least bar height, bar
			// height is positive. Each failure returns an error-coded set instead of throwing.
			if (msiBCWidth > recLineWidth) {
			return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
			}

			if (msiRowHeight < msiHeight) {
			return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
			}

			if (msiHeight <= 0) {
			return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
			}

			// msiRowHeight now holds the feed left after the bar: a row of 40 with a bar of 30
			// leaves 10, sent as the final ESC I.
			msiRowHeight -= msiHeight;

			// Three bytes per dot column hold 24 vertical dots, and the same column pattern is
			// sent again for every band of the bar.
			byte[][] msiBuffer = new byte[3][recLineWidth];

			int msiWidth = 0;
			byte color = 0;
			// -1 means left and -2 center; every other value, -3 included, right-aligns. A 37-dot
			// code centered starts at (832 − 37) / 2 = 397.
			switch (alignment) {
				case -1:
					msiWidth = 0;
					break;
				case -2:
					msiWidth = (recLineWidth - msiBCWidth) / 2;
					break;
				default:
					msiWidth = recLineWidth - msiBCWidth;
					break;
			}

			// 0xff in all three bytes makes a column black for the whole band. Gaps are made by
			// skipping columns, which stay zero from array creation.
			color = (byte)0xff;

			while (msiSOFWidth > 0) {
				msiBuffer[0][msiWidth] = color;
				msiBuffer[1][msiWidth] = color;
				msiBuffer[2][msiWidth] = color;
				msiWidth++;
				msiSOFWidth--;
			}
			msiWidth += msiSOFSeparateWidth;

			for (int i = 0; i < data.length; i++) {
				// Only '0' and '1' are valid. A '1' paints msiDataWidth black columns and a '0'
				// skips the same width; the inter-bit gap is skipped after every bit but the last,
				// matching the − gap term in the width formula. Any other byte returns
				// JPOS_E_ILLEGAL.
				if ((data[i] == '0') || (data[i] == '1')) {
					boolean bChecked = (data[i] == '1') ? true : false;

					if (bChecked) {
						for (int count = 0; count < msiDataWidth; count++) {
							msiBuffer[0][msiWidth] = color;
							msiBuffer[1][msiWidth] = color;
							msiBuffer[2][msiWidth] = color;
							msiWidth++;
						}
					} else {
						msiWidth += msiDataSeparateWidth;
					}

					if (i != (data.length - 1)) {
						msiWidth += msiEOCWidth;
					}
				} else {
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
			}

			DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
			// Emits the bar in bands of at most 24 dots. While 24 or more rows remain the columns
			// are sent whole; the last partial band masks the buffer so only its top rows are
			// black, where maskBytes[k] keeps the top k bits. Bar height 30 sends a full band and
			// ESC I 24, leaving 6; the second band keeps byte 0 & 0xfc, clears bytes 1 and 2, then
			// sends ESC I 6.
			while (msiHeight > 0) {
				byte[] maskBytes = {0, (byte)0x80, (byte)0xc0, (byte)0xe0, (byte)0xf0, (byte)0xf8, (byte)0xfc, (byte)0xfe,};

				if (msiHeight < 8) {
					for (msiWidth = 0; msiWidth < recLineWidth; msiWidth++) {
						msiBuffer[0][msiWidth] = (byte)(msiBuffer[0][msiWidth] & maskBytes[msiHeight % 8]);
						msiBuffer[1][msiWidth] = (byte)0x00;
						msiBuffer[2][msiWidth] = (byte)0x00;
					}
				} else if (msiHeight < 16) {
					for (msiWidth = 0; msiWidth < recLineWidth; msiWidth++) {
						msiBuffer[0][msiWidth] = msiBuffer[0][msiWidth];
						msiBuffer[1][msiWidth] = (byte)(msiBuffer[1][msiWidth] & maskBytes[msiHeight % 8]);
						msiBuffer[2][msiWidth] = (byte)0x00;
					}
				} else  if (msiHeight < 24) {
					for (msiWidth = 0; msiWidth < recLineWidth; msiWidth++) {
						msiBuffer[0][msiWidth] = msiBuffer[0][msiWidth];
						msiBuffer[1][msiWidth] = msiBuffer[1][msiWidth];
						msiBuffer[2][msiWidth] = (byte)(msiBuffer[2][msiWidth] & maskBytes[msiHeight % 8]);
					}
				}

				// ESC X with count bytes 0x40, 0x03 (64 + 3 × 256 = 832) followed by all 832
				// columns at 3 bytes each. The array length 4 + recLineWidth × 3 and the loop
				// bound of 832 agree only while recLineWidth is 832.
				byte[] dataByte = new byte[4 + (recLineWidth * 3)];
				int i = 0;

				dataByte[i++] = 0x1b;
				dataByte[i++] = 0x58;
				dataByte[i++] = 0x40;
				dataByte[i++] = 0x03;
				for (msiWidth = 0; msiWidth < 832; msiWidth++) {
					dataByte[i++] = msiBuffer[0][msiWidth];
					dataByte[i++] = msiBuffer[1][msiWidth];
					dataByte[i++] = msiBuffer[2][msiWidth];
				}

				dataOutputSet.addData(dataByte);

				byte[] rowPitchByte = new byte[3];
				rowPitchByte[0] = 0x1b;
				rowPitchByte[1] = 0x49;
				rowPitchByte[2] = (byte)(msiHeight < 24 ? msiHeight : 24);
				msiHeight -= rowPitchByte[2];

				dataOutputSet.addData(rowPitchByte);
			}

			byte[] rowPitchByte = new byte[3];
			rowPitchByte[0] = 0x1b;
			rowPitchByte[1] = 0x49;
			// With msiHeight at 0 this sends msiRowHeight, the row height minus the bar height;
			// equal heights send ESC I 0.
			rowPitchByte[2] = (byte)(msiRowHeight - msiHeight);
			dataOutputSet.addData(rowPitchByte);

			return dataOutputSet;
		}

		int dataSize = 0;

		// Standard symbologies accept only rotation 1. Text position -11 (JavaPOS no text) maps to
		// '1' and -13 (text below) to '2'; text above, -12, is refused.
		if (rotation != 1) {
		return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
		}

		byte textPositionCommand = 0;
		switch (textPosition) {
			case -11:
				textPositionCommand = '1';
				break;
			case -13:
				textPositionCommand = '2';
				break;
			default:
		return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
		}

		// Height must fit the single height byte, and width must be 1..recLineWidth before each
		// symbology snaps it.
		if (height < 1 || height > 255) {
		return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
		}

		if (width < 1 || width > recLineWidth) {
		return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
		}

		byte widthCommand = 0;
		byte symbologyCommand = 0;
		int narrowSize = 0;
		int wideSize = 0;

		// Each case sets the symbology byte, checks the data length and characters, and replaces
		// width with the largest supported printed width at or below the request, or the smallest
		// one when the request is below all of them. The matching width byte is chosen at the same
		// time.
		switch (symbology) {
			case 101:
				symbologyCommand = '1';
				// 101 (UPC-A) takes 11 or 12 digits, and widths snap to 190, 285 or 380. A request
				// of 300 becomes 285 with '2', and a request of 100 becomes 190 with '1', so the
				// printed code can be wider than requested.
				if ((data.length != 11) && (data.length != 12)) {
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
				for (int i = 0; i < data.length; i++) {
					if (data[i] < '0' || data[i] > '9') {
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
					}
				}
				if (width < 285) {
					width = 190;
					widthCommand = '1';
				} else if (width < 380) {
					width = 285;
					widthCommand = '2';
				} else {
					width = 380;
					widthCommand = '3';
				}
				break;
			case 102:
				symbologyCommand = '0';
				// 102 (UPC-E) also takes 11 or 12 digits and snaps to 102, 153 or 204.
				if ((data.length != 11) && (data.length != 12)) {
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
				for (int i = 0; i < data.length; i++) {
					if (data[i] < '0' || data[i] > '9') {
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
					}
				}
				if (width < 153) {
					width = 102;
					widthCommand = '1';
				} else if (width < 204) {
					width = 153;
					widthCommand = '2';
				} else {
					width = 204;
					widthCommand = '3';
				}
				break;
			case 103:
				symbologyCommand = '2';
				// 103 (EAN-8) takes 7 or 8 digits and snaps to 134, 201 or 268.
				if ((data.length != 7) && (data.length != 8)) {
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
				for (int i = 0; i < data.length; i++) {
					if (data[i] < '0' || data[i] > '9') {
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
					}
				}
				if (width < 201) {
					width = 134;
					widthCommand = '1';
				} else if (width < 268) {
					width = 201;
					widthCommand = '2';
				} else {
					width = 268;
					widthCommand = '3';
				}
				break;
			case 104:
				symbologyCommand = '3';
				// 104 (EAN-13) takes 12 or 13 digits, with the UPC-A widths 190, 285 and 380.
				if ((data.length != 12) && (data.length != 13)) {
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
				for (int i = 0; i < data.length; i++) {
					if (data[i] < '0' || data[i] > '9') {
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
					}
				}
				if (width < 285) {
					width = 190;
					widthCommand = '1';
				} else if (width < 380) {
					width = 285;
					widthCommand = '2';
				} else {
					width = 380;
					widthCommand = '3';
				}
				break;
			case 106:
				symbologyCommand = '5';
				if (data.length < 1 || data.length > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
				// 106 (ITF) counts module units: narrowSize = 4 + 3 per digit + 2 and wideSize = 2
				// per digit + 1. An odd length is padded with one more digit's worth, so 4 digits
				// give 18 and 9.
				narrowSize = 4;
				wideSize = 0;
				for (int i = 0; i < data.length; i++) {
					if (data[i] < '0' || data[i] > '9') {
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
					}
					narrowSize += 3;
					wideSize += 2;
				}
				// 桁数が奇数の場合は1桁分を加算
				if ((data.length % 2) != 0) {
					narrowSize += 3;
					wideSize += 2;
				}
				narrowSize += 2;
				wideSize += 1;
				// Each tier is narrow × a + wide × b for a fixed multiplier pair, and the width
				// falls to the tier below the first threshold it does not reach. With 18 and 9, a
				// request under 81 becomes 72 with '4', and a request of 100 is past 90 but under
				// 135, so it becomes 90 with '7'.
				if (width < (narrowSize * 2) + (wideSize * 5)) {
					width = (narrowSize * 2) + (wideSize * 4);
					widthCommand = '4';
				} else if (width < (narrowSize * 2) + (wideSize * 6)) {
					width = (narrowSize * 2) + (wideSize * 5);
					widthCommand = '1';
				} else if (width < (narrowSize * 3) + (wideSize * 9)) {
					width = (narrowSize * 2) + (wideSize * 6);
					widthCommand = '7';
				} else if (width < (narrowSize * 4) + (wideSize * 8)) {
					width = (narrowSize * 3) + (wideSize * 9);
					widthCommand = '8';
				} else if (width < (narrowSize * 4) + (wideSize * 10)) {
					width = (narrowSize * 4) + (wideSize * 8);
					widthCommand = '5';
				} else if (width < (narrowSize * 4) + (wideSize * 12)) {
					width = (narrowSize * 4) + (wideSize * 10);
					widthCommand = '2';
				} else if (width < (narrowSize * 6) + (wideSize * 12)) {
					width = (narrowSize * 4) + (wideSize * 12);
					widthCommand = '9';
				} else if (width < (narrowSize * 6) + (wideSize * 15)) {
					width = (narrowSize * 6) + (wideSize * 12);
					widthCommand = '6';
				} else {
					width = (narrowSize * 6) + (wideSize * 15);
					widthCommand = '3';
				}
				break;
			case 108:
				symbologyCommand = '4';
				if (data.length < 1 || data.length > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
				// 108 (Code 39) accepts digits, upper-case letters and space $ % + - . /, and
				// refuses lower case. narrowSize = 7 + 7 per character + 6 and wideSize = 3 + 3
				// per character + 3, so two characters give 27 and 12.
				narrowSize = 7;
				wideSize = 3;
				for (int i = 0; i < data.length; i++) {
					if (
								(((data[i] >= '0') && (data[i] <= '9')) || (data[i] >= 'A') && (data[i] <= 'Z'))
								||
									((data[i] == ' ') || (data[i] == '$') || (data[i] == '%') || (data[i] == '+') || (data[i] == '-') || (data[i] == '.') || (data[i] == '/'))
						) {
						narrowSize += 7;
						wideSize += 3;
					} else {
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
					}
				}
				narrowSize += 6;
				wideSize += 3;
				// Same tier pattern as ITF with its own multiplier pairs and width bytes. With 27
				// and 12, a request under 2 × 27 + 5 × 12 = 114 becomes 2 × 27 + 4 × 12 = 102 with
				// '7'.
				if (width < (narrowSize * 2) + (wideSize * 5)) {
					width = (narrowSize * 2) + (wideSize * 4);
					widthCommand = '7';
				} else if (width < (narrowSize * 2) + (wideSize * 6)) {
					width = (narrowSize * 2) + (wideSize * 5);
					widthCommand = '4';
				} else if (width < (narrowSize * 3) + (wideSize * 6)) {
					width = (narrowSize * 2) + (wideSize * 6);
					widthCommand = '1';
				} else if (width < (narrowSize * 3) + (wideSize * 8)) {
					width = (narrowSize * 3) + (wideSize * 6);
					widthCommand = '8';
				} else if (width < (narrowSize * 3) + (wideSize * 9)) {
					width = (narrowSize * 3) + (wideSize * 8);
					widthCommand = '5';
				} else if (width < (narrowSize * 4) + (wideSize * 8)) {
					width = (narrowSize * 3) + (wideSize * 9);
					widthCommand = '2';
				} else if (width < (narrowSize * 4) + (wideSize * 10)) {
					width = (narrowSize * 4) + (wideSize * 8);
					widthCommand = '9';
				} else if (width < (narrowSize * 4) + (wideSize * 12)) {
					width = (narrowSize * 4) + (wideSize * 10);
					widthCommand = '6';
				} else {
					width = (narrowSize * 4) + (wideSize * 12);
					widthCommand = '3';
				}
				break;
			case 107:
				symbologyCommand = '8';
				if (data.length < 1 || data.length > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
				narrowSize = 0;
				wideSize = 0;
				// 107 (Codabar): digits, '-' and '$' add 6 narrow and 2 wide; A–D, a–d, '+', '.',
				// '/' and ':' add 5 and 3; any other byte is refused. One is taken off narrowSize
				// after the loop, so "A1B" gives 5 + 6 + 5 − 1 = 15 narrow and 8 wide.
				for (int i = 0; i < data.length; i++) {
					if ((data[i] >= '0') && (data[i] <= '9')) {
						narrowSize += 6;
						wideSize += 2;
					} else if ((data[i] >= 'A') && (data[i] <= 'D')) {
						narrowSize += 5;
						wideSize += 3;
					} else if ((data[i] >= 'a') && (data[i] <= 'd')) {
						narrowSize += 5;
						wideSize += 3;
					} else {
						switch (data[i]) {
							case '+':
								narrowSize += 5;
								wideSize += 3;
								break;
							case '-':
								narrowSize += 6;
								wideSize += 2;
								break;
							case '.':
								narrowSize += 5;
								wideSize += 3;
								break;
							case '/':
								narrowSize += 5;
								wideSize += 3;
								break;
							case '$':
								narrowSize += 6;
								wideSize += 2;
								break;
							case ':':
								narrowSize += 5;
								wideSize += 3;
								break;
							default:
							return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
						}
					}
				}
				narrowSize--;
				// Uses the same multiplier pairs and width bytes as the Code 39 case.
				if (width < (narrowSize * 2) + (wideSize * 5)) {
					width = (narrowSize * 2) + (wideSize * 4);
					widthCommand = '7';
				} else if (width < (narrowSize * 2) + (wideSize * 6)) {
					width = (narrowSize * 2) + (wideSize * 5);
					widthCommand = '4';
				} else if (width < (narrowSize * 3) + (wideSize * 6)) {
					width = (narrowSize * 2) + (wideSize * 6);
					widthCommand = '1';
				} else if (width < (narrowSize * 3) + (wideSize * 8)) {
					width = (narrowSize * 3) + (wideSize * 6);
					widthCommand = '8';
				} else if (width < (narrowSize * 3) + (wideSize * 9)) {
					width = (narrowSize * 3) + (wideSize * 8);
					widthCommand = '5';
				} else if (width < (narrowSize * 4) + (wideSize * 8)) {
					width = (narrowSize * 3) + (wideSize * 9);
					widthCommand = '2';
				} else if (width < (narrowSize * 4) + (wideSize * 10)) {
					width = (narrowSize * 4) + (wideSize * 8);
					widthCommand = '9';
				} else if (width < (narrowSize * 4) + (wideSize * 12)) {
					width = (narrowSize * 4) + (wideSize * 10);
					widthCommand = '6';
				} else {
					width = (narrowSize * 4) + (wideSize * 12);
					widthCommand = '3';
				}
				break;
			case 110:
				symbologyCommand = '6';
				if (data.length < 1 || data.length > 255) {
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}

				// Code128のデータ変換
				widthCommand = '1';

				DataOutputSet code128Data = new DataOutputSet(PTR_S_RECEIPT);
				int flag = 0;
				for (int i = 0; i < data.length; i++) {
					byte tmpByte = data[i];
					// Outside a brace escape, control bytes 0x00–0x1F become '%' '@' plus the
					// byte, '%' becomes '%' '0', 0x7F becomes '%' '5', and other ASCII passes
					// through. Bytes above 0x7F are negative as Java bytes and are refused.
					if (flag == 0) {
						if (tmpByte == '{') {
							flag = 1;
							continue;
						} else if ((tmpByte < 0x00) || (tmpByte > 0x7f)) {
						return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
						} else {
							if ((tmpByte >= (byte)0x00) && (tmpByte <= (byte)0x1f)) {
								code128Data.addData((byte)'%');
								code128Data.addData((byte)'@');
								code128Data.addData(tmpByte);
							} else {
								if (tmpByte == '%') {
									code128Data.addData((byte)'%');
									code128Data.addData((byte)'0');
								} else if (tmpByte == 0x7f) {
									code128Data.addData((byte)'%');
									code128Data.addData((byte)'5');
								} else {
									code128Data.addData(tmpByte);
								}
							}
							continue;
						}
					} else {
						// After '{', a second '{' gives a literal '{', the code-set letters A, B,
						// C and S are dropped, 1–4 become '%' and the digit, and anything else is
						// refused. A '{' as the last byte adds nothing. "{A12%" becomes "12%0".
						switch (tmpByte) {
							case '{':
								code128Data.addData((byte)'{');
								break;
							case 'A':
							case 'B':
							case 'C':
							case 'S':
								break;
							case '1':
							case '2':
							case '3':
							case '4':
								code128Data.addData((byte)'%');
								code128Data.addData(tmpByte);
								break;
							default:
							return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
						}
						flag = 0;
					}
				}
				data = code128Data.getData();
				break;
			default:
			return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
		}

		// -1 is left, -3 right and -2 center against the snapped width, so a 285-dot UPC-A
		// centered starts at (832 − 285) / 2 = 273. Non-negative values are dot offsets, and an
		// unresolved negative value fails the check below.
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
			default:
				break;
		}

		if ((width + alignment) > recLineWidth) {
		return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
		}

		if (width <= 0) {
		return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
		}
		if (alignment < 0) {
		return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
		}

		// 5 bytes of ESC GS A position, 6 of the ESC b header (symbology, text, width, height),
		// the data, and the 0x1e terminator. Twelve UPC-A digits give 24 bytes.
		dataSize += 5;
		dataSize += 6;
		dataSize += data.length;
		dataSize += 1;

		byte[] command = new byte[dataSize];
		int i = 0;

		command[i++] = 0x1b;
		command[i++] = 0x1d;
		command[i++] = 'A';
		command[i++] = (byte)((alignment) & 0x00ff);
		command[i++] = (byte)((alignment) / 256);
		command[i++] = 0x1b;
		command[i++] = 'b';
		command[i++] = symbologyCommand;
		command[i++] = textPositionCommand;
		command[i++] = widthCommand;
		command[i++] = (byte)height;
		for (int j = 0; j < data.length; j++) {
			command[i++] = data[j];
		}
		command[i++] = 0x1e;

		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// ファームウェア名称取得コマンドの生成
	protected
	DataOutputSet retrieveFirmwareNameCommand() {
		// Sent to all stations. matchFirmwareName expects the reply to repeat ESC # * and carry
		// ',' followed by the name.
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);

		byte[] command = new byte[5];
		int i = 0;

		command[i++] = 0x1b;
		command[i++] = '#';
		command[i++] = '*';
		command[i++] = 0x0a;
		command[i++] = 0x00;

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// ファームウェア照会
	protected
	void matchFirmwareName(byte[] dataByte, String firmwareName)
		throws JposException
	{
		int i = 0;

		// Requires the reply to be ESC # * ',' then the exact bytes of firmwareName then 0x0a
		// 0x00, comparing each character by its low 8 bits. Any mismatch throws JPOS_E_NOSERVICE,
		// so a different firmware name stops the service from opening. Bytes after the terminator
		// are not examined.
		if (
					(dataByte[i++] != 0x1b)
					||
					(dataByte[i++] != '#')
					||
					(dataByte[i++] != '*')
					||
					(dataByte[i++] != ',')
			) {
		throw new JposException(JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
		}
		for (int j = 0; j < firmwareName.length(); j++) {
			if (dataByte[i++] != (byte)firmwareName.charAt(j)) {
			throw new JposException(JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
			}
		}
		if ((dataByte[i++] != 0x0a) || (dataByte[i++] != 0x00)) {
		throw new JposException(JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
		}

	}

	// メモリスイッチ設定取得コマンドの生成
	protected
	DataOutputSet retrieveMemorySwitchCommand(byte type) {
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);

		byte[] command = new byte[10];
		int i = 0;

		command[i++] = 0x1b;
		command[i++] = '#';
		// type selects the switch being queried. '?' marks a query, and the fixed '0000' fills the
		// four positions that setMemorySwitchCommand uses for its values.
		command[i++] = type;
		command[i++] = '?';
		command[i++] = 0x30;
		command[i++] = 0x30;
		command[i++] = 0x30;
		command[i++] = 0x30;
		command[i++] = 0x0a;
		command[i++] = 0x00;

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// メモリスイッチ設定コマンドの生成
	protected
	DataOutputSet setMemorySwitchCommand(
												byte type,
												byte byte1,
												byte byte2,
												byte byte3,
												byte byte4
											)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);

		byte[] command = new byte[10];
		int i = 0;

		// Same 10-byte layout as the query, with ',' in place of '?' and the four caller bytes as
		// data.
		command[i++] = 0x1b;
		command[i++] = '#';
		command[i++] = type;
		command[i++] = ',';
		command[i++] = byte1;
		command[i++] = byte2;
		command[i++] = byte3;
		command[i++] = byte4;
		command[i++] = 0x0a;
		command[i++] = 0x00;

		dataOutputSet.addData(command);

		return dataOutputSet;
	}

	// メモリスイッチ設定照合
	protected
	boolean matchMemorySwitchSetting(
													byte[] dataByte,
													byte type,
													byte byte1,
													byte byte2,
													byte byte3,
													byte byte4
												)
		throws JposException
	{
		// Builds the reply expected when the switch already holds byte1..byte4. A reply of any
		// other length throws JPOS_E_NOSERVICE, while a reply of the right length with any
		// differing byte returns false, so a malformed reply and a differing setting can be told
		// apart.
		byte[] byteData = {0x1b, '#', type, '?', byte1, byte2, byte3, byte4, 0x0a, 0x00};

		if (dataByte.length != byteData.length) {
		throw new JposException(JPOS_E_NOSERVICE, "Bad device response during memory switch setting.");
		}

		for (int i = 0; i < byteData.length; i++ ) {
			if (byteData[i] != dataByte[i]) {
			return false;
			}
		}

		return true;
	}
}
