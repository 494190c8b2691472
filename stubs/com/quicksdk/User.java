// Stand-in for the channel SDK's sign-in service (not rebuilt): there is no login screen,
// login signs a guest in at once; role reports are logged.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {

	private static final User instance = new User();
	private static int guests = 0;

	public static User getInstance() {
		return instance;
	}

	public void login(Activity activity) {
		UserInfo user = new UserInfo("guest" + (++guests), UUID.randomUUID().toString());
		Log.d("QuickSDK", "login " + user.getUID());
		QuickSDK.getInstance().loginNotifier.onSuccess(user);
	}

	public void logout(Activity activity) {
		Log.d("QuickSDK", "logout");
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
		Log.d("QuickSDK", "setGameRoleInfo " + info + " isCreate=" + isCreate);
	}
}
