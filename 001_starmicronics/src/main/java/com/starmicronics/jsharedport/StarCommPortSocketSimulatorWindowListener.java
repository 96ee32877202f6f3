/*
 * Forwards an AWT window's closing and closed events to the simulator passed in at construction,
 * so the simulator's own handlers react to them.
 */
package com.starmicronics.jsharedport;

class StarCommPortSocketSimulatorWindowListener extends java.awt.event.WindowAdapter {
    
    private final StarCommPortSocketSimulator simulator;
    
    StarCommPortSocketSimulatorWindowListener(StarCommPortSocketSimulator simulator) {
        this.simulator = simulator;
    }
    
    /**
     * Runs when a close is requested; windowClosed only follows after the window has actually been
     * disposed.
     */
    public void windowClosing(java.awt.event.WindowEvent evt) {
        simulator.closeDialog(evt);
    }
    
    public void windowClosed(java.awt.event.WindowEvent evt) {
        simulator.formWindowClosed(evt);
    }
    
}
