/*
 * Implicit list offering four ways to get a game: a local demo, or a public, own or friend's game
 * list from the server. Picking a download sets the canvas to its downloading state and starts an
 * HttpFetchTask. That task reports to the canvas and gets this menu as its return screen. The
 * display then switches to the canvas. The friend choice first goes through a form that asks for a
 * nickname. When a list arrives, showGameList parses it into a LevelMenu and shows it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class GameMenu extends List implements CommandListener {

    public NiniGolf midlet;
	public GameCanvas canvas;
	
	public Command selectCommand;
	public Command backCommand;
	public Command submitCommand;
	
	/**
	 * While true, commandAction ignores every command, both from this list and from the friend
	 * form.
	 */
	public boolean busy;
	
	public boolean loaded = false;
	
	public LevelMenu pendingList;
	public LevelMenu gameList;
	
	public boolean flagged;
	
	public String serverGameName;
	
	public Form friendForm;
	public TextField nameField;
	
	public StringItem statusItem;
	
    public GameMenu(String title, NiniGolf midlet, GameCanvas canvas) {
        super(title,List.IMPLICIT);
        this.midlet = midlet;
		this.canvas = canvas;
        this.setCommandListener(this);
		
		friendForm = new Form("Friends game");
		statusItem = new StringItem("", "");
		friendForm.setCommandListener(this);
		nameField = new TextField("Enter your friend's name and select 'Submit' in Options:","", 15, TextField.ANY);
		friendForm.append(statusItem);
		friendForm.append(nameField);
	
		selectCommand = new Command("Select", Command.SCREEN, 1);
		submitCommand = new Command("Submit", Command.SCREEN, 2);
		backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(selectCommand);
		this.addCommand(backCommand);
		friendForm.addCommand(submitCommand);		
		friendForm.addCommand(backCommand);		

		this.append("Local demo game",null);
		this.append("Download public game",null);
		this.append("Download own game",null);
		this.append("Download friend's game",null);
    }

	public synchronized void commandAction(Command comm,Displayable disp) {
		if (busy)
			return;

		// Commands from the friend form are handled here and always return; everything below comes
		// from the list itself.
		if(disp == friendForm) {
			if(comm == submitCommand) {
				if(!nameField.getString().equals("")) {
					canvas.state=GameCanvas.DOWNLOADING_GAME_LIST;
					// Request id 4 marks a friend's list; the nickname is URL-encoded so spaces
					// and non-ASCII letters survive in the query.
					canvas.request = new HttpFetchTask(GameCanvas.baseUrl + "proxy3.jsp?demo=aikon&nick="+HttpFetchTask.encode(nameField.getString())+"&type="+canvas.configScreen.deviceModel,canvas,this,4,true);
					canvas.showCancelOnly();
					// Recorded on the canvas as the screen to come back to.
					canvas.previousScreen=this;
					midlet.setDisp(canvas);
				}
			} else if(comm == backCommand) {
				midlet.setDisp(this);
			}
			return;
		}

		// Back restores the canvas state saved before the menu opened. Only GAMELIST and PLAYING
		// get their exit or quit command put back; any other saved state is restored without
		// adding a command.
		if(comm == backCommand){	
			canvas.state=canvas.lastState;
			if(canvas.lastState==GameCanvas.GAMELIST){
				canvas.addCommand(canvas.exitCommand);
				canvas.state=GameCanvas.GAMELIST;
			}
			else if(canvas.lastState==GameCanvas.PLAYING){
				canvas.addCommand(canvas.quitCommand);
				canvas.state=GameCanvas.PLAYING;
			}
			midlet.setDisp(canvas);
			return;
		}
		
		try {
			// Cases follow the order of the four items appended in the constructor, so reordering
			// those appends changes what each entry does.
			switch (this.getSelectedIndex()) {
				
				case 0:
					canvas.resetProgress();
					break;

				case 1:
					// Fetch random public game
					canvas.state=GameCanvas.DOWNLOADING_GAME_LIST;
					// Request id 2 asks for a public list, sending only the device model.
					canvas.request = new HttpFetchTask(GameCanvas.baseUrl + "proxy3.jsp?demo=aikon&type="+canvas.configScreen.deviceModel,canvas,this,2,true);
					canvas.showCancelOnly();
					midlet.setDisp(canvas);
					break;

				case 2:
					// Fetch owner's game
					canvas.state=GameCanvas.DOWNLOADING_GAME_LIST;
					
					// The downloading state is already set even when credentials are missing and
					// the name screen is shown instead of a request.
					if(!canvas.nameScreen.credentialsSaved) {
						canvas.nameScreen.show(this);
					} else {
						// Request id 3 sends the saved nickname and password, both URL-encoded.
						canvas.request = new HttpFetchTask(GameCanvas.baseUrl + "proxy3.jsp?demo=aikon&nick="+HttpFetchTask.encode(canvas.nameScreen.savedNickname)+"&pass="+HttpFetchTask.encode(canvas.nameScreen.savedPassword)+"&type="+canvas.configScreen.deviceModel,canvas,this,3,true);
						canvas.showCancelOnly();
						midlet.setDisp(canvas);
					}
				
					break;

				case 3:
					// Fetch friend's game
					midlet.setDisp(friendForm);
					break;
					
				default:
					break;
			}

		} catch (Exception e) {
		}
    }
	
	public void showGameList(byte[] response,String name) {
		String token = "";
		Vector tokens;
		try {
			// A null body throws inside new String, and the method returns without changing the
			// screen. The two-string tokenize also drops lines of six characters or fewer.
			tokens = midlet.tokenize(new String(response),"\n");
		} catch (Exception e) {
			return;
		}
				
		gameList = new LevelMenu(name, midlet, canvas,this);
		
		// The first kept line is the game name. Every later line must hold at least two
		// space-separated fields: the second goes to addGame as its first argument and the first
		// as its third.
		for(int i=0;i<tokens.size();i++) {
			if(i==0) { // Name of the Game at top of response.
				serverGameName = tokens.elementAt(0).toString();
				continue;
			}
			Vector details = midlet.tokenize(tokens.elementAt(i).toString(),(char)32);
			gameList.addGame(details.elementAt(1).toString(), null, details.elementAt(0).toString());
		}
		// A size of one means only the name line came back, so three lines of apology text stand
		// in for the list.
		if(tokens.size() == 1) {
			gameList.append("Sorry, no game",null);
			gameList.append("from "+nameField.getString(),null);
			gameList.append("found at puttgames.example!",null);
		}
		midlet.setDisp(gameList);
	}	
}
