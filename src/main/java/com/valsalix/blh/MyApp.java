/*
 * Application base that keeps an app-wide map of shared objects and provides static helpers that
 * hand runnables to UIThread or WorkThread. Objects go in through addObject, which creates the map
 * on first use. They come out through getObject, which never creates it. Subclasses fill the map
 * at startup and read entries back by key.
 */
package com.valsalix.blh;

import android.app.Application;

import com.valsalix.blh.thread.UIThread;
import com.valsalix.blh.thread.WorkThread;

import java.util.HashMap;
import java.util.Map;

import org.zyf.utils.LogUtil;

public class MyApp extends Application{

	private Map<String, Object> mapObj = null;	
	

	/**
	 * Creates the map on the first call; every later call returns that same instance, so a put
	 * through here always has a map to write to.
	 */
	public Map<String, Object> getMapObj() {
		if (mapObj == null) {
			mapObj = new HashMap<String, Object>();
		}
		return mapObj;
	}
	

	/**
	 * 将对象存入application，里面有容错
	 * 
	 * @param key
	 * @param o
	 */
	public void addObject(String key, Object o) {
		getMapObj().put(key, o);		
	}

	/**
	 * 从application中获取对象
	 * 
	 * @param key
	 * @return
	 */
	public Object getObject(String key) {
		// Unlike addObject, this never creates the map: until something has been added, it logs an
		// error and returns null for every key.
		if (mapObj == null) {
			LogUtil.e("Application", "mapObj  为空");						
		}
		return mapObj != null ? mapObj.get(key) : null;
	}

	/**
	 * 从application中删除对象
	 * 
	 * @param key
	 * @param o
	 * @return
	 */
	public Object removeObject(String key, Object o) {
		// Returns the removed value, or null when the map was never created or held no entry for
		// the key.
		return mapObj != null ? mapObj.remove(key) : null;
	}
	
	public static boolean post2UIRunnable(Runnable r) {
		
		return UIThread.postRunnable(r);
	}

	public static boolean post2UIAtTime(Runnable r, long uptimeMillis) {

		return UIThread.postAtTime(r, uptimeMillis);

	}

	public static boolean post2UIDelayed(Runnable r, long delayMillis) {

		return UIThread.postDelayed(r, delayMillis);

	}

	public static void removeUIRunnable(Runnable r) {
		UIThread.removeRunnable(r);
	}

	public static boolean post2WorkRunnable(Runnable r) {
		
		return WorkThread.postRunnable(r);
	}

	public static boolean post2WorkAtTime(Runnable r, long uptimeMillis) {

		return WorkThread.postAtTime(r, uptimeMillis);
	}

	public static boolean post2WorkDelayed(Runnable r, long delayMillis) {

		return WorkThread.postDelayed(r, delayMillis);
	}

	public static void removeWorkRunnable(Runnable r) {
		WorkThread.removeRunnable(r);
	}
	
	
}
