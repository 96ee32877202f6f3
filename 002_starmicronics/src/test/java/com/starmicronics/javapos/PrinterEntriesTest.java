/*
 * Opens every POSPrinter entry that TestHost.logicalNames lists for the socket simulator port and
 * whose name is an uppercase model followed by "_ethernet_sim". It prints the entry's own name on
 * the receipt station, or on the slip station where there is no receipt, and checks that this text
 * reached the simulator.
 */
package com.starmicronics.javapos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.junit.Test;

public class PrinterEntriesTest {

    @Test
    public void everyPrinterEntryPrintsThroughTheSimulatorPort() throws Exception {
        List<String> names = TestHost.logicalNames("POSPrinter", "SOCKET_SIM:localhost");
        // the shipped entries, not the test's own broken ones
        names.removeIf(name -> !name.matches("[A-Z0-9]+_ethernet_sim"));
        // The count is pinned, so adding or removing a matching entry fails here.
        assertEquals(62, names.size());
        for (String name : names) {
            // Cleared per entry, so the text found can only have come from this printer.
            TestHost.simulator.clear();
            POSPrinter printer = new POSPrinter();
            printer.open(name);
            try {
                printer.claim(1000);
                printer.setDeviceEnabled(true);
                // Models without a receipt station print on the slip.
                int station = printer.getCapRecPresent() ? POSPrinterConst.PTR_S_RECEIPT : POSPrinterConst.PTR_S_SLIP;
                byte[] text = ("Printed on " + name).getBytes(StandardCharsets.US_ASCII);
                printer.printNormal(station, new String(text, StandardCharsets.US_ASCII) + "\n");
                assertTrue(name + " sent no text", TestHost.simulator.waitFor(text, 5000));
                // The printer is disabled and released before close on success. After a failure,
                // close alone runs.
                printer.setDeviceEnabled(false);
                printer.release();
            } finally {
                printer.close();
            }
        }
    }
}
