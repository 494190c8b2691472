// Stand-in for the game's HTTP server (not rebuilt): answers getUserData.php and
// sendUserDataUC.php from a roles data file, a JSON array of roles.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {

	// listens on the loopback port given, or on one the system picks for 0
	public static HttpServer start(String rolesFile, int port) throws Exception {
		final JSONArray roles = new JSONArray(new String(
				Files.readAllBytes(Paths.get(rolesFile)), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/pay/www/api/getUserData.php", exchange -> {
			JSONObject role = find(roles, exchange);
			send(exchange, role == null ? 404 : 200, String.valueOf(role));
		});
		server.createContext("/pay/www/api/quick/sendUserDataUC.php", exchange -> {
			JSONObject role = find(roles, exchange);
			String answer = "{\"issend\":false}";
			if (role != null) {
				answer = "{\"issend\":true,\"ctime\":" + JSONObject.quote(role.optString("roleCreateTime"))
						+ ",\"rank\":" + JSONObject.quote(role.optString("gameRoleLevel")) + "}";
			}
			send(exchange, 200, answer);
		});
		server.start();
		return server;
	}

	// the role whose gameRoleID and serverID are the query's playerid and serverid
	private static JSONObject find(JSONArray roles, HttpExchange exchange) {
		String query = "&" + exchange.getRequestURI().getQuery() + "&";
		for (int i = 0; i < roles.length(); i++) {
			JSONObject role = roles.optJSONObject(i);
			if (query.contains("&playerid=" + role.optString("gameRoleID") + "&")
					&& query.contains("&serverid=" + role.optString("serverID") + "&")) {
				return role;
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
