/*
 * A rectangular obstacle that slides between its minimum and maximum corners, taking one step per
 * interval only when it is drawn, so its motion depends on the draw loop. Its bounce handlers
 * reuse the base corner-tracing geometry. A ball with no vertical speed that the block overruns is
 * pushed above or below it, following the block's vertical direction, instead of being hidden.
 * right, bottom, hitLeft and hitTop move with the block, so the contains checks in Ball.move
 * follow it.
 */
import javax.microedition.lcdui.Graphics;

public class MovingBlock extends Obstacle
{
    public int interval;
    public int maxX;
    public int maxY;
    public int velocityX;
    public int velocityY;
    public int speedLimit;
    public int holdTicks;
    public int startX;
    public int startY;
    public int minX;
    public int minY;
    public int frameCounter;
    public long nextMoveTime;
    
    /**
     * The block starts at (minX, minY) with a fixed color, and the base clamp to at least 7 by 7
     * applies.
     */
    public MovingBlock(final int interval, final int maxX, final int maxY, final int velocityX, final int velocityY, final int minX, final int minY, final int width, final int height, final int movingSpeed, final Ball ball) {
        super(minX, minY, width, height, 13158, ball);
        this.interval = interval;
        this.maxX = maxX;
        this.maxY = maxY;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.minX = minX;
        this.minY = minY;
        this.cooldown = 100;
    }
    
    /**
     * Here any earlier hit in the same step hides the game's ball and resets frameDelay to
     * startDelay. Otherwise the speed signs pick the handler and corner: right and down uses
     * bottom-right, right and up uses top-right, left and down uses bottom-left, and left and up
     * uses top-left. Zero horizontal speed counts as leftward.
     */
    @Override
    public void bounce(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        if (ball.lastHit != null) {
            if (ball.lastHit instanceof Obstacle) {
                this.game.frameDelay = this.game.startDelay;
                this.game.ball.visible = false;
            }
        }
        else if (n3 > 0) {
            if (n4 > 0) {
                this.bounceOffTop(n + ball.diameter, n2 + ball.diameter, n3, n4, ball);
            }
            else {
                this.bounceOffBottom(n + ball.diameter, n2, n3, n4, ball);
            }
        }
        else if (n4 > 0) {
            this.bounceOffRight(n, n2 + ball.diameter, n3, n4, ball);
        }
        else {
            this.bounceOffLeft(n, n2, n3, n4, ball);
        }
        ball.lastHit = this;
    }
    
    /**
     * n5 is the y where the leading corner, traced back along its velocity, crossed the block's
     * left edge. Above the top means a top hit, level with it a corner hit, otherwise a left-side
     * hit; the ball is mirrored across that face. Example: block at (50, 100), diameter 16, corner
     * (54, 104), velocity (4, 8) gives n5 = 104 - 4*8/4 = 96, so velocityY becomes -8 and y = 100
     * - 4 - 16 = 80.
     */
    @Override
    public void bounceOffTop(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        final int n5 = n2 - (n - this.x) * n4 / n3;
        if (n5 < this.y) {
            ball.velocityY *= -1;
            ball.y = this.y - (n2 - this.y) - ball.diameter;
        }
        else if (n5 == this.y) {
            ball.velocityX *= -1;
            ball.velocityY *= -1;
            ball.x = this.x - (n - this.x) - ball.diameter;
            ball.y = this.y - (n2 - this.y) - ball.diameter;
        }
        else {
            ball.velocityX *= -1;
            ball.x = this.x - (n - this.x) - ball.diameter;
        }
    }
    
    /**
     * The top-right corner is traced back to the left edge. A crossing below the bottom means the
     * ball came up through it; otherwise it came through the left side. Zero vertical speed also
     * lands here: a ball that was left of the block before bounces back, while one already
     * overlapping it horizontally is moved just below or above the block.
     */
    @Override
    public void bounceOffBottom(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        final int n5 = n2 + (n - this.x) * Math.abs(n4) / Math.abs(n3);
        if (n5 < this.bottom) {
            // a ball without vertical speed is carried along with the block
            if (ball.velocityY == 0) {
                if (ball.prevX < this.x) {
                    ball.velocityX *= -1;
                    ball.x = this.x - (n - this.x) - ball.diameter;
                }
                else if (this.velocityY > 0) {
                    ball.y = this.bottom;
                }
                else {
                    ball.y = this.y - ball.diameter;
                }
            }
            else {
                ball.velocityX *= -1;
                ball.x = this.x - (n - this.x) - ball.diameter;
            }
        }
        else if (n5 == this.bottom) {
            if (ball.velocityY == 0) {
                if (ball.prevX < this.x) {
                    ball.velocityX *= -1;
                    ball.x = this.x - (n - this.x) - ball.diameter;
                }
                else if (this.velocityY > 0) {
                    ball.y = this.bottom;
                }
                else {
                    ball.y = this.y - ball.diameter;
                }
            }
            else {
                ball.velocityX *= -1;
                ball.velocityY *= -1;
                ball.x = this.x - (n - this.x) - ball.diameter;
                ball.y = this.bottom + (this.bottom - n2);
            }
        }
        else if (ball.velocityY == 0) {
            if (ball.prevX < this.x) {
                ball.velocityX *= -1;
                ball.x = this.x - (n - this.x) - ball.diameter;
            }
            else if (this.velocityY > 0) {
                ball.y = this.bottom;
            }
            else {
                ball.y = this.y - ball.diameter;
            }
        }
        else {
            ball.velocityY *= -1;
            ball.y = this.bottom + (this.bottom - n2);
        }
    }
    
    /**
     * Mirrors bottom-left handling against the right edge for a leftward, downward ball. Zero
     * horizontal speed makes the divisor zero and throws ArithmeticException, which Ball.move
     * catches, ending that step's checks.
     */
    @Override
    public void bounceOffRight(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        final int n5 = n2 - (this.right - n) * Math.abs(n4) / Math.abs(n3);
        if (n5 < this.y) {
            ball.velocityY *= -1;
            ball.y = this.y - (n2 - this.y) - ball.diameter;
        }
        else if (n5 == this.y) {
            ball.velocityX *= -1;
            ball.velocityY *= -1;
            ball.x = this.right + (this.right - n);
            ball.y = this.y - (n2 - this.y) - ball.diameter;
        }
        else {
            ball.velocityX *= -1;
            ball.x = this.right + (this.right - n);
        }
    }
    
    /**
     * The top-left corner is traced back to the right edge. A flat-moving ball that was at or
     * right of the right edge before bounces back; otherwise it is pushed by the block's
     * direction. Zero horizontal speed throws as in bounceOffRight.
     */
    @Override
    public void bounceOffLeft(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        final int n5 = n2 + (this.right - n) * Math.abs(n4) / Math.abs(n3);
        if (n5 < this.bottom) {
            if (ball.velocityY == 0) {
                if (ball.prevX >= this.right) {
                    ball.velocityX *= -1;
                    ball.x = this.right + (this.right - n);
                }
                else if (this.velocityY > 0) {
                    ball.y = this.bottom;
                }
                else {
                    ball.y = this.y - ball.diameter;
                }
            }
            else {
                ball.velocityX *= -1;
                ball.x = this.right + (this.right - n);
            }
        }
        else if (n5 == this.bottom) {
            if (ball.velocityY == 0) {
                if (ball.prevX >= this.right) {
                    ball.velocityX *= -1;
                    ball.x = this.right + (this.right - n);
                }
                else if (this.velocityY > 0) {
                    ball.y = this.bottom;
                }
                else {
                    ball.y = this.y - ball.diameter;
                }
            }
            else {
                ball.velocityX *= -1;
                ball.velocityY *= -1;
                ball.x = this.right + (this.right - n);
                ball.y = this.bottom + (this.bottom - n2);
            }
        }
        else if (ball.velocityY == 0) {
            if (ball.prevX >= this.right) {
                ball.velocityX *= -1;
                ball.x = this.right + (this.right - n);
            }
            else if (this.velocityY > 0) {
                ball.y = this.bottom;
            }
            else {
                ball.y = this.y - ball.diameter;
            }
        }
        else {
            ball.velocityY *= -1;
            ball.y = this.bottom + (this.bottom - n2);
        }
    }
    
    /**
     * After drawing, once more than interval milliseconds have passed, any axis at or past its
     * limit reverses, then the block takes one step. Because the check comes before the step, it
     * can overshoot by up to one step: with maxX 100, x 98 and velocityX 4, it moves to 102, then
     * reverses to 98.
     */
    @Override
    public void draw(final Graphics graphics) {
        graphics.setColor(this.color);
        graphics.fillRect(this.x, this.y, this.width, this.height);
        // move one step per interval, reversing direction at the limits
        if (System.currentTimeMillis() > this.nextMoveTime) {
            this.nextMoveTime = this.interval + System.currentTimeMillis();
            this.frameCounter = 0;
            if (this.velocityX > 0) {
                if (this.x >= this.maxX) {
                    this.velocityX *= -1;
                }
            }
            else if (this.x <= this.minX) {
                this.velocityX *= -1;
            }
            if (this.velocityY > 0) {
                if (this.y >= this.maxY) {
                    this.velocityY *= -1;
                }
            }
            else if (this.y <= this.minY) {
                this.velocityY *= -1;
            }
            this.x += this.velocityX;
            this.y += this.velocityY;
            // The collision bounds shift with the block so that contains and the handlers see its
            // new place.
            this.right += this.velocityX;
            this.bottom += this.velocityY;
            this.hitLeft += this.velocityX;
            this.hitTop += this.velocityY;
        }
    }
}
