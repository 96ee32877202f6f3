/*
 * A wizard-style top-level window with a title row, a CardLayout content area that holds one
 * sub-panel per step, and a navigation strip with Close, Back and Next. Back and Next step through
 * the cards with CardLayout.previous and next. These wrap around at either end, so with only the
 * introduction card added both buttons leave it showing. Closing the window and pressing Close
 * both go through exitForm, which ends the JVM. main sets the look and feel before it builds the
 * frame.
 */
package com.starmicronics.javapos.configuration;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;

public class ConfigureMainFrame extends javax.swing.JFrame
{

	/** Creates new form ConfigureMainFrame */
	public ConfigureMainFrame()
	{
		// initComponents has to run first because it creates jPanel_Content, which the card is
		// added to below, and it packs the frame.
		initComponents();

		// Add some padding to the frame
		final int paddingAmount = 10;
		// The content pane uses BorderLayout, and initComponents placed jPanel_Frame in CENTER.
		// These four rigid areas fill the edge slots and give a 10-pixel margin on every side.
		getContentPane().add(Box.createRigidArea(new Dimension(paddingAmount, 0)), BorderLayout.WEST);
		getContentPane().add(Box.createRigidArea(new Dimension(paddingAmount, 0)), BorderLayout.EAST);
		getContentPane().add(Box.createRigidArea(new Dimension(0, paddingAmount)), BorderLayout.NORTH);
		getContentPane().add(Box.createRigidArea(new Dimension(0, paddingAmount)), BorderLayout.SOUTH);


		// introductionSF is set by a field initializer, and those run before the constructor body,
		// so it already exists here. The string is the card's key for CardLayout, and the first
		// card added is the one shown at start.
		jPanel_Content.add(introductionSF, INTRODUCTIONSF_NAME);


	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		jPanel_Frame = new javax.swing.JPanel();
		jPanel_Main = new javax.swing.JPanel();
		jPanel_Title = new javax.swing.JPanel();
		jLabel_Title = new javax.swing.JLabel();
		jPanel_Content = new javax.swing.JPanel();
		jPanel_Navigation = new javax.swing.JPanel();
		jPanel_Navigation.add(Box.createRigidArea(new Dimension(100, 0)), java.awt.BorderLayout.CENTER);
		jButton_Close = new javax.swing.JButton();
		jPanel_BackNext = new javax.swing.JPanel();
		jButton_Back = new javax.swing.JButton();
		jButton_Next = new javax.swing.JButton();

		// Both this window listener and the Close button end up in exitForm.
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent evt)
			{
				exitForm(evt);
			}
		});

		jPanel_Frame.setLayout(new javax.swing.BoxLayout(jPanel_Frame, javax.swing.BoxLayout.X_AXIS));

		jPanel_Frame.setMinimumSize(new java.awt.Dimension(620, 420));
		jPanel_Frame.setPreferredSize(new java.awt.Dimension(620, 420));
		jPanel_Main.setLayout(new java.awt.BorderLayout());

		// Alignment 0.0 on both axes pins jPanel_Main to the top-left inside the X_AXIS BoxLayout
		// of jPanel_Frame. The 10000x10000 maximum lets it grow when the window is enlarged.
		jPanel_Main.setAlignmentX(0.0F);
		jPanel_Main.setAlignmentY(0.0F);

		jPanel_Main.setMaximumSize(new java.awt.Dimension(10000, 10000));
		jPanel_Main.setMinimumSize(new java.awt.Dimension(600, 400));
		jPanel_Main.setPreferredSize(new java.awt.Dimension(600, 400));
		jPanel_Title.setLayout(new java.awt.BorderLayout());

		jLabel_Title.setFont(new java.awt.Font("Arial", 0, 18));
		// RGB (51, 51, 255) gives the title a blue colour.
		jLabel_Title.setForeground(new java.awt.Color(51, 51, 255));
		jLabel_Title.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel_Title.setText("StarJavaPOS");
		jLabel_Title.setMaximumSize(new java.awt.Dimension(800, 22));
		jLabel_Title.setMinimumSize(new java.awt.Dimension(600, 22));
		jLabel_Title.setPreferredSize(new java.awt.Dimension(600, 22));
		jPanel_Title.add(jLabel_Title, java.awt.BorderLayout.CENTER);

		jPanel_Main.add(jPanel_Title, java.awt.BorderLayout.NORTH);

		// CardLayout shows one child at a time, and the cards are added later by the constructor.
		jPanel_Content.setLayout(new java.awt.CardLayout());

		jPanel_Main.add(jPanel_Content, java.awt.BorderLayout.CENTER);

		jPanel_Navigation.setLayout(new java.awt.BorderLayout());

		jButton_Close.setText("Close");
		jButton_Close.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				// Passing null is fine because exitForm never reads its event argument.
				exitForm(null);
			}
		});
		jPanel_Navigation.add(jButton_Close, java.awt.BorderLayout.WEST);

		jPanel_BackNext.setLayout(new javax.swing.BoxLayout(jPanel_BackNext, javax.swing.BoxLayout.X_AXIS));

		jButton_Back.setText("Back");
		jButton_Back.addActionListener(new java.awt.event.ActionListener()
		{
			// previous() moves one card back and wraps from the first card to the last.
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				((java.awt.CardLayout) jPanel_Content.getLayout()).previous(jPanel_Content);
			}
		});
		jPanel_BackNext.add(jButton_Back);

		jButton_Next.setText("Next");
		jButton_Next.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				((java.awt.CardLayout) jPanel_Content.getLayout()).next(jPanel_Content);
			}
		});
		jPanel_BackNext.add(jButton_Next);

		// Back and Next sit together on the right (EAST), with Close on the left (WEST).
		jPanel_Navigation.add(jPanel_BackNext, java.awt.BorderLayout.EAST);

		jPanel_Main.add(jPanel_Navigation, java.awt.BorderLayout.SOUTH);

		jPanel_Frame.add(jPanel_Main);

		getContentPane().add(jPanel_Frame, java.awt.BorderLayout.CENTER);

		// pack() sizes the frame from the preferred sizes of its children, mainly the 620x420 of
		// jPanel_Frame plus the window decorations.
		pack();
	}//GEN-END:initComponents

	/** Exit the Application */
	void exitForm(java.awt.event.WindowEvent evt)//GEN-FIRST:event_exitForm
	{
		// This ends the whole JVM with status 0 rather than just disposing of this window.
		System.exit(0);
	}//GEN-LAST:event_exitForm

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[])
	{
		// Use the "Cross Platform" Look and Feel.
		// This will normalize the look between platforms.
		try
		{
			// Any failure here is ignored, and Swing keeps its default look and feel.
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (Exception e){}

		// show() makes the packed frame visible, and the JVM keeps running until exitForm is
		// called.
		new ConfigureMainFrame().show();
	}

	// Variables declaration//GEN-BEGIN:variables
	private javax.swing.JPanel jPanel_Frame;
	private javax.swing.JPanel jPanel_Navigation;
	private javax.swing.JPanel jPanel_Content;
	private javax.swing.JButton jButton_Next;
	private javax.swing.JPanel jPanel_BackNext;
	private javax.swing.JPanel jPanel_Main;
	private javax.swing.JLabel jLabel_Title;
	private javax.swing.JButton jButton_Back;
	private javax.swing.JButton jButton_Close;
	private javax.swing.JPanel jPanel_Title;
	// End of variables declaration//GEN-END:variables

	// Create the sub frames
	ConfigurationSubFrame_Introduction introductionSF = new ConfigurationSubFrame_Introduction();

	// Constants for sub frames
	static final String INTRODUCTIONSF_NAME = "ConfigurationSubFrame_Introduction";

}
