/*
 * Runs a one-screen golf game on a MIDP canvas. A background thread moves the ball, paints the
 * current screen into an offscreen image and paces the frames, while key presses and soft-key
 * commands change the numeric state that paint switches on. Levels are byte records in an RMS
 * store: parseLevel turns one record into a Playfield of obstacles, and startLevel picks the
 * record for the current level. Progress (level, hits, game number, level count) lives in a
 * 16-byte record of a second store, which loadResources reads once; loadResources must run before
 * any other game method. Network requests report back through onResponse with a command code, and
 * that code decides whether levels are imported, game lists are shown or score text is drawn.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable for the frame loop, CommandListener for the soft keys, and ProxyListener for
 * the onStart and onResponse callbacks of the HttpFetchTask requests it creates, passing itself to
 * each one.
 */
public class GameCanvas extends Canvas implements CommandListener, Runnable, ProxyListener {
  /**
   * Set to 80 ms while idle. While a shot runs it starts at startDelay minus five times the aimer
   * diameter and grows by 2 per frame, so the frames slow down until the miss cutoff is reached.
   */
  public int frameDelay=0;//wait between two frames in milliseconds.
  public GameMenu selectScreen;
  public HighScoreForm configScreen;
  public LoginForm nameScreen;
  public NiniGolf midlet;
  /**
   * Set true by onStart and false at the start of onResponse, so it is true while a request is
   * outstanding.
   */
  public boolean busy;
  public boolean paused;
  public Form helpForm;
  /**
   * State that Back or Cancel restores after an overlay screen. Only GAMELIST and PLAYING are
   * restored as such; each handler treats other values in its own way.
   */
  public int lastState;
  /**
   * When set, Back first shows previousScreen, unless that is this canvas, and then clears the
   * flag.
   */
  public boolean returningFromSub;
  public Displayable previousScreen;
 
  public Ball ball;
  public boolean won;
  /**
   * Prefix for every request URL built in this class; the script name and query parameters are
   * appended to it.
   */
  public static String baseUrl="http://server.example:8080/in-ni/";

  /**
   * State codes compared in paint, commandAction, keyPressed and run; they only need to be
   * distinct from each other.
   */
  public static  final int ABOUT=12;
  public static  final int ANIMATION=5;
  public static  final int BOOTING=15;
  public static  final int CONNECTION_FAILED=16;
  public static  final int DOWNLOADING_GAME_LIST=13;
  public static  final int DOWNLOADING_GAME=14;
  public static  final int DOWNLOADING_SCORE=9;
  public static  final int EXITING=4;
  public static  final int EXPIRED=10;
  public static  final int GAMELIST=1;
  public static  final int GAMEOVER=11;
  public static  final int INFO=8;
  public static  final int PLAYING=3;

  public Command cancelCommand;
  public Command backCommand;
  public Command exitCommand;
  public Command quitCommand;
  public Command continueCommand;
  public Command playAgainCommand;
  public Command instructionsCommand;
  public Command configCommand;
  public Command aboutCommand;
  public Command newGameCommand;
  public Command highScoreCommand;
  public Command selectCommand;
  public Command feedbackCommand;
  public Command okCommand;
  public Command registerCommand;

  /**
   * Shown in the help box and on the download screen. It is read from record 4 of the data store,
   * or set to "demo" by resetProgress.
   */
  public String gameName ="";
  /**
   * Number of levels in the level store, kept in byte 13 of data record 3. A level above this
   * count means every level was cleared.
   */
  public int levelCount;
  /**
   * Read from byte 12 of data record 3; it is set only when that byte equals 1.
   */
  public boolean autoRegister;
  /**
   * True once progress was found in the data store, or after a level import or reset. It decides
   * whether the High Score command is offered again.
   */
  public boolean hasRecords;
  public int screenWidth;
  public int screenHeight;
  public String footerText;

  /**
   * Level byte arrays in play order: index 0 holds level 1. startLevel fills it newest record
   * first.
   */
  public Vector records;
  public Enumeration enumeration;

  public RecordStore levelStore;
  /**
   * Holds five fixed 16-byte records. Record 3 holds the progress (level, hits and game number as
   * big-endian ints, then a flag in byte 12 and the level count in byte 13), and record 4 holds
   * the game title bytes.
   */
  public RecordStore dataStore;

  /**
   * Lets run call loadResources once, on the animation thread, after the loading screen has been
   * painted.
   */
  public boolean needsLoad=true;

  /**
   * Lines of the last received text. Element 0 is the footer, and in headerMode element 1 is a
   * highlighted header row.
   */
  public Vector textLines;
  public boolean textLoaded;
  /**
   * Set for the score text that comes back after a score upload. It makes paint draw a header row,
   * and it makes Back return to the title screen.
   */
  public boolean headerMode;
  /**
   * Each frame is drawn here through buffer and then copied to the screen in one drawImage, so a
   * half-drawn frame is never shown.
   */
  public Image offscreen;
  public Graphics buffer;
  public int state;
  public Display display;
  public Image titleImage;
  public Image helpImage;
  public Image iconImage;
  public Graphics iconGraphics;
  public Image flagImage;
  public Image windImage1;
  public Image windImage2;
  public Image windImage3;
  public Image windImage4;
  /**
   * Top of the 14-pixel status bar at the bottom of the screen.
   */
  public int barY;
  
  /**
   * 1-based index into records. The game-over screens show level-1 as the number of holes
   * completed.
   */
  public int level=1;
  /**
   * The last request started. Cancel detaches it, and a level download with no data returns to its
   * returnScreen.
   */
  public HttpFetchTask request;

  /**
   * Decimal text of gameNumber, sent as the gid parameter of score requests.
   */
  public String gameId;
  public int postKind;
  /**
   * Playfield parsed from the record for the current level; paint draws it in the PLAYING state.
   */
  public Playfield currentLevel;
  /**
   * Count shown as Hits and Bounces, and sent as pts when a score is registered.
   */
  public int hits;
  public ShotAimer aimer;
  /**
   * True from a FIRE launch until the shot ends. In run it chooses between moving the ball and
   * handling message timeouts; in paint it chooses between drawing the ball and drawing the aimer.
   */
  public boolean ballMoving;

  /**
   * 1 while UP is held, 2 while DOWN is held, and 0 after any key release. It is passed to the
   * aimer on every painted frame.
   */
  public int steer;
  public int shotPower;

  public int spare;
  public boolean activate;

  /**
   * The frame loop keeps running only while this field refers to the thread that runs it.
   */
  public Thread thread=null;

  public int gameNumber;
  public int cursorX;
 
  /**
   * Set when a shot runs out of time. It shows the miss box and blocks FIRE until run clears it.
   */
  public boolean missed;
  /**
   * While set, keyPressed ignores every key. run clears it once messageTimer passes 15 and resets
   * the aim angle at the same time.
   */
  public boolean hit;
  public boolean demoVisible=true;

  public Font regularFont;
  public Font boldFont;
  public Font titleFont;
 
  /**
   * While true, the help box is drawn and the Strike! label is not. FIRE or key 3 hides it, and
   * startLevel shows it again.
   */
  public boolean showHelp=true;
  public int startDelay=200;//max time before showing missed message.
  /**
   * Grows once per painted frame while a message box shows. After it passes 15, run clears missed
   * and hit and sets it back to 0, which is about 16 frames of 80 ms, roughly 1.3 s.
   */
  public int messageTimer;

  //built-in demo levels, one serialized level per entry
  public byte defaultLevels[][]={
    {0, 0, 0, -107, 0, 0, 0, 34, 0, 0, 0, 22, 0, 0, 0, 1, 0, 0, 0, 59, 0, 0, 0, 64, 0, 0, 0, 25,
     0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 87, 0, 0, 0, 64, 0, 0, 0, 48, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0,
     1, 0, 0, 0, -120, 0, 0, 0, 60, 0, 0, 0, 15, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 108, 0, 0, 0, 73,
     0, 0, 0, 42, 0, 0, 0, 18, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -105, 0, 0, 0, 74, 0, 0, 0, 27, 0, 0, 0, 15, 0,
     0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 116, 0, 0, 0, 7, 0, 0, 0, 20, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
     -119, 0, 0, 0, 4, 0, 0, 0, 34, 0, 0, 0, 14, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -119, 0, 0, 0, 20, 0, 0, 0, 21,
     0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 60, 0, 0, 0, 51, 0, 0, 0, 36, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0,
     1, 0, 0, 0, 82, 0, 0, 0, 1, 0, 0, 0, 32, 0, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 44, 0, 0, 0, 74, 0,
     0, 0, 23, 0, 0, 0, 24, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 69, 0, 0, 0, 93, 0, 0, 0, 23, 0, 0, 0, 13, 0, 0, 0,
     0, 0, 0, 0, 1, 0, 0, 0, 28, 0, 0, 0, 101, 0, 0, 0, 24, 0, 0, 0, 26, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 54, 0,
     0, 0, 109, 0, 0, 0, 25, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 103, 0, 0, 0, 92, 0, 0, 0, 27, 0, 0,
     0, 12, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -125, 0, 0, 0, 101, 0, 0, 0, 10, 0, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0,
     1, 0, 0, 0, 114, 0, 0, 0, 105, 0, 0, 0, 14, 0, 0, 0, 15, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -108, 0, 0, 0,
     107, 0, 0, 0, 24, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 97, 0, 0, 0, 47, 0, 0, 0, 12, 0, 0, 0, 15,
     0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 40, 0, 0, 0, 43, 0, 0, 0, 18, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
     33, 0, 0, 0, 33, 0, 0, 0, 16, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 59, 0, 0, 0, 41, 0, 0, 0, 17, 0,
     0, 0, 8, 0, 0, 0, 0},
    {0, 0, 0, 111, 0, 0, 0, 48, 0, 0, 0, 17, 0, 0, 0, 1, 0, 0, 0, 53, 0, 0, 0, 96, 0, 0, 0, 125, 0, 0, 0, 6, 0,
     0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 127, 0, 0, 0, 17, 0, 0, 0, 55, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
     70, 0, 0, 0, 103, 0, 0, 0, 46, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 117, 0, 0, 0, 103, 0, 0, 0, 55,
     0, 0, 0, 23, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 102, 0, 0, 0, 51, 0, 0, 0, 8, 0, 0, 0, 24, 0, 0, 0, 0, 0, 0,
     0, 1, 0, 0, 0, 32, 0, 0, 0, 1, 0, 0, 0, 48, 0, 0, 0, 23, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 81, 0, 0, 0, 2, 0,
     0, 0, 27, 0, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 83, 0, 0, 0, 14, 0, 0, 0, 41, 0, 0, 0, 10, 0, 0, 0,
     0, 0, 0, 0, 1, 0, 0, 0, 109, 0, 0, 0, 1, 0, 0, 0, 17, 0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 127, 0,
     0, 0, 3, 0, 0, 0, 8, 0, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -120, 0, 0, 0, 2, 0, 0, 0, 37, 0, 0, 0,
     13, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 31, 0, 0, 0, 103, 0, 0, 0, 36, 0, 0, 0, 23, 0, 0, 0, 0, 0, 0, 0, 1, 0,
     0, 0, 68, 0, 0, 0, 109, 0, 0, 0, 9, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 69, 0, 0, 0, 118, 0, 0, 0,
     28, 0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 79, 0, 0, 0, 110, 0, 0, 0, 35, 0, 0, 0, 5, 0, 0, 0, 0, 0,
     0, 0, 1, 0, 0, 0, 98, 0, 0, 0, 116, 0, 0, 0, 17, 0, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 33, 0, 0, 0,
     25, 0, 0, 0, -108, 0, 0, 0, 6, 0, 0, 0, 0},
    {0, 0, 0, 122, 0, 0, 0, 76, 0, 0, 0, 11, 0, 0, 0, 1, 0, 0, 0, 49, 0, 0, 0, 1, 0, 0, 0, 6, 0, 0, 0, 42, 0, 0,
     0, 0, 0, 0, 0, 2, 0, 0, 0, 50, 0, 0, 0, 78, 0, 0, 0, 94, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 56, 0, 0, 0, 22,
     0, 0, 0, 23, 0, 0, 0, 28, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 106, 0, 0, 0, 19, 0, 0, 0, 6, 0, 0, 0, 60, 0, 0,
     0, 0, 0, 0, 0, 1, 0, 0, 0, 38, 0, 0, 0, 85, 0, 0, 0, 6, 0, 0, 0, 47, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 102,
     0, 0, 0, 98, 0, 0, 0, 5, 0, 0, 0, 35, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0,
     19, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 126, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 34, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
     0, -113, 0, 0, 0, 8, 0, 0, 0, 5, 0, 0, 0, 53, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -100, 0, 0, 0, 76, 0, 0, 0,
     5, 0, 0, 0, 50, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 121, 0, 0, 0, 102, 0, 0, 0, 5, 0, 0, 0, 23, 0, 0, 0, 0, 0,
     0, 0, 1, 0, 0, 0, -93, 0, 0, 0, 3, 0, 0, 0, 4, 0, 0, 0, 38, 0, 0, 0, 0},
    {0, 0, 0, -109, 0, 0, 0, 46, 0, 0, 0, 13, 0, 0, 0, 1, 0, 0, 0, -124, 0, 0, 0, 0, 0, 0, 0, 11, 0, 0, 0, 36,
     0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -124, 0, 0, 0, 93, 0, 0, 0, 10, 0, 0, 0, 40, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
     0, 76, 0, 0, 0, 52, 0, 0, 0, 24, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 76, 0, 0, 0, 39, 0, 0, 0, 23,
     0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 75, 0, 0, 0, 82, 0, 0, 0, 25, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0,
     1, 0, 0, 0, 33, 0, 0, 0, 0, 0, 0, 0, 15, 0, 0, 0, 24, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 33, 0, 0, 0, 93, 0,
     0, 0, 13, 0, 0, 0, 38, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 50, 0, 0, 0, 119, 0, 0, 0, 50, 0, 0, 0, 1, 0, 0, 0,
     1, 0, 0, 0, 99, 0, 0, 0, 1, 0, 0, 0, 11, 0, 0, 0, 10, 0, -1, 0, 0, 0, 0, 0, 3, 0, 0, 0, 50, 0, 0, 0, 120, 0,
     0, 0, 117, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 101, 0, 0, 0, 63, 0, 0, 0, 9, 0, 0, 0, 9, 0, -1, 0, 0, 0, 0, 0,
     2, 0, 0, 0, 50, 0, 0, 0, 61, 0, 0, 0, 123, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 47, 0, 0, 0, 56, 0, 0, 0, 12, 0,
     0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 50, 0, 0, 0, 64, 0, 0, 0, 51, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 49,
     0, 0, 0, 1, 0, 0, 0, 11, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 75, 0, 0, 0, 69, 0, 0, 0, 24, 0, 0, 0,
     4, 0, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 80, 0, 0, 0, 55},
    {0, 0, 0, -116, 0, 0, 0, 43, 0, 0, 0, 40, 0, 0, 0, 1, 0, 0, 0, 59, 0, 0, 0, 5, 0, 0, 0, 11, 0, 0, 0, 10, 0,
     0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 57, 0, 0, 0, 116, 0, 0, 0, 12, 0, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
     76, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 75, 0, 0, 0, 13, 0, 0, 0, 10, 0,
     0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 74, 0, 0, 0, 103, 0, 0, 0, 12, 0, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0,
     1, 0, 0, 0, 73, 0, 0, 0, 117, 0, 0, 0, 12, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 89, 0, 0, 0, 4, 0,
     0, 0, 11, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 89, 0, 0, 0, 53, 0, 0, 0, 11, 0, 0, 0, 13, 0, 0, 0,
     0, 0, 0, 0, 1, 0, 0, 0, 88, 0, 0, 0, 115, 0, 0, 0, 11, 0, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 75, 0,
     0, 0, 45, 0, 0, 0, 11, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 75, 0, 0, 0, 59, 0, 0, 0, 10, 0, 0, 0,
     11, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 57, 0, 0, 0, 52, 0, 0, 0, 14, 0, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0, 1, 0,
     0, 0, 101, 0, 0, 0, 46, 0, 0, 0, 12, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 101, 0, 0, 0, 58, 0, 0,
     0, 12, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 115, 0, 0, 0, 51, 0, 0, 0, 12, 0, 0, 0, 13, 0, 0, 0, 0,
     0, 0, 0, 1, 0, 0, 0, 101, 0, 0, 0, 117, 0, 0, 0, 12, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 101, 0,
     0, 0, 104, 0, 0, 0, 11, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 115, 0, 0, 0, 112, 0, 0, 0, 13, 0, 0,
     0, 13, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -126, 0, 0, 0, 116, 0, 0, 0, 12, 0, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0,
     1, 0, 0, 0, -125, 0, 0, 0, 104, 0, 0, 0, 11, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -112, 0, 0, 0,
     114, 0, 0, 0, 11, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -99, 0, 0, 0, 116, 0, 0, 0, 11, 0, 0, 0, 11,
     0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -99, 0, 0, 0, 105, 0, 0, 0, 11, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
     0, 101, 0, 0, 0, 1, 0, 0, 0, 13, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 101, 0, 0, 0, 10, 0, 0, 0, 12,
     0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 115, 0, 0, 0, 4, 0, 0, 0, 14, 0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0,
     1, 0, 0, 0, -125, 0, 0, 0, 1, 0, 0, 0, 12, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -126, 0, 0, 0, 9, 0,
     0, 0, 12, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -112, 0, 0, 0, 3, 0, 0, 0, 12, 0, 0, 0, 9, 0, 0, 0,
     0, 0, 0, 0, 1, 0, 0, 0, -98, 0, 0, 0, 1, 0, 0, 0, 15, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -98, 0,
     0, 0, 9, 0, 0, 0, 14, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 50, 0, 0, 0, -98, 0, 0, 0, 87, 0, 0, 0,
     1, 0, 0, 0, 1, 0, 0, 0, 56, 0, 0, 0, 74, 0, 0, 0, 16, 0, 0, 0, 13, 0, -1, 0, 0, 0, 0, 0, 1, 0, 0, 0, -86, 0,
     0, 0, 117, 0, 0, 0, 6, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 42, 0, 0, 0, 0, 0, 0, 0, 15, 0, 0, 0, 8,
     0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 42, 0, 0, 0, 11, 0, 0, 0, 15, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
     25, 0, 0, 0, 4, 0, 0, 0, 15, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 39, 0, 0, 0, 107, 0, 0, 0, 15, 0,
     0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 40, 0, 0, 0, 119, 0, 0, 0, 13, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0,
     1, 0, 0, 0, 20, 0, 0, 0, 113, 0, 0, 0, 17, 0, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 50, 0, 0, 0, -93,
     0, 0, 0, 33, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 56, 0, 0, 0, 24, 0, 0, 0, 10, 0, 0, 0, 10, 0, -1, 0, 0},
    {0, 0, 0, -118, 0, 0, 0, 51, 0, 0, 0, 18, 0, 0, 0, 1, 0, 0, 0, 71, 0, 0, 0, 1, 0, 0, 0, 4, 0, 0, 0, 38, 0,
     0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 54, 0, 0, 0, 65, 0, 0, 0, 3, 0, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 83,
     0, 0, 0, 5, 0, 0, 0, 4, 0, 0, 0, 44, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 93, 0, 0, 0, 1, 0, 0, 0, 4, 0, 0, 0,
     34, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 103, 0, 0, 0, 8, 0, 0, 0, 4, 0, 0, 0, 36, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
     0, 110, 0, 0, 0, 3, 0, 0, 0, 4, 0, 0, 0, 35, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 121, 0, 0, 0, 10, 0, 0, 0, 4,
     0, 0, 0, 40, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -126, 0, 0, 0, 1, 0, 0, 0, 4, 0, 0, 0, 33, 0, 0, 0, 0, 0, 0,
     0, 1, 0, 0, 0, -115, 0, 0, 0, 18, 0, 0, 0, 4, 0, 0, 0, 32, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -106, 0, 0, 0,
     4, 0, 0, 0, 4, 0, 0, 0, 34, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -95, 0, 0, 0, 8, 0, 0, 0, 5, 0, 0, 0, 49, 0, 0,
     0, 0, 0, 0, 0, 1, 0, 0, 0, 40, 0, 0, 0, 53, 0, 0, 0, 4, 0, 0, 0, 69, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 64, 0,
     0, 0, 84, 0, 0, 0, 4, 0, 0, 0, 39, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 73, 0, 0, 0, 54, 0, 0, 0, 4, 0, 0, 0,
     58, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 85, 0, 0, 0, 60, 0, 0, 0, 4, 0, 0, 0, 47, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
     0, 94, 0, 0, 0, 40, 0, 0, 0, 4, 0, 0, 0, 55, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 50, 0, 0, 0, 40, 0, 0, 0, 14,
     0, 0, 0, 14, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 123, 0, 0, 0, 85, 0, 0, 0, 15, 0, 0, 0, 14, 0, 0, 0, 0},
    {0, 0, 0, -120, 0, 0, 0, 25, 0, 0, 0, 10, 0, 0, 0, 1, 0, 0, 0, 42, 0, 0, 0, 0, 0, 0, 0, 35, 0, 0, 0, 71, 0,
     0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 75, 0, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 77, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
     106, 0, 0, 0, 0, 0, 0, 0, 22, 0, 0, 0, 83, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 120, 0, 0, 0, 100, 0, 0, 0, 56,
     0, 0, 0, 36, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -128, 0, 0, 0, 37, 0, 0, 0, 13, 0, 0, 0, 41, 0, 0, 0, 0, 0, 0,
     0, 1, 0, 0, 0, 127, 0, 0, 0, 0, 0, 0, 0, 51, 0, 0, 0, 22, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 127, 0, 0, 0, 77,
     0, 0, 0, 22, 0, 0, 0, 25, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 96, 0, 0, 0, 105, 0, 0, 0, 25, 0, 0, 0, 25, 0, 0,
     0, 0, 0, 0, 0, 1, 0, 0, 0, 58, 0, 0, 0, 111, 0, 0, 0, 38, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 25,
     0, 0, 0, 103, 0, 0, 0, 34, 0, 0, 0, 27, 0, 0, 0, 0},
    {0, 0, 0, -106, 0, 0, 0, 42, 0, 0, 0, 56, 0, 0, 0, 1, 0, 0, 0, 62, 0, 0, 0, 32, 0, 0, 0, 109, 0, 0, 0, 8, 0,
     0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 62, 0, 0, 0, 74, 0, 0, 0, 107, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
     57, 0, 0, 0, 19, 0, 0, 0, 6, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 46, 0, 0, 0, 7, 0, 0, 0, 5, 0, 0,
     0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 68, 0, 0, 0, 4, 0, 0, 0, 8, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
     0, 84, 0, 0, 0, 18, 0, 0, 0, 6, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 96, 0, 0, 0, 10, 0, 0, 0, 4, 0,
     0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 106, 0, 0, 0, 19, 0, 0, 0, 4, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1,
     0, 0, 0, 115, 0, 0, 0, 12, 0, 0, 0, 3, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 120, 0, 0, 0, 24, 0, 0,
     0, 7, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 93, 0, 0, 0, 24, 0, 0, 0, 4, 0, 0, 0, 4, 0, 0, 0, 0, 0,
     0, 0, 1, 0, 0, 0, 103, 0, 0, 0, 2, 0, 0, 0, 5, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 123, 0, 0, 0, 9,
     0, 0, 0, 4, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -115, 0, 0, 0, 5, 0, 0, 0, 11, 0, 0, 0, 9, 0, 0, 0,
     0, 0, 0, 0, 1, 0, 0, 0, -123, 0, 0, 0, 19, 0, 0, 0, 6, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -108, 0,
     0, 0, 21, 0, 0, 0, 3, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -99, 0, 0, 0, 15, 0, 0, 0, 5, 0, 0, 0, 7,
     0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -94, 0, 0, 0, 6, 0, 0, 0, 6, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
     40, 0, 0, 0, 23, 0, 0, 0, 5, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 30, 0, 0, 0, 5, 0, 0, 0, 4, 0, 0,
     0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 35, 0, 0, 0, 41, 0, 0, 0, 3, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 1, 0,
     0, 0, 49, 0, 0, 0, 33, 0, 0, 0, 3, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 50, 0, 0, 0, 67, 0, 0, 0, 3,
     0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 33, 0, 0, 0, 77, 0, 0, 0, 4, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0,
     1, 0, 0, 0, 44, 0, 0, 0, 90, 0, 0, 0, 7, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 58, 0, 0, 0, 87, 0, 0,
     0, 4, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 53, 0, 0, 0, 104, 0, 0, 0, 5, 0, 0, 0, 7, 0, 0, 0, 0, 0,
     0, 0, 1, 0, 0, 0, 73, 0, 0, 0, 100, 0, 0, 0, 9, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 94, 0, 0, 0,
     86, 0, 0, 0, 6, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 115, 0, 0, 0, 89, 0, 0, 0, 8, 0, 0, 0, 9, 0, 0,
     0, 0, 0, 0, 0, 1, 0, 0, 0, 96, 0, 0, 0, 103, 0, 0, 0, 4, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 76, 0,
     0, 0, 84, 0, 0, 0, 4, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -121, 0, 0, 0, 81, 0, 0, 0, 6, 0, 0, 0,
     6, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -118, 0, 0, 0, 96, 0, 0, 0, 7, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
     0, -101, 0, 0, 0, 86, 0, 0, 0, 4, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -103, 0, 0, 0, 100, 0, 0, 0,
     4, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 107, 0, 0, 0, 101, 0, 0, 0, 4, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0,
     0, 1, 0, 0, 0, 35, 0, 0, 0, 113, 0, 0, 0, 4, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 46, 0, 0, 0, 119,
     0, 0, 0, 5, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 65, 0, 0, 0, 112, 0, 0, 0, 4, 0, 0, 0, 5, 0, 0, 0,
     0, 0, 0, 0, 1, 0, 0, 0, 82, 0, 0, 0, 119, 0, 0, 0, 4, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 103, 0,
     0, 0, 119, 0, 0, 0, 6, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 118, 0, 0, 0, 109, 0, 0, 0, 4, 0, 0, 0,
     4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -125, 0, 0, 0, 111, 0, 0, 0, 3, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0,
     0, 0, 126, 0, 0, 0, 121, 0, 0, 0, 5, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -117, 0, 0, 0, 122, 0, 0,
     0, 2, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -115, 0, 0, 0, 112, 0, 0, 0, 4, 0, 0, 0, 5, 0, 0, 0, 0,
     0, 0, 0, 1, 0, 0, 0, -98, 0, 0, 0, 114, 0, 0, 0, 4, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -90, 0, 0,
     0, 98, 0, 0, 0, 4, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -104, 0, 0, 0, 122, 0, 0, 0, 4, 0, 0, 0, 4,
     0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -89, 0, 0, 0, 119, 0, 0, 0, 5, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
     -87, 0, 0, 0, 82, 0, 0, 0, 4, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -88, 0, 0, 0, 23, 0, 0, 0, 5, 0,
     0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, -124, 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1,
     0, 0, 0, 86, 0, 0, 0, 6, 0, 0, 0, 5, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 72, 0, 0, 0, 24, 0, 0, 0,
     3, 0, 0, 0, 3, 0, 0, 0, 0}
  };
    
	/**
	 * Sizes the offscreen buffer to the canvas and creates the commands, then starts the frame
	 * thread in the BOOTING state; the images, stores and sub-screens are loaded later by run. If
	 * anything here throws, the exception is swallowed and the fields after the failing step stay
	 * unset.
	 */
	public GameCanvas( NiniGolf niniGolf,Display disp ) {
      try {              
        this.midlet=niniGolf;
        this.display=disp;
             
        records=new Vector();
        //get screen limits for this device
        screenHeight=this.getHeight();
        screenWidth=this.getWidth();
        // Small 18 by 21 image with its own Graphics, kept separate from the full-screen buffer.
        iconImage=Image.createImage(18,21);
        iconGraphics=iconImage.getGraphics();
        offscreen=Image.createImage(this.screenWidth, this.screenHeight);
        buffer=offscreen.getGraphics();
        barY=screenHeight-14;
        //create menu items
        this.cancelCommand = new Command("Cancel",Command.BACK, 1);
        this.backCommand = new Command("Back",Command.BACK, 1);
        this.exitCommand = new Command("Exit",Command.BACK, 1);
        this.quitCommand = new Command("Quit",Command.BACK, 1);
        this.continueCommand = new Command("Continue",Command.SCREEN, 1);
        this.playAgainCommand = new Command("Play Again",Command.SCREEN, 1);
        this.configCommand = new Command("Configuration",Command.SCREEN, 4);
        this.instructionsCommand = new Command("Instructions",Command.SCREEN, 5);
        this.newGameCommand = new Command("New Game",Command.SCREEN, 2);
        this.highScoreCommand = new Command("High Score",Command.SCREEN, 3);
        this.aboutCommand = new Command("About",Command.SCREEN, 7);
        // paint shows the loading box in this state until loadResources switches to GAMELIST.
        state=BOOTING;
        
       
        regularFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
            
        this.addCommand(exitCommand);
        this.setCommandListener(this);
        // The thread starts only after the fonts and commands exist, because its first repaint and
        // its call to loadResources use them.
        startThread();
        repaint();  
     }
   catch(Exception ex){      
   }
}	


	/**
	 * Runs once on the animation thread. It loads images, builds the help form, the ball and the
	 * aimer, opens both stores and restores saved progress, then builds the three sub-screens and
	 * menu commands and switches to GAMELIST. Level handling and most commands rely on ball,
	 * levelStore and dataStore, which are set only here.
	 */
	public void loadResources(){
	// All image loads share one try, so a missing image leaves its field null and also skips every
	// image after it.
	try{
          this.helpImage=Image.createImage("/hl.png");
          this.titleImage=Image.createImage("/s.png");
          this.flagImage=Image.createImage("/f.png");
          windImage1=Image.createImage("/tr1.png");
          windImage2=Image.createImage("/tr2.png");
          windImage3=Image.createImage("/tr3.png");
          windImage4=Image.createImage("/tr4.png");
        }
		catch(Exception ex){
        } 
    
        // The help form returns to this canvas through the Back branch of commandAction, which
        // checks for d==helpForm.
        helpForm=new Form("Instructions");
        helpForm.append(new ImageItem("",helpImage,Item.LAYOUT_CENTER,""));
        helpForm.addCommand(backCommand);
        helpForm.setCommandListener(this);

	  // The ball must exist before the progress is read, because the saved level is copied into
	  // ball.recordIndex.
	  ball=new Ball(5,0,this);
      aimer=new ShotAimer(4,4,4,4,0,this);      
	  try{
	  		// The true argument creates each store if it does not exist yet.
	  		levelStore = RecordStore.openRecordStore("nigolev", true); // Load existing records
    		dataStore =RecordStore.openRecordStore("nigodat", true);
    		byte[] b=null;
    		// On first run the store gets five zeroed 16-byte records, ids 1 to 5 in a new store,
    		// so getRecord(3) and getRecord(4) succeed later. Level stays at its default 1,
    		// hasRecords stays false, and neither Continue nor High Score is added here.
    		if(dataStore.getNumRecords()==0){
                dataStore.addRecord(new byte[16],0,16);
                dataStore.addRecord(new byte[16],0,16);
    		    dataStore.addRecord(new byte[16],0,16);
                dataStore.addRecord(new byte[16],0,16);
                dataStore.addRecord(new byte[16],0,16);
            }
    		else{
    		    // DataInputStream reads big-endian ints: bytes 0 to 3 give the level, 4 to 7 the
    		    // hits, and 8 to 11 the game number. For example, a record starting 00 00 00 03
    		    // restores level 3.
    		    b=dataStore.getRecord(3);//read last game info (CURRENT LEVEL + HITS + GAME ID)
                DataInputStream ds=new DataInputStream(new ByteArrayInputStream(b));
    		    level=ds.readInt();
                hits=ds.readInt();
                gameNumber=ds.readInt();
                gameId=""+gameNumber;
                
                if(b[12]==1) autoRegister=true;
                // The count comes from byte 13, which importLevels and resetProgress keep up to
                // date.
                levelCount=b[13];
                ball.recordIndex=this.level;
                b=dataStore.getRecord(4);//game title data
                gameName=new String(b);
                // A saved level past the count means the game was finished, so Play Again is
                // offered instead of Continue. For example, level 9 with levelCount 8 gives Play
                // Again.
                if(this.level> this.levelCount)this.addCommand(playAgainCommand);
                  else this.addCommand(continueCommand);
                this.addCommand(highScoreCommand);
                hasRecords=true;
            }
           
         }
	  catch(Exception ex){
        
      }
	  
      // The three sub-screens get the midlet and this canvas, and they hand control back through
      // the display and the commands.
      selectScreen=new GameMenu("Select game",midlet,this);
      configScreen=new HighScoreForm("Configuration",midlet,this);
      nameScreen=new LoginForm("Configuration",midlet,this);
      this.addCommand(instructionsCommand);
      this.addCommand(this.configCommand);
      this.addCommand(aboutCommand);
      this.addCommand(newGameCommand);
      // From now on paint draws the title image, until a level starts or a command changes the
      // state.
      state=GAMELIST;
	 }

  //collects every suffix of str that starts at an occurrence of seperator
  public Vector split(String str,String seperator){
    Vector strs=new Vector();
    int index=0;
    while( (index=str.indexOf(seperator))>(-1) ){
      strs.addElement((str.substring(index)));
      try{
        str=str.substring(index+1);
      }
      catch(IndexOutOfBoundsException ex){
        str="";
      }
    }
    return strs;
  }

  //parse a level from bytearray
  public Playfield parseLevel(byte[] dataBuffer) throws Exception{
        // A level is big-endian ints: originX, originY and an object count, then for each object a
        // type int followed by its fields. Data that ends early makes readInt throw an
        // EOFException, which reaches the caller, and no Playfield is built.
        Obstacle[] obstacles=null;
        Teleporter lastTeleporter=null;
        Teleporter tmpTeleporter=null;
        int objCount=0;
        int x0=0,y0=0;
        ByteArrayInputStream bais=new ByteArrayInputStream(dataBuffer);
        DataInputStream ds=new DataInputStream(bais);
        int originX=ds.readInt();
        // A record whose first int equals 99999999 is rejected before anything is built, with that
        // value as the exception message.
        if(originX==99999999)throw new Exception("99999999");
        int originY=ds.readInt();
        // Example for the check below: with 40 bytes left after the count, at most 10 objects
        // pass, and a count of 11 or a negative count throws.
        objCount=ds.readInt();
        //every object takes at least its type field
        if(objCount<0 || objCount>ds.available()/4)throw new Exception("objCount");
        
        //allocate vector for the objects
        obstacles=new Obstacle[objCount];
        // Each type reads a fixed number of ints: types 1, 4, 5 and 6 read five, types 2 and 3
        // read ten, and type 7 reads two. An unknown type reads nothing more and leaves its slot
        // null, so the next int is taken as the next object's type.
        for (int i=0; i < objCount; i++) {
              int type=ds.readInt();
          // Type 1 is a plain rectangle with a position, a size and a color, and it shares the
          // ball for collision handling.
          if(type==1){
              x0=ds.readInt();
              y0=ds.readInt();
              int width=ds.readInt();
              int height=ds.readInt();
              int color=ds.readInt();
              obstacles[i]=new Obstacle(x0,y0,width,height,color,ball);
          }
          else if(type==2){
          // Types 2 and 3 read the same ten fields in the same order and differ only in the class
          // built from them.
          int interval=ds.readInt();
          int maxX=ds.readInt();
          int maxY=ds.readInt();
          int velocityX=ds.readInt();
          int velocityY=ds.readInt();
          int minX=ds.readInt();
          int minY=ds.readInt();
          int width=ds.readInt();
          int height=ds.readInt();
          int movingSpeed=ds.readInt();
          MovingBlock block=new MovingBlock(interval,maxX,maxY,velocityX,velocityY,minX,minY,width,height,movingSpeed,ball);
          obstacles[i]=block;
            }
           else if(type==3){
          int interval=ds.readInt();
          int maxX=ds.readInt();
          int maxY=ds.readInt();
          int velocityX=ds.readInt();
          int velocityY=ds.readInt();
          int minX=ds.readInt();
          int minY=ds.readInt();
          int width=ds.readInt();
          int height=ds.readInt();
          int movingSpeed=ds.readInt();
          MovingObstacle hole=new MovingObstacle(interval,maxX,maxY,velocityX,velocityY,minX,minY,width,height,movingSpeed,ball);
          obstacles[i]=hole;
          
            }
          else if(type==5){
          int x=ds.readInt();
          int y=ds.readInt();
          int width=ds.readInt();
          int height=ds.readInt();
          int color=ds.readInt();
          ToggleBlock block=new ToggleBlock(x,y,width,height,color,ball);
          obstacles[i]=block;
            }
          else if(type==6){
          int x=ds.readInt();
          int y=ds.readInt();
          int width=ds.readInt();
          int height=ds.readInt();
          int color=ds.readInt();
          Cup block=new Cup(x,y,width,height,color,ball);
          obstacles[i]=block;
            }

          else if(type==7){//wind zone
          int x=ds.readInt();
          int y=ds.readInt();
          WindZone block=new WindZone(x,y,ball);
          obstacles[i]=block;
            }
           else if(type==4){//teleporters come in pairs, the second one links both
           // Teleporters are paired by order of appearance: the first with the second, the third
           // with the fourth, and so on, even when other objects lie between them. A final
           // unmatched teleporter keeps no partner.
           if(lastTeleporter==null){
           int x=ds.readInt();
           int y=ds.readInt();
           int width=ds.readInt();
           int height=ds.readInt();
           int color=ds.readInt();
           lastTeleporter=new Teleporter(x,y,width,height,color,ball);
           obstacles[i]=lastTeleporter;
           }
          else{
              int x=ds.readInt();
              int y=ds.readInt();
              int width=ds.readInt();
              int height=ds.readInt();
              int color=ds.readInt();
              tmpTeleporter=new Teleporter(x,y,width,height,color,ball);
              obstacles[i]=tmpTeleporter;
              // Both teleporters get each other as partner, so the link works in both directions.
              tmpTeleporter.setPartner(lastTeleporter);
              lastTeleporter.setPartner(tmpTeleporter);
              // Clearing the pending teleporter makes the next type-4 object start a new pair.
              lastTeleporter=null;
            tmpTeleporter=null;
          } 
      }
    }
       // The two 6 values and the 0 are the same for every level, and the obstacle array may
       // contain null slots left by unknown types.
       return new Playfield(originX,originY,6,6,0,this,obstacles);
  }
  
  //replaces the stored levels with the built-in demo levels
  public void resetProgress(){

    // Clears the level store, stores the eight built-in levels, resets progress to level 1 of the
    // demo game and starts playing it. The delete loop stops only when nextRecordId throws after
    // the last record, so all the rest of the work sits in the catch block and runs on that normal
    // exit.
    records.removeAllElements();
      try{
          /*delete records sequentially from level store*/
          RecordEnumeration enm=levelStore.enumerateRecords(null, null, false);
          while(true){
            // Deleting by id from the enumeration built before the loop, until it has no ids left.
            levelStore.deleteRecord(enm.nextRecordId());
          }
      }
      catch(Exception ex){
        try{
          /*composing records into normal vector  */
          for(byte i=7; i>=0; i--){
                // Levels are added from index 7 down to 0, so defaultLevels[0] gets the highest
                // record id. startLevel reads the highest id first, which makes it level 1.
                records.addElement(defaultLevels[i]);
                levelStore.addRecord(defaultLevels[i],0,defaultLevels[i].length);
          }
        }
        catch(Exception exx){
        }
        // The demo game uses game number 0, sent as gid in score requests.
        this.gameId="0";
        gameNumber=0;
        gameName="demo";
        levelCount=8;

        byte[] data=null;
        level=1;
        hits=0;
        ball.recordIndex=level;

         // Record 3 was created by loadResources. Only byte 13 is changed below; the other 15
         // bytes keep their stored values.
         try{
           data=dataStore.getRecord(3);
         }
         catch(Exception exx){}

         data[13]=8;
         try{
          dataStore.setRecord(3, data,0,16);
          }
          catch(Exception exx){}
        
          // startLevel refills records from the store, so the vector filled above is replaced by
          // the same eight levels in play order.
          this.startLevel();
        won=false;
        // A fresh demo run cannot be over yet, so Play Again goes away and High Score becomes
        // available.
        this.removeCommand(playAgainCommand);
        this.addCommand(highScoreCommand);
        hasRecords=true;
      }
      // The canvas is shown whether the delete loop ended normally or not.
      midlet.setDisp(this);
    }

    public void startLevel(){
    // A level of 0 is treated as level 1.
    if(level==0) level=1;
    showHelp=true;
    // Records are read again on every call, so levels written by importLevels or resetProgress are
    // picked up.
    records.removeAllElements();
      try{
          /*read all records from level store, newest first: the newest is level 1*/
          for(int id=levelStore.getNextRecordID()-1; records.size()<levelStore.getNumRecords(); id--){
            // Ids are walked down from the newest. The loop stops when it holds as many records as
            // the store, or at the first read that throws, which the catch below ends silently.
            // Example: ids 9 to 16 holding eight levels give id 16 as level 1 and id 9 as level 8.
            records.addElement(levelStore.getRecord(id));
          }
      }
      catch(Exception ex){}
    
    try{
      // A level beyond the stored count, or a record that fails to parse, reaches the caller as a
      // RuntimeException carrying the original message.
      currentLevel=parseLevel((byte[])records.elementAt(level-1));
      // The ball is bound to the new playfield before the next shot moves it.
      ball.setPlayfield(currentLevel);
      
      ball.recordIndex=level;
    }
    catch(Exception ex){throw new RuntimeException(ex.toString());}

    // While playing, Quit takes Exit's place, so the back key leaves the game and not the
    // application.
    this.removeCommand(exitCommand);
    this.addCommand(quitCommand);
    state=PLAYING;
    // Every level starts with the aimer at y 3 and angle 0.
    aimer.y=3;
    aimer.angle=0;
  }

  public void importLevels(byte[] data,int command){
    // Replaces the stored levels with the ones in a downloaded payload and resets progress to
    // level 1. As in resetProgress, the delete loop ends by throwing when no ids are left, so the
    // import runs inside the catch block.
    records.removeAllElements();
      try{
          /*delete records sequentially from level store*/
          RecordEnumeration enm=levelStore.enumerateRecords(null, null, false);
          while(true){
            levelStore.deleteRecord(enm.nextRecordId());
          }
      }
      catch(Exception ex){
      byte[] record=null;
      int progress=0;
      int recordCount=0;
      try{
        
        DataInputStream is=new DataInputStream(
          new ByteArrayInputStream(data));

        //each level is stored as its length followed by its bytes
        while(progress<data.length){
          // Each level is a 4-byte length followed by that many bytes. Example: 00 00 00 02 AA BB
          // 00 00 00 01 CC gives two records, [AA BB] and [CC], and levelCount 2.
          int sz=is.readInt();
          progress+=4;
          // A negative length, or one longer than the bytes that remain, stops the parse and keeps
          // the levels stored before it.
          if(sz<0 || sz>data.length-progress) break;
          // The level bytes are copied straight from data at offset progress, and skipBytes moves
          // the stream past the same bytes so that the next readInt lands on the next length.
          is.skipBytes(sz);
          record=new byte[sz];
          System.arraycopy(data,progress,record,0,record.length);
          records.addElement(record);
          levelStore.addRecord(record,0,record.length);
          progress+=sz;
         
          record=null;
          ++recordCount;
          // The count is written back after each level, so if a later step fails, byte 13 still
          // equals the number of levels stored so far.
          record=dataStore.getRecord(3);
          record[13]=(byte)recordCount;
          levelCount=recordCount;
          try{
            dataStore.setRecord(3, record,0,16);
            }
            catch(Exception exx){}
         
        }
      }
      catch(Exception exx){
      }
      // Progress restarts at level 1. Because startLevel reads the newest record first, the last
      // level in the payload becomes level 1.
      level=1;
      hits=0;
      ball.recordIndex=1;
      hasRecords=true;
      }

  }

  /**
   * Each call creates and starts a new thread and stores it in thread, which ends the loop of any
   * thread started earlier.
   */
  public void startThread() {
    // Start a new thread for the main game animation.
    thread = new Thread(this);
    thread.start();
  }

  public void stopThread() {
    // The loop in run checks this field once per frame, so it ends after the current frame or its
    // wait.
    thread=null;
  }

  public void run() {
    // The first paint happens before loadResources, so the BOOTING box stays visible while images
    // and stores load.
    this.repaint(0, 0, this.getWidth(), this.getHeight());
    this.serviceRepaints();
    if(needsLoad){
      loadResources();
      needsLoad=false;
    }
  try{
    try {
      // The loop ends once stopThread clears thread or startThread replaces it.
      while (Thread.currentThread() == thread) {
        long startTime=System.currentTimeMillis();
        if(ballMoving){
                      
          ball.move();
          // Example: with aimer diameter 4, frameDelay starts at 180 and reaches 200 after 10
          // frames. If the ball is still moving in the PLAYING state at that point, the shot ends
          // as missed.
          frameDelay+=2;
          if(frameDelay>=startDelay && state==PLAYING){
            ballMoving=false;
            missed=true;
          }  
        }
        else{
          // Idle frames run every 80 ms. The launch in keyPressed overwrites this value when the
          // next shot starts.
          frameDelay=80;
          // messageTimer only grows in paint, so message boxes last a fixed number of painted
          // frames, not a fixed time.
          if(this.messageTimer>15){
            if(missed){
              missed=false;
            }
            if(hit){
              hit=false;
              aimer.angle=0;
              }
            messageTimer=0;
          }
          
        }
        this.repaint(0, 0, this.getWidth(), this.getHeight());
        // serviceRepaints returns only after paint has run, so the frame time measured below
        // includes drawing.
        this.serviceRepaints();
        long timeTaken = System.currentTimeMillis() - startTime;
        // Only what is left of frameDelay is waited out, and a frame that took longer gets no
        // sleep at all.
        if(timeTaken < frameDelay){ // Sleep
          // wait needs this object's monitor. Waiting releases it, so the synchronized
          // commandAction can run during the pause.
          synchronized(this) {
            this.wait(frameDelay - timeTaken); }
        }
      }
    } catch (InterruptedException ie) { } 
    }
    catch(Exception ex){}
  }

  public void paint(Graphics g) {
    // Every frame starts with a green background and a black border, and each state then draws on
    // top.
    buffer.setColor(0x009900);
    buffer.fillRect(0, 0, screenWidth, screenHeight);
    buffer.setColor(0x000000);
    buffer.drawRect(0, 0, screenWidth-1, screenHeight-1);
    switch(state){
      case PLAYING:
      {
        // The aimer is drawn only while the ball is at rest. moveAndDraw gets steer on every
        // frame, so holding UP or DOWN keeps moving it.
        currentLevel.draw(buffer);
        if(!ballMoving){
          aimer.moveAndDraw(buffer,steer);
         if(showHelp){
          buffer.setColor(0xffffff);
          buffer.fillRect(3, 14, screenWidth-6, 104);
          buffer.setFont(boldFont);
          buffer.setColor(0);
          buffer.drawRect(3, 14, screenWidth-6, 104);
          buffer.drawString("Game: "+gameName, screenWidth/2, 18, Graphics.TOP|Graphics.HCENTER);
          buffer.setFont(regularFont);
          buffer.drawString("To strike ball, press joystick.", screenWidth/2, 30, Graphics.TOP|Graphics.HCENTER);
          buffer.drawString("Move joystick up and down, left", screenWidth/2, 42, Graphics.TOP|Graphics.HCENTER);
          buffer.drawString("or right to change shooting", screenWidth/2, 54, Graphics.TOP|Graphics.HCENTER);
          buffer.drawString("position. To add or reduce", screenWidth/2, 66, Graphics.TOP|Graphics.HCENTER);
          buffer.drawString("firing power press “7” or “9”.", screenWidth/2, 78, Graphics.TOP|Graphics.HCENTER);
          buffer.drawString("Press joystick to remove this", screenWidth/2, 90, Graphics.TOP|Graphics.HCENTER);
          buffer.drawString("screen and \'3\' to show it.", screenWidth/2, 102, Graphics.TOP|Graphics.HCENTER);
         }
        }
        else ball.draw(buffer);
        // Each message box increments messageTimer here, which ties its timeout in run to painted
        // frames.
        if(missed){
          ++messageTimer;
          buffer.setColor(0xffffff);
          buffer.fillRect(20, 18, screenWidth-40, (screenHeight/4)+2);
          buffer.setFont(regularFont);
          buffer.setColor(0x000000);
          buffer.drawRect(20, 18, screenWidth-40, (screenHeight/4)+2);
          buffer.setFont(boldFont);
          g.setColor(0);
          buffer.drawString("Missed!",screenWidth/2,25,Graphics.TOP|Graphics.HCENTER);
          buffer.drawString("Please try again..",screenWidth/2,37,Graphics.TOP|Graphics.HCENTER);
          // While the miss box shows, the ball is drawn again at its last position in white with a
          // black outline.
          if(ball.visible){
            buffer.setColor(0xffffff);
            buffer.fillArc(ball.x,ball.y,ball.diameter, ball.diameter, 0,360);
            buffer.setColor(0x000000);
            buffer.drawArc(ball.x,ball.y,ball.diameter, ball.diameter, 0,360);  
            }
          
        }
        if(hit){
          ++messageTimer;
          buffer.setColor(0xffffff);
          buffer.fillRect(20, 23, screenWidth-40, 34);
          buffer.setColor(0x000000);
          buffer.drawRect(20, 23, screenWidth-40, 34);
          buffer.setFont(boldFont);
          g.setColor(0);
          buffer.drawString("Hit!",screenWidth/2,28,Graphics.TOP|Graphics.HCENTER);
          buffer.drawString("Going to Level"+level,screenWidth/2,40,Graphics.TOP|Graphics.HCENTER);
        }
        // In this class won is cleared only by Play Again, resetProgress and a level download, so
        // this box can stay up for a long time.
        if(won){
          ++messageTimer;
          buffer.setColor(0xffffff);
          buffer.fillRect(10, 23, screenWidth-20, 60);
          buffer.setColor(0x000000);
          buffer.drawRect(10, 23, screenWidth-20, 60);
          buffer.setFont(boldFont);
          g.setColor(0);
          buffer.drawString("You win! Select",screenWidth/2,28,Graphics.TOP|Graphics.HCENTER);
          buffer.drawString("'Play Again' in Options",screenWidth/2,40,Graphics.TOP|Graphics.HCENTER);
          buffer.drawString("'or press '1' to register",screenWidth/2,52,Graphics.TOP|Graphics.HCENTER);
          buffer.drawString("your High Score.",screenWidth/2,64,Graphics.TOP|Graphics.HCENTER);
        }
        buffer.setColor(0xffcc00);
        // The status bar covers the bottom 14 pixels and shows Level at x 36 and Hits at x 96.
        buffer.fillRect(0,barY, screenWidth, 14);
        buffer.setColor(0);
        buffer.drawRect(0,barY, screenWidth, 14);
        buffer.setFont(boldFont);
        buffer.setColor(0x000000);
        if(!ballMoving){
          // The Strike! and Wait! labels sit at a fixed x of 130, whatever the screen width.
          if(!showHelp)buffer.drawString("Strike!",130,barY+2,Graphics.TOP|Graphics.LEFT);
        }
        else buffer.drawString("Wait!",130,barY+2,Graphics.TOP|Graphics.LEFT);
        buffer.setFont(regularFont);
        buffer.drawString("Level:",4,barY+2,Graphics.TOP|Graphics.LEFT);
        buffer.setColor(0);
        buffer.drawString(""+level,36,barY+2,Graphics.TOP|Graphics.LEFT);
        buffer.setColor(0);
        buffer.drawString("Hits:",70,barY+2,Graphics.TOP|Graphics.LEFT);
        buffer.setColor(0);
        buffer.drawString(""+hits,96,barY+2,Graphics.TOP|Graphics.LEFT);
        break;
      }
      case GAMELIST:{
       // The title screen is the image loaded from the JAR, drawn at the top left without scaling.
       buffer.drawImage(this.titleImage,0,0, Graphics.TOP|Graphics.LEFT);
      break;
      }
      case EXITING:{
        buffer.setColor(0xffffff);
        buffer.fillRect(10,18, screenWidth-20, 52);
        buffer.setColor(0);
        buffer.drawRect(10,18, screenWidth-20, 52);
        buffer.setFont(titleFont);
        buffer.setColor(0);
        buffer.drawString("GAME OVER",screenWidth/2,20,Graphics.TOP|Graphics.HCENTER);
        buffer.setFont(regularFont);
        buffer.drawString("Your score:",screenWidth/2,34,Graphics.TOP|Graphics.HCENTER);
        // Holes completed are shown as level-1, since level is the hole now being played.
        buffer.drawString("Holes:"+(level-1)+" Bounces:"+hits,screenWidth/2,46,Graphics.TOP|Graphics.HCENTER);
        buffer.drawString("Press '1' to register score",screenWidth/2,58,Graphics.TOP|Graphics.HCENTER);
       break;
      }
      case ANIMATION:{
        ++messageTimer;
        buffer.setColor(0xffffff);
        buffer.fillRect(20,23, screenWidth-40, 52);
        buffer.setColor(0);
        buffer.drawRect(20,18, screenWidth-40, 52);
        buffer.setFont(regularFont);
        g.setColor(0);
        buffer.drawString("Hit!",screenWidth/2,25,Graphics.TOP|Graphics.HCENTER);
        buffer.drawString("Going to Level"+level,screenWidth/2,35,Graphics.TOP|Graphics.HCENTER);
        break;
      }
      case INFO:{
		try{                   
                    int i;
                    int y=1;
                    buffer.setColor(0x000000);
                    //first line is the footer text
                    footerText=this.textLines.elementAt(0).toString();
                    int firstRow=1;
                    if(headerMode){
                      Vector vLine;
                      firstRow=2;
                      buffer.setFont(this.regularFont);
                      // The header row passes character code 32, the space, to tokenize and draws
                      // the first three elements of the result as columns.
                      vLine=midlet.tokenize(textLines.elementAt(1).toString(), 32);   		    
                      int width=10;
                      int margin=4;
                      buffer.setColor(0x99ccff);
                      buffer.fillRect(2, y,screenWidth-4,11);
                      buffer.setColor(0);
                      if(!vLine.isEmpty()){
                        buffer.drawString(vLine.elementAt(0).toString(),margin+width,y,Graphics.TOP|Graphics.LEFT);
                        buffer.setFont(this.boldFont);
                        // The columns sit at x 14, 32 and 120 (4+10, 4+10+14+4 and 4+10+106), with
                        // the middle one in bold.
                        buffer.drawString(vLine.elementAt(1).toString(),margin+width+14+margin,y,Graphics.TOP|Graphics.LEFT);
                        this.buffer.setFont(this.regularFont);
                        buffer.drawString(vLine.elementAt(2).toString(),margin+width+106,y,Graphics.TOP|Graphics.LEFT);
                         y+=12;
                      }
                    }
		     // Rows start at y 1, or at 13 after a header, and are 12 pixels apart.
		     for(i=firstRow; i<textLines.size(); i++){
                        Vector vLine;
 	  		buffer.setColor(0xffffff);
                        buffer.fillRect(2, y,screenWidth-4,11);
                        buffer.setColor(0);
		        buffer.setFont(this.regularFont);
			// A row with fewer than three tokens throws at elementAt. The catch below then ends
			// the drawing at that row, without the footer.
			vLine=midlet.tokenize(textLines.elementAt(i).toString(), 32);   		    
         int width=10;
         int margin=4;
                  if(!vLine.isEmpty()){
         buffer.drawString(vLine.elementAt(0).toString(),margin+width,y,Graphics.TOP|Graphics.LEFT);
         this.buffer.setFont(this.boldFont);
                  buffer.drawString(vLine.elementAt(1).toString(),margin+width+14+margin,y,Graphics.TOP|Graphics.LEFT);
         buffer.setFont(this.regularFont);
         buffer.drawString(vLine.elementAt(2).toString(),margin+width+106,y,Graphics.TOP|Graphics.LEFT);
                   y+=12;}
                          
		    }
                    
                    // The footer uses the header's light blue band and is centred below the last
                    // row.
                    buffer.setColor(0x99ccff);
                    buffer.fillRect(2, y,screenWidth-4,11);
                     
                    buffer.setColor(0);
                    buffer.setFont(this.regularFont);
                    buffer.drawString(footerText,screenWidth/2,y,Graphics.TOP|Graphics.HCENTER);
    		}
		catch(Exception ex){
		}
        break;
      }
      case DOWNLOADING_SCORE:{
        buffer.setColor(0xffffff);
              buffer.fillRect(10, 18, screenWidth-20, 40);
              buffer.setColor(0);
              buffer.drawRect(10, 18, screenWidth-20, 40);
              buffer.setFont(this.boldFont);
              
              buffer.setColor(0);
            buffer.drawString("Downloading High Score.",screenWidth/2,25,Graphics.TOP|Graphics.HCENTER);
            buffer.drawString("Please wait!",screenWidth/2,40,Graphics.TOP|Graphics.HCENTER);
            break;
          }
     case EXPIRED:{
       buffer.setColor(0xffffff);
       buffer.fillRect(10, 16, screenWidth-20, 60);
       buffer.setColor(0);
       buffer.drawRect(10, 16, screenWidth-20, 60);
       buffer.setColor(0);
       buffer.setFont(this.boldFont);
       buffer.drawString("Sorry, NiniGolf expired!",screenWidth/2,25,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("Please contact Example Games",screenWidth/2,40,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("to get a new version..",screenWidth/2,55,Graphics.TOP|Graphics.HCENTER);
       break;
     }
     case GAMEOVER:{
       buffer.setColor(0xffffff);
       buffer.fillRect(6, 10, screenWidth-12, 90);
       buffer.setColor(0);
       buffer.drawRect(6, 10, screenWidth-12, 90);
       buffer.setColor(0);
       buffer.setFont(this.boldFont);
       buffer.drawString("Game over",screenWidth/2,22,Graphics.TOP|Graphics.HCENTER);
       buffer.setFont(this.regularFont);
       buffer.drawString("Your score:",screenWidth/2,40,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("Holes: "+(level-1)+"  Bounces: "+hits,screenWidth/2,52,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("is getting registered now.",screenWidth/2,64,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("Please wait!",screenWidth/2,76,Graphics.TOP|Graphics.HCENTER);
       break;
     }
     case ABOUT:{
       buffer.setColor(0xffffff);
       buffer.fillRect(5, 5, screenWidth-10, 87);
       buffer.setColor(0);
       buffer.drawRect(5, 5, screenWidth-10, 87);
       buffer.setFont(boldFont);
       buffer.drawString("NiniGolf  V.1.0.7",screenWidth/2,24,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("Developed by Example Games.", screenWidth/2, 36,Graphics.TOP|Graphics.HCENTER);
       buffer.setColor(0);
       buffer.drawString("Visit www.courses.example to",screenWidth/2,56,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("build own golf course!",screenWidth/2,68,Graphics.TOP|Graphics.HCENTER);
       break;
     }
     case DOWNLOADING_GAME_LIST:{
       buffer.setColor(0xffffff);
       buffer.fillRect(10, 18, screenWidth-20, 52);
       buffer.setColor(0);
       buffer.drawRect(10, 18, screenWidth-20, 52);
       buffer.setFont(boldFont);
       buffer.drawString("Downloading game list",screenWidth/2,29,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("Please wait!",screenWidth/2,45,Graphics.TOP|Graphics.HCENTER);
       break;
     }
     case DOWNLOADING_GAME:{
       buffer.setColor(0xffffff);
       buffer.fillRect(10,13, screenWidth-20, 60);
       buffer.setColor(0);
       buffer.drawRect(10,13, screenWidth-20, 60);
       buffer.setFont(boldFont);
       buffer.setColor(0);
       buffer.drawString("Downloading game:",screenWidth/2,23,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString(gameName,screenWidth/2,37,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("Please wait!",screenWidth/2,51,Graphics.TOP|Graphics.HCENTER);
       break;
     }     
     case BOOTING:
       buffer.setColor(0xffffff);
       buffer.fillRect(10, 18, screenWidth-20, 52);
       buffer.setColor(0);
       buffer.drawRect(10, 18, screenWidth-20, 52);
       buffer.setFont(boldFont);
       buffer.drawString("Loading game.",screenWidth/2,32,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("Please wait!",screenWidth/2,46,Graphics.TOP|Graphics.HCENTER);
      break;
     case CONNECTION_FAILED:{
       buffer.setColor(0xffffff);
       buffer.fillRect(10, 8, screenWidth-20, 100);
       buffer.setColor(0);
       buffer.drawRect(10, 8, screenWidth-20, 100);
       buffer.setFont(regularFont);
       buffer.drawString("Sorry, no internet",screenWidth/2,12,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("connection available.",screenWidth/2,24,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("Please try again later,",screenWidth/2,36,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("check your settings,",screenWidth/2,48,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("or ask your operator",screenWidth/2,60,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("for assistance.",screenWidth/2,72,Graphics.TOP|Graphics.HCENTER);
       buffer.drawString("Visit www.courses.example!",screenWidth/2,84,Graphics.TOP|Graphics.HCENTER);
       break;
     }
     default:
       break;
    }
    // The border is drawn again at the end, in case a state drew over it.
    buffer.setColor(0);
    buffer.drawRect(0, 0, screenWidth-1, screenHeight-1);
    // The whole frame reaches the screen in this single copy.
    g.drawImage(offscreen,0,0, Graphics.TOP|Graphics.LEFT);
    
  }


  /**
   * The bytes are decoded with the platform default encoding and passed to tokenize with a newline
   * for paint's INFO state. The High Score command is removed whether or not decoding succeeded.
   */
  public void loadText(byte[] b){
    String txt=null;
          try{
            txt=new String(b);
            textLines=midlet.tokenize(txt, "\n");
            textLoaded=true;
          }
          catch(Exception ex){
          }
          this.removeCommand(this.highScoreCommand);
  }

  //leave only the cancel command while a request is running
  public void showCancelOnly(){
       // Used while a score upload runs, so Cancel is the only new command. Play Again is not
       // removed here.
       this.removeCommand(this.quitCommand);
       this.removeCommand(this.exitCommand);
       this.removeCommand(this.aboutCommand);
       this.removeCommand(this.newGameCommand);
       this.removeCommand(this.highScoreCommand);
       this.removeCommand(this.instructionsCommand);
       this.removeCommand(this.configCommand);
       this.removeCommand(continueCommand);
       this.addCommand(cancelCommand);
  }

	/**
	 * Synchronized on this canvas like the frame loop's wait. Exceptions are swallowed, so a
	 * failing command leaves the menu as it was changed up to that point.
	 */
	synchronized public void commandAction(Command c, Displayable d) {	
	try{
		if(c==this.aboutCommand){
                  // The current state is saved so that Back can return from the About box.
                  lastState=state;
                  state=ABOUT;
                  this.removeCommand(this.quitCommand);
                  this.removeCommand(this.exitCommand);
                  this.removeCommand(this.aboutCommand);
                  this.removeCommand(this.newGameCommand);
                  this.removeCommand(this.highScoreCommand);
                  this.removeCommand(this.instructionsCommand);
                  this.removeCommand(this.configCommand);
                  this.removeCommand(continueCommand);
                  this.addCommand(backCommand);
		}
               else if(c==continueCommand){
                  this.removeCommand(continueCommand);
                  // Continue resumes at the saved level, parsing its record afresh.
                  this.startLevel();  
                }
               else if(c==this.newGameCommand){
                   lastState=state;
                   midlet.setDisp(this.selectScreen);
                 }
               else if(c==this.highScoreCommand){
                   lastState=state;
                   // The code 6 passed to the request matches the onResponse case that shows a
                   // plain score list. The query carries the game id and the configured device
                   // model.
                   state=DOWNLOADING_SCORE;
                   request= new HttpFetchTask(baseUrl+"proxy4.jsp?gid="+gameId+"&type="+configScreen.deviceModel,
                   this,this,6,true);
                   
                   this.removeCommand(quitCommand);
                   this.removeCommand(exitCommand);
                   this.removeCommand(aboutCommand);
                   this.removeCommand(newGameCommand);
                   this.removeCommand(highScoreCommand);
                   this.removeCommand(instructionsCommand);
                   this.removeCommand(configCommand);
                   this.removeCommand(continueCommand);
                    this.removeCommand(playAgainCommand);
                   this.addCommand(cancelCommand);
                 }
               else if(c==this.instructionsCommand){
                  // Past the title screen, textLoaded is set before the help form is shown.
                  if(this.state>GAMELIST) textLoaded=true;
                  midlet.setDisp(helpForm);
                 }
                else if(c==this.configCommand){
                  lastState=state;
                  // The configuration screen is told to return to this canvas.
                  configScreen.returnScreen=this;
                  midlet.setDisp(configScreen);
                 }
                 else if(c==this.quitCommand){
                    // Quit goes back to the title screen but keeps the progress, offering Play
                    // Again after a win and Continue otherwise.
                    this.removeCommand(quitCommand);
                    this.addCommand(exitCommand);
                    state=GAMELIST;
                    if(won){
                      this.addCommand(playAgainCommand);
                    }
                    else this.addCommand(this.continueCommand);
                    
                 }
               else if(c==this.exitCommand){
                  midlet.exitRequested();
                 }
               else if(c==this.backCommand){
                 // A pending sub-screen return is handled first. Back from the help form only
                 // shows this canvas again and skips the menu rebuild.
                 if(returningFromSub){
                   if(this.previousScreen!=this){
                   midlet.setDisp(this.previousScreen);
                   }
                   returningFromSub=false;
                   
                 }
                 if(d==helpForm){
                   midlet.setDisp(this);
                   return;
                 }
                  this.removeCommand(backCommand);
                  // After the score list that follows a registration, Back always leads to the
                  // title screen.
                  if(headerMode){
                    lastState=GAMELIST;
                    headerMode=false;
                  }
                  // Any lastState other than PLAYING lands on the title screen with Exit.
                  if(lastState==GAMELIST){
                      this.addCommand(exitCommand);                      
                      state=GAMELIST;
                    }
                    else if(lastState==PLAYING){
                     this.addCommand(quitCommand);
                     state=PLAYING;
                  }
                  else {
                    state=GAMELIST;
                    this.addCommand(exitCommand);
                  }
                  this.addCommand(instructionsCommand);
                  this.addCommand(aboutCommand);
                  this.addCommand(newGameCommand);
                  // The menu is rebuilt in full. Continue is offered only when the level store is
                  // not empty and the game was not won.
                  if(hasRecords)this.addCommand(highScoreCommand);
                  this.addCommand(configCommand);
                  if(won)this.addCommand(this.playAgainCommand);
                    else if(levelStore.getNumRecords()!=0) this.addCommand(this.continueCommand);
                    
                }
                else if(c==cancelCommand){

                  if(request!=null) {
                    // The request is detached before its return screen is shown, and the canvas
                    // menu is then restored.
                    request.detach();
                    midlet.setDisp(request.returnScreen);
                  }
                  this.removeCommand(cancelCommand);
                  // With any lastState other than GAMELIST or PLAYING, the state stays as it is
                  // and neither Exit nor Quit is added.
                  if(lastState==GAMELIST){
                    this.addCommand(exitCommand);                    
                    state=GAMELIST;
                    
                  }
                  else if(lastState==PLAYING){
                    this.addCommand(quitCommand);
                    state=PLAYING;
                  }
                  this.addCommand(instructionsCommand);
                  this.addCommand(aboutCommand);
                  this.addCommand(newGameCommand);
                  if(hasRecords)this.addCommand(highScoreCommand);
                  this.addCommand(configCommand);
                  if(won)this.addCommand(this.playAgainCommand);
                  else if(levelStore.getNumRecords()!=0) this.addCommand(this.continueCommand);
                  
                }
                else if(c==this.playAgainCommand){
                  // Play Again restarts from level 1 with zero hits on the levels already stored.
                  level=1;
                  hits=0;
                  ball.recordIndex=1;
                  won=false;
                  startLevel();
                  this.removeCommand(playAgainCommand);
                }
              }
	  catch(Exception ex){
	  } 
	}
       
     
    protected void keyPressed(int keyCode) {
      // While the Hit! message shows, every key is ignored.
      if(hit)return;
      

      // Key 1 works only after a win. It uploads the score when registration or saved credentials
      // exist, and otherwise opens the registration screen.
      if(keyCode==Canvas.KEY_NUM1 && won){
              if(configScreen.registered || nameScreen.credentialsSaved){
                state=GAMEOVER;
                this.showCancelOnly();
                // The code 5 matches the onResponse case that shows the returned list with a
                // header row. pts carries hits, and the nickname is encoded for the URL.
                request= new HttpFetchTask(baseUrl+"proxy4.jsp?type="+configScreen.deviceModel
                +"&gid="+gameId+"&pass="+configScreen.passCode+"&nick="+HttpFetchTask.encode(configScreen.nickname)+
                "&pts="+hits,
                this,this,5,true);
              }
              else{
                configScreen.showRegistration(this);
              }
            }
     // Keys 3, 7 and 9 are handled before the state check, so they work on every screen.
     if(keyCode==Canvas.KEY_NUM3){
       showHelp=!showHelp;
      }     
     
     
      if(keyCode==Canvas.KEY_NUM7){
        // Key 7 grows the aimer by 5 and key 9 shrinks it by 5. The aimer diameter sets the launch
        // frame delay.
        aimer.grow(5);
      }
      else if(keyCode==Canvas.KEY_NUM9){
        aimer.grow(-5);
      }
     if(state!=PLAYING) return;
         switch (this.getGameAction(keyCode)) { 
           case Canvas.UP:
             // UP and DOWN only set steer, which keyReleased clears; the aimer moves while paint
             // passes steer to it.
             steer=1;
           break;
           case Canvas.LEFT:
             aimer.turnLeft();
           break;
           case Canvas.RIGHT:
             aimer.turnRight();
           break;
           case Canvas.DOWN:           
             steer=2;
           break;
           case Canvas.FIRE:
             // While help shows, the first FIRE only hides it and does not shoot.
             if(showHelp){showHelp=false; return;}
             
             // A shot starts only while the ball is at rest, the game is in PLAYING, no miss
             // message shows and the game is not won.
             if(!ballMoving && state==PLAYING && !missed && !won){
               ballMoving=true;
               ball.visible=true;
               ball.inHole=false;
               ball.x=aimer.x;
               ball.y=aimer.y;
               ball.velocityX=aimer.getDx();
               ball.velocityY=aimer.getDy();
               // A bigger diameter gives a shorter first frame and a longer flight before the
               // cutoff. Example: diameter 10 gives 200-50 = 150 ms, then 25 frames of +2 before
               // it reaches 200.
               frameDelay=startDelay-(aimer.diameter*5);
               needsLoad=false;
              }
            break;
           default:
            break;
         }
  }

  protected void keyReleased(int keycode) {
    // Releasing any key, not only UP or DOWN, stops the aimer's movement.
    steer=0;
  }
  
  /**
   * Handles the reply of every request this canvas starts, chosen by the code given to the
   * request. Exceptions are swallowed, leaving the state as far as it was changed.
   */
  public void onResponse(byte data[], int cmd, String resp){
    try{
      busy=false;
      
     switch(cmd){
        // Code 0 means no connection: the failure screen shows, with Back instead of Cancel.
        case 0://no connection
          this.removeCommand(cancelCommand);
          this.addCommand(backCommand);
          state=CONNECTION_FAILED;
        break;
        case 1:{//levels downloaded
          // Downloaded levels replace the stored ones, and play starts at level 1. If the import
          // or the level start throws, the failure screen shows instead.
          if(data!=null){   
            try{
                importLevels(data,cmd);
                level=1;
                hits=0;
                won=false;
                startLevel();
            }
            catch(Exception ex){
              state=CONNECTION_FAILED;
              this.removeCommand(cancelCommand);
              this.addCommand(backCommand);
              return;
            }
            this.removeCommand(cancelCommand);
            this.removeCommand(playAgainCommand);
            this.addCommand(quitCommand);
            this.addCommand(instructionsCommand);
            this.addCommand(aboutCommand);
            this.addCommand(newGameCommand);
            this.addCommand(highScoreCommand);
            this.addCommand(configCommand);
            break;
          }
          // A reply with no level data returns to the screen stored in the request.
          midlet.setDisp(request.returnScreen);
        break;
        }
      case 2:{       
      // Codes 2, 3 and 4 show the returned game list under a title that depends on the code, and
      // restore the menu without Cancel.
      selectScreen.showGameList(data,"Public games");
      this.removeCommand(cancelCommand);
      this.addCommand(instructionsCommand);
      this.addCommand(aboutCommand);
      this.addCommand(newGameCommand);
      if(hasRecords)this.addCommand(highScoreCommand);
      this.addCommand(configCommand);
      break;
        }
      case 3:{
          this.addCommand(instructionsCommand);
          this.addCommand(aboutCommand);
          this.removeCommand(cancelCommand);
          this.addCommand(newGameCommand);
          if(hasRecords)this.addCommand(highScoreCommand);
          this.addCommand(configCommand);
            selectScreen.showGameList(data,"My games");
            break;
          }
     case 4:{
          selectScreen.showGameList(data,"Friend's games");
          this.removeCommand(cancelCommand);
          this.addCommand(instructionsCommand);
          this.addCommand(aboutCommand);
          this.addCommand(newGameCommand);
          if(hasRecords)this.addCommand(highScoreCommand);
          this.addCommand(configCommand);
          break;
            }         
      case 5:{//display received score list with a header line
            // Code 5 is the reply to a score upload: the text is shown with a header row.
            headerMode=true;
            this.loadText(data);
            state=INFO;
            this.removeCommand(cancelCommand);
            this.addCommand(backCommand);
            break;
          }
       case 6:{//display received score list
            // Code 6 is the reply to a high score request: the text is shown without a header row.
            headerMode=false;
            this.loadText(data);
            state=INFO;
            this.removeCommand(cancelCommand);
            this.addCommand(backCommand);
            break;
          }
       default:
           break;
      }
    }
    catch(Exception ex){
    }  
  }

  public void onStart(){
    // Called when a request begins; onResponse clears the flag again.
    busy=true;
  }

}
