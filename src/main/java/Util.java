import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Small helpers for images, time and streams.
 */
public class Util {

	/**
	 * The image at a class-path resource; a missing one is reported and gives null.
	 */
	public static Image createImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			System.out.println("no image " + path);
			return null;
		}
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Seconds as hh:mm:ss.
	 */
	public static String getTimeCountDown(int seconds) {
		int h = seconds / 3600;
		int m = seconds / 60 % 60;
		int s = seconds % 60;
		return (h < 10 ? "0" : "") + h + (m < 10 ? ":0" : ":") + m + (s < 10 ? ":0" : ":") + s;
	}

	public static void OpenIE(MIDlet midlet, String url) {
		try {
			midlet.platformRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads len bytes into buf, or up to the end of the stream.
	 */
	public static void read(InputStream in, byte[] buf, int len) throws IOException {
		int off = 0;
		while (off < len) {
			int n = in.read(buf, off, len - off);
			if (n < 0) {
				break;
			}
			off += n;
		}
	}
}
