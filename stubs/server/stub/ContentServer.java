// Stand-in for the app's content server: a small working replacement, written from the app's own callers.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves, on 127.0.0.1, from state loaded out of stub/seed.json (beside this file):
 * POST /index.php?g=Home&m=AppDefault&a=&lt;Action&gt; (form fields, action_code first), replying
 * {"ret_code":"0","result":{...}} or {"ret_code":"-1","result":{}};
 * POST /index.php?g=Home&m=AppPublic&a=upload (multipart field mypic1), replying {"url":"/Uploads/..."};
 * GET /Uploads/... (the placeholder images and the update file beside the seed, and uploaded files).
 * <p>
 * Seed users (the seed holds the lower-case hex MD5 of each password, which is what the app sends):
 * id 1 zhangsan / 123456 (complete profile, 10 points, 22 contact messages, one unread);
 * id 2 admin / admin888 (right_flag 1); id 3 lisi / 654321 (no profile).
 * <p>
 * By hand: {@code java -cp <test classpath> stub.ContentServer [port]} (default 8080), then run the app with
 * youshi.server set to the address it prints.
 */
public class ContentServer implements HttpHandler {
	private static ContentServer sInstance;

	public JsonObject settings, update;
	public List<JsonObject> globalAds, homeAds, companyAds, companyClasses, companies, productClasses, products,
			productImages, infoClasses, messages, users, favourites, contacts, notices, feedbacks;
	public List<String> logs;
	/** Uploaded files by path ("/Uploads/u/1.jpg"). */
	public Map<String, byte[]> uploads;
	/** Counts every upload since start, across resets, so no path names two different files. */
	private static int sUploadCount;

	public ContentServer() {
		reset();
	}

	/** Starts the server once per JVM on the port of the youshi.server setting. */
	public static synchronized ContentServer start() {
		if (sInstance == null) {
			sInstance = new ContentServer();
			try {
				sInstance.listen(URI.create(System.getProperty("youshi.server", "http://127.0.0.1:8080")).getPort());
			} catch (BindException e) {
				// Already served: the copy of this class that another class loader holds bound the port.
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return sInstance;
	}

	public static ContentServer instance() {
		return start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		sInstance = new ContentServer();
		sInstance.listen(port);
		System.out.println("Content server at http://127.0.0.1:" + port);
	}

	private void listen(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Reloads the seed and forgets everything added since. */
	public synchronized void reset() {
		JsonObject s;
		try (Reader r = new InputStreamReader(ContentServer.class.getResourceAsStream("seed.json"), "UTF-8")) {
			s = JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		settings = s.getAsJsonObject("settings");
		update = s.getAsJsonObject("update");
		globalAds = list(s, "global_ad");
		homeAds = list(s, "home_class");
		companyAds = list(s, "company_ad");
		companyClasses = list(s, "company_class");
		companies = list(s, "companies");
		productClasses = list(s, "big_class");
		products = list(s, "products");
		productImages = list(s, "product_image");
		infoClasses = list(s, "info_class");
		messages = list(s, "messages");
		users = list(s, "users");
		favourites = list(s, "favourites");
		contacts = list(s, "contacts");
		notices = list(s, "notices");
		feedbacks = new ArrayList<JsonObject>();
		logs = new ArrayList<String>();
		uploads = new HashMap<String, byte[]>();
	}

	private static List<JsonObject> list(JsonObject s, String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : s.getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	public synchronized void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> q = form(x.getRequestURI().getRawQuery());
			if (path.startsWith("/Uploads/")) {
				byte[] b = uploads.get(path);
				InputStream in = b == null ? ContentServer.class.getResourceAsStream(path.substring(1)) : null;
				if (in != null) {
					b = in.readAllBytes();
					in.close();
				}
				if (b == null) {
					send(x, 404, "text/plain", new byte[0]);
				} else {
					send(x, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", b);
				}
			} else if (path.equals("/index.php") && "upload".equals(q.get("a"))) {
				upload(x);
			} else if (path.equals("/index.php") && "AppDefault".equals(q.get("m"))) {
				JsonObject r = action(q.get("a"), form(new String(x.getRequestBody().readAllBytes(), "ISO-8859-1")));
				JsonObject env = new JsonObject();
				env.addProperty("ret_code", r == null ? "-1" : "0");
				env.add("result", r == null ? new JsonObject() : r);
				json(x, env);
			} else {
				send(x, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 500, "text/plain", new byte[0]);
		}
	}

	/** One part, field mypic1; the app's boundary is "****". */
	private void upload(HttpExchange x) throws IOException {
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		byte[] body = x.getRequestBody().readAllBytes();
		String s = new String(body, "ISO-8859-1");
		int h = s.indexOf("name=\"mypic1\"");
		int from = s.indexOf("\r\n\r\n", h) + 4;
		int to = s.indexOf("\r\n--" + boundary, from);
		JsonObject r = new JsonObject();
		if (h >= 0 && from >= 4 && to >= from) {
			int fn = s.indexOf("filename=\"", h);
			String name = fn >= 0 && fn < from ? s.substring(fn + 10, s.indexOf('"', fn + 10)) : "";
			String path = "/Uploads/u/" + (++sUploadCount) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
			uploads.put(path, Arrays.copyOfRange(body, from, to));
			r.addProperty("url", path);
		}
		json(x, r);
	}

	/** The result of one action, or null when it is refused. */
	private JsonObject action(String a, Map<String, String> f) {
		JsonObject r = new JsonObject();
		int uid = num(f, "user_id"), iid = num(f, "info_id");
		JsonObject u = find(users, "id", uid), m = find(messages, "id", iid), n;
		List<JsonObject> l = new ArrayList<JsonObject>();
		switch (a == null ? "" : a) {
		case "Register":
			if (str(f, "use_name").isEmpty() || find(users, "user_name", str(f, "use_name")) != null) {
				return null;
			}
			users.add(user(str(f, "use_name"), str(f, "pwd"), 1));
			return r;
		case "Login": {
			int type = num(f, "user_type");
			String key = type == 2 ? "wei_id" : type == 3 ? "qq_id" : "user_name";
			if (type < 1 || type > 3 || str(f, key).isEmpty()) {
				return null;
			}
			u = find(users, key, str(f, key));
			if (type == 1 && (u == null || !gs(u, "pwd").equals(str(f, "pwd")))) {
				return null;
			}
			if (u == null) {
				u = user((type == 2 ? "wx_" : "qq_") + str(f, key), "", type);
				u.addProperty(key, str(f, key));
				users.add(u);
			}
			n = u.deepCopy();
			n.remove("pwd");
			r.add("app_user", n);
			return r;
		}
		case "UserModify":
			if (u == null) {
				return null;
			}
			u.addProperty("contactor", str(f, "contact"));
			for (String k : new String[] { "tel", "company", "addr" }) {
				u.addProperty(k, str(f, k));
			}
			u.addProperty("lat", dbl(f, "lat"));
			u.addProperty("lon", dbl(f, "lon"));
			if (!str(f, "img").isEmpty()) {
				u.addProperty("img", str(f, "img"));
			}
			return r;
		case "UpdateUserPwd":
			if (u == null || !gs(u, "pwd").equals(str(f, "old_pwd"))) {
				return null;
			}
			u.addProperty("pwd", str(f, "pwd"));
			return r;
		case "GetSysSetting":
			return settings.deepCopy();
		case "GetUpdate":
			return update.deepCopy();
		case "GetGlobalAd":
			return out(r, "global_ad", globalAds, f);
		case "GetHome":
			return out(r, "home_class", homeAds, f);
		case "GetCompanyAd":
			return out(r, "company_ad", companyAds, f);
		case "GetCompanyClass":
			return out(r, "company_class", companyClasses, f);
		case "GetProductClass":
			return out(r, "big_class", productClasses, f);
		case "GetInfoClass":
			return out(r, "info_class", infoClasses, f);
		case "GetProduct":
			for (JsonObject p : where(products, "big_id", num(f, "big_id"))) {
				if (num(f, "sub_id") == 0 || gi(p, "sub_id") == num(f, "sub_id")) {
					l.add(p);
				}
			}
			return out(r, "product", l, f);
		case "GetCompanyProduct":
			for (JsonObject p : products) {
				if (p.getAsJsonArray("company_ids").contains(new JsonPrimitive(num(f, "company_id")))) {
					l.add(p);
				}
			}
			return out(r, "product", l, f);
		case "SearchProduct":
			// A search that finds nothing is refused: the search screens then show their no-data view.
			l = like(products, "name", str(f, "key"));
			return l.isEmpty() ? null : out(r, "product", l, f);
		case "GetProductImage":
			return out(r, "product_image", where(where(productImages, "product_id", num(f, "product_id")), "company_id", 0), f);
		case "GetProductImageByCompany":
			return out(r, "product_image", where(where(productImages, "product_id", num(f, "product_id")), "company_id",
					num(f, "company_id")), f);
		case "GetProductCompany":
			n = find(products, "id", num(f, "product_id"));
			if (n != null) {
				for (JsonElement e : n.getAsJsonArray("company_ids")) {
					l.add(find(companies, "id", e.getAsInt()));
				}
			}
			return out(r, "company", l, f);
		case "GetPushCompany":
			return out(r, "company", where(where(companies, "class_id", num(f, "class_id")), "push_flag", 1), f);
		case "GetNearbyCompany": {
			final double lat = dbl(f, "lat"), lon = dbl(f, "lon");
			l = where(companies, "class_id", num(f, "class_id"));
			Collections.sort(l, new Comparator<JsonObject>() {
				public int compare(JsonObject c1, JsonObject c2) {
					return Double.compare(km(lat, lon, c1), km(lat, lon, c2));
				}
			});
			return out(r, "company", l, f);
		}
		case "SearchCompany":
			l = like(companies, "name", str(f, "key"));
			return l.isEmpty() ? null : out(r, "company", l, f);
		case "GetCompanyById":
			n = find(companies, "id", num(f, "company_id"));
			if (n == null) {
				return null;
			}
			r.add("company", view(n, f));
			return r;
		case "GetInfo":
			return out(r, "info", newest(where(messages, "class_id", num(f, "class_id")), "time"), f);
		case "GetProductInfo":
			return out(r, "info", newest(where(messages, "product_id", num(f, "product_id")), "time"), f);
		case "GetCompanyInfo":
			return out(r, "info", newest(where(messages, "company_id", num(f, "company_id")), "time"), f);
		case "SearchInfo":
			l = like(messages, "title", str(f, "key"));
			return l.isEmpty() ? null : out(r, "info", newest(l, "time"), f);
		case "GetMyInfo":
			return out(r, "info", newest(where(messages, "user_id", uid), "time"), f);
		case "GetAllInfo":
			return out(r, "info", newest(messages, "time"), f);
		case "GetMyCollect":
			for (JsonObject v : where(favourites, "user_id", uid)) {
				n = find(messages, "id", gi(v, "info_id"));
				if (n != null) {
					l.add(0, n);
				}
			}
			return out(r, "info", l, f);
		case "GetInfoById":
			if (m == null) {
				return null;
			}
			r.add("info", view(m, f));
			return r;
		case "GetInfoImage":
			return pics(r, "info_image", find(messages, "id", num(f, "message_id")));
		case "GetSysMessageImg":
			return pics(r, "msg_image", find(notices, "msg_id", num(f, "msg_id")));
		case "IssueInfo": {
			if (u == null || find(infoClasses, "id", num(f, "category_id")) == null) {
				return null;
			}
			n = new JsonObject();
			n.addProperty("id", next(messages, "id"));
			n.addProperty("class_id", num(f, "category_id"));
			n.addProperty("user_id", uid);
			n.addProperty("company_id", 0);
			n.addProperty("product_id", 0);
			n.addProperty("push_flag", 0);
			n.addProperty("top_flag", 0);
			n.addProperty("title", str(f, "info_title"));
			n.addProperty("content", str(f, "info_content"));
			n.addProperty("time", now());
			n.add("lat", u.get("lat"));
			n.add("lon", u.get("lon"));
			JsonArray im = new JsonArray();
			for (String p : str(f, "img_urls").split("\\$\\$\\$")) {
				if (!p.trim().isEmpty()) {
					im.add(p.trim());
				}
			}
			n.add("images", im);
			messages.add(n);
			score(u, 2);
			return r;
		}
		case "DeleteInfo":
			if (m == null) {
				return null;
			}
			messages.remove(m);
			favourites.removeAll(where(favourites, "info_id", iid));
			return r;
		case "CollectInfo":
			if (u == null || m == null) {
				return null;
			}
			if (where(where(favourites, "user_id", uid), "info_id", iid).isEmpty()) {
				n = new JsonObject();
				n.addProperty("user_id", uid);
				n.addProperty("info_id", iid);
				favourites.add(n);
			}
			return r;
		case "SetInfoTop":
			if (u == null || m == null || gi(u, "score") < gi(settings, "day_of_score")) {
				return null;
			}
			score(u, -gi(settings, "day_of_score"));
			m.addProperty("top_flag", 1);
			return r;
		case "UserShare":
			if (u == null) {
				return null;
			}
			score(u, 2);
			return r;
		case "GetMyMessage":
			for (JsonObject c : contacts) {
				if (gi(c, "user_id") == uid || gi(c, "recv_user_id") == uid) {
					l.add(c);
				}
			}
			return out(r, "message", newest(l, "tm"), f);
		case "GetMyMessageDetail": {
			int other = num(f, "recv_user_id");
			for (JsonObject c : where(contacts, "info_id", iid)) {
				if (gi(c, "user_id") == uid && gi(c, "recv_user_id") == other || gi(c, "user_id") == other && gi(c, "recv_user_id") == uid) {
					l.add(c);
				}
			}
			l = newest(l, "tm");
			Collections.reverse(l);
			out(r, "message", l, f);
			for (JsonObject c : where(l, "recv_user_id", uid)) {
				c.addProperty("read", 1);
			}
			return r;
		}
		case "MessageRemind":
			r.addProperty("flag", where(where(contacts, "recv_user_id", uid), "read", 0).isEmpty() ? 0 : 1);
			return r;
		case "IssueMessage":
			if (u == null || m == null || find(users, "id", num(f, "recv_user_id")) == null) {
				return null;
			}
			n = new JsonObject();
			n.addProperty("id", next(contacts, "id"));
			n.addProperty("user_id", uid);
			n.addProperty("recv_user_id", num(f, "recv_user_id"));
			n.addProperty("info_id", iid);
			n.addProperty("content", str(f, "content"));
			n.addProperty("tm", now());
			n.addProperty("msg_flag", num(f, "msg_flag"));
			n.addProperty("read", 0);
			contacts.add(n);
			return r;
		case "GetSystemMessage":
			return out(r, "message", newest(notices, "tm"), f);
		case "Feedback":
			n = new JsonObject();
			n.addProperty("content", str(f, "content"));
			n.addProperty("contact", str(f, "contact"));
			feedbacks.add(n);
			return r;
		case "UploadLog":
			logs.add(str(f, "log"));
			return r;
		default:
			return null;
		}
	}

	private JsonObject user(String name, String pwd, int type) {
		JsonObject u = new JsonObject();
		u.addProperty("id", next(users, "id"));
		u.addProperty("user_name", name);
		u.addProperty("pwd", pwd);
		u.addProperty("use_type", type);
		u.addProperty("wei_id", "");
		u.addProperty("qq_id", "");
		u.addProperty("img", "/Uploads/img/avatar.png");
		u.addProperty("score", 0);
		u.addProperty("right_flag", 0);
		for (String k : new String[] { "contactor", "tel", "company", "addr" }) {
			u.addProperty(k, "");
		}
		u.addProperty("lat", 0);
		u.addProperty("lon", 0);
		return u;
	}

	private static void score(JsonObject u, int add) {
		u.addProperty("score", gi(u, "score") + add);
	}

	/** One page of l (all of it when the request names no page_size) under key, with have_next. */
	private JsonObject out(JsonObject r, String key, List<JsonObject> l, Map<String, String> f) {
		int size = f.containsKey("page_size") ? num(f, "page_size") : l.size();
		int from = Math.max(0, (num(f, "page_num") - 1) * size), to = Math.min(l.size(), from + size);
		JsonArray a = new JsonArray();
		for (int i = from; i < to; i++) {
			a.add(view(l.get(i), f));
		}
		r.add(key, a);
		r.addProperty("have_next", to < l.size() ? 1 : 0);
		return r;
	}

	/** A copy of a record as the app reads it: distance from the request's place, names and counts joined in. */
	private JsonObject view(JsonObject o, Map<String, String> f) {
		JsonObject c = o.deepCopy();
		if (f.containsKey("lat") && o.has("lat")) {
			c.addProperty("distance", km(dbl(f, "lat"), dbl(f, "lon"), o));
		}
		if (o.has("top_flag")) {
			JsonObject u = find(users, "id", gi(o, "user_id"));
			c.addProperty("other_name", gs(u, "user_name"));
			for (String k : new String[] { "contactor", "tel", "addr" }) {
				c.addProperty(k, gs(u, k));
			}
			JsonArray im = o.getAsJsonArray("images");
			c.addProperty("img", im.size() > 0 ? im.get(0).getAsString() : "");
			c.addProperty("collect_count", where(favourites, "info_id", gi(o, "id")).size());
		}
		if (o.has("recv_user_id")) {
			c.addProperty("user_name", gs(find(users, "id", gi(o, "user_id")), "user_name"));
			c.addProperty("recv_user_name", gs(find(users, "id", gi(o, "recv_user_id")), "user_name"));
		}
		return c;
	}

	private static JsonObject pics(JsonObject r, String key, JsonObject o) {
		JsonArray a = new JsonArray();
		if (o != null) {
			for (JsonElement e : o.getAsJsonArray("images")) {
				JsonObject p = new JsonObject();
				p.add("img", e);
				a.add(p);
			}
		}
		r.add(key, a);
		return r;
	}

	/** Kilometres from (lat, lon) to the record's place. */
	private static double km(double lat, double lon, JsonObject o) {
		double p = Math.PI / 180, lat2 = o.get("lat").getAsDouble(), lon2 = o.get("lon").getAsDouble();
		double h = Math.pow(Math.sin((lat2 - lat) * p / 2), 2)
				+ Math.cos(lat * p) * Math.cos(lat2 * p) * Math.pow(Math.sin((lon2 - lon) * p / 2), 2);
		return Math.round(12742 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
	}

	/** A sorted copy: pinned first (messages), then the latest time, then the highest id. */
	private static List<JsonObject> newest(List<JsonObject> src, final String time) {
		List<JsonObject> l = new ArrayList<JsonObject>(src);
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int c = gi(b, "top_flag") - gi(a, "top_flag");
				c = c != 0 ? c : gs(b, time).compareTo(gs(a, time));
				return c != 0 ? c : gi(b, "id") - gi(a, "id");
			}
		});
		return l;
	}

	private static List<JsonObject> where(List<JsonObject> src, String k, Object v) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : src) {
			if (gs(o, k).equals(String.valueOf(v))) {
				l.add(o);
			}
		}
		return l;
	}

	private static List<JsonObject> like(List<JsonObject> src, String k, String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : src) {
			if (gs(o, k).contains(key)) {
				l.add(o);
			}
		}
		return l;
	}

	private static JsonObject find(List<JsonObject> src, String k, Object v) {
		List<JsonObject> l = where(src, k, v);
		return l.isEmpty() ? null : l.get(0);
	}

	private static int next(List<JsonObject> l, String k) {
		int max = 0;
		for (JsonObject o : l) {
			max = Math.max(max, gi(o, k));
		}
		return max + 1;
	}

	private static int gi(JsonObject o, String k) {
		return o != null && o.has(k) ? o.get(k).getAsInt() : 0;
	}

	private static String gs(JsonObject o, String k) {
		return o != null && o.has(k) ? o.get(k).getAsString() : "";
	}

	private static String str(Map<String, String> f, String k) {
		return f.containsKey(k) ? f.get(k) : "";
	}

	private static int num(Map<String, String> f, String k) {
		return (int) dbl(f, k);
	}

	private static double dbl(Map<String, String> f, String k) {
		try {
			return Double.parseDouble(str(f, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String p : s == null ? new String[0] : s.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) {
				m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static void json(HttpExchange x, JsonObject o) throws IOException {
		send(x, 200, "application/json; charset=utf-8", o.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
		x.close();
	}
}
