/*
 * Registers a score after a demo win. Key 1 opens the registration form. An empty nickname is
 * refused. A named submit posts the hits and shows the list in header mode, and it saves the
 * nickname and a 16-character pass code. After a second win, key 1 posts at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RegisterTest {

    @Test
    public void afterAWinKeyOneRegistersThroughTheFormThenPostsAtOnce() throws Exception {
        GameCanvas canvas = Phone.demo();
        Phone.serve("src/test/courses");
        HighScoreForm form = canvas.configScreen;
        Phone.win();
        // After a win, key 1 opens the form because no nickname has been saved yet.
        Phone.key(Canvas.KEY_NUM1);
        Phone.shows(form);
        form.nicknameField.setString("");
        Phone.press("Submit"); // an empty nickname is not sent
        assertSame(form, Phone.current());
        assertFalse(form.registered);

        form.nicknameField.setString("erin&co");
        canvas.hits = 12;
        Phone.press("Submit");
        Phone.shows(canvas);
        Phone.waitFor(() -> canvas.state == GameCanvas.INFO);
        assertTrue(canvas.headerMode);
        assertEquals("No. Nickname Hits", canvas.textLines.elementAt(1));
        assertEquals("1 erin&co 12", canvas.textLines.elementAt(2));
        // Record 1 of the data store holds the nickname as typed.
        assertEquals("erin&co", new String(canvas.dataStore.getRecord(1)));
        assertEquals(16, form.passCode.length());

        Phone.press("Back");
        assertEquals(GameCanvas.GAMELIST, canvas.state);
        Phone.press("Play Again");
        Phone.win();
        canvas.hits = 9;
        Phone.key(Canvas.KEY_NUM1); // the nickname is saved: no form
        // The post runs in the GAMEOVER state with a Cancel command, and then the list is shown in
        // INFO.
        assertEquals(GameCanvas.GAMEOVER, canvas.state);
        assertNotNull(Phone.find(canvas, "Cancel"));
        Phone.waitFor(() -> canvas.state == GameCanvas.INFO);
        assertEquals("1 erin&co 9", canvas.textLines.elementAt(2));
    }
}
