/*
 * Checks automatic score registration from start to finish. Turning it on in the configuration
 * form with no nickname makes the first win open that form to ask for one. The submitted score
 * then appears in the high score list shown in the INFO state. A second win posts under the saved
 * nickname without asking, which adds a second row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AutoRegisterTest {

    @Test
    public void withAutomaticRegistrationAWinRegistersAtOnce() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.serve("src/test/courses");
        HighScoreForm form = canvas.configScreen;
        Phone.press("Configuration");
        Phone.shows(form);
        form.autoRegisterChoice.setSelectedIndex(0, true); // yes, with no nickname yet
        Phone.press("Back");
        Phone.shows(canvas);
        assertTrue(canvas.autoRegister);

        Phone.demo();
        Phone.win(); // the registration form opens at the win
        Phone.shows(form);
        // The & in the nickname checks that it survives the trip to the server and back into the
        // list unchanged.
        form.nicknameField.setString("ivan&co");
        Phone.press("Submit");
        Phone.waitFor(() -> canvas.state == GameCanvas.INFO);
        assertTrue(canvas.textLines.elementAt(2).toString().startsWith("1 ivan&co "));

        Phone.press("Back");
        Phone.press("Play Again");
        Phone.win(); // the nickname is saved: posted without asking
        Phone.waitFor(() -> canvas.state == GameCanvas.INFO);
        // The first row was at index 2, so a size of four means the list now holds exactly two
        // rows, and the new one is at index 3.
        assertEquals(4, canvas.textLines.size());
        assertTrue(canvas.textLines.elementAt(3).toString().startsWith("2 ivan&co "));
    }
}
