package com.starmicronics.javapos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Loopback peer behaving as a printer with a 9-byte status: data received is recorded and each
 * ETB (0x17) is counted into the status unless countEtb is off. As an Ethernet printer (SOCKET:
 * ports) it sends the status on every connection at once; as the far end of a serial stream (the
 * pseudo-terminal bridge) it sends it when asked with ESC ACK SOH.
 */
final class PrinterPeer extends LoopbackPeer {

    private static final byte[] STATUS_REQUEST = {0x1B, 0x06, 0x01};

    private final boolean serialStream;
    volatile boolean countEtb = true;
    volatile boolean drawerOpen;
    private int etbCount;

    PrinterPeer(boolean serialStream) throws IOException {
        this.serialStream = serialStream;
    }

    private synchronized byte[] status() {
        byte[] status = new byte[9];
        status[0] = 0x23;
        status[2] = (byte) (drawerOpen ? 0x04 : 0);
        // The 5-bit count is split around bit 0 and bit 4: count bits 0-2 go to bits 1-3, and bits
        // 3-4 go to bits 5-6. For example, count 10 gives (8 << 2) | (2 << 1) = 0x24.
        status[7] = (byte) (((etbCount & 0x18) << 2) | ((etbCount & 7) << 1));
        return status;
    }

    void serve(Socket socket) throws IOException {
        OutputStream out = socket.getOutputStream();
        // As an Ethernet printer it sends the status before reading anything.
        if (!serialStream) {
            out.write(status());
        }
        InputStream in = socket.getInputStream();
        byte[] buffer = new byte[4096];
        int request = 0;
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            for (int i = 0; i < n; i++) {
                if (serialStream) {
                    // Matches ESC ACK SOH byte by byte, even across reads. A byte that breaks the
                    // sequence starts the match over.
                    request = buffer[i] == STATUS_REQUEST[request] ? request + 1 : 0;
                    if (request == 3) {
                        request = 0;
                        out.write(status());
                    }
                }
                if (buffer[i] == 0x17 && countEtb) {
                    synchronized (this) {
                        // Wraps at 32, the range the 5 status bits can hold.
                        etbCount = (etbCount + 1) & 0x1F;
                    }
                }
            }
            record(buffer, n);
        }
    }
}
