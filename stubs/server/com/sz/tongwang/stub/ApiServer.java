/*
 * Stand-in for the app's API server (the host com.tw.torranor.SystemConfig names), compiled for the tests
 * and the start only. It listens on 127.0.0.1, keeps its data in memory (seeded from the files in stubs/seed, one an area)
 * and answers the screens' form posts with the JSON envelope they read: {success, reason, overdue, message}.
 * Each area registers its own URLs (AccountApi, HomeApi, ...).
 */
package com.sz.tongwang.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ApiServer {
	public static final String API = "/api-web/";
	public static final String ADMIN = "/admin-web/";
	public static final String LOCK = "/lock/";
	private static ApiServer running;

	/** What one URL does with a request: returns the envelope (or any JSON value) to send back. */
	public interface Route {
		Object handle(Call call) throws Exception;
	}

	/** One request: its form fields, query and the signed-in user its token names (or null). */
	public static class Call {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, Object> user;

		Call(String path, Map<String, Object> user) {
			this.path = path;
			this.user = user;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int intParam(String name, int fallback) {
			try {
				return (int) Double.parseDouble(param(name));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	public final Gson gson = new GsonBuilder().serializeNulls().create();
	public final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	public final Map<String, Object> tokens = new ConcurrentHashMap<String, Object>();
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final HttpServer http;
	private int nextId = 1000;
	/** Paths that answer HTTP 500, for tests of a failing server. */
	public final List<String> failing = new ArrayList<String>();

	/** The one stand-in of this JVM: started on a free port, with the app's URL roots pointed at it. */
	public static synchronized ApiServer start() throws IOException {
		if (running == null) {
			running = new ApiServer();
			String root = "http://127.0.0.1:" + running.port();
			System.setProperty("tongwang.api.root", root + API);
			System.setProperty("tongwang.admin.root", root + ADMIN);
			System.setProperty("lorbevio.api.root", root + LOCK);
		}
		return running;
	}

	private ApiServer() throws IOException {
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		StartApi.register(this);
		AccountApi.register(this);
		HomeApi.register(this);
		MyApi.register(this);
		ShareApi.register(this);
		PropertyApi.register(this);
		CarApi.register(this);
		RechargeApi.register(this);
		BroadbandApi.register(this);
		LockApi.register(this);
		LockAuthApi.register(this);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	/** Back to the seed data, with no one signed in. */
	public synchronized void reset() throws IOException {
		tables.clear();
		File[] seeds = new File("stubs/seed").listFiles();
		Arrays.sort(seeds);
		for (File file : seeds) {
			Map<String, List<Map<String, Object>>> data = gson.fromJson(new String(Files.readAllBytes(file.toPath()),
					StandardCharsets.UTF_8), new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
			for (Map.Entry<String, List<Map<String, Object>>> table : data.entrySet()) {
				table(table.getKey()).addAll(table.getValue());
			}
		}
		tokens.clear();
		failing.clear();
		Billing.reset();
	}

	/** Registers a URL under a root (API, ADMIN or LOCK), e.g. on(API, "user/login", route). */
	public void on(String root, String path, Route route) {
		routes.put(root + path, route);
	}

	public List<Map<String, Object>> table(String name) {
		// Copy-on-write: tests read the tables while the server's threads change them.
		return tables.computeIfAbsent(name, key -> new CopyOnWriteArrayList<Map<String, Object>>());
	}

	/** The row of a table whose field equals the value (numbers compare by value), or null. */
	public Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (same(row.get(field), value)) {
				return row;
			}
		}
		return null;
	}

	public List<Map<String, Object>> where(String table, String field, Object value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (same(row.get(field), value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	public static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		try {
			return Double.parseDouble(a.toString()) == Double.parseDouble(b.toString());
		} catch (NumberFormatException e) {
			return a.toString().equals(b.toString());
		}
	}

	public synchronized int newId() {
		return nextId++;
	}

	/** Signs a user in: a new token that names the user. */
	public String issueToken(Map<String, Object> user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return token;
	}

	/** A page of rows: pageNum counts from 1. */
	public static <T> List<T> page(List<T> rows, int pageNum, int pageSize) {
		int from = Math.max(0, (pageNum - 1) * pageSize);
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size())));
	}

	public static int pages(int count, int pageSize) {
		return pageSize <= 0 ? 1 : Math.max(1, (count + pageSize - 1) / pageSize);
	}

	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** A success envelope for a caller whose session is valid (overdue 1). */
	public static Map<String, Object> ok(Object message) {
		return map("success", true, "reason", "", "overdue", 1, "message", message);
	}

	/** A refusal that keeps the session (overdue 1). */
	public static Map<String, Object> fail(String reason) {
		return map("success", false, "reason", reason, "overdue", 1, "message", null);
	}

	/** The answer to a token that names no session: overdue 2 sends the app back to log in. */
	public static Map<String, Object> expired() {
		return map("success", false, "reason", "登录已失效，请重新登录", "overdue", 2, "message", null);
	}

	/** Wraps a route that needs a signed-in user. */
	public static Route signedIn(final Route route) {
		return new Route() {
			@Override
			public Object handle(Call call) throws Exception {
				return call.user == null ? expired() : route.handle(call);
			}
		};
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		Call call = new Call(path, (Map<String, Object>) tokens.get(query.containsKey("token") ? query.get("token") : ""));
		call.params.putAll(query);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			call.params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
		} else if (body.length > 0) {
			call.params.put("body", new String(body, StandardCharsets.UTF_8));
		}
		Route route = routes.get(path);
		if (route == null && path.startsWith("/files/")) {
			route = files;
		}
		int status = 200;
		byte[] reply;
		try {
			if (route == null || failing.contains(path)) {
				throw new IllegalStateException("no answer for " + path);
			}
			Object answer = route.handle(call);
			reply = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	/** Files under stubs/files (pictures, the update package): GET /files/NAME. */
	private final Route files = new Route() {
		@Override
		public Object handle(Call call) throws Exception {
			return Files.readAllBytes(new File("stubs/files", call.path.substring("/files/".length())).toPath());
		}
	};

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return values;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
