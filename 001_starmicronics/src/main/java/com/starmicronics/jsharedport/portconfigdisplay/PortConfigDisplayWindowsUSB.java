/*
 * Swing panel for choosing a USB connection by one of nine COM-style names and reporting it
 * through PortConfigDisplay. initComponents builds a title row and a one-row grid holding a label
 * and the port combo box. The constructor then fills the combo with COM1 to COM9 and selects the
 * first. getPortName prefixes the selection with USB:, while getPortSettings returns the fixed
 * string ns regardless of any selection.
 */
package com.starmicronics.jsharedport.portconfigdisplay;

public class PortConfigDisplayWindowsUSB extends javax.swing.JPanel implements PortConfigDisplay {
    
    /** Creates new form PortConfigDisplayWindowsUSB */
    public PortConfigDisplayWindowsUSB() {
        
        // This call creates the combo box field, so it has to precede the addItem calls that
        // follow.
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
        
        // Select the defaults.
        jComboBox_Port.setSelectedIndex(0);
        
    }
    
    /** 
     * Get port name as a string.
     *
     * @return Returns string representing the port name.
     */    
    public String getPortName() {
        // Prefixes the selected name, so the default selection gives USB:COM1; if nothing were
        // selected, the concatenation would give USB:null rather than throwing.
        return ("USB:" + (String)jComboBox_Port.getSelectedItem());
    }
    
    /** 
     * Get the port settings as a string.
     *
     * @return Gets the port settings as a string.
     */
    public String getPortSettings() { 
        // Constant result that ignores the panel's state; unlike the serial panel, this one has no
        // baud, parity or data bit fields.
        return "ns"; 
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

        // The outer structure matches the serial panel: an etched border around a 300 by 200 strut
        // with 4 pixel margins on each side.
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
        // The HTML splits the title into two centered lines.
        jLabel_Title.setText("<html><p align=\"center\">USB Port</p><p align=\"center\">Settings</p></html>");
        jPanel_Title.add(jLabel_Title, java.awt.BorderLayout.CENTER);

        jPanel_PictureTitle.add(jPanel_Title);

        jPanel_Main.add(jPanel_PictureTitle);

        // One row by two columns holds just the label and the port combo box, so adding another
        // setting means raising the row count here.
        jPanel_Settings.setLayout(new java.awt.GridLayout(1, 2, 0, 2));

        jLabel_Port.setText("SMJ USB Device:");
        jPanel_Settings.add(jLabel_Port);

        // A ten-row popup lists all nine names without scrolling.
        jComboBox_Port.setMaximumRowCount(10);
        jPanel_Settings.add(jComboBox_Port);

        jPanel_Main.add(jPanel_Settings);

        jPanel_SizeStrut.add(jPanel_Main, java.awt.BorderLayout.CENTER);

        add(jPanel_SizeStrut);

    }//GEN-END:initComponents
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel_Port;
    private javax.swing.JPanel jPanel_PictureTitle;
    private javax.swing.JPanel jPanel_Settings;
    private javax.swing.JLabel jLabel_Picture;
    /**
     * Filled with COM1 to COM9 in the constructor; its selected text is what getPortName prefixes.
     */
    private javax.swing.JComboBox jComboBox_Port;
    private javax.swing.JPanel jPanel_LowerMargin;
    private javax.swing.JPanel jPanel_Main;
    private javax.swing.JPanel jPanel_LeftMargin;
    private javax.swing.JLabel jLabel_Title;
    private javax.swing.JPanel jPanel_UpperMargin;
    private javax.swing.JPanel jPanel_RightMargin;
    private javax.swing.JPanel jPanel_SizeStrut;
    private javax.swing.JPanel jPanel_Picture;
    private javax.swing.JPanel jPanel_Title;
    // End of variables declaration//GEN-END:variables
    
    
}
