import javax.microedition.lcdui.Graphics;

/**
 * Draws the framed panels by style number on the Graphics of the frame being painted.
 */
public class UIPainter {
	private static UIPainter instance;
	private Graphics g;

	public static UIPainter getInstance() {
		if (instance == null) {
			instance = new UIPainter();
		}
		return instance;
	}

	public void setGraphics(Graphics g) {
		this.g = g;
	}

	/**
	 * Styles: 11 title bar, 31 divider, 39 login panel, 40 menu item, 41 highlighted menu item.
	 */
	public void drawPanel(byte style, int x, int y, int w, int h) {
		int fill;
		int border;
		switch (style) {
		case 11:
			fill = 0x5A3A1A;
			border = 0xC89A50;
			break;
		case 31:
			fill = 0x2A5A50;
			border = 0x2A5A50;
			break;
		case 39:
			fill = 0x10283A;
			border = 0x73D3C8;
			break;
		case 41:
			fill = 0xB07A20;
			border = 0xFFE8A0;
			break;
		default:
			fill = 0x1E3A4E;
			border = 0x5A8AA0;
			break;
		}
		g.setColor(fill);
		g.fillRect(x, y, w, h);
		g.setColor(border);
		g.drawRect(x, y, w - 1, h - 1);
	}
}
