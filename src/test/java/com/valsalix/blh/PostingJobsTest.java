/*
 * Drives the app's posting screens under Robolectric and checks what they do: composing and
 * sending a tip, saving and restoring drafts, listing the user's own posts by review status, and
 * editing or deleting a rejected post. Each test logs in a fresh user through AppDriver, clicks
 * views, hands activity results back by hand, and checks toasts, views and the server's list of
 * the user's posts. Album is a content provider registered under the authority "media" that
 * answers the album screen from its static files list, which picture() fills, so the order of
 * picture() calls sets the album's order. setUp resets Album's static state before every test, and
 * createPost and review put posts on the server in a given state without going through the app.
 */
package com.valsalix.blh;

import static com.valsalix.blh.AppDriver.api;
import static com.valsalix.blh.AppDriver.home;
import static com.valsalix.blh.AppDriver.idle;
import static com.valsalix.blh.AppDriver.me;
import static com.valsalix.blh.AppDriver.network;
import static com.valsalix.blh.AppDriver.newPost;
import static com.valsalix.blh.AppDriver.newUser;
import static com.valsalix.blh.AppDriver.phone;
import static com.valsalix.blh.AppDriver.review;
import static com.valsalix.blh.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalix.blh.activity.details.BrokeDetailsActivity;
import com.valsalix.blh.activity.details.MySendBrokeDetailActivity;
import com.valsalix.blh.activity.my.MySendBrokeActivity;
import com.valsalix.blh.activity.sendbroke.PhotoAblumActivity;
import com.valsalix.blh.activity.sendbroke.SendBorkeActivity;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.ChannelItem;
import com.valsalix.blh.config.SysConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Posting jobs: posting a tip, drafts, my posts by status, resubmitting a rejected post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingJobsTest {

	/**
	 * Application context used to resolve string resources and the cache and files directories.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** The phone's picture library as PhotoAblumActivity queries it (MediaStore, authority "media"), oldest first. */
	public static class Album extends ContentProvider {
		/**
		 * Picture paths in the order they were added, so the last one is the newest; query returns
		 * them in this order and the album screen shows them reversed.
		 */
		static final List<String> files = new ArrayList<String>();
		/** While set, a query waits until it opens (the screen may close meanwhile); the last cursor handed out. */
		static CountDownLatch gate;
		/**
		 * Set on every query so a test can later check whether the app closed the cursor it was
		 * handed.
		 */
		static Cursor last;

		/**
		 * Ignores the projection, selection and sort order and returns one DATA row per listed
		 * path. While gate is set, the call blocks until the gate opens or 10 seconds pass, and it
		 * goes on either way, so the album screen can be closed while its read is still pending.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			try {
				if (gate != null) gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// query cannot declare the checked exception, so it is rethrown unchecked.
				throw new RuntimeException(e);
			}
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String f : files) {
				c.addRow(new Object[] { f });
			}
			return last = c;
		}

		/** MediaStore.scanFile, which starting the camera with a file:// output asks for. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// Returns the same content uri whatever method or argument is asked for.
			out.putParcelable("uri", Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * onCreate returns true so the registration succeeds; the write operations below change
		 * nothing and report nothing done.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * The static fields outlive a single test, so they are cleared and the provider is registered
	 * again before each one.
	 */
	@Before
	public void setUp() {
		Album.files.clear();
		Album.gate = null;
		Album.last = null;
		Robolectric.setupContentProvider(Album.class, "media");
	}

	// ------------------------------------------------------------------ jobs

	@After
	public void settle() {
		// Hands control to AppDriver.settle after every test, before the next setUp runs.
		AppDriver.settle();
	}

	/**
	 * Anonymous, channel 1, two album pictures, and an emoji added at the end of the text. The
	 * sent post must come back with identity "2", that channel's id, type "picture", and its
	 * pictures in the order they were picked.
	 */
	@Test
	public void postTipWithEmojiAnonymousChannelAndAlbumPictures() throws Exception {
		String uid = login();
		String older = picture("older", 64, 48), newer = picture("newer", 40, 30);
		Activity send = compose();
		EditText et = (EditText) send.findViewById(R.id.et_content);
		et.setText("路口积水严重");
		// Puts the cursor at the end so the face inserted next lands after the text, which the
		// content regex below relies on.
		et.setSelection(et.length());
		send.findViewById(R.id.btn_emji).performClick();
		// Lets the emoji panel's pending work run before its face cell is clicked.
		idle();
		send.findViewById(R.id.item_iv_face).performClick();
		send.findViewById(R.id.cb_anonymous_borke).performClick();
		send.findViewById(R.id.rlyt_hodgepodge).performClick();
		GridView types = (GridView) send.findViewById(R.id.gridView_type);
		idle();
		// Channel position 1 is picked, and the label must show that item's name.
		types.performItemClick(types.getChildAt(1), 1, 1);
		ChannelItem channel = (ChannelItem) types.getAdapter().getItem(1);
		assertEquals(channel.getName(), ((TextView) send.findViewById(R.id.tv_hodgepodge)).getText().toString());
		// Album cell 0 is the camera tile, so cell 1 is "newer" (added last) and cell 2 is
		// "older".
		assertEquals(Arrays.asList(newer, older), pick(send, 1, 2));
		assertEquals(Arrays.asList(newer, older, "endAdd"), pictures(send));

		send.findViewById(R.id.btn_right).performClick();
		// Sending happens off the click, so the test waits until the screen finishes.
		waitFor(send::isFinishing);
		assertEquals(app.getString(R.string.pulish_broke_success_auditing), ShadowToast.getTextOfLatestToast());
		JSONObject post = myPosts(uid).getJSONObject(0);
		// Identity "2" is what the ticked anonymous box produces here.
		assertEquals("2", post.getString("identity"));
		assertEquals(channel.getId(), post.getString("node_id"));
		assertEquals("picture", post.getString("type"));
		assertTrue(post.getString("content"), post.getString("content").matches("路口积水严重.+"));
		JSONArray pics = new JSONArray(post.getString("attachment"));
		// Sizes follow the pick order: newer is 40x30 and older is 64x48.
		assertEquals("40x30 64x48", size(pics.getJSONObject(0)) + " " + size(pics.getJSONObject(1)));
	}

	/**
	 * A saved draft keeps its text, anonymity, channel and picture. Giving up on it leaves the
	 * next compose screen blank, and sending a restored draft removes the draft.
	 */
	@Test
	public void draftIsSavedRestoredGivenUpAndClearedWhenSent() throws Exception {
		login();
		String pic = picture("draft", 50, 50);
		Activity send = compose();
		((EditText) send.findViewById(R.id.et_content)).setText("草稿里的内容");
		send.findViewById(R.id.cb_anonymous_borke).performClick();
		send.findViewById(R.id.rlyt_hodgepodge).performClick();
		GridView types = (GridView) send.findViewById(R.id.gridView_type);
		idle();
		// Channel position 2 this time; its name is kept so it can be compared after the draft is
		// restored.
		types.performItemClick(types.getChildAt(2), 2, 2);
		String channel = ((ChannelItem) types.getAdapter().getItem(2)).getName();
		pick(send, 1);
		// Going back with content opens a dialog; its right button saves the draft and its left
		// button gives it up.
		send.findViewById(R.id.rlyt_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick(); // save
		assertTrue(send.isFinishing());

		Activity again = compose();
		assertEquals("草稿里的内容", text(again));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_anonymous_borke)).isChecked());
		assertEquals(channel, ((TextView) again.findViewById(R.id.tv_hodgepodge)).getText().toString());
		assertEquals(Arrays.asList(pic, "endAdd"), pictures(again));
		again.findViewById(R.id.rlyt_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick(); // give up
		assertTrue(again.isFinishing());
		Activity empty = compose();
		assertEquals("", text(empty));
		// A compose screen with no pictures has an empty grid, not even the "endAdd" tile.
		assertEquals(0, pictures(empty).size());

		((EditText) empty.findViewById(R.id.et_content)).setText("再存一份草稿内容");
		empty.findViewById(R.id.rlyt_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		Activity draft = compose();
		assertEquals("再存一份草稿内容", text(draft));
		draft.findViewById(R.id.btn_right).performClick();
		waitFor(draft::isFinishing);
		// After the draft was sent, a new compose screen opens blank.
		assertEquals("", text(compose()));
	}

	/**
	 * Every tab first shows its own no-data text. After four posts are created server-side and two
	 * of them are reviewed, each tab lists only its posts, newest first, and a row opens a detail
	 * screen that depends on the post's status.
	 */
	@Test
	public void myPostsByStatusWithEmptyTabsAndRowClicks() throws Exception {
		String uid = login();
		Activity home = home();
		Activity my = myPostsScreen(home);
		int[] tabs = { R.id.my_send_all_btn, R.id.my_send_publish_btn, R.id.my_send_audit_btn, R.id.my_send_be_rejected_btn };
		int[] empty = { R.string.msb_all_not_data, R.string.msb_have_publish_not_data, R.string.msb_auditing_not_data,
				R.string.msb_be_rejected_not_data };
		for (int i = 0; i < tabs.length; i++) {
			Activity child = tab(my, tabs[i]);
			String want = app.getString(empty[i]);
			// Waits until the tab's status area shows the expected no-data text, not just the
			// loading view.
			waitFor(() -> texts(child.findViewById(R.id.rlyt_not_data_status)).contains(want));
		}

		// A post with empty content; it is the oldest, so it is listed last as "".
		createPost(uid, "", null);
		String published = createPost(uid, "已经发布的爆料内容", null);
		String rejected = createPost(uid, "被驳回的爆料内容", null);
		createPost(uid, "正在审核的爆料内容", "null"); // a post the server gives no attachment (null)
		// review with 1 makes a post published and with 2 makes it rejected, as the tab contents
		// below show.
		review(published, 1);
		review(rejected, 2);
		// Opens the screen again so its tabs load the posts created since.
		my = myPostsScreen(home);
		assertEquals("[正在审核的爆料内容, 被驳回的爆料内容, 已经发布的爆料内容, ]", rows(tab(my, R.id.my_send_all_btn)).toString());
		assertEquals("[已经发布的爆料内容]", rows(tab(my, R.id.my_send_publish_btn)).toString());
		assertEquals("[被驳回的爆料内容]", rows(tab(my, R.id.my_send_be_rejected_btn)).toString());
		Activity audit = tab(my, R.id.my_send_audit_btn);
		// Both unreviewed posts are listed under the audit tab, the one without text included.
		assertEquals("[正在审核的爆料内容, ]", rows(audit).toString());
		// A recycled row bound to the post without text shows no text.
		ListView lv = (ListView) audit.findViewById(R.id.my_attention_broke_listview);
		// Binds the first row (a post with text) without a view to reuse.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		// Binds the same row view again to the next post, which has no content; the text must be
		// cleared, not left from the previous post.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, row, lv);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

		clickRow(audit, 0);
		Activity detail = AppDriver.next(audit);
		assertEquals(MySendBrokeDetailActivity.class, detail.getClass());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.my_send_header_rlly_audit).getVisibility());
		// This post's attachment is "null", so no picture grid is shown.
		assertEquals(View.GONE, detail.findViewById(R.id.gridView).getVisibility());
		Activity publish = tab(my, R.id.my_send_publish_btn);
		clickRow(publish, 0);
		// A published post opens the public detail screen instead of the user's own detail screen.
		assertEquals(BrokeDetailsActivity.class, AppDriver.next(publish).getClass());
	}

	/**
	 * Rejected posts show the rejected header on their detail page. Deleting one removes exactly
	 * that row from every tab. Editing restores its text and remote pictures, and resending puts
	 * it back under review with the same pictures.
	 */
	@Test
	public void rejectedPostShowsWhyIsDeletedOrEditedAndSentAgain() throws Exception {
		String uid = login();
		JSONArray uploaded = upload(picture("one", 64, 48), picture("two", 40, 30));
		createPost(uid, "带图的被驳回爆料", uploaded.toString());
		// At this point the post with pictures is the only one, so index 0 is that post.
		review(myPosts(uid).getJSONObject(0).getString("post_id"), 2);
		String textOnly = createPost(uid, "纯文字的被驳回爆料", null);
		review(textOnly, 2);
		createPost(uid, "审核中的爆料", null);
		Activity home = home();
		Activity my = myPostsScreen(home);
		Activity all = tab(my, R.id.my_send_all_btn);
		Activity rejected = tab(my, R.id.my_send_be_rejected_btn);
		// The rejected tab lists newest first, so the text-only post is row 0.
		assertEquals("[纯文字的被驳回爆料, 带图的被驳回爆料]", rows(rejected).toString());

		// The text-only post: its page, its edit screen, then delete it.
		clickRow(rejected, 0);
		Activity detail = AppDriver.next(rejected);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.my_send_header_rlly_be_rejected).getVisibility());
		assertEquals("纯文字的被驳回爆料", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		// The edit screen opens on top of the detail screen, which stays alive, so delete is
		// clicked on the detail screen afterwards.
		detail.findViewById(R.id.btn_edit).performClick();
		Activity edit = AppDriver.next(detail);
		assertEquals("纯文字的被驳回爆料", text(edit));
		assertEquals(0, pictures(edit).size());
		detail.findViewById(R.id.my_send_detail_btn_delete).performClick();
		// The dialog's right button confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		waitFor(detail::isFinishing);
		idle();
		assertEquals("[带图的被驳回爆料]", rows(rejected).toString()); // the deleted row goes, not its neighbour
		assertEquals("[审核中的爆料, 带图的被驳回爆料]", rows(all).toString()); // and in 全部, where it sat at another index
		// The server keeps the two posts that were not deleted.
		assertEquals(2, myPosts(uid).length());

		// The post with pictures: edit puts back its text and remote pictures, and it is sent again.
		clickRow(rejected, 0);
		detail = AppDriver.next(rejected);
		detail.findViewById(R.id.btn_edit).performClick();
		edit = AppDriver.next(detail);
		assertEquals("带图的被驳回爆料", text(edit));
		List<String> urls = pictures(edit);
		// Remote pictures come back as their upload urls, in upload order, followed by the add
		// tile.
		assertEquals(Arrays.asList(uploaded.getJSONObject(0).getString("url"), uploaded.getJSONObject(1).getString("url"),
				"endAdd"), urls);
		waitFor(() -> downloaded(urls.get(0)) && downloaded(urls.get(1))); // the pictures show
		edit.findViewById(R.id.btn_right).performClick();
		waitFor(edit::isFinishing);
		assertEquals(app.getString(R.string.pulish_broke_success_auditing), ShadowToast.getTextOfLatestToast());
		JSONObject again = myPosts(uid).getJSONObject(0);
		// Resending sets the status to "0", no longer the 2 that review gave it.
		assertEquals("0", again.getString("status"));
		JSONArray pics = new JSONArray(again.getString("attachment"));
		// The pictures keep their uploaded order and sizes: "one" is 64x48 and "two" is 40x30.
		assertEquals("64x48 40x30", size(pics.getJSONObject(0)) + " " + size(pics.getJSONObject(1)));
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void albumListsNewestFirstBehindTheCameraTileKeepsTheNineLimitAndTakesACameraPhoto() throws Exception {
		// Ten pictures p0..p9, 20..29 px wide, with p9 the newest. Picking cells 1..10 keeps the
		// newest nine, p9..p1, and shows the limit toast. At nine pictures the grid has no add
		// tile, and the album won't open again. After one is dropped, a camera photo fills the
		// ninth place.
		login();
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			all.add(picture("p" + i, 20 + i, 20));
		}
		Activity send = compose();
		// Cell 1 is the newest photo, the last cell the oldest; the 10th pick hits the limit.
		List<String> picked = pick(send, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		assertEquals(app.getString(R.string.num_tips), ShadowToast.getTextOfLatestToast());
		List<String> newestFirst = new ArrayList<String>(all);
		java.util.Collections.reverse(newestFirst);
		assertEquals(newestFirst.subList(0, 9), picked);
		// Nine pictures fill the grid, so no "endAdd" tile follows them.
		assertEquals(9, pictures(send).size());
		ShadowToast.reset();
		send.findViewById(R.id.btn_pic).performClick();
		assertEquals(app.getString(R.string.num_tips), ShadowToast.getTextOfLatestToast());
		// No album was started for a result, so forResult finds none.
		assertNull(forResult(send));

		// Drop one, then take a photo with the camera tile.
		GridView grid = (GridView) send.findViewById(R.id.gridView1);
		grid.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		idle();
		assertEquals(9, pictures(send).size()); // 8 + the add tile
		send.findViewById(R.id.btn_pic).performClick();
		ShadowActivity.IntentForResult forAlbum = forResult(send);
		// The album intent carries 8, the number of pictures kept.
		assertEquals(8, forAlbum.intent.getIntExtra("num", -1));
		Activity album = AppDriver.start(forAlbum.intent);
		GridView cells = albumGrid(album);
		// Cell 0 is the camera tile; tapping it starts the capture intent.
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult camera = forResult(album);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		String photo = SysConfig.PAHT_UPLOAD_PIC + "header.jpg";
		new File(photo).getParentFile().mkdirs();
		// Puts a real JPEG where the app reads the camera photo. REPLACE_EXISTING lets the copy
		// succeed if a file from an earlier test is still there.
		Files.copy(new File(all.get(0)).toPath(), new File(photo).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(album).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// The camera result goes to the album first, then the album's result goes to the compose
		// screen.
		shadowOf(send).receiveResult(forAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		idle();
		assertEquals(9, pictures(send).size());
		// The photo lands after the eight kept pictures.
		assertEquals(photo, pictures(send).get(8));
	}

	/** Closing the album while it still reads the pictures neither crashes its reader nor leaves the cursor open. */
	@Test
	public void albumClosedWhileItReadsThePictures() throws Exception {
		picture("early", 20, 20);
		// Holds the provider's query so the album screen is closed before its read returns.
		Album.gate = new CountDownLatch(1);
		Activity album = AppDriver.start(new Intent(app, PhotoAblumActivity.class));
		album.findViewById(R.id.rlyt_left).performClick();
		assertTrue(album.isFinishing());
		// Opens the gate; the pending read then finishes after the screen is gone, and its cursor
		// must end up closed.
		Album.gate.countDown();
		waitFor(() -> Album.last != null && Album.last.isClosed());
	}

	/** The tabs of 我的发布 resume and pause with it, and close with it. */
	@Test
	public void myPostsTabsFollowTheirScreenAndCloseWithIt() throws Exception {
		login();
		// The controller lets the parent screen be paused, resumed and destroyed, so the test can
		// check that its tab activities follow each of those states.
		ActivityController<MySendBrokeActivity> c = Robolectric.buildActivity(MySendBrokeActivity.class).setup();
		Activity all = tab(c.get(), R.id.my_send_all_btn), rejected = tab(c.get(), R.id.my_send_be_rejected_btn);
		assertTrue(rejected.isResumed());
		c.pause();
		assertFalse(rejected.isResumed());
		c.resume();
		assertTrue(rejected.isResumed());
		c.get().findViewById(R.id.rlyt_left).performClick();
		c.pause().stop().destroy();
		assertTrue(all.isDestroyed() && rejected.isDestroyed());
	}

	/**
	 * Sending checks the text length, blank text and the network before it starts, and reports a
	 * failed upload. The "sending" overlay goes down in each case, and after the failure the
	 * screen stays open.
	 */
	@Test
	public void sendChecksShortTextBlankTextOfflineAndAFailedUpload() throws Exception {
		login();
		Activity send = compose();
		EditText et = (EditText) send.findViewById(R.id.et_content);
		View overlay = send.findViewById(R.id.rlyt_status);
		et.setText("abc");
		send.findViewById(R.id.btn_right).performClick();
		// Three characters are below the minimum, which gives the length toast.
		assertEquals("最少输入5个字", ShadowToast.getTextOfLatestToast());
		// Whitespace only counts as no content.
		et.setText("      ");
		send.findViewById(R.id.btn_right).performClick();
		assertEquals(app.getString(R.string.borke_send_no_content), ShadowToast.getTextOfLatestToast());

		// Offline, the "sending" overlay must not stay up.
		network(false);
		et.setText("没有网络时发送");
		send.findViewById(R.id.btn_right).performClick();
		assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, overlay.getVisibility());
		network(true);

		// A picture that can't be uploaded (listed, but gone from storage) ends in a failure toast, overlay down.
		Album.files.add(new File(app.getCacheDir(), "gone.jpg").getPath());
		// Also empties the upload directory, so no copy from an earlier test is there.
		deleteTree(new File(SysConfig.PAHT_UPLOAD_PIC));
		pick(send, 1);
		send.findViewById(R.id.btn_right).performClick();
		String failure = app.getString(R.string.pulish_broke_failure);
		waitFor(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(send.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Registers a user through the server's API, then logs in through LoginActivity; returns the user id. */
	private String login() throws Exception {
		// phone() supplies a new mobile number, so each test gets its own user.
		String mobile = phone();
		String uid = newUser(mobile, "secret1", "poster");
		AppDriver.login(mobile, "secret1");
		return uid;
	}

	/** The compose screen, from the home screen's "+". */
	private Activity compose() {
		// Every call opens a new compose screen from the home screen.
		Activity home = home();
		home.findViewById(R.id.btn_add).performClick();
		Activity send = AppDriver.next(home);
		assertEquals(SendBorkeActivity.class, send.getClass());
		return send;
	}

	/** Opens the album from the compose screen, ticks the given cells, confirms; returns the paths handed back. */
	private List<String> pick(Activity send, int... cells) {
		// Opens the album for a result, opens it by hand from the recorded intent, ticks each cell
		// and confirms. The album's result is then delivered back to the compose screen. Cell 0 is
		// the camera tile, so picture cells start at 1.
		send.findViewById(R.id.btn_pic).performClick();
		ShadowActivity.IntentForResult started = forResult(send);
		Activity album = AppDriver.start(started.intent);
		assertEquals(PhotoAblumActivity.class, album.getClass());
		GridView grid = albumGrid(album);
		for (int c : cells) {
			grid.performItemClick(grid.getChildAt(c), c, c);
			// Lets each tick take effect before the next one, which is how the tenth tick meets
			// the limit.
			idle();
		}
		album.findViewById(R.id.btn_right).performClick();
		Intent result = shadowOf(album).getResultIntent();
		shadowOf(send).receiveResult(started.intent, shadowOf(album).getResultCode(), result);
		idle();
		// The returned list is what the album handed back, in the order the cells were ticked.
		return result.getBundleExtra("bundle").getStringArrayList("pathList");
	}

	/** The last activity started for a result (plain starts carry request code -1). */
	private static ShadowActivity.IntentForResult forResult(Activity a) {
		// Takes entries off the shadow's queue, so each call moves past what the previous call
		// returned. Returns null when no entry with a request code of 0 or more is left.
		ShadowActivity.IntentForResult r;
		do {
			r = shadowOf(a).getNextStartedActivityForResult();
		} while (r != null && r.requestCode < 0);
		return r;
	}

	private GridView albumGrid(Activity album) {
		GridView grid = (GridView) album.findViewById(R.id.gridView1);
		// The album fills its grid after its query returns, so the test waits for the adapter.
		waitFor(() -> grid.getAdapter() != null);
		idle();
		// One cell for each listed picture plus the camera tile.
		assertEquals(Album.files.size() + 1, grid.getCount());
		return grid;
	}

	/** The picture paths of the compose screen's grid (with its trailing "endAdd" tile). */
	private static List<String> pictures(Activity send) {
		GridView grid = (GridView) send.findViewById(R.id.gridView1);
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			paths.add((String) grid.getAdapter().getItem(i));
		}
		return paths;
	}

	private static boolean downloaded(String url) {
		// The substring keeps the leading "/", so a url ending in "/b.jpg" is looked for as the
		// download directory followed by "/b.jpg".
		return new File(SysConfig.PAHT_DOWNLOAD_PIC + url.substring(url.lastIndexOf("/"))).exists();
	}

	private static String text(Activity send) {
		return ((EditText) send.findViewById(R.id.et_content)).getText().toString();
	}

	/** Opens 我的发布 from the personal centre tab. */
	private Activity myPostsScreen(Activity home) {
		// me(home) gives the personal centre, whose my-posts entry opens 我的发布.
		me(home).findViewById(R.id.pcv_my_send_broke).performClick();
		Activity my = AppDriver.next(home);
		assertEquals(MySendBrokeActivity.class, my.getClass());
		return my;
	}

	/** Shows a tab of 我的发布 and waits for its first reply. */
	private Activity tab(Activity my, int id) {
		my.findViewById(id).performClick();
		idle();
		// The tab activity is looked up by the button's resource entry name.
		Activity child = AppDriver.tab(my, my.getResources().getResourceEntryName(id));
		ViewGroup status = (ViewGroup) child.findViewById(R.id.rlyt_not_data_status);
		// The tab is ready when its status area is empty or holds something other than the loading
		// view.
		waitFor(() -> status.getChildCount() == 0 || !(status.getChildAt(0) instanceof com.valsalix.blh.view.DataLoading));
		return child;
	}

	private static List<String> rows(Activity child) {
		android.widget.ListAdapter list = ((ListView) child.findViewById(R.id.my_attention_broke_listview)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItem(i);
			// Items that are not BrokeInfo are skipped, so only posts are listed, as their
			// content.
			if (item instanceof BrokeInfo) {
				rows.add(((BrokeInfo) item).getContent());
			}
		}
		return rows;
	}

	private static void clickRow(Activity child, int position) {
		ListView list = (ListView) child.findViewById(R.id.my_attention_broke_listview);
		// Lets the list lay out its rows before the row at that position is clicked.
		idle();
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/** The texts shown under a view (empty while only the loading view is there). */
	private static String texts(View v) {
		// A TextView's text counts even when it is hidden; a ViewGroup's children count only while
		// the group is visible.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** A real w x h JPEG in the app's files, listed in the album as the newest picture. */
	private String picture(String name, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The colour comes from the size: 64x48 gives red 192 and green 192, with blue always 90.
		bitmap.eraseColor(Color.rgb(w * 3, h * 4, 90));
		File file = new File(app.getFilesDir(), name + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Appended last, so the album lists it first, just after the camera tile.
		Album.files.add(file.getPath());
		return file.getPath();
	}

	private static String size(JSONObject pic) throws Exception {
		return pic.getString("width") + "x" + pic.getString("height");
	}

	private static JSONArray myPosts(String uid) throws Exception {
		// Index 0 of the returned list is the newest post, as the tests rely on.
		return new JSONObject(api("post/content/my", "user_id", uid)).getJSONArray("lists");
	}

	/** Creates a post through the server's API (as the app does), in channel 大杂烩; returns its id. */
	private static String createPost(String uid, String content, String attachment) throws Exception {
		// A null attachment makes a "text" post with an empty attachment; any other value, even
		// "null", makes a "picture" post with that value as its attachment. Identity is always
		// "1".
		return newPost(uid, "node_id", "BB5585EA-63AE-56A1-779C-14CF2354B339", "identity", "1", "type",
				attachment == null ? "text" : "picture", "attachment", attachment == null ? "" : attachment, "content", content);
	}

	/** Uploads picture files as the app does (uploadfile/multi); returns the attachment list. */
	private static JSONArray upload(String... files) throws Exception {
		// Reads each file whole; AppDriver.upload returns one attachment per picture, each with a
		// "url".
		byte[][] pictures = new byte[files.length][];
		for (int i = 0; i < files.length; i++) {
			pictures[i] = Files.readAllBytes(new File(files[i]).toPath());
		}
		return AppDriver.upload(pictures);
	}

	private static void deleteTree(File f) {
		// listFiles gives null for a plain file or a missing path, so the recursion stops there;
		// then the file or directory itself is deleted, children first.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}
}
