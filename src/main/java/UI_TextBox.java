import javax.microedition.lcdui.Graphics;

/**
 * A block of text wrapped to the box's width; its height follows the text.
 */
public class UI_TextBox extends UI_Super {
	private String text = "";
	private String[] lines = new String[0];

	public void setString(String text) {
		this.text = text;
		layout();
	}

	void layout() {
		lines = UtilString.split(text, w - 8);
		h = (short) (lines.length * Defaults.sfh + 8);
	}

	public void draw(Graphics g, boolean focused) {
		if (focused) {
			UtilGraphics.drawFocuseBar(g, x, y, w, h);
		}
		UtilGraphics.drawStringPage(g, lines, x + 4, y + 4, 0xFFFFFF, 0, lines.length);
	}
}
