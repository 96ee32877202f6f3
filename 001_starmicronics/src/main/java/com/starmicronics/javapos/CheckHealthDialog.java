/*
 * Shows a modal dialog that runs a printer health check by printing a fixed set of formatted
 * sample lines to each printer station, and records the outcome text on the owning printer
 * service. checkHealth picks the behaviour by level: level 2 prints at once, level 3 freezes
 * events and opens the dialog, and every other level reports "Not Supported". In interactive mode
 * the button handler or the window-close handler prints, restores FreezeEvents and stores the
 * result, which lets the blocking show() call return.
 */
package com.starmicronics.javapos;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class CheckHealthDialog extends Dialog implements POSPrinterConst, JposConst {

    private Button button1;
    private POSPrinterService posPrinterService;
    private int level;

    /**
     * Creates new form CheckHealthDialog
     */
    public CheckHealthDialog(POSPrinterService posPrinterService_, int level_) {
        // The dialog is modal and owned by a new, otherwise unused Frame. Building the components
        // before pack() lets pack size the window to the single button.
        super(new Frame(), true);
        initComponents();
        pack();
        posPrinterService = posPrinterService_;
        level = level_;
        // Each entry is a readable label line followed by the escape sequence it names and a
        // sample text. The array index order is the print order used by checkHealthExternal.
        checkHealthStringArray[0] = new String("Bold (<ESC>|bC)\r\n" + '\u001b' + "|bCStar Micronics\r\n\r\n");
        checkHealthStringArray[1] = new String("Underline (<ESC>|#uC)\r\n" + '\u001b' + "|uCStar Micronics\r\n\r\n");
        checkHealthStringArray[2] = new String("Italic <ESC>|iC)\r\n" + '\u001b' + "|iCStar Micronics\r\n\r\n");
        checkHealthStringArray[3] = new String("Alternate color (Red) (<ESC>|rC)\r\n" + '\u001b' + "|rCStar Micronics\r\n\r\n");
        checkHealthStringArray[4] = new String("Reverse Video (<ESC>|rvC)\r\n" + '\u001b' + "|rvCStar Micronics\r\n\r\n");
        checkHealthStringArray[5] = new String("Shading (<ESC>|#sC)\r\n" + '\u001b' + "|sCStar Micronics\r\n\r\n");
        checkHealthStringArray[6] = new String("Single high & wide (<ESC>|1C)\r\n" + '\u001b' + "|1CStar Micronics\r\n\r\n");
        checkHealthStringArray[7] = new String("Double wide (<ESC>|2C)\r\n" + '\u001b' + "|2CStar Micronics\r\n\r\n");
        checkHealthStringArray[8] = new String("Double high (<ESC>|3C)\r\n" + '\u001b' + "|3CStar Micronics\r\n\r\n");
        checkHealthStringArray[9] = new String("Double wide & high (<ESC>|4C)\r\n" + '\u001b' + "|4CStar Micronics\r\n\r\n");
        checkHealthStringArray[10] = new String("Scale hozontally (<ESC>|1hC)\r\n" + '\u001b' + "|1hCStar Micronics\r\n\r\n");
        checkHealthStringArray[11] = new String("Scale horizontally (<ESC>|2hC)\r\n" + '\u001b' + "|2hCStar Micronics\r\n\r\n");
        checkHealthStringArray[12] = new String("Scale horizontally (<ESC>|3hC)\r\n" + '\u001b' + "|3hCStar Micronics\r\n\r\n");
        checkHealthStringArray[13] = new String("Scale horizontally (<ESC>|4hC)\r\n" + '\u001b' + "|4hCStar Micronics\r\n\r\n");
        checkHealthStringArray[14] = new String("Scale horizontally (<ESC>|5hC)\r\n" + '\u001b' + "|5hCStar Micronics\r\n\r\n");
        checkHealthStringArray[15] = new String("Scale horizontally (<ESC>|6hC)\r\n" + '\u001b' + "|6hCStar Micronics\r\n\r\n");
        checkHealthStringArray[16] = new String("Scale horizontally (<ESC>|7hC)\r\n" + '\u001b' + "|7hCStar Micronics\r\n\r\n");
        checkHealthStringArray[17] = new String("Scale horizontally (<ESC>|8hC)\r\n" + '\u001b' + "|8hCStar Micronics\r\n\r\n");
        checkHealthStringArray[18] = new String("Scale vertically (<ESC>|1vC)\r\n" + '\u001b' + "|1vCStar Micronics\r\n\r\n");
        checkHealthStringArray[19] = new String("Scale vertically (<ESC>|2vC)\r\n" + '\u001b' + "|2vCStar Micronics\r\n\r\n");
        checkHealthStringArray[20] = new String("Scale vertically (<ESC>|3vC)\r\n" + '\u001b' + "|3vCStar Micronics\r\n\r\n");
        checkHealthStringArray[21] = new String("Scale vertically (<ESC>|4vC)\r\n" + '\u001b' + "|4vCStar Micronics\r\n\r\n");
        checkHealthStringArray[22] = new String("Scale vertically (<ESC>|5vC)\r\n" + '\u001b' + "|5vCStar Micronics\r\n\r\n");
        checkHealthStringArray[23] = new String("Scale vertically (<ESC>|6vC)\r\n" + '\u001b' + "|6vCStar Micronics\r\n\r\n");
        checkHealthStringArray[24] = new String("Scale vertically (<ESC>|7vC)\r\n" + '\u001b' + "|7vCStar Micronics\r\n\r\n");
        checkHealthStringArray[25] = new String("Scale vertically (<ESC>|8vC)\r\n" + '\u001b' + "|8vCStar Micronics\r\n\r\n");
        checkHealthStringArray[26] = new String("Center (<ESC>|cA)\r\n" + '\u001b' + "|cAStar Micronics\r\n\r\n");
        checkHealthStringArray[27] = new String("Right justify (<ESC>|rA)\r\n" + '\u001b' + "|rAStar Micronics\r\n\r\n");
        checkHealthStringArray[28] = new String("Normal (<ESC>|N)\r\n" + '\u001b' + "|NStar Micronics\r\n\r\n");
        // The last entry has no label or sample text, only the escape sequence, so it is sent
        // after all the samples.
        checkHealthStringArray[29] = new String('\u001b' + "|1fP");
    }


    /**
     * Creates new form CheckHealthDialog
     */
    public CheckHealthDialog(Frame parent, boolean modal) {
        // This constructor leaves posPrinterService null and level 0, which is why closeDialog
        // checks for a null service before restoring state.
        super(parent, modal);
        initComponents();
        pack();
    }

    private void initComponents() {
        button1 = new Button();
        this.setLayout(new BorderLayout());
        this.setModal(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        button1.setFont(new Font("Dialog", 0, 11));
        button1.setLabel("CheckHealth");
        button1.setName("button2");
        button1.setBackground(new Color(212, 208, 200));
        button1.setForeground(Color.black);
        button1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                proccessCheckHealthButton(evt);
            }
        });

        add(button1, BorderLayout.CENTER);
    }

    /**
     * The order matters: printing sets checkHealthText, restoring then reports it, and hiding the
     * dialog releases the blocking show() in checkHealth.
     */
    private void proccessCheckHealthButton(ActionEvent evt) {
        checkHealthExternal();
        restorePreCheckHealthState();
        setVisible(false);
        dispose();
    }

    /**
     * Restore pre-CheckHealth state and pass the result text to the service.
     */
    private void restorePreCheckHealthState() {
        try {
            // Events are unfrozen only if checkHealth froze them; if they were already frozen
            // before level 3 began, they stay frozen. Any exception from the service is ignored so
            // the result text is still stored.
            if (!previousFreezeEvents) {
                posPrinterService.setFreezeEvents(false);
            }
        } catch (Exception e) {
        }
        // After a successful run, for example, the stored text is "Interactive: Completed".
        posPrinterService.setCheckHealthText("Interactive: " + checkHealthText);
    }

    /**
     * Closing the window restores FreezeEvents and passes the result text to the service, as the
     * button handler does, so events frozen at level 3 do not stay frozen.
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
        // A null result means the button was never pressed, so nothing was printed.
        if (checkHealthText == null) {
            checkHealthText = "Incomplete";
        }
        if (posPrinterService != null) {
            restorePreCheckHealthState();
        }
    }

    /**
     * @param args      the command line arguments
     */
    public static void main(String args[]) {
        // This runs the dialog without a printer service, using the constructor that sets neither
        // service nor level.
        new CheckHealthDialog(new Frame(), true).show();
    }


    protected void checkHealth() throws JposException {
        // Level 2 prints without user input, and level 3 waits for the operator. Level 1 and any
        // other value set "Not Supported" and then throw JPOS_E_ILLEGAL.
        if(level == 1){
          posPrinterService.setCheckHealthText("Not Supported");
          throw new JposException(JPOS_E_ILLEGAL);
        }
        else if(level == 2){
          checkHealthExternal();
          posPrinterService.setCheckHealthText("External: " + checkHealthText);
        }
        else if(level == 3){
            // The earlier FreezeEvents value is saved so that restorePreCheckHealthState undoes
            // only this method's change.
            previousFreezeEvents = posPrinterService.getFreezeEvents();
            if (!previousFreezeEvents) {
                posPrinterService.setFreezeEvents(true);
            }
          // Because the dialog is modal, show() blocks until the button or close handler hides the
          // dialog, so the result text is already stored when checkHealth returns.
          show();
        }
        else{
          posPrinterService.setCheckHealthText("Not Supported");
          throw new JposException(JPOS_E_ILLEGAL);
        }
    }
    protected void checkHealthExternal(){
        try{
        // The stations are tried in a fixed order (journal, receipt, slip), and only those the
        // service reports as present. Each one gets all 30 strings.
        if(posPrinterService.getCapJrnPresent() ){
            for(int i = 0; i < checkHealthStringArray.length; i++){
                posPrinterService.printImmediate(PTR_S_JOURNAL,checkHealthStringArray[i]);
            }
        }
        if(posPrinterService.getCapRecPresent()){
            for(int i = 0; i < checkHealthStringArray.length; i++){
                posPrinterService.printImmediate(PTR_S_RECEIPT,checkHealthStringArray[i]);
            }
        }
        if(posPrinterService.getCapSlpPresent()){
            for(int i = 0; i < checkHealthStringArray.length; i++){
                posPrinterService.printImmediate(PTR_S_SLIP,checkHealthStringArray[i]);
            }
        }
        // This is reached only if every printImmediate call succeeded on every present station.
        checkHealthText = "Completed";
        }
        catch(JposException e){
          // The first failure stops the whole run. For example, an error on the journal means the
          // receipt and slip stations are never printed.
          checkHealthText = "Not Completed";
        }
    }

    /**
     * This holds the result word for the run. It stays null until a print attempt or a window
     * close sets it.
     */
    private String checkHealthText = null;
    /**
     * This is set only by level 3 in checkHealth, and is false in every other case.
     */
    private boolean previousFreezeEvents;
    String[] checkHealthStringArray = new String[30];
}
