package com.starmicronics.javapos;

import static org.junit.Assert.assertTrue;

import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.junit.Test;

/** The models' own bar code commands, reached through the service. */
public class BarCodeTest {

    /**
     * Clears the simulator's record just before printing, so waitFor only matches this bar code's
     * bytes. The printer is always closed again.
     */
    private static void printBarCode(String name, String data, int symbology, int height, int width) throws Exception {
        POSPrinter printer = new POSPrinter();
        printer.open(name);
        try {
            printer.claim(1000);
            printer.setDeviceEnabled(true);
            TestHost.simulator.clear();
            printer.printBarCode(POSPrinterConst.PTR_S_RECEIPT, data, symbology, height, width,
                    POSPrinterConst.PTR_BC_LEFT, POSPrinterConst.PTR_BC_TEXT_NONE);
        } finally {
            printer.close();
        }
    }

    @Test
    public void barsOf128DotsOrMoreKeepTheirHeight() throws Exception {
        TestHost.start();
        // a character bar code 200 dots high: its height goes out as the digits "200"
        printBarCode("TSP700_ethernet_sim", "1A3", 502, 0x0C8C8, 0x01010101);
        assertTrue("TSP700 height digits", TestHost.simulator.waitFor(new byte[] {0x1B, 0x1D, '*', '1', '2', '0', '0'}, 5000));
        // a flash code of 200 raster lines: eight 24-dot stripes, then one of 8, then no blank feed
        printBarCode("TSP847_ethernet_sim", "101", 527, 0x0C8C8, 0x010101);
        // The sequence works out as 200 = 8 × 24 + 8, so the last stripe is 8 lines, followed
        // directly by ESC I 0.
        assertTrue("TSP847 last stripe", TestHost.simulator.waitFor(new byte[] {0x1B, 'I', 8, 0x1B, 'I', 0}, 5000));
    }
}
