import javax.microedition.lcdui.Graphics;

/**
 * A pressable item: fire or a second tap on it makes it the GameUI's action.
 */
public class UI_FunctionItem extends UI_Super {
	public String showText;
	private boolean needDrawFocusBar = true;

	public void setNeedDrawFocusBar(boolean need) {
		needDrawFocusBar = need;
	}

	public void draw(Graphics g, boolean focused) {
		if (focused && needDrawFocusBar) {
			UtilGraphics.drawFocuseBar(g, x - 4, y, w + 8, h);
		}
		if (showText != null) {
			UtilGraphics.drawString(showText, x, y + (h - Defaults.sfh) / 2, Defaults.TOP_LEFT, -1,
					focused ? ClientPalette.YELLOW_BRIGHT : 0x73D3C8, g);
		}
	}
}
