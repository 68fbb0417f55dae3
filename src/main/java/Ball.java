/*
 * Moves the ball by its velocity on each step, sinks it when it reaches the current playfield's
 * hole, bounces it off the screen edges, and then lets the playfield's obstacles test and reflect
 * it. setPlayfield must be called before move, because move reads the playfield's hole bounds and
 * obstacle array outside any try block. Sinking the ball loads the next level record through the
 * game; after the last record it marks the game won and may submit the hit count over HTTP.
 * Positions are the top-left corner of the ball's bounding square, and the obstacles' widened hit
 * boxes rely on that.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Ball
{
    public int x;
    public int y;
    /**
     * Position before the latest move. The bounce handlers compare it with an obstacle's edges to
     * tell which side the ball came from.
     */
    public int prevX;
    public int prevY;
    public int velocityX;
    public int velocityY;
    public int stuckTicks;
    public int lastSpeed;
    public int diameter;
    public int color;
    public boolean ready;
    public boolean moving;
    public GameCanvas game;
    public Playfield playfield;
    public Random random;
    public Obstacle[] obstacles;
    public boolean inHole;
    public boolean visible;
    /**
     * The obstacle already bounced in the current step, or null. It is cleared before each
     * obstacle pass so that a second overlap in the same step can be detected.
     */
    public Object lastHit;
    int pauseTicks;
    /**
     * Index of the next level record to load. It starts at 1 and advances on every sinking, even
     * when parsing fails.
     */
    int recordIndex;
    
    public Ball(final int diameter, final int color, final GameCanvas game) {
        this.diameter = 16;
        this.moving = true;
        this.recordIndex = 1;
        this.random = new Random();
        this.diameter = diameter;
        this.color = 16711782;
        this.game = game;
    }
    
    public void draw(final Graphics graphics) {
        if (this.visible) {
            graphics.setColor(16777215);
            graphics.fillArc(this.x, this.y, this.diameter, this.diameter, 0, 360);
            graphics.setColor(0);
            graphics.drawArc(this.x, this.y, this.diameter, this.diameter, 0, 360);
        }
    }
    
    public void move() {
        this.prevX = this.x;
        this.prevY = this.y;
        this.x += this.velocityX;
        this.y += this.velocityY;
        // Tests the point three pixels into the ball, strictly inside the hole window. With a
        // playfield origin of (40, 40) the window is 54 to 62, so x from 52 to 58 sinks. inHole
        // stops repeat triggers.
        if (!this.inHole && this.x + 3 > this.playfield.innerOriginX && this.x + 3 < this.playfield.rightLimit && this.y + 3 > this.playfield.innerOriginY && this.y + 3 < this.playfield.bottomLimit) {
            this.playfield.ballInHole = true;
            this.game.paused = true;
            this.game.ballMoving = false;
            this.inHole = true;
            this.velocityX = 0;
            this.velocityY = 0;
            this.x = this.playfield.originX + 1;
            this.y = this.playfield.originY + 1;
            Playfield currentLevel = null;
            // load the next level if one is left, otherwise the course is finished
            if (this.game.records.size() > this.recordIndex) {
                try {
                    // If parsing fails, currentLevel stays null. The record is skipped, but the
                    // index still advances, and the ball stays parked with its old playfield.
                    currentLevel = this.game.parseLevel((byte[])this.game.records.elementAt(this.recordIndex));
                }
                catch (Exception ex) {}
                ++this.recordIndex;
                if (currentLevel != null) {
                    this.game.currentLevel = currentLevel;
                    this.game.hit = true;
                    this.setPlayfield(this.game.currentLevel);
                }
            }
            else {
                ++this.recordIndex;
                this.game.won = true;
                this.game.addCommand(this.game.playAgainCommand);
                // The score is sent only with auto-registration on and the player registered or
                // holding saved credentials. With auto-registration on but neither, registration
                // is shown instead.
                if (this.game.autoRegister && (this.game.configScreen.registered || this.game.nameScreen.credentialsSaved)) {
                    this.game.state = GameCanvas.GAMEOVER;
                    this.game.request = new HttpFetchTask(new StringBuffer().append(GameCanvas.baseUrl).append("proxy4.jsp?type=").append(this.game.configScreen.deviceModel).append("&gid=").append(this.game.gameId).append("&pass=").append(this.game.configScreen.passCode).append("&nick=").append(HttpFetchTask.encode(this.game.configScreen.nickname)).append("&pts=").append(this.game.hits).toString(), this.game, this.game, 5, true);
                    this.game.showCancelOnly();
                    this.game.previousScreen = this.game;
                }
                else if (this.game.autoRegister) {
                    this.game.configScreen.showRegistration(this.game);
                }
            }
            ++this.game.level;
        }
        // Only one wall is handled per step, tested in this order. Top and bottom flip only when
        // the ball moves toward them; the sides flip unconditionally. Each wall clamps the ball
        // back on screen and counts a hit.
        if (this.y < 1) {
            if (this.velocityY < 0) {
                this.velocityY *= -1;
                this.y = 0;
                ++this.game.hits;
            }
        }
        else if (this.y > this.game.barY - this.diameter) {
            if (this.velocityY > 0) {
                this.velocityY *= -1;
                this.y = this.game.barY - this.diameter;
                ++this.game.hits;
            }
        }
        else if (this.x < 1) {
            this.velocityX *= -1;
            this.x = 0;
            ++this.game.hits;
        }
        else if (this.x > this.game.screenWidth - this.diameter) {
            this.velocityX *= -1;
            this.x = this.game.screenWidth - this.diameter;
            ++this.game.hits;
        }
        // Any exception from an obstacle, or from a null obstacle array, is swallowed and ends the
        // remaining checks for this step.
        this.lastHit = null;
        try {
            for (int i = 0; i < this.obstacles.length; ++i) {
                if (this.obstacles[i].contains(this.x, this.y)) {
                    this.obstacles[i].bounce(this.x, this.y, this.velocityX, this.velocityY, this);
                }
            }
        }
        catch (Exception ex2) {}
    }
    
    /**
     * Keeps the playfield's own array reference, so the ball collides with exactly the objects the
     * playfield draws.
     */
    public void setPlayfield(final Playfield playfield) {
        this.playfield = playfield;
        this.obstacles = playfield.objects;
    }
}
