/*
 * Builds a Swing panel for a Linux USB port that offers no choices: it shows only a title and a
 * message saying no settings are needed. Its two getters ignore the components and return fixed
 * strings, "USB:" for the port name and "ns" for the settings. Nothing the user does in the panel
 * can change either result.
 */
package com.starmicronics.jsharedport.portconfigdisplay;

import javax.swing.JPanel;

public class PortConfigDisplayLinuxUSB extends JPanel implements PortConfigDisplay
{
    public PortConfigDisplayLinuxUSB()
    {
        // Only lays out the fixed components; there are no combo boxes to fill or preselect,
        // unlike the serial and parallel panels.
        initComponents();
    }

    /**
     * Uses the same nesting as the other port panels: a 300 by 200 strut, four 4-pixel margins,
     * and a column with the picture/title row over the settings area.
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
        jLabel_Title.setText("<html><p align=\"center\">USB Port</p><p align=\"center\">Settings</p></html>");
        jPanel_Title.add(jLabel_Title, java.awt.BorderLayout.CENTER);

        jPanel_PictureTitle.add(jPanel_Title);

        jPanel_Main.add(jPanel_PictureTitle);

        // A single-cell grid makes the message label fill the whole settings area, and the
        // centered alignment keeps its text in the middle of that cell.
        jPanel_Settings.setLayout(new java.awt.GridLayout(1, 1, 0, 2));

        jLabel_Port.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // This text replaces the label-and-combo rows the other panels show, since there is
        // nothing to select.
        jLabel_Port.setText("Linux USB ports require no settings.");
        jPanel_Settings.add(jLabel_Port);

        jPanel_Main.add(jPanel_Settings);

        jPanel_SizeStrut.add(jPanel_Main, java.awt.BorderLayout.CENTER);

        add(jPanel_SizeStrut);

    }

    /**
     * Returns the same constant on every call, independent of the panel's components.
     */
    public String getPortName()
    {
        return "USB:";
    }
    public String getPortSettings()
    {
        // Concatenating "n" and then "s" gives "ns" on every call; nothing from the panel feeds
        // into it.
        String portSettings = "";
        portSettings += "n";
        portSettings += "s";
        return portSettings;
    }

    /**
     * These fields are used only while initComponents builds the layout; neither getter reads
     * them.
     */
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
