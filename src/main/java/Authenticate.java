import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * The login phase: loads the login images, runs the login module (T4game) with its buffers,
 * forwards drawing, keys, taps and replies to it, watches for requests left without a reply, and
 * hands over to the game phase.
 */
public class Authenticate {
	/** Seconds since the last request, or -1 when no reply is awaited. */
	public static int netConectTick = -1;
	/** Seconds a request may wait for its reply. */
	public static int maxHttpListenTick = 3;
	/** Frames drawn by the login phase. */
	public static int mainMenuTick;
	/** Set once the platform reply has come. */
	public static boolean messageDone;

	private static Authenticate current;

	final IAuthenticate login;
	private final IoBuffer sendBuffer = new IoBuffer();
	private final IoBuffer receiveBuffer = new IoBuffer();
	private long secondStart;
	private boolean serverListShown;

	public Authenticate() {
		current = this;
		Defaults.loadImages();
		login = new T4game(this);
		login.setBuffer(sendBuffer, receiveBuffer);
		login.InitDefaultState();
	}

	public static NetWork getNetWorkInstance() {
		return GameCanvasController.getInstance().network;
	}

	/**
	 * Called for each message sent: a new request waits from a clean result.
	 */
	static void requestStarted() {
		if (current != null) {
			netConectTick = 0;
			current.secondStart = System.currentTimeMillis();
			current.login.changeHttpProcessState((byte) 0);
		}
	}

	/**
	 * Whether the device has a network interface that is up; it does not ask the server.
	 */
	public boolean detectTcpNetWork() {
		try {
			for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
				if (((NetworkInterface) e.nextElement()).isUp()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void FlushScreen() {
		GameCanvasController.getInstance().repaint();
	}

	void tick() {
		mainMenuTick++;
		long now = System.currentTimeMillis();
		if (netConectTick >= 0 && now - secondStart >= 1000) {
			secondStart = now;
			if (++netConectTick > maxHttpListenTick) {
				netConectTick = -1;
				login.actionWhenHttpTimeOut();
			}
		}
	}

	void draw(Graphics g) {
		login.draw(g);
	}

	/**
	 * On the main menu, while the login buttons have the focus, the key goes to their UI first.
	 */
	void keyPressed(int key) {
		AuthenticateCommon common = AuthenticateCommon.getInstance();
		if (common.screenId == AuthenticateCommon.MASTEMENU_WINDOW
				&& common.masteMenuFocus == AuthenticateCommon.MASTEMENUFOCUS_ON_UI && common.ui != null) {
			common.ui.keyEvent(key);
		}
		login.keyPressed(key);
	}

	void pointer() {
		int key = login.processUIPointer();
		if (key != -1000) {
			keyPressed(key);
		}
	}

	void processMessage(int cmd, byte[] payload) {
		netConectTick = -1;
		receiveBuffer.setReceive(payload);
		login.processMessage(cmd);
	}

	/**
	 * quit ends the MIDlet. Without server lists (after a quick login) the game phase begins at
	 * once; otherwise the server list is shown, once, and the chosen server starts the game phase.
	 */
	public void ReturnBack(final String[][] serverList, String[][] serList, boolean quit) {
		if (quit) {
			GameMIDlet.getInstance().quitApp();
			return;
		}
		if (serverList == null) {
			enterGame();
			return;
		}
		if (serverListShown) {
			return;
		}
		serverListShown = true;
		final List list = new List("选择服务器", Choice.IMPLICIT);
		for (int i = 0; i < serList.length; i++) {
			list.append(serList[i][0] + " (" + serList[i][2] + ")", null);
		}
		list.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				GameCanvasController.getInstance().relink(serverList[list.getSelectedIndex()][2]);
				enterGame();
			}
		});
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(list);
	}

	private void enterGame() {
		current = null;
		netConectTick = -1;
		login.release();
		GameCanvasController.getInstance().startGame();
	}

	public void showCanvas() {
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(GameCanvasController.getInstance());
	}

	/** Field labels of each form, by form id. */
	private static String[] formFields(byte formId) {
		switch (formId) {
		case 4:
			return new String[] { "用户名", "密码", "手机号", "年龄", "邮箱" };
		case 5:
		case 29:
			return new String[] { "账号", "旧密码", "新密码", "密码类型" };
		case 21:
			return new String[] { "账号", "找回方式" };
		case 22:
		case 24:
			return new String[] { "账号", "高级密码", formId == 22 ? "手机号" : "邮箱" };
		case 26:
			return new String[] { "账号", "密码", "高级密码", "证件号", "证件类型", "邮箱" };
		case 27:
		case 30:
			return new String[] { "账号", "证件号" };
		case 28:
			return new String[] { "手机号", "高级密码", "密保答案" };
		default:
			return new String[] { "账号", "高级密码" };
		}
	}

	private static byte toByte(String s) {
		try {
			return Byte.parseByte(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A form titled title with the fields that formId's setter takes; OK calls that setter with
	 * them, Back returns to the canvas.
	 */
	public void showForm(final IAuthenticateForm form, AuthenticateCommon common, final byte formId, String title) {
		final Form f = new Form(title);
		final String[] labels = formFields(formId);
		final TextField[] fields = new TextField[labels.length];
		for (int i = 0; i < labels.length; i++) {
			String value = formId == 4 && i < 2 ? form.getUserInfo()[i] : "";
			fields[i] = new TextField(labels[i], value == null ? "" : value, 64, TextField.ANY);
			f.append(fields[i]);
		}
		final Command ok = new Command("确定", Command.OK, 1);
		f.addCommand(ok);
		f.addCommand(new Command("返回", Command.BACK, 2));
		f.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				String[] v = new String[fields.length];
				for (int i = 0; i < v.length; i++) {
					v[i] = fields[i].getString();
				}
				form.showCanvas();
				if (c == ok) {
					submit(form, formId, v);
				}
			}
		});
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(f);
	}

	private static void submit(IAuthenticateForm form, byte formId, String[] v) {
		switch (formId) {
		case 4:
			form.setUserRegist(v[0], v[1], v[2], toByte(v[3]), v[4]);
			break;
		case 5:
			form.setModifyPassWord(v[0], v[1], v[2], toByte(v[3]));
			break;
		case 21:
			form.setSeekPassWord(v[0], toByte(v[1]));
			break;
		case 22:
			form.setPhoneBinding(v[0], v[1], v[2]);
			break;
		case 23:
			form.setPhoneSlacking(v[0], v[1]);
			break;
		case 24:
			form.setMailBinding(v[0], v[1], v[2]);
			break;
		case 25:
			form.setMailSlacking(v[0], v[1]);
			break;
		case 26:
			form.setIdentityBinding(v[0], v[1], v[2], v[3], toByte(v[4]), v[5]);
			break;
		case 27:
			form.setAccountFrozen(v[0], v[1]);
			break;
		case 28:
			form.setSetSecurityPW(v[0], v[1], v[2]);
			break;
		case 29:
			form.setModifySercurityPW(v[0], v[1], v[2], toByte(v[3]));
			break;
		case 30:
			form.setAccountUnfreeze(v[0], v[1]);
			break;
		default:
			break;
		}
	}
}
