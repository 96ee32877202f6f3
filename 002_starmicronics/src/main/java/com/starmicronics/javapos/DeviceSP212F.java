/*
 * Describes a receipt printer model with two line widths and a drawer sensor to the shared
 * DeviceClass base. The constructor sets capabilities and geometry. setRecLineChars snaps widths
 * to 35 or 42, and recInitializeCommand picks its width byte from that stored value. Feed and
 * width commands clamp bad arguments and flag JPOS_E_ILLEGAL on the returned DataOutputSet, and
 * status decoding adds a drawer flag whose polarity comes from the constructor.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceSP212F extends DeviceClass
    implements JposConst, POSPrinterConst {

    public DeviceSP212F(boolean cashDrawer1_,
                        boolean drawerOpenedOnSignalLow_) {
        super(cashDrawer1_, drawerOpenedOnSignalLow_);
        recDotHeight = 0.423;
        recDotWidth = 0.316;
        capSerialPort = true;
        capParallelPort = true;
        capEnqStatus = true;
        capDrawerStatus = true;
        capCharacterSet = 998;
        capCoverSensor = true;
        capRecPresent = true;
        capRecBold = true;
        capRecDwide = true;
        capRecEmptySensor = true;
        characterSet = 998;
        characterSetList = "998";
        // Starts at 42; setRecLineChars can switch it to 35, and recInitializeCommand reads it.
        recLineChars = 42;
        recLineCharsList = "35,42";
        recLineHeight = 7;
        recLineSpacing = 10;
        recLineWidth = 210;
        recDotsToTearBar = 60;
    }

    protected void setCharacterSet(int set) throws JposException {
        if(set != 998) {
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }

    /**
     * Snaps to the two supported widths: 20 becomes 35, and 38 becomes 42. Above 42 the width is
     * set to 42 before JPOS_E_FAILURE is thrown, so the stored value changes even though the call
     * fails.
     */
    protected void setRecLineChars(int chars) throws JposException {
        if(chars <= 35) {
            recLineChars = 35;
        } else if(chars > 42) {
            recLineChars = 42;
            throw new JposException(JPOS_E_FAILURE);
        } else {
            recLineChars = 42;
        }
    }

    /**
     * Throws above 10; recLineSpacing stays 10 otherwise.
     */
    protected void setRecLineSpacing(int spacing) throws JposException {
        if(spacing > 10) {
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }

    protected DeviceStatusState processStatusGenerateDeviceStatusState(
                                                        byte enqStatus) {
        boolean coverOpen, recEmpty, drawerOpened;

        coverOpen = (enqStatus & 0x04) != 0;
        recEmpty = (enqStatus & 0x08) != 0;
        // Bit 0x80 is the drawer signal. With drawerOpenedOnSignalLow true, a clear bit means
        // open, so status 0x80 reads as closed. With the flag false, the same status reads as
        // open.
        if(drawerOpenedOnSignalLow) {
            drawerOpened = (enqStatus & 0x80) == 0;
        } else {
            drawerOpened = (enqStatus & 0x80) != 0;
        }

        return new DeviceStatusState(coverOpen, false, false,
                                     recEmpty, false, false, false, 
                                     drawerOpened);
    }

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
     * The second byte is 'P' for 35 columns and 'M' otherwise, so a width change through
     * setRecLineChars only affects output produced by a later call to this method.
     */
    protected DataOutputSet recInitializeCommand() {

        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        byte[] buffer = new byte[5];
        buffer[0] = 0x1b;
        if(recLineChars == 35) {
            buffer[1] = 'P';
        } else {
            buffer[1] = 'M';
        }
        buffer[2] = 0x1b;
        buffer[3] = 'F';
        buffer[4] = 0x14;
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    protected DataOutputSet recFeedCommand(int length) {
        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        byte[] buffer = new byte[3];
        
        // 127 is the largest positive byte, so the cast below never yields a negative count.
        if(length < 1) {
            length = 1;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        } else if(length > 127) {
            length = 127;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        }

        buffer[0] = 0x1b;
        buffer[1] = 'a';
        buffer[2] = (byte)length;
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }

    protected DataOutputSet recFeedUnitsCommand(int length) {
        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        byte[] buffer = new byte[3];

        // Same dot-to-line rounding as the other model, but with spacing 10. Example: 30 gives 3
        // with no error, 35 gives 4 flagged, and 1300 gives 130, clamped to 127 and flagged.
        if((length % recLineSpacing) != 0) {
            length = length/recLineSpacing + 1;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        } else {
            length /= recLineSpacing;
        }

        if(length < 1) {
            length = 1;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        } else if(length > 127) {
            length = 127;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        }
        
        buffer[0] = 0x1b;
        buffer[1] = 'a';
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

    /**
     * Width 1 maps to 0x14 and 2 to 0x0e; values outside 1..2 are clamped and flagged.
     */
    protected DataOutputSet recMultipleWidthCommand(int width) {
        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        byte[] buffer = new byte[1];

        if(width < 1) {
            width = 1;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        } else if(width > 2) {
            width = 2;
            dataOutputSet.setErrorCode(JPOS_E_ILLEGAL);
        }
        
        if(width == 1) {
            buffer[0] = 0x14;
        } else {
            buffer[0] = 0x0e;
        }
        dataOutputSet.addData(buffer);
        return dataOutputSet;
    }


    /**
     * Drawer byte chosen by cashDrawer1, sent under PTR_S_ALL.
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
