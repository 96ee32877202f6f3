/*
 * Implements the port contract over a TCP connection. The constructor connects to host portName on
 * the port number that portSettings holds as text. Each later call opens with a one-byte opcode:
 * reads send 'I' with a four-byte big-endian count and then read the reply, writes send 'O' with
 * the count and the payload, and close sends 'E' before closing. The socket field is the only
 * state, and once close nulls it, reads and writes throw code 9.
 */
package com.starmicronics.jsharedport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class StarCommPortEthernetSimulator extends StarCommPort implements StarCommPortServiceProvider {
    /**
     * Open connection. The constructor sets it, and only a close that succeeds sets it back to
     * null.
     */
    Socket socket;
    public StarCommPortEthernetSimulator(String portName, String portSettings) throws StarJSharedPortException {
        super(portName, portSettings);
        try {
            // portSettings must be a decimal number such as "8000". A non-numeric value throws
            // NumberFormatException, which is reported as code 3, the same as a failed connect.
            this.socket = new Socket(portName, (new Integer(portSettings)).intValue());
        } catch (Exception e) {
            e.printStackTrace();
            throw new StarJSharedPortException("Can not open the socket connection.", 3);
        }
    }
    public void close() throws StarJSharedPortException {
        if (this.socket == null) {
            throw new StarJSharedPortException("Port not opened.", 9);
        }
        try {
            OutputStream os = this.socket.getOutputStream();
            // 'E': end of session
            byte[] opCode = {0x45};
            // The end-of-session opcode goes out before the socket closes. If either step throws,
            // socket stays set and code 8 is raised, so close can be called again.
            os.write(opCode);
            this.socket.close();
            this.socket = null;
        } catch (Exception e) {
            throw new StarJSharedPortException("Can not close the socket connection.", 8);
        }
    }
    public int receiveData(byte[] buffer, int bytesToRead, long waitTimeoutMillis) throws StarJSharedPortException {
        if (this.socket == null) {
            throw new StarJSharedPortException("Port not opened.", 9);
        }
        // For example, a request for 512 bytes into a 256-byte buffer asks the peer for 256.
        if (bytesToRead > buffer.length) {
            bytesToRead = buffer.length;
        }
        byte[] prvBuffer = new byte[bytesToRead];
        try {
            // A timeout of 0 skips the poll loop and lets the read block without limit.
            this.socket.setSoTimeout((int)waitTimeoutMillis);
            OutputStream os = this.socket.getOutputStream();
            byte[] opCode = {(byte)'I'};
            os.write(opCode);
            // Requested length, big-endian
            byte[] bytes = new byte[4];
            // Example: a count of 300 (0x12C) goes out as the bytes 00 00 01 2C.
            bytes[0] = (byte)((bytesToRead & 0xFF000000) >> 24);
            bytes[1] = (byte)((bytesToRead & 0x00FF0000) >> 16);
            bytes[2] = (byte)((bytesToRead & 0x0000FF00) >> 8);
            bytes[3] = (byte)(bytesToRead & 0x000000FF);
            os.write(bytes);
            InputStream is = this.socket.getInputStream();
            // Polls every 50 ms until data arrives or the wait time has passed; the socket timeout
            // then applies to the read that follows.
            long pollStart = System.currentTimeMillis();
            while (is.available() == 0 && System.currentTimeMillis() - pollStart < waitTimeoutMillis) {
                Thread.sleep(50);
            }
            // One read may return fewer bytes than were asked for. That count is returned as it
            // is, with no further read to fill the rest.
            int red = is.read(prvBuffer);
            System.arraycopy(prvBuffer, 0, buffer, 0, (red > bytesToRead) ? bytesToRead:red);
            return red;
        } catch (SocketTimeoutException e) {
            return 0;
        } catch (SocketException se) {
            se.printStackTrace();
            throw new StarJSharedPortException("Connection lost.", 2);
        } catch (Exception e) {
            e.printStackTrace();
            throw new StarJSharedPortException("Communication problem.", 8);
        }
    }
    public int sendData(byte[] buffer, int bytesToSend, long waitTimeoutMillis) throws StarJSharedPortException {
        if (this.socket == null) {
            throw new StarJSharedPortException("Port not opened.", 9);
        }
        if (bytesToSend > buffer.length)
            bytesToSend = buffer.length;
        try {
            this.socket.setSoTimeout((int)waitTimeoutMillis);
            OutputStream os = this.socket.getOutputStream();
            byte[] opCode = {(byte)'O'};
            os.write(opCode);
            // Payload length, big-endian
            byte[] bytes = new byte[4];
            bytes[0] = (byte)((bytesToSend & 0xFF000000) >> 24);
            bytes[1] = (byte)((bytesToSend & 0x00FF0000) >> 16);
            bytes[2] = (byte)((bytesToSend & 0x0000FF00) >> 8);
            bytes[3] = (byte)(bytesToSend & 0x000000FF);
            os.write(bytes);
            // The header is sent even for a count of zero. Math.max keeps a negative count from
            // reaching write as a negative length.
            os.write(buffer, 0, Math.max(bytesToSend, 0));
            return bytesToSend;
        } catch (SocketTimeoutException e) {
            return 0;
        } catch (SocketException se) {
            se.printStackTrace();
            throw new StarJSharedPortException("Connection lost.", 2);
        } catch (Exception e) {
            e.printStackTrace();
            throw new StarJSharedPortException("Communication problem.", 8);
        }
    }
    /**
     * These stubs return fixed values without checking or using the socket, so they still answer
     * after close.
     */
    public int sendDataOffline(byte[] buffer, int bytesToSend, long waitTimeoutMillis)throws StarJSharedPortException {
        return 0;
    }
    public byte getENQStatus(long waitTimeoutMillis)throws StarJSharedPortException {
        return 0;
    }
    public byte getEOTStatus(long waitTimeoutMillis)throws StarJSharedPortException {
        return 0;
    }
    public boolean getOnlineStatus(long waitTimeoutMillis)throws StarJSharedPortException {
        return false;
    }
    public boolean getPowerStatus(long waitTimeoutMillis)throws StarJSharedPortException {
        return false;
    }
    public void hdwrResetDevice(long waitTimeoutMillis)throws StarJSharedPortException {
    }
    /**
     * Receive, send and online status report true. Offline send, ENQ, EOT, power and reset report
     * false.
     */
    public boolean getCapReceiveData() {
        return true;
    }
    public boolean getCapSendData() {
        return true;
    }
    public boolean getCapSendDataOffline() {
        return false;
    }
    public boolean getCapENQStatus() {
        return false;
    }
    public boolean getCapEOTStatus() {
        return false;
    }
    public boolean getCapOnlineStatus() {
        return true;
    }
    public boolean getCapPowerStatus() {
        return false;
    }
    public boolean getCapHdwrResetDevice() {
        return false;
    }
}
