/*
 * Builds the shared test environment once per JVM and points the JavaPOS loader at it. start
 * creates the simulator, Ethernet and serial peers, launches a pty bridge for each device link,
 * rewrites every JposEntry of ../jpos.xml so its port leads to a peer, appends extra entries,
 * writes target/test-jpos.xml and sets jpos.config.populatorFile to that file. start is
 * synchronized and returns at once when simulator is already set; logicalNames calls it itself
 * before querying the loader's registry. The rest are helpers: freePort picks an unused port,
 * waitUntil polls a check, checkeredBmp writes a test image, and setProp rewrites a property value
 * in entry text.
 */
package com.starmicronics.javapos;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

/**
 * Starts the loopback peers once and points the JavaPOS loader at a copy of the shipped jpos.xml
 * whose ports lead to them.
 */
final class TestHost {

    static SimulatorPeer simulator;
    static PrinterPeer ethernet;
    /** The serial, parallel and USB printer, reached through stubs/pty_bridge.py on the links in bridged. */
    static PrinterPeer serial;
    static final String SERIAL_LINK = "/dev/ttyS97";
    static final String PARALLEL_LINK = "/dev/parport97";
    /** The port USB:TSP700 opens the first /dev/usb/lp* device. */
    static final String USB_LINK = "/dev/usb/lp97";
    /** The links that a bridge serves (it needs python3 and a writable /dev). */
    static final Set<String> bridged = new HashSet<>();
    /** A free port for StarCommPortSocketSimulator, and the entry TSP700_window_sim leading to it. */
    static int windowSimulatorPort;

    /**
     * DOTALL lets the match span lines, and the reluctant .*? stops at the first closing tag, so
     * each match is exactly one entry.
     */
    private static final Pattern ENTRY = Pattern.compile("<JposEntry .*?</JposEntry>", Pattern.DOTALL);

    static synchronized void start() throws Exception {
        if (simulator != null) {
            return;
        }
        simulator = new SimulatorPeer();
        ethernet = new PrinterPeer(false);
        // serial has to exist before the bridges start, because startBridge passes serial.port()
        // to each bridge.
        serial = new PrinterPeer(true);
        for (String link : new String[] {SERIAL_LINK, PARALLEL_LINK, USB_LINK}) {
            startBridge(link);
        }
        // The path is relative to the working directory, so the shipped jpos.xml is read from its
        // parent.
        String xml = new String(Files.readAllBytes(Paths.get("..", "jpos.xml")), StandardCharsets.UTF_8);
        Matcher entries = ENTRY.matcher(xml);
        StringBuffer config = new StringBuffer();
        while (entries.find()) {
            String entry = entries.group();
            // Only the first matching port kind is rewritten; whatever the kind, each entry then
            // gets statusTimeDelay 100 so status changes are noticed quickly.
            if (entry.contains("value=\"SOCKET_SIM:localhost\"")) {
                entry = setProp(entry, "portSettings", String.valueOf(simulator.port()));
            } else if (entry.contains("value=\"/dev/ttyS8\"")) {
                entry = entry.replace("/dev/ttyS8", SERIAL_LINK);
            } else if (entry.contains("value=\"/dev/parport8\"")) {
                entry = setProp(entry.replace("/dev/parport8", PARALLEL_LINK), "timeout", "1000");
            } else if (entry.contains("value=\"SOCKET:localhost\"")) {
                entry = setProp(setProp(entry, "portSettings", String.valueOf(ethernet.port())), "timeout", "1500");
            }
            entry = setProp(entry, "statusTimeDelay", "100");
            // quoteReplacement keeps any $ or backslash in the entry literal instead of being read
            // as a group reference.
            entries.appendReplacement(config, Matcher.quoteReplacement(entry));
        }
        entries.appendTail(config);
        // entries that the service must refuse, and one for the simulator window
        String printer = xml.substring(xml.indexOf("<JposEntry logicalName=\"TSP700_ethernet_sim\""));
        printer = printer.substring(0, printer.indexOf("</JposEntry>") + "</JposEntry>".length());
        printer = setProp(printer, "portSettings", String.valueOf(simulator.port()));
        String broken = printer.replace("TSP700_ethernet_sim", "no_timeout_ethernet_sim")
                .replaceAll("<prop name=\"timeout\"[^>]*>", "")
                + printer.replace("TSP700_ethernet_sim", "scanner_ethernet_sim").replace("category=\"POSPrinter\"", "category=\"Scanner\"")
                + printer.replace("TSP700_ethernet_sim", "no_device_ethernet_sim").replace("javapos.DeviceTSP700", "javapos.DeviceNone");
        windowSimulatorPort = freePort();
        // The window entry gets its own free port and the local host's address in place of
        // localhost.
        broken += setProp(printer.replace("TSP700_ethernet_sim", "TSP700_window_sim"), "portSettings", String.valueOf(windowSimulatorPort))
                .replace("SOCKET_SIM:localhost", "SOCKET_SIM:" + InetAddress.getLocalHost().getHostAddress());
        // Inserting before the last closing root tag keeps the added entries inside JposEntries.
        config.insert(config.lastIndexOf("</JposEntries>"), broken);
        Path file = Paths.get("target", "test-jpos.xml");
        Files.write(file, config.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("jpos.config.populatorFile", file.toString());
    }

    /** Serves the link through the pseudo-terminal bridge to the serial printer peer. */
    private static void startBridge(String link) throws Exception {
        final Process bridge;
        try {
            // Each bridge forwards its link to the serial peer's port.
            bridge = new ProcessBuilder("python3", "../stubs/pty_bridge.py", link, String.valueOf(serial.port()))
                    .redirectErrorStream(true).start();
        } catch (IOException e) {
            // Without python3 the link is simply not added to bridged.
            return;
        }
        // The shutdown hook ends the bridge process when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(bridge::destroy));
        // Blocks until the bridge prints its first line or closes its output; only a line starting
        // with the link followed by " -> " marks the link as served.
        String line = new BufferedReader(new InputStreamReader(bridge.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (line != null && line.startsWith(link + " -> ")) {
            bridged.add(link);
        }
    }

    interface Check {
        boolean holds() throws Exception;
    }

    static int freePort() throws IOException {
        // Port 0 lets the system choose; the socket is closed on return, so the port is free at
        // that moment but not reserved.
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /** Polls the check for up to five seconds; tells whether it came to hold. */
    static boolean waitUntil(Check check) throws Exception {
        // The check runs every 50 ms; if it never holds, the loop gives up on the first failed
        // check after the five seconds are past, returning false.
        long end = System.currentTimeMillis() + 5000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /** Writes a 16 x 8 checkered .bmp file into target/ and returns its path. */
    static String checkeredBmp(String name) throws IOException {
        BufferedImage checkered = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 8; y++) {
                // (x + y) % 2 alternates black (0) and white (0xFFFFFF): (0,0) is black, (1,0)
                // white, (1,1) black.
                checkered.setRGB(x, y, (x + y) % 2 == 0 ? 0 : 0xFFFFFF);
            }
        }
        File bmp = new File("target", name);
        ImageIO.write(checkered, "bmp", bmp);
        return bmp.getPath();
    }

    static String setProp(String entry, String name, String value) {
        // Replaces the text after each name="NAME" value=" up to the next quote; for example
        // name="timeout" value="5000" becomes value="1500" for setProp(entry, "timeout", "1500").
        // The name goes into the regex unescaped, and an entry lacking the property comes back
        // unchanged.
        return entry.replaceAll("(name=\"" + name + "\" value=\")[^\"]*", "$1" + value);
    }

    static List<String> logicalNames(String category, String portName) throws Exception {
        start();
        List<String> names = new ArrayList<>();
        Enumeration<?> entries = JposServiceLoader.getManager().getEntryRegistry().getEntries();
        while (entries.hasMoreElements()) {
            JposEntry entry = (JposEntry) entries.nextElement();
            if (category.equals(entry.getPropertyValue("deviceCategory"))
                    && portName.equals(entry.getPropertyValue("portName"))) {
                names.add(entry.getLogicalName());
            }
        }
        // A null comparator sorts the names in natural order, so callers get a stable list.
        names.sort(null);
        return names;
    }
}
