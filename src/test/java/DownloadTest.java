/*
 * Drives course downloads through the game's screens against a local course server that serves the
 * test courses folder. New Game and an item of the select screen lead to a list of games fetched
 * in the background. Choosing one downloads it and starts play. Failures and a cancel must each
 * return to a fixed screen. One canvas and one server are shared by every test in the class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

// Downloading courses from the stand-in server, which serves src/test/courses.
public class DownloadTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void serve() throws Exception {
        canvas = Phone.start();
        Phone.serve("src/test/courses");
    }

    // New Game, then the item of the select screen
    static void select(int item) throws Exception {
        // A previous test may have left a game running. Quit returns to the title, where New Game
        // is offered.
        if (canvas.state == GameCanvas.PLAYING) Phone.press("Quit");
        Phone.shows(canvas);
        Phone.press("New Game");
        Phone.shows(canvas.selectScreen);
        Phone.choose(item);
    }

    // the answer is handled in full once the canvas has its Configuration command again: a command
    // chosen before that races the answer's own changes to the canvas's commands
    static List list(String title) throws Exception {
        Phone.waitFor(() -> Phone.current() instanceof LevelMenu && Phone.find(canvas, "Configuration") != null);
        List list = (List) Phone.current();
        assertEquals(title, list.getTitle());
        return list;
    }

    /**
     * The state is DOWNLOADING_GAME right after the command call. The wait then covers the
     * download and the start of play.
     */
    static void play(int item) throws Exception {
        Phone.choose(item);
        assertEquals(GameCanvas.DOWNLOADING_GAME, canvas.state);
        Phone.waitFor(() -> canvas.state == GameCanvas.PLAYING && Phone.find(canvas, "Configuration") != null);
    }

    @Test
    public void aPublicGameIsListedDownloadedAndPlayed() throws Exception {
        select(1);
        List games = list("Public games");
        assertEquals(3, games.size());
        assertEquals("Twin", games.getString(0));
        play(0);
        assertEquals("Twin", canvas.gameName);
        assertEquals("301", canvas.gameId);
        assertEquals(1, canvas.levelCount);
        assertEquals(1, canvas.level);
        assertEquals(120, canvas.currentLevel.originX);
        assertEquals(1, canvas.currentLevel.objects.length);
        // A downloaded game starts with the help box shown, as the demo does.
        assertTrue(canvas.showHelp);
        assertNotNull(Phone.find(canvas, "Quit"));
    }

    @Test
    public void twoCoursesOfOneTitleEachLoadTheirOwn() throws Exception {
        select(1);
        list("Public games");
        // Each list item loads by its own id: item 1 gives 302 with two levels, then item 0 gives
        // 301 again.
        play(1);
        assertEquals("302", canvas.gameId);
        assertEquals(2, canvas.levelCount);
        assertEquals(130, canvas.currentLevel.originX); // its first level, sent last
        select(1);
        list("Public games");
        play(0);
        assertEquals("301", canvas.gameId);
    }

    @Test
    public void ownGamesNeedALoginOnceThenAreListedStraightAway() throws Exception {
        select(2);
        Phone.shows(canvas.nameScreen);
        canvas.nameScreen.nicknameField.setString("carla");
        canvas.nameScreen.passwordField.setString("pw");
        Phone.press("Submit");
        // After one submitted login, the own games list comes back on later selects without the
        // login form.
        assertEquals(3, list("My games").size());
        Phone.press("Back");
        Phone.shows(canvas.selectScreen);
        Phone.press("Back");
        select(2);
        List games = list("My games");
        assertEquals("Hidden", games.getString(2));
        play(2);
        assertEquals("303", canvas.gameId);
    }

    @Test
    public void aFriendsPublicGamesAreListedOrTheNoGameMessage() throws Exception {
        select(3);
        Phone.shows(canvas.selectScreen.friendForm);
        canvas.selectScreen.nameField.setString("");
        Phone.press("Submit"); // an empty name is not sent
        assertSame(canvas.selectScreen.friendForm, Phone.current());
        canvas.selectScreen.nameField.setString("carla");
        Phone.press("Submit");
        // A name that has games gets their list, here two items.
        assertEquals(2, list("Friend's games").size());
        Phone.press("Back");
        Phone.shows(canvas.selectScreen);
        Phone.choose(3);
        canvas.selectScreen.nameField.setString("carla&co"); // a name of its own, not carla
        Phone.press("Submit");
        List none = list("Friend's games");
        // A name with no games gets a two-line list: the notice and the name that was asked for.
        assertEquals("Sorry, no game", none.getString(0));
        assertEquals("from carla&co", none.getString(1));
        Phone.choose(0); // nothing to download
        assertSame(none, Phone.current());
        Phone.press("Back");
        Phone.shows(canvas.selectScreen);
        Phone.press("Back");
    }

    @Test
    public void aCourseWhoseLevelCannotBeReadEndsOnTheNoConnectionScreen() throws Exception {
        select(1);
        list("Public games");
        // Item 2's level data cannot be read, and that ends in the same CONNECTION_FAILED state as
        // a failed connection.
        Phone.choose(2);
        Phone.waitFor(() -> canvas.state == GameCanvas.CONNECTION_FAILED);
        Phone.press("Back");
    }

    @Test
    public void cancelLeavesARunningDownloadForTheScreenItStartedFrom() throws Exception {
        String server = GameCanvas.baseUrl;
        ServerSocket silent = new ServerSocket(0); // takes the request and never answers
        // A socket that never answers keeps the list download pending, so Cancel can be pressed
        // while it runs.
        GameCanvas.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/in-ni/";
        try {
            select(1);
            Phone.shows(canvas);
            assertEquals(GameCanvas.DOWNLOADING_GAME_LIST, canvas.state);
            Phone.press("Cancel");
            Phone.shows(canvas.selectScreen);
            assertEquals(GameCanvas.GAMELIST, canvas.state);
        } finally {
            silent.close();
            GameCanvas.baseUrl = server;
        }
        Thread.sleep(300); // the answer that comes now is no one's
        // The late answer must not change the screen the cancel went back to.
        assertSame(canvas.selectScreen, Phone.current());
        Phone.press("Back");
        Phone.shows(canvas);
        assertNotNull(Phone.find(canvas, "New Game"));
    }

    @Test
    public void withNoServerADownloadEndsOnTheNoConnectionScreen() throws Exception {
        String server = GameCanvas.baseUrl;
        // Binding a free port and then closing it gives an address that refuses connections.
        ServerSocket closed = new ServerSocket(0);
        GameCanvas.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/in-ni/";
        closed.close();
        try {
            select(1);
            Phone.waitFor(() -> canvas.state == GameCanvas.CONNECTION_FAILED);
        } finally {
            GameCanvas.baseUrl = server;
        }
        Displayable shown = Phone.current();
        assertSame(canvas, shown);
        Phone.press("Back");
        // Back from the failure screen returns to the GAMELIST state.
        assertEquals(GameCanvas.GAMELIST, canvas.state);
    }
}
