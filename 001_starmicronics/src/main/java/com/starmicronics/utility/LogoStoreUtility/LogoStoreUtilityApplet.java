/*
 * Applet form of the tool: sets the system look and feel when the class loads, ignoring failures,
 * and fills its content pane with the same LogoStoreUtilityPanel.
 */
package com.starmicronics.utility.LogoStoreUtility;

import javax.swing.JApplet;
import javax.swing.UIManager;

public class LogoStoreUtilityApplet extends JApplet {

    static {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
    }

    public LogoStoreUtilityApplet() {
        initComponents();
        getContentPane().add(new LogoStoreUtilityPanel());
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        setName("Logo Store Utility");
    }//GEN-END:initComponents

}
