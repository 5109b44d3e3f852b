// Part of the stand-in for the app's backend server: the video upload steps (token, upload URL, publishing).
package backend;

import static backend.StubServer.err;
import static backend.StubServer.needLogin;
import static backend.StubServer.ok;
import static backend.Store.j;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import backend.StubServer.Handler;
import backend.StubServer.Req;
import backend.Store.Video;

final class Uploads {
	static final class Upload { int uid; String name, token; long size; byte[] data; }
	static final Map<String, Upload> uploads = new HashMap<>();
	static final String UPLOAD_URL = "http://up.videoportal.example/upload";

	static void register(Map<String, Handler> m) {
		m.put("/tk.action", r -> {
			if (r.me == null) return needLogin(null);
			Upload u = new Upload();
			u.uid = r.me.id; u.name = r.s("name"); u.size = r.i("size", 0);
			u.token = StubServer.md5(u.uid + ":" + u.name + ":" + System.nanoTime()).substring(0, 16);
			uploads.put(u.token, u);
			JSONObject o = ok(j());
			o.put("token", u.token);
			o.put("uploadURL", UPLOAD_URL);
			return o;
		});
		m.put("/upload", r -> {
			Upload u = uploads.get(r.s("token"));
			if (u == null) return err("1006", "token无效", j());
			if ("POST".equals(r.method) || "PUT".equals(r.method)) {
				byte[] b = StubServer.filePart(r);
				if (b == null || b.length == 0) return err("1006", "没有上传文件", j());
				u.data = b;
			}
			return ok(j("token", u.token, "name", u.name, "size", u.size, "received", u.data == null ? 0 : u.data.length, "path", path(u)));
		});
		m.put("/resource!ajaxInput.action", Uploads::publish);
	}

	static String path(Upload u) { return "/video/" + u.token + ".mp4"; }

	private static Object publish(Req r) {
		Upload u = null;
		for (Upload x : uploads.values()) if (path(x).equals(r.s("res.path")) || x.token.equals(r.s("res.path"))) u = x;
		if (u == null || u.data == null) return err("1006", "视频文件未上传", null);
		int uid = r.me != null ? r.me.id : r.i("res.user_id", u.uid);
		if (uid != u.uid) return err("1003", "无权发布该视频", null);
		int cid = Store.catName.containsKey(r.i("res.type_id", 0)) ? r.i("res.type_id", 0) : 3362;
		String pt = r.s("res.playTime");
		int len = pt.contains(":") ? StubServer.num(pt, 0) * 60 + StubServer.num(pt.substring(pt.indexOf(':') + 1), 0) : StubServer.num(pt, 10);
		String title = r.s("res.resource_name").isEmpty() ? u.name : r.s("res.resource_name");
		Video v = Store.newVideo(uid, cid, title, r.s("res.tagString"), r.s("res.intro"), Math.max(1, Math.min(600, len)));
		if (r.s("res.image").startsWith("http")) v.image = r.s("res.image");
		v.status = 0;
		uploads.remove(u.token);
		return ok(j("id", v.id, "status", "0"));
	}
}
