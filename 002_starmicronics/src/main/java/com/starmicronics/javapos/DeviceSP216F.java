/*
 * SP212F variant that reports two-color support. Its receipt initialization adds one more two-byte
 * sequence before the final byte, and it provides the two-byte alternate-color command; everything
 * else is inherited.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;

public class DeviceSP216F extends DeviceSP212F implements JposConst,
        POSPrinterConst {

    public DeviceSP216F(boolean cashDrawer1_,
                        boolean drawerOpenedOnSignalLow_) {
        super(cashDrawer1_, drawerOpenedOnSignalLow_);
        capRec2Color = true;
    }

    /**
     * Same width-byte choice as the parent, now 7 bytes long with the extra pair at offsets 4..5.
     */
    protected DataOutputSet recInitializeCommand() {

        DataOutputSet dataOutputSet =
            new DataOutputSet(PTR_S_RECEIPT);
        byte[] buffer = new byte[7];
        buffer[0] = 0x1b;
        if(recLineChars == 35) {
            buffer[1] = 'P';
        } else {
            buffer[1] = 'M';
        }
        buffer[2] = 0x1b;
        buffer[3] = 'F';
        buffer[4] = 0x1b;
        buffer[5] = '5';
        buffer[6] = 0x14;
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

}
