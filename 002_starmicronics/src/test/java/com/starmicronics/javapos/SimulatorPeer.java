package com.starmicronics.javapos;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Loopback peer speaking the socket simulator protocol of SOCKET_SIM: ports: 'O' + length + data
 * is recorded, 'I' + length is answered with the status bytes, 'E' ends the session.
 */
final class SimulatorPeer implements Runnable {

    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /** All zero: online, cover closed, paper present, drawer closed. */
    volatile byte[] status = new byte[7];

    SimulatorPeer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "simulator peer");
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return server.getLocalPort();
    }

    public void run() {
        while (true) {
            try {
                final Socket socket = server.accept();
                Thread session = new Thread(() -> serve(socket), "simulator session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            for (int op = in.read(); op != -1 && op != 'E'; op = in.read()) {
                byte[] data = new byte[in.readInt()];
                if (op == 'O') {
                    in.readFully(data);
                    synchronized (received) {
                        received.write(data, 0, data.length);
                        received.notifyAll();
                    }
                } else if (op == 'I') {
                    byte[] reply = status;
                    out.write(Arrays.copyOf(reply, data.length));
                }
            }
        } catch (IOException e) {
            // session ended
        }
    }

    /** Waits until the bytes received so far contain the pattern; returns all of them. */
    byte[] waitFor(byte[] pattern, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (received) {
            while (indexOf(received.toByteArray(), pattern) < 0 && System.currentTimeMillis() < end) {
                received.wait(50);
            }
            return received.toByteArray();
        }
    }

    void clear() {
        synchronized (received) {
            received.reset();
        }
    }

    static int indexOf(byte[] data, byte[] pattern) {
        for (int i = 0; i + pattern.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + pattern.length), pattern)) {
                return i;
            }
        }
        return -1;
    }
}
