package com.duoku.platform;

import com.duoku.platform.entry.DkBaseUserInfo;

import java.security.SecureRandom;

/**
 * Stand-in for the Duoku sign-in SDK, which is not rebuilt here. dkLogin signs in at once and
 * reports 1021 (success); the uid comes from the system property dk.uid (default 10001, an empty
 * value gives an empty uid) and each login makes a new session.
 */
public class DkPlatform {
	private static final int LOGIN_SUCCESS = 1021;

	private static DkPlatform instance;
	private final SecureRandom random = new SecureRandom();
	private DkBaseUserInfo user = new DkBaseUserInfo("", "");

	public static synchronized DkPlatform getInstance() {
		if (instance == null) {
			instance = new DkPlatform();
		}
		return instance;
	}

	public void dkLogin(Object context, DkProCallbackListener.OnLoginProcessListener listener) {
		String uid = System.getProperty("dk.uid", "10001");
		user = new DkBaseUserInfo(uid, Long.toHexString(random.nextLong()));
		listener.onLoginProcess(LOGIN_SUCCESS);
	}

	public DkBaseUserInfo dkGetMyBaseInfo(Object context) {
		return user;
	}
}
