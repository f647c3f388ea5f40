import javax.microedition.lcdui.Graphics;

/**
 * A pop-up list of items. getCommand() is -1 until fire picks the focused index, and -2 after
 * back (-7).
 */
public class UI_Menu {
	public int index;
	public boolean isVisable = true;
	private final String[] items;
	private int command = -1;

	public UI_Menu(String[] items) {
		this.items = items;
	}

	public int getCommand() {
		return command;
	}

	public void keyEvent(int key) {
		switch (key) {
		case -1:
		case -3:
			index = index == 0 ? items.length - 1 : index - 1;
			break;
		case -2:
		case -4:
			index = index == items.length - 1 ? 0 : index + 1;
			break;
		case -5:
		case -6:
			command = index;
			break;
		case -7:
			command = -2;
			break;
		default:
			break;
		}
	}

	private int rowHeight() {
		return Defaults.sfh + 6;
	}

	private int top() {
		return (Defaults.CANVAS_H - items.length * rowHeight()) / 2;
	}

	public void draw(Graphics g) {
		int w = 160;
		int x = (Defaults.CANVAS_W - w) / 2;
		UtilGraphics.paintFaceBox(x - 4, top() - 4, w + 8, items.length * rowHeight() + 8, 0x24384A, g);
		for (int i = 0; i < items.length; i++) {
			int y = top() + i * rowHeight();
			if (i == index) {
				UtilGraphics.drawFocuseBar(g, x, y, w, rowHeight());
			}
			UtilGraphics.drawString(items[i], Defaults.CANVAS_WW, y + 3, Defaults.TOP_HCENTER, -1,
					i == index ? ClientPalette.YELLOW_BRIGHT : 0xFFFFFF, g);
		}
	}

	/**
	 * A tap on the focused row gives -5 (fire), on another row moves the focus there (-1000), and
	 * outside the list gives -7 (back).
	 */
	public int pointer() {
		int x = (Defaults.CANVAS_W - 160) / 2;
		if (!PointerUtil.isPointerInArea(x, top(), 160, items.length * rowHeight())) {
			return -7;
		}
		int row = (PointerUtil.releaseY - top()) / rowHeight();
		if (row == index) {
			return -5;
		}
		index = row;
		return -1000;
	}
}
