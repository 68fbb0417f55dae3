/*
 * Plays the built-in demo course through the keys and commands. The help box opens and closes with
 * FIRE and key 3. The aimer turns and a shot moves the ball. Sinking the ball moves from level to
 * level and the eighth level wins. Quit and Continue, Play Again, and Exit followed by a restart
 * each bring back the expected level and hit count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {

    @Test
    public void demoGameStartsLevelOneWithTheHelpBox() throws Exception {
        GameCanvas canvas = Phone.demo();
        assertEquals(GameCanvas.PLAYING, canvas.state);
        assertEquals(1, canvas.level);
        assertEquals("demo", canvas.gameName);
        assertEquals(8, canvas.records.size());
        assertEquals(149, canvas.currentLevel.originX);
        assertTrue(canvas.showHelp);
        // While the help box is up, FIRE only closes it and does not strike.
        Phone.key(Canvas.FIRE);
        assertFalse(canvas.showHelp);
        assertFalse(canvas.ballMoving);
        Phone.key(Canvas.KEY_NUM3);
        assertTrue(canvas.showHelp);
    }

    @Test
    public void aStrikeMovesTheBallAndAWallBounceCountsAHit() throws Exception {
        GameCanvas canvas = Phone.demo();
        Phone.key(Canvas.FIRE);
        // Seven LEFT presses turn the aimer to straight up, (0, -5), and one RIGHT then gives dx
        // 1.
        for (int i = 0; i < 7; i++) {
            Phone.key(Canvas.LEFT);
        }
        assertEquals(0, canvas.aimer.getDx());
        assertEquals(-5, canvas.aimer.getDy());
        Phone.key(Canvas.RIGHT);
        assertEquals(1, canvas.aimer.getDx());
        int hits = canvas.hits;
        Phone.key(Canvas.FIRE);
        assertTrue(canvas.ballMoving);
        // After the strike, the hit count rises, the ball ends right of the aimer, and the shot
        // ends as a miss.
        Phone.waitFor(() -> canvas.hits > hits);
        assertTrue(canvas.ball.x > canvas.aimer.x);
        Phone.waitFor(() -> canvas.missed);
    }

    @Test
    public void eachHoleLeadsToTheNextLevelAndTheLastOneWins() throws Exception {
        GameCanvas canvas = Phone.demo();
        Phone.sinkBall();
        assertEquals(2, canvas.level);
        assertTrue(canvas.hit);
        assertEquals(111, canvas.currentLevel.originX);
        // Levels 2 to 8 take seven more sinks, and only the last one wins.
        for (int level = 2; level <= 8; level++) {
            assertFalse(canvas.won);
            Phone.sinkBall();
        }
        assertTrue(canvas.won);
        assertNotNull(Phone.find(canvas, "Play Again"));
    }

    @Test
    public void quitThenContinueRestartsTheCurrentLevel() throws Exception {
        GameCanvas canvas = Phone.demo();
        Phone.sinkBall();
        Phone.press("Quit");
        assertEquals(GameCanvas.GAMELIST, canvas.state);
        assertNotNull(Phone.find(canvas, "Exit"));
        // Continue restarts level 2, the level that was current when Quit was pressed.
        Phone.press("Continue");
        assertEquals(GameCanvas.PLAYING, canvas.state);
        assertEquals(2, canvas.level);
        assertEquals(111, canvas.currentLevel.originX);
        assertNull(Phone.find(canvas, "Continue"));
    }

    @Test
    public void playAgainRestartsTheCourse() throws Exception {
        GameCanvas canvas = Phone.demo();
        for (int level = 1; level <= 8; level++) {
            Phone.sinkBall();
        }
        // A nonzero hit count shows that Play Again resets it to 0.
        canvas.hits = 12;
        Phone.press("Play Again");
        assertEquals(1, canvas.level);
        assertEquals(0, canvas.hits);
        assertFalse(canvas.won);
        assertEquals(149, canvas.currentLevel.originX);
        assertNull(Phone.find(canvas, "Play Again"));
    }

    @Test
    public void exitSavesTheGameAndTheNextStartResumesIt() throws Exception {
        GameCanvas canvas = Phone.demo();
        Phone.sinkBall();
        // The level and the hit count of 7 must both be restored after Exit and a fresh launch.
        canvas.hits = 7;
        Phone.press("Quit");
        Phone.press("Exit");
        Phone.launch();
        GameCanvas resumed = Phone.canvas;
        assertEquals(2, resumed.level);
        assertEquals(7, resumed.hits);
        assertEquals("demo", resumed.gameName);
        assertEquals("0", resumed.gameId);
        assertEquals(8, resumed.levelCount);
        assertNotNull(Phone.find(resumed, "High Score"));
        Phone.press("Continue");
        assertEquals(GameCanvas.PLAYING, resumed.state);
        assertEquals(111, resumed.currentLevel.originX);
    }
}
