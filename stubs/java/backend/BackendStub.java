// Stand-in for the product's backend server (not available): answers the app's endpoints
// from files under a data directory and records every request. JDK only, so it also runs
// alone: java BackendStub.java [port] [dataDir] (defaults 8080 and "stubs/data").
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class BackendStub {
	private static final String OK = "{\"result\":\"ok\"}";

	private final HttpServer server;
	private final File dataDir;
	private final List<String> requests = new ArrayList<String>();

	private BackendStub(HttpServer server, File dataDir) {
		this.server = server;
		this.dataDir = dataDir;
	}

	/** Starts serving on 127.0.0.1; port 0 picks a free port. */
	public static BackendStub start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		final BackendStub stub = new BackendStub(server, dataDir);
		server.createContext("/", exchange -> {
			try {
				stub.handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return stub;
	}

	/** "http://127.0.0.1:<port>/" */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** A copy of the recorded requests, "METHOD /path?query" plus " " + body when there is one. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String entry = method + " " + path + (query == null ? "" : "?" + query)
				+ (body.isEmpty() ? "" : " " + body);
		synchronized (requests) {
			requests.add(entry);
		}
		System.out.println("backend: " + entry);

		Map<String, String> params = parseQuery(query);
		boolean get = method.equals("GET");
		if (method.equals("POST") && path.equals("/weixintv/testpush")) {
			send(ex, 200, OK, false);
		} else if (get && path.equals("/weixintv/yqk")
				&& "msgResponse".equals(params.get("act"))) {
			send(ex, 200, OK, false);
		} else if (get && path.equals("/weixintv/serverinfo")) {
			sendFile(ex, "serverinfo.json", false);
		} else if (get && path.equals("/weixintv/tvinfo")) {
			sendFile(ex, "tvinfo.json", false);
		} else if (get && path.equals("/video/episodes") && isPlainName(params.get("key"))) {
			sendFile(ex, "video/" + params.get("key") + ".json", acceptsGzip(ex));
		} else if (get && path.equals("/live/channels")) {
			sendFile(ex, "live/channels.json", false);
		} else if (get && path.equals("/live/programs")) {
			String text = readData("live/programs.txt");
			if (text == null) {
				send(ex, 404, null, false);
			} else {
				send(ex, 200, buildPrograms(text), false);
			}
		} else {
			send(ex, 404, null, false);
		}
	}

	/** Builds the programme list JSON from "stationId|HH:mm|HH:mm|title" lines. */
	private static String buildPrograms(String text) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDate today = LocalDate.now(zone);
		StringBuilder sb = new StringBuilder("{\"programs\":[");
		boolean first = true;
		for (String line : text.split("\r?\n")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\\|", 4);
			LocalTime startTime = LocalTime.parse(f[1].trim());
			LocalTime endTime = LocalTime.parse(f[2].trim());
			long start = today.atTime(startTime).atZone(zone).toEpochSecond();
			// An end not after its start falls on the next day.
			LocalDate endDay = endTime.isAfter(startTime) ? today : today.plusDays(1);
			long end = endDay.atTime(endTime).atZone(zone).toEpochSecond();
			String title = f[3].replace("\\", "\\\\").replace("\"", "\\\"");
			sb.append(first ? "" : ",")
					.append("{\"stationId\":").append(Integer.parseInt(f[0].trim()))
					.append(",\"startTime\":").append(start)
					.append(",\"endTime\":").append(end)
					.append(",\"title\":\"").append(title).append("\"}");
			first = false;
		}
		return sb.append("]}").toString();
	}

	private void sendFile(HttpExchange ex, String name, boolean gzip) throws IOException {
		String text = readData(name);
		send(ex, text == null ? 404 : 200, text, gzip);
	}

	/** The data file's text with "{base}" replaced, or null when there is no such file. */
	private String readData(String name) throws IOException {
		File file = new File(dataDir, name);
		if (!file.isFile()) {
			return null;
		}
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return text.replace("{base}", base());
	}

	private static void send(HttpExchange ex, int status, String text, boolean gzip)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		if (text == null) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		if (gzip) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(buf)) {
				out.write(bytes);
			}
			bytes = buf.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static boolean acceptsGzip(HttpExchange ex) {
		String value = ex.getRequestHeaders().getFirst("Accept-Encoding");
		return value != null && value.toLowerCase().contains("gzip");
	}

	/** A key usable as a file name: not empty, no path separators, not a dot name. */
	private static boolean isPlainName(String key) {
		return key != null && !key.isEmpty() && !key.contains("/") && !key.contains("\\")
				&& !key.startsWith(".");
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
		BackendStub stub = start(port, dataDir);
		System.out.println("backend: serving " + dataDir + " at " + stub.base());
	}
}
