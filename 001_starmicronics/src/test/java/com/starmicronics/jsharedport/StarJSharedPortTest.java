/*
 * Exercises the shared-port registry from StarJSharedPort.getInstance(). Holders are requested by
 * port name and settings, are reference-counted, lend out a StarCommPort through checkOut and take
 * it back through checkIn, and are dropped by releaseStarCommPortReferenceHolder. The tests expect
 * one holder for equal name and settings, a refusal for other settings while that holder lives,
 * and removal from referenceHolders at the last release. Each test releases every holder it takes,
 * so that a later request for the same name does not find a live holder with other settings.
 */
package com.starmicronics.jsharedport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class StarJSharedPortTest {

    private final StarJSharedPort sharedPort = StarJSharedPort.getInstance();

    @Test
    public void samePortAndSettingsShareOneHolderUntilTheLastRelease() throws Exception {
        StarCommPortReferenceHolder first = sharedPort.getStarCommPortReferenceHolder("SOCKET_SIM:share", "9");
        StarCommPortReferenceHolder second = sharedPort.getStarCommPortReferenceHolder("SOCKET_SIM:share", "9");
        // Equal name and settings give the very same object, so its usage count counts both
        // requests.
        assertSame(first, second);
        assertEquals(2, first.getUsageCount());

        try {
            // The name is already held with settings "9", so settings "10" must be refused with
            // PORT_SETTINGS_MALFORMED.
            sharedPort.getStarCommPortReferenceHolder("SOCKET_SIM:share", "10");
            fail("other settings on an open port must be refused");
        } catch (StarJSharedPortException e) {
            assertEquals(StarJSharedPortException.PORT_SETTINGS_MALFORMED, e.getExceptionType());
        }
        // The refused request must not have added to the count.
        assertEquals(2, first.getUsageCount());

        sharedPort.releaseStarCommPortReferenceHolder(first);
        // After one of two releases the count is 1, and the holder stays registered.
        assertTrue(sharedPort.referenceHolders.contains(first));
        sharedPort.releaseStarCommPortReferenceHolder(second);
        // The second release hits the same object, since first and second are one holder, and this
        // time it is removed.
        assertFalse(sharedPort.referenceHolders.contains(first));

        // With no live holder for the name, settings "10" are accepted and give a new holder.
        StarCommPortReferenceHolder renewed = sharedPort.getStarCommPortReferenceHolder("SOCKET_SIM:share", "10");
        assertNotSame(first, renewed);
        sharedPort.releaseStarCommPortReferenceHolder(renewed);
    }

    @Test
    public void theLastReleaseClosesTheSharedPort() throws Exception {
        // Port 0 lets the system pick a free port, and its number goes in as the settings string
        // of the SOCKET_SIM: port.
        try (ServerSocket server = new ServerSocket(0)) {
            StarCommPortReferenceHolder holder = sharedPort.getStarCommPortReferenceHolder(
                    "SOCKET_SIM:localhost", String.valueOf(server.getLocalPort()));
            StarCommPort port = holder.checkOut();
            assertTrue(port instanceof StarCommPortEthernetSimulator);
            // checkIn does not close the connection; the test expects it to stay open until the
            // holder's last release.
            holder.checkIn(port);
            // The connection made at checkOut waits in the server's backlog, so accept returns it
            // here.
            try (Socket peer = server.accept()) {
                sharedPort.releaseStarCommPortReferenceHolder(holder);
                InputStream in = peer.getInputStream();
                // The last release must send 'E', the simulator's end-of-session byte, and then
                // close the socket, so the next read gives end of stream.
                assertEquals('E', in.read());
                assertEquals(-1, in.read());
            }
        }
    }

    /**
     * The timeout fails the test if receiveData blocks instead of giving up after its wait.
     */
    @Test(timeout = 10000)
    public void aSimulatorThatDoesNotAnswerGivesNoBytesAfterTheWait() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            StarCommPortReferenceHolder holder = sharedPort.getStarCommPortReferenceHolder(
                    "SOCKET_SIM:localhost", String.valueOf(server.getLocalPort()));
            StarCommPort port = holder.checkOut();
            try (Socket peer = server.accept()) {
                // The peer never answers, so asking for 7 bytes with a wait of 300 must return 0
                // bytes received.
                assertEquals(0, port.receiveData(new byte[7], 7, 300));
                holder.checkIn(port);
                sharedPort.releaseStarCommPortReferenceHolder(holder);
            }
        }
    }

    @Test
    public void unknownPortTypeIsRefusedAtCheckOut() throws Exception {
        // An unknown name is accepted when the holder is requested; it is refused only when the
        // port is opened.
        StarCommPortReferenceHolder holder = sharedPort.getStarCommPortReferenceHolder("NOSUCHPORT", "ns");
        try {
            holder.checkOut();
            fail("an unknown port name must not open");
        } catch (StarJSharedPortException e) {
            // Either exception type is accepted, because which one is raised may depend on the
            // platform.
            assertTrue(e.getExceptionType() == StarJSharedPortException.PRINTER_TYPE_NOT_SUPPORTED
                    || e.getExceptionType() == StarJSharedPortException.OS_TYPE_NOT_SUPPORTED);
        } finally {
            // The holder is released even after a refusal, so it does not stay in
            // referenceHolders.
            sharedPort.releaseStarCommPortReferenceHolder(holder);
        }
    }
}
