/*
 * Checks the rules the POSPrinter service enforces when reached through the JavaPOS loader: claim
 * and enable must come before output, bad arguments are refused, transactions and async output
 * behave as specified, status changes raise events, and entries the service cannot serve fail to
 * open. Each test first calls TestHost.start so that the loader reads a configuration whose ports
 * lead to the loopback peers. The expectError helper runs a call and asserts that it fails with
 * one given JavaPOS error code.
 */
package com.starmicronics.javapos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.starmicronics.jsharedport.StarCommPortReferenceHolder;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.junit.Test;

public class ServiceRulesTest {

    interface Call {
        void run() throws JposException;
    }

    /**
     * If the call returns normally, fail throws an AssertionError, which is not a JposException
     * and so passes through the catch. The exception's message becomes the assertion message, so a
     * wrong code shows what the service reported.
     */
    private static void expectError(int code, Call call) {
        try {
            call.run();
            fail("expected JavaPOS error " + code);
        } catch (JposException e) {
            assertEquals(e.getMessage(), code, e.getErrorCode());
        }
    }

    @Test
    public void claimAndEnableComeBeforeOutput() throws Exception {
        TestHost.start();
        POSPrinter printer = new POSPrinter();
        printer.open("TSP700_ethernet_sim");
        try {
            // Before claim, both enabling and printing must fail with NOTCLAIMED.
            expectError(JposConst.JPOS_E_NOTCLAIMED, () -> printer.setDeviceEnabled(true));
            expectError(JposConst.JPOS_E_NOTCLAIMED, () -> printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "x\n"));
            printer.claim(1000);
            // Once claimed but not yet enabled, output calls fail with DISABLED rather than
            // NOTCLAIMED.
            expectError(JposConst.JPOS_E_DISABLED, () -> printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "x\n"));
            expectError(JposConst.JPOS_E_DISABLED, () -> printer.cutPaper(100));
            printer.setDeviceEnabled(true);
            // After enabling, a zero cut percentage and printing on the slip station of this
            // receipt printer are both refused as ILLEGAL.
            expectError(JposConst.JPOS_E_ILLEGAL, () -> printer.cutPaper(0));
            expectError(JposConst.JPOS_E_ILLEGAL, () -> printer.printNormal(POSPrinterConst.PTR_S_SLIP, "x\n"));
            printer.release();
            // The first release gave up the claim, so a second release fails with NOTCLAIMED.
            expectError(JposConst.JPOS_E_NOTCLAIMED, () -> printer.release());
        } finally {
            printer.close();
        }
    }

    @Test
    public void transactionsHoldOutputAndAsyncOutputAndStatusChangesRaiseEvents() throws Exception {
        TestHost.start();
        SimulatorPeer peer = TestHost.simulator;
        // Copy-on-write lists because the listeners may add from the service's event threads while
        // the test thread reads through waitUntil.
        List<Integer> completed = new CopyOnWriteArrayList<>();
        List<Integer> statusUpdates = new CopyOnWriteArrayList<>();
        POSPrinter printer = new POSPrinter();
        printer.addOutputCompleteListener(event -> completed.add(event.getOutputID()));
        printer.addStatusUpdateListener(event -> statusUpdates.add(event.getStatus()));
        printer.open("TSP700_ethernet_sim");
        try {
            printer.claim(1000);
            printer.setDeviceEnabled(true);
            // Clearing the peer makes the waitFor calls below see only bytes sent from here on.
            peer.clear();
            byte[] held = "held back\n".getBytes(StandardCharsets.US_ASCII);
            printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_TRANSACTION);
            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "held back\n");
            // While the transaction is open, the text must not reach the peer within 300 ms;
            // ending it with PTR_TP_NORMAL then has to release it within five seconds.
            assertFalse(peer.waitFor(held, 300));
            printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_NORMAL);
            assertTrue(peer.waitFor(held, 5000));

            printer.setAsyncMode(true);
            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "queued\n");
            // In async mode, getOutputID after printNormal gives the ID of that job, which the
            // OutputComplete event must carry.
            int outputID = printer.getOutputID();
            assertTrue(TestHost.waitUntil(() -> completed.contains(outputID)));

            // Changes the seven status bytes the peer reports; with statusTimeDelay set to 100 in
            // TestHost, the test polls for up to five seconds for a cover-open StatusUpdate.
            peer.status = new byte[] {0, 0, 0x20, 0, 0, 0, 0};
            assertTrue(TestHost.waitUntil(() -> statusUpdates.contains(POSPrinterConst.PTR_SUE_COVER_OPEN)));
        } finally {
            // Puts back a fresh seven-byte status so that later tests do not inherit the changed
            // one.
            peer.status = new byte[7];
            printer.close();
        }
    }


    @Test
    public void entriesTheServiceCannotServeFailToOpen() throws Exception {
        TestHost.start();
        // TestHost adds these three entries: one with its timeout property stripped, one whose
        // category is Scanner, and one naming javapos.DeviceNone. Each must fail with NOSERVICE;
        // if open succeeds, the printer is closed and the test fails.
        for (String name : new String[] {"no_timeout_ethernet_sim", "scanner_ethernet_sim", "no_device_ethernet_sim"}) {
            POSPrinter printer = new POSPrinter();
            try {
                printer.open(name);
                printer.close();
                fail(name + " opened");
            } catch (JposException e) {
                assertEquals(name, JposConst.JPOS_E_NOSERVICE, e.getErrorCode());
            }
        }
        // open checks the port out once more to pick the status poller; a port lost by then fails too
        int closedPort = TestHost.freePort();
        StarCommPortReferenceHolder lost = new StarCommPortReferenceHolder("SOCKET:localhost", String.valueOf(closedPort));
        // Builds the StatusControl directly on the holder for the closed port and expects
        // NOSERVICE from its constructor.
        expectError(JposConst.JPOS_E_NOSERVICE, () -> new StatusControl(null, null, lost, "SOCKET:localhost", String.valueOf(closedPort), 1000, 1000, false));
    }
}
