/*
 * Drives the user system through the xgame activity under Robolectric. Before each test, a local
 * game server is started from a roles file and its address goes into the game.server property.
 * xgame's static state and the channel property are reset, the activity is launched so onCreate
 * builds the user system, and the logs are cleared. Assertions read log lines tagged QuickSDK for
 * SDK calls and TAG for the game. Role reports may finish on worker threads and post back to the
 * main looper, so notifyLoginInfo waits for both before the logs are checked.
 */
package com.quhai.kanchanqi.chs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.veltevio.jni.usersystem.ItemInfo;
import com.veltevio.jni.usersystem.ProductInfo;
import com.veltevio.jni.usersystem.RoleInfo;
import com.veltevio.jni.usersystem.UserSystemBase;
import com.veltevio.jni.usersystem.quick.SendUserDataUC;
import com.veltevio.jni.usersystem.quick.UserSystem;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class XgameTest {

	/**
	 * This is the instance that xgame built in onCreate, taken after setup.
	 */
	private UserSystemBase userSystem;
	private HttpServer server;

	@Before
	public void launch() throws Exception {
		// Port 0 lets the system pick a free port, and the port is read back from getAddress on
		// the next line.
		server = GameServer.start("stubs/gameserver/roles.json", 0);
		System.setProperty("game.server", "http://127.0.0.1:" + server.getAddress().getPort());
		// onCreate does not reset these static fields, so a user or switch flag left by an earlier
		// test would otherwise carry over.
		xgame.mUserInfo = null;
		xgame.mIsSwichAccount = false;
		System.clearProperty("quicksdk.channel");
		// setup runs onCreate, which replaces xgame.mUserSystem and the login callback.
		Robolectric.buildActivity(xgame.class).setup();
		userSystem = xgame.mUserSystem;
		// Drops the lines logged during setup, so each test sees only its own.
		ShadowLog.clear();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Name, zone 3 with name S3 and level 30 are fixed. A report built straight from this role
	 * shows serverID=3 and serverName=S3, whatever serverID is passed in.
	 */
	private static RoleInfo role(String roleID, String serverID, String token) {
		RoleInfo role = new RoleInfo();
		role.roleID = roleID;
		role.serverID = serverID;
		role.roleName = "阿龙";
		role.zoneID = 3;
		role.zoneName = "S3";
		role.roleLevel = 30;
		role.token = token;
		return role;
	}

	// reports the role on the channel, waits for the worker threads it starts, then runs the main looper
	private void notifyLoginInfo(int channel, RoleInfo role) throws InterruptedException {
		System.setProperty("quicksdk.channel", String.valueOf(channel));
		// Threads that already existed, such as the server's dispatcher, are left out so that only
		// threads started by the report are joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		userSystem.notifyLoginInfo(role);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				// Each new thread gets at most 5 seconds. If the report is synchronous, no thread
				// is new and this loop does nothing.
				thread.join(5000);
			}
		}
		// Runs messages that the worker threads posted to the main looper, so their log lines
		// exist before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Keeps only the message text, in the order it was logged.
	 */
	private static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void startCreatesUserSystemThatInits() throws Exception {
		assertTrue(userSystem instanceof UserSystem);
		userSystem.initSDK("{}");
		// initSDK with an empty JSON object must log exactly one line on TAG.
		assertEquals("[begin init]", logs("TAG").toString());
	}

	@Test
	public void loginSignsInAndEntersGame() {
		// The sign-in service calls the login callback before returning, so mUserInfo is already
		// set here. Its uid is read back because it changes with each login.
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
		// With the switch flag set, the second login must enter the game without another SDK call
		// and then clear the flag.
		userSystem.login();
		assertTrue(logs("QuickSDK").isEmpty());
		assertTrue(logs("TAG").get(0).startsWith("loginGame uid=" + xgame.mUserInfo.getUID()));
		assertFalse(xgame.mIsSwichAccount);
	}

	@Test
	public void logoutOnlyWhenSignedInAndNotSwitching() {
		// Both the logout before any login and the logout while switching must log nothing. Logs
		// are not cleared, so the assertion below covers both calls.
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
		// Only null is expected here. openUserCenter above must simply not throw.
		assertNull(userSystem.getSupportPayType());
		System.setProperty("quicksdk.channel", "176");
		// The agent code is the channel number as text.
		assertEquals("176", userSystem.getAgentCode());
	}

	@Test
	public void directRoleReportFlagsNewRoleByToken() throws Exception {
		// Maps each token to the expected isCreate. The token "other" must produce no report at
		// all.
		String[][] cases = { { "createrole", "true" }, { "levelup", "false" },
				{ "loginGame", "false" }, { "other", null } };
		for (String[] c : cases) {
			ShadowLog.clear();
			// Channel 5 builds the report from the RoleInfo alone: vipLevel and gameBalance are 0
			// and partyName is fixed.
			notifyLoginInfo(5, role("10001", "1", c[0]));
			String expected = c[1] == null ? "[]" : "[setGameRoleInfo {serverID=3, serverName=S3, "
					+ "gameRoleName=阿龙, gameRoleID=10001, gameUserLevel=30, vipLevel=0, "
					+ "gameBalance=0, partyName=xx联盟} isCreate=" + c[1] + "]";
			// The token is used as the assertion message, so a failure names its case.
			assertEquals(c[0], expected, logs("QuickSDK").toString());
		}
	}

	@Test
	public void serverRoleReportSendsServerDataAndCachesIt() throws Exception {
		// Channel 0 fetches the role from the game server, so level 32 and serverID=1 replace the
		// RoleInfo values. The entity keeps its fields in insertion order, so this string also
		// fixes the order of the setter calls.
		notifyLoginInfo(0, role("10001", "1", "createrole"));
		assertEquals("[setGameRoleInfo {serverID=1, serverName=S1, gameRoleName=阿龙, "
				+ "gameRoleID=10001, gameBalance=880, vipLevel=5, gameUserLevel=32, partyName=青龙会, "
				+ "roleCreateTime=1700000000, partyId=7, gameRoleGender=男, gameRolePower=12000, "
				+ "partyRoleId=1, partyRoleName=会长, professionId=2, profession=剑客, friendlist=无} "
				+ "isCreate=true]", logs("QuickSDK").toString());
		ShadowLog.clear();
		notifyLoginInfo(12, role("20002", "2", "levelup"));
		String report = logs("QuickSDK").get(0);
		assertTrue(report, report.contains("gameRoleGender=女") && report.endsWith("isCreate=false"));
		ShadowLog.clear();
		// These values differ from role 10001's fetched above (vipLevel=5, gameBalance=880). They
		// match the data that the purchase test expects for role 20002, fetched just before, which
		// shows that cached data is reused.
		notifyLoginInfo(7, role("10001", "1", "loginGame"));
		assertTrue(logs("QuickSDK").get(0).contains("vipLevel=1, gameBalance=60, partyName=白虎堂"));
	}

	@Test
	public void serverRoleReportSendsNothingForUnknownRoleOrToken() throws Exception {
		// Role 10001 is not on server 2, and the token enterGame is not one that reports. Neither
		// call may reach setGameRoleInfo.
		notifyLoginInfo(9, role("10001", "2", "loginGame"));
		notifyLoginInfo(176, role("10001", "1", "enterGame"));
		assertTrue(logs("QuickSDK").isEmpty());
	}

	@Test
	public void purchasePaysOrderWithCachedRoleDataUnpaid() throws Exception {
		// Reporting first caches role 20002's server data. The pay log's role then carries
		// vipLevel=1 and gameBalance=60 from the cache, while serverID=3 and level 30 come from
		// the RoleInfo.
		notifyLoginInfo(0, role("20002", "2", "loginGame"));
		ProductInfo product = new ProductInfo();
		product.roleInfo = role("20002", "2", "loginGame");
		product.itemInfo = new ItemInfo();
		product.itemInfo.productID = "p6";
		product.itemInfo.description = "首充";
		product.itemInfo.orderID = "O1";
		product.itemInfo.gold = 60;
		product.itemInfo.amount = 6;
		ShadowLog.clear();
		userSystem.purchase(product, null);
		// cpOrderID joins the order id and the serverID ("O1" and "2" give "O1,2"). count is gold
		// 60, amount is the double 6.0, and the callback address stays fixed regardless of
		// game.server.
		assertEquals("[pay {cpOrderID=O1,2, goodsName=元宝, quantifier=个, goodsDesc=首充, count=60, "
				+ "amount=6.0, goodsID=p6, callbackUrl=http://game-server.example/pay/www/api/"
				+ "quickandroidwzsc/pay.php, extrasParams=Extras} role {serverID=3, serverName=S3, "
				+ "gameRoleName=阿龙, gameRoleID=20002, gameUserLevel=30, vipLevel=1, gameBalance=60, "
				+ "partyName=白虎堂} unpaid]", logs("QuickSDK").toString());
	}

	@Test
	public void ucRoleDataPostsRoleWithRankAndCreateTimeOnlyWhenSent() {
		final List<Message> messages = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message, because the looper recycles the original after handleMessage
				// returns.
				messages.add(Message.obtain(msg));
			}
		};
		RoleInfo known = role("10001", "1", "loginGame");
		// run is called on this thread, so the HTTP call is synchronous. Only the handler's
		// message waits for idle.
		new SendUserDataUC(handler, known).run();
		// The server knows no role 30003, so its answer has issend false and nothing is posted.
		new SendUserDataUC(handler, role("30003", "1", "loginGame")).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, messages.size());
		// One message with what 21 carries the same RoleInfo object, changed in place.
		assertEquals(21, messages.get(0).what);
		assertTrue(messages.get(0).obj == known);
		// The level is replaced by the server's rank, 32, and the token gains a comma plus the
		// creation time: "loginGame" becomes "loginGame,1700000000".
		assertEquals(32, known.roleLevel);
		assertEquals("loginGame,1700000000", known.token);
	}
}
