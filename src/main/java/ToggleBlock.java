/*
 * An obstacle that collides only while active and flips state when the ball touches it, at most
 * once per toggle delay. Its handlers replace the base ones without the ball-hiding cases. Each
 * one skips reflection when the ball's previous position shows it was already past the edge being
 * tested, so a ball inside the block when it turns active is left to move on.
 */
import javax.microedition.lcdui.Graphics;

public class ToggleBlock extends Obstacle
{
    public boolean enabled;
    public boolean active;
    public long lastToggleTime;
    /**
     * Milliseconds after a flip before another touch can flip the block again.
     */
    public int toggleDelay;
    
    public ToggleBlock(final int x, final int y, final int width, final int height, final int color, final Ball ball) {
        super(x, y, width, height, color, ball);
        this.toggleDelay = 500;
    }
    
    /**
     * lastToggleTime holds the moment after which the next flip may happen. It starts at 0 and
     * active starts false, so the first touch activates the block and collides. Example: a touch
     * at 1000 ms sets active and stores 1500; touches until 1500 keep bouncing, and the first
     * touch after that deactivates the block and lets the ball pass. Hits are counted on every
     * overlap.
     */
    @Override
    public boolean contains(final int ballX, final int ballY) {
        if (ballX >= this.hitLeft && ballX <= this.right && ballY >= this.hitTop && ballY <= this.bottom) {
            // each touch flips the block, at most once per toggle delay
            if (this.lastToggleTime < System.currentTimeMillis()) {
                this.active = !this.active;
                this.lastToggleTime = System.currentTimeMillis() + this.toggleDelay;
            }
            ++this.ball.game.hits;
            return this.active;
        }
        return false;
    }
    
    /**
     * Uses the same corner test as the base. A top hit is skipped if the previous y was below the
     * top, and a side hit if the previous x was right of the left edge. The corner case needs both
     * checks to pass.
     */
    @Override
    public void bounceOffTop(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        final int n5 = n2 - (n - this.x) * n4 / n3;
        if (n5 < this.y) {
            if (ball.prevY > this.y) {
                return;
            }
            ball.velocityY *= -1;
            ball.y = this.y - (n2 - this.y) - ball.diameter;
        }
        else if (n5 == this.y) {
            if (ball.prevX > this.x) {
                return;
            }
            if (ball.prevY > this.y) {
                return;
            }
            ball.velocityX *= -1;
            ball.velocityY *= -1;
            ball.x = this.x - (n - this.x) - ball.diameter;
            ball.y = this.y - (n2 - this.y) - ball.diameter;
        }
        else {
            if (ball.prevX > this.x) {
                return;
            }
            ball.velocityX *= -1;
            ball.x = this.x - (n - this.x) - ball.diameter;
        }
    }
    
    /**
     * A side hit is skipped when the previous x was right of the left edge, and a bottom hit when
     * the previous y was above the bottom. The corner needs both checks to pass.
     */
    @Override
    public void bounceOffBottom(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        final int n5 = n2 + (n - this.x) * Math.abs(n4) / Math.abs(n3);
        if (n5 < this.bottom) {
            if (ball.prevX > this.x) {
                return;
            }
            ball.velocityX *= -1;
            ball.x = this.x - (n - this.x) - ball.diameter;
        }
        else if (n5 == this.bottom) {
            if (ball.prevX > this.x) {
                return;
            }
            if (ball.prevY < this.bottom) {
                return;
            }
            ball.velocityX *= -1;
            ball.velocityY *= -1;
            ball.x = this.x - (n - this.x) - ball.diameter;
            ball.y = this.bottom + (this.bottom - n2);
        }
        else {
            if (ball.prevY < this.bottom) {
                return;
            }
            ball.velocityY *= -1;
            ball.y = this.bottom + (this.bottom - n2);
        }
    }
    
    /**
     * A top hit is skipped when the previous y was above the bottom edge, and a side hit when the
     * previous x was left of the right edge. The corner needs both checks to pass.
     */
    @Override
    public void bounceOffRight(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        final int n5 = n2 - (this.right - n) * Math.abs(n4) / Math.abs(n3);
        if (n5 < this.y) {
            if (ball.prevY < this.bottom) {
                return;
            }
            ball.velocityY *= -1;
            ball.y = this.y - (n2 - this.y) - ball.diameter;
        }
        else if (n5 == this.y) {
            if (ball.prevY < this.bottom) {
                return;
            }
            if (ball.prevX < this.right) {
                return;
            }
            ball.velocityX *= -1;
            ball.velocityY *= -1;
            ball.x = this.right + (this.right - n);
            ball.y = this.y - (n2 - this.y) - ball.diameter;
        }
        else {
            if (ball.prevX < this.right) {
                return;
            }
            ball.velocityX *= -1;
            ball.x = this.right + (this.right - n);
        }
    }
    
    /**
     * A side hit needs the previous x at or right of the right edge, and a bottom hit needs the
     * previous y at or below the bottom. Otherwise the ball is left unchanged.
     */
    @Override
    public void bounceOffLeft(final int n, final int n2, final int n3, final int n4, final Ball ball) throws Exception {
        final int n5 = n2 + (this.right - n) * Math.abs(n4) / Math.abs(n3);
        if (n5 < this.bottom) {
            if (ball.prevX < this.right) {
                return;
            }
            ball.velocityX *= -1;
            ball.x = this.right + (this.right - n);
        }
        else if (n5 == this.bottom) {
            if (ball.prevX < this.right) {
                return;
            }
            if (ball.prevY < this.bottom) {
                return;
            }
            ball.velocityX *= -1;
            ball.velocityY *= -1;
            ball.x = this.right + (this.right - n);
            ball.y = this.bottom + (this.bottom - n2);
        }
        else {
            if (ball.prevY < this.bottom) {
                return;
            }
            ball.velocityY *= -1;
            ball.y = this.bottom + (this.bottom - n2);
        }
    }
    
    /**
     * Uses one fill color while active and another while inactive, with no outline, unlike the
     * base draw.
     */
    @Override
    public void draw(final Graphics graphics) {
        graphics.setColor(this.color);
        if (!this.active) {
            graphics.setColor(6736998);
            graphics.fillRect(this.x, this.y, this.width, this.height);
        }
        else {
            graphics.setColor(26112);
            graphics.fillRect(this.x, this.y, this.width, this.height);
        }
    }
}
