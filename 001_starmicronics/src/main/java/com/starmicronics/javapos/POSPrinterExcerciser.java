/*
 * Swing window for trying out a JavaPOS POSPrinter by hand. It lists the configured printer
 * logical names, opens and enables the chosen device, sends receipt text through printNormal and
 * shows the events the device reports back. The constructor builds the form, fills the device list
 * from the JavaPOS entry registry and registers the frame as status, error and output-complete
 * listener on the one POSPrinter instance that every handler shares. The Open/Close button runs
 * the device life cycle and flips isDeviceConnected, and enabling the panels afterwards is what
 * refills the character set list, so the flag must change before the panels are enabled. Print
 * requests run in async mode, so results arrive later through outputCompleteOccurred,
 * errorOccurred and the idle status update rather than from the printNormal call.
 */
package com.starmicronics.javapos;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceLoader;

/**
 * a Graphical POSPrinter Excerciser that takes JavaPOS Logical Device names
 * from the JavaPOS config file, allows the selection of a logical device,
 * opens/claims/enables the device and then allows excercising of methods
 * and properties.
 */
public class POSPrinterExcerciser extends javax.swing.JFrame implements StatusUpdateListener, ErrorListener, OutputCompleteListener {

  /** default constructor */
    public POSPrinterExcerciser() {
    // initComponents must run first: every control used below, including both combo boxes and the
    // panels, is created there and would still be null otherwise.
    initComponents ();
    
    //set some empty areas for visual appeal to put some space around items
    getContentPane().add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.WEST);
    getContentPane().add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.EAST);
    getContentPane().add(Box.createRigidArea(new Dimension(0, 10)), BorderLayout.NORTH);
    getContentPane().add(Box.createRigidArea(new Dimension(0, 10)), BorderLayout.SOUTH);

    // Both panels start disabled, along with every nested control, so no printer method can be
    // triggered before Open succeeds; isDeviceConnected is still false here, so disabling the
    // character set combo does not start a list reload.
    jPanel_DeviceStatus.setEnabled(false);
    enableChildren(false, jPanel_DeviceStatus);
    jPanel_MethodExcerciserTabs.setEnabled(false);
    enableChildren(false, jPanel_MethodExcerciserTabs);
    
    //add JavaPOS logical devices of this service type to the combo box
    Enumeration entries = JposServiceLoader.getManager().getEntryRegistry().getEntries();
    JposEntry jposEntry;
    String logicalName;
    
    // Names are collected first so they can be sorted before they reach the combo box.
    Vector entriesList = new Vector();
    // The OS name is reduced to a token that must appear inside a logical name. For example
    // "Windows XP" gives "windows", so an entry named "printer_windows_usb" is listed and
    // "printer_linux_usb" is not. Any OS name not tested below falls back to "other os", which
    // leaves only names containing that text or "ethernet".
    String osName = System.getProperty("os.name");
    String osMatch = "other os";
    if (osName.equals("Mac OS X"))osMatch = "mac";
    else if (osName.equals("Windows XP"))osMatch = "windows";
    else if (osName.equals("Windows 2000"))osMatch = "windows";
    else if (osName.equals("Windows NT"))osMatch = "windows";
    else if (osName.equals("Windows Me"))osMatch = "windows";
    else if (osName.equals("Windows 98"))osMatch = "windows";
    else if (osName.equals("Linux"))osMatch = "linux";
    //only list printers whose logical name matches this OS or is an ethernet device
    while (entries.hasMoreElements()) {
      jposEntry = (JposEntry)entries.nextElement();
      
      // Only entries whose deviceCategory property equals "POSPrinter" are considered; other
      // device categories in the same registry are skipped.
      if (((String)jposEntry.getPropertyValue("deviceCategory")).equals("POSPrinter")) {
        logicalName = jposEntry.getLogicalName();
        // This is a plain, case-sensitive substring test, so a name containing "Windows" would not
        // match the token "windows".
        if (logicalName.indexOf (osMatch) >= 0 || logicalName.indexOf ("ethernet") >= 0) {
            entriesList.add(logicalName);
        }
      }
    }
    
    Object[] sortedEntries;
    sortedEntries = entriesList.toArray();
    // The elements are Strings, so Arrays.sort orders them by natural String order, which is case
    // sensitive: upper-case names come before lower-case ones.
    Arrays.sort (sortedEntries);
    for (int i = 0; i < sortedEntries.length; i++) {
        jComboBox_LogicalDeviceName.addItem(sortedEntries[i]);
    }
    
    // posPrinter is already non-null here because field initializers run before the constructor
    // body; registering this frame routes every status, completion and error event of that device
    // to the callbacks below.
    posPrinter.addStatusUpdateListener(this);
    posPrinter.addOutputCompleteListener(this);
    posPrinter.addErrorListener(this);
  }     // end POSPrinterExcerciser

  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Generated form layout: the window holds three stacked sections, which are the connection
        // row, the status row and a tabbed area with the PrintNormal tab.
        jPanel_MainPanelGrouping = new javax.swing.JPanel();
        jPanel_OpenClose = new javax.swing.JPanel();
        jLabel_LogicalDeviceName = new javax.swing.JLabel();
        jButton_ConnectDisconnect = new javax.swing.JButton();
        jLabel_OpenCloseTitle = new javax.swing.JLabel();
        jComboBox_LogicalDeviceName = new javax.swing.JComboBox();
        jPanel_DeviceStatus = new javax.swing.JPanel();
        jLabel_DeviceStatusTitle = new javax.swing.JLabel();
        jPanel_StatusBits = new javax.swing.JPanel();
        jLabel_DeviceStatus_Power = new javax.swing.JLabel();
        jCheckBox_DeviceStatus_CoverOpen = new javax.swing.JCheckBox();
        jCheckBox_DeviceStatus_PaperEmpty = new javax.swing.JCheckBox();
        jCheckBox_DeviceStatus_PaperNearEmpty = new javax.swing.JCheckBox();
        jPanel_MethodExcerciserTabs = new javax.swing.JPanel();
        jTabbedPane = new javax.swing.JTabbedPane();
        jPanel_PrintNormal = new javax.swing.JPanel();
        jButton_PrintNormal = new javax.swing.JButton();
        jPanel_PrintNormalFields = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel_PrintData = new javax.swing.JLabel();
        jLabel_CharacterSet = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jTextField_PrintData = new javax.swing.JTextField();
        jComboBox_CharacterSet = new javax.swing.JComboBox();
        jLabel_OutputID = new javax.swing.JLabel();
        jLabel_OutputCompleteID = new javax.swing.JLabel();
        jCheckBox_Idle = new javax.swing.JCheckBox();

        // The rigid areas that the constructor adds afterwards take the four border slots, and the
        // main grouping goes in the centre.
        getContentPane().setLayout(new java.awt.BorderLayout(5, 5));

        setTitle("POSPrinter Excerciser");
        // Closing the window ends the VM through exitForm.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jPanel_MainPanelGrouping.setLayout(new javax.swing.BoxLayout(jPanel_MainPanelGrouping, javax.swing.BoxLayout.Y_AXIS));

        jPanel_MainPanelGrouping.setMaximumSize(null);
        // pack() at the end sizes the window from these preferred sizes, so the main grouping sets
        // the window to about 600 by 400 pixels.
        jPanel_MainPanelGrouping.setMinimumSize(new java.awt.Dimension(600, 400));
        jPanel_MainPanelGrouping.setPreferredSize(new java.awt.Dimension(600, 400));
        jPanel_OpenClose.setLayout(new java.awt.BorderLayout());

        jPanel_OpenClose.setBorder(new javax.swing.border.EtchedBorder());

        jPanel_OpenClose.setMaximumSize(null);
        jLabel_LogicalDeviceName.setText("Logical Device Name");
        jLabel_LogicalDeviceName.setMaximumSize(null);
        jLabel_LogicalDeviceName.setMinimumSize(null);
        jLabel_LogicalDeviceName.setPreferredSize(null);
        jPanel_OpenClose.add(jLabel_LogicalDeviceName, java.awt.BorderLayout.WEST);

        jButton_ConnectDisconnect.setText("Open");
        jButton_ConnectDisconnect.setMaximumSize(null);
        jButton_ConnectDisconnect.setMinimumSize(null);
        jButton_ConnectDisconnect.setPreferredSize(null);
        jButton_ConnectDisconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_ConnectDisconnectActionPerformed(evt);
            }
        });

        jPanel_OpenClose.add(jButton_ConnectDisconnect, java.awt.BorderLayout.SOUTH);

        jLabel_OpenCloseTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_OpenCloseTitle.setText("Device Connection");
        jLabel_OpenCloseTitle.setMaximumSize(null);
        jLabel_OpenCloseTitle.setMinimumSize(null);
        jLabel_OpenCloseTitle.setPreferredSize(null);
        jPanel_OpenClose.add(jLabel_OpenCloseTitle, java.awt.BorderLayout.NORTH);

        jComboBox_LogicalDeviceName.setMaximumSize(null);
        jComboBox_LogicalDeviceName.setMinimumSize(null);
        jComboBox_LogicalDeviceName.setPreferredSize(null);
        jPanel_OpenClose.add(jComboBox_LogicalDeviceName, java.awt.BorderLayout.CENTER);

        jPanel_MainPanelGrouping.add(jPanel_OpenClose);

        jPanel_DeviceStatus.setLayout(new java.awt.BorderLayout());

        jPanel_DeviceStatus.setBorder(new javax.swing.border.EtchedBorder());

        jPanel_DeviceStatus.setMaximumSize(null);
        jPanel_DeviceStatus.setMinimumSize(null);
        jPanel_DeviceStatus.setPreferredSize(null);
        jLabel_DeviceStatusTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_DeviceStatusTitle.setText("Printer Status");
        jLabel_DeviceStatusTitle.setMaximumSize(null);
        jLabel_DeviceStatusTitle.setMinimumSize(null);
        jLabel_DeviceStatusTitle.setPreferredSize(null);
        jPanel_DeviceStatus.add(jLabel_DeviceStatusTitle, java.awt.BorderLayout.NORTH);

        // The status row runs left to right: power label first, then the three paper and cover
        // indicators.
        jPanel_StatusBits.setLayout(new javax.swing.BoxLayout(jPanel_StatusBits, javax.swing.BoxLayout.X_AXIS));

        jPanel_StatusBits.setMaximumSize(null);
        jPanel_StatusBits.setMinimumSize(null);
        jPanel_StatusBits.setPreferredSize(null);
        jLabel_DeviceStatus_Power.setText("Dynamic");
        jLabel_DeviceStatus_Power.setMaximumSize(null);
        jLabel_DeviceStatus_Power.setMinimumSize(null);
        jLabel_DeviceStatus_Power.setPreferredSize(null);
        jPanel_StatusBits.add(jLabel_DeviceStatus_Power);

        jCheckBox_DeviceStatus_CoverOpen.setText("Cover Open");
        jCheckBox_DeviceStatus_CoverOpen.setToolTipText("If checked then the printer's cover is Open, otherwise it is Closed.");
        // Unfocusable keeps these indicators out of the tab order; their checked state is set by
        // statusUpdateOccurred from device events.
        jCheckBox_DeviceStatus_CoverOpen.setFocusable(false);
        jCheckBox_DeviceStatus_CoverOpen.setMaximumSize(null);
        jCheckBox_DeviceStatus_CoverOpen.setMinimumSize(null);
        jCheckBox_DeviceStatus_CoverOpen.setPreferredSize(null);
        jPanel_StatusBits.add(jCheckBox_DeviceStatus_CoverOpen);

        jCheckBox_DeviceStatus_PaperEmpty.setText("Paper Empty");
        jCheckBox_DeviceStatus_PaperEmpty.setToolTipText("If checked then the printer's paper supply is Empty, otherwise paper is available.");
        jCheckBox_DeviceStatus_PaperEmpty.setFocusable(false);
        jCheckBox_DeviceStatus_PaperEmpty.setMaximumSize(null);
        jCheckBox_DeviceStatus_PaperEmpty.setMinimumSize(null);
        jCheckBox_DeviceStatus_PaperEmpty.setPreferredSize(null);
        jPanel_StatusBits.add(jCheckBox_DeviceStatus_PaperEmpty);

        jCheckBox_DeviceStatus_PaperNearEmpty.setText("Paper Near Empty");
        jCheckBox_DeviceStatus_PaperNearEmpty.setToolTipText("If checked then the printer's paper supply is Near Empty, otherwise it has remaining capacity.");
        jCheckBox_DeviceStatus_PaperNearEmpty.setFocusable(false);
        jCheckBox_DeviceStatus_PaperNearEmpty.setMaximumSize(null);
        jCheckBox_DeviceStatus_PaperNearEmpty.setMinimumSize(null);
        jCheckBox_DeviceStatus_PaperNearEmpty.setPreferredSize(null);
        jPanel_StatusBits.add(jCheckBox_DeviceStatus_PaperNearEmpty);

        jPanel_DeviceStatus.add(jPanel_StatusBits, java.awt.BorderLayout.CENTER);

        jPanel_MainPanelGrouping.add(jPanel_DeviceStatus);

        // A CardLayout holding a single card makes the tabbed pane fill the whole section.
        jPanel_MethodExcerciserTabs.setLayout(new java.awt.CardLayout());

        jPanel_MethodExcerciserTabs.setMaximumSize(null);
        jPanel_MethodExcerciserTabs.setEnabled(false);
        jTabbedPane.setMaximumSize(null);
        jPanel_PrintNormal.setLayout(new java.awt.BorderLayout());

        jPanel_PrintNormal.setMaximumSize(null);
        jPanel_PrintNormal.setName("PrintNormal");
        jButton_PrintNormal.setText("PrintNormal");
        jButton_PrintNormal.setToolTipText("Click here to excercise the PrintNormal method.");
        jButton_PrintNormal.setMaximumSize(null);
        jButton_PrintNormal.setMinimumSize(null);
        jButton_PrintNormal.setPreferredSize(null);
        jButton_PrintNormal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_PrintNormalActionPerformed(evt);
            }
        });

        jPanel_PrintNormal.add(jButton_PrintNormal, java.awt.BorderLayout.SOUTH);

        jPanel_PrintNormalFields.setLayout(new java.awt.BorderLayout());

        jPanel_PrintNormalFields.setMaximumSize(null);
        // Both columns use a five-row grid with 10 pixel gaps, so each label on the left lines up
        // with the control in the same row on the right; the left column fills only its first two
        // rows.
        jPanel1.setLayout(new java.awt.GridLayout(5, 1, 0, 10));

        jPanel1.setMaximumSize(null);
        jLabel_PrintData.setText("Print Data");
        jLabel_PrintData.setMaximumSize(null);
        jLabel_PrintData.setMinimumSize(null);
        jLabel_PrintData.setPreferredSize(null);
        jPanel1.add(jLabel_PrintData);

        jLabel_CharacterSet.setText("Character Set");
        jLabel_CharacterSet.setMaximumSize(null);
        jLabel_CharacterSet.setMinimumSize(null);
        jLabel_CharacterSet.setPreferredSize(null);
        jPanel1.add(jLabel_CharacterSet);

        jPanel_PrintNormalFields.add(jPanel1, java.awt.BorderLayout.WEST);

        jPanel2.setLayout(new java.awt.GridLayout(5, 1, 0, 10));

        jPanel2.setMaximumSize(null);
        jTextField_PrintData.setToolTipText("Enter the data to be printed here.");
        jTextField_PrintData.setMaximumSize(null);
        jTextField_PrintData.setMinimumSize(null);
        jTextField_PrintData.setPreferredSize(null);
        jPanel2.add(jTextField_PrintData);

        jComboBox_CharacterSet.setMaximumSize(null);
        jComboBox_CharacterSet.setMinimumSize(null);
        jComboBox_CharacterSet.setPreferredSize(null);
        jComboBox_CharacterSet.setAutoscrolls(true);
        // A property change listener is used instead of an action listener so that the list
        // reloads when the combo's enabled property changes, which enableChildren triggers on
        // Open.
        jComboBox_CharacterSet.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jComboBox_CharacterSetPropertyChange(evt);
            }
        });

        jPanel2.add(jComboBox_CharacterSet);

        // OutputID shows the ID returned for the latest print request and OutputCompleteID shows
        // the ID of the latest finished one; when the two match, that request has completed.
        jLabel_OutputID.setForeground(new java.awt.Color(51, 255, 0));
        jLabel_OutputID.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel_OutputID.setText("OutputID = dynamic");
        jLabel_OutputID.setMaximumSize(null);
        jLabel_OutputID.setMinimumSize(null);
        jLabel_OutputID.setPreferredSize(null);
        jPanel2.add(jLabel_OutputID);

        jLabel_OutputCompleteID.setForeground(new java.awt.Color(0, 0, 204));
        jLabel_OutputCompleteID.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel_OutputCompleteID.setText("OutputCompleteID = dynamic");
        jLabel_OutputCompleteID.setMaximumSize(null);
        jLabel_OutputCompleteID.setMinimumSize(null);
        jLabel_OutputCompleteID.setPreferredSize(null);
        jPanel2.add(jLabel_OutputCompleteID);

        // Idle is cleared before each print and checked again when the device reports
        // PTR_SUE_IDLE.
        jCheckBox_Idle.setText("Idle");
        jCheckBox_Idle.setMaximumSize(null);
        jCheckBox_Idle.setMinimumSize(null);
        jCheckBox_Idle.setPreferredSize(null);
        jPanel2.add(jCheckBox_Idle);

        jPanel_PrintNormalFields.add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel_PrintNormal.add(jPanel_PrintNormalFields, java.awt.BorderLayout.CENTER);

        jTabbedPane.addTab("PrintNormal", jPanel_PrintNormal);

        jPanel_MethodExcerciserTabs.add(jTabbedPane, "card4");

        jPanel_MainPanelGrouping.add(jPanel_MethodExcerciserTabs);

        getContentPane().add(jPanel_MainPanelGrouping, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * Refills the character set list whenever the combo's enabled state changes while connected.
     * getCharacterSetList returns a comma-separated string, so "100,200" becomes the two items
     * "100" and "200", which the print handler later parses as integers. The old items are removed
     * first, so any exception from the device leaves the list empty.
     */
    private void jComboBox_CharacterSetPropertyChange (java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_jComboBox_CharacterSetPropertyChange
        // The flag test leaves the list alone at startup and on Close, because in both cases the
        // combo is disabled while isDeviceConnected is false.
        if (evt.getPropertyName().equals("enabled") && isDeviceConnected) {
           jComboBox_CharacterSet.removeAllItems();
           try {
                StringTokenizer characterSets;
                characterSets = new StringTokenizer (posPrinter.getCharacterSetList(), ",");
                while (characterSets.hasMoreTokens()) {
                    jComboBox_CharacterSet.addItem (characterSets.nextToken());
                }
           } catch (Exception ie) {
           }
        }       
    }//GEN-LAST:event_jComboBox_CharacterSetPropertyChange

    /**
     * Opens or closes the device depending on isDeviceConnected, then sets the button caption and
     * the enabled state of both panels to match.
     */
    private void jButton_ConnectDisconnectActionPerformed (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_ConnectDisconnectActionPerformed
        if (!isDeviceConnected) {
            try {
                // JavaPOS requires this order: open, then claim, then enable. claim(1) asks for
                // exclusive access with a 1 millisecond timeout.
                posPrinter.open((String)jComboBox_LogicalDeviceName.getSelectedItem());
                posPrinter.claim(1);
                // PowerNotify may only be set before the device is enabled, and only when the
                // service reports some power reporting capability; otherwise the setter would
                // throw and abort the whole open sequence.
                if (posPrinter.getCapPowerReporting() != JposConst.JPOS_PR_NONE)posPrinter.setPowerNotify(JposConst.JPOS_PN_ENABLED);
                posPrinter.setDeviceEnabled(true);
                // AsyncMode makes printNormal queue the job and return at once with an OutputID;
                // FlagWhenIdle asks for one PTR_SUE_IDLE status update when the queue has drained.
                posPrinter.setAsyncMode(true);
                posPrinter.setFlagWhenIdle(true);
                // Power is assumed Online here; later power events handled in statusUpdateOccurred
                // overwrite this label.
                jLabel_DeviceStatus_Power.setText("Online");
                // The flag must be set before enableChildren below, because enabling the character
                // set combo fires its property listener, which loads the list only while the flag
                // is true.
                isDeviceConnected = true;
                jButton_ConnectDisconnect.setText("Close");
                jPanel_DeviceStatus.setEnabled(true);
                enableChildren(true, jPanel_DeviceStatus);
                jPanel_MethodExcerciserTabs.setEnabled(true);
                enableChildren(true, jPanel_MethodExcerciserTabs);
            } catch (JposException e) {
                e.printStackTrace();
                if (e.getOrigException() != null)e.getOrigException().printStackTrace();
                //attempt to close the device if open worked but a later step failed
                try {posPrinter.close();}catch(JposException se){}
            }
        } else {
            try {
                // In JavaPOS, close also releases the claim and disables the device, so no
                // separate release or disable call is made.
                posPrinter.close();
            } catch (JposException e) {
                e.printStackTrace();
                if (e.getOrigException() != null)e.getOrigException().printStackTrace();
            }
            // The UI is reset even when close threw, so this branch always returns the window to
            // its Open state; the flag is cleared before the panels are disabled, so the character
            // set combo keeps its items.
            isDeviceConnected = false;
            jButton_ConnectDisconnect.setText("Open");
            jPanel_DeviceStatus.setEnabled(false);
            enableChildren(false, jPanel_DeviceStatus);
            jPanel_MethodExcerciserTabs.setEnabled(false);
            enableChildren(false, jPanel_MethodExcerciserTabs);
        }
    }//GEN-LAST:event_jButton_ConnectDisconnectActionPerformed

    /**
     * Recursively sets the enabled state of every descendant of c, depth first. In Swing,
     * setEnabled on a container does not change its children, which is why the constructor and the
     * connect handler call this right after setting the panel itself.
     */
    private void enableChildren (boolean enabled, JComponent c) {
        Component [] children;
        try {
            children = c.getComponents();
            for (int i = 0; i < children.length; i++) {
                children[i].setEnabled(enabled);
                enableChildren (enabled, (JComponent)children[i]);
            }
        } catch (Exception e) {}
    }
    
    /**
     * Sends the text field's contents to the receipt station after turning escape sequences into
     * single characters, then shows the OutputID of the queued job. Any exception on this path is
     * printed, and the OutputID label keeps its old value.
     */
    private void jButton_PrintNormalActionPerformed (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_PrintNormalActionPerformed
        try {
            try {
                int characterSet;
                // The selected item is a String taken from getCharacterSetList; if nothing is
                // selected or the item is not a number, parsing throws and the text prints with
                // the device's current character set.
                characterSet = new Integer((String)jComboBox_CharacterSet.getSelectedItem()).intValue();
                posPrinter.setCharacterSet(characterSet);
            } catch (Exception ie) {
                /** if characterset is invalid or cannot be set the exception is ignored */
            }            
            
            // The box is cleared before printing so that the next PTR_SUE_IDLE update shows this
            // request has drained, not an earlier one.
            jCheckBox_Idle.setSelected(false);
            String printData = jTextField_PrintData.getText();
            String rawPrintData = new String();
            // upper[d] is d times 16 and lower[d] is d, so one hex digit indexes upper for the
            // high nibble and the next indexes lower for the low nibble.
            byte upper[] = {0x00,0x10,0x20,0x30,0x40,0x50,0x60,0x70,(byte)0x80,(byte)0x90,(byte)0xa0,(byte)0xb0,(byte)0xc0,(byte)0xd0,(byte)0xe0,(byte)0xf0};
            byte lower[] = {0x00,0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,0x0a,0x0b,0x0c,0x0d,0x0e,0x0f};
            // convert carries the high nibble from state 2 into state 3; state 0 is plain text, 1
            // follows the escape character, 2 follows the x and 3 follows the first hex digit.
            byte convert = 0;
            int state = 0;

            /** 
             * process escape sequences anywhere in print data.
             * a byte is written as a backSlash \ or acute accent ´, followed by an x then two hex digits
             * between 0 and F, inclusive irrespective of case, which stand for the byte value.
             */
            for (int i = 0; i < printData.length(); i++) {
                char nextChar = printData.charAt(i);
                if (state == 0) {
                    // The escape character is not written yet; it is held until the following
                    // characters show whether a full sequence follows.
                    if (nextChar == (char)92 || nextChar == (char)180) {
                        state = 1;   //look for x
                    } else {
                        //it is not an escape just add the character
                        rawPrintData += nextChar;
                        state = 0;
                    }
                } else if (state == 1) {
                    // The look-back by i-1 on a mismatch works because state 1 is only ever
                    // entered from the character just before, so "\q" comes out unchanged as the
                    // same two characters.
                    if (nextChar == 'x' || nextChar == 'X') {
                        state = 2;        //found escape
                    } else {
                        //not an escape sequence. Recover by adding the escape and the char
                        rawPrintData += printData.charAt(i-1);
                        rawPrintData += nextChar;
                        state = 0;
                    }
                } else if (state == 2) {
                    // The digits '0' to '9' are chars 48 to 57 and map to indexes 0 to 9; 'a' to
                    // 'f' (97 to 102) and 'A' to 'F' (65 to 70) both map to 10 to 15.
                    if (nextChar >= 48 && nextChar <= 57) {
                        convert = upper[(int)nextChar - 48];
                        state = 3;
                    } else if (nextChar >= 97 && nextChar <= 102) {
                        convert = upper[10 + (int)nextChar - 97];
                        state = 3;
                    } else if (nextChar >= 65 && nextChar <= 70) {
                        convert = upper[10 + (int)nextChar - 65];
                        state = 3;
                    } else {
                        //not an escape sequence. Recover by adding the escape and the chars
                        rawPrintData += printData.charAt(i-2);
                        rawPrintData += printData.charAt(i-1);
                        rawPrintData += nextChar;
                        state = 0;
                    }
                } else if (state == 3) {
                    if (nextChar >= 48 && nextChar <= 57) {
                        // Worked example: "\x4a" gives upper[4] = 0x40 plus lower[10] = 0x0a, so
                        // convert is 0x4A and that single char is appended.
                        convert += lower[(int)nextChar - 48];
                        state = 0;
                        // The & 0xFF undoes sign extension of the byte: upper[15] is (byte)0xf0,
                        // which is -16, so "\xFF" gives convert = -16 + 15 = -1, and -1 & 0xFF =
                        // 255, appended as char 255 rather than a negative value.
                        rawPrintData += (char)(convert & 0xFF);
                    } else if (nextChar >= 97 && nextChar <= 102) {
                        convert += lower[10 + (int)nextChar - 97];
                        state = 0;
                        rawPrintData += (char)(convert & 0xFF);
                    } else if (nextChar >= 65 && nextChar <= 70) {
                        convert += lower[10 + (int)nextChar - 65];
                        state = 0;
                        rawPrintData += (char)(convert & 0xFF);
                    } else {
                        //not an escape sequence. Recover by adding the escape and the chars
                        rawPrintData += printData.charAt(i-3);
                        rawPrintData += printData.charAt(i-2);
                        rawPrintData += printData.charAt(i-1);
                        rawPrintData += nextChar;
                        state = 0;
                    }
                }
            }       

            // PTR_S_RECEIPT selects the receipt station. In async mode this call returns once the
            // job is queued, and getOutputID then reads the ID the service gave this request,
            // which outputCompleteOccurred later reports back.
            posPrinter.printNormal (POSPrinterConst.PTR_S_RECEIPT, rawPrintData);            
            // The service clears FlagWhenIdle after delivering an idle event, so it is set again
            // for each print to get an idle update for this job.
            posPrinter.setFlagWhenIdle(true);
            int outputID = posPrinter.getOutputID();
            jLabel_OutputID.setText("outputID = " + new Integer(outputID).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_jButton_PrintNormalActionPerformed

    /** 
     * Exit the Application by exiting the VM.
     * @param evt Window Close Event
     */
    void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        System.exit (0);
    }//GEN-LAST:event_exitForm

    /**
     * @param args the command line arguments 
     */
    public static void main (String args[]) {
       // The static initializer has already set the look and feel before this frame is built, and
       // the constructor has filled the device list before show makes the packed window visible.
       POSPrinterExcerciser sd = new POSPrinterExcerciser();
       sd.show();
    }   

    /**
     * @param e status update event, will indicate cover, paper, idle and power status.
     */
    public void statusUpdateOccurred(StatusUpdateEvent e) {
      // Maps each status code to one indicator and ignores codes that are not listed. The receipt
      // paper cases form a ladder: empty also checks near-empty, near-empty clears empty, and
      // paper OK clears both, so the Empty box is never checked without Near Empty.
      switch (e.getStatus()) {
        case POSPrinterConst.PTR_SUE_COVER_OPEN:
            jCheckBox_DeviceStatus_CoverOpen.setSelected(true);
            break;

        case POSPrinterConst.PTR_SUE_COVER_OK:
            jCheckBox_DeviceStatus_CoverOpen.setSelected(false);
            break;

        case POSPrinterConst.PTR_SUE_REC_EMPTY:
            jCheckBox_DeviceStatus_PaperEmpty.setSelected(true);
            jCheckBox_DeviceStatus_PaperNearEmpty.setSelected(true);
            break;

        case POSPrinterConst.PTR_SUE_REC_NEAREMPTY:
            jCheckBox_DeviceStatus_PaperEmpty.setSelected(false);
            jCheckBox_DeviceStatus_PaperNearEmpty.setSelected(true);
            break;
        case POSPrinterConst.PTR_SUE_REC_PAPEROK:
            jCheckBox_DeviceStatus_PaperEmpty.setSelected(false);
            jCheckBox_DeviceStatus_PaperNearEmpty.setSelected(false);
            break;
        case JposConst.JPOS_SUE_POWER_ONLINE:
            jLabel_DeviceStatus_Power.setText("Online");
            break;
        case JposConst.JPOS_SUE_POWER_OFF:
            jLabel_DeviceStatus_Power.setText("Off");
            break;
        case JposConst.JPOS_SUE_POWER_OFFLINE:
            jLabel_DeviceStatus_Power.setText("Offline");
            break;
        // This update comes from the FlagWhenIdle request made at Open and again after each print.
        case POSPrinterConst.PTR_SUE_IDLE:
            jCheckBox_Idle.setSelected(true);
            break;
      }       
    }

   /**
     * @param errorEvent Error Event parameter.
     */
    public void errorOccurred (ErrorEvent errorEvent) {
        // Called when async output fails. The error code and extended code are turned into
        // constant names for the dialog; codes not in the switch leave empty strings, and the
        // extended name is only filled for JPOS_E_EXTENDED with a cover-open or receipt-empty
        // extended code.
        int errorCode = errorEvent.getErrorCode();
        int errorCodeExtended = errorEvent.getErrorCodeExtended();
        int errorLocus = errorEvent.getErrorLocus();
        String errorCodeStr = "";
        String errorCodeExtendedStr = "";
        String locusStr = "";
        
        switch (errorCode) {
            case JposConst.JPOS_E_FAILURE:
                errorCodeStr = "JPOS_E_FAILURE";
                break;
            case JposConst.JPOS_E_OFFLINE:
                errorCodeStr = "JPOS_E_OFFLINE";
                break;
            case JposConst.JPOS_E_ILLEGAL:
                errorCodeStr = "JPOS_E_ILLEGAL";
                break;
            case JposConst.JPOS_E_TIMEOUT:
                errorCodeStr = "JPOS_E_TIMEOUT";
                break;
            case JposConst.JPOS_E_EXTENDED:
                errorCodeStr = "JPOS_E_EXTENDED";
                switch (errorCodeExtended) {
                    case POSPrinterConst.JPOS_EPTR_COVER_OPEN:
                        errorCodeExtendedStr = "JPOS_EPTR_COVER_OPEN";
                        break;
                    case POSPrinterConst.JPOS_EPTR_REC_EMPTY:
                        errorCodeExtendedStr = "JPOS_EPTR_REC_EMPTY";
                        break;
                }
                break;
            case JposConst.JPOS_E_NOHARDWARE:
                errorCodeStr = "JPOS_E_NOHARDWARE";
                break;
        }
        
        // The user's choice becomes the error response the service acts on: retry resends the
        // failed output and clear drops it.
        Object[] options = {"Retry Async Output", "Cancel Async Output"};
        int n = JOptionPane.showOptionDialog((Component)this,
            "errorCode - " + errorCodeStr + " , errorCodeExtended - " + errorCodeExtendedStr,
            "Async Output Failed",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.ERROR_MESSAGE,
            null,     //do not use a custom Icon  
            options,  //the titles of buttons  
            options[0]); //default button title

        // showOptionDialog returns the index of the chosen option, so 0 is "Retry Async Output";
        // 1, and the -1 returned when the dialog is closed without a choice, both lead to
        // JPOS_ER_CLEAR.
        if (n == 0)
            errorEvent.setErrorResponse(JposConst.JPOS_ER_RETRY);
        else
            errorEvent.setErrorResponse(JposConst.JPOS_ER_CLEAR);
    }    

    /**
     * Shows the OutputID of a finished async request; matching it against the OutputID label ties
     * the completion to the printNormal call that queued it.
     */
    public void outputCompleteOccurred (OutputCompleteEvent outputCompleteEvent) {
        int outputID = outputCompleteEvent.getOutputID();
        jLabel_OutputCompleteID.setText("OutputComplete Event - OutputID = " + outputID);
    }
      
   // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton jButton_ConnectDisconnect;
    private javax.swing.JButton jButton_PrintNormal;
    private javax.swing.JCheckBox jCheckBox_DeviceStatus_CoverOpen;
    private javax.swing.JCheckBox jCheckBox_DeviceStatus_PaperEmpty;
    private javax.swing.JCheckBox jCheckBox_DeviceStatus_PaperNearEmpty;
    private javax.swing.JCheckBox jCheckBox_Idle;
    private javax.swing.JComboBox jComboBox_CharacterSet;
    private javax.swing.JComboBox jComboBox_LogicalDeviceName;
    private javax.swing.JLabel jLabel_CharacterSet;
    private javax.swing.JLabel jLabel_DeviceStatusTitle;
    private javax.swing.JLabel jLabel_DeviceStatus_Power;
    private javax.swing.JLabel jLabel_LogicalDeviceName;
    private javax.swing.JLabel jLabel_OpenCloseTitle;
    private javax.swing.JLabel jLabel_OutputCompleteID;
    private javax.swing.JLabel jLabel_OutputID;
    private javax.swing.JLabel jLabel_PrintData;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel_DeviceStatus;
    private javax.swing.JPanel jPanel_MainPanelGrouping;
    private javax.swing.JPanel jPanel_MethodExcerciserTabs;
    private javax.swing.JPanel jPanel_OpenClose;
    private javax.swing.JPanel jPanel_PrintNormal;
    private javax.swing.JPanel jPanel_PrintNormalFields;
    private javax.swing.JPanel jPanel_StatusBits;
    private javax.swing.JTabbedPane jTabbedPane;
    private javax.swing.JTextField jTextField_PrintData;
    // End of variables declaration//GEN-END:variables
    
    private POSPrinter posPrinter = new POSPrinter();
    /**
     * Shared by the connect handler, which uses it to choose between opening and closing, and by
     * the character set listener, which uses it to gate the reload; it becomes true only after
     * every open step has succeeded.
     */
    private boolean isDeviceConnected = false;
    
    /**
     * Use the native system look and feel.
     */
    static {
      // Runs once when the class loads, before main builds the frame, so all components get the
      // platform look and feel; if that fails, the default Swing look and feel stays in place.
      try {
          javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
      }
    }
}
