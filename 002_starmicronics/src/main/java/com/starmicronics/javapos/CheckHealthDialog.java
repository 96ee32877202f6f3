/*
 * Runs a printer health check at one of three levels and records a result text on the printer.
 * checkHealth picks the path from the level given to the constructor: level 2 prints the test
 * lines at once, level 3 freezes the printer's events and shows this modal dialog, and other
 * levels report no support. At level 3 the printer's state is restored and the result stored when
 * the button is pressed or the window is closed. checkHealthText and previousFreezeEvents carry
 * state between checkHealth and those two handlers.
 */
package com.starmicronics.javapos;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class CheckHealthDialog extends Dialog implements POSPrinterConst,JposConst {
	/**
	 * Used for real checks; the modal dialog gets a new hidden Frame as its owner, and the printer
	 * and level it stores drive every later step.
	 */
	public CheckHealthDialog(StarJPOSPOSPrinter p,int l) {
		super(new Frame(), true);
		initComponents();
		pack();
		starJPOSPOSPrinter = p;
		level = l;
		
		// Each entry is a label line followed by the same sequence prefixed with the 0x1b
		// character, then a blank line; the entries fill indices 0 to 28, which matches the array
		// size of 29 fixed at its declaration.
		checkHealthStringArray[0] = new String("Bold (<ESC>|bC)\r\n"+(char)0x1b+"|bCAcme Printing\r\n\r\n");
		checkHealthStringArray[1] = new String("Underline (<ESC>|#uC)\r\n"+(char)0x1b+"|uCAcme Printing\r\n\r\n");
	    checkHealthStringArray[2] = new String("Italic <ESC>|iC)\r\n"+(char)0x1b+"|iCAcme Printing\r\n\r\n");
		checkHealthStringArray[3] = new String("Alternate color (Red) (<ESC>|rC)\r\n"+(char)0x1b+"|rCAcme Printing\r\n\r\n");
		checkHealthStringArray[4] = new String("Reverse Video (<ESC>|rvC)\r\n"+(char)0x1b+"|rvCAcme Printing\r\n\r\n");
		checkHealthStringArray[5] = new String("Shading (<ESC>|#sC)\r\n"+(char)0x1b+"|sCAcme Printing\r\n\r\n");
		checkHealthStringArray[6] = new String("Single high & wide (<ESC>|1C)\r\n"+(char)0x1b+"|1CAcme Printing\r\n\r\n");
		checkHealthStringArray[7] = new String("Double wide (<ESC>|2C)\r\n"+(char)0x1b+"|2CAcme Printing\r\n\r\n");
		checkHealthStringArray[8] = new String("Double high (<ESC>|3C)\r\n"+(char)0x1b+"|3CAcme Printing\r\n\r\n");
		checkHealthStringArray[9] = new String("Double wide & high (<ESC>|4C)\r\n"+(char)0x1b+"|4CAcme Printing\r\n\r\n");
		checkHealthStringArray[10] = new String("Scale hozontally (<ESC>|1hC)\r\n"+(char)0x1b+"|1hCAcme Printing\r\n\r\n");
		checkHealthStringArray[11] = new String("Scale horizontally (<ESC>|2hC)\r\n"+(char)0x1b+"|2hCAcme Printing\r\n\r\n");
		checkHealthStringArray[12] = new String("Scale horizontally (<ESC>|3hC)\r\n"+(char)0x1b+"|3hCAcme Printing\r\n\r\n");
		checkHealthStringArray[13] = new String("Scale horizontally (<ESC>|4hC)\r\n"+(char)0x1b+"|4hCAcme Printing\r\n\r\n");
		checkHealthStringArray[14] = new String("Scale horizontally (<ESC>|5hC)\r\n"+(char)0x1b+"|5hCAcme Printing\r\n\r\n");
		checkHealthStringArray[15] = new String("Scale horizontally (<ESC>|6hC)\r\n"+(char)0x1b+"|6hCAcme Printing\r\n\r\n");
		checkHealthStringArray[16] = new String("Scale horizontally (<ESC>|7hC)\r\n"+(char)0x1b+"|7hCAcme Printing\r\n\r\n");
		checkHealthStringArray[17] = new String("Scale horizontally (<ESC>|8hC)\r\n"+(char)0x1b+"|8hCAcme Printing\r\n\r\n");
		checkHealthStringArray[18] = new String("Scale vertically (<ESC>|1vC)\r\n"+(char)0x1b+"|1vCAcme Printing\r\n\r\n");
		checkHealthStringArray[19] = new String("Scale vertically (<ESC>|2vC)\r\n"+(char)0x1b+"|2vCAcme Printing\r\n\r\n");
		checkHealthStringArray[20] = new String("Scale vertically (<ESC>|3vC)\r\n"+(char)0x1b+"|3vCAcme Printing\r\n\r\n");
		checkHealthStringArray[21] = new String("Scale vertically (<ESC>|4vC)\r\n"+(char)0x1b+"|4vCAcme Printing\r\n\r\n");
		checkHealthStringArray[22] = new String("Scale vertically (<ESC>|5vC)\r\n"+(char)0x1b+"|5vCAcme Printing\r\n\r\n");
		checkHealthStringArray[23] = new String("Scale vertically (<ESC>|6vC)\r\n"+(char)0x1b+"|6vCAcme Printing\r\n\r\n");
		checkHealthStringArray[24] = new String("Scale vertically (<ESC>|7vC)\r\n"+(char)0x1b+"|7vCAcme Printing\r\n\r\n");
		checkHealthStringArray[25] = new String("Scale vertically (<ESC>|8vC)\r\n"+(char)0x1b+"|8vCAcme Printing\r\n\r\n");
		checkHealthStringArray[26] = new String("Center (<ESC>|cA)\r\n"+(char)0x1b+"|cAAcme Printing\r\n\r\n");
		checkHealthStringArray[27] = new String("Right justify (<ESC>|rA)\r\n"+(char)0x1b+"|rAAcme Printing\r\n\r\n");
		checkHealthStringArray[28] = new String("Normal (<ESC>|N)\r\n"+(char)0x1b+"|NAcme Printing\r\n\r\n");
	}

	/**
	 * Leaves the printer reference null and the level at 0, so closeDialog skips restoring state.
	 */
	public CheckHealthDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		pack();
	}


	private void initComponents() {
		button1 = new Button();

		setLayout(new BorderLayout());

		setModal(true);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		button1.setFont(new Font("Dialog", 0, 11));
		button1.setLabel("CheckHealth");
		button1.setName("button2");
		button1.setBackground(new Color(212, 208, 200));
		button1.setForeground(Color.black);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				proccessCheckHealthButton(evt);
			}
		});

		add(button1, BorderLayout.CENTER);

	}

	

	/**
	 * Printing runs before restorePreCheckHealthState so the result text it sets is what gets
	 * stored with the "Interactive: " prefix.
	 */
	private void proccessCheckHealthButton(ActionEvent evt) {
		
		checkHealthExternal();
		restorePreCheckHealthState();
		setVisible(false);
		dispose();

	}

	/** Restores the freeze state and stores the result. */
	private void restorePreCheckHealthState() {
		// Events are unfrozen only if they were unfrozen before checkHealth froze them; any
		// failure is swallowed so the result text below is still stored.
		try {
		if(previousFreezeEvents == false) {
			starJPOSPOSPrinter.setFreezeEvents(false);
		}
		} catch(Exception e) {
			
		}
		
		starJPOSPOSPrinter.setCheckHealthText("Interactive: "+checkHealthText);
	}

	
	

	/** Closes the dialog */
	final void closeDialog(WindowEvent evt) {
		// Closing without pressing the button stores "Incomplete" here and passes it to the
		// printer.
		setVisible(false);
		dispose();
		// A null text means the button was never pressed, so no printing happened.
		if(checkHealthText == null) {
			checkHealthText = "Incomplete";
		}
		if(starJPOSPOSPrinter != null) {
			restorePreCheckHealthState();
		}
	}


	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
	  new CheckHealthDialog(new Frame(), true).show();
	  
	}

	
	/**
	 * Synchronized so two checks on the same dialog cannot overlap their shared result text and
	 * freeze state.
	 */
	protected synchronized void checkHealth() throws JposException {
		
		// Level 1 and any level outside 1 to 3 both set "Not Supported" and throw
		// JPOS_E_NOTSUPPORTED.
		if(level == 1) {
			//checkHealth not supported.
			starJPOSPOSPrinter.setCheckHealthText("Not Supported");
			throw new JposException(JPOS_E_NOTSUPPORTED);
		}
		else if(level == 2) {
			//external check health.
			checkHealthExternal();
			// At level 2 the result is stored right after printing, with no dialog shown.
			starJPOSPOSPrinter.setCheckHealthText("External: "+checkHealthText);
		}
		else if(level == 3) {
			//interactive check health.
			previousFreezeEvents = starJPOSPOSPrinter.getFreezeEvents();
			if(previousFreezeEvents == false) {
				starJPOSPOSPrinter.setFreezeEvents(true);
			}
			// The dialog is modal, so this returns only after the button handler or closeDialog
			// has stored the result.
			this.show();
		}
		else {
			//checkHealth not supported.
			starJPOSPOSPrinter.setCheckHealthText("Not Supported");
			throw new JposException(JPOS_E_NOTSUPPORTED);
		}
	}
	
	/**
	 * Prints every test line on each station the printer reports, in the order journal, receipt,
	 * slip; a JposException from any call skips the remaining lines and stations and records "Not
	 * Completed".
	 */
	protected void checkHealthExternal() {
		try {
			if(starJPOSPOSPrinter.getCapJrnPresent() == true) {
				for(int i = 0; i < checkHealthStringArray.length; i++) {
					starJPOSPOSPrinter.printImmediate(PTR_S_JOURNAL,checkHealthStringArray[i]);
				}
			}
			if(starJPOSPOSPrinter.getCapRecPresent() == true) {
				for(int i = 0; i < checkHealthStringArray.length; i++) {
					starJPOSPOSPrinter.printImmediate(PTR_S_RECEIPT,checkHealthStringArray[i]);
				}
			}
			if(starJPOSPOSPrinter.getCapSlpPresent() == true) {
				for(int i = 0; i < checkHealthStringArray.length; i++) {
					starJPOSPOSPrinter.printImmediate(PTR_S_SLIP,checkHealthStringArray[i]);
				}
			}
			checkHealthText = "Completed";
		}	
		catch(JposException e) {
			checkHealthText = "Not Completed";
		}
	}
	
	
	
	private StarJPOSPOSPrinter starJPOSPOSPrinter;
	private int level;
	private String checkHealthText = null;
	private boolean previousFreezeEvents;
	/**
	 * Package-visible and sized to hold entries 0 to 28; the print loops use its length, so adding
	 * an entry means resizing it here.
	 */
	String[] checkHealthStringArray = new String[29];
	
	// Variables declaration - do not modify 
	private Button button1;
	// End of variables declaration 
}
