/*
 * Stand-in for the theme server that DataInterfaceManager.BASE_URL names (it cannot be had here).
 * It answers GET /data/evo/querythemes?channel=C with {"status":200,"data":[...]} from the data
 * file channels/C.json, a non-200 status for an unknown or missing channel, and serves the theme
 * files (apk, icon) under /files/ that those themes name, with Content-Length, 404 when absent.
 * It listens on 127.0.0.1:80; the JVM is pointed at it by the hosts file beside it
 * (-Djdk.net.hosts.file=stubs/themeserver/hosts). Start it by hand:
 *   java stubs/themeserver/ThemeServer.java [port]
 */
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public class ThemeServer {

	public static final int PORT = 80;

	private static final File ROOT = new File("stubs/themeserver");

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/data/evo/querythemes", ThemeServer::queryThemes);
		server.createContext("/files/", exchange -> {
			File file = new File(ROOT, "files/" + new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		server.start();
		return server;
	}

	private static void queryThemes(HttpExchange exchange) throws IOException {
		String channel = null;
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("channel=")) {
					channel = URLDecoder.decode(pair.substring("channel=".length()), "UTF-8");
				}
			}
		}
		File data = new File(ROOT, "channels/" + channel + ".json");
		String body;
		if (channel != null && channel.matches("[A-Za-z0-9_]+") && data.isFile()) {
			body = "{\"status\":200,\"data\":" + new String(Files.readAllBytes(data.toPath()), "UTF-8") + "}";
		} else {
			body = "{\"status\":404,\"data\":[]}";
		}
		send(exchange, 200, body.getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("theme server on 127.0.0.1:" + port);
	}
}
