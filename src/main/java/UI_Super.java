import javax.microedition.lcdui.Graphics;

/**
 * A component of a GameUI layout.
 */
public class UI_Super {
	public byte id;
	public short x;
	public short y;
	public short w;
	public short h;

	public void draw(Graphics g, boolean focused) {
	}

	/** Fits the component to its content once the layout is known. */
	void layout() {
	}
}
