/*
 * Builds the raw byte commands for a slip-station printer, each wrapped in a DataOutputSet tagged
 * with the station it targets, and decodes the printer's two status bytes into a
 * DeviceStatusState. The constructor fixes the capability flags and default layout values in
 * fields inherited from DeviceClass, and the setters clamp or reject new values for those fields.
 * Later command builders read the fields. slpInitializeCommand embeds slpLineChars and
 * slpLineSpacing, slpFeedReverseCommand scales by slpLineSpacing, and slpRotateCommand and
 * slpBitmapCommand size their output from slpLineWidth and slpLineWidthRotate90. Setters must
 * therefore run before the commands that should reflect them. Feed and width builders clamp bad
 * arguments but still return a command, with an error code recorded on the set.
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
 * This class is DeviceClass subclass.
 * Other functions used commonly are implemented in this class.
 */
public class DeviceSP298M extends DeviceClass implements JposConst, POSPrinterConst {


    /**
     * Create DeviceSP298M instance.
     *
     * @param 	cashDrawer1				Cash drawer connector
     * @param 	drawerOpenedOnSignalLow	Drawer opened signal
     */
    public DeviceSP298M(boolean cashDrawer1, boolean drawerOpenedOnSignalLow) {
        // The superclass stores cashDrawer1 and drawerOpenedOnSignalLow, which openDrawerCommand
        // and processStatusGenerateDeviceStatusState read later.
        super(cashDrawer1, drawerOpenedOnSignalLow);

        this.slpDotHeight             = 0.353;
        this.slpDotWidth              = 0.300;
        this.capSerialPort 			  = true;
        this.capParallelPort          = true;
        this.capEnqStatus             = true;
        this.capEotStatus             = true;
        this.capDrawerStatus          = true;
        // The capability value and the default characterSet below are kept equal, and
        // setCharacterSet in this class accepts no value, so the default can only change in a
        // subclass.
        this.capCharacterSet          = 998;	// Non JP model
        this.capSlpPresent            = true;
        this.capSlpFullslip           = true;
        this.capSlpBitmap             = true;
        this.capSlpBold               = true;
        this.capSlpDwide              = true;
        this.capSlpEmptySensor        = true;
        this.capSlpLeft90             = true;
        this.capSlpNearEndSensor      = true;
        this.capSlpRight90            = true;
        this.capSlpRotate180          = true;
        this.capSlpUnderline          = true;

        this.characterSet             = 998;	// Non JP model
        this.characterSetList         = "998";	// Non JP model
        // The default of 42 must be one of the values in slpLineCharsList, because
        // slpInitializeCommand only tells apart 23, 35 and anything else.
        this.slpLineChars             = 42;
        this.slpLineCharsList         = "23,35,42";
        this.slpLineHeight            = 9;
        // The default spacing of 12 is above slpLineHeight (9), so it already lies in the range
        // that setSlpLineSpacing would accept unchanged.
        this.slpLineSpacing           = 12;
        // slpBitmapCommand uses 210 as the widest bitmap allowed in every rotation and as the
        // chunk size for its left-margin padding.
        this.slpLineWidth             = 210;

        // This wider bound is used for bitmap alignment in the two 90-degree rotations and is sent
        // as the print-area size in slpRotateCommand.
        this.slpLineWidthRotate90     = 480;
        this.slpLineCharsRotate90     = 80;
    }


    /**
     * Set character set to printer. <br>
     * This driver changes setting data and does in the printing command. <br>
     *
     * @param 	set						Character set
     * @throws JposException
     */
    protected void setCharacterSet(int set) throws JposException {
        // Every value falls to the default branch and throws JPOS_E_ILLEGAL, so this model keeps
        // its constructor character set. DeviceSP298MJ overrides this method to accept 932 and
        // 998.
        switch(set) {
        default:
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    /**
     * Set a number of the characters in one line. <br>
     * This driver changes setting data and does in the printing command. <br>
     *
     * @param 	chars						a number of the characters in one line
     * @exception JposException
     */
    protected void setSlpLineChars(int chars) throws JposException {
        // Requests are rounded up to the next supported width. For example, 10 becomes 23, 30
        // becomes 35 and 40 becomes 42. A value above 42 stores 42 and then throws JPOS_E_FAILURE,
        // so the field is already changed when the caller sees the exception.
        if (chars <= 23) {
            slpLineChars = chars = 23;
        } else if (chars <= 35) {
            slpLineChars = 35;
        } else if (chars <= 42) {
            slpLineChars = 42;
        } else {
            slpLineChars = 42;
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }
    }

    /**
     * Set the line spacing. <br>
     * This driver changes setting data and does in the printing command. <br>
     *
     * @param 	spacing					The line spacing
     * @exception JposException
     */
    protected void setSlpLineSpacing(int spacing) throws JposException {
        // Spacing can never be less than the character height. With slpLineHeight 9, a request of
        // 5 stores 9, a request of 20 stores 20, and a request of 100 stores 85 and then throws
        // JPOS_E_FAILURE. The upper bound of 85 keeps the value within the single byte that
        // slpInitializeCommand writes.
        if (spacing <= slpLineHeight) {
            slpLineSpacing = slpLineHeight;
        } else if (spacing <= 85) {
            slpLineSpacing = spacing;
        } else {
            slpLineSpacing = 85;
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }
    }


    /**
     * Generate DeviceStatusState from the status bytes responded from printer. <br>
     *
     * @param 	enqStatus				ENQ status
     * @param 	eotStatus				EOT status
     * @return		DeviceStatusState		Status
     */
    protected DeviceStatusState processStatusGenerateDeviceStatusState(
        byte enqStatus, byte eotStatus) {
        boolean drawerOpened;
        boolean slpEmpty;
        boolean slpNearEnd;

        // The slip counts as empty only when both bytes report it: bit 0x08 of the ENQ byte and
        // bit 0x04 of the EOT byte must be set together.
        slpEmpty        = ((enqStatus & (byte)0x08) != (byte)0x00) && ((eotStatus & (byte)0x04) != (byte)0x00);
        slpNearEnd      = (eotStatus & (byte)0x08) != (byte)0x00;
        // Bit 0x80 of the ENQ byte is the drawer signal. When drawerOpenedOnSignalLow is true, a
        // clear bit means open, and otherwise a set bit means open. The byte mask sign-extends to
        // an int, but the result is still non-zero exactly when bit 7 is set.
        drawerOpened    = drawerOpenedOnSignalLow
                          ? (enqStatus & (byte)0x80) == (byte)0x00
                          : (enqStatus & (byte)0x80) != (byte)0x00;

        // The receipt and cover fields are always reported false, so only the slip and drawer
        // states come from the printer.
        return new DeviceStatusState(
                   false, 		// coverOpened
                   false, 		// paperOutFatal
                   false, 		// paperOutRecoverable
                   false, 		// paperNearEndFatal
                   false, 		// paperNearEndRecoverable
                   slpEmpty,	// slpEmpty
                   slpNearEnd,	// slpNearEnd
                   drawerOpened);
    }


    /**
     * Sending data for printer initialization. <br>
     *
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet initializeCommand() {
        byte[] buffer;
        // PTR_S_ALL marks this command as station-independent rather than slip-only.
        DataOutputSet dataOutputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);

        buffer = new byte[2];
        buffer[0] = 0x1b;
        buffer[1] = 0x40;
        dataOutputSet.addData(buffer);

        return dataOutputSet;
    }


    /**
     * Sending data for slip station initialization. <br>
     *
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpInitializeCommand() {
        byte[] buffer;
        // The whole initialization goes out as one 15-byte block, so any byte added here needs the
        // array size raised to match.
        DataOutputSet dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);

        buffer = new byte[15];
        buffer[0]  = 0x1b;
        // One command byte is chosen from the current slpLineChars. 23 and 35 each get their own
        // byte, and every other value, including the default 42, gets the third.
        if (slpLineChars == 23) {
            buffer[1]  = 0x3a;
        } else if (slpLineChars == 35) {
            buffer[1]  = 0x50;
        } else {
            buffer[1]  = 0x4d;
        }
        buffer[2]  = 0x1b;
        buffer[3]  = 0x41;
        // slpLineSpacing is written as a raw byte. setSlpLineSpacing caps it at 85, so the cast
        // never wraps.
        buffer[4]  = (byte)slpLineSpacing;
        buffer[5]  = 0x1b;
        buffer[6]  = 0x32;

        buffer[7]  = 0x1b;
        buffer[8]  = 0x46;
        buffer[9]  = 0x1b;
        buffer[10] = 0x2d;
        buffer[11] = 0x30;
        buffer[12] = 0x1b;
        buffer[13] = 0x35;
        buffer[14] = 0x14;
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    /**
     * Sending data for slip forward direction feeding. <br>
     *
     * @param 	length					Feed length (lines)
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpFeedCommand(int length) {
        byte[] buffer;
        DataOutputSet dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);

        buffer = new byte[3];
        // Out-of-range counts are clamped and JPOS_E_ILLEGAL is recorded on the set, but the
        // command bytes are still produced. For example, 0 feeds 1 line and 200 feeds 127.
        if (length < 1) {
            length = 1;
            dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
        } else if (length > 127) {
            length = 127;
            dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
        }

        buffer[0] = 0x1b;
        buffer[1] = 0x61;
        buffer[2] = (byte)length;
        dataOutputSet.addData(buffer);

        return dataOutputSet;
    }

    /**
     * Sending data for slip forward direction feeding. <br>
     *
     * @param 	length					Feed length (Units)
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpFeedUnitsCommand(int length) {
        byte[] buffer;
        DataOutputSet dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);

        buffer = new byte[3];
        // Same clamping pattern as slpFeedCommand, but the count is in units and the ceiling is
        // 255. The cast of 255 gives -1, whose bit pattern is still 0xFF.
        if (length < 1) {
            length = 1;
            dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
        } else if (length > 255) {
            length = 255;
            dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
        }

        buffer[0] = 0x1b;
        buffer[1] = 0x4a;
        buffer[2] = (byte)length;
        dataOutputSet.addData(buffer);

        return dataOutputSet;
    }

    /**
     * Sending data for slip reverse direction feeding. <br>
     *
     * @param 	length					Feed length (lines)
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpFeedReverseCommand(int length) {
        byte[] buffer;
        DataOutputSet dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);

        buffer = new byte[3];
        // The line count is turned into units before clamping, so the byte sent is a unit count.
        // With spacing 12, 3 lines gives 36. A count of 0 or less sends one line's worth (12).
        length *= slpLineSpacing;
        if (length < 1) {
            length = slpLineSpacing;
            dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
        } else if (length > 255) {
            // Over 255 units, the count is cut back to the largest whole number of lines that
            // fits. With spacing 12, 30 lines (360) becomes (255 / 12) * 12 = 252.
            length = (255 / slpLineSpacing) * slpLineSpacing;
            dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
        }

        buffer[0] = 0x1b;
        buffer[1] = 0x6a;
        buffer[2] = (byte)length;
        dataOutputSet.addData(buffer);

        return dataOutputSet;
    }


    /**
     * Sending data for slip enable bold style. <br>
     *
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpBoldCommand() {
        byte[] buffer;
        DataOutputSet dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);

        // This enables bold only and carries no matching disable. DeviceSP298MJ overrides this
        // method to return a failure set instead.
        buffer = new byte[2];
        buffer[0] = 0x1b;
        buffer[1] = 0x45;
        dataOutputSet.addData(buffer);

        return dataOutputSet;
    }

    /**
     * Sending data for slip enable underline. <br>
     *
     * @param 	thickness				Thickness
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpUnderlineCommand(int thickness) {
        byte[] buffer;
        DataOutputSet dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);

        buffer = new byte[3];
        buffer[0] = 0x1b;
        buffer[1] = 0x2d;
        buffer[2] = 0x31;
        dataOutputSet.addData(buffer);

        return dataOutputSet;
    }


    /**
     * Sending data for reverse video style. <br>
     *
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpReverseVideoCommand() {
        byte[] buffer;
        DataOutputSet dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);

        buffer = new byte[2];
        buffer[0] = 0x1b;
        buffer[1] = 0x34;
        dataOutputSet.addData(buffer);

        return dataOutputSet;
    }


    /**
     * Sending data for character width expansion. <br>
     *
     * @param 	width					Character width multiplier
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpMultipleWidthCommand(int width) {
        byte[] buffer;
        DataOutputSet dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);

        // Width is clamped to 1 or 2, and each value maps to a single control byte. For example, 3
        // records JPOS_E_ILLEGAL and selects the double-width byte.
        buffer = new byte[1];
        if (width < 1) {
            width = 1;
            dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
        } else if (width > 2) {
            width = 2;
            dataOutputSet.setErrorCode(JposConst.JPOS_E_ILLEGAL);
        }

        if (width == 1) {
            buffer[0] = 0x14;
        } else {
            buffer[0] = 0x0e;
        }
        dataOutputSet.addData(buffer);

        return dataOutputSet;
    }


    /**
     * Sending data for rotate printing style. <br>
     *
     * @param 	rotation				Rotation
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpRotateCommand(int rotation) {
        byte[] buffer = null;
        DataOutputSet dataOutputSet;

        dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);

        // Normal and 180-degree printing each need a single byte. The two 90-degree cases send a
        // 15-byte sequence that differs only in the direction byte at index 4.
        if (rotation == POSPrinterConst.PTR_RP_NORMAL) {
            buffer = new byte[1];
            buffer[0] = 0x12;
        } else if (rotation == POSPrinterConst.PTR_RP_ROTATE180) {
            buffer = new byte[1];
            buffer[0] = 0x0f;
        } else if (rotation == POSPrinterConst.PTR_RP_RIGHT90) {
            buffer = new byte[15];
            buffer[0]  = 0x1b;
            buffer[1]  = 0x6e;
            buffer[2]  = 0x1b;
            buffer[3]  = 0x54;
            buffer[4]  = 0x33;
            buffer[5]  = 0x1b;	// Select print area
            buffer[6]  = 0x2a;
            buffer[7]  = 0x00;
            buffer[8]  = 0x00;
            buffer[9]  = 0x00;
            buffer[10] = 0x00;
            // Both print-area sizes are written low byte first. 210 gives 210 and 0, and 480 gives
            // 224 and 1.
            buffer[11] = (byte)(slpLineWidth % 256);
            buffer[12] = (byte)(slpLineWidth / 256);
            buffer[13] = (byte)(slpLineWidthRotate90 % 256);
            buffer[14] = (byte)(slpLineWidthRotate90 / 256);
        } else if (rotation == POSPrinterConst.PTR_RP_LEFT90) {
            buffer = new byte[15];
            buffer[0]  = 0x1b;
            buffer[1]  = 0x6e;
            buffer[2]  = 0x1b;
            buffer[3]  = 0x54;
            buffer[4]  = 0x31;
            buffer[5]  = 0x1b;	// Select print area
            buffer[6]  = 0x2a;
            buffer[7]  = 0x00;
            buffer[8]  = 0x00;
            buffer[9]  = 0x00;
            buffer[10] = 0x00;
            buffer[11] = (byte)(slpLineWidth % 256);
            buffer[12] = (byte)(slpLineWidth / 256);
            buffer[13] = (byte)(slpLineWidthRotate90 % 256);
            buffer[14] = (byte)(slpLineWidthRotate90 / 256);
        }

        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }


    /**
     * Sending data for exitting rotate printing style. <br>
     *
     * @param 	rotation				Rotation
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpRotateExitCommand(int rotation) {
        byte[] buffer = null;
        DataOutputSet dataOutputSet;

        dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);

        // Only the two 90-degree rotations get an exit byte. For normal or 180-degree rotation the
        // returned set holds no data.
        if ((rotation == POSPrinterConst.PTR_RP_RIGHT90)
                || (rotation == POSPrinterConst.PTR_RP_LEFT90)) {
            buffer = new byte[1];
            buffer[0] = 0x0c;
            dataOutputSet.addData(buffer);
        }

        return dataOutputSet;
    }

    /**
     * Sending data of bitmap printing. <br>
     *
     * @param 	bitmapImage				Image
     * @param 	width					Width
     * @param 	alignment				Alignment
     * @param 	rotation				Rotation
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpBitmapCommand(Image bitmapImage, int width,
            int alignment, int rotation) throws JposException {

        int  height=0;
        byte[] buffer;
        Image image			= null;
        BufferedImage bufferedImage		= null;

        try {
            // Wrapping the image in an ImageIcon loads it fully, so getWidth and getHeight return
            // real sizes instead of -1. A height of -1 in getScaledInstance keeps the aspect ratio
            // when a target width is given. Any failure here becomes JPOS_EPTR_BADFORMAT.
            image = (new ImageIcon(bitmapImage)).getImage();
            if (width != POSPrinterConst.PTR_BM_ASIS) {
                image = (new ImageIcon(image.getScaledInstance(width,-1,Image.SCALE_DEFAULT))).getImage();
            }
            // From here on, width and height are the actual pixel sizes of the (possibly scaled)
            // image, not the caller's argument.
            width  = image.getWidth(null);
            height = image.getHeight(null);
        } catch(Exception e) {
            throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_BADFORMAT);
        }

        // Each rotation first limits the bitmap width to slpLineWidth (210). It then turns the
        // alignment constant into a left offset in dots. Values other than the three named
        // constants pass through unchanged as an explicit offset. For example, a 100-dot image
        // centred in normal mode gets (210 - 100) / 2 = 55.
        switch(rotation) {
            case POSPrinterConst.PTR_RP_NORMAL:
                if (width > slpLineWidth) {
                    throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_TOOBIG);
                }
                switch(alignment) {
                    case POSPrinterConst.PTR_BM_RIGHT:
                        alignment = slpLineWidth - width;
                        break;
                    case POSPrinterConst.PTR_BM_CENTER:
                        alignment = (slpLineWidth - width) / 2;
                        break;
                    case POSPrinterConst.PTR_BM_LEFT:
                        alignment = 0;
                        break;
                }
                if (width + alignment > slpLineWidth) {
                    throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_TOOBIG);
                }
                break;

            case POSPrinterConst.PTR_RP_RIGHT90:
                if (width > slpLineWidth) {
                    throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_TOOBIG);
                }
                // In the 90-degree rotations, alignment is measured against slpLineWidthRotate90
                // (480). The same 100-dot centred image gets an offset of (480 - 100) / 2 = 190.
                switch(alignment) {
                    case POSPrinterConst.PTR_BM_RIGHT:
                        alignment = slpLineWidthRotate90 - width;
                        break;
                    case POSPrinterConst.PTR_BM_CENTER:
                        alignment = (slpLineWidthRotate90 - width) / 2;
                        break;
                    case POSPrinterConst.PTR_BM_LEFT:
                        alignment = 0;
                        break;
                }
                if (width + alignment > slpLineWidthRotate90) {
                    throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_TOOBIG);
                }
                break;

            case POSPrinterConst.PTR_RP_LEFT90:
                if (width > slpLineWidth) {
                    throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_TOOBIG);
                }
                switch(alignment) {
                    case POSPrinterConst.PTR_BM_RIGHT:
                        alignment = slpLineWidthRotate90 - width;
                        break;
                    case POSPrinterConst.PTR_BM_CENTER:
                        alignment = (slpLineWidthRotate90 - width) / 2;
                        break;
                    case POSPrinterConst.PTR_BM_LEFT:
                        alignment = 0;
                        break;
                }
                if (width + alignment > slpLineWidthRotate90) {
                    throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_TOOBIG);
                }
                break;

            case POSPrinterConst.PTR_RP_ROTATE180:
                if (width > slpLineWidth) {
                    throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_TOOBIG);
                }
                switch(alignment) {
                    case POSPrinterConst.PTR_BM_RIGHT:
                        alignment = slpLineWidth - width;
                        break;
                    case POSPrinterConst.PTR_BM_CENTER:
                        alignment = (slpLineWidth - width) / 2;
                        break;
                    case POSPrinterConst.PTR_BM_LEFT:
                        alignment = 0;
                        break;
                }
                if (width + alignment > slpLineWidth) {
                    throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_TOOBIG);
                }
                break;
        }

        // A non-positive width or a negative explicit offset falls through to JPOS_EPTR_BADFORMAT
        // below.
        if ((width > 0) && (alignment >= 0)) {
            try {
                // Drawing onto a canvas pre-filled with white makes transparent pixels read as
                // white, so convertColor2Mono sees them as background.
                bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
                Graphics graphics = bufferedImage.createGraphics();
                graphics.setColor(Color.white);
                graphics.fillRect( 0, 0, image.getWidth(null), image.getHeight(null));
                graphics.drawImage(image, 0, 0, null);
                graphics.dispose();
            } catch(Exception e) {
                throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_BADFORMAT);
            }

            int length = 0;
            // Each 8-row band holds the following bytes. First come the left-margin graphics
            // blocks, each a 4-byte header plus slpLineWidth blank columns for every full 210 dots
            // of offset. Next comes one shorter block for the remainder. Then come the image block
            // (4 + width) and the 3-byte feed. For width 100, offset 55 and height 20, that is (4
            // + 55) + (4 + 100 + 3) = 166 bytes per band, times 3 bands = 498.
            length = (4 + slpLineWidth) * (alignment / slpLineWidth);
            if (alignment % slpLineWidth != 0) {
                length += 4 + (alignment % slpLineWidth);
            }
            length += 4 + width + 3;
            // The band count is height / 8 rounded up, so a partial final band still gets a full
            // band's bytes.
            if (height % 8 != 0) {
                length *= (height / 8) + 1;
            } else {
                length *= (height / 8);
            }

            buffer = new byte[length];
            for (int j = 0; j < length; j++) {
                buffer[j] = 0x00;
            }

            // bufferIdx must advance by exactly the per-band size used in the length formula.
            // Otherwise writes overrun the array, and the resulting exception is reported as
            // JPOS_EPTR_BADFORMAT.
            int bufferIdx = 0;
            try {
                for (int i = 0; i < height; i += 8) {
                    // Margin blocks only advance the index past their columns. The untouched zero
                    // bytes print as blank dots, and those blank dots form the left offset.
                    for (int j = 0; j < alignment / slpLineWidth; j++) {
                        buffer[bufferIdx++] = 0x1b;	// Select graphics
                        buffer[bufferIdx++] = 0x4B;
                        buffer[bufferIdx++] = (byte)(slpLineWidth % 256);
                        buffer[bufferIdx++] = (byte)(slpLineWidth / 256);
                        bufferIdx += slpLineWidth;
                    }
                    if (alignment % slpLineWidth != 0) {
                        buffer[bufferIdx++] = 0x1b;	// Select graphics
                        buffer[bufferIdx++] = 0x4B;
                        buffer[bufferIdx++] = (byte)((alignment % slpLineWidth) % 256);
                        buffer[bufferIdx++] = (byte)((alignment % slpLineWidth) / 256);
                        bufferIdx += alignment % slpLineWidth;
                    }
                    buffer[bufferIdx++] = 0x1b;				// Select graphics
                    buffer[bufferIdx++] = 0x4B;
                    // The header's column count is written low byte first, like the print-area
                    // sizes.
                    buffer[bufferIdx++] = (byte)(width % 256);
                    buffer[bufferIdx++] = (byte)(width / 256);

                    switch(rotation) {
                        case POSPrinterConst.PTR_RP_NORMAL:
                            // Each column byte packs 8 vertical pixels, with row i in bit 0x80 and
                            // row i + 7 in bit 0x01. A set bit means convertColor2Mono judged that
                            // pixel to print.
                            for (int j=0; j<width; j++, bufferIdx++) {
                                // The switch enters at the number of rows left and falls through,
                                // so a short final band reads only rows inside the image. For
                                // example, with height 20 and i = 16 it enters case 4, reading
                                // rows 19, 18 and 17 and then row 16 below the switch. Bits 0x08
                                // to 0x01 stay clear.
                                switch(height - i) {
                                	default:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+7))) {
                                			buffer[bufferIdx] |= 0x01;
                                		}
                                	case 7:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+6))) {
                                			buffer[bufferIdx] |= 0x02;
                                		}
                                	case 6:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+5))) {
                                			buffer[bufferIdx] |= 0x04;
                                		}
                                	case 5:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+4))) {
                                			buffer[bufferIdx] |= 0x08;
                                		}
                                	case 4:
                                	    if (convertColor2Mono(bufferedImage.getRGB(j, i+3))) {
                                            buffer[bufferIdx] |= 0x10;
                                        }
                                	case 3:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+2))) {
                                			buffer[bufferIdx] |= 0x20;
                                		}
                                	case 2:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+1))) {
											buffer[bufferIdx] |= 0x40;
										}
									// With one row left, nothing in the switch is read and only
									// row i, checked after the switch, sets a bit.
									case 1:
                                	break;
                                }
                                if (convertColor2Mono(bufferedImage.getRGB(j, i+0))) {
                                    buffer[bufferIdx] |= (byte)0x80;
                                }
                            }
                            break;

                        case POSPrinterConst.PTR_RP_RIGHT90:
                            // The right-90 band is packed exactly like the normal case. Only the
                            // surrounding rotation commands differ.
                            for (int j=0; j<width; j++, bufferIdx++) {
                                switch(height - i) {
                                	default:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+7))) {
                                			buffer[bufferIdx] |= 0x01;
                                		}
                                	case 7:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+6))) {
                                			buffer[bufferIdx] |= 0x02;
                                		}
                                	case 6:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+5))) {
                                			buffer[bufferIdx] |= 0x04;
                                		}
                                	case 5:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+4))) {
                                			buffer[bufferIdx] |= 0x08;
                                		}
                                	case 4:
                                	    if (convertColor2Mono(bufferedImage.getRGB(j, i+3))) {
                                            buffer[bufferIdx] |= 0x10;
                                        }
                                	case 3:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+2))) {
                                			buffer[bufferIdx] |= 0x20;
                                		}
                                	case 2:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+1))) {
											buffer[bufferIdx] |= 0x40;
										}
									case 1:
                                	break;
                                }
                                if (convertColor2Mono(bufferedImage.getRGB(j, i+0))) {
                                    buffer[bufferIdx] |= (byte)0x80;
                                }
                            }
                            break;

                        case POSPrinterConst.PTR_RP_LEFT90:
                            // The left-90 band is packed the same way as the normal and right-90
                            // cases.
                            for (int j=0; j<width; j++, bufferIdx++) {
                                switch(height - i) {
                                	default:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+7))) {
                                			buffer[bufferIdx] |= 0x01;
                                		}
                                	case 7:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+6))) {
                                			buffer[bufferIdx] |= 0x02;
                                		}
                                	case 6:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+5))) {
                                			buffer[bufferIdx] |= 0x04;
                                		}
                                	case 5:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+4))) {
                                			buffer[bufferIdx] |= 0x08;
                                		}
                                	case 4:
                                	    if (convertColor2Mono(bufferedImage.getRGB(j, i+3))) {
                                            buffer[bufferIdx] |= 0x10;
                                        }
                                	case 3:
                                		if (convertColor2Mono(bufferedImage.getRGB(j, i+2))) {
                                			buffer[bufferIdx] |= 0x20;
                                		}
                                	case 2:
										if (convertColor2Mono(bufferedImage.getRGB(j, i+1))) {
											buffer[bufferIdx] |= 0x40;
										}
									case 1:
                                	break;
                                }
                                if (convertColor2Mono(bufferedImage.getRGB(j, i+0))) {
                                    buffer[bufferIdx] |= (byte)0x80;
                                }
                            }
                            break;

                        case POSPrinterConst.PTR_RP_ROTATE180:
                            // Rows are read from the bottom of the image up, and the bit order is
                            // reversed. The first band holds the last 8 rows, with row height - 1
                            // in bit 0x01. Columns still run left to right.
                            for (int j=0; j<width; j++, bufferIdx++) {
                                // Same partial-band fall-through as the normal case, counted from
                                // the bottom. With height 20 and i = 16, rows 0 to 3 land in bits
                                // 0x08, 0x04, 0x02 and 0x01.
                                switch(height - i) {	
                                	default:
                                		if (convertColor2Mono(bufferedImage.getRGB(j,height - i -8))) {
                                			buffer[bufferIdx] |= (byte)0x80;
                                		}
                                	case 7:
                                		if (convertColor2Mono(bufferedImage.getRGB(j,height - i -7))) {
                                			buffer[bufferIdx] |= 0x40;
                                		}
                                	case 6:
                                		if (convertColor2Mono(bufferedImage.getRGB(j,height - i -6))) {
                                			buffer[bufferIdx] |= 0x20;
                                		}
                                	case 5:
                                		if (convertColor2Mono(bufferedImage.getRGB(j,height - i -5))) {
                                			buffer[bufferIdx] |= 0x10;
                                		}
                                	case 4:
                                	    if (convertColor2Mono(bufferedImage.getRGB(j,height - i -4))) {
                                            buffer[bufferIdx] |= 0x08;
                                        }
                                	case 3:
                                		if (convertColor2Mono(bufferedImage.getRGB(j,height - i -3))) {
                                			buffer[bufferIdx] |= 0x04;
                                		}
                                	case 2:
										if (convertColor2Mono(bufferedImage.getRGB(j,height - i -2))) {
											buffer[bufferIdx] |= 0x02;
										}
									case 1: 
                                	break;
                                }
                                if (convertColor2Mono(bufferedImage.getRGB(j,height - i -1))) {
                                    buffer[bufferIdx] |= 0x01;
                                }
                            }
                            break;
                    }

                    // Each band ends with an 8-unit feed, so the next 8 rows print directly below
                    // this band.
                    buffer[bufferIdx++] = 0x1b;				// Line feed
                    buffer[bufferIdx++] = 0x4A;
                    buffer[bufferIdx++] = 0x08;
                }
            } catch(Exception e) {
                throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_BADFORMAT);
            }

            DataOutputSet dataOutputSet;
            dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);
            dataOutputSet.addData(buffer);
            // The whole bitmap, including margins and feeds, goes out as a single block on the
            // slip station.
            return dataOutputSet;
        } else {
            throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_BADFORMAT);
        }
    }


    /**
     * Sending data of drawer opening. <br>
     *
     * @return		DataOutputSet			Setting
     * @throws JposException
     */
    protected DataOutputSet openDrawerCommand() throws JposException {
        byte[] buffer;
        DataOutputSet dataOutputSet		= new DataOutputSet(DataOutputSet.PTR_S_ALL);

        buffer = new byte[1];
        // The cashDrawer1 flag given to the constructor picks one of two single-byte commands. The
        // set targets PTR_S_ALL, so it does not depend on the slip station.
        if(cashDrawer1) {
            buffer[0] = 0x1c;
        } else {
            buffer[0] = 0x19;
        }

        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }
}
