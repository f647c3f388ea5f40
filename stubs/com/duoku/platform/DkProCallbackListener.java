package com.duoku.platform;

/**
 * Stand-in for the Duoku sign-in SDK's callback holder.
 */
public class DkProCallbackListener {
	public interface OnLoginProcessListener {
		void onLoginProcess(int actionCode);
	}
}
