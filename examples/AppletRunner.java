import java.applet.Applet;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Does the applet host's part for the project's applets: creates the applet named on the command
 * line, initializes and starts it, and shows it in a window.
 * Usage: java -cp CLASSPATH examples/AppletRunner.java applet.class.Name
 */
public class AppletRunner {
    public static void main(String[] args) throws Exception {
        // The class needs a public no-argument constructor. Without args[0] this throws
        // ArrayIndexOutOfBoundsException.
        final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        Frame frame = new Frame(args[0]);
        frame.add(applet);
        applet.init();
        applet.start();
        // Closing follows the applet lifecycle, stop then destroy, before the JVM exits.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.setSize(820, 500);
        frame.setVisible(true);
    }
}
