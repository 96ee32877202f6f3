/*
 * Runs a dialog that stands in for a device on a TCP socket: the button binds a ServerSocket and
 * starts run() on a background thread, which accepts one client at a time and serves its one-byte
 * requests until the client sends 'E', disconnects or the server is stopped. Output requests are
 * shown as text when Accept Output Request is ticked. Input requests get zero-filled replies
 * carrying the condition check boxes as bits when Respond to Input Request is ticked. The button
 * handler and the thread share serverSocket and lifeTime: the flag is set before the thread
 * starts, and it is cleared and the thread joined before the socket closes.
 */
package com.starmicronics.jsharedport;

import java.awt.Frame;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class StarCommPortSocketSimulator extends JDialog implements Runnable
{
	/** Creates the simulator dialog */
	public StarCommPortSocketSimulator(Frame parent, boolean modal)
	{
		super(parent, modal);
		this.initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */      
	private void initComponents()
	{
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

		// Closing the window hides and disposes it, and the windowClosed event that follows ends
		// the whole process through System.exit.
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent evt)
			{
				closeDialog(evt);
			}
			
			public void windowClosed(java.awt.event.WindowEvent evt)
			{
				StarCommPortSocketSimulator.this.formWindowClosed(evt);
			}
		});

		jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.Y_AXIS));

		jPanel6.setLayout(new java.awt.GridLayout(1, 2));

		jLabel2.setText("INET Address");
		jPanel6.add(jLabel2);

		inetAddressLabel.setText("dynamic");
		jPanel6.add(inetAddressLabel);

		jPanel1.add(jPanel6);

		jPanel4.setLayout(new java.awt.GridLayout(1, 2));

		jLabel1.setText("Port Number");
		jPanel4.add(jLabel1);

		portNumberField.setText("Enter the port number here.");
		jPanel4.add(portNumberField);

		jPanel1.add(jPanel4);

		jPanel5.setLayout(new java.awt.BorderLayout());

		openServerSocketButton.setText("Open ServerSocket");
		openServerSocketButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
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
	}

	/**
	 * Runs once the dialog is disposed; exiting the JVM also ends the server thread, whatever it
	 * is doing.
	 */
	void formWindowClosed(java.awt.event.WindowEvent evt)
	{
		System.exit(0);
	}

	/**
	 * Toggles the server, with a non-null serverSocket meaning it is running. Stopping clears
	 * lifeTime and waits for run() to return before closing the socket, so the accept loop has
	 * already ended when the socket goes away.
	 */
	private void openServerSocketButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		if (serverSocket != null)
		{
			try
			{
				lifeTime = false;
				serverThread.join();
				serverSocket.close();
				serverSocket = null;
				openServerSocketButton.setText("Open");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				// The field text must parse as a decimal integer; the initial prompt text does
				// not, so it throws NumberFormatException and lands in the catch below with
				// nothing opened.
				Integer portNumber = new Integer(portNumberField.getText());
				serverSocket = new ServerSocket();
				// Binds to the address InetAddress.getLocalHost() resolves to, not to every
				// interface, so clients must connect to that address; the label below then shows
				// the bound address and port.
				serverSocket.bind(
					new InetSocketAddress(InetAddress.getLocalHost(),portNumber.intValue()));
				// A 100 ms accept timeout lets run() wake and recheck lifeTime, which limits how
				// long the join in the stop branch waits.
				serverSocket.setSoTimeout(100);
				// Must be set before start, or the new thread's loop would exit at once.
				lifeTime = true;
				serverThread = new Thread(this);
				serverThread.start();
				inetAddressLabel.setText(serverSocket.getLocalSocketAddress().toString());
				openServerSocketButton.setText("Close");
			}
			catch(Exception e)
			{
				// Any failure, such as a bad number, a port in use or a refused bind, leaves the
				// server stopped: the flag is cleared and a partly opened socket is closed and
				// dropped, so the next click starts fresh.
				e.printStackTrace();
				lifeTime = false;
				if (serverSocket != null)
				{
					try
					{
						serverSocket.close();
					}
					catch(Exception ce)
					{
					}
					serverSocket = null;
				}
			}
		}
	}

	/** Closes the dialog */
	void closeDialog(java.awt.event.WindowEvent evt)
	{
		this.setVisible(false);
		this.dispose();
	}

	/**
	* @param args the command line arguments
	*/
	public static void main(String args[])
	{
		// A hidden JFrame is the owner; because the dialog is modal, show() blocks until it is
		// closed.
		new StarCommPortSocketSimulator(new JFrame(), true).show();
	}

	private JScrollPane jScrollPane1;
	private JPanel jPanel4;
	private JLabel jLabel1;
	private JLabel inetAddressLabel;
	private JCheckBox paperNearEnd;
	private JCheckBox coverOpen;
	private JPanel jPanel3;
	private JLabel jLabel2;
	private JCheckBox acceptOutput;
	private JTextField portNumberField;
	private JPanel jPanel2;
	private JPanel jPanel5;
	private JCheckBox paperEmpty;
	private JPanel deviceConditionFrame;
	private JTextArea output;
	private JCheckBox respondToInputRequest;
	private JPanel jPanel7;
	private JPanel jPanel1;
	private JPanel jPanel6;
	private JCheckBox online;
	private JButton openServerSocketButton;
	private JTabbedPane jTabbedPane1;
	/**
	 * Non-null while the server is running; the button handler uses it as the on/off state.
	 */
	private ServerSocket serverSocket;
	private Thread serverThread;
	/**
	 * Shared with the server thread: true keeps run() accepting and serving, and clearing it makes
	 * the loops in run() wind down.
	 */
	private boolean lifeTime;

	/**
	 * Each accepted client is served to the end before the next accept, so only one client is
	 * handled at a time; an accept timeout or any other accept error just loops back to recheck
	 * lifeTime.
	 */
	public void run()
	{
		while (lifeTime)
		{
			Socket s = null;
			try
			{
				s = serverSocket.accept();
			}
			catch (SocketTimeoutException setoutEx)
			{
				continue;
			}
			catch (Exception ex)
			{
				continue;
			}

			// Each new connection clears the Output tab.
			output.setText("");

			try
			{
				InputStream is = s.getInputStream();
				OutputStream os = s.getOutputStream();
				// The 50 ms read timeout stops a single read from blocking longer than that, so
				// lifeTime is rechecked between attempts.
				s.setSoTimeout(50);

				byte[] oplen = new byte[1];
				while (true)
				{
					// Waits up to the socket's timeout for a request; end of stream (the client
					// has gone without 'E') ends the session as 'E' does
					if ((is.available() == 0) && lifeTime)
					{
						try
						{
							if (is.read(oplen) < 0)
							{
								s.close();
								break;
							}
						}
						catch (SocketTimeoutException noRequestYet)
						{
							continue;
						}
					}
					else if (lifeTime)
					{
						// Bytes are already buffered, so this read returns without waiting.
						int count = is.read(oplen);
						if (count <= 0)
						{
							continue;
						}
					}
					else
					{
						// lifeTime was cleared: drop the client and let the outer loop end.
						s.close();
						break;
					}


					// 'O': output request followed by a 4-byte big-endian length and the data
					if (oplen[0] == 'O')
					{
						// When unticked, only the opcode byte is consumed; the length and data
						// that follow stay in the stream and are read as later request bytes.
						if (!acceptOutput.isSelected())
						{
							continue;
						}

						// Polls in 50 ms steps until all four bytes of the length field have
						// arrived.
						while ((is.available() < 4) && lifeTime)
						{
							Thread.sleep(50);
						}

						if (lifeTime)
						{
							byte[] outlenrv = new byte[4];
							is.read(outlenrv);

							// Big-endian assembly: for example, bytes 00 00 01 02 give 256 + 2 =
							// 258. A set top bit makes the int negative, which ends the session
							// below.
							int outlen = 0;
							outlen += ((outlenrv[0] & 0xFF) << 24);
							outlen += ((outlenrv[1] & 0xFF) << 16); 
							outlen += ((outlenrv[2] & 0xFF) << 8); 
							outlen += (outlenrv[3] & 0xFF); 

							if (outlen < 0)
							{
								s.close();
								break;
							}
						
							// Reads until outlen bytes arrive, treating a read timeout as "keep
							// waiting" and end of stream as a short count; with outlen 0 nothing
							// is read and an empty string is appended.
							byte[] outputb = new byte[outlen];
							int got = 0;
							while ((got < outlen) && lifeTime)
							{
								try
								{
									int n = is.read(outputb, got, outlen - got);
									if (n < 0)
									{
										break;
									}
									got += n;
								}
								catch (SocketTimeoutException notYet)
								{
								}
							}

							// A short read shows nothing and goes back to waiting for the next
							// request.
							if ((got == outlen) && lifeTime)
							{

								StringBuffer outSTR = new StringBuffer();

								// Values below 10, including bytes 0x80 to 0xFF because Java reads
								// them as negative, get a bracketed decimal with a leading zero.
								// Values 32 to 127 print as the character, and 10 to 31 get the
								// plain bracketed decimal, so byte 13 shows as the number 13 in
								// brackets.
								for (int i = 0; i < outputb.length; i++)
								{
									if (outputb[i] < 10)
									{
										outSTR.append("[´d0" + Byte.toString(outputb[i]) + "]");
									}
									else if ((outputb[i] >= 32) && (outputb[i] <= 127))
									{
										outSTR.append((char)outputb[i]);
									}
									else
									{
										outSTR.append("[´d" + Byte.toString(outputb[i]) + "]");
									}

									// A newline follows index 16, 32 and so on, so the first row
									// holds 17 bytes and later rows 16.
									if ((i != 0) && ((i % 16) == 0))
									{
										outSTR.append('\n');
									}
								}

								// Appends to whatever earlier requests on this connection already
								// put in the area.
								output.setText(output.getText() + outSTR);
								continue;
							}
						}
					}
					// 'I': input request followed by a 4-byte big-endian length; answered with the status bytes
					else if (oplen[0] == 'I')
					{
						// As with output, an unticked box consumes only the opcode byte.
						if (!respondToInputRequest.isSelected())
						{
							continue;
						}

						while ((is.available() < 4) && lifeTime)
						{
							Thread.sleep(50);
						}

						if (lifeTime)
						{
							byte[] inlenrv = new byte[4];
							is.read(inlenrv);

							int inlen = 0;
							inlen += ((inlenrv[0] & 0xFF) << 24);
							inlen += ((inlenrv[1] & 0xFF) << 16); 
							inlen += ((inlenrv[2] & 0xFF) << 8); 
							inlen += (inlenrv[3] & 0xFF); 

							if (inlen < 0)
							{
								s.close();
								break;
							}

							// The reply buffer is capped at 1024 bytes and starts as all zeros;
							// with inlen 0 it is empty and nothing is sent.
							byte[] inputb = new byte[Math.min(inlen, 1024)];
							for (int i = 0; i < inputb.length; i++)
							{
								inputb[i] = 0;
							}

							// Device condition in the status bytes: byte 2 offline and cover open,
							// byte 5 paper empty and near end
							if (inputb.length > 5)
							{
								// The Online box works inversely, setting its bit when it is not
								// ticked. Bits are set only when inlen is 6 or more, so shorter
								// replies are all zeros.
								if (!online.isSelected()) inputb[2] |= 0x08;
								if (coverOpen.isSelected()) inputb[2] |= 0x20;
								if (paperEmpty.isSelected()) inputb[5] |= 0x08;
								if (paperNearEnd.isSelected()) inputb[5] |= 0x04;
							}

							// Sends exactly inlen bytes by repeating the buffer: for inlen 2500
							// the writes are 1024, 1024 and 452 bytes, each starting with the same
							// status bytes.
							int remaining = inlen;
							while (remaining > 0)
							{
								int chunk = Math.min(remaining, inputb.length);
								os.write(inputb, 0, chunk);
								remaining -= chunk;
							}

							continue;

						}
					}
					// 'E': end of session
					else if (oplen[0] == 'E')
					{
						// Closes the client, and the outer loop then accepts the next one; any
						// opcode byte other than 'O', 'I' or 'E' is ignored.
						s.close();
						break;
					}
				}

			}
			catch (SocketTimeoutException setoutEx)
			{
			}
			catch (Exception ex)
			{
			}
		}
	}
}
