// Part of the stand-in for the app's backend server: accounts, logins, profiles, follows, SMS codes and bindings.
package backend;

import static backend.StubServer.err;
import static backend.StubServer.needLogin;
import static backend.StubServer.ok;
import static backend.Store.j;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import backend.StubServer.Handler;
import backend.StubServer.Req;
import backend.Store.User;

final class Users {
	private static final SecureRandom RND = new SecureRandom();

	static void register(Map<String, Handler> m) {
		m.put("/user/login", Users::login);
		m.put("/user/info", Users::info);
		m.put("/user/updateInfo", Users::update);
		m.put("/user/avatars", r -> ok(avatars()));
		m.put("/user/avatars/default", Users::chooseAvatar);
		m.put("/upload/avatar", r -> upload(r, true));
		m.put("/upload/cover", r -> upload(r, false));
		m.put("/user/isAttention", r -> ok(j("attention", r.me != null && r.me.follows.contains(r.i("id", 0)) ? 1 : 0)));
		m.put("/user/attention", Users::attention);
		m.put("/user/report", Users::report);
		m.put("/user/getFans", r -> list(r, Store.fansOf(r.i("id", 0))));
		m.put("/user/getPublish", r -> {
			User u = Store.users.get(r.i("id", 0));
			List<Integer> l = new ArrayList<>();
			if (u != null) for (int id : u.follows) l.add(0, id);
			return list(r, l);
		});
		m.put("/user/recommend", r -> {
			List<Integer> l = new ArrayList<>();
			for (User u : Store.users.values()) if (Store.videoCount(u.id) > 0 && u != r.me) l.add(u.id);
			return list(r, l);
		});
		m.put("/user/sign", r -> r.me == null ? needLogin(null) : Store.signs.add("day:" + r.me.id + ":" + Store.fmt(System.currentTimeMillis()).substring(0, 10))
				? StubServer.env("1000", "签到成功", j()) : err("1007", "今天已签到", j()));
		m.put("/user/support", r -> {
			User u = Store.users.get(r.i("id", 0));
			if (r.me == null) return needLogin(null);
			if (u == null) return err("1002", "用户不存在", null);
			if (r.i("action", 0) == 0) u.supporters.add(r.me.id); else u.supporters.remove(r.me.id);
			return ok(j("support", u.supporters.size()));
		});
		m.put("/passport/check", r -> {
			String mob = r.s("mobile");
			if (!mob.matches("1\\d{10}")) return err("929793", "号码格式错误", j());
			return byMobile(mob) != null ? err("917504", "号码已被使用", j()) : ok(j());
		});
		m.put("/passport/sendsms", Users::sendSms);
		m.put("/passport/register", Users::registerAccount);
		m.put("/passport/reset", Users::reset);
		m.put("/user/account/mobile/reset", Users::bindMobile);
		m.put("/user/account/bind", Users::bind);
		m.put("/user/account/bind/status", r -> r.me == null ? needLogin(j()) : ok(Store.bindStatus(r.me)));
		m.put("/user/account/unbind", r -> {
			if (r.me == null) return needLogin(j());
			r.me.binds.remove(platform(r.s("platformName")));
			return ok(Store.bindStatus(r.me));
		});
	}

	static String platform(String p) { return p.equals("wxsession") ? "weixin" : p; }

	static User byMobile(String mob) {
		for (User u : Store.users.values()) if (!mob.isEmpty() && mob.equals(u.mobile)) return u;
		return null;
	}

	private static Object loggedIn(Req r, User u) {
		r.issue = StubServer.passportOf(u.id);
		return ok(Store.full(u, u));
	}

	private static Object login(Req r) {
		if (r.p.containsKey("platformName")) {
			String pf = platform(r.s("platformName")), usid = r.s("usid");
			if (!pf.matches("sina|qq|weixin") || usid.isEmpty()) return err("1006", "参数错误", j());
			for (User u : Store.users.values()) if (usid.equals(u.binds.get(pf))) return loggedIn(r, u);
			User u = Store.newUser(Store.nextUid++, r.s("userName").isEmpty() ? "播视舞友" : r.s("userName"));
			if (r.s("iconUrl").startsWith("http")) u.imageUrl = r.s("iconUrl");
			u.binds.put(pf, usid);
			return loggedIn(r, u);
		}
		String acc = r.s("account"), pwd = r.p.getOrDefault("pwd", "");
		for (User u : Store.users.values())
			if (!acc.isEmpty() && (acc.equals(u.mobile) || acc.equals(u.name)) && !u.pwd.isEmpty() && u.pwd.equals(pwd)) return loggedIn(r, u);
		return err("1001", "账号或密码错误", j());
	}

	private static Object info(Req r) {
		User u = Store.users.get(r.i("id", r.me == null ? 0 : r.me.id));
		if (u == null) return err("1002", "用户不存在", j());
		if (r.me != u) u.visited++;
		return r.stale ? err("1003", "登录已失效", Store.full(u, null)) : ok(Store.full(u, r.me));
	}

	private static Object update(Req r) {
		User u = r.me;
		if (u == null) return needLogin(null);
		if (!r.s("nickname").isEmpty()) u.name = r.s("nickname");
		if (r.p.containsKey("birthday")) u.birth = r.s("birthday");
		if (r.p.containsKey("intro")) u.intro = r.s("intro");
		if (r.p.containsKey("name")) u.realName = r.s("name");
		if (r.p.containsKey("mobile")) u.phone = r.s("mobile");
		if (r.p.containsKey("address")) u.address = r.s("address");
		if (r.p.containsKey("qqNum")) u.qq = r.s("qqNum");
		if (r.s("sex").matches("男|女")) u.sex = r.s("sex");
		return ok(Store.full(u, u));
	}

	private static JSONArray avatars() {
		JSONArray a = new JSONArray();
		for (int n = 1; n <= 6; n++) a.put(j("image", "default" + n + ".png", "imageUrl", Store.img(n)));
		return a;
	}

	private static Object chooseAvatar(Req r) {
		if (r.me == null) return needLogin(null);
		int n = StubServer.num(r.s("image").replace("default", ""), 0);
		if (n < 1 || n > 6) return err("1006", "没有这个头像", null);
		r.me.imageUrl = Store.img(n);
		return ok(j("imageUrl", r.me.imageUrl));
	}

	private static Object upload(Req r, boolean avatar) {
		if (r.me == null) return needLogin(null);
		byte[] b = StubServer.filePart(r);
		if (b == null || b.length == 0) return err("1006", "没有上传文件", null);
		String key = (Store.seq++) + (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? ".jpg" : ".png");
		Store.images.put(key, b);
		String url = StubServer.BASE + "/media/up/" + key;
		if (avatar) r.me.imageUrl = url; else r.me.cover = url;
		return ok(j(avatar ? "imageUrl" : "cover", url));
	}

	private static Object attention(Req r) {
		if (r.me == null) return needLogin(null);
		User u = Store.users.get(r.i("id", 0));
		if (u == null) return err("1002", "用户不存在", null);
		int action = r.i("action", -1);
		if (action == 0) {
			if (u == r.me) return err("1006", "不能关注自己", null);
			if (r.me.follows.add(u.id)) Store.notify(u.id, 3, r.me.id, "关注了你", "user", r.me.id);
		} else if (action == 1) r.me.follows.remove(u.id);
		else return err("1006", "参数错误", null);
		return ok(j("attention", r.me.follows.contains(u.id) ? 1 : 0));
	}

	private static Object report(Req r) {
		if (r.me == null) return needLogin(null);
		int type = r.i("type", 0);
		if (!Store.users.containsKey(r.i("id", 0)) || type < 1 || type > 4) return err("1006", "参数错误", null);
		Store.reports.add(r.me.id + ">" + r.i("id", 0) + ":" + type);
		return ok(j());
	}

	private static Object list(Req r, List<Integer> ids) {
		int size = StubServer.size(r, "size", 10);
		return ok(j("total", ids.size(), "totalPage", StubServer.pages(ids.size(), size),
				"records", Store.arr(StubServer.slice(ids, r.i("page", 1), size), id -> Store.brief(Store.users.get(id), r.me))));
	}

	private static Object sendSms(Req r) {
		String mob = r.s("mobile");
		if (!mob.matches("1\\d{10}")) return err("929793", "号码格式错误", j());
		int len = 4 + RND.nextInt(3);
		String code = String.valueOf((int) Math.pow(10, len - 1) + RND.nextInt(9 * (int) Math.pow(10, len - 1)));
		System.setProperty("backend.sms." + mob, code);
		System.out.println("[stub-server] sms code for " + mob + ": " + code);
		return ok(j());
	}

	private static boolean codeOk(Req r) {
		String want = StubServer.lastSmsCode(r.s("mobile"));
		if (want == null || !want.equals(r.s("code"))) return false;
		System.clearProperty("backend.sms." + r.s("mobile"));
		return true;
	}

	private static Object registerAccount(Req r) {
		String mob = r.s("mobile");
		if (!mob.matches("1\\d{10}")) return err("929793", "号码格式错误", j());
		if (byMobile(mob) != null) return err("917504", "号码已被使用", j());
		if (r.p.getOrDefault("pwd", "").isEmpty()) return err("1006", "密码不能为空", j());
		if (!codeOk(r)) return err("1011", "验证码错误", j());
		User u = Store.newUser(Store.nextUid++, "宝宝" + mob.substring(7));
		u.mobile = mob;
		u.pwd = r.p.get("pwd");
		return loggedIn(r, u);
	}

	private static Object reset(Req r) {
		User u = byMobile(r.s("mobile"));
		if (u == null) return err("1002", "该号码未注册", j());
		if (r.p.getOrDefault("pwd", "").isEmpty()) return err("1006", "密码不能为空", j());
		if (!codeOk(r)) return err("1011", "验证码错误", j());
		u.pwd = r.p.get("pwd");
		return loggedIn(r, u);
	}

	private static Object bindMobile(Req r) {
		if (r.me == null) return needLogin(j());
		String mob = r.s("mobile");
		User other = byMobile(mob);
		if (!mob.matches("1\\d{10}")) return err("929793", "号码格式错误", j());
		if (other != null && other != r.me) return err("917504", "号码已被使用", j());
		if (!codeOk(r)) return err("1011", "验证码错误", j());
		r.me.mobile = mob;
		return ok(Store.bindStatus(r.me));
	}

	private static Object bind(Req r) {
		if (r.me == null) return needLogin(j());
		String pf = platform(r.s("platformName")), usid = r.s("usid");
		if (!pf.matches("sina|qq|weixin") || usid.isEmpty()) return err("1006", "参数错误", Store.bindStatus(r.me));
		for (User u : Store.users.values())
			if (u != r.me && usid.equals(u.binds.get(pf))) return err("1007", "该账号已绑定其他用户", Store.bindStatus(r.me));
		r.me.binds.put(pf, usid);
		return ok(Store.bindStatus(r.me));
	}
}
