import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing helpers shared by the views: dialogs, alerts, soft-key labels, bars, text and image
 * regions.
 */
public class UtilGraphics {
	/** Waiting bar: each paintLoadingWin adds 2 until it reaches loading_leng_max. */
	public static int loading_leng_cur = 0;
	public static int loading_leng_max = 100;

	private static final String[] COMMANDS = { "确定", "返回", "选择" };
	private static final int DIALOG_BG = 0x14202A;
	private static final int TEXT = 0xFFFFFF;

	public static void drawImage(Graphics g, Image img, int x, int y, boolean flipX, boolean flipY) {
		drawImageRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), x, y, flipX, flipY);
	}

	public static void drawImageRegion(Graphics g, Image img, int sx, int sy, int w, int h, int x, int y,
			boolean flipX, boolean flipY) {
		int transform = flipX ? (flipY ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR)
				: (flipY ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE);
		g.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawAlphaRegion(int alpha, Graphics g, Image img, int x, int y, int sx, int sy, int w, int h,
			int transform) {
		g.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawString(String s, int x, int y, int anchor, int outline, int color, Graphics g) {
		g.setFont(Defaults.sf);
		if (outline != -1) {
			g.setColor(outline);
			g.drawString(s, x + 1, y + 1, anchor);
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	public static void drawString(Graphics g, String s, int x, int y, int anchor, int outline, int color, int style) {
		drawString(s, x, y, anchor, outline, color, g);
	}

	/** Draws s wrapped to width w, one line under another. */
	public static void drawStringCutLine_with_bcolor(String s, int x, int y, int w, int anchor, int outline,
			int color, Graphics g) {
		String[] lines = UtilString.split(s, w);
		for (int i = 0; i < lines.length; i++) {
			drawString(lines[i], x, y + i * Defaults.sfh, anchor, outline, color, g);
		}
	}

	/** Draws count lines of text starting at line start. */
	public static void drawStringPage(Graphics g, String[] lines, int x, int y, int color, int start, int count) {
		for (int i = 0; i < count && start + i < lines.length; i++) {
			drawString(lines[start + i], x, y + i * Defaults.sfh, Defaults.TOP_LEFT, -1, color, g);
		}
	}

	public static void paintFaceBox(int x, int y, int w, int h, int color, Graphics g) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
		g.setColor(0x5A8AA0);
		g.drawRect(x, y, w - 1, h - 1);
	}

	public static void paintFaceBoxSmall(int x, int y, int w, int h, int color, Graphics g) {
		paintFaceBox(x, y, w, h, color, g);
	}

	public static void paintFaceBoxBig(int x, int y, int w, int h, Graphics g) {
		paintFaceBox(x, y, w, h, DIALOG_BG, g);
	}

	/** The 360 px dialog with a title bar, as the in-game views use. */
	public static void paintFloatingDailog(String title, Graphics g) {
		paintFaceBox(Defaults.DIALOG_LEFTX, 4, 360, Defaults.CANVAS_H - 8, DIALOG_BG, g);
		UIPainter.getInstance().drawPanel((byte) 11, Defaults.DIALOG_LEFTX, 4, 360, 28);
		drawString(title, Defaults.CANVAS_WW, 7, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, g);
	}

	public static void paintDialog(String title, Graphics g) {
		paintFaceBox(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H, DIALOG_BG, g);
		UIPainter.getInstance().drawPanel((byte) 11, 0, 0, Defaults.CANVAS_W, 28);
		drawString(title, Defaults.CANVAS_WW, 3, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, g);
	}

	public static void paintMasteMenuDialog(String title, Graphics g) {
		paintFloatingDailog(title, g);
	}

	public static void paintMasteMenuDialogWithYun(String title, Graphics g) {
		paintFloatingDailog(title, g);
	}

	/** A centred box with wrapped text and the two soft-key labels (null for none). */
	public static void paintAlert(Graphics g, String s, String left, String right) {
		String[] lines = UtilString.split(s == null ? "" : s, 280);
		int h = lines.length * Defaults.sfh + 16;
		int y = (Defaults.CANVAS_H - h) / 2;
		paintFaceBox(Defaults.CANVAS_WW - 150, y, 300, h, 0x24384A, g);
		drawStringPage(g, lines, Defaults.CANVAS_WW - 140, y + 8, TEXT, 0, lines.length);
		paintCommand(left, right, g);
	}

	/** Type 0 confirms, 1 goes back, 3 offers both. */
	public static void paintAlert(Graphics g, String s, byte type) {
		paintAlert(g, s, type == 1 ? null : COMMANDS[0], type == 0 ? null : COMMANDS[1]);
	}

	/** Soft-key labels at the bottom corners. */
	public static void paintCommand(String left, String right, Graphics g) {
		if (left != null) {
			drawString(left, 4, Defaults.CANVAS_H - 2, Graphics.BOTTOM | Graphics.LEFT, 0, ClientPalette.FBTopFontColor, g);
		}
		if (right != null) {
			drawString(right, Defaults.CANVAS_W - 4, Defaults.CANVAS_H - 2, Graphics.BOTTOM | Graphics.RIGHT, 0,
					ClientPalette.FBTopFontColor, g);
		}
	}

	/** Command codes: -1 none, 0 确定, 1 返回, 2 选择. */
	public static void paintCommand(byte left, byte right, Graphics g) {
		paintCommand(left < 0 ? null : COMMANDS[left], right < 0 ? null : COMMANDS[right], g);
	}

	public static void paintCommandImageText(byte left, byte right, Graphics g) {
		paintCommand(left, right, g);
	}

	/** A label in the middle of the bottom edge. */
	public static void paintAlertAtCommand(String s, Graphics g) {
		drawString(s, Defaults.CANVAS_WW, Defaults.CANVAS_H - 2, Graphics.BOTTOM | Graphics.HCENTER, 0,
				ClientPalette.FBTopFontColor, g);
	}

	/** The details button of 逆天改命, where its tap area is. */
	public static void paintAlertAtCommand1(String s, Graphics g) {
		paintCommandButton1(g, s, Defaults.DIALOG_LEFTX + 360 - 10 - 60, 234, 60, Defaults.sfh, false);
	}

	public static void paintCommandButton1(Graphics g, String s, int x, int y, int w, int h, boolean pressed) {
		paintFaceBox(x, y, w, h, pressed ? 0xB07A20 : 0x6A4A1A, g);
		drawString(s, x + w / 2, y, Defaults.TOP_HCENTER, -1, TEXT, g);
	}

	/** Up and down arrows at the top and bottom, where PointerUtil looks for their taps. */
	public static void paintFullScreenUPDNarrow(Graphics g) {
		g.setColor(ClientPalette.YELLOW_BRIGHT);
		g.fillTriangle(Defaults.CANVAS_WW, 26, Defaults.CANVAS_WW - 8, 34, Defaults.CANVAS_WW + 8, 34);
		int y = Defaults.CANVAS_H - 30;
		g.fillTriangle(Defaults.CANVAS_WW, y + 8, Defaults.CANVAS_WW - 8, y, Defaults.CANVAS_WW + 8, y);
	}

	/** Left and right arrows at the sides. */
	public static void paintFullScreenLFRTarrow(Graphics g) {
		g.setColor(ClientPalette.YELLOW_BRIGHT);
		int y = Defaults.CANVAS_HH;
		g.fillTriangle(6, y, 14, y - 8, 14, y + 8);
		g.fillTriangle(Defaults.CANVAS_W - 6, y, Defaults.CANVAS_W - 14, y - 8, Defaults.CANVAS_W - 14, y + 8);
	}

	/** "page/pages" with a small triangle on each side. */
	public static void paintPageNumberAndTriangle(Graphics g, int page, int pages, int x, int y, boolean small) {
		drawString((page + 1) + "/" + Math.max(pages, 1), x, y, Defaults.TOP_HCENTER, -1, TEXT, g);
	}

	/** Scroll bar of a list of total rows with visible rows on screen, at row index. */
	public static void drawScrolBar(int total, int visible, int index, int x, int y, int h, Graphics g) {
		g.setColor(0x2A3A4A);
		g.fillRect(x - 4, y, 4, h);
		if (total > 0) {
			g.setColor(ClientPalette.GRAY);
			int bar = Math.max(6, h / Math.max(1, total));
			g.fillRect(x - 4, y + (h - bar) * Math.max(0, Math.min(index, total - 1)) / Math.max(1, total - 1), 4, bar);
		}
	}

	public static void drawFocuseBar(Graphics g, int x, int y, int w, int h) {
		g.setColor(0x3A5A2A);
		g.fillRect(x, y, w, h);
	}

	public static void drawIconBlock(int x, int y, Graphics g) {
		g.setColor(0x101820);
		g.fillRect(x, y, 28, 28);
	}

	/** A cell frame in the tab's colour. */
	public static void drawIconBlock(int x, int y, int outer, int inner, int fill, boolean frame, Graphics g) {
		g.setColor(fill);
		g.fillRect(x + 1, y + 1, 26, 26);
		g.setColor(outer);
		g.drawRect(x, y, 27, 27);
	}

	public static void drawRoundRect(Graphics g, int x, int y, int w, int h, int fill, int border, int shade) {
		g.setColor(fill);
		g.fillRoundRect(x, y, w, h, 6, 6);
		g.setColor(border);
		g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
	}

	public static void drawRoundRect1(Graphics g, int x, int y, int w, int h, int fill, int border, int shade) {
		drawRoundRect(g, x, y, w, h, fill, border, shade);
		g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 6, 6);
	}

	/** Style 1 is the frame of the chosen button. */
	public static void drawRect(int x, int y, int w, int h, byte style, Graphics g) {
		g.setColor(ClientPalette.YELLOW_BRIGHT);
		g.drawRect(x - 1, y - 1, w + 1, h + 1);
		g.drawRect(x - 2, y - 2, w + 3, h + 3);
	}

	public static void paintFunctionBlockSelect(int x, int y, Graphics g) {
		g.setColor(ClientPalette.YELLOW_BRIGHT);
		g.drawRect(x + 2, y + 2, 34, 34);
		g.drawRect(x + 3, y + 3, 32, 32);
	}

	/** A tab on top of its panel; the chosen tab is lit, and framed while the tabs have focus. */
	public static void paintPageLable2(Graphics g, String s, int x, int y, int w, int h, int tabX, int tabW,
			int tabH, boolean selected, boolean focused, boolean small) {
		g.setColor(selected ? 0x3A5A7A : 0x1A2A3A);
		g.fillRect(tabX, y, tabW - 2, tabH + 6);
		if (selected && focused) {
			g.setColor(ClientPalette.YELLOW_BRIGHT);
			g.drawRect(tabX, y, tabW - 3, tabH + 5);
		}
		drawString(s, tabX + tabW / 2, y, Defaults.TOP_HCENTER, -1, TEXT, g);
	}

	public static void showNumberNormal(int x, int y, int n, Graphics g) {
		drawString(String.valueOf(n), x, y, Defaults.TOP_LEFT, 0, TEXT, g);
	}

	public static void paintVersion(int x, int y, Graphics g) {
		drawString("V" + Defaults.getVersion(), x, y, Graphics.BOTTOM | Graphics.LEFT, -1, ClientPalette.GRAY, g);
	}

	/** A turning mark in the top-right corner while something loads. */
	public static void paintLoading(Graphics g, int tick) {
		g.setColor(ClientPalette.YELLOW_BRIGHT);
		g.fillArc(Defaults.CANVAS_W - 30, 6, 20, 20, (tick * 30) % 360, 90);
	}

	/** The waiting window; each call moves the bar on until it is full. */
	public static void paintLoadingWin(Graphics g) {
		if (loading_leng_cur < loading_leng_max) {
			loading_leng_cur += 2;
		}
		paintFaceBox(Defaults.CANVAS_WW - 150, Defaults.CANVAS_HH - 10, 300, 40, DIALOG_BG, g);
		g.setColor(0x2A3A4A);
		g.fillRect(Defaults.CANVAS_WW - 140, Defaults.CANVAS_HH + 12, 280, 8);
		g.setColor(ClientPalette.GREEN);
		g.fillRect(Defaults.CANVAS_WW - 140, Defaults.CANVAS_HH + 12, 280 * loading_leng_cur / loading_leng_max, 8);
	}

	/** A list of items with lines rows on screen, scrolled so the focused one shows. */
	public static void paintScrollScreenMenu(short x, short y, String[] items, byte focus, Graphics g, int lines,
			boolean frame) {
		int[] range = GameScreen.getScrollStartAndEnd(items.length, lines, focus);
		int rowH = Defaults.sfh + 4;
		PointerUtil.s_iMenuScrollIndex = range[0];
		PointerUtil.scrollMenu = new int[] { x, y, Defaults.CANVAS_W - x - 10, rowH, range[1] - range[0] };
		for (int i = range[0]; i < range[1]; i++) {
			int rowY = y + (i - range[0]) * rowH;
			if (i == focus) {
				drawFocuseBar(g, x, rowY, Defaults.CANVAS_W - x - 10, rowH);
			}
			drawString(items[i], x + 4, rowY + 2, Defaults.TOP_LEFT, -1, TEXT, g);
		}
	}
}
