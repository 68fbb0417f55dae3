import javax.microedition.lcdui.Graphics;

// Represents a hole in the ground with a cup in it. Upon ball hitting the cup the ball hole is scored.
public class Cup extends Obstacle {
	public int sinkRadius = 3;
	public boolean scored;
	
	public Cup(int _x, int _y, int _width, int _height, int _color, Ball b) {
		super(_x, _y, _width, _height, 0xFF0066, b);
	}
	
	// Overrides the obstacle hit test: scoring once, never reporting a collision.
	public boolean contains(int tx, int ty) {
		// Always returns false, so the cup never counts as a collision.
		if (tx >= this.hitLeft && tx <= this.right && ty >= this.hitTop && ty <= this.bottom) {
			// The flag ensures the 10 points are added only once per cup.
			if (scored == false) {
				game.hits +=10;
				scored = true;
				game.ball.visible = false;
				game.frameDelay = game.startDelay;
			}
		}
		return false;
	}
	
	public void bounce(int ballX,int ballY,int velocityX, int velocityY, Ball b) throws Exception {
		// The cup does not deflect the ball.
	}
	
	public void draw(Graphics g) {
		if(this.scored == false) {
			g.setColor(this.color);
			g.drawArc(this.x+3, this.y+3, this.width-6,this.height-6,180, -360);
			g.drawArc(this.x+6, this.y+6, this.width-12,this.height-12,0, -360);
			// Outer bordering.
			
			g.drawArc(this.x, this.y, this.width, this.height,0, -360);
		} else if (this.scored == true && this.sinkRadius < 22){
			g.setColor(this.color);
			g.fillArc(this.x + (this.width/2) - this.sinkRadius, this.y + (this.height/2) - this.sinkRadius, 2 * this.sinkRadius, 2 * this.sinkRadius,0, -360); // hole blast
			this.sinkRadius +=6;
		}
	}
}
