import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped to a width, painted a range of lines at a time.
 */
public class TagString {
	private final String[] lines;
	private final int lineGap;

	public TagString(String text, int lineGap, short width) {
		this.lines = UtilString.split(text, width);
		this.lineGap = lineGap;
	}

	public int getTotalLine() {
		return lines.length;
	}

	/**
	 * Paints lines from up to (not including) to, one under another from (x, y). A color of -1
	 * paints white.
	 */
	public void paint(int x, int y, int from, int to, Graphics g, int color, boolean outline) {
		for (int i = from; i < to && i < lines.length; i++) {
			UtilGraphics.drawString(lines[i], x, y + (i - from) * (Defaults.sfh + lineGap), Defaults.TOP_LEFT,
					outline ? 0 : -1, color == -1 ? 0xFFFFFF : color, g);
		}
	}
}
