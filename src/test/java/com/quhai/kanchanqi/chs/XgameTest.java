package com.quhai.kanchanqi.chs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltevio.jni.usersystem.UserSystemBase;
import com.veltevio.jni.usersystem.quick.UserSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XgameTest {

	private xgame activity;
	private UserSystemBase userSystem;

	@Before
	public void launch() {
		xgame.mUserInfo = null;
		xgame.mIsSwichAccount = false;
		System.clearProperty("quicksdk.channel");
		activity = Robolectric.buildActivity(xgame.class).setup().get();
		userSystem = xgame.mUserSystem;
		ShadowLog.clear();
	}

	private static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void startCreatesUserSystemWithActivity() throws Exception {
		assertTrue(userSystem instanceof UserSystem);
		userSystem.initSDK("{}");
		assertEquals("[begin init]", logs("TAG").toString());
	}

	@Test
	public void loginSignsInAndEntersGame() {
		userSystem.login();
		String uid = xgame.mUserInfo.getUID();
		assertEquals("[login " + uid + "]", logs("QuickSDK").toString());
		assertEquals("[loginGame uid=" + uid + ",token=" + xgame.mUserInfo.getToken() + "]",
				logs("TAG").toString());
	}

	@Test
	public void loginAfterSwitchEntersGameWithoutSdk() {
		userSystem.login();
		ShadowLog.clear();
		xgame.mIsSwichAccount = true;
		userSystem.login();
		assertTrue(logs("QuickSDK").isEmpty());
		assertTrue(logs("TAG").get(0).startsWith("loginGame uid=" + xgame.mUserInfo.getUID()));
		assertFalse(xgame.mIsSwichAccount);
	}

	@Test
	public void logoutOnlyWhenSignedInAndNotSwitching() {
		userSystem.logout();
		userSystem.login();
		xgame.mIsSwichAccount = true;
		userSystem.logout();
		assertFalse(logs("QuickSDK").contains("logout"));
		xgame.mIsSwichAccount = false;
		userSystem.logout();
		assertTrue(logs("QuickSDK").contains("logout"));
	}

	@Test
	public void userCenterPayTypesAndChannelCode() {
		assertFalse(userSystem.hasUserCenter());
		userSystem.openUserCenter();
		assertNull(userSystem.getSupportPayType());
		System.setProperty("quicksdk.channel", "176");
		assertEquals("176", userSystem.getAgentCode());
	}
}
