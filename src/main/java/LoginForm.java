/*
 * Collects a nickname and password, keeps them in the canvas's record store as records 1 and 2,
 * and uses them to request the player's games over HTTP. The constructor and show preload stored
 * values into the fields. Submit saves both, copies the nickname to the config screen, switches to
 * the canvas and starts the fetch. Back saves whichever fields are filled and returns to the
 * screen last given to show. A new pass code is generated through the config screen when the
 * entered nickname differs from a stored one or none was stored.
 */
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class LoginForm extends Form implements CommandListener
{
    public Command submitCommand;
    public Command clearCommand;
    public Command helpCommand;
    public Command backCommand;
    public TextField nicknameField;
    public TextField passwordField;
    public NiniGolf midlet;
    public GameCanvas canvas;
    public static final int MAX_ENTRY_LENGTH = 200;
    public String serverUrl;
    public boolean loggedIn;
    /**
     * Set once both values are stored or submitted. This class never resets it.
     */
    public boolean credentialsSaved;
    public boolean busy;
    public boolean dirty;
    public String savedNickname;
    public String savedPassword;
    public String deviceModel;
    /**
     * Screen Back returns to, also handed to the fetch task. It defaults to the canvas until show
     * supplies another.
     */
    public Displayable returnScreen;
    public StringItem statusItem;
    public Random random;
    
    public LoginForm(final String s, final NiniGolf midlet, final GameCanvas canvas) {
        super(s);
        this.serverUrl = "";
        this.savedNickname = null;
        this.savedPassword = null;
        this.deviceModel = "7650";
        this.submitCommand = new Command("Submit", Command.SCREEN, 1);
        this.clearCommand = new Command("Clear", Command.SCREEN, 2);
        this.backCommand = new Command("Back", Command.BACK, 1);
        this.setCommandListener(this);
        this.statusItem = new StringItem("", "");
        this.nicknameField = new TextField("Enter nickname and password then select 'Submit' to download games you created at www.puttcourse.example\nNickname:", "", 15, TextField.ANY);
        this.passwordField = new TextField("Password:", "", 15, TextField.PASSWORD);
        this.append(this.nicknameField);
        this.append(this.passwordField);
        this.addCommand(this.submitCommand);
        this.addCommand(this.clearCommand);
        this.addCommand(this.backCommand);
        this.midlet = midlet;
        this.canvas = canvas;
        // record 1 holds the nickname, record 2 the password
        try {
            final byte[] record = canvas.dataStore.getRecord(1);
            final byte[] record2 = canvas.dataStore.getRecord(2);
            // A record counts as stored only if its first two bytes are non-zero. A missing record
            // or one shorter than two bytes throws and skips everything after it, so a failed
            // nickname read also leaves the password unloaded.
            if (record[0] != 0 && record[1] != 0) {
                this.savedNickname = new String(record);
            }
            if (record2[0] != 0 && record2[1] != 0) {
                this.savedPassword = new String(record2);
            }
            if (this.savedNickname != null) {
                this.nicknameField.setString(this.savedNickname);
            }
            if (this.savedPassword != null) {
                this.passwordField.setString(this.savedPassword);
            }
            if (this.savedNickname != null && this.savedPassword != null) {
                this.credentialsSaved = true;
            }
        }
        catch (Exception ex) {}
        this.serverUrl = new StringBuffer().append(GameCanvas.baseUrl).append("proxy2.jsp?").toString();
        this.returnScreen = canvas;
    }
    
    /**
     * Reloads only the nickname from record 1; the password field keeps its current text. The
     * display switches before returnScreen is replaced.
     */
    public void show(final Displayable returnScreen) {
        try {
            final byte[] record = this.canvas.dataStore.getRecord(1);
            if (record[0] != 0 && record[1] != 0) {
                this.savedNickname = new String(record);
            }
            if (this.savedNickname != null) {
                this.nicknameField.setString(this.savedNickname);
            }
        }
        catch (Exception ex) {}
        this.midlet.setDisp(this);
        this.returnScreen = returnScreen;
    }
    
    public synchronized void commandAction(final Command command, final Displayable displayable) {
        if (command == this.submitCommand) {
            // Submit silently does nothing unless both fields are filled.
            if (this.nicknameField.getString().equals("")) {
                return;
            }
            if (this.passwordField.getString().equals("")) {
                return;
            }
            // A stored non-empty nickname that differs from the entry, or no stored nickname at
            // all, triggers a new pass code. A stored empty nickname triggers neither check.
            if (this.savedNickname != null && !this.savedNickname.equals("") && !this.savedNickname.equals(this.nicknameField.getString())) {
                this.canvas.configScreen.generatePassCode();
            }
            if (this.savedNickname == null) {
                this.canvas.configScreen.generatePassCode();
            }
            this.savedNickname = this.nicknameField.getString();
            this.savedPassword = this.passwordField.getString();
            try {
                this.canvas.configScreen.nickname = this.savedNickname;
                this.canvas.configScreen.nicknameField.setString(this.savedNickname);
                // Writes use the platform default encoding. A failed write is swallowed, and
                // credentialsSaved is still set below.
                this.canvas.dataStore.setRecord(1, this.savedNickname.getBytes(), 0, this.savedNickname.getBytes().length);
                this.canvas.dataStore.setRecord(2, this.savedPassword.getBytes(), 0, this.savedPassword.getBytes().length);
            }
            catch (Exception ex) {}
            this.credentialsSaved = true;
            // The canvas is shown with only its cancel command before the request is built. The
            // URL encodes the nickname and password but appends deviceModel as is.
            this.canvas.showCancelOnly();
            this.midlet.setDisp(this.canvas);
            this.canvas.request = new HttpFetchTask(new StringBuffer().append(GameCanvas.baseUrl).append("proxy3.jsp?nick=").append(HttpFetchTask.encode(this.savedNickname)).append("&pass=").append(HttpFetchTask.encode(this.savedPassword)).append("&type=").append(this.deviceModel).toString(), this.canvas, this.returnScreen, 3, true);
        }
        if (command == this.clearCommand) {
            this.nicknameField.setString("");
            this.passwordField.setString("");
        }
        if (command == this.backCommand) {
            // Each non-empty field is saved on its own. An empty field leaves the earlier stored
            // value and its saved copy untouched.
            if (!this.nicknameField.getString().equals("")) {
                this.savedNickname = this.nicknameField.getString();
                this.canvas.configScreen.nickname = this.savedNickname;
                try {
                    this.canvas.dataStore.setRecord(1, this.savedNickname.getBytes(), 0, this.savedNickname.getBytes().length);
                }
                catch (Exception ex2) {}
            }
            if (!this.passwordField.getString().equals("")) {
                this.savedPassword = this.passwordField.getString();
                try {
                    this.canvas.dataStore.setRecord(2, this.savedPassword.getBytes(), 0, this.savedPassword.getBytes().length);
                }
                catch (Exception ex3) {}
            }
            if (!this.nicknameField.getString().equals("") && !this.passwordField.getString().equals("")) {
                this.credentialsSaved = true;
            }
            this.midlet.setDisp(this.returnScreen);
        }
    }
}
