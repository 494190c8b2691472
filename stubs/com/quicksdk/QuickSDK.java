// Stand-in for the channel SDK (not rebuilt): keeps the login callback that User reports to.
package com.quicksdk;

import com.quicksdk.notifier.LoginNotifier;

public class QuickSDK {

	private static final QuickSDK instance = new QuickSDK();

	LoginNotifier loginNotifier;

	public static QuickSDK getInstance() {
		return instance;
	}

	public void setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
	}
}
