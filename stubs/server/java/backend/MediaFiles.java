// Part of the stand-in for the app's backend server: gslb stream/download lookups and the media it serves (images, HLS playlists, download files).
package backend;

import static backend.StubServer.err;
import static backend.StubServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

import backend.StubServer.Blob;
import backend.StubServer.Handler;
import backend.StubServer.Req;
import backend.Store.Video;

final class MediaFiles {
	static final int DOWNLOAD_SIZE = 64 * 1024, SEGMENT = 5;

	static void register(Map<String, Handler> m) {
		m.put("/f_hls", r -> lookup(r, 0, "/media/hls/", ".m3u8"));
		m.put("/dl", r -> lookup(r, 1, "/media/dl/", ".mp4"));
		m.put("/media/img/", r -> {
			String n = name(r);
			return n.matches("c[0-7]\\.png") ? new Blob(Store.file("media/" + n), "image/png") : err("1002", "文件不存在", null);
		});
		m.put("/media/up/", r -> {
			byte[] b = Store.images.get(name(r));
			return b == null ? err("1002", "文件不存在", null) : new Blob(b, name(r).endsWith(".jpg") ? "image/jpeg" : "image/png");
		});
		m.put("/media/hls/", r -> playlist(r));
		m.put("/media/live/", r -> playlist(r));
		m.put("/media/seg/", r -> {
			byte[] b = new byte[188 * 8];
			for (int i = 0; i < b.length; i += 188) b[i] = 0x47;
			return new Blob(b, "video/mp2t");
		});
		m.put("/media/dl/", r -> {
			Video v = Store.videos.get(StubServer.num(name(r), 0));
			return v == null ? err("1002", "文件不存在", null) : new Blob(padded(v), "video/mp4");
		});
		m.put("/media/music/", r -> {
			int mid = StubServer.num(name(r), 0);
			for (Video v : Store.videos.values()) if (v.music > 0 && v.music == mid) return new Blob(padded(v), "audio/mpeg");
			return err("1002", "文件不存在", null);
		});
	}

	private static String name(Req r) { return r.path.substring(r.path.lastIndexOf('/') + 1); }

	/** gslb: t must be the lowercase hex MD5 of vid + "|" + kind (0 = play, 1 = download). */
	private static Object lookup(Req r, int kind, String dir, String ext) throws Exception {
		String vid = r.s("_id");
		Video v = Store.videos.get(StubServer.num(vid, 0));
		if (v == null || !vid.equals(String.valueOf(v.id))) return err("1002", "视频不存在", null);
		if (!StubServer.md5(vid + "|" + kind).equals(r.s("t").toLowerCase())) return err("1005", "签名错误", null);
		if (kind == 0) v.play++;
		JSONObject o = ok(null);
		o.put("url", StubServer.BASE + dir + v.id + ext);
		o.put("t", "sign=" + StubServer.md5(v.id + "|" + kind + "|media").substring(0, 12));
		return o;
	}

	static String m3u8(Video v) {
		StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
		for (int at = 0, n = 0; at < v.length; at += SEGMENT, n++)
			b.append("#EXTINF:").append(Math.min(SEGMENT, v.length - at)).append(".000,\n").append(StubServer.BASE).append("/media/seg/").append(v.id).append('-').append(n).append(".ts\n");
		return b.append("#EXT-X-ENDLIST\n").toString();
	}

	private static Object playlist(Req r) {
		Video v = Store.videos.get(StubServer.num(name(r), 0));
		return v == null ? err("1002", "文件不存在", null) : new Blob(m3u8(v).getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
	}

	/** The playlist text padded with newlines to a fixed size, so a stand-in player can read the length from a downloaded file. */
	private static byte[] padded(Video v) {
		byte[] t = m3u8(v).getBytes(StandardCharsets.UTF_8), b = Arrays.copyOf(t, DOWNLOAD_SIZE);
		Arrays.fill(b, t.length, b.length, (byte) '\n');
		return b;
	}
}
