/**
 * Colours used by the views.
 */
public class ClientPalette {
	/**
	 * Each value is 24-bit 0xRRGGBB, the form Graphics.setColor(int) takes.
	 */
	public static final int BLACK = 0x000000;
	public static final int WHITE = 0xFFFFFF;
	/**
	 * Colour of the role line under the function menu's title.
	 */
	public static final int GRAY = 0x9A9A9A;
	public static final int GREEN = 0x3CD23C;
	public static final int GREEN_LIGHT = 0x9CFF7A;
	public static final int BLUE = 0x3C8CFF;
	public static final int PURPLE_ = 0xC060FF;
	public static final int ORANGE = 0xFF9A2A;
	/**
	 * Text colour of the short messages shown over a function view.
	 */
	public static final int YELLOW_BRIGHT = 0xFFFF40;
	public static final int FBTopFontColor = 0xFFE8A0;
}
