/*
 * DP8340F variant that defaults to character set 932, accepts 932 or 998 and stores the chosen
 * value; all commands, limits and status decoding come from the parent.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceDP8340FJ extends DeviceDP8340F
    implements JposConst, POSPrinterConst {

    public DeviceDP8340FJ(boolean cashDrawer1_,
                          boolean drawerOpenedOnSignalLow_) {
        super(cashDrawer1_, drawerOpenedOnSignalLow_);
        capCharacterSet = 10;
        characterSet = 932;
        characterSetList = "932,998";
    }

    protected void setCharacterSet(int set) throws JposException {
        if((set != 932) && (set != 998)) {
            throw new JposException(JPOS_E_ILLEGAL);
        } else {
            characterSet = set;
        }
    }
}
