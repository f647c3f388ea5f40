import javax.microedition.lcdui.Graphics;

/**
 * An in-game function view opened from the function menu. GameWorld hands it the buffers and the
 * network, draws it, and gives it keys, taps and its messages. addMsg shows a short message over
 * the view; addAlert asks 确定/取消 and gives the answer to processAlert.
 */
public abstract class AbstractFunctionSet {
	private static final int MSG_FRAMES = 40;

	protected GameWorld gameWorld;
	protected NetWork network;
	protected IoBuffer readBuffer;
	protected IoBuffer sendBuffer;
	private String message;
	private int messageFrames;
	private String alert;
	private int alertId;

	public abstract void draw(Graphics g, short messages);

	public abstract boolean function(short messages);

	public abstract void init(short messages);

	public abstract void keyProcess(int key, short message);

	public abstract void processAlert(int messageID, boolean confirm);

	public abstract void processLodingBack(int i);

	public abstract void processMessage(int messages);

	/** A tap on the view, as a key code; -1000 for none. */
	public int pointer() {
		return -1000;
	}

	public void addMsg(String text) {
		message = text;
		messageFrames = MSG_FRAMES;
	}

	public void addAlert(String text, int id) {
		alert = text;
		alertId = id;
	}

	/** Back to the function menu; the view keeps its data. */
	public void back2Pre() {
		gameWorld.closeFunction();
	}

	public void setLoadingState(int state) {
		gameWorld.setLoadingState(state);
	}

	public void release() {
		message = null;
		alert = null;
	}

	/**
	 * While an alert is open it takes the key: fire or the left soft key confirms, the right one
	 * declines. Answers whether the key was taken.
	 */
	boolean alertKey(int key) {
		if (alert == null) {
			return false;
		}
		if (key == -5 || key == -6 || key == -7) {
			alert = null;
			processAlert(alertId, key != -7);
		}
		return true;
	}

	/** A tap on an open alert: the left half confirms, the right half declines. */
	int alertPointer() {
		if (alert == null) {
			return -1000;
		}
		return PointerUtil.releaseX < Defaults.CANVAS_WW ? -6 : -7;
	}

	void drawOverlay(Graphics g) {
		if (alert != null) {
			UtilGraphics.paintAlert(g, alert, "确定", "取消");
		} else if (messageFrames > 0) {
			messageFrames--;
			int w = Defaults.sf.stringWidth(message) + 20;
			UtilGraphics.paintFaceBox((Defaults.CANVAS_W - w) / 2, Defaults.CANVAS_HH - 14, w, Defaults.sfh + 8, 0x24384A, g);
			UtilGraphics.drawString(message, Defaults.CANVAS_WW, Defaults.CANVAS_HH - 10, Defaults.TOP_HCENTER, -1,
					ClientPalette.YELLOW_BRIGHT, g);
		}
	}
}
