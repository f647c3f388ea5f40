package android.widget;

/**
 * Stand-in for Android's Toast: there is no Android screen under MicroEmulator, so show() prints
 * the text.
 */
public class Toast {
	public static final int LENGTH_LONG = 1;

	private final CharSequence text;

	private Toast(CharSequence text) {
		this.text = text;
	}

	public static Toast makeText(Object context, CharSequence text, int duration) {
		return new Toast(text);
	}

	public void show() {
		System.out.println("Toast: " + text);
	}
}
