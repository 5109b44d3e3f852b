// Part of the stand-in for the app's backend server: events (conference/*) and the live programme (live/*).
package backend;

import static backend.StubServer.err;
import static backend.StubServer.needLogin;
import static backend.StubServer.ok;
import static backend.Store.j;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.StubServer.Handler;
import backend.StubServer.Req;
import backend.Store.Party;
import backend.Store.Video;

final class Parties {
	/** 1 = enrolling (between begin and end), 2 = not started, 3 = ended. */
	static int status(Party p) {
		long now = System.currentTimeMillis();
		return now >= p.end ? 3 : now < p.begin ? 2 : 1;
	}

	static JSONObject detail(Party p, Req r) {
		return j("id", p.id, "title", p.title, "categoryName", p.category, "teamCount", p.members.size(), "begin", p.begin, "end", p.end, "city", p.city,
				"intro", p.intro, "videoCount", p.videos.size(), "imageUrl", p.image, "status", status(p),
				"statusWithUser", r.me != null && p.members.contains(r.me.id) ? "1" : "0");
	}

	static void register(Map<String, Handler> m) {
		m.put("/conference/detail", r -> {
			Party p = Store.parties.get(r.i("id", 0));
			return p == null ? err("1002", "活动不存在", j()) : ok(detail(p, r));
		});
		m.put("/conference/listActivity", r -> {
			List<Party> l = new ArrayList<>(Store.parties.values());
			int size = StubServer.size(r, "size", 10);
			return ok(j("total", l.size(), "totalPage", StubServer.pages(l.size(), size), "records", Store.arr(StubServer.slice(l, r.i("page", 1), size), p -> detail(p, r))));
		});
		m.put("/conference/sign", r -> {
			Party p = Store.parties.get(r.i("id", 0));
			if (r.me == null) return needLogin(null);
			if (p == null) return err("1002", "活动不存在", null);
			if (status(p) != 1) return err("1006", "活动不在报名期", null);
			if (p.members.add(r.me.id)) Store.notify(r.me.id, 5, r.me.id, "你已报名活动：" + p.title, "conference", p.id);
			return ok(j("statusWithUser", "1", "teamCount", p.members.size()));
		});
		m.put("/conference/participators", r -> {
			Party p = Store.parties.get(r.i("id", 0));
			List<Integer> l = p == null ? new ArrayList<>() : new ArrayList<>(p.members);
			int size = StubServer.size(r, "size", 10);
			return ok(j("total", l.size(), "totalPage", StubServer.pages(l.size(), size), "records", Store.arr(StubServer.slice(l, r.i("page", 1), size), id -> Store.brief(Store.users.get(id), r.me))));
		});
		m.put("/conference/videoList", r -> {
			Party p = Store.parties.get(r.i("id", 0));
			List<Integer> l = new ArrayList<>();
			if (p != null) for (int vid : p.videos.keySet()) l.add(0, vid);
			int size = StubServer.size(r, "size", 10);
			return ok(j("total", l.size(), "totalPage", StubServer.pages(l.size(), size), "records", Store.arr(StubServer.slice(l, r.i("page", 1), size), vid -> {
				Video v = Store.videos.get(vid);
				return j("videoId", v.id, "id", v.id, "title", v.title, "imageUrl", v.image, "clickNum", v.play, "addDate", p.videos.get(vid), "tt", v.length, "status", String.valueOf(v.status));
			})));
		});
		m.put("/conference/myVideo", r -> {
			if (r.me == null) return needLogin(j("pageTotal", 0, "videos", new JSONArray()));
			Party p = Store.parties.get(r.i("id", 0));
			int uid = r.me.id, size = StubServer.size(r, "size", 10);
			List<Video> l = Videos.select(v -> v.uid == uid, "published");
			return ok(j("total", l.size(), "pageTotal", StubServer.pages(l.size(), size), "videos", Store.arr(StubServer.slice(l, r.i("page", 1), size), v -> j("id", v.id, "imageUrl", v.image, "title", v.title,
					"isEnlist", (p != null ? p.videos.containsKey(v.id) : Store.parties.values().stream().anyMatch(x -> x.videos.containsKey(v.id))) ? "1" : "0"))));
		});
		m.put("/conference/addVideo", r -> {
			Party p = Store.parties.get(r.i("id", 0));
			if (r.me == null) return needLogin(null);
			if (p == null) return err("1002", "活动不存在", null);
			if (!p.members.contains(r.me.id)) return err("1006", "请先报名", null);
			int mine = 0;
			for (String s : (r.s("videoId") + "," + r.s("videoIds")).split(",")) {
				Video v = Store.videos.get(StubServer.num(s, 0));
				if (v == null || v.uid != r.me.id) continue;
				mine++;
				p.videos.putIfAbsent(v.id, System.currentTimeMillis());
			}
			return mine == 0 ? err("1006", "没有可添加的视频", null) : ok(j("videoCount", p.videos.size()));
		});
		m.put("/live/program", r -> {
			JSONObject l = Store.seed.getJSONObject("live");
			return ok(j("title", l.getString("title"), "begin", Store.fmt(Store.loadedAt), "vid", l.getInt("vid"), "items", l.getJSONArray("items")));
		});
		m.put("/live/sign", r -> {
			if (r.me == null) return needLogin(null);
			return Store.signs.add("live:" + r.s("sid") + ":" + r.me.id) ? StubServer.env("1000", "签到成功", j()) : err("1007", "已经签到过了", j());
		});
		m.put("/live/mywin", r -> r.me == null ? needLogin(j("total", 0, "records", new JSONArray())) : ok(j("total", 0, "records", new JSONArray())));
	}
}
