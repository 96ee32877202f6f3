/*
 * Swing panel for choosing a Linux parallel device, shown as the Parallel card of the port
 * configuration dialog on Linux. The combo box offers nine device paths, and its current item is
 * returned as the port name while the settings string is fixed. The names it returns start with
 * /dev/parport, the prefix StarJSharedPort maps to a Linux parallel port.
 */
package com.starmicronics.jsharedport.portconfigdisplay;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PortConfigDisplayLinuxParallel extends javax.swing.JPanel implements PortConfigDisplay {
    private JLabel jLabel_Port;
    private JPanel jPanel_PictureTitle;
    private JPanel jPanel_Settings;
    private JLabel jLabel_Picture;
    private JComboBox jComboBox_Port;
    private JPanel jPanel_LowerMargin;
    private JPanel jPanel_Main;
    private JPanel jPanel_LeftMargin;
    private JLabel jLabel_Title;
    private JPanel jPanel_UpperMargin;
    private JPanel jPanel_RightMargin;
    private JPanel jPanel_SizeStrut;
    private JPanel jPanel_Picture;
    private JPanel jPanel_Title;


	/** Creates new form PortConfigDisplayLinuxParallel */
	public PortConfigDisplayLinuxParallel() {
		initComponents ();
		// Nine choices, /dev/parport0 through /dev/parport8; the first addItem selects the first
		// entry, and setSelectedIndex(0) keeps it as the default.
		jComboBox_Port.addItem("/dev/parport0");
		jComboBox_Port.addItem("/dev/parport1");
		jComboBox_Port.addItem("/dev/parport2");
		jComboBox_Port.addItem("/dev/parport3");
		jComboBox_Port.addItem("/dev/parport4");
		jComboBox_Port.addItem("/dev/parport5");
		jComboBox_Port.addItem("/dev/parport6");
		jComboBox_Port.addItem("/dev/parport7");
		jComboBox_Port.addItem("/dev/parport8");
		jComboBox_Port.setSelectedIndex(0);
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
        jPanel_PictureTitle = new JPanel();
        jPanel_Picture = new JPanel();
        jLabel_Picture = new JLabel();
        jPanel_Title = new JPanel();
        jLabel_Title = new JLabel();
        jPanel_Settings = new JPanel();
        jLabel_Port = new JLabel();
        jComboBox_Port = new JComboBox();

        // Axis 0 lays the panel out horizontally around a single size strut with a 300 by 200
        // preferred size and 4-pixel margins.
        setLayout (new BoxLayout (this, 0));

        setBorder (new javax.swing.border.EtchedBorder ());

        jPanel_SizeStrut.setLayout (new java.awt.BorderLayout ());

        jPanel_SizeStrut.setMinimumSize (new java.awt.Dimension (300, 200));
        jPanel_SizeStrut.setPreferredSize (new java.awt.Dimension (300, 200));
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

        // Axis 1 stacks the picture-and-title row above the settings row.
        jPanel_Main.setLayout (new BoxLayout (jPanel_Main, 1));

        // Axis 0 puts the picture label and the title side by side.
        jPanel_PictureTitle.setLayout (new BoxLayout (jPanel_PictureTitle, 0));

        jPanel_Picture.setLayout (new java.awt.BorderLayout ());

        jLabel_Picture.setText ("picture");
        jPanel_Picture.add (jLabel_Picture, java.awt.BorderLayout.CENTER);

        jPanel_PictureTitle.add (jPanel_Picture);

        jPanel_Title.setLayout (new java.awt.BorderLayout ());

        jLabel_Title.setHorizontalAlignment (javax.swing.SwingConstants.CENTER);
        // The HTML text breaks the title over two centered lines.
        jLabel_Title.setText ("<html><p align=\"center\">Parallel Port</p><p align=\"center\">Settings</p></html>");
        jPanel_Title.add (jLabel_Title, java.awt.BorderLayout.CENTER);

        jPanel_PictureTitle.add (jPanel_Title);

        jPanel_Main.add (jPanel_PictureTitle);

        // One row holding the label and the combo box; the 2-pixel vertical gap has no effect with
        // a single row.
        jPanel_Settings.setLayout (new java.awt.GridLayout (1,2,0,2));

        jLabel_Port.setText ("Port");
        jPanel_Settings.add (jLabel_Port);

        // Ten rows is enough for all nine device paths to show without scrolling.
        jComboBox_Port.setMaximumRowCount (10);
        jPanel_Settings.add (jComboBox_Port);

        jPanel_Main.add (jPanel_Settings);

        jPanel_SizeStrut.add (jPanel_Main, java.awt.BorderLayout.CENTER);

        add (jPanel_SizeStrut);

    }

	/**
	 * Returns the selected path unchanged, or null if nothing is selected, which the constructor
	 * prevents by selecting index 0.
	 */
	public String getPortName() {
		return( (String)jComboBox_Port.getSelectedItem() );
	}
	/**
	 * Always the same settings string whatever device is chosen, so only the port name varies.
	 */
	public String getPortSettings() {
		return( "ns" );
	}
}
