/*
 * Aiming cursor for a shot: a 4-pixel dot at (x, y), a circle around it whose diameter can grow or
 * shrink, and a line about 30 pixels long showing the heading. heading indexes 17 directions:
 * straight down at 0, right at 8 and straight up at 16. turnLeft and turnRight step it,
 * moveAndDraw draws the line for it, and getDx and getDy read the shot's step for it from
 * aimTable.
 */
import javax.microedition.lcdui.Graphics;

public class ShotAimer {
		
	int x;
	int y;
	int right;
	int bottom;
	int width;
	int height;
	int limit;
	int angle = 0;

	int defaultPower = 10;
	int size = 4;
	/**
	 * Starts at 9, one step above horizontal right.
	 */
	int heading = 9;
	
	/**
	 * End of the drawn line relative to the dot's centre for each heading; heading 4, for example,
	 * gives (21, 21).
	 */
	int dxTable[];
	int dyTable[];

	GameCanvas game;
	
	/**
	 * Shot step per heading, about 5 long: heading 8 gives (5, 0) and heading 4 gives (4, 4).
	 */
	int[][] aimTable;
	public int diameter;
	public int offsetX;
	public int offsetY;
	
	int arcStartAngles[];
	
	public ShotAimer(int x, int y, int width, int height, int limit, GameCanvas game) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.limit = limit;
		this.game = game;
		right = x + width;
		bottom = y + height;
		aimTable = new int[17][2];
		arcStartAngles = new int[17];
		dxTable = new int[17];
		dyTable = new int[17];
		
		arcStartAngles[0] = 0;
		arcStartAngles[1] = 11;
		arcStartAngles[2] = 22;
		arcStartAngles[3] = 37;
		arcStartAngles[4] = 45;
		arcStartAngles[5] = 53;
		arcStartAngles[6] = 68;
		arcStartAngles[7] = 79;
		arcStartAngles[8] = 90;
		arcStartAngles[9] = 101;
		arcStartAngles[10] = 111;
		arcStartAngles[11] = 126;
		arcStartAngles[12] = 135;
		arcStartAngles[13] = 143;
		arcStartAngles[14] = 158;
		arcStartAngles[15] = 168;
		arcStartAngles[16] = 180;

		dxTable[0] = 0;
		dxTable[1] = 6;
		dxTable[2] = 11;
		dxTable[3] = 18;
		dxTable[4] = 21;
		dxTable[5] = 24;
		dxTable[6] = 28;
		dxTable[7] = 29;	
		dxTable[8] = 30;
		dxTable[9] = 29;	
		dxTable[10] = 28;
		dxTable[11] = 24;
		dxTable[12] = 21;
		dxTable[13] = 18;
		dxTable[14] = 11;
		dxTable[15] = 6;
		dxTable[16] = 0;

		dyTable[0] = 30;
		dyTable[1] = 29;
		dyTable[2] = 28;
		dyTable[3] = 24;
		dyTable[4] = 21;
		dyTable[5] = 18;
		dyTable[6] = 11;
		dyTable[7] = 6;
		dyTable[8] = 0;
		dyTable[9] = -6;
		dyTable[10] = -11;
		dyTable[11] = -18;
		dyTable[12] = -21;
		dyTable[13] = -24;
		dyTable[14] = -28;
		dyTable[15] = -29;
		dyTable[16] = -30;
		
		setDiameter(46);


		aimTable[0][0] = 0;
		aimTable[0][1] = 5;

		aimTable[1][0] = 1;
		aimTable[1][1] = 5;
		
		aimTable[2][0] = 2;
		aimTable[2][1] = 5;
		
		aimTable[3][0] = 3;
		aimTable[3][1] = 4;
				
		aimTable[4][0] = 4;
		aimTable[4][1] = 4;

		aimTable[5][0] = 4;
		aimTable[5][1] = 3;

		aimTable[6][0] = 5;
		aimTable[6][1] = 2;

		aimTable[7][0] = 5;
		aimTable[7][1] = 1;

		aimTable[8][0] = 5;
		aimTable[8][1] = 0;

		aimTable[9][0] = 5;
		aimTable[9][1] = -1;

		aimTable[10][0] = 5;
		aimTable[10][1] = -2;

		aimTable[11][0] = 4;
		aimTable[11][1] = -3;

		aimTable[12][0] = 4;
		aimTable[12][1] = -4;

		aimTable[13][0] = 3;
		aimTable[13][1] = -4;

		aimTable[14][0] = 2;
		aimTable[14][1] = -5;

		aimTable[15][0] = 1;
		aimTable[15][1] = -5;
		
		aimTable[16][0] = 0;
		aimTable[16][1] = -5;
		

	}
	
	/**
	 * Raising heading turns the aim counter-clockwise on screen, toward straight up; the bounds
	 * keep it a valid index.
	 */
	public void turnLeft() {
		if (heading < 16)
			heading++;
	}
	
	public void turnRight() {
		if (heading > 0)
			heading--;
	}
	
	/**
	 * The offsets centre the circle on the dot. A diameter of 46 gives 46/2 - 2 = 21, so the
	 * circle spans x-21 to x+25 with its centre at x+2, the dot's centre.
	 */
	public void setDiameter(int d) {
		diameter = d;
		offsetX = diameter / 2 - size / 2;
		offsetY = diameter / 2 - size / 2;
	}
	
	/**
	 * Growing stops only once diameter is above 60, and shrinking once it is below 20, so one step
	 * can pass a limit: from 58, grow(4) gives 62.
	 */
	public void grow(int increment) {

		if (diameter > 60 && increment > 0)
			return;

		if (diameter < 20 && increment < 0)
			return;

		diameter += increment;
		
		offsetX = diameter / 2 - size / 2;
		offsetY = diameter / 2 - size / 2;
	}
	
	public void moveAndDraw(Graphics graphics, int direction) {
		
		// direction: 1 up, 2 down, 3 left, 4 right
		if (direction == 1) 
		{
			y--;
			// y is kept between 3 and screenHeight-21. Left and right change only angle, in steps
			// of 3 within -90 to 90, and leave the dot where it is.
			if(y < 3) y=3;
		} else if (direction == 2)
		{
			y++;
			if(y > game.screenHeight-21) y=game.screenHeight-21;
		} else if (direction == 3)
		{
			angle-=3;
			if(angle<-90) angle=-90;
		} else if (direction == 4)
		{
			angle+=3;
			if(angle>90) angle=90;
		}
		
		graphics.setColor(0x00ffffff); // white
		graphics.fillArc(x, y, size, size, 0, 360);
		graphics.drawArc(x - offsetX, y - offsetY, diameter, diameter, 0, 360);
		// The heading line starts at the dot's centre.
		graphics.drawLine(x+size/2, y+size/2, (x+size/2) + dxTable[heading], (y+size/2) + dyTable[heading]);
	}
	
	/**
	 * The clamp keeps a heading written straight into the field from indexing past aimTable.
	 */
	public int getDx() {
		int actualHeading = heading;
		if (actualHeading > 16)
			actualHeading = 16;
		if (actualHeading < 0)
			actualHeading = 0;
		return aimTable[actualHeading][0];
	}
	
	public int getDy() {
		int actualHeading = heading;
		if (actualHeading > 16)
			actualHeading = 16;
		if (actualHeading < 0)
			actualHeading = 0;
		return aimTable[actualHeading][1];
	}
}
