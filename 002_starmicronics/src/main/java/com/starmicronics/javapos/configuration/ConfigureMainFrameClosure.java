/*
 * Closes the configuration frame through its own exitForm handler when the user asks the window to
 * close, passing the window event along.
 */
package com.starmicronics.javapos.configuration;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfigureMainFrameClosure extends WindowAdapter {
    private final ConfigureMainFrame configureMainFrame;

    ConfigureMainFrameClosure(ConfigureMainFrame configureMainFrame) {
        this.configureMainFrame = configureMainFrame;
    }

    public void windowClosing(WindowEvent evt) {
        configureMainFrame.exitForm( evt );
    }

}
