/*
 * Opens the TSP700 drawer entry on the socket simulator, checks that openDrawer sends 0x1C, and
 * checks that getDrawerOpened follows bit 0x04 of status byte 2.
 */
package com.starmicronics.javapos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jpos.CashDrawer;

import org.junit.Test;

public class CashDrawerTest {

    @Test
    public void openDrawerSendsTheKickAndTheStatusTellsOpenFromClosed() throws Exception {
        TestHost.start();
        CashDrawer drawer = new CashDrawer();
        drawer.open("TSP700_drawer_ethernet_sim");
        try {
            drawer.claim(1000);
            drawer.setDeviceEnabled(true);
            assertFalse(drawer.getDrawerOpened());

            TestHost.simulator.clear();
            drawer.openDrawer();
            byte[] kick = {0x1C};
            assertTrue(TestHost.simulator.waitFor(kick, 5000));

            // Bit 0x04 of byte 2 reports the drawer open. waitUntil is needed because the service
            // picks up the new status only on its next read.
            TestHost.simulator.status = new byte[] {0, 0, 0x04, 0, 0, 0, 0};
            assertTrue(TestHost.waitUntil(drawer::getDrawerOpened));
            TestHost.simulator.status = new byte[7];
            assertTrue(TestHost.waitUntil(() -> !drawer.getDrawerOpened()));
        } finally {
            // The status is reset even after a failed assertion, so the shared simulator does not
            // go on reporting an open drawer to other tests.
            TestHost.simulator.status = new byte[7];
            drawer.close();
        }
    }
}
