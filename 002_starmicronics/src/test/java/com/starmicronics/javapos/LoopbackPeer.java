/*
 * Listens on a free loopback port and runs a daemon thread that accepts connections, giving each
 * one its own daemon session thread that runs the subclass's serve. Subclasses pass the bytes they
 * read to record. record appends them under the lock on received and wakes any waitFor, which
 * scans the whole buffer again for its pattern. clear empties the buffer, so a later waitFor sees
 * only data that arrived after it.
 */
package com.starmicronics.javapos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/** A loopback printer for the tests: accepts connections and records the print data it receives. */
abstract class LoopbackPeer implements Runnable {

    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    LoopbackPeer() throws IOException {
        // Port 0 lets the system pick a free port, which port() reports; 50 is the backlog of
        // pending connections.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "loopback peer");
        // Daemon threads do not keep the JVM running after the tests end.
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
                Thread session = new Thread(() -> serveQuietly(socket), "peer session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                // A failed accept ends the accept loop for good; no further connections are
                // served.
                return;
            }
        }
    }

    private void serveQuietly(Socket socket) {
        // try-with-resources closes the socket however serve ends.
        try (Socket s = socket) {
            serve(s);
        } catch (IOException e) {
            // session ended
        }
    }

    abstract void serve(Socket socket) throws IOException;

    void record(byte[] data, int length) {
        synchronized (received) {
            received.write(data, 0, length);
            // Wakes every waitFor blocked on received so that it scans the new data.
            received.notifyAll();
        }
    }

    /** Waits up to millis until the bytes received so far contain the pattern; tells whether they do. */
    boolean waitFor(byte[] pattern, long millis) throws InterruptedException {
        // The deadline is fixed once, so early wake-ups do not extend the total wait.
        long end = System.currentTimeMillis() + millis;
        synchronized (received) {
            while (indexOf(received.toByteArray(), pattern) < 0 && System.currentTimeMillis() < end) {
                // wait(50) releases the lock so record can append, and the loop checks again at
                // least every 50 ms even without a notify.
                received.wait(50);
            }
            // A last check after the deadline still counts data that arrived during the final
            // wait.
            return indexOf(received.toByteArray(), pattern) >= 0;
        }
    }

    void clear() {
        synchronized (received) {
            received.reset();
        }
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        // Tries every start offset. For data {1,2,3} and pattern {2,3}, offset 0 fails and offset
        // 1 matches, giving 1. An empty pattern matches at 0, and a pattern longer than the data
        // gives -1.
        for (int i = 0; i + pattern.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + pattern.length), pattern)) {
                return i;
            }
        }
        return -1;
    }
}
