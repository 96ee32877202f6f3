/*
 * A fixed welcome panel that ConfigureMainFrame adds as the first card of its content area. The
 * constructor builds a vertical column of plain text labels. Single-space labels between them act
 * as blank rows. Apart from those labels the panel keeps no state, so showing it again always
 * gives the same text.
 */
package com.starmicronics.javapos.configuration;

import com.starmicronics.javapos.JposSettings;

public class ConfigurationSubFrame_Introduction extends javax.swing.JPanel implements ConfigurationSubFrameProvider
{

	/** Creates new form ConfigurationSubFrame_Introduction */
	public ConfigurationSubFrame_Introduction()
	{
		// initComponents must run before the panel is shown, because every label field stays null
		// until this call creates it.
		initComponents();

	}

	// Set the settings for this sub form
	public void setJposSettings(JposSettings jposSettings_)
	{
	}


	// Get the settings for this utility
	public JposSettings getJposSettings()
	{
		return null;
	}


	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		jLabel_Welcome = new javax.swing.JLabel();
		jLabel_Spacer = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jLabel_Spacer1 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel();
		jLabel_Spacer2 = new javax.swing.JLabel();
		jLabel11 = new javax.swing.JLabel();
		jLabel_Spacer3 = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		jLabel7 = new javax.swing.JLabel();
		jLabel8 = new javax.swing.JLabel();
		jLabel9 = new javax.swing.JLabel();
		jLabel10 = new javax.swing.JLabel();
		jLabel_Spacer4 = new javax.swing.JLabel();
		jLabel12 = new javax.swing.JLabel();
		jLabel_Spacer5 = new javax.swing.JLabel();
		jLabel13 = new javax.swing.JLabel();

		// A Y_AXIS BoxLayout stacks children from top to bottom in the order they are added. That
		// makes the sequence of add calls below the on-screen reading order, so moving a block of
		// setText/add lines moves that line on screen.
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

		// Font style 0 is Font.PLAIN. Size 14 makes this heading larger than the 12-point body
		// lines that follow.
		jLabel_Welcome.setFont(new java.awt.Font("Arial", 0, 14));
		jLabel_Welcome.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel_Welcome.setText("Welcome");
		// The very large maximum width lets the vertical BoxLayout stretch this label across the
		// whole panel, so the CENTER alignment centres the text instead of leaving it at the left.
		// The 600-pixel minimum and preferred widths match the 600-wide main panel of
		// ConfigureMainFrame. The fixed height of 14 in all three sizes keeps the row from growing
		// vertically.
		jLabel_Welcome.setMaximumSize(new java.awt.Dimension(10000, 14));
		jLabel_Welcome.setMinimumSize(new java.awt.Dimension(600, 14));
		jLabel_Welcome.setPreferredSize(new java.awt.Dimension(600, 14));
		add(jLabel_Welcome);

		// A label holding one space still has the height of a text line, so it works as a blank
		// row between groups of text.
		jLabel_Spacer.setText(" ");
		add(jLabel_Spacer);

		jLabel2.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel2.setText("StarJavaPOS is the most complete and easy-to-use implementation of the JavaPOS standard ever developed.");
		add(jLabel2);

		jLabel3.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel3.setText("This software contains an implimentation of the POSPrinter and CashDrawer device classes.");
		add(jLabel3);

		jLabel_Spacer1.setText(" ");
		add(jLabel_Spacer1);

		jLabel5.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel5.setText("StarJavaPOS is compatible with the following operating systems:");
		add(jLabel5);

		jLabel_Spacer2.setText(" ");
		add(jLabel_Spacer2);

		jLabel11.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel11.setText(".....Linux (kernel version x.x and higher)");
		add(jLabel11);

		jLabel_Spacer3.setText(" ");
		add(jLabel_Spacer3);

		jLabel6.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel6.setText(".....Windows XP");
		add(jLabel6);

		jLabel7.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel7.setText(".....Windows 2000");
		add(jLabel7);

		jLabel8.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel8.setText(".....Windows NT4");
		add(jLabel8);

		jLabel9.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel9.setText(".....Windows ME");
		add(jLabel9);

		jLabel10.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel10.setText(".....Windows 98");
		add(jLabel10);

		jLabel_Spacer4.setText(" ");
		add(jLabel_Spacer4);

		jLabel12.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel12.setText(".....Mac OS X (version 10.2.6 and higher)");
		add(jLabel12);

		jLabel_Spacer5.setText(" ");
		add(jLabel_Spacer5);

		// This is the last label added, so any extra vertical space in the card stays empty below
		// it.
		jLabel13.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel13.setText("This utility will help you setup your Star printers.");
		add(jLabel13);

	}//GEN-END:initComponents


	// Variables declaration//GEN-BEGIN:variables
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel12;
	private javax.swing.JLabel jLabel13;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel_Spacer4;
	private javax.swing.JLabel jLabel_Spacer;
	private javax.swing.JLabel jLabel_Spacer1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel_Spacer2;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JLabel jLabel_Welcome;
	private javax.swing.JLabel jLabel_Spacer3;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel_Spacer5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel5;
	// End of variables declaration//GEN-END:variables

}
