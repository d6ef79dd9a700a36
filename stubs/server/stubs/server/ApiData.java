package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the app's API server: its in-memory data, loaded from the seed file (format at the
 * top of stubs/seed.txt), and the answer of every endpoint, keyed by the path after "/api/".
 */
final class ApiData {

	/** One request: its params (token removed), its Host header and the uploaded "avatar" file, if any. */
	record Req(Map<String, String> p, String host, byte[] file) {
		String get(String key) {
			return p.getOrDefault(key, "");
		}
	}

	static final String HOST = "http://mapi.women-circle.example";
	final Map<String, Function<Req, Map<String, Object>>> routes = new HashMap<>();
	/** Uploaded avatars by path, served instead of a made image. */
	final Map<String, byte[]> uploads = new HashMap<>();
	/** Actions recorded by app_visit_lady.php, as "uid action". */
	final List<String> visits = new ArrayList<>();
	private final Map<String, List<Map<String, String>>> rows = new HashMap<>();

	ApiData(Path seed) throws IOException {
		Map<String, String[]> fields = new HashMap<>();
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("@")) {
				String[] f = line.substring(1).trim().split("\\s+");
				fields.put(f[0], Arrays.copyOfRange(f, 1, f.length));
				continue;
			}
			String[] v = line.split("\\|", -1);
			Map<String, String> r = new LinkedHashMap<>();
			String[] f = fields.get(v[0]);
			if (f == null || v.length - 1 > f.length) {
				throw new IllegalArgumentException("seed line does not match its @" + v[0] + " fields: " + line);
			}
			for (int i = 0; i < f.length; i++) {
				r.put(f[i], i + 1 < v.length ? v[i + 1].trim() : "");
			}
			all(v[0]).add(r);
		}
		addRoutes();
	}

	private void addRoutes() {
		routes.put("mamaquan/login.php", r -> {
			Map<String, String> u = one("user", "username", r.get("username"));
			return u == null || !u.get("password").equals(r.get("password")) ? err(-12, "用户名或密码错误") : login(u);
		});
		routes.put("qq_login.php", r -> bound("qq_openid", r.get("openid")));
		routes.put("weibo_login.php", r -> bound("sina_uid", r.get("uid")));
		routes.put("mamaquan/register.php", r -> {
			if (one("user", "username", r.get("username")) != null) {
				return err(-13, "用户名已存在");
			}
			Map<String, String> u = new LinkedHashMap<>();
			all("user").get(0).keySet().forEach(k -> u.put(k, r.get(k)));
			// The new uid is the user count plus one (4 after three seeded users), and its hash is
			// the fixed text "hash4" rather than a generated token.
			String uid = "" + (all("user").size() + 1);
			u.putAll(rec("uid", uid, "hash", "hash" + uid, "qq_openid", r.get("openid"), "credit", "0"));
			all("user").add(u);
			return login(u);
		});
		routes.put("mamaquan/send_pm.php", r -> {
			if (auth(r) == null) {
				return err(-3, "请先登录");
			}
			all("pm").add(rec("uid", r.get("uid"), "touid", r.get("touid"), "message", r.get("message")));
			return ok(null);
		});
		routes.put("mamaquan/user_improve.php", r -> {
			Map<String, String> u = one("user", "uid", r.get("uid"));
			if (u == null) {
				return err(-2, "用户不存在");
			}
			for (String k : List.of("bb_type", "bb_birthday", "cityname", "hospital")) {
				if (r.p().containsKey(k)) {
					u.put(k, r.get(k));
				}
			}
			return ok(null);
		});
		routes.put("circle/mmq_usercenter_friend.php", r -> {
			Map<String, String> u = one("user", "uid", r.get("uid"));
			if (u == null) {
				return err(-2, "用户不存在");
			}
			String uid = u.get("uid");
			return ok(obj("uid", uid, "username", u.get("username"), "icon", icon(u), "status", status(u),
					"city", u.get("cityname"), "threads", "" + where("thread", "authorid", uid).size(),
					"following", "" + where("follow", "uid", uid).size(),
					"follower", "" + where("follow", "friend_id", uid).size(),
					"attention", follows(r.get("myuid"), uid)));
		});
		routes.put("circle/mmq_attention_add.php", r -> {
			Map<String, String> me = auth(r), friend = one("user", "uid", r.get("friend_id"));
			if (me == null || friend == null) {
				return me == null ? err(-3, "请先登录") : err(-2, "用户不存在");
			}
			if (follows(me.get("uid"), friend.get("uid")).equals("0")) {
				all("follow").add(rec("uid", me.get("uid"), "friend_id", friend.get("uid")));
			}
			return ok(null);
		});
		routes.put("circle/mmq_attention_cancel.php", r -> {
			Map<String, String> me = auth(r);
			if (me == null) {
				return err(-3, "请先登录");
			}
			all("follow").removeIf(f -> f.get("uid").equals(me.get("uid")) && f.get("friend_id").equals(r.get("friend_id")));
			return ok(null);
		});
		routes.put("circle/mmq_attention_list.php", r -> people(r, "uid", "friend_id"));
		routes.put("circle/mmq_fans_list.php", r -> people(r, "friend_id", "uid"));
		routes.put("circle/mmq_nearby.php", r -> {
			double lat = Double.parseDouble(r.get("lat")), lng = Double.parseDouble(r.get("lng"));
			List<Object> out = new ArrayList<>();
			all("user").stream().filter(u -> !u.get("uid").equals(r.get("uid")) && !u.get("lat").isEmpty())
					.sorted(Comparator.comparingDouble(u -> km(lat, lng, u)))
					.forEach(u -> out.add(obj("uid", u.get("uid"), "username", u.get("username"), "pic", icon(u),
							"bb_birthday", u.get("bb_birthday"), "kilo", String.format(Locale.US, "%.1fkm", km(lat, lng, u)),
							"is_attention", follows(r.get("uid"), u.get("uid")))));
			return page(out, r);
		});
		routes.put("mamaquan/mmq_usercenter_feed.php", r -> posts(where("thread", "authorid", r.get("uid")), r));
		routes.put("mamaquan/mmq_my_thread_list.php", routes.get("mamaquan/mmq_usercenter_feed.php"));
		routes.put("circle/mmq_thread_list.php", r -> posts(all("thread").stream()
				.filter(t -> tab(t, "city") && city(t.get("cityname")).equals(city(r.get("cityname")))).toList(), r));
		routes.put("mamaquan/thread_list.php", r -> {
			// A same-age circle (fname: a date, year or circle name) is the birth month or year its digits name.
			String site = threadSite(r), fname = r.get("fname").replaceAll("\\D", "");
			// Only the year and month digits are kept: fname "2013-05" gives "201305", which
			// matches a bb_birthday of "2013-05-12" once its dashes are removed; "2013" matches
			// the whole year.
			String born = fname.substring(0, Math.min(6, fname.length()));
			return posts(all("thread").stream().filter(t -> !r.get("fid").isEmpty() ? t.get("fid").equals(r.get("fid"))
					: !fname.isEmpty() ? author(t).get("bb_birthday").replace("-", "").startsWith(born)
					: !site.isEmpty() ? t.get("site").equals(site) : tab(t, "circle")).toList(), r);
		});
		routes.put("mamaquan/tlq_thread_list_hospital.php", routes.get("mamaquan/thread_list.php"));
		routes.put("mamaquan/hot_thread.php", r -> {
			List<String> tids = where("hot", "site", threadSite(r)).stream().map(h -> h.get("tid")).toList();
			return posts(all("thread").stream().filter(t -> tids.contains(t.get("tid"))).toList(), r);
		});
		routes.put("mamaquan/mmq_hot_thread_list.php", r -> posts(all("thread").stream().filter(t -> tab(t, "hot")).toList(), r));
		routes.put("circle/three_hot_thread.php", r -> {
			List<Object> out = new ArrayList<>();
			where("hot", "site", siteOnHost(r)).forEach(h -> out.add(obj("tid", h.get("tid"), "title", h.get("title"))));
			return page(out, r);
		});
		routes.put("circle/forum_list.php", r -> {
			Map<String, List<Object>> groups = new LinkedHashMap<>();
			for (Map<String, String> f : where("forum", "site", siteOnHost(r))) {
				groups.computeIfAbsent(f.get("group"), g -> new ArrayList<>()).add(obj("fid", f.get("fid"),
						"name", f.get("name"), "threads", "" + where("thread", "fid", f.get("fid")).size()));
			}
			List<Object> out = new ArrayList<>();
			groups.forEach((name, modules) -> out.add(obj("name", name, "modules", modules)));
			return ok(out);
		});
		routes.put("circle/user_sync.php", r -> {
			Map<String, String> u = one("user", "uid", r.get("uid"));
			if (u == null) {
				return err(-2, "用户不存在");
			}
			u.put("site", r.get("site"));
			return ok(null);
		});
		routes.put("mamaquan/thread.php", r -> {
			Map<String, String> t = one("thread", "tid", r.get("tid"));
			return t == null ? err(-4, "帖子不存在") : ok(obj("tid", t.get("tid"), "subject", t.get("subject"),
					"author", author(t).get("username"), "authorid", t.get("authorid"), "views", t.get("views"),
					"replies", t.get("replies"), "dateline", t.get("dateline"), "message", t.get("message")));
		});
		routes.put("mamaquan/new_thread.php", r -> {
			Map<String, String> me = auth(r);
			if (me == null || r.get("subject").isBlank()) {
				return me == null ? err(-3, "请先登录") : err(-5, "标题不能为空");
			}
			// The next tid is the largest existing tid plus one, or 1 when there are no threads.
			String tid = "" + (all("thread").stream().mapToInt(t -> Integer.parseInt(t.get("tid"))).max().orElse(0) + 1);
			all("thread").add(rec("tid", tid, "fid", "", "cityname", r.get("cityname"), "site", site(r.get("cityname")),
					"tab", "city", "authorid", me.get("uid"), "subject", r.get("subject"), "views", "0", "replies", "0",
					"dateline", "" + Instant.now().getEpochSecond(), "message", r.get("message")));
			return ok(obj("tid", tid));
		});
		routes.put("mamaquan/tlq_hospital.php", r -> {
			List<Object> out = new ArrayList<>();
			all("hospital").stream().filter(h -> city(h.get("cityname")).equals(city(r.get("cityname"))))
					.forEach(h -> out.add(obj("fid", h.get("fid"), "name", h.get("name"), "threads", h.get("threads"))));
			return page(out, r);
		});
		Function<Req, Map<String, Object>> join = r -> {
			Map<String, String> me = auth(r), h = one("hospital", "fid", r.get("fid"));
			if (me == null || h == null) {
				return me == null ? err(-3, "请先登录") : err(-7, "医院不存在");
			}
			me.put("hospital", h.get("name"));
			me.put("hospital_fid", h.get("fid"));
			return ok(obj("fid", h.get("fid"), "name", h.get("name")));
		};
		routes.put("quan/tlq_hospital_add.php", join);
		routes.put("mamaquan/tlq_hospital_add.php", join);
		routes.put("mamaquan/tlq_sameage_list.php", r -> {
			List<Object> out = new ArrayList<>();
			all("sameage").forEach(s -> out.add(obj("fname", s.get("fname"), "name", s.get("name"), "threads",
					s.get("threads"), "is_mm", s.get("is_mm"), "show", Boolean.parseBoolean(s.get("show")))));
			return page(out, r);
		});
		routes.put("mamaquan/mmq_my_reply_list.php", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> re : where("reply", "uid", r.get("uid"))) {
				Map<String, String> t = one("thread", "tid", re.get("tid")), a = author(t);
				out.add(obj("tid", t.get("tid"), "subject", t.get("subject"), "author", a.get("username"),
						"authorid", t.get("authorid"), "pic", icon(a), "bb_birthday", a.get("bb_birthday"),
						"views", t.get("views"), "replies", t.get("replies"), "replytime", re.get("replytime")));
			}
			return page(out, r);
		});
		routes.put("mamaquan/mmq_my_collect_list.php", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> c : where("collect", "uid", r.get("uid"))) {
				Map<String, String> t = one("thread", "tid", c.get("tid")), a = author(t);
				out.add(obj("tid", t.get("tid"), "subject", t.get("subject"), "author", a.get("username"),
						"authorid", t.get("authorid"), "authorbbinfo", status(a), "pic", icon(a),
						"views", t.get("views"), "replies", t.get("replies"), "dateline", t.get("dateline")));
			}
			return page(out, r);
		});
		routes.put("mamaquan/mmq_usercenter_friendfeed.php", r -> posts(all("thread").stream()
				.filter(t -> follows(r.get("uid"), t.get("authorid")).equals("1")).toList(), r));
		routes.put("mamaquan/upload_avatar.php", r -> {
			Map<String, String> me = auth(r);
			if (me == null || r.file() == null) {
				return me == null ? err(-3, "请先登录") : err(-8, "没有上传图片");
			}
			String path = "/avatar/" + me.get("uid") + "_" + (uploads.size() + 1) + ".png";
			uploads.put(path, r.file());
			me.put("icon", HOST + path);
			return ok(obj("icon", HOST + path));
		});
		routes.put("mamaquan/version.php", r -> {
			Map<String, String> v = all("version").get(0);
			return ok(obj("version", v.get("version"), "apkname", v.get("apkname"), "apkpath", v.get("apkpath")));
		});
		routes.put("circle/credit.php", r -> {
			Map<String, String> u = one("user", "uid", r.get("uid"));
			if (u == null) {
				return err(-2, "用户不存在");
			}
			// Every call adds a fixed 5 credits and answers 5, with no limit on how often it may
			// be called.
			u.put("credit", "" + (Integer.parseInt(u.get("credit")) + 5));
			return ok(obj("credit", "5"));
		});
		routes.put("app_visit_lady.php", r -> {
			visits.add(r.get("uid") + " " + r.get("action"));
			return ok(null);
		});
		routes.put("wake/wake", r -> {
			Map<String, String> n = one("notice", "uid", r.get("uid"));
			String pm = "" + (where("pm", "touid", r.get("uid")).size() + (n == null ? 0 : Integer.parseInt(n.get("pmnum"))));
			return ok(n == null ? obj("pmnum", pm, "feeds", "0", "noticenum", "0")
					: obj("pmnum", pm, "feeds", n.get("feeds"), "noticenum", n.get("noticenum")));
		});
	}

	/** The path the version answer names as apkpath. */
	String apkPath() {
		return all("version").get(0).get("apkpath").replaceFirst("^https?://[^/]+", "");
	}

	private Map<String, Object> login(Map<String, String> u) {
		Map<String, Object> m = ok(obj("uid", u.get("uid"), "username", u.get("username"), "hash", u.get("hash"),
				"bb_type", u.get("bb_type"), "bb_birthday", u.get("bb_birthday"), "cityname", u.get("cityname"),
				"site", u.containsKey("site") ? u.get("site") : site(u.get("cityname"))));
		m.put("credit", u.get("credit"));
		return m;
	}

	private Map<String, Object> bound(String key, String id) {
		Map<String, String> u = id.isEmpty() ? null : one("user", key, id);
		return u == null ? err(-30, "该账号尚未绑定") : login(u);
	}

	/** Follows (from "uid" to "friend_id") whose whoKey is the asked uid, answered as the users at otherKey. */
	private Map<String, Object> people(Req r, String whoKey, String otherKey) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> f : where("follow", whoKey, r.get("uid"))) {
			Map<String, String> u = one("user", "uid", f.get(otherKey));
			out.add(obj("friend_id", u.get("uid"), "friend_name", u.get("username"), "icon", icon(u),
					"bb_status", status(u), "residecity", u.get("cityname"), "resideprovince", u.get("cityname"),
					"attention", follows(r.get("myuid"), u.get("uid"))));
		}
		return page(out, r);
	}

	/** The threads as a page of list rows, newest first. */
	private Map<String, Object> posts(List<Map<String, String>> threads, Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> t : threads.stream().sorted(Comparator.comparingLong(
				(Map<String, String> t) -> Long.parseLong(t.get("dateline"))).reversed()).toList()) {
			Map<String, String> a = author(t);
			out.add(obj("fid", t.get("fid"), "tid", t.get("tid"), "subject", t.get("subject"), "author",
					a.get("username"), "authorid", t.get("authorid"), "pic", icon(a), "views", t.get("views"),
					"replies", t.get("replies"), "dateline", t.get("dateline"), "siteflag", t.get("site")));
		}
		return page(out, r);
	}

	/** One page (page from 1; perpage or size, 20 when absent) with code "1"; past the end the data is empty. */
	private static Map<String, Object> page(List<Object> all, Req r) {
		int size = Integer.parseInt(r.p().getOrDefault("perpage", r.p().getOrDefault("size", "20")));
		// from is capped at the list size. With 45 rows and size 20, page 3 starts at 40 and
		// answers rows 40 to 44, and page 4 answers an empty list.
		int from = Math.min(all.size(), (Integer.parseInt(r.p().getOrDefault("page", "1")) - 1) * size);
		Map<String, Object> m = ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
		m.put("code", "1");
		return m;
	}

	private Map<String, String> auth(Req r) {
		Map<String, String> u = one("user", "uid", r.get("uid"));
		return u != null && u.get("hash").equals(r.get("hash")) ? u : null;
	}

	private Map<String, String> author(Map<String, String> t) {
		return one("user", "uid", t.get("authorid"));
	}

	private String follows(String uid, String friend) {
		return all("follow").stream().anyMatch(f -> f.get("uid").equals(uid) && f.get("friend_id").equals(friend)) ? "1" : "0";
	}

	private String site(String cityname) {
		Map<String, String> c = one("city", "name", city(cityname));
		return c == null ? "mmq" : c.get("site");
	}

	/** The regional site (gz) on its own thread host, else the asked site. */
	private static String threadSite(Req r) {
		return r.host().startsWith("mapi.city-circle.") ? "gz" : r.get("site");
	}

	/** The asked site when this host serves it: the regional site (gz) on api-gz, the others on the main host. */
	private static String siteOnHost(Req r) {
		// Both tests must agree. Site gz is answered only on an api-gz host, and any other site
		// only on another host. A mismatch gives "", which matches no row, so the list comes back
		// empty.
		return r.host().startsWith("api-gz.") == "gz".equals(r.get("site")) ? r.get("site") : "";
	}

	private static String city(String name) {
		return name == null ? "" : name.replaceFirst("市$", "");
	}

	private static boolean tab(Map<String, String> t, String tab) {
		return Arrays.asList(t.get("tab").split(",")).contains(tab);
	}

	private static String icon(Map<String, String> u) {
		// A user without an uploaded icon gets a made-up URL, which ApiServer answers with a
		// generated one-colour PNG.
		return u.get("icon").isEmpty() ? HOST + "/avatar/" + u.get("uid") + ".png" : u.get("icon");
	}

	private static String status(Map<String, String> u) {
		String type = u.get("bb_type");
		return type.equals("2") ? "预产期 " + u.get("bb_birthday") : type.equals("3") ? "宝宝生日 " + u.get("bb_birthday") : "";
	}

	private static double km(double lat, double lng, Map<String, String> u) {
		double la = Math.toRadians(Double.parseDouble(u.get("lat"))), lb = Math.toRadians(lat);
		double dl = Math.toRadians(Double.parseDouble(u.get("lng")) - lng);
		double h = Math.pow(Math.sin((la - lb) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dl / 2), 2);
		// This is the haversine distance on a sphere of radius 6371 km.
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	private List<Map<String, String>> all(String kind) {
		return rows.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private List<Map<String, String>> where(String kind, String key, String value) {
		return all(kind).stream().filter(r -> r.get(key).equals(value)).toList();
	}

	private Map<String, String> one(String kind, String key, String value) {
		return all(kind).stream().filter(r -> r.get(key).equals(value)).findFirst().orElse(null);
	}

	private static Map<String, String> rec(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(Object data) {
		Map<String, Object> m = obj("status", "1");
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	static Map<String, Object> err(int errno, String msg) {
		return obj("status", "0", "errmsg", obj("errno", errno, "msg", msg));
	}
}
