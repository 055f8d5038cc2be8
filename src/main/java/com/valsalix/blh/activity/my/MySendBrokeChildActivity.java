/*
 * Lists the current user's own posts for the status filter passed in the "type" extra, in an
 * XListView with a status overlay on top. onCreate reads the filter, builds the list with a
 * loading placeholder and starts a GetDateThread request. The reply comes back through getMessage,
 * which fills the adapter and then updates the list footer (setListStatus) and the overlay
 * (setNetDataStatus). Both branch on msg.arg1 as the request kind: 0 for the first load, 2 for
 * load more. EventBus events from the detail screens remove or redraw rows. Registration in
 * onCreate is paired with unregistering in onDestroy.
 */
package com.valsalix.blh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.details.BrokeDetailsActivity;
import com.valsalix.blh.activity.details.MySendBrokeDetailActivity;
import com.valsalix.blh.adapter.MySendBrokeAdapter;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.key.MsgKey;
import com.valsalix.blh.listview.XListView;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.DataLoading;
import com.valsalix.blh.view.DataStatus;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;

public class MySendBrokeChildActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, DataStatus.OnDataStatusClick{

	private XListView xListView;
	private MySendBrokeAdapter mySendBrokeAdapter;
	
	private RelativeLayout rlyt_status;
	
	private String data_type;
	/**
	 * Page counter: starts at 1, goes up in onLoadMore and is rolled back when a load-more reply
	 * is empty or fails, so it tracks how many pages are held.
	 */
	private int page =1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_send_broke);
		
		// Called before the first request, because every GetDateThread here is given the inherited
		// handler field.
		getHttpHandler();
		// The filter is sent with every request and also picks the empty-list message in
		// setDataStatus.
		data_type =getIntent().getExtras().getString("type");
		
		initView();
		
		// First load: kind 0 and an empty time cursor.
		getMySendBrokeData(0, page, "");
		EventBus.getDefault().register(this);
	}
	
	/**
	 * 获取 我发布的 消息数据
	 * @param type
	 * @param page
	 * @param time
	 */
	private void getMySendBrokeData(int type,int page, String time){
		if (!isNetWork()) {
			//提示
			setNetDataStatus(0, HttpError.HTTP_NET_ERROR);
		}else {
			GetDateThread mySendThread =new GetDateThread(handler, GetDateThread.CMD_MY_SEND_BROKE, MyApplication.getInstance().getUserInfo().getUser_id(), data_type,page, time,type);
			mySendThread.start();
		}
	}
	
	public void initView(){
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_not_data_status);
		
		xListView = (XListView) findViewById(R.id.my_attention_broke_listview);
		//设置适配器
		mySendBrokeAdapter =new MySendBrokeAdapter(this);
		xListView.setAdapter(mySendBrokeAdapter);
		xListView.setXListViewListener(this);
		// Both pull gestures start off. setListStatus turns load-more on after a first page of at
		// least 20 rows, and pull-to-refresh is never enabled, which matches the empty onRefresh.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setOnItemClickListener(this);
		// Pauses image loading while the list scrolls or flings, using the inherited pauseOnScroll
		// and pauseOnFling flags.
		xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
		//正在加载数据
		rlyt_status.setVisibility(View.VISIBLE);
		// The loading view stays until the first reply, when setNetDataStatus clears the overlay
		// with removeAllViews.
		rlyt_status.addView(new DataLoading(this,DataLoading.TYPE_DATA_LOADING));
	}
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Without network nothing happens and page is not bumped.
		if (isNetWork()) {
			page++;
			// Load more is keyed by time. The cursor is the datetime of the last row (row 19 when
			// 20 are shown), and the page argument is sent as 0 with kind 2.
			String time =mySendBrokeAdapter.getList().get(mySendBrokeAdapter.getCount()-1).getDatetime();
			getMySendBrokeData(2,0,time);
		}
	}
	
	/**
	 * For kind 0, load-more is enabled only when at least 20 rows are held: 15 rows leaves it off,
	 * 20 turns it on. For kind 2, the footer animation is stopped and load-more is turned off once
	 * an empty page arrives. Kind 1 changes nothing.
	 */
	private void setListStatus(int type,boolean isLast){
		//type 0 全部刷新   1 只能刷新 刷新  2  只能加载更多
		LogUtil.e(TAG,"type --" + type);
		switch (type) {
		case 0:
			if (mySendBrokeAdapter.getCount() == 0 || mySendBrokeAdapter.getCount() < 20) 
				xListView.setPullLoadEnable(false);
			else
				xListView.setPullLoadEnable(true);
			break;
		case 2:
			xListView.stopLoadMore();
			if (isLast) {
				xListView.setPullLoadEnable(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row view carries its BrokeInfo under the key_tag_info tag.
		BrokeInfo info =(BrokeInfo) view.getTag(R.string.key_tag_info);
		// Routing by status. Published or locked rows open BrokeDetailsActivity with the position
		// and EVENT_TYPE_MY_SEND_BROKE, which onEventMainThread uses to find the row later. Rows
		// under audit open the detail screen with no position. Rejected rows pass the refuse event
		// type and the position. Any other status does nothing.
		if (info.getStatus().equals(MsgKey.TYPE_MY_SEND_BROKE_PUBLISH) || info.getStatus().equals(MsgKey.TYPE_MY_SEND_BROKE_LOCK)) {
			Intent intent =new Intent(this,BrokeDetailsActivity.class);
			intent.putExtra("info", info);
			intent.putExtra("position", position);
			intent.putExtra("event_type", EventInfo.EVENT_TYPE_MY_SEND_BROKE);
			startActivity(intent);
		}else if(info.getStatus().equals(MsgKey.TYPE_MY_SEND_BROKE_AUDIT)){
			Intent intent =new Intent(this,MySendBrokeDetailActivity.class);
			intent.putExtra("info", info);
			startActivity(intent);
		}else if(info.getStatus().equals(MsgKey.TYPE_MY_SEND_BROKE_BE_REJECTED)){
			Intent intent =new Intent(this,MySendBrokeDetailActivity.class);
			intent.putExtra("info", info);
			intent.putExtra("event_type", EventInfo.EVENT_TYPE_NOTIFICATION_BE_REFUSE_BROKE);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		// Set only when a reply succeeds with no rows, which tells setListStatus that paging has
		// ended.
		boolean isLast =false;
		
		
		switch (msg.what) {
		case GetDateThread.CMD_MY_SEND_BROKE:
			HttpResult httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				 ArrayList<BrokeInfo> dataList =(ArrayList<BrokeInfo>)httpResult.getResultObject();
				if (dataList != null && dataList.size() > 0) {
					// The second argument is true only for load-more replies.
					mySendBrokeAdapter.setList(dataList, msg.arg1 == 2);
					mySendBrokeAdapter.notifyDataSetChanged();
				}else {
					// The empty page does not count, so the earlier increment is undone.
					if (msg.arg1 == 2) page--;
					isLast = true;
				}
			}else if (msg.arg1 == 2) {
				page--;
			}
			// The footer is updated first, then the overlay and toasts.
			setListStatus(msg.arg1,isLast);
			setNetDataStatus(msg.arg1,httpResult.getStatus());
			break;
		}
	}
	
	/**
	 * Clears the overlay first, so the loading view or any earlier status view is replaced. For
	 * kind 0: success hides the overlay and shows the empty message if no rows came back; a
	 * network error on an empty list shows a retry view; any other failure on an empty list shows
	 * a failure view with the same retry callback. Kinds 1 and 2 only show toasts, and kind 1 also
	 * stops the refresh animation.
	 */
	private void setNetDataStatus(int type,int status){
		//0 获取最新数据   1 下拉刷新 2上拉加载更多
		rlyt_status.removeAllViews();
		
		switch (type) {
		case 0:
			if (status == HttpError.HTTP_SUCCESS) {
				
				rlyt_status.setVisibility(View.GONE);
				
				if (mySendBrokeAdapter.getCount() == 0) {
					//没有数据哟..
					setDataStatus();
				}
			}else if (status == HttpError.HTTP_NET_ERROR) {
				//没有网络
				if (mySendBrokeAdapter.getList().size() == 0) {
					rlyt_status.setVisibility(View.VISIBLE);
					DataStatus dataStatus =new DataStatus(this, DataStatus.TYPE_NOT_NET);
					
					rlyt_status.addView(dataStatus);
					dataStatus.setOnDataStatusClick(this);
				}
				
			}else {
				if (mySendBrokeAdapter.getList().size() == 0 ) {
					//获取失败么有数据了
					DataStatus dataStatus = new DataStatus(this, DataStatus.TYPE_DATA_FAIL);
					rlyt_status.addView(dataStatus);
					dataStatus.setOnDataStatusClick(this);
				}
			}
			break;
		case 1:
			xListView.stopRefresh();
			if (status == HttpError.HTTP_SUCCESS) {
			}else if (status == HttpError.HTTP_NET_ERROR) {
				//没有网络
				showTips(getString(R.string.no_network));
			}else{
				showTips(getString(R.string.data_fail));
			}
			break;
		case 2:
			if (status == HttpError.HTTP_SUCCESS) {
				
			}else if (status == HttpError.HTTP_NET_ERROR) {
				showTips(getString(R.string.no_network));
			}else{
				showTips(getString(R.string.data_fail));
			}
			break;

		}
		
		
	}
	
	/**
	 * Shows the overlay with an empty-list message chosen by the same filter that is sent with
	 * each request.
	 */
	public void setDataStatus(){
		rlyt_status.setVisibility(View.VISIBLE);
		int type =DataStatus.TYPE_ALL_NOT_DATA;
		
		// Null, empty or unrecognised data_type falls back to TYPE_ALL_NOT_DATA.
		if (StringUtils.isEmpty(data_type)) {
			type = DataStatus.TYPE_ALL_NOT_DATA;//暂无任何悬赏求助
		}else if(data_type.equals(MsgKey.TYPE_MY_SEND_BROKE_PUBLISH)){
			type = DataStatus.TYPE_PULISH_NOT_DATA;//暂无任何悬赏待办
		}else if(data_type.equals(MsgKey.TYPE_MY_SEND_BROKE_AUDIT)){
			type = DataStatus.TYPE_AUDIT_NOT_DATA;//暂无任何悬赏代办
		}else if(data_type.equals(MsgKey.TYPE_MY_SEND_BROKE_BE_REJECTED)){
			type = DataStatus.TYPE_REJIECT_NOT_DATA;//暂无任何悬赏完成
		}
		
		rlyt_status.addView(new DataStatus(this, type));
	}
	

	@SuppressWarnings("incomplete-switch")
	public void onEventMainThread(EventInfo eventInfo) {
		// Delete-state events only redraw the list. EVENT_TYPE_MY_SEND_BROKE carries a Bundle with
		// the "isdalete" flag, the post and its row position. The row is removed only if the row
		// now at that position has the same postId, so a list that has changed in the meantime is
		// left alone.
		switch (eventInfo.mEvt) {
		case EventInfo.EVENT_TYPE_DELETE_POST_STATE:
			mySendBrokeAdapter.notifyDataSetChanged();
			break;
		case EventInfo.EVENT_TYPE_MY_SEND_BROKE:
			//悬赏点击 关注与取消关注之后..或者... 点击删除
			Bundle bundle =(Bundle) eventInfo.mObject;
			boolean isDelete =bundle.getBoolean("isdalete",false);
			
			BrokeInfo info =(BrokeInfo) bundle.getSerializable("info");
			int position =bundle.getInt("position", -1); 
			if (isDelete) {
				BrokeInfo info_Old =mySendBrokeAdapter.getList().get(position);
				if (info.getPostId().equals(info_Old.getPostId())) {
					mySendBrokeAdapter.removeBrokeInfo(position);
				}
			}
			
			
			break;
		case EventInfo.EVENT_TYPE_NOTIFICATION_BE_REFUSE_BROKE:
			String postId =(String)eventInfo.mObject;
			// Walks backwards, so removing a row does not shift the rows still to be checked. If
			// rows 3 and 5 match, row 5 goes first, then row 3. Every row with that postId is
			// removed.
			for (int p = mySendBrokeAdapter.getCount() - 1; p >= 0; p--) {
				if (postId.equals(mySendBrokeAdapter.getList().get(p).getPostId())) {
					mySendBrokeAdapter.removeBrokeInfo(p);
				}
			}
			mySendBrokeAdapter.notifyDataSetChanged();
			
			break;
		}
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so this activity stops getting events once it
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onAgainLoadingClick() {
		// The retry view repeats the first load (kind 0, empty cursor) with the current page
		// value.
		getMySendBrokeData(0, page, "");
	}
	
}
