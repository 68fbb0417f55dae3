/*
 * Lists downloadable games and starts fetching the one chosen. addGame appends a row and stores
 * its game id under that row's index, which commandAction later reads back through
 * getSelectedIndex. Back returns to the stored menu; any other command builds an HTTP request for
 * the selected id, switches the canvas into its downloading state with the game's name, id and
 * number, and displays the canvas.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class LevelMenu extends List implements CommandListener {
	public NiniGolf midlet;
	public GameCanvas gameCanvas = null;
	public Hashtable gameIds;
	public Command selectCommand,backCommand;
	public GameMenu previousScreen;
	public boolean hasGames;
	
	public LevelMenu(String title, NiniGolf m, GameCanvas gc, GameMenu prev) {
		super(title, List.IMPLICIT);
		midlet = m;
		gameCanvas = gc;
		gameIds = new Hashtable();
		setCommandListener(this);
		previousScreen = prev;
		selectCommand = new Command("Select", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.BACK, 1);
		addCommand(selectCommand);
		addCommand(backCommand);
	}
	
	public void addGame(String title, Image image, String gameId) {
    	// Games are keyed by their position in the list, so each entry loads its own game even when
    	// two share a title.
    	gameIds.put(new Integer(append(title, image)), gameId);
    	hasGames = true;
    }
	
	/**
	 * Synchronized so two commands arriving together cannot both build requests or swap screens at
	 * once.
	 */
	public synchronized void commandAction(Command c, Displayable d) {
		try {
			if (c == backCommand) {
				midlet.setDisp(previousScreen);
			} else {
				// Nothing to load when no games were added.
				if (!hasGames) {
					return;
				}
				// The URL is the canvas base URL plus the servlet path, with the stored id as the
				// game parameter.
				gameCanvas.request = new HttpFetchTask(GameCanvas.baseUrl+"servlet/ablo?game="+gameIds.get(new Integer(getSelectedIndex())).toString(), gameCanvas, this, 1, true);
				gameCanvas.state = GameCanvas.DOWNLOADING_GAME;
				gameCanvas.gameName = getString(getSelectedIndex());
				gameCanvas.gameId = gameIds.get(new Integer(getSelectedIndex())).toString(); // Remember the selected game's id
				gameCanvas.gameNumber = Integer.parseInt(gameCanvas.gameId);
				gameCanvas.showCancelOnly();
				// The canvas records this menu as the screen it came from.
				gameCanvas.previousScreen = this;
				midlet.setDisp(gameCanvas);
			}
		} catch (Exception e) {
			
		}
	}
}
