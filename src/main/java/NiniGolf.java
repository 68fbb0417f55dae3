import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class NiniGolf extends MIDlet {

    public GameCanvas canvas = new GameCanvas(this, Display.getDisplay(this));

    public NiniGolf() {}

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
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(canvas.ball.recordIndex);
            dataoutputstream.writeInt(canvas.hits);
            dataoutputstream.writeInt(canvas.gameNumber);
            dataoutputstream.writeInt(0);
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            if(canvas.autoRegister) abyte0[12] = 1;
            abyte0[13] = (byte)canvas.levelCount;
            try {
                canvas.dataStore.setRecord(3, abyte0, 0, abyte0.length);
            } catch (Exception e) {}
            abyte0 = canvas.gameName.getBytes();
            if(abyte0.length<16)
                try {
                    canvas.dataStore.setRecord(4, abyte0, 0, abyte0.length);
                } catch (Exception e) {}
        } catch (Exception e) {}
    }

    public void exitRequested() {
        destroyApp(false);
        notifyDestroyed();
    }

    public Vector tokenize(String source,int delim) {
        Vector result = new Vector();
        int last=0;
        try {
            for(int i=0;i<source.length();i++) {
                if(source.charAt(i)==delim) {
                    String in2 = source.substring(last,i);
                    last = i+1;
                    if(!in2.equals("") && !in2.equals("\n") && !in2.equals("\r\n"))
                        result.addElement(in2);
                }
            }
            String in2 = source.substring(last);
            if(!in2.equals("") && !in2.equals("\n") && !in2.equals("\r\n"))
                result.addElement(in2);   

        } catch (IndexOutOfBoundsException e) {}
        return result;
    }

    public Vector tokenize(String in, String delim) {
        Vector result = new Vector();
        int idx;
        while ((idx = in.indexOf(delim)) > -1) {
            String in2 = in.substring(0,idx);
            if(!in2.equals("") && !in2.equals("\n") && !in2.equals("\r\n") && in2.length()>6)
                result.addElement(in2);
            try {
                in = in.substring(idx+1);
            } catch (IndexOutOfBoundsException e) {
                in = "";
            }
        }
        return result;
    }
}
