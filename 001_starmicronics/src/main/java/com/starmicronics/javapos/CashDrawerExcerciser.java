/*
 * Runs a Swing test window for one JavaPOS cash drawer. At startup it lists the cash drawer
 * logical names from the JavaPOS registry that suit the current OS or contain "ethernet". The Open
 * button opens, claims and enables the chosen device, and Close closes it again. The status and
 * method panels stay disabled except while a device is connected. Status events from the device
 * tick or clear the Online and Drawer Open boxes, and the method buttons call openDrawer and
 * waitForDrawerClose on the shared CashDrawer control.
 */
package com.starmicronics.javapos;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import jpos.CashDrawer;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceLoader;

public class CashDrawerExcerciser extends JFrame
    implements StatusUpdateListener
{
    public CashDrawerExcerciser()
    {
        initComponents();
        // Rigid areas on the four border edges of the content pane leave a 10-pixel margin around
        // the main panel, which initComponents placed in the center.
        getContentPane().add(Box.createRigidArea(new Dimension(10, 0)), "West");
        getContentPane().add(Box.createRigidArea(new Dimension(10, 0)), "East");
        getContentPane().add(Box.createRigidArea(new Dimension(0, 10)), "North");
        getContentPane().add(Box.createRigidArea(new Dimension(0, 10)), "South");
        // The status and method panels start disabled, along with everything inside them, so no
        // device call can be made before a device is open; the connect handler turns them back on.
        jPanel_DeviceStatus.setEnabled(false);
        enableChildren(false, jPanel_DeviceStatus);
        jPanel_MethodExcerciserTabs.setEnabled(false);
        enableChildren(false, jPanel_MethodExcerciserTabs);
        Enumeration entries = JposServiceLoader.getManager().getEntryRegistry().getEntries();
        Vector entriesList = new Vector();
        // The OS name must match exactly. Any value not listed below leaves osMatch as "other os",
        // and then only logical names containing that text or "ethernet" are offered.
        String osName = System.getProperty("os.name");
        String osMatch = "other os";
        if(osName.equals("Mac OS X"))
            osMatch = "mac";
        else
        if(osName.equals("Windows XP"))
            osMatch = "windows";
        else
        if(osName.equals("Windows 2000"))
            osMatch = "windows";
        else
        if(osName.equals("Windows NT"))
            osMatch = "windows";
        else
        if(osName.equals("Windows Me"))
            osMatch = "windows";
        else
        if(osName.equals("Windows 98"))
            osMatch = "windows";
        else
        if(osName.equals("Linux"))
            osMatch = "linux";
        while(entries.hasMoreElements()) 
        {
            JposEntry jposEntry = (JposEntry)entries.nextElement();
            // Only registry entries whose deviceCategory property is "CashDrawer" are considered.
            if(((String)jposEntry.getPropertyValue("deviceCategory")).equals("CashDrawer"))
            {
                String logicalName = jposEntry.getLogicalName();
                // indexOf is case-sensitive. On Linux, osMatch is "linux", so a name like
                // "star_linux_usb" is kept, while "Star_Linux" is dropped unless it also contains
                // "ethernet".
                if(logicalName.indexOf(osMatch) >= 0 || logicalName.indexOf("ethernet") >= 0)
                    entriesList.add(logicalName);
            }
        }
        Object sortedEntries[] = entriesList.toArray();
        // The names are sorted in natural String order, so the combo box lists them
        // alphabetically, with uppercase letters before lowercase.
        Arrays.sort(sortedEntries);
        for(int i = 0; i < sortedEntries.length; i++)
            jComboBox_LogicalDeviceName.addItem(sortedEntries[i]);

    }

    /**
     * Builds three sections stacked vertically: device connection, drawer status and a Methods
     * tab. It wires the buttons and window close to their handlers, then packs the frame to its
     * preferred size.
     */
    private void initComponents()
    {
        jPanel_MainPanelGrouping = new JPanel();
        jPanel_OpenClose = new JPanel();
        jLabel_LogicalDeviceName = new JLabel();
        jButton_ConnectDisconnect = new JButton();
        jLabel_OpenCloseTitle = new JLabel();
        jComboBox_LogicalDeviceName = new JComboBox();
        jPanel_DeviceStatus = new JPanel();
        jLabel_DeviceStatusTitle = new JLabel();
        jPanel_StatusBits = new JPanel();
        jCheckBox_DeviceStatus_Online = new JCheckBox();
        jCheckBox_DeviceStatus_DrawerOpen = new JCheckBox();
        jPanel_MethodExcerciserTabs = new JPanel();
        jTabbedPane = new JTabbedPane();
        jPanel_OpenDrawer = new JPanel();
        jButton_OpenDrawer = new JButton();
        jButton_WaitForDrawerClose = new JButton();
        setTitle("CashDrawer Excerciser");
        setResizable(false);
        // Closing the window goes straight to exitForm, which ends the JVM without closing an open
        // device.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt)
            {
                exitForm(evt);
            }

        });
        // Axis 1 is BoxLayout.Y_AXIS, so the sections stack from top to bottom.
        jPanel_MainPanelGrouping.setLayout(new BoxLayout(jPanel_MainPanelGrouping, 1));
        jPanel_MainPanelGrouping.setMinimumSize(new Dimension(738, 300));
        jPanel_MainPanelGrouping.setPreferredSize(new Dimension(738, 300));
        jPanel_OpenClose.setLayout(new BorderLayout());
        jPanel_OpenClose.setBorder(new EtchedBorder());
        jLabel_LogicalDeviceName.setText("Logical Device Name");
        jLabel_LogicalDeviceName.setMaximumSize(new Dimension(118, 20));
        jLabel_LogicalDeviceName.setMinimumSize(new Dimension(118, 20));
        jLabel_LogicalDeviceName.setPreferredSize(new Dimension(118, 20));
        jPanel_OpenClose.add(jLabel_LogicalDeviceName, "West");
        jButton_ConnectDisconnect.setText("Open");
        jButton_ConnectDisconnect.setMaximumSize(new Dimension(400, 20));
        jButton_ConnectDisconnect.setMinimumSize(new Dimension(400, 20));
        jButton_ConnectDisconnect.setPreferredSize(new Dimension(400, 20));
        jButton_ConnectDisconnect.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                jButton_ConnectDisconnectActionPerformed(evt);
            }

        });
        jPanel_OpenClose.add(jButton_ConnectDisconnect, "South");
        // Alignment 0 is SwingConstants.CENTER, which centers the title.
        jLabel_OpenCloseTitle.setHorizontalAlignment(0);
        jLabel_OpenCloseTitle.setText("Device Connection");
        jPanel_OpenClose.add(jLabel_OpenCloseTitle, "North");
        jPanel_OpenClose.add(jComboBox_LogicalDeviceName, "Center");
        jPanel_MainPanelGrouping.add(jPanel_OpenClose);
        jPanel_DeviceStatus.setLayout(new BorderLayout());
        jPanel_DeviceStatus.setBorder(new EtchedBorder());
        jLabel_DeviceStatusTitle.setHorizontalAlignment(0);
        jLabel_DeviceStatusTitle.setText("Cash Drawer Status");
        jPanel_DeviceStatus.add(jLabel_DeviceStatusTitle, "North");
        // Axis 0 is BoxLayout.X_AXIS, so the two status check boxes sit side by side.
        jPanel_StatusBits.setLayout(new BoxLayout(jPanel_StatusBits, 0));
        jCheckBox_DeviceStatus_Online.setText("Online");
        jCheckBox_DeviceStatus_Online.setToolTipText("If checked then the printer is Online, otherwise it is offline.");
        // These boxes show device state. statusUpdateOccurred sets them, and the connect handler
        // sets Online.
        jCheckBox_DeviceStatus_Online.setFocusable(false);
        jPanel_StatusBits.add(jCheckBox_DeviceStatus_Online);
        jCheckBox_DeviceStatus_DrawerOpen.setText("Drawer Open");
        jCheckBox_DeviceStatus_DrawerOpen.setToolTipText("If checked then the printer's cover is Open, otherwise it is Closed.");
        jCheckBox_DeviceStatus_DrawerOpen.setFocusable(false);
        jPanel_StatusBits.add(jCheckBox_DeviceStatus_DrawerOpen);
        jPanel_DeviceStatus.add(jPanel_StatusBits, "Center");
        jPanel_MainPanelGrouping.add(jPanel_DeviceStatus);
        // The CardLayout holds a single card, the tabbed pane.
        jPanel_MethodExcerciserTabs.setLayout(new CardLayout());
        jPanel_MethodExcerciserTabs.setMinimumSize(new Dimension(743, 160));
        jPanel_MethodExcerciserTabs.setPreferredSize(new Dimension(743, 160));
        jPanel_MethodExcerciserTabs.setEnabled(false);
        jPanel_OpenDrawer.setLayout(new GridLayout(2, 1));
        jPanel_OpenDrawer.setMinimumSize(new Dimension(738, 194));
        jPanel_OpenDrawer.setName("PrintNormal");
        jPanel_OpenDrawer.setPreferredSize(new Dimension(738, 194));
        jButton_OpenDrawer.setText("OpenDrawer");
        jButton_OpenDrawer.setToolTipText("Click here to excercise the OpenDrawer method.");
        jButton_OpenDrawer.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                jButton_OpenDrawerActionPerformed(evt);
            }

        });
        jPanel_OpenDrawer.add(jButton_OpenDrawer);
        jButton_WaitForDrawerClose.setText("WaitForDrawerClose");
        jButton_WaitForDrawerClose.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                jButton_WaitForDrawerCloseActionPerformed(evt);
            }

        });
        jPanel_OpenDrawer.add(jButton_WaitForDrawerClose);
        jTabbedPane.addTab("Methods", jPanel_OpenDrawer);
        jPanel_MethodExcerciserTabs.add(jTabbedPane, "card4");
        jPanel_MainPanelGrouping.add(jPanel_MethodExcerciserTabs);
        getContentPane().add(jPanel_MainPanelGrouping, "Center");
        pack();
    }

    /**
     * Runs on the Swing event thread with all four beep arguments at zero, so the window stops
     * responding until the call returns. Any failure is only printed.
     */
    private void jButton_WaitForDrawerCloseActionPerformed(ActionEvent evt)
    {
        try
        {
            cashDrawer.waitForDrawerClose(0, 0, 0, 0);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between connecting and disconnecting according to isDeviceConnected. The button
     * caption and panel enablement follow the result.
     */
    private void jButton_ConnectDisconnectActionPerformed(ActionEvent evt)
    {
        if(!isDeviceConnected)
        {
            try
            {
                // The listener is registered before open so that status events raised during open,
                // claim or enable already reach the check boxes.
                cashDrawer.addStatusUpdateListener(this);
                cashDrawer.open((String)jComboBox_LogicalDeviceName.getSelectedItem());
                // Claims with a 1 ms timeout, so it fails almost at once if another holder keeps
                // the device.
                cashDrawer.claim(1);
                // Power notification is requested only when the service reports power reporting
                // capability; the value 1 is JPOS_PN_ENABLED.
                if(cashDrawer.getCapPowerReporting() != 0)
                    cashDrawer.setPowerNotify(1);
                cashDrawer.setDeviceEnabled(true);
                // Online is ticked as soon as enabling succeeds, and later power status events can
                // clear it.
                jCheckBox_DeviceStatus_Online.setSelected(true);
                // The connected flag and enabled panels are set only after every device step above
                // has succeeded.
                isDeviceConnected = true;
                jButton_ConnectDisconnect.setText("Close");
                jPanel_DeviceStatus.setEnabled(true);
                enableChildren(true, jPanel_DeviceStatus);
                jPanel_MethodExcerciserTabs.setEnabled(true);
                enableChildren(true, jPanel_MethodExcerciserTabs);
            }
            catch(JposException e)
            {
                e.printStackTrace();
                if(e.getOrigException() != null)
                    e.getOrigException().printStackTrace();
                // Closing undoes whatever part of the open sequence succeeded. Its own failure is
                // ignored, and the UI stays in the disconnected state.
                try
                {
                    cashDrawer.close();
                }
                catch(JposException de) { }
            }
        } else
        {
            try
            {
                cashDrawer.close();
            }
            catch(JposException e)
            {
                e.printStackTrace();
                if(e.getOrigException() != null)
                    e.getOrigException().printStackTrace();
            }
            // The UI is reset to disconnected even when close threw, so the next click tries a
            // fresh open.
            isDeviceConnected = false;
            jButton_ConnectDisconnect.setText("Open");
            jPanel_DeviceStatus.setEnabled(false);
            enableChildren(false, jPanel_DeviceStatus);
            jPanel_MethodExcerciserTabs.setEnabled(false);
            enableChildren(false, jPanel_MethodExcerciserTabs);
        }
    }

    /**
     * Walks the component tree depth-first, setting enabled on each descendant. Any exception,
     * such as a child that is not a JComponent failing the cast, is swallowed and ends the walk at
     * that level.
     */
    private void enableChildren(boolean enabled, JComponent parent)
    {
        try
        {
            Component children[] = parent.getComponents();
            for(int i = 0; i < children.length; i++)
            {
                children[i].setEnabled(enabled);
                enableChildren(enabled, (JComponent)children[i]);
            }

        }
        catch(Exception e) { }
    }

    private void jButton_OpenDrawerActionPerformed(ActionEvent evt)
    {
        try
        {
            cashDrawer.openDrawer();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void exitForm(WindowEvent evt)
    {
        System.exit(0);
    }

    /**
     * Builds the frame and shows it. The static block has already applied the look and feel by
     * then.
     */
    public static void main(String args[])
    {
        (new CashDrawerExcerciser()).show();
    }

    /**
     * Maps JavaPOS status codes onto the check boxes. 0 and 1 are drawer closed and open, 2001 is
     * power online, and 2003 and 2004 are the offline and off-offline power states. Other codes
     * are ignored.
     */
    public void statusUpdateOccurred(StatusUpdateEvent e)
    {
        switch(e.getStatus())
        {
        case 0:
            jCheckBox_DeviceStatus_DrawerOpen.setSelected(false);
            break;

        case 1:
            jCheckBox_DeviceStatus_DrawerOpen.setSelected(true);
            break;

        case 2001: 
            jCheckBox_DeviceStatus_Online.setSelected(true);
            break;

        case 2003:
            jCheckBox_DeviceStatus_Online.setSelected(false);
            break;

        case 2004:
            jCheckBox_DeviceStatus_Online.setSelected(false);
            break;
        }
    }

    private JButton jButton_ConnectDisconnect;
    private JButton jButton_OpenDrawer;
    private JButton jButton_WaitForDrawerClose;
    private JCheckBox jCheckBox_DeviceStatus_DrawerOpen;
    private JCheckBox jCheckBox_DeviceStatus_Online;
    private JComboBox jComboBox_LogicalDeviceName;
    private JLabel jLabel_DeviceStatusTitle;
    private JLabel jLabel_LogicalDeviceName;
    private JLabel jLabel_OpenCloseTitle;
    private JPanel jPanel_DeviceStatus;
    private JPanel jPanel_MainPanelGrouping;
    private JPanel jPanel_MethodExcerciserTabs;
    private JPanel jPanel_OpenClose;
    private JPanel jPanel_OpenDrawer;
    private JPanel jPanel_StatusBits;
    private JTabbedPane jTabbedPane;
    /**
     * One control instance serves every open and close cycle of this window.
     */
    private CashDrawer cashDrawer = new CashDrawer();
    private boolean isDeviceConnected = false;

    /**
     * Applies the system look and feel when the class loads, before any component is built. A
     * failure leaves the default look and feel in place.
     */
    static 
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception exception) { }
    }
}
