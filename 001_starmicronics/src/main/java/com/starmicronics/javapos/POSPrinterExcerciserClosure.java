/*
 * Passes each window-closing event to the exerciser form given at construction by calling its
 * exitForm method.
 */
package com.starmicronics.javapos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Window listener for POSPrinterExcerciser
  */
class POSPrinterExcerciserClosure extends WindowAdapter
{
    /**
     * Set once in the constructor, so every closing event reaches the same form.
     */
    private final POSPrinterExcerciser excerciser;

    /** Constructor */
    POSPrinterExcerciserClosure(POSPrinterExcerciser form)
    {
        excerciser = form;
    }

    public void windowClosing(WindowEvent event)
    {
        excerciser.exitForm(event);
    }
}
