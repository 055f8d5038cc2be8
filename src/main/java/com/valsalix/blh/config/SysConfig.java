/*
 * Holds the channel catalogue and the user's chosen channels, and keeps that choice in
 * preferences. It also holds the first-run flag and the storage folder paths. The constructor
 * builds both lists through initData, which restores saved choices only when isFirst is false.
 * setUserChannelList and saveUserChannelList write the choice back.
 */
package com.valsalix.blh.config;

import android.content.Context;
import android.os.Environment;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.bean.ChannelItem;
import com.valsalix.blh.key.MsgKey;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.zyf.utils.PreferencesUtils;
import org.zyf.utils.StringUtils;

public class SysConfig {
	
	
	/**
	 * The first two entries are fixed and are never saved, because only entries from index 2
	 * onward are persisted.
	 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private ArrayList<ChannelItem> allChannelList = new ArrayList<ChannelItem>();
	
	private Context context;
	
	public SysConfig(Context context){
		this.context = context;
		initData();
	}

	
	public boolean isFirst(){
		return PreferencesUtils.getBoolean(context, MsgKey.ISFIRST, true);
	}
	
	public void setIsFirst(boolean isFirst){
		PreferencesUtils.putBoolean(context, MsgKey.ISFIRST, isFirst);
	}
	
	private void initData(){
		allChannelList.add(new ChannelItem("5BBA8F91-B2D6-724B-5C91-3EEB720B7249","互联网",1,0));
		allChannelList.add(new ChannelItem("70A221E5-8D77-2C6C-E1C2-000480C06E02","娱乐",2,0));
		allChannelList.add(new ChannelItem("3BCD1295-4CE0-EE97-A40D-4DE9CD02D8EC","财经",3,0));
		allChannelList.add(new ChannelItem("9019F00C-8B4F-CA0B-E250-E9EC2C4325F9","社会",4,0));
		allChannelList.add(new ChannelItem("F3B9893D-00FA-BE9E-E74B-CE3B931B5BE7","创业",5,0));
		allChannelList.add(new ChannelItem("BB5585EA-63AE-56A1-779C-14CF2354B339","大杂烩",6,0));
		
		userChannelList.add(new ChannelItem("1","推荐",0,1));
		userChannelList.add(new ChannelItem("","最新",0,1));
		
		// Each saved number is an order id and is mapped to the allChannelList index id - 1, so a
		// stored [3,1] appends the items with order ids 3 and 1. A number outside 1..6 throws
		// IndexOutOfBoundsException, which the JSONException catch does not handle.
		if (!isFirst()) {
			String userChannelJsonStr = PreferencesUtils.getString(context, "userChannel");
			if (!StringUtils.isEmpty(userChannelJsonStr)) {
				try {
					JSONArray userArr = new JSONArray(userChannelJsonStr);
					for (int i = 0; i < userArr.length(); i++) {
						int index = userArr.getInt(i);
						userChannelList.add(allChannelList.get(index - 1));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}
	}
	
	public void setUserChannelList(ArrayList<ChannelItem> userChannelList, boolean isAppend){
		// A null or empty list is ignored, leaving both the list and the saved preference
		// unchanged.
		if (userChannelList != null && userChannelList.size() > 0) {
			// With isAppend false everything is cleared, including the two fixed entries, before
			// adding. Saving still skips whatever now sits at indexes 0 and 1.
			if (!isAppend) {
				this.userChannelList.clear();
			}
			this.userChannelList.addAll(userChannelList);
			saveUserChannelList();
		}
	}
	
	public ArrayList<ChannelItem>  getUserChannelList() {
		return userChannelList;
	}
	
	public ArrayList<ChannelItem> getAllChannelList() {
		return allChannelList;
	}
	
	public void saveUserChannelList(){
		JSONArray userJsArr = new JSONArray();
		for (int i = 2; i < userChannelList.size(); i++) {
			userJsArr.put(userChannelList.get(i).getOrderId());
		}
		PreferencesUtils.putString(context, "userChannel", userJsArr.toString());
	}
	
	
	// 文件夹配置
	public static final String PAHT_ROOT = Environment.getExternalStorageDirectory() +File.separator + MyApplication.getInstance().getFileName();
	public static final String PAHT_UPLOAD_PIC = PAHT_ROOT + "/uploadPic/";
	public static final String PAHT_DOWNLOAD_PIC = PAHT_ROOT + "/downLoadPic/";
	public static final String PAHT_DOWNLOAD_IMG = PAHT_ROOT + "/img/";
	
}
