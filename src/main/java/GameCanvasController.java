import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas and frame loop. It draws the login phase (Authenticate) until the game phase
 * (GameScreen) begins, hands it keys and pointer taps, and hands the network's replies to it on
 * the frame loop's thread.
 */
public class GameCanvasController extends Canvas implements Runnable {
	public static boolean isFirstDetect = true;
	private static final int FRAME_MS = 50;
	private static GameCanvasController instance;

	final NetWork network = new NetWork(Defaults.SERVER_URL);
	Authenticate authenticate;
	GameScreen gameScreen;
	private volatile boolean running;

	private GameCanvasController() {
		setFullScreenMode(true);
	}

	public static synchronized GameCanvasController getInstance() {
		if (instance == null) {
			instance = new GameCanvasController();
		}
		return instance;
	}

	synchronized void start() {
		authenticate = new Authenticate();
		running = true;
		new Thread(this).start();
	}

	void stop() {
		running = false;
		network.close();
	}

	/**
	 * Points the network at another server; the next message opens the new connection.
	 */
	public void relink(String url) {
		network.relink(url);
	}

	/**
	 * Ends the login phase and enters the game world on the current server.
	 */
	synchronized void startGame() {
		authenticate = null;
		gameScreen = GameScreen.getInstance();
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(this);
		gameScreen.gameWorld.enterWorld(network);
	}

	public void run() {
		long last = System.currentTimeMillis();
		while (running) {
			long now = System.currentTimeMillis();
			GameScreen.lastFrameTimeTaken = (int) (now - last);
			last = now;
			tick();
			repaint();
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * One frame's work: every queued reply goes to the current phase.
	 */
	synchronized void tick() {
		Object[] reply;
		while ((reply = network.poll()) != null) {
			int cmd = ((Integer) reply[0]).intValue();
			if (authenticate != null) {
				authenticate.processMessage(cmd, (byte[]) reply[1]);
			} else if (gameScreen != null) {
				gameScreen.gameWorld.processMessage(cmd, (byte[]) reply[1]);
			}
		}
		if (authenticate != null) {
			authenticate.tick();
		}
	}

	protected synchronized void paint(Graphics g) {
		UIPainter.getInstance().setGraphics(g);
		GameUI.shown = null;
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (authenticate != null) {
			authenticate.draw(g);
		} else if (gameScreen != null) {
			gameScreen.gameWorld.draw(g);
		}
	}

	protected synchronized void keyPressed(int key) {
		if (authenticate != null) {
			authenticate.keyPressed(key);
		} else if (gameScreen != null) {
			gameScreen.gameWorld.keyPressed(key);
		}
	}

	protected synchronized void pointerReleased(int x, int y) {
		PointerUtil.releaseX = x;
		PointerUtil.releaseY = y;
		if (authenticate != null) {
			authenticate.pointer();
		} else if (gameScreen != null) {
			gameScreen.gameWorld.pointer();
		}
		PointerUtil.releaseX = -1;
		PointerUtil.releaseY = -1;
	}
}
