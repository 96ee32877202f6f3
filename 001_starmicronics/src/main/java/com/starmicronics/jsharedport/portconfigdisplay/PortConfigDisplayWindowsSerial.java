/*
 * Swing panel that lets the user pick a serial port, baud rate, parity and data bits, and reports
 * the choice through PortConfigDisplay as a port name and a comma-separated settings string. The
 * constructor first builds the component tree in initComponents, then fills the combo boxes and
 * selects defaults, so the combos exist before any item is added. getPortName returns the selected
 * port text. getPortSettings maps each combo's selected index to a token and appends a fixed
 * stop-bit value and flow control, so it depends on the item order set in the constructor.
 */
package com.starmicronics.jsharedport.portconfigdisplay;

/**
 * Both interface methods read the current combo selections on each call, so the strings they
 * return follow whatever the user has picked at that moment.
 */
public class PortConfigDisplayWindowsSerial extends javax.swing.JPanel implements PortConfigDisplay {
    
    /** Creates new form PortConfigDisplayWindowsSerial */
    public PortConfigDisplayWindowsSerial() {
        
        // Must run before the addItem calls below, because this is where the combo box fields are
        // created; calling addItem first would dereference null fields.
        initComponents();
        
        // Add the serial port names.
        jComboBox_Port.addItem("COM1");
        jComboBox_Port.addItem("COM2");
        jComboBox_Port.addItem("COM3");
        jComboBox_Port.addItem("COM4");
        jComboBox_Port.addItem("COM5");
        jComboBox_Port.addItem("COM6");
        jComboBox_Port.addItem("COM7");
        jComboBox_Port.addItem("COM8");
        jComboBox_Port.addItem("COM9");
        
        // Add the baud rates.
        jComboBox_BaudRate.addItem("38400");
        jComboBox_BaudRate.addItem("19200");
        jComboBox_BaudRate.addItem("9600");
        jComboBox_BaudRate.addItem("4800");
        jComboBox_BaudRate.addItem("2400");
                
        // Add the parity values.
        jComboBox_Parity.addItem("None");
        jComboBox_Parity.addItem("Even");
        jComboBox_Parity.addItem("Odd");
        
        // Add the data bits.
        jComboBox_DataBits.addItem("8");
        jComboBox_DataBits.addItem("7");
        
        // Select the defaults.
        jComboBox_Port.setSelectedIndex(0);
        // Index 2 is the third baud rate added above, 9600; the other defaults pick COM1, None and
        // 8, so an untouched panel yields the settings string 9600,none,8,1,hdwr.
        jComboBox_BaudRate.setSelectedIndex(2);
        jComboBox_Parity.setSelectedIndex(0);
        jComboBox_DataBits.setSelectedIndex(0);
    }
    
    /** 
     * Get port name as a string.
     *
     * @return Returns the port name as a string.
     */
    public String getPortName() {
        // Returns the selected item text, COM1 by default; the cast holds because only strings are
        // added to this combo, and it returns null if nothing is selected.
        return (String)jComboBox_Port.getSelectedItem();
    }
    
    /** 
     * Get the port settings as a string.
     *
     * @return Returns the port settings as a string.
     */
    public String getPortSettings() {
        
        // Tokens are appended in a fixed order (baud, parity, data bits, stop bits, flow control),
        // each followed by a comma except the last; Even parity at 19200 baud with 7 data bits
        // gives 19200,even,7,1,hdwr.
        String portSettings = "";
        
        // Get the baudrate.
        switch(jComboBox_BaudRate.getSelectedIndex()) {
            // Cases go by selected index, not item text, so they must stay in the same order as
            // the addItem calls in the constructor; an index with no case, such as -1 for no
            // selection, appends nothing and drops that field from the string.
            case 0: portSettings += "38400,"; break;
            case 1: portSettings += "19200,"; break;
            case 2: portSettings += "9600,"; break;
            case 3: portSettings += "4800,"; break;
            case 4: portSettings += "2400,"; break;
        }
        
        // Get the parity type.
        switch(jComboBox_Parity.getSelectedIndex()) {
            // Parity tokens are lower case even though the combo shows capitalised labels, so
            // index 0, shown as None, becomes none.
            case 0: portSettings += "none,"; break;
            case 1: portSettings += "even,"; break;
            case 2: portSettings += "odd,"; break;
        }
        
        // Get the data bits.
        switch(jComboBox_DataBits.getSelectedIndex()) {
            case 0: portSettings += "8,"; break;
            case 1: portSettings += "7,"; break;
        }
        
        // Set the stop bits manually.
        portSettings += "1,";
        
        // Set the flow control to hdwr on WINDOWS.
        portSettings += "hdwr";
        
        // Stop bits and flow control are appended whatever is selected, so every result ends with
        // 1,hdwr.
        return portSettings;
    }
    
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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
        jComboBox_Port = new javax.swing.JComboBox();
        jLabel_BaudRate = new javax.swing.JLabel();
        jComboBox_BaudRate = new javax.swing.JComboBox();
        jLabel_Parity = new javax.swing.JLabel();
        jComboBox_Parity = new javax.swing.JComboBox();
        jLabel_DataBits = new javax.swing.JLabel();
        jComboBox_DataBits = new javax.swing.JComboBox();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS));

        setBorder(new javax.swing.border.EtchedBorder());
        jPanel_SizeStrut.setLayout(new java.awt.BorderLayout());

        // The strut fixes a 300 by 200 minimum and preferred size, and the four margin panels on
        // its edges leave a 4 pixel gap around the main content in the center.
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

        // The top row places the picture placeholder beside the title, and the main panel's
        // vertical layout stacks the settings grid below it.
        jPanel_PictureTitle.setLayout(new javax.swing.BoxLayout(jPanel_PictureTitle, javax.swing.BoxLayout.X_AXIS));

        jPanel_Picture.setLayout(new java.awt.BorderLayout());

        jLabel_Picture.setText("picture");
        jPanel_Picture.add(jLabel_Picture, java.awt.BorderLayout.CENTER);

        jPanel_PictureTitle.add(jPanel_Picture);

        jPanel_Title.setLayout(new java.awt.BorderLayout());

        jLabel_Title.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The HTML text splits the title across two centered lines.
        jLabel_Title.setText("<html><p align=\"center\">Serial Port</p><p align=\"center\">Settings</p></html>");
        jPanel_Title.add(jLabel_Title, java.awt.BorderLayout.CENTER);

        jPanel_PictureTitle.add(jPanel_Title);

        jPanel_Main.add(jPanel_PictureTitle);

        // Four rows by two columns with a 2 pixel vertical gap; the grid fills row by row, so each
        // label must be added directly before its combo box to sit beside it.
        jPanel_Settings.setLayout(new java.awt.GridLayout(4, 2, 0, 2));

        jLabel_Port.setText("Port");
        jPanel_Settings.add(jLabel_Port);

        // A ten-row popup shows all nine port names without a scroll bar.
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

    }//GEN-END:initComponents
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox jComboBox_DataBits;
    private javax.swing.JLabel jLabel_Port;
    private javax.swing.JPanel jPanel_PictureTitle;
    private javax.swing.JLabel jLabel_Picture;
    private javax.swing.JPanel jPanel_Settings;
    /**
     * Holds COM1 to COM9; its selected text is what getPortName returns.
     */
    private javax.swing.JComboBox jComboBox_Port;
    private javax.swing.JPanel jPanel_LowerMargin;
    private javax.swing.JPanel jPanel_Main;
    private javax.swing.JPanel jPanel_LeftMargin;
    private javax.swing.JLabel jLabel_Title;
    private javax.swing.JPanel jPanel_UpperMargin;
    private javax.swing.JPanel jPanel_RightMargin;
    private javax.swing.JComboBox jComboBox_Parity;
    private javax.swing.JPanel jPanel_SizeStrut;
    private javax.swing.JLabel jLabel_DataBits;
    private javax.swing.JLabel jLabel_Parity;
    private javax.swing.JLabel jLabel_BaudRate;
    private javax.swing.JPanel jPanel_Picture;
    private javax.swing.JPanel jPanel_Title;
    /**
     * The order of its items is tied to the index switch in getPortSettings.
     */
    private javax.swing.JComboBox jComboBox_BaudRate;
    // End of variables declaration//GEN-END:variables
    
}
