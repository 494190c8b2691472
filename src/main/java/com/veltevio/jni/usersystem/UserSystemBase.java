/*
 * Defines the user-system calls the game makes for sign-in, role reports, the user center and
 * payment, which a channel subclass implements. setActivity stores the activity that the subclass
 * works against, and xgame calls it right after construction.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;

import org.json.JSONException;

public abstract class UserSystemBase {

	/**
	 * This stays null until setActivity is called.
	 */
	protected Activity mActivity;

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Does nothing by default, so a subclass that does not override it never signs in.
	 */
	public void login() {
	}

	public abstract void initSDK(String appParamJson) throws JSONException;

	public abstract void logout();

	public abstract boolean hasUserCenter();

	public abstract void openUserCenter();

	public abstract UserSystemConfig.UserSystemPayType[] getSupportPayType();

	public abstract void notifyLoginInfo(RoleInfo roleInfo);

	public abstract void purchase(ProductInfo product,
			UserSystemConfig.UserSystemPayType payType);

	public abstract String getAgentCode();
}
