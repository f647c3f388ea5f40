import java.util.Vector;

/**
 * String splitting and wrapping to a pixel width in Defaults.sf.
 */
public class UtilString {

	public static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Splits on every occurrence of sep; the pieces may be empty.
	 */
	public static String[] split(String text, String sep) {
		Vector parts = new Vector();
		int from = 0;
		int at;
		while ((at = text.indexOf(sep, from)) >= 0) {
			parts.addElement(text.substring(from, at));
			from = at + sep.length();
		}
		parts.addElement(text.substring(from));
		return toArray(parts);
	}

	/**
	 * Wraps text into lines no wider than width pixels.
	 */
	public static String[] split(String text, int width) {
		Vector lines = new Vector();
		wrap(text, width, lines);
		return toArray(lines);
	}

	/**
	 * Breaks text at each breakChar, then wraps each piece to width; two breaks in a row give an
	 * empty line.
	 */
	public static String[] split(String text, int width, char breakChar) {
		Vector lines = new Vector();
		String[] pieces = split(text, String.valueOf(breakChar));
		for (int i = 0; i < pieces.length; i++) {
			wrap(pieces[i], width, lines);
		}
		return toArray(lines);
	}

	/**
	 * Help text: blank marks become a two-character indent, newline marks start a new line, and
	 * each line is wrapped to width.
	 */
	public static String[] indentStr(String text, String blank, String newline, int width) {
		String[] pieces = split(text.trim(), newline);
		Vector lines = new Vector();
		for (int i = 0; i < pieces.length; i++) {
			String[] indented = split(pieces[i].trim(), blank);
			StringBuffer sb = new StringBuffer(indented[0]);
			for (int j = 1; j < indented.length; j++) {
				sb.append("\u3000\u3000").append(indented[j]);
			}
			wrap(sb.toString(), width, lines);
		}
		return toArray(lines);
	}

	private static void wrap(String text, int width, Vector lines) {
		if (text.length() == 0) {
			lines.addElement("");
			return;
		}
		int start = 0;
		while (start < text.length()) {
			int end = start + 1;
			while (end < text.length() && Defaults.sf.substringWidth(text, start, end + 1 - start) <= width) {
				end++;
			}
			lines.addElement(text.substring(start, end));
			start = end;
		}
	}

	private static String[] toArray(Vector v) {
		String[] a = new String[v.size()];
		v.copyInto(a);
		return a;
	}
}
