/*
 * Fetches a role's full record from the game server on a worker thread and hands it to a Handler.
 * It sends a GET with the role's roleID and serverID and reads the whole body when the status is
 * 200. The body is parsed as JSON, gets roleLevel and roleToken added from the RoleInfo, and is
 * posted with what 22. Any failure, including a body that is not JSON, is only printed, and the
 * client is shut down in every case.
 */
package com.veltevio.jni.usersystem.quick;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veltevio.jni.usersystem.RoleInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SendUserDataExt implements Runnable {

	private RoleInfo roleInfo;
	private Handler mHandler;

	public SendUserDataExt(Handler h, RoleInfo roleInfo) {
		this.roleInfo = roleInfo;
		this.mHandler = h;
	}

	@Override
	public void run() {
		sendData();
	}

	private void sendData() {

		// A new client is made per run, so the shutdown in finally releases all of its
		// connections.
		HttpClient getClient = new DefaultHttpClient();
		try {
			// The game.server system property picks the host, with the default used when it is
			// unset.
			String uri = System.getProperty("game.server", "http://game-server.example") + "/pay/www/api/getUserData.php?playerid="
					+ roleInfo.roleID + "&serverid=" + roleInfo.serverID;
			Log.d("TAG", uri);
			HttpGet getUserData = new HttpGet(uri);

			HttpResponse response = getClient.execute(getUserData);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent()));
				String str = "";
				StringBuffer buffer = new StringBuffer();
				while ((str = reader.readLine()) != null) {
					// readLine strips line endings, so a newline is added back after each line.
					buffer.append(str + "\n");
				}

				Log.d("TAG", "http result: " + buffer.toString());

				JSONObject json = new JSONObject(buffer.toString());
				if (json != null) {
					// roleToken carries the event name that the Handler matches against levelup,
					// createrole and loginGame.
					json.put("roleLevel", roleInfo.roleLevel);
					json.put("roleToken", roleInfo.token);
					Message msg = new Message();
					// what 22 selects the Handler branch that reads the server's fields from this
					// JSON.
					msg.what = 22;
					msg.obj = json;
					mHandler.sendMessage(msg);
					Log.d("TAG", "22222222222222222");
				}

				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getClient.getConnectionManager().shutdown();
		}

	}

}
