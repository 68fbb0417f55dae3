/*
 * Paired pad that moves the ball to its partner's top-left corner once the whole ball lies inside
 * it. A shared cooldown stamp keeps the ball from being sent straight back. setPartner must be
 * called before a ball can trigger it.
 */
import javax.microedition.lcdui.Graphics;

public class Teleporter extends Obstacle {

	public long lastTeleport;
	public int cooldownMillis = 400;

	public Teleporter partner = null;

	public Teleporter (int x, int y, int width, int height, int color, Ball ball) {
		super(x, y, width, height, color, ball);
		// The hit box is shrunk by the ball diameter, so only a ball fully inside counts.
		right = this.x + this.width - ball.diameter;
		bottom = this.y + this.height - ball.diameter;
		hitLeft = this.x;
		hitTop = this.y;
	}
	
	public boolean contains(int ballX, int ballY) {

		if (ballX >= hitLeft && ballX <= right && ballY >= hitTop && ballY <= bottom) {

			// Both pads get the same expiry, 400 ms ahead, so the ball arriving on the partner is
			// ignored until then.
			if (lastTeleport<System.currentTimeMillis()) {
				lastTeleport = System.currentTimeMillis() + cooldownMillis;

				// set lastTeleport for both teleporters
				partner.lastTeleport = lastTeleport;
				
				// teleport the ball
				ball.x = partner.x;
				ball.y = partner.y;
			}
			
			// Always false, so the caller never treats the pad as a collision.
			return false;
		}
		return false;
	}	

	public void setPartner(Teleporter teleporter) {
		partner = teleporter;
	}
	
	public void draw(Graphics graphics) {
		graphics.setColor(color);
		graphics.drawArc(x, y, width, height, 0, 360);
		graphics.setColor(0x003300); // dark green
		graphics.fillArc(x, y, width, height, 0, 360);
	}
}
