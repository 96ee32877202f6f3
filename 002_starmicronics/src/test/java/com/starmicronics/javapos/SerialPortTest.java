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

/** The Linux serial port through the native port library, on a pseudo-terminal. */
public class SerialPortTest {

    private PrinterPeer peer;

    @Before
    public void needsThePseudoTerminal() throws Exception {
        TestHost.start();
        assumeTrue("no pseudo-terminal bridge", TestHost.serial != null);
        peer = TestHost.serial;
        peer.clear();
    }

    private void expect(byte[] pattern) throws InterruptedException {
        assertTrue(peer.waitFor(pattern, 5000));
    }

    @Test
    public void printAndDrawerOnTheSerialEntry() throws Exception {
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
            expect("Printed over the serial port\n\u0017".getBytes(StandardCharsets.US_ASCII));

            drawer.openDrawer();
            expect(new byte[] {0x1C, 0x17});
            peer.drawerOpen = true;
            assertTrue(TestHost.waitUntil(drawer::getDrawerOpened));
        } finally {
            peer.drawerOpen = false;
            drawer.close();
            printer.close();
        }
    }

    @Test
    public void logoStoreWorkerWritesTheLogoToTheSerialPort() throws Exception {
        LogoStoreWorker.storeLogos(TestHost.SERIAL_LINK, "9600,none,8,1,hdwr", 576, new String[] {TestHost.checkeredBmp("logo.bmp")});

        expect(new byte[] {0x1B, 0x1C, 0x71, 0x01});
        expect(new byte[] {(byte) 0xAA, 0x55, (byte) 0xAA, 0x55});
        expect("[Logo 001]".getBytes(StandardCharsets.US_ASCII));
    }
}
