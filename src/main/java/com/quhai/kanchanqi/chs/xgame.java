/*
 * On creation, builds the Quick user system, hands it this activity and installs a QuickSDK login
 * callback. On success the callback stores the user in the static mUserInfo and calls loginGame,
 * which logs the uid and token. The fields are static, so the user system and the tests read the
 * same state.
 */
package com.quhai.kanchanqi.chs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.veltevio.jni.usersystem.UserSystemBase;
import com.veltevio.jni.usersystem.quick.UserSystem;

public class xgame extends Activity {

	// the user system that the game calls
	public static UserSystemBase mUserSystem;
	public static UserInfo mUserInfo;
	public static boolean mIsSwichAccount = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserSystem = new UserSystem();
		mUserSystem.setActivity(this);
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				// This is set before loginGame runs because loginGame reads the user from this
				// field.
				mUserInfo = userInfo;
				loginGame();
			}
		});
	}

	// enters the game: the native game side takes the uid and token from here
	public static void loginGame() {
		// Needs mUserInfo to be set first; if it is called before any login, it throws
		// NullPointerException.
		Log.d("TAG", "loginGame uid=" + mUserInfo.getUID() + ",token="
				+ mUserInfo.getToken());
	}
}
