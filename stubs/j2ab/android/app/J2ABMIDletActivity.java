package j2ab.android.app;

/**
 * Stand-in for the J2AB bridge's activity (the Android host that ran the MIDlet). Under
 * MicroEmulator there is no Android activity: this object only gives the login code a context to
 * hand on and the device facts that the code sends to the server.
 */
public class J2ABMIDletActivity {

	public static final J2ABMIDletActivity DEFAULT_ACTIVITY = new J2ABMIDletActivity();

	/**
	 * Manufacturer, model, OS version, IMEI, IMSI and screen, as the bridge reported them. This
	 * host has no phone module, so IMEI and IMSI are null.
	 */
	public static String[] getDeviceInfo() {
		return new String[] { System.getProperty("os.name"), System.getProperty("os.arch"),
				System.getProperty("java.vendor"), null, null, System.getProperty("os.version") };
	}
}
