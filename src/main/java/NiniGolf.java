/*
 * MIDlet entry point that owns the single GameCanvas and switches screens for the other classes
 * through setDisp. On exit it saves progress to the canvas's record store. It also holds the two
 * tokenize helpers used to split server responses.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class NiniGolf extends MIDlet {

    public GameCanvas canvas = new GameCanvas(this, Display.getDisplay(this));

    public NiniGolf() {}

    /**
     * Runs on first start and on each resume. The canvas is shown only when no screen is current,
     * so a resume keeps whatever screen was up.
     */
    public void startApp() {
        // the JAD's NiniGolf-Server, when set, says where the game's server is
        if (getAppProperty("NiniGolf-Server") != null) GameCanvas.baseUrl = getAppProperty("NiniGolf-Server");
        if (Display.getDisplay(this).getCurrent() == null) {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    public void setDisp(Displayable disp) {
        Display.getDisplay(this).setCurrent(disp);
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Record 3 holds four big-endian ints, 16 bytes: record index at 0-3, hits at 4-7 and
            // game number at 8-11. The zero int at 12-15 then has its first two bytes overwritten
            // below.
            out.writeInt(canvas.ball.recordIndex);
            out.writeInt(canvas.hits);
            out.writeInt(canvas.gameNumber);
            out.writeInt(0);
            byte data[] = bytes.toByteArray();
            if(canvas.autoRegister) data[12] = 1;
            // Byte 13 keeps only the low 8 bits of levelCount; 300, for example, is stored as 44.
            data[13] = (byte)canvas.levelCount;
            try {
                canvas.dataStore.setRecord(3, data, 0, data.length);
            } catch (Exception e) {}
            data = canvas.gameName.getBytes();
            // The game name goes to record 4 only when it is under 16 bytes; a longer name leaves
            // the old record as it was.
            if(data.length<16)
                try {
                    canvas.dataStore.setRecord(4, data, 0, data.length);
                } catch (Exception e) {}
        } catch (Exception e) {}
    }

    public void exitRequested() {
        destroyApp(false);
        notifyDestroyed();
    }

    /**
     * Splits on one character, skipping empty pieces and pieces that are exactly "\n" or "\r\n".
     * For example, "ab  c" split on a space gives "ab" and "c".
     */
    public Vector tokenize(String source,int delim) {
        Vector result = new Vector();
        int last=0;
        try {
            for(int i=0;i<source.length();i++) {
                if(source.charAt(i)==delim) {
                    String token = source.substring(last,i);
                    last = i+1;
                    if(!token.equals("") && !token.equals("\n") && !token.equals("\r\n"))
                        result.addElement(token);
                }
            }
            String token = source.substring(last);
            if(!token.equals("") && !token.equals("\n") && !token.equals("\r\n"))
                result.addElement(token);   

        } catch (IndexOutOfBoundsException e) {}
        return result;
    }

    /**
     * Unlike the char version, this keeps only tokens longer than six characters and drops any
     * text after the last delimiter. It also resumes one character past each match. For example,
     * "Course\nabc 1234\nend" on "\n" gives just "abc 1234".
     */
    public Vector tokenize(String in, String delim) {
        Vector result = new Vector();
        int idx;
        while ((idx = in.indexOf(delim)) > -1) {
            String token = in.substring(0,idx);
            if(!token.equals("") && !token.equals("\n") && !token.equals("\r\n") && token.length()>6)
                result.addElement(token);
            try {
                in = in.substring(idx+1);
            } catch (IndexOutOfBoundsException e) {
                in = "";
            }
        }
        return result;
    }
}
