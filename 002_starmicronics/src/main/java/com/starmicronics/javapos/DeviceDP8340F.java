/*
 * Describes one receipt printer model to the shared DeviceClass base. The constructor fills the
 * capability and geometry fields, the setters reject values this model cannot take, and each
 * Command method returns a DataOutputSet holding the fixed bytes for one action. Each set is
 * tagged with the receipt station or PTR_S_ALL. Out-of-range arguments are clamped and marked with
 * JPOS_E_ILLEGAL on the set instead of throwing, so a usable command still comes back and the
 * error travels with it. The enquiry status byte is turned into cover and paper-empty flags.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceDP8340F extends DeviceClass
    implements JposConst, POSPrinterConst {

    public DeviceDP8340F(boolean cashDrawer1_,
                         boolean drawerOpenedOnSignalLow_) {
        // The base keeps the drawer selection and signal polarity; openDrawerCommand reads
        // cashDrawer1.
        super(cashDrawer1_, drawerOpenedOnSignalLow_);
        recDotHeight = 0.353;
        recDotWidth = 0.353;
        capSerialPort = true;
        capParallelPort = true;
        capEnqStatus = true;
        capCharacterSet = 998;
        capCoverSensor = true;
        capRecPresent = true;
        capRec2Color = true;
        capRecBold = true;
        capRecDwide = true;
        capRecEmptySensor = true;
        capRecRotate180 = true;
        capRecUnderline = true;
        characterSet = 998;
        characterSetList = "998";
        // 40 is the only width in the list, and setRecLineChars rejects anything wider.
        recLineChars = 40;
        recLineCharsList = "40";
        recLineHeight = 9;
        recLineSpacing = 12;
        recLineWidth = 240;
        recDotsToTearBar = 84;
    }

    /**
     * Accepts only 998, which is already the stored value, so nothing is assigned.
     */
    protected void setCharacterSet(int set) throws JposException {
        if(set != 998) {
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }

    /**
     * Throws above 40; values of 40 or less return without changing recLineChars.
     */
    protected void setRecLineChars(int chars) throws JposException {
        if(chars > 40) {
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }

    /**
     * Throws above 12; smaller values leave recLineSpacing at 12, which recFeedUnitsCommand
     * divides by.
     */
    protected void setRecLineSpacing(int spacing) throws JposException {
        if(spacing > 12) {
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }

    /**
     * Bit 0x04 gives the cover flag and bit 0x08 the receipt-empty flag; every other state
     * argument is passed as false.
     */
    protected DeviceStatusState processStatusGenerateDeviceStatusState(
                                                        byte enqStatus) {
        boolean coverOpen, recEmpty;

        coverOpen = (enqStatus & 0x04) != 0;
        recEmpty = (enqStatus & 0x08) != 0;

        return new DeviceStatusState(coverOpen, false, false,
                                     recEmpty, false, false, false, false);
    }

    /**
     * Two-byte sequence tagged PTR_S_ALL, so it is not tied to the receipt station.
     */
    protected DataOutputSet initializeCommand() {
        DataOutputSet dataOutputSet =
            new DataOutputSet(DataOutputSet.PTR_S_ALL);
        byte[] buffer = new byte[2];
        buffer[0] = 0x1b;
        buffer[1] = '@';
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    /**
     * Three sequences packed into one 8-byte fixed chunk, sent as a single unit.
     */
    protected DataOutputSet recInitializeCommand() {

        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        byte[] buffer = new byte[8];
        buffer[0] = 0x1b;
        buffer[1] = 'F';
        buffer[2] = 0x1b;
        buffer[3] = '-';
        buffer[4] = '0';
        buffer[5] = 0x1b;
        buffer[6] = '5';
        buffer[7] = 0x14;
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    /**
     * Clamps the line count to 1..120 and still builds the command: 0 becomes 1 and 200 becomes
     * 120, both flagged JPOS_E_ILLEGAL.
     */
    protected DataOutputSet recFeedCommand(int length) {
        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        
        if(length < 1) {
            length = 1;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        } else if(length > 120) {
            length = 120;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        }

        byte[] buffer = new byte[3];
        buffer[0] = 0x1b;
        buffer[1] = 'a';
        buffer[2] = (byte)length;
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    /**
     * Converts dots to lines using recLineSpacing 12, rounding up and flagging inexact input. 24
     * gives 2 lines with no error, and 25 gives 25/12+1 = 3 with an error. 0 gives 0 lines and is
     * then clamped to 1 with an error. Java's remainder keeps the sign, so -5 gives -5/12+1 = 1.
     */
    protected DataOutputSet recFeedUnitsCommand(int length) {
        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);

        if((length % recLineSpacing) != 0) {
            length = length/recLineSpacing + 1;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        } else {
            length /= recLineSpacing;
        }

        if(length < 1) {
            length = 1;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        } else if(length > 120) {
            length = 120;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        }

        byte[] buffer = new byte[3];
        buffer[0] = 0x1b;
        buffer[1] = 'a';
        // The count is at most 120, so it fits in a signed byte without wrapping.
        buffer[2] = (byte)length;
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    protected DataOutputSet recBoldCommand() {
        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        byte[] buffer = new byte[2];
        buffer[0] = 0x1b;
        buffer[1] = 'E';
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    protected DataOutputSet recUnderlineCommand(int thickness) {
        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        byte[] buffer = new byte[3];
        buffer[0] = 0x1b;
        buffer[1] = '-';
        buffer[2] = '1';
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    protected DataOutputSet recAlternateColorCommand() {
        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        byte[] buffer = new byte[2];
        buffer[0] = 0x1b;
        buffer[1] = '4';
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    /**
     * Clamps to 1..2: 1 selects byte 0x14 and 2 selects 0x0e. Example: 0 becomes 1 and 5 becomes
     * 2, both with JPOS_E_ILLEGAL.
     */
    protected DataOutputSet recMultipleWidthCommand(int width) {
        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);

        if(width < 1) {
            width = 1;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        } else if(width > 2) {
            width = 2;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        }

        byte[] buffer = new byte[1];
        if(width == 1) {
            buffer[0] = 0x14;
        } else {
            buffer[0] = 0x0e;
        }
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    /**
     * Only rotations 1 and 259 produce a byte. Any other value returns a set with no chunks and
     * JPOS_E_ILLEGAL, whose getData is empty.
     */
    protected DataOutputSet recRotateCommand(int rotation) {
        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        byte[] buffer = new byte[1];
        if(rotation == 1) {
            buffer[0] = 0x12;
        } else if(rotation == 259) {
            buffer[0] = 0x0f;
        } else {
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
            return dataOutputSet;
        }
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    protected DataOutputSet recRotateExitCommand(int rotation) {
        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        byte[] buffer = new byte[1];
        // For 259 this emits 0x12, the same byte recRotateCommand sends for rotation 1.
        if(rotation == 259) {
            buffer[0] = 0x12;
        }
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }


    /**
     * One byte chosen by cashDrawer1, tagged PTR_S_ALL.
     */
    protected DataOutputSet openDrawerCommand() throws JposException {
        DataOutputSet dataOutputSet =
            new DataOutputSet(DataOutputSet.PTR_S_ALL);
        byte[] buffer = new byte[1];
        if(cashDrawer1) {
            buffer[0] = 0x1c;
        } else {
            buffer[0] = 0x19;
        }
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }
}
