package j2ab.android.baidu;

/**
 * Stand-in for the J2AB bridge's shared flag: force is true while a new SDK login may start.
 */
public class Constant {
	public static boolean force = true;
}
