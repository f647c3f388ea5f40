import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen size, fonts, the login images, the main-menu glyph tables and the user's login fields.
 */
public class Defaults {
	public static final int CANVAS_W = 480;
	public static final int CANVAS_H = 320;
	public static final int CANVAS_WW = CANVAS_W / 2;
	public static final int CANVAS_HH = CANVAS_H / 2;
	/** Left edge of the 360 px wide dialogs. */
	public static final int DIALOG_LEFTX = (CANVAS_W - 360) / 2;
	public static final int dialogBodyHight = CANVAS_H - 64;
	public static final int HELP_TEXT_X = 20;
	public static final int HELP_TEXT_Y = 40;
	public static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	public static final int TOP_HCENTER = Graphics.TOP | Graphics.HCENTER;

	public static final Font sf = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final int sfh = sf.getHeight();
	public static final int hzWidth = sf.charWidth('\u6c49');
	/** Help and about lines that fit between the title bar and the page number. */
	public static final int linesOfScreen = (CANVAS_H - 80 - sfh) / sfh;

	/**
	 * Glyph columns of /Main_menuFont.png: 0 修 1 复 2 游 3 戏 4 网 5 络 6 帮 7 助 8 退 9 出 10 登 11 录.
	 * One row per MENUFUNCTIONID item: 修复游戏, 修复网络, 游戏帮助, 退出游戏.
	 */
	public static final int[][] MAINMENU_ITEM_TEXT = { { 0, 1, 2, 3 }, { 0, 1, 4, 5 }, { 2, 3, 6, 7 }, { 8, 9, 2, 3 } };
	/** The two login buttons: 登录游戏 (SDK login) and 退出游戏. */
	public static final int[][] MAINMENU_LOGIN_TEXT_REG_OK = { { 10, 11, 2, 3 }, { 8, 9, 2, 3 } };

	public static final String CHANNELS = "baidu";
	private static final String VERSION = "1.0.1.00";
	/** Where the login server is: the system property server.url. */
	public static final String SERVER_URL = System.getProperty("server.url", "socket://localhost:9100");
	public static final int FIRST_TIME_IN_GAME = 0;

	public static byte HEAD_SERVERID = 0;
	public static byte netType = 0;
	public static String[] userInfo = { "", "", "" };
	public static String[] playerInfo = new String[1];
	public static String userPhoneNum = "";
	public static boolean userPhoneBind;
	public static boolean UpdatePhoneNum;
	public static String wapUpdateUrl = "";
	public static String httpIPPort;
	public static String httpBody;
	public static boolean getPhoneNum;
	public static boolean isAllowUserQuickLogin;
	public static boolean isNeedChangePreHeadServerid;
	public static boolean isSelectFilsetServerQuickLogin;
	public static boolean isUserQuickLogin;
	public static boolean isUserQuickRegister;
	public static boolean lockKeyPress;
	public static int User_Quick_Login_Role_ID;

	public static final SoundPlayer soundPlayer = new SoundPlayer();

	public static Image imageGameImage;
	public static Image imageMenuLogo;
	public static Image imageMenuNoMoney;
	public static Image[] imageStarFar;
	public static Image[] imageStarMid;
	public static Image[] imageStarNear;
	public static Image yinchangImg;
	public static Image laodingBall;
	public static Image select_Icon;

	public static String getVersion() {
		return VERSION;
	}

	public static void setHEAD_SERVERID(byte id) {
		HEAD_SERVERID = id;
	}

	/**
	 * Loads the images that AuthenticateCommon's constructor reads.
	 */
	public static void loadImages() {
		imageGameImage = Util.createImage("/bg.png");
		imageMenuLogo = Util.createImage("/logo.png");
		imageMenuNoMoney = Util.createImage("/nomoney.png");
		imageStarFar = frames(Util.createImage("/star_far.png"));
		imageStarMid = frames(Util.createImage("/star_mid.png"));
		imageStarNear = frames(Util.createImage("/star_near.png"));
	}

	/** Cuts a strip of four square frames. */
	private static Image[] frames(Image strip) {
		Image[] frames = new Image[4];
		int w = strip.getWidth() / 4;
		for (int i = 0; i < 4; i++) {
			frames[i] = Image.createImage(strip, i * w, 0, w, strip.getHeight(), 0);
		}
		return frames;
	}
}
