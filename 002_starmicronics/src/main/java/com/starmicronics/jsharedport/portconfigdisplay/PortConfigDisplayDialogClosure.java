/*
 * Forwards the window-closing event to the dialog's closeDialog method, passing the event through
 * unchanged, so closing the window runs the dialog's own close handling.
 */
package com.starmicronics.jsharedport.portconfigdisplay;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PortConfigDisplayDialogClosure extends WindowAdapter {
    
    private final PortConfigDisplayDialog dialog;
    
    
    PortConfigDisplayDialogClosure(PortConfigDisplayDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void windowClosing(WindowEvent evt) {
		dialog.closeDialog(evt);
    }

}
