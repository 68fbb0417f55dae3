/*
 * Tests work on the running game's canvas and ball. Each test builds or parses an obstacle and
 * places the ball with put. It then calls contains and bounce as one step of movement would, and
 * checks velocities, positions, visibility and the canvas's hit count. The last two tests read the
 * built-in level bytes and import a level set through the canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// The rules the levels rest on: each object kind's hit test and bounce, and reading levels.
public class CourseRulesTest {
    GameCanvas canvas;
    Ball ball;

    @Before
    public void setUp() throws Exception {
        canvas = Phone.start();
        ball = canvas.ball;
        // The canvas is shared by every test and obstacles add to canvas.hits, so the count is
        // reset here for each test to assert from zero.
        canvas.hits = 0;
    }

    /**
     * Sets the previous position one velocity step back from (x, y), so bounce code that looks at
     * where the ball came from sees it arrive along that velocity. Clearing lastHit means no
     * object counts as already touched in this step.
     */
    void put(int x, int y, int velocityX, int velocityY) {
        ball.prevX = x - velocityX;
        ball.prevY = y - velocityY;
        ball.x = x;
        ball.y = y;
        ball.velocityX = velocityX;
        ball.velocityY = velocityY;
        ball.visible = true;
        ball.lastHit = null;
    }

    // one object's part of a step of Ball.move
    boolean touch(Obstacle o) throws Exception {
        // An object whose hit test does not hold is skipped, and its bounce is not called.
        if (!o.contains(ball.x, ball.y)) return false;
        o.bounce(ball.x, ball.y, ball.velocityX, ball.velocityY, ball);
        return true;
    }

    /**
     * Returns the level's first object of the given kind; a level without one fails the test.
     */
    Obstacle first(Playfield level, Class kind) {
        for (int i = 0; i < level.objects.length; i++) {
            if (kind.isInstance(level.objects[i])) return level.objects[i];
        }
        throw new AssertionError("no " + kind);
    }

    @Test
    public void aBlockSendsTheBallBackTheWayItCame() throws Exception {
        Obstacle block = new Obstacle(50, 50, 20, 20, 0, ball);
        put(46, 60, 5, 1); // from the left
        assertTrue(touch(block));
        assertEquals(-5, ball.velocityX);
        assertEquals(1, ball.velocityY);
        put(60, 46, 1, 5); // from above
        touch(block);
        assertEquals(1, ball.velocityX);
        assertEquals(-5, ball.velocityY);
        // From below, the vertical speed flips and the ball is set to y 71, one past the block's
        // bottom edge at 50 + 20, so it leaves the block. From the right, x is set to 71 the same
        // way.
        put(60, 69, 1, -5); // from below
        touch(block);
        assertEquals(5, ball.velocityY);
        assertEquals(71, ball.y);
        put(69, 60, -5, 1); // from the right
        touch(block);
        assertEquals(5, ball.velocityX);
        assertEquals(71, ball.x);
        // Four bounces give four hits, so each bounce off a block adds one.
        assertEquals(4, canvas.hits);
        // x 90 lies past the block's right edge at 70, so the hit test fails.
        put(90, 60, -5, 1);
        assertFalse(touch(block));
    }

    @Test
    public void aMovingBlockCrushesTheBallAgainstAnotherObject() throws Exception {
        Obstacle wall = new Obstacle(30, 50, 20, 20, 0, ball);
        MovingBlock block = new MovingBlock(50, 100, 50, 1, 0, 50, 50, 20, 20, 0, ball);
        put(47, 60, 5, 1);
        assertTrue(touch(block));
        assertTrue(ball.visible);
        // A second object touching the ball in the same step as the moving block hides it, because
        // the ball is crushed between them.
        touch(wall);
        assertFalse(ball.visible);
        put(47, 60, 5, 1);
        ball.lastHit = wall; // the wall bounced it earlier in the same step
        // The order does not matter: the moving block also hides the ball when lastHit already
        // names another object.
        touch(block);
        assertFalse(ball.visible);
    }

    @Test
    public void aToggleBlockSwitchesAtMostOncePerDelay() throws Exception {
        ToggleBlock gate = new ToggleBlock(50, 50, 20, 20, 0, ball);
        put(46, 60, 5, 1);
        assertTrue(gate.contains(46, 60)); // switched on: it bounces the ball
        put(60, 69, 1, -5); // from below
        gate.bounce(60, 69, 1, -5, ball);
        assertEquals(5, ball.velocityY);
        assertTrue(gate.contains(46, 60)); // still on within its delay
        // Once toggleDelay has passed, the next hit test may switch the gate off; within the delay
        // it keeps its state.
        Thread.sleep(gate.toggleDelay + 50);
        assertFalse(gate.contains(46, 60)); // switched off: the ball passes
        assertEquals(3, canvas.hits);
    }

    @Test
    public void teleportersSendTheBallToTheirPartnerAfterACoolDown() throws Exception {
        Playfield level6 = canvas.parseLevel(canvas.defaultLevels[5]);
        Teleporter from = (Teleporter) first(level6, Teleporter.class);
        Teleporter to = from.partner;
        assertEquals(from, to.partner);
        // The hit test itself moves the ball to the partner's position and answers false, so no
        // bounce follows.
        put(from.x + 2, from.y + 2, 3, 1);
        assertFalse(from.contains(ball.x, ball.y));
        assertEquals(to.x, ball.x);
        assertEquals(to.y, ball.y);
        to.contains(ball.x, ball.y); // arriving does not send it back at once
        assertEquals(to.x, ball.x);
        // After the partner's cool-down, the same hit test sends the ball back to the first
        // teleporter.
        Thread.sleep(to.cooldownMillis + 50);
        to.contains(ball.x, ball.y);
        assertEquals(from.x, ball.x);
        assertEquals(0, canvas.hits);
    }

    @Test
    public void aWindZoneBlowsTheBallItsWayAndCostsTwoHits() throws Exception {
        WindZone wind = (WindZone) first(canvas.parseLevel(canvas.defaultLevels[3]), WindZone.class);
        // At frame 1 the zone changes the ball's velocity from (-2, 0) to (4, 4), adds two hits
        // and moves its frame on to 2.
        wind.frameIndex = 1;
        put(wind.x, wind.y, -2, 0);
        assertTrue(touch(wind));
        assertEquals(4, ball.velocityX);
        assertEquals(4, ball.velocityY);
        assertEquals(2, canvas.hits);
        assertEquals(2, wind.frameIndex);
        put(wind.x, wind.y, -2, 0);
        touch(wind); // once per frame delay
        // Within the frame delay, a second touch leaves the velocity that put gave and adds no
        // hits.
        assertEquals(-2, ball.velocityX);
        assertEquals(2, canvas.hits);
    }

    @Test
    public void aCupSwallowsTheBallForTenHitsOnce() throws Exception {
        Cup cup = new Cup(50, 50, 16, 16, 0, ball);
        put(55, 55, 1, 1);
        // The cup's hit test answers false, yet it hides the ball and adds ten hits itself. A
        // second test on the same cup changes neither.
        assertFalse(touch(cup));
        assertFalse(ball.visible);
        assertEquals(10, canvas.hits);
        put(55, 55, 1, 1);
        touch(cup);
        assertTrue(ball.visible);
        assertEquals(10, canvas.hits);
    }

    @Test
    public void theBladeObstaclesHitBoxIsWhereItIsDrawnAndMovesWithIt() throws Exception {
        // level 4's blade: 11x10 at (99,1), moving between there and (119,50)
        MovingObstacle blade = (MovingObstacle) first(canvas.parseLevel(canvas.defaultLevels[3]), MovingObstacle.class);
        assertEquals(99, blade.x);
        // The hit box starts two pixels left of x and reaches six pixels right of x and six below
        // y.
        assertEquals(97, blade.hitLeft);
        assertEquals(99 + 6, blade.right);
        assertEquals(1 + 6, blade.bottom);
        put(100, 3, 2, 0); // along its way
        assertTrue(blade.contains(100, 3));
        assertTrue(ball.visible);
        put(100, 3, -2, 0); // against it
        assertTrue(blade.contains(100, 3));
        assertFalse(ball.visible);
        // A point far from the blade's box is not hit, and the ball is left as it was.
        assertFalse(blade.contains(60, 118));
        // Setting nextMoveTime to 0 makes the next draw move the blade, here one pixel right. The
        // hit box follows it, giving hitLeft 98 and right 106.
        blade.nextMoveTime = 0;
        blade.draw(Image.createImage(176, 176).getGraphics());
        assertEquals(100, blade.x);
        assertEquals(98, blade.hitLeft);
        assertEquals(106, blade.right);
    }

    @Test
    public void everyBuiltInLevelParsesAndABadObjectCountIsRefused() throws Exception {
        int[] objects = {22, 17, 11, 13, 40, 18, 10, 56};
        int[] holeX = {149, 111, 122, 147, 140, 138, 136, 150};
        for (int i = 0; i < 8; i++) {
            Playfield level = canvas.parseLevel(canvas.defaultLevels[i]);
            // originX of each built-in level is checked against the hole positions listed above,
            // in level order.
            assertEquals(holeX[i], level.originX);
            assertEquals(objects[i], level.objects.length);
            for (int j = 0; j < objects[i]; j++) {
                assertNotNull(level.objects[j]);
            }
        }
        try {
            // A level that claims more objects than its bytes hold must throw; a parse that
            // completes fails the test.
            canvas.parseLevel(new byte[] {0, 0, 0, 100, 0, 0, 0, 50, 0, 0, 0, 9, 0, 0, 0, 1});
            fail("9 objects in 4 bytes");
        } catch (Exception expected) {
        }
    }

    @Test
    public void importingLevelsStopsAtALengthPastTheEnd() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The first level is a length of 12 followed by three ints, 12 bytes in all. The next
        // length, 999, runs past the end of the data, so the import keeps only the first level.
        out.writeInt(12);
        out.writeInt(140);
        out.writeInt(70);
        out.writeInt(0);
        out.writeInt(999);
        out.writeInt(1);
        canvas.importLevels(bytes.toByteArray(), 1);
        assertEquals(1, canvas.levelCount);
        assertEquals(1, canvas.levelStore.getNumRecords());
        assertEquals(1, canvas.level);
    }
}
