/*
 * Builds the byte command sequences that drive a receipt printer and decodes its status replies,
 * as a subclass of DeviceClass. The constructor fills capability flags and defaults that the
 * builders read later: recInitializeCommand turns characterSet, recLineChars and recLineSpacing
 * into command bytes, and the barcode and bitmap builders place their output against recLineWidth.
 * The setters check a requested value and snap it to a supported step. Each command builder
 * returns a DataOutputSet tagged PTR_S_ALL or PTR_S_RECEIPT and reports a bad argument in one of
 * two ways: it throws JposException, or it returns a set carrying JPOS_E_ILLEGAL, sometimes after
 * clamping the value. The status decoders map fixed bit positions in the reply bytes onto
 * DeviceStatusState. The firmware and memory switch methods build query commands and compare the
 * replies byte by byte.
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
 * Extends DeviceClass, whose inherited fields (cap flags, recLineWidth, characterSet, cashDrawer1,
 * drawerOpenedOnSignalLow and others) are set by the constructor and read by the builders below;
 * the byte constants that follow are control codes spliced into the commands.
 */
public class DeviceTSP1000 extends DeviceClass
{
	/**
	 * Escape prefix that starts almost every command built here; gs and FS are second bytes in
	 * multi-byte commands such as ESC gs a, ESC gs A and ESC FS p.
	 */
	private static final byte Esc = 0x1B;
	private static final byte gs = 0x1D;
	private static final byte FS = 0x1C;
	/**
	 * RS terminates the data of the standard barcode command built in recBarCodeCommand.
	 */
	private static final byte RS = 0x1E;
	/**
	 * DC2 and Si are sent as single bytes by the rotation commands: DC2 for rotation 1, or when
	 * leaving rotation 259, and Si when entering rotation 259.
	 */
	private static final byte DC2 = 0x12;
	private static final byte Si = 0x0F;
	/**
	 * Em is the single byte sent by openDrawerCommand when cashDrawer1 is false; FS is sent for
	 * drawer 1.
	 */
	private static final byte Em = 0x19;
	/**
	 * Cancel is the final byte of the recovery sequence in recoverCommand, written after the
	 * raster commands.
	 */
	private static final byte Cancel = 0x18;
	/**
	 * ast, pound, dash and Space are ASCII characters used as command letters: '*' for raster and
	 * firmware queries, '#' for firmware and memory switch commands, '-' for underline and ' ' for
	 * character spacing.
	 */
	private static final byte ast = '*';
	private static final byte Space = ' ';
	private static final byte dash = '-';
	private static final byte pound = '#';

	/**
	 * 	Initializes the device for TSP1000 and cash drawer kind.
	 */
	public DeviceTSP1000(boolean cashDrawer1, boolean drawerOpenedOnSignalLow)
	{
		// The two drawer flags go to the superclass constructor; fields with the same names are
		// read later by the status decoders and by openDrawerCommand.
		super(cashDrawer1, drawerOpenedOnSignalLow);
		
		// Dot pitch in both directions; with recLineWidth set to 640 dots further down, the
		// printable line is 640 × 0.125 = 80 of the same units wide.
		recDotHeight = 0.125;
		recDotWidth = 0.125;
		
		// The four port capabilities are all true, so the class advertises serial, parallel, USB
		// and Ethernet connections alike.
		capSerialPort = true;
		capParallelPort = true;
		capUSBPort = true;
		capEthernetPort = true;
		
		// All five status retrieval methods are marked available; the two
		// processStatusGenerateDeviceStatusState overloads below decode the full status block and
		// the ENQ/EOT byte pair.
		capASBStatus = true;
		capNSBStatus = true;
		capEnqStatus = true;
		capEotStatus = true;
		capEscStatus = true;
		
		capHdwrResetDevice = true;
		hdwrResetDelay = 3000L;
		
		capDrawerStatus = true;
		
		// 998 is both the capability value and the starting characterSet; it appears in
		// setCharacterSet's accepted list but has no case in recInitializeCommand's table switch,
		// so the default set sends table byte 0.
		capCharacterSet = 998;
		capCoverSensor = true;
		capRecPresent = true;
		capRecBarCode = true;
		capRecBitmap = true;
		// capRecRaster set to true makes recBitmapCommand take its raster branch; the 24-dot
		// column branch is used only if this flag is cleared.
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
		characterSet = 998;
		// Holds the same 41 values as the case labels in setCharacterSet; a new set must be added
		// to this list, to that switch and to the table switch in recInitializeCommand, otherwise
		// the setter rejects it or the printer gets table 0.
		characterSetList = "437,737,772,774,851,852,855,857,858,860,861,862,863,864,865,866,869,874,928,932,998,999,1001,1250,1251,1252,2001,3001,3002,3011,3012,3021,3041,3840,3841,3843,3844,3845,3846,3847,3848";
		// Starts at the widest step; setRecLineChars snaps requests to 42, 49 or 53, and
		// recInitializeCommand turns those into the ESC SP spacing byte 3, 1 or 0.
		recLineChars = 53;
		recLineCharsList = "42,49,53";
		// recLineSpacing starts at 32, so the first initialize sequence sends ESC z 49 rather than
		// ESC 0; 24 is the other value setRecLineSpacing can store.
		recLineHeight = 24;
		recLineSpacing = 32;
		// Line width in dots that bounds barcode and bitmap width plus margin; 640 dots is also 80
		// bytes per raster row, which is why recoverCommand sends 24 × 80 = 1920 blank bytes.
		recLineWidth = 640;
		recDotsToPaperCut = 120;
		recDotsToTearBar = 168;
		// Only "0" is listed; recBarCodeCommand handles the standard symbologies only when
		// rotation == 1 and returns JPOS_E_ILLEGAL for the rest.
		recBarCodeRotationList = "0";
		capMatchFirmware = true;
		capMemorySwitchSetting = true;
	}
	

	/**
	 * 	Sets character set.
	 */
	protected void setCharacterSet(int set) throws JposException
	{
		// Only stores the number; nothing is sent to the printer until recInitializeCommand maps
		// characterSet to a table byte. Any value outside the list throws JPOS_E_ILLEGAL and
		// leaves characterSet as it was.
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
	}

	/**
	 * 	Sets the number of characters on a line.
	 */
	protected void setRecLineChars(int chars) throws JposException
	{
		// Rounds the request up to the next supported width: 30 becomes 42, 45 becomes 49 and 50
		// becomes 53, and zero or negative values also become 42. Above 53 the field is still set
		// to 53 before the exception is thrown, so a failed call changes recLineChars.
		if (chars <= 42) {
			recLineChars = 42;
		} else if (chars <= 49) {
			recLineChars = 49;
		} else if (chars <= 53) {
			recLineChars = 53;
		} else {
			recLineChars = 53;						// 53 is the max characters per line for the TSP1000 series
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	/**
	 * 	Sets the line spacing.
	 */
	protected void setRecLineSpacing(int spacing) throws JposException
	{
		// Snaps the spacing up to 24 or 32 dots: 10 becomes 24 and 25 becomes 32. A value above 32
		// stores 32 and then throws, so the field changes even on failure; recInitializeCommand
		// reads the stored value when it builds the spacing command.
		if (spacing <= 24) {
			recLineSpacing = 24;
		} else if (spacing <= 32) {
			recLineSpacing = 32;
		} else {
			recLineSpacing = 32;					// 32 is the maximum line spacing available
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}
	

	/**
	 * 	Generates the DeviceStatusState object representing current devices status.
	 * 	When the drawer is defined as opened on signal low, a cleared drawer bit
	 * 	means the drawer is open.
	 */
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte[] status)
	{
		// Reads fixed bits from the full status block, so status needs at least 6 bytes (indexes 2
		// and 5); a shorter array throws ArrayIndexOutOfBoundsException before any object is
		// built. Byte 2 carries offline (0x08), cover open (0x20) and the drawer bit, and byte 5
		// carries paper empty (0x08) and near end (0x04).
		boolean offline = (status[2] & 0x08) != 0;
		boolean coverOpen = (status[2] & 0x20) != 0;
		boolean recEmpty = (status[5] & 0x08) != 0;
		boolean recNearEnd = (status[5] & 0x04) != 0;
		// The drawer bit is 0x04 of byte 2; when drawerOpenedOnSignalLow is set the sense is
		// inverted, so a cleared bit means open and a set bit means closed.
		boolean drawerOpened = drawerOpenedOnSignalLow ? (status[2] & 0x04) == 0 : (status[2] & 0x04) != 0;
		
		// Only a block of 9 or more bytes is taken to include byte 7, which carries the counter;
		// shorter blocks use the constructor form without a counter.
		if (status.length >= 9) {
			// Packs five bits of byte 7 into a 0–31 counter: 0x40 goes to 0x10, 0x20 to 0x08, 0x08
			// to 0x04, 0x04 to 0x02 and 0x02 to 0x01, while bits 0x10 and 0x01 are dropped. For
			// example, 0x6E gives 31 and 0x22 gives 0x08 | 0x01 = 9.
			int etbCounter = (status[7] & 0x40) >> 2 | (status[7] & 0x20) >> 2 | (status[7] & 0x08) >> 1 | (status[7] & 0x04) >> 1 | (status[7] & 0x02) >> 1;
			// Same flag values as the shorter call below, with the counter added as the extra last
			// argument; the arguments fixed at false are states this decoder does not read from
			// the block.
			return new DeviceStatusState(true, offline, coverOpen, false, false, recEmpty, recNearEnd, false, false, drawerOpened, etbCounter);
		}
		
		return new DeviceStatusState(true, offline, coverOpen, false, false, recEmpty, recNearEnd, false, false, drawerOpened);
	}
	

	/**
	 * 	Generates the DeviceStatusState object representing current devices status
	 * 	from only ENQ and EOT statuses.
	 * 	When the drawer is defined as opened on signal low, a cleared drawer bit
	 * 	means the drawer is open.
	 */
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte enqStatus, byte eotStatus)
	{
		// Works from two single bytes instead of the full block: the ENQ byte gives cover (0x04),
		// empty (0x08), buffer empty (0x02) and the drawer bit (0x80), and offline is passed as
		// false because neither byte is read for it.
		boolean coverOpen = (enqStatus & 0x04) != 0;
		boolean recEmpty = (enqStatus & 0x08) != 0;
		// Mask 0x24 tests two bits at once, so near end is reported when either 0x04 or 0x20 is
		// set in the EOT byte.
		boolean recNearEnd = (eotStatus & 0x24) != 0;
		// The drawer bit here is 0x80 of the ENQ byte, inverted under drawerOpenedOnSignalLow in
		// the same way as the full-block decoder.
		boolean drawerOpened = drawerOpenedOnSignalLow ? (enqStatus & 0x80) == 0 : (enqStatus & 0x80) != 0;
		boolean bufferEmpty = (enqStatus & 0x02) != 0;
		
		// bufferEmpty takes the final argument slot, where the full-block decoder passes the
		// counter.
		return new DeviceStatusState(true, false, coverOpen, false, false, recEmpty, recNearEnd, false, false, drawerOpened, bufferEmpty);
	}
	

	/**
	 * 	Command that initializes the printer.
	 */
	protected DataOutputSet initializeCommand()
	{
		// Addressed to PTR_S_ALL rather than the receipt station, because the reset affects the
		// whole device; the two bytes are the whole command.
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] buffer = new byte[2];
		buffer[0] = Esc; buffer[1] = '@';							// ESC, @				Initializes the printer
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * 	Command that recovers the printer.
	 */
	protected DataOutputSet recoverCommand()
	{
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		// 1929 bytes = 1920 blank raster bytes + 4 for ESC * r C + 4 for ESC * r B + 1 for CAN;
		// any change to the trailer must keep this total in step.
		byte[] buffer = new byte[1929];
		int i;
		// blank data, height 24, width 640
		for (i = 0; i < 1920; i++) {
			buffer[i] = 0;
		}
		buffer[i++] = Esc; buffer[i++] = ast; buffer[i++] = 'r'; buffer[i++] = 'C';		// ESC, *, r, C
		buffer[i++] = Esc; buffer[i++] = ast; buffer[i++] = 'r'; buffer[i++] = 'B';		// ESC, *, r, B
		buffer[i++] = Cancel;															// CAN
		dataOutputSet.addData(buffer);
		// recPaperCutCommand(50, true) takes the percentage < 100 branch with feeding, so the cut
		// byte appended after the CAN is 0x33.
		dataOutputSet.mergeDataOutputSet(recPaperCutCommand(50, true));					// Partial Cut
		return dataOutputSet;
	}
	
	/**
	 *	Command that initializes the receipt print station and clears the current
	 *	receipt print line.
	 */
	protected DataOutputSet recInitializeCommand()
	{
		// Re-sends the code table, spacing and line-spacing choices and switches off every style
		// that the other builders can turn on, so each receipt line starts from a known state.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer;
		int i = 0;
		
		// Size is 26 bytes with the two-byte ESC 0 and 27 with the three-byte ESC z 49: 4 (table)
		// + 3 (spacing) + 2 or 3 + 2 + 3 + 2 + 3 + 3 + 4. This check must stay in step with the
		// spacing branch further down.
		if (recLineSpacing != 24) {
			buffer = new byte[27];
		} else {
			buffer = new byte[26];
		}
		buffer[i++] = Esc; buffer[i++] = gs; buffer[i++] = 't';							// ESC, gs, t, n	select character code table
		// Maps the JavaPOS character set number to the printer's table byte; 999 and 1252 both
		// send 32, and any set without a case, such as the default 998, sends 0.
		switch (characterSet) {
			case 437:
				buffer[i++] = 1; break;
			case 932:
				buffer[i++] = 2; break;
			case 858:
				buffer[i++] = 4; break;
			case 852:
				buffer[i++] = 5; break;
			case 860:
				buffer[i++] = 6; break;
			case 861:
				buffer[i++] = 7; break;
			case 863:
				buffer[i++] = 8; break;
			case 865:
				buffer[i++] = 9; break;
			case 866:
				buffer[i++] = 10; break;
			case 855:
				buffer[i++] = 11; break;
			case 857:
				buffer[i++] = 12; break;
			case 862:
				buffer[i++] = 13; break;
			case 864:
				buffer[i++] = 14; break;
			case 737:
				buffer[i++] = 15; break;
			case 851:
				buffer[i++] = 16; break;
			case 869:
				buffer[i++] = 17; break;
			case 928:
				buffer[i++] = 18; break;
			case 772:
				buffer[i++] = 19; break;
			case 774:
				buffer[i++] = 20; break;
			case 874:
				buffer[i++] = 21; break;
			case 1252:
				buffer[i++] = 32; break;
			case 1001:
				buffer[i++] = 72; break;
			case 1250:
				buffer[i++] = 33; break;
			case 1251:
				buffer[i++] = 34; break;
			case 2001:
				buffer[i++] = 73; break;
			case 3001:
				buffer[i++] = 74; break;
			case 3002:
				buffer[i++] = 75; break;
			case 3011:
				buffer[i++] = 76; break;
			case 3012:
				buffer[i++] = 77; break;
			case 3021:
				buffer[i++] = 78; break;
			case 3041:
				buffer[i++] = 79; break;
			case 3840:
				buffer[i++] = 64; break;
			case 3841:
				buffer[i++] = 65; break;
			case 3843:
				buffer[i++] = 66; break;
			case 3844:
				buffer[i++] = 67; break;
			case 3845:
				buffer[i++] = 68; break;
			case 3846:
				buffer[i++] = 69; break;
			case 3847:
				buffer[i++] = 70; break;
			case 3848:
				buffer[i++] = 71; break;
			case 999:
				buffer[i++] = 32; break;		
				
			default:
				buffer[i++] = 0; break;
		}
		
		buffer[i++] = Esc; buffer[i++] = Space;											// ESC, SP, n		character spacing control
		// 42 characters send 3, 49 send 1, and 53 (or any other stored value) sends 0; larger
		// values request more space between characters, giving fewer characters per line.
		switch (recLineChars) {
			case 42:
				buffer[i++] = 3; break;
			case 49:
				buffer[i++] = 1; break;
			default:
				buffer[i++] = 0; break;
		}
		buffer[i++] = Esc;
		// Must agree with the buffer length chosen above: exactly 24 writes ESC 0 (two bytes) and
		// every other value writes ESC z 49 (three bytes), otherwise the array would be one byte
		// short or long.
		if (recLineSpacing == 24) {
			buffer[i++] = '0';															// ESC, 0			line spacing (set to default)
		} else {
			buffer[i++] = 'z'; buffer[i++] = 49;										// ESC, z, n		line spacing (set to 32 dots per line)
		}
		// Each reset mirrors an "on" command built elsewhere in this class: ESC F undoes ESC E
		// (bold), ESC - 0 undoes ESC - 1, ESC 5 undoes ESC 4, and W0 and h0 undo the width and
		// height multipliers.
		buffer[i++] = Esc; buffer[i++] = 'F';											// ESC, F			turn off bold
		buffer[i++] = Esc; buffer[i++] = dash; buffer[i++] = '0';						// ESC, -, 0		turn off underline mode
		buffer[i++] = Esc; buffer[i++] = '5';											// ESC, 5			turn off reverse video
		buffer[i++] = Esc; buffer[i++] = 'W'; buffer[i++] = '0';						// ESC, W, 0		select dwide printing off
		buffer[i++] = Esc; buffer[i++] = 'h'; buffer[i++] = '0';						// ESC, h, 0		select dhigh printing off
		// Justification '0' undoes the '1' and '2' sent by recCenterCommand and
		// recRightJustifyCommand.
		buffer[i++] = Esc; buffer[i++] = gs; buffer[i++] = 'a'; buffer[i++] = '0';		// ESC, gs, a, 0	left justification
		
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * 	Command that prints bar code.  Some of the symbologies can not be rotated.
	 */
	protected DataOutputSet recBarCodeCommand(byte[] data, int symbology, int height, int width, int alignment, int textPosition, int rotation) throws JposException
	{
		// Four paths: 502–517 build a nibble-coded mark/space pattern, 526 turns hex into a binary
		// string and recurses as 527, 527 prints a '0'/'1' string as marks and spaces, and
		// otherwise only rotation 1 goes on to the standard ESC b symbologies. Anything left
		// returns JPOS_E_ILLEGAL at the end.
		if ((symbology >= 502) && (symbology <= 517)) {
			// type = symbology − 502, so 502 gives 0 and 517 gives 15; these four bits are written
			// as the type nibble after the data.
			byte type = (byte)(symbology - 501 - 1);
			// height packs two values: the low byte is the mark height and the next byte is the
			// row height. For example, 0x0A14 (2580) gives markHeight 20 and rowHeight 10.
			int markHeight = (height%256)+0, rowHeight = (height&0xff00)/256;
			// width packs four byte-sized values: clock width, clock pad width, mark width (reused
			// as space width) and, in the top byte, pad width. For example, 0x02030104 gives clock
			// 4, clock pad 1, mark and space 3, pad 2.
			int clockWidth = (width%256)+0, clockPadWidth = (width&0xff00)/256, markWidth = (width&0xff0000)/65536, spaceWidth = markWidth, padWidth = (width&~0xffffff)>>>24;
			// The symbol bytes are the ASCII digits '0'–'4'; this path writes only MARK, SPACE and
			// PAD into the pattern.
			byte CLOCK = '0', CLOCK_PAD = '1', MARK = '2', SPACE = '3', PAD = '4';
			int totalDataLength = 0;
			
			// Rounds the nibble count up for the frames that follow: remainder 0 adds 3, remainder
			// 1 adds 2 and remainder 2 adds 4. So 6 nibbles give 9, 7 give 9 and 8 give 12.
			switch (data.length % 3) {
				case 0:
					totalDataLength = data.length + 3;
					break;
				case 1:
					totalDataLength = data.length + 2;
					break;
				case 2:
					totalDataLength = data.length + 1 + 3;
				default:
			}
			
			// 60 fixed header bytes (5 margin + 10 heights + five 9-byte width commands), then per
			// three units one 9-byte frame header and nibbles of 8, 8 and 7 bytes. For 6 data
			// nibbles: 60 + 27 + 48 + 21 = 156, which is exactly two full frames (64) + a closing
			// frame (17) + type (8) + checksum (7).
			int reqBufLength = 5 + 10 + 9 + 9 + 9 + 9 + 9 + totalDataLength/3*9 + totalDataLength*2/3*8 + totalDataLength*1/3*7;
			byte[] commandBytes = new byte[reqBufLength];
			int commandIdx = 0;

			// The caller's alignment is replaced by 0 here, so this family always sends a zero
			// left margin.
			alignment = 0;
			commandBytes[commandIdx++] = Esc;							// Esc
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = 'A';							// A
			commandBytes[commandIdx++] = (byte)(alignment%256);			// aL
			commandBytes[commandIdx++] = (byte)(alignment/256);			// aH											ESC, gs, A, aL, aH:			Set left margin
			
			commandBytes[commandIdx++] = Esc;							// Esc
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '1';							// 1
			// Each parameter is sent as three ASCII digits, from hundreds down to units: ((v −
			// v%100)/100)%10 + '0' gives the hundreds. markHeight 20 becomes '0','2','0'; a value
			// over 999 loses its higher digits.
			commandBytes[commandIdx++] = (byte)(((markHeight-markHeight%100)/100%10)+'0');	// H3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((markHeight-markHeight%10)/10%10)+'0');	// H2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((markHeight-markHeight%1)/1%10)+'0');		// H1 1^ 0-9
			commandBytes[commandIdx++] = (byte)(((rowHeight-rowHeight%100)/100%10)+'0');	// h3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((rowHeight-rowHeight%10)/10%10)+'0');		// h2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((rowHeight-rowHeight%1)/1%10)+'0');		// h1 1^ 0-9		ESC, gs, *, 1, H3, H2, H1, h3, h2, h1: 		Set mark and row heights
			
			commandBytes[commandIdx++] = Esc;							// Esc
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '0';							// 0
			commandBytes[commandIdx++] = '1';							// 1
			commandBytes[commandIdx++] = (byte)(((clockWidth-clockWidth%100)/100%10)+'0');	// C3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((clockWidth-clockWidth%10)/10%10)+'0');	// C2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((clockWidth-clockWidth%1)/1%10)+'0');		// C1 1^ 0-9		ESC, gs, *, 2, 0, 1, C3, C2, C1: 			Set clock widths
																																										
			commandBytes[commandIdx++] = Esc;							// Esc
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '1';							// 1
			commandBytes[commandIdx++] = '0';							// 0
			commandBytes[commandIdx++] = (byte)(((clockPadWidth-clockPadWidth%100)/100%10)+'0');	// P3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((clockPadWidth-clockPadWidth%10)/10%10)+'0');		// P2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((clockPadWidth-clockPadWidth%1)/1%10)+'0');		// P1 1^ 0-9		ESC, gs, *, 2, 1, 0, P3, P2, P1: 			Set clock pad widths	
																																								
			commandBytes[commandIdx++] = Esc;							// Esc
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '1';							// 1
			commandBytes[commandIdx++] = (byte)(((markWidth-markWidth%100)/100%10)+'0');	// M3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((markWidth-markWidth%10)/10%10)+'0');		// M2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((markWidth-markWidth%1)/1%10)+'0');		// M1 1^ 0-9		ESC, gs, *, 2, 2, 1, M3, M2, M1: 			Set mark widths	
																																								
			commandBytes[commandIdx++] = Esc;							// Esc
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '3';							// 3
			commandBytes[commandIdx++] = '0';							// 0
			commandBytes[commandIdx++] = (byte)(((spaceWidth-spaceWidth%100)/100%10)+'0');	// S3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((spaceWidth-spaceWidth%10)/10%10)+'0');	// S2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((spaceWidth-spaceWidth%1)/1%10)+'0');		// S1 1^ 0-9		ESC, gs, *, 2, 3, 0, S3, S2, S1: 			Set space widths
																
			commandBytes[commandIdx++] = Esc;							// Esc
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '4';							// 4
			commandBytes[commandIdx++] = '0';							// 0
			commandBytes[commandIdx++] = (byte)(((padWidth-padWidth%100)/100%10)+'0');		// A3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((padWidth-padWidth%10)/10%10)+'0');		// A2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((padWidth-padWidth%1)/1%10)+'0');			// A1 1^ 0-9			ESC, gs, *, 2, 4, 0, A3, A2, A1: 		Set pad widths

			// Groups of three nibbles fill dataChannels; channelIdx counts how many are waiting,
			// and dataSum adds every nibble value for the checksum written last.
			byte[] dataChannels = new byte[3];
			int channelIdx = 0;
			int dataSum = 0;
			for (int i = 0; i < data.length; i++) {
				byte byteData = 0;
				// Converts one data byte to a 4-bit value: raw 0–15 stay as they are, '0'–'9' give
				// 0–9, 'A'–'F' and 'a'–'f' give 10–15, and bytes above 'f' give 0. Values outside
				// 0–15 are masked with 0x0F where they are written.
				if (data[i] <= 0x0F) {
					byteData = data[i];											// Hex to Binary
				} else if (data[i] <= 0x39) {
					byteData = (byte)(data[i] - '0');
				} else if (data[i] <= 0x46) {
					byteData = (byte)(data[i] - 'A' + 10);						// change hex to Binary
				} else if (data[i] <= 0x66) {
					byteData = (byte)(data[i] - 'a' + 10);
				}
				dataChannels[channelIdx++] = byteData;							// split the hex into 4 bits
				// For data "1A" the sum is 1 + 10 = 11, so the checksum nibble written at the end
				// is 1011: MARK PAD SPACE PAD MARK PAD MARK.
				dataSum += byteData;

				// Every third nibble closes a frame: ESC gs * 0 with the count "025" and "01",
				// then the three nibble patterns.
				if (channelIdx == 3) {
					channelIdx = 0;

					commandBytes[commandIdx++] = Esc;						// Esc
					commandBytes[commandIdx++] = gs;						// gs
					commandBytes[commandIdx++] = '*';						// *
					commandBytes[commandIdx++] = '0';						// 0
					
					int markSpaceCount = 25;
					commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%100)/100%10)+'0');	// 100^ 0-2
					commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%10)/10%10)+'0');	// 10^ 0-9
					commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%1)/1%10)+'0');		// 1^ 0-9
					
					commandBytes[commandIdx++] = '0';						// 0
					commandBytes[commandIdx++] = '1';						// 1
					
					// Each nibble is written most significant bit first: 1 becomes MARK and 0
					// becomes SPACE, each followed by PAD, except the last bit of the third
					// nibble, which has no PAD. For example, 5 (0101) gives SPACE PAD MARK PAD
					// SPACE PAD MARK PAD.
					for (int j = 0; j < 3; j++) {							// ESC, gs, *, 0, MARKSPACE, 0, 1, Bits: Programming using Character TPP
						byte lowerNibble = (byte)(dataChannels[j] & 0x0F);	// compress account bits in a byte
						
						switch (lowerNibble) {
							case 0:															
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 1:															
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 2:															
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 3:															
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 4:															
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 5:															
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 6:															
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 7:															
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 8:															
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 9:															
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 10:															
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 11:															
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 12:															
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 13:															
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 14:															
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = SPACE;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							case 15:															
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
								commandBytes[commandIdx++] = MARK;
								if (!(j==2)) {
									commandBytes[commandIdx++] = PAD;
								}
								break;
							default:
						}
					}
				}
			}
			// One or two nibbles left over open a new frame; here every nibble keeps its trailing
			// PAD, because more nibbles always follow in the same frame.
			if (channelIdx != 0) {
				commandBytes[commandIdx++] = Esc;							// Esc
				commandBytes[commandIdx++] = gs;							// gs
				commandBytes[commandIdx++] = '*';							// *
				commandBytes[commandIdx++] = '0';							// 0
				
				int markSpaceCount = 25;
				commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%100)/100%10)+'0');	// 100^ 0-2
				commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%10)/10%10)+'0');	// 10^ 0-9
				commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%1)/1%10)+'0');		// 1^ 0-9
				
				commandBytes[commandIdx++] = '0';					// 0
				commandBytes[commandIdx++] = '1';					// 1
				for (int j = 0; j < channelIdx; j++) {				// ESC, gs, *, 0, MARKSPACE, 0, 1, Bits: Programming using Character TPP
					byte lowerNibble = (byte)(dataChannels[j] & 0x0F);
					
					switch (lowerNibble) {
						case 0:															
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							break;
						case 1:															
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							break;
						case 2:															
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							break;
						case 3:															
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							break;
						case 4:															
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							break;
						case 5:															
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							break;
						case 6:															
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							break;
						case 7:															
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							break;
						case 8:															
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							break;
						case 9:															
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							break;
						case 10:															
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							break;
						case 11:															
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							break;
						case 12:															
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							break;
						case 13:															
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							break;
						case 14:															
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
							break;
						case 15:															
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
							break;
						default:
					}
				}
			}
			// With no leftover, a frame is opened with a blank (0) nibble, so the type and
			// checksum nibbles that follow make it three nibbles long.
			if (channelIdx == 0) {						// no remaining frame
				commandBytes[commandIdx++] = Esc;							// Esc
				commandBytes[commandIdx++] = gs;							// gs
				commandBytes[commandIdx++] = '*';							// *
				commandBytes[commandIdx++] = '0';							// 0
				
				int markSpaceCount = 25;
				commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%100)/100%10)+'0');	// 100^ 0-2
				commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%10)/10%10)+'0');	// 10^ 0-9
				commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%1)/1%10)+'0');		// 1^ 0-9
		
				commandBytes[commandIdx++] = '0';				// 0
				commandBytes[commandIdx++] = '1';				// 1
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
			} else if (channelIdx == 2) {				// remaining 2
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; 
				
				commandBytes[commandIdx++] = Esc;						// Esc
				commandBytes[commandIdx++] = gs;						// gs
				commandBytes[commandIdx++] = '*';						// *
				commandBytes[commandIdx++] = '0';						// 0
				int markSpaceCount = 25;
				commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%100)/100%10)+'0');	// 100^ 0-2
				commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%10)/10%10)+'0');	// 10^ 0-9
				commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%1)/1%10)+'0');		// 1^ 0-9
				
				commandBytes[commandIdx++] = '0';				// 0
				commandBytes[commandIdx++] = '1';				// 1
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
			}
			
			// The type nibble always keeps its trailing PAD, because the checksum nibble follows
			// it in the same frame.
			switch (type) {
			case 0:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
			break;
	
			case 1:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
			break;
	
			case 2:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
			break;
	
			case 3:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
			break;
	
			case 4:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
			break;
	
			case 5:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
			break;
	
			case 6:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
			break;
	
			case 7:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
			break;
	
			case 8:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
			break;
	
			case 9:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
			break;
	
			case 10:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
			break;
	
			case 11:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
			break;
	
			case 12:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
			break;
	
			case 13:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
			break;
	
			case 14:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
			break;
	
			case 15:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
			break;
			}
			
			// Only the low 4 bits of the running sum are sent; this nibble has no trailing PAD
			// because it ends the last frame.
			switch ((byte)(dataSum & 0x0F)) {
			case 0:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE;
			break;
	
			case 1:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK;
			break;
	
			case 2:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; 
			break;
	
			case 3:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK;
			break;
	
			case 4:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE;
			break;
	
			case 5:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK;
			break;
	
			case 6:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE;
			break;
	
			case 7:
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK;
			break;
	
			case 8:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE;
			break;
	
			case 9:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK;
			break;
	
			case 10:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE;
			break;
	
			case 11:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK;
			break;
	
			case 12:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE;
			break;
	
			case 13:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK;
			break;
	
			case 14:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = SPACE;
			break;
	
			case 15:
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK; commandBytes[commandIdx++] = PAD;
				commandBytes[commandIdx++] = MARK;
			break;
			}

			DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
			dataOutputSet.addData(commandBytes);
			return dataOutputSet;

		} else if (symbology == 526) {
			// Expands each hex digit to four '0'/'1' characters, using the same digit conversion
			// as the nibble path. For example, "A5" becomes "10100101", which is then printed by
			// the 527 branch.
			String[] binNibbles = { "0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011", "1100", "1101", "1110", "1111" };
			String binEquiv = "";
			for (int i = 0; i < data.length; i++) {
				byte nibble = 0;
				if (data[i] <= 0x0F) {
					nibble = data[i];										// Hex to Binary
				} else if (data[i] <= 0x39) {
					nibble = (byte)(data[i] - '0');
				} else if (data[i] <= 0x46) {
					nibble = (byte)(data[i] - 'A' + 10);					// change hex to Binary
				} else if (data[i] <= 0x66) {
					nibble = (byte)(data[i] - 'a' + 10);
				}
				binEquiv += binNibbles[nibble & 0x0F];
			}
			byte[] binaryData = null;
			try {
				// The bit string holds only '0' and '1', so its ASCII bytes are exactly the
				// characters the 527 branch checks for.
				binaryData = binEquiv.getBytes("ASCII");					// Convert character data into binary
			} catch (UnsupportedEncodingException e) {
			}
			// Height, width, alignment and the other arguments pass through unchanged, so the two
			// branches share the same packed height and width layout.
			return recBarCodeCommand(binaryData, 527, height, width, alignment, textPosition, rotation);

		} else if (symbology == 527) {
			// Unpacks height and width the same way as the 502–517 branch: the low byte of height
			// is the mark height, and width carries clock, clock pad, mark/space and pad widths.
			int markHeight = (height%256)+0, rowHeight = (height&0xff00)/256;
			int clockWidth = (width%256)+0, clockPadWidth = (width&0xff00)/256, markWidth = (width&0xff0000)/65536, spaceWidth = markWidth, padWidth = (width&~0xffffff)>>>24;
			byte CLOCK = '0', CLOCK_PAD = '1', MARK = '2', SPACE = '3', PAD = '4';
			int totalDataLength = 0;
	
			// The sum is 67 + 2n for n data bytes: 4 justification bytes + 10 heights + five
			// 9-byte width commands + 9 frame-header bytes, then n symbols and n − 1 pads. For 8
			// bits that is 83 bytes.
			int reqBufLength = 4+3+4+6+6+2+6+4+3 + 6 + 6 + 6 + 6 + 4 + data.length+data.length-1+1+1;
			byte[] commandBytes = new byte[reqBufLength];
			int commandIdx = 0;

			commandBytes[commandIdx++] = Esc;									// Esc
			commandBytes[commandIdx++] = gs;									// gs
			commandBytes[commandIdx++] = 'a';									// a
			// −1 gives justification 0 and −2 gives 1, matching the left and center codes the
			// standard branch uses for margins below; any other value, including an explicit dot
			// margin, gives 2.
			if (alignment == -1) {
				commandBytes[commandIdx++] = 0;									// n
			} else if (alignment == -2) {
				commandBytes[commandIdx++] = 1;									// n
			} else {
				commandBytes[commandIdx++] = 2;									// n
			}																	// ESC, gs, a, n:			Select justification for Character Bar Code
			
			commandBytes[commandIdx++] = Esc;									// Esc
			commandBytes[commandIdx++] = gs;									// gs
			commandBytes[commandIdx++] = '*';									// *
			commandBytes[commandIdx++] = '1';									// 1
			commandBytes[commandIdx++] = (byte)(((markHeight-markHeight%100)/100%10)+'0');	// H3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((markHeight-markHeight%10)/10%10)+'0');	// H2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((markHeight-markHeight%1)/1%10)+'0');		// H1 1^ 0-9
			commandBytes[commandIdx++] = (byte)(((rowHeight-rowHeight%100)/100%10)+'0');	// h3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((rowHeight-rowHeight%10)/10%10)+'0');		// h2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((rowHeight-rowHeight%1)/1%10)+'0');		// h1 1^ 0-9		ESC, gs, *, 1, H3, H2, H1, h3, h2, h1: 		Set mark and row heights
			commandBytes[commandIdx++] = Esc;							// Esc
			
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '0';							// 0
			commandBytes[commandIdx++] = '1';							// 1
			commandBytes[commandIdx++] = (byte)(((clockWidth-clockWidth%100)/100%10)+'0');	// C3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((clockWidth-clockWidth%10)/10%10)+'0');	// C2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((clockWidth-clockWidth%1)/1%10)+'0');		// C1 1^ 0-9		ESC, gs, *, 2, 0, 1, C3, C2, C1: 			Set clock widths
			commandBytes[commandIdx++] = Esc;							// Esc
			
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '1';							// 1
			commandBytes[commandIdx++] = '0';							// 0
			commandBytes[commandIdx++] = (byte)(((clockPadWidth-clockPadWidth%100)/100%10)+'0');// P3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((clockPadWidth-clockPadWidth%10)/10%10)+'0');	// P2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((clockPadWidth-clockPadWidth%1)/1%10)+'0');	// P1 1^ 0-9		ESC, gs, *, 2, 1, 0, P3, P2, P1: 			Set clock pad widths																																									
			commandBytes[commandIdx++] = Esc;							// Esc
			
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '1';							// 1
			commandBytes[commandIdx++] = (byte)(((markWidth-markWidth%100)/100%10)+'0');	// M3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((markWidth-markWidth%10)/10%10)+'0');		// M2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((markWidth-markWidth%1)/1%10)+'0');		// M1 1^ 0-9		ESC, gs, *, 2, 2, 1, M3, M2, M1: 			Set mark widths																																								
			commandBytes[commandIdx++] = Esc;							// Esc
			
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '3';							// 3
			commandBytes[commandIdx++] = '0';							// 0
			commandBytes[commandIdx++] = (byte)(((spaceWidth-spaceWidth%100)/100%10)+'0');	// S3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((spaceWidth-spaceWidth%10)/10%10)+'0');	// S2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((spaceWidth-spaceWidth%1)/1%10)+'0');		// S1 1^ 0-9		ESC, gs, *, 2, 3, 0, S3, S2, S1: 			Set space widths																			
			commandBytes[commandIdx++] = Esc;							// Esc
			
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '2';							// 2
			commandBytes[commandIdx++] = '4';							// 4
			commandBytes[commandIdx++] = '0';							// 0
			commandBytes[commandIdx++] = (byte)(((padWidth-padWidth%100)/100%10)+'0');		// A3 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((padWidth-padWidth%10)/10%10)+'0');		// A2 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((padWidth-padWidth%1)/1%10)+'0');			// A1 1^ 0-9		ESC, gs, *, 2, 4, 0, A3, A2, A1: 			Set pad widths

			byte[] dataChannels = new byte[3];
			int channelIdx = 0;
			int dataSum = 0;

			commandBytes[commandIdx++] = Esc;							// Esc
			commandBytes[commandIdx++] = gs;							// gs
			commandBytes[commandIdx++] = '*';							// *
			commandBytes[commandIdx++] = '0';							// 0
			
			// The count field is 2n + 1; for 8 bits it is 17, sent as "017".
			int markSpaceCount = data.length + (data.length-1) + 1 + 1;
			commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%100)/100%10)+'0');	// 100^ 0-2
			commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%10)/10%10)+'0');	// 10^ 0-9
			commandBytes[commandIdx++] = (byte)(((markSpaceCount-markSpaceCount%1)/1%10)+'0');		// 1^ 0-9
			
			commandBytes[commandIdx++] = '0';					// 0
			commandBytes[commandIdx++] = '1';					// 1
			
			for (int i = 0; i < data.length; i++) {														// ESC, gs, *, 0, MARKSPACE, 0, 1, Bits: Programming using Character TPP
				// Returns JPOS_E_ILLEGAL for any byte other than '0' or '1', discarding what was
				// built so far; for "0120" this happens at index 2.
				if (!((data[i] == '1') || (data[i] == '0')))
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				
				boolean bit = (data[i] == '1') ? true : false;
				if (bit) {
					commandBytes[commandIdx++] = MARK;
					
				} else {
					commandBytes[commandIdx++] = SPACE;
				}
				
				// A PAD goes between symbols but not after the last one, which is why the buffer
				// holds n − 1 pads.
				if (!(i == data.length-1)) {
					commandBytes[commandIdx++] = PAD;
				}
			}
			
			DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
			dataOutputSet.addData(commandBytes);
			return dataOutputSet;
			
		} else if (rotation == 1) {
			byte symbologyCode;
			byte textPositionCode;
			byte widthCode;
			
			// −11 sends 0x31 and −13 sends 0x32 as the text-position byte; any other position is
			// rejected before the data is checked.
			switch (textPosition) {
			case -11:	// no text
				textPositionCode = 0x31;					break;
			case -13:	// text
				textPositionCode = 0x32;					break;
			default:
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
			}
			
			// The height must fit the single byte written at buffer[10], and the requested width
			// must be between 1 and recLineWidth before it is snapped to a module multiple.
			if (height < 1 || height > 255)
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
			if (width < 1 || width > recLineWidth)
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
			
			switch (symbology) {
			// UPC-A accepts 11 or 12 ASCII digits. The width snaps to 2, 3 or 4 times 95 modules:
			// a request of 300 is at least 285 but below 380, so it becomes 285 with code 0x32.
			case 101:	// UPC-A
				symbologyCode = 0x31;
				if ((data.length != 11) && (data.length != 12))
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				
				for (int i = 0; i < data.length; i++) {
					if (data[i] < 0x30 || data[i] > 0x39)
						return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
				
				if (width < 285) {
					width = 95*2;
					widthCode = 0x31;
				} else if (width < 380) {
					width = 95*3;
					widthCode = 0x32;
				} else {
					width = 95*4;
					widthCode = 0x33;
				}
				
				break;
				
			// UPC-E uses the same length and digit rules as UPC-A but a 51-module base: a request
			// of 160 becomes 153 with code 0x32, and anything from 204 up becomes 204 with code
			// 0x33.
			case 102:	// UPC-E
				symbologyCode = 0x30;
				if ((data.length != 11) && (data.length != 12))
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				
				for (int i = 0; i < data.length; i++) {
					if (data[i] < 0x30 || data[i] > 0x39)
						return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
				
				if (width < 153) {
					width = 51*2;
					widthCode = 0x31;
				} else if (width < 204) {
					width = 51*3;
					widthCode = 0x32;
				} else {
					width = 51*4;	
					widthCode = 0x33;
				}
				
				break;
				
			// EAN-8 accepts 7 or 8 digits on a 67-module base, giving widths of 134, 201 or 268.
			case 103:	// EAN-8
				symbologyCode = 0x32;
				if ((data.length != 7) && (data.length != 8))
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				
				for (int i = 0; i < data.length; i++) {
					if (data[i] < 0x30 || data[i] > 0x39)
						return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
				
				if (width < 201) {
					width = 67*2;
					widthCode = 0x31;
				} else if (width < 268) {
					width = 67*3;
					widthCode = 0x32;
				} else {
					width = 67*4;
					widthCode = 0x33;
				}
				
				break;
				
			// EAN-13 accepts 12 or 13 digits and uses the same 95-module widths and thresholds as
			// UPC-A.
			case 104:	// EAN-13
				symbologyCode = 0x33;
				if ((data.length != 12) && (data.length != 13))
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				
				for (int i = 0; i < data.length; i++) {
					if (data[i] < 0x30 || data[i] > 0x39)
						return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				}
				
				if (width < 285) {
					width = 95*2;
					widthCode = 0x31;
				} else if (width < 380) {
					width = 95*3;
					widthCode = 0x32;
				} else {
					width = 95*4;
					widthCode = 0x33;
				}
				
				break;
				
			// Counts the narrow and wide elements of the whole symbol: 7 and 3 to start, 7 and 3
			// for each allowed character (digits, capitals, space, $ % + - . /), then 6 and 3
			// more. Any other byte returns JPOS_E_ILLEGAL.
			case 108:	// Code 39
				symbologyCode = 0x34;
				if ((data.length < 1) || (data.length > 255))
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				
				// narrow, wide and optimalW are declared in this case but share the scope of the
				// whole switch block, so the later cases assign them without declaring them again.
				int narrow = 7;
				int wide = 3;
				for (int i = 0; i < data.length; i++) {
					if (((data[i] >= 0x30) && (data[i] <= 0x39)) || ((data[i] >= 0x41) && (data[i] <= 0x5A))) {
						narrow += 7;wide += 3;
					} else {
						switch (data[i]) {
						case 0x20:
						case 0x24:
						case 0x25:
						case 0x2B:
						case 0x2D:
						case 0x2E:
						case 0x2F:
							narrow += 7;wide += 3;
							break;
							
						default:
							return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
						}
					}
				}
				narrow += 6;
				wide += 3;
				
				// pick the widest module ratio whose width does not exceed the requested width
				int optimalW = 0;
				
				// Each step tests the request against the next larger ratio and, if it is smaller,
				// uses the current one. For "AB" (narrow 27, wide 12) and a request of 200: 114,
				// 126, 153, 177 and 189 are all passed, 200 < 204, so the width becomes 189 with
				// code 0x32.
				optimalW = narrow*2+wide*5;
				// A request below the first threshold always takes the smallest ratio, narrow × 2
				// + wide × 4, whatever the requested value.
				if (width < optimalW) {
					optimalW = narrow*2+wide*4;
					width = optimalW;
					widthCode = 0x37;
					break;
				} 
				
				optimalW = narrow*2+wide*6;
				if (width < optimalW) {
					optimalW = narrow*2+wide*5;
					width = optimalW;
					widthCode = 0x34;
					break;
				} 
				
				optimalW = narrow*3+wide*6;
				if (width < optimalW) {
					optimalW = narrow*2+wide*6;
					width = optimalW;
					widthCode = 0x31;
					break;
				} 
				
				optimalW = narrow*3+wide*8;
				if (width < optimalW) {
					optimalW = narrow*3+wide*6;
					width = optimalW;
					widthCode = 0x38;
					break;
				} 
				
				optimalW = narrow*3+wide*9;
				if (width < optimalW) {
					optimalW = narrow*3+wide*8;
					width = optimalW;
					widthCode = 0x35;
					break;
				} 
				
				optimalW = narrow*4+wide*8;
				if (width < optimalW) {
					optimalW = narrow*3+wide*9;
					width = optimalW;
					widthCode = 0x32;
					break;
				} 
				
				optimalW = narrow*4+wide*10;
				if (width < optimalW) {
					optimalW = narrow*4+wide*8;
					width = optimalW;
					widthCode = 0x39;
					break;
				} 
				
				optimalW = narrow*4+wide*12;
				if (width < optimalW) {
					optimalW = narrow*4+wide*10;
					width = optimalW;
					widthCode = 0x36;
					break;
				} 
				
				// A request at or above narrow × 4 + wide × 12 takes that largest width with code
				// 0x33.
				widthCode = 0x33;
				width = narrow*4+wide*12;
				
				break;
			// Interleaved 2 of 5 accepts only digits. Each digit adds 3 narrow and 2 wide elements
			// on a base of 4 narrow; an odd count adds one more digit's worth, then 2 narrow and 1
			// wide are added.
			case 106:	// Interleaved 2 of 5
				symbologyCode = 0x35;
				if (data.length < 1 || data.length > 255)
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				
				narrow = 4;
				wide = 0;
				
				for (int i = 0; i < data.length; i++) {
					if (data[i] < 0x30 || data[i] > 0x39)
						return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
					
					narrow += 3;
					wide += 2;
				}
				
				if (data.length % 2 != 0) {
					narrow += 3;
					wide += 2;
				}
				
				narrow += 2;
				wide += 1;
				
				// For "123": narrow 4 + 9 + 3 + 2 = 18 and wide 6 + 2 + 1 = 9. A request of 100
				// passes 81 and 90 but is below 135, so the width becomes 90 with code 0x37. The
				// code order here differs from the Code 39 ladder.
				optimalW = narrow*2+wide*5;
				if (width < optimalW) {
					optimalW = narrow*2+wide*4;
					width = optimalW;
					widthCode = 0x34;
					break;	
				}
				
				optimalW = narrow*2+wide*6;
				if (width < optimalW) {
					optimalW = narrow*2+wide*5;
					width = optimalW;
					widthCode = 0x31;
					break;	
				}
				
				optimalW = narrow*3+wide*9;
				if (width < optimalW) {
					optimalW = narrow*2+wide*6;
					width = optimalW;
					widthCode = 0x37;
					break;	
				}
				
				optimalW = narrow*4+wide*8;
				if (width < optimalW) {
					optimalW = narrow*3+wide*9;
					width = optimalW;
					widthCode = 0x38;
					break;	
				}
				
				optimalW = narrow*4+wide*10;
				if (width < optimalW) {
					optimalW = narrow*4+wide*8;
					width = optimalW;
					widthCode = 0x35;
					break;	
				}
				
				optimalW = narrow*4+wide*12;
				if (width < optimalW) {
					optimalW = narrow*4+wide*10;
					width = optimalW;
					widthCode = 0x32;
					break;	
				}
				
				optimalW = narrow*6+wide*12;
				if (width < optimalW) {
					optimalW = narrow*4+wide*12;
					width = optimalW;
					widthCode = 0x39;
					break;	
				}
				
				optimalW = narrow*6+wide*15;
				if (width < optimalW) {
					optimalW = narrow*6+wide*12;
					width = optimalW;
					widthCode = 0x36;
					break;	
				}
				
				width = narrow*6+wide*15;
				widthCode = 0x33;
				
				break;
				
			// Codabar counts 6 narrow and 2 wide for digits, '$' and '-', and 5 narrow and 3 wide
			// for A–D, a–d, '+', '.', '/' and ':', then removes one narrow.
			case 107:	// Codabar
				symbologyCode = 0x38;
				if (data.length < 1 || data.length > 255)
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				
				narrow = 0;
				wide = 0;
				for (int i = 0; i < data.length; i++) {
					if ((data[i] >= 0x30) && (data[i] <= 0x39)) {
						narrow += 6;wide += 2;
					} else if ((data[i] >= 0x41) && (data[i] <= 0x44)) {
						narrow += 5;wide += 3;
					} else if ((data[i] >= 0x61) && (data[i] <= 0x64)) {
						narrow += 5;wide += 3;
					} else {
						switch (data[i]) {
						case 0x24:					// $
							narrow += 6;wide += 2;
							break;
						case 0x2B:					// +
							narrow += 5;wide += 3;
							break;
						case 0x2D:					// -
							narrow += 6;wide += 2;
							break;
						case 0x2E:					// .
							narrow += 5;wide += 3;
							break;
						case 0x2F:					// /
							narrow += 5;wide += 3;
							break;
						case 0x3A:					// :
							narrow += 5;wide += 3;
							break;
							
						default:
							return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
						}
					}
				}
				narrow--;
				
				// For "A1A": narrow 5 + 6 + 5 − 1 = 15 and wide 8. A request of 64 is below 70, so
				// the width becomes 30 + 32 = 62 with code 0x37.
				optimalW = narrow*2+wide*5;
				if (width < optimalW) {
					optimalW = narrow*2+wide*4;
					width = optimalW;
					widthCode = 0x37;
					break;
				} 
				
				optimalW = narrow*2+wide*6;
				if (width < optimalW) {
					optimalW = narrow*2+wide*5;
					width = optimalW;
					widthCode = 0x34;
					break;
				} 
				
				optimalW = narrow*3+wide*6;
				if (width < optimalW) {
					optimalW = narrow*2+wide*6;
					width = optimalW;
					widthCode = 0x31;
					break;
				} 
				
				optimalW = narrow*3+wide*8;
				if (width < optimalW) {
					optimalW = narrow*3+wide*6;
					width = optimalW;
					widthCode = 0x38;
					break;
				} 
				
				optimalW = narrow*3+wide*9;
				if (width < optimalW) {
					optimalW = narrow*3+wide*8;
					width = optimalW;
					widthCode = 0x35;
					break;
				} 
				
				optimalW = narrow*4+wide*8;
				if (width < optimalW) {
					optimalW = narrow*3+wide*9;
					width = optimalW;
					widthCode = 0x32;
					break;
				} 
				
				optimalW = narrow*4+wide*10;
				if (width < optimalW) {
					optimalW = narrow*4+wide*8;
					width = optimalW;
					widthCode = 0x39;
					break;
				} 
				
				optimalW = narrow*4+wide*12;
				if (width < optimalW) {
					optimalW = narrow*4+wide*10;
					width = optimalW;
					widthCode = 0x36;
					break;
				} 
				
				widthCode = 0x33;
				width = narrow*4+wide*12;
				
				break;
				
			case 110:	// Code 128
				symbologyCode = 0x36;
				if (data.length < 1 || data.length > 255)
					return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
				
				// Code 128 always uses width code 0x31 and keeps the caller's width, which the
				// alignment step below uses as it is.
				widthCode = 0x31;
				
				// Serves as a growable byte buffer: addData appends the escaped bytes, and getData
				// later replaces the caller's data.
				DataOutputSet code128Converted = new DataOutputSet(PTR_S_RECEIPT);
				// 0 means plain data and 1 means the previous byte was '{', so the current byte is
				// a function selector.
				int conversionState = 0;
				
				for (int i = 0; i < data.length; i++) {
					byte dataValue = data[i];
					if (conversionState == 0) {
						if (dataValue == 0x7B) {							// {
							conversionState = 1;	
						} else if (dataValue < 0x00 || dataValue > 0x7F) {
							return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
						} else {
							// Control bytes 0x00–0x1F become '%', '@' and the byte itself, a
							// literal '%' becomes "%0" and DEL becomes "%5". For example, "{1AB%"
							// converts to "%1AB%0".
							if (dataValue >= 0x00 && dataValue <= 0x1F) {
								code128Converted.addData((byte)0x25);	// %
								code128Converted.addData((byte)0x40);	// @
								code128Converted.addData(dataValue);
							} else if (dataValue == 0x25) {
								code128Converted.addData((byte)0x25);	// %
								code128Converted.addData((byte)0x30);	// 0
							} else if (dataValue == 0x7F) {
								code128Converted.addData((byte)0x25);	// %
								code128Converted.addData((byte)0x35);	// 5
							} else {
								code128Converted.addData(dataValue);
							}
						}
					} else {						// state of parsing code128, state 1
						// After '{': "{{" gives one '{', the selectors A, B, C and S are dropped,
						// 1–4 become '%' plus the digit, and anything else is illegal. A '{' as
						// the last byte adds nothing.
						switch (dataValue) {
						case 0x7B:					// {
							code128Converted.addData((byte)0x7B);
							break;
							
						case 0x41:					// A
						case 0x42:					// B
						case 0x43:					// C
						case 0x53:					// S
							break;
							
						case 0x31:					// 1
						case 0x32:					// 2
						case 0x33:					// 3
						case 0x34:					// 4
							code128Converted.addData((byte)0x25);	// %
							code128Converted.addData(dataValue);
							break;
						
						default:
							return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);	
						}
						
						conversionState = 0;
					}
				}
				
				data = code128Converted.getData();
				break;
			
			default:
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
			}
			
			// −1 gives margin 0, −2 centers with (recLineWidth − width) / 2 and −3 right-aligns;
			// any other value is taken as a margin in dots. A 190-dot UPC-A centered on 640 dots
			// gets margin 225.
			switch (alignment) {
			case -1:
				alignment = 0;								break;
			case -2:
				alignment = (recLineWidth - width) / 2;		break;
			case -3:
				alignment = recLineWidth - width;			break;
			}
			
			// The checks run after the width is snapped and the margin resolved; an explicit
			// margin that pushes the symbol past recLineWidth, or a negative one, is rejected
			// here.
			if (width + alignment > recLineWidth)
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
			if (width <= 0)
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
			if (alignment < 0)
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
			
			// 5 bytes for ESC gs A with a 16-bit little-endian margin (300 is sent as 44, 1), 6
			// for ESC b with symbology, text, width code and height, then the data and a closing
			// RS.
			byte[] buffer = new byte[5+6+data.length+1];
			buffer[0] = Esc; buffer[1] = gs; buffer[2] = 'A'; buffer[3] = (byte)(alignment%256); buffer[4] = (byte)(alignment/256);
			
			buffer[5] = Esc; buffer[6] = 'b'; buffer[7] = symbologyCode; buffer[8] = textPositionCode; buffer[9] = widthCode; buffer[10] = (byte)height;
			
			int bufferIdx = 11;
			for (int i = 0; i < data.length; i++) {
				buffer[bufferIdx++] = data[i];
			}
			buffer[bufferIdx           ] = RS;
			
			DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
			dataOutputSet.addData(buffer);
			return dataOutputSet;
		}
		
		// Reached for symbologies outside the handled ones or for a rotation other than 1 on the
		// standard path.
		return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * Command to paper cut. 
	 */
	protected DataOutputSet recPaperCutCommand(int percentage, boolean feedToCutter)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		buffer[0] = Esc; buffer[1] = 'd';
		// Percentages of 100 or more choose a full cut and anything lower a partial cut;
		// feedToCutter picks the feed-first variant, so (50, true) gives 0x33 and (100, false)
		// gives 0x30.
		if (percentage >= 100) {
			if (!feedToCutter) {
				buffer[2] = 0x30;							// full cut
			} else {
				buffer[2] = 0x32;							// feed then full cut
			}
		} else {
			if (!feedToCutter) {
				buffer[2] = 0x31;							// partial cut
			} else {
				buffer[2] = 0x33;							// feed then partial cut
			}
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Command to feed lines. 
	 */
	protected DataOutputSet recFeedCommand(int length)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		
		// The count is clamped to 1–127 rather than rejected: 0 becomes 1 and 200 becomes 127. The
		// set carries JPOS_E_ILLEGAL but still holds the clamped ESC a command.
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (length > 127) {
			length = 127;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}
		
		buffer[0] = Esc; buffer[1] = 'a'; buffer[2] = (byte)length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
	/**
	 * Command to line feed in dots. 
	 */
	protected DataOutputSet recFeedUnitsCommand(int length)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		
		// The ESC J unit is two of the caller's units, so odd values round up and are flagged: 25
		// becomes 13 with JPOS_E_ILLEGAL, and 40 becomes 20.
		if (length % 2 != 0) {
			length = (length / 2) + 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else {
			length = length / 2;
		}
		
		// The clamp runs on the halved value: 600 becomes 300 and then 255, and 0 becomes 1, both
		// with JPOS_E_ILLEGAL; bytes are still emitted either way.
		if (length < 1) {
			length = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (length > 255) {
			length = 0xFF;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}
		
		buffer[0] = Esc; buffer[1] = 'J'; buffer[2] = (byte)length;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * Command to turn bold on. 
	 */
	protected DataOutputSet recBoldCommand()
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[2];
		buffer[0] = Esc; buffer[1] = 'E';
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * 	Command to turn underline of text on. 
	 */
	protected DataOutputSet recUnderlineCommand(int thickness)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		buffer[0] = Esc; buffer[1] = dash;
		// thickness is not read; the mode byte is always '1', which recInitializeCommand turns off
		// again with '0'.
		buffer[2] = '1';
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * 	Command to turn reverse video on. 
	 */
	protected DataOutputSet recReverseVideoCommand()
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[2];
		buffer[0] = Esc; buffer[1] = '4';
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * 	Command to set the width of characters.
	 */
	protected DataOutputSet recMultipleWidthCommand(int width)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		
		// Out-of-range multipliers are clamped to 1–6 and flagged with JPOS_E_ILLEGAL, so every
		// value then matches a case below.
		if (width < 1) {
			width = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (width > 6) {
			width = 6;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}
		
		buffer[0] = Esc; buffer[1] = 'W';
		// Multiplier n is sent as the ASCII digit n − 1: 1 gives '0' (normal, as in
		// recInitializeCommand) and 3 gives '2'.
		switch (width) {
			case 1:
				buffer[2] = '0';			break;
			case 2:
				buffer[2] = '1';			break;
			case 3:
				buffer[2] = '2';			break;
			case 4:
				buffer[2] = '3';			break;
			case 5:
				buffer[2] = '4';			break;
			case 6:
				buffer[2] = '5';			break;
			default: 
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
	
	/**
	 * 	Command to set the height of characters.
	 */
	protected DataOutputSet recMultipleHeightCommand(int height)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[3];
		
		// Same clamp and n − 1 digit mapping as the width command, using the letter 'h'; 7 becomes
		// 6 and is sent as '5' with JPOS_E_ILLEGAL.
		if (height < 1) {
			height = 1;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		} else if (height > 6) {
			height = 6;
			dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
		}
		
		buffer[0] = Esc; buffer[1] = 'h';
		switch (height) {
			case 1:
				buffer[2] = '0';			break;
			case 2:
				buffer[2] = '1';			break;
			case 3:
				buffer[2] = '2';			break;
			case 4:
				buffer[2] = '3';			break;
			case 5:
				buffer[2] = '4';			break;
			case 6:
				buffer[2] = '5';			break;
			default: 
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * 	Command to move the print station to the center of line and turn justification to center.  
	 */
	protected DataOutputSet recCenterCommand()
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[4];
		buffer[0] = Esc; buffer[1] = gs;
		// Justification '1'; it stays in force until the '0' sent by recInitializeCommand or
		// another ESC gs a command.
		buffer[2] = 'a'; buffer[3] = '1';
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * 	Command to move the print station to the right of line and turn justification to right.  
	 */
	protected DataOutputSet recRightJustifyCommand()
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[4];
		buffer[0] = Esc; buffer[1] = gs;
		buffer[2] = 'a'; buffer[3] = '2';
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * 	Command to select normal or upside-down printing.  
	 */
	protected DataOutputSet recRotateCommand(int rotation)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[1];
		
		// Rotation 1 sends DC2 and 259 sends Si; for any other value the single byte stays 0 and
		// is still added to the set.
		if (rotation == 1) {
			buffer[0] = DC2;
		} else if (rotation == 259){
			buffer[0] = Si;
		}
		
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
	
	/**
	 *  Command to return to normal rotation.
	 */
	protected DataOutputSet recRotateExitCommand(int rotation)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[1];

		// Only 259 writes DC2, the same byte that selects rotation 1; for other rotations the
		// command is one 0 byte.
		if (rotation == 259){
			buffer[0] = DC2;		
		}
	
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
	

	/**
	 * 	Command that print the bitmap on receipt station.
	 */
	protected DataOutputSet recBitmapCommand(Image image, int width, int alignment, int rotation) throws JposException
	{
		int height = 0;
		BufferedImage bufferedImage = null;
		
		try {
			// −11 keeps the image at its own size. Any other width rescales it, with height −1
			// keeping the aspect ratio, and wrapping the result in ImageIcon loads it fully so
			// getWidth and getHeight return real sizes.
			if (width != -11) {
				image = new ImageIcon(image.getScaledInstance(width, -1, Image.SCALE_DEFAULT)).getImage();
			}
			width = image.getWidth(null);
			height = image.getHeight(null);
		} 
		catch (Exception e) { throw new JposException(JposConst.JPOS_E_EXTENDED, 207); }
	
		// Rotations 1 and 259 get the same width and margin checks; 257 and 258 are rejected, and
		// any other value skips this block with the caller's alignment still unresolved.
		switch (rotation) {
			case 1:
				// An image wider than the line fails with extended code 206; image loading or
				// drawing failures use 207.
				if (width > recLineWidth) {
					throw new JposException(JposConst.JPOS_E_EXTENDED, 206);
				}
				switch (alignment) {
					case -1:
						alignment = 0;								break;
					case -2:
						alignment = (recLineWidth - width) / 2;		break;
					case -3:
						alignment = recLineWidth - width;			break;
				}
				if (width + alignment > recLineWidth)
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				break;
				
			case 257:
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
				
			case 258:
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
				
			case 259:
				if (width > recLineWidth) {
					throw new JposException(JposConst.JPOS_E_EXTENDED, 206);
				}
				switch (alignment) {
					case -1:
						alignment = 0;								break;
					case -2:
						alignment = (recLineWidth - width) / 2;		break;
					case -3:
						alignment = recLineWidth - width;			break;
				}
				if (width + alignment > recLineWidth)
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				break;
				
			default:
				
		}	
		// These checks apply to every rotation that got past the switch.
		if (width <= 0)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		if (alignment < 0)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	
		byte buffer[] = null; int length = 0;

		try {
			// Draws the image over a white RGB canvas, so transparent pixels become white before
			// convertColor2Mono decides each dot.
			bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
			Graphics g = bufferedImage.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
			g.drawImage(image, 0, 0, null);
			g.dispose();
		} 
		catch (Exception e) { throw new JposException(JposConst.JPOS_E_EXTENDED, 207); }
		
		try {
			if (capRecRaster) {
		
				int bufferIdx = 0;
				if (rotation == 259) {
					// Upside-down output mirrors the margin against the line: alignment 100 with
					// width 200 becomes 640 − 300 = 340.
					alignment = recLineWidth - (alignment + width);
				}
				// Bytes per row are ceil((alignment % 8 + width) / 8), because the part of the
				// margin below 8 dots is sent as blank leading bits. With margin 340 (340 % 8 = 4)
				// and width 200: 204 / 8 rounds up to 26. The total is 29 header + (3 + 26) ×
				// height + 4 trailer bytes.
				if ((((alignment%8) + width) % 8) != 0) {
					length = 29 + (3 + ((alignment%8) + width)/8 + 1)*height + 4;
				} else {
					length = 29 + (3 + ((alignment%8) + width)/8)*height + 4;
				}
				
				buffer = new byte[length];
				
				// The header is 4 + 4 + 6 + 6 + 9 = 29 bytes, the fixed part of the length
				// computed above.
				buffer[bufferIdx++] = Esc; buffer[bufferIdx++] = ast; buffer[bufferIdx++] = 'r'; buffer[bufferIdx++] = 'R';				// ESC, *, r, R
																							
				buffer[bufferIdx++] = Esc; buffer[bufferIdx++] = ast; buffer[bufferIdx++] = 'r'; buffer[bufferIdx++] = 'A';				// ESC, *, r, A
				
				buffer[bufferIdx++] = Esc; buffer[bufferIdx++] = ast; buffer[bufferIdx++] = 'r'; buffer[bufferIdx++] = 'E'; 
				buffer[bufferIdx++] = (byte)(49); buffer[bufferIdx++] = 0;															// ESC, *, r, E, n, NUL
				buffer[bufferIdx++] = Esc; buffer[bufferIdx++] = ast; buffer[bufferIdx++] = 'r'; buffer[bufferIdx++] = 'P'; buffer[bufferIdx++] = 48; buffer[bufferIdx++] = 0;		
																																	// ESC, *, r, P, n, NUL
				buffer[bufferIdx++] = Esc; buffer[bufferIdx++] = ast; buffer[bufferIdx++] = 'r'; buffer[bufferIdx++] = 'm'; buffer[bufferIdx++] = 'l';
																																	// ESC, *, r, m, l, n, NUL	left margin as decimal digits of (alignment / 8)
				buffer[bufferIdx++] = (byte)(((alignment)/800)%10 + 0x30); buffer[bufferIdx++] = (byte)(((alignment)/80)%10 + 0x30); buffer[bufferIdx++] = (byte)(((alignment)/8)%10 + 0x30);
				// Ends the margin parameter. For margin 340 the digits are '0','4','2' (42 whole
				// bytes), and the remaining 4 dots become blank bits in the first byte of each
				// row.
				buffer[bufferIdx++] = 0;	
				
				switch (rotation) {
					case 1:
						for (int i = 0; i < height; i++) {
				
							if ((((alignment%8) + width)%8) != 0) {
								// Each row starts with 'b' and a 16-bit little-endian byte count
								// that must match the bytes written for that row.
								buffer[bufferIdx++] = 'b'; buffer[bufferIdx++] = (byte)((((alignment%8) + width)/8+1)%256); buffer[bufferIdx++] = (byte)((((alignment%8) + width)/8+1)/256);
							} else {
								buffer[bufferIdx++] = 'b'; buffer[bufferIdx++] = (byte)((((alignment%8) + width)/8)%256); buffer[bufferIdx++] = (byte)((((alignment%8) + width)/8)/256);
							}
				
							int j = 0;
							// The cases fall through. With margin % 8 = 4, pixels 0–3 go into bits
							// 0x08 down to 0x01 of the first byte and its top four bits stay
							// blank. With 0 nothing is written here and no byte is skipped.
							switch (alignment%8) {
								case 1:
									if (j < width) {
										if (convertColor2Mono(bufferedImage.getRGB(j++, i))) buffer[bufferIdx] |= 0x40;
									}
								case 2:
									if (j < width) {
										if (convertColor2Mono(bufferedImage.getRGB(j++, i))) buffer[bufferIdx] |= 0x20;
									}
								case 3:
									if (j < width) {
										if (convertColor2Mono(bufferedImage.getRGB(j++, i))) buffer[bufferIdx] |= 0x10;
									}
								case 4:
									if (j < width) {
										if (convertColor2Mono(bufferedImage.getRGB(j++, i))) buffer[bufferIdx] |= 0x08;
									}
								case 5:
									if (j < width) {
										if (convertColor2Mono(bufferedImage.getRGB(j++, i))) buffer[bufferIdx] |= 0x04;
									}
								case 6:
									if (j < width) {
										if (convertColor2Mono(bufferedImage.getRGB(j++, i))) buffer[bufferIdx] |= 0x02;
									}
								case 7:
									if (j < width) {
										if (convertColor2Mono(bufferedImage.getRGB(j++, i))) buffer[bufferIdx] |= 0x01;
									}
							}
							if (!(alignment%8 == 0)) bufferIdx++;
														
							// Remaining pixels go eight per byte, most significant bit first. The
							// switch on the count left falls through, so a short tail only reads
							// pixels that exist: with 3 left, j + 2 sets 0x20, j + 1 sets 0x40,
							// and j sets 0x80 after the switch.
							for ( ; j < width;) {
								switch (width - j) {
									case 1:
										break;
									default:
										if (convertColor2Mono(bufferedImage.getRGB(j+7, i))) buffer[bufferIdx] |= 0x01;
									case 7:
										if (convertColor2Mono(bufferedImage.getRGB(j+6, i))) buffer[bufferIdx] |= 0x02;
									case 6:
										if (convertColor2Mono(bufferedImage.getRGB(j+5, i))) buffer[bufferIdx] |= 0x04;
									case 5:
										if (convertColor2Mono(bufferedImage.getRGB(j+4, i))) buffer[bufferIdx] |= 0x08;
									case 4:
										if (convertColor2Mono(bufferedImage.getRGB(j+3, i))) buffer[bufferIdx] |= 0x10;
									case 3:
										if (convertColor2Mono(bufferedImage.getRGB(j+2, i))) buffer[bufferIdx] |= 0x20;
									case 2:
										if (convertColor2Mono(bufferedImage.getRGB(j+1, i))) buffer[bufferIdx] |= 0x40;
										break;
								}
								if (convertColor2Mono(bufferedImage.getRGB(j, i))) buffer[bufferIdx] |= 0x80;
								j += 8;
								bufferIdx++;
							}
						}
						
						break;
						
					case 259:
						// Rows are read from the bottom up and pixels from right to left, which
						// turns the image 180 degrees; the mirrored margin from above places it on
						// the line.
						for (int i = height-1; i >= 0; i--) {
				
							if ((((alignment%8) + width)%8) != 0) {
								buffer[bufferIdx++] = 'b'; buffer[bufferIdx++] = (byte)((((alignment%8) + width)/8+1)%256); buffer[bufferIdx++] = (byte)((((alignment%8) + width)/8+1)/256);
							} else {
								buffer[bufferIdx++] = 'b'; buffer[bufferIdx++] = (byte)((((alignment%8) + width)/8)%256); buffer[bufferIdx++] = (byte)((((alignment%8) + width)/8)/256);
							}
				
							int j = width-1;
							switch (alignment%8) {
								case 1:
									if (j >= 0) {
										if (convertColor2Mono(bufferedImage.getRGB(j--, i))) buffer[bufferIdx] |= 0x40;
									}
								case 2:
									if (j >= 0) {
										if (convertColor2Mono(bufferedImage.getRGB(j--, i))) buffer[bufferIdx] |= 0x20;
									}
								case 3:
									if (j >= 0) {
										if (convertColor2Mono(bufferedImage.getRGB(j--, i))) buffer[bufferIdx] |= 0x10;
									}
								case 4:
									if (j >= 0) {
										if (convertColor2Mono(bufferedImage.getRGB(j--, i))) buffer[bufferIdx] |= 0x08;
									}
								case 5:
									if (j >= 0) {
										if (convertColor2Mono(bufferedImage.getRGB(j--, i))) buffer[bufferIdx] |= 0x04;
									}
								case 6:
									if (j >= 0) {
										if (convertColor2Mono(bufferedImage.getRGB(j--, i))) buffer[bufferIdx] |= 0x02;
									}
								case 7:
									if (j >= 0) {
										if (convertColor2Mono(bufferedImage.getRGB(j--, i))) buffer[bufferIdx] |= 0x01;
									}
							}
							if (!(alignment%8 == 0)) bufferIdx++;
														
							// Same packing as the normal loop with j counting down: with 3 pixels
							// left (j = 2), pixels 1 and 0 set 0x40 and 0x20, and pixel 2 sets
							// 0x80.
							for ( ; j >= 0; ) {
								// j + 1 pixels remain in this row
								switch (j + 1) {
									case 1:
										break;
									default:
										if (convertColor2Mono(bufferedImage.getRGB(j-7, i))) buffer[bufferIdx] |= 0x01;
									case 7:
										if (convertColor2Mono(bufferedImage.getRGB(j-6, i))) buffer[bufferIdx] |= 0x02;
									case 6:
										if (convertColor2Mono(bufferedImage.getRGB(j-5, i))) buffer[bufferIdx] |= 0x04;
									case 5:
										if (convertColor2Mono(bufferedImage.getRGB(j-4, i))) buffer[bufferIdx] |= 0x08;
									case 4:
										if (convertColor2Mono(bufferedImage.getRGB(j-3, i))) buffer[bufferIdx] |= 0x10;
									case 3:
										if (convertColor2Mono(bufferedImage.getRGB(j-2, i))) buffer[bufferIdx] |= 0x20;
									case 2:
										if (convertColor2Mono(bufferedImage.getRGB(j-1, i))) buffer[bufferIdx] |= 0x40;
										break;
								}
								if (convertColor2Mono(bufferedImage.getRGB(j, i))) buffer[bufferIdx] |= 0x80;
								j -= 8;
								bufferIdx++;
							}
						}
						
						break;
					
					default:
					break;
				}
			
				// ESC * r B ends raster mode; these are the 4 trailer bytes counted in the length.
				buffer[bufferIdx++] = Esc; buffer[bufferIdx++] = ast; buffer[bufferIdx++] = 'r'; buffer[bufferIdx++] = 'B'; 
			} else {
				// The column path works in 24-dot bands, each 5 (margin) + 4 (ESC X) + 3 × width,
				// an optional 5-byte right fill, 7 + 3 closing bytes. For width 200, height 50 and
				// margin 0: (5 + 604 + 5 + 7 + 3) × 3 bands = 1872 bytes.
				if ((recLineWidth - alignment - width - 1) > 0) {
					if ((height % 24) != 0) {
						length = (5 + (4 + width * 3) + 5 + 7 + 3) * (height / 24 + 1);
					} else {
						length = (5 + (4 + width * 3) + 5 + 7 + 3) * (height / 24);
					}
				} else {
					if ((height % 24) != 0) {
						length = (5 + (4 + width * 3) + 7 + 3) * (height / 24 + 1);
					} else {
						length = (5 + (4 + width * 3) + 7 + 3) * (height / 24);
					}
				}
				
				buffer = new byte[length];
				
				// Pixel bits are OR-ed into the bytes below, so every byte must start at 0.
				for (int i = 0; i < length; i++) {
					buffer[i] = 0;
				}
				
				int bufferIdx = 0;
				for (int i = 0; i < height; i += 24) {
					
					buffer[bufferIdx++] = Esc; buffer[bufferIdx++] = gs; buffer[bufferIdx++] = 'A'; buffer[bufferIdx++] = (byte)(alignment%256); buffer[bufferIdx++] = (byte)(alignment/256);
					buffer[bufferIdx++] = Esc; buffer[bufferIdx++] = 'X'; buffer[bufferIdx++] = (byte)(width%256); buffer[bufferIdx++] = (byte)(width/256);
					
					int j;
					switch (rotation) {
						case 1:
							for (j = 0; j < width; ) {
								// Each column takes 3 bytes: row i goes to bit 0x80 of the first
								// byte and row i + 23 to bit 0x01 of the third. The fall-through
								// on rows left lets a short last band read only existing rows;
								// with 2 left only rows i + 1 and i are read.
								switch (height - i) {
									case 1:
										break;
									default:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+23))) buffer[bufferIdx+2] |=  0x01;
									case 23:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+22))) buffer[bufferIdx+2] |=  0x02;
									case 22:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+21))) buffer[bufferIdx+2] |=  0x04;
									case 21:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+20))) buffer[bufferIdx+2] |=  0x08;
									case 20:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+19))) buffer[bufferIdx+2] |=  0x10;
									case 19:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+18))) buffer[bufferIdx+2] |=  0x20;
									case 18:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+17))) buffer[bufferIdx+2] |=  0x40;
									case 17:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+16))) buffer[bufferIdx+2] |=  0x80;
										
									case 16:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+15))) buffer[bufferIdx+1] |=  0x01;
									case 15:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+14))) buffer[bufferIdx+1] |=  0x02;
									case 14:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+13))) buffer[bufferIdx+1] |=  0x04;
									case 13:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+12))) buffer[bufferIdx+1] |=  0x08;
									case 12:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+11))) buffer[bufferIdx+1] |=  0x10;
									case 11:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+10))) buffer[bufferIdx+1] |=  0x20;
									case 10:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+9))) buffer[bufferIdx+1] |=  0x40;
									case 9:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+8))) buffer[bufferIdx+1] |=  0x80;
										
									case 8:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+7))) buffer[bufferIdx] |=  0x01;
									case 7:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+6))) buffer[bufferIdx] |=  0x02;
									case 6:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+5))) buffer[bufferIdx] |=  0x04;
									case 5:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+4))) buffer[bufferIdx] |=  0x08;
									case 4:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+3))) buffer[bufferIdx] |=  0x10;
									case 3:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+2))) buffer[bufferIdx] |=  0x20;
									case 2:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+1))) buffer[bufferIdx] |=  0x40;
										break;
								}
								if (convertColor2Mono(bufferedImage.getRGB(j, i))) buffer[bufferIdx] |=  0x80;
								j++;
								bufferIdx += 3;
							}
							break;
							
						case 259:
							for (j = 0; j < width; ) {
								// Upside down, band i is read from the bottom of the image: row
								// height − i − 1 goes to bit 0x01 of the third byte and higher
								// rows fill upward, reversing the bit order of the normal case.
								switch (height - i) {
									case 1:
										break;
									default:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-24))) buffer[bufferIdx] |=  0x80;
									case 23:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-23))) buffer[bufferIdx] |=  0x40;
									case 22:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-22))) buffer[bufferIdx] |=  0x20;
									case 21:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-21))) buffer[bufferIdx] |=  0x10;
									case 20:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-20))) buffer[bufferIdx] |=  0x08;
									case 19:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-19))) buffer[bufferIdx] |=  0x04;
									case 18:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-18))) buffer[bufferIdx] |=  0x02;
									case 17:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-17))) buffer[bufferIdx] |=  0x01;
										
									case 16:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-16))) buffer[bufferIdx+1] |=  0x80;
									case 15:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-15))) buffer[bufferIdx+1] |=  0x40;
									case 14:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-14))) buffer[bufferIdx+1] |=  0x20;
									case 13:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-13))) buffer[bufferIdx+1] |=  0x10;
									case 12:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-12))) buffer[bufferIdx+1] |=  0x08;
									case 11:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-11))) buffer[bufferIdx+1] |=  0x04;
									case 10:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-10))) buffer[bufferIdx+1] |=  0x02;
									case 9:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-9))) buffer[bufferIdx+1] |=  0x01;
										
									case 8:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-8))) buffer[bufferIdx+2] |=  0x80;
									case 7:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-7))) buffer[bufferIdx+2] |=  0x40;
									case 6:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-6))) buffer[bufferIdx+2] |=  0x20;
									case 5:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-5))) buffer[bufferIdx+2] |=  0x10;
									case 4:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-4))) buffer[bufferIdx+2] |=  0x08;
									case 3:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-3))) buffer[bufferIdx+2] |=  0x04;
									case 2:
										if (convertColor2Mono(bufferedImage.getRGB(j, height-i-2))) buffer[bufferIdx+2] |=  0x02;
										break;
								}
								if (convertColor2Mono(bufferedImage.getRGB(j, height-i-1))) buffer[bufferIdx+2] |=  0x01;
								j++;
								bufferIdx += 3;
							}
							break;
						
						default:
							break;
					}
					
					// The right fill is recLineWidth − margin − width − 1 dots and is sent only
					// when positive, matching the 5 bytes the length formula adds in that case;
					// width 200 at margin 0 sends 439.
					if ((recLineWidth - alignment - width - 1) > 0) {
						buffer[bufferIdx++] = Esc; buffer[bufferIdx++] = gs; buffer[bufferIdx++] = 'R'; buffer[bufferIdx++] = (byte)((recLineWidth - alignment - width - 1)%256); buffer[bufferIdx++] = (byte)((recLineWidth - alignment - width - 1)/256);
					}
					
					// Each band ends with these 7 + 3 bytes, the fixed closing part counted in the
					// band length above.
					buffer[bufferIdx++] = Esc; buffer[bufferIdx++] = 'X'; buffer[bufferIdx++] = 1; buffer[bufferIdx++] = 0; buffer[bufferIdx++] = 0; buffer[bufferIdx++] = 0; buffer[bufferIdx++] = 0;
					buffer[bufferIdx++] = Esc; buffer[bufferIdx++] = 'J'; buffer[bufferIdx++] = 12;
				}
			}
		}
		catch (Exception e) {
			// Any exception while packing, including an index outside the image or the buffer, is
			// reported as extended code 207.
			throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
		}
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
	
	/**
	 * Commands that prints the logo stored in the printer's memory.
	 */
	protected DataOutputSet recNVLogoPrintCommand(int bitmapNumber, int rotation) throws JposException
	{
		byte[] buffer = new byte[5];
		// Only rotations 1 and 259 are accepted, and both produce the same bytes, since rotation
		// is not used after this check.
		if ((rotation != 1) && (rotation != 259))
			return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
	
		buffer[0] = Esc;
		buffer[1] = FS;
		buffer[2] = 'p';								// ESC, FS, p, n, m
		// Only stored logos 1 and 2 can be printed; other numbers return JPOS_E_ILLEGAL without
		// any bytes.
		switch (bitmapNumber) {
			case 1:
				buffer[3] = 1;
				break;
			case 2:
				buffer[3] = 2;
				break;
			default:
				return new DataOutputSet(PTR_S_RECEIPT, JposConst.JPOS_E_ILLEGAL);
		}
		buffer[4] = 0;
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
	
	/**
	 * 	Command that sends the open cash drawer signal.  Drawer 1 uses ASCII 0x1C and drawer 2 uses 0x19.
	 */
	protected DataOutputSet openDrawerCommand() throws JposException
	{
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] buffer = new byte[1];
		// Drawer 1 gets FS and any other drawer EM; the set is addressed to PTR_S_ALL rather than
		// the receipt station.
		if (cashDrawer1) {
			buffer[0] = FS;
		} else {
			buffer[0] = Em;
		}
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
	
	/**
	 * 	Sends command to retrieve device's firmware name and version.
	 */
	protected DataOutputSet retrieveFirmwareNameCommand()
	{
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] buffer = new byte[5];
		// The query is five bytes, ESC # * LF NUL; matchFirmwareName expects the reply to start
		// with the same three bytes followed by ','.
		buffer[0] = Esc; buffer[1] = pound; buffer[2] = ast;			// ESC, #, '*'		Retrieve firmware name and version
		buffer[3] = '\n'; buffer[4] = 0;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	/**
	 * 	Matches device's firmware name and version.
	 */
	protected void matchFirmwareName(byte[] nameReturned, String firmwareNameToMatch) throws JposException
	{
		int idx = 0;
		// The reply must be ESC # * ',' + name + LF NUL; a name "ABC" therefore needs at least 9
		// bytes. A shorter array throws ArrayIndexOutOfBoundsException rather than JposException,
		// and bytes after the NUL are not checked.
		if (((nameReturned[idx++] != Esc) || (nameReturned[idx++] != pound) || (nameReturned[idx++] != ast) || (nameReturned[idx++] != ','))) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
		}
		for (int i = 0; i < firmwareNameToMatch.length(); i++) {										// verification of firmware name
			// Each character is compared after a cast to byte, so only its low 8 bits count; any
			// mismatch throws JPOS_E_NOSERVICE.
			if (nameReturned[idx++] != (byte)firmwareNameToMatch.charAt(i)) {
				throw new JposException(JposConst.JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
			}
		}
		if ((nameReturned[idx++] != '\n') || (nameReturned[idx++] != 0)) {								// verification of end symbol
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
		}
	}
	
	/**
	 * 	Retrieve memory switch command.
	 */
	protected DataOutputSet retrieveMemorySwitchCommand(byte bank)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] buffer = new byte[10];
		// The query is ten bytes: ESC # bank '?', four '0' characters, then LF NUL.
		buffer[0] = Esc; buffer[1] = pound; buffer[2] = bank;		// ESC, #, bank, ?		Retrieve Memory Switch
		buffer[3] = '?'; buffer[4] = '0'; buffer[5] = '0'; buffer[6] = '0'; buffer[7] = '0'; buffer[8] = '\n'; buffer[9] = 0;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
	
	/**
	 * 	Set memory switch command.
	 */
	protected DataOutputSet setMemorySwitchCommand(byte bank, byte setting1, byte setting2, byte setting3, byte setting4)
	{
		DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
		byte[] buffer = new byte[10];
		// Same ten-byte frame as the query, but with ',' instead of '?' and the four setting bytes
		// in place of "0000".
		buffer[0] = Esc; buffer[1] = pound; buffer[2] = bank;		// ESC, #, bank, ','		Set Memory Switch
		buffer[3] = ','; buffer[4] = setting1; buffer[5] = setting2; buffer[6] = setting3; buffer[7] = setting4; buffer[8] = '\n'; buffer[9] = 0;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}
	
	/**
	 * 	Match memory switch with argument.
	 */
	protected boolean matchMemorySwitchSetting(byte[] settingReturned, byte bank, byte setting1, byte setting2, byte setting3, byte setting4) throws JposException
	{
		// Builds the expected reply in the '?' form of the query with the four setting bytes
		// filled in, so a reply to retrieveMemorySwitchCommand can be compared with the values
		// given to setMemorySwitchCommand.
		byte[] match = new byte[10];
		match[0] = Esc; match[1] = pound; match[2] = bank;		// ESC, #, bank, ?		Memory Switch response
		match[3] = '?'; match[4] = setting1; match[5] = setting2; match[6] = setting3; match[7] = setting4; match[8] = '\n'; match[9] = 0;
		// A reply of the wrong length is treated as a device error and throws JPOS_E_NOSERVICE; a
		// reply of the right length that differs in any byte only returns false.
		if (settingReturned.length != match.length) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Bad device response during memory switch setting.");
		}
		for (int i = 0; i < match.length; i++) {
			if (match[i] != settingReturned[i]) {
				return false;
			}
		}
		return true;
	}
	

}
