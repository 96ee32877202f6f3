/*
 * Forwards the window-closing event to the utility's exitForm method, passing the event through
 * unchanged, so closing the window runs the utility's own exit handling.
 */
package com.starmicronics.utility.LogoStoreUtility;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LogoStoreUtilityClosure extends WindowAdapter {
    
    private final LogoStoreUtility utility;
    
    
    LogoStoreUtilityClosure(LogoStoreUtility logoStoreUtility) {
        this.utility = logoStoreUtility;
    }
    
    @Override
    public void windowClosing(WindowEvent evt) {
        utility.exitForm(evt);
    }

}
