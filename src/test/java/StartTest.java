/*
 * Checks the first screen after start-up. The title offers Exit, New Game, Instructions,
 * Configuration and About, with no Continue. Instructions and About each return to the title with
 * Back, and the title's commands are back afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheTitleWithItsCommands() throws Exception {
        GameCanvas canvas = Phone.start();
        assertEquals(GameCanvas.GAMELIST, canvas.state);
        Phone.shows(canvas);
        String[] labels = {"Exit", "New Game", "Instructions", "Configuration", "About"};
        for (int i = 0; i < labels.length; i++) {
            assertNotNull(labels[i], Phone.find(canvas, labels[i]));
        }
        // Continue is not on the title at this point in the test.
        assertNull(Phone.find(canvas, "Continue"));
    }

    @Test
    public void instructionsAndAboutGoBackToTheTitle() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.press("Instructions");
        Phone.shows(canvas.helpForm);
        Phone.press("Back");
        Phone.shows(canvas);

        Phone.press("About");
        assertEquals(GameCanvas.ABOUT, canvas.state);
        // About replaces the title's commands on the canvas, and Back puts them back.
        assertNull(Phone.find(canvas, "New Game"));
        Phone.press("Back");
        assertEquals(GameCanvas.GAMELIST, canvas.state);
        assertNotNull(Phone.find(canvas, "New Game"));
        assertNotNull(Phone.find(canvas, "Exit"));
    }
}
