/*
 * Serves the home screen's channel list and starts background requests for channel content and for
 * liking or following a post. Every request runs on a GetDateThread that replies to mhandler,
 * which forwards only content-list results to the handler given at construction. Requests are
 * tagged with the logged-in user's id, or with the device IMEI when nobody is logged in.
 */
package com.valsalix.blh.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.bean.ChannelItem;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;

import java.util.ArrayList;

import org.zyf.utils.DeviceUtil;
import org.zyf.utils.LogUtil;

public class HomeDataControl {

	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

	private Context context;
	private Handler handler;

	public HomeDataControl(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		initColumnData();
	}

	public void initColumnData() {
		// Takes the list object that SysConfig returns, which is its own field, so setItem changes
		// SysConfig's list in place.
		userChannelList = MyApplication.getInstance().getSysConfig().getUserChannelList();
	}
	
	
	public ArrayList<ChannelItem> getChannelList(){
		return userChannelList;
	}
	
	public int getChannelListSize() {
		return userChannelList.size();
	}

	public ChannelItem getChannelItem(int position) {
		return userChannelList.get(position);
	}

	/**
	 * Returns the first index whose id equals item's id by ==, or -1 when none matches; each
	 * compared entry is logged.
	 */
	public int getItemPosition(ChannelItem item) {
		int pos = -1;
		for (int i = 0; i < userChannelList.size(); i++) {
			LogUtil.e("sdsdsd", "id-----" + item.getId());
			if (item.getId() == userChannelList.get(i).getId()) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Replaces only the first entry with a matching id, and an item with no match is not added.
	 */
	public void setItem(ChannelItem item) {
		for (int i = 0; i < userChannelList.size(); i++) {
			if (item.getId() == userChannelList.get(i).getId()) {
				userChannelList.set(i, item);
				return;
			}
		}
	}

	
	/**
	 * An out-of-range position throws IndexOutOfBoundsException from the list.
	 */
	public void getData(int postion) {
		ChannelItem item = userChannelList.get(postion);
		getData(item);
	}

	/**
	 * setItem runs first, so the stored entry with that id is swapped for item before the request
	 * starts.
	 */
	public void getData(ChannelItem item) {
		setItem(item);
		GetDateThread getDateThread = new GetDateThread(mhandler, GetDateThread.CMD_CONTENT_LISTS, getSN(), item);
		getDateThread.start();
	}

	public void supportBroke(String post_id) {
		GetDateThread broke = new GetDateThread(mhandler, GetDateThread.CMD_SUPPORT, post_id, getSN());
		broke.start();
	}

	public void supportCancelBroke(String post_id) {
		GetDateThread broke = new GetDateThread(mhandler, GetDateThread.CMD_SUPPORT_CANCEL, post_id, getSN());
		broke.start();
	}

	
	public void attentionBroke(String post_id) {
		GetDateThread broke = new GetDateThread(mhandler, GetDateThread.CMD_ADD_COLLECT_BROKE, post_id, getSN());
		broke.start();
	}

	public void attentionCancelBroke(String post_id) {
		GetDateThread broke = new GetDateThread(mhandler, GetDateThread.CMD_DELETE_COLLECT_BROKE, post_id, getSN());
		broke.start();
	}

	
	private String getSN() {
		return MyApplication.getInstance().isLogin() ? MyApplication.getInstance().getUserInfo().getUser_id() : DeviceUtil.getIMEI(context);
	}

	/**
	 * Created with the no-argument Handler constructor when this object is built, so replies are
	 * handled on the constructing thread's Looper.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the list result reaches the caller, as a new message with the same obj. Like and
			// unlike results are only logged, and attention results are dropped.
			switch (msg.what) {
			case GetDateThread.CMD_CONTENT_LISTS:
				Message message = new Message();
				message.what = GetDateThread.CMD_CONTENT_LISTS;
				message.obj = msg.obj;
				handler.sendMessage(message);
				break;
				
			case GetDateThread.CMD_SUPPORT:// 点赞
				HttpResult supportResult = (HttpResult) msg.obj;
				if (supportResult.getStatus() == HttpError.HTTP_SUCCESS) {
					LogUtil.e("", "点赞成功");
				}
				break;
			case GetDateThread.CMD_SUPPORT_CANCEL:// 取消点赞
				HttpResult supportCancelResult = (HttpResult) msg.obj;
				if (supportCancelResult.getStatus() == HttpError.HTTP_SUCCESS) {
					LogUtil.e("", "取消点赞");
				}
				break;
				
			default:
				break;
			}

		}
	};

}
