/*
 * Builds a Swing panel where a user picks a Linux serial device path, baud rate, parity and
 * data-bit count, and turns those choices into two strings. The constructor builds the component
 * tree, then fills and preselects the four combo boxes. getPortName returns the chosen device
 * text. getPortSettings reads only the selected indices of the other three boxes and joins them
 * with fixed stop-bit and flow-control fields into one comma-separated string. Because the getters
 * use indices, the order in which items are added gives each index its meaning.
 */
package com.starmicronics.jsharedport.portconfigdisplay;

import javax.swing.JPanel;

public class PortConfigDisplayLinuxSerial extends JPanel implements PortConfigDisplay
{
    public PortConfigDisplayLinuxSerial()
    {
        // initComponents must run before the addItem calls, because it creates the combo boxes; in
        // the other order every box here would still be null.
        initComponents();
        jComboBox_Port      .addItem("/dev/ttyS0");
        jComboBox_Port      .addItem("/dev/ttyS1");
        jComboBox_Port      .addItem("/dev/ttyS2");
        jComboBox_Port      .addItem("/dev/ttyS3");
        jComboBox_Port      .addItem("/dev/ttyS4");
        jComboBox_Port      .addItem("/dev/ttyS5");
        jComboBox_Port      .addItem("/dev/ttyS6");
        jComboBox_Port      .addItem("/dev/ttyS7");
        jComboBox_Port      .addItem("/dev/ttyS8");
        jComboBox_BaudRate  .addItem("38400");
        jComboBox_BaudRate  .addItem("19200");
        jComboBox_BaudRate  .addItem("9600");
        jComboBox_BaudRate  .addItem("4800");
        jComboBox_BaudRate  .addItem("2400");
        jComboBox_Parity    .addItem("None");
        jComboBox_Parity    .addItem("Even");
        jComboBox_Parity    .addItem("Odd");
        jComboBox_DataBits  .addItem("8");
        jComboBox_DataBits  .addItem("7");
        // Each box gets a selection so a fresh panel never reports index -1; baud index 2 is
        // "9600", so an untouched panel yields "9600,none,8,1,hdwr" from getPortSettings.
        jComboBox_Port      .setSelectedIndex(0);
        jComboBox_BaudRate  .setSelectedIndex(2);
        jComboBox_Parity    .setSelectedIndex(0);
        jComboBox_DataBits  .setSelectedIndex(0);
    }

    /**
     * Nests the components: the panel holds a fixed-size strut, the strut wraps the main column in
     * four thin margin panels, and the column stacks the picture/title row above the settings
     * grid.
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
        jLabel_BaudRate = new javax.swing.JLabel();
        jComboBox_BaudRate = new javax.swing.JComboBox<>();
        jLabel_Parity = new javax.swing.JLabel();
        jComboBox_Parity = new javax.swing.JComboBox<>();
        jLabel_DataBits = new javax.swing.JLabel();
        jComboBox_DataBits = new javax.swing.JComboBox<>();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS));

        setBorder(new javax.swing.border.EtchedBorder());

        jPanel_SizeStrut.setLayout(new java.awt.BorderLayout());

        // Minimum and preferred sizes of 300 by 200 set the size the outer BoxLayout works from
        // for the whole content area.
        jPanel_SizeStrut.setMinimumSize(new java.awt.Dimension(300, 200));
        jPanel_SizeStrut.setPreferredSize(new java.awt.Dimension(300, 200));

        // BorderLayout stretches side panels vertically and top and bottom panels horizontally, so
        // only the 4-pixel dimension of each margin sets a gap.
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
        jLabel_Title.setText("<html><p align=\"center\">Serial Port</p><p align=\"center\">Settings</p></html>");
        jPanel_Title.add(jLabel_Title, java.awt.BorderLayout.CENTER);

        jPanel_PictureTitle.add(jPanel_Title);

        jPanel_Main.add(jPanel_PictureTitle);

        // Four rows by two columns with a 2-pixel vertical gap; GridLayout fills row by row, so
        // each label added just before its combo box lands to its left. A fifth pair would reflow
        // the grid into more columns unless the row count is raised.
        jPanel_Settings.setLayout(new java.awt.GridLayout(4, 2, 0, 2));

        jLabel_Port.setText("Port");
        jPanel_Settings.add(jLabel_Port);

        // Ten visible rows let all nine device paths show in the drop-down at once.
        jComboBox_Port.setMaximumRowCount(10);
        jPanel_Settings.add(jComboBox_Port);

        jLabel_BaudRate.setText("Baud Rate");
        jPanel_Settings.add(jLabel_BaudRate);
        jPanel_Settings.add(jComboBox_BaudRate);

        jLabel_Parity.setText("Parity");
        jPanel_Settings.add(jLabel_Parity);
        jPanel_Settings.add(jComboBox_Parity);

        jLabel_DataBits.setText("Data Bits");
        jPanel_Settings.add(jLabel_DataBits);
        jPanel_Settings.add(jComboBox_DataBits);

        jPanel_Main.add(jPanel_Settings);

        jPanel_SizeStrut.add(jPanel_Main, java.awt.BorderLayout.CENTER);

        add(jPanel_SizeStrut);

    }

    /**
     * Returns the selected path text, "/dev/ttyS0" by default; getSelectedItem gives null if
     * nothing is selected.
     */
    public String getPortName()
    {
        return (String)jComboBox_Port.getSelectedItem();
    }
    /**
     * Each case list must match the addItem order in the constructor; with the default selections
     * and "Even" parity chosen, the result is "9600,even,8,1,hdwr".
     */
    public String getPortSettings()
    {
        String portSettings = "";
        switch (jComboBox_BaudRate.getSelectedIndex())
        {
            case 0:  portSettings += "38400,";  break;
            case 1:  portSettings += "19200,";  break;
            case 2:  portSettings += "9600,";   break;
            case 3:  portSettings += "4800,";   break;
            case 4:  portSettings += "2400,";   break;
            // An index outside the listed cases, such as -1 when nothing is selected, adds
            // nothing, so that field and its comma drop out of the result.
            default: break;
        }
        switch (jComboBox_Parity.getSelectedIndex())
        {
            // Parity is written in lower case even though the box shows "None", "Even" and "Odd".
            case 0:  portSettings += "none,";   break;
            case 1:  portSettings += "even,";   break;
            case 2:  portSettings += "odd,";    break;
            default: break;
        }
        switch (jComboBox_DataBits.getSelectedIndex())
        {
            case 0:  portSettings += "8,";      break;
            case 1:  portSettings += "7,";      break;
            default: break;
        }
        portSettings += "1,";       // always one stop bit
        portSettings += "hdwr";     // always hardware flow control
        return portSettings;
    }

    /**
     * Only the four combo boxes are read after construction; the labels and panels serve the
     * layout alone.
     */
    private javax.swing.JComboBox<String> jComboBox_BaudRate;
    private javax.swing.JComboBox<String> jComboBox_DataBits;
    private javax.swing.JComboBox<String> jComboBox_Parity;
    private javax.swing.JComboBox<String> jComboBox_Port;
    private javax.swing.JLabel jLabel_BaudRate;
    private javax.swing.JLabel jLabel_DataBits;
    private javax.swing.JLabel jLabel_Parity;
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
