import javax.microedition.lcdui.Graphics;

// An obstacle that moves back and forth between bounds while a blade swings on it.
// A ball moving against the obstacle's horizontal direction is destroyed on contact.
public class MovingObstacle extends MovingBlock {
	public boolean active;
	public boolean swingForward;			// Swing blade animation.
	public int swingAngle = 0; 
	
	public MovingObstacle(int interval, int maxX, int maxY, int velocityX, int velocityY, int minX, int minY, int width, int height, int movingSpeed, Ball b) {
		super(interval, maxX, maxY, velocityX, velocityY, minX, minY, width, height, movingSpeed, b);
		// The hit box ends at three quarters of the size, so a 20 by 20 obstacle at x 100 has
		// right at 115.
		right = x+(this.width/4) * 3;
		bottom = y+(this.height/4) * 3;
		color = 0xFF3399;
		hitLeft = x-b.diameter/2;
		hitTop = y-b.diameter/2;
	}
	
	public boolean contains(int tx, int ty) {
		// Only if the ball hits the hitLeft,hitTop to right, bottom area does it count as a hit.
		if (tx >= hitLeft && tx <= right && ty >= hitTop && ty <= bottom) { 
			// Destroys the ball only when its horizontal direction opposes the obstacle's, yet any
			// overlap is reported as a hit.
			if (velocityX == -1 && ball.velocityX > 0) {
				// Ball moving against the obstacle's direction gets destroyed.
				game.frameDelay = game.startDelay;
				game.ball.visible = false;
			}
			if (velocityX == 1 && ball.velocityX < 0) {
				game.frameDelay = game.startDelay;
				game.ball.visible = false;
			}
			return true;
		}
		else
			return false;
	}
	
	// Override this method, do the movement logic before the paint.
	public void draw(Graphics g) {
		// Movement and blade swing advance at most once per interval milliseconds, however often
		// draw is called.
		if(System.currentTimeMillis() > nextMoveTime) {
			nextMoveTime = interval + System.currentTimeMillis();
			
			// The angle steps by 10 between 0 and 60, holding one tick at each end while the
			// direction flag flips.
			if(swingForward) {
				if(swingAngle < 60) {
					swingAngle +=10;	
				}
				else {
					swingForward = false;
				}	
			} else {
				if(swingAngle > 0) {
					swingAngle -=10;
				}
				else {
					swingForward = true;
				}
			}
			
			// Reverse direction when destination reached.
			if (x >= maxX) {
				velocityX= -1;
			}
			if (x <= minX) {
				velocityX = 1;
			}
			if (y >= maxY) {
				velocityY = -1;
			}
			if (y <= minY) {
				velocityY = 1;
			}
			x +=velocityX;
			y +=velocityY;
			// The hit box edges shift with the obstacle so contains stays aligned with it.
			right +=velocityX;
			bottom +=velocityY;
			hitLeft+=velocityX;
			hitTop+=velocityY;
		}
		g.setColor(color);
		g.fillArc(x, y, width, height,0,360);
		
		g.setColor(0x009900);
		// The blade spans twice the swing angle, centred on the direction of travel; at angle 30
		// moving right it runs from -30 to 30 degrees.
		if(velocityX==1) {
			g.fillArc(x, y, width, height,0-swingAngle,swingAngle * 2);
		} else {
			g.fillArc(x, y, width, height,180-swingAngle,swingAngle * 2);
		}
	}
}
