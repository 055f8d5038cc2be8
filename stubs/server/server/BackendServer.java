/*
 * Stand-in for the app's backend: a small in-memory server written from the app's own calls
 * (HttpManager, JsonParser). It answers POST https://www.newsapp.example/api/<path> (port 443, the
 * certificate in target/backend.p12; plain HTTP to that name is refused) and serves the pictures and
 * avatars it hands out under http://www.app.example/api/..., on 127.0.0.1:80. It
 * starts empty but for the six channels of SysConfig. It sends no SMS: each code is logged and kept,
 * readable at GET /admin/sms?mobile=<number>. The backend's staff review posts at POST /admin/post
 * (post_id, status 1/2/4, item=1). GET /admin/feedback lists the feedback received.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class BackendServer {

	/** Set (JVM-wide, so also seen from Robolectric's sandbox copy of this class) once listening. */
	private static final String RUNNING = "server.BackendServer.running";
	/** Host part of every picture and avatar URL handed out. */
	private static final String PIC_HOST = "http://www.app.example/api/";
	private static final String FILES = "uploadfile/files/";
	/** Folder of agreement.html and version.properties, relative to the working directory. */
	private static final File DIR = new File("stubs/server");
	/** Key and certificate of www.newsapp.example, made by keytool at the build (see pom.xml). */
	private static final File KEYSTORE = new File("target/backend.p12");
	private static final int PAGE = 20;
	private static final int HOT = 3;
	/** The six channels of SysConfig. */
	private static final String[][] NODES = {
			{ "5BBA8F91-B2D6-724B-5C91-3EEB720B7249", "互联网" },
			{ "70A221E5-8D77-2C6C-E1C2-000480C06E02", "娱乐" },
			{ "3BCD1295-4CE0-EE97-A40D-4DE9CD02D8EC", "财经" },
			{ "9019F00C-8B4F-CA0B-E250-E9EC2C4325F9", "社会" },
			{ "F3B9893D-00FA-BE9E-E74B-CE3B931B5BE7", "创业" },
			{ "BB5585EA-63AE-56A1-779C-14CF2354B339", "大杂烩" } };
	/** Third-party providers by oauth_id: 1 Weibo, 2 QQ, 3 Weixin. */
	private static final String[] PROVIDERS = { "", "新浪微博", "QQ", "微信" };

	static class User {
		String id, mobile = "", password, nickname = "", token = "", code = "", codeMobile = "",
				lastIp = "", oauthAvatar = "";
		long number, created, lastLogin;
		boolean activated;
		byte[] avatar;
		int avatarVersion;
	}

	static class Post {
		String id, userId, nodeId, type, identity, content, attachment, clientId, status = "0", item = "0";
		long datetime, upDatetime;
		int pageview, floors;
	}

	static class Comment {
		String id, postId, userId, identity, content, belongId = "", toUserId = "", toLevel = "0";
		long datetime;
		int level;
	}

	static class Msg {
		String id, userId, type, text, related, clientId;
		long datetime, upDatetime;
		boolean unread = true;
	}

	static class Favorite {
		String id, userId, postId;
		long datetime;
	}

	/** A like of a post or a comment by an sn (user id or device IMEI). */
	static class Like {
		String id, targetId, sn;
	}

	static class Binding {
		String id, oauthId, openid, accessToken, expiresIn, nickname, avatar, userId;
	}

	record Part(String name, String filename, byte[] body) {
	}

	record Reply(int code, String type, byte[] body) {
	}

	private static final Map<String, User> users = new LinkedHashMap<>();
	private static final Map<String, Post> posts = new LinkedHashMap<>();
	private static final Map<String, Comment> comments = new LinkedHashMap<>();
	private static final List<Msg> messages = new ArrayList<>();
	private static final List<Favorite> favorites = new ArrayList<>();
	private static final List<Like> postLikes = new ArrayList<>();
	private static final List<Like> commentLikes = new ArrayList<>();
	private static final List<Binding> bindings = new ArrayList<>();
	private static final List<Map<String, Object>> feedbacks = new ArrayList<>();
	private static final Map<String, byte[]> files = new HashMap<>();
	private static final Map<String, String> sms = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();
	private static long seq = 1000;
	private static long clock;

	/** Starts the server once per JVM; later calls return at once. */
	public static void start() throws Exception {
		synchronized (System.getProperties()) {
			if (System.getProperty(RUNNING) != null) {
				return;
			}
			System.setProperty("java.awt.headless", "true");
			// The app's host name, as the hosts file given to the JVM resolves it (127.0.0.1).
			String host = java.net.InetAddress.getByName("www.newsapp.example").getHostAddress();
			HttpsServer tls = HttpsServer.create(new InetSocketAddress(host, 443), 0);
			javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
			java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
			try (java.io.InputStream in = new java.io.FileInputStream(KEYSTORE)) {
				ks.load(in, "backend".toCharArray());
			}
			kmf.init(ks, "backend".toCharArray());
			javax.net.ssl.SSLContext ssl = javax.net.ssl.SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			// The JDK's TLS classes set themselves up now, before Robolectric puts Conscrypt first among the
			// providers (Conscrypt's EC parameters don't take all the curves they list).
			ssl.createSSLEngine().getSession();
			tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
			for (HttpServer server : new HttpServer[] { HttpServer.create(new InetSocketAddress(host, 80), 0), tls }) {
				server.createContext("/", BackendServer::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}));
				// The dispatcher thread takes its daemon flag from the thread that starts it.
				Thread starter = new Thread(server::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
			}
			System.setProperty(RUNNING, host + ":80,443");
			System.out.println("[backend] listening on " + host + ":80 and :443");
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Map<String, String> q = new HashMap<>();
			List<Part> parts = new ArrayList<>();
			parseForm(ex.getRequestURI().getRawQuery(), q);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type, q, parts);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), q);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			if (!(ex instanceof HttpsExchange) && host != null && host.startsWith("www.newsapp.example")) {
				r = new Reply(403, "text/plain; charset=UTF-8", "HTTPS only".getBytes(StandardCharsets.UTF_8));
			} else {
				synchronized (BackendServer.class) {
					r = route(ex.getRequestURI().getPath(), q, parts, ex.getRemoteAddress().getAddress().getHostAddress());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body());
		}
	}

	private static Reply route(String path, Map<String, String> q, List<Part> parts, String ip) throws Exception {
		if (path.startsWith("/api/" + FILES)) {
			return picture(files.get(path.substring(("/api/" + FILES).length())));
		}
		if (path.equals("/api/post/avatar/show")) {
			User u = users.get(v(q, "user_id"));
			return picture(u == null ? null : u.avatar);
		}
		if (path.equals("/admin/sms")) {
			String code = sms.get(v(q, "mobile"));
			return new Reply(code == null ? 404 : 200, "text/plain; charset=UTF-8",
					(code == null ? "" : code).getBytes(StandardCharsets.UTF_8));
		}
		Map<String, Object> reply;
		if (path.equals("/admin/post")) {
			reply = review(q);
		} else if (path.equals("/admin/feedback")) {
			reply = ok("", "lists", new ArrayList<Object>(feedbacks));
		} else if (path.startsWith("/api/")) {
			reply = api(path.substring(5), q, parts, ip);
		} else {
			reply = null;
		}
		if (reply == null) {
			return new Reply(404, "application/json; charset=UTF-8", json(err("接口不存在")).getBytes(StandardCharsets.UTF_8));
		}
		return new Reply(200, "application/json; charset=UTF-8", json(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> api(String p, Map<String, String> q, List<Part> parts, String ip) throws Exception {
		switch (p) {
		case "auth/register": return register(q);
		case "auth/activate": return activate(q);
		case "auth/forgot_password": return forgotPassword(q);
		case "auth/reset_password": return resetPassword(q);
		case "auth/change_password": return changePassword(q);
		case "auth/login": return login(q, ip);
		case "auth/logout": return ok("退出成功");
		case "auth/send_again": return sendAgain(q);
		case "ucenter/database/update": return updateUser(q, ip);
		case "ucenter/user/info": return userInfo(q);
		case "post/avatar/create": return avatar(q, parts);
		case "oauth_user/login": return oauthLogin(q, ip);
		case "oauth_user/create": return oauthCreate(q, ip);
		case "oauth_user/oauth": return oauthList(q);
		case "oauth_user/unbind": return oauthUnbind(q);
		case "post/content/nodes": return nodes();
		case "post/content/create": return createPost(q);
		case "post/content/lists": return listPosts(q);
		case "post/content/get": return getPost(q);
		case "post/content/my": return myPosts(q);
		case "post/content/delete": return deletePost(q);
		case "post/stand/support": return like(postLikes, posts.containsKey(v(q, "post_id")), v(q, "post_id"), v(q, "user_id"));
		case "post/stand/support_cancel": return unlike(v(q, "post_id"), v(q, "user_id"));
		case "post/favorites/create": return addFavorite(q);
		case "post/favorites/delete": return deleteFavorite(q);
		case "post/favorites/lists": return listFavorites(q);
		case "post/comment/create": return createComment(q);
		case "post/comment/lists": return listComments(q);
		case "post/comment/support": return like(commentLikes, comments.containsKey(v(q, "comment_id")), v(q, "comment_id"), v(q, "user_id"));
		case "post/comment/delete": return deleteComment(q);
		case "ucenter/message/lists": return listMessages(q);
		case "ucenter/message/multi_reading": return readMessages(q);
		case "ucenter/message/multi_delete": return deleteMessages(q);
		case "uploadfile/multi": return upload(q, parts);
		case "feedback/create": return feedback(q);
		case "content/column": return column(q);
		case "version/android": return version();
		default: return null;
		}
	}

	// ------------------------------------------------------------------ users

	private static Map<String, Object> register(Map<String, String> q) {
		String mobile = v(q, "mobile");
		User u = byMobile(mobile);
		if (u != null && u.password != null) {
			return err("该手机号已注册");
		}
		if (u == null) {
			u = newUser();
			u.mobile = mobile;
		}
		sendCode(u, mobile);
		return ok("验证码已发送", "data", userBase(u));
	}

	private static Map<String, Object> activate(Map<String, String> q) {
		User u = users.get(v(q, "user_id"));
		if (!codeRight(u, v(q, "key"))) {
			return err("验证码错误");
		}
		// The number now belongs to this account (bind flow: the phone sent to auth/send_again).
		for (User o : users.values()) {
			if (o != u && o.password == null && o.mobile.equals(u.codeMobile)) {
				o.mobile = "";
			}
		}
		u.mobile = u.codeMobile;
		u.activated = true;
		return ok("验证成功", "data", userBase(u));
	}

	private static Map<String, Object> forgotPassword(Map<String, String> q) {
		String mobile = v(q, "account");
		User u = byMobile(mobile);
		if (u == null || u.password == null) {
			return err("该手机号未注册");
		}
		sendCode(u, mobile);
		return ok("验证码已发送", "data", userBase(u));
	}

	/** Without new_password it only checks the code (code 10010 when right); with it, sets the password. */
	private static Map<String, Object> resetPassword(Map<String, String> q) {
		User u = users.get(v(q, "user_id"));
		boolean right = codeRight(u, v(q, "key"));
		String pwd = v(q, "new_password");
		if (pwd.isEmpty()) {
			return right ? obj("status", "success", "code", 10010, "message", "验证码正确")
					: obj("status", "error", "code", 10011, "message", "验证码错误");
		}
		if (!right) {
			return err("验证码错误");
		}
		if (!pwd.equals(v(q, "confirm_new_password"))) {
			return err("两次输入的密码不一致");
		}
		u.password = pwd;
		return ok("密码已重置");
	}

	private static Map<String, Object> changePassword(Map<String, String> q) {
		User u = users.get(v(q, "user_id"));
		String pwd = v(q, "new_password");
		if (u == null) {
			return obj("status", "error", "code", 10001, "message", "用户不存在");
		}
		if (u.password == null || !u.password.equals(v(q, "old_password"))) {
			return obj("status", "error", "code", 10002, "message", "原密码错误");
		}
		if (pwd.isEmpty() || !pwd.equals(v(q, "confirm_new_password"))) {
			return obj("status", "error", "code", 10003, "message", "两次输入的新密码不一致");
		}
		u.password = pwd;
		return obj("status", "success", "code", 10000, "message", "密码已修改");
	}

	private static Map<String, Object> login(Map<String, String> q, String ip) {
		User u = byMobile(v(q, "account"));
		if (u == null || u.password == null) {
			return err("该手机号未注册");
		}
		if (!u.password.equals(v(q, "password"))) {
			return err("密码错误");
		}
		return ok("登录成功", "data", loginData(u, ip));
	}

	/** Sends a code to bind a phone to a (third-party) account. */
	private static Map<String, Object> sendAgain(Map<String, String> q) {
		User u = users.get(v(q, "user_id"));
		String mobile = v(q, "account");
		if (u == null) {
			return err("用户不存在");
		}
		User o = byMobile(mobile);
		if (o != null && o != u && o.password != null) {
			return err("该手机号已被其他账号使用");
		}
		sendCode(u, mobile);
		return ok("验证码已发送", "data", userBase(u));
	}

	/** With a password: completes a registration; without: changes the nickname. */
	private static Map<String, Object> updateUser(Map<String, String> q, String ip) {
		User u = users.get(v(q, "user_id"));
		String pwd = v(q, "password");
		if (pwd.isEmpty()) {
			if (u == null) {
				return obj("status", "error", "message", "用户不存在", "data", obj("nickname", ""));
			}
			u.nickname = v(q, "nickname");
			return ok("昵称已修改", "data", obj("nickname", u.nickname));
		}
		if (u == null || !u.activated) {
			return err("请先验证手机号");
		}
		u.nickname = v(q, "nickname");
		u.password = pwd;
		Map<String, Object> data = loginData(u, ip);
		data.put("avatar_url", avatarUrl(u));
		return ok("注册成功", "data", data);
	}

	private static Map<String, Object> userInfo(Map<String, String> q) {
		User u = users.get(v(q, "user_id"));
		if (u == null) {
			return err("用户不存在");
		}
		Map<String, Object> data = userBase(u);
		data.put("reply", s(count(comments.values(), c -> c.toUserId.equals(u.id))));
		data.put("comments", s(count(comments.values(), c -> c.userId.equals(u.id))));
		data.put("created", s(u.created));
		data.put("favorites", s(count(favorites, f -> f.userId.equals(u.id))));
		data.put("last_ip", u.lastIp);
		data.put("last_login", s(u.lastLogin));
		data.put("message", s(count(messages, m -> m.userId.equals(u.id))));
		data.put("notice", s(unread(u)));
		data.put("post", s(count(posts.values(), x -> x.userId.equals(u.id))));
		data.put("avatar_url", avatarUrl(u));
		return ok("", "data", data);
	}

	private static Map<String, Object> avatar(Map<String, String> q, List<Part> parts) {
		User u = users.get(v(q, "user_id"));
		Part file = parts.stream().filter(x -> x.name().equals("filedata")).findFirst().orElse(null);
		if (u == null) {
			return err("用户不存在");
		}
		if (file == null) {
			return err("没有头像文件");
		}
		u.avatar = file.body();
		u.avatarVersion++;
		return ok("头像已上传", "url", avatarUrl(u));
	}

	// ------------------------------------------------------------------ third-party accounts

	private static Map<String, Object> oauthLogin(Map<String, String> q, String ip) {
		Binding b = binding(v(q, "oauth_id"), v(q, "account"));
		if (b == null) {
			return err("该账号尚未注册");
		}
		return ok("登录成功", "data", loginData(users.get(b.userId), ip));
	}

	private static Map<String, Object> oauthCreate(Map<String, String> q, String ip) {
		Binding b = binding(v(q, "oauth_id"), v(q, "openid"));
		if (b == null) {
			User u = users.get(v(q, "user_id"));
			if (u == null) {
				u = newUser();
				u.nickname = v(q, "nickname");
				u.oauthAvatar = v(q, "avatar");
			}
			b = new Binding();
			b.id = id();
			b.oauthId = v(q, "oauth_id");
			b.openid = v(q, "openid");
			b.userId = u.id;
			bindings.add(b);
		}
		b.accessToken = v(q, "access_token");
		b.expiresIn = v(q, "expires_in");
		b.nickname = v(q, "nickname");
		b.avatar = v(q, "avatar");
		User u = users.get(b.userId);
		loginData(u, ip);
		return ok("登录成功", "data", userBase(u));
	}

	private static Map<String, Object> oauthList(Map<String, String> q) {
		String userId = v(q, "user_id");
		if (!users.containsKey(userId)) {
			return err("用户不存在");
		}
		Map<String, Object> lists = new LinkedHashMap<>();
		for (Binding b : bindings) {
			if (b.userId.equals(userId)) {
				lists.put(b.oauthId, obj("nickname", b.nickname, "id", b.id, "name", provider(b.oauthId), "user_id", b.userId));
			}
		}
		return ok("", "lists", lists);
	}

	private static Map<String, Object> oauthUnbind(Map<String, String> q) {
		String userId = v(q, "user_id"), oauthId = v(q, "oauth_id");
		if (!bindings.removeIf(b -> b.userId.equals(userId) && b.oauthId.equals(oauthId))) {
			return err("没有绑定该账号");
		}
		return ok("已解除绑定");
	}

	// ------------------------------------------------------------------ posts

	private static Map<String, Object> nodes() {
		List<Object> lists = new ArrayList<>();
		for (String[] n : NODES) {
			lists.add(obj("id", n[0], "name", n[1]));
		}
		return ok("", "lists", lists);
	}

	private static Map<String, Object> createPost(Map<String, String> q) {
		User u = users.get(v(q, "user_id"));
		String node = v(q, "node_id");
		if (u == null) {
			return err("请先登录");
		}
		if (Arrays.stream(NODES).noneMatch(n -> n[0].equals(node))) {
			return err("频道不存在");
		}
		Post p = new Post();
		p.id = id();
		p.userId = u.id;
		p.nodeId = node;
		p.type = v(q, "type");
		p.identity = v(q, "identity");
		p.content = v(q, "content");
		p.attachment = v(q, "attachment").isEmpty() ? "[]" : v(q, "attachment");
		p.clientId = v(q, "client_id");
		p.datetime = p.upDatetime = now();
		posts.put(p.id, p);
		return ok("提交成功，等待审核", "data", obj("post_id", p.id));
	}

	/** Published posts of a channel (node_id), of "recommended" (item=1) or of all (item empty). */
	private static Map<String, Object> listPosts(Map<String, String> q) {
		String node = v(q, "node_id"), item = v(q, "item");
		List<Post> rows = filter(posts.values(), p -> p.status.equals("1")
				&& (node.isEmpty() ? !item.equals("1") || p.item.equals("1") : p.nodeId.equals(node)));
		return ok("", "total_rows", rows.size(), "lists", postRows(page(rows, p -> p.datetime, v(q, "stoptime")), v(q, "sn")));
	}

	private static Map<String, Object> getPost(Map<String, String> q) {
		Post p = posts.get(v(q, "post_id"));
		if (p == null) {
			return err("爆料不存在");
		}
		p.pageview++;
		return ok("", "data", postJson(p, v(q, "sn")));
	}

	/** The user's own posts, all or of one status. */
	private static Map<String, Object> myPosts(Map<String, String> q) {
		String userId = v(q, "user_id"), status = v(q, "status");
		List<Post> rows = filter(posts.values(), p -> p.userId.equals(userId) && (status.isEmpty() || p.status.equals(status)));
		return ok("", "total_rows", rows.size(), "lists", postRows(page(rows, p -> p.datetime, v(q, "stoptime")), userId));
	}

	private static Map<String, Object> deletePost(Map<String, String> q) {
		Post p = posts.get(v(q, "post_id"));
		if (p == null) {
			return err("爆料不存在");
		}
		if (!p.userId.equals(v(q, "user_id"))) {
			return err("只能删除自己的爆料");
		}
		posts.remove(p.id);
		for (Comment c : filter(comments.values(), c -> c.postId.equals(p.id))) {
			removeComment(c);
		}
		postLikes.removeIf(l -> l.targetId.equals(p.id));
		favorites.removeIf(f -> f.postId.equals(p.id));
		return ok("已删除");
	}

	/** A like of a post or comment by an sn (the app sends it as user_id). */
	private static Map<String, Object> like(List<Like> likes, boolean exists, String targetId, String sn) {
		if (!exists) {
			return err("内容不存在");
		}
		if (find(likes, l -> l.targetId.equals(targetId) && l.sn.equals(sn)) != null) {
			return err("已经赞过了");
		}
		Like l = new Like();
		l.id = id();
		l.targetId = targetId;
		l.sn = sn;
		likes.add(l);
		return ok("点赞成功");
	}

	private static Map<String, Object> unlike(String postId, String sn) {
		if (!postLikes.removeIf(l -> l.targetId.equals(postId) && l.sn.equals(sn))) {
			return err("还没有赞过");
		}
		return ok("已取消点赞");
	}

	private static Map<String, Object> addFavorite(Map<String, String> q) {
		String userId = v(q, "user_id"), postId = v(q, "post_id");
		if (!users.containsKey(userId)) {
			return err("请先登录");
		}
		if (!posts.containsKey(postId)) {
			return err("爆料不存在");
		}
		if (find(favorites, f -> f.userId.equals(userId) && f.postId.equals(postId)) != null) {
			return err("已经收藏过了");
		}
		Favorite f = new Favorite();
		f.id = id();
		f.userId = userId;
		f.postId = postId;
		f.datetime = now();
		favorites.add(f);
		return ok("收藏成功");
	}

	/**
	 * Takes user_id + favorites_id (the favourite's id, or the post id the app stores after a local
	 * toggle), and also the swapped order most callers send: user_id=<post_id>, favorites_id=<user>.
	 */
	private static Map<String, Object> deleteFavorite(Map<String, String> q) {
		String a = v(q, "user_id"), b = v(q, "favorites_id");
		if (!favorites.removeIf(f -> f.userId.equals(a) && (f.id.equals(b) || f.postId.equals(b)))) {
			return err("没有该收藏");
		}
		return ok("已取消收藏");
	}

	/** The user's favourite posts, newest post first, paged by the post's datetime. */
	private static Map<String, Object> listFavorites(Map<String, String> q) {
		String userId = v(q, "user_id");
		if (!users.containsKey(userId)) {
			return err("用户不存在");
		}
		List<Post> rows = favorites.stream().filter(f -> f.userId.equals(userId)).map(f -> posts.get(f.postId))
				.collect(Collectors.toCollection(ArrayList::new));
		return ok("", "total_rows", rows.size(), "lists", postRows(page(rows, p -> p.datetime, v(q, "stoptime")), userId));
	}

	/** The staff's review: status 1 published, 2 rejected, 4 locked; item=1 recommended. */
	private static Map<String, Object> review(Map<String, String> q) {
		Post p = posts.get(v(q, "post_id"));
		String status = v(q, "status"), item = v(q, "item");
		if (p == null) {
			return err("爆料不存在");
		}
		if (!status.isEmpty() && !status.equals(p.status)) {
			p.status = status;
			p.upDatetime = now();
			if (status.equals("1")) {
				notify(p, "5", "您的爆料已进行审核");
			} else if (status.equals("2")) {
				notify(p, "6", "您的爆料审核被拒绝");
			}
		}
		if (!item.isEmpty() && !item.equals(p.item)) {
			p.item = item;
			p.upDatetime = now();
			if (item.equals("1")) {
				notify(p, "3", "您的爆料已被推荐");
			}
		}
		return ok("", "data", postJson(p, ""));
	}

	// ------------------------------------------------------------------ comments

	private static Map<String, Object> createComment(Map<String, String> q) {
		User u = users.get(v(q, "user_id"));
		Post p = posts.get(v(q, "post_id"));
		String belong = v(q, "belong_comment_id");
		Comment to = comments.get(belong);
		if (u == null) {
			return err("请先登录");
		}
		if (p == null) {
			return err("爆料不存在");
		}
		if (!belong.isEmpty() && to == null) {
			return err("回复的评论不存在");
		}
		Comment c = new Comment();
		c.id = id();
		c.postId = p.id;
		c.userId = u.id;
		c.identity = v(q, "identity");
		c.content = v(q, "content");
		c.datetime = now();
		c.level = ++p.floors;
		if (to != null) {
			c.belongId = to.id;
			c.toUserId = to.userId;
			c.toLevel = s(to.level);
		}
		comments.put(c.id, c);
		return ok("评论成功", "data", obj("comment_id", c.id));
	}

	/** Newest comments older than starttime, 20 a page; the hot list (most liked) with the first page. */
	private static Map<String, Object> listComments(Map<String, String> q) {
		String postId = v(q, "post_id"), cursor = v(q, "starttime");
		if (!posts.containsKey(postId)) {
			return err("爆料不存在");
		}
		List<Comment> all = filter(comments.values(), c -> c.postId.equals(postId));
		List<Object> hot = new ArrayList<>();
		if (cursor.isEmpty()) {
			all.stream().filter(c -> likes(c) > 0)
					.sorted(Comparator.comparingLong((Comment c) -> likes(c)).thenComparingLong(c -> c.datetime).reversed())
					.limit(HOT).forEach(c -> hot.add(commentJson(c)));
		}
		List<Object> lists = new ArrayList<>();
		for (Comment c : page(all, c -> c.datetime, cursor)) {
			lists.add(commentJson(c));
		}
		return ok("", "total_rows", all.size(), "hotlists", hot, "lists", lists);
	}

	private static Map<String, Object> deleteComment(Map<String, String> q) {
		Comment c = comments.get(v(q, "comment_id"));
		if (c == null) {
			return err("评论不存在");
		}
		if (!c.userId.equals(v(q, "user_id"))) {
			return err("只能删除自己的评论");
		}
		removeComment(c);
		return ok("已删除");
	}

	// ------------------------------------------------------------------ messages

	private static Map<String, Object> listMessages(Map<String, String> q) {
		String userId = v(q, "user_id");
		boolean unreadOnly = v(q, "new").equals("1");
		if (!users.containsKey(userId)) {
			return err("用户不存在");
		}
		List<Msg> rows = filter(messages, m -> m.userId.equals(userId) && (!unreadOnly || m.unread));
		List<Object> lists = new ArrayList<>();
		for (Msg m : page(rows, m -> m.datetime, v(q, "stoptime"))) {
			lists.add(obj("message_id", m.id, "user_id", m.userId, "type", m.type, "new", m.unread ? "1" : "0",
					"subject", m.text, "message", m.text, "up_datetime", s(m.upDatetime), "datetime", s(m.datetime),
					"related", m.related, "client_id", m.clientId, "nickname", name(users.get(m.userId))));
		}
		return ok("", "total_rows", rows.size(), "lists", lists);
	}

	/** message_ids comes as "id1, id2" (a Java list's text without brackets). */
	private static Map<String, Object> readMessages(Map<String, String> q) {
		for (Msg m : ownMessages(q)) {
			m.unread = false;
			m.upDatetime = now();
		}
		return ok("已读");
	}

	private static Map<String, Object> deleteMessages(Map<String, String> q) {
		messages.removeAll(ownMessages(q));
		return ok("已删除");
	}

	// ------------------------------------------------------------------ files and static content

	/** Stores each picture and a thumb_width x thumb_height thumbnail; replies in the attachment shape. */
	private static Map<String, Object> upload(Map<String, String> q, List<Part> parts) throws IOException {
		List<Object> lists = new ArrayList<>();
		for (Part part : parts) {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(part.body()));
			if (img == null) {
				return err("不是图片：" + part.filename());
			}
			String name = "p" + id();
			String file = name + extension(part.filename());
			String thumb = file;
			files.put(file, part.body());
			if (v(q, "create_thumb").equals("1")) {
				thumb = name + "_thumb.jpg";
				files.put(thumb, thumbnail(img, Integer.parseInt(v(q, "thumb_width")), Integer.parseInt(v(q, "thumb_height"))));
			}
			lists.add(obj("thumb", PIC_HOST + FILES + thumb, "url", PIC_HOST + FILES + file,
					"width", s(img.getWidth()), "height", s(img.getHeight())));
		}
		return ok("上传成功", "lists", lists);
	}

	private static Map<String, Object> feedback(Map<String, String> q) {
		feedbacks.add(obj("user_id", v(q, "user_id"), "content", v(q, "content"), "contact", v(q, "contact"), "datetime", s(now())));
		return ok("感谢您的反馈");
	}

	/** Column 20 is the user agreement (agreement.html). */
	private static Map<String, Object> column(Map<String, String> q) throws IOException {
		if (!v(q, "column_id").equals("20")) {
			return err("栏目不存在");
		}
		return ok("", "data", obj("content", Files.readString(new File(DIR, "agreement.html").toPath())));
	}

	private static Map<String, Object> version() throws IOException {
		Properties settings = new Properties();
		try (Reader in = Files.newBufferedReader(new File(DIR, "version.properties").toPath())) {
			settings.load(in);
		}
		return ok("", "version", settings.getProperty("version"), "url", settings.getProperty("url"));
	}

	// ------------------------------------------------------------------ shapes

	private static Map<String, Object> userBase(User u) {
		return obj("user_id", u.id, "username", u.mobile, "number", s(u.number), "email", "", "mobile", u.mobile,
				"nickname", u.nickname);
	}

	/** Logs the user in: a new token, the login time and address; the login reply's data. */
	private static Map<String, Object> loginData(User u, String ip) {
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.lastLogin = now();
		u.lastIp = ip;
		Map<String, Object> data = userBase(u);
		data.put("token", u.token);
		data.put("notice", s(unread(u)));
		return data;
	}

	private static List<Object> postRows(List<Post> rows, String viewer) {
		List<Object> list = new ArrayList<>();
		for (Post p : rows) {
			list.add(postJson(p, viewer));
		}
		return list;
	}

	/** A post as the app reads it; support_id and favorites_id are the viewer's (sn's) own. */
	private static Map<String, Object> postJson(Post p, String viewer) {
		User u = users.get(p.userId);
		Like like = find(postLikes, l -> l.targetId.equals(p.id) && l.sn.equals(viewer));
		Favorite fav = find(favorites, f -> f.postId.equals(p.id) && f.userId.equals(viewer));
		List<Comment> cs = filter(comments.values(), c -> c.postId.equals(p.id));
		return obj("post_id", p.id, "user_id", p.userId, "node_id", p.nodeId, "user_name", name(u),
				"avatar", avatarUrl(u), "attachment", p.attachment, "type", p.type, "identity", p.identity,
				"item", p.item, "status", p.status, "content", p.content, "datetime", s(p.datetime),
				"up_datetime", s(p.upDatetime), "lastreply", cs.isEmpty() ? "" : s(cs.get(cs.size() - 1).datetime),
				"comment", s(cs.size()), "support", s(count(postLikes, l -> l.targetId.equals(p.id))),
				"support_id", like == null ? "" : like.id, "pageview", s(p.pageview),
				"favorites", s(count(favorites, f -> f.postId.equals(p.id))), "favorites_id", fav == null ? "" : fav.id);
	}

	/** A comment as the app reads it: all 18 keys are required. */
	private static Map<String, Object> commentJson(Comment c) {
		User u = users.get(c.userId);
		User to = users.get(c.toUserId);
		User author = users.get(posts.get(c.postId).userId);
		return obj("comment_id", c.id, "post_id", c.postId, "user_id", c.userId, "user_name", name(u),
				"up_user_id", author.id, "up_user_name", name(author), "to_user_id", c.toUserId,
				"to_user_name", to == null ? "" : name(to), "level", s(c.level), "identity", c.identity,
				"comment", s(count(comments.values(), r -> r.belongId.equals(c.id))), "content", c.content,
				"datetime", s(c.datetime), "updatetime", s(c.datetime), "status", "1", "support", s(likes(c)),
				"to_level", c.toLevel, "avatar", avatarUrl(u));
	}

	private static String name(User u) {
		return u.nickname.isEmpty() ? u.mobile : u.nickname;
	}

	/** The uploaded avatar (a new URL for each upload), else the third-party avatar, else "". */
	private static String avatarUrl(User u) {
		// Every user has an avatar address (the app shows avatars by user id); without an
		// uploaded or third-party picture it answers 404 and the app shows its default.
		if (u.avatar == null && !u.oauthAvatar.isEmpty()) {
			return u.oauthAvatar;
		}
		return PIC_HOST + "post/avatar/show?user_id=" + u.id + "&size=big&v=" + u.avatarVersion;
	}

	private static String provider(String oauthId) {
		return oauthId.matches("[123]") ? PROVIDERS[Integer.parseInt(oauthId)] : "";
	}

	// ------------------------------------------------------------------ state helpers

	/** Ids are unique across all kinds of records. */
	private static String id() {
		return String.valueOf(++seq);
	}

	/** Seconds since the epoch, strictly increasing so that the datetime paging cursors never tie. */
	private static long now() {
		clock = Math.max(clock + 1, Instant.now().getEpochSecond());
		return clock;
	}

	private static User newUser() {
		User u = new User();
		u.id = id();
		u.number = users.size() + 1;
		u.created = now();
		users.put(u.id, u);
		return u;
	}

	private static User byMobile(String mobile) {
		return mobile.isEmpty() ? null : find(users.values(), u -> u.mobile.equals(mobile));
	}

	private static Binding binding(String oauthId, String openid) {
		return find(bindings, b -> b.oauthId.equals(oauthId) && b.openid.equals(openid));
	}

	/** "Sends" an SMS code: logs it and keeps it for the user and for /admin/sms. */
	private static void sendCode(User u, String mobile) {
		u.code = String.format("%06d", random.nextInt(1000000));
		u.codeMobile = mobile;
		sms.put(mobile, u.code);
		System.out.println("[backend] SMS to " + mobile + ": " + u.code);
	}

	/** Codes stay valid for more than one use (check, then set the password). */
	private static boolean codeRight(User u, String key) {
		return u != null && !u.code.isEmpty() && u.code.equals(key);
	}

	private static int unread(User u) {
		return count(messages, m -> m.userId.equals(u.id) && m.unread);
	}

	private static int likes(Comment c) {
		return count(commentLikes, l -> l.targetId.equals(c.id));
	}

	private static void notify(Post p, String type, String text) {
		Msg m = new Msg();
		m.id = id();
		m.userId = p.userId;
		m.type = type;
		m.text = text;
		m.related = p.id;
		m.clientId = p.clientId;
		m.datetime = m.upDatetime = now();
		messages.add(m);
	}

	private static List<Msg> ownMessages(Map<String, String> q) {
		List<String> ids = Arrays.asList(v(q, "message_ids").split("\\s*,\\s*"));
		return filter(messages, m -> m.userId.equals(v(q, "user_id")) && ids.contains(m.id));
	}

	private static void removeComment(Comment c) {
		comments.remove(c.id);
		commentLikes.removeIf(l -> l.targetId.equals(c.id));
	}

	/** Newest first; rows older than the cursor (a datetime) when one is given; PAGE rows at most. */
	private static <T> List<T> page(List<T> rows, ToLongFunction<T> time, String cursor) {
		rows.sort(Comparator.comparingLong(time).reversed());
		return rows.stream().filter(r -> cursor.isEmpty() || time.applyAsLong(r) < Long.parseLong(cursor))
				.limit(PAGE).collect(Collectors.toList());
	}

	private static <T> List<T> filter(Iterable<T> rows, Predicate<T> test) {
		List<T> out = new ArrayList<>();
		for (T r : rows) {
			if (test.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	private static <T> T find(Iterable<T> rows, Predicate<T> test) {
		List<T> out = filter(rows, test);
		return out.isEmpty() ? null : out.get(0);
	}

	private static <T> int count(Iterable<T> rows, Predicate<T> test) {
		return filter(rows, test).size();
	}

	// ------------------------------------------------------------------ pictures

	private static Reply picture(byte[] body) throws IOException {
		if (body == null) {
			return new Reply(404, "text/plain", new byte[0]);
		}
		String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
		return new Reply(200, type == null ? "application/octet-stream" : type, body);
	}

	/** Scales the picture to cover width x height and crops the middle; JPEG. */
	private static byte[] thumbnail(BufferedImage img, int width, int height) throws IOException {
		double scale = Math.max(width / (double) img.getWidth(), height / (double) img.getHeight());
		int w = (int) Math.ceil(img.getWidth() * scale), h = (int) Math.ceil(img.getHeight() * scale);
		BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = thumb.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.drawImage(img, (width - w) / 2, (height - h) / 2, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumb, "jpg", out);
		return out.toByteArray();
	}

	private static String extension(String filename) {
		int dot = filename.lastIndexOf('.');
		return dot < 0 ? "" : filename.substring(dot).toLowerCase();
	}

	// ------------------------------------------------------------------ requests

	/** name=value&...; a name without "=" (how HttpClient writes a null value) counts as empty. */
	private static void parseForm(String text, Map<String, String> q) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: text parts go to q, file parts (with a filename) to parts. */
	private static void parseMultipart(byte[] body, String type, Map<String, String> q, List<Part> parts) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, blank, start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attribute(head, "name"), filename = attribute(head, "filename");
			if (filename == null) {
				q.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				parts.add(new Part(name, filename, content));
			}
			at = next;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String v(Map<String, String> q, String key) {
		return q.getOrDefault(key, "");
	}

	// ------------------------------------------------------------------ JSON

	private static Map<String, Object> ok(String message, Object... more) {
		Map<String, Object> m = obj("status", "success", "message", message);
		m.putAll(obj(more));
		return m;
	}

	private static Map<String, Object> err(String message) {
		return obj("status", "error", "message", message);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String s(long n) {
		return String.valueOf(n);
	}

	/** Writes maps as objects, lists as arrays, numbers as numbers, anything else as a string. */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map<?, ?> map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : map.entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			}
			sb.append('}');
		} else if (o instanceof List<?> list) {
			sb.append('[');
			for (Object e : list) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e));
			}
			sb.append(']');
		} else if (o instanceof Number) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : String.valueOf(o).toCharArray()) {
				switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
			}
			sb.append('"');
		}
		return sb.toString();
	}
}
