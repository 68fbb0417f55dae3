/*
 * Form where the player sets the nickname used for high scores and chooses whether scores are sent
 * automatically. The nickname lives in record 1 and a 16-digit passcode in record 5 of the
 * canvas's record store. The constructor loads both, and they are rewritten whenever the nickname
 * changes. showRegistration adds a Submit command and opens the form. Submit saves the settings
 * and sends the current score with the nickname and passcode; Back only saves and returns to the
 * screen that opened the form.
 */
import java.util.Random;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class HighScoreForm extends Form implements CommandListener {

	public Command submitCommand;
	public Command clearCommand;
	public Command cancelCommand;
	
	public Command backCommand;
		
	public TextField nicknameField;

    public NiniGolf midlet;
    public GameCanvas canvas;
	public static final int MAX_NICK_LENGTH=200;
	
	public String proxyUrl = "";
	
	public boolean autoSubmit = false;
	public boolean registered = false;
	public boolean pending = false;
	
	public boolean busy;

	public String nickname = null;
	public String deviceModel="7650"; 
	public String passCode = "";
	
	/**
	 * Screen that Back returns to; it stays the canvas until showRegistration sets another.
	 */
	public Displayable returnScreen;
	
	public ChoiceGroup autoRegisterChoice;

	public Random random;
	
	public HighScoreForm(String inTitle, NiniGolf inMidlet, GameCanvas inCanvas) 
	{
		super (inTitle);
		
		submitCommand = new Command("Submit", Command.SCREEN, 1);
		clearCommand = new Command("Clear", Command.SCREEN, 2);
		backCommand = new Command("Back", Command.BACK, 1);
		
		this.setCommandListener(this);

		nicknameField = new TextField("Enter your nickname for the registration of High Scores:","", 15, TextField.ANY);
		
		autoRegisterChoice=new ChoiceGroup("Register your High Score automatically:",ChoiceGroup.EXCLUSIVE);
		autoRegisterChoice.append("yes",null);
		autoRegisterChoice.append("no",null);
		this.append(nicknameField);
		this.append(autoRegisterChoice);
		this.addCommand(clearCommand);	
		this.addCommand(backCommand);	
		
		midlet = inMidlet;
		canvas = inCanvas;

		try {
			byte[] byteArray = canvas.dataStore.getRecord(1);
			// A record whose first or second byte is zero counts as no nickname, leaving the field
			// empty and registered false. Any failure in this block, such as a missing record,
			// leaves the defaults in place.
			if(byteArray[0]==0 || byteArray[1]==0) {
				nickname = null;
			} else {
				nickname = new String(byteArray);
			}
			if(nickname != null){
				nicknameField.setString(nickname);
				registered = true;
			}
			
			byteArray = canvas.dataStore.getRecord(5);
			// The passcode is read even when no nickname was found.
			passCode = new String(byteArray);
			
			if(canvas.autoRegister) autoRegisterChoice.setSelectedIndex(0,true);
			else autoRegisterChoice.setSelectedIndex(1,true);
		} catch (Exception e) {		}

		proxyUrl = GameCanvas.baseUrl + "proxy2.jsp?";
		returnScreen = canvas;
		random = new Random();
	}
	
	/**
	 * Builds 16 decimal digits. The unsigned shift makes each random int non-negative, so each
	 * remainder is 0 to 8; a draw of 2000 becomes 1000, and 1000 % 9 gives 1. The result goes to
	 * record 5, and write errors are ignored.
	 */
	public void generatePassCode() {
		passCode="";
		for(int i=0;i<16; i++)
			passCode+=""+(random.nextInt() >>> 1) % 9;
		try {
			canvas.dataStore.setRecord(5, passCode.getBytes(), 0, passCode.getBytes().length);
		} catch (Exception e) { }
	}
	
	/**
	 * Only this path adds the Submit command, and Submit removes it again. After a submission the
	 * form offers just Clear and Back until this runs once more.
	 */
	public void showRegistration(Displayable disp) {
			nicknameField.setLabel("Enter your nickname and select 'Submit' to register High Score:");
			this.addCommand(submitCommand);
			returnScreen = disp;
			midlet.setDisp(this);
			canvas.previousScreen=this;
	}
	
	public synchronized void commandAction(Command comm,Displayable disp){
		if(comm == submitCommand){
			// With an empty field Submit does nothing and the form stays on screen.
			if(!nicknameField.getString().equals("")){				
				this.removeCommand(submitCommand);
				
				// Generate new passphrase if the old one is nonexistent or nickname has changed.
				
				if(nickname != null && !nickname.equals("") && !nickname.equals(nicknameField.getString())){
					generatePassCode();
				}
				if(nickname == null || nickname.equals("")) {
					generatePassCode();
				}
				
				// The stored nickname is replaced only after the checks above have compared it
				// with the field.
				nickname = nicknameField.getString();
				canvas.nameScreen.savedNickname=nickname;
				
				if(autoRegisterChoice.isSelected(0))canvas.autoRegister = true;
				else canvas.autoRegister = false;				
				
				try {
					canvas.dataStore.setRecord(1, nickname.getBytes(), 0, nickname.getBytes().length);
				}catch(Exception e){}
				registered = true; 
				
				canvas.state = GameCanvas.GAMEOVER;
				// Request id 5 reports to the canvas itself. The nickname is URL-encoded and the
				// digit-only passcode is sent as is. The score is canvas.hits at this moment, and
				// the type comes from this form's deviceModel field.
				canvas.request = new HttpFetchTask(GameCanvas.baseUrl + "proxy4.jsp?type="+deviceModel+"&gid="+canvas.gameId+"&pass="+passCode+"&nick="+HttpFetchTask.encode(nickname)+"&pts="+canvas.hits,canvas,canvas,5,true);

				canvas.showCancelOnly();
				
				midlet.setDisp(canvas);
				// Restores the label that showRegistration replaced.
				nicknameField.setLabel("Enter your nickname for the registration of High Scores:");
			}
		}
		// Clear empties the passcode only in memory; record 5 keeps its value until
		// generatePassCode runs.
		if(comm == clearCommand){
			nicknameField.setString("");
			passCode = "";
		}
		if(comm == backCommand){
			
			
			// Generate new passphrase if the old one is nonexistent or nickname has changed.
			if(nickname != null && !nickname.equals("") && !nickname.equals(nicknameField.getString())){
				generatePassCode();
					try {
						canvas.dataStore.setRecord(5, passCode.getBytes(), 0, passCode.getBytes().length);
					} catch (Exception e) { }
			}
			if(nickname == null || nickname.equals("")) {
				generatePassCode();
					try {
						canvas.dataStore.setRecord(5, passCode.getBytes(), 0, passCode.getBytes().length);
					} catch (Exception e) { }
			}
					
			// Do not save empty string as nick!!!
			
			nickname = nicknameField.getString();
			if(!nicknameField.getString().equals("")){
				nickname = nicknameField.getString();
				canvas.nameScreen.savedNickname=nickname;
				try {
					canvas.dataStore.setRecord(1, nickname.getBytes(), 0, nickname.getBytes().length);
				}catch(Exception e){}
				registered = true;
			}
			 
			// Back stores the auto-register choice just as Submit does.
			if(autoRegisterChoice.isSelected(0))canvas.autoRegister = true;
			else canvas.autoRegister = false;

			nicknameField.setLabel("Enter your nickname for the registration of High Scores:");
			midlet.setDisp(returnScreen);
		}
	}
}
