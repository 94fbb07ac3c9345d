// Stand-in for the app's server, which can't be had: a small HTTP server on the JDK's com.sun.net.httpserver.
// It answers every endpoint of shared/server-contract.md from the seed data in seed.json (beside this file)
// and from what earlier requests stored, and serves the files its replies point at (pages, PDFs, video,
// images, avatars, APK). Tests and the start command run it on the address that -Dlabonline.server names.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {

	private static final String DEFAULT_ADDRESS = "http://127.0.0.1:18080/labonline";
	private static final int PAGE_SIZE = 10;
	private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final int[] COLOURS = {0x4A90D9, 0x50B86C, 0xE8A33D, 0xD9534F, 0x8E6CC9, 0x2BB3B1, 0xC2648F, 0x7A8B99};

	private static String address, prefix;

	// The store: the seed loaded once, then what requests add. It is kept across stop() and ensureStarted().
	private static final Object LOCK = new Object();
	private static JSONObject seed;
	private static final Map<String, JSONObject> articles = new LinkedHashMap<>();
	private static final Map<String, List<JSONObject>> columnArticles = new HashMap<>();
	private static final List<JSONObject> issues = new ArrayList<>();
	private static final Map<String, JSONObject> products = new LinkedHashMap<>();
	private static final List<JSONObject> classes = new ArrayList<>();
	private static final Map<String, String> classCodes = new HashMap<>();
	private static final List<JSONObject> users = new ArrayList<>();
	private static final List<JSONObject> comments = new ArrayList<>();
	private static final Map<String, LinkedList<String>> collections = new HashMap<>();
	private static final List<String> feedback = new ArrayList<>();
	private static final Map<String, byte[]> avatars = new HashMap<>();
	private static final Map<String, byte[]> images = new HashMap<>();
	private static int userCount, avatarCount;

	/**
	 * Requests are always answered from the store of the class copy that started the server; a
	 * copy that finds a live keeper returns before load, so its own store stays empty.
	 */
	public static synchronized void ensureStarted() {
		try {
			address = System.getProperty("labonline.server", DEFAULT_ADDRESS);
			if (keeper() != null) {
				return;
			}
			URI uri = URI.create(address);
			prefix = uri.getPath();
			synchronized (LOCK) {
				if (seed == null) {
					load();
				}
			}
			HttpServer s = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
			s.createContext(prefix + "/", StubServer::handle);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(pool);
			s.start();
			// Each Robolectric sandbox loads its own copy of this class; the running server is held by a
			// thread named for the address, which every copy finds and which stops the server when interrupted.
			Thread keeper = new Thread(() -> {
				try {
					Thread.sleep(Long.MAX_VALUE);
				} catch (InterruptedException e) {
					s.stop(0);
					pool.shutdownNow();
				}
			}, "stubserver " + address);
			keeper.setDaemon(true);
			keeper.start();
		} catch (BindException e) {
			// Another process serves this address.
		} catch (IOException | JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Stops the running server, whichever sandbox's copy of this class started it. */
	public static synchronized void stop() {
		Thread keeper = keeper();
		if (keeper != null) {
			keeper.interrupt();
			try {
				keeper.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Found by thread name because static fields are not shared between sandbox copies; address
	 * must already be set, so a copy that never called ensureStarted looks for "stubserver null"
	 * and finds nothing.
	 */
	private static Thread keeper() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("stubserver " + address) && t.isAlive()) {
				return t;
			}
		}
		return null;
	}

	public static void main(String[] args) {
		ensureStarted();
		System.out.println("stand-in server: " + address);
	}

	// ---------------------------------------------------------------- seed

	private static void load() throws IOException, JSONException {
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		LocalDate today = LocalDate.now();
		JSONArray is = seed.getJSONArray("issues");
		for (int i = 0; i < is.length(); i++) {
			JSONObject issue = is.getJSONObject(i);
			// A date still ahead of today, say yearsAgo 0 with a later month, is clamped to today.
			LocalDate date = LocalDate.of(today.getYear() - issue.getInt("yearsAgo"), issue.getInt("month"), 1);
			if (date.isAfter(today)) {
				date = today;
			}
			issue.put("year", date.getYear()).put("date", date.toString());
			JSONArray sections = issue.getJSONArray("sections");
			for (int j = 0; j < sections.length(); j++) {
				JSONObject section = sections.getJSONObject(j);
				JSONArray list = section.getJSONArray("articles");
				for (int k = 0; k < list.length(); k++) {
					addArticle(list.getJSONObject(k), section.getString("type"), "0", date);
				}
			}
			issues.add(issue);
		}
		// The key is the date plus the issue number padded to three digits, newest first, so on
		// one date issue 12 sorts above issue 2 and issues.get(0) is the newest issue the home
		// page shows.
		issues.sort(Comparator.comparing((JSONObject o) -> o.optString("date") + String.format("%03d", o.optInt("no"))).reversed());
		JSONArray columns = seed.getJSONArray("columns");
		for (int i = 0; i < columns.length(); i++) {
			JSONObject column = columns.getJSONObject(i);
			JSONArray list = column.getJSONArray("articles");
			List<JSONObject> own = new ArrayList<>();
			for (int k = 0; k < list.length(); k++) {
				JSONObject a = list.getJSONObject(k);
				own.add(addArticle(a, column.getString("columnname"), "1", today.minusDays(a.getInt("daysAgo"))));
			}
			columnArticles.put(column.getString("id"), newest(own));
		}
		addClasses(seed.getJSONArray("classes"), "", "1");
		List<JSONObject> ps = new ArrayList<>();
		JSONArray pa = seed.getJSONArray("products");
		for (int i = 0; i < pa.length(); i++) {
			JSONObject p = pa.getJSONObject(i);
			ps.add(p.put("updatetime", today.minusDays(p.getInt("daysAgo")).toString()));
		}
		ps.sort(Comparator.comparing((JSONObject o) -> o.optString("updatetime")).reversed());
		for (JSONObject p : ps) {
			products.put(p.getString("id"), p);
		}
		JSONArray us = seed.getJSONArray("users");
		for (int i = 0; i < us.length(); i++) {
			users.add(us.getJSONObject(i).put("icon", ""));
		}
		userCount = users.size();
		JSONArray cs = seed.getJSONArray("comments");
		for (int i = 0; i < cs.length(); i++) {
			JSONObject c = cs.getJSONObject(i);
			comments.add(c.put("created_at", LocalDateTime.now().minusDays(c.getInt("daysAgo")).format(MINUTES)));
		}
	}

	private static JSONObject addArticle(JSONObject a, String type, String articletype, LocalDate date) throws JSONException {
		a.put("type", type).put("articletype", articletype).put("releasetime", date.toString());
		articles.put(a.getString("id"), a);
		return a;
	}

	/** Flattens the class tree in code order: code = "1" + the 1-based position at each level as two digits. */
	private static void addClasses(JSONArray list, String parentId, String parentCode) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			String id = c.getString("id");
			// E.g. the second child of the first top-level class gets "101" + "02" = "10102";
			// product filtering matches these codes by prefix, and they stay two digits per level
			// only up to 99 siblings.
			String code = parentCode + String.format("%02d", i + 1);
			JSONArray children = c.optJSONArray("children");
			classes.add(new JSONObject().put("classifyid", id).put("classifycode", code).put("classifyname", c.getString("name"))
					.put("higherupcode", parentId).put("isendnode", children == null ? "1" : "0"));
			classCodes.put(id, code);
			if (children != null) {
				addClasses(children, id, code);
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(prefix.length());
			String host = ex.getRequestHeaders().getFirst("Host");
			// Links in replies use the host the client actually reached, falling back to the
			// configured address.
			String base = host == null ? address : "http://" + host + prefix;
			byte[] body;
			String type = "application/json;charset=UTF-8";
			if (path.endsWith(".do")) {
				Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				JSONObject reply;
				// The pool runs exchanges at the same time, so every read and write of the store
				// holds LOCK.
				synchronized (LOCK) {
					try {
						reply = answer(path, p, base);
					} catch (IllegalArgumentException e) {
						// Raised by found, by bad Base64 in storeAvatar and by parseInt of a
						// missing or non-numeric currentPage, all of which become respCode 9000.
						reply = code(9000);
					}
				}
				body = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				synchronized (LOCK) {
					body = file(path, base);
				}
				String ext = path.substring(path.lastIndexOf('.') + 1);
				type = ext.equals("html") ? "text/html; charset=UTF-8" : ext.equals("png") ? "image/png"
						: ext.equals("pdf") ? "application/pdf" : ext.equals("mp4") ? "video/mp4" : "application/vnd.android.package-archive";
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	// ---------------------------------------------------------------- endpoints

	private static JSONObject answer(String path, Map<String, String> p, String base) throws JSONException {
		switch (path) {
		case "/hyController/login.do":
			for (JSONObject u : users) {
				if (u.getString("username").equals(v(p, "username")) && u.getString("password").equals(v(p, "password"))) {
					return ok().put("userinfo", new JSONArray().put(userOut(u, base)));
				}
			}
			return code(9000);
		case "/hyController/insertHyyh.do": {
			String name = v(p, "username");
			if (name.isEmpty() || v(p, "password").isEmpty() || findUserByName(name) != null) {
				return code(9000);
			}
			// Ids continue from the seed count, e.g. after three seed users the first sign-up gets
			// "u4".
			JSONObject u = new JSONObject().put("id", "u" + (++userCount)).put("username", name).put("password", v(p, "password"))
					.put("nickname", v(p, "nickname")).put("phone", v(p, "phone")).put("email", v(p, "email")).put("icon", "");
			if (!v(p, "usericon").isEmpty()) {
				storeAvatar(u, v(p, "usericon"));
			}
			users.add(u);
			return ok().put("userinfo", new JSONArray().put(userOut(u, base)));
		}
		case "/hyController/updateTx.do": {
			JSONObject u = user(v(p, "userid"));
			storeAvatar(u, v(p, "usericon"));
			return ok().put("data", new JSONObject().put("picurl", iconUrl(u, base)));
		}
		case "/hyController/updateYx.do":
			user(v(p, "userid")).put("email", v(p, "email"));
			return ok();
		case "/hyController/updateSjh.do":
			user(v(p, "userid")).put("phone", v(p, "phone"));
			return ok();
		case "/hyController/updateNc.do":
			user(v(p, "userid")).put("nickname", v(p, "nickname"));
			return ok();
		case "/hyController/insertFk.do":
			feedback.add(LocalDateTime.now().format(MINUTES) + " " + v(p, "userid") + " " + v(p, "feedbackcontent"));
			return ok();
		case "/indexController/queryList.do": {
			JSONArray pictures = new JSONArray();
			JSONArray carousel = seed.getJSONArray("carousel");
			for (int i = 0; i < carousel.length() && i < 5; i++) {
				String id = carousel.getString(i);
				// Each carousel id must name an article or a product; an article wins when both
				// exist.
				JSONObject a = articles.get(id), pr = products.get(id);
				pictures.put(new JSONObject().put("pictureurl", image(base, "carousel-" + id))
						.put("title", a != null ? a.getString("title") : pr.getString("title"))
						.put("articleinfo", a != null ? art(a, base) : "").put("productpic", a != null ? "" : product(pr, base)));
			}
			JSONArray magazines = new JSONArray();
			if (!issues.isEmpty()) {
				magazines.put(issueOut(issues.get(0), base));
			}
			JSONArray columns = new JSONArray();
			JSONArray cs = seed.getJSONArray("columns");
			for (int i = 0; i < cs.length() && i < 8; i++) {
				columns.put(new JSONObject().put("id", cs.getJSONObject(i).getString("id")).put("columnname", cs.getJSONObject(i).getString("columnname")));
			}
			JSONArray levelOne = new JSONArray();
			for (JSONObject c : classes) {
				if (c.getString("higherupcode").isEmpty()) {
					levelOne.put(new JSONObject().put("classifyid", c.getString("classifyid")).put("classifyname", c.getString("classifyname")));
				}
			}
			List<JSONObject> home = new ArrayList<>(products.values());
			return ok().put("data", new JSONObject().put("pictureList", pictures).put("newMagazineList", magazines).put("technologyList", columns)
					.put("productList", out(home.subList(0, Math.min(27, home.size())), base)).put("productclassifyList", levelOne));
		}
		case "/zzwzController/queryNfList.do": {
			JSONArray list = new JSONArray();
			for (JSONObject issue : issues) {
				if (String.valueOf(issue.getInt("year")).equals(v(p, "year"))) {
					list.put(issueOut(issue, base));
				}
			}
			return ok().put("data", list.length() == 0 ? new JSONObject() : new JSONObject().put("pastMagazineList", list));
		}
		case "/zzwzController/queryList.do": {
			JSONArray data = new JSONArray();
			for (JSONObject issue : issues) {
				if (issue.getString("id").equals(v(p, "id"))) {
					JSONArray sections = issue.getJSONArray("sections");
					for (int i = 0; i < sections.length(); i++) {
						JSONObject s = sections.getJSONObject(i);
						List<JSONObject> list = new ArrayList<>();
						for (int k = 0; k < s.getJSONArray("articles").length(); k++) {
							list.add(s.getJSONArray("articles").getJSONObject(k));
						}
						data.put(new JSONObject().put("type", s.getString("type")).put("type_id", s.getString("type_id")).put("article", out(list, base)));
					}
					return ok().put("data", data);
				}
			}
			return code(9000);
		}
		case "/indexController/queryJszlList.do": {
			List<JSONObject> web = new ArrayList<>();
			for (List<JSONObject> list : columnArticles.values()) {
				for (JSONObject a : list) {
					if (!a.optBoolean("pdf")) {
						web.add(a);
					}
				}
			}
			JSONArray pictures = new JSONArray();
			// newest sorts web in place, so subList takes the five latest web articles.
			for (JSONObject a : newest(web).subList(0, Math.min(5, web.size()))) {
				pictures.put(new JSONObject().put("pictureurl", image(base, "carousel-" + a.getString("id"))).put("title", a.getString("title")).put("articleinfo", art(a, base)));
			}
			JSONArray sections = new JSONArray();
			JSONArray cs = seed.getJSONArray("columns");
			for (int i = 0; i < cs.length(); i++) {
				String id = cs.getJSONObject(i).getString("id");
				sections.put(new JSONObject().put("type", cs.getJSONObject(i).getString("columnname")).put("type_id", id).put("article", out(columnArticles.get(id), base)));
			}
			return ok().put("data", new JSONObject().put("pictureList", pictures).put("articleList", sections));
		}
		case "/zzwzController/queryJszlwzList.do":
			return page(columnArticles.getOrDefault(v(p, "type_id"), List.of()), p, "article", base);
		case "/zzwzController/updateYdl.do": {
			JSONObject a = found(articles.get(v(p, "articleid")));
			a.put("seenum", a.getInt("seenum") + 1);
			return ok();
		}
		case "/ejtController/updateLll.do": {
			JSONObject pr = found(products.get(v(p, "productid")));
			pr.put("seenum", pr.getInt("seenum") + 1);
			return ok();
		}
		case "/hyController/insertWdsc.do":
			return collect(v(p, "userid"), found(articles.get(v(p, "articleid"))).getString("id"));
		case "/ejtController/insertWdsc.do":
			return collect(v(p, "userid"), found(products.get(v(p, "productid"))).getString("id"));
		case "/hyController/queryWdscList.do": {
			List<JSONObject> as = new ArrayList<>(), ps = new ArrayList<>();
			// Collected ids that are not articles are taken as products; the list is newest first
			// because collect adds at the front.
			for (String id : collections.getOrDefault(v(p, "userid"), new LinkedList<>())) {
				if (articles.containsKey(id)) {
					as.add(articles.get(id));
				} else {
					ps.add(products.get(id));
				}
			}
			return ok().put("list", out(as, base)).put("productList", out(ps, base));
		}
		case "/hyController/deleteWdsc.do":
			// The articleid field removes any collected id, product ids included.
			return collections.getOrDefault(v(p, "userid"), new LinkedList<>()).remove(v(p, "articleid")) ? ok() : code(9000);
		case "/hyController/queryWzplList.do": {
			JSONArray list = new JSONArray();
			for (JSONObject c : comments) {
				if (c.getString("articleid").equals(v(p, "articleid"))) {
					JSONObject u = user(c.getString("userid"));
					list.put(new JSONObject().put("created_at", c.getString("created_at")).put("text", c.getString("text"))
							.put("source", screenName(u)).put("urlsourcepic", iconUrl(u, base)));
				}
			}
			return ok().put("list", list);
		}
		case "/hyController/insertPl.do":
			user(v(p, "userid"));
			found(articles.get(v(p, "articleid")));
			comments.add(new JSONObject().put("articleid", v(p, "articleid")).put("userid", v(p, "userid")).put("text", v(p, "text"))
					.put("created_at", LocalDateTime.now().format(MINUTES)));
			return ok();
		case "/hyController/queryPlList.do": {
			JSONArray list = new JSONArray();
			for (int i = comments.size() - 1; i >= 0; i--) {
				JSONObject c = comments.get(i);
				if (c.getString("userid").equals(v(p, "userid"))) {
					list.put(new JSONObject().put("user_screenname", screenName(user(c.getString("userid")))).put("created_at", c.getString("created_at"))
							.put("text", c.getString("text")).put("articleinfo", art(articles.get(c.getString("articleid")), base)));
				}
			}
			return ok().put("list", list);
		}
		case "/zzbqController/queryBqList.do":
			return ok().put("data", new JSONObject().put("labelList", seed.getJSONArray("labels")));
		case "/zzwzController/querySearchList.do": {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject a : articles.values()) {
				// Label search looks for the quoted label id in the JSON text of the labels array;
				// otherwise an empty label matches every title.
				boolean hit = v(p, "querytype").equals("1") ? a.optJSONArray("labels") != null && a.getJSONArray("labels").toString().contains("\"" + v(p, "labelid") + "\"")
						: a.getString("title").contains(v(p, "label"));
				if (hit) {
					found.add(a);
				}
			}
			return ok().put("data", new JSONObject().put("resultList", out(newest(found), base)));
		}
		case "/ejtController/queryCpList.do": {
			// An empty classifyid gives the prefix "" and lists all products; an unknown one gives
			// "none", which no code starts with.
			String code = v(p, "classifyid").isEmpty() ? "" : classCodes.getOrDefault(v(p, "classifyid"), "none");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject pr : products.values()) {
				if (classCodes.get(pr.getString("classifyid")).startsWith(code)) {
					list.add(pr);
				}
			}
			return page(list, p, "productList", base);
		}
		case "/ejtController/searchCpList.do": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject pr : products.values()) {
				if (pr.getString("title").contains(v(p, "keyword")) || pr.getString("company").contains(v(p, "keyword"))) {
					list.add(pr);
				}
			}
			return page(list, p, "productList", base);
		}
		case "/ejtController/queryCpflList.do":
			return ok().put("data", new JSONObject().put("version", seed.getString("classifyVersion")).put("productclassifyList", new JSONArray(classes)));
		case "/hyController/queryBbList.do": {
			JSONObject app = seed.getJSONObject("appVersion");
			return ok().put("data", new JSONObject().put("versioncode", app.getString("versioncode")).put("versionname", app.getString("versionname"))
					.put("urlapk", base + "/apk/labonline-" + app.getString("versionname") + ".apk"));
		}
		default:
			return null;
		}
	}

	private static String v(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	private static JSONObject code(int code) throws JSONException {
		return new JSONObject().put("respCode", code);
	}

	private static JSONObject ok() throws JSONException {
		return code(1000);
	}

	/** A missing user, article or product makes the reply 9000 (see handle). */
	private static <T> T found(T item) {
		if (item == null) {
			throw new IllegalArgumentException("not found");
		}
		return item;
	}

	private static JSONObject findUserByName(String name) throws JSONException {
		for (JSONObject u : users) {
			if (u.getString("username").equals(name)) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject user(String id) throws JSONException {
		for (JSONObject u : users) {
			if (u.getString("id").equals(id)) {
				return u;
			}
		}
		return found(null);
	}

	private static JSONObject collect(String userid, String id) throws JSONException {
		user(userid);
		LinkedList<String> list = collections.computeIfAbsent(userid, k -> new LinkedList<>());
		if (list.contains(id)) {
			return code(1001);
		}
		list.addFirst(id);
		return ok();
	}

	private static void storeAvatar(JSONObject u, String base64) throws JSONException {
		// The MIME decoder accepts line breaks in the Base64; the counter gives every upload a new
		// file name, e.g. "u4-1.png" then "u4-2.png", so an old avatar URL never shows the new
		// image.
		byte[] png = Base64.getMimeDecoder().decode(base64);
		found(png.length == 0 ? null : png);
		String name = u.getString("id") + "-" + (++avatarCount) + ".png";
		avatars.put(name, png);
		u.put("icon", name);
	}

	private static JSONObject page(List<JSONObject> rows, Map<String, String> p, String key, String base) throws JSONException {
		// E.g. currentPage 2 over 25 rows: from is 10, rows 10 to 19 are sent, and hasNextPage is
		// true since 20 < 25; page 0 or a page past the end gives an empty list.
		int from = (Integer.parseInt(v(p, "currentPage")) - 1) * PAGE_SIZE;
		List<JSONObject> part = from < 0 || from >= rows.size() ? List.of() : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
		return ok().put("pageBean", new JSONObject().put("hasNextPage", from + PAGE_SIZE < rows.size()).put("allRow", rows.size()))
				.put("data", new JSONObject().put(key, out(part, base)));
	}

	private static List<JSONObject> newest(List<JSONObject> list) {
		list.sort(Comparator.comparing((JSONObject o) -> o.optString("releasetime")).reversed());
		return list;
	}

	// ---------------------------------------------------------------- reply items

	private static String image(String base, String key) {
		return base + "/img/" + key + ".png";
	}

	private static JSONArray out(Collection<JSONObject> list, String base) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : list) {
			a.put(o.has("classifyid") ? product(o, base) : art(o, base));
		}
		return a;
	}

	private static JSONObject art(JSONObject a, String base) throws JSONException {
		String id = a.getString("id");
		boolean pdf = a.optBoolean("pdf");
		return new JSONObject().put("articleid", id).put("title", a.getString("title")).put("source", a.getString("source"))
				.put("author", a.getString("author")).put("type", a.getString("type")).put("seenum", String.valueOf(a.getInt("seenum")))
				.put("releasetime", a.getString("releasetime")).put("articletype", a.getString("articletype"))
				.put("urlhtml", pdf ? "" : base + "/page/" + id + ".html").put("urlpdf", pdf ? base + "/pdf/" + id + ".pdf" : "")
				.put("urlvideo", a.optBoolean("video") ? base + "/video/" + id + ".mp4" : "");
	}

	private static JSONObject product(JSONObject pr, String base) throws JSONException {
		String id = pr.getString("id");
		return new JSONObject().put("productid", id).put("producttitle", pr.getString("title")).put("company", pr.getString("company"))
				.put("producticon", image(base, id)).put("seenum", String.valueOf(pr.getInt("seenum")))
				.put("updatetime", pr.getString("updatetime")).put("urlhtml", base + "/page/" + id + ".html");
	}

	private static JSONObject issueOut(JSONObject issue, String base) throws JSONException {
		String id = issue.getString("id");
		int n = issue.getInt("picturenum");
		JSONObject o = new JSONObject().put("id", id).put("title", issue.getString("title")).put("qc", issue.getInt("year") + "-" + issue.getInt("no"))
				.put("content", issue.getString("content")).put("pictureurl", image(base, "cover-" + id)).put("picturenum", String.valueOf(n));
		for (int i = 1; i <= n; i++) {
			o.put("pictureurl" + i, image(base, id + "-" + i));
		}
		return o;
	}

	private static JSONObject userOut(JSONObject u, String base) throws JSONException {
		return new JSONObject().put("id", u.getString("id")).put("username", u.getString("username")).put("nickname", u.getString("nickname"))
				.put("phone", u.getString("phone")).put("email", u.getString("email")).put("icon", iconUrl(u, base));
	}

	private static String iconUrl(JSONObject u, String base) throws JSONException {
		return u.getString("icon").isEmpty() ? "" : base + "/avatar/" + u.getString("icon");
	}

	private static String screenName(JSONObject u) throws JSONException {
		return u.getString("nickname").isEmpty() ? u.getString("username") : u.getString("nickname");
	}

	// ---------------------------------------------------------------- files

	private static byte[] file(String path, String base) throws IOException, JSONException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		if (path.startsWith("/img/") && name.endsWith(".png")) {
			if (!images.containsKey(id)) {
				images.put(id, png(id));
			}
			return images.get(id);
		} else if (path.startsWith("/avatar/")) {
			return avatars.get(name);
		} else if (path.startsWith("/page/") && name.endsWith(".html")) {
			JSONObject a = articles.get(id), pr = products.get(id);
			if (a != null) {
				String video = a.optBoolean("video") ? "<video controls width=\"100%\" src=\"" + base + "/video/" + id + ".mp4\"></video>" : "";
				return html(a.getString("title"), "<p>" + a.getString("type") + " · 作者：" + a.getString("author") + " · 来源：" + a.getString("source")
						+ "</p><p>本文围绕“" + a.getString("title") + "”介绍检测原理、操作要点与结果解读，供临床实验室参考。</p>" + video);
			} else if (pr != null) {
				return html(pr.getString("title"), "<img src=\"" + image(base, id) + "\" width=\"120\"><p>生产厂家："
						+ (pr.getString("company").isEmpty() ? "暂无" : pr.getString("company")) + "</p><p>" + pr.getString("title") + "的产品介绍、技术参数与注册信息。</p>");
			}
		} else if (path.startsWith("/pdf/") && articles.containsKey(id) && name.endsWith(".pdf")) {
			return pdf(id, articles.get(id).getString("title"));
		} else if (path.startsWith("/video/") && articles.containsKey(id) && name.endsWith(".mp4")) {
			// No video encoder on this machine: the .mp4 is only an MP4 'ftyp' box and a 'free' box of padding,
			// enough for the download the app does.
			ByteBuffer b = ByteBuffer.allocate(64 * 1024);
			b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
			b.putInt(b.capacity() - 24).put("free".getBytes(StandardCharsets.US_ASCII));
			return b.array();
		} else if (path.startsWith("/apk/") && name.endsWith(".apk")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("README.txt"));
				zip.write(("Stand-in APK " + name + " served by the stand-in server; not an installable app.\n").getBytes(StandardCharsets.UTF_8));
			}
			return out.toByteArray();
		}
		return null;
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** A coloured square per key, with a lighter square in the middle. */
	private static byte[] png(String key) throws IOException {
		// floorMod keeps the index non-negative for a negative hash, so one key always gets the
		// same colour.
		int colour = COLOURS[Math.floorMod(key.hashCode(), COLOURS.length)];
		int light = colour | 0x808080, n = 160;
		BufferedImage img = new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < n; y++) {
			for (int x = 0; x < n; x++) {
				img.setRGB(x, y, x > n / 4 && x < n * 3 / 4 && y > n / 4 && y < n * 3 / 4 ? light : colour);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A one-page PDF: the article id on the page, the article title (UTF-16) as the document title. */
	private static byte[] pdf(String id, String title) {
		String text = "BT /F1 18 Tf 72 760 Td (Article " + id + ") Tj ET";
		// UTF-16BE hex after the FEFF byte-order mark, so a title "A" becomes <FEFF0041>.
		StringBuilder hex = new StringBuilder("FEFF");
		for (char c : title.toCharArray()) {
			hex.append(String.format("%04X", (int) c));
		}
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Title <" + hex + "> >>"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objects.length; i++) {
			// Offsets count characters, which match bytes in the ASCII output; each xref entry is
			// then the 20 bytes the format needs.
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R /Info 6 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
