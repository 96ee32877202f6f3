/*
 * Drives the TSP700 printer and drawer SOCKET: entries against TestHost.ethernet, a PrinterPeer
 * that counts the ETB bytes it receives into its status. The test expects printed text to be
 * followed by a newline and ETB, a drawer kick to be followed by ETB, and the drawer state to
 * follow the peer's drawerOpen flag. With countEtb off, a print job must fail with JPOS_E_TIMEOUT,
 * and only after at least 1.5 s. finally turns counting back on so that the shared peer still
 * counts for other tests.
 */
package com.starmicronics.javapos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import jpos.CashDrawer;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.junit.Test;

/** The SOCKET: entries: print data and drawer kicks complete on the printer's ETB count. */
public class EthernetPortTest {

    @Test
    public void printAndDrawerCompleteOnTheEtbCountAndAnUncountedJobFails() throws Exception {
        TestHost.start();
        PrinterPeer peer = TestHost.ethernet;
        POSPrinter printer = new POSPrinter();
        CashDrawer drawer = new CashDrawer();
        printer.open("TSP700_ethernet");
        drawer.open("TSP700_drawer_ethernet");
        try {
            printer.claim(1000);
            printer.setDeviceEnabled(true);
            drawer.claim(1000);
            drawer.setDeviceEnabled(true);

            byte[] text = "Printed over Ethernet".getBytes(StandardCharsets.US_ASCII);
            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, new String(text, StandardCharsets.US_ASCII) + "\n");
            // The "\n" appended to the text, followed by the ETB (0x17) that closes the job.
            byte[] etb = {0x0A, 0x17};
            assertTrue(peer.waitFor(text, 5000));
            assertTrue(peer.waitFor(etb, 5000));

            peer.clear();
            drawer.openDrawer();
            byte[] kick = {0x1C, 0x17};
            assertTrue(peer.waitFor(kick, 5000));
            // drawerOpen sets bit 0x04 of status byte 2. The service sees it only on a later
            // status read, hence waitUntil.
            peer.drawerOpen = true;
            assertTrue(TestHost.waitUntil(drawer::getDrawerOpened));
            peer.drawerOpen = false;
            assertTrue(TestHost.waitUntil(() -> !drawer.getDrawerOpened()));

            // With counting off, status byte 7 never changes, so the job's ETB never shows as
            // counted.
            peer.countEtb = false;
            long start = System.currentTimeMillis();
            try {
                printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "never counted\n");
                fail("a job whose ETB is not counted must fail");
            } catch (JposException e) {
                assertEquals(JposConst.JPOS_E_TIMEOUT, e.getErrorCode());
            }
            // The failure must come after a wait, not at once.
            assertTrue(System.currentTimeMillis() - start >= 1500);
        } finally {
            peer.countEtb = true;
            drawer.close();
            printer.close();
        }
    }
}
