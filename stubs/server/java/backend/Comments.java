// Part of the stand-in for the app's backend server: comments on videos (type 1000) and on events and live shows (type 6000).
package backend;

import static backend.StubServer.err;
import static backend.StubServer.needLogin;
import static backend.StubServer.ok;
import static backend.Store.j;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import backend.StubServer.Handler;
import backend.StubServer.Req;
import backend.Store.Comment;
import backend.Store.User;
import backend.Store.Video;

final class Comments {
	static void register(Map<String, Handler> m) {
		m.put("/comment/video", Comments::list);
		m.put("/comment/create", Comments::create);
		m.put("/comment/like", r -> {
			if (r.me == null) return needLogin(null);
			for (Comment c : Store.comments)
				if (c.id == r.i("id", 0)) {
					if (!c.likers.add(r.me.id)) return err("1007", "已经赞过了", j("support", c.support));
					c.support++;
					return ok(j("support", c.support));
				}
			return err("1002", "评论不存在", null);
		});
	}

	private static JSONObject view(Comment c, User viewer) {
		User u = Store.users.get(c.uid);
		return j("id", c.id, "content", c.content, "published", Store.fmt(c.time), "source", c.source, "support", c.support,
				"hasSupport", viewer != null && c.likers.contains(viewer.id), "user", j("id", u.id, "name", u.name, "imageUrl", u.imageUrl));
	}

	private static Object list(Req r) throws Exception {
		int type = r.i("commentType", 1000), rid = r.i("resourceId", 0), size = StubServer.size(r, "size", 10), page = r.i("page", 1);
		List<Comment> l = new ArrayList<>();
		for (Comment c : Store.comments) if (c.type == type && c.rid == rid) l.add(c);
		l.sort(Comparator.comparingLong((Comment c) -> -c.time));
		JSONObject body = j("total", l.size(), "totalPage", StubServer.pages(l.size(), size), "comments", Store.arr(StubServer.slice(l, page, size), c -> view(c, r.me)));
		if (page <= 1) {
			List<Comment> hot = new ArrayList<>(l);
			hot.removeIf(c -> c.support < 10);
			hot.sort(Comparator.comparingInt((Comment c) -> -c.support));
			body.put("hot", Store.arr(hot.subList(0, Math.min(3, hot.size())), c -> view(c, r.me)));
		}
		return ok(body);
	}

	private static Object create(Req r) {
		if (r.me == null) return needLogin(null);
		int type = r.i("commentType", 1000), rid = r.i("resourceId", 0);
		Video v = Store.videos.get(rid);
		if (type == 1000 ? v == null : v == null && !Store.parties.containsKey(rid)) return err("1002", "评论对象不存在", null);
		if (r.s("content").isEmpty()) return err("1006", "评论内容不能为空", null);
		Comment c = Store.addComment(type, rid, r.me.id, r.s("content"), 0, System.currentTimeMillis());
		c.source = "android";
		if (type == 1000 && v.uid != r.me.id) Store.notify(v.uid, 2, r.me.id, "评论了你的视频：" + c.content, "video", v.id);
		return ok(j("id", c.id));
	}
}
