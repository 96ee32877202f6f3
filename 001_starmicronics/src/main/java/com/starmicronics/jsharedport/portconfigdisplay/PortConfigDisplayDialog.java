/*
 * Modal Swing dialog that lets the user pick serial, parallel or USB and then edit that type's
 * settings on a card of operating-system-specific panels. The port-type combo box both switches
 * the visible card and decides which panel the getters ask for the name and settings. Accept and
 * Cancel only hide the dialog, so a caller blocked in show can still query it afterward; the
 * getters return null unless Accept was pressed.
 */
package com.starmicronics.jsharedport.portconfigdisplay;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PortConfigDisplayDialog extends JDialog implements PortConfigDisplay {
	/**
	 * Set only by the Accept button; both getters return null while it is false, which covers both
	 * Cancel and closing the window.
	 */
	private boolean accepted = false;
	private boolean canceled = false;
	/**
	 * These strings serve both as combo box items and as CardLayout card names, so the item from a
	 * selection event can be passed straight to show.
	 */
	private static final String SERIAL = "Serial";
	private static final String PARALLEL = "Parallel";
	private static final String USB = "USB";
	/**
	 * Each of the three panels must implement PortConfigDisplay, because the getters cast them to
	 * it.
	 */
	private Component serialPortConfigDisplay;
	private Component parallelPortConfigDisplay;
	private Component usbPortConfigDisplay;
    private JLabel jLabel_PortType;
    private JPanel jPanel_CancelAccept;
    private JLabel jLabel_OperatingSystemLbl;
    private JLabel jLabel_OperatingSystem;
    private JPanel jPanel_PortConfigDisplays;
    private JPanel jPanel_HeaderFiller2;
    private JComboBox jComboBox_PortType;
    private JPanel jPanel_CencelAcceptFiller;
    private JButton jButton_Cancel;
    private JPanel jPanel_LowerMargin;
    private JPanel jPanel_Main;
    private JPanel jPanel_LeftMargin;
    private JPanel jPanel_UpperMargin;
    private JButton jButton_Accept;
    private JPanel jPanel_RightMargin;
    private JPanel jPanel_SizeStrut;
    private JPanel jPanel_Header;
    private JPanel jPanel_HeaderFiller1;

	/** Creates new form PortConfigDisplayDialog */
	public PortConfigDisplayDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents ();
		// Only Windows and Linux names create the three panels; PortConfig handles names beginning
		// with Mac without using this dialog.
		String osName = System.getProperty("os.name");
		jLabel_OperatingSystem.setText(osName);
		if ( osName.startsWith("Windows") ) {
			serialPortConfigDisplay = new PortConfigDisplayWindowsSerial();
			parallelPortConfigDisplay = new PortConfigDisplayWindowsParallel();
			usbPortConfigDisplay = new PortConfigDisplayWindowsUSB();
		} else if ( osName.startsWith("Linux") ) {
			serialPortConfigDisplay = new PortConfigDisplayLinuxSerial();
			parallelPortConfigDisplay = new PortConfigDisplayLinuxParallel();
			usbPortConfigDisplay = new PortConfigDisplayLinuxUSB();
		}
		jPanel_PortConfigDisplays.add(serialPortConfigDisplay, SERIAL);
		jPanel_PortConfigDisplays.add(parallelPortConfigDisplay, PARALLEL);
		jPanel_PortConfigDisplays.add(usbPortConfigDisplay, USB);
		// The item listener is already registered by initComponents, so adding the first item to
		// the empty combo box selects it and shows the Serial card.
		jComboBox_PortType.addItem(SERIAL);
		jComboBox_PortType.addItem(PARALLEL);
		jComboBox_PortType.addItem(USB);
		// Index 0 is already selected after the first addItem, so this call leaves the Serial card
		// showing.
		jComboBox_PortType.setSelectedIndex(0);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents () {
        jPanel_SizeStrut = new JPanel();
        jPanel_LeftMargin = new JPanel();
        jPanel_RightMargin = new JPanel();
        jPanel_UpperMargin = new JPanel();
        jPanel_LowerMargin = new JPanel();
        jPanel_Main = new JPanel();
        jPanel_Header = new JPanel();
        jLabel_OperatingSystemLbl = new JLabel();
        jLabel_OperatingSystem = new JLabel();
        jLabel_PortType = new JLabel();
        jComboBox_PortType = new JComboBox();
        jPanel_HeaderFiller1 = new JPanel();
        jPanel_HeaderFiller2 = new JPanel();
        jPanel_PortConfigDisplays = new JPanel();
        jPanel_CancelAccept = new JPanel();
        jPanel_CencelAcceptFiller = new JPanel();
        jButton_Cancel = new JButton();
        jButton_Accept = new JButton();

        // Axis 0 is BoxLayout.X_AXIS; the size strut inside supplies the dialog's 320 by 300
        // preferred size plus 4-pixel margins on each side.
        getContentPane ().setLayout (new BoxLayout (getContentPane (), 0));

        addWindowListener (new java.awt.event.WindowAdapter () {
            public void windowClosing (java.awt.event.WindowEvent evt) {
                closeDialog (evt);
            }
        }
        );

        jPanel_SizeStrut.setLayout (new java.awt.BorderLayout ());

        jPanel_SizeStrut.setMinimumSize (new java.awt.Dimension (320, 300));
        jPanel_SizeStrut.setPreferredSize (new java.awt.Dimension (320, 300));
        jPanel_LeftMargin.setMinimumSize (new java.awt.Dimension (4, 10));
        jPanel_LeftMargin.setPreferredSize (new java.awt.Dimension (4, 10));
        jPanel_SizeStrut.add (jPanel_LeftMargin, java.awt.BorderLayout.WEST);

        jPanel_RightMargin.setMinimumSize (new java.awt.Dimension (4, 10));
        jPanel_RightMargin.setPreferredSize (new java.awt.Dimension (4, 10));
        jPanel_SizeStrut.add (jPanel_RightMargin, java.awt.BorderLayout.EAST);

        jPanel_UpperMargin.setMinimumSize (new java.awt.Dimension (10, 4));
        jPanel_UpperMargin.setPreferredSize (new java.awt.Dimension (10, 4));
        jPanel_SizeStrut.add (jPanel_UpperMargin, java.awt.BorderLayout.NORTH);

        jPanel_LowerMargin.setMinimumSize (new java.awt.Dimension (10, 4));
        jPanel_LowerMargin.setPreferredSize (new java.awt.Dimension (10, 4));
        jPanel_SizeStrut.add (jPanel_LowerMargin, java.awt.BorderLayout.SOUTH);

        jPanel_Main.setLayout (new java.awt.BorderLayout ());

        // Three rows of two cells with 2-pixel vertical gaps: the OS label and value, the
        // port-type label and combo box, then the two filler panels in the last row.
        jPanel_Header.setLayout (new java.awt.GridLayout (3,2,0,2));

        jPanel_Header.setMinimumSize (new java.awt.Dimension (204, 60));
        jPanel_Header.setPreferredSize (new java.awt.Dimension (204, 60));
        jLabel_OperatingSystemLbl.setText ("Operating System");
        jPanel_Header.add (jLabel_OperatingSystemLbl);

        jLabel_OperatingSystem.setText ("dynamic");
        jPanel_Header.add (jLabel_OperatingSystem);

        jLabel_PortType.setText ("Port Type");
        jPanel_Header.add (jLabel_PortType);

        jComboBox_PortType.addItemListener (new java.awt.event.ItemListener () {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                jComboBox_PortTypeItemStateChanged (evt);
            }
        }
        );

        jPanel_Header.add (jComboBox_PortType);

        jPanel_Header.add (jPanel_HeaderFiller1);

        jPanel_Header.add (jPanel_HeaderFiller2);

        jPanel_Main.add (jPanel_Header, java.awt.BorderLayout.NORTH);

        // One card per port type is added in the constructor under the SERIAL, PARALLEL and USB
        // names.
        jPanel_PortConfigDisplays.setLayout (new CardLayout ());

        jPanel_Main.add (jPanel_PortConfigDisplays, java.awt.BorderLayout.CENTER);

        // The empty filler takes the first of three equal cells, leaving Cancel and Accept in the
        // right two.
        jPanel_CancelAccept.setLayout (new GridLayout (1,3,5,0));

        jPanel_CancelAccept.add (jPanel_CencelAcceptFiller);

        jButton_Cancel.setText ("Cencel");
        jButton_Cancel.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                jButton_CancelActionPerformed (evt);
            }
        }
        );

        jPanel_CancelAccept.add (jButton_Cancel);

        jButton_Accept.setText ("Accept");
        jButton_Accept.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                jButton_AcceptActionPerformed (evt);
            }
        }
        );

        jPanel_CancelAccept.add (jButton_Accept);

        jPanel_Main.add (jPanel_CancelAccept, java.awt.BorderLayout.SOUTH);

        jPanel_SizeStrut.add (jPanel_Main, java.awt.BorderLayout.CENTER);

        getContentPane ().add (jPanel_SizeStrut);

        // pack sizes the dialog from the preferred sizes set above.
        pack ();
    }

    private void jComboBox_PortTypeItemStateChanged (java.awt.event.ItemEvent evt) {
		// Changing the selection fires a DESELECTED event for the old item and then a SELECTED
		// event for the new one; both show their own item's card, so the card for the new
		// selection is the one left visible.
		CardLayout cardLayout = (CardLayout)(jPanel_PortConfigDisplays.getLayout());
		cardLayout.show(jPanel_PortConfigDisplays, (String)(evt.getItem()));
    }

    private void jButton_AcceptActionPerformed (java.awt.event.ActionEvent evt) {
		accepted = true;
		// Hiding rather than disposing returns control from a modal show to the caller, which then
		// reads the getters.
		this.setVisible(false);
    }

    private void jButton_CancelActionPerformed (java.awt.event.ActionEvent evt) {
		canceled = true;
		this.setVisible(false);
    }

    /** Closes the dialog */
    void closeDialog (java.awt.event.WindowEvent evt) {
		// Window closing leaves accepted false, so the getters return null just as after Cancel.
		this.setVisible(false);
		this.dispose();
    }

	/**
	* @param args the command line arguments
	*/
	public static void main (String args[]) {
		// Opens the dialog standalone with a new, never-shown JFrame as owner; the main thread
		// blocks in show while the modal dialog is visible.
		new PortConfigDisplayDialog (new javax.swing.JFrame (), true).show ();
	}
	/**
	 * Asks whichever panel matches the combo box's current item, so the name and settings come
	 * from the same panel only if the selection does not change between the two getter calls.
	 */
	public synchronized String getPortName() {
		if ( !accepted ) return(null);
		String selectedPortType = (String)jComboBox_PortType.getSelectedItem();
		if ( selectedPortType.equals(SERIAL) ) {
			return( ((PortConfigDisplay)serialPortConfigDisplay).getPortName() );
		} else if ( selectedPortType.equals(PARALLEL) ) {
			return( ((PortConfigDisplay)parallelPortConfigDisplay).getPortName() );
		} else if ( selectedPortType.equals(USB) ) {
			return( ((PortConfigDisplay)usbPortConfigDisplay).getPortName() );
		} else {
			return(null);
		}
	}
	/**
	 * Mirrors getPortName, with the same null rule and the same dispatch on the selected port
	 * type.
	 */
	public synchronized String getPortSettings() {
		if ( !accepted ) return(null);
		String selectedPortType = (String)jComboBox_PortType.getSelectedItem();
		if ( selectedPortType.equals(SERIAL) ) {
			return( ((PortConfigDisplay)serialPortConfigDisplay).getPortSettings() );
		} else if ( selectedPortType.equals(PARALLEL) ) {
			return( ((PortConfigDisplay)parallelPortConfigDisplay).getPortSettings() );
		} else if ( selectedPortType.equals(USB) ) {
			return( ((PortConfigDisplay)usbPortConfigDisplay).getPortSettings() );
		} else {
			return(null);
		}
	}
}
