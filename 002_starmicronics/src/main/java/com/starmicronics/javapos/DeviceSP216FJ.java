/*
 * SP216F variant that defaults to character set 932, accepts 932 or 998 and stores the value;
 * two-color output, widths and status are inherited.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceSP216FJ extends DeviceSP216F
    implements JposConst, POSPrinterConst {

    public DeviceSP216FJ(boolean cashDrawer1_,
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
