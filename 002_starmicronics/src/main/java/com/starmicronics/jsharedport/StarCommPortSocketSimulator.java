/*
 * Simulates a printer reached over TCP, so communication code can be tried without a device. A
 * Swing dialog binds a ServerSocket on the local host address at the typed port and starts a
 * background thread running run(). That thread accepts one client at a time and reads a one-byte
 * opcode protocol: 'O' carries a four-byte length and a payload, 'I' carries a four-byte length
 * and gets that many bytes back, and 'E' ends the connection. The GUI thread and the server thread
 * share lifeTime, serverSocket and the widgets, and shutdown clears lifeTime, joins the thread and
 * only then closes the socket.
 */
package com.starmicronics.jsharedport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.swing.JDialog;

public class StarCommPortSocketSimulator
        extends JDialog
        implements Runnable {
    /** Creates new form StarCommPortSocketSimulator */
    public StarCommPortSocketSimulator(java.awt.Frame parent,
            boolean modal) {
        // The dialog is fully built here, and the server only starts later from the button
        // handler, so every widget exists before run() touches it.
        super(parent, modal);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds three tabs: socket settings with the bound address, the port field and the
        // open/close button; the output log with its accept checkbox; and the input tab with its
        // respond checkbox and four condition checkboxes.
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        inetAddressLabel = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        portNumberField = new javax.swing.JTextField();
        jPanel5 = new javax.swing.JPanel();
        openServerSocketButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        acceptOutput = new javax.swing.JCheckBox();
        jPanel7 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        output = new javax.swing.JTextArea();
        jPanel3 = new javax.swing.JPanel();
        respondToInputRequest = new javax.swing.JCheckBox();
        deviceConditionFrame = new javax.swing.JPanel();
        online = new javax.swing.JCheckBox();
        coverOpen = new javax.swing.JCheckBox();
        paperEmpty = new javax.swing.JCheckBox();
        paperNearEnd = new javax.swing.JCheckBox();

        // Closing the window goes through closeDialog, whose dispose fires windowClosed, and
        // formWindowClosed then ends the JVM.
        addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    closeDialog(evt);
                }


                public void windowClosed(java.awt.event.WindowEvent evt) {
                    formWindowClosed(evt);
                }
            });

        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.Y_AXIS));

        jPanel6.setLayout(new java.awt.GridLayout(1, 2));

        jLabel2.setText("INET Address");
        jPanel6.add(jLabel2);

        // Placeholder until a socket is bound; the button handler then replaces it with the bound
        // local address.
        inetAddressLabel.setText("dynamic");
        jPanel6.add(inetAddressLabel);

        jPanel1.add(jPanel6);

        jPanel4.setLayout(new java.awt.GridLayout(1, 2));

        jLabel1.setText("Port Number");
        jPanel4.add(jLabel1);

        // Placeholder text that is parsed as an integer on open, so it must be replaced by a port
        // number, or the open attempt fails with a printed NumberFormatException.
        portNumberField.setText("Enter the port number here.");
        jPanel4.add(portNumberField);

        jPanel1.add(jPanel4);

        jPanel5.setLayout(new java.awt.BorderLayout());

        openServerSocketButton.setText("Open ServerSocket");
        openServerSocketButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    openServerSocketButtonActionPerformed(evt);
                }
            });

        jPanel5.add(openServerSocketButton, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel5);

        jTabbedPane1.addTab("ServerSocket Config", jPanel1);

        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.Y_AXIS));

        acceptOutput.setText("Accept Output Request");
        jPanel2.add(acceptOutput);

        jPanel7.setLayout(new javax.swing.BoxLayout(jPanel7, javax.swing.BoxLayout.Y_AXIS));

        jPanel7.setBorder(new javax.swing.border.EtchedBorder());
        // This text area is the only display for decoded 'O' payloads; run() clears it for each
        // new connection and appends to it for each request.
        jScrollPane1.setViewportView(output);

        jPanel7.add(jScrollPane1);

        jPanel2.add(jPanel7);

        jTabbedPane1.addTab("Output", jPanel2);

        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.Y_AXIS));

        respondToInputRequest.setText("Respond to Input Request");
        jPanel3.add(respondToInputRequest);

        deviceConditionFrame.setLayout(new javax.swing.BoxLayout(deviceConditionFrame, javax.swing.BoxLayout.Y_AXIS));

        deviceConditionFrame.setBorder(new javax.swing.border.EtchedBorder());
        online.setText("Online");
        deviceConditionFrame.add(online);

        coverOpen.setText("Cover Open");
        deviceConditionFrame.add(coverOpen);

        paperEmpty.setText("Paper Empty");
        deviceConditionFrame.add(paperEmpty);

        paperNearEnd.setText("Paper Near End");
        deviceConditionFrame.add(paperNearEnd);

        jPanel3.add(deviceConditionFrame);

        jTabbedPane1.addTab("Input", jPanel3);

        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /** Exits the application */
    final void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Reached after closeDialog disposes the dialog, so closing the window ends the whole
        // process, server thread included.
        System.exit(0);
};//GEN-LAST:event_formWindowClosed

    private void openServerSocketButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openServerSocketButtonActionPerformed
        // The button toggles: a non-null serverSocket means a server is running and this click
        // stops it, otherwise this click opens one.
        if (serverSocket != null) {
            try {
                // Clearing the flag first lets run() leave its loops, since accept, the opcode
                // read and the length waits all recheck it within about 100 ms; join then returns,
                // and only after that is the socket closed.
                lifeTime = false;
                serverThread.join();
                serverSocket.close();
                serverSocket = null;

                openServerSocketButton.setText("Open");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // new Integer throws NumberFormatException for non-numeric text such as the
                // placeholder, which lands in the catch below while serverSocket is still null.
                Integer portNumber = new Integer(portNumberField.getText());

                serverSocket = new ServerSocket();
                // Binds to the address that InetAddress.getLocalHost resolves rather than to every
                // interface, so clients must connect to that address.
                serverSocket.bind(new InetSocketAddress(InetAddress.getLocalHost(), portNumber.intValue()));
                // The 100 ms accept timeout wakes run() regularly so it notices when lifeTime is
                // cleared.
                serverSocket.setSoTimeout(100);

                // lifeTime is set before the thread starts so that run()'s loop does not exit at
                // once.
                lifeTime = true;
                serverThread = new Thread(this);
                serverThread.start();

                inetAddressLabel.setText(serverSocket.getLocalSocketAddress().toString());
                openServerSocketButton.setText("Close");
            } catch(Exception e) {
                e.printStackTrace();
                // Only a failure before lifeTime was set, such as a bind error, closes and drops
                // the half-made socket, so the next click tries to open again; for bad port text
                // serverSocket is still null and nothing is closed.
                if (!lifeTime && serverSocket != null) {
                    try {
                        serverSocket.close();
                    } catch (Exception closeException) {
                        closeException.printStackTrace();
                    }
                    serverSocket = null;
                }
            }
        }
    }

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // dispose triggers windowClosed, which exits the application.
        setVisible(false);
        dispose();
}//GEN-LAST:event_closeDialog

    /** Starts up the application. */
    public static void main(String[] argv) {
        // The dialog is modal, so show blocks here until it is hidden; the new JFrame only serves
        // as owner and is never shown.
        new StarCommPortSocketSimulator(new javax.swing.JFrame(), true).show();
    }

    /**
     * Serves client connections one after another until lifeTime is cleared; a new client is
     * accepted only once the current one ends through end of stream, 'E', shutdown or an
     * exception.
     */
    public void run() {
        while (lifeTime) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch(SocketTimeoutException socketTimeoutException) {
                continue;
            } catch(Exception e) {
                continue;
            }

            // Each new connection starts with an empty log.
            output.setText("");
            // Any exception in this block, including the length checks below, abandons the
            // connection and returns to the accept loop.
            try {
                InputStream  inputStream  = socket.getInputStream();
                OutputStream outputStream = socket.getOutputStream();
                // The 100 ms read timeout keeps the opcode wait responsive to shutdown.
                socket.setSoTimeout(100);

                byte [] opCode = new byte[1];

                while (true) {
                    int opCodeRead = 0;
                    // Retries the one-byte read after each timeout; if lifeTime is cleared while
                    // waiting, the loop ends with opCodeRead still 0 and the check below closes
                    // the socket.
                    while (lifeTime) {
                        try {
                            opCodeRead = inputStream.read(opCode);
                            break;
                        } catch (SocketTimeoutException readTimeout) {
                            // Keep waiting for the next opcode
                        }
                    }

                    // A negative count means the client closed its side; either case closes this
                    // connection and goes back to accepting.
                    if (!lifeTime || opCodeRead < 0) {
                        socket.close();
                        break;
                    }

                    if (opCodeRead == 0) {
                        continue;
                    }

                    if (opCode[0] == 'O') {
                        // With the checkbox unchecked, control goes straight back to reading the
                        // next byte as an opcode.
                        if (acceptOutput.isSelected() == false) {
                            continue;
                        }

                        // Polls every 50 ms until all four length bytes are buffered, so the
                        // single read below gets them all.
                        while (inputStream.available() < 4 &&
                               lifeTime) {
                            Thread.sleep(50);
                        }

                        if (!lifeTime) {
                            socket.close();
                            break;
                        }

                        byte [] outputLengthEncoded = new byte[4];

                        inputStream.read(outputLengthEncoded);

                        int outputLength = 0;

                        // Big-endian length, lower bytes taken as unsigned
                        outputLength += outputLengthEncoded[0] << 24;
                        outputLength += (outputLengthEncoded[1] & 0xFF) << 16;
                        outputLength += (outputLengthEncoded[2] & 0xFF) << 8;
                        outputLength += outputLengthEncoded[3] & 0xFF;

                        // For the bytes 00 00 01 2C the sum is 0x12C, which is 300; the top byte
                        // is sign-extended, so a first byte of 0x80 or more makes the sum
                        // negative, and it is rejected here.
                        if (outputLength < 0) {
                            throw new java.io.IOException("Invalid output length");
                        }

                        // Waits until the whole payload is buffered so that one read fills
                        // outputData.
                        while (inputStream.available() < outputLength &&
                               lifeTime) {
                            Thread.sleep(50);
                        }

                        if (!lifeTime) {
                            socket.close();
                            break;
                        }

                        byte [] outputData = new byte[outputLength];

                        inputStream.read(outputData);

                        // Printable bytes from 0x20 to 0x7F become characters and every other byte
                        // becomes a bracketed decimal value, with an extra 0 put before values
                        // below 0x0A; Java bytes are signed, so any byte of 0x80 or above also
                        // counts as below 0x0A and shows as a negative number.
                        StringBuffer encodedOutputData = new StringBuffer();
                        for (int i = 0; i < outputData.length; ++i) {
                            if (outputData[i] < 0x0A) {
                                encodedOutputData.append("[¥d0" + Byte.toString(outputData[i]) + "]");
                            } else if (outputData[i] >= 0x20 &&
                                       outputData[i] <= 0x7F) {
                                encodedOutputData.append((char)outputData[i]);
                            } else {
                                encodedOutputData.append("[¥d" + Byte.toString(outputData[i]) + "]");
                            }
                            // A newline follows index 16, 32 and so on, so the first row holds 17
                            // entries and each later row 16.
                            if (i != 0 && i % 16 == 0) {
                                encodedOutputData.append('\n');
                            }
                        }
                        // Appends, so several 'O' requests on one connection build up in the log.
                        output.setText(output.getText() + encodedOutputData);
                    } else if (opCode[0] == 'I') {
                        // With the checkbox unchecked, no reply is sent and the next byte is read
                        // as an opcode.
                        if (respondToInputRequest.isSelected() == false) {
                            continue;
                        }

                        while (inputStream.available() < 4 &&
                               lifeTime) {
                            Thread.sleep(50);
                        }

                        if (!lifeTime) {
                            socket.close();
                            break;
                        }

                        byte [] inputLengthEncoded = new byte[4];

                        inputStream.read(inputLengthEncoded);

                        int inputLength = 0;

                        // Big-endian length, lower bytes taken as unsigned
                        inputLength += inputLengthEncoded[0] << 24;
                        inputLength += (inputLengthEncoded[1] & 0xFF) << 16;
                        inputLength += (inputLengthEncoded[2] & 0xFF) << 8;
                        inputLength += inputLengthEncoded[3] & 0xFF;

                        if (inputLength < 0) {
                            throw new java.io.IOException("Invalid input length");
                        }

                        // Replies with exactly inputLength bytes taken from a buffer of at most
                        // 1024; a new byte array is zero-filled, so every reply byte is 0. For
                        // 2500 the writes are 1024, 1024 and 452, and for 0 nothing is written.
                        byte [] status = new byte[Math.min(inputLength, 1024)];

                        int remaining = inputLength;
                        while (remaining > 0) {
                            int chunk = Math.min(remaining, status.length);
                            outputStream.write(status, 0, chunk);
                            remaining -= chunk;
                        }
                    } else if (opCode[0] == 'E') {
                        // 'E' ends only this connection; the outer loop then goes back to
                        // accepting.
                        socket.close();
                        break;
                    } else {
                        // Unknown opcodes are passed over one byte at a time.
                        continue;
                    }
                }
            } catch(SocketTimeoutException socketTimeoutException) {
                // Nothing to do
            } catch(Exception exception) {
                // Nothing to do
            }
        }
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox acceptOutput;
    private javax.swing.JCheckBox coverOpen;
    private javax.swing.JPanel deviceConditionFrame;
    private javax.swing.JLabel inetAddressLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JCheckBox online;
    private javax.swing.JButton openServerSocketButton;
    private javax.swing.JTextArea output;
    private javax.swing.JCheckBox paperEmpty;
    private javax.swing.JCheckBox paperNearEnd;
    private javax.swing.JTextField portNumberField;
    private javax.swing.JCheckBox respondToInputRequest;
    // End of variables declaration//GEN-END:variables

    private java.net.ServerSocket serverSocket;
    /**
     * The thread running run(); the button handler joins it before closing the socket.
     */
    private Thread                serverThread;
    /**
     * Run flag shared by the GUI thread and the server thread, true while a server should keep
     * serving.
     */
    private boolean               lifeTime;
}
