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
            assertTrue(SimulatorPeer.indexOf(TestHost.simulator.waitFor(kick, 5000), kick) >= 0);

            TestHost.simulator.status = new byte[] {0, 0, 0x04, 0, 0, 0, 0};
            assertTrue(waitForDrawer(drawer, true));
            TestHost.simulator.status = new byte[7];
            assertTrue(waitForDrawer(drawer, false));
        } finally {
            TestHost.simulator.status = new byte[7];
            drawer.close();
        }
    }

    private static boolean waitForDrawer(CashDrawer drawer, boolean opened) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (drawer.getDrawerOpened() != opened) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }
}
