/*
 * Builds a tree of menu nodes from a binary stream. read takes a presence flag, an on flag, then
 * either an id whose name comes from the client string table or an inline id, name and function
 * id, and then optional children that it reads recursively with this id as their parent.
 * initFunctionMenu sets a node directly, and getMenu searches the whole subtree by id.
 */
import com.t4game.mmorpg.dreamgame.ClientConstants;

import java.util.Enumeration;
import java.util.Vector;

public class FunctionMenu {

	private boolean on;
	private short functionId;
	private Vector subMenuVector;
	private int topMenuId;
	private short parentId;
	private short id;
	private String name;

	public FunctionMenu(int topMenuId) {
		functionId = -1;

		subMenuVector = new Vector();

		this.topMenuId = topMenuId;
		parentId = -1;
	}

	public FunctionMenu(int topMenuId, short parentId) {
		functionId = -1;

		subMenuVector = new Vector();

		this.topMenuId = topMenuId;
		this.parentId = parentId;
	}

	public FunctionMenu(short id, String name) {
		functionId = -1;

		subMenuVector = new Vector();

		this.id = id;
		this.name = name;
	}

	public short getFunctionId() {
		return functionId;
	}

	public short getId() {
		return id;
	}

	/**
	 * Searches children depth-first and returns the first match, never this node itself. It
	 * returns null when nothing matches.
	 */
	public FunctionMenu getMenu(short menuId) {
		for (Enumeration e = subMenuVector.elements(); e.hasMoreElements(); ) {
			FunctionMenu menu = (FunctionMenu) e.nextElement();

			if (menu.id == menuId) {
				return menu;
			} else if (subMenuVector.size() > 0) {
				menu = menu.getMenu(menuId);
				if (menu != null) {
					return menu;
				}
			}
		}

		return null;
	}

	public String getName() {
		return name;
	}

	public short getParentId() {
		return parentId;
	}

	/**
	 * Returns null rather than an empty array when there are no children, so callers must check
	 * for null.
	 */
	public FunctionMenu[] getSubMenu() {
		FunctionMenu[] subMenu = null;

		if (subMenuVector.size() < 1) {
			subMenu = null;
		} else {
			subMenu = new FunctionMenu[subMenuVector.size()];

			subMenuVector.copyInto(subMenu);
		}

		return subMenu;
	}

	public int getTopMenuId() {
		return topMenuId;
	}

	/**
	 * Takes the given vector as this node's child list itself, not a copy.
	 */
	public void initFunctionMenu(boolean on, short functionId, short id, String name, Vector subMenuVector) {
		this.on = on;
		this.functionId = functionId;
		this.id = id;
		this.name = name;

		this.subMenuVector = subMenuVector;
	}

	/**
	 * True when a function id was set. Nodes read by table id keep -1 and return false.
	 */
	public boolean isCommon() {
		return functionId != -1;
	}

	public boolean isOn() {
		return on;
	}

	/**
	 * Returns false without touching any field when the leading flag is false, and the parent loop
	 * then skips adding the node.
	 */
	public boolean read(IoBuffer buffer) {
		if (buffer.getBoolean()) {
			on = buffer.getBoolean();
			if (buffer.getBoolean()) {
				functionId = -1;

				id = buffer.getShort();
				// The id indexes the string table directly, so it must lie within the table's
				// bounds.
				name = ClientConstants.STR_MENU[id];
			} else {
				id = buffer.getShort();
				name = buffer.getString();

				functionId = buffer.getShort();
			}

			if (buffer.getBoolean()) {
				// The count is a signed byte, so a value above 127 reads as negative and the loop
				// reads no children.
				byte subMenuSize = buffer.getByte();

				for (byte i = 0; i < subMenuSize; i++) {
					// Each child inherits the top menu id and records this node's id as its
					// parent.
					FunctionMenu subMenu = new FunctionMenu(topMenuId, id);

					if (subMenu.read(buffer)) {
						subMenuVector.addElement(subMenu);
					}
				}

				// menu 3 of top menu 0 gets an extra client-built submenu (id 129) with three children
				if (topMenuId == 0 && id == 3) {
					Vector starSubMenuVector = new Vector();
					FunctionMenu subMenu1 = new FunctionMenu(topMenuId, (short) 129);
					subMenu1.initFunctionMenu(true, (short) -1, (short) 126, "\u661f\u76d8", new Vector());
					starSubMenuVector.addElement(subMenu1);

					subMenu1 = new FunctionMenu(topMenuId, (short) 129);
					subMenu1.initFunctionMenu(true, (short) -1, (short) 127, "\u547d\u76d8", new Vector());
					starSubMenuVector.addElement(subMenu1);

					subMenu1 = new FunctionMenu(topMenuId, (short) 129);
					subMenu1.initFunctionMenu(true, (short) -1, (short) 128, "\u9006\u5929\u6539\u547d", new Vector());
					starSubMenuVector.addElement(subMenu1);

					FunctionMenu starSubMenu = new FunctionMenu(topMenuId, id);
					// Function id 1 makes this added node common, while its three children keep
					// -1. Their parent id 129 matches this node's id.
					starSubMenu.initFunctionMenu(true, (short) 1, (short) 129, "\u661f\u9b42\u547d\u76d8", starSubMenuVector);

					subMenuVector.addElement(starSubMenu);
				}
			}

			return true;
		}

		return false;
	}

	public void release() {
		name = null;
		subMenuVector = null;
	}

	public void setOn(boolean setOn) {
		on = setOn;
	}

	public void setTopMenuId(int topMenuId) {
		this.topMenuId = topMenuId;
	}
}
