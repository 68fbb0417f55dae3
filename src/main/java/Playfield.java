/*
 * Holds one level: the hole's origin, its obstacles, and the window Ball.move tests for sinking
 * the ball. Drawing renders the level's flag frame into the game's icon image and places it at the
 * origin. It then draws every obstacle over it, which also advances any MovingBlock.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Playfield
{
    public int originX;
    public int originY;
    public int innerOriginX;
    public int innerOriginY;
    public int leftLimit;
    public int topLimit;
    public int rightLimit;
    public int bottomLimit;
    public int wallWidth;
    public int wallHeight;
    public int wallDepth;
    public int maxSpeed;
    public int lineSpacing;
    public GameCanvas game;
    public Obstacle[] objects;
    public boolean ballInHole;
    public Image background;
    
    public Playfield(final int originX, final int originY, final int wallWidth, final int wallHeight, final int wallDepth, final GameCanvas game, final Obstacle[] objects) {
        this.maxSpeed = 90;
        this.lineSpacing = 10;
        this.ballInHole = false;
        this.objects = objects;
        this.originX = originX;
        this.originY = originY;
        this.wallWidth = wallWidth;
        this.wallHeight = wallHeight;
        this.wallDepth = wallDepth;
        this.game = game;
        // The hole window runs from origin+14 to origin+22 on each axis, both ends excluded by
        // Ball.move.
        this.innerOriginX = originX + 14;
        this.innerOriginY = originY + 14;
        this.leftLimit = originX + 10;
        this.topLimit = originY + 1;
        this.rightLimit = originX + 22;
        this.bottomLimit = originY + 22;
        this.background = game.flagImage;
    }
    
    public void draw(final Graphics graphics) {
        // pick the 18-pixel frame for the current level
        game.iconGraphics.drawImage(this.background, 18 - game.level * 18, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(game.iconImage, this.originX, this.originY, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0);
        for (int i = 0; i < this.objects.length; ++i) {
            this.objects[i].draw(graphics);
        }
    }
}
