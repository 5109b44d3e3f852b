// Part of the stand-in for the app's backend server: video details, likes, favourites, history, user video lists and search.
package backend;

import static backend.StubServer.err;
import static backend.StubServer.needLogin;
import static backend.StubServer.ok;
import static backend.Store.j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.StubServer.Handler;
import backend.StubServer.Req;
import backend.Store.Row;
import backend.Store.User;
import backend.Store.Video;

final class Videos {
	static void register(Map<String, Handler> m) {
		m.put("/video/detail", r -> {
			Video v = Store.videos.get(r.i("id", 0));
			return v == null ? err("1002", "视频不存在", j()) : ok(detail(v));
		});
		m.put("/video/getRelatedVideos", Videos::related);
		m.put("/video/isLike", r -> {
			String k = (r.me == null ? 0 : r.me.id) + ":" + r.i("id", 0);
			return ok(j("store", r.me != null && find(Store.favs, r.me.id, r.i("id", 0)) != null, "digg", Store.diggs.contains(k), "bury", Store.buries.contains(k)));
		});
		m.put("/video/support", Videos::support);
		m.put("/video/myStore/create", r -> {
			Video v = Store.videos.get(r.i("videoId", 0));
			if (r.me == null) return needLogin(null);
			if (v == null) return err("1002", "视频不存在", null);
			Row row = find(Store.favs, r.me.id, v.id);
			return ok(j("id", (row != null ? row : Store.row(Store.favs, r.me.id, v.id, 0)).id));
		});
		m.put("/video/view/create", r -> {
			Video v = Store.videos.get(r.i("vid", 0));
			if (r.me == null) return needLogin(null);
			if (v == null) return err("1002", "视频不存在", null);
			Row row = find(Store.views, r.me.id, v.id);
			if (row == null) row = Store.row(Store.views, r.me.id, v.id, 0);
			row.vt = Math.max(0, Math.min(100, r.i("vt", 0)));
			row.time = System.currentTimeMillis();
			return ok(j("id", row.id));
		});
		m.put("/video/view/delete", r -> delete(r, Store.views, r.s("ids")));
		m.put("/video/myStore/delete", r -> delete(r, Store.favs, r.s("id") + "," + r.s("ids")));
		m.put("/video/myView", r -> rows(r, Store.views, row -> {
			Video v = Store.videos.get(row.vid);
			return j("id", row.id, "vid", v.id, "vt", row.vt, "tt", v.length, "click", v.play, "imageUrl", v.image, "ct", row.time, "vtitle", v.title);
		}));
		m.put("/video/myStore", r -> rows(r, Store.favs, row -> {
			Video v = Store.videos.get(row.vid);
			JSONObject o = Store.item(v);
			try { o.put("count", j("play", v.play)); o.put("user", Store.mini(Store.users.get(v.uid))); } catch (Exception e) { throw new IllegalStateException(e); }
			return j("id", row.id, "videoId", v.id, "ct", row.time, "video", o);
		}));
		m.put("/video/myVideo", r -> {
			if (r.me == null) return needLogin(j("total", 0, "records", new JSONArray()));
			String st = r.s("status");
			int uid = r.me.id;
			return paged(r, "currentPage", "pageSize", v -> v.uid == uid && (!st.matches("\\d+") || String.valueOf(v.status).equals(st)), "records", "published");
		});
		m.put("/video/by_userId", r -> {
			int uid = r.i("uid", 0);
			return paged(r, "currentPage", "pageSize", v -> v.uid == uid && v.status == 1, "records", "published");
		});
		m.put("/collect/downInfo", r -> {
			Video v = Store.videos.get(r.i("id", 0));
			if (v == null) return err("1002", "视频不存在", null);
			v.downloads++;
			return ok(j("download", v.downloads));
		});
		m.put("/search/video/by_type", r -> {
			int cid = r.i("category", 0);
			return paged(r, "page", "size", v -> Store.inCat(v, cid), "resources", r.s("orderby") + r.s("sort"));
		});
		m.put("/search/video/by_prop", r -> {
			int cid = r.i(r.p.containsKey("category") ? "category" : "typeId", 0);
			String kw = r.s("keywords");
			return paged(r, "index", "size", v -> Store.inCat(v, cid) && matches(v, kw), "resources", r.s("orderby") + r.s("sort"));
		});
		m.put("/search/video/by_keywords", r -> {
			int cid = r.i("category", 3362);
			String kw = r.s("keywords");
			if (!kw.isEmpty()) Store.keywords.merge(kw, 1, Integer::sum);
			return paged(r, "page", "size", v -> Store.inCat(v, cid) && matches(v, kw), "resources", r.s("sort"));
		});
		m.put("/search/keyword/hotkey", r -> {
			List<Map.Entry<String, Integer>> l = new ArrayList<>(Store.keywords.entrySet());
			l.sort((a, b) -> b.getValue() - a.getValue());
			return ok(Store.arr(l.subList(0, Math.min(l.size(), StubServer.size(r, "num", 6))), e -> e.getKey()));
		});
		m.put("/search/keyword/complete", r -> {
			List<String> l = new ArrayList<>();
			for (Video v : Store.videos.values())
				if (v.status == 1 && matches(v, r.s("keywords")) && !l.contains(v.title) && l.size() < 10) l.add(v.title);
			return ok(new JSONArray(l));
		});
		m.put("/search/classification/get", r -> {
			int root = Store.catName.containsKey(r.i("typeId", 0)) ? r.i("typeId", 0) : 3362;
			List<Integer> leaves = new ArrayList<>();
			if (root == 3362) for (int c : Store.catName.keySet()) if (c != 3362) leaves.add(c);
			JSONArray a = new JSONArray();
			a.put(j("root", j("id", root, "name", Store.catName.get(root)), "leaves", Store.arr(leaves, c -> j("id", c, "name", Store.catName.get(c)))));
			return ok(a);
		});
	}

	static JSONObject detail(Video v) {
		User u = Store.users.get(v.uid);
		JSONArray musics = new JSONArray();
		if (v.music > 0) musics.put(j("id", v.music, "name", v.title + " 舞曲", "url", StubServer.BASE + "/media/music/" + v.music + ".mp3", "playTime", v.length));
		int stores = 0;
		for (Row r : Store.favs) if (r.vid == v.id) stores++;
		return j("id", v.id, "title", v.title, "tag", v.tag, "description", v.desc, "imageUrl", v.image, "playTime", v.length, "changeTime", v.time,
				"click", v.play, "status", String.valueOf(v.status), "category", j("id", v.cid, "name", Store.catName.get(v.cid)), "user", Store.mini(u),
				"count", j("play", v.play, "comment", Store.commentCount(1000, v.id), "digg", v.digg, "bury", v.bury, "download", v.downloads, "store", stores),
				"musics", musics);
	}

	static boolean matches(Video v, String kw) {
		return kw.isEmpty() || v.title.contains(kw) || v.tag.contains(kw) || Store.catName.get(v.cid).contains(kw);
	}

	/** Videos passing the filter, newest first or most played first ("sort", "hot..."), paged. */
	static List<Video> select(Predicate<Video> f, String order) {
		List<Video> l = new ArrayList<>();
		for (Video v : Store.videos.values()) if (f.test(v)) l.add(v);
		String o = order.toLowerCase();
		l.sort(o.contains("sort") || o.startsWith("hot") || o.contains("click") ? Comparator.comparingInt((Video v) -> -v.play) : Comparator.comparingLong((Video v) -> -v.time));
		return l;
	}

	private static Object paged(Req r, String pageKey, String sizeKey, Predicate<Video> f, String listKey, String order) {
		List<Video> l = select(f, order);
		int size = StubServer.size(r, sizeKey, 10), page = r.i(pageKey, 1);
		return ok(j("total", l.size(), "totalCount", l.size(), "totalPage", StubServer.pages(l.size(), size), "page", page,
				listKey, Store.arr(StubServer.slice(l, page, size), Store::item)));
	}

	private static Object related(Req r) {
		Video v = Store.videos.get(r.i("id", 0));
		if (v == null) return err("1002", "视频不存在", j("resources", new JSONArray()));
		List<Video> same = select(x -> x.status == 1 && x.cid == v.cid && x != v, "published"), l = new ArrayList<>();
		int at = 0;
		while (at < same.size() && same.get(at).time > v.time) at++;
		for (int k = 0; k < Math.min(10, same.size()); k++) l.add(same.get((at + k) % same.size()));
		return ok(j("total", l.size(), "resources", Store.arr(l, x -> j("id", x.id, "title", x.title, "click", x.play, "imageUrl", x.image, "playTime", x.length))));
	}

	private static Object support(Req r) {
		Video v = Store.videos.get(r.i("resource_id", 0));
		if (v == null) return err("1002", "视频不存在", null);
		boolean digg = r.i("opt", 1) == 1;
		if (r.me == null || (digg ? Store.diggs : Store.buries).add(r.me.id + ":" + v.id)) {
			if (digg) v.digg++; else v.bury++;
		}
		return ok(j("digg", v.digg, "bury", v.bury));
	}

	static Row find(List<Row> l, int uid, int vid) {
		for (Row r : l) if (r.uid == uid && r.vid == vid) return r;
		return null;
	}

	private static Object delete(Req r, List<Row> l, String ids) {
		if (r.me == null) return needLogin(null);
		List<String> want = Arrays.asList(ids.split("\\s*,\\s*"));
		int n = 0;
		for (Iterator<Row> it = l.iterator(); it.hasNext(); ) {
			Row row = it.next();
			if (row.uid == r.me.id && want.contains(String.valueOf(row.id))) { it.remove(); n++; }
		}
		return n == 0 ? err("1002", "记录不存在", null) : ok(j("deleted", n));
	}

	private static Object rows(Req r, List<Row> all, java.util.function.Function<Row, Object> f) {
		if (r.me == null) return needLogin(j("total", 0, "records", new JSONArray()));
		List<Row> l = new ArrayList<>();
		for (Row row : all) if (row.uid == r.me.id) l.add(row);
		l.sort(Comparator.comparingLong((Row x) -> -x.time));
		int size = StubServer.size(r, r.p.containsKey("pageSize") ? "pageSize" : "pagesize", 10);
		return ok(j("total", l.size(), "totalPage", StubServer.pages(l.size(), size), "records", Store.arr(StubServer.slice(l, r.i("currentPage", 1), size), f)));
	}
}
