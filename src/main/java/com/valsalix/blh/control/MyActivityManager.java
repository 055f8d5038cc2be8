/*
 * Keeps a list of activities that add and remove themselves, so clearAll can finish them all in
 * one pass. The list holds strong references: an activity stays in it until removeActivity is
 * called for it.
 */
package com.valsalix.blh.control;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的Activity，退出程序时统一关闭
 */
public class MyActivityManager {
	private List<Activity> activityList = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		// List.remove drops only the first equal entry. An activity added twice needs two removes.
		activityList.remove(activity);
	}

	/**
	 * Finishes every activity still registered and empties the list.
	 */
	public void clearAll() {
		// A copy is walked, because a finishing activity removes itself from the list.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
