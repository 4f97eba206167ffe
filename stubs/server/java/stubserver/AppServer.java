/*
 * A replacement of the app's server, for tests and local runs (the real one can't be had).
 * Own code written from the app's callers (net/*AsyncTask, callback/*): it keeps accounts, posts,
 * pictures, points, comments, likes, questions and answers and notices in memory, seeded from
 * stubserver/seed.json (stubs/server/data), and answers every path on a loopback port whatever the
 * Host: the app reaches it as its HTTP proxy (system properties http.proxyHost / http.proxyPort).
 * The app's https:// requests (those that carry a password, token or user id) come through it as
 * full https URLs without a CONNECT tunnel (under Robolectric, HttpClient gets android-all's
 * SSLSocketFactory, which it can't layer) and are served alike.
 * POST = the API (form body in, JSON out); GET = the files it hands out (pictures, tag database,
 * update file). Start alone: main(PORT), see README.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
	/** The picture host the app's code names (UploadImageCallBack strips it); files are served under it. */
	static final String FILES = "http://images.example";
	static final String NO_DATA = "没有数据", RELOGIN = "登录已失效，请重新登录";

	static class User { String id, mail, pwd, name, avatar, token, sina, qq; }
	static class Post {
		String id, title, img, owner, ctm; boolean special; int read, like, reports;
		List<String> likers = new ArrayList<>(), tags = new ArrayList<>();
		List<Pic> pics = new ArrayList<>(); List<Comment> comments = new ArrayList<>();
	}
	static class Pic { String id, img, con; int w, h; List<Point> points = new ArrayList<>(); }
	static class Point {
		Post post; double x, y, px, py; String ico, ili, gli, pic, refid, qid;
		List<Answer> answers = new ArrayList<>();
	}
	static class Comment { String id, user, com, floor, parent, ctm; }
	static class Answer { String id, user, text, img, ctm, status = "0"; int agree, reports; Point point; }

	final Map<String, User> users = new LinkedHashMap<>();
	final List<Post> posts = new ArrayList<>();
	final Map<String, Answer> answers = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, Deque<String[]>> notices = new HashMap<>();
	final List<String> feedback = new ArrayList<>();
	final JSONObject seed;
	/** Per path, whether its last request asked for an https:// URL. */
	public final Map<String, Boolean> https = new java.util.concurrent.ConcurrentHashMap<>();
	HttpServer http;
	int nextId = 1, nextPost = 1;

	public AppServer() throws IOException, JSONException {
		seed = new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
		JSONObject ed = seed.getJSONObject("editor");
		User editor = new User();
		editor.id = "0"; editor.name = ed.getString("name"); editor.avatar = url(ed.getString("avatar"));
		users.put("0", editor);
		JSONArray sp = seed.getJSONArray("specials");
		for (int i = 0; i < sp.length(); i++) {
			JSONObject s = sp.getJSONObject(i);
			Post p = post(editor, true, s.getString("title"), s.getString("ctm"), s.getString("tags"));
			JSONArray pics = s.getJSONArray("pictures");
			for (int j = 0; j < pics.length(); j++) {
				JSONObject pj = pics.getJSONObject(j);
				Pic pic = pic(p, pj.getString("img"), resource(pj.getString("img")), pj.optString("con"));
				JSONArray pts = pj.getJSONArray("points");
				for (int k = 0; k < pts.length(); k++) {
					JSONObject c = pts.getJSONObject(k);
					Point pt = point(p, pic, c.getDouble("per_zbx") * pic.w, c.getDouble("per_zby") * pic.h, c.getString("ico"),
							c.optString("ili"), c.optString("pic_url"), false);
					pt.gli = c.optString("gli"); pt.refid = c.optString("refid");
				}
			}
			p.img = p.pics.get(0).img;
		}
	}

	// ---- start / stop ----

	public AppServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	public static void main(String[] args) throws Exception {
		AppServer s = new AppServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("app server replacement on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy)");
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		https.put(path, "https".equals(ex.getRequestURI().getScheme()));
		byte[] body;
		int code = 200;
		String type = "application/json; charset=utf-8";
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				body = file(path);
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
				if (body == null) { code = 404; body = new byte[0]; }
			} else {
				Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				JSONObject r;
				synchronized (this) { r = api(path.substring(path.lastIndexOf('/') + 1), p); }
				if (r == null) { code = 404; r = fail("no such path"); }
				body = r.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
		ex.close();
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	// ---- the API: one case per path the app posts to ----

	JSONObject api(String path, Map<String, String> p) throws Exception {
		String pg = p.get("pg"), pz = p.get("pz");
		Post post = find(firstOf(p, "id", "infoid", "rinfo_id"));
		User me = auth(p);
		switch (path) {
		// accounts
		case "login": {
			User u = byMail(p.get("usermail"));
			if (u == null || !u.pwd.equals(p.get("pwd"))) return fail("邮箱或密码错误");
			return login(u, ok("登录成功"));
		}
		case "checkmail":
			if (empty(p.get("usermail"))) return fail("请填写邮箱");
			return byMail(p.get("usermail")) != null ? fail("该邮箱已被注册") : ok("邮箱可以使用");
		case "reg": {
			String mail = p.get("usermail"), pwd = p.get("pwd");
			if (empty(mail) || empty(p.get("regname"))) return fail("请填写邮箱和昵称");
			if (byMail(mail) != null) return fail("该邮箱已被注册");
			if (empty(pwd) || !pwd.equals(p.get("rpwd"))) return fail("两次输入的密码不一致");
			User u = user(p.get("regname"), null);
			u.mail = mail; u.pwd = pwd;
			return login(u, ok("注册成功"));
		}
		case "upuserpwd": {
			if (me == null) return fail(RELOGIN);
			if (!me.pwd.equals(p.get("opwd"))) return fail("原密码错误");
			String npwd = p.get("npwd");
			if (empty(npwd) || !npwd.equals(p.get("rpwd"))) return fail("两次输入的密码不一致");
			me.pwd = npwd;
			return ok("密码修改成功");
		}
		case "useravatar":
			if (me == null) return fail(RELOGIN);
			me.avatar = store("avatar", p.get("img"));
			return me.avatar == null ? fail("图片格式错误") : ok("头像修改成功").put("avatar", me.avatar);
		case "sinalogin": {
			String uid = p.get("sina_userid");
			if (empty(uid)) return fail("微博授权失败");
			User u = users.values().stream().filter(x -> uid.equals(x.sina)).findFirst().orElse(null);
			// a first login answers with the Weibo nick and avatar (blank offline); a known one without info
			if (u == null) return ok("").put("info", new JSONObject().put("name", "").put("avatar", ""));
			JSONObject r = login(u, ok(""));
			r.remove("info");
			return r;
		}
		case "qqlogin": {
			String openid = p.get("qq_openid");
			if (empty(openid)) return fail("QQ授权失败");
			User u = users.values().stream().filter(x -> openid.equals(x.qq)).findFirst().orElse(null);
			return u == null ? ok("未绑定").put("is_band", "0") : login(u, ok("登录成功")).put("is_band", "1");
		}
		case "sinareg":
		case "qqreg": {
			boolean sina = path.equals("sinareg");
			String key = p.get(sina ? "sina_userid" : "qq_openid"), name = p.get(sina ? "sina_name" : "qq_name");
			if (empty(key) || empty(name)) return fail("请填写昵称");
			User u = users.values().stream().filter(x -> key.equals(sina ? x.sina : x.qq)).findFirst().orElse(null);
			if (u == null) {
				u = user(name, sina ? null : p.get("qq_image"));
				if (sina) u.sina = key; else u.qq = key;
			}
			return login(u, ok("登录成功"));
		}
		// lists and search
		case "special":
			return page(newest(x -> x.special), pg, pz, this::specialItem);
		case "searchspecial":
			return page(newest(x -> x.special && x.tags.contains(p.get("tag"))), pg, pz, this::specialItem);
		case "singleinfo":
		case "searchsing": {
			boolean q = "3".equals(p.get("type"));
			String tag = path.equals("searchsing") ? p.get("tag") : null;
			return page(newest(x -> !x.special && (!q || questions(x) > 0) && (tag == null || x.tags.contains(tag))), pg, pz,
					this::postItem);
		}
		case "recinfo": {
			JSONObject picks = seed.getJSONObject("picks"), info = new JSONObject();
			info.put("big", recItem(find(picks.getString("big"))));
			JSONArray small = new JSONArray();
			for (int i = 0; i < picks.getJSONArray("small").length(); i++) small.put(recItem(find(picks.getJSONArray("small").getString(i))));
			return ok("").put("info", info.put("small", small));
		}
		case "newnumber": {
			int z = num(p.get("zid"), 0), d = num(p.get("did"), 0);
			return ok("").put("znum", "" + newest(x -> x.special && num(x.id, 0) > z).size())
					.put("dnum", "" + newest(x -> !x.special && num(x.id, 0) > d).size());
		}
		case "gettags": {
			JSONArray tags = seed.getJSONArray("tags"), out = new JSONArray();
			for (int i = 0; i < tags.length(); i++) out.put(new JSONObject().put("id", "" + (i + 1)).put("name", tags.getJSONArray(i).getString(0)));
			return ok("").put("info", out);
		}
		case "litedb": {
			int have = num(String.valueOf(p.get("dbname")).replaceAll("\\D", ""), 0), current = seed.getInt("tagdb");
			return have < current ? ok(url("tags" + current + ".db")) : fail(NO_DATA);
		}
		case "getversionnum":
			return ok("").put("version", seed.getJSONObject("version").getString("code"));
		case "getupaccess":
			return ok("").put("url", url(seed.getJSONObject("version").getString("file")));
		case "feedback":
			if (empty(p.get("con"))) return fail("请填写反馈内容");
			feedback.add(p.get("con"));
			return ok("感谢您的反馈");
		// one post, comments, likes, reports
		case "info": {
			if (post == null) return fail("图片不存在");
			post.read++;
			JSONArray pics = new JSONArray(), coms = new JSONArray();
			for (Pic pic : post.pics.subList(0, Math.min(post.pics.size(), num(pz, 40)))) pics.put(picture(post, pic));
			List<Comment> c = post.comments;
			for (int i = c.size() - 1; i >= Math.max(0, c.size() - 10); i--) coms.put(comment(c.get(i)));
			User o = users.get(post.owner);
			return ok("").put("title", post.title).put("readnum", "" + post.read).put("title_img", post.img)
					.put("preg", "").put("next", "").put("cuser", o.name).put("cuser_img", o.avatar).put("ctm", post.ctm)
					.put("wt_num", "" + points(post).size()).put("creat_user", post.owner)
					.put("com_total", "" + c.size()).put("info_com", coms).put("info", pics);
		}
		case "getinfocom": {
			if (post == null) return fail("图片不存在");
			List<Comment> c = new ArrayList<>(post.comments);
			Collections.reverse(c);
			JSONObject r = pageOrNone(c, pg, pz, this::comment);
			return r.put("comm_total", "" + c.size()).put("title", post.title).put("image", post.img);
		}
		case "pushcom": {
			if (me == null) return fail(RELOGIN);
			if (post == null) return fail("图片不存在");
			if (empty(p.get("com"))) return fail("请填写评论内容");
			Comment c = new Comment();
			c.id = id(); c.user = me.id; c.com = p.get("com"); c.ctm = now(); c.floor = "" + (post.comments.size() + 1); c.parent = "0";
			for (Comment x : post.comments) if (x.id.equals(p.get("pid"))) c.parent = x.floor;
			post.comments.add(c);
			notice("com" + post.owner, me, post, me.name + " 评论了你的图片");
			return ok("评论成功");
		}
		case "likeinfo":
			if (post == null) return fail("图片不存在");
			post.like++;
			return ok("赞成功");
		case "likesingle":
			if (me == null) return fail(RELOGIN);
			if (post == null) return fail("图片不存在");
			if (post.likers.contains(me.id)) return fail("您已经赞过了");
			post.likers.add(0, me.id); post.like++;
			return ok("赞成功");
		case "addinforeport":
			if (post == null) return fail("图片不存在");
			post.reports++;
			return ok("举报成功，我们会尽快处理");
		case "delinfo":
			if (me == null) return fail(RELOGIN);
			if (post == null || !post.owner.equals(me.id)) return fail("只能删除自己发布的图片");
			posts.remove(post);
			return ok("删除成功");
		case "getcollects": {
			List<Post> l = new ArrayList<>();
			JSONArray ids = new JSONArray(empty(p.get("ids")) ? "[]" : p.get("ids"));
			for (int i = 0; i < ids.length(); i++) if (find(ids.getString(i)) != null) l.add(find(ids.getString(i)));
			return page(l, "1", "" + Math.max(1, l.size()), this::postItem);
		}
		case "getuserinfo":
			if (me == null) return fail(RELOGIN);
			return page(newest(x -> x.owner.equals(me.id)), pg, pz, this::postItem);
		// creating a post
		case "uploadimage": {
			if (me == null) return fail(RELOGIN);
			String u = store("upload", p.get("image"));
			return u == null ? fail("图片格式错误") : ok(u);
		}
		case "pushsingle":
			if (me == null) return fail(RELOGIN);
			return pushSingle(me, new JSONArray(p.get("info")), p.get("tags"));
		// questions and answers
		case "newpointanswer":
		case "getpointanswer": {
			Point pt = question(p.get("pinfoid"));
			if (pt == null) return fail("问题不存在");
			List<Answer> l = new ArrayList<>(pt.answers);
			Collections.reverse(l);
			l.sort(Comparator.comparing(a -> !"1".equals(a.status)));
			return pageOrNone(l, pg, pz, this::answer).put("is_answer", adopted(pt)).put("answer_num", "" + l.size());
		}
		case "pushpointanswer": {
			if (me == null) return fail(RELOGIN);
			Point pt = question(p.get("pinfoid"));
			if (pt == null) return fail("问题不存在");
			if (empty(p.get("answer")) && empty(p.get("answer_img"))) return fail("请填写回答内容");
			Answer a = new Answer();
			a.id = id(); a.user = me.id; a.text = String.valueOf(p.getOrDefault("answer", "")); a.ctm = now(); a.point = pt;
			if (!empty(p.get("answer_img")) && (a.img = store("upload", p.get("answer_img"))) == null) return fail("图片格式错误");
			pt.answers.add(a);
			answers.put(a.id, a);
			notice("ans" + pt.post.owner, me, pt.post, me.name + " 回答了你的问题：" + pt.ico);
			return ok("回答成功");
		}
		case "adoption": {
			if (me == null) return fail(RELOGIN);
			Answer a = answers.get(p.get("answer_id"));
			if (a == null || !a.point.post.id.equals(p.get("rinfo_id"))) return fail("回答不存在");
			if (!a.point.post.owner.equals(me.id)) return fail("只有提问者才能采纳");
			if (adopted(a.point)) return fail("已经采纳过回答了");
			a.status = "1";
			return ok("采纳成功");
		}
		case "answeragree":
		case "reportanswer": {
			Answer a = answers.get(p.get("answer_id"));
			if (a == null) return fail("回答不存在");
			if (path.equals("answeragree")) a.agree++; else a.reports++;
			return ok(path.equals("answeragree") ? "赞同成功" : "举报成功，我们会尽快处理");
		}
		case "reference": {
			Point pt = question(p.get("pinfoid"));
			String refid = pt != null && !empty(pt.refid) ? pt.refid : p.get("pinfoid");
			JSONArray refs = seed.getJSONObject("references").optJSONArray(String.valueOf(refid));
			List<JSONObject> l = new ArrayList<>();
			for (int i = 0; refs != null && i < refs.length(); i++) {
				JSONObject r = new JSONObject(refs.getJSONObject(i).toString());
				l.add(r.put("rimg", url(r.optString("rimg"))));
			}
			return page(l, pg, pz, x -> x);
		}
		case "userquestion": {
			if (me == null) return fail(RELOGIN);
			List<Post> l = newest(x -> x.owner.equals(me.id) && questions(x) > 0);
			return l.isEmpty() ? fail("没有您的提问记录") : page(l, pg, pz, this::myItem);
		}
		case "useranswer":
			if (me == null) return fail(RELOGIN);
			return page(newest(x -> points(x).stream().anyMatch(pt -> pt.answers.stream().anyMatch(a -> a.user.equals(me.id)))),
					pg, pz, this::myItem);
		// notices
		case "push": {
			JSONArray pushes = seed.getJSONArray("pushes");
			for (int i = 0; i < pushes.length(); i++)
				if (i + 1 > num(p.get("id"), 0)) {
					JSONObject s = pushes.getJSONObject(i);
					return ok("").put("info", new JSONObject().put("id", "" + (i + 1)).put("info_id", s.getString("info_id")).put("con", s.getString("con")));
				}
			return fail(NO_DATA);
		}
		case "compush":
		case "answerpush": {
			Deque<String[]> q = notices.get((path.equals("compush") ? "com" : "ans") + p.get("userid"));
			String[] n = q == null ? null : q.poll();
			return n == null ? fail(NO_DATA) : ok("").put("info", new JSONObject().put("info_id", n[0]).put("con", n[1]));
		}
		default:
			return null;
		}
	}

	JSONObject pushSingle(User me, JSONArray info, String tags) throws Exception {
		if (info.length() == 0) return fail("请选择图片");
		JSONObject first = info.getJSONObject(0);
		String con = first.optString("info_con");
		Post post = post(me, false, empty(con) ? tags : con, now(), tags);
		for (int i = 0; i < info.length(); i++) {
			JSONObject pj = info.getJSONObject(i);
			String img = store("upload", pj.optString("info_img"));
			if (img == null) { posts.remove(post); return fail("图片格式错误"); }
			Pic pic = pic(post, img, files.get(img.substring(FILES.length())), pj.optString("info_con"));
			if (pic.w == 0) { posts.remove(post); return fail("图片格式错误"); }
			JSONArray coor = pj.optJSONArray("coor");
			for (int k = 0; coor != null && k < coor.length(); k++) {
				JSONObject c = coor.getJSONObject(k);
				point(post, pic, c.getDouble("zbx"), c.getDouble("zby"), c.optString("ico"), c.optString("ili"), c.optString("pic_url"),
						"1".equals(c.optString("question_type")));
			}
		}
		post.img = post.pics.get(0).img;
		return ok("发布成功");
	}

	// ---- the store ----

	Post post(User owner, boolean special, String title, String ctm, String tags) {
		Post p = new Post();
		p.id = "" + nextPost++; p.owner = owner.id; p.special = special; p.title = title; p.ctm = ctm;
		for (String t : String.valueOf(tags).split("[\\s,，、;；]+")) if (!t.isEmpty()) p.tags.add(t);
		posts.add(p);
		return p;
	}

	Pic pic(Post post, String img, byte[] bytes, String con) throws IOException {
		Pic pic = new Pic();
		pic.id = id(); pic.img = url(img); pic.con = con;
		BufferedImage bi = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
		if (bi != null) { pic.w = bi.getWidth(); pic.h = bi.getHeight(); }
		post.pics.add(pic);
		return pic;
	}

	Point point(Post post, Pic pic, double x, double y, String ico, String ili, String picUrl, boolean question) {
		Point pt = new Point();
		pt.post = post; pt.x = x; pt.y = y; pt.px = x / pic.w; pt.py = y / pic.h; pt.ico = ico; pt.ili = ili;
		pt.pic = url(picUrl); pt.gli = ""; pt.refid = "";
		if (question) pt.qid = id();
		pic.points.add(pt);
		return pt;
	}

	User user(String name, String avatar) {
		User u = new User();
		u.id = id(); u.name = name; u.avatar = empty(avatar) ? users.get("0").avatar : avatar;
		users.put(u.id, u);
		return u;
	}

	JSONObject login(User u, JSONObject r) throws JSONException {
		u.token = UUID.randomUUID().toString().replace("-", "");
		return r.put("token", u.token).put("userid", u.id).put("usermail", u.mail == null ? "" : u.mail)
				.put("useravatar", u.avatar).put("username", u.name);
	}

	User auth(Map<String, String> p) {
		User u = users.get(p.get("userid"));
		return u != null && u.token != null && u.token.equals(p.get("token")) ? u : null;
	}

	User byMail(String mail) {
		for (User u : users.values()) if (u.mail != null && u.mail.equalsIgnoreCase(mail)) return u;
		return null;
	}

	Post find(String id) {
		for (Post p : posts) if (p.id.equals(id)) return p;
		return null;
	}

	List<Post> newest(Predicate<Post> f) {
		List<Post> l = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) if (f.test(posts.get(i))) l.add(posts.get(i));
		return l;
	}

	static List<Point> points(Post p) {
		List<Point> l = new ArrayList<>();
		for (Pic pic : p.pics) l.addAll(pic.points);
		return l;
	}

	static int questions(Post p) { return (int) points(p).stream().filter(x -> x.qid != null).count(); }

	static boolean adopted(Point pt) { return pt.answers.stream().anyMatch(a -> "1".equals(a.status)); }

	Point question(String qid) {
		for (Post p : posts) for (Point pt : points(p)) if (pt.qid != null && pt.qid.equals(qid)) return pt;
		return null;
	}

	/** Decodes a Base64 picture, keeps it under /folder/N.jpg and answers its full URL (null if not Base64). */
	String store(String folder, String base64) {
		try {
			byte[] b = Base64.getMimeDecoder().decode(String.valueOf(base64));
			if (b.length == 0) return null;
			String path = "/" + folder + "/" + id() + ".jpg";
			files.put(path, b);
			return FILES + path;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	void notice(String key, User from, Post post, String con) {
		if (!post.owner.equals(from.id)) notices.computeIfAbsent(key, k -> new ArrayDeque<>()).add(new String[] { post.id, con });
	}

	byte[] file(String path) throws IOException {
		byte[] b = files.get(path);
		return b != null || path.indexOf('/', 1) >= 0 ? b : resource(path.substring(1));
	}

	static byte[] resource(String name) throws IOException {
		try (InputStream in = AppServer.class.getResourceAsStream("/stubserver/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	String id() { return "" + nextId++; }

	// ---- replies ----

	static JSONObject ok(String info) throws JSONException { return new JSONObject().put("success", "1").put("info", info); }

	static JSONObject fail(String info) throws JSONException { return new JSONObject().put("success", "0").put("info", info); }

	/** Page pg (1-based) of size pz; past the last page: success 0, "没有数据". */
	static <T> JSONObject page(List<T> all, String pg, String pz, Function<T, JSONObject> item) throws JSONException {
		int size = Math.max(1, num(pz, 10)), from = (Math.max(1, num(pg, 1)) - 1) * size;
		if (from >= all.size()) return fail(NO_DATA);
		JSONArray a = new JSONArray();
		for (T t : all.subList(from, Math.min(all.size(), from + size))) a.put(item.apply(t));
		return ok("").put("info", a);
	}

	/** As page, but page 1 of an empty list is success with no items: "nothing yet" to the comments and answers screens. */
	static <T> JSONObject pageOrNone(List<T> all, String pg, String pz, Function<T, JSONObject> item) throws JSONException {
		return all.isEmpty() && num(pg, 1) <= 1 ? ok("").put("info", new JSONArray()) : page(all, pg, pz, item);
	}

	JSONObject specialItem(Post p) {
		return json("id", p.id, "title", p.title, "img", p.img, "likenum", "" + p.like, "com_total", "" + p.comments.size(),
				"ctm", p.ctm, "readnum", "" + p.read, "img_num", "" + p.pics.size());
	}

	JSONObject recItem(Post p) { return json("id", p.id, "img", p.img, "title", p.title); }

	JSONObject postItem(Post p) {
		Pic pic = p.pics.get(0);
		User o = users.get(p.owner);
		JSONObject j = json("rinfoid", p.id, "pinfoid", pic.id, "ctm", p.ctm, "cuser", o.name, "cuser_img", o.avatar, "creat_user", p.owner,
				"question_type", questions(p) > 0 ? "1" : "0", "question_num", "" + questions(p), "question_status", status(p),
				"readnum", "" + p.read, "likenum", "" + p.like, "com_total", "" + p.comments.size(), "title", p.title,
				"title_img", p.img, "wt_num", "" + pic.points.size(), "img_width", "" + pic.w, "img_height", "" + pic.h);
		JSONArray likers = new JSONArray();
		for (String id : p.likers) {
			User u = users.get(id);
			if (u != null) likers.put(json("cuser", u.name, "cuser_img", u.avatar, "creat_user", u.id));
		}
		return put(put(j, "like_user", likers), "coor", coor(pic));
	}

	JSONObject myItem(Post p) {
		User o = users.get(p.owner);
		return json("id", p.id, "title", p.title, "img", p.img, "cuser", o.name, "cuser_img", o.avatar, "type", p.special ? "1" : "2",
				"tag_str", String.join(",", p.tags), "sort", "0", "question_type", questions(p) > 0 ? "1" : "0",
				"question_num", "" + questions(p), "question_status", status(p), "ctm", p.ctm, "img_num", "" + p.pics.size(),
				"wt_num", "" + points(p).size(), "readnum", "" + p.read, "likenum", "" + p.like);
	}

	static String status(Post p) { return points(p).stream().anyMatch(AppServer::adopted) ? "1" : "0"; }

	JSONObject picture(Post p, Pic pic) {
		return put(json("id", pic.id, "info_id", p.id, "info_con", pic.con, "info_img", pic.img, "img_width", "" + pic.w,
				"img_height", "" + pic.h), "coor", coor(pic));
	}

	JSONArray coor(Pic pic) {
		JSONArray a = new JSONArray();
		for (Point pt : pic.points) {
			JSONObject j = json("zbx", "" + (float) pt.x, "zby", "" + (float) pt.y, "per_zbx", "" + (float) pt.px, "per_zby", "" + (float) pt.py, "ico", pt.ico, "ili", pt.ili,
					"tli", "", "pic_url", pt.pic, "gli", pt.gli, "is_ref", empty(pt.refid) ? "0" : "1", "refid", pt.refid,
					"question_type", pt.qid != null ? "1" : "0", "answer_num", "" + pt.answers.size());
			// only a question point has a question_id: the app looks a point's references up by refid when it has none
			a.put(pt.qid == null ? j : put(j, "question_id", pt.qid));
		}
		return a;
	}

	JSONObject comment(Comment c) {
		User u = users.get(c.user);
		return json("id", c.id, "ctm", c.ctm, "com", c.com, "avatar", u.avatar, "nick", u.name, "floor", c.floor, "parent_floor", c.parent);
	}

	JSONObject answer(Answer a) {
		User u = users.get(a.user);
		return json("answer_id", a.id, "user_id", u.id, "user_nick", u.name, "user_avatar", u.avatar, "answer", a.text,
				"status", a.status, "ctm", a.ctm, "answer_img", a.img == null ? "" : a.img, "small_img", a.img == null ? "" : a.img,
				"agree_num", "" + a.agree);
	}

	static JSONObject json(String... kv) {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) put(j, kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return j;
	}

	static JSONObject put(JSONObject j, String k, Object v) {
		try {
			return j.put(k, v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// ---- small helpers ----

	static String url(String path) {
		return empty(path) || path.startsWith("http") ? String.valueOf(path == null ? "" : path) : FILES + (path.startsWith("/") ? "" : "/") + path;
	}

	static String firstOf(Map<String, String> p, String... keys) {
		for (String k : keys) if (!empty(p.get(k))) return p.get(k);
		return null;
	}

	static boolean empty(String s) { return s == null || s.isEmpty(); }

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String now() { return "" + System.currentTimeMillis() / 1000; }
}
