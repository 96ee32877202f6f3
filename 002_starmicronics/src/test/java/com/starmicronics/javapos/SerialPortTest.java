/*
 * Runs the Linux serial, parallel and USB entries against TestHost.serial, a PrinterPeer in
 * serial-stream mode reached through pseudo-terminal bridges, which answers ESC ACK SOH with its
 * status. A test whose bridge is missing from TestHost.bridged is skipped through assumeTrue
 * rather than failed. The @Before step clears the peer, so each test's patterns can only match its
 * own output. The tests check printed text followed by ETB, the drawer kick and state, and what
 * LogoStoreWorker writes.
 */
package com.starmicronics.javapos;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.nio.charset.StandardCharsets;

import jpos.CashDrawer;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.junit.Before;
import org.junit.Test;

import com.starmicronics.utility.LogoStoreUtility.LogoStoreWorker;

/** The Linux serial, parallel and USB ports through the native port libraries, on pseudo-terminals. */
public class SerialPortTest {

    private PrinterPeer peer;

    @Before
    public void startTheBridges() throws Exception {
        TestHost.start();
        peer = TestHost.serial;
        // Clears data left by an earlier test on the shared peer.
        peer.clear();
    }

    private void needsTheBridge(String link) {
        // A false assumption marks the test skipped, not failed.
        assumeTrue("no pseudo-terminal bridge on " + link, TestHost.bridged.contains(link));
    }

    private void expect(byte[] pattern) throws InterruptedException {
        assertTrue(peer.waitFor(pattern, 5000));
    }

    @Test
    public void printAndDrawerOnTheSerialEntry() throws Exception {
        needsTheBridge(TestHost.SERIAL_LINK);
        POSPrinter printer = new POSPrinter();
        CashDrawer drawer = new CashDrawer();
        printer.open("TSP700_linux_serial");
        drawer.open("TSP700_drawer_linux_serial");
        try {
            printer.claim(1000);
            printer.setDeviceEnabled(true);
            drawer.claim(1000);
            drawer.setDeviceEnabled(true);

            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Printed over the serial port\n");
            // The text must reach the peer with its newline and the job-ending ETB directly after.
            expect("Printed over the serial port\n\u0017".getBytes(StandardCharsets.US_ASCII));

            drawer.openDrawer();
            expect(new byte[] {0x1C, 0x17});
            // The peer reports bit 0x04 in status byte 2, which the service sees only when it next
            // asks for the status.
            peer.drawerOpen = true;
            assertTrue(TestHost.waitUntil(drawer::getDrawerOpened));
        } finally {
            // Reset in finally so the shared peer does not report an open drawer to later tests.
            peer.drawerOpen = false;
            drawer.close();
            printer.close();
        }
    }

    @Test
    public void logoStoreWorkerWritesTheLogoToTheSerialPort() throws Exception {
        needsTheBridge(TestHost.SERIAL_LINK);
        // Stores one logo, the checkered .bmp file, through the serial link with the given
        // settings string and a width of 576.
        LogoStoreWorker.storeLogos(TestHost.SERIAL_LINK, "9600,none,8,1,hdwr", 576, new String[] {TestHost.checkeredBmp("logo.bmp")});

        // The expectations look, in turn, for a command prefix, alternating checkered bitmap bytes
        // and the text "[Logo 001]", each as a contiguous run anywhere in the received bytes.
        expect(new byte[] {0x1B, 0x1C, 0x71, 0x01});
        expect(new byte[] {(byte) 0xAA, 0x55, (byte) 0xAA, 0x55});
        expect("[Logo 001]".getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Returns the printer open, claimed and enabled; the caller must close it.
     */
    private static POSPrinter enabled(String name) throws Exception {
        POSPrinter printer = new POSPrinter();
        printer.open(name);
        printer.claim(1000);
        printer.setDeviceEnabled(true);
        return printer;
    }

    /** Both read the status unasked; parallel in two reads (7 bytes, then the 2 that byte 0 announces). */
    @Test
    public void printOnTheParallelAndUsbEntries() throws Exception {
        needsTheBridge(TestHost.PARALLEL_LINK);
        // Both bridges are needed, so the test is skipped if either one is missing.
        needsTheBridge(TestHost.USB_LINK);
        POSPrinter parallel = enabled("TSP700_linux_parallel");
        POSPrinter usb = enabled("TSP700_linux_usb");
        try {
            // the status is polled every 100 ms: a read out of step would lag by more than the 1 s timeout
            Thread.sleep(1500);
            // Each job's text must be followed directly by ETB, just as on the serial entry.
            parallel.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Printed on the parallel port\n");
            expect("Printed on the parallel port\n\u0017".getBytes(StandardCharsets.US_ASCII));
            usb.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Printed on the USB port\n");
            expect("Printed on the USB port\n\u0017".getBytes(StandardCharsets.US_ASCII));
        } finally {
            parallel.close();
            usb.close();
        }
    }
}
