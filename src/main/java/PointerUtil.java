/**
 * The last pointer release and the tap areas that the views register while drawing. A release
 * point of -1 means no tap is pending.
 */
public class PointerUtil {
	public static int releaseX = -1;
	public static int releaseY = -1;
	/** First visible row of the main-menu item row. */
	public static byte listStartLine;
	/** First visible row of the last scroll menu drawn. */
	public static int s_iMenuScrollIndex;

	private static final int[][] buttons = new int[8][];
	/** x, y, width, row height and visible rows of the last scroll menu drawn. */
	static int[] scrollMenu;

	public static boolean isPointerInArea(int x, int y, int w, int h) {
		return releaseX >= x && releaseX < x + w && releaseY >= y && releaseY < y + h;
	}

	public static void setButtonCoordinate(int id, int x, int y, int w, int h) {
		buttons[id] = new int[] { x, y, w, h };
	}

	public static boolean isPointerOnButton(int id) {
		int[] b = buttons[id];
		return b != null && isPointerInArea(b[0], b[1], b[2], b[3]);
	}

	/** The up arrow at the top or the left arrow at the middle of the screen. */
	public static boolean isPointerUpArrow_FullScreen() {
		return isPointerInArea(Defaults.CANVAS_WW - 30, 0, 60, 36) || isPointerInArea(0, Defaults.CANVAS_HH - 30, 40, 60);
	}

	/** The down arrow at the bottom or the right arrow at the middle of the screen. */
	public static boolean isPointerDownArrow_FullScreen() {
		return isPointerInArea(Defaults.CANVAS_WW - 30, Defaults.CANVAS_H - 40, 60, 40)
				|| isPointerInArea(Defaults.CANVAS_W - 40, Defaults.CANVAS_HH - 30, 40, 60);
	}

	/**
	 * The visible row of the last scroll menu under the tap, or -1.
	 */
	public static int getMenuIndex(boolean visibleRowsOnly) {
		int[] m = scrollMenu;
		if (m == null || !isPointerInArea(m[0], m[1], m[2], m[3] * m[4])) {
			return -1;
		}
		return (releaseY - m[1]) / m[3];
	}
}
