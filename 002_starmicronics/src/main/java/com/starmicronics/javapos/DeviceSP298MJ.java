package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * This class is DeviceClass subclass.
 * Other functions used commonly are implemented in this class.
 */
public class DeviceSP298MJ extends DeviceSP298M implements JposConst, POSPrinterConst {


    /**
     * Create DeviceSP298MJ instance.
     *
     * @param 	cashDrawer1				Cash drawer connector
     * @param 	drawerOpenedOnSignalLow	Drawer opened signal
     */
    public DeviceSP298MJ(boolean cashDrawer1, boolean drawerOpenedOnSignalLow) {
        super(cashDrawer1, drawerOpenedOnSignalLow);

        // This model allows selecting a character set and has no bold; the fields from the parent
        // are overridden after the super call.
        this.capCharacterSet          = 11; 	// 11: Japan model, 998: Non Japan model
        this.capSlpBold               = false;

        this.characterSet             = 932; 	// 932: Japan model, 998: Non Japan model
        this.characterSetList         = "932,998"; // "932": Japan model, "998": Non Japan model
    }


    /**
     * Set character set to printer. <br>
     * This driver changes setting data and does in the printing command. <br>
     *
     * @param 	set						Character set
     * @throws JposException
     */
    protected void setCharacterSet(int set) throws JposException {
        switch(set) {
        case 932:
        case 998:
            // Only 932 and 998 are stored; anything else is refused and the current set stays as
            // it was.
            characterSet = set;
            break;
        default:
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }


    /**
     * Sending data for slip station initialization. <br>
     *
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpInitializeCommand() {
        byte[] buffer;
        DataOutputSet dataOutputSet = new DataOutputSet(POSPrinterConst.PTR_S_SLIP);

        buffer = new byte[24];
        buffer[0]  = 0x1b;
        buffer[1]  = 0x24;
        // The set is sent first; any value other than 998, which means 932, selects the other
        // mode.
        switch(characterSet) {
        case 998:
            buffer[2] = 0x30;
            break;
        default:
            buffer[2] = 0x31;
            break;
        }
        // Each column size also sends two 2-byte spacing values tuned to it; any other
        // slpLineChars value uses the 42-column values.
        switch(slpLineChars) {
        case 23:
            buffer[3]  = 0x1b;
            buffer[4]  = 0x3a;
            buffer[5] = 0x1b;
            buffer[6] = 0x73;
            buffer[7] = 0x00;
            buffer[8] = 0x14;
            buffer[9] = 0x1b;
            buffer[10] = 0x74;
            buffer[11] = 0x00;
            buffer[12] = 0x0a;
            break;
        case 35:
            buffer[3]  = 0x1b;
            buffer[4]  = 0x50;
            buffer[5] = 0x1b;
            buffer[6] = 0x73;
            buffer[7] = 0x00;
            buffer[8] = 0x08;
            buffer[9] = 0x1b;
            buffer[10] = 0x74;
            buffer[11] = 0x00;
            buffer[12] = 0x04;
            break;
        default:
            buffer[3]  = 0x1b;
            buffer[4]  = 0x4d;
            buffer[5] = 0x1b;
            buffer[6] = 0x73;
            buffer[7] = 0x00;
            buffer[8] = 0x04;
            buffer[9] = 0x1b;
            buffer[10] = 0x74;
            buffer[11] = 0x00;
            buffer[12] = 0x02;
            break;
        }
        // From here on this matches the parent's tail, except the command at parent indexes 7 and
        // 8 is not sent.
        buffer[13] = 0x1b;
        buffer[14] = 0x41;
        buffer[15] = (byte)slpLineSpacing;
        buffer[16] = 0x1b;
        buffer[17] = 0x32;
        buffer[18] = 0x1b;
        buffer[19] = 0x2d;
        buffer[20] = 0x30;
        buffer[21] = 0x1b;
        buffer[22] = 0x35;
        buffer[23] = 0x14;
        dataOutputSet.addData(buffer);

        return dataOutputSet;
    }


    /**
     * Sending data for slip enable bold style. <br>
     *
     * @return		DataOutputSet			Setting
     */
    protected DataOutputSet slpBoldCommand() {
        // Bold is not supported on this model, so an empty set carrying FAILURE is returned.
        return new DataOutputSet(POSPrinterConst.PTR_S_SLIP, JposConst.JPOS_E_FAILURE);
    }
}
