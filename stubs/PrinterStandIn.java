/*
 * Stand-in for the maker's Ethernet receipt printer (a device that is not here), for the port
 * code's SOCKET:<host> ports, and, through stubs/pty_bridge.py, for a serial printer on a
 * pseudo-terminal.
 *
 *   java stubs/PrinterStandIn.java <ethernetPort> [<serialStreamPort>]
 *
 * Ethernet: listens on 127.0.0.1:<ethernetPort>. Every accepted connection is sent the 9-byte
 * status at once; whatever a connection sends is print data.
 * Serial stream: listens on 127.0.0.1:<serialStreamPort> for the pty bridge. The stream is print
 * data, except that ESC ACK SOH (1B 06 01) asks for the status, answered with the same 9 bytes.
 *
 * The status is computed from what was received: byte 7 carries the count of ETB (0x17) bytes
 * received (mod 32), and a drawer kick (0x1C or 0x19 ending a job or followed by an ETB) shows
 * the drawer open (byte 2, 0x04) for DRAWER_OPEN_MILLIS, then closed. The printer is always
 * online with its cover closed and paper present. Received data is logged to standard output.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterStandIn {

    static final long DRAWER_OPEN_MILLIS = 3000;
    static final byte[] REQUEST = {0x1B, 0x06, 0x01}; // ESC ACK SOH

    private int etbCount;
    private long drawerOpenUntil;

    public static void main(String[] args) throws IOException {
        final PrinterStandIn printer = new PrinterStandIn();
        printer.listen(Integer.parseInt(args[0]), false);
        if (args.length > 1) {
            printer.listen(Integer.parseInt(args[1]), true);
        }
        System.out.println("printer stand-in ready");
    }

    private void listen(int port, final boolean serialStream) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try {
                    final Socket socket = server.accept();
                    new Thread(() -> serve(socket, serialStream)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    synchronized byte[] status() {
        byte[] status = new byte[9];
        status[0] = 0x23; // 2 bytes beyond the first 7
        if (System.currentTimeMillis() < drawerOpenUntil) {
            status[2] |= 0x04;
        }
        int c = etbCount & 0x1F;
        status[7] = (byte) (((c & 0x18) << 2) | ((c & 7) << 1));
        return status;
    }

    private void serve(Socket socket, boolean serialStream) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            if (!serialStream) {
                out.write(status());
                out.flush();
            }
            byte[] buffer = new byte[4096];
            int request = 0; // bytes of ESC ACK SOH matched so far
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                StringBuilder log = new StringBuilder();
                for (int i = 0; i < n; i++) {
                    byte b = buffer[i];
                    if (serialStream) {
                        if (b == REQUEST[request]) {
                            if (++request == 3) {
                                request = 0;
                                out.write(status());
                                out.flush();
                            }
                            continue;
                        }
                        for (int j = 0; j < request; j++) {
                            received(REQUEST[j], false, log);
                        }
                        request = 0;
                    }
                    received(b, i + 1 == n || buffer[i + 1] == 0x17, log);
                }
                if (log.length() > 0) {
                    System.out.println("received: " + log);
                }
            }
        } catch (IOException e) {
            // connection ended
        }
    }

    /** Takes in one byte of print data; endsJob when it is the last of a write or an ETB follows. */
    private synchronized void received(byte b, boolean endsJob, StringBuilder log) {
        if (b == 0x17) {
            etbCount++;
        } else if ((b == 0x1C || b == 0x19) && endsJob) {
            drawerOpenUntil = System.currentTimeMillis() + DRAWER_OPEN_MILLIS;
            log.append("[drawer kick]");
        }
        log.append(b >= 0x20 && b < 0x7F ? String.valueOf((char) b) : String.format("<%02X>", b & 0xFF));
    }
}
