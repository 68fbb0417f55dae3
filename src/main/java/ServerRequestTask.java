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
			game.loadText(game.game.getHD(url));
		}catch(Exception e) {
			game.callb("NetEx "+e,0);
			return;
		}

	    game.callb("OK",requestId);
	}
}
