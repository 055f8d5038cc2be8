/*
 * Shows one tab of the user's messages as a list, fetched by GetDateThread; each reply comes back
 * on the handler and is routed by msg.what in getMessage. The fetch type (0 for first load, 2 for
 * load more) returns as msg.arg1 and decides whether rows replace or extend the list and which
 * status view or tip appears. EventBus events switch a checkbox selection mode on and off, and the
 * delete and read buttons then act on rows whose isAll flag is set. Registration with EventBus in
 * onCreate is undone in onDestroy, and a successful mark-read posts the whole list for other
 * screens.
 */
package com.valsalix.blh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.details.BrokeDetailsActivity;
import com.valsalix.blh.activity.details.MySendBrokeDetailActivity;
import com.valsalix.blh.adapter.LatestNewsAdapter;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.bean.MessageInfo;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.key.MsgKey;
import com.valsalix.blh.listview.XListView;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.DataLoading;
import com.valsalix.blh.view.DataStatus;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.DeviceUtil;
import org.zyf.utils.LogUtil;
import org.zyf.utils.ToastUtil;

/**
 * 最新消息----未读消息
 */
public class MyNewsUnReadActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, DataStatus.OnDataStatusClick {

	private XListView xListView;
	private LatestNewsAdapter latestNewsAdapter;
	
	private RelativeLayout rlyt_status;
	/**
	 * Raised by onLoadMore and lowered again when that load fails; the first load and the retry
	 * both send its current value.
	 */
	private int page = 1;
	private MessageInfo info;
	private String newType;
	private Button deleteButton;
	
	private Button readButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_latest_news);
		// The launching intent must carry a "type" extra; it is passed with every CMD_LATEST_NEWS
		// request made by this screen.
		newType = getIntent().getExtras().getString("type");
		getHttpHandler();
		initView();
		/** 注册EventBus **/
		EventBus.getDefault().register(this);
		// First load: type 0, page 1, and an empty time cursor.
		getNewsData(0, page,"");
	}
	
	/**
	 * Without network the no-network state is drawn for a first load (type 0) and no thread
	 * starts; onLoadMore checks the network itself before calling. Otherwise type is handed to the
	 * thread and returns as msg.arg1.
	 */
	private void getNewsData(int type, int page,String time) {
			if (!isNetWork()) {
				setDataStatus(0, HttpError.HTTP_NET_ERROR);
				return;
			}
			GetDateThread newsThread = new GetDateThread(handler,
					GetDateThread.CMD_LATEST_NEWS,
					MyApplication.getInstance().getUserInfo().getUser_id(),newType,page,time, type);
			newsThread.start();
	}
	
	private void initView() {
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		xListView = (XListView) findViewById(R.id.latest_news_list);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		readButton = (Button) findViewById(R.id.btn_read);
		latestNewsAdapter = new LatestNewsAdapter(this);
		xListView.setAdapter(latestNewsAdapter);
		xListView.setXListViewListener(this);
		// Load more stays off until setListStatus sees a first page of 20 or more rows; pull to
		// refresh is never turned on here.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setOnItemClickListener(this);
		rlyt_status.setVisibility(View.VISIBLE);
		// The loading view sits in the status area until setDataStatus clears it when the first
		// reply arrives.
		rlyt_status.addView( new DataLoading(this, DataLoading.TYPE_DATA_LOADING));
	}
	
	/**
	 * Both buttons work on rows whose isAll flag is set and collect their message ids for one
	 * request.
	 */
	public void onNewsClick(View v){
		List<String> messageIdList = new ArrayList<String>();
		switch (v.getId()) {
		case R.id.btn_delete:
			// A copy of the adapter list is filtered, and the copy becomes the adapter's list.
			// Rows vanish before the server answers, and the reply (CMD_MESSAGE_DELETE) only shows a toast.
			List<MessageInfo> list = new ArrayList<MessageInfo>();
			list.addAll(latestNewsAdapter
					.getLatestNewsList());
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isAll()) {													
					MessageInfo info = list.get(i);
					if (list.remove(info)) {
						messageIdList.add(info.getMessage_id());
						// Steps back so the row that shifted into the freed slot is checked too;
						// with checked rows at 1 and 2, removing 1 moves the other to 1, and i
						// returns to 1.
						i--;
					}
				}												
			}
			latestNewsAdapter.setLatestNewsList(list,false);
			latestNewsAdapter.notifyDataSetChanged();
			GetDateThread deleteMsgThread = new GetDateThread(handler, GetDateThread.CMD_MESSAGE_DELETE, messageIdList,MyApplication.getInstance().getUserInfo().getUser_id());
			deleteMsgThread.start();
			
			break;
		case R.id.btn_read:
			List<MessageInfo> mlist = new ArrayList<MessageInfo>();
			mlist.addAll(latestNewsAdapter.getLatestNewsList());
			for (int i = 0; i < mlist.size(); i++) {
				// Only checked items still marked unread ("1") are sent. Their local state changes
				// only when the reply (CMD_MULTI_READ) succeeds.
				if (mlist.get(i).getNewType().equals(MsgKey.TYPE_MY_NEWS_UNREAD) && mlist.get(i).isAll()) {
					messageIdList.add(mlist.get(i).getMessage_id());
				}
			}
			// The request goes out only when getCheckBoxSelectStatus() is false, and it is sent
			// even if no id was collected.
			if(!latestNewsAdapter.getCheckBoxSelectStatus()){
				GetDateThread muReadThread = new GetDateThread(handler, GetDateThread.CMD_MULTI_READ, messageIdList,MyApplication.getInstance().getUserInfo().getUser_id());
				muReadThread.start();
			}											
			
			break;
		}
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Offline, nothing happens and page stays unchanged.
		if(isNetWork()){
			page = page + 1;
			// The last row's datetime is the cursor for the next page, so the list must not be
			// empty; load more is enabled only after a first page of 20 or more rows.
			String time = latestNewsAdapter.getLatestNewsList().get(latestNewsAdapter.getCount()-1).getDatetime();
			getNewsData(2, 0,time);
		}
	}
	
	/**
	 * For a first load, load more is enabled only at 20 or more rows: 15 rows leave it off, 20
	 * turn it on. For load more, the footer spinner stops, and an empty page (isLast) turns load
	 * more off.
	 */
	private void setListStatus(int type, boolean isLast) {
		LogUtil.e(TAG, "type --" + type);
		switch (type) {
		case 0:
			if (latestNewsAdapter.getCount() == 0 || latestNewsAdapter.getCount() < 20) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
			break;
		case 2:
			xListView.stopLoadMore();
			if (isLast)
				xListView.setPullLoadEnable(false);
			break;
		}
	}
	
	/**
	 * The row's message comes from the view tag, not from the adapter position.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
		List<String> list = new ArrayList<String>();
		// The item is kept in a field because the detail reply (CMD_CONTENT_GET) reads its type. A reply is
		// read against whichever item was tapped last.
		info = (MessageInfo) view.getTag(R.string.key_tag_info);
		if (info != null) {
			list.add(info.getMessage_id());
			if(info.getNewType().equals(MsgKey.TYPE_MY_NEWS_UNREAD)){
				// An unread row is shown as read at once and a mark-read request is sent for its
				// id alone; the reply handler then flips every checked unread row, not this id.
				latestNewsAdapter.setMsgRead(position);
				GetDateThread muReadThread = new GetDateThread(handler, GetDateThread.CMD_MULTI_READ, list,MyApplication.getInstance().getUserInfo().getUser_id());
				muReadThread.start();
			}
			// The related content is always fetched, read or not, and the reply opens a detail
			// screen.
			GetDateThread thread = new GetDateThread(handler,
					GetDateThread.CMD_CONTENT_GET, info.getRelated(),
					getSN());
			thread.start();
		}
	}
	
	/**
	 * Logged-in users are identified by user id; otherwise the device IMEI is sent.
	 */
	private String getSN() {
		return MyApplication.getInstance().isLogin() ? MyApplication
				.getInstance().getUserInfo().getUser_id() : DeviceUtil
				.getIMEI(this);
	}
	
	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case GetDateThread.CMD_LATEST_NEWS:
			HttpResult httpResult = (HttpResult) msg.obj;
			boolean isLast = false;
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				List<MessageInfo> list = (List<MessageInfo>) httpResult
						.getResultObject();
				LogUtil.e(TAG, "type=" + msg.arg1);
				if (list != null && list.size() > 0) {
					// A second argument of true is passed only for a load-more reply; a first-load
					// reply passes false.
					latestNewsAdapter.setLatestNewsList(list,
							(msg.arg1 == 2 ? true : false));
					latestNewsAdapter.notifyDataSetChanged();
				} else {
					isLast = true;
				}
				// The shared flag on MyNewsActivity tells whether this tab shows no messages.
				MyNewsActivity.isUnNewsNotData = latestNewsAdapter.getCount() == 0;
			} else if (msg.arg1 == 2) {
				// Undoes the page + 1 of a failed load more; a first load never raised it.
				page --;
			}
			// Both updates run on success and failure alike, so the footer spinner always stops
			// after load more.
			setListStatus(msg.arg1, isLast);
			setDataStatus(msg.arg1, httpResult.getStatus());
			break;
		case GetDateThread.CMD_CONTENT_GET:
			HttpResult brokeDetailResult = (HttpResult) msg.obj;
			if (brokeDetailResult.getStatus() == HttpError.HTTP_SUCCESS) {
				BrokeInfo brokeInfo = (BrokeInfo) brokeDetailResult
						.getResultObject();
				if (brokeInfo != null) {
					// Rejected posts open MySendBrokeDetailActivity; audit and recommended posts
					// open BrokeDetailsActivity; any other type, or a null result, opens nothing.
					if(info.getType().equals(MsgKey.TYPE_MY_NEWS_POST_REJECTED)){
						Intent intent = new Intent(this, MySendBrokeDetailActivity.class);
						intent.putExtra("info", brokeInfo);
						startActivity(intent);
					}else if(info.getType().equals(MsgKey.TYPE_MY_NEWS_POST_AUDIT)){
						Intent intent = new Intent(this, BrokeDetailsActivity.class);
						intent.putExtra("info", brokeInfo);
						startActivity(intent);
					}else if(info.getType().equals(MsgKey.TYPE_MY_NEWS_POST_RECOMMENDED)){
						Intent intent = new Intent(this, BrokeDetailsActivity.class);
						intent.putExtra("info", brokeInfo);
						startActivity(intent);
					}
					
				}
			}
			break;
		case GetDateThread.CMD_MULTI_READ: //标为已读
			HttpResult allmuReadResult = (HttpResult) msg.obj;
			if (allmuReadResult.getStatus() == HttpError.HTTP_SUCCESS) {
				List<MessageInfo> l = latestNewsAdapter.getLatestNewsList();
				// Only rows that are both checked and still unread are flipped to read.
				for (int i = 0; i < l.size(); i++) {
					if(l.get(i).getNewType().equals(MsgKey.TYPE_MY_NEWS_UNREAD) && l.get(i).isAll()){
						l.get(i).setNewType(MsgKey.TYPE_MY_NEWS_READ);
					}
				}
				latestNewsAdapter.notifyDataSetChanged();
				// Other screens receive the list returned by the adapter so they can sync their
				// read marks.
				EventInfo event = new EventInfo();
				event.mEvt = EventInfo.EVENT_TYPE_MESSAGE_UNREAD_TO_ALL;
				event.mObject = l;
				EventBus.getDefault().post(event);
			}
			break;
		case GetDateThread.CMD_MESSAGE_DELETE:
			HttpResult deleteMsgResult = (HttpResult) msg.obj;
			if (deleteMsgResult.getStatus() == HttpError.HTTP_SUCCESS) {
				ToastUtil.showMessage(this, getString(R.string.news_delete_success));
			} else {
				ToastUtil.showMessage(this, getString(R.string.news_delete_failure));
			}
			break;
		}
	}
	
	private void setDataStatus(int type, int status) {
		// Clears the loading or previous status view before any new one is added.
		rlyt_status.removeAllViews();
		switch (type) {
		case 0:
			if (status == HttpError.HTTP_SUCCESS) {
				rlyt_status.setVisibility(View.GONE);
				// On success the status area is hidden unless the list is empty. Then the empty
				// view (TYPE_UNREAD_NEW_NOT_DATA) is shown.
				if (latestNewsAdapter.getLatestNewsList().size() == 0){
					rlyt_status.setVisibility(View.VISIBLE);
					rlyt_status.addView( new DataStatus(this, DataStatus.TYPE_UNREAD_NEW_NOT_DATA));
				}
			} else if (status == HttpError.HTTP_NET_ERROR) { 
				if (latestNewsAdapter.getLatestNewsList().size() == 0) {
					rlyt_status.setVisibility(View.VISIBLE);
					DataStatus dataStatus = new DataStatus(this,
							DataStatus.TYPE_NOT_NET);
					rlyt_status.addView(dataStatus);
					dataStatus.setOnDataStatusClick(this);
				}
			} else {
				// Unlike the no-network branch, visibility is not set here, so the fail view shows
				// only if the area is still visible, as it is after initView.
				if (latestNewsAdapter.getLatestNewsList().size() == 0) {
					DataStatus dataStatus = new DataStatus(this,
							DataStatus.TYPE_DATA_FAIL);
					rlyt_status.addView(dataStatus);
					dataStatus.setOnDataStatusClick(this);
				}
			}
			break;
		// Type 1 stops the refresh spinner; types 1 and 2 report failures as a tip, since rows
		// already on screen stay visible.
		case 1:
			xListView.stopRefresh();
			if (status != HttpError.HTTP_SUCCESS) {
				if (status == HttpError.HTTP_NET_ERROR) {
					showTips(getString(R.string.no_network));
				} else {
					showTips(getString(R.string.data_fail));
				}
			}
			break;
		case 2:
			if (status != HttpError.HTTP_SUCCESS) {
				if (status == HttpError.HTTP_NET_ERROR) {
					showTips(getString(R.string.no_network));
				} else {
					showTips(getString(R.string.data_fail));
				}
			}
			break;
		}
	}
	
	/**
	 * The first select event enters selection with every row unchecked and sets all-select; a
	 * second select event checks every row and clears notOneSelect.
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		case EventInfo.EVENT_TYPE_MESSAGE_UNNEWS_SELECT:
			deleteButton.setVisibility(View.VISIBLE);
			readButton.setVisibility(View.VISIBLE);
			latestNewsAdapter.setShowCheckBox(true);
			if(!latestNewsAdapter.isAllSelect()){
				latestNewsAdapter.setAllSelect(true);
				for(int i=0;i<latestNewsAdapter.getLatestNewsList().size();i++){
					latestNewsAdapter.getLatestNewsList().get(i).setAll(false);
				}
			}else{
				for(int i=0;i<latestNewsAdapter.getLatestNewsList().size();i++){
					latestNewsAdapter.getLatestNewsList().get(i).setAll(true);
					latestNewsAdapter.notOneSelect=false;
				}
			}
			latestNewsAdapter.notifyDataSetChanged();
			// The shared flag on MyNewsActivity is false while selection mode is on and true again
			// after cancel.
			MyNewsActivity.isUnNews = false;
			break;
		case EventInfo.EVENT_TYPE_MESSAGE_UNNEWS_CANCEL_SELECT:
			deleteButton.setVisibility(View.GONE);
			readButton.setVisibility(View.GONE);
			// Cancel hides the checkboxes but leaves each row's isAll flag as it was.
			latestNewsAdapter.setShowCheckBox(false);
			latestNewsAdapter.setAllSelect(false);
			MyNewsActivity.isUnNews = true;
			break;

		case EventInfo.EVENT_TYPE_MESSAGE_All_TO_UNREAD:
			// A local message whose id appears in the posted list as read is marked read ("0").
			// This compares every pair of items.
			List<MessageInfo> allList = (List<MessageInfo>) eventInfo.mObject; //读取读过的所有消息列表
			LogUtil.e(TAG, "TAG=All_TO_UNREAD123");
			List<MessageInfo> unReadList = latestNewsAdapter.getLatestNewsList();
			for (int i = 0; i < unReadList.size(); i++) {
				for (int j = 0; j < allList.size(); j++) {
					if(unReadList.get(i).getMessage_id().equals(allList.get(j).getMessage_id()) && allList.get(j).getNewType().equals(MsgKey.TYPE_MY_NEWS_READ)){
						unReadList.get(i).setNewType(MsgKey.TYPE_MY_NEWS_READ);
					}
				}
			}
			latestNewsAdapter.notifyDataSetChanged();
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** 反注册EventBus */
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onAgainLoadingClick() {
		getNewsData(0, page,"");
	}
}
