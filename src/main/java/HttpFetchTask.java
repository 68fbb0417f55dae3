/*
 * Fetches one URL on its own thread and hands the bytes to a ProxyListener. The constructor starts
 * the thread at once, after setting every field. run calls onStart when progress is wanted, and
 * fetch does the blocking HTTP read. onResponse then gets the body with the request id, or on
 * failure null with id 0 and the error text. detach drops the listener, after which any result is
 * discarded. encode and fetch are static helpers also called from other classes.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Displayable;

public class HttpFetchTask implements Runnable {

    public Thread thread;
    public ProxyListener listener;
	public String url;
	public int requestId;

    public Displayable returnScreen;
    
   	public boolean showProgress;

    public HttpFetchTask(String url, ProxyListener listener, Displayable returnScreen, int requestId, boolean showProgress) {
        this.listener = listener;
		this.url = url;
		this.requestId = requestId;
		this.returnScreen = returnScreen;
		this.showProgress = showProgress;
		
        // thread is always null on a new object, so every construction starts a thread.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run() {
        if (showProgress) {
            listener.onStart();
        }

        byte[] response = null;
		
        try {
            response = fetch(url);
        } catch (Exception e) {
            ProxyListener current = listener; // detach may clear the field meanwhile
            if (current != null) {
                // Failures report id 0 rather than requestId, together with the exception's text.
                current.onResponse(null, 0, e.toString());
            }
            return;
        }

        ProxyListener current = listener;
        if (current != null) {
            current.onResponse(response, requestId, "OK");
        }
    }

    // a value for a url's query: its UTF-8 bytes, all but letters, digits and -_.~ as %XX
    public static String encode(String value) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xFF;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) >= 0) {
                    out.append((char)b);
                } else {
                    // A byte outside the allowed set becomes a percent sign and two hex digits: a
                    // space (0x20) gives %20, and é, UTF-8 bytes C3 A9, gives %C3%A9. Masking with
                    // 0xFF keeps b >> 4 within 0 to 15.
                    out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
                }
            }
        } catch (Exception e) {}
        // If getBytes throws, nothing has been appended and an empty string is returned.
        return out.toString();
    }

    public void detach() {
        listener = null;
    }

    public static byte[] fetch(String request) throws Exception {
        HttpConnection httpconnection = null;
        InputStream inputstream = null;
        byte[] dataBuffer = null;
        try {
			try {
				httpconnection = (HttpConnection)Connector.open(request);
				httpconnection.setRequestProperty("Content-Type", "text/xml");
				inputstream = httpconnection.openInputStream();
			} catch(Exception e) {
				// Open errors are rethrown as a plain Exception carrying the original's text.
				throw new Exception(e.toString());
			}

            // getLength returns -1 when the server sends no length. That case and a zero length
            // are read byte by byte until the stream ends.
            int datasize = (int)httpconnection.getLength();
            if(datasize <= 0) {
				Vector in = new Vector();
				int b;
                while ((b = inputstream.read()) != -1) {
                    in.addElement(new Byte((byte)b));
                }
				// An empty body leaves dataBuffer null, so a caller can receive null alongside
				// "OK".
				if(in.size()>0) {
					dataBuffer = new byte[in.size()];
					int j = 0;
					for (Enumeration e = in.elements(); e.hasMoreElements();) {
						dataBuffer[j++]=((Byte)e.nextElement()).byteValue();
					}
				}
			}
			else
            {
                dataBuffer = new byte[datasize];
                int offset = 0;
                int count;
                // read until the announced length is filled or the stream ends
                while (offset < datasize && (count = inputstream.read(dataBuffer, offset, datasize - offset)) > 0) {
                    offset += count;
                }
            }
        } finally {
            // The stream is closed before the connection, also when reading threw.
            if(inputstream != null)
                inputstream.close();
            if(httpconnection != null)
                httpconnection.close();
        }

        return dataBuffer;
    }
}
