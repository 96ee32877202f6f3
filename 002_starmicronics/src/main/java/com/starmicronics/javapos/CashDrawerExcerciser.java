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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import jpos.CashDrawer;
import jpos.JposException;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

/**
 * Swing test frame for a JavaPOS cash drawer. It opens the device named in the text field, shows
 * its power and drawer state as status events arrive, and calls OpenDrawer and WaitForDrawerClose.
 */
public class CashDrawerExcerciser extends JFrame
	implements StatusUpdateListener
{
	/**
	 * One CashDrawer control serves every open/close cycle, so each Open reuses this same
	 * instance.
	 */
	private CashDrawer cashDrawer = new CashDrawer();
	/**
	 * Chooses which branch the Open/Close button takes. It becomes true only after open, claim and
	 * enable have all succeeded.
	 */
	private boolean isDeviceConnected = false;


	//Constructor
   public CashDrawerExcerciser() {
      initComponents();

		// The empty rigid areas give a 10-pixel margin on each side of the central panel.
		getContentPane().add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.WEST);
		getContentPane().add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.EAST);
		getContentPane().add(Box.createRigidArea(new Dimension(0, 10)), BorderLayout.NORTH);
		getContentPane().add(Box.createRigidArea(new Dimension(0, 10)), BorderLayout.SOUTH);

      //Use the following code to enable and disable the tabs and components
		jPanel_DeviceStatus.setEnabled(false);
		// The status and method panels start disabled so no device call can be made before Open
		// succeeds. Disabling only the panel would leave its children usable, hence the recursive
		// call.
		enableChildren(false,jPanel_DeviceStatus);
		jPanel_MethodExcerciserTabs.setEnabled(false);
		enableChildren(false,jPanel_MethodExcerciserTabs);

   }

	// private components
   private void initComponents() {

      //	Declare Panel compoents
      jPanel_MainPanelGrouping = new JPanel();
      jPanel_OpenClose = new JPanel();
		jLabel_LogicalDeviceName = new JLabel();
		jTextField_LogicalDeviceName = new JTextField();
      jButton_ConnectDisconnect = new JButton();
		jLabel_OpenCloseTitle = new JLabel();
      jPanel_DeviceStatus = new JPanel();
		jLabel_DeviceStatusTitle = new JLabel();
      jPanel_StatusBits = new JPanel();
		jCheckBox_DeviceStatus_Online = new JCheckBox();
      jCheckBox_DeviceStatus_DrawerOpen = new JCheckBox();
      jPanel_MethodExcerciserTabs = new JPanel();

		//	Declare Tab components
		jTabbedPane = new JTabbedPane();
      jPanel_OpenDrawer = new JPanel();
      jButton_OpenDrawer = new JButton();
      jButton_WaitForDrawerClose = new JButton();



		setTitle("CashDrawer Excerciser");
		setResizable(false);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				exitForm(evt);
			}
		});

      jPanel_MainPanelGrouping.setLayout(new BoxLayout(jPanel_MainPanelGrouping, BoxLayout.Y_AXIS));
      jPanel_MainPanelGrouping.setMinimumSize(new Dimension(738, 300));
      jPanel_MainPanelGrouping.setPreferredSize(new Dimension(738, 300));

      // Build all of the device connectivity components

      //		Instantiate the Device Connection Panel and set it's border to EtchedBorder
      jPanel_OpenClose.setLayout(new BorderLayout());
      jPanel_OpenClose.setBorder(new EtchedBorder());

      // Create the Label components
      jLabel_LogicalDeviceName.setText("Logical Device Name");
		jLabel_LogicalDeviceName.setMaximumSize(new Dimension(118, 20));
		jLabel_LogicalDeviceName.setMinimumSize(new Dimension(118, 20));
		jLabel_LogicalDeviceName.setPreferredSize(new Dimension(118, 20));
      jPanel_OpenClose.add(jLabel_LogicalDeviceName, BorderLayout.WEST);

      // Create the Text Box components
      jTextField_LogicalDeviceName.setToolTipText("Enter the logical device name here.");
		jTextField_LogicalDeviceName.setMaximumSize(new Dimension(400, 20));
		jTextField_LogicalDeviceName.setMinimumSize(new Dimension(400, 20));
		jTextField_LogicalDeviceName.setPreferredSize(new Dimension(400, 20));
      jPanel_OpenClose.add(jTextField_LogicalDeviceName, BorderLayout.CENTER);

      // Create the Button component
      jButton_ConnectDisconnect.setText("Open");
		jButton_ConnectDisconnect.setMaximumSize(new Dimension(400, 20));
		jButton_ConnectDisconnect.setMinimumSize(new Dimension(400, 20));
		jButton_ConnectDisconnect.setPreferredSize(new Dimension(400, 20));
      jButton_ConnectDisconnect.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            jButton_ConnectDisconnectActionPerformed(evt);
         }
      });
      jPanel_OpenClose.add(jButton_ConnectDisconnect, BorderLayout.SOUTH);

      // Create the title label for the Device Connection Panel
      jLabel_OpenCloseTitle.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel_OpenCloseTitle.setText("Device Connection");
      jPanel_OpenClose.add(jLabel_OpenCloseTitle, BorderLayout.NORTH);

      // Add the Device Connection Panel to the Main Panel Grouping
      jPanel_MainPanelGrouping.add(jPanel_OpenClose);

      // Build the Device Status Panel to display the device
      // state and status
      jPanel_DeviceStatus.setLayout(new BorderLayout());
      jPanel_DeviceStatus.setBorder(new EtchedBorder());

      // Create and set the title label for the Device Status Panel
      jLabel_DeviceStatusTitle.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel_DeviceStatusTitle.setText("Cash Drawer Status");
      jPanel_DeviceStatus.add(jLabel_DeviceStatusTitle, BorderLayout.NORTH);

      // Instantiate the Check boxes to display the various
      // device statuses
      jPanel_StatusBits.setLayout(new BoxLayout(jPanel_StatusBits, BoxLayout.X_AXIS));
      jCheckBox_DeviceStatus_Online.setText("Online");
      jCheckBox_DeviceStatus_Online.setToolTipText("If checked then the printer is Online, otherwise it is offline.");
      jCheckBox_DeviceStatus_Online.setFocusable(false);
      jPanel_StatusBits.add(jCheckBox_DeviceStatus_Online);
      jCheckBox_DeviceStatus_DrawerOpen.setText("Drawer Open");
      jCheckBox_DeviceStatus_DrawerOpen.setToolTipText("If checked then the printer's cover is Open, otherwise it is Closed.");
      jCheckBox_DeviceStatus_DrawerOpen.setFocusable(false);
      jPanel_StatusBits.add(jCheckBox_DeviceStatus_DrawerOpen);

      // Add panel that contains the status buttons to the Device Status Panel
      jPanel_DeviceStatus.add(jPanel_StatusBits, BorderLayout.CENTER);

      // Add the Devie Status panel to the Main Panel Grouping
      jPanel_MainPanelGrouping.add(jPanel_DeviceStatus);

		// CardLayout with a single card shows the tabbed pane at full panel size.
		jPanel_MethodExcerciserTabs.setLayout(new CardLayout());
		jPanel_MethodExcerciserTabs.setMinimumSize(new Dimension(743, 160));
      jPanel_MethodExcerciserTabs.setPreferredSize(new Dimension(743, 160));
		jPanel_MethodExcerciserTabs.setEnabled(false);

		// Build the methods Tab
      jPanel_OpenDrawer.setLayout(new GridLayout(2, 1));
      jPanel_OpenDrawer.setMinimumSize(new Dimension(738, 194));
      jPanel_OpenDrawer.setName("PrintNormal");
      jPanel_OpenDrawer.setPreferredSize(new Dimension(738, 194));
      jButton_OpenDrawer.setText("OpenDrawer");
      jButton_OpenDrawer.setToolTipText("Click here to excercise the OpenDrawer method.");
      jButton_OpenDrawer.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton_OpenDrawerActionPerformed(evt);
         }
      });

      // add the open drawer button to the panel
      jPanel_OpenDrawer.add(jButton_OpenDrawer);

      // add the wait for drawer button to the panel
      jButton_WaitForDrawerClose.setText("WaitForDrawerClose");
      jButton_WaitForDrawerClose.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton_WaitForDrawerCloseActionPerformed(evt);
         }
      });
      jPanel_OpenDrawer.add(jButton_WaitForDrawerClose);

      // add the panel to the tab.
      jTabbedPane.addTab("Methods", jPanel_OpenDrawer);

      // add the method tab to the Method Excerciser tabs panel.
      jPanel_MethodExcerciserTabs.add(jTabbedPane, "card4");

      // finally add the method excerciser tabs panel to the main panel
      jPanel_MainPanelGrouping.add(jPanel_MethodExcerciserTabs);

      getContentPane().add(jPanel_MainPanelGrouping, BorderLayout.CENTER);

      pack();
   }

	
   private JPanel jPanel_MethodExcerciserTabs;
   private JPanel jPanel_MainPanelGrouping;


	
   private JPanel jPanel_OpenClose;


	// Device connection components
	private JLabel jLabel_LogicalDeviceName;
   private JTextField jTextField_LogicalDeviceName;
   private JButton jButton_ConnectDisconnect;
	private JLabel jLabel_OpenCloseTitle;


	
   // Device status components
   private JPanel jPanel_DeviceStatus;
	private JLabel jLabel_DeviceStatusTitle;
   private JPanel jPanel_StatusBits;
	private JCheckBox jCheckBox_DeviceStatus_Online;
   private JCheckBox jCheckBox_DeviceStatus_DrawerOpen;

	
	// method excerciser components
	private JTabbedPane jTabbedPane;


	
   // Open Drawer panel components
   private JPanel jPanel_OpenDrawer;
   private JButton jButton_OpenDrawer;
   private JButton jButton_WaitForDrawerClose;

   /**
    * Every argument is zero. Any JposException is printed and otherwise ignored, so the UI gets no
    * feedback.
    */
   private void jButton_WaitForDrawerCloseActionPerformed(ActionEvent evt) {
      try {
         // This blocks the event dispatch thread until the call returns, so the window freezes
         // while it waits.
         cashDrawer.waitForDrawerClose(0, 0, 0, 0);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Toggles the connection. Open order is listener, open, claim, power notify, enable; JavaPOS
    * requires the device to be claimed before it is enabled.
    */
   private void jButton_ConnectDisconnectActionPerformed(ActionEvent evt) {

		if (isDeviceConnected == false) {
			try {
				// The listener is registered before open so no status event raised while opening
				// or enabling is missed.
				cashDrawer.addStatusUpdateListener( this );
				cashDrawer.open(jTextField_LogicalDeviceName.getText());
				// Waits up to 1 ms for exclusive access, so a device held by someone else fails
				// almost at once.
				cashDrawer.claim(1);
				// PowerNotify may only be set while the device is disabled, so this must come
				// before setDeviceEnabled.
				if (cashDrawer.getCapPowerReporting() != jpos.JposConst.JPOS_PR_NONE) {
					cashDrawer.setPowerNotify(jpos.JposConst.JPOS_PN_ENABLED);
				}
				cashDrawer.setDeviceEnabled(true );
				// Online is set here because an enabled device is taken as powered. Later power
				// events can clear it.
				jCheckBox_DeviceStatus_Online.setSelected(true);
				isDeviceConnected = true;
				jButton_ConnectDisconnect.setText("Close");

				//Use the following code to enable and disable the tabs and components
				jPanel_DeviceStatus.setEnabled(true);
				enableChildren(true,jPanel_DeviceStatus);
				jPanel_MethodExcerciserTabs.setEnabled(true);
				enableChildren(true,jPanel_MethodExcerciserTabs);

	      } catch(jpos.JposException e) {
			  e.printStackTrace();
		  	  // The wrapped exception from the underlying service is printed too, since it often
		  	  // holds the real cause.
		  	  if (e.getOrigException()!=null)e.getOrigException().printStackTrace();

			  
			  // Try to close the shutdown offending device
              try{ cashDrawer.close(); } 
			  catch(jpos.JposException se){};
		  }
		} else {
			try {
				// Any failure is only printed. The UI is reset to the closed state whether or not
				// close succeeds.
				cashDrawer.close();
	      } catch(jpos.JposException e) {
			  e.printStackTrace();
		  	  if (e.getOrigException()!=null)e.getOrigException().printStackTrace();
		  }

		  // Cleared even when close threw, so the next click always tries a fresh open.
		  isDeviceConnected = false;
		  jButton_ConnectDisconnect.setText("Open");

			//Use the following code to enable and disable the tabs and components
			jPanel_DeviceStatus.setEnabled(false);
			enableChildren(false,jPanel_DeviceStatus);
			jPanel_MethodExcerciserTabs.setEnabled(false);
			enableChildren(false,jPanel_MethodExcerciserTabs);
		}

   }

	
	/**
	 * Sets the enabled state on every descendant. The cast fails on a plain AWT child; the catch
	 * then stops the rest of that container's children, silently.
	 */
	private void enableChildren(boolean state,JComponent component)
	{
		try {
			Component[] list = component.getComponents();
			for (int idx = 0; idx < list.length; idx++)
			{
				list[idx].setEnabled(state);
				enableChildren(state,(JComponent)list[idx]);
			}
		} catch (Exception ex) { }
	}


   private void jButton_OpenDrawerActionPerformed(ActionEvent evt) {
      try {
         cashDrawer.openDrawer();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /** Exit the Application */
   final void exitForm(WindowEvent evt)
   {
   		// Closing the window ends the whole JVM, including any open device session.
   		System.exit(0);
   }

   /**
    * @param args the command line arguments
    */
   public static void main(String args[])
   {
      try
      {
         UIManager.setLookAndFeel(
               UIManager.getCrossPlatformLookAndFeelClassName());
      } catch (Exception e) {}
      // Look and feel is set before the frame is built so all components pick it up. If that
      // fails, the default is used.
      new CashDrawerExcerciser().show();
   }


	/**
	 * Send status update event notification.
	 * @param e An event object representing this event.
	 */
	public void statusUpdateOccurred(StatusUpdateEvent e)
	{
      // JavaPOS status codes: 2001 power online, 2003 off, 2004 off/offline; for CashDrawer 0 is
      // closed and 1 is open. Any other code is ignored.
      switch (e.getStatus()) {
          case 2001: //power online
              jCheckBox_DeviceStatus_Online.setSelected(true);
          break;
          case 2003: //power offline
        	  jCheckBox_DeviceStatus_Online.setSelected(false);
          break;
          case 2004: //power off or offline
		      jCheckBox_DeviceStatus_Online.setSelected(false);
          break;
          case 0: //drawer close
			  jCheckBox_DeviceStatus_DrawerOpen.setSelected(false);
          break;
          case 1: //drawer open
        	  jCheckBox_DeviceStatus_DrawerOpen.setSelected(true);
          break;
      }

	}
}
