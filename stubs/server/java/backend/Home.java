// Part of the stand-in for the app's backend server: config, ad, home layout and section paging, version, activity list.
package backend;

import static backend.StubServer.ok;
import static backend.Store.j;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.StubServer.Handler;
import backend.StubServer.Req;
import backend.Store.Party;
import backend.Store.User;
import backend.Store.Video;

final class Home {
	static void register(Map<String, Handler> m) {
		m.put("/conf.json", r -> ok(j("name", StubServer.BASE)));
		m.put("/ad", r -> {
			JSONObject a = Store.seed.getJSONObject("ad");
			long t0 = Store.loadedAt;
			JSONObject ad = j("title", a.getString("title"), "link", a.getString("link"), "thumb", Store.img(a.getInt("vid") + 5), "updateTime", a.getLong("updateTime"),
					"begin", String.valueOf(t0 + a.getInt("beginDays") * Store.DAY), "end", String.valueOf(t0 + a.getInt("endDays") * Store.DAY),
					"type", a.getString("type"), "detail", j("id", a.getInt("vid")));
			return ok(new JSONArray().put(j("ad", new JSONArray().put(ad))));
		});
		m.put("/activity", r -> ok(Store.arr(Store.parties.values(), p -> j("id", p.id, "title", p.title, "imageUrl", p.image, "begin", p.begin, "end", p.end, "status", Parties.status(p)))));
		m.put("/version", r -> ok(j("versionCode", 1, "versionName", "1.0", "url", "http://www.babyapp.example/download/index_baby.html", "intro", "当前已是最新版本")));
		m.put("/coordinates", r -> ok(j("lat", r.s("lat"), "lon", r.s("lon"))));
		m.put("/layout/tq_home_page", Home::homePage);
		m.put("/layout/main_page/exchange", Home::exchange);
	}

	private static JSONObject section(String way) throws Exception {
		JSONArray home = Store.seed.getJSONArray("home");
		for (int i = 0; i < home.length(); i++) if (way.equals(home.getJSONObject(i).optString("way"))) return home.getJSONObject(i);
		return null;
	}

	private static Object homePage(Req r) throws Exception {
		JSONArray home = Store.seed.getJSONArray("home"), out = new JSONArray();
		for (int i = 0; i < home.length(); i++) {
			JSONObject s = home.getJSONObject(i), o = new JSONObject();
			for (String k : new String[]{"title", "action", "way", "is_exchange", "is_slider", "cid"}) if (s.has(k)) o.put(k, s.get(k));
			JSONArray items = s.optJSONArray("items"), res = new JSONArray();
			if (items == null) {
				int cid = StubServer.num(s.optString("cid"), 3362);
				for (Video v : StubServer.slice(Videos.select(v -> Store.inCat(v, cid), s.optString("way")), 1, 6)) res.put(Store.layout(v));
			} else for (int k = 0; k < items.length(); k++) res.put(special(items.getJSONArray(k)));
			o.put("results", res);
			out.put(o);
		}
		return ok(out);
	}

	private static JSONObject special(JSONArray it) throws Exception {
		String type = it.getString(0), title = it.optString(2, "");
		int id = it.getInt(1);
		switch (type) {
			case "video": return Store.layout(Store.videos.get(id));
			case "liveshow": {
				Video v = Store.videos.get(id);
				return j("type", type, "title", title, "subtitle", "直播中", "thumb", v.image, "link", StubServer.BASE + "/media/live/" + id + ".m3u8",
						"detail", j("id", id, "up_time", System.currentTimeMillis(), "total_pv", v.play));
			}
			case "conference": {
				Party p = Store.parties.get(id);
				return j("type", type, "title", p.title, "subtitle", p.city, "thumb", p.image, "link", "", "detail", j("id", id, "up_time", p.begin));
			}
			case "user": {
				User u = Store.users.get(id);
				return j("type", type, "title", u.name, "subtitle", u.intro, "thumb", u.imageUrl, "link", "", "detail", j("id", id));
			}
			default: return j("type", type, "title", title, "subtitle", "", "thumb", Store.img(title.length()), "link", it.optString(3, ""));
		}
	}

	private static Object exchange(Req r) throws Exception {
		String way = r.s("way");
		JSONObject sec = section(way);
		int cid = r.p.containsKey("cid") ? r.i("cid", 3362) : sec == null ? 3362 : StubServer.num(sec.optString("cid"), 3362);
		List<Video> l = Videos.select(v -> Store.inCat(v, cid), way);
		int size = StubServer.size(r, "size", 10), tp = StubServer.pages(l.size(), size), page = Math.max(1, r.i("page", 1));
		if (!r.p.containsKey("cid") && tp > 0) page = (page - 1) % tp + 1;
		return ok(j("page", j("page", page, "size", size, "total", l.size(), "totalPage", tp), "results", Store.arr(StubServer.slice(l, page, size), Store::layout)));
	}
}
