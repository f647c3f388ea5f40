import javax.microedition.lcdui.Image;

/**
 * A flower effect over the main menu. Nothing in this build creates one.
 */
public class SceneEffect {
	public Image img;
	private byte type;
	private int frames;

	public void InitFlower(byte type, int frames) {
		this.type = type;
		this.frames = frames;
	}
}
