import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

import gameserver.GameServer;

/**
 * Starts the MIDlet in MicroEmulator (headless) and drives it as a user would: frames, keys,
 * taps. Each test class runs in its own JVM.
 */
class Game {
	static GameCanvasController canvas;
	static GameServer server;

	/** Starts a game server stand-in on a free port and points the client at it. */
	static void startServer() throws Exception {
		server = new GameServer(0);
		server.start();
		System.setProperty("server.url", server.url());
	}

	/** Starts the MIDlet and waits for its main menu. */
	static void start() throws InterruptedException {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--resizableDevice", "480", "320", "--rms", "memory", "--appclassloader",
				"system", "GameMIDlet" });
		canvas = GameCanvasController.getInstance();
		waitFor("main menu", () -> common().screenId == AuthenticateCommon.MASTEMENU_WINDOW);
	}

	static AuthenticateCommon common() {
		return AuthenticateCommon.getInstance();
	}

	/** Paints one frame, as the display would. */
	static Image frame() {
		Image img = Image.createImage(480, 320);
		canvas.paint(img.getGraphics());
		return img;
	}

	static void key(int... keys) {
		for (int k : keys) {
			canvas.keyPressed(k);
		}
	}

	static void tap(int x, int y) {
		canvas.pointerReleased(x, y);
	}

	/** Paints frames until the condition holds (at most 8 s); it is checked between two frames' work. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 8000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			frame();
			Thread.sleep(20);
		}
	}

	private static boolean holds(BooleanSupplier condition) {
		synchronized (canvas) {
			return condition.getAsBoolean();
		}
	}

	static Displayable current() {
		return Display.getDisplay(GameMIDlet.getInstance()).getCurrent();
	}

	/** Chooses entry i of the server list shown as an lcdui List. */
	static void chooseServer(int i) throws Exception {
		List list = (List) current();
		list.setSelectedIndex(i, true);
		Method m = Displayable.class.getDeclaredMethod("getCommandListener");
		m.setAccessible(true);
		((CommandListener) m.invoke(list)).commandAction(List.SELECT_COMMAND, list);
	}

	/** Signs in with login item 0, chooses the first server and waits for the function menu. */
	static void enterWorld() throws Exception {
		key(-5);
		waitFor("server list", () -> current() instanceof List);
		chooseServer(0);
		waitFor("function menu", () -> field(canvas.gameScreen.gameWorld, "menu") != null);
	}

	/** The menu entries that the game world shows. */
	static String[] menu() {
		return (String[]) field(field(canvas.gameScreen.gameWorld, "menu"), "items");
	}

	/** Opens the entry at index i of the shown menu. */
	static void open(int i) {
		UI_Menu m = (UI_Menu) field(canvas.gameScreen.gameWorld, "menu");
		m.index = i;
		key(-5);
	}

	/** Enters the world and opens 星魂命盘's entry i (0 星盘, 1 命盘, 2 逆天改命). */
	static MingGe openMingGe(int i) throws Exception {
		enterWorld();
		open(0);
		open(0);
		open(i);
		frame();
		synchronized (canvas) {
			return MingGe.getInstance();
		}
	}

	/** The count of the bag row of this type, complete (0) or fragment (1), in one quality tab. */
	static int count(MingGe m, int quality, int type, int fragment) {
		for (byte[] row : ((byte[][][]) field(m, "goodsIcon"))[quality]) {
			if (row[0] == type && row[1] == fragment) {
				return row[2];
			}
		}
		return 0;
	}

	static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
