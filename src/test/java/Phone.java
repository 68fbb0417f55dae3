import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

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
            // with the system class loader the emulator does not hand the MIDlet's context to the
            // threads the MIDlet starts, as it does for the threads of an instrumented MIDlet; the
            // game's thread loads the pictures before startApp, so it must inherit the context
            Field contexts = MIDletBridge.class.getDeclaredField("threadMIDletContexts");
            contexts.setAccessible(true);
            contexts.set(null, new InheritableThreadLocal());
            launch();
        }
        return canvas;
    }

    // the phone starts the MIDlet; started again after Exit, it finds the records Exit saved
    static void launch() throws Exception {
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "NiniGolf"});
        midlet = (NiniGolf) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        waitFor(() -> canvas.state == GameCanvas.GAMELIST);
        shows(canvas);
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

    // picks an item of the list shown, then its Select command
    static void choose(int index) throws Exception {
        waitFor(() -> current() instanceof List);
        ((List) current()).setSelectedIndex(index, true);
        press("Select");
    }

    // a key of the phone's keypad, or a game action (FIRE, LEFT, ...) of the game's canvas
    static void key(int code) throws Exception {
        waitFor(() -> !canvas.hit); // the game takes no key while "Hit!" is shown
        if (code < Canvas.KEY_NUM0) code = canvas.getKeyCode(code);
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    // New Game, then "Local demo game": the 8 built-in levels from level 1
    static GameCanvas demo() throws Exception {
        start();
        if (canvas.state == GameCanvas.PLAYING) press("Quit");
        press("New Game");
        shows(canvas.selectScreen);
        choose(0);
        shows(canvas);
        return canvas;
    }

    // puts the ball at rest in the hole of the level played, as a shot that ends there would
    static void sinkBall() throws Exception {
        int level = canvas.level;
        synchronized (canvas) {
            canvas.ball.x = canvas.currentLevel.originX + 15;
            canvas.ball.y = canvas.currentLevel.originY + 15;
            canvas.ball.velocityX = 0;
            canvas.ball.velocityY = 0;
            canvas.ball.inHole = false;
            canvas.ballMoving = true;
        }
        waitFor(() -> canvas.level == level + 1 && !canvas.ballMoving);
    }

    static void win() throws Exception {
        while (!canvas.won) sinkBall();
    }

    // the stand-in server on a free port of this machine, serving the courses in folder
    static void serve(String folder) throws Exception {
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/CourseServer.java", "" + port, folder).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        GameCanvas.baseUrl = "http://127.0.0.1:" + port + "/in-ni/";
        waitFor(() -> {
            try {
                new Socket("127.0.0.1", port).close();
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    static Command find(Displayable d, String label) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector commands;
        while (true) try { // read again when another thread changed them meanwhile
            commands = (Vector) m.invoke(d);
            break;
        } catch (java.lang.reflect.InvocationTargetException e) {}
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) return c;
        }
        return null;
    }

    // chooses a command of the screen shown, as a soft key press would, once a screen shows it
    static void press(String label) throws Exception {
        waitFor(() -> current() != null && find(current(), label) != null);
        Displayable d = current();
        Command c = find(d, label);
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        ((CommandListener) m.invoke(d)).commandAction(c, d);
    }
}
