/*
 * Helpers that let Robolectric tests drive the app and its server from outside. Activities are
 * started from explicit intents, and the main looper is run after each start, so that tasks posted
 * during setup are done before the test reads the screen. waitFor is the one polling loop: it
 * idles the looper, and the other waits (waitNext, login, requestsDone) are built on it. The
 * server helpers all go through http, which posts form or multipart bodies to SERVER and fails the
 * test on any reply that is not 200. screen draws the decor view into a bitmap and saves it as a
 * PNG.
 */
package com.valsalix.blh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsalix.blh.activity.home.HomeMainActivity;
import com.valsalix.blh.activity.my.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts activities from intents the way the system would, drives the main looper, the network and
 * the login screen, talks to the backend stand-in, and saves screens.
 */
public class AppDriver {

	static {
		// The host: native graphics looks up its NIO classes on first use, which aborts the JVM on the app's worker threads.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
	}

	/** The backend stand-in (the hosts file given to the JVM points its name at 127.0.0.1). */
	private static final String SERVER = "https://www.newsapp.example";

	/**
	 * Counter behind phone(). It starts at a random point between 13900000000 and 13989999999, so
	 * separate runs seldom repeat, and incrementAndGet gives distinct values within a run even
	 * across threads.
	 */
	private static final AtomicLong PHONE = new AtomicLong(13900000000L + new Random().nextInt(90000000));

	// ------------------------------------------------------------------ screens

	/** Starts the manifest's launcher activity. */
	public static Activity launch() {
		// The package filter keeps the query to this app's own launcher activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// If no launcher activity resolves, list.get(0) throws IndexOutOfBoundsException. If
		// several resolve, the first one wins.
		List<ResolveInfo> list = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// The class name is set explicitly because start() reads the component, and an implicit
		// intent has none.
		main.setClassName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name);
		return start(main);
	}

	/** Starts the activity an intent names, visible. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The intent must name a component. If getComponent() returns null, this line throws
			// NullPointerException.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, post-create, resume and visible,
			// so its views have a window before idle() runs.
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			// Runs tasks the activity posted during setup, such as handler posts from onCreate.
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the activity that the given one asked for last, or returns null. */
	public static Activity next(Activity from) {
		// Robolectric removes the intent from the shadow's queue as it returns it. Calling this
		// twice starts each requested activity only once, and returns null once the queue is
		// empty.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Waits until the given activity asks for another (10 s at most), then starts that one. */
	public static Activity waitNext(Activity from) {
		Intent[] next = new Intent[1];
		// A one-slot array is used because the lambda cannot assign a local variable. The intent
		// is captured on the same call that removes it from the queue.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(next[0]);
	}

	/** The activity embedded under the given id by a screen's LocalActivityManager (field "manager"). */
	public static Activity tab(Activity host, String id) {
		// Reflection throws if the host has no field named "manager". getActivity returns null for
		// an id that was never started.
		return ((LocalActivityManager) ReflectionHelpers.getField(host, "manager")).getActivity(id);
	}

	/** Starts the home screen itself. */
	public static Activity home() {
		return start(new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class));
	}

	/** Launches the app on a later run (the boot page goes straight home) and returns the home screen. */
	public static Activity launchHome() {
		// The flag must be set before launch() so that the boot page reads it in onCreate.
		MyApplication.getInstance().getSysConfig().setIsFirst(false);
		Activity boot = launch();
		// Advances the looper's clock by 600 ms so that a delayed start posted by the boot page
		// runs. If the boot page waits longer, next() returns null.
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		return next(boot);
	}

	/** Shows the home screen's personal centre (个人中心) tab and returns it. */
	public static Activity me(Activity home) {
		// The tab is embedded under an id equal to the radio button's resource name. That is why
		// the same "rb_personal" string is looked up after the click.
		home.findViewById(R.id.rb_personal).performClick();
		idle();
		return tab(home, "rb_personal");
	}

	/** Logs in on a new login screen with the given phone and password, and waits until the screen closes. */
	public static void login(String phone, String password) {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_phone_edittext)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
		login.findViewById(R.id.login_login_btn).performClick();
		// If login fails and the screen stays open, waitFor throws after 10 s, and the error
		// message carries the last toast, usually the app's error text.
		waitFor(login::isFinishing);
	}

	/** The text of the TextView with the given id under a view. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with the given id on a screen. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the middle of a view as a finger does: through its window, so a view drawn over it gets the touch first. */
	public static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The centre is in window coordinates, matching what the root view hit-tests. A view at
		// (100, 200) that is 80 by 40 is tapped at (140, 220).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// Dispatching from the root rather than from v means the touch goes to whichever view is
		// topmost at that point.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event is stamped 50 ms after the down, giving the same down time a short press.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling 500 ms of looper time runs the click callback, which View posts rather than
		// calls, and anything it schedules shortly after.
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
	}

	// ------------------------------------------------------------------ looper and network

	/** Runs the main looper's tasks that are due. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Ends a test as the end of the app's process would: waits for its requests still running and delivers their
	 * replies, then drops the database singleton, so the next test's start opens its own database.
	 */
	public static void settle() {
		// The requests are drained first, so that work still running finishes before the database
		// singleton is dropped.
		requestsDone();
		com.valsalix.blh.db.SQLiteManager.getInstance().clearInstance();
	}

	/** Waits until the app's requests still running are done and their replies delivered. */
	public static void requestsDone() {
		// Reflection reads the pool's private "executor" field. It throws if the field is renamed.
		java.util.concurrent.ThreadPoolExecutor pool = ReflectionHelpers.getField(
				com.valsalix.blh.thread.ThreadPoolManager.getInstance(), "executor");
		// Both checks are needed: a queued task not yet taken by a thread leaves getActiveCount()
		// at 0. Because waitFor idles the main looper, replies the workers post there are
		// delivered too.
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** Robolectric's controller of a started activity, to turn or close it as the system would. */
	public static org.robolectric.android.controller.ActivityController<?> controller(Activity a) {
		return ReflectionHelpers.getField(shadowOf(a), "controller");
	}

	/** Runs the main looper until the condition holds (server replies come from worker threads), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, not looper time, because worker threads run on real
		// time. With 20 ms sleeps this is roughly 500 rounds at most.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check so that a reply a worker has just posted can
			// make the condition true.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The time is checked after the condition, so a condition that became true in the last
			// round still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Turns the phone's network off, or on (a connected Wi-Fi). */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how ConnectivityManager reports no connection at all, as
		// opposed to a disconnected network.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	// ------------------------------------------------------------------ the server

	/** A phone number no user of this run has. */
	public static String phone() {
		return String.valueOf(PHONE.incrementAndGet());
	}

	/** Registers and activates a user through the server's API, with a password and a nickname; returns its id. */
	public static String newUser(String phone, String password, String nickname) throws Exception {
		// The order is fixed. Registration creates the id and sends the code that activation
		// needs, and the profile update takes the activated id.
		String id = new JSONObject(api("auth/register", "mobile", phone)).getJSONObject("data").getString("user_id");
		// sms() fetches the latest code for the phone, so this must run after the register call
		// and before another code is sent to that number.
		api("auth/activate", "user_id", id, "key", sms(phone));
		api("ucenter/database/update", "user_id", id, "password", password, "nickname", nickname);
		return id;
	}

	/** Creates a post of the user's through the server's API with the given fields (node_id, content, ...); returns its id. */
	public static String newPost(String userId, String... kv) throws Exception {
		// kv must be name/value pairs. For kv {"node_id", "3", "content", "hi"}, fields becomes
		// {"user_id", id, "node_id", "3", "content", "hi"}.
		String[] fields = new String[kv.length + 2];
		fields[0] = "user_id";
		fields[1] = userId;
		System.arraycopy(kv, 0, fields, 2, kv.length);
		return new JSONObject(api("post/content/create", fields)).getJSONObject("data").getString("post_id");
	}

	/** The staff's review of a post: status 1 publishes it, 2 rejects it. */
	public static void review(String postId, int status) {
		// The path is not under /api/, so api() cannot be used here.
		http("POST", "/admin/post", "application/x-www-form-urlencoded", form("post_id", postId, "status", String.valueOf(status)));
	}

	/** The last SMS code the server sent to a phone. */
	public static String sms(String phone) {
		return get("/admin/sms?mobile=" + phone);
	}

	/** Uploads pictures through the server's upload API (as the app does); returns the attachment list it answers. */
	public static JSONArray upload(byte[]... pictures) throws Exception {
		// With two pictures the fields are named file0 and file1. A single picture goes as plain
		// "file".
		return new JSONObject(multipart("uploadfile/multi?create_thumb=1&thumb_width=200&thumb_height=200", "file", pictures))
				.getJSONArray("lists");
	}

	/** Uploads a small picture as the user's avatar (completing a profile in the app needs one). */
	public static void avatar(String userId) {
		multipart("post/avatar/create?user_id=" + userId, "filedata", png(8, 8, 0));
	}

	/** A w x h PNG of one colour. */
	public static byte[] png(int w, int h, int color) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality argument.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** POSTs a form (name, value, ...) to the server's API (path under /api/); returns the reply. */
	public static String api(String path, String... kv) {
		return http("POST", "/api/" + path, "application/x-www-form-urlencoded", form(kv));
	}

	/** GETs a path of the server; returns the reply. */
	public static String get(String path) {
		return http("GET", path, null, null);
	}

	/** POSTs pictures (PNG or JPEG) to the server's API as a multipart form, fields name0, name1, ... (name alone for one). */
	private static String multipart(String path, String name, byte[]... pictures) {
		// The boundary is built from nanoTime and relies on not appearing inside the picture
		// bytes.
		String boundary = "----b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < pictures.length; i++) {
			// The PNG signature begins with byte 0x89. Anything else is labelled JPEG. An empty
			// picture array throws ArrayIndexOutOfBoundsException.
			boolean png = pictures[i][0] == (byte) 0x89;
			body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + (pictures.length == 1 ? name : name + i)
					+ "\"; filename=\"p" + i + (png ? ".png" : ".jpg") + "\"\r\nContent-Type: image/" + (png ? "png" : "jpeg") + "\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			body.writeBytes(pictures[i]);
			body.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing boundary carries a trailing "--", which marks the end of the multipart body.
		body.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return http("POST", "/api/" + path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	/** Sends a request to the server; returns the reply, or fails unless it is 200 OK. */
	private static String http(String method, String path, String type, byte[] body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
			c.setRequestMethod(method);
			// A GET passes a null body, so no output is opened and no Content-Type is sent.
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", type);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
			}
			int code = c.getResponseCode();
			// Codes from 400 up are read from the error stream, which may be null. That null
			// becomes an empty reply instead of a NullPointerException.
			try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
				String reply = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// Any code other than 200, including 201 or a redirect, fails the test, and the
				// message includes the reply body.
				if (code != HttpURLConnection.HTTP_OK) {
					throw new AssertionError(method + " " + path + ": HTTP " + code + " " + reply);
				}
				return reply;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Encodes name, value, ... as a URL-encoded form body. */
	private static byte[] form(String... kv) {
		StringBuilder s = new StringBuilder();
		// Only values are URL-encoded; names are written as given. ("a", "x y") becomes "a=x+y".
		// An odd number of arguments throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			s.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		}
		return s.toString().getBytes(StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ screens saved

	/** Prints the screen's name and saves a PNG of it under target/screens. */
	public static void screen(Activity a, String name) {
		View root = a.getWindow().getDecorView();
		// A decor view that has not been laid out has zero size, so 480 by 800 is used instead of
		// an empty bitmap, which createBitmap would reject.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The directory is relative to the working directory. An existing file with the same name
		// is overwritten.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.out.println("screen: " + name + " (" + a.getClass().getSimpleName() + ")");
	}
}
