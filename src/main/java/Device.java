/**
 * Layout of the main-menu item row and the account-security text.
 */
public class Device {
	/** Each item is four 16 px glyphs plus margins; items sit 74 px apart (width + 4). */
	public static final int[] MAINMENU_MENU_POINTER_WIDTH = { 70, 70, 70, 70 };
	public static final int MAINMENU_MENU_X = (Defaults.CANVAS_W - 4 * 74) / 2;
	public static final int MAINMENU_MENU_Y = Defaults.CANVAS_H - 62;
	public static final int lines_of_security = (Defaults.dialogBodyHight - 40) / Defaults.sfh;
}
