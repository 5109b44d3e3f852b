// Part of the stand-in for the app's backend server: seed loading, in-memory state and the JSON views the handlers share.
package backend;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

final class Store {
	static final long DAY = 86400000L, HOUR = 3600000L;

	static final class User {
		int id, visited; long created;
		String mobile = "", pwd = "", name, sex = "女", imageUrl, cover = "", intro = "", city = "", birth = "", phone = "", address = "", qq = "", realName = "";
		final Map<String, String> binds = new HashMap<>();
		final LinkedHashSet<Integer> follows = new LinkedHashSet<>();
		final Set<Integer> supporters = new HashSet<>();
	}
	static final class Video { int id, uid, cid, length, play, digg, bury, downloads, music, status = 1; String title, tag, desc, image; long time; }
	static final class Comment { int id, uid, type, rid, support; String content, source; long time; final Set<Integer> likers = new HashSet<>(); }
	static final class Party {
		int id; String title, category, city, intro, image; long begin, end;
		final LinkedHashSet<Integer> members = new LinkedHashSet<>();
		final LinkedHashMap<Integer, Long> videos = new LinkedHashMap<>();
	}
	static final class Notice { int id, uid, group, src, target; String type, content, targetType; long time; boolean read; }
	static final class Row { int id, uid, vid, vt; long time; }

	static final Map<Integer, User> users = new LinkedHashMap<>();
	static final Map<Integer, Video> videos = new LinkedHashMap<>();
	static final Map<Integer, String> catName = new LinkedHashMap<>();
	static final List<Comment> comments = new ArrayList<>();
	static final Map<Integer, Party> parties = new LinkedHashMap<>();
	static final List<Notice> notices = new ArrayList<>();
	static final List<Row> views = new ArrayList<>(), favs = new ArrayList<>();
	static final Set<String> diggs = new HashSet<>(), buries = new HashSet<>(), signs = new HashSet<>();
	static final List<String> reports = new ArrayList<>();
	static final Map<String, Integer> keywords = new HashMap<>();
	static final Map<String, byte[]> images = new HashMap<>();
	static JSONObject seed;
	static int seq = 1, nextUid, nextVid;
	static long loadedAt;

	static byte[] file(String rel) throws IOException {
		Path p = Paths.get(System.getProperty("backend.dir", "stubs/server"), rel);
		if (Files.exists(p)) return Files.readAllBytes(p);
		try (InputStream in = Store.class.getResourceAsStream("/" + rel)) {
			if (in == null) throw new FileNotFoundException(rel);
			return in.readAllBytes();
		}
	}

	static void load() throws IOException {
		try {
			seed = new JSONObject(new String(file("seed.json"), StandardCharsets.UTF_8).replaceAll("(?m)^//.*$", ""));
			long now = loadedAt = System.currentTimeMillis();
			JSONArray us = seed.getJSONArray("users"), fans = seed.getJSONArray("fanNames"), phr = seed.getJSONArray("phrases");
			for (int i = 0; i < us.length(); i++) {
				JSONObject o = us.getJSONObject(i);
				User u = newUser(o.getInt("id"), o.getString("name"));
				u.mobile = o.optString("mobile"); u.pwd = o.optString("pwd"); u.sex = o.optString("sex", "女");
				u.city = o.optString("city"); u.birth = o.optString("birth"); u.intro = o.optString("intro");
				u.qq = o.optString("qq"); u.realName = o.optString("realName"); u.address = o.optString("address");
				u.created = now - (i + 1) * 365 * DAY;
				if (u.id > 10001) u.follows.add(10001);
				for (int k = 0; u.id > 10001 && k < 8; k++) u.follows.add(10011 + k);
			}
			int creators = us.length();
			for (int i = 0; i < fans.length(); i++) {
				User u = newUser(10011 + i, fans.getString(i));
				u.sex = i % 3 == 0 ? "男" : "女";
				u.city = users.get(10001 + i % creators).city;
				u.created = now - (i % 3 + 1) * 100 * DAY;
				for (int k = 0; k < creators; k++) u.follows.add(10001 + k);
			}
			for (int i = 10002; i <= 10008; i++) users.get(10001).follows.add(i);
			for (int i = 10011; i <= 10015; i++) users.get(10001).follows.add(i);
			nextUid = 20001;

			JSONArray cats = seed.getJSONArray("categories");
			int per = seed.getInt("videosPerCategory"), idx = 0;
			String music = seed.getJSONArray("musicCategories").toString();
			for (int c = 0; c < cats.length(); c++) {
				JSONObject o = cats.getJSONObject(c);
				catName.put(o.getInt("id"), o.getString("name"));
				JSONArray stems = o.optJSONArray("stems");
				for (int k = 0; stems != null && k < per; k++, idx++) {
					String stem = stems.getString(k % stems.length());
					Video v = newVideo(10001 + idx % creators, o.getInt("id"), stem + " 第" + (k / stems.length() + 1) + "集", o.getString("name") + ":" + stem, "和宝宝一起学" + stem, 6 + (1001 + idx) * 7 % 25);
					v.play = 50 + v.id * 37 % 950;
					v.digg = v.id * 13 % 90;
					v.time = now - idx * 3 * HOUR;
					if (music.contains(String.valueOf(v.cid))) v.music = v.id + 1000;
				}
			}
			for (int k = 1; k <= 2; k++) {
				Video v = newVideo(10001, 3364, "我的新作品 " + k, "儿童舞蹈:新作品", "等待审核", 8 + k);
				v.status = 0;
				v.time = now - k * HOUR;
			}
			for (Video v : videos.values()) {
				int n = v.id == 1001 ? 25 : v.status == 1 ? 1 + v.id % 4 : 0;
				for (int j = 0; j < n; j++)
					addComment(1000, v.id, 10011 + (v.id + j) % 20, phr.getString((v.id + j) % phr.length()), (v.id * 3 + j * 7) % 15, v.time - (n - j) * 60000L);
			}
			for (int j = 0; j < 12; j++) addComment(6000, 501, 10011 + j, phr.getString(j % phr.length()), j * 5 % 13, now - (12 - j) * HOUR);
			for (int j = 0; j < 12; j++) addComment(6000, 1002, 10011 + j, phr.getString((j + 3) % phr.length()), j, now - (12 - j) * 60000L);

			JSONArray ps = seed.getJSONArray("parties");
			for (int i = 0; i < ps.length(); i++) {
				JSONObject o = ps.getJSONObject(i);
				Party p = new Party();
				p.id = o.getInt("id"); p.title = o.getString("title"); p.category = o.getString("category");
				p.city = o.getString("city"); p.intro = o.getString("intro"); p.image = img(p.id);
				p.begin = now + o.getInt("beginDays") * DAY; p.end = now + o.getInt("endDays") * DAY;
				for (int k = 0; k < o.getInt("members"); k++) p.members.add(10011 + k % 20);
				for (int k = 0; k < o.getInt("videos"); k++) p.videos.put(1001 + k * 2, now - k * HOUR);
				parties.put(p.id, p);
			}

			JSONArray gs = seed.getJSONArray("noticeGroups");
			for (int g = 0; g < gs.length(); g++)
				for (int k = 0; k < seed.getInt("noticesPerGroup"); k++) {
					Notice n = notify(10001, gs.getJSONObject(g).getInt("id"), 10011 + k % 20, gs.getJSONObject(g).getString("text"), "video", 1001 + k);
					n.time = now - (k + g) * HOUR;
					n.read = k >= 3;
				}
			for (int k = 0; k < 16; k++) row(views, 10001, 1003 + k, k * 7 % 101).time = now - k * HOUR;
			for (int k = 0; k < 14; k++) row(favs, 10001, 1020 + k, 0).time = now - k * HOUR;
			JSONObject hk = seed.getJSONObject("hotKeywords");
			for (Iterator<String> it = hk.keys(); it.hasNext(); ) { String k = it.next(); keywords.put(k, hk.getInt(k)); }
		} catch (org.json.JSONException e) {
			throw new IOException("bad seed.json", e);
		}
	}

	static User newUser(int id, String name) {
		User u = new User();
		u.id = id; u.name = name; u.imageUrl = img(id); u.created = System.currentTimeMillis();
		users.put(id, u);
		return u;
	}

	static Video newVideo(int uid, int cid, String title, String tag, String desc, int length) {
		Video v = new Video();
		v.id = nextVid = Math.max(nextVid, 1001);
		nextVid++;
		v.uid = uid; v.cid = cid; v.title = title; v.tag = tag; v.desc = desc; v.length = length;
		v.image = img(v.id); v.time = System.currentTimeMillis();
		videos.put(v.id, v);
		return v;
	}

	static Comment addComment(int type, int rid, int uid, String content, int support, long time) {
		Comment c = new Comment();
		c.id = seq++; c.type = type; c.rid = rid; c.uid = uid; c.content = content; c.support = support; c.time = time;
		c.source = c.id % 3 == 0 ? "iphone" : "android";
		comments.add(c);
		return c;
	}

	static Notice notify(int uid, int group, int src, String content, String targetType, int target) {
		Notice n = new Notice();
		n.id = seq++; n.uid = uid; n.group = group; n.src = src; n.content = content;
		n.type = group == 3 ? "follow" : group == 2 ? "comment" : group == 5 ? "conference" : "system";
		n.targetType = targetType; n.target = target; n.time = System.currentTimeMillis();
		notices.add(n);
		return n;
	}

	static Row row(List<Row> list, int uid, int vid, int vt) {
		Row r = new Row();
		r.id = seq++; r.uid = uid; r.vid = vid; r.vt = vt; r.time = System.currentTimeMillis();
		list.add(r);
		return r;
	}

	static String img(int n) { return StubServer.BASE + "/media/img/c" + Math.abs(n % 8) + ".png"; }
	static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)); }

	static JSONObject j(Object... kv) {
		JSONObject o = new JSONObject();
		try { for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]); } catch (Exception e) { throw new IllegalStateException(e); }
		return o;
	}
	static <T> JSONArray arr(Collection<T> l, Function<T, Object> f) {
		JSONArray a = new JSONArray();
		for (T t : l) a.put(f.apply(t));
		return a;
	}

	static List<Integer> fansOf(int uid) {
		List<Integer> l = new ArrayList<>();
		for (User u : users.values()) if (u.follows.contains(uid)) l.add(0, u.id);
		return l;
	}
	static int commentCount(int type, int rid) {
		int n = 0;
		for (Comment c : comments) if (c.type == type && c.rid == rid) n++;
		return n;
	}
	static int videoCount(int uid) {
		int n = 0;
		for (Video v : videos.values()) if (v.uid == uid && v.status == 1) n++;
		return n;
	}
	static boolean inCat(Video v, int cid) { return v.status == 1 && (cid <= 0 || cid == 3362 || v.cid == cid); }

	static JSONObject bindStatus(User u) {
		return j("mobile", !u.mobile.isEmpty(), "mobileNum", u.mobile, "qq", u.binds.containsKey("qq"), "sina", u.binds.containsKey("sina"), "weixin", u.binds.containsKey("weixin"));
	}

	/** Profile as user/info and the logins give it; private parts only for the owner. */
	static JSONObject full(User u, User viewer) {
		JSONObject o = j("id", u.id, "name", u.name, "sex", u.sex, "imageUrl", u.imageUrl, "cover", u.cover, "link", u.intro, "intro", u.intro,
				"visited", u.visited, "city", u.city, "birth", u.birth, "selbemexAge", ((System.currentTimeMillis() - u.created) / (365 * DAY) + 1) + "年",
				"fansCount", fansOf(u.id).size(), "followCount", u.follows.size(), "support", u.supporters.size(), "videoCount", videoCount(u.id));
		if (viewer == u) {
			try {
				o.put("extend", j("address", u.address, "birthday", u.birth, "mobile", u.phone.isEmpty() ? u.mobile : u.phone, "qqNum", u.qq, "realName", u.realName));
				o.put("accountBindStatus", bindStatus(u));
			} catch (Exception e) { throw new IllegalStateException(e); }
		}
		return o;
	}

	/** A row of the fans / following / participant lists; attention is the viewer's relation to it. */
	static JSONObject brief(User u, User viewer) {
		String att = viewer == null ? "0" : viewer == u ? "-1" : viewer.follows.contains(u.id) ? "1" : "0";
		return j("id", u.id, "name", u.name, "sex", u.sex, "city", u.city, "imageUrl", u.imageUrl, "intro", u.intro, "attention", att);
	}

	static JSONObject mini(User u) {
		return j("id", u.id, "name", u.name, "imageUrl", u.imageUrl, "fansCount", fansOf(u.id).size(), "support", u.supporters.size());
	}

	static JSONObject item(Video v) {
		return j("id", v.id, "title", v.title, "imageUrl", v.image, "tag", v.tag, "click", v.play, "playTime", v.length, "changeTime", v.time, "status", String.valueOf(v.status));
	}

	static JSONObject layout(Video v) {
		return j("type", "video", "title", v.title, "subtitle", users.get(v.uid).name, "thumb", v.image, "link", "",
				"detail", j("id", v.id, "up_time", v.time, "total_pv", v.play));
	}
}
