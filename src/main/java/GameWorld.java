import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The game world: enters it on the server, shows the function menu that the server sends, opens
 * the chosen function (MingGe for 126, 127 and 128) and routes its messages 738-746 to it.
 */
public class GameWorld {
	public static final int LOADINGBACK = 0;
	public static final int ONLOADING = 1;
	/** Enter-world request; the reply is the role id, a byte count and that many FunctionMenu records. */
	public static final int ENTER_WORLD = 101;

	public final IoBuffer sendBuffer = new IoBuffer();
	final IoBuffer readBuffer = new IoBuffer();
	public NetWork network;
	private int loadingState = LOADINGBACK;
	private int loadingTick;
	/** The menus from the top one to the one shown. */
	private final Vector path = new Vector();
	private UI_Menu menu;
	AbstractFunctionSet function;

	void enterWorld(NetWork network) {
		this.network = network;
		sendBuffer.clearSend();
		sendBuffer.putString(Defaults.userInfo[0]);
		sendBuffer.putString(Defaults.userInfo[1]);
		setLoadingState(ONLOADING);
		network.SendData(ENTER_WORLD, sendBuffer.toBuffer());
	}

	public void setLoadingState(int state) {
		loadingState = state;
	}

	void processMessage(int cmd, byte[] payload) {
		readBuffer.setReceive(payload);
		if (cmd == ENTER_WORLD) {
			setLoadingState(LOADINGBACK);
			GameScreen.getInstance().gameworld_user.id = String.valueOf(readBuffer.getInt());
			Vector top = new Vector();
			int count = readBuffer.getByte();
			for (int i = 0; i < count; i++) {
				FunctionMenu m = new FunctionMenu(0);
				if (m.read(readBuffer)) {
					top.addElement(m);
				}
			}
			FunctionMenu root = new FunctionMenu(0);
			root.initFunctionMenu(true, (short) -1, (short) 0, "功能", top);
			path.removeAllElements();
			path.addElement(root);
			showMenu(0);
		} else if (cmd >= 738 && cmd <= 746) {
			MingGe m = MingGe.getInstance();
			attach(m);
			m.processMessage(cmd);
		}
	}

	private FunctionMenu shown() {
		return (FunctionMenu) path.lastElement();
	}

	private void showMenu(int index) {
		FunctionMenu[] subs = shown().getSubMenu();
		String[] names = new String[subs == null ? 0 : subs.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = subs[i].getName();
		}
		menu = new UI_Menu(names);
		menu.index = index;
	}

	private void attach(AbstractFunctionSet f) {
		f.gameWorld = this;
		f.network = network;
		f.readBuffer = readBuffer;
		f.sendBuffer = sendBuffer;
	}

	/**
	 * Opens the view of a leaf menu entry; entries without a view do nothing.
	 */
	private void open(short id) {
		MingGe m = MingGe.getInstance();
		attach(m);
		switch (id) {
		case 126:
			m.init((short) 204);
			function = m;
			m.sendMessage(738);
			break;
		case 127:
			m.init(id);
			function = m;
			m.sendMessage(740);
			break;
		case 128:
			m.init(id);
			m.changeState(MingGe.STATE_BUILD_NITIANGAIMING);
			function = m;
			break;
		default:
			break;
		}
	}

	void closeFunction() {
		function = null;
	}

	/**
	 * The open view takes the key (an open alert first); otherwise the menu: fire opens an entry's
	 * children or its view, back goes up a level.
	 */
	void keyPressed(int key) {
		if (function != null) {
			if (!function.alertKey(key)) {
				function.keyProcess(key, (short) 0);
			}
			return;
		}
		if (menu == null) {
			return;
		}
		menu.keyEvent(key);
		int command = menu.getCommand();
		if (command == -2) {
			if (path.size() > 1) {
				FunctionMenu left = shown();
				path.removeElementAt(path.size() - 1);
				showMenu(indexOf(left));
			} else {
				showMenu(menu.index);
			}
		} else if (command >= 0) {
			FunctionMenu chosen = shown().getSubMenu()[command];
			if (chosen.getSubMenu() != null) {
				path.addElement(chosen);
				showMenu(0);
			} else {
				showMenu(command);
				open(chosen.getId());
			}
		}
	}

	private int indexOf(FunctionMenu m) {
		FunctionMenu[] subs = shown().getSubMenu();
		for (int i = 0; i < subs.length; i++) {
			if (subs[i] == m) {
				return i;
			}
		}
		return 0;
	}

	/** A tap goes on as the key that the view or the menu makes of it. */
	void pointer() {
		int key;
		if (function != null) {
			key = function.alertPointer();
			if (key == -1000) {
				key = function.pointer();
			}
		} else if (menu != null) {
			key = menu.pointer();
		} else {
			return;
		}
		if (key != -1000) {
			keyPressed(key);
		}
	}

	void draw(Graphics g) {
		if (function != null) {
			function.draw(g, (short) 0);
			function.drawOverlay(g);
		} else if (menu != null) {
			UtilGraphics.paintFloatingDailog(shown().getName(), g);
			UtilGraphics.drawString("角色 " + GameScreen.getInstance().gameworld_user.id, Defaults.DIALOG_LEFTX + 8,
					36, Defaults.TOP_LEFT, -1, ClientPalette.GRAY, g);
			menu.draw(g);
			UtilGraphics.paintCommand((byte) 2, (byte) 1, g);
		}
		if (loadingState == ONLOADING) {
			UtilGraphics.paintLoading(g, loadingTick++);
		}
	}
}
