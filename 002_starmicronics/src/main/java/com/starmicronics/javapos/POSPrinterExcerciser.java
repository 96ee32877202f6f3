/*
 * Builds a Swing window that lets a user open a JavaPOS POSPrinter by logical name, watch its
 * status through status update events, and send a line of text to the receipt station. The connect
 * button drives the main control path: it opens, claims and enables the device, then enables the
 * status panel and the PrintNormal tab. The isDeviceConnected flag is shared state that decides
 * whether the button opens or closes, and whether a change to the combo box's enabled state
 * reloads the character set list. Printing reads the text field and the selected character set,
 * then calls printNormal.
 */
package com.starmicronics.javapos;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.UIManager;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

/**
 * Swing form for opening a JavaPOS POSPrinter device, showing its status and
 * exercising its PrintNormal method.
 */
public class POSPrinterExcerciser extends JFrame implements StatusUpdateListener {

    /** Main */
    public static void main(String args[]) {

        // Use the cross-platform look and feel
        try {
            // Any failure to switch the look and feel is swallowed, so the window then opens with
            // whatever look and feel is already in effect.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch (Exception e) { /* do nothing */ }

        // Builds the form, whose constructor lays out every component, and then makes it visible.
        new POSPrinterExcerciser().show();
    }

    /** Creates new form POSPrinterExcerciser */
    public POSPrinterExcerciser() {
        // initComponents must run first, because it creates every panel referenced below and
        // places the main grouping panel in the CENTER region of the content pane.
        initComponents();
        // The four rigid areas occupy the WEST, EAST, NORTH and SOUTH regions, giving a fixed 10
        // pixel margin on each side of the centered main panel.
        getContentPane().add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.WEST);
        getContentPane().add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.EAST);
        getContentPane().add(Box.createRigidArea(new Dimension(0, 10)), BorderLayout.NORTH);
        getContentPane().add(Box.createRigidArea(new Dimension(0, 10)), BorderLayout.SOUTH);

        // The status and method panels start disabled and stay so until a device is opened;
        // disabling the combo box here fires its "enabled" listener while isDeviceConnected is
        // still false, so no character set query is made.
        jPanel_DeviceStatus.setEnabled(false);
        enableChildren(false, jPanel_DeviceStatus);
        jPanel_MethodExcerciserTabs.setEnabled(false);
        enableChildren(false, jPanel_MethodExcerciserTabs);
    }

    /** The JavaPOS device control */
    private POSPrinter posPrinter = new POSPrinter();

    /** Have we connected to the service yet? */
    private boolean isDeviceConnected = false;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // Every component is created before any is configured or nested, so the later add calls
        // only ever see non-null fields.
        jPanel_MainPanelGrouping = new javax.swing.JPanel();
        jPanel_OpenClose = new javax.swing.JPanel();
        jLabel_LogicalDeviceName = new javax.swing.JLabel();
        jTextField_LogicalDeviceName = new javax.swing.JTextField();
        jButton_ConnectDisconnect = new javax.swing.JButton();
        jLabel_OpenCloseTitle = new javax.swing.JLabel();
        jPanel_DeviceStatus = new javax.swing.JPanel();
        jLabel_DeviceStatusTitle = new javax.swing.JLabel();
        jPanel_StatusBits = new javax.swing.JPanel();
        jCheckBox_DeviceStatus_Online = new javax.swing.JCheckBox();
        jCheckBox_DeviceStatus_CoverOpen = new javax.swing.JCheckBox();
        jCheckBox_DeviceStatus_PaperEmpty = new javax.swing.JCheckBox();
        jCheckBox_DeviceStatus_PaperNearEmpty = new javax.swing.JCheckBox();
        jPanel_MethodExcerciserTabs = new javax.swing.JPanel();
        jTabbedPane = new javax.swing.JTabbedPane();
        jPanel_PrintNormal = new javax.swing.JPanel();
        jButton_PrintNormal = new javax.swing.JButton();
        jPanel_PrintNormalLabels = new javax.swing.JPanel();
        jLabel_BlankSpace1 = new javax.swing.JLabel();
        jLabel_PrintData = new javax.swing.JLabel();
        jLabel_BlankSpace2 = new javax.swing.JLabel();
        jLabel_CharacterSet = new javax.swing.JLabel();
        jPanel_PrintNormalFields = new javax.swing.JPanel();
        jLabel_BlankSpace3 = new javax.swing.JLabel();
        jTextField_PrintData = new javax.swing.JTextField();
        jLabel_BlankSpace4 = new javax.swing.JLabel();
        jComboBox_CharacterSet = new javax.swing.JComboBox();

        setTitle("POSPrinter Excerciser");
        setResizable(false);
        // Closing the window goes through exitForm, which ends the whole process rather than just
        // hiding the frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        // The main panel stacks its three sections vertically: connection controls, printer
        // status, then the method tabs.
        jPanel_MainPanelGrouping.setLayout(new javax.swing.BoxLayout(jPanel_MainPanelGrouping, javax.swing.BoxLayout.Y_AXIS));

        // Minimum and preferred sizes are both fixed, and the frame is not resizable, so pack()
        // yields this layout every time.
        jPanel_MainPanelGrouping.setMinimumSize(new java.awt.Dimension(738, 300));
        jPanel_MainPanelGrouping.setPreferredSize(new java.awt.Dimension(738, 300));
        jPanel_OpenClose.setLayout(new java.awt.BorderLayout());

        jPanel_OpenClose.setBorder(new javax.swing.border.EtchedBorder());
        jLabel_LogicalDeviceName.setText("Logical Device Name");
        jLabel_LogicalDeviceName.setMaximumSize(new java.awt.Dimension(118, 20));
        jLabel_LogicalDeviceName.setMinimumSize(new java.awt.Dimension(118, 20));
        jLabel_LogicalDeviceName.setPreferredSize(new java.awt.Dimension(118, 20));
        jPanel_OpenClose.add(jLabel_LogicalDeviceName, java.awt.BorderLayout.WEST);

        jTextField_LogicalDeviceName.setToolTipText("Enter the logical device name here.");
        jTextField_LogicalDeviceName.setMaximumSize(new java.awt.Dimension(400, 20));
        jTextField_LogicalDeviceName.setMinimumSize(new java.awt.Dimension(400, 20));
        jTextField_LogicalDeviceName.setPreferredSize(new java.awt.Dimension(400, 20));
        jPanel_OpenClose.add(jTextField_LogicalDeviceName, java.awt.BorderLayout.CENTER);

        jButton_ConnectDisconnect.setText("Open");
        jButton_ConnectDisconnect.setMaximumSize(new java.awt.Dimension(400, 20));
        jButton_ConnectDisconnect.setMinimumSize(new java.awt.Dimension(400, 20));
        jButton_ConnectDisconnect.setPreferredSize(new java.awt.Dimension(400, 20));
        // A single button both opens and closes; its handler uses isDeviceConnected to choose, and
        // it relabels itself accordingly.
        jButton_ConnectDisconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_ConnectDisconnectActionPerformed(evt);
            }
        });

        jPanel_OpenClose.add(jButton_ConnectDisconnect, java.awt.BorderLayout.SOUTH);

        jLabel_OpenCloseTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_OpenCloseTitle.setText("Device Connection");
        jPanel_OpenClose.add(jLabel_OpenCloseTitle, java.awt.BorderLayout.NORTH);

        jPanel_MainPanelGrouping.add(jPanel_OpenClose);

        jPanel_DeviceStatus.setLayout(new java.awt.BorderLayout());

        jPanel_DeviceStatus.setBorder(new javax.swing.border.EtchedBorder());
        jLabel_DeviceStatusTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_DeviceStatusTitle.setText("Printer Status");
        jPanel_DeviceStatus.add(jLabel_DeviceStatusTitle, java.awt.BorderLayout.NORTH);

        // The four status check boxes sit side by side; they are not focusable, and
        // statusUpdateOccurred sets their state from device events.
        jPanel_StatusBits.setLayout(new javax.swing.BoxLayout(jPanel_StatusBits, javax.swing.BoxLayout.X_AXIS));

        jCheckBox_DeviceStatus_Online.setText("Online");
        jCheckBox_DeviceStatus_Online.setToolTipText("If checked then the printer is Online, otherwise it is offline.");
        jCheckBox_DeviceStatus_Online.setFocusable(false);
        jPanel_StatusBits.add(jCheckBox_DeviceStatus_Online);

        jCheckBox_DeviceStatus_CoverOpen.setText("Cover Open");
        jCheckBox_DeviceStatus_CoverOpen.setToolTipText("If checked then the printer's cover is Open, otherwise it is Closed.");
        jCheckBox_DeviceStatus_CoverOpen.setFocusable(false);
        jPanel_StatusBits.add(jCheckBox_DeviceStatus_CoverOpen);

        jCheckBox_DeviceStatus_PaperEmpty.setText("Paper Empty");
        jCheckBox_DeviceStatus_PaperEmpty.setToolTipText("If checked then the printer's paper supply is Empty, otherwise paper is available.");
        jCheckBox_DeviceStatus_PaperEmpty.setFocusable(false);
        jPanel_StatusBits.add(jCheckBox_DeviceStatus_PaperEmpty);

        jCheckBox_DeviceStatus_PaperNearEmpty.setText("Paper Near Empty");
        jCheckBox_DeviceStatus_PaperNearEmpty.setToolTipText("If checked then the printer's paper supply is Near Empty, otherwise it has remaining capacity.");
        jCheckBox_DeviceStatus_PaperNearEmpty.setFocusable(false);
        jPanel_StatusBits.add(jCheckBox_DeviceStatus_PaperNearEmpty);

        jPanel_DeviceStatus.add(jPanel_StatusBits, java.awt.BorderLayout.CENTER);

        jPanel_MainPanelGrouping.add(jPanel_DeviceStatus);

        // CardLayout holds a single card, the tabbed pane, so that card is always the one shown.
        jPanel_MethodExcerciserTabs.setLayout(new java.awt.CardLayout());

        jPanel_MethodExcerciserTabs.setMinimumSize(new java.awt.Dimension(743, 160));
        jPanel_MethodExcerciserTabs.setPreferredSize(new java.awt.Dimension(743, 160));
        // Setting the enabled flag here is repeated in the constructor, where the child components
        // are also disabled.
        jPanel_MethodExcerciserTabs.setEnabled(false);
        jPanel_PrintNormal.setLayout(new java.awt.BorderLayout());

        jPanel_PrintNormal.setMinimumSize(new java.awt.Dimension(738, 194));
        jPanel_PrintNormal.setName("PrintNormal");
        jPanel_PrintNormal.setPreferredSize(new java.awt.Dimension(738, 194));
        jButton_PrintNormal.setText("PrintNormal");
        jButton_PrintNormal.setToolTipText("Click here to excercise the PrintNormal method.");
        jButton_PrintNormal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_PrintNormalActionPerformed(evt);
            }
        });

        jPanel_PrintNormal.add(jButton_PrintNormal, java.awt.BorderLayout.SOUTH);

        // The labels column and the fields column are separate vertical boxes whose blank 10 pixel
        // spacers line up, so each label sits beside its matching field.
        jPanel_PrintNormalLabels.setLayout(new javax.swing.BoxLayout(jPanel_PrintNormalLabels, javax.swing.BoxLayout.Y_AXIS));

        jLabel_BlankSpace1.setMaximumSize(new java.awt.Dimension(0, 10));
        jLabel_BlankSpace1.setMinimumSize(new java.awt.Dimension(0, 10));
        jLabel_BlankSpace1.setPreferredSize(new java.awt.Dimension(0, 10));
        jPanel_PrintNormalLabels.add(jLabel_BlankSpace1);

        jLabel_PrintData.setText("Print Data");
        jLabel_PrintData.setMaximumSize(new java.awt.Dimension(56, 20));
        jLabel_PrintData.setMinimumSize(new java.awt.Dimension(56, 20));
        jLabel_PrintData.setPreferredSize(new java.awt.Dimension(56, 20));
        jPanel_PrintNormalLabels.add(jLabel_PrintData);

        jLabel_BlankSpace2.setMaximumSize(new java.awt.Dimension(0, 10));
        jLabel_BlankSpace2.setMinimumSize(new java.awt.Dimension(0, 10));
        jLabel_BlankSpace2.setPreferredSize(new java.awt.Dimension(0, 10));
        jPanel_PrintNormalLabels.add(jLabel_BlankSpace2);

        jLabel_CharacterSet.setText("Character Set");
        jLabel_CharacterSet.setMaximumSize(new java.awt.Dimension(79, 20));
        jLabel_CharacterSet.setMinimumSize(new java.awt.Dimension(79, 20));
        jLabel_CharacterSet.setPreferredSize(new java.awt.Dimension(79, 20));
        jPanel_PrintNormalLabels.add(jLabel_CharacterSet);

        jPanel_PrintNormal.add(jPanel_PrintNormalLabels, java.awt.BorderLayout.WEST);

        jPanel_PrintNormalFields.setLayout(new javax.swing.BoxLayout(jPanel_PrintNormalFields, javax.swing.BoxLayout.Y_AXIS));

        jLabel_BlankSpace3.setMaximumSize(new java.awt.Dimension(0, 10));
        jLabel_BlankSpace3.setMinimumSize(new java.awt.Dimension(0, 10));
        jLabel_BlankSpace3.setPreferredSize(new java.awt.Dimension(0, 10));
        jPanel_PrintNormalFields.add(jLabel_BlankSpace3);

        jTextField_PrintData.setToolTipText("Enter the data to be printed here.");
        // A maximum width of Integer.MAX_VALUE lets the text field stretch across the whole fields
        // column while its height stays at 20.
        jTextField_PrintData.setMaximumSize(new java.awt.Dimension(2147483647, 20));
        jTextField_PrintData.setMinimumSize(new java.awt.Dimension(400, 20));
        jTextField_PrintData.setPreferredSize(new java.awt.Dimension(400, 20));
        jPanel_PrintNormalFields.add(jTextField_PrintData);

        jLabel_BlankSpace4.setMaximumSize(new java.awt.Dimension(0, 10));
        jLabel_BlankSpace4.setMinimumSize(new java.awt.Dimension(0, 10));
        jLabel_BlankSpace4.setPreferredSize(new java.awt.Dimension(0, 10));
        jPanel_PrintNormalFields.add(jLabel_BlankSpace4);

        jComboBox_CharacterSet.setMaximumSize(new java.awt.Dimension(32767, 20));
        jComboBox_CharacterSet.setMinimumSize(new java.awt.Dimension(31, 20));
        jComboBox_CharacterSet.setPreferredSize(new java.awt.Dimension(31, 20));
        jComboBox_CharacterSet.setAutoscrolls(true);
        // The property change listener receives every bound property change on the combo box; the
        // handler acts only on "enabled".
        jComboBox_CharacterSet.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jComboBox_CharacterSetPropertyChange(evt);
            }
        });

        jPanel_PrintNormalFields.add(jComboBox_CharacterSet);

        jPanel_PrintNormal.add(jPanel_PrintNormalFields, java.awt.BorderLayout.CENTER);

        jTabbedPane.addTab("PrintNormal", jPanel_PrintNormal);

        // The card name is needed only by CardLayout and is not used anywhere else in this class.
        jPanel_MethodExcerciserTabs.add(jTabbedPane, "card4");

        jPanel_MainPanelGrouping.add(jPanel_MethodExcerciserTabs);

        getContentPane().add(jPanel_MainPanelGrouping, java.awt.BorderLayout.CENTER);

        // pack() sizes the frame from the preferred sizes set above together with the margins the
        // constructor adds next.
        pack();
    }

    /**
     * Update list of character sets if the enabled flag changes
     */
    private void jComboBox_CharacterSetPropertyChange(java.beans.PropertyChangeEvent evt) {
        // The list is rebuilt on each change of the enabled property; Swing fires that change only
        // when the value actually flips, so repeated enables with no disable between them do not
        // reload it.
        if (evt.getPropertyName().equals("enabled")) {
            // During opening this flag is set true before the child components are enabled, so the
            // refresh sees a connected device; during closing it is set false first, so the closed
            // device is never queried.
            if (isDeviceConnected) {
                // Old entries are cleared before the query, so if getCharacterSetList throws, the
                // combo box is left empty and not stale.
                jComboBox_CharacterSet.removeAllItems();
                try {
                    // The service returns a comma separated list; for example "101,102" becomes
                    // two items, "101" and "102", in that order.
                    StringTokenizer characterSets = new StringTokenizer(posPrinter.getCharacterSetList(), ",");
                    while (characterSets.hasMoreTokens()) {
                        jComboBox_CharacterSet.addItem(characterSets.nextToken());
                    }
                }
                catch (Exception jpose) { /* Do nothing */ }
            }
        }
    }

    /**
     * Open / Close the device
     */
    private void jButton_ConnectDisconnectActionPerformed(java.awt.event.ActionEvent evt) {
        // The flag, not the button label, decides the action, and it becomes true only after every
        // open step below has succeeded.
        if (!isDeviceConnected) {
            try {
                // The listener is registered before open so that status events raised while
                // opening and enabling already reach statusUpdateOccurred.
                posPrinter.addStatusUpdateListener(this);
                posPrinter.open(jTextField_LogicalDeviceName.getText());
                // Claims exclusive access with a 1 millisecond timeout; if another holder keeps
                // the claim, a JposException leads to the close in the catch block.
                posPrinter.claim(1);
                // Power notification is requested only when the service reports some power
                // reporting capability, and it is set before the device is enabled, since JavaPOS
                // lets PowerNotify change only while the device is disabled.
                if (posPrinter.getCapPowerReporting() != JposConst.JPOS_PR_NONE) {
                    posPrinter.setPowerNotify(JposConst.JPOS_PN_ENABLED);
                }
                posPrinter.setDeviceEnabled(true);
                // Assumes the printer is online once enabling succeeds; later power events in
                // statusUpdateOccurred can clear this box again.
                jCheckBox_DeviceStatus_Online.setSelected(true);
                isDeviceConnected = true;
                jButton_ConnectDisconnect.setText("Close");
                jPanel_DeviceStatus.setEnabled(true);
                // Enabling the method panel's children also enables the combo box, which through
                // its listener fills the character set list from the open device.
                enableChildren(true, jPanel_DeviceStatus);
                jPanel_MethodExcerciserTabs.setEnabled(true);
                enableChildren(true, jPanel_MethodExcerciserTabs);
            }
            catch (JposException je) {
                // Both the JposException and any underlying exception it wraps are printed,
                // because the wrapped one often holds the service-level cause.
                je.printStackTrace();
                if (je.getOrigException() != null) {
                    je.getOrigException().printStackTrace();
                }
                try {
                    // On any open failure the device is closed again so the next press starts from
                    // a closed control; an error from this close is ignored.
                    posPrinter.close();
                }
                catch (JposException jpose) { /* Do nothing */ }
            }
        }
        else {
            try {
                // A failed close is only logged; the form is still reset to the disconnected state
                // below, so the user can try to open again.
                posPrinter.close();
            }
            catch (JposException je) {
                je.printStackTrace();
                if (je.getOrigException() != null) {
                    je.getOrigException().printStackTrace();
                }
            }
            isDeviceConnected = false;
            jButton_ConnectDisconnect.setText("Open");
            jPanel_DeviceStatus.setEnabled(false);
            enableChildren(false, jPanel_DeviceStatus);
            jPanel_MethodExcerciserTabs.setEnabled(false);
            enableChildren(false, jPanel_MethodExcerciserTabs);
        }
    }

    /**
     * Enable / disable all components within a container
     */
    private void enableChildren(boolean enable, JComponent component) {
        try {
            // Walks the component tree depth first, setting the enabled flag on each child before
            // descending into it.
            Component[] children = component.getComponents();
            for (int i = 0; i < children.length; i++) {
                children[i].setEnabled(enable);
                // A child that is not a JComponent throws ClassCastException on this cast, and the
                // catch below then ends the walk at this level without reporting anything.
                enableChildren(enable, (JComponent) children[i]);
            }                        
        }
        catch (Exception e) { /* do nothing */ }
    }
    
    /**
     * Try to call PrintNormal with the given data.
     */
    private void jButton_PrintNormalActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Data always goes to the receipt station; no other station is chosen here.
            int station = POSPrinterConst.PTR_S_RECEIPT;
            // The character set is applied only if the selected item parses as an integer; a null
            // selection or non-numeric text throws inside the inner try, and the print proceeds
            // with whatever character set the device already has.
            int characterSet = 0;
            try {
                // For example, a selected item "101" becomes the int 101 and is passed to
                // setCharacterSet before printing.
                characterSet = new Integer((String)jComboBox_CharacterSet.getSelectedItem()).intValue();
                posPrinter.setCharacterSet(characterSet);
            }
            catch (Exception ie) { /* Do nothing */}
            // ESC "|100fP" is the escape sequence for a full paper cut after the data
            posPrinter.printNormal(station, jTextField_PrintData.getText() + '\n' + '\u001b' + "|100fP");
        }
        catch (Exception e) {
            // Any failure from printNormal, such as a disabled device or an offline printer, is
            // printed to standard error and not shown in the window.
            e.printStackTrace();
        }
    }

    /** Exit the Application */
    final void exitForm(java.awt.event.WindowEvent evt) {
        // Ends the JVM with status 0 as soon as the window is closed.
        System.exit(0);
    }
    
    /**
     * Implementation of jpos.events.StatusUpdateListener interface. 
     */
    public void statusUpdateOccurred(StatusUpdateEvent e) {
        // Only the power, cover and receipt paper statuses listed here change the display; every
        // other status value falls through the switch and is ignored.
        switch (e.getStatus()) {
        case JposConst.JPOS_SUE_POWER_ONLINE:
            jCheckBox_DeviceStatus_Online.setSelected(true);
            break;
        case JposConst.JPOS_SUE_POWER_OFFLINE:
            jCheckBox_DeviceStatus_Online.setSelected(false);
            break;
        case JposConst.JPOS_SUE_POWER_OFF_OFFLINE:
            jCheckBox_DeviceStatus_Online.setSelected(false);
            break;
        case POSPrinterConst.PTR_SUE_COVER_OPEN:
            jCheckBox_DeviceStatus_CoverOpen.setSelected(true);
            break;
        case POSPrinterConst.PTR_SUE_COVER_OK:
            jCheckBox_DeviceStatus_CoverOpen.setSelected(false);
            break;
        // An empty receipt also marks near empty, since an empty supply has necessarily passed the
        // near empty point.
        case POSPrinterConst.PTR_SUE_REC_EMPTY:
            jCheckBox_DeviceStatus_PaperEmpty.setSelected(true);
            jCheckBox_DeviceStatus_PaperNearEmpty.setSelected(true);
            break;
        // Near empty clears the empty box, so moving from empty to near empty after a refill shows
        // the right state.
        case POSPrinterConst.PTR_SUE_REC_NEAREMPTY:
            jCheckBox_DeviceStatus_PaperEmpty.setSelected(false);
            jCheckBox_DeviceStatus_PaperNearEmpty.setSelected(true);
            break;
        case POSPrinterConst.PTR_SUE_REC_PAPEROK:
            jCheckBox_DeviceStatus_PaperEmpty.setSelected(false);
            jCheckBox_DeviceStatus_PaperNearEmpty.setSelected(false);
            break;
        }
    }
    
    // Variables declaration
    private javax.swing.JLabel jLabel_BlankSpace1;
    /**
     * These components are created only in initComponents, so they stay null until the constructor
     * has called it.
     */
    private javax.swing.JPanel jPanel_MethodExcerciserTabs;
    private javax.swing.JLabel jLabel_LogicalDeviceName;
    private javax.swing.JLabel jLabel_PrintData;
    private javax.swing.JTabbedPane jTabbedPane;
    private javax.swing.JPanel jPanel_DeviceStatus;
    private javax.swing.JCheckBox jCheckBox_DeviceStatus_CoverOpen;
    private javax.swing.JCheckBox jCheckBox_DeviceStatus_PaperEmpty;
    private javax.swing.JLabel jLabel_BlankSpace2;
    private javax.swing.JTextField jTextField_LogicalDeviceName;
    private javax.swing.JPanel jPanel_OpenClose;
    private javax.swing.JPanel jPanel_PrintNormalLabels;
    private javax.swing.JLabel jLabel_DeviceStatusTitle;
    private javax.swing.JCheckBox jCheckBox_DeviceStatus_Online;
    private javax.swing.JLabel jLabel_OpenCloseTitle;
    private javax.swing.JButton jButton_PrintNormal;
    private javax.swing.JButton jButton_ConnectDisconnect;
    private javax.swing.JTextField jTextField_PrintData;
    private javax.swing.JLabel jLabel_BlankSpace3;
    private javax.swing.JCheckBox jCheckBox_DeviceStatus_PaperNearEmpty;
    private javax.swing.JPanel jPanel_MainPanelGrouping;
    private javax.swing.JLabel jLabel_BlankSpace4;
    private javax.swing.JPanel jPanel_StatusBits;
    private javax.swing.JLabel jLabel_CharacterSet;
    private javax.swing.JPanel jPanel_PrintNormal;
    private javax.swing.JComboBox jComboBox_CharacterSet;
    private javax.swing.JPanel jPanel_PrintNormalFields;
}
