/*
 * Builds the printer command bytes and decodes the status bytes for one receipt printer model, as
 * a subclass of DeviceClass whose protected methods fill in model-specific behaviour. The
 * constructor sets the capability flags and the defaults (character set, line chars, line spacing,
 * line width) that the other methods read. setCharacterSet, setRecLineChars and setRecLineSpacing
 * change that shared state, and recInitializeCommand later encodes all three into one buffer. Each
 * command method returns a new DataOutputSet aimed at the receipt or at all stations. Most
 * out-of-range arguments are clamped and flagged with JPOS_E_ILLEGAL on the set, while the setters
 * and recBitmapCommand throw JposException instead.
 */
package com.starmicronics.javapos;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jpos.JposConst;
import jpos.JposException;

public class DeviceSP2520M extends DeviceClass {
	/**
	 * Control bytes that open the multi-byte commands below; GS only ever appears as the second
	 * byte right after ESC.
	 */
	private static final byte ESC = 0x1B;
	private static final byte GS = 0x1D;

	/**
	 * Reads two bits from the status buffer and reports every other flag as false: bit 3 (0x08) of
	 * byte 5 for receipt empty and bit 2 (0x04) of byte 2 for the drawer, so the buffer must hold
	 * at least six bytes. drawerOpenedOnSignalLow inverts the drawer bit; for example, byte 2 =
	 * 0x04 reads as closed when it is true and as open when it is false.
	 */
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte[] sAsbBuffer) {
		boolean blnOffLine = false;
		boolean blnCoverOpen = false;
		boolean blnJrnEmpty = false;
		boolean blnRecEmpty = (sAsbBuffer[5] & 8) != 0;
		boolean blnSlipEmpty = false;
		boolean blnTb = false;
		boolean blnJrnNearEmpty = false;
		boolean blnDrawerOpened = drawerOpenedOnSignalLow ? (sAsbBuffer[2] & 4) == 0 : (sAsbBuffer[2] & 4) != 0;
		return new DeviceStatusState(blnCoverOpen, blnOffLine, blnJrnEmpty, blnRecEmpty, blnSlipEmpty, blnTb, blnJrnNearEmpty, blnDrawerOpened);
	}

	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte sEnqValue, byte sEotValue) {
		boolean blnOffLine = false;
		boolean blnCoverOpen = false;
		boolean blnJrnEmpty = false;
		boolean blnRecEmpty = (sEnqValue & 8) != 0;
		boolean blnSlipEmpty = false;
		boolean blnTb = false;
		boolean blnJrnNearEmpty = false;
		// (byte) 0x80 is -128, and the & widens both sides to int with sign extension, so any
		// negative sEnqValue (top bit set) gives a non-zero result and the test still follows the
		// top bit.
		boolean blnDrawerOpened = drawerOpenedOnSignalLow ? (sEnqValue & (byte) 0x80) == 0 : (sEnqValue & (byte) 0x80) != 0;
		return new DeviceStatusState(blnCoverOpen, blnOffLine, blnJrnEmpty, blnRecEmpty, blnSlipEmpty, blnTb, blnJrnNearEmpty, blnDrawerOpened);
	}

	/**
	 * Accepts exactly the code pages listed in characterSetList; any other value throws
	 * JPOS_E_ILLEGAL and leaves characterSet unchanged. Only the number is stored here, and
	 * recInitializeCommand turns it into a printer table byte.
	 */
	protected void setCharacterSet(int nValue) throws JposException {
		switch (nValue) {
		case 437:  // PC437 (USA, Standard Europe)
		case 737:  // PC737 (Greece)
		case 772:  // PC772/PC774 알파벳 (리투아니아)
		case 774:  // PC774/PC772 알파벳 (리투아니아)
		case 851:  // PC851 (그리스)
		case 852:  // PC852 (라틴어 2)
		case 855:  // PC855 (러시아)
		case 857:  // PC857 (터키)
		case 858:  // PC858 (다국어, Latin-1)
		case 860:  // PC860 (포르투갈)
		case 861:  // PC861 (아이슬란드)
		case 862:  // PC862 (이스라엘)
		case 863:  // PC863 (캐나다-프랑스)
		case 864:  // PC864 (아랍)
		case 865:  // PC865 (스칸디나비아)
		case 866:  // PC866 (러시아)
		case 869:  // PC869 (Greece)
		case 874:  // WPC874 (타이)
		case 928:  // PC928 (Greece)
		case 932:  // Shift JIS
		case 998:  // ASCII
		case 999:  // WPC1252
		case 1001:
		case 1250: // WPC1250
		case 1251: // WPC1251
		case 1252: // WPC1252
		case 2001: // 유럽어 IBM.extended - Latin-1 유럽어
		case 3001: // 유럽어 Epson.extended - Latin-1 유럽어
		case 3002: // 영국어 Epson.extended - 영국어
		case 3011: // 덴마크/노르웨이어 Epson.extended - 덴마크/노르웨이어
		case 3012: // 스웨덴/핀란드어 Epson.extended - 스웨덴/핀란드어
		case 3021: // 이탈리아어 Epson.extended - 이탈리아어
		case 3041: // 스페인어 Epson.extended - 스페인어
		case 3840: // PC3840 (러시아)
		case 3841: // PC3841 (Gost-Alt)
		case 3843: // PC3843 (폴란드)
		case 3844: // PC3844 (CS2)
		case 3845: // PC3845 (헝가리)
		case 3846: // PC3846 (터키어)
		case 3847: // PC3847 (슬로베니아,크로아티아)
		case 3848: // PC3848 (Ukrainian-1251)
			characterSet = nValue;
			break;
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Rounds a request up to the next width in recLineCharsList, so 10 becomes 23 and 30 becomes
	 * 35. Above 42 the width is left at 42 and JPOS_E_FAILURE is still thrown, so the caller sees
	 * an error even though the value was set.
	 */
	protected void setRecLineChars(int nValue) throws JposException {
		if (nValue <= 23) {
			recLineChars = 23;
		} else if (nValue <= 35) {
			recLineChars = 35;
		} else if (nValue <= 42) {
			recLineChars = 42;
		} else {
			recLineChars = 42;
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
	}

	/**
	 * Values below recLineHeight (9 from the constructor) are raised to it, values up to 85 are
	 * kept, and larger ones are set to 85 before JPOS_E_FAILURE is thrown. For example, 5 becomes
	 * 9, 40 stays 40, and 100 stores 85 and throws. The stored value becomes the one byte after
	 * ESC 'A' in recInitializeCommand and scales recFeedReverseCommand.
	 */
	protected void setRecLineSpacing(int nValue) throws JposException {
		if (nValue <= recLineHeight) {
			recLineSpacing = recLineHeight;
		} else if (nValue <= 85) {
			recLineSpacing = nValue;
		} else {
			recLineSpacing = 85;
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
	}

	/**
	 * Same decoding as the two-byte overload, but this one also reads cover open from bit 2
	 * (0x04).
	 */
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte sEnqValue) {
		boolean blnOffLine = false;
		boolean blnCoverOpen = (sEnqValue & 4) != 0;
		boolean blnJrnEmpty = false;
		boolean blnRecEmpty = (sEnqValue & 8) != 0;
		boolean blnSlipEmpty = false;
		boolean blnTb = false;
		boolean blnJrnNearEmpty = false;
		boolean blnDrawerOpened = drawerOpenedOnSignalLow ? (sEnqValue & (byte) 0x80) == 0 : (sEnqValue & (byte) 0x80) != 0;
		return new DeviceStatusState(blnCoverOpen, blnOffLine, blnJrnEmpty, blnRecEmpty, blnSlipEmpty, blnTb, blnJrnNearEmpty, blnDrawerOpened);
	}

	/**
	 * Common Functions (fundamental command)
	 */

	protected DataOutputSet initializeCommand() {
		// Uses PTR_S_ALL where the rec* builders use PTR_S_RECEIPT.
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] sBuffer = { ESC, '@' };

		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	/**
	 * Common Functions (Receipt Printing command)
	 */

	protected DataOutputSet recInitializeCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		// Layout: ESC GS 't' plus table byte (0-3), width select (4-5), ESC 'A' with spacing
		// (6-8), then fixed settings in 9-25. Every slot is written below, so the size has to
		// change together with any added command.
		byte[] sBuffer = new byte[26];
		sBuffer[0] = ESC;
		sBuffer[1] = GS;
		sBuffer[2] = 't';
		// The table bytes come from the cases as written. 999 and 1252 share 0x20, and 998 (the
		// constructor default) has no case, so it falls to 0x00 like any unmatched value.
		switch (characterSet) {
		case 437:  // PC437 (USA, Standard Europe)
			sBuffer[3] = 0x01;
			break;
		case 737:  // PC737 (Greece)
			sBuffer[3] = 0x0F;
			break;
		case 772:  // PC772/PC774 알파벳 (리투아니아)
			sBuffer[3] = 0x13;
			break;
		case 774:  // PC774/PC772 알파벳 (리투아니아)
			sBuffer[3] = 0x14;
			break;
		case 851:  // PC851 (그리스)
			sBuffer[3] = 0x10;
			break;
		case 852:  // PC852 (라틴어 2)
			sBuffer[3] = 0x05;
			break;
		case 855:  // PC855 (러시아)
			sBuffer[3] = 0x0B;
			break;
		case 857:  // PC857 (터키)
			sBuffer[3] = 0x0C;
			break;
		case 858:  // PC858 (다국어, Latin-1)
			sBuffer[3] = 0x04;
			break;
		case 860:  // PC860 (포르투갈)
			sBuffer[3] = 0x06;
			break;
		case 861:  // PC861 (아이슬란드)
			sBuffer[3] = 0x07;
			break;
		case 862:  // PC862 (이스라엘)
			sBuffer[3] = 0x0D;
			break;
		case 863:  // PC863 (캐나다-프랑스)
			sBuffer[3] = 0x08;
			break;
		case 864:  // PC864 (아랍)
			sBuffer[3] = 0x0E;
			break;
		case 865:  // PC865 (스칸디나비아)
			sBuffer[3] = 0x09;
			break;
		case 866:  // PC866 (러시아)
			sBuffer[3] = 0x0A;
			break;
		case 869:  // PC869 (Greece)
			sBuffer[3] = 0x11;
			break;
		case 874:  // WPC874 (타이)
			sBuffer[3] = 0x15;
			break;
		case 928:  // PC928 (Greece)
			sBuffer[3] = 0x12;
			break;
		case 932:  // Shift JIS
			sBuffer[3] = 0x02;
			break;
		case 999:  // WPC1252
			sBuffer[3] = 0x20;
			break;
		case 1001:
			sBuffer[3] = 0x48;
			break;
		case 1250: // WPC1250
			sBuffer[3] = 0x21;
			break;
		case 1251: // WPC1251
			sBuffer[3] = 0x22;
			break;
		case 1252: // WPC1252
			sBuffer[3] = 0x20;
			break;
		case 2001: // 유럽어 IBM.extended - Latin-1 유럽어
			sBuffer[3] = 0x49;
			break;
		case 3001: // 유럽어 Epson.extended - Latin-1 유럽어
			sBuffer[3] = 0x4A;
			break;
		case 3002: // 영국어 Epson.extended - 영국어
			sBuffer[3] = 0x4B;
			break;
		case 3011: // 덴마크/노르웨이어 Epson.extended - 덴마크/노르웨이어
			sBuffer[3] = 0x4C;
			break;
		case 3012: // 스웨덴/핀란드어 Epson.extended - 스웨덴/핀란드어
			sBuffer[3] = 0x4D;
			break;
		case 3021: // 이탈리아어 Epson.extended - 이탈리아어
			sBuffer[3] = 0x4E;
			break;
		case 3041: // 스페인어 Epson.extended - 스페인어
			sBuffer[3] = 0x4F;
			break;
		case 3840: // PC3840 (러시아)
			sBuffer[3] = 0x40;
			break;
		case 3841: // PC3841 (Gost-Alt)
			sBuffer[3] = 0x41;
			break;
		case 3843: // PC3843 (폴란드)
			sBuffer[3] = 0x42;
			break;
		case 3844: // PC3844 (CS2)
			sBuffer[3] = 0x43;
			break;
		case 3845: // PC3845 (헝가리)
			sBuffer[3] = 0x44;
			break;
		case 3846: // PC3846 (터키어)
			sBuffer[3] = 0x45;
			break;
		case 3847: // PC3847 (슬로베니아,크로아티아)
			sBuffer[3] = 0x46;
			break;
		case 3848: // PC3848 (Ukrainian-1251)
			sBuffer[3] = 0x47;
			break;
		default:
			sBuffer[3] = 0x00;
			break;
		}
		// After setRecLineChars the value is 23, 35 or 42; any other value gets the same bytes as
		// 42.
		switch (recLineChars) {
		case 23:
			sBuffer[4] = ESC;
			sBuffer[5] = ':';
			break;
		case 35:
			sBuffer[4] = ESC;
			sBuffer[5] = 'P';
			break;
		case 42:
		default:
			sBuffer[4] = ESC;
			sBuffer[5] = 'M';
			break;
		}
		sBuffer[6] = ESC;
		sBuffer[7] = 'A';
		// The cast keeps the low 8 bits, and setRecLineSpacing keeps the value at 85 or below so
		// it fits in one byte.
		sBuffer[8] = (byte) recLineSpacing; // Line spacing
		sBuffer[9] = ESC;
		sBuffer[10] = '2';
		sBuffer[11] = ESC;
		sBuffer[12] = 'F';
		sBuffer[13] = ESC;
		sBuffer[14] = '-';
		sBuffer[15] = 0x30; // Underline off
		sBuffer[16] = ESC;
		sBuffer[17] = '5';
		sBuffer[18] = 0x14; // Reverse off
		sBuffer[19] = ESC;
		sBuffer[20] = 'h';
		sBuffer[21] = 0x30; // Multiple Height off
		sBuffer[22] = ESC;
		sBuffer[23] = GS;
		sBuffer[24] = 'a';
		sBuffer[25] = 0x30; // Alignment Left

		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	/**
	 * PaperCut
	 */

	protected DataOutputSet recPaperCutCommand(int nPercentage, boolean feedToCutter) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[3];

		sBuffer[0] = ESC;
		sBuffer[1] = 'd';
		// 100 or more sends 0x30 and anything lower sends 0x31, so 50 and 99 produce the same
		// byte.
		if (nPercentage >= 100) {
			sBuffer[2] = 0x30;
		} else {
			sBuffer[2] = 0x31;
		}
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recFeedCommand(int nVertPos) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[3];

		int vertPos = nVertPos;

		// Clamps to 1..127 and still emits a command, but marks the set with JPOS_E_ILLEGAL; for
		// example, 0 sends 1 and 200 sends 127.
		if (vertPos < 1) {
			vertPos = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (vertPos > 127) {
			vertPos = 127;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}
		sBuffer[0] = ESC;
		sBuffer[1] = 'a';
		sBuffer[2] = (byte) vertPos;
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recFeedUnitsCommand(int nHeight) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[3];

		int height = nHeight;
		// Clamps to 1..255, the unsigned range of one byte; 300 sends 255, which the cast stores
		// as 0xFF.
		if (height < 1) {
			height = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (height > 255) {
			height = 255;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}
		sBuffer[0] = ESC;
		sBuffer[1] = 'J';
		sBuffer[2] = (byte) height;
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recFeedReverseCommand(int nLines) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[3];

		int vertPos;

		// Converts lines to units by multiplying by recLineSpacing. With spacing 12, 3 lines send
		// 36, and 0 or negative lines send 12 (one line). 30 lines give 360, which is cut to (255
		// / 12) * 12 = 252, the largest whole number of lines that fits in the byte.
		vertPos = nLines * recLineSpacing;
		if (vertPos < 1) {
			vertPos = 1 * recLineSpacing;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (vertPos > 255) {
			vertPos = (255 / recLineSpacing) * recLineSpacing;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}
		sBuffer[0] = ESC;
		sBuffer[1] = 'j';
		sBuffer[2] = (byte) vertPos;
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recBoldCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[2];

		sBuffer[0] = ESC;
		sBuffer[1] = 'E';
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recUnderlineCommand(int nThickness) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[3];

		sBuffer[0] = ESC;
		sBuffer[1] = '-';
		sBuffer[2] = 0x31;
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recReverseVideoCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[2];

		sBuffer[0] = ESC;
		sBuffer[1] = '4';
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recMultipleWidthCommand(int nFactor) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		// Emits a lone control byte instead of an ESC sequence; the factor is clamped to 1..2,
		// with 2 sending 0x0E and 1 sending 0x14.
		byte[] sBuffer = new byte[1];

		int nWidthFactor = nFactor;
		if (nWidthFactor < 1) {
			nWidthFactor = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (nWidthFactor > 2) {
			nWidthFactor = 2;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}
		if (nWidthFactor == 2) {
			sBuffer[0] = 0x0E;
		} else {
			sBuffer[0] = 0x14;
		}
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recMultipleHeightCommand(int nFactor) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[3];

		int heightFactor = nFactor;
		if (heightFactor < 1) {
			heightFactor = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (heightFactor > 2) {
			heightFactor = 2;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}
		sBuffer[0] = ESC;
		sBuffer[1] = 'h';
		// 0x30 for factor 1 is the same byte recInitializeCommand sends as its 'Multiple Height
		// off' setting.
		if (heightFactor == 2) {
			sBuffer[2] = 0x31;
		} else {
			sBuffer[2] = 0x30;
		}
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recCenterCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[4];

		sBuffer[0] = ESC;
		sBuffer[1] = GS;
		sBuffer[2] = 'a';
		sBuffer[3] = 0x31; // Alignment Center
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recRightJustifyCommand() {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[4];

		sBuffer[0] = ESC;
		sBuffer[1] = GS;
		sBuffer[2] = 'a';
		sBuffer[3] = 0x32; // Alignment Right
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recRotateCommand(int nRotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[1];

		// recRotateExitCommand sends 0x12 to leave 180-degree mode, the same byte sent here for
		// normal. Any other value leaves the single byte at 0x00, and it is still added.
		if (nRotation == 1) { // normal
			sBuffer[0] = 0x12;
		} else if (nRotation == 259) { // rotate 180
			sBuffer[0] = 0x0F;
		}
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet recRotateExitCommand(int nRotation) {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] sBuffer = new byte[1];

		// Only 259 gets an exit byte; for other values the one-byte buffer stays 0x00 and is still
		// added.
		if (nRotation == 259) { // rotate 180
			sBuffer[0] = 0x12;
		}
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	public DataOutputSet recBitmapCommand(Image bitmapImage, int width, int alignment, int nRotation) throws JposException {
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		Image scrImage = null;
		Image destImage = null;
		BufferedImage image = null;
		int imageWidth = 0;
		int imageHeight = 0;

		try {
			// ImageIcon waits for the image to finish loading, so the getWidth/getHeight calls
			// below see real sizes instead of -1 for an image still being loaded.
			scrImage = (new ImageIcon(bitmapImage)).getImage();
			if (width != -11) { // -11: print at the bitmap's own size
				// A height of -1 keeps the aspect ratio, so a 400x200 image scaled to width 200
				// becomes 200x100.
				destImage = (new ImageIcon(
						scrImage.getScaledInstance(width, -1, Image.SCALE_DEFAULT))).getImage();
				scrImage = destImage;
			}
			// Always get the width and height from the source image to deal with ASIS
			// images.
			imageWidth = scrImage.getWidth(null);
			imageHeight = scrImage.getHeight(null);
		} catch (Exception e) {
			// Any failure while loading or scaling becomes extended code 207, the same code the
			// rendering and packing steps use.
			throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
		}

		// alignment doubles as a position: -1, -2 and -3 mean left, center and right, and any
		// other value is a dot offset. With recLineWidth 210 and a 100-dot image, center gives
		// (210 - 100) / 2 = 55 and right gives 110.
		int offsetX = alignment;

		// 257 and 258 are refused, and any value other than 1, 257, 258 or 259 skips these checks
		// with offsetX still equal to alignment.
		switch (nRotation) {
		case 1: // normal
			// An image wider than the line gives extended code 206 first. Only then is the placed
			// image checked, and an overrun such as offset 150 with width 100 on a 210-dot line
			// gives JPOS_E_ILLEGAL.
			if (imageWidth > recLineWidth) {
				throw new JposException(JposConst.JPOS_E_EXTENDED, 206);
			}
			switch (alignment) {
			case -3:
				offsetX = recLineWidth - imageWidth; // Right justif
				break;
			case -2:
				offsetX = (recLineWidth - imageWidth) / 2; // Center
				break;
			case -1:
				offsetX = 0; // Left justif
				break;
			default:
				offsetX = alignment; // Given offset
				break;
			}
			if ((offsetX + imageWidth) > recLineWidth) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			break;

		case 257: // right 90
			throw new JposException(JposConst.JPOS_E_ILLEGAL);

		case 258: // left 90
			throw new JposException(JposConst.JPOS_E_ILLEGAL);

		case 259: // rotate 180
			if (imageWidth > recLineWidth) {
				throw new JposException(JposConst.JPOS_E_EXTENDED, 206);
			}
			switch (alignment) {
			case -3:
				offsetX = recLineWidth - imageWidth; // Right justif
				break;
			case -2:
				offsetX = (recLineWidth - imageWidth) / 2; // Center
				break;
			case -1:
				offsetX = 0; // Left justif
				break;
			default:
				offsetX = alignment; // Given offset
				break;
			}
			if ((offsetX + imageWidth) > recLineWidth) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			break;
		}

		// Catches a zero-width image and a negative given offset such as alignment -4, which
		// passes the default branch and the overrun test above.
		if ((imageWidth <= 0) || (offsetX < 0)) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		try {
			// Filling with white first makes transparent pixels read as white; otherwise they
			// would keep the canvas's initial black and print as dots.
			image = new BufferedImage(scrImage.getWidth(null), scrImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
			Graphics g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, scrImage.getWidth(null), scrImage.getHeight(null));
			g.drawImage(scrImage, 0, 0, null);
			g.dispose();
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
		}

		// Each 8-row band holds ESC 0x09 plus offset (4), ESC 'K' header (4), one byte per column,
		// an optional second ESC 0x09 (4) when dots remain on the right, ESC 'K' 1 0 0 (5) and ESC
		// 'J' 8 (3). The number of bands is the height divided by 8, rounded up. For width 100,
		// height 20 and offset 55: 210 - 55 - 100 - 1 = 54 > 0, so (4 + 104 + 4 + 5 + 3) * 3 = 360
		// bytes.
		int size = 0;
		if ((recLineWidth - offsetX - imageWidth - 1) > 0) {
			if ((imageHeight % 8) != 0) {
				size = (4 + (4 + imageWidth) + 4 + 5 + 3) * (imageHeight / 8 + 1);
			} else {
				size = (4 + (4 + imageWidth) + 4 + 5 + 3) * (imageHeight / 8);
			}
		} else {
			if ((imageHeight % 8) != 0) {
				size = (4 + (4 + imageWidth) + 5 + 3) * (imageHeight / 8 + 1);
			} else {
				size = (4 + (4 + imageWidth) + 5 + 3) * (imageHeight / 8);
			}
		}
		byte[] sBuffer = new byte[size];
		// Column bytes are built by adding bit values with +=, so every one must start at zero.
		for (int i = 0; i < size; i++) {
			sBuffer[i] = 0x00;
		}
		int x;
		int y;
		int p = 0;

		try {
			for (y = 0; y < imageHeight; y += 8) {
				sBuffer[p++] = ESC;
				sBuffer[p++] = 0x09;
				// The offset is doubled and sent low byte first: offset 55 sends 110 as 0x6E,
				// 0x00, and 150 sends 300 as 44, 1.
				sBuffer[p++] = (byte) (offsetX * 2 % 256);
				sBuffer[p++] = (byte) (offsetX * 2 / 256);
				sBuffer[p++] = ESC;
				sBuffer[p++] = 'K';
				// Low and high byte of the number of column bytes that follow, one per image
				// column.
				sBuffer[p++] = (byte) (imageWidth % 256);
				sBuffer[p++] = (byte) (imageWidth / 256);

				// Each column byte holds up to 8 rows; the remaining row count picks how many to read
				switch (nRotation) {
				case 1: // normal
					for (x = 0; x < imageWidth; x++) {
						// The switch falls through. With 8 or more rows left it starts at default
						// and reads rows y+7 down to y+1. With 2 to 7 rows left it enters at the
						// matching case and reads only rows that exist, and with 1 row it reads
						// none. Row y is read after the switch and is the high bit (128). For
						// height 20 and y = 16, four rows remain: rows 19, 18 and 17 add 16, 32
						// and 64, and row 16 adds 128.
						switch (imageHeight - y) {
						case 1:
							break;
						default:
							if (convertColor2Mono(image.getRGB(x, y + 7))) {
								sBuffer[p] += 1;
							}
						case 7:
							if (convertColor2Mono(image.getRGB(x, y + 6))) {
								sBuffer[p] += 2;
							}
						case 6:
							if (convertColor2Mono(image.getRGB(x, y + 5))) {
								sBuffer[p] += 4;
							}
						case 5:
							if (convertColor2Mono(image.getRGB(x, y + 4))) {
								sBuffer[p] += 8;
							}
						case 4:
							if (convertColor2Mono(image.getRGB(x, y + 3))) {
								sBuffer[p] += 16;
							}
						case 3:
							if (convertColor2Mono(image.getRGB(x, y + 2))) {
								sBuffer[p] += 32;
							}
						case 2:
							if (convertColor2Mono(image.getRGB(x, y + 1))) {
								sBuffer[p] += 64;
							}
						}
						if (convertColor2Mono(image.getRGB(x, y))) {
							sBuffer[p] += 128;
						}
						p++;
					}
					break;

				case 259: // rotate 180
					for (x = 0; x < imageWidth; x++) {
						// Walks the image from the bottom, so the band at y covers rows height-y-1
						// up to height-y-8 with reversed weights. For height 20 and y = 16, rows
						// 3, 2, 1 and 0 add 1, 2, 4 and 8.
						switch (imageHeight - y) {
						case 1:
							break;
						default:
							if (convertColor2Mono(image.getRGB(x, imageHeight - y - 8))) {
								sBuffer[p] += 128;
							}
						case 7:
							if (convertColor2Mono(image.getRGB(x, imageHeight - y - 7))) {
								sBuffer[p] += 64;
							}
						case 6:
							if (convertColor2Mono(image.getRGB(x, imageHeight - y - 6))) {
								sBuffer[p] += 32;
							}
						case 5:
							if (convertColor2Mono(image.getRGB(x, imageHeight - y - 5))) {
								sBuffer[p] += 16;
							}
						case 4:
							if (convertColor2Mono(image.getRGB(x, imageHeight - y - 4))) {
								sBuffer[p] += 8;
							}
						case 3:
							if (convertColor2Mono(image.getRGB(x, imageHeight - y - 3))) {
								sBuffer[p] += 4;
							}
						case 2:
							if (convertColor2Mono(image.getRGB(x, imageHeight - y - 2))) {
								sBuffer[p] += 2;
							}
						}
						if (convertColor2Mono(image.getRGB(x, imageHeight - y - 1))) {
							sBuffer[p] += 1;
						}
						p++;
					}
					break;
				default:
					break;
				}
				// Must use the same test as the size calculation, or p would stop short of or run
				// past the buffer. It sends the dots remaining after the image minus one, doubled:
				// 54 sends 108.
				if ((recLineWidth - offsetX - imageWidth - 1) > 0) {
					sBuffer[p++] = ESC;
					sBuffer[p++] = 0x09;
					sBuffer[p++] = (byte) ((recLineWidth - offsetX - imageWidth - 1) * 2 % 256);
					sBuffer[p++] = (byte) ((recLineWidth - offsetX - imageWidth - 1) * 2 / 256);
				}
				sBuffer[p++] = ESC;
				sBuffer[p++] = 'K';
				sBuffer[p++] = 0x01;
				sBuffer[p++] = 0x00;
				sBuffer[p++] = 0x00;
				sBuffer[p++] = ESC;
				// Each band ends by advancing 8, the same ESC 'J' command recFeedUnitsCommand
				// builds.
				sBuffer[p++] = 'J';
				sBuffer[p++] = 0x08;
			}
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
		}
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	protected DataOutputSet openDrawerCommand() throws JposException {
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] sBuffer = new byte[1];

		// cashDrawer1, passed to the constructor, picks one of two single-byte codes; either way
		// the set targets all stations.
		if (cashDrawer1) {
			sBuffer[0] = 28; // code x'1C'
		} else {
			sBuffer[0] = 25; // code x'19'
		}
		dataOutputSet.addData(sBuffer);
		return dataOutputSet;
	}

	/**
	 * Fixes the model's capabilities and the starting values the setters and builders use.
	 * recLineWidth 210 is the width every bitmap check measures against, and recLineHeight 9 is
	 * the floor for setRecLineSpacing.
	 */
	public DeviceSP2520M(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);

		recDotHeight = 0.353;
		recDotWidth = 0.3;

		capSerialPort = true;
		capParallelPort = true;

		// Status Updates
		capASBStatus = true;
		capNSBStatus = true;
		capEnqStatus = true;
		capEotStatus = true;
		capDrawerStatus = true;

		// Character Set
		capCharacterSet = 998;

		// Receipt Printing capabilities:
		capRecPresent = true;
		capRecBitmap = true;
		capRecBold = true;
		capRecDhigh = true;
		capRecDwide = true;
		capRecDwideDhigh = true;
		capRecEmptySensor = true;
		capRecRotate180 = true;
		capRecUnderline = true;
		capRecPapercut = true;

		// 998 is accepted by setCharacterSet and has no table case, so recInitializeCommand sends
		// 0x00 for it.
		characterSet = 998;
		// Must list the same values as the cases in setCharacterSet.
		characterSetList = "437,737,772,774,851,852,855,857,858,860,861,862,863,"
				+ "864,865,866,869,874,928,932,998,999,1001,1250,1251,1252,"
				+ "2001,3001,3002,3011,3012,3021,3041,"
				+ "3840,3841,3843,3844,3845,3846,3847,3848";
		recLineChars = 42;
		recLineCharsList = "23,35,42";
		recLineHeight = 9;
		recLineSpacing = 12;
		recLineWidth = 210;

		recDotsToPaperCut = 72;
		recDotsToTearBar = 96;
	}
}
