/*
 * Runs the game's screens before login from one shared instance, which is created on first use.
 * The instance holds the current and previous screen ids, a sub-state, menu focus and images that
 * are loaded when first needed. setViewScreen switches screens and sets each one up. The main menu
 * paints a background, an animated star field, a row of menu items and a GameUI login panel; key
 * handlers move the highlighted item and report which one was chosen. The help screen pages text
 * read from help.bin, the about screen pages a credits list, and the account security screen pairs
 * a menu with a wrapped description. release drops the UI and images and re-arms the first-entry
 * focus logic.
 */
import j2ab.android.baidu.Constant;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor is private, so getInstance is the only way to get an object; all screen state
 * lives on that one instance.
 */
public class AuthenticateCommon {

	public static final byte STATE_TIP_NAMEPASSWORD_NULL = 3;

	/**
	 * When subMasteMenuState holds this value, paintMasteMenu draws repair progress and drives
	 * GDataManager.cleanOldRMS; paintMsg sets it back to 0 once the success message has run.
	 */
	public static final byte STATE_REPAIR_GAME = 4;

	public static final byte STATE_RETRY_SIGH_UP = 10;

	public static final byte STATE_REPAIR_NET = 20;

	/**
	 * Function ids that getMasteFunctionId returns by looking them up in MENUFUNCTIONID.
	 */
	public static final byte MMENU_FUNID_REG = 0;

	public static final byte MMENU_FUNID_LOGIN = 1;
	public static final byte MMENU_FUNID_QUICK_LOGIN = 2;
	public static final byte MMENU_FUNID_CLEARRMS = 3;
	public static final byte MMENU_FUNID_HELP = 4;
	public static final byte MMENU_FUNID_ABOUT = 5;

	public static final byte MMENU_FUNID_QUITCHECK = 6;
	public static final byte MMENU_FUNID_ACCOUNT_SECURITY = 7;
	public static final byte MMENU_FUNID_REPAIR_NET = 8;

	/**那几个主菜单*/
	public static final byte[] MENUFUNCTIONID = { MMENU_FUNID_CLEARRMS, MMENU_FUNID_REPAIR_NET, MMENU_FUNID_HELP, MMENU_FUNID_QUITCHECK };

	/**
	 * 注册成功的菜单
	 */
	public static final byte[] MENUFUNCTIONID_REG_OK = { MMENU_FUNID_LOGIN, MMENU_FUNID_QUICK_LOGIN, MMENU_FUNID_CLEARRMS,
			MMENU_FUNID_HELP, MMENU_FUNID_ABOUT, };

	/**
	 * 首次进入的菜单
	 */
	public static final byte[] MENUFUNCTIONID_REG_NOT = { MMENU_FUNID_REG, MMENU_FUNID_LOGIN, MMENU_FUNID_CLEARRMS,
			MMENU_FUNID_HELP, MMENU_FUNID_ABOUT, MMENU_FUNID_QUITCHECK };

	/**
	 * getMasteType returns REG_NOT when Defaults.userInfo[0] is empty and REG_OK otherwise.
	 */
	public static final byte MASTETYPE_REG_OK = 0;

	public static final byte MASTETYPE_REG_NOT = 1;

	/** MASTE_MENU 界面 按钮焦点在 左边 (UI 组件多列) */
	public static final byte MASTEMENUFOCUS_ON_UI = 0;
	/** MASTE_MENU 界面 按钮焦点在 右边 (Canvas 画的内容 一列) */
	public static final byte MASTEMENUFOCUS_ON_CANVAS = 1;

	/**
	 * 此变量做那个主界面焦点回到什么位置的控制
	 */
	public byte masteMenuFocus;

	/**
	 * 显示那个主菜单
	 */
	public static final byte MASTEMENU_WINDOW = 1;
	/**
	 * 显示那个快速登录菜单
	 */
	public static final byte QIUCK_LOGIN_WINDOW = 0;
	/**
	 * Values stored in screenId. setViewScreen runs set-up only for MASTEMENU, HELP, ABOUT,
	 * ACCOUNT_SECURITY and 18; any other id just updates screenId and fromScreenId.
	 */
	public static final byte REGISTER_WINDOW = 2;
	/**
	 * 显示登录界面的菜单
	 */
	public static final byte LOGIN_WINDOW = 3;
	/**
	 * 显示那个帮助界面
	 */
	public static final byte HELP_WINDOW = 4;
	/**
	 * 显示那个关于界面
	 */
	public static final byte ABOUT_WINDOW = 5;

	public static final byte REPAIR_NET_WINDOW = 7;
	public static final byte WAITING_WINDOW = 9;

	/**
	 * 0x13 is 19.
	 */
	public static final byte ACCOUNT_SECURITY_WINDOW = 0x13;

	/**
	 * 当前显示界面的ID
	 */
	public byte screenId = 16;
	//上个界面的ID
	public byte fromScreenId = AuthenticateCommon.MASTEMENU_WINDOW;
	/**
	 * Index into Defaults.MAINMENU_ITEM_TEXT of the highlighted menu item; -1 means no item is
	 * highlighted and focus sits on the login UI.
	 */
	public int menuVerticalIndex = 0;
	//当前界面的子状态[0:对应screen的默认项;3:注册和登录都没填;4:修复游戏中状态]
	public byte subMasteMenuState = 0x0;

	/**
	 * Values for login_state. Menu keys are handled only in DEFAULT, and account security draws a
	 * different view in REGISTER.
	 */
	public static final int LOGIN_STATE_DEFAULT = 0;

	public static final int LOGIN_STATE_REGISTER = 1;
	public static final int LOGIN_STATE_REPAIR_GAME = 7; //修复游戏状态

	int flowerFrame;
	/** 是否第一次进入主界面 */
	public boolean firstInMainMenu;
	byte login_state = LOGIN_STATE_DEFAULT; //初始化为0,非快速;1、注册中;7、修复游戏中

	public static boolean remenber = true;

	public Image imgMainMenuFont;
	public Image imgMainMenuBtn;
	public Image imgMainMenuBtn_s;
	public Image imgLoginBtn;
	public Image imgLoginBtn_s;
	public Image imgSavePassword;

	/**
	 * The single shared instance. It is created by getInstance and never cleared in this class.
	 */
	private static AuthenticateCommon aCommon = null;
	/**
	 * One array of wrapped lines per help section. The detail view indexes it by help focus minus
	 * 1, because component 0 of the help UI is the intro text box.
	 */
	private String[][] netHelp;
	private String[] strAuthors;
	private byte[] strData;
	public GameUI ui;

	String[] description_current;

	/**
	 * The meaning depends on the screen. On the about screen it is a page number that steps by 1;
	 * in the help detail view it is a line offset that steps by Defaults.linesOfScreen.
	 */
	private int curHelpPage;
	/**
	 * Page count, computed only inside drawAbout, so the about key handlers use the value from the
	 * last draw and see 0 before the first one.
	 */
	private int helpPage;
	/**
	 * Selected row of security_menu on the account security screen.
	 */
	public byte fouce;

	/**
	 * Defaults.imageMenuLogo and the three star image arrays must already be loaded before the
	 * first getInstance call, because the star start points are computed from their sizes here.
	 */
	private AuthenticateCommon() {
		curHelpPage = 0;

		fouce = 0;
		ofy = 0;
		sceneEffect = null;
		tempTick = 0;
		menuVerticalIndex = 0;
		register2serverList = false;
		errActive = false;

		// 星星动画的起始位置
		from_x[0] = Defaults.CANVAS_WW - Defaults.imageMenuLogo.getWidth() / 4;
		from_x[1] = Defaults.CANVAS_WW + Defaults.imageMenuLogo.getWidth() * 11 / 16;
		from_x[2] = Defaults.CANVAS_WW * 3 / 8;
		from_x[3] = Defaults.CANVAS_WW * 5 / 8;
		from_x[4] = Defaults.CANVAS_WW + Defaults.imageMenuLogo.getWidth();
		from_y[0] = 5 - Defaults.imageStarFar[0].getHeight() / 10;
		from_y[1] = 5 + Defaults.imageStarMid[0].getHeight() / 4;
		from_y[2] = Defaults.imageStarNear[0].getHeight() / 2;
		from_y[3] = Defaults.imageStarNear[0].getHeight() / 3;
		from_y[4] = Defaults.imageStarMid[0].getHeight() / 2;

		// oldTime and nowTime start equal, so drawEff advances its first phase only after more
		// than 100 ms have passed.
		oldTime = System.currentTimeMillis();

		nowTime = System.currentTimeMillis();

	}

	/**
	 * The first call builds the instance and later calls return the same object.
	 */
	public final static AuthenticateCommon getInstance() {
		if (aCommon == null) {
			aCommon = new AuthenticateCommon();
		}
		return aCommon;
	}

	/**
	 * Stays null unless it is assigned elsewhere; paintMasteMenu restarts the flower effect only
	 * when this is non-null.
	 */
	SceneEffect sceneEffect;
	int ofy;
	int starFrame, textFrame, frame;
	public int tempTick;
	public boolean register2serverList;
	public boolean errActive;

	/**
	 * Reset to 0 each time setViewScreen enters screen 18.
	 */
	public byte fromGameTick = 0;

	/**
	 * Markers inside help.bin. ND, a double newline marker, separates help sections; BL and NL are
	 * passed to indentStr when each section is wrapped.
	 */
	private final String NL = "[$newline$]";
	private final String BL = "[$blank$]";
	private final String ND = "[$newline$][$newline$]";

	/**
	 * Builds one credits string in which '/' marks breaks, then splits it into strAuthors for
	 * drawAbout to page through.
	 */
	public void initAbout() {

		StringBuffer sb = new StringBuffer();
		sb.append("制作人:/成员01、成员02");
		sb.append("//服务器:/成员03、成员04、成员05、成员06、成员02、成员07、成员08、成员09");
		sb.append("//客户端:/成员10、成员11、成员12、成员13、成员14、成员15、成员16、成员17、成员09");
		sb.append("//编辑器：/成员18、成员19、成员20、成员09");
		sb.append("//美术：/成员21、成员22、成员23、成员24、成员25、成员26、成员27、成员28、成员29、成员30、成员31、成员32、成员09");
		sb.append("//策划：/成员01、成员33、成员34、成员35、成员36、成员37、成员38、成员39、成员40、成员41");
		sb.append("//QA：/成员42、成员43、成员44、成员45、成员46、成员47、成员41");
		sb.append("//监制：/成员09、成员48、成员17、成员20、成员41");
		sb.append("//鸣谢：/感谢各种TV各种卫视，示例游戏公司的各个支撑团队对醉江湖的支持，最主要的是醉江湖的全体玩家！");
		sb.append("//客户电话：010-12345678/示例游戏公司诚意出品");

		// Lines are split on '/' and wrapped to 360 minus three times HELP_TEXT_X; with
		// HELP_TEXT_X at 10, for example, the width is 330.
		strAuthors = UtilString.split(sb.toString(), 360 - (Defaults.HELP_TEXT_X * 3), '/');
	}

	/**
	 * These getters cast whatever component ui holds at that id, so the id must refer to a
	 * component of the matching type in the loaded layout, and ui must not be null.
	 */
	public UI_TextBox getTextBox(final int id) {
		return (UI_TextBox) ui.getUI((byte) id);
	}

	public UI_InputBox getInputBox(final int id) {
		return (UI_InputBox) ui.getUI((byte) id);
	}

	public UI_FunctionItem getFunctionItem(final int id) {
		return (UI_FunctionItem) ui.getUI((byte) id);
	}

	public void initHelp() {
		initNetHelp();
	}

	/**
	 * Replaces any current UI with the login.bin layout. Items 0 and 1 have their focus bar turned
	 * off because paintLoginItem draws the selected button image itself.
	 */
	private void initLoginUI() {
		login_state = AuthenticateCommon.LOGIN_STATE_DEFAULT;
		ui = null;
		ui = new GameUI();
		ui.init("/data/ui/login.bin");
		getFunctionItem(0).setNeedDrawFocusBar(false);
		getFunctionItem(1).setNeedDrawFocusBar(false);
		// On first entry, focus goes to component 0 and menuVerticalIndex is set to -1, so the
		// menu row shows no highlight. Later entries restore UI focus only if the focus was on the
		// UI last time.
		if (firstInMainMenu) {
			firstInMainMenu = false;
			ui.clearFocus();
			ui.clearAction();
			ui.setFocus((byte) 0);
			menuVerticalIndex = -1;
			masteMenuFocus = MASTEMENUFOCUS_ON_UI;
		} else {
			if (masteMenuFocus == MASTEMENUFOCUS_ON_UI) {
				ui.setFocus((byte) 0);
			}
		}
		ui.autoLayout();
	}

	private byte num = 0;
	private long oldTime, nowTime;//注意单位是毫秒;
	private int[] from_x = new int[5];
	private int[] from_y = new int[5];

	/**
	 * A 12-phase star animation that advances one phase every time more than 100 ms have passed.
	 * Stars 1 and 2 move in phases 0–7, stars 3 and 4 in phases 4–11, and star 0 in phases 0–3 and
	 * 8–11. In each active phase a star moves left and down by a fixed fraction of its image size.
	 */
	private void drawEff(final Graphics g) {
		nowTime = System.currentTimeMillis();
		if ((nowTime - oldTime) > 100) {
			oldTime = nowTime;
			num++;
			// Wrapping at 12 keeps num within 0..11, so the num > -1 checks always hold.
			if (num == 12) {
				num = 0;
			}

			if (num > -1 && num < 8) {
				from_x[2] -= Defaults.imageStarNear[0].getWidth() / 7;
				from_y[2] += Defaults.imageStarNear[0].getHeight() / 7;
				from_x[1] -= Defaults.imageStarMid[0].getWidth() / 6;
				from_y[1] += Defaults.imageStarMid[0].getHeight() / 6;

			}
			if (num > 3 && num < 12) {
				from_x[3] -= Defaults.imageStarNear[0].getWidth() / 7;
				from_y[3] += Defaults.imageStarNear[0].getHeight() / 7;
				from_x[4] -= Defaults.imageStarMid[0].getWidth() / 5;
				from_y[4] += Defaults.imageStarMid[0].getHeight() / 5;
			}
			if (num > -1 && num < 4) {
				from_x[0] -= Defaults.imageStarFar[0].getWidth() / 4;
				from_y[0] += Defaults.imageStarFar[0].getHeight() / 4;
			} else if (num > 7 && num < 12) {
				from_x[0] -= Defaults.imageStarFar[0].getWidth() / 4;
				from_y[0] += Defaults.imageStarFar[0].getHeight() / 4;
			}
			// Each group jumps back to its start point in the phase just before it becomes active
			// again; for example, stars 1 and 2 reset at phase 11 and begin moving again at phase
			// 0.
			if (num == 11) {
				//有图片飞出后重新开始;
				from_x[2] = Defaults.CANVAS_WW * 3 / 8;
				from_y[2] = Defaults.imageStarNear[0].getHeight() / 2;
				from_x[1] = Defaults.CANVAS_WW + Defaults.imageMenuLogo.getWidth() * 11 / 16;
				from_y[1] = 5 + Defaults.imageStarMid[0].getHeight() / 4;
			}
			if (num == 3) {
				//有图片飞出后重新开始;
				from_x[3] = Defaults.CANVAS_WW * 5 / 8;
				from_y[3] = Defaults.imageStarNear[0].getHeight() / 3;
				from_x[4] = Defaults.CANVAS_WW + Defaults.imageMenuLogo.getWidth();
				from_y[4] = Defaults.imageStarMid[0].getHeight() / 2;
			}
			if (num == 7) {
				//有图片飞出后重新开始;
				from_y[0] = 5 - Defaults.imageStarFar[0].getHeight() / 10;
				from_x[0] = Defaults.CANVAS_WW - Defaults.imageMenuLogo.getWidth() / 4;
			}

		}

		if (num > -1 && num < 8) {
			g.drawImage(Defaults.imageStarNear[num / 2], from_x[2], from_y[2], Graphics.BOTTOM | Graphics.LEFT);
			// For num 0, (num - 1) / 2 is -1 / 2, which Java truncates to 0, so the index never
			// goes negative; num 7 gives frame 3.
			g.drawImage(Defaults.imageStarMid[(num - 1) / 2], from_x[1], from_y[1], Graphics.BOTTOM | Graphics.LEFT);
		}
		if (num > 3 && num < 12) {
			g.drawImage(Defaults.imageStarMid[(num - 4) / 2], from_x[3], from_y[3], Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(Defaults.imageStarNear[(num - 4) / 2], from_x[4], from_y[4], Graphics.BOTTOM | Graphics.LEFT);
		}
		if (num > -1 && num < 4) {
			// For phases 0–3 the far star uses frames 2–3; for phases 8–11, (num / 2) - 4 gives
			// frames 0–1. For example, num 9 gives imageStarFar[0].
			g.drawImage(Defaults.imageStarFar[(num / 2) + 2], from_x[0], from_y[0], Graphics.BOTTOM | Graphics.LEFT);
		} else if (num > 7 && num < 12) {
			g.drawImage(Defaults.imageStarFar[(num / 2) - 4], from_x[0], from_y[0], Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	public void drawAni(final Graphics g) {
		drawEff(g);
	}

	/**
	 * Each of the six menu images is loaded only while its field is null. The three Defaults
	 * images are reloaded on every call, which happens on each entry to the main menu.
	 */
	private void loadMainMeniImg() {
		if (imgMainMenuBtn_s == null) {
			imgMainMenuBtn_s = Util.createImage("/sysui/menu_btn_select.png");
		}
		if (imgMainMenuFont == null) {
			imgMainMenuFont = Util.createImage("/Main_menuFont.png");
		}
		if (imgMainMenuBtn == null) {
			imgMainMenuBtn = Util.createImage("/sysui/menu_btn_normal.png");
		}
		if (imgLoginBtn == null) {
			imgLoginBtn = Util.createImage("/sysui/login_btn_n.png");
		}
		if (imgLoginBtn_s == null) {
			imgLoginBtn_s = Util.createImage("/sysui/login_btn_s.png");
		}
		if (imgSavePassword == null) {
			imgSavePassword = Util.createImage("/savepassword.png");
		}

		Defaults.yinchangImg = Util.createImage("/ui/yinchang.png");
		Defaults.laodingBall = Util.createImage("/ui/loadingball.png");
		Defaults.select_Icon = Util.createImage("/ui/xuanzebian.png");
	}

	/**
	 * Draws the button background, then one 16×16 glyph per entry of data cut from the font strip
	 * at column data[i] * 16. An entry of -1 is skipped but still takes up its slot. Glyphs are
	 * centred by startX = (w - n*16) >> 1; for w = 100 and n = 4, startX is 18 and the first glyph
	 * lands at x + 24 after the 6 px offset.
	 */
	private void paintLoginItem(final Graphics g, final int[] data,
			final int x, final int y, final int w, final boolean hight, final boolean drawBg) {
		if (imgMainMenuFont == null) {
			imgMainMenuFont = Util.createImage("/Main_menuFont.png");
		}
		if (imgLoginBtn == null) {
			imgLoginBtn = Util.createImage("/sysui/login_btn_n.png");
		}
		if (imgLoginBtn_s == null) {
			imgLoginBtn_s = Util.createImage("/sysui/login_btn_s.png");
		}

		if (drawBg) {
			if (hight) {
				UtilGraphics.drawImage(g, imgLoginBtn_s, x, y, false, false);
			} else {
				UtilGraphics.drawImage(g, imgLoginBtn, x, y, false, false);
			}
		}
		int startX = ((w) - (data.length * 16)) >> 1;
		for (int i = 0; i < data.length; i++) {
			if (data[i] != -1) {
				UtilGraphics.drawImageRegion(g,
						imgMainMenuFont, data[i] * 16, 0, 16, 16, x
								+ startX + (16 * i) + 6, y, false, false);
			}
		}
	}

	/**
	 * A highlighted item uses panel style 41, drawn 50 px tall and 2 px higher; other items use
	 * style 40, 33 px tall. Either way the width comes from
	 * Device.MAINMENU_MENU_POINTER_WIDTH[index], and glyphs start at x + 2, y + 8.
	 */
	private void paintMenuItem(final Graphics g, final int index, final int[] data, final int x, final int y,
			final boolean hight, final boolean drawBg) {

		if (imgMainMenuFont == null) {
			imgMainMenuFont = Util.createImage("/Main_menuFont.png");
		}
		if (imgMainMenuBtn == null) {
			imgMainMenuBtn = Util.createImage("/sysui/menu_btn_normal.png");
		}
		if (imgMainMenuBtn_s == null) {
			imgMainMenuBtn_s = Util.createImage("/sysui/menu_btn_select.png");
		}

		if (hight) {
			UIPainter.getInstance()
					.drawPanel((byte) 41, x, y - 2,
							Device.MAINMENU_MENU_POINTER_WIDTH[index], 50);

		} else {
			UIPainter.getInstance().drawPanel((byte) 40, x, y,
					Device.MAINMENU_MENU_POINTER_WIDTH[index], 33);

		}

		for (int i = 0; i < data.length; i++) {
			if (data[i] != -1) {
				UtilGraphics.drawImageRegion(g, imgMainMenuFont, data[i] * 16, 0, 16, 16, 2 + x + (i * 16),
						y + 8, false, false);
			}

		}
	}

	/** 主菜单显示控制
	 * @param g
	 */
	public void paintMasteMenu(final Graphics g) {
		final int[][] menu = Defaults.MAINMENU_ITEM_TEXT;
		int i;

		// The shift binds more loosely than the minus, so y is (CANVAS_H - image height) >> 1,
		// which centres the image vertically.
		g.drawImage(Defaults.imageGameImage, Defaults.CANVAS_WW, Defaults.CANVAS_H
				- Defaults.imageGameImage.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);

		// Adding 20 before halving places the logo 10 px below the top of the background image.
		g.drawImage(Defaults.imageMenuLogo, Defaults.CANVAS_WW, (Defaults.CANVAS_H
				- Defaults.imageGameImage.getHeight() + 20) >> 1, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(Defaults.imageMenuNoMoney, Defaults.CANVAS_W, 0, Graphics.RIGHT | Graphics.TOP);
		UIPainter.getInstance().drawPanel(
				(byte) 39, (Defaults.CANVAS_W - 260) >> 1, Defaults.imageMenuLogo
						.getHeight()
						+ 30, 260, 120);

		drawAni(g);

		UtilGraphics.paintVersion(10, Defaults.CANVAS_H - 9, g);

		// At most 8 items are visible around menuVerticalIndex; the first visible index is stored
		// in PointerUtil.listStartLine.
		int[] index = GameScreen.getScrollStartAndEnd(menu.length, 8, menuVerticalIndex);
		PointerUtil.listStartLine = (byte) index[0];

		for (i = index[0]; i < index[1]; i++) {
			// Items are laid out left to right; each x is MAINMENU_MENU_X plus the widths and gaps
			// of all earlier items, less 3.
			paintMenuItem(g, i, menu[i], getMenuPreWidth(i) - 3 + (Device.MAINMENU_MENU_X), Device.MAINMENU_MENU_Y,
					menuVerticalIndex == i, false);
		}
		drawLogin(g);

		if (subMasteMenuState == STATE_REPAIR_GAME) {

			// Once cleanOldRMSType reaches 5, the success message is shown and paintMsg ends the
			// repair state after its frame count. Until then, an alert names the current data
			// type.
			if (GDataManager.cleanOldRMSType == 5) {
				paintMsg(g, "已经成功修复游戏");
				if (sceneEffect != null) {
					sceneEffect.img = null;
					sceneEffect.InitFlower((byte) 0, 1044);

				}
			} else {

				UtilGraphics.paintAlert(g,
						GDataManager.DATATYPE_CNAMES[GDataManager.cleanOldRMSType] + "修复中...", null, null);
				// tempTick rises each frame, and cleanOldRMS is called on every frame once it
				// passes 2, so the alert is painted before the work begins.
				if (++tempTick > 2) {
					GDataManager.cleanOldRMS();
				}

			}

		}
	}

	/**
	 * Sums the width of every item before index plus a 4 px gap after each. For widths 60 and 70,
	 * index 2 gives 64 + 74 = 138.
	 */
	public int getMenuPreWidth(final int index) {

		int x = 0;
		for (int i = 0; i < index; i++) {
			x += Device.MAINMENU_MENU_POINTER_WIDTH[i] + 4;
		}
		return x;

	}

	/**
	 * Draws the GameUI, then overlays the caption row flog[i] on each component i that exists,
	 * using the selected button image for the component that has focus.
	 */
	public void drawLogin(final Graphics g) {
		if (ui != null) {
			ui.draw(g);

			int[][] flog = getMasteLoginTextFlog(getMasteType());
			for (int i = 0; i < flog.length; i++) {
				if (ui.getUI((byte) i) != null) {
					paintLoginItem(g, flog[i], ui.getUI((byte) i).x, ui.getUI((byte) i).y, ui.getUI((byte) i).w,
							ui.focus == i, true);
				}
			}
		}
	}

	public byte getMasteType() {
		return UtilString.empty(Defaults.userInfo[0]) ? MASTETYPE_REG_NOT : MASTETYPE_REG_OK;
	}

	/** 判断按键指向那个*/
	public byte getMaseteMenuKey(final int key) {
		byte value = -1;

		if (login_state == LOGIN_STATE_DEFAULT) {
			final int[][] menu = Defaults.MAINMENU_ITEM_TEXT;

			switch (key) {
			case -6:
			case -5: {
				if (menuVerticalIndex > 0) {
					Defaults.soundPlayer.destroy();
				}

				value = (byte) menuVerticalIndex;

				break;
			}
			case -2:
			case 56:
			case -4:
			case 54: {
				// down
				if (menuVerticalIndex == menu.length - 1) {
					menuVerticalIndex = 0;

				} else {
					menuVerticalIndex++;

				}
			}
			break;
			case -3:
			case 50:
			case -1:
			case 52: {
				// up
				if (menuVerticalIndex == 0) {
					menuVerticalIndex = menu.length - 1;
					return value;
				}
				menuVerticalIndex--;

				break;

			}
			default:
				break;
			}
		}

		return value;
	}

	/**
	 * The argument is ignored; the registered-user caption table is always returned.
	 */
	public int[][] getMasteLoginTextFlog(final byte masteTextType) {
		return Defaults.MAINMENU_LOGIN_TEXT_REG_OK;
	}

	public byte getMasteDefaultFocuse(final byte masteTextType) {
		return (byte) (masteTextType == AuthenticateCommon.MASTETYPE_REG_OK ? 1 : 0);
	}

	/**
	 * vertical is ignored. level indexes MENUFUNCTIONID, and anything outside 0..3 gives
	 * MMENU_FUNID_LOGIN; for example, level 1 gives REPAIR_NET (8) and level 4 gives LOGIN (1).
	 */
	public int getMasteFunctionId(final int vertical, final int level) {

		final byte[] tempMenu = AuthenticateCommon.MENUFUNCTIONID;
		if (level >= 0 && level < tempMenu.length) {
			return tempMenu[level];
		} else {
			return AuthenticateCommon.MMENU_FUNID_LOGIN;
		}

	}

	/**
	 * Records the target and source screens and resets the loading bar and sub-state before
	 * running the target screen's set-up.
	 */
	public void setViewScreen(final byte screenId, final byte from) {
		this.screenId = screenId;
		fromScreenId = from;
		UtilGraphics.loading_leng_cur = 0;
		subMasteMenuState = 0;
		switch (screenId) {
		case AuthenticateCommon.MASTEMENU_WINDOW: {
			Authenticate.maxHttpListenTick = 3;
			register2serverList = false;
			final byte masteType = getMasteType();

			// On first entry, initLoginUI then puts focus on the UI and sets menuVerticalIndex to
			// -1, so the default chosen here does not last.
			if (firstInMainMenu) {
				menuVerticalIndex = getMasteDefaultFocuse(masteType);
			}
			Defaults.isAllowUserQuickLogin = (masteType == AuthenticateCommon.MASTETYPE_REG_OK);
			loadMainMeniImg();
			initLoginUI();
			frame = 0;
			// With focus on the canvas, UI focus and pending actions are cleared so that only the
			// menu row shows a highlight; otherwise no menu item is highlighted.
			if (masteMenuFocus == MASTEMENUFOCUS_ON_CANVAS) {
				if (ui != null) {
					ui.clearAction();
					ui.clearFocus();
				}
			} else {
				menuVerticalIndex = -1;
			}
			Defaults.soundPlayer.playMIDI("/mid/0.mid");
			Constant.force = true;
			break;
		}

		case AuthenticateCommon.HELP_WINDOW: {
			initHelp();
			curHelpPage = 0;
			break;
		}
		case AuthenticateCommon.ABOUT_WINDOW: {
			initAbout();
			break;
		}
		case 18: {
			fromGameTick = 0;
			break;
		}
		// Wraps the first description to 170 px. security_description_index is the exclusive end
		// of the visible window and starts at min(line count, lines_of_security); for example, 7
		// lines with 5 visible gives 5. The UI is released because this screen draws without it.
		case AuthenticateCommon.ACCOUNT_SECURITY_WINDOW: {
			aswIndex = 0;
			fouce = 0;
			errActive = false;
			description_current = UtilString.split(descriptions[0], 170);
			if (description_current.length > Device.lines_of_security) {
				security_description_index = Device.lines_of_security;
			} else {
				security_description_index = description_current.length;
			}
			if (ui != null) {
				ui.release();
				ui = null;
			}

			break;
		}
		}
	}

	public void drawAbout(final Graphics g) {
		UtilGraphics.paintFloatingDailog("关于", g);
		UtilGraphics.paintCommand((byte) -1, (byte) 1, g);

		g.setFont(Defaults.sf);
		g.setColor(0x73D3C8);
		if (strAuthors != null) {

			UtilGraphics.drawStringPage(g, strAuthors, Defaults.DIALOG_LEFTX + Defaults.sfh,
					Defaults.HELP_TEXT_Y, 0x73D3C8,
					curHelpPage * Defaults.linesOfScreen, Defaults.linesOfScreen);
			// Ceiling division: 23 lines at 10 per screen gives (23 + 9) / 10 = 3 pages.
			helpPage = (strAuthors.length + Defaults.linesOfScreen - 1) / Defaults.linesOfScreen;
		}
		UtilGraphics.paintPageNumberAndTriangle(g, curHelpPage, helpPage,
				Defaults.CANVAS_WW, Defaults.CANVAS_H - 36 - Defaults.sfh, false);
		UtilGraphics.drawScrolBar(helpPage, -1, curHelpPage, Defaults.CANVAS_W, 32 - 4, Defaults.dialogBodyHight, g);

		UtilGraphics.paintFullScreenLFRTarrow(g);
	}

	/**
	 * -7 returns to the main menu. Up wraps from page 0 to helpPage - 1, and down wraps from the
	 * last page back to 0.
	 */
	public void onPressedAbout(final int key) {

		switch (key) {
		case -7: {
			setViewScreen(AuthenticateCommon.MASTEMENU_WINDOW, AuthenticateCommon.ABOUT_WINDOW);
			break;
		}
		case -3:
		case 50:
		case -1: {
			curHelpPage = curHelpPage > 0 ? curHelpPage - 1 : helpPage - 1;

			break;
		}

		case 56:
		case -2:
		case -4: {
			curHelpPage = curHelpPage < helpPage - 1 ? curHelpPage + 1 : 0;

			break;
		}

		}

	}

	/**
	 * msg_frame counts 1..12 while the box is drawn, so the message shows for 12 frames. On the
	 * 13th call the counter resets and the repair states are cleared, which stops paintMasteMenu
	 * from calling this again.
	 */
	private void paintMsg(final Graphics g, final String msg) {
		msg_frame++;
		if (msg_frame < 13) {
			UtilGraphics.paintFaceBoxSmall(0, Defaults.CANVAS_H / 2 - 30 / 2, Defaults.CANVAS_W,
					30, 0x000000, g);
			UtilGraphics.drawString(msg, (Defaults.CANVAS_W / 2) - ((Defaults.sf.stringWidth(msg)) / 2),
					Defaults.CANVAS_H / 2 - 30 / 2 + 4, Graphics.LEFT | Graphics.TOP,
					-1, 0xFFFFFF, g);
		} else {
			msg_frame = 0;
			if (login_state == AuthenticateCommon.LOGIN_STATE_REPAIR_GAME) //修复状态.
			{
				login_state = AuthenticateCommon.LOGIN_STATE_DEFAULT;
			}
			if (screenId == 6) {
				subMasteMenuState = 0;
			}
			if (subMasteMenuState == AuthenticateCommon.STATE_REPAIR_GAME) {
				subMasteMenuState = 0;
			}
		}
	}

	byte msg_frame = 0;

	/**
	 * Setting firstInMainMenu to true makes the next main-menu entry apply the first-entry focus
	 * again. Images in Defaults are kept.
	 */
	public void release() {
		if (ui != null) {
			ui.release();
		}
		ui = null;
		description_current = null;

		netHelp = null;
		//登录用
		imgMainMenuFont = null;
		imgMainMenuBtn_s = null;
		imgSavePassword = null;
		imgMainMenuBtn = null;
		imgLoginBtn = null;

		imgLoginBtn_s = null;

		strAuthors = null;
		strData = null;

		firstInMainMenu = true;
	}

	/**
	 * Exclusive end index of the description lines shown on the account security screen.
	 */
	int security_description_index = 0;

	/**
	 * In the list state, pointer arrows are turned into key codes -1 and -2 for onPressedHelp. In
	 * the detail state they move curHelpPage by one screen of lines, within the section chosen by
	 * ui.focus - 1.
	 */
	public void pointerHELPWINDOW() {
		if (helpState == 0) {
			if (PointerUtil.isPointerUpArrow_FullScreen()) {
				onPressedHelp(-1);
			} else if (PointerUtil.isPointerDownArrow_FullScreen()) {
				onPressedHelp(-2);
			}
		} else {
			if (PointerUtil.isPointerUpArrow_FullScreen()) {
				curHelpPage = curHelpPage > 0 ? curHelpPage - Defaults.linesOfScreen : curHelpPage;
			} else if (PointerUtil.isPointerDownArrow_FullScreen()) {
				curHelpPage = curHelpPage + Defaults.linesOfScreen < netHelp[ui.focus - 1].length
						? curHelpPage + Defaults.linesOfScreen : curHelpPage;
			}
		}

	}

	public void pointerABOUTWINDOW() {

		if (PointerUtil.isPointerUpArrow_FullScreen()) {
			curHelpPage = curHelpPage > 0 ? curHelpPage - 1 : helpPage - 1;
		} else if (PointerUtil.isPointerDownArrow_FullScreen()) {
			curHelpPage = curHelpPage < helpPage - 1 ? curHelpPage + 1 : 0;
		}

	}

	/**
	 * Copy of ui.focus taken while the help list is drawn. The detail view maps it to
	 * netHelp[uihelpfocus - 1] and raises it to at least 1 first.
	 */
	int uihelpfocus = 1;
	private int helpState = 0;

	public void drawHelp(final Graphics g) {
		if (Defaults.imageGameImage != null) {
			g.drawImage(Defaults.imageGameImage, Defaults.CANVAS_WW, (Defaults.CANVAS_H
					- Defaults.imageGameImage.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
		}
		UtilGraphics.paintMasteMenuDialog("游戏帮助", g);
		if (helpState == 0) {
			UtilGraphics.paintCommandImageText((byte) 0, (byte) 1, g);
			if (ui != null) {
				ui.draw(g);
			}
			g.setColor(0x1A361A);
			// Separator drawn 50 px below the intro text box's height, spanning the dialog width
			// less the margins.
			g.drawLine(Defaults.DIALOG_LEFTX + 4, getTextBox(0).h + 50, Defaults.DIALOG_LEFTX + 360 - 8,
					getTextBox(0).h + 50);
			uihelpfocus = ui.focus;
			UtilGraphics.paintFullScreenUPDNarrow(g);
		} else {
			if (uihelpfocus < 1) {
				uihelpfocus = 1;
			}
			for (int i = 0; i < Defaults.linesOfScreen; i++) {
				if (curHelpPage + i < netHelp[uihelpfocus - 1].length) {
					g.drawString(netHelp[uihelpfocus - 1][curHelpPage + i], Defaults.DIALOG_LEFTX + 30,
							Defaults.sfh * i + 38, 0);
				}
			}
			// 总页数,不足一页按一页算
			int pages = netHelp[uihelpfocus - 1].length % Defaults.linesOfScreen == 0
					? netHelp[uihelpfocus - 1].length / Defaults.linesOfScreen
					: netHelp[uihelpfocus - 1].length / Defaults.linesOfScreen + 1;
			UtilGraphics.paintPageNumberAndTriangle(g, curHelpPage / Defaults.linesOfScreen, pages,
					Defaults.CANVAS_WW, Defaults.CANVAS_H - 36 - Defaults.sfh, false);
			UtilGraphics.paintCommandImageText((byte) -1, (byte) 1, g);
			UtilGraphics.paintFullScreenLFRTarrow(g);
		}
	}

	/**
	 * In the list state, -7 frees the UI and help text and returns to the main menu. -5 and -6
	 * open a section unless focus is on component 0, the intro text box. Any other key goes to the
	 * UI. In the detail state, up and down step one screen and -7 returns to the list at offset 0.
	 */
	public void onPressedHelp(final int key) {

		if (helpState == 0) {
			if (-7 == key) {
				curHelpPage = 0;
				ui.release();
				ui = null;
				netHelp = null;
				setViewScreen(AuthenticateCommon.MASTEMENU_WINDOW, AuthenticateCommon.HELP_WINDOW);
			} else {
				if (key == -6 || key == -5) {
					if (ui.focus != 0) {
						helpState = 1;
					}
				} else {
					ui.keyEvent(key);
				}
			}
		} else {
			switch (key) {
			case 50:
			case -1:
			case 52:
			case -3: {
				curHelpPage = curHelpPage > 0 ? curHelpPage - Defaults.linesOfScreen : curHelpPage;

				break;

			}

			case 56:
			case -2:
			case 54:
			case -4: {
				curHelpPage = (curHelpPage + Defaults.linesOfScreen) < netHelp[ui.focus - 1].length
						? (curHelpPage + Defaults.linesOfScreen) : curHelpPage;

				break;
			}
			case -7: {
				helpState = 0;
				curHelpPage = 0;
				break;
			}
			}
		}

	}

	/**
	 * Loads the netHelp.bin layout, labels function items 1–3 with the three section titles, and
	 * sizes each item to four character widths to match the four-character titles. getHelp then
	 * fills netHelp.
	 */
	private void initNetHelp() {
		ui = new GameUI();
		ui.init("/data/ui/netHelp.bin");

		UI_TextBox textBox = getTextBox(0);

		String lst[] = { "联网条件", "联网操作", "异常处理" };
		for (byte j = 1; j < 4; j++) {
			getFunctionItem(j).showText = lst[j - 1];
			getFunctionItem(j).w = (short) (4 * Defaults.hzWidth);
		}

		textBox
				.setString("游戏无法登陆很多是因为手机的联网出现了问题导致的。点击标题阅读帮助，可以更快使您了解并解决问题.客户电话：010-12345678");

		ui.setFocus((byte) 0);

		ui.autoLayout();

		getHelp();
	}

	/**
	 * Reads the whole resource into strData, using available() as its length, and decodes it with
	 * the platform default charset. It splits the text into sections on ND and wraps each one to
	 * CANVAS_W - 10. If the resource is missing, in is null; the exception is caught and printed,
	 * and netHelp is not assigned.
	 */
	private void getHelp() {

		InputStream in = getClass().getResourceAsStream("/help.bin");
		try {
			strData = new byte[in.available()];
			Util.read(in, strData, strData.length);
			String str = new String(strData);
			String[] data = UtilString.split(str, ND);
			netHelp = new String[data.length][];

			for (int i = 0; i < data.length; i++) {
				netHelp[i] = UtilString.indentStr(data[i], BL, NL,
						Defaults.CANVAS_W - 10);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * One description per entry of security_menu, in the same order; both arrays have 11 entries.
	 */
	String descriptions[] = {
			"如果您修改密码，可执行修改密码操作，进行该操作时需要输入账号，旧密码以及需要修改的新密码；",
			"如果您忘记了账号的密码，可执行“密码找回”操作，找回自己的密码，进行该操作需选择账号的找回方式。如果还没有设置绑定的手机号或邮箱，请先去个人中心开启相应功能；",
			"高级密码是由6-16位数字或字母组成，高级密码可以绑定手机、绑定邮箱、解除手机绑定、解除邮箱绑定；在游戏中也可以打开安全锁来保护自己的账号；",
			"此操作可以修改您的高级密码，修改高级密码需要你提供旧的高级密码；若是您忘记了自己的高级密码，则可以传真账号绑定的证件复印件给客服进行重置；",
			"当您的账号绑定手机后，可以使用绑定的手机号找回您的账号密码；手机绑定需要输入您的高级密码，如果您还没有设置高级密码，请使用个人中心的设置高级密码功能先行设置；",
			"手机解绑可以解除你已经绑定的手机号，手机解绑需要你输入你的账号以及该账号的高级密码。",
			"当您账号绑定邮箱后，可以使用绑定的邮箱找回您的账号密码。绑定需要账号和高级密码。如果您还没有设置高级密码，请使用个人中心的设置高级密码功能先行设置；",
			"邮箱解绑可以解除你已经绑定的邮箱，邮箱解绑需要你提供解绑的账号以及该账号的高级密码。",
			"证件绑定需要您提供自己有效的证件号码和需要绑定的账号、密码、高级密码。如果您还没有设置高级密码，请使用个人中心的设置高级密码功能先行设置；",
			"此操作会冻结您的账号，一旦冻结，不能对账号进行其他操作。冻结账号需要输入账号和证件号；如果您还没设置高级密码，请使用个人中心的设置高级密码功能先行设置；",
			"当您的账号处于冻结状态中，你可以输入自己的账号和绑定的证件号来对自己的账号进行解冻。" };

	/**
	 * In the default state, the menu is drawn right of a vertical divider at screen centre and the
	 * description on the left. In the register state, a full-screen SMS confirmation alert is
	 * drawn instead.
	 */
	public void drawAccountSecurity(Graphics g) {
		if (login_state == AuthenticateCommon.LOGIN_STATE_DEFAULT) {
			if (Defaults.imageGameImage != null) {
				g.drawImage(Defaults.imageGameImage, Defaults.CANVAS_WW, (Defaults.CANVAS_H
						- Defaults.imageGameImage.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
			}
			UtilGraphics.paintMasteMenuDialogWithYun("个人中心", g);
			UIPainter.getInstance().drawPanel((byte) 31, Defaults.CANVAS_WW - 1,
					58, 2, Defaults.dialogBodyHight - 60);

			UtilGraphics
					.paintScrollScreenMenu(
							(short) (Defaults.CANVAS_WW + 10), (short) 32, security_menu,
							fouce, g, Defaults.linesOfScreen, true);

			paintSecurityDescription(g, Defaults.DIALOG_LEFTX + 10,
					33, Defaults.CANVAS_WW - 20 - 7 * 2,
					Defaults.dialogBodyHight);

			UtilGraphics.paintCommandImageText((byte) 2, (byte) 1, g);
			UtilGraphics.paintFullScreenUPDNarrow(g);
		} else if (login_state == AuthenticateCommon.LOGIN_STATE_REGISTER) {
			UtilGraphics.paintFaceBoxBig(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H, g);
			//标题
			UtilGraphics.drawString("发送短信确认", Defaults.CANVAS_W / 2, 5,
					Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, g);
			UtilGraphics.paintAlert(g, "江湖OL 发送短信到10600000000000000", (byte) 3);
		}
	}

	private void paintSecurityDescription(Graphics g, int desc_x, int desc_y, int desc_w, int desc_h) {
		if (description_current.length <= Device.lines_of_security) {
			for (byte i = 0; i < description_current.length; i++) {
				UtilGraphics
						.drawString(
								description_current[i], desc_x, desc_y + i * Defaults.sfh, Defaults.TOP_LEFT, -1,
								0x73D3C8, g);
			}
		} else {
			for (int i = security_description_index - Device.lines_of_security; i < security_description_index; i++) {
				UtilGraphics.drawString(
						description_current[i], desc_x, desc_y
								+ (i - (security_description_index - Device.lines_of_security)) * Defaults.sfh,
						Defaults.TOP_LEFT, -1, 0x73D3C8, g);
			}
			UtilGraphics.drawScrolBar(description_current.length, Device.lines_of_security,
					security_description_index - 1, desc_x + desc_w, desc_y, Defaults.sfh * Device.lines_of_security, g);
		}
	}

	/**
	 * Reset to 0 each time setViewScreen enters the account security screen.
	 */
	byte aswIndex = 0;
	public String[] security_menu = new String[] { "修改密码", "密码找回", "设置高级密码", "修改高级密码", "手机绑定", "手机解绑", "邮箱绑定",
			"邮箱解绑", "证件绑定", "冻结账号", "账号解冻" };

}
