/*
 * Checks the High Score list and the configuration form against the local course server. The first
 * test puts a known score on the server, shows the demo game's list, and returns to play with
 * Back. The second checks when the pass code is kept and when it changes, then restarts the MIDlet
 * to see the configuration restored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreTest {

    @BeforeClass
    public static void serve() throws Exception {
        Phone.start();
        Phone.serve("src/test/courses");
    }

    @Test
    public void highScoreShowsTheGamesScoreListAndBackReturnsToThePlay() throws Exception {
        // Puts one score for game 0 on the server, so the demo game's list has a known row.
        new URL(GameCanvas.baseUrl + "proxy4.jsp?type=7650&gid=0&pass=1&nick=kim&pts=20").openStream().close();
        GameCanvas canvas = Phone.demo();
        Phone.press("High Score");
        Phone.waitFor(() -> canvas.state == GameCanvas.INFO);
        // Without header mode, the title is at index 0 and the rows start at index 1.
        assertFalse(canvas.headerMode);
        assertEquals("High Scores of game 0", canvas.textLines.elementAt(0));
        assertEquals("1 kim 20", canvas.textLines.elementAt(1));
        Phone.press("Back");
        assertEquals(GameCanvas.PLAYING, canvas.state);
        assertNotNull(Phone.find(canvas, "Quit"));
    }

    @Test
    public void theConfigurationAndItsPassCodeAreKeptAcrossARestart() throws Exception {
        GameCanvas canvas = Phone.canvas;
        HighScoreForm form = canvas.configScreen;
        Phone.press("Configuration");
        Phone.shows(form);
        form.nicknameField.setString("finn");
        form.autoRegisterChoice.setSelectedIndex(0, true);
        Phone.press("Back");
        // Back with a nickname set gives a pass code of 16 characters.
        String first = form.passCode;
        assertEquals(16, first.length());
        Phone.press("Configuration");
        Phone.press("Back"); // the nickname stays, and so does its pass code
        assertEquals(first, form.passCode);
        Phone.press("Configuration");
        Phone.press("Clear");
        assertEquals("", form.nicknameField.getString());
        form.nicknameField.setString("gina");
        Phone.press("Back"); // a new nickname gets a new pass code
        String second = form.passCode;
        assertFalse(first.equals(second));

        // Exit is offered from the title, so a game still in play is quit first.
        if (canvas.state == GameCanvas.PLAYING) Phone.press("Quit");
        Phone.press("Exit");
        Phone.launch();
        HighScoreForm kept = Phone.canvas.configScreen;
        assertEquals("gina", kept.nicknameField.getString());
        assertEquals(second, kept.passCode);
        // After the restart, the nickname, the pass code, the registered flag and the automatic
        // registration choice all come back.
        assertTrue(kept.registered);
        assertTrue(kept.autoRegisterChoice.isSelected(0));
    }
}
