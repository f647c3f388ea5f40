/*
 * Authenticate calls setBuffer and InitDefaultState once when built, then forwards frames, keys,
 * taps and replies; release ends it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * What Authenticate calls on the login module.
 */
public interface IAuthenticate {
	void setBuffer(IoBuffer send, IoBuffer received);

	void InitDefaultState();

	void draw(Graphics g);

	void keyPressed(int key);

	int processUIPointer();

	void processMessage(int cmd);

	void actionWhenHttpTimeOut();

	void changeHttpProcessState(byte state);

	void release();
}
