import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Test helper: starts NiniGolf once in MicroEmulator headless and drives it as the phone's user would.
public class Phone {
    static NiniGolf midlet;
    static GameCanvas canvas;

    interface Condition { boolean holds() throws Exception; }

    static synchronized GameCanvas start() throws Exception {
        if (midlet == null) {
            // file records in a folder of this test run's own, so that a restart finds what Exit saved
            System.setProperty("user.home", java.nio.file.Files.createTempDirectory("phone").toString());
            launch();
        }
        return canvas;
    }

    static void launch() throws Exception {
        {
            Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "NiniGolf"});
            midlet = (NiniGolf) MIDletBridge.getCurrentMIDlet();
            canvas = midlet.canvas;
            waitFor(() -> canvas.state == GameCanvas.GAMELIST);
        }
    }

    static void waitFor(Condition c) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !c.holds(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    // waits until the phone shows the screen d: the display changes screens in its own time
    static void shows(Displayable d) throws Exception {
        waitFor(() -> current() == d);
    }

    static Command find(Displayable d, String label) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector commands = (Vector) m.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) return c;
        }
        return null;
    }

    // chooses a command of the screen shown, as a soft key press would
    static void press(String label) throws Exception {
        Displayable d = current();
        Command c = find(d, label);
        if (c == null) throw new AssertionError("no command " + label + " on " + d);
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        ((CommandListener) m.invoke(d)).commandAction(c, d);
    }
}
