package com.duoku.platform.entry;

/**
 * Stand-in for the Duoku sign-in SDK's user record: the signed-in uid and its session.
 */
public class DkBaseUserInfo {
	private final String uid;
	private final String sessionId;

	public DkBaseUserInfo(String uid, String sessionId) {
		this.uid = uid;
		this.sessionId = sessionId;
	}

	public String getUid() {
		return uid;
	}

	public String getSessionId() {
		return sessionId;
	}
}
