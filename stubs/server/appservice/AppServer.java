// Stand-in for the AVC AppService web service (it commands the classroom devices) and the vendor's
// update check: answers from stubs/appservice-data.json, records and prints one line per request.
package appservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {

	public static final String SERVICE_PATH = "/AVCServices/AppService.asmx/";
	public static final String UPDATE_PATH = "/api/Userinfo/newverison";

	private final HttpServer server;
	private final ExecutorService executor;
	private final JSONObject data;
	private final List<String> requests = new ArrayList<String>();

	private AppServer(int port) throws IOException {
		data = loadData();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				AppServer.this.handle(exchange);
			}
		};
		server.createContext("/", handler);
		server.createContext(SERVICE_PATH, handler);
		// the update check arrives through the proxy setting: its request line carries the absolute URI
		server.createContext(UPDATE_PATH, handler);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "appservice");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
	}

	/** Starts on 127.0.0.1:port (0 = any free port) with the data file loaded fresh. */
	public static AppServer start(int port) {
		try {
			AppServer s = new AppServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The live data: changes show in the next answers. */
	public JSONObject data() {
		return data;
	}

	/** One line per request so far: endpoint, then its parameters in arrival order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private static JSONObject loadData() throws IOException {
		File file = dataFile();
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return JSON.parseObject(text, Feature.OrderedField);
	}

	/** -Dappservice.data, else stubs/appservice-data.json in this folder or one above it. */
	private static File dataFile() throws IOException {
		String given = System.getProperty("appservice.data");
		if (given != null) {
			return new File(given);
		}
		for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File f = new File(dir, "stubs/appservice-data.json");
			if (f.isFile()) {
				return f;
			}
		}
		throw new IOException("stubs/appservice-data.json not found (run from the project folder)");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			path = path == null ? "/" : path;
			List<String[]> params = new ArrayList<String[]>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);

			String endpoint;
			if (path.equals(UPDATE_PATH)) {
				endpoint = "newverison";
			} else if (path.startsWith(SERVICE_PATH)) {
				endpoint = path.substring(SERVICE_PATH.length());
			} else {
				endpoint = path;
			}
			record(endpoint, params);

			synchronized (this) {
				if (path.equals(UPDATE_PATH)) {
					send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(data.getJSONObject("app")));
					return;
				}
				JSONObject answer = path.startsWith(SERVICE_PATH) ? answer(endpoint, params) : null;
				if (answer == null) {
					send(ex, 404, "text/plain; charset=utf-8", "404 Not Found: " + path);
					return;
				}
				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
						+ escapeXml(JSON.toJSONString(answer)) + "</string>";
				send(ex, 200, "text/xml; charset=utf-8", xml);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", "500 " + e);
		} finally {
			ex.close();
		}
	}

	/** The JSON answer of an AppService endpoint, null for an unknown one. */
	private JSONObject answer(String endpoint, List<String[]> params) {
		JSONObject r = new JSONObject(true);
		if (endpoint.equals("Login")) {
			String user = param(params, "username");
			String pass = param(params, "password");
			boolean ok = false;
			for (Object o : data.getJSONArray("users")) {
				JSONObject u = (JSONObject) o;
				if (u.getString("username").equals(user) && u.getString("password").equals(pass)) {
					ok = true;
				}
			}
			r.put("r", ok ? 0 : 1);
			if (ok) {
				r.put("d", data.getJSONArray("rooms"));
			}
		} else if (endpoint.equals("Logout") || endpoint.equals("Heartbeat") || endpoint.equals("Cmd")) {
			r.put("r", 0);
		} else if (endpoint.equals("GetDevicesStatus")) {
			String cid = param(params, "cid");
			JSONObject status = cid == null ? null : data.getJSONObject("status").getJSONObject(cid.trim());
			if (status == null) {
				r.put("r", 1);
			} else {
				r.put("r", 0);
				r.putAll(status);
			}
		} else if (endpoint.equals("GetRTMPServer")) {
			r.put("r", 0);
			r.put("ip", data.getString("rtmp"));
		} else if (endpoint.equals("GetNewAlerts")) {
			r.put("d", data.getJSONArray("alerts"));
		} else if (endpoint.equals("ConfirmAlerts")) {
			String ids = param(params, "ids");
			List<String> confirmed = ids == null ? new ArrayList<String>() : Arrays.asList(ids.split(","));
			for (int i = 0; i < confirmed.size(); i++) {
				confirmed.set(i, confirmed.get(i).trim());
			}
			JSONArray alerts = data.getJSONArray("alerts");
			for (Iterator<Object> it = alerts.iterator(); it.hasNext();) {
				if (confirmed.contains(((JSONObject) it.next()).getString("id"))) {
					it.remove();
				}
			}
			r.put("r", 0);
		} else if (endpoint.equals("GetTasks")) {
			r.put("d", data.getJSONArray("tasks"));
		} else {
			return null;
		}
		return r;
	}

	private void record(String endpoint, List<String[]> params) {
		StringBuilder line = new StringBuilder(endpoint);
		for (String[] p : params) {
			line.append(' ').append(p[0]).append('=').append(p[1]);
		}
		synchronized (requests) {
			requests.add(line.toString());
		}
		System.out.println("[AppServer] " + line);
	}

	private static String param(List<String[]> params, String name) {
		for (String[] p : params) {
			if (p[0].equals(name)) {
				return p[1];
			}
		}
		return null;
	}

	private static void parseForm(String raw, List<String[]> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.add(new String[] { URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8) });
		}
	}

	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws InterruptedException {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("AVC AppService stand-in on http://127.0.0.1:" + s.port() + SERVICE_PATH
				+ " (Ctrl-C stops it)");
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}
}
