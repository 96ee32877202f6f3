/*
 * Translates JavaPOS receipt-printer requests into the byte sequences of one printer model, and
 * turns that printer's status replies into DeviceStatusState objects. The constructor fixes the
 * capability flags and the defaults: a 576-dot line, 38, 44 or 48 characters per line, and a line
 * spacing of 24 or 32. The setters round requests to those defaults, and recInitializeCommand,
 * recBarCodeCommand and recBitmapCommand read them back as shared state. Each command method
 * builds a fresh byte array, wraps it in a DataOutputSet and returns it, and reports bad input
 * either by throwing JposException or by putting an error code on the returned set. Bar codes
 * follow one of three paths chosen by the symbology number, and bitmaps are loaded, flattened onto
 * white and packed either as 24-row bit-image strips or as raster rows, depending on capRecRaster.
 */
package com.starmicronics.javapos;

import com.starmicronics.utility.BMPImageProcessor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Declares no fields of its own: every value it reads or writes, such as recLineWidth,
 * characterSet, recLineChars, recLineSpacing, capRecRaster, cashDrawer1 and
 * drawerOpenedOnSignalLow, is inherited. The constructor assigns most of them before any command
 * method runs. Every method here is protected and returns a newly built DataOutputSet or updates a
 * field; none of them writes to the device itself.
 */
public class DeviceTSP700 extends FirmwareLinkedDeviceClass {
  /**
   * Initializes a <code>DeviceTSP700</code> object.
   * @param _cashDrawer1 The cash drawer port number ( <code>true=1, false=2</code> ).
   * @param _drawerOpenedOnSignalLow The drawer is open when the cash
   * drawer signal is low  ( <code>true=1, false=0</code> ).
   */
  public DeviceTSP700(boolean _cashDrawer1, boolean _drawerOpenedOnSignalLow) {
    // The drawer port choice and the signal polarity are handed to the superclass.
    // openDrawerCommand later reads cashDrawer1, and both status decoders read
    // drawerOpenedOnSignalLow.
    super(_cashDrawer1, _drawerOpenedOnSignalLow);

    // Set device capabilities
    recDotHeight = 0.125;
    // The command builders in this class never read recDotHeight or recDotWidth; they count in
    // whole dots against recLineWidth instead.
    recDotWidth = 0.125;
    capSerialPort = true;
    capParallelPort = true;
    capUSBPort = true;
    capEthernetPort = true;
    capASBStatus = true;
    capNSBStatus = true;
    capEnqStatus = true;
    capEotStatus = true;
    capDrawerStatus = true;
    // capCharacterSet holds the same number as the default characterSet. 998 passes
    // setCharacterSet, but it has no case of its own in recInitializeCommand, so there it selects
    // parameter 0.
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
  
    // Set device default property values
    characterSet = 998;
    // This list must match the cases accepted by setCharacterSet and the cases mapped in
    // recInitializeCommand. A code added here without both cases is rejected when set, or is sent
    // as 0 when the receipt is initialized.
    characterSetList = "437,737,772,774,851,852,855,857,858,860,861"
        + ",862,863,864,865,866,869,874,928,932,998,999,1001,1250,1251"
        + ",1252,2001,3001,3002,3011,3012,3021,3041,3840,3841,3843,3844"
        + ",3845,3846,3847,3848";
    // The default of 48 characters per line is the widest entry in recLineCharsList;
    // recInitializeCommand sends 0 for it, 1 for 44 and 3 for 38.
    recLineChars = 48;
    // setRecLineChars rounds any request up to one of these three values, so this list and that
    // method's thresholds must change together.
    recLineCharsList = "38,44,48";
    recLineHeight = 24;
    // The default spacing of 32 makes recInitializeCommand use the three-byte ESC z 1 form and a
    // 27-byte array; setRecLineSpacing only ever stores 24 or 32.
    recLineSpacing = 32;
    // Line width in dots. recBarCodeCommand and recBitmapCommand use it as the upper bound for
    // width plus alignment, derive centre and right alignment from it, and take it as the
    // right-edge target in the bit-image path. Example: a 100-dot image centred starts at (576 -
    // 100) / 2 = 238.
    recLineWidth = 576;
    recDotsToPaperCut = 120;
    recDotsToTearBar = 168;
    recBarCodeRotationList = "0";
  
    // Set configuration flags
    capMatchFirmware = true;
  }

  /**
   * Sets the character set.
   * @param _characterSet The character set code.
   */
  protected void setCharacterSet(int _characterSet) throws JposException {
    // Accepts only the codes listed in characterSetList and stores a match in characterSet. Within
    // this class that field is read only by recInitializeCommand, which turns it into the
    // code-page parameter byte.
    switch (_characterSet) {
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
        characterSet = _characterSet;
        break;
      default:
        // Any other code leaves characterSet unchanged and is reported as JPOS_E_ILLEGAL.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  /**
   * Sets the line characters per line.
   * @param _recLineChars The line characters per line.
   */
  protected void setRecLineChars(int _recLineChars) throws JposException {
    // Rounds the request up to the nearest supported width: 0 to 38, and any negative value,
    // become 38; 39 to 44 become 44; 45 to 48 become 48. Example: 40 stores 44 with no error.
    if (_recLineChars <= 38) {
      recLineChars = 38;
    } else if (_recLineChars <= 44) {
      recLineChars = 44;
    } else if (_recLineChars <= 48) {
      recLineChars = 48;
    } else {
      // A value above 48 still sets recLineChars to 48 before the exception is thrown, so
      // afterwards the field holds the widest width rather than its previous value.
      recLineChars = 48;
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  /**
   * Sets the line spacing for receipt printing.
   * @param _recLineSpacing The line spacing.
   */
  protected void setRecLineSpacing(int _recLineSpacing) throws JposException {
    // Uses the same round-up scheme as setRecLineChars, in two steps: up to 24 stores 24, 25 to 32
    // stores 32, and anything larger stores 32 and then throws JPOS_E_ILLEGAL. Example: 28 becomes
    // 32.
    if (_recLineSpacing <= 24) {
      recLineSpacing = 24;
    } else if (_recLineSpacing <= 32) {
      recLineSpacing = 32;
    } else {
      recLineSpacing = 32;
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  // STATUS PROCESSING
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Processes a status message and returns a respective device status state.
   * @param statusData Status message bytes.
   * @return A device status state.
   */
  protected DeviceStatusState processStatusGenerateDeviceStatusState(byte[] statusData) {
    // Reads bytes 2 and 5 of the status block, so the array must hold at least six bytes or an
    // ArrayIndexOutOfBoundsException follows. Cover open is bit 0x20 of byte 2, receipt empty is
    // bit 0x08 of byte 5 and near-empty is bit 0x04 of byte 5. Each bit is tested on its own, so
    // empty and near-empty can both be true.
    boolean coverOpen = (statusData[2] & 32) != 0;
    boolean recEmpty = (statusData[5] & 8) != 0;
    boolean receiptNearEmpty = (statusData[5] & 4) != 0;
    boolean drawerOpened;

    // The drawer bit is 0x04 of byte 2, and drawerOpenedOnSignalLow flips its meaning. Example:
    // byte 2 = 0x24 sets this bit as well as the cover bit, so the drawer reads closed when the
    // flag is true and open when it is false.
    if (drawerOpenedOnSignalLow) {
      drawerOpened = (statusData[2] & 4) == 0;
    } else {
      drawerOpened = (statusData[2] & 4) != 0;
    }

    // Only cover, receipt empty, receipt near-empty and drawer come from the status; the other
    // four arguments to DeviceStatusState are false here.
    return new DeviceStatusState(
          coverOpen, false, false, recEmpty, receiptNearEmpty,
          false, false, drawerOpened
               );
  }

  /**
   * Processes a dialog message and returns a respective device status state.
   * @param enqStatusData Immediate status message sequence.
   * @param eotStatusData Individual status message sequence.
   * @return A device status state.
   */
  protected DeviceStatusState processStatusGenerateDeviceStatusState(
      byte enqStatusData, byte eotStatusData) {

    // Gives the same kind of result as the array overload, but from two single bytes. Cover open
    // is bit 0x04 and receipt empty is bit 0x08 of the immediate byte, and the drawer is bit 0x80
    // of that same byte.
    boolean coverOpen = (enqStatusData & 0x04) != 0;
    boolean recEmpty = (enqStatusData & 0x08) != 0;
    // The mask 0x24 tests two bits at once, so near-empty is true when either bit 0x04 or bit 0x20
    // of the individual byte is set. For example, 0x20 alone gives true.
    boolean receiptNearEmpty = (eotStatusData & 0x24) != 0;
    boolean drawerOpened;

    // Polarity works as in the array overload: with drawerOpenedOnSignalLow true, a clear 0x80 bit
    // means open, so an immediate byte of 0x00 reports the drawer open.
    if (drawerOpenedOnSignalLow) {
      drawerOpened = (enqStatusData & 0x80) == 0;
     } else {
      drawerOpened = (enqStatusData & 0x80) != 0;
     }

    return new DeviceStatusState(
          coverOpen, false, false, recEmpty, receiptNearEmpty,
          false, false, drawerOpened
              );
  }

  ////////////////////////////////////////////////////////////////////////////////
  // COMMANDS
  ////////////////////////////////////////////////////////////////////////////////
  
  /**
   * @return The data for command <code>initialize</code>.
   */
  protected DataOutputSet initializeCommand() {
    // Sends ESC @ on its own. Like openDrawerCommand and retrieveFirmwareNameCommand, it passes -1
    // to the DataOutputSet constructor, while the receipt formatting commands pass 2.
    DataOutputSet dataOutputSet = new DataOutputSet(-1);

    byte[] dataToSend = new byte[2];
    dataToSend[0] = (byte) 27;      // ESCAPE
    dataToSend[1] = (byte) 64;      // @

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>recInitialize</code>.
   */
  protected DataOutputSet recInitializeCommand() {
    // Rebuilds the receipt settings from the current fields in one array. It sets the code page
    // from characterSet, characters per line from recLineChars and line spacing from
    // recLineSpacing. It then cancels emphasis, underline, reverse video, multiple width, multiple
    // height and justification, so later text starts plain and left aligned.
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend;
    int bufferIdx = 0;

    if (recLineSpacing != 24) {
      dataToSend = new byte[27];
    } else {
      dataToSend = new byte[26];
    }

    //////////////////////////////////////////////////////////////////////////////
    // Select the code page
    dataToSend[bufferIdx++] = (byte) 27; // ESCAPE
    // The selector bytes written here are followed by one parameter byte chosen from characterSet
    // below.
    dataToSend[bufferIdx++] = (byte) 29; // GS
    dataToSend[bufferIdx++] = (byte) 116; // t

    //////////////////////////////////////////////////////////////////////////////
    // Set the selected character set
    switch (characterSet) {
      // Turns characterSet into the single parameter byte of the code-page command. Codes without
      // a case, including the default 998, reach the default branch and send 0; 999 and 1252 both
      // send 32.
      case 437:
        dataToSend[bufferIdx++] = 1;
        break;
      case 737:
        dataToSend[bufferIdx++] = 15;
        break;
      case 772:
        dataToSend[bufferIdx++] = 19;
        break;
      case 774:
        dataToSend[bufferIdx++] = 20;
        break;
      case 851:
        dataToSend[bufferIdx++] = 16;
        break;
      case 852:
        dataToSend[bufferIdx++] = 5;
        break;
      case 855:
        dataToSend[bufferIdx++] = 11;
        break;
      case 857:
        dataToSend[bufferIdx++] = 12;
        break;
      case 858:
        dataToSend[bufferIdx++] = 4;
        break;
      case 860:
        dataToSend[bufferIdx++] = 6;
        break;
      case 861:
        dataToSend[bufferIdx++] = 7;
        break;
      case 862:
        dataToSend[bufferIdx++] = 13;
        break;
      case 863:
        dataToSend[bufferIdx++] = 8;
        break;
      case 864:
        dataToSend[bufferIdx++] = 14;
        break;
      case 865:
        dataToSend[bufferIdx++] = 9;
        break;
      case 866:
        dataToSend[bufferIdx++] = 10;
        break;
      case 869:
        dataToSend[bufferIdx++] = 17;
        break;
      case 874:
        dataToSend[bufferIdx++] = 21;
        break;
      case 928:
        dataToSend[bufferIdx++] = 18;
        break;
      case 932:
        dataToSend[bufferIdx++] = 2;
        break;
      case 999:
        dataToSend[bufferIdx++] = 32;
        break;
      case 1001:
        dataToSend[bufferIdx++] = 72;
        break;
      case 1250:
        dataToSend[bufferIdx++] = 33;
        break;
      case 1251:
        dataToSend[bufferIdx++] = 34;
        break;
      case 1252:
        dataToSend[bufferIdx++] = 32;
        break;
      case 2001:
        dataToSend[bufferIdx++] = 73;
        break;
      case 3001:
        dataToSend[bufferIdx++] = 74;
        break;
      case 3002:
        dataToSend[bufferIdx++] = 75;
        break;
      case 3011:
        dataToSend[bufferIdx++] = 76;
        break;
      case 3012:
        dataToSend[bufferIdx++] = 77;
        break;
      case 3021:
        dataToSend[bufferIdx++] = 78;
        break;
      case 3041:
        dataToSend[bufferIdx++] = 79;
        break;
      case 3840:
        dataToSend[bufferIdx++] = 64;
        break;
      case 3841:
        dataToSend[bufferIdx++] = 65;
        break;
      case 3843:
        dataToSend[bufferIdx++] = 66;
        break;
      case 3844:
        dataToSend[bufferIdx++] = 67;
        break;
      case 3845:
        dataToSend[bufferIdx++] = 68;
        break;
      case 3846:
        dataToSend[bufferIdx++] = 69;
        break;
      case 3847:
        dataToSend[bufferIdx++] = 70;
        break;
      case 3848:
        dataToSend[bufferIdx++] = 71;
        break;
      default:
        dataToSend[bufferIdx++] = 0;
        break;
                    }

    //////////////////////////////////////////////////////////////////////////////
    // Set the chars/line
    dataToSend[bufferIdx++] = 27; // ESCAPE
    dataToSend[bufferIdx++] = 32; // <space>
    // Only 38 and 44 have their own parameters. 48, and any other value the field could hold,
    // sends 0.
    switch (recLineChars) {
      case 38:
        dataToSend[bufferIdx++] = 3;
        break;
      case 44:
        dataToSend[bufferIdx++] = 1;
        break;
      default:
        dataToSend[bufferIdx++] = 0;
                    }

    //////////////////////////////////////////////////////////////////////////////
    // Set the line spacing
    dataToSend[bufferIdx++] = 27; // ESCAPE
    // After setRecLineSpacing, recLineSpacing is 24 or 32, so the else branch is the 32 case. That
    // branch writes the third byte counted in the array size above.
    if (recLineSpacing == 24) {
      dataToSend[bufferIdx++] = 48; // 0
    } else {
      dataToSend[bufferIdx++] = 122; // z
      dataToSend[bufferIdx++] = 49; // 1
                    }

    //////////////////////////////////////////////////////////////////////////////
    // Turn off selected printer emphasis

    // Cancel emphasized printing
    dataToSend[bufferIdx++] = 27; // ESCAPE
    dataToSend[bufferIdx++] = 70; // F

    // Cancel underline
    dataToSend[bufferIdx++] = 27; // ESCAPE
    dataToSend[bufferIdx++] = 45; // -
    dataToSend[bufferIdx++] = 48; // 0

    // Cancel reverse video
    dataToSend[bufferIdx++] = 27; // ESCAPE
    dataToSend[bufferIdx++] = 53; // 5

    // Unconditional single width printing
    dataToSend[bufferIdx++] = 27; // ESCAPE
    dataToSend[bufferIdx++] = 87; // W
    dataToSend[bufferIdx++] = 48; // 0

    // Unconditional single height printing
    dataToSend[bufferIdx++] = 27; // ESCAPE
    dataToSend[bufferIdx++] = (byte) 104; // h
    dataToSend[bufferIdx++] = 48; // 0

    // Unconditional left justified printing
    dataToSend[bufferIdx++] = 27; // ESCAPE
    dataToSend[bufferIdx++] = (byte) 29; // GS
    dataToSend[bufferIdx++] = (byte) 97; // a
    dataToSend[bufferIdx++] = 48; // 0

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * Returns the data for command <code>recBarCode</code>.
   * @param barCodeData The bar code data.
   * @param symbology The bar code symbology.
   * @param height The bar code height in dots.
   * @param width The bar code width in dots.
   * @param alignment The bar code alignment position.
   * @param textPosition The bar code text position.
   * @param rotation Specifies the bar code rotation.
   */
  protected DataOutputSet recBarCodeCommand(byte[] barCodeData, int symbology, int height,
                                     int width, int alignment, int textPosition,
                                     int rotation) throws JposException {
    // Symbologies 502 to 517, and 526 upward, take two custom encodings that draw the code as
    // cells through ESC GS * commands. Every other number, including 518 to 525, goes to the ESC b
    // command path with full validation. In this first branch the offset from 502 becomes the
    // four-bit data type: 502 gives 0 and 517 gives 15.
    if (symbology >= 502 && symbology <= 517) {
      //////////////////////////////////////////////////////////////////////////////
      // Convert to TSPx00 confirming that appropriate values are sent
      byte type = (byte) ( symbology - 501 - 1 );
      // Height and width are split into bytes. HEIGHT_1 is bits 0 to 7 of height and HEIGHT_2 bits
      // 8 to 15; CW_1 to CW_4 are the four bytes of width, lowest first. Example: width 0x03020140
      // gives CW_1 64, CW_2 1, CW_3 2 and CW_4 3.
      int HEIGHT_1 = height & 0x0ff;
      int HEIGHT_2 = (height & 0x0ff00) >> 8;
      int CW_1 = width & 0x0ff;
      int CW_2 = (width & 0x0ff00) >> 8;
      int CW_3 = (width & 0x0ff0000) >> 16;
      // The unsigned shift keeps CW_4 in 0 to 255 even when the top bit of width is set. A signed
      // shift would copy that bit into the upper bits and make CW_4 negative.
      int CW_4 = (width & 0x0ff000000) >>> 24;
      // MW_1 and SW_1 both reuse the third byte of width, and PW_1 the fourth, so one packed width
      // argument supplies all five width parameters sent below.
      int MW_1 = CW_3;
      int SW_1 = CW_3;
      int PW_1 = CW_4;

      // Each cell of a strip body is one ASCII digit: MARK is '2', SPACE '3' and PAD '4'. CLOCK
      // and CLOCK_PAD hold '0' and '1', the same values as the two bytes written after each
      // strip's count.
      final byte CLOCK = 48; // 0
      final byte CLOCK_PAD = 49; // 1
      final byte MARK = 50; // 2
      final byte SPACE = 51; // 3
      final byte PAD = 52; // 4

      // Calculate the total data length
      int totalDataLength = 0;
      switch (barCodeData.length % 3) {
        case 0:
          totalDataLength = barCodeData.length + 3; // Data + 3S/3M/4S/4M padding
        case 1:
          totalDataLength = barCodeData.length + 2; // Data + 2S/2M padding
        case 2:
          totalDataLength = barCodeData.length + 1 + 3; // Data + 1S/1M + 3S/3M/4S/4M padding
        }

      // Calculate the required buffer length for the command

      // 1 strip = 9 bytes.
      // 1 character = Mark (Clock bit) + Space + Mark + Space
      // Each character has 3 data cells for a total length of 9 bytes
      //
      // We have 3 characters (9 data cells total) per strip to generate.
      final int reqBufLength = //
      60 + ( //
      ( totalDataLength / 3 ) * 9 + // Full strips
      ( totalDataLength * 2 ) / 3 * 8 + // 2x Terminated strips
      ( totalDataLength * 1 ) / 3 * 7 + // 1x Terminated strip
      0 );

      // The leading 60 in reqBufLength is exactly the setup written next: 5 bytes for ESC GS A
      // with its position, 10 for the height command, and 9 for each of the five width commands.
      final byte[] cB = new byte[reqBufLength];
      int bI = 0;

      // Absolute position 0
      alignment = 0;
      // alignment is overwritten with 0 before use, so in this branch the strip starts at absolute
      // position 0 whatever the caller asked for. The position is sent low byte first.
      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)65;
      cB[bI++] = (byte)(alignment % 256);
      cB[bI++] = (byte)(alignment / 256);

      // The height command carries six ASCII digits, three for each byte of height. Example:
      // height 0x0150 gives HEIGHT_1 80 and HEIGHT_2 1, sent as '0' '8' '0' '0' '0' '1'.
      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)49;
      // For a non-negative v, (v - v % 100) / 100 % 10 is the hundreds digit, and adding 48 makes
      // it ASCII. The three lines give hundreds, tens and units, so any byte value 0 to 255 fits.
      // Example: 200 becomes '2' '0' '0'. The same three-line pattern encodes every numeric field
      // below.
      cB[bI++] = (byte)( (HEIGHT_1 - HEIGHT_1 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (HEIGHT_1 - HEIGHT_1 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (HEIGHT_1 - HEIGHT_1 % 1) / 1 % 10 + 48 );
      
      cB[bI++] = (byte)( (HEIGHT_2 - HEIGHT_2 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (HEIGHT_2 - HEIGHT_2 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (HEIGHT_2 - HEIGHT_2 % 1) / 1 % 10 + 48 );

      // Five width commands follow, each 9 bytes: ESC GS *, a three-byte selector beginning with
      // '2', and a three-digit value. The values are CW_1, CW_2, MW_1, SW_1 and PW_1, in that
      // order.
      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)48;
      cB[bI++] = (byte)49;

      cB[bI++] = (byte)( (CW_1 - CW_1 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (CW_1 - CW_1 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (CW_1 - CW_1 % 1) / 1 % 10 + 48 );

      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)49;
      cB[bI++] = (byte)48;

      cB[bI++] = (byte)( (CW_2 - CW_2 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (CW_2 - CW_2 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (CW_2 - CW_2 % 1) / 1 % 10 + 48 );

      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)49;

      cB[bI++] = (byte)( (MW_1 - MW_1 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (MW_1 - MW_1 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (MW_1 - MW_1 % 1) / 1 % 10 + 48 );

      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)51;
      cB[bI++] = (byte)48;

      cB[bI++] = (byte)( (SW_1 - SW_1 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (SW_1 - SW_1 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (SW_1 - SW_1 % 1) / 1 % 10 + 48 );

      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)52;
      cB[bI++] = (byte)48;

      cB[bI++] = (byte)( (PW_1 - PW_1 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (PW_1 - PW_1 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (PW_1 - PW_1 % 1) / 1 % 10 + 48 );

      // channelIdx counts the values waiting in dataChannels, 0 to 2 between strips. dataSum adds
      // up every converted value for the checksum written at the end.
      int channelIdx = 0;
      int dataSum = 0;

      // Iterate through each data segment
      final byte[] dataChannels = new byte[3];
      for (int i = 0; i < barCodeData.length; i++) {
        // Turns each input byte into a value. Bytes up to 15 are taken as already numeric, '0' to
        // '9' subtract 48, and 'A' to 'F' and 'a' to 'f' both become 10 to 15. Bytes above 'f'
        // leave 0. Only the low four bits are encoded later, after the & 0x0F.
        byte byteData = 0;
        // Convert to byte, 0-F range
        if (barCodeData[i] <= 15) { // 0-F
          byteData = barCodeData[i];
        } else if (barCodeData[i] <= 57) { // From '0' to '9'
          byteData = (byte) ((barCodeData[i] - 48));
        } else if (barCodeData[i] <= 70) { // From 'A' to 'F'
          byteData = (byte) ((barCodeData[i] - 65 + 10));
        } else if (barCodeData[i] <= 102) { // From 'a' to 'f'
          byteData = (byte) ((barCodeData[i] - 97 + 10));
        }
        dataChannels[channelIdx++] = byteData;
        // The sum uses each converted value before masking, and only its low four bits reach the
        // checksum cells. Example: '1', 'A' and '3' give 1 + 10 + 3 = 14, encoded as MARK MARK
        // MARK SPACE.
        dataSum += byteData;

        // Write complete strip to buffer
        if (channelIdx == 3) {
          // Every third value closes a strip. The header is ESC GS * '0', the three-digit count
          // and the bytes '0' '1', and the cells of the three buffered values follow.
          channelIdx = 0;
          cB[bI++] = (byte)27;
          cB[bI++] = (byte)29;
          cB[bI++] = (byte)42;
          cB[bI++] = (byte)48;

          // Every strip header in this branch uses the fixed count 25, written as '0' '2' '5' by
          // the digit pattern.
          int markSpaceCount = 25;

          cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 100) / 100 % 10 + 48 );
          cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 10) / 10 % 10 + 48 );
          cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 1) / 1 % 10 + 48 );

          cB[bI++] = (byte)48;
          cB[bI++] = (byte)49;

          // dataChannels is reused for every strip and overwritten in order, so only its first
          // channelIdx entries are current when the trailing partial strip is written.
          for (int j = 0; j < 3; j++) {
            // Lower nibble
            byte lowerNibble = (byte) (dataChannels[j] & 0x0F);

            // Output nibble + pad
            switch (lowerNibble) {
              // Each value becomes four cells, with PAD between them. Channel 1 carries bit 8,
              // channel 2 bit 4, channel 3 bit 2 and channel 4 bit 1, as MARK when the bit is set
              // and SPACE when clear. Example: 6 gives SPACE PAD MARK PAD MARK PAD SPACE. The same
              // sixteen-case table is repeated for the partial strip, data type, checksum and
              // second encoding, so a change must be made in every copy.
              case 0: // 0000
                cB[bI++] = SPACE; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 4
                // The third value of a full strip (j == 2) ends without a trailing PAD, so a full
                // strip body is 8 + 8 + 7 = 23 bytes.
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 1: // 1000
                cB[bI++] = SPACE; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;
              case 2: // 0100
                cB[bI++] = SPACE; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 3: // 1100
                cB[bI++] = SPACE; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 4: // 0010
                cB[bI++] = SPACE; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 5: // 1010
                cB[bI++] = SPACE; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 6: // 0110
                cB[bI++] = SPACE; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 7: // 1110
                cB[bI++] = SPACE; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 8: // 0001
                cB[bI++] = MARK; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 9: // 1001
                cB[bI++] = MARK; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 10: // 0101
                cB[bI++] = MARK; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 11: // 1101
                cB[bI++] = MARK; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 12: // 0011
                cB[bI++] = MARK; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 13: // 1011
                cB[bI++] = MARK; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 14: // 0111
                cB[bI++] = MARK; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = SPACE; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;

              case 15: // 1111
                cB[bI++] = MARK; // Channel 1
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 2
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 3
                cB[bI++] = PAD;
                cB[bI++] = MARK; // Channel 4
                if (j != 2) { // Last 4 bits
                  cB[bI++] = PAD;
                }
                break;
            }
          }
        }
      }

      // Write last strip to buffer
      if (channelIdx != 0) {
        // Strip guard
        cB[bI++] = (byte)27;
        // One or two leftover values get a strip of their own with the same 025 header. Unlike in
        // full strips, every value here ends with a PAD.
        cB[bI++] = (byte)29;
        cB[bI++] = (byte)42;
        cB[bI++] = (byte)48;

        int markSpaceCount = 25;

        cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 100) / 100 % 10 + 48 );
        cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 10) / 10 % 10 + 48 );
        cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 1) / 1 % 10 + 48 );

        cB[bI++] = (byte)48;
        cB[bI++] = (byte)49;

        // Iterate through channels to output strip

        for (int j = 0; j < channelIdx; j++) {
          // Lower nibble
          byte lowerNibble = (byte) (dataChannels[j] & 0x0F);

          // Output nibble + pad
          switch (lowerNibble) {
            // Uses the same bit-to-channel table as the full strips, except that each case here
            // appends the trailing PAD.
            case 0: // 0000
              cB[bI++] = SPACE; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;
            case 1: // 1000
              cB[bI++] = SPACE; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;
            case 2: // 0100
              cB[bI++] = SPACE; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;

            case 3: // 1100
              cB[bI++] = SPACE; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;

            case 4: // 0010
              cB[bI++] = SPACE; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 4
              cB[bI++] = PAD; // Last 4 bits

              break;

            case 5: // 1010
              cB[bI++] = SPACE; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;

            case 6: // 0110
              cB[bI++] = SPACE; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;

            case 7: // 1110
              cB[bI++] = SPACE; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;

            case 8: // 0001
              cB[bI++] = MARK; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;

            case 9: // 1001
              cB[bI++] = MARK; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;

            case 10: // 0101
              cB[bI++] = MARK; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;

            case 11: // 1101
              cB[bI++] = MARK; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 4
              cB[bI++] = PAD; // Last 4 bits

              break;

            case 12: // 0011
              cB[bI++] = MARK; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;

            case 13: // 1011
              cB[bI++] = MARK; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;

            case 14: // 0111
              cB[bI++] = MARK; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = SPACE; // Channel 4
              cB[bI++] = PAD; // Last 4 bits
              break;

            case 15: // 1111
              cB[bI++] = MARK; // Channel 1
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 2
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 3
              cB[bI++] = PAD;
              cB[bI++] = MARK; // Channel 4
              cB[bI++] = PAD; // Last 4 bits

              break;
          }
        }
      }

      // Handling Variable Padding Issues
      if (channelIdx == 0) { // No variable width bits

        // Strip guard
        cB[bI++] = (byte)27;
        // When the data length is a multiple of three, including empty data, no partial strip was
        // written. A new strip is opened and filled with one all-SPACE value before the data type.
        // With one leftover value, neither padding branch adds anything.
        cB[bI++] = (byte)29;
        cB[bI++] = (byte)42;
        cB[bI++] = (byte)48;

        int markSpaceCount = 25;

        cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 100) / 100 % 10 + 48 );
        cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 10) / 10 % 10 + 48 );
        cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 1) / 1 % 10 + 48 );

        cB[bI++] = (byte)48;
        cB[bI++] = (byte)49;

        // Mark/Space/Pad
        cB[bI++] = SPACE;
        cB[bI++] = PAD;
        cB[bI++] = SPACE;
        cB[bI++] = PAD;
        cB[bI++] = SPACE;
        cB[bI++] = PAD;
        cB[bI++] = SPACE;
        cB[bI++] = PAD;
      } else if (channelIdx == 2) { // Two variable width bits

        // Last 8 bits
        cB[bI++] = SPACE;
        // With two leftover values, the partial strip gets a third, all-SPACE value without a
        // trailing PAD, matching the last value of a full strip. A further strip, labelled as the
        // check character, then starts with another all-SPACE value.
        cB[bI++] = PAD;
        cB[bI++] = SPACE;
        cB[bI++] = PAD;
        cB[bI++] = SPACE;
        cB[bI++] = PAD;
        cB[bI++] = SPACE;

        // Check character
        cB[bI++] = (byte)27;
        // This header repeats the strip guard bytes and the fixed count of 25.
        cB[bI++] = (byte)29;
        cB[bI++] = (byte)42;
        cB[bI++] = (byte)48;

        int markSpaceCount = 25;

        cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 100) / 100 % 10 + 48 );
        cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 10) / 10 % 10 + 48 );
        cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 1) / 1 % 10 + 48 );

        cB[bI++] = (byte)48;
        cB[bI++] = (byte)49;

        // Mark/Space/Pad

        cB[bI++] = SPACE;
        cB[bI++] = PAD;
        cB[bI++] = SPACE;
        cB[bI++] = PAD;
        cB[bI++] = SPACE;
        cB[bI++] = PAD;
        cB[bI++] = SPACE;
        cB[bI++] = PAD;
      }

      // Data type
      switch (type) {
        // Encodes the data type taken from the symbology offset, using the bit-to-channel table
        // with a trailing PAD. Example: symbology 507 gives type 5, sent as SPACE PAD MARK PAD
        // SPACE PAD MARK PAD.
        case 0:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          cB[bI++] = PAD;
          break;

        case 1:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          cB[bI++] = PAD;
          break;

        case 2:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          cB[bI++] = PAD;
          break;

        case 3:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          cB[bI++] = PAD;
          break;

        case 4:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          cB[bI++] = PAD;
          break;

        case 5:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          cB[bI++] = PAD;
          break;

        case 6:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          cB[bI++] = PAD;
          break;

        case 7:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          cB[bI++] = PAD;
          break;

        case 8:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          cB[bI++] = PAD;
          break;

        case 9:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          cB[bI++] = PAD;
          break;

        case 10:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          cB[bI++] = PAD;
          break;

        case 11:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          cB[bI++] = PAD;
          break;

        case 12:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          cB[bI++] = PAD;
          break;

        case 13:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          cB[bI++] = PAD;
          break;

        case 14:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          cB[bI++] = PAD;
          break;

        case 15:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          cB[bI++] = PAD;
          break;
      }

      // Packet checksum
      switch ((byte)(dataSum & 0x0F)) {
        // The checksum is the low four bits of dataSum and is the last thing written in this
        // branch. Its cases end on the channel 4 cell with no trailing PAD.
        case 0:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          break;

        case 1:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          break;

        case 2:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          break;

        case 3:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          break;

        case 4:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          break;

        case 5:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          break;

        case 6:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          break;

        case 7:
          cB[bI++] = SPACE; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          break;

        case 8:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          break;

        case 9:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          break;

        case 10:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          break;

        case 11:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          break;

        case 12:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          break;

        case 13:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          break;

        case 14:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = SPACE; // Channel 4
          break;

        case 15:
          cB[bI++] = MARK; // Channel 1
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 2
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 3
          cB[bI++] = PAD;
          cB[bI++] = MARK; // Channel 4
          break;
      }

      // Everything built in this branch goes out as one byte array in a single DataOutputSet.
      DataOutputSet dataOutputSet = new DataOutputSet(2);
      dataOutputSet.addData(cB);

      return dataOutputSet; // Send command to printer
    } else if (symbology >= 526) {
      //////////////////////////////////////////////////////////////////////////////
      // Convert to TSPx00 confirming that appropriate values are sent
      final byte HEIGHT_1 = (byte) (height & 0x0ff);
      // This second custom encoding serves symbologies 526 and above. It sends the same height and
      // width setup, then one strip whose cell count depends on the data length; no data type or
      // checksum cells are added.
      final byte HEIGHT_2 = (byte) ((height & 0x0ff00) >> 8);
      final byte CW_1 = (byte) (width & 0x0ff);
      final byte CW_2 = (byte) ((width & 0x0ff00) >> 8);
      final byte CW_3 = (byte) ((width & 0x0ff0000) >> 16);
      final byte CW_4 = (byte) ((width & 0x0ff000000) >> 24);
      final byte MW_1 = CW_3;
      final byte SW_1 = CW_3;
      final byte PW_1 = CW_4;

      // These cell values are the same ASCII digits as in the first encoding.
      final byte CLOCK = 48; // 0
      final byte CLOCK_PAD = 49; // 1
      final byte MARK = 50; // 2
      final byte SPACE = 51; // 3
      final byte PAD = 52; // 4

      int totalDataLength = 0;

      // Calculate the required buffer length for the command:
      // 59 bytes of setup commands, then a single strip holding all data cells
      final int reqBufLength = //
      59 + ( 6 + 1 ) + ( //
      ( ( barCodeData.length ) * 4 ) + // Num bytes used to print the data bytes (4 per byte)
      ( ( barCodeData.length ) * 4 - 1 ) + // For printing the pad
      1 + // MARK after data
      1 + // For terminating end
      0 );

      // The buffer is filled exactly: 59 setup bytes, 9 for the strip header and 8n - 1 cell bytes
      // for n values, which is the 8n + 67 computed above. Example: 2 values give 59 + 9 + 15 = 83
      // bytes.
      final byte[] cB = new byte[reqBufLength];
      int bI = 0;

      // Left justified
      alignment = 0;
      // This branch forces left justification with ESC GS a and a parameter of 0 instead of an
      // absolute position. That is why its setup is 59 bytes rather than 60, and why the caller's
      // alignment is discarded.
      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)97;
      cB[bI++] = (byte)alignment;

      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)49;
      
      cB[bI++] = (byte)( (HEIGHT_1 - HEIGHT_1 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (HEIGHT_1 - HEIGHT_1 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (HEIGHT_1 - HEIGHT_1 % 1) / 1 % 10 + 48 );

      cB[bI++] = (byte)( (HEIGHT_2 - HEIGHT_2 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (HEIGHT_2 - HEIGHT_2 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (HEIGHT_2 - HEIGHT_2 % 1) / 1 % 10 + 48 );

      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)48;
      cB[bI++] = (byte)49;

      cB[bI++] = (byte)( (CW_1 - CW_1 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (CW_1 - CW_1 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (CW_1 - CW_1 % 1) / 1 % 10 + 48 );

      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)49;
      cB[bI++] = (byte)48;

      cB[bI++] = (byte)( (CW_2 - CW_2 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (CW_2 - CW_2 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (CW_2 - CW_2 % 1) / 1 % 10 + 48 );

      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)49;

      cB[bI++] = (byte)( (MW_1 - MW_1 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (MW_1 - MW_1 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (MW_1 - MW_1 % 1) / 1 % 10 + 48 );

      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)51;
      cB[bI++] = (byte)48;

      cB[bI++] = (byte)( (SW_1 - SW_1 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (SW_1 - SW_1 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (SW_1 - SW_1 % 1) / 1 % 10 + 48 );

      cB[bI++] = (byte)27;
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)50;
      cB[bI++] = (byte)52;
      cB[bI++] = (byte)48;

      cB[bI++] = (byte)( (PW_1 - PW_1 % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (PW_1 - PW_1 % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (PW_1 - PW_1 % 1) / 1 % 10 + 48 );

      final byte[] dataChannels = new byte[3];
      int channelIdx = 0;
      int dataSum = 0;

      // Strip guard
      cB[bI++] = (byte)27;
      // A single strip header precedes all the cells here, whereas the first encoding opens a new
      // strip every three values.
      cB[bI++] = (byte)29;
      cB[bI++] = (byte)42;
      cB[bI++] = (byte)48;

      // The header count is 8n + 1 for n values; for example, 3 values give 25. It is written as
      // three digits, so it is carried in full only up to 999, which is 124 values.
      int markSpaceCount = ( barCodeData.length ) * 4 + // Num bytes used to print the data bytes (4 per byte)
                           ( ( barCodeData.length ) * 4 - 1 ) + // For printing the pad
                           1 + // MARK after data
                           1 + // For terminating end
                           0;

      cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 100) / 100 % 10 + 48 );
      cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 10) / 10 % 10 + 48 );
      cB[bI++] = (byte)( (markSpaceCount - markSpaceCount % 1) / 1 % 10 + 48 );

      cB[bI++] = (byte)48;
      cB[bI++] = (byte)49;
    
      // Iterate through each data segment
      for (int i = 0; i < barCodeData.length; i++) {
        // Converts bytes to values the same way as the first encoding, but encodes them one at a
        // time instead of grouping them in threes.
        byte byteData = 0;
        // Convert to byte, 0-F range
        if (barCodeData[i] <= 15) { // 0-F
          byteData = barCodeData[i];
        } else if (barCodeData[i] <= 57) { // From '0' to '9'
          byteData = (byte) ((barCodeData[i] - 48));
        } else if (barCodeData[i] <= 70) { // From 'A' to 'F'
          byteData = (byte) ((barCodeData[i] - 65 + 10));
        } else if (barCodeData[i] <= 102) { // From 'a' to 'f'
          byteData = (byte) ((barCodeData[i] - 97 + 10));
        }

        // Lower nibble
        byte lowerNibble = (byte) (byteData & 0x0F);

        // Output nibble + pad
        switch (lowerNibble) {
          // Uses the same bit-to-channel table as the first encoding.
          case 0: // 0000
            cB[bI++] = SPACE; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 4
            // Every value except the last ends with a PAD, giving the 8n - 1 cell bytes that the
            // buffer size assumes.
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;
          case 1: // 1000
            cB[bI++] = SPACE; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;
          case 2: // 0100
            cB[bI++] = SPACE; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 3: // 1100
            cB[bI++] = SPACE; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 4: // 0010
            cB[bI++] = SPACE; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 5: // 1010
            cB[bI++] = SPACE; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 6: // 0110
            cB[bI++] = SPACE; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 7: // 1110
            cB[bI++] = SPACE; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 8: // 0001
            cB[bI++] = MARK; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 9: // 1001
            cB[bI++] = MARK; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 10: // 0101
            cB[bI++] = MARK; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 11: // 1101
            cB[bI++] = MARK; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 12: // 0011
            cB[bI++] = MARK; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 13: // 1011
            cB[bI++] = MARK; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 14: // 0111
            cB[bI++] = MARK; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = SPACE; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;

          case 15: // 1111
            cB[bI++] = MARK; // Channel 1
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 2
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 3
            cB[bI++] = PAD;
            cB[bI++] = MARK; // Channel 4
            if (i != barCodeData.length - 1) {
              cB[bI++] = PAD;  // Pad
            }
            break;
        }
      }

      DataOutputSet dataOutputSet = new DataOutputSet(2);
      dataOutputSet.addData(cB);

      return dataOutputSet; // Send command to printer
    } else {
      //////////////////////////////////////////////////////////////////////////////
      // Bar Code Rotation Check
      if (rotation != POSPrinterConst.PTR_RP_NORMAL) {
        // The ESC b path supports only normal rotation. It reports every input problem by
        // returning a DataOutputSet that carries JPOS_E_ILLEGAL, rather than throwing as
        // recBitmapCommand does.
        return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);
      }

      //////////////////////////////////////////////////////////////////////////////
      // Hri Position Code 
      byte hriPosition;
      // Text can only be left out ('1') or placed below ('2'); every other textPosition, including
      // above, is rejected.
      if (textPosition == POSPrinterConst.PTR_BC_TEXT_NONE) {
        hriPosition = 49;
      } else if (textPosition == POSPrinterConst.PTR_BC_TEXT_BELOW) {
        hriPosition = 50;
      } else {
        return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);
      }

      //////////////////////////////////////////////////////////////////////////////
      // Height Check
      if (height < 1 || height > 255) {
        // height goes into a single byte of the command, so it must be 1 to 255.
        return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);
      }

      //////////////////////////////////////////////////////////////////////////////
      // Width Check
      if (width < 1 || width > recLineWidth) {
        // This is only a first check against recLineWidth. Each symbology then replaces width with
        // one of its own fixed widths, and the final position check runs after alignment is
        // resolved.
        return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);
      }

      // Data Check
      byte symbologyCode;
      byte widthCode;
      int S;
      int N;
    
      // Each case sets the symbology byte, checks length and characters, and snaps width to the
      // value that belongs to the chosen width code. Alignment is computed from the snapped width,
      // not the requested one.
      switch (symbology) {
        case POSPrinterConst.PTR_BCS_UPCA:
          symbologyCode = (byte) 49;
          // UPC-A accepts 11 or 12 bytes, and any byte outside '0' to '9' returns the error.
          if (!(barCodeData.length == 11 || barCodeData.length == 12 )) {
            return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid UPC-A command
          }
          for (int i = 0; i < barCodeData.length; i++) {
            if (barCodeData[i] < 48 || barCodeData[i] > 57) {
              return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid UPC-A character
            }
          }
          // Width rounds down to the nearest of 190, 285 and 380, and anything under 285 becomes
          // 190, even if it was smaller. Example: 300 becomes 285 with code '2', and 150 becomes
          // 190 with code '1'.
          if (width < 285) {
            width = 190;
            widthCode = 49;
          } else if (width < 380) {
            width = 285;
            widthCode = 50;
          } else {
            width = 380;
            widthCode = 51;
          }
          break;
        case POSPrinterConst.PTR_BCS_UPCE:
          symbologyCode = (byte) 48;
          // UPC-E accepts the same 11 or 12 digits as UPC-A; only the symbology byte and the
          // widths differ.
          if (!(barCodeData.length == 11 || barCodeData.length == 12) ) {
            return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid UPC-E command
          }
          for (int i = 0; i < barCodeData.length; i++) {
            if (barCodeData[i] < 48 || barCodeData[i] > 57) {
              return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid UPC-E character
            }
          }
          // The widths are 102, 153 and 204, chosen the same way: below 153 gives 102, below 204
          // gives 153, and anything else gives 204.
          if (width < 153) {
            width = 102;
            widthCode = 49;
          } else if (width < 204) {
            width = 153;
            widthCode = 50;
          } else {
            width = 204;
            widthCode = 51;
          }
          break;
        case POSPrinterConst.PTR_BCS_JAN8: // EAN8
          symbologyCode = (byte) 50;
          // EAN/JAN-8 takes 7 or 8 digits.
          if (!(barCodeData.length == 7 || barCodeData.length == 8)) {
            return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid EAN/JAN-8 command
          }
          for (int i = 0; i < barCodeData.length; i++) {
            if (barCodeData[i] < 48 || barCodeData[i] > 57) {
              return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid EAN/JAN-8 character
            }
          }
          // The widths are 134, 201 and 268, each requested width falling to the largest one not
          // above it, or to 134 when it is smaller.
          if (width < 201) {
            width = 134;
            widthCode = 49;
          } else if (width < 268) {
            width = 201;
            widthCode = 50;
          } else {
            width = 268;
            widthCode = 51;
          }
          break;
        case POSPrinterConst.PTR_BCS_JAN13: // EAN13
          symbologyCode = (byte) 51;
          // EAN/JAN-13 takes 12 or 13 digits and shares the UPC-A widths of 190, 285 and 380.
          if (!(barCodeData.length == 12 || barCodeData.length == 13)) {
            return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid EAN/JAN-13 command
          }
          for (int i = 0; i < barCodeData.length; i++) {
            if (barCodeData[i] < 48 || barCodeData[i] > 57) {
              return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid EAN/JAN-13 character
            }
          }
          if (width < 285) {
            width = 190;
            widthCode = 49;
          } else if (width < 380) {
            width = 285;
            widthCode = 50;
          } else {
            width = 380;
            widthCode = 51;
          }
          break;
        case POSPrinterConst.PTR_BCS_ITF: // ITF
          symbologyCode = (byte) 53;

          // Number of digits 
          if (barCodeData.length < 1 || barCodeData.length > 255) {
            return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid ITF command
          }

          // S starts at 4 and N at 0. Each digit adds 3 to S and 2 to N, an odd count adds one
          // more digit's share, and the closing step adds 2 and 1.
          S = 4;
          N = 0;

          for (int i = 0; i < barCodeData.length; i++) {
            if (barCodeData[i] < 48 || barCodeData[i] > 57) {
              return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid ITF character
            }
            S += 3;
            N += 2;
          }
          // An odd digit count is counted as if one more digit were present. Example: 3 digits and
          // 4 digits both end with S = 18 and N = 9.
          if (barCodeData.length % 2 != 0) {
            S += 3;
            N += 2;
          }
          S += 2;
          N += 1;

          // The candidates are 2S+4N, 2S+5N, 2S+6N, 3S+9N, 4S+8N, 4S+10N, 4S+12N, 6S+12N and
          // 6S+15N, each with its own code; they rise because S here always exceeds N. Width
          // becomes the largest candidate not above the request, or the smallest one if the
          // request is below all. Example: S = 18, N = 9 and width 200 stop at 6S+12N = 216, so
          // width becomes 4S+12N = 180 with code '9'.
          if (width < ((S * 2) + (N * 5))) {
            width = ((S * 2) + (N * 4));
            widthCode = 52;
          } else if (width < ((S * 2) + (N * 6))) {
            width = ((S * 2) + (N * 5));
            widthCode = 49;
          } else if (width < ((S * 3) + (N * 9))) {
            width = ((S * 2) + (N * 6));
            widthCode = 55;
          } else if (width < ((S * 4) + (N * 8))) {
            width = ((S * 3) + (N * 9));
            widthCode = 56;
          } else if (width < ((S * 4) + (N * 10))) {
            width = ((S * 4) + (N * 8));
            widthCode = 53;
          } else if (width < ((S * 4) + (N * 12))) {
            width = ((S * 4) + (N * 10));
            widthCode = 50;
          } else if (width < ((S * 6) + (N * 12))) {
            width = ((S * 4) + (N * 12));
            widthCode = 57;
          } else if (width < ((S * 6) + (N * 15))) {
            width = ((S * 6) + (N * 12));
            widthCode = 54;
          } else {
            width = ((S * 6) + (N * 15));
            widthCode = 51;
          }
          break;
        case POSPrinterConst.PTR_BCS_Codabar: 
          symbologyCode = (byte) 56;

          // Number of digits 
          if (barCodeData.length < 1 || barCodeData.length > 255) {
            return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid Codabar command
          }
          // Codabar starts both sums at 0. Digits, '-' and '$' add 6 to S and 2 to N; 'A' to 'D',
          // 'a' to 'd', '.', '/', '+' and ':' add 5 and 3; any other byte is rejected.
          S = 0;
          N = 0;

          for (int i = 0; i < barCodeData.length; i++) {
            if (barCodeData[i] >= 48 && barCodeData[i] <= 57) {
              S += 6;
              N += 2;
            } else if (barCodeData[i] >= 65 && barCodeData[i] <= 68) {
              S += 5;
              N += 3;
            } else if (barCodeData[i] >= 97 && barCodeData[i] <= 100) {
              S += 5;
              N += 3;
            } else {
              switch (barCodeData[i]) {
                case '-':
                  S += 6;
                  N += 2;
                  break;
                case '.':
                  S += 5;
                  N += 3;
                  break;
                case '$':
                  S += 6;
                  N += 2;
                  break;
                case '/':
                  S += 5;
                  N += 3;
                  break;
                case '+':
                  S += 5;
                  N += 3;
                  break;
                case ':':
                  S += 5;
                  N += 3;
                  break;
                default:
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid Codabar character
              }
            }
          }
          // One is taken off S after the loop. Example: A12B sums to S = 22 and N = 10, and then S
          // becomes 21.
          S--;

          // Snaps width the same way as ITF, but over a different set of candidates: 2S+4N, 2S+5N,
          // 2S+6N, 3S+6N, 3S+8N, 3S+9N, 4S+8N, 4S+10N and 4S+12N. Example: S = 21, N = 10 and
          // width 150 stop at 3S+9N = 153, so width becomes 3S+8N = 143 with code '5'.
          if (width < ((S * 2) + (N * 5))) {
            width = ((S * 2) + (N * 4));
            widthCode = 55;
          } else if (width < ((S * 2) + (N * 6))) {
            width = ((S * 2) + (N * 5));
            widthCode = 52;
          } else if (width < ((S * 3) + (N * 6))) {
            width = ((S * 2) + (N * 6));
            widthCode = 49;
          } else if (width < ((S * 3) + (N * 8))) {
            width = ((S * 3) + (N * 6));
            widthCode = 56;
          } else if (width < ((S * 3) + (N * 9))) {
            width = ((S * 3) + (N * 8));
            widthCode = 53;
          } else if (width < ((S * 4) + (N * 8))) {
            width = ((S * 3) + (N * 9));
            widthCode = 50;
          } else if (width < ((S * 4) + (N * 10))) {
            width = ((S * 4) + (N * 8));
            widthCode = 57;
          } else if (width < ((S * 4) + (N * 12))) {
            width = ((S * 4) + (N * 10));
            widthCode = 54;
          } else {
            width = ((S * 4) + (N * 12));
            widthCode = 51;
          }
          break;
        case POSPrinterConst.PTR_BCS_Code39:  // CODE39
          symbologyCode = (byte) 52;

          // Number of digits 
          if (barCodeData.length < 1 || barCodeData.length > 255) {
            return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid CODE39 command
          }
          // Calculate S & N values
          S = 7;
          // Code 39 starts at S = 7 and N = 3, and adds 7 and 3 for each accepted character. The
          // accepted characters are digits, uppercase A to Z, space, '$', '%', '+', '-', '.' and
          // '/'; lowercase letters are rejected.
          N = 3;
          for (int i = 0; i < barCodeData.length; i++) {
            if ( (barCodeData[i] >= 48 && barCodeData[i] <= 57) || (barCodeData[i] >= 65 && barCodeData[i] <= 90) ) { // Alpha numeric
              S += 7;
              N += 3;
            } else {
              switch (barCodeData[i]) {
                case ' ':
                case '$':
                case '%':
                case '+':
                case '-':
                case '.':
                case '/':
                  S += 7;
                  N += 3;
                  break;
                default:
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid CODE39 character
              }
            }
          }
          // The closing step adds 6 and 3. Example: AB gives S = 7 + 14 + 6 = 27 and N = 3 + 6 + 3
          // = 12.
          S += 6;
          N += 3;
        
          // The candidates and codes are the same as for Codabar. Example: S = 27, N = 12 and
          // width 100 fall under 2S+5N = 114, so width becomes 2S+4N = 102 with code '7'.
          if (width < ((S * 2) + (N * 5))) {
            width = ((S * 2) + (N * 4));
            widthCode = 55;
          } else if (width < ((S * 2) + (N * 6))) {
            width = ((S * 2) + (N * 5));
            widthCode = 52;
          } else if (width < ((S * 3) + (N * 6))) {
            width = ((S * 2) + (N * 6));
            widthCode = 49;
          } else if (width < ((S * 3) + (N * 8))) {
            width = ((S * 3) + (N * 6));
            widthCode = 56;
          } else if (width < ((S * 3) + (N * 9))) {
            width = ((S * 3) + (N * 8));
            widthCode = 53;
          } else if (width < ((S * 4) + (N * 8))) {
            width = ((S * 3) + (N * 9));
            widthCode = 50;
          } else if (width < ((S * 4) + (N * 10))) {
            width = ((S * 4) + (N * 8));
            widthCode = 57;
          } else if (width < ((S * 4) + (N * 12))) {
            width = ((S * 4) + (N * 10));
            widthCode = 54;
          } else {
            width = ((S * 4) + (N * 12));
            widthCode = 51;
          }
          break;
        case POSPrinterConst.PTR_BCS_Code128:  // CODE128 with code set selectors
          symbologyCode = (byte) 54;

          // Number of digits 
          if( barCodeData.length < 3 || barCodeData.length > 255)
          {
            return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 command
          }
          // Verify valid start code
          int numCColumns = 0;
          int numDColumns = 0;

          // The three set markers are the ASCII letters 'C', 'B' and 'A'; code holds the active
          // one as the loop walks the data.
          int st_C = 0x43;
          int st_B = 0x42;
          int st_A = 0x41;

          int code = st_B;

          // The data must begin with '{' followed by A, B or C, which chooses the starting set,
          // and the loop then starts at index 2. Because 3 to 255 bytes are required, at least one
          // byte follows the start code.
          if (barCodeData[0] == '{' && barCodeData[1] == 'A') {
            code = st_A;
          } else if (barCodeData[0] == '{' && barCodeData[1] == 'B') {
            code = st_B;
          } else if (barCodeData[0] == '{' && barCodeData[1] == 'C') {
            code = st_C;
          } else {
            return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);
          }

          // flag_DOLLAR is 1 right after a '{', so that the next byte is read as a selector
          // instead of as data.
          int flag_DOLLAR = 0;

          for (int i = 2; i < barCodeData.length; i++) {
            // In set A, '{{' counts as one character, '{B' and '{C' switch sets, and '{A' is
            // rejected. Any other byte above 0x5F is also rejected.
            if (code == st_A) {
              if ( (barCodeData[i] == '{') ) {
                if ( (flag_DOLLAR == 1) ) {
                  numCColumns++;
                  flag_DOLLAR = 0;
                } else {
                  flag_DOLLAR = 1;
                }
                continue;
              } else if ( (barCodeData[i] == 65) ) {
                if ( (flag_DOLLAR == 1) ) {
                  //Invalid Char in string;
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 format
                } else {
                  continue;
                }
              } else if ( (barCodeData[i] == 66) ) {
                if ( (flag_DOLLAR == 1) ) {
                  code = st_B;
                  flag_DOLLAR = 0;
                }

                numCColumns++;
                continue;
              }
              else if ((barCodeData[i] == 67)) {
                if ((flag_DOLLAR == 1)) {
                  code = st_C;
                  flag_DOLLAR = 0;
                }
                numCColumns++;
                continue;
              } else if ( (barCodeData[i] == 49) ) {
                if ( (flag_DOLLAR == 1) ) {
                  flag_DOLLAR = 0;
                }

                numCColumns++;
                continue;
              } else if ( (barCodeData[i] == 50) ) {
                if ( (flag_DOLLAR == 1) ) {
                  flag_DOLLAR = 0;
                }
                numCColumns++;
                continue;
              } else if ( (barCodeData[i] == 51) ) {
                if ( (flag_DOLLAR == 1) ) {
                  flag_DOLLAR = 0;
                }

                numCColumns++;
                continue;
              } else if ( (barCodeData[i] == 52) ) {
                if ( (flag_DOLLAR == 1) ) {
                  flag_DOLLAR = 0;
                }

                numCColumns++;
                continue;
              } else if ( (barCodeData[i] == 83) ) {// {S
                if ( (flag_DOLLAR == 1) ) {
                  flag_DOLLAR = 0;
                }

                numCColumns++;
                continue;
              } else {
                // Check for the existence of characters that are not supported in CODEA
                //Invalid Char in string
            
                if ( (barCodeData[i] > 0x5F) ) {
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 format
                }
                numCColumns++;
              
                flag_DOLLAR = 0;
                continue;
              }
            } else if (code == st_B) {
              // Set B follows the same rules as set A with A and B swapped. Ordinary bytes here
              // must lie in 32 to 127.
              if ( (barCodeData[i] == '{') ) {
                if ( (flag_DOLLAR == 1) ) {
                  numCColumns++;
                  flag_DOLLAR = 0;
                } else {
                  flag_DOLLAR = 1;
                }

                continue;
              } else if ( (barCodeData[i] == 65) ) {
                if ( (flag_DOLLAR == 1) ) {
                  code = st_A;
                  flag_DOLLAR = 0;
                }

                numCColumns++;

                continue;
              } else if ( (barCodeData[i] == 66) ) {
                if ( (flag_DOLLAR == 1) ) {
                  //Invalid Char in string;
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 format
                } else {
                  continue;
                }
              } else if ( (barCodeData[i] == 67) ) {
                if ( (flag_DOLLAR == 1) ) {
                  code = st_C;
                  flag_DOLLAR = 0;
                }

                numCColumns++;
                continue;
              } else if ( (barCodeData[i] == 49) ) {
                if ( (flag_DOLLAR == 1) ) {
                  flag_DOLLAR = 0;
                }

                numCColumns++;
                continue;
              } else if ( (barCodeData[i] == 50) ) {
                if ( (flag_DOLLAR == 1) ) {
                  flag_DOLLAR = 0;
                }

                numCColumns++;
                continue;
              } else if ( (barCodeData[i] == 51) ) {
                if ( (flag_DOLLAR == 1) ) {
                  flag_DOLLAR = 0;
                }
                numCColumns++;
                continue;
              } else if ( (barCodeData[i] == 52) ) {
                if ( (flag_DOLLAR == 1) ) {
                  flag_DOLLAR = 0;
                }
                numCColumns++;
                continue;
              } else if ( (barCodeData[i] == 83) ) {
                if ( (flag_DOLLAR == 1) ) {
                  flag_DOLLAR = 0;
                }
                numCColumns++;
                continue;
              } else {
                // Check for the existence of characters that are not supported in CODEB
                // Invalid Char in string
                if ( (barCodeData[i] < 32 || barCodeData[i] > 127) ) {
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid CODE128 format
                }

                numCColumns++;

                flag_DOLLAR = 0;
                continue;
              }
            } else if (code == st_C) {
              // Set C accepts only digits, apart from '{A' and '{B', which switch sets, and '{1',
              // which also skips the byte after it. '{{', 'C', 'S', '{2', '{3', '{4' and a bare
              // 'A' or 'B' are rejected.
              if ( (barCodeData[i] == '{') ) {
                if ( (flag_DOLLAR == 1) ) {
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 format
                } else {
                  flag_DOLLAR = 1;
                }
                continue;
              } else if ( (barCodeData[i] == 65) ) {// {A
                if ( (flag_DOLLAR == 1) ) {
                  code = st_A;
                  flag_DOLLAR = 0;
                } else {
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 format
                }
                continue;
              } else if ( (barCodeData[i] == 66) ) {
                if ( (flag_DOLLAR == 1) ) {
                  code = st_B;
                  flag_DOLLAR = 0;
                } else {
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 format
                }
                continue;
              } else if ( (barCodeData[i] == 67) ) {
                return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 format
              } else if ( (barCodeData[i] == 49) ) {// {1
                if ( (flag_DOLLAR == 1) ) {
                  flag_DOLLAR = 0;

                  // Go into Fnc1 in CodeC
                  i++;
                  numCColumns++;
                  continue;
                }
              } else if ( (barCodeData[i] == 50) ) {
                if ( (flag_DOLLAR == 1) ) {
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 format
                }
              } else if ( (barCodeData[i] == 51) ) {
                if ( (flag_DOLLAR == 1) ) {
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 format
                }
              } else if ( (barCodeData[i] == 52) ) {
                if ( (flag_DOLLAR == 1) ) {
                  return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 format
                }
              } else if ( (barCodeData[i] == 83) ) {
                return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);  // Invalid CODE128 format
              }
              // Check for the existence of invalid characters that are not supported in CODE C
              // Invalid Char in string
              if ( (barCodeData[i] < 48 || barCodeData[i] > 57) ) {
                return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL); // Invalid CODE128 format
              }

              // Default in Code C Num to Num
              numDColumns++;
            }
          }

          if ( (numDColumns % 2) != 0 ) {
            numDColumns++;
          }
        
          numCColumns = (numCColumns) + (numDColumns / 2);
        
          // The Code 128 width is snapped to 102, 153 or 204, as for UPC-E, whatever the data
          // holds.
          if (width < 153) {
            width = 102;
            widthCode = 49;
          } else if (width < 204) {
            width = 153;
            widthCode = 50;
          } else {
            width = 204;
            widthCode = 51;
          }
          break;
        default:
          return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);
        }

        //////////////////////////////////////////////////////////////////////////////
        // Boundary Check
        switch (alignment) {
          // The alignment constants are resolved against the snapped width: left gives 0, centre
          // gives (recLineWidth - width) / 2 and right gives recLineWidth - width. Any other value
          // is kept as a dot position. Example: UPC-A at 285 centred on 576 starts at 145.
          case POSPrinterConst.PTR_BC_LEFT:
            alignment = 0;
            break;
          case POSPrinterConst.PTR_BC_CENTER:
            alignment = (recLineWidth - width) / 2;
            break;
          case POSPrinterConst.PTR_BC_RIGHT:
            alignment = (recLineWidth - width);
            break;
        }

        // These checks use the snapped width, so a request that would fit can still fail after
        // snapping up. For UPC-A, width 100 at position 400 becomes 190, and 590 exceeds 576.
        if ((width + alignment) > recLineWidth) {
          return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);
        }
        if (width <= 0) {
          return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);
        }
        if (alignment < 0) {
          return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);
        }

        //////////////////////////////////////////////////////////////////////////////
        // Send Command
        byte[] buffer = new byte[5 + (6 + barCodeData.length + 1)];
        // The layout is ESC GS A with a two-byte position, then ESC b with the symbology, text,
        // width code and height bytes, then the data bytes unchanged, then 0x1E. Example: 11 UPC-A
        // digits need 5 + 6 + 11 + 1 = 23 bytes, and position 145 is sent as 145, 0.
        buffer[0] = (byte) 27;
        buffer[1] = (byte) 29;
        buffer[2] = (byte) 65;
        buffer[3] = (byte) (alignment % 256);
        buffer[4] = (byte) (alignment / 256);
        buffer[5] = (byte) 27;
        buffer[6] = (byte) 98;
        buffer[7] = (byte) symbologyCode;
        buffer[8] = (byte) hriPosition;
        buffer[9] = (byte) widthCode;
        buffer[10] = (byte) height;

        int bufferIdx = 11;
        for (int i = 0; i < barCodeData.length; i++) {
          buffer[bufferIdx++] = ((byte) barCodeData[i]);
        }

        // bufferIdx lands on the last slot here, so the 0x1E terminator fills the array exactly
        // after the 11 header bytes and the data.
        buffer[bufferIdx] = (byte) 0x1E;

        DataOutputSet dataOutputSet = new DataOutputSet(2);
        dataOutputSet.addData(buffer);

        return dataOutputSet;    // Send command to printer
    }
  }

  /**
   * @return The data for command <code>recPaperCut</code>.
   */
  protected DataOutputSet recPaperCutCommand(int percentage) {
    // A percentage of 100 or more sends parameter '0' to ESC d; any lower value, including 0 or a
    // negative one, sends '1'.
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend = new byte[3];
    dataToSend[0] = (byte) 27;
    dataToSend[1] = (byte) 100;
    if (percentage >= 100) {
      dataToSend[2] = (byte) 48;
    } else {
      dataToSend[2] = (byte) 49;
    }

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>recFeed</code>.
   */
  protected DataOutputSet recFeedCommand(int lines) {
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend = new byte[3];
    // Counts outside 1 to 127 are clamped and the set is marked JPOS_E_ILLEGAL, but the clamped
    // feed bytes are still added, so the caller gets both. Example: 0 lines sends 1 with the error
    // set.
    if (lines < 1) {
      lines = 1;
      dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
    } else if (lines > 127) {
      lines = 127;
      dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
    }
    dataToSend[0] = (byte) 27;
    dataToSend[1] = (byte) 97;
    dataToSend[2] = (byte) lines;

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>recFeedUnits</code>.
   */
  protected DataOutputSet recFeedUnitsCommand(int units) {
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend = new byte[3];
    // Units are halved for ESC J. An odd count rounds up and marks the set illegal. Example: 5
    // becomes 3 with the error, while 6 becomes 3 without it.
    if (units % 2 != 0) {
      units = (units / 2) + 1;
      dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
    } else {
      units = units / 2;
    }
    // The halved value is then clamped to 1 to 255 so it fits one byte. 600 halves to 300 and is
    // sent as 255, and 0 or a negative count ends up as 1; both cases are marked illegal.
    if (units < 1) {
      units = 1;
      dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
    } else if (units > 255) {
      units = 255;
      dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
    }
    dataToSend[0] = (byte) 27;
    dataToSend[1] = (byte) 74;
    dataToSend[2] = (byte) units;

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>recBold</code>.
   */
  protected DataOutputSet recBoldCommand() {
    // ESC E pairs with the ESC F that recInitializeCommand sends to cancel emphasized printing.
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend = new byte[2];
    dataToSend[0] = (byte) 27;
    dataToSend[1] = (byte) 69;

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>recUnderline</code>.
   */
  protected DataOutputSet recUnderlineCommand(int weight) {
    // Sends ESC - '1', the counterpart of the ESC - '0' that recInitializeCommand sends to cancel
    // underline.
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend = new byte[3];
    dataToSend[0] = (byte) 27;
    dataToSend[1] = (byte) 45;
    dataToSend[2] = (byte) 49;

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>recReverseVideo</code>.
   */
  protected DataOutputSet recReverseVideoCommand() {
    // ESC 4 pairs with the ESC 5 that recInitializeCommand sends to cancel reverse video.
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend = new byte[2];
    dataToSend[0] = (byte) 27;
    dataToSend[1] = (byte) 52;

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>recMultipleWidth</code>.
   */
  protected DataOutputSet recMultipleWidthCommand(int multiplier) {
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend = new byte[3];
    // The multiplier is clamped to 1 to 6, and the set is marked illegal when clamping happens.
    // Example: 8 is sent as '5' with the error.
    if (multiplier < 1) {
      multiplier = 1;
      dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
    } else if (multiplier > 6) {
      multiplier = 6;
      dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
    }
    dataToSend[0] = (byte) 27;
    dataToSend[1] = (byte) 87;
    // Multiplier m becomes '0' + m - 1, so 1 gives the same '0' that recInitializeCommand sends
    // for single width.
    switch (multiplier) {
      case 1:
        dataToSend[2] = (byte) 48;
        break;
      case 2:
        dataToSend[2] = (byte) 49;
        break;
      case 3:
        dataToSend[2] = (byte) 50;
        break;
      case 4:
        dataToSend[2] = (byte) 51;
        break;
      case 5:
        dataToSend[2] = (byte) 52;
        break;
      case 6:
        dataToSend[2] = (byte) 53;
        break;
    }

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>recMultipleHeight</code>.
   */
  protected DataOutputSet recMultipleHeightCommand(int multiplier) {
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend = new byte[3];
    // Uses the same clamping and '0' to '5' mapping as recMultipleWidthCommand, with ESC h; 1
    // matches the single-height reset in recInitializeCommand.
    if (multiplier < 1) {
      multiplier = 1;
      dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
    } else if (multiplier > 6) {
      multiplier = 6;
      dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
    }
    dataToSend[0] = (byte) 27;
    dataToSend[1] = (byte) 104;
    switch (multiplier) {
      case 1:
        dataToSend[2] = (byte) 48;
        break;
      case 2:
        dataToSend[2] = (byte) 49;
        break;
      case 3:
        dataToSend[2] = (byte) 50;
        break;
      case 4:
        dataToSend[2] = (byte) 51;
        break;
      case 5:
        dataToSend[2] = (byte) 52;
        break;
      case 6:
        dataToSend[2] = (byte) 53;
        break;
    }

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>recCenter</code>.
   */
  protected DataOutputSet recCenterCommand() {
    // Sends ESC GS a with '1'. recRightJustifyCommand sends '2', and recInitializeCommand sends
    // '0' for left justification.
    DataOutputSet dataOutputSet = new DataOutputSet(2);
  
    byte[] dataToSend = new byte[4];
     dataToSend[0] = (byte) 27;
     dataToSend[1] = (byte) 29;
     dataToSend[2] = (byte) 97;
     dataToSend[3] = (byte) 49;

     dataOutputSet.addData(dataToSend);

     return dataOutputSet;
  }

  /**
   * @return The data for command <code>recRightJustify</code>.
   */
  protected DataOutputSet recRightJustifyCommand() {
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend = new byte[4];
    dataToSend[0] = (byte) 27;
    dataToSend[1] = (byte) 29;
    dataToSend[2] = (byte) 97;
    dataToSend[3] = (byte) 50;

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>recRotate</code>.
   */
  protected DataOutputSet recRotateCommand(int rotation) {
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend = new byte[1];
    // Normal rotation sends 0x12 and 180 degrees sends 0x0F. recRotateExitCommand sends 0x12 to
    // leave 180-degree rotation.
    if (rotation == POSPrinterConst.PTR_RP_NORMAL) {
      dataToSend[0] = (byte) 0x12;
    } else if (rotation == POSPrinterConst.PTR_RP_ROTATE180) {
      dataToSend[0] = (byte) 0x0F;     // '<SI>'
    }

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>recRotateExit</code>.
   */
  protected DataOutputSet recRotateExitCommand(int rotation) {
    DataOutputSet dataOutputSet = new DataOutputSet(2);

    byte[] dataToSend = new byte[1];
    if (rotation == POSPrinterConst.PTR_RP_ROTATE180) {
      dataToSend[0] = (byte) 0x12;
    }

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * Returns the data for command <code>recBitmap</code>.
   * @param bitmapFile The bitmap file path.
   * @param width The bitmap width.
   * @param alignment The bitmap alignment position.
   * @param rotation Specifies the bitmap rotation.
   */
  protected DataOutputSet recBitmapCommand(String bitmapFile, int width, int alignment,
                                     int rotation) throws JposException {
    Image preparedImage = null;
    BufferedImage recBitmap = null;
    int bitmapHeight = 0;
    try {
      // File names ending in .bmp, in any letter case, are read by BMPImageProcessor; every other
      // path goes through ImageIcon.
      if (bitmapFile.toLowerCase().endsWith(".bmp")) {
        preparedImage = BMPImageProcessor.getImageFromBMPFile(bitmapFile);
      } else {
        preparedImage = new ImageIcon(bitmapFile).getImage();
      }
      // Passing -1 as the height to getScaledInstance keeps the aspect ratio. Wrapping the result
      // in a new ImageIcon waits for the scaled image to load, so the sizes read next are real.
      // PTR_BM_ASIS skips scaling.
      if (width != POSPrinterConst.PTR_BM_ASIS) {
        preparedImage = new ImageIcon(
                          preparedImage.getScaledInstance(
                                          width, -1, Image.SCALE_DEFAULT)
                                   ).getImage();
      }
      // From here on, width is the actual image width rather than the requested one, and it drives
      // every bound and size below.
      width = preparedImage.getWidth(null);
      bitmapHeight = preparedImage.getHeight(null);
    } catch (Exception e) {
      // Any exception while loading or scaling becomes JPOS_E_EXTENDED with extended code 207.
      throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
    }
    // Only normal and 180-degree rotation can be printed; both 90-degree rotations throw
    // JPOS_E_ILLEGAL. An image wider than recLineWidth throws extended code 206 before alignment
    // is considered.
    switch (rotation) {
      case POSPrinterConst.PTR_RP_NORMAL:
        if (width > recLineWidth) {
          throw new JposException(JposConst.JPOS_E_EXTENDED, 206);
        }
        // Alignment is resolved as for bar codes. Example: a 200-dot image right aligned starts at
        // 576 - 200 = 376, and 376 + 200 passes the bound check.
        switch (alignment) {
          case POSPrinterConst.PTR_BC_LEFT:
            alignment = 0;
            break;
          case POSPrinterConst.PTR_BC_CENTER:
            alignment = (recLineWidth - width) / 2;
            break;
          case POSPrinterConst.PTR_BC_RIGHT:
            alignment = (recLineWidth - width);
            break;
        }
        if ((width + alignment) > recLineWidth) {
          throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        break;
      case POSPrinterConst.PTR_RP_RIGHT90:
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
      case POSPrinterConst.PTR_RP_LEFT90:
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
      case POSPrinterConst.PTR_RP_ROTATE180:
        if (width > recLineWidth) {
          throw new JposException(JposConst.JPOS_E_EXTENDED, 206);
        }
        switch (alignment) {
          case POSPrinterConst.PTR_BC_LEFT:
            alignment = 0;
            break;
          case POSPrinterConst.PTR_BC_CENTER:
            alignment = (recLineWidth - width) / 2;
            break;
          case POSPrinterConst.PTR_BC_RIGHT:
            alignment = (recLineWidth - width);
            break;
        }
        if ((width + alignment) > recLineWidth) {
          throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        break;
    }

    // A width of 0 or less, or a negative position, skips packing entirely and throws
    // JPOS_E_ILLEGAL from the final else.
    if (!(width <= 0 || alignment < 0)) {
      //////////////////////////////////////////////////////////////////////////////
      // Convert to buffered image
      try {
        // The image is redrawn into a TYPE_INT_RGB buffer, so getRGB behaves the same whatever
        // format the source was loaded in.
        recBitmap = new BufferedImage(
                          preparedImage.getWidth(null),
                          preparedImage.getHeight(null),
                          BufferedImage.TYPE_INT_RGB
                                );
        Graphics g = recBitmap.createGraphics();
        // Filling with white first makes transparent areas of the source reach convertColor2Mono
        // as white, instead of the black that a new TYPE_INT_RGB image starts with.
        g.setColor(Color.white);
        g.fillRect(0, 0, preparedImage.getWidth(null), preparedImage.getHeight(null));
        g.drawImage(preparedImage, 0, 0, null);
        g.dispose();
      } catch (Exception e) {
        throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
      }
      byte[] PrintImageCommand;
      try {

        ////////////////////////////////////////////////////////////////////////////
        // Handle printing of image with bit image mode (24 dot strips)
        ////////////////////////////////////////////////////////////////////////////
        if (!capRecRaster) {
          // This bit-image path runs when capRecRaster is false. The constructor sets that flag to
          // true, so this class takes the raster path below by default. Each 24-row strip is sent
          // as its own positioned image command.
          int bufferlength = 0;

          ////////////////////////////////////////////////////////////////////////////
          // Find buffer size needed for image and the command
          if (recLineWidth - alignment - width - 1 > 0) { // Space remains right of the image
            // Each strip takes 5 bytes for ESC GS A, 4 for ESC X with its width, 3 per column, 5
            // for ESC GS R when space remains to the right, 7 for the trailing ESC X block and 3
            // for ESC J. The strip count rounds the height up to whole strips. Example: width 100,
            // height 50 and alignment 0 give (5 + 304 + 5 + 7 + 3) * 3 = 972 bytes.
            if (bitmapHeight % 24 != 0) { // Partial last strip
              bufferlength =
                ((5 + (4 + (width * 3)) + 5 + 7 + 3) * (bitmapHeight / 24 + 1));
            } else {
              bufferlength =
                ((5 + (4 + (width * 3)) + 5 + 7 + 3) * (bitmapHeight / 24));
            }
          } else { // Image reaches the right edge
            if (bitmapHeight % 24 != 0) { // Partial last strip
              bufferlength =
                ((5 + (4 + (width * 3)) + 7 + 3) * (bitmapHeight / 24 + 1));
            } else {
              bufferlength = ((5 + (4 + (width * 3)) + 7 + 3) * (bitmapHeight / 24));
            }
          }
          PrintImageCommand = new byte[bufferlength];
          // Column bytes are built by OR-ing in single bits, so every byte has to start at zero.
          for (int z = 0; z < bufferlength; z++) {
            PrintImageCommand[z] = 0x00;
          }

          ////////////////////////////////////////////////////////////////////////////
          // Packing the buffer with the print commands
          int i = 0;
          // i is the write index into PrintImageCommand, and p is the first image row of the
          // current strip.
          int p = 0;
          int hiModX_256 = 0;
          int loModX_256 = 0;

          ////////////////////////////////////////////////////////////////////////////
          // p = Height of image currently sent
          ////////////////////////////////////////////////////////////////////////////
          p = 0;
          while (p < bitmapHeight) {
            // Set the absolute print position (ESC GS A)
            PrintImageCommand[i++] = (byte) 27;
            PrintImageCommand[i++] = (byte) 29;
            PrintImageCommand[i++] = (byte) 65;
            PrintImageCommand[i++] = (byte) (alignment % 256);
            PrintImageCommand[i++] = (byte) (alignment / 256);
            PrintImageCommand[i++] = (byte) 27;
            PrintImageCommand[i++] = 0x58;

            // The ESC X column count follows, width % 256 first (held in hiModX_256) and width /
            // 256 second (held in loModX_256).
            hiModX_256 = (width) % 256;
            loModX_256 = (width) / 256;
            PrintImageCommand[i++] = (byte) hiModX_256;
            PrintImageCommand[i++] = (byte) loModX_256;

            ////////////////////////////////////////////////////////////////////////////
            // Add image data to print command string
            switch (rotation) {
              case POSPrinterConst.PTR_RP_NORMAL: {
                  // Each column becomes three bytes. Rows p to p+7 go into byte i from bit 0x80
                  // down to 0x01, rows p+8 to p+15 into i+1, and rows p+16 to p+23 into i+2.
                  for (int x = 0; x < (width); x++) {

                    // The switch enters at the last row that exists in this strip and falls
                    // through to row p+1, so a short final strip never reads below the image;
                    // default covers 24 or more remaining rows. Example: height 50 gives a last
                    // strip at p = 48 with 2 rows left; case 2 reads row 49, then row 48 is read
                    // after the switch.
                    switch (bitmapHeight - p) {
                      case 1:
                        break;
                      default:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 23))) {
                          PrintImageCommand[i + 2] |= 0x01;
                        }
                      case 23:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 22))) {
                          PrintImageCommand[i + 2] |= 0x02;
                        }
                      case 22:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 21))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x04;
                        }
                      case 21:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 20))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x08;
                        }
                      case 20:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 19))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x10;
                        }
                      case 19:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 18))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x20;
                        }
                      case 18:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 17))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x40;
                        }
                      case 17:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 16))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x80;
                        }
                      case 16:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 15))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x01;
                        }
                      case 15:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 14))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x02;
                        }
                      case 14:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 13))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x04;
                        }
                      case 13:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 12))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x08;
                        }
                      case 12:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 11))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x10;
                        }
                      case 11:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 10))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x20;
                        }
                      case 10:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 9))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x40;
                        }
                      case 9:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 8))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x80;
                        }
                      case 8:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 7))) {
                          PrintImageCommand[i] |= 0x01;
                        }
                      case 7:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 6))) {
                          PrintImageCommand[i] |= 0x00 + 0x02;
                        }
                      case 6:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 5))) {
                          PrintImageCommand[i] |= 0x00 + 0x04;
                        }
                      case 5:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 4))) {
                          PrintImageCommand[i] |= 0x00 + 0x08;
                        }
                      case 4:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 3))) {
                          PrintImageCommand[i] |= 0x00 + 0x10;
                        }
                      case 3:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 2))) {
                          PrintImageCommand[i] |= 0x00 + 0x20;
                        }
                      case 2:
                        if (convertColor2Mono(recBitmap.getRGB(x, p + 1))) {
                          PrintImageCommand[i] |= 0x00 + 0x40;
                        }
                    }
                    if (convertColor2Mono(recBitmap.getRGB(x, p))) {
                      PrintImageCommand[i] |= 0x00 + 0x80;
                    }
                    // The three increments step past the column's three bytes, which were
                    // addressed as i, i+1 and i+2 while the bits were set.
                    i++;
                    i++;
                    i++;
                                    }
                break;
                              }
              case POSPrinterConst.PTR_RP_ROTATE180: {
                  // For 180 degrees, strips are filled from the bottom of the image upward with
                  // the bit order reversed: row height-p-1 lands in bit 0x01 of byte i+2, and row
                  // height-p-24 in bit 0x80 of byte i. Columns still run left to right. Example:
                  // height 50 and p = 0 cover rows 49 down to 26.
                  for (int x = 0; x < (width); x++) {

                    // The switch uses the same guard on remaining rows as the normal case, so the
                    // final short strip reads only rows 0 to height-p-1.
                    switch (bitmapHeight - p) {
                      case 1:
                        break;
                      default:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 24))) {
                          PrintImageCommand[i] |= 0x00 + 0x80;
                        }
                      case 23:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 23))) {
                          PrintImageCommand[i] |= 0x00 + 0x40;
                        }
                      case 22:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 22))) {
                          PrintImageCommand[i] |= 0x00 + 0x20;
                        }
                      case 21:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 21))) {
                          PrintImageCommand[i] |= 0x00 + 0x10;
                        }
                      case 20:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 20))) {
                          PrintImageCommand[i] |= 0x00 + 0x08;
                        }
                      case 19:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 19))) {
                          PrintImageCommand[i] |= 0x00 + 0x04;
                        }
                      case 18:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 18))) {
                          PrintImageCommand[i] |= 0x00 + 0x02;
                        }
                      case 17:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 17))) {
                          PrintImageCommand[i] |= 0x00 + 0x01;
                        }
                      case 16:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 16))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x80;
                        }
                      case 15:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 15))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x40;
                        }
                      case 14:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 14))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x20;
                        }
                      case 13:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 13))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x10;
                        }
                      case 12:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 12))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x08;
                        }
                      case 11:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 11))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x04;
                        }
                      case 10:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 10))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x02;
                        }
                      case 9:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 9))) {
                          PrintImageCommand[i + 1] |= 0x00 + 0x01;
                        }
                      case 8:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 8))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x80;
                        }
                      case 7:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 7))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x40;
                        }
                      case 6:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 6))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x20;
                        }
                      case 5:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 5))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x10;
                        }
                      case 4:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 4))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x08;
                        }
                      case 3:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 3))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x04;
                        }
                      case 2:
                        if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 2))) {
                          PrintImageCommand[i + 2] |= 0x00 + 0x02;
                        }
                    }
                    if (convertColor2Mono(recBitmap.getRGB(x, bitmapHeight - p - 1))) {
                      PrintImageCommand[i + 2] |= 0x00 + 0x01;
                    }
                    i++;
                    i++;
                    i++;
                  }
                  break;
                              }
                          } // End case

            ////////////////////////////////////////////////////////////////////////////
            // Move the print position to the right edge (ESC GS R)
            if (recLineWidth - alignment - width - 1 > 0) {
              // The gap to the right is recLineWidth - alignment - width - 1 dots, sent low byte
              // first. It is skipped when it would be zero or negative, which is why the buffer
              // size has two forms.
              PrintImageCommand[i++] = (byte) 27;
              PrintImageCommand[i++] = (byte) 29;
              PrintImageCommand[i++] = (byte) 82;
              PrintImageCommand[i++] = (byte) ((recLineWidth - alignment - (width)
                                                - 1) % 256);
              PrintImageCommand[i++] = (byte) ((recLineWidth - alignment - (width)
                                                - 1) / 256);
            }
            // Every strip is followed by a one-column ESC X with three zero bytes, matching the 7
            // bytes reserved per strip.
            PrintImageCommand[i++] = (byte) 27;
            PrintImageCommand[i++] = 0x58;
            PrintImageCommand[i++] = (byte) 1;
            PrintImageCommand[i++] = (byte) 0;
            PrintImageCommand[i++] = (byte) 0;
            PrintImageCommand[i++] = (byte) 0;
            PrintImageCommand[i++] = (byte) 0;
            ////////////////////////////////////////////////////////////////////////////
            // Feed paper to the next strip
            PrintImageCommand[i++] = (byte) 27;
            // Sends ESC J with 12 after each strip, the value recFeedUnitsCommand would send for
            // 24 units, the strip height in rows.
            PrintImageCommand[i++] = (byte) 74;
            PrintImageCommand[i++] = (byte) 12;

            p += 24;       // Processed 24 lines of image
          }

          ////////////////////////////////////////////////////////////////////////////
          // Handle printing of image with raster mode
          //////////////////////////////////////////////////////////////////////////// 
        } else {
          int bufferlength = 0;

          // For 180 degrees the left margin is mirrored, so the image keeps the same distance from
          // the opposite edge. Example: a 100-dot image at position 0 moves to 576 - 100 = 476.
          if (rotation == POSPrinterConst.PTR_RP_ROTATE180) {
            alignment = recLineWidth - (alignment + width);
          }
          // Each row carries alignment % 8 + width bits, rounded up to whole bytes, plus a 3-byte
          // row prefix; the 29-byte header and 4-byte trailer complete the array. Example:
          // alignment 145 and width 100 give 1 + 100 = 101 bits, or 13 bytes per row, so height 10
          // needs 29 + 16 * 10 + 4 = 193 bytes.
          if (((alignment % 8) + width) % 8 != 0) {
            bufferlength = 29 + ((3 + ((alignment % 8) + width) / 8 + 1) * bitmapHeight) + 4;
          } else {
            bufferlength = 29 + ((3 + ((alignment % 8) + width) / 8) * bitmapHeight) + 4;
          }
          byte[] rasterImageCommand = new byte[bufferlength];
          int bufferIdx = 0;
          // The partial-byte switch sets defaultCase. It becomes true only when alignment % 8
          // falls outside 0 to 7, which needs a negative alignment that the earlier checks
          // exclude; in that case no full bytes are written.
          boolean defaultCase = false;

          //////////////////////////////////////////////////////////////////////////////
          // Set Initial Configuration
          rasterImageCommand[bufferIdx++] = (byte) 27;
          // The 29-byte header is five ESC * r commands with the final letters R, A, E, P and m l.
          // E and P carry the ASCII parameters '1' and '0', each ended by a NUL byte.
          rasterImageCommand[bufferIdx++] = (byte) 42;
          rasterImageCommand[bufferIdx++] = (byte) 114;
          rasterImageCommand[bufferIdx++] = (byte) 82;

          rasterImageCommand[bufferIdx++] = (byte) 27;
          rasterImageCommand[bufferIdx++] = (byte) 42;
          rasterImageCommand[bufferIdx++] = (byte) 114;
          rasterImageCommand[bufferIdx++] = (byte) 65;

          rasterImageCommand[bufferIdx++] = (byte) 27;
          rasterImageCommand[bufferIdx++] = (byte) 42;
          rasterImageCommand[bufferIdx++] = (byte) 114;
          rasterImageCommand[bufferIdx++] = (byte) 69;
          rasterImageCommand[bufferIdx++] = (byte) 49;
          rasterImageCommand[bufferIdx++] = (byte) 0;

          rasterImageCommand[bufferIdx++] = (byte) 27;
          rasterImageCommand[bufferIdx++] = (byte) 42;
          rasterImageCommand[bufferIdx++] = (byte) 114;
          rasterImageCommand[bufferIdx++] = (byte) 80;
          rasterImageCommand[bufferIdx++] = (byte) 48;
          rasterImageCommand[bufferIdx++] = (byte) 0;

          rasterImageCommand[bufferIdx++] = (byte) 27;
          rasterImageCommand[bufferIdx++] = (byte) 42;
          rasterImageCommand[bufferIdx++] = (byte) 114;
          rasterImageCommand[bufferIdx++] = (byte) 109;
          rasterImageCommand[bufferIdx++] = (byte) 108;
          // The left margin is sent as three ASCII digits of alignment / 8, counting whole 8-dot
          // bytes, and ended by NUL. The leftover alignment % 8 dots appear as leading zero bits
          // in each row. Example: 145 gives 18, sent as '0' '1' '8', plus one blank bit.
          rasterImageCommand[bufferIdx++] = (byte) ( ((alignment) / 800 % 10) + 48 );
          rasterImageCommand[bufferIdx++] = (byte) ( ((alignment) / 80 % 10) + 48 );
          rasterImageCommand[bufferIdx++] = (byte) ( ((alignment) / 8 % 10) + 48 );
          rasterImageCommand[bufferIdx++] = (byte) 0;

          switch (rotation) {
          //////////////////////////////////////////////////////////////////////////////
          // No Rotation
            case POSPrinterConst.PTR_RP_NORMAL: {
              //////////////////////////////////////////////////////////////////////////////
              // Set data bits
              for (int y = 0; y < bitmapHeight; y++) {
                // Every row starts with 'b' and a two-byte byte count, low byte first, equal to
                // the row size used in the buffer length.
                if (((alignment % 8) + width) % 8 != 0) {
                  rasterImageCommand[bufferIdx++] = (byte) 98;
                  rasterImageCommand[bufferIdx++] = (byte) ( (((alignment % 8) + width) / 8 + 1) % 256 );
                  rasterImageCommand[bufferIdx++] = (byte) ( (((alignment % 8) + width) / 8 + 1) / 256 );
                } else {
                  rasterImageCommand[bufferIdx++] = (byte) 98;
                  rasterImageCommand[bufferIdx++] = (byte) ( (((alignment % 8) + width) / 8) % 256 );
                  rasterImageCommand[bufferIdx++] = (byte) ( (((alignment % 8) + width) / 8) / 256 );
                }

                int x = 0;
                // With r = alignment % 8 blank bits in front, fall-through fills the first byte
                // from bit 0x80 >> r down to 0x01, each pixel guarded by x < width for narrow
                // images. Example: r = 1 fills bits 0x40 to 0x01 with pixels 0 to 6.
                switch (alignment % 8) {
                  case 1:
                    if (x < width) {
                      if (convertColor2Mono(recBitmap.getRGB(x++, y))) {
                        rasterImageCommand[bufferIdx] |= 0x40;
                      }
                    }
                  case 2:
                    if (x < width) {
                      if (convertColor2Mono(recBitmap.getRGB(x++, y))) {
                        rasterImageCommand[bufferIdx] |= 0x20;
                      }
                    }
                  case 3:
                    if (x < width) {
                      if (convertColor2Mono(recBitmap.getRGB(x++, y))) {
                        rasterImageCommand[bufferIdx] |= 0x10;
                      }
                    }
                  case 4:
                    if (x < width) {
                      if (convertColor2Mono(recBitmap.getRGB(x++, y))) {
                        rasterImageCommand[bufferIdx] |= 0x8;
                      }
                    }
                  case 5:
                    if (x < width) {
                      if (convertColor2Mono(recBitmap.getRGB(x++, y))) {
                        rasterImageCommand[bufferIdx] |= 0x4;
                      }
                    }
                  case 6:
                    if (x < width) {
                      if (convertColor2Mono(recBitmap.getRGB(x++, y))) {
                        rasterImageCommand[bufferIdx] |= 0x2;
                      }
                    }
                  case 7:
                    if (x < width) {
                      if (convertColor2Mono(recBitmap.getRGB(x++, y))) {
                        rasterImageCommand[bufferIdx] |= 0x1;
                      }
                    }

                    if (alignment % 8 != 0) {
                      bufferIdx++;
                    }
                  case 0:
                    defaultCase = false;
                    break;
                  default:
                    defaultCase = true;
                }

                if (!defaultCase) {
                  // Full bytes follow, 8 pixels each, with the leftmost pixel in bit 0x80. The
                  // switch enters at the last pixel present, so a short final byte reads nothing
                  // past width. Example: width 101 with r = 1 leaves 94 pixels, giving 11 full
                  // bytes and a final 6-pixel byte, 13 in all.
                  while (x < width) {

                    switch ((width) - x) {
                      case 1:
                        break;
                      default:
                        if (convertColor2Mono(recBitmap.getRGB(x+7, y))) {
                          rasterImageCommand[bufferIdx] |= 0x1;
                        }
                      case 7:
                        if (convertColor2Mono(recBitmap.getRGB(x+6, y))) {
                          rasterImageCommand[bufferIdx] |= 0x2;
                        }
                      case 6:
                        if (convertColor2Mono(recBitmap.getRGB(x+5, y))) {
                          rasterImageCommand[bufferIdx] |= 0x4;
                        }
                      case 5:
                        if (convertColor2Mono(recBitmap.getRGB(x+4, y))) {
                          rasterImageCommand[bufferIdx] |= 0x8;
                        }
                      case 4:
                        if (convertColor2Mono(recBitmap.getRGB(x+3, y))) {
                          rasterImageCommand[bufferIdx] |= 0x10;
                        }
                      case 3:
                        if (convertColor2Mono(recBitmap.getRGB(x+2, y))) {
                          rasterImageCommand[bufferIdx] |= 0x20;
                        }
                      case 2:
                        if (convertColor2Mono(recBitmap.getRGB(x+1, y))) {
                          rasterImageCommand[bufferIdx] |= 0x40;
                        }
                    }
                    if (convertColor2Mono(recBitmap.getRGB(x++, y))) {
                      rasterImageCommand[bufferIdx] |= 0x80;
                    }
                    // The x++ in the read above, plus 7 here, advance exactly one byte's 8 pixels.
                    x += 7;
                    bufferIdx++;
                  }
                }
              }

              break;
            }
            //////////////////////////////////////////////////////////////////////////////
            // 180 Degree Rotation
            case POSPrinterConst.PTR_RP_ROTATE180: {
              //////////////////////////////////////////////////////////////////////////////
              // Set data bits
              for (int y = bitmapHeight - 1; y >= 0; y--) {
                // For 180 degrees, rows are emitted bottom first and pixels right to left, so the
                // image is turned both ways; the row prefix and byte count are the same as in the
                // normal case.
                if (((alignment % 8) + width) % 8 != 0) {
                  rasterImageCommand[bufferIdx++] = (byte) 98;
                  rasterImageCommand[bufferIdx++] = (byte) ( (((alignment % 8) + width) / 8 + 1) % 256 );
                  rasterImageCommand[bufferIdx++] = (byte) ( (((alignment % 8) + width) / 8 + 1) / 256 );
                } else {
                  rasterImageCommand[bufferIdx++] = (byte) 98;
                  rasterImageCommand[bufferIdx++] = (byte) ( (((alignment % 8) + width) / 8) % 256 );
                  rasterImageCommand[bufferIdx++] = (byte) ( (((alignment % 8) + width) / 8) / 256 );
                }

                // x starts at the rightmost pixel. The partial byte fills the same bit positions
                // as in the normal case, but moves leftward.
                int x = width - 1;
                switch (alignment % 8) {
                  case 1:
                    if (x >= 0) {
                      if (convertColor2Mono(recBitmap.getRGB(x--, y))) {
                        rasterImageCommand[bufferIdx] |= 0x40;
                      }
                    }
                  case 2:
                    if (x >= 0) {
                      if (convertColor2Mono(recBitmap.getRGB(x--, y))) {
                        rasterImageCommand[bufferIdx] |= 0x20;
                      }
                    }
                  case 3:
                    if (x >= 0) {
                      if (convertColor2Mono(recBitmap.getRGB(x--, y))) {
                        rasterImageCommand[bufferIdx] |= 0x10;
                      }
                    }
                  case 4:
                    if (x >= 0) {
                      if (convertColor2Mono(recBitmap.getRGB(x--, y))) {
                        rasterImageCommand[bufferIdx] |= 0x8;
                      }
                    }
                  case 5:
                    if (x >= 0) {
                      if (convertColor2Mono(recBitmap.getRGB(x--, y))) {
                        rasterImageCommand[bufferIdx] |= 0x4;
                      }
                    }
                  case 6:
                    if (x >= 0) {
                      if (convertColor2Mono(recBitmap.getRGB(x--, y))) {
                        rasterImageCommand[bufferIdx] |= 0x2;
                      }
                    }
                  case 7:
                    if (x >= 0) {
                      if (convertColor2Mono(recBitmap.getRGB(x--, y))) {
                        rasterImageCommand[bufferIdx] |= 0x1;
                      }
                    }
                    if (alignment % 8 != 0) {
                      bufferIdx++;
                    }
                  case 0:
                    defaultCase = false;
                    break;
                  default:
                    defaultCase = true;
                }

                if (!defaultCase) {
                  // Here x + 1 is the number of pixels left. Pixel x goes into bit 0x80 and pixel
                  // x - 7 into bit 0x01, so the pixel order within each byte is mirrored as well.
                  while (x >= 0) {

                    // x + 1 pixels remain in this row
                    switch (x + 1) {
                      case 1:
                        break;
                      default:
                        if (convertColor2Mono(recBitmap.getRGB(x - 7, y))) {
                          rasterImageCommand[bufferIdx] |= 0x1;
                        }
                      case 7:
                        if (convertColor2Mono(recBitmap.getRGB(x - 6, y))) {
                          rasterImageCommand[bufferIdx] |= 0x2;
                        }
                      case 6:
                        if (convertColor2Mono(recBitmap.getRGB(x - 5, y))) {
                          rasterImageCommand[bufferIdx] |= 0x4;
                        }
                      case 5:
                        if (convertColor2Mono(recBitmap.getRGB(x - 4, y))) {
                          rasterImageCommand[bufferIdx] |= 0x8;
                        }
                      case 4:
                        if (convertColor2Mono(recBitmap.getRGB(x - 3, y))) {
                          rasterImageCommand[bufferIdx] |= 0x10;
                        }
                      case 3:
                        if (convertColor2Mono(recBitmap.getRGB(x - 2, y))) {
                          rasterImageCommand[bufferIdx] |= 0x20;
                        }
                      case 2:
                        if (convertColor2Mono(recBitmap.getRGB(x - 1, y))) {
                          rasterImageCommand[bufferIdx] |= 0x40;
                        }
                    }
                    if (convertColor2Mono(recBitmap.getRGB(x--, y))) {
                      rasterImageCommand[bufferIdx] |= 0x80;
                    }
                    // The x-- in the read above, plus 7 here, step back one byte's 8 pixels.
                    x -= 7;
                    bufferIdx++;
                  }
                }
              }
              break;
            }
          }

          // ESC * r B closes the raster sequence; these are the 4 trailer bytes counted in the
          // buffer size.
          rasterImageCommand[bufferIdx++] = (byte) 27;
          rasterImageCommand[bufferIdx++] = (byte) 42;
          rasterImageCommand[bufferIdx++] = (byte) 114;
          rasterImageCommand[bufferIdx++] = (byte) 66;         

          //////////////////////////////////////////////////////////////////////////////
          // Send Command
          DataOutputSet dataOutputSet = new DataOutputSet(2);
          dataOutputSet.addData(rasterImageCommand);

          return dataOutputSet;
        }
      } catch (Exception e) {
        // Any exception while packing, including an index error if the computed size and the bytes
        // written disagree, surfaces as extended code 207, the same code as a load failure.
        throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
      }
      // Only the bit-image path reaches this point; the raster path returns from inside the try.
      DataOutputSet dataOutputSet = new DataOutputSet(2);
      dataOutputSet.addData(PrintImageCommand);

      return dataOutputSet;    // Send command to printer 
    } else {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  /**
   * Prints a non volatile bitmap.
   * @param bitmapNumber The bitmap number.
   * @param rotation Specifies the bitmap rotation.
   * @throws JposException
   * @return Data with printer command.
   */
  protected DataOutputSet recNVLogoPrintCommand(int bitmapNumber, int rotation)
                                        throws JposException {
    byte[] PrintNVImageCommand = new byte[5];
    DataOutputSet dataOutputSet;
    // Rotation is only checked, never encoded: normal and 180 degrees produce the same bytes, and
    // any other rotation returns JPOS_E_ILLEGAL in the set.
    if (!((rotation == POSPrinterConst.PTR_RP_NORMAL)
            || (rotation == POSPrinterConst.PTR_RP_ROTATE180))) {
      return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);
    }
    PrintNVImageCommand[0] = (byte) 0x1B;
    PrintNVImageCommand[1] = (byte) 0x1C;
    PrintNVImageCommand[2] = (byte) 0x70;
    // Only stored logos 1 and 2 can be printed; any other number returns JPOS_E_ILLEGAL. The
    // command is ESC FS p, the logo number and a final 0 byte.
    switch (bitmapNumber) {
      case 1:
        PrintNVImageCommand[3] = (byte) 0x01;
        break;
      case 2:
        PrintNVImageCommand[3] = (byte) 0x02;
        break;
      default:
        return new DataOutputSet(2, JposConst.JPOS_E_ILLEGAL);
    }
    PrintNVImageCommand[4] = (byte) 0x00;
    dataOutputSet = new DataOutputSet(2);
    dataOutputSet.addData(PrintNVImageCommand);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>openDrawer</code>.
   */
  protected DataOutputSet openDrawerCommand() throws JposException {
    // The drawer choice comes only from the cashDrawer1 flag; this method does not look at the
    // drawer status before building the pulse byte.
    DataOutputSet dataOutputSet = new DataOutputSet(-1);

    byte[] dataToSend = new byte[1];
    if (cashDrawer1) {
      dataToSend[0] = (byte) 28;     // '<FS>' - Pulse drawer 1
    } else {
      dataToSend[0] = (byte) 25;     // '<EM>' - Pulse drawer 2
    }

    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

  /**
   * @return The data for command <code>retrieveFirmwareName</code>.
   */
  protected DataOutputSet retrieveFirmwareNameCommand() {
    // Builds the five-byte request ESC # * LF NUL; nothing in this method reads or parses a reply.
    DataOutputSet dataOutputSet = new DataOutputSet(-1);

    byte[] dataToSend = new byte[5];
    dataToSend[0] = (byte) 27;
    dataToSend[1] = (byte) 35;
    dataToSend[2] = (byte) 42;
    dataToSend[3] = (byte) 10;
    dataToSend[4] = (byte) 0x00;
    dataOutputSet.addData(dataToSend);

    return dataOutputSet;
  }

}
