/*
 * A variant of DeviceSP312F whose character set can be 932 or 998 and whose width is 33 or 40. Its
 * initialize sequence starts by selecting the character set. Bold, reverse video and multiple
 * height return a failing DataOutputSet; the constructor turns off the matching capability flags.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceSP312FJ extends DeviceSP312F implements JposConst, POSPrinterConst {

	public DeviceSP312FJ(boolean cashDrawer1, boolean drawerOpenedOnSignalLow) {
		super(cashDrawer1, drawerOpenedOnSignalLow);
		
		capCharacterSet = 11;
		capRecBold = false;
		capRecDhigh = false;
		capRecDwideDhigh = false;
		characterSet = 932;
		characterSetList = "932,998";
		recLineChars = 40;
		recLineCharsList = "33,40";
	}

    // characterSet
    protected void setCharacterSet(int set) throws JposException {
        // Unlike the parent class, this setter stores the accepted value, which
        // recInitializeCommand later reads. Any value other than 932 or 998 throws JPOS_E_ILLEGAL.
        if (set == 932) {
            characterSet = set;
        } else if (set == 998) {
            characterSet = set;
        } else {
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }
    
    // recLineChars
    protected void setRecLineChars(int chars) throws JposException {
        // Rounds up to 33 or 40; above 40 it stores 40 and throws JPOS_E_ILLEGAL.
        if (chars <= 33) {
            recLineChars = 33;
        } else if (chars <= 40) {
            recLineChars = 40;
        } else {
            recLineChars = 40;
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }

    protected DataOutputSet recInitializeCommand() {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[22];

        // The 22-byte sequence starts with ESC '$', followed by '0' for set 998 and '1' for any
        // other stored set, which can only be 932.
        data[0] = (byte)0x1b;
        data[1] = (byte)'$';
        if (characterSet == 998) {
            data[2] = (byte)'0';
        } else {
            data[2] = (byte)'1';
        }
        // Both widths send ESC 'P'. They differ only in the last byte of the ESC 's' pair (8 for
        // 33, 4 for 40) and of the ESC 't' pair (4 for 33, 2 for 40).
        if (recLineChars == 33) {
            data[3] = (byte)0x1b;
            data[4] = (byte)'P';
            data[5] = (byte)0x1b;
            data[6] = (byte)'s';
            data[7] = (byte)0;
            data[8] = (byte)0x8;
            data[9] = (byte)0x1b;
            data[10] = (byte)'t';
            data[11] = (byte)0;
            data[12] = (byte)0x4;
        } else {
            data[3] = (byte)0x1b;
            data[4] = (byte)'P';
            data[5] = (byte)0x1b;
            data[6] = (byte)'s';
            data[7] = (byte)0;
            data[8] = (byte)0x4;
            data[9] = (byte)0x1b;
            data[10] = (byte)'t';
            data[11] = (byte)0;
            data[12] = (byte)0x2;
        }

        // The tail omits the parent's ESC 'F', ESC '5' and ESC 'h' commands and ends with a bare
        // 0x14.
        data[13] = (byte)0x1b;
        data[14] = (byte)'A';
        data[15] = (byte)recLineSpacing;

        data[16] = (byte)0x1b;
        data[17] = (byte)'2';
        data[18] = (byte)0x1b;
        data[19] = (byte)'-';
        data[20] = (byte)'0';
        data[21] = (byte)0x14;
        outputSet.addData(data);

        return outputSet;
    }

    protected DataOutputSet recBoldCommand() {                                   
        // Returns a set carrying JPOS_E_FAILURE with no data added, in place of the parent's
        // command bytes.
        return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
    }
    
    protected DataOutputSet recReverseVideoCommand() {
        return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
    }
        
    protected DataOutputSet recMultipleHeightCommand(int height) {
        return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
    }
}
