/*
 * Opens a desktop window whose content is a LogoStoreUtilityPanel in the center of a BorderLayout
 * panel. Closing the window ends the whole process with status 0.
 */
package com.starmicronics.utility.LogoStoreUtility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class LogoStoreUtility extends JFrame {

    private JPanel jPanel1;
    private JLabel jLabel1;

    static {
        // Runs once when the class loads, before any component is built; if the system look and
        // feel can't be set, the exception is dropped and the default look stays.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
    }

    public LogoStoreUtility() {
        initComponents();
        
        this.jPanel1.add(new LogoStoreUtilityPanel(), BorderLayout.CENTER);
    }

    private void initComponents() {//GEN-BEGIN:initComponents        
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();

        setName("Logo Store Utility");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        jPanel1.setLayout(new BorderLayout());

        jPanel1.setMinimumSize(new Dimension(802, 462));
        // pack sizes the frame from this preferred size, which stays fixed when the panel is added
        // later in the constructor.
        jPanel1.setPreferredSize(new Dimension(812, 462));
        jPanel1.add(jLabel1, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
        // Exits the JVM, not only this window.
        System.exit(0);
    }//GEN-LAST:event_exitForm

    public static void main(String args[]) {
        new LogoStoreUtility().show();
    }
}
