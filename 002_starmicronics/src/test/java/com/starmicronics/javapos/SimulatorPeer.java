package com.starmicronics.javapos;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

/**
 * Loopback peer speaking the socket simulator protocol of SOCKET_SIM: ports: 'O' + length + data
 * is recorded, 'I' + length is answered with the status bytes, 'E' ends the session.
 */
final class SimulatorPeer extends LoopbackPeer {

    /** All zero: online, cover closed, paper present, drawer closed. */
    volatile byte[] status = new byte[7];

    SimulatorPeer() throws IOException {
    }

    void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        for (int op = in.read(); op != -1 && op != 'E'; op = in.read()) {
            // Every op except 'E' is followed by a 4-byte big-endian length. For 'I' it is the
            // number of status bytes to answer, and any other op only consumes the length.
            byte[] data = new byte[in.readInt()];
            if (op == 'O') {
                in.readFully(data);
                record(data, data.length);
            } else if (op == 'I') {
                // copyOf pads with zeros or cuts, so any requested length gets an answer.
                socket.getOutputStream().write(Arrays.copyOf(status, data.length));
            }
        }
    }
}
