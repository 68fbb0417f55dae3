/*
 * A fixed rectangle the ball collides with, and the base for moving and toggling blocks. Its hit
 * box extends the rectangle left and up by the ball's diameter, so contains can test the ball's
 * top-left corner directly. contains counts a hit on every overlap; bounce then picks a handler
 * from the ball's direction and mirrors the ball across the face it crossed. Some edge cases hide
 * the ball by clearing its visible flag and resetting the game's frame delay to its start delay.
 */
import javax.microedition.lcdui.Graphics;

public class Obstacle
{
    public Ball ball;
    public GameCanvas game;
    public int radius;
    public int lastVelocityX;
    public int spareX;
    public int spareY;
    public int spareTime;
    public int x;
    public int y;
    public int right;
    public int bottom;
    public int hitLeft;
    public int hitTop;
    public int centerX;
    public int centerY;
    public int width;
    public int height;
    public int color;
    long lastHitTime;
    int cooldown;
    
    /**
     * Width and height are raised to at least 7 before right, bottom and the centre are computed.
     * Example: x 30 and width 5 give width 7 and right 37, and a 16-pixel ball gives hitLeft 14.
     * The ball's game must already be set.
     */
    public Obstacle(final int x, final int y, final int width, final int height, final int color, final Ball ball) {
        this.cooldown = 300;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (width < 7) {
            this.width = 7;
        }
        if (height < 7) {
            this.height = 7;
        }
        this.color = 3355443;
        this.ball = ball;
        this.game = ball.game;
        this.right = x + this.width;
        this.bottom = y + this.height;
        // the hit box is widened by the ball's size, since the ball is tracked by its top-left corner
        this.hitLeft = x - ball.diameter;
        this.hitTop = y - ball.diameter;
        this.centerX = x + this.width / 2;
        this.centerY = y + this.height / 2;
    }
    
    /**
     * All four bounds are inclusive, and every overlapping call adds to game.hits even if bounce
     * then changes nothing.
     */
    public boolean contains(final int ballX, final int ballY) {
        if (ballX >= this.hitLeft && ballX <= this.right && ballY >= this.hitTop && ballY <= this.bottom) {
            ++this.ball.game.hits;
            return true;
        }
        return false;
    }
    
    /**
     * Only the first overlapping obstacle in a step reflects the ball. A later one does nothing
     * unless the first was a moving block, in which case the ball is hidden. Handler and corner
     * choice match MovingBlock.bounce.
     */
    public void bounce(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        if (ball.lastHit != null) {
            // a second collision in the same step involving a moving block hides the ball
            if (ball.lastHit instanceof MovingBlock) {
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
     * n5 is the y where the bottom-right corner, traced back along its velocity, crossed the left
     * edge. Above the top means a top hit, level with it a corner hit, below it a left-side hit.
     * The dispatch guarantees positive n3 here, so the division is defined.
     */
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
     * For a rightward, upward ball, a crossing below the bottom is a bottom hit; otherwise it is a
     * left-side hit. A flat-moving ball that was already right of the left edge before is hidden,
     * and it is still reflected.
     */
    public void bounceOffBottom(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        final int n5 = n2 + (n - this.x) * Math.abs(n4) / Math.abs(n3);
        if (n5 < this.bottom) {
            if (ball.velocityY == 0 && ball.prevX > this.x) {
                this.game.frameDelay = this.game.startDelay;
                this.game.ball.visible = false;
            }
            ball.velocityX *= -1;
            ball.x = this.x - (n - this.x) - ball.diameter;
        }
        else if (n5 == this.bottom) {
            if (ball.velocityY == 0 && ball.prevX > this.x) {
                this.game.frameDelay = this.game.startDelay;
                this.game.ball.visible = false;
            }
            ball.velocityX *= -1;
            ball.velocityY *= -1;
            ball.x = this.x - (n - this.x) - ball.diameter;
            ball.y = this.bottom + (this.bottom - n2);
        }
        else {
            ball.velocityY *= -1;
            ball.y = this.bottom + (this.bottom - n2);
        }
    }
    
    /**
     * Mirrors bottom-left handling against the right edge. Zero horizontal speed makes the divisor
     * zero and throws ArithmeticException to Ball.move.
     */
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
     * Traces the top-left corner to the right edge. In every branch, a flat-moving ball that was
     * already left of the right edge before is hidden, then reflected as usual.
     */
    public void bounceOffLeft(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        final int n5 = n2 + (this.right - n) * Math.abs(n4) / Math.abs(n3);
        if (n5 < this.bottom) {
            if (ball.velocityY == 0 && ball.prevX < this.right) {
                this.game.frameDelay = this.game.startDelay;
                this.game.ball.visible = false;
            }
            ball.velocityX *= -1;
            ball.x = this.right + (this.right - n);
        }
        else if (n5 == this.bottom) {
            if (ball.velocityY == 0 && ball.prevX < this.right) {
                this.game.frameDelay = this.game.startDelay;
                this.game.ball.visible = false;
            }
            ball.velocityX *= -1;
            ball.velocityY *= -1;
            ball.x = this.right + (this.right - n);
            ball.y = this.bottom + (this.bottom - n2);
        }
        else {
            if (ball.velocityY == 0 && ball.prevX < this.right) {
                this.game.frameDelay = this.game.startDelay;
                this.game.ball.visible = false;
            }
            ball.velocityY *= -1;
            ball.y = this.bottom + (this.bottom - n2);
        }
    }
    
    public void draw(final Graphics graphics) {
        graphics.setColor(this.color);
        graphics.fillRect(this.x, this.y, this.width, this.height);
        graphics.setColor(0);
        graphics.drawRect(this.x, this.y, this.width, this.height);
    }
}
