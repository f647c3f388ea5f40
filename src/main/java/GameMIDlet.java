/*
 * startApp may run again after a pause, so it shows the canvas every time but starts the frame
 * loop only once.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas and starts its frame loop.
 */
public class GameMIDlet extends MIDlet {
	private static GameMIDlet instance;
	private boolean started;

	public GameMIDlet() {
		// getInstance returns null until the platform has built the MIDlet.
		instance = this;
	}

	public static GameMIDlet getInstance() {
		return instance;
	}

	protected void startApp() {
		GameCanvasController canvas = GameCanvasController.getInstance();
		Display.getDisplay(this).setCurrent(canvas);
		if (!started) {
			started = true;
			canvas.start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		GameCanvasController.getInstance().stop();
		Defaults.soundPlayer.destroy();
	}

	/**
	 * destroyApp runs first, so the frame loop, connection and sound stop before notifyDestroyed.
	 */
	public void quitApp() {
		destroyApp(true);
		notifyDestroyed();
	}
}
