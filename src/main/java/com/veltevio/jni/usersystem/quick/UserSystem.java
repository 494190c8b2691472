/*
 * Adapts the game's user-system interface to the SDK's User, Payment and Extend singletons.
 * notifyLoginInfo either reports role data straight to the SDK or, for some channel types, first
 * starts a worker thread that fetches the full role record from the game server. Workers post
 * results to mHandler, which builds a GameRoleInfo and calls setGameRoleInfo. The Handler also
 * caches VIP level, balance and party name in fields that sendRoleData and purchase reuse later.
 * The token on RoleInfo selects the event: createrole passes true, levelup and loginGame pass
 * false, and any other token reports nothing.
 */
package com.veltevio.jni.usersystem.quick;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veltevio.jni.usersystem.ProductInfo;
import com.veltevio.jni.usersystem.RoleInfo;
import com.veltevio.jni.usersystem.UserSystemBase;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.quhai.kanchanqi.chs.xgame;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSystem extends UserSystemBase {

	/**
	 * These three fields keep their defaults until a what 22 message overwrites them. Until then,
	 * sendRoleData and purchase send the defaults.
	 */
	private String vipLv = "0";
	private String gameBalance = "0";
	private String guildName = "xx联盟";

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object. Messages
	 * posted by the worker threads are therefore handled, and the SDK called, on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 21) {
				RoleInfo roleInfo = (RoleInfo) msg.obj;
				// A token such as "loginGame,1500" splits into event "loginGame" and creation time
				// "1500". A token without a comma yields one element, so an empty creation time is
				// passed.
				String[] token = roleInfo.token.split(",");
				roleInfo.token = token[0];
				if (token.length > 1) {
					sendRoleData(roleInfo, token[1]);
				} else {
					sendRoleData(roleInfo, "");
				}
			} else if (msg.what == 22) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					Log.d("TAG", "sendRoleData begin");

					// getString throws when any key is missing. That happens before the cached
					// fields change, so a partial response changes nothing and reports nothing.
					String token = json.getString("roleToken");
					String serverID = json.getString("serverID");
					String serverName = json.getString("serverName");
					String gameRoleName = json.getString("gameRoleName");
					String gameRoleID = json.getString("gameRoleID");
					String gameRoleBalance = json.getString("gameRoleBalance");
					String vipLevel = json.getString("vipLevel");
					String gameRoleLevel = json.getString("gameRoleLevel");
					String partyName = json.getString("partyName");
					String roleCreateTime = json.getString("roleCreateTime");
					String partyId = json.getString("partyId");
					String gameRoleGender = json.getString("gameRoleGender");
					String gameRolePower = json.getString("gameRolePower");
					String partyRoleId = json.getString("partyRoleId");
					String partyRoleName = json.getString("partyRoleName");
					String professionId = json.getString("professionId");
					String profession = json.getString("profession");
					String friendlist = json.getString("friendlist");

					vipLv = vipLevel;
					gameBalance = gameRoleBalance;
					guildName = partyName;

					Log.d("TAG", "sendRoleData setData");

					GameRoleInfo roleInfo = new GameRoleInfo();
					roleInfo.setServerID(serverID);
					roleInfo.setServerName(serverName);
					roleInfo.setGameRoleName(gameRoleName);
					roleInfo.setGameRoleID(gameRoleID);
					roleInfo.setGameBalance(gameRoleBalance); // 设置用户游戏币余额
					roleInfo.setVipLevel(vipLevel); // 设置角色VIP等级
					roleInfo.setGameUserLevel(gameRoleLevel); // 设置用户当前游戏等级
					roleInfo.setPartyName(partyName); // 设置角色所属公会或帮派名称
					roleInfo.setRoleCreateTime(roleCreateTime);
					roleInfo.setPartyId(partyId);
					// "0" maps to the male label, and any other value, including an empty one,
					// maps to the female label.
					if ("0".equals(gameRoleGender)) {
						roleInfo.setGameRoleGender("男");
					} else {
						roleInfo.setGameRoleGender("女");
					}
					roleInfo.setGameRolePower(gameRolePower);
					roleInfo.setPartyRoleId(partyRoleId);
					roleInfo.setPartyRoleName(partyRoleName);
					roleInfo.setProfessionId(professionId);
					roleInfo.setProfession(profession);
					roleInfo.setFriendlist(friendlist);
					// Only createrole passes true. Any token other than these three skips the SDK
					// call entirely.
					if ("levelup".equals(token)) {
						User.getInstance().setGameRoleInfo(mActivity, roleInfo,
								false);
					} else if ("createrole".equals(token)) {
						User.getInstance().setGameRoleInfo(mActivity, roleInfo,
								true);
					} else if ("loginGame".equals(token)) {
						User.getInstance().setGameRoleInfo(mActivity, roleInfo,
								false);
					}

					Log.d("TAG", "sendRoleData end");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Every message, whether or not it matched a code, also goes to the base Handler.
			super.handleMessage(msg);
		}
	};

	@Override
	public void initSDK(String appParamJson) throws JSONException {
		Log.d("TAG", "begin init");
	}

	@Override
	public void logout() {
		// Logout reaches the SDK only when xgame.mUserInfo is set and no account switch is in
		// progress.
		if (xgame.mUserInfo != null) {
			if (!xgame.mIsSwichAccount) {
				User.getInstance().logout(mActivity);
				Log.d("TAG", "quick logout");
			}
		}
	}

	@Override
	public void login() {
		super.login();
		// During an account switch, login goes to xgame.loginGame instead of the SDK. The flag is
		// cleared on both paths, so the next login uses the SDK.
		if (xgame.mIsSwichAccount) {
			xgame.loginGame();
		} else {
			User.getInstance().login(mActivity);
		}
		xgame.mIsSwichAccount = false;
	}

	@Override
	public boolean hasUserCenter() {
		// There is no user center, so openUserCenter does nothing and getSupportPayType returns
		// null rather than an array.
		return false;
	}

	@Override
	public void openUserCenter() {
	}

	@Override
	public UserSystemConfig.UserSystemPayType[] getSupportPayType() {
		return null;
	}

	private void sendUserDataUC(RoleInfo roleInfo) {
		SendUserDataUC sud = new SendUserDataUC(mHandler, roleInfo);
		Thread t = new Thread(sud);
		t.start();
	}

	private void sendRoleDataExt(RoleInfo roleInfo) {
		SendUserDataExt sud = new SendUserDataExt(mHandler, roleInfo);
		Thread t = new Thread(sud);
		t.start();
	}

	/**
	 * The SDK's server fields come from zoneID and zoneName, not serverID. VIP level, balance and
	 * party name come from the cached fields.
	 */
	private void sendRoleData(RoleInfo roleInfo, String ucCTime) {
		Log.d("TAG", "notifyLoginInfo" + roleInfo.token + ",ucCTime" + ucCTime
				+ ",roleID" + roleInfo.roleID + ",roleLevel"
				+ String.valueOf(roleInfo.roleLevel) + ",roleName" + roleInfo.roleName
				+ ",zoneID" + String.valueOf(roleInfo.zoneID) + ",zoneName" + roleInfo.zoneName
				+ ",serverID" + roleInfo.serverID);

		GameRoleInfo gameRoleInfo = new GameRoleInfo();
		gameRoleInfo.setServerID(String.valueOf(roleInfo.zoneID));
		gameRoleInfo.setServerName(roleInfo.zoneName);
		gameRoleInfo.setGameRoleName(roleInfo.roleName);
		gameRoleInfo.setGameRoleID(roleInfo.roleID);
		gameRoleInfo.setGameUserLevel(String.valueOf(roleInfo.roleLevel));
		gameRoleInfo.setVipLevel(vipLv);
		gameRoleInfo.setGameBalance(gameBalance);
		gameRoleInfo.setPartyName(guildName);

		// The creation time is set only when one was supplied, which is never the case on the
		// direct path from notifyLoginInfo.
		if (ucCTime != null && ucCTime.length() > 0) {
			gameRoleInfo.setRoleCreateTime(ucCTime);
		}

		if ("levelup".equals(roleInfo.token)) {
			User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
		} else if ("createrole".equals(roleInfo.token)) {
			User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, true);
		} else if ("loginGame".equals(roleInfo.token)) {
			User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
		}
	}

	@Override
	public void notifyLoginInfo(RoleInfo roleInfo) {
		// Channel types 0, 9, 176 and 12 fetch the full record, which is reported with server-side
		// values. All others report at once from RoleInfo and the cached fields.
		int channelType = Extend.getInstance().getChannelType();
		// these channels fetch the full role data from the game server first
		if (channelType == 0 || channelType == 9 || channelType == 176
				|| channelType == 12) {
			sendRoleDataExt(roleInfo);
		} else {
			sendRoleData(roleInfo, "");
		}
	}

	@Override
	public void purchase(ProductInfo product, UserSystemConfig.UserSystemPayType payType) {
		Extend.getInstance().getChannelType();
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(String.valueOf(product.roleInfo.zoneID));
		roleInfo.setServerName(product.roleInfo.zoneName);
		roleInfo.setGameRoleName(product.roleInfo.roleName);
		roleInfo.setGameRoleID(product.roleInfo.roleID);
		roleInfo.setGameUserLevel(String.valueOf(product.roleInfo.roleLevel));
		roleInfo.setVipLevel(vipLv);
		roleInfo.setGameBalance(gameBalance);
		roleInfo.setPartyName(guildName);

		// 订单信息
		OrderInfo orderInfo = new OrderInfo();
		// The CP order ID joins the order ID and serverID with a comma. For example, "A1" and "3"
		// give "A1,3".
		orderInfo.setCpOrderID(product.itemInfo.orderID + ","
				+ product.roleInfo.serverID);
		orderInfo.setGoodsName("元宝");
		orderInfo.setQuantifier("个");
		orderInfo.setGoodsDesc(product.itemInfo.description);
		orderInfo.setCount(product.itemInfo.gold);
		orderInfo.setAmount(product.itemInfo.amount);
		orderInfo.setGoodsID(product.itemInfo.productID);
		orderInfo
				.setCallbackUrl("http://game-server.example/pay/www/api/quickandroidwzsc/pay.php");
		orderInfo.setExtrasParams("Extras");
		// The role object uses the same zone-based server fields and cached values as
		// sendRoleData.
		Payment.getInstance().pay(mActivity, orderInfo, roleInfo);

		Log.d("TAG", "begin purchase:product_id="
				+ product.itemInfo.productID + ",product_name="
				+ product.itemInfo.productName + ",product_price="
				+ String.valueOf(product.itemInfo.amount)
				+ ",product_detail=" + product.itemInfo.description
				+ ",product_order_id=" + product.itemInfo.orderID + ",price="
				+ String.valueOf(orderInfo.getPrice()));
	}

	@Override
	public String getAgentCode() {
		// The agent code is the channel type as a decimal string. For example, 9 gives "9".
		int channelType = Extend.getInstance().getChannelType();
		String channelCode = String.valueOf(channelType);
		Log.d("TAG", "channelCode = " + channelCode);
		return channelCode;
	}
}
