/*
 * Checks the home screen's own behaviour and two start rules: tab switching and the "+" button,
 * the double-Back exit, per-channel list pages, restoring saved channels, and the token age limit
 * of automatic login. Tests reach tab screens by tag through AppDriver.tab. They share app
 * singletons (MyApplication's configs, SQLiteManager), so each test sets the state it needs before
 * launching, and AppDriver.settle runs after each one.
 */
package com.valsalix.blh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.valsalix.blh.activity.home.BrokeListChildActivity;
import com.valsalix.blh.activity.home.PersonalCenterActivity;
import com.valsalix.blh.activity.my.LoginActivity;
import com.valsalix.blh.bean.ChannelItem;
import com.valsalix.blh.bean.UserInfo;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.control.LoginControl;
import com.valsalix.blh.db.SQLiteManager;
import com.valsalix.blh.view.DataStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;

/** The home screen's jobs (bottom menu, "+", leaving, channel tabs) and the rules of the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@After
	public void settle() {
		AppDriver.settle();
	}

	@Test
	public void bottomMenuSwitchesTabsAndPlusOpensLoginWhenLoggedOut() {
		Activity home = AppDriver.launchHome();
		// Switching tabs attaches the chosen tab's window and detaches the other's. Both tab
		// activities stay alive, so the earlier one can still be fetched.
		home.findViewById(R.id.rb_personal).performClick();
		assertTrue(AppDriver.tab(home, "rb_personal") instanceof PersonalCenterActivity);
		assertTrue(AppDriver.tab(home, "rb_personal").getWindow().getDecorView().isAttachedToWindow());
		home.findViewById(R.id.rb_broke).performClick();
		assertTrue(AppDriver.tab(home, "rb_broke").getWindow().getDecorView().isAttachedToWindow());
		assertFalse(AppDriver.tab(home, "rb_personal").getWindow().getDecorView().isAttachedToWindow());

		// No user is logged in during this test, and "+" must then start LoginActivity.
		home.findViewById(R.id.btn_add).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Leaving the home screen ends its tab screens and their channel pages too.
		Activity me = AppDriver.tab(home, "rb_personal");
		Activity channel = AppDriver.tab(AppDriver.tab(home, "rb_broke"), "channel_0");
		// Destroying only the home controller must cascade two levels down: to the personal tab,
		// and to channel page 0 inside the rb_broke tab.
		AppDriver.controller(home).pause().stop().destroy();
		assertTrue(me.isDestroyed());
		assertTrue(channel.isDestroyed());
	}

	@Test
	public void backOnceWarnsAndBackTwiceWithinTwoSecondsLeaves() {
		Activity home = AppDriver.launchHome();
		// The first Back only shows the quit_tips toast and keeps the screen open.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.quit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// A second Back calls System.exit. This temporary SecurityManager turns that call into a
		// SecurityException carrying the status, so the test JVM survives. checkPermission is left
		// empty so that installing the manager and everything else stays allowed, and finally
		// restores the previous manager even when an assertion fails.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the app did not leave");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Besides exiting with status 0, the screen must be marked finishing.
		assertTrue(home.isFinishing());
	}

	@Test
	public void eachChannelTabOpensItsListThatAsksTheServer() {
		// subList(2, 3) saves a single channel: the full list's entry at index 2.
		MyApplication.getInstance().getSysConfig().setUserChannelList(
				new ArrayList<ChannelItem>(MyApplication.getInstance().getSysConfig().getAllChannelList().subList(2, 3)), true);
		// Without a network the first channel shows its failure state, not a crash.
		AppDriver.network(false);
		Activity list = AppDriver.tab(AppDriver.launchHome(), "rb_broke");
		Activity first = AppDriver.tab(list, "channel_0");
		// Passes once rlyt_status gets a DataStatus as its first child.
		AppDriver.waitFor(() -> ((android.view.ViewGroup) first.findViewById(R.id.rlyt_status)).getChildAt(0) instanceof DataStatus);

		AppDriver.network(true);
		((RadioGroup) list.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
		AppDriver.idle();
		assertEquals(2, ((ViewPager) list.findViewById(R.id.mViewPager)).getCurrentItem());
		BrokeListChildActivity child = (BrokeListChildActivity) AppDriver.tab(list, "channel_2");
		// The channel reaches its page as a Serializable extra keyed by key_tag_info.
		assertEquals("财经", ((ChannelItem) child.getIntent().getSerializableExtra(child.getString(R.string.key_tag_info))).getName());
		View status = child.findViewById(R.id.rlyt_status);
		// With the network back, the page's status container hides once the server answers.
		AppDriver.waitFor(() -> status.getVisibility() == View.GONE);
	}

	@Test
	public void savedChannelsComeBackInTheirOrder() {
		SysConfig config = MyApplication.getInstance().getSysConfig();
		ArrayList<ChannelItem> all = config.getAllChannelList();
		ArrayList<ChannelItem> chosen = new ArrayList<ChannelItem>();
		// Two channels are saved in index order 5 then 0, and a fresh SysConfig reads them back
		// from storage rather than from the in-memory instance. The test expects four entries,
		// with the chosen two at positions 2 and 3 after two entries the user never picked.
		chosen.add(all.get(5));
		chosen.add(all.get(0));
		config.setUserChannelList(chosen, true);
		// Marks the first run as done.
		config.setIsFirst(false);
		ArrayList<ChannelItem> restored = new SysConfig(RuntimeEnvironment.getApplication()).getUserChannelList();
		assertEquals(4, restored.size());
		assertEquals("大杂烩", restored.get(2).getName());
		assertEquals("互联网", restored.get(3).getName());
	}

	@Test
	public void autoLoginOnlyWithATokenWithinItsAge() {
		// One day is 86,400,000 ms. A login 310 days old fails and one 290 days old passes, so the
		// accepted age lies between the two; an empty token fails even when fresh.
		long day = 24 * 60 * 60 * 1000L;
		assertFalse(autoLogin("token", System.currentTimeMillis() - 310 * day));
		assertFalse(autoLogin("", System.currentTimeMillis()));
		assertTrue(autoLogin("token", System.currentTimeMillis() - 290 * day));
	}

	/**
	 * Stores a user with the given token and an expired_time set to the login timestamp, clears
	 * the login flag, runs autoLogin and reports the flag. Clearing the flag first keeps each call
	 * independent of the one before.
	 */
	private static boolean autoLogin(String token, long loginTime) {
		UserInfo info = new UserInfo();
		info.setUser_id("1");
		info.setToken(token);
		info.setExpired_time(String.valueOf(loginTime));
		SQLiteManager.getInstance().saveUserInfo(info);
		MyApplication.getInstance().getUserConfig().setIsLogin(false);
		new LoginControl().autoLogin();
		return MyApplication.getInstance().getUserConfig().isLogin();
	}
}
