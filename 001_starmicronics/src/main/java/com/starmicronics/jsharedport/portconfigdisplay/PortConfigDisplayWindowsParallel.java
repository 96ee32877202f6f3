/*
 * Builds a Swing panel where a user picks a Windows parallel port from LPT1 to LPT9. The
 * constructor builds the components, then fills the single combo box and selects its first entry.
 * getPortName returns the selected text. getPortSettings returns the fixed string "ns" and reads
 * nothing from the panel, so only the port choice varies between calls.
 */
package com.starmicronics.jsharedport.portconfigdisplay;

import javax.swing.JPanel;

public class PortConfigDisplayWindowsParallel extends JPanel implements PortConfigDisplay  
{
    public PortConfigDisplayWindowsParallel()
    {
        // The combo box exists only after initComponents runs, so that call must come before the
        // addItem calls.
        initComponents();
        jComboBox_Port      .addItem("LPT1");
        jComboBox_Port      .addItem("LPT2");
        jComboBox_Port      .addItem("LPT3");
        jComboBox_Port      .addItem("LPT4");
        jComboBox_Port      .addItem("LPT5");
        jComboBox_Port      .addItem("LPT6");
        jComboBox_Port      .addItem("LPT7");
        jComboBox_Port      .addItem("LPT8");
        jComboBox_Port      .addItem("LPT9");
        // Selecting index 0 makes getPortName return "LPT1" on a fresh panel rather than null.
        jComboBox_Port      .setSelectedIndex(0);
    }

    /**
     * Uses the same nesting and margins as the other port panels; only the title text and the
     * settings grid differ.
     */
    private void initComponents() {

        jPanel_SizeStrut = new javax.swing.JPanel();
        jPanel_LeftMargin = new javax.swing.JPanel();
        jPanel_RightMargin = new javax.swing.JPanel();
        jPanel_UpperMargin = new javax.swing.JPanel();
        jPanel_LowerMargin = new javax.swing.JPanel();
        jPanel_Main = new javax.swing.JPanel();
        jPanel_PictureTitle = new javax.swing.JPanel();
        jPanel_Picture = new javax.swing.JPanel();
        jLabel_Picture = new javax.swing.JLabel();
        jPanel_Title = new javax.swing.JPanel();
        jLabel_Title = new javax.swing.JLabel();
        jPanel_Settings = new javax.swing.JPanel();
        jLabel_Port = new javax.swing.JLabel();
        jComboBox_Port = new javax.swing.JComboBox<>();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS));

        setBorder(new javax.swing.border.EtchedBorder());

        jPanel_SizeStrut.setLayout(new java.awt.BorderLayout());

        jPanel_SizeStrut.setMinimumSize(new java.awt.Dimension(300, 200));
        jPanel_SizeStrut.setPreferredSize(new java.awt.Dimension(300, 200));

        jPanel_LeftMargin.setMinimumSize(new java.awt.Dimension(4, 10));
        jPanel_LeftMargin.setPreferredSize(new java.awt.Dimension(4, 10));
        jPanel_SizeStrut.add(jPanel_LeftMargin, java.awt.BorderLayout.WEST);

        jPanel_RightMargin.setMinimumSize(new java.awt.Dimension(4, 10));
        jPanel_RightMargin.setPreferredSize(new java.awt.Dimension(4, 10));
        jPanel_SizeStrut.add(jPanel_RightMargin, java.awt.BorderLayout.EAST);

        jPanel_UpperMargin.setMinimumSize(new java.awt.Dimension(10, 4));
        jPanel_UpperMargin.setPreferredSize(new java.awt.Dimension(10, 4));
        jPanel_SizeStrut.add(jPanel_UpperMargin, java.awt.BorderLayout.NORTH);

        jPanel_LowerMargin.setMinimumSize(new java.awt.Dimension(10, 4));
        jPanel_LowerMargin.setPreferredSize(new java.awt.Dimension(10, 4));
        jPanel_SizeStrut.add(jPanel_LowerMargin, java.awt.BorderLayout.SOUTH);

        jPanel_Main.setLayout(new javax.swing.BoxLayout(jPanel_Main, javax.swing.BoxLayout.Y_AXIS));

        jPanel_PictureTitle.setLayout(new javax.swing.BoxLayout(jPanel_PictureTitle, javax.swing.BoxLayout.X_AXIS));

        jPanel_Picture.setLayout(new java.awt.BorderLayout());

        jLabel_Picture.setText("picture");
        jPanel_Picture.add(jLabel_Picture, java.awt.BorderLayout.CENTER);

        jPanel_PictureTitle.add(jPanel_Picture);

        jPanel_Title.setLayout(new java.awt.BorderLayout());

        jLabel_Title.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_Title.setText("<html><p align=\"center\">Parallel Port</p><p align=\"center\">Settings</p></html>");
        jPanel_Title.add(jLabel_Title, java.awt.BorderLayout.CENTER);

        jPanel_PictureTitle.add(jPanel_Title);

        jPanel_Main.add(jPanel_PictureTitle);

        // One row and two columns put the label on the left and the combo box on the right, in the
        // order they are added.
        jPanel_Settings.setLayout(new java.awt.GridLayout(1, 2, 0, 2));

        jLabel_Port.setText("Port");
        jPanel_Settings.add(jLabel_Port);

        // Ten visible rows are enough to show all nine port names without scrolling.
        jComboBox_Port.setMaximumRowCount(10);
        jPanel_Settings.add(jComboBox_Port);

        jPanel_Main.add(jPanel_Settings);

        jPanel_SizeStrut.add(jPanel_Main, java.awt.BorderLayout.CENTER);

        add(jPanel_SizeStrut);

    }

    /**
     * Returns the selected item's text, such as "LPT3"; getSelectedItem gives null when no item is
     * selected.
     */
    public String getPortName()
    {
        return (String)jComboBox_Port.getSelectedItem();
    }
    public String getPortSettings()
    {
        // "n" followed by "s" yields "ns" on every call, whatever port is chosen.
        String portSettings = "";
        portSettings += "n";
        portSettings += "s";
        return portSettings;
    }

    /**
     * Only this combo box is read after construction; the labels and panels serve the layout
     * alone.
     */
    private javax.swing.JComboBox<String> jComboBox_Port;
    private javax.swing.JLabel jLabel_Picture;
    private javax.swing.JLabel jLabel_Port;
    private javax.swing.JLabel jLabel_Title;
    private javax.swing.JPanel jPanel_LeftMargin;
    private javax.swing.JPanel jPanel_LowerMargin;
    private javax.swing.JPanel jPanel_Main;
    private javax.swing.JPanel jPanel_Picture;
    private javax.swing.JPanel jPanel_PictureTitle;
    private javax.swing.JPanel jPanel_RightMargin;
    private javax.swing.JPanel jPanel_Settings;
    private javax.swing.JPanel jPanel_SizeStrut;
    private javax.swing.JPanel jPanel_Title;
    private javax.swing.JPanel jPanel_UpperMargin;

}
