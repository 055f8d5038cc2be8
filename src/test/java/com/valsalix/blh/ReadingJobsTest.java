/*
 * Robolectric tests that drive the app's reading screens against the server API through AppDriver.
 * Each test seeds its data over the API with register, publish, comment and upload. It then opens
 * the 社会 list with channel(), finds a post's row by id with indexOf, rowIndex and row, and opens
 * the post page with open(). Checks cover both the views and the server's state, read back through
 * support, favourites and comments. nextStarted() takes the next intent an activity fired, and
 * AppDriver.start turns it into the next screen. waitFor is given conditions on results that
 * arrive asynchronously.
 */
package com.valsalix.blh;

import static com.valsalix.blh.AppDriver.api;
import static com.valsalix.blh.AppDriver.avatar;
import static com.valsalix.blh.AppDriver.idle;
import static com.valsalix.blh.AppDriver.launchHome;
import static com.valsalix.blh.AppDriver.me;
import static com.valsalix.blh.AppDriver.network;
import static com.valsalix.blh.AppDriver.newPost;
import static com.valsalix.blh.AppDriver.newUser;
import static com.valsalix.blh.AppDriver.phone;
import static com.valsalix.blh.AppDriver.png;
import static com.valsalix.blh.AppDriver.review;
import static com.valsalix.blh.AppDriver.tap;
import static com.valsalix.blh.AppDriver.text;
import static com.valsalix.blh.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalix.blh.activity.details.BrokeDetailsActivity;
import com.valsalix.blh.activity.home.BrokeListChildActivity;
import com.valsalix.blh.activity.my.LoginActivity;
import com.valsalix.blh.activity.my.MyAttentionBrokeActivity;
import com.valsalix.blh.adapter.BrokeCommentAdapter;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.emoji.ChatEmoji;
import com.valsalix.blh.listview.XListView;
import com.valsalix.blh.view.BorkeDetailsListHeader;
import com.valsalix.blh.view.DataLoading;
import com.valsalix.blh.utils.StringDataUtils;
import com.valsalix.blh.view.DataStatus;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.db.SQLiteManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Reading jobs: channel lists, a post and its comments, likes, favourites, sharing, pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingJobsTest {

	/**
	 * Channel id that channel() keeps as the only chosen user channel and that publish() sends as
	 * node_id, so every post a test publishes appears on the list channel() returns.
	 */
	static final String SOCIETY = "9019F00C-8B4F-CA0B-E250-E9EC2C4325F9";

	// ------------------------------------------------------------------ tests

	@Test
	public void browseChannelShowsPostsThenPullRefreshShowsNewOnes() throws Exception {
		// u[0] is the user id used for API calls and u[1] the nickname; putting the nickname into
		// the content lets each assertion match this test's own post.
		String[] u = register();
		String pics = upload(2);
		String id = publish(u[0], "社会新闻 " + u[1], "1", pics);
		// Identity "2" is the anonymous case: its row must show the nickname followed by "(匿名)",
		// while identity "1" shows the plain nickname.
		String anon = publish(u[0], "匿名新闻 " + u[1], "2");
		comment(u[0], id, "第一条");
		// A like from another user id plus the one comment above make both counters on the row
		// read "1"; the like checkbox carries its count as its text.
		api("post/stand/support", "post_id", id, "user_id", "someone");
		BrokeListChildActivity list = channel();
		View row = row(list, id);
		assertEquals("社会新闻 " + u[1], text(row, R.id.tv_content));
		assertEquals(u[1], text(row, R.id.tv_user_name));
		assertFalse(text(row, R.id.tv_time).isEmpty());
		assertEquals("1", text(row, R.id.cb_good));
		assertEquals("1", text(row, R.id.tv_comment_num));
		GridView grid = (GridView) row.findViewById(R.id.gridView);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Two uploaded pictures become exactly two grid cells, and the grid is shown only when
		// there are pictures.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(u[1] + "(匿名)", text(row(list, anon), R.id.tv_user_name));

		// Published after the list has loaded, so it can only appear through the refresh.
		String later = publish(u[0], "刷新后 " + u[1], "1");
		list.onRefresh();
		// rowIndex subtracts the list's header rows, so 0 means the first post row, where the
		// newest post must land.
		waitFor(() -> rowIndex(list, later) == 0);
	}

	@Test
	public void laterOpenShowsCachedRowsWhileOffline() throws Exception {
		String[] u = register();
		String id = publish(u[0], "缓存 " + u[1], "1");
		// The first open loads online so that the second open, made offline, has rows to show.
		channel();
		network(false);
		BrokeListChildActivity again = channel();
		assertEquals("缓存 " + u[1], text(row(again, id), R.id.tv_content));
		// An empty status container means neither a loading view nor a retry view covers the rows.
		assertEquals(0, ((ViewGroup) again.findViewById(R.id.rlyt_status)).getChildCount());

		// A tap on the cached row opens the post offline; a retry online shows its "no comments yet" row.
		ListView lv = (ListView) again.findViewById(R.id.xListView1);
		// getChildAt counts only attached children, so the data index plus the header count, minus
		// the first visible position, gives the tapped row's child view.
		tap(lv.getChildAt(rowIndex(again, id) + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()));
		BrokeDetailsActivity page = (BrokeDetailsActivity) AppDriver.start(nextStarted());
		ViewGroup status = (ViewGroup) page.findViewById(R.id.rlyt_status);
		// Offline, the post page replaces its loading view with a DataStatus retry view.
		waitFor(() -> status.getChildAt(0) instanceof DataStatus);
		network(true);
		// textView1 inside a DataStatus view is the retry control; clicking it once online reloads
		// the page.
		status.getChildAt(0).findViewById(R.id.textView1).performClick();
		BrokeCommentAdapter comments = ReflectionHelpers.getField(page, "adapter");
		// getIsNoData turns true once the comment load returns an empty list, which shows the "no
		// comments yet" row.
		waitFor(() -> comments.getIsNoData());
		// No one is logged in here, so writing a comment must start LoginActivity instead of the
		// editor.
		tap(page.findViewById(R.id.tv_discuss));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void offlineFirstOpenShowsRetryWhichLoadsOnceOnline() throws Exception {
		String[] u = register();
		String id = publish(u[0], "重试 " + u[1], "1");
		network(false);
		BrokeListChildActivity list = channel();
		ViewGroup status = (ViewGroup) list.findViewById(R.id.rlyt_status);
		// Offline on the first open there is nothing to show, so the status area stays visible
		// with a retry view and the post has no row.
		assertEquals(View.VISIBLE, status.getVisibility());
		DataStatus retry = (DataStatus) status.getChildAt(0);
		assertEquals(-1, rowIndex(list, id));
		network(true);
		retry.findViewById(R.id.textView1).performClick();
		waitFor(() -> rowIndex(list, id) >= 0);
	}

	@Test
	public void pullUpLoadsTwentyAPageUntilTheEnd() throws Exception {
		String[] u = register();
		String first = publish(u[0], "最早 " + u[1], "1");
		// 21 posts in all: the oldest one falls outside a 20-row first page.
		for (int i = 0; i < 20; i++) {
			publish(u[0], "分页 " + i + " " + u[1], "1");
		}
		BrokeListChildActivity list = channel();
		XListView lv = (XListView) list.findViewById(R.id.xListView1);
		// The adapter count includes two entries that are not posts, so 22 entries mean exactly 20
		// post rows on the first page.
		assertEquals(20, lv.getAdapter().getCount() - 2);
		// mEnablePullLoad is the XListView's private flag for further pages; it must be on while
		// the server has more.
		assertTrue(ReflectionHelpers.<Boolean>getField(lv, "mEnablePullLoad"));
		assertEquals(-1, rowIndex(list, first));
		// Each round records the count, asks for one more page and waits until rows are added or
		// the flag turns off, so the loop stops once the server reports the end.
		while (ReflectionHelpers.<Boolean>getField(lv, "mEnablePullLoad")) {
			int before = lv.getAdapter().getCount();
			list.onLoadMore();
			waitFor(() -> lv.getAdapter().getCount() > before || !ReflectionHelpers.<Boolean>getField(lv, "mEnablePullLoad"));
		}
		// Greater than 0 because the oldest post sorts after all the newer ones.
		assertTrue(rowIndex(list, first) > 0);
	}

	@Test
	public void readPostHeaderHotAndNewestCommentsMoreOnPullUpAndATextOnlyPost() throws Exception {
		String[] u = register();
		// The bracketed token must be drawn as a single ReplacementSpan in the header, and the two
		// pictures as two grid cells.
		String id = publish(u[0], "看图[爱你]" + u[1], "1", upload(2));
		String text = publish(u[0], "只有文字 " + u[1], "1");
		String hot = comment(u[0], id, "热评");
		// One like from another user makes this comment the only hot comment.
		api("post/comment/support", "comment_id", hot, "user_id", "x");
		// With the hot comment, the post has 22 comments: the first page holds 20 and one pull-up
		// brings in the other 2, which is the 22 awaited below.
		for (int i = 0; i < 21; i++) {
			comment(u[0], id, "评论" + i);
		}
		BrokeListChildActivity list = channel();
		BrokeDetailsActivity page = open(list, id);
		View header = ReflectionHelpers.getField(page, "headerView");
		CharSequence content = ((TextView) header.findViewById(R.id.tv_content)).getText();
		assertEquals(1, ((Spanned) content).getSpans(0, content.length(), ReplacementSpan.class).length);
		assertEquals(2, ((GridView) header.findViewById(R.id.gridView)).getAdapter().getCount());
		// The header shows the channel the post was published in.
		assertEquals("社会", text(header, R.id.tv_type_name));
		// Unchecked because no user is logged in on this page.
		assertFalse(((CheckBox) header.findViewById(R.id.cb_good)).isChecked());
		BrokeCommentAdapter comments = ReflectionHelpers.getField(page, "adapter");
		assertEquals(1, comments.getHotList().size());
		assertEquals(20, comments.getList().size());
		page.onLoadMore();
		waitFor(() -> comments.getList().size() == 22);

		BrokeDetailsActivity plain = open(list, text);
		View h2 = ReflectionHelpers.getField(plain, "headerView");
		assertEquals("只有文字 " + u[1], text(h2, R.id.tv_content));
		assertEquals(View.GONE, h2.findViewById(R.id.gridView).getVisibility());
		// A server that leaves a text post's attachment empty shows the same page.
		BrokeInfo bare = ReflectionHelpers.getField(plain, "info");
		// With the attachment cleared, initData re-binds the same header, and the grid must stay
		// hidden.
		bare.setAttachment("");
		((BorkeDetailsListHeader) h2).initData(bare);
		assertEquals(View.GONE, h2.findViewById(R.id.gridView).getVisibility());
	}

	@Test
	public void likeFromListAndUnlikeOnPostPageReachServer() throws Exception {
		String[] u = register();
		String id = publish(u[0], "点赞 " + u[1], "1");
		BrokeListChildActivity list = channel();
		View row = row(list, id);
		row.findViewById(R.id.cb_good).performClick();
		// The count on the checkbox changes at once, before the server answers; the server's own
		// count is then awaited.
		assertEquals("1", text(row, R.id.cb_good));
		waitFor(() -> support(id).equals("1"));
		BrokeDetailsActivity page = open(list, id);
		View header = ReflectionHelpers.getField(page, "headerView");
		CheckBox good = (CheckBox) header.findViewById(R.id.cb_good);
		// A page opened later must show the like made from the list as checked.
		assertTrue(good.isChecked());
		good.performClick();
		// Unliking drops the shown count back to "0", and the server must follow.
		assertEquals("0", good.getText().toString());
		waitFor(() -> support(id).equals("0"));
	}

	@Test
	public void favouriteNeedsLoginThenFromListAndUnfavouriteOnPostPage() throws Exception {
		String[] author = register();
		String id = publish(author[0], "收藏 " + author[1], "1");
		BrokeListChildActivity list = channel();
		row(list, id).findViewById(R.id.cb_attention).performClick();
		// Favouriting while logged out starts LoginActivity and changes nothing on the server.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// login() registers a second user and signs in through the login screen, so the favourite
		// belongs to a user other than the author.
		String[] me = login();
		// row() builds a fresh row view, so it binds with the now logged-in user.
		row(list, id).findViewById(R.id.cb_attention).performClick();
		// favourites() returns the raw JSON of the user's list, so a substring check on the id is
		// enough here.
		waitFor(() -> favourites(me[0]).contains(id));
		BrokeDetailsActivity page = open(list, id);
		CheckBox fav = (CheckBox) ((View) ReflectionHelpers.getField(page, "headerView")).findViewById(R.id.cb_attention);
		assertTrue(fav.isChecked());
		fav.performClick();
		waitFor(() -> !favourites(me[0]).contains(id));
	}

	@Test
	public void myFavouritesListOpensAPostAndUnfavouritesAfterConfirm() throws Exception {
		String[] u = register();
		avatar(u[0]);
		login(u);
		String id = publish(u[0], "我的收藏 " + u[1], "1");
		// A post with pictures and empty text, used below to check that a reused row view drops
		// the earlier post's text.
		String pic = publish(u[0], "", "1", upload(1));
		// Both favourites are created over the API, so the list screen's first load already has
		// them.
		api("post/favorites/create", "post_id", id, "user_id", u[0]);
		api("post/favorites/create", "post_id", pic, "user_id", u[0]);
		Activity me = me(launchHome());
		me.findViewById(R.id.pcv_my_collect_broke).performClick();
		Activity favs = AppDriver.start(nextStarted());
		// The status area hides once the favourites load has finished.
		waitFor(() -> favs.findViewById(R.id.rlyt_status).getVisibility() == View.GONE);
		ListView lv = (ListView) favs.findViewById(R.id.my_attention_broke_listview);
		int i = indexOf(lv, id);
		View row = lv.getAdapter().getView(i, null, lv);
		assertEquals("我的收藏 " + u[1], text(row, R.id.tv_content));
		View recycled = lv.getAdapter().getView(i, null, lv);
		// Passing the first post's view as convertView rebinds it to the picture post; its content
		// must become empty and not keep the old text.
		lv.getAdapter().getView(indexOf(lv, pic), recycled, lv);
		assertEquals("", text(recycled, R.id.tv_content));
		// A tap on a favourite opens the post page.
		lv.performItemClick(row, i, i);
		Activity page = AppDriver.start(nextStarted());
		assertEquals(BrokeDetailsActivity.class, page.getClass());
		// On this screen, removing a favourite first asks for confirmation; in this dialog
		// btn_left is the button that goes ahead with the removal.
		row.findViewById(R.id.cb_attention).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		// Running the main looper lets the removal reach the adapter, so the row is gone locally
		// before the server is checked.
		idle();
		assertEquals(-1, indexOf(lv, id));
		waitFor(() -> !favourites(u[0]).contains(id));
	}

	/** My favourites' first load fails (a login the server doesn't know); the retry asks for the first page again. */
	@Test
	public void myFavouritesRetryAfterAFailedFirstLoadAsksForTheFirstPage() throws Exception {
		login();
		AppDriver.requestsDone(); // the user's refresh after the login is done
		// An id the server doesn't know makes the first favourites load fail and show the retry
		// view.
		MyApplication.getInstance().getUserInfo().setUser_id("unknown");
		Activity favs = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MyAttentionBrokeActivity.class));
		ViewGroup status = (ViewGroup) favs.findViewById(R.id.rlyt_status);
		waitFor(() -> status.getChildAt(0) instanceof DataStatus);
		// Clearing the log leaves only the retry's requests to be checked.
		ShadowLog.clear();
		status.findViewById(R.id.textView1).performClick();
		// The app logs request parameters under the tag "post"; wait until the retry's paging
		// parameter appears.
		waitFor(() -> ShadowLog.getLogsForTag("post").stream().anyMatch(l -> l.msg.startsWith("offset=")));
		// offset=1 is the first page, so a retry after a failed first load must not ask for a
		// later page.
		assertTrue(ShadowLog.getLogsForTag("post").stream().anyMatch(l -> l.msg.equals("offset=1")));
	}

	@Test
	public void shareFromListAndPostPageHandsTheLinkTextAndIcon() throws Exception {
		String[] u = register();
		String id = publish(u[0], "分享 " + u[1], "1");
		BrokeListChildActivity list = channel();
		// Cleared so that shareLog() returns the message of this share, not of an earlier one.
		ShadowLog.clear();
		row(list, id).findViewById(R.id.btn_share).performClick();
		String shared = shareLog();
		assertTrue(shared, shared.contains("titleUrl=http://www.newsportal.example/mobile/post/detail/" + id));
		assertTrue(shared, shared.contains("text=分享 " + u[1]));
		// The share hands over an icon file under PAHT_ROOT, which must exist on disk as a file.
		assertTrue(shared, shared.contains("imagePath=" + SysConfig.PAHT_ROOT + "/share_icon.jpg"));
		assertTrue(new File(SysConfig.PAHT_ROOT, "share_icon.jpg").isFile());
		BrokeDetailsActivity page = open(list, id);
		ShadowLog.clear();
		page.findViewById(R.id.img_share).performClick();
		// The comma after the id checks that the link ends with this id and not with a longer one
		// that starts with it.
		assertTrue(shareLog().contains("/mobile/post/detail/" + id + ","));
	}

	@Test
	public void commentWithEmojiAnonymouslyThenReplyToIt() throws Exception {
		String[] u = login();
		String id = publish(u[0], "评论我 " + u[1], "1");
		BrokeDetailsActivity page = open(channel(), id);
		page.findViewById(R.id.tv_discuss).performClick();
		// Logged in, so writing a comment opens the editor instead of the login screen.
		Activity write = AppDriver.start(nextStarted());
		write.findViewById(R.id.btn_emji).performClick();
		// The emoji panel fills in after a short delay, so the main looper is run for 200 ms
		// before searching it.
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		// Emoji cells carry their ChatEmoji as the view tag; the first one found is clicked, and
		// its character is what goes into the text.
		View face = tagged(write.findViewById(R.id.rlyt_view), ChatEmoji.class);
		String character = ((ChatEmoji) face.getTag()).getCharacter();
		face.performClick();
		((EditText) write.findViewById(R.id.et_reply_content)).append("好");
		((CheckBox) write.findViewById(R.id.cb_anonymous_borke)).setChecked(true);
		write.findViewById(R.id.btn_send).performClick();
		waitFor(write::isFinishing);
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
		// Index 0 is the newest comment, as the server lists comments newest first.
		JSONObject c = comments(id).getJSONObject(0);
		assertEquals(character + "好", c.getString("content"));
		// With the anonymous box checked, the comment is stored with identity "2".
		assertEquals("2", c.getString("identity"));

		BrokeDetailsActivity again = open(channel(), id);
		ListView lv = (ListView) again.findViewById(R.id.listview);
		View commentRow = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		// Clicking a comment row selects it and shows the reply bar, whose reply button opens the
		// editor aimed at that comment.
		lv.performItemClick(commentRow, lv.getHeaderViewsCount(), 0);
		again.findViewById(R.id.btn_reply).performClick();
		Activity reply = AppDriver.start(nextStarted());
		((EditText) reply.findViewById(R.id.et_reply_content)).setText("回复你");
		// Recreating the activity keeps the typed reply, so text typed before a rotation still
		// gets sent.
		Activity turned = AppDriver.controller(reply).recreate().get(); // the phone turns
		assertEquals("回复你", text(turned, R.id.et_reply_content));
		turned.findViewById(R.id.btn_send).performClick();
		waitFor(turned::isFinishing);
		JSONObject r = comments(id).getJSONObject(0);
		assertEquals("回复你", r.getString("content"));
		// The reply stores the replied-to comment's level as its to_level.
		assertEquals(c.getString("level"), r.getString("to_level"));
	}

	@Test
	public void likeACommentOnce() throws Exception {
		String[] u = register();
		String id = publish(u[0], "赞评论 " + u[1], "1");
		// The older comment has empty text; the newer "被赞" comes first and is the one liked below.
		comment(u[0], id, "");
		comment(u[0], id, "被赞");
		BrokeDetailsActivity page = open(channel(), id);
		ListView lv = (ListView) page.findViewById(R.id.listview);
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		CheckBox praise = (CheckBox) row.findViewById(R.id.cb_praise);
		praise.performClick();
		assertEquals("1", praise.getText().toString());
		// A second click must not take the like back: the count stays at "1".
		praise.performClick();
		assertEquals("1", praise.getText().toString());
		waitFor(() -> field(comments(id), 0, "support").equals("1"));
		// Scrolling binds the praised row to the older comment without text, then back.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, row, lv);
		assertFalse(praise.isChecked());
		assertEquals(View.GONE, row.findViewById(R.id.tv_content).getVisibility());
		lv.getAdapter().getView(lv.getHeaderViewsCount(), row, lv);
		assertTrue(praise.isChecked());
	}

	@Test
	public void aFirstCommentTakesThePlaceOfTheNoCommentsRow() throws Exception {
		String[] u = register();
		String id = publish(u[0], "沙发 " + u[1], "1");
		BrokeDetailsActivity page = open(channel(), id);
		BrokeCommentAdapter comments = ReflectionHelpers.getField(page, "adapter");
		// A post without comments starts in the no-data state.
		assertTrue(comments.getIsNoData());
		ListView lv = (ListView) page.findViewById(R.id.listview);
		// The placeholder row is kept so it can be passed back as convertView after the reload.
		View placeholder = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		comment(u[0], id, "第一条");
		// onAgainLoadingClick reloads the comments, which now contain the one just created.
		page.onAgainLoadingClick();
		waitFor(() -> !comments.getIsNoData());
		// Binding over the placeholder view must still yield a normal comment row with the new
		// text.
		assertEquals("第一条", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), placeholder, lv), R.id.tv_content));
	}

	@Test
	public void deleteMyCommentThenMyPostAfterConfirmAndTheListDropsIt() throws Exception {
		// Logged in as the author, so both the comment and the post can be deleted from the page.
		String[] u = login();
		String id = publish(u[0], "删除我 " + u[1], "1");
		comment(u[0], id, "我的评论");
		BrokeListChildActivity list = channel();
		BrokeDetailsActivity page = open(list, id);
		ListView lv = (ListView) page.findViewById(R.id.listview);
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		row.findViewById(R.id.btn_delete).performClick();
		// btn_right confirms the delete; the toast appears only after the server has answered.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		waitFor(() -> "删除评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, comments(id).length());

		((View) ReflectionHelpers.getField(page, "headerView")).findViewById(R.id.img_other).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		// Confirming the delete closes the page at once.
		assertTrue(page.isFinishing());
		idle();
		// After the looper runs, the list has dropped the deleted post's row.
		assertEquals(-1, rowIndex(list, id));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event")) { // 推荐, shorter, had the event too
			assertFalse(item.msg, item.msg.startsWith("Could not dispatch event"));
		}
		// The server then answers for the deleted post with its not-found message.
		waitFor(() -> api("post/content/get", "post_id", id).contains("爆料不存在"));
	}

	@Test
	public void reportAPostAndACommentShowsTheToastOnly() throws Exception {
		String[] u = register();
		String id = publish(u[0], "举报 " + u[1], "1");
		comment(u[0], id, "可举报");
		BrokeDetailsActivity page = open(channel(), id);
		((View) ReflectionHelpers.getField(page, "headerView")).findViewById(R.id.img_other).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		ListView lv = (ListView) page.findViewById(R.id.listview);
		lv.performItemClick(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), lv.getHeaderViewsCount(), 0);
		// Clicking a comment shows the reply bar, which also holds the report button.
		assertEquals(View.VISIBLE, page.findViewById(R.id.rlyt_comment_reply).getVisibility());
		page.findViewById(R.id.btn_report).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		// Reporting a comment hides the reply bar again.
		assertEquals(View.GONE, page.findViewById(R.id.rlyt_comment_reply).getVisibility());
		// A reported comment stays on the server.
		assertEquals(1, comments(id).length());
	}

	@Test
	public void picturesFullScreenSwipeSaveAndTapToClose() throws Exception {
		String[] u = register();
		String id = publish(u[0], "大图 " + u[1], "1", upload(2));
		BrokeDetailsActivity page = open(channel(), id);
		GridView grid = (GridView) ((View) ReflectionHelpers.getField(page, "headerView")).findViewById(R.id.gridView);
		// Tapping the first picture opens the full-screen viewer for all of the post's pictures.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity big = AppDriver.start(nextStarted());
		ViewPager pager = (ViewPager) big.findViewById(R.id.albumviewpager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		idle();
		// The viewer receives the picture URLs in the "list" extra, and the test checks the one
		// now showing.
		String url = big.getIntent().getStringArrayListExtra("list").get(1);
		// The saved name is the URL's last path segment with its slash, appended to the download
		// folder: for a URL ending in "/a.png", "/a.png" is appended.
		File saved = new File(SysConfig.PAHT_DOWNLOAD_IMG + url.substring(url.lastIndexOf("/")));
		// The save control is found by its text, since it has no tag to search for.
		tagged(big.getWindow().getDecorView(), null, "保存").performClick();
		waitFor(() -> saved.isFile() && saved.length() > 0);
		View image = pager.getChildAt(0);
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same spot 50 ms apart make a single tap on the shown picture.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Running the looper for a second lets any delayed tap handling close the viewer.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue(big.isFinishing());
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void loggedOutCommentOpensLoginAndEmptyTextIsNotSent() throws Exception {
		String[] u = register();
		String id = publish(u[0], "未登录 " + u[1], "1");
		BrokeDetailsActivity page = open(channel(), id);
		page.findViewById(R.id.tv_discuss).performClick();
		// Logged out, both writing a comment and favouriting must start LoginActivity.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		((View) ReflectionHelpers.getField(page, "headerView")).findViewById(R.id.cb_attention).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		login();
		page.findViewById(R.id.tv_discuss).performClick();
		Activity write = AppDriver.start(nextStarted());
		// Sending with empty text must not close the editor or create a comment.
		write.findViewById(R.id.btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertFalse(write.isFinishing());
		assertEquals(0, comments(id).length());
	}

	@Test
	public void serverFailuresMissingPostAndCommentOnADeletedPost() throws Exception {
		String[] u = login();
		String id = publish(u[0], "将删除 " + u[1], "1");
		BrokeListChildActivity list = channel();
		View row = row(list, id);
		// The post is deleted after the list has loaded, so its row is still there to tap.
		api("post/content/delete", "post_id", id, "user_id", u[0]);
		// The position passed is the data index plus 1, counting the one list header ahead of the
		// rows.
		list.onItemClick(null, row, rowIndex(list, id) + 1, 0);
		BrokeDetailsActivity page = (BrokeDetailsActivity) AppDriver.start(nextStarted());
		ViewGroup status = (ViewGroup) page.findViewById(R.id.rlyt_status);
		// A missing post leaves exactly one child in the status area, the retry view.
		waitFor(() -> status.getChildCount() == 1 && status.getChildAt(0) instanceof DataStatus);
		page.findViewById(R.id.tv_discuss).performClick();
		Activity write = AppDriver.start(nextStarted());
		((EditText) write.findViewById(R.id.et_reply_content)).setText("太迟了");
		write.findViewById(R.id.btn_send).performClick();
		// A comment on the deleted post fails; the editor shows the failure toast and stays open.
		waitFor(() -> "评论发表失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(write.isFinishing());

		// A page opened without its post closes on back.
		Activity none = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BrokeDetailsActivity.class));
		none.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(none.isFinishing());
	}

	@Test
	public void deletingMyOwnHotComment() throws Exception {
		String[] u = login();
		String id = publish(u[0], "热评删除 " + u[1], "1");
		String mine = comment(u[0], id, "我的热评");
		comment(u[0], id, "普通");
		// Liking the user's own comment makes it the hot comment, which is deleted below.
		api("post/comment/support", "comment_id", mine, "user_id", "x");
		BrokeDetailsActivity page = open(channel(), id);
		BrokeCommentAdapter adapter = ReflectionHelpers.getField(page, "adapter");
		assertEquals(1, adapter.getHotList().size());
		ListView lv = (ListView) page.findViewById(R.id.listview);
		// The first row after the headers is the hot comment.
		View hotRow = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		hotRow.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		// Deleting the hot comment removes it from both the hot list and the main list, leaving
		// only "普通".
		assertEquals(0, adapter.getHotList().size());
		assertEquals(1, adapter.getList().size());
		waitFor(() -> comments(id).length() == 1);
		assertEquals("普通", field(comments(id), 0, "content"));
	}

	@Test
	public void countsAreShortenedInWanAndYi() {
		Context app = RuntimeEnvironment.getApplication();
		// Below 10000 the number is shown unchanged.
		assertEquals("9999", StringDataUtils.NumOverWan(app, "9999"));
		// From 10000 on it is divided by 10000 and marked 万: 12345 becomes 1.2345, shown with one
		// decimal as 1.2万.
		assertEquals("1.2万", StringDataUtils.NumOverWan(app, "12345"));
		// Here no decimal is shown and the value is cut, not rounded: 12345678 is 1234.5678万,
		// shown as 1234万.
		assertEquals("1234万", StringDataUtils.NumOverWan(app, "12345678"));
		// From 100000000 on it is divided by that and marked 亿 with one decimal: 123456789 gives
		// 1.2亿.
		assertEquals("1.2亿", StringDataUtils.NumOverWan(app, "123456789"));
		// 9876543210 is past the int range, and 98.7654 is shown as 98.7亿, again cut instead of
		// rounded.
		assertEquals("98.7亿", StringDataUtils.NumOverWan(app, "9876543210"));
	}

	// ------------------------------------------------------------------ helpers

	@After
	public void settle() {
		AppDriver.settle();
	}

	/** Taps the list row of the post and returns the post page once the post and comments are shown (in either order). */
	static BrokeDetailsActivity open(BrokeListChildActivity list, String postId) {
		ListView lv = (ListView) list.findViewById(R.id.xListView1);
		// The item position passed to performItemClick adds the header count back to the data
		// index from rowIndex.
		int i = rowIndex(list, postId);
		lv.performItemClick(row(list, postId), i + lv.getHeaderViewsCount(), i);
		BrokeDetailsActivity page = (BrokeDetailsActivity) AppDriver.start(nextStarted());
		// The page is ready once its status area is hidden, which happens after the post and
		// comments have loaded.
		waitFor(() -> page.findViewById(R.id.rlyt_status).getVisibility() == View.GONE);
		return page;
	}

	static Intent nextStarted() {
		// Each call takes the next started intent off the queue, so every click that starts an
		// activity needs its own call.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", i);
		return i;
	}

	static int rowIndex(Activity screen, String postId) {
		return indexOf((ListView) screen.findViewById(R.id.xListView1), postId);
	}

	static int indexOf(ListView lv, String postId) {
		ListAdapter a = lv.getAdapter();
		// A linear scan over all adapter entries; entries that are not BrokeInfo, such as headers
		// or footers, are skipped.
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof BrokeInfo && ((BrokeInfo) o).getPostId().equals(postId)) {
				// The result counts from the first data row, which is why callers add the header
				// count back when they need a list position.
				return i - lv.getHeaderViewsCount();
			}
		}
		return -1;
	}

	/** The first view under root whose tag is of the given class. */
	static View tagged(View root, Class<?> tag) {
		return tagged(root, tag, null);
	}

	/** The first view under root whose tag is of the given class, or (tag null) whose text is the given one. */
	static View tagged(View root, Class<?> tag, String text) {
		// Depth-first in child order, checking each view before its children: with a class given
		// the tag is matched, otherwise a TextView's exact text.
		if (tag != null ? tag.isInstance(root.getTag()) : root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = tagged(g.getChildAt(i), tag, text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static String shareLog() {
		// Returns on the first entry, so callers clear the log before sharing to get the share
		// they just made.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
			return item.msg;
		}
		throw new AssertionError("nothing shared");
	}

	static String support(String postId) {
		// Reads data.support from the post's JSON, the server's like count as a string.
		return field(api("post/content/get", "post_id", postId), "data", "support");
	}

	static String favourites(String userId) {
		return api("post/favorites/lists", "user_id", userId);
	}

	static JSONArray comments(String postId) {
		try {
			// Comment rows come from the "lists" array of the response, newest first.
			return new JSONObject(api("post/comment/lists", "post_id", postId)).getJSONArray("lists");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String field(JSONArray rows, int i, String key) {
		try {
			return rows.getJSONObject(i).getString(key);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String field(String json, String object, String key) {
		try {
			return new JSONObject(json).getJSONObject(object).getString(key);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Uploads n small PNGs (a red one, then blue ones) through the server's upload API; returns the attachment JSON it answers. */
	static String upload(int n) throws Exception {
		byte[][] pictures = new byte[n][];
		for (int i = 0; i < n; i++) {
			// 40 by 30 pictures, red for the first and blue for the rest, so that the pictures
			// differ.
			pictures[i] = png(40, 30, i == 0 ? Color.RED : Color.BLUE);
		}
		return AppDriver.upload(pictures).toString();
	}

	/** Opens the home screen (a later run: channels 推荐, 最新, 社会 saved) and returns the 社会 page. */
	static BrokeListChildActivity channel() {
		SysConfig config = MyApplication.getInstance().getSysConfig();
		// Marks the run as not the first, so home opens straight to the channels and not the
		// first-run screens.
		config.setIsFirst(false);
		java.util.ArrayList<com.valsalix.blh.bean.ChannelItem> chosen = new java.util.ArrayList<>();
		for (com.valsalix.blh.bean.ChannelItem c : config.getAllChannelList()) {
			// Only the channel with the SOCIETY id is kept as a chosen channel.
			if (c.getId().equals(SOCIETY)) {
				chosen.add(c);
			}
		}
		config.setUserChannelList(chosen, true);
		Activity home = launchHome();
		Activity strip = AppDriver.tab(home, "rb_broke");
		((android.support.v4.view.ViewPager) strip.findViewById(R.id.mViewPager)).setCurrentItem(2, false);
		idle();
		BrokeListChildActivity list = (BrokeListChildActivity) ((android.app.LocalActivityManager) org.robolectric.util.ReflectionHelpers
				.getField(strip, "manager")).getActivity("channel_2");
		// The wait ends when the loading view is gone, whether rows or a retry view took its
		// place, so it also works offline.
		waitFor(() -> !(((ViewGroup) list.findViewById(R.id.rlyt_status)).getChildAt(0) instanceof DataLoading));
		return list;
	}

	/** The row view of the given post in a list screen's XListView (built by its adapter). */
	static View row(Activity screen, String postId) {
		ListView lv = (ListView) screen.findViewById(R.id.xListView1);
		int i = indexOf(lv, postId);
		// Fails the test at once if the post has no row.
		assertTrue("no row for post " + postId, i >= 0);
		// A null convertView makes the adapter build a new view, so it reflects the row's current
		// state.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Registers a user through the server's API; returns {user_id, nickname, phone}. */
	static String[] register() throws Exception {
		String phone = phone();
		// The nickname is "读" plus the phone number from index 7 on; for an 11-digit number, its
		// last four digits.
		String nick = "读" + phone.substring(7);
		return new String[] { newUser(phone, "secret1", nick), nick, phone };
	}

	/** Registers and logs in through LoginActivity; returns {user_id, nickname, phone}. */
	static String[] login() throws Exception {
		return login(register());
	}

	static String[] login(String[] u) throws Exception {
		AppDriver.login(u[2], "secret1");
		// Login is done when the app holds a user id.
		waitFor(() -> MyApplication.getInstance().getUserInfo().getUser_id() != null);
		return u;
	}

	/** Creates a post through the API and publishes it as the staff does; returns its id. */
	static String publish(String userId, String content, String identity, String... attachment) throws Exception {
		// Only the first attachment argument is used; with none, the post is sent with an empty
		// attachment.
		String id = newPost(userId, "node_id", SOCIETY, "type", "1", "identity", identity, "content", content,
				"attachment", attachment.length == 0 ? "" : attachment[0]);
		// Posts are listed only after review, so every published post is reviewed at once.
		review(id, 1);
		return id;
	}

	static String comment(String userId, String postId, String content) throws Exception {
		// Comments are created with identity "1"; the new comment's id is read from
		// data.comment_id.
		return new JSONObject(api("post/comment/create", "user_id", userId, "post_id", postId, "identity", "1",
				"content", content)).getJSONObject("data").getString("comment_id");
	}
}
