/**
 * The game phase: the player's role and the game world it is in.
 */
public class GameScreen {
	/** Milliseconds the last frame took, set by the frame loop. */
	public static int lastFrameTimeTaken;
	private static GameScreen instance;

	public final GameUser gameworld_user = new GameUser();
	final GameWorld gameWorld = new GameWorld();

	public static GameScreen getInstance() {
		if (instance == null) {
			instance = new GameScreen();
		}
		return instance;
	}

	/** This build is not the ABB edition. */
	public static boolean isABB() {
		return false;
	}

	/**
	 * The rows [start, end) of a list of total rows, visible at a time, that show row index.
	 */
	public static int[] getScrollStartAndEnd(int total, int visible, int index) {
		int start = index >= visible ? index - visible + 1 : 0;
		return new int[] { start, Math.min(total, start + visible) };
	}
}
