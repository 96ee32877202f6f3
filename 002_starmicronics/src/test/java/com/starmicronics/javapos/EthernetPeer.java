package com.starmicronics.javapos;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Loopback peer behaving as an Ethernet printer on SOCKET: ports: every connection is sent the
 * 9-byte status at once, data received is recorded, and each ETB (0x17) is counted into the
 * status unless countEtb is off.
 */
final class EthernetPeer extends LoopbackPeer {

    volatile boolean countEtb = true;
    volatile boolean drawerOpen;
    private int etbCount;

    EthernetPeer() throws IOException {
    }

    void serve(Socket socket) throws IOException {
        byte[] status = new byte[9];
        synchronized (this) {
            status[0] = 0x23;
            status[2] = (byte) (drawerOpen ? 0x04 : 0);
            status[7] = (byte) (((etbCount & 0x18) << 2) | ((etbCount & 7) << 1));
        }
        socket.getOutputStream().write(status);
        InputStream in = socket.getInputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            for (int i = 0; i < n; i++) {
                if (buffer[i] == 0x17 && countEtb) {
                    synchronized (this) {
                        etbCount = (etbCount + 1) & 0x1F;
                    }
                }
            }
            record(buffer, n);
        }
    }
}
