/*
 * Walks a first run from the launcher through the guide pages, the channel chooser and the home
 * screen, saving a screenshot at each step through AppDriver.screen. It then launches again and
 * expects the boot screen to go straight home. The second launch depends on the first: the
 * channels saved by the chooser are read back through a fresh SysConfig before relaunching.
 * AppDriver.settle runs after the test.
 */
package com.valsalix.blh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valsalix.blh.activity.home.HomeMainActivity;
import com.valsalix.blh.activity.loading.ChooseTypeActivity;
import com.valsalix.blh.activity.loading.SplashScreen;
import com.valsalix.blh.bean.ChannelItem;
import com.valsalix.blh.config.SysConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start (README's start command): runs the app from its launcher as a phone does, prints each screen it
 * reaches and saves a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@After
	public void settle() {
		AppDriver.settle();
	}

	@Test
	public void firstRunGuideChannelsHomeThenLaterRunStraightHome() {
		Activity boot = AppDriver.launch();
		AppDriver.screen(boot, "1-boot");
		// Three seconds of main-looper time let the boot screen hand over to the next screen; the
		// later run below is given only half a second.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Activity splash = AppDriver.next(boot);
		// After this check the pager jumps straight to the third guide page (index 2), which holds
		// the immediate experience button; with no smooth scroll, one idle settles it.
		assertEquals(SplashScreen.class, splash.getClass());
		((ViewPager) splash.findViewById(R.id.splash_viewPager)).setCurrentItem(2, false);
		AppDriver.idle();
		AppDriver.screen(splash, "2-guide");
		splash.findViewById(R.id.immediate_experience_btn).performClick();

		Activity choose = AppDriver.next(splash);
		assertEquals(ChooseTypeActivity.class, choose.getClass());
		GridView grid = (GridView) choose.findViewById(R.id.gridView1);
		// Cells 1 and 3 are picked. After recreation, cell 1 must still show its mark and the
		// unpicked cell 2 must not, so the selection has to survive the activity being rebuilt.
		grid.getChildAt(1).findViewById(R.id.rlyt_item_choose_type).performClick();
		grid.getChildAt(3).findViewById(R.id.rlyt_item_choose_type).performClick();
		// The phone turns: the chosen cells keep their mark.
		choose = AppDriver.controller(choose).recreate().get();
		AppDriver.idle();
		grid = (GridView) choose.findViewById(R.id.gridView1);
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.img_selected).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.img_selected).getVisibility());
		AppDriver.screen(choose, "3-choose");
		((ChooseTypeActivity) choose).onBtnClick(null);

		// onBtnClick was called with a null view, so the handler must not use its argument; the
		// test expects it to start the home screen.
		Activity home = AppDriver.next(choose);
		assertEquals(HomeMainActivity.class, home.getClass());
		AppDriver.screen(home, "4-home");
		assertEquals("[推荐, 最新, 娱乐, 社会]", strip(home).toString());

		// A later run: the saved channels come back and the boot page goes straight home.
		assertEquals("[推荐, 最新, 娱乐, 社会]", names(new SysConfig(RuntimeEnvironment.getApplication()).getUserChannelList()));
		Activity again = AppDriver.launch();
		// Once channels are saved, the test expects boot to reach home within half a second.
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		Activity home2 = AppDriver.next(again);
		assertEquals(HomeMainActivity.class, home2.getClass());
		AppDriver.screen(home2, "5-home-later-run");
	}

	/** The channel names on the home screen's strip. */
	static List<String> strip(Activity home) {
		// Reads the channel strip inside the rb_broke tab activity, taking each radio group child
		// as a TextView in strip order.
		RadioGroup group = (RadioGroup) AppDriver.tab(home, "rb_broke").findViewById(R.id.mRadioGroup_content);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			names.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/**
	 * Joins ChannelItem names in List.toString form, e.g. "[a, b]", so the saved channels compare
	 * against the same string as the strip.
	 */
	private static String names(List<ChannelItem> items) {
		List<String> names = new ArrayList<String>();
		for (ChannelItem item : items) {
			names.add(item.getName());
		}
		return names.toString();
	}
}
