/*
 * GUI tests that need a display: they drive the socket simulator window, the interactive check
 * health dialog and the logo store panel. needsDisplay skips every test on a headless system and
 * starts TestHost. find walks the component tree to reach buttons and fields by type and label,
 * and simulatorOn uses it to bring a simulator window to the serving state. Two tests talk to the
 * simulator over a raw socket, sending output frames ('O', length, data) and input requests ('I',
 * length) and reading the reply.
 */
package com.starmicronics.javapos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import jpos.JposConst;
import jpos.POSPrinter;

import org.junit.Before;
import org.junit.Test;

import com.starmicronics.jsharedport.StarCommPortSocketSimulator;
import com.starmicronics.utility.LogoStoreUtility.LogoStoreUtilityPanel;

/** Jobs of the windows; they need a display. */
public class WindowJobsTest {

    @Before
    public void needsDisplay() throws Exception {
        // assumeFalse marks the test skipped instead of failed when there is no display.
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        TestHost.start();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (text == null
                    || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /** A simulator window serving the port, answering output and input requests, online. */
    private static StarCommPortSocketSimulator simulatorOn(int port) throws Exception {
        StarCommPortSocketSimulator simulator = new StarCommPortSocketSimulator(new JFrame(), false);
        // The first text field found takes the port; it is set before the Open ServerSocket click
        // that follows.
        find(simulator, JTextField.class, null).setText(String.valueOf(port));
        // The four clicks run on the event thread and in this order; invokeAndWait returns only
        // after all have run.
        EventQueue.invokeAndWait(() -> {
            find(simulator, AbstractButton.class, "Open ServerSocket").doClick();
            find(simulator, AbstractButton.class, "Accept Output Request").doClick();
            find(simulator, AbstractButton.class, "Respond to Input Request").doClick();
            find(simulator, AbstractButton.class, "Online").doClick();
        });
        return simulator;
    }

    @Test
    public void socketSimulatorAnswersWithTheTickedDeviceCondition() throws Exception {
        StarCommPortSocketSimulator simulator = simulatorOn(TestHost.windowSimulatorPort);
        // Looked up right after opening so the finally block can click it without searching again.
        AbstractButton serverSocket = find(simulator, AbstractButton.class, "Close");
        POSPrinter printer = new POSPrinter();
        printer.open("TSP700_window_sim");
        try {
            printer.claim(1000);
            printer.setDeviceEnabled(true);
            // The cover starts closed; each ticked condition in the window must then show up in
            // the printer's properties within waitUntil's five seconds.
            assertFalse(printer.getCoverOpen());
            EventQueue.invokeAndWait(() -> find(simulator, AbstractButton.class, "Cover Open").doClick());
            assertTrue("cover open not seen", TestHost.waitUntil(printer::getCoverOpen));
            EventQueue.invokeAndWait(() -> find(simulator, AbstractButton.class, "Paper Empty").doClick());
            assertTrue("paper empty not seen", TestHost.waitUntil(printer::getRecEmpty));
        } finally {
            printer.close();
            // The printer is closed before the simulator's server socket.
            EventQueue.invokeAndWait(serverSocket::doClick);
        }
    }

    private static void outputRequest(Socket client, String data) throws IOException {
        // The frame is 'O', a four-byte big-endian length, then one byte per char; "first client"
        // gives 'O', 0, 0, 0, 12 and twelve bytes.
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        out.writeByte('O');
        out.writeInt(data.length());
        out.writeBytes(data);
    }

    @Test
    public void socketSimulatorServesTheNextClientAfterOneLeftWithoutEnd() throws Exception {
        int port = TestHost.freePort();
        StarCommPortSocketSimulator simulator = simulatorOn(port);
        try {
            // The first client leaves after one output request and never sends an input request.
            try (Socket first = new Socket(InetAddress.getLocalHost(), port)) {
                outputRequest(first, "first client");
            }
            try (Socket second = new Socket(InetAddress.getLocalHost(), port)) {
                second.setSoTimeout(5000);
                outputRequest(second, "second client");
                // An input request asking for seven bytes; readFully blocks until all seven
                // arrive, and the five-second socket timeout fails the test if they do not.
                second.getOutputStream().write(new byte[] {'I', 0, 0, 0, 7});
                new DataInputStream(second.getInputStream()).readFully(new byte[7]);
            }
            // The simulator's text area shows the output it received, so the second client's text
            // must appear there.
            assertTrue(find(simulator, JTextArea.class, null).getText().contains("second client"));
        } finally {
            EventQueue.invokeAndWait(find(simulator, AbstractButton.class, "Close")::doClick);
        }
    }

    @Test
    public void socketSimulatorTakesOutputLargerThanItsSocketBuffer() throws Exception {
        int port = TestHost.freePort();
        StarCommPortSocketSimulator simulator = simulatorOn(port);
        ExecutorService writer = Executors.newSingleThreadExecutor();
        try (Socket client = new Socket(InetAddress.getLocalHost(), port)) {
            client.setSoTimeout(10000);
            // 1 << 20 gives a 1,048,576-character output request.
            char[] page = new char[1 << 20];
            Arrays.fill(page, 'x');
            // Writing from another thread lets this thread wait for the reply at the same time; if
            // the simulator stopped reading, the write would stall and readFully would time out
            // after ten seconds.
            writer.submit(() -> {
                outputRequest(client, new String(page));
                client.getOutputStream().write(new byte[] {'I', 0, 0, 0, 7});
                return null;
            });
            new DataInputStream(client.getInputStream()).readFully(new byte[7]);
        } finally {
            // shutdownNow interrupts the writer in case it is still blocked.
            writer.shutdownNow();
            EventQueue.invokeAndWait(find(simulator, AbstractButton.class, "Close")::doClick);
        }
    }

    private static Window shownCheckHealthDialog() throws Exception {
        // A one-element array lets the lambda hand the found window out; the last showing
        // CheckHealthDialog wins.
        Window[] dialog = new Window[1];
        assertTrue("no check health dialog", TestHost.waitUntil(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof CheckHealthDialog && window.isShowing()) {
                    dialog[0] = window;
                }
            }
            return dialog[0] != null;
        }));
        return dialog[0];
    }

    @Test
    public void interactiveCheckHealthCompletesOffTheEventThread() throws Exception {
        POSPrinter printer = new POSPrinter();
        printer.open("TSP700_ethernet_sim");
        ExecutorService caller = Executors.newSingleThreadExecutor();
        try {
            printer.claim(1000);
            printer.setDeviceEnabled(true);
            TestHost.simulator.clear();
            // The interactive check blocks until the dialog is answered, so it runs on the caller
            // thread while this thread finds and works the dialog.
            Future<?> checkHealth = caller.submit(() -> {
                printer.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
                return null;
            });
            Button button = find(shownCheckHealthDialog(), Button.class, null);
            // The first AWT Button in the dialog gets an ActionEvent dispatched on the event
            // thread; invokeLater does not wait for it.
            EventQueue.invokeLater(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "")));
            // Bounded wait: if the check never returns, get throws a TimeoutException and the test
            // fails.
            checkHealth.get(10, TimeUnit.SECONDS);
            assertEquals("Interactive: Completed", printer.getCheckHealthText());
            byte[] sample = "Star Micronics".getBytes("US-ASCII");
            // A completed interactive check also sends output to the simulator peer that contains
            // this text.
            assertTrue(TestHost.simulator.waitFor(sample, 5000));

            // closing the window instead gives up the check and lets events go again
            checkHealth = caller.submit(() -> {
                printer.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
                return null;
            });
            Window dialog = shownCheckHealthDialog();
            // Sends WINDOW_CLOSING as a window close would; the check must then report Incomplete
            // and leave events unfrozen.
            EventQueue.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            checkHealth.get(10, TimeUnit.SECONDS);
            assertEquals("Interactive: Incomplete", printer.getCheckHealthText());
            assertFalse(printer.getFreezeEvents());
        } finally {
            caller.shutdownNow();
            printer.close();
        }
    }

    @Test
    public void logoSetRootSelectedLeavesTheLogoHandlersIdle() throws Exception {
        LogoStoreUtilityPanel panel = new LogoStoreUtilityPanel();
        JTree tree = find(panel, JTree.class, null);
        EventQueue.invokeAndWait(() -> {
            // Row 0 is the root; Remove with the root selected must leave the root with no
            // children.
            tree.setSelectionRow(0);
            find(panel, AbstractButton.class, "Remove").doClick();
        });
        assertEquals(0, tree.getModel().getChildCount(tree.getModel().getRoot()));
    }
}
