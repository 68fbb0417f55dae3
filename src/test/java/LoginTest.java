/*
 * Checks the login form used for own games. A submit with an empty nickname or an empty password
 * stays on the form, saves no credentials and starts no request. Clear empties both fields and
 * Back keeps what was typed. A wrong password gets the no-game list, and the saved login is then
 * sent again without the form.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class LoginTest {

    @Test
    public void theLoginFormSendsNoEmptyFieldAndAWrongPasswordFindsNoGame() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.serve("src/test/courses");
        LoginForm login = canvas.nameScreen;
        Phone.press("New Game");
        Phone.choose(2);
        Phone.shows(login);
        login.passwordField.setString("pw");
        // This submit has an empty nickname and the next has an empty password; neither leaves the
        // form.
        Phone.press("Submit");
        login.nicknameField.setString("carla");
        login.passwordField.setString("");
        Phone.press("Submit");
        assertSame(login, Phone.current());
        assertFalse(login.credentialsSaved);
        assertNull(canvas.request);

        // Clear empties both fields.
        Phone.press("Clear");
        assertEquals("", login.nicknameField.getString());
        assertEquals("", login.passwordField.getString());
        login.nicknameField.setString("carla");
        Phone.press("Back"); // keeps what was typed
        Phone.shows(canvas.selectScreen);
        Phone.choose(2);
        Phone.shows(login);
        assertEquals("carla", login.nicknameField.getString());

        login.passwordField.setString("pw&x"); // sent as typed: not carla's "pw"
        Phone.press("Submit");
        Phone.waitFor(() -> Phone.current() instanceof LevelMenu);
        List none = (List) Phone.current();
        assertEquals("My games", none.getTitle());
        assertEquals("Sorry, no game", none.getString(0));
        Phone.press("Back");
        Phone.shows(canvas.selectScreen);
        Phone.choose(2); // the saved login is sent at once
        Phone.waitFor(() -> Phone.current() instanceof LevelMenu && Phone.current() != none);
        // The repeated request answers the same, because the password saved is still the wrong
        // one.
        assertEquals("Sorry, no game", ((List) Phone.current()).getString(0));
    }
}
