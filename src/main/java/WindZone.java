/*
 * 15-pixel square, animated with four images from the game, that pushes the ball diagonally in the
 * direction its current frame shows. Each push adds two strokes and advances the frame.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WindZone extends Obstacle {

	public Random random = new Random();
	
	public Image[] frames;
	int frameIndex = 0;
	public int hitDelayMillis = 500;

	public WindZone (int x, int y, Ball ball) {
		super(x, y, 15, 15, 0x000000, ball);

		frames = new Image[4];
		frames[0]=game.windImage1;
		frames[1]=game.windImage2;
		frames[2]=game.windImage3;
		frames[3]=game.windImage4;
		
		// The unsigned shift makes the value non-negative, so the starting frame is 0 to 3.
		frameIndex = (ball.random.nextInt() >>> 1) % 4;
		if (frameIndex < 0)
			frameIndex += 4;

		right = x + width - 3;
		bottom = y + height - 3;

		// With these bounds, a ball counts as inside once it overlaps the square by at least 3
		// pixels on each axis.
		hitLeft = x - ball.diameter + 3;
		hitTop  = y - ball.diameter + 3;
	}

	public boolean contains(int ballX, int ballY) {
		
		if (ballX >= hitLeft && ballX <= right && ballY >= hitTop && ballY <= bottom) {
			
			return true;
		}
		return false;
	}	
	
	public void bounce (int ballX, int ballY, int velocityX, int velocityY, Ball ball) throws Exception {
				
		// At most one push per 500 ms; contacts within that time change nothing.
		if (lastHitTime<System.currentTimeMillis()) {
			game.hits+=2;
			// Frames 0 to 3 push up-right, down-right, down-left and up-left at speed 4 on each
			// axis. The frame then advances, so the next push turns a quarter clockwise.
			switch(frameIndex){
				case 0:
					ball.velocityX = 4;
					ball.velocityY = -4;
					break;
				case 1:
					ball.velocityX = 4;
					ball.velocityY = 4;
					break;
				case 2:
					ball.velocityX = -4;
					ball.velocityY = 4;
					break;		
				case 3:
					ball.velocityX = -4;
					ball.velocityY = -4;
					break;
			}
			lastHitTime = System.currentTimeMillis() + hitDelayMillis;
			frameIndex++;
			if(frameIndex>3) frameIndex=0;
		}
	}

	public void draw(Graphics graphics) {
		// The frame drawn is the one whose direction the next push will use.
		graphics.drawImage(frames[frameIndex], x, y, Graphics.TOP | Graphics.LEFT);
	}
}
