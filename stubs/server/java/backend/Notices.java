// Part of the stand-in for the app's backend server: notice groups, a group's messages, deletion and the unread marker.
package backend;

import static backend.StubServer.err;
import static backend.StubServer.needLogin;
import static backend.StubServer.ok;
import static backend.Store.j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.StubServer.Handler;
import backend.Store.Notice;
import backend.Store.User;

final class Notices {
	static int unread(User u, int group) {
		int n = 0;
		if (u != null) for (Notice x : Store.notices) if (x.uid == u.id && !x.read && (group == 0 || x.group == group)) n++;
		return n;
	}

	static void register(Map<String, Handler> m) {
		m.put("/notice/firstLevelNotice", r -> {
			JSONArray gs = Store.seed.getJSONArray("noticeGroups"), out = new JSONArray();
			for (int i = 0; i < gs.length(); i++) {
				int id = gs.getJSONObject(i).getInt("id");
				out.put(j("id", id, "name", gs.getJSONObject(i).getString("name"), "iconUrl", Store.img(id), "bubblesCount", String.valueOf(unread(r.me, id))));
			}
			return ok(j("total", out.length(), "records", out));
		});
		m.put("/notice/secondLevel", r -> {
			if (r.me == null) return needLogin(j("total", 0, "records", new JSONArray()));
			int g = r.i("groupId", 0), size = StubServer.size(r, "size", 10);
			List<Notice> l = new ArrayList<>();
			for (Notice n : Store.notices) if (n.uid == r.me.id && n.group == g) l.add(n);
			l.sort(Comparator.comparingLong((Notice n) -> -n.time));
			List<Notice> page = StubServer.slice(l, r.i("page", 1), size);
			JSONArray recs = Store.arr(page, Notices::view);
			for (Notice n : page) n.read = true;
			return ok(j("total", l.size(), "totalPage", StubServer.pages(l.size(), size), "records", recs));
		});
		m.put("/notice/delete", r -> {
			if (r.me == null) return needLogin(null);
			List<String> ids = Arrays.asList(r.s("ids").split("\\s*,\\s*"));
			int before = Store.notices.size();
			Store.notices.removeIf(n -> n.uid == r.me.id && ids.contains(String.valueOf(n.id)));
			return before == Store.notices.size() ? err("1002", "消息不存在", null) : ok(j("deleted", before - Store.notices.size()));
		});
		m.put("/notice/bubbles", r -> r.me == null ? needLogin(j("total", 0)) : ok(j("total", String.valueOf(unread(r.me, 0)))));
	}

	private static JSONObject view(Notice n) {
		User s = Store.users.get(n.src);
		String title = "";
		if ("video".equals(n.targetType) && Store.videos.containsKey(n.target)) title = Store.videos.get(n.target).title;
		else if ("conference".equals(n.targetType) && Store.parties.containsKey(n.target)) title = Store.parties.get(n.target).title;
		else if ("user".equals(n.targetType) && Store.users.containsKey(n.target)) title = Store.users.get(n.target).name;
		return j("id", n.id, "type", n.type, "content", n.content, "createTime", n.time, "read", n.read,
				"source", j("type", "user", "id", s.id, "title", s.name, "icon", s.imageUrl),
				"target", j("id", n.target, "title", title, "type", n.targetType, "icon", "video".equals(n.targetType) ? Store.img(n.target) : ""));
	}
}
