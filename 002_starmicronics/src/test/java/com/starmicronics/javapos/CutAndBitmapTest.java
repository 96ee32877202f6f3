/*
 * For each model in MODELS, opens its socket simulator entry, cuts the paper and prints a
 * checkered .bmp on the receipt and slip stations, and checks that the simulator received that
 * model's byte sequence. A null column skips that action for the model. The second test stores the
 * bitmap with setBitmap and prints it through an escape sequence. The simulator is cleared before
 * each action, so a match can only come from that action's output.
 */
package com.starmicronics.javapos;

import static org.junit.Assert.assertTrue;

import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.junit.Test;

/** The 002 models' own cut and bitmap commands, reached through the service. */
public class CutAndBitmapTest {

    /**
     * expect looks for each string as a contiguous run anywhere in the received bytes, so these
     * can be the start of a longer command.
     */
    private static final String CUT = "1b 64 30";
    private static final String BAND_24 = "1b 58 10 00 aa 00 00 55";
    private static final String BAND_8 = "1b 4b 10 00 aa 55 aa 55";

    /** model, its cut bytes, its receipt bitmap bytes, its slip bitmap bytes */
    private static final String[][] MODELS = {
        {"SCP700", CUT, BAND_24, BAND_8},
        {"SP242F", CUT, null, null},
        {"SP2520M", CUT, BAND_8, null},
        {"SP342F", CUT, null, null},
        {"TSP242", CUT, null, null},
        {"TSP442", CUT + " 1b 16 00 01", null, null},
        {"TSP552", CUT, "1b 1d 41 00 00 " + BAND_24, null},
        {"TSP643J", CUT, null, null},
        {"SP2320M", null, BAND_8, null},
        {"SP312F", null, BAND_8, null},
        {"TSP212", null, BAND_24, null},
        {"TSP412", null, BAND_24, null},
        {"SP298M", null, null, BAND_8},
    };

    @Test
    public void cutAndBitmapSendTheModelsCommands() throws Exception {
        TestHost.start();
        // a .bmp file, read through BMPImageProcessor by the service
        String bmp = TestHost.checkeredBmp("checkered.bmp");

        // Each model is opened anew and closed in finally, so a failed assertion still closes that
        // device before the test stops.
        for (String[] model : MODELS) {
            POSPrinter printer = new POSPrinter();
            printer.open(model[0] + "_ethernet_sim");
            try {
                printer.claim(1000);
                printer.setDeviceEnabled(true);
                if (model[1] != null) {
                    TestHost.simulator.clear();
                    printer.cutPaper(100);
                    expect(model[0] + " cut", model[1]);
                }
                if (model[2] != null) {
                    TestHost.simulator.clear();
                    // PTR_BM_ASIS prints the bitmap at its own width, and PTR_BM_LEFT aligns it
                    // left.
                    printer.printBitmap(POSPrinterConst.PTR_S_RECEIPT, bmp, POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_LEFT);
                    expect(model[0] + " receipt bitmap", model[2]);
                }
                if (model[3] != null) {
                    TestHost.simulator.clear();
                    printer.printBitmap(POSPrinterConst.PTR_S_SLIP, bmp, POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_LEFT);
                    expect(model[0] + " slip bitmap", model[3]);
                }
            } finally {
                printer.close();
            }
        }
    }

    @Test
    public void aBitmapIsSetForEveryRotationAndPrinted() throws Exception {
        TestHost.start();
        String bmp = TestHost.checkeredBmp("checkered.bmp");
        POSPrinter printer = new POSPrinter();
        printer.open("SP512_ethernet_sim");
        try {
            printer.claim(1000);
            printer.setDeviceEnabled(true);
            // the upside-down form is built too, from the last row up
            printer.setBitmap(1, POSPrinterConst.PTR_S_RECEIPT, bmp, POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_LEFT);
            // Clearing after setBitmap means only what the print request sends can match.
            TestHost.simulator.clear();
            // "ESC|1B" is the UnifiedPOS escape sequence that prints bitmap number 1, the one
            // stored just above.
            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\u001b|1B");
            expect("SP512 set bitmap", BAND_8);
        } finally {
            printer.close();
        }
    }

    private static void expect(String what, String hex) throws InterruptedException {
        // Tokens must be separated by single spaces: a double space gives an empty token, and
        // parseInt throws on it.
        String[] digits = hex.split(" ");
        byte[] pattern = new byte[digits.length];
        for (int i = 0; i < digits.length; i++) {
            // Each token is read as base 16 and narrowed to a byte, so "1b 64 30" becomes {0x1B,
            // 0x64, 0x30} and "aa" becomes (byte) 0xAA, which is -86.
            pattern[i] = (byte) Integer.parseInt(digits[i], 16);
        }
        assertTrue(what + " did not send " + hex, TestHost.simulator.waitFor(pattern, 5000));
    }
}
