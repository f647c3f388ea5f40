import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of components read from a layout resource: a byte count, then per component a byte
 * type (0 text box, 1 function item, 2 input box), a byte id and shorts x, y, w, h. A y of -1
 * places the component 16 px below the one before it (done by autoLayout).
 */
public class GameUI {
	/** The focused component's id, or -1. */
	public byte focus = -1;
	/** 0 once a function item has been fired, -1 while there is no action. */
	public byte actionType = -1;
	/** The layout drawn by the frame painted last; only it takes taps. */
	static GameUI shown;
	private UI_Super action;
	private Vector components = new Vector();

	public void init(String path) {
		components.removeAllElements();
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
			int count = in.readByte();
			for (int i = 0; i < count; i++) {
				byte type = in.readByte();
				UI_Super ui = type == 0 ? new UI_TextBox() : type == 1 ? new UI_FunctionItem() : new UI_InputBox();
				ui.id = in.readByte();
				ui.x = in.readShort();
				ui.y = in.readShort();
				ui.w = in.readShort();
				ui.h = in.readShort();
				components.addElement(ui);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public UI_Super getUI(byte id) {
		for (int i = 0; i < components.size(); i++) {
			UI_Super ui = (UI_Super) components.elementAt(i);
			if (ui.id == id) {
				return ui;
			}
		}
		return null;
	}

	public void autoLayout() {
		UI_Super previous = null;
		for (int i = 0; i < components.size(); i++) {
			UI_Super ui = (UI_Super) components.elementAt(i);
			ui.layout();
			if (ui.y == -1 && previous != null) {
				ui.y = (short) (previous.y + previous.h + 16);
			}
			previous = ui;
		}
	}

	public void setFocus(byte id) {
		focus = id;
	}

	public void clearFocus() {
		focus = -1;
	}

	public void clearAction() {
		actionType = -1;
		action = null;
	}

	public UI_Super getAction() {
		return action;
	}

	/**
	 * Up/left and down/right move the focus through the components, wrapping at both ends; fire
	 * on a function item makes it the action.
	 */
	public void keyEvent(int key) {
		int n = components.size();
		int at = components.indexOf(getUI(focus));
		if (n == 0) {
			return;
		}
		switch (key) {
		case -1:
		case -3:
			focus = ((UI_Super) components.elementAt(at <= 0 ? n - 1 : at - 1)).id;
			break;
		case -2:
		case -4:
			focus = ((UI_Super) components.elementAt(at < 0 || at == n - 1 ? 0 : at + 1)).id;
			break;
		case -5:
		case -6:
			fire(getUI(focus));
			break;
		default:
			break;
		}
	}

	private void fire(UI_Super ui) {
		if (ui instanceof UI_FunctionItem) {
			action = ui;
			actionType = 0;
		}
	}

	/**
	 * Hit-tests the pending tap. A tap on the focused component fires it and gives -5; a tap on
	 * another one moves the focus there and gives 0 (no key); -1000 when nothing is hit or the
	 * layout is not on screen.
	 */
	public int pointEvent() {
		if (shown != this) {
			return -1000;
		}
		for (int i = 0; i < components.size(); i++) {
			UI_Super ui = (UI_Super) components.elementAt(i);
			if (PointerUtil.isPointerInArea(ui.x, ui.y, ui.w, ui.h)) {
				if (ui.id == focus) {
					fire(ui);
					return -5;
				}
				focus = ui.id;
				return 0;
			}
		}
		return -1000;
	}

	public void draw(Graphics g) {
		shown = this;
		for (int i = 0; i < components.size(); i++) {
			UI_Super ui = (UI_Super) components.elementAt(i);
			ui.draw(g, ui.id == focus);
		}
	}

	public void release() {
		components.removeAllElements();
		clearAction();
	}
}
