import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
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
		
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run() {
        if (showProgress) {
            listener.onDone();
        }

        byte[] response = null;
		
        try {
            response = fetch(url);
        } catch (Exception e) {
            if (listener != null) {
                listener.onResponse(null, 0, e.toString());
            }
            return;
        }

        if (listener != null) {
            listener.onResponse(response, requestId, "OK");
        }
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
				throw new Exception(e.toString());
			}

            int datasize = (int)httpconnection.getLength();
            if(datasize <= 0) {
				Vector in = new Vector();
				int b;
                while ((b = inputstream.read()) != -1) {
                    in.addElement(new Byte((byte)b));
                }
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
            if(inputstream != null)
                inputstream.close();
            if(httpconnection != null)
                httpconnection.close();
        }

        return dataBuffer;
    }
}
