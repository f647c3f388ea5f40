/*
 * Paints a one-line field: a box in the focus-bar colour when focused, then its text vertically
 * centred, masked when not plain.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A one-line field showing its text, or stars for a hidden one.
 */
public class UI_InputBox extends UI_Super {
	private String text = "";
	private boolean plain = true;

	public void setString(String text, boolean plain) {
		this.text = text;
		this.plain = plain;
	}

	public void draw(Graphics g, boolean focused) {
		UtilGraphics.paintFaceBox(x, y, w, h, focused ? 0x3A5A2A : 0x101820, g);
		StringBuffer shown = new StringBuffer(text);
		if (!plain) {
			// Each character becomes a star, so the mask keeps the text's length.
			for (int i = 0; i < shown.length(); i++) {
				shown.setCharAt(i, '*');
			}
		}
		UtilGraphics.drawString(shown.toString(), x + 4, y + (h - Defaults.sfh) / 2, Defaults.TOP_LEFT, -1, 0xFFFFFF, g);
	}
}
