/**
 * Starts a thread on construction that fetches url and passes the bytes to the game's loadText. It
 * then reports requestId with "OK"; if either step throws, it reports id 0 with "NetEx " and the
 * exception. The body passed to onResponse is always null.
 */
public class ServerRequestTask implements Runnable {

	public Thread thread;
	public GameCanvas game;
	public String url;
	public int requestId;
	
	public ServerRequestTask(String url,GameCanvas game,int requestId) {
		this.game=game;
		this.url=url;
		this.requestId=requestId;
		if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
	}
	
	public void run(){

		try {
			game.loadText(HttpFetchTask.fetch(url));
		}catch(Exception e) {
			game.onResponse(null,0,"NetEx "+e);
			return;
		}

	    game.onResponse(null,requestId,"OK");
	}
}
