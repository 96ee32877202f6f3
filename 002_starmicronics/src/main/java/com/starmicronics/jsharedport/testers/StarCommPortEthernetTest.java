package com.starmicronics.jsharedport.testers;

import com.starmicronics.jsharedport.StarCommPortEthernet;
import com.starmicronics.jsharedport.StarJSharedPortException;

import javax.swing.JOptionPane;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Manual tests: each one pops a dialog and needs a printer at the address below, which the system
 * properties StarCommPortEthernetTest.host and StarCommPortEthernetTest.port can change.
 */
public class StarCommPortEthernetTest extends TestCase {

    private static final String HOST = System.getProperty("StarCommPortEthernetTest.host", "192.168.32.72");
    private static final String PORT = System.getProperty("StarCommPortEthernetTest.port", "9100");

    public StarCommPortEthernetTest(String testName) {
        super(testName);
    }

    /**
     * Creates the test suite. 
     * NOTE: When adding tests be sure to add
     * them in the order that they are to be run.
     * @return the suite of tests being tested
     */
    public static Test suite() {
        // Built from the class, so the suite picks up every public test method by reflection.
        TestSuite suite = new TestSuite( StarCommPortEthernetTest.class );
        return suite;
    }

    /**
     * Send short, 200 byte data packet when printer is powered on.
     */
    public void testShortSendDataPrinterPoweredOn() {
        JOptionPane.showMessageDialog(null, "Turn the printer on.");

        // 200 'a' characters plus a 3-byte cut command, so the array is 203 bytes.
        byte[] outData = this.getOutData(200);

        StarCommPortEthernet ethernetPort = null;

        try {
            // A failure here leaves ethernetPort null, so the close in finally is skipped.
            try {
                ethernetPort = new StarCommPortEthernet(HOST, PORT);
            } catch (StarJSharedPortException e) {
                fail("Caught StarJSharedPortException e = " + e.toString());
            } catch (Exception e) {
                fail("Caught Exception e = " + e.toString());
            }

            try {
                ethernetPort.sendData(outData, outData.length, 5000);
           } catch (StarJSharedPortException e) {
                fail("Caught StarJSharedPortException e = " + e.toString());
            } catch (Exception e) {
                fail("Caught Exception e = " + e.toString());
            }
        } catch (Exception e) {
            /* exception - ignore it, it's already been handled */
        } finally {
            if (ethernetPort != null) {
                try {
                    ethernetPort.close();
                } catch (StarJSharedPortException e) {
                    fail("Caught StarJSharedPortException e = " + e.toString());
                } catch (Exception e) {
                    fail("Caught Exception e = " + e.toString());
                }
                ethernetPort = null;
            }
        }
    }

    /**
     * Send long, 128K byte data packet when printer is powered on.
     */
    public void testLongSendDataPrinterPoweredOn() {
        JOptionPane.showMessageDialog(null, "Turn the printer on.");

        // 131072 bytes is 128K; with the cut command the array holds 131075 bytes.
        byte[] outData = this.getOutData(131072);

        StarCommPortEthernet ethernetPort = null;

        try {
            try {
                ethernetPort = new StarCommPortEthernet(HOST, PORT);
            } catch (StarJSharedPortException e) {
                fail("Caught StarJSharedPortException e = " + e.toString());
            } catch (Exception e) {
                fail("Caught Exception e = " + e.toString());
            }

            try {
                ethernetPort.sendData(outData, outData.length, 5000);
            } catch (StarJSharedPortException e) {
                fail("Caught StarJSharedPortException e = " + e.toString());
            } catch (Exception e) {
                fail("Caught Exception e = " + e.toString());
            }
        } catch (Exception e) {
            /* exception - ignore it, it's already been handled */
        } finally {
            if (ethernetPort != null) {
                try {
                    ethernetPort.close();
                } catch (StarJSharedPortException e) {
                    fail("Caught StarJSharedPortException e = " + e.toString());
                } catch (Exception e) {
                    fail("Caught Exception e = " + e.toString());
                }

                ethernetPort = null;
            }
        }
    }

    /**
     * Returns numChars bytes of 'a' followed by the 3-byte cut sequence, so the result is always
     * numChars + 3 long.
     */
    private byte[] getOutData(int numChars) {
        byte[] outData = new byte[numChars + 3];

        /* output character 'a' */
        for (int i = 0; i < (outData.length - 3); i++) {
            outData[i] = 97;
        }

        /* cut command */
        outData[outData.length - 3] = 27;
        outData[outData.length - 2] = 100;
        outData[outData.length - 1] = 3;

        return outData;
    }
}
