/*
 * Exercises the personal-centre screens end to end: the message list with paging, read marks and
 * deletion, invitations, cache clearing, feedback, the about page with updates and links, and
 * screens opened from intents. Test data is made on the server over HTTP through AppDriver
 * (newUser, newPost, review, api, get), and the server's state is checked after each UI action.
 * Message tests must first set the static personal field, through userWithMessages or
 * loggedInPersonal, because openNews starts from it. Lists are laid out tall before rows are
 * touched, and the adapter is read by reflection.
 */
package com.valsalix.blh;

import static com.valsalix.blh.AppDriver.api;
import static com.valsalix.blh.AppDriver.avatar;
import static com.valsalix.blh.AppDriver.get;
import static com.valsalix.blh.AppDriver.home;
import static com.valsalix.blh.AppDriver.idle;
import static com.valsalix.blh.AppDriver.me;
import static com.valsalix.blh.AppDriver.network;
import static com.valsalix.blh.AppDriver.newPost;
import static com.valsalix.blh.AppDriver.newUser;
import static com.valsalix.blh.AppDriver.phone;
import static com.valsalix.blh.AppDriver.review;
import static com.valsalix.blh.AppDriver.waitFor;
import static com.valsalix.blh.AppDriver.waitNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalix.blh.activity.details.AboutBrokeActivity;
import com.valsalix.blh.activity.details.BrokeDetailsActivity;
import com.valsalix.blh.activity.details.FeedbackActivity;
import com.valsalix.blh.activity.details.LoadingWebViewActivity;
import com.valsalix.blh.activity.details.MoreSetActivity;
import com.valsalix.blh.activity.details.MySendBrokeDetailActivity;
import com.valsalix.blh.activity.details.NotificationActivity;
import com.valsalix.blh.activity.my.InviteFriendsActivity;
import com.valsalix.blh.activity.my.LoginActivity;
import com.valsalix.blh.activity.my.MyNewsActivity;
import com.valsalix.blh.activity.my.UserAgreeActivity;
import com.valsalix.blh.adapter.LatestNewsAdapter;
import com.valsalix.blh.bean.MessageInfo;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.listview.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** More jobs: messages, invitations, settings, feedback, about, agreement, notifications, web page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreJobsTest {

	/**
	 * The node given as node_id to every post made by post().
	 */
	private static final String NODE = "5BBA8F91-B2D6-724B-5C91-3EEB720B7249";

	// ------------------------------------------------------------------ messages

	@After
	public void settle() {
		AppDriver.settle();
	}

	@Test
	public void myMessagesListPageAndOpenTheirPosts() throws Exception {
		String user = userWithMessages(1, 1, 19); // 21 messages: rejected, published, 19 published
		Activity news = openNews();
		Activity all = AppDriver.tab(news, "btn_all");
		LatestNewsAdapter adapter = adapter(all);
		// The first page stops at 20 rows, leaving one of the 21 for the next page.
		waitFor(() -> adapter.getCount() == 20);
		// Paging: the list stops at its end, the next page is asked for by the last row's time.
		XListView list = (XListView) all.findViewById(R.id.latest_news_list);
		// With every row laid out, an idle scroll state triggers the next page, and the count then
		// reaches 21.
		layoutAll(list);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> adapter.getCount() == 21);

		// Tapping the last (oldest, the rejected post's) message marks that row read and opens the author's detail.
		MessageInfo last = adapter.getLatestNewsList().get(20);
		assertEquals("6", last.getType());
		click(list, 20);
		// Only the tapped row turns "0" (read) at once, while row 19 stays "1". The server's
		// unread list then drops from 21 to 20.
		assertEquals("0", last.getNewType());
		assertEquals("1", adapter.getLatestNewsList().get(19).getNewType());
		Activity detail = waitNext(all);
		assertEquals(MySendBrokeDetailActivity.class, detail.getClass());
		waitFor(() -> unread(user).size() == 20);

		// A published post's message opens its public page.
		assertEquals("5", adapter.getLatestNewsList().get(0).getType());
		click(list, 0);
		assertEquals(BrokeDetailsActivity.class, waitNext(all).getClass());
	}

	@Test
	public void selectMessagesMarkReadAndDelete() throws Exception {
		// Three published posts give three unread messages, which both tabs show.
		String user = userWithMessages(0, 3, 0);
		Activity news = openNews();
		LatestNewsAdapter all = adapter(AppDriver.tab(news, "btn_all"));
		waitFor(() -> all.getCount() == 3);
		news.findViewById(R.id.btn_unread).performClick();
		Activity unreadTab = AppDriver.tab(news, "btn_unread");
		LatestNewsAdapter unread = adapter(unreadTab);
		waitFor(() -> unread.getCount() == 3);

		// Select mode on the unread tab: check the first message, mark it read.
		news.findViewById(R.id.btn_right).performClick();
		idle();
		assertEquals(news.getString(R.string.select), ((TextView) news.findViewById(R.id.btn_right)).getText().toString());
		ListView list = (ListView) unreadTab.findViewById(R.id.latest_news_list);
		checkBox(list, 0).performClick();
		String first = unread.getLatestNewsList().get(0).getMessage_id();
		unreadTab.findViewById(R.id.btn_read).performClick();
		// The server then lists 2 of the 3 messages as unread.
		waitFor(() -> "0".equals(unread.getLatestNewsList().get(0).getNewType()));
		assertEquals(2, unread(user).size());
		// The all tab follows: that message only is read there.
		assertEquals(Arrays.asList(first), readIds(all));

		// Delete the checked one and the third.
		checkBox(list, 2).performClick();
		String third = unread.getLatestNewsList().get(2).getMessage_id();
		unreadTab.findViewById(R.id.btn_delete).performClick();
		// The row count drops from 3 to 1 before the server answers; the answer arrives later as
		// the delete toast. The server then keeps only the unchecked middle message.
		assertEquals(1, unread.getCount());
		waitFor(() -> news.getString(R.string.news_delete_success).equals(ShadowToast.getTextOfLatestToast()));
		List<String> left = ids(messages(user, ""));
		assertEquals(1, left.size());
		assertFalse(left.contains(first) || left.contains(third));
		// Leave select mode with the title's left button.
		news.findViewById(R.id.rlyt_left).performClick();
		idle();
		// In select mode the left button only leaves that mode: the screen stays open and btn_read
		// hides.
		assertFalse(news.isFinishing());
		assertEquals(View.GONE, unreadTab.findViewById(R.id.btn_read).getVisibility());
	}

	/** Only the messages the user marked turn read, in both tabs. */
	@Test
	public void markingReadChangesOnlyTheChosenMessagesInBothTabs() throws Exception {
		String user = userWithMessages(0, 3, 0);
		Activity news = openNews();
		Activity allTab = AppDriver.tab(news, "btn_all");
		LatestNewsAdapter all = adapter(allTab);
		waitFor(() -> all.getCount() == 3);
		news.findViewById(R.id.btn_unread).performClick();
		LatestNewsAdapter unread = adapter(AppDriver.tab(news, "btn_unread"));
		waitFor(() -> unread.getCount() == 3);
		// Back to the all tab, so the tap below happens there.
		news.findViewById(R.id.btn_all).performClick();
		idle();

		// A single tap in "all" reads one message; the unread tab must keep the other two unread.
		ListView list = (ListView) allTab.findViewById(R.id.latest_news_list);
		String tapped = all.getLatestNewsList().get(1).getMessage_id();
		click(list, 1);
		// Both the server (3 to 2 unread) and the unread tab's row marks must follow the tap.
		waitFor(() -> unread(user).size() == 2 && !readIds(unread).isEmpty());
		assertEquals(Arrays.asList(tapped), readIds(unread));

		// Check the first, check the third, uncheck the third: the first is still checked and is read.
		news.findViewById(R.id.btn_right).performClick();
		idle();
		// Tapping row 2 twice leaves it unchecked, so only row 0 is marked. Row 1 is already read,
		// so afterwards the server keeps exactly row 2 unread.
		checkBox(list, 0).performClick();
		checkBox(list, 2).performClick();
		checkBox(list, 2).performClick();
		String first = all.getLatestNewsList().get(0).getMessage_id();
		allTab.findViewById(R.id.btn_read).performClick();
		waitFor(() -> unread(user).size() == 1);
		assertFalse(unread(user).contains(first));
	}

	/** An empty message list earlier must not disable the operation button later, nor Back leave select mode behind. */
	@Test
	public void operationButtonWorksAfterAnEmptyVisitAndAfterBack() throws Exception {
		// A user with no posts at all, so the first visit sees the empty status.
		String mobile = phone();
		String user = register(mobile);
		// openNews starts from this static field.
		personal = loggedInPersonal(mobile);
		Activity news = openNews();
		waitFor(() -> emptyShown(news));
		news.finish();
		idle();
		// One published post appears after the empty visit; the second visit must list it, and
		// select mode must still work.
		review(post(user), 1);

		Activity again = openNews();
		Activity allTab = AppDriver.tab(again, "btn_all");
		waitFor(() -> adapter(allTab).getCount() == 1);
		again.findViewById(R.id.btn_right).performClick();
		idle();
		assertEquals(View.VISIBLE, allTab.findViewById(R.id.btn_read).getVisibility());
		// Leave with the hardware Back while selecting; the next visit starts in normal mode.
		again.onBackPressed();
		idle();
		Activity third = openNews();
		// The label is back at operation, so the next visit starts outside select mode; the left
		// button then closes the screen.
		assertEquals(third.getString(R.string.operation), ((TextView) third.findViewById(R.id.btn_right)).getText().toString());
		third.findViewById(R.id.rlyt_left).performClick();
		assertTrue(third.isFinishing());
	}

	/** The unread tab's first load fails (a login the server doesn't know); the retry asks for the first page again. */
	@Test
	public void unreadTabRetryAfterAFailedFirstLoadAsksForTheFirstPage() throws Exception {
		userWithMessages(0, 1, 0);
		AppDriver.requestsDone(); // the user's refresh after the login is done
		// Changing only the in-memory user id makes the unread tab's request fail, while the
		// finished login stays as it was.
		MyApplication.getInstance().getUserInfo().setUser_id("unknown");
		Activity news = openNews();
		news.findViewById(R.id.btn_unread).performClick();
		android.view.ViewGroup status = (android.view.ViewGroup) AppDriver.tab(news, "btn_unread").findViewById(R.id.rlyt_status);
		waitFor(() -> status.getChildAt(0) instanceof com.valsalix.blh.view.DataStatus);
		// Clearing the log keeps the first load's entries from matching, so only the retry's
		// "post" lines are checked.
		ShadowLog.clear();
		status.findViewById(R.id.textView1).performClick();
		waitFor(() -> ShadowLog.getLogsForTag("post").stream().anyMatch(l -> l.msg.startsWith("offset=")));
		// offset=1 is the first page, so a retry that kept a later offset fails here.
		assertTrue(ShadowLog.getLogsForTag("post").stream().anyMatch(l -> l.msg.equals("offset=1")));
	}

	/** The message tabs resume and pause with their screen, and close with it. */
	@Test
	public void messageTabsFollowTheirScreenAndCloseWithIt() throws Exception {
		userWithMessages(0, 1, 0);
		// setup() takes the screen through create, start and resume. The unread tab is then made
		// current so that its resume state can be seen.
		ActivityController<MyNewsActivity> c = Robolectric.buildActivity(MyNewsActivity.class).setup();
		c.get().findViewById(R.id.btn_unread).performClick();
		Activity all = AppDriver.tab(c.get(), "btn_all"), unread = AppDriver.tab(c.get(), "btn_unread");
		assertTrue(unread.isResumed());
		c.pause();
		assertFalse(unread.isResumed());
		c.resume();
		assertTrue(unread.isResumed());
		// The left button finishes the screen, and the controller then drives the remaining
		// lifecycle.
		c.get().findViewById(R.id.rlyt_left).performClick();
		c.pause().stop().destroy();
		assertTrue(all.isDestroyed() && unread.isDestroyed());
		// Destroying the tabs must also unregister the all tab from the default EventBus.
		assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(all));
	}

	// ------------------------------------------------------------------ invite friends

	@Test
	public void inviteFriendsByWeChatQQAndSms() throws Exception {
		// Sharing needs a logged-in user. The share calls are observed through their log lines
		// under the ShareSDK tag, each naming its channel and carrying the invitation text.
		String mobile = phone();
		register(mobile);
		Activity personal = loggedInPersonal(mobile);
		personal.findViewById(R.id.pcv_invite_friends).performClick();
		Activity invite = AppDriver.next(personal);
		assertEquals(InviteFriendsActivity.class, invite.getClass());
		String text = invite.getString(R.string.invite_friend_text);
		ShadowLog.clear();
		invite.findViewById(R.id.pcv_invite_weixin_friend).performClick();
		invite.findViewById(R.id.pcv_invite_qq_friend).performClick();
		List<String> shares = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
			shares.add(item.msg);
		}
		assertEquals(2, shares.size());
		assertTrue(shares.get(0).startsWith("Wechat share") && shares.get(0).contains("text=" + text));
		assertTrue(shares.get(1).startsWith("QQ share") && shares.get(1).contains("text=" + text));

		// Contacts: pick a contact, its number goes to the SMS composer with the invitation.
		invite.findViewById(R.id.pcv_invite_mail_list_friend).performClick();
		// The contacts pick is started for a result, and its intent is answered below.
		Intent pick = shadowOf(invite).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		// The content resolver returns these two cursors: the picked contact (id 7), and that
		// contact's phone number, which the app reads after the result.
		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(Arrays.asList(ContactsContract.Contacts.DISPLAY_NAME, "_id"));
		contacts.setResults(new Object[][] { { "Wang", "7" } });
		RoboCursor phones = new RoboCursor();
		phones.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
		phones.setResults(new Object[][] { { "13911112222" } });
		shadowOf(invite.getContentResolver()).setCursor(contact, contacts);
		shadowOf(invite.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
		// Returning RESULT_OK with the contact's Uri makes the app look up the number and start an
		// SMS to it, with the invitation text in sms_body.
		shadowOf(invite).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13911112222", sms.getDataString());
		assertEquals(invite.getString(R.string.invite_mail_list_text), sms.getStringExtra("sms_body"));
	}

	// ------------------------------------------------------------------ clear the cache

	@Test
	public void clearTheCache() throws Exception {
		// 2048 + 1024 = 3072 bytes of zeros go into the upload and download folders.
		write(new File(SysConfig.PAHT_UPLOAD_PIC, "a.jpg"), 2048);
		write(new File(SysConfig.PAHT_DOWNLOAD_PIC, "b.jpg"), 1024);
		Activity more = openMore();
		TextView size = (TextView) more.findViewById(R.id.pcv_clear_cache).findViewById(R.id.tv_right);
		// The expected size counts every regular file under PAHT_ROOT, not just the two written,
		// hence the >= check. The label shows bytes / 1024 with two decimals, so exactly 3072
		// bytes reads "3.00KB".
		long bytes = java.nio.file.Files.walk(new File(SysConfig.PAHT_ROOT).toPath()).filter(java.nio.file.Files::isRegularFile)
				.mapToLong(f -> f.toFile().length()).sum();
		assertTrue(bytes >= 3072);
		assertEquals(String.format("%.2fKB", bytes / 1024.0), size.getText().toString());
		more.findViewById(R.id.pcv_clear_cache).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// btn_left confirms the clearing; both folders end empty and the size label turns blank.
		dialog.findViewById(R.id.btn_left).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(0, new File(SysConfig.PAHT_UPLOAD_PIC).list().length + new File(SysConfig.PAHT_DOWNLOAD_PIC).list().length);
		assertEquals("", size.getText().toString());
	}

	// ------------------------------------------------------------------ feedback

	@Test
	public void sendFeedbackAndItsChecks() throws Exception {
		Activity feedback = open(openMore(), R.id.pcv_feed_back);
		assertEquals(FeedbackActivity.class, feedback.getClass());
		EditText content = (EditText) feedback.findViewById(R.id.feedback_edittext);
		View submit = feedback.findViewById(R.id.feedback_submit_btn);
		// Each pair holds an input and the resource name of the toast it must raise: a blank text,
		// nine characters, and 801 characters, so the upper limit lies below 801.
		String[][] checks = { { "  ", "feed_back_content_not_null" }, { "too short", "feedback_content_min_word_hint" },
				{ new String(new char[801]).replace('\0', 'x'), "feedback_content_max_word_hint" } };
		for (String[] c : checks) {
			content.setText(c[0]);
			submit.performClick();
			// getIdentifier turns the resource name into its id.
			assertEquals(feedback.getString(feedback.getResources().getIdentifier(c[1], "string", feedback.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		String text = "The list scrolls slowly " + System.nanoTime();
		content.setText(text);
		((EditText) feedback.findViewById(R.id.feedback_contact_edittext)).setText("qq 12345");
		// Offline, submit only shows no_network. Online, it sends, closes the screen and shows
		// feedback_content_hint.
		network(false);
		submit.performClick();
		assertEquals(feedback.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		network(true);
		submit.performClick();
		waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feedback_content_hint), ShadowToast.getTextOfLatestToast());
		// The server's admin list must now hold both the text and the contact.
		String stored = get("/admin/feedback");
		assertTrue(stored, stored.contains(text) && stored.contains("qq 12345"));
	}

	// ------------------------------------------------------------------ about page

	@Test
	public void checkForUpdates() throws Exception {
		Activity about = open(openMore(), R.id.pcv_about);
		TextView right = (TextView) about.findViewById(R.id.pcv_version_update).findViewById(R.id.tv_right);
		// The version label fills in only after the server answers.
		waitFor(() -> right.getText().length() > 0);
		// Installed and server versions are both 1.0: the label shows the current version, and a
		// tap opens a dialog with a close button.
		assertEquals(about.getString(R.string.current_version) + "V1.0", right.getText().toString());
		about.findViewById(R.id.pcv_version_update).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_close));

		// The installed app is older than the server's 1.0: the download is offered and handed over.
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionName = "0.9";
		Activity older = open(openMore(), R.id.pcv_about);
		TextView right2 = (TextView) older.findViewById(R.id.pcv_version_update).findViewById(R.id.tv_right);
		waitFor(() -> right2.getText().toString().contains("V1.0" + older.getString(R.string.version_can_update)));
		older.findViewById(R.id.pcv_version_update).performClick();
		// The app targets SDK 22 (legacy storage), where any public folder may take a download;
		// Robolectric's DownloadManager applies the SDK 29+ rule of standard folders only.
		String[] standard = ReflectionHelpers.getStaticField(android.os.Environment.class, "STANDARD_DIRECTORIES");
		String kept = standard[0];
		standard[0] = "BaoLiaoHui";
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
			older.findViewById(R.id.pcv_version_update).performClick(); // asked again
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		} finally {
			standard[0] = kept;
		}
		// Two confirmed clicks give two download requests but only one completion receiver, and
		// destroying the screen removes that receiver.
		assertEquals(1, downloadReceivers()); // one installer launch per download
		AppDriver.controller(older).pause().stop().destroy();
		assertEquals(0, downloadReceivers());
		DownloadManager dm = (DownloadManager) older.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(2, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = null;
		// The request ids are not known here, so ids 0 to 99 are tried until one returns a
		// request.
		for (long id = 0; request == null && id < 100; id++) {
			request = shadowOf(dm).getRequest(id);
		}
		assertEquals("http://www.app.example/api/version/BaoLiaoHui.apk", shadowOf(request).getUri().toString());
	}

	@Test
	public void aboutPageLinksAndUserAgreement() throws Exception {
		Activity about = open(openMore(), R.id.pcv_about);
		// Each link must start a view intent with the matching address, in the same order as the
		// ids.
		int[] links = { R.id.pcv_blh_website, R.id.pcv_sina_weibo, R.id.pcv_xzbl };
		String[] urls = { "http://news-portal.example", "http://weibo.com/news-portal", "http://parent-company.example" };
		for (int i = 0; i < links.length; i++) {
			about.findViewById(links[i]).performClick();
			Intent browse = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browse.getAction());
			assertEquals(urls[i], browse.getDataString());
		}
		about.findViewById(R.id.pcv_weixin).performClick();
		assertEquals(about.getString(R.string.weixin_public_number_search_bailiaohui), ShadowToast.getTextOfLatestToast());

		about.findViewById(R.id.pcv_blh_user_agree).performClick();
		Activity agree = AppDriver.next(about);
		assertEquals(UserAgreeActivity.class, agree.getClass());
		android.webkit.WebView web = (android.webkit.WebView) agree.findViewById(R.id.user_agree_webview);
		// The web view must load exactly the agreement page read as UTF-8 from stubs/server.
		String html = new String(java.nio.file.Files.readAllBytes(new File("stubs/server/agreement.html").toPath()), "UTF-8");
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertEquals(html, shadowOf(web).getLastLoadData().data);
	}

	// ------------------------------------------------------------------ notifications and web page

	@Test
	public void notificationAndWebPageOpenFromIntents() {
		Context app = RuntimeEnvironment.getApplication();
		// Both screens start from plain intents, with no earlier screen.
		Activity notification = AppDriver.start(new Intent(app, NotificationActivity.class));
		assertEquals(app.getString(R.string.notification), ((TextView) notification.findViewById(R.id.tv_center)).getText().toString());
		notification.findViewById(R.id.rlyt_left).performClick();
		assertTrue(notification.isFinishing());

		Activity web = AppDriver.start(new Intent(app, LoadingWebViewActivity.class).putExtra("url", "news-portal.example/help"));
		assertEquals("http://news-portal.example/help", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web.onBackPressed();
		assertTrue(web.isFinishing());
		// Both screens must also resolve through the package manager, so the manifest has to
		// declare them.
		assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, NotificationActivity.class), 0));
		assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, LoadingWebViewActivity.class), 0));
	}

	// ------------------------------------------------------------------ helpers

	/** Receivers registered for the end of a download. */
	private static long downloadReceivers() {
		// Counts the application's receivers whose filter takes ACTION_DOWNLOAD_COMPLETE.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
	}

	/**
	 * Writes a zero-filled file of the given size, creating parent folders first.
	 */
	private static void write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}

	private static LatestNewsAdapter adapter(Activity tab) {
		// Reads the tab's private latestNewsAdapter field; renaming that field breaks every
		// message test.
		return (LatestNewsAdapter) ReflectionHelpers.getField(tab, "latestNewsAdapter");
	}

	/** The all tab shows its "no messages" status. */
	private static boolean emptyShown(Activity news) {
		// True once the first child of rlyt_status is a DataStatus.
		return ((android.view.ViewGroup) AppDriver.tab(news, "btn_all").findViewById(R.id.rlyt_status)).getChildAt(0) instanceof com.valsalix.blh.view.DataStatus;
	}

	/** Lays the list out tall enough to show every row, as when scrolled to its end. */
	private static void layoutAll(ListView list) {
		// An exact 480 by 20000 layout creates every row and puts the list at its end.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
	}

	/** Clicks the list's row at the given position. */
	private static void click(ListView list, int position) {
		layoutAll(list);
		// Child views are counted from the first visible position. With the tall layout that is 0,
		// so position and child index match.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The position doubles as the row id.
		list.performItemClick(row, position, position);
		idle();
	}

	private static CheckBox checkBox(ListView list, int position) {
		layoutAll(list);
		return (CheckBox) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.item_latest_news__checkbox);
	}

	/** Ids of the rows the adapter shows as read. */
	private static List<String> readIds(LatestNewsAdapter adapter) {
		List<String> ids = new ArrayList<String>();
		for (MessageInfo m : adapter.getLatestNewsList()) {
			// A newType of "0" marks a read row, and "1" an unread one.
			if ("0".equals(m.getNewType())) {
				ids.add(m.getMessage_id());
			}
		}
		return ids;
	}

	/** A registered, logged-in user with messages: rejected posts, published ones, more published ones. */
	private static String userWithMessages(int rejected, int published, int more) throws Exception {
		String mobile = phone();
		String user = register(mobile);
		// Rejected posts are made first, so their messages are the oldest and sort last.
		for (int i = 0; i < rejected; i++) {
			review(post(user), 2);
		}
		for (int i = 0; i < published + more; i++) {
			review(post(user), 1);
		}
		// Logs in last and stores the personal centre for openNews.
		personal = loggedInPersonal(mobile);
		return user;
	}

	/** The logged-in personal centre of the test's user. */
	private static Activity personal;

	/** Opens 我的消息 (pcv_latest_news) from the personal centre. */
	private static Activity openNews() {
		personal.findViewById(R.id.pcv_latest_news).performClick();
		Activity news = AppDriver.next(personal);
		assertEquals(MyNewsActivity.class, news.getClass());
		return news;
	}

	/** Logs in through the personal centre's login button and LoginActivity; returns the personal centre. */
	private static Activity loggedInPersonal(String mobile) throws Exception {
		// Fetches the personal tab from the home screen each time it is needed.
		Activity me = me(home());
		me.findViewById(R.id.btn_login).performClick();
		Activity login = AppDriver.next(me);
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.login_phone_edittext)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_edittext)).setText("secret1");
		login.findViewById(R.id.login_login_btn).performClick();
		// The login screen closes once the server accepts the password.
		waitFor(login::isFinishing);
		// Back on the personal centre, as the app shows it after the login.
		return me(home());
	}

	private static Activity openMore() throws Exception {
		return open(me(home()), R.id.pcv_more_set);
	}

	private static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		return AppDriver.next(from);
	}

	// ---- the server's API over HTTP

	private static String register(String mobile) throws Exception {
		// Registers with the fixed password secret1, which loggedInPersonal types, and a nickname
		// made from the number.
		String user = newUser(mobile, "secret1", "n" + mobile);
		avatar(user); // completing the profile in the app requires an avatar
		return user;
	}

	private static String post(String user) throws Exception {
		// A fresh timestamp in the content keeps every post distinct.
		return newPost(user, "node_id", NODE, "type", "1", "identity", "0", "content", "a tip " + System.nanoTime());
	}

	private static JSONArray messages(String user, String unreadOnly) throws Exception {
		// A "new" value of "1" asks for unread messages only; "" asks for all of them.
		return new JSONObject(api("ucenter/message/lists", "user_id", user, "new", unreadOnly)).getJSONArray("lists");
	}

	private static List<String> unread(String user) {
		// Checked exceptions are wrapped so that this can run inside waitFor lambdas.
		try {
			return ids(messages(user, "1"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static List<String> ids(JSONArray lists) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < lists.length(); i++) {
			ids.add(lists.getJSONObject(i).getString("message_id"));
		}
		return ids;
	}
}
