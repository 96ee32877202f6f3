/*
 * A narrower variant of DeviceSP312F that reuses all of its commands but uses a 140-dot line and
 * the widths 15, 23 and 28. The 140 dots become the limit that recBitmapCommand checks against.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceSP312F225 extends DeviceSP312F implements JposConst, POSPrinterConst {

	public DeviceSP312F225(boolean cashDrawer1, boolean drawerOpenedOnSignalLow) {
		super(cashDrawer1, drawerOpenedOnSignalLow);
		
		recLineChars = 28;
		recLineCharsList = "15,23,28";
		recLineWidth = 140;
	}

    /**
     * Rounds up to 15, 23 or 28. Above 28 it stores 28 and throws JPOS_E_ILLEGAL, whereas the
     * parent class throws JPOS_E_FAILURE.
     */
    protected void setRecLineChars(int chars) throws JposException {
        if (chars <= 15) {
            recLineChars = 15;
        } else if (chars <= 23) {
            recLineChars = 23;
        } else if (chars <= 28) {
            recLineChars = 28;
        } else {
            recLineChars = 28;
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }
    
    /**
     * This override is needed because the parent compares against 22 and 33, so it would send 'M'
     * for every width here. The bytes are otherwise the same, keyed on 15 and 23.
     */
    protected DataOutputSet recInitializeCommand() {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[18];

        data[0] = (byte)0x1b;
        if (recLineChars == 15) {
            data[1] = (byte)':';
        } else if (recLineChars == 23) {
            data[1] = (byte)'P';
        } else {
            data[1] = (byte)'M';
        }
        data[2] = (byte)0x1b;
        data[3] = (byte)'A';
        data[4] = (byte)recLineSpacing;

        data[5] = (byte)0x1b;
        data[6] = (byte)'2';
        data[7] = (byte)0x1b;
        data[8] = (byte)'F';
        data[9] = (byte)0x1b;
        data[10] = (byte)'-';
        data[11] = (byte)'0';
        data[12] = (byte)0x1b;
        data[13] = (byte)'5';
        data[14] = (byte)0x14;
        data[15] = (byte)0x1b;
        data[16] = (byte)'h';
        data[17] = (byte)'0';
        outputSet.addData(data);

        return outputSet;
    }
}
