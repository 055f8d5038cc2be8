/*
 * Shows the tip-off list for one channel, taken from the launching intent. Cached items from
 * SQLiteManager are shown first, then GetDateThread requests pages in the background and posts
 * results to the handler, which getMessage reads. Every request carries an update type (0 on
 * entry, 1 pull-down refresh, 2 pull-up load more), and getMessage uses it to choose between the
 * status panel, stopping the list animations and toasts. The page field is shared by refresh, load
 * more and retry. Likes, follows, sharing and opening details come back through the adapter's
 * button listener, and deletions made on the details screen arrive as EventBus events.
 */
package com.valsalix.blh.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.details.BrokeDetailsActivity;
import com.valsalix.blh.activity.my.LoginActivity;
import com.valsalix.blh.adapter.BrokeChildAdapter;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.ChannelItem;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.blhinterface.BLHInterface;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.db.SQLiteManager;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.listview.XListView;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.DataLoading;
import com.valsalix.blh.view.DataStatus;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.zyf.utils.DeviceUtil;
import org.zyf.utils.LogUtil;
import org.zyf.utils.TimeUtils;
import org.zyf.utils.ToastUtil;

/**
 * @ClassName: BrokeListChildActivity 
 * @Description: 爆料页面
 *
 */
public class BrokeListChildActivity extends BaseActivity implements
		XListView.IXListViewListener, BLHInterface.OnRadioButtonChangeListener,
		AdapterView.OnItemClickListener, DataStatus.OnDataStatusClick {
	private XListView mListView;
	private BrokeChildAdapter adapter;
	private RelativeLayout rlyt_status;
	/**
	 * Time of the last back press that only showed the quit toast, used by onKeyDown's two-second
	 * window.
	 */
	private long firstClick;
	private ChannelItem item;
	/**
	 * Page counter: set to 1 on refresh, raised on each load more, stepped back when a page fails
	 * or comes back empty.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broke_child);
		// The channel must be present; initData and every list request read item.getId().
		item = (ChannelItem) this.getIntent().getSerializableExtra(getString(R.string.key_tag_info));
		// Registered here and unregistered in onDestroy so onEventMainThread receives delete
		// events while the screen exists.
		EventBus.getDefault().register(this);
		getHttpHandler();
		initView();
		initData();
		getData(0, page, "");
	}

	private void initView() {
		mListView = (XListView) findViewById(R.id.xListView1);
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		adapter = new BrokeChildAdapter(this);
		mListView.setAdapter(adapter);

		mListView.setXListViewListener(this);
		// Pull-up loading stays off until the first result shows whether a full page arrived; see
		// setListStatus.
		mListView.setPullLoadEnable(false);
		// Image loading pauses while the list scrolls or flings, according to the pauseOnScroll
		// and pauseOnFling flags.
		mListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
		adapter.setOnRadioButtonChangeListener(this);
		adapter.setGridListener(pauseOnScroll, pauseOnFling);
		mListView.setOnItemClickListener(this);
		rlyt_status.setVisibility(View.VISIBLE);
		// The loading view stays until setDataStatus with type 0 clears rlyt_status.
		rlyt_status.addView(new DataLoading(this, DataLoading.TYPE_DATA_LOADING));
	}

	private void initData() {
		// Cached items for this channel are shown at once, before any network answer, so the
		// failure panels below appear only when this cache is also empty.
		ArrayList<BrokeInfo> dataList = SQLiteManager.getInstance().getHomeList(item.getId());
		LogUtil.e(TAG, "dataList.size() ---" + dataList.size());
		if (dataList != null && dataList.size() > 0) {
			adapter.setList(dataList, false);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取爆料列表
	 * 
	 * @param updateType
	 *            更新方式 0 进入时 1 下拉刷新 2上拉加载
	 */
	private void getData(int updateType,int page,String time) {
		// An offline request is always reported as type 0, so it goes to the status panel, not to
		// a toast.
		if (!isNetWork()) {
			setDataStatus(0, HttpError.HTTP_NET_ERROR);
		} else {
			// The thread posts its HttpResult to handler, and the result reaches getMessage with
			// the update type in arg1.
			GetDateThread thread = new GetDateThread(handler,
					GetDateThread.CMD_CONTENT_LISTS, getSN(),item.getId(),page,time,updateType);
			thread.start();
		}
	}
	/**
	 * 爆料点赞
	 */
	public void supportBroke(String post_id) {
		// Like, unlike, follow and unfollow do nothing offline and show no message.
		if (isNetWork()) {
			GetDateThread thread = new GetDateThread(handler,
					GetDateThread.CMD_SUPPORT, post_id, getSN());
			thread.start();
		}
	}
	
	/**
	 * 取消爆料点赞
	 */
	public void supportCancelBroke(String post_id) {
		if (isNetWork()) {
			GetDateThread thread = new GetDateThread(handler,
					GetDateThread.CMD_SUPPORT_CANCEL, post_id, getSN());
			thread.start();
		}
	}
	/**
	 * 爆料关注
	 * @param post_id
	 */
	public void attentionBroke(String post_id) {
		if (isNetWork()) {
			GetDateThread thread = new GetDateThread(handler,
					GetDateThread.CMD_ADD_COLLECT_BROKE, post_id, getSN());
			thread.start();
		}
	}
	
	/**
	 * 取消爆料关注
	 */
	public void attentionCancelBroke(String post_id) {
		if (isNetWork()) {
			GetDateThread thread = new GetDateThread(handler,
					GetDateThread.CMD_DELETE_COLLECT_BROKE, getSN(), post_id);
			thread.start();
		}
	}

	@Override
	public void getMessage(Message msg) {
		// The list results below read msg.arg1 as the update type: 0 entry, 1 refresh, 2 load
		// more.
		switch (msg.what) {
		case GetDateThread.CMD_CONTENT_LISTS:
			boolean isLast=false;
			HttpResult httpresult = (HttpResult) msg.obj;
			if (httpresult.getStatus() == HttpError.HTTP_SUCCESS) {
				ArrayList<BrokeInfo> dataList = (ArrayList<BrokeInfo>) httpresult
						.getResultObject();
				if (dataList != null && dataList.size() > 0) {
					// The second flag is true only for a load-more result.
					adapter.setList(dataList, msg.arg1 == 2);
					adapter.notifyDataSetChanged();
				}else{
					page--;
					// An empty successful page marks the end; for a load more, setListStatus then
					// turns pull-up loading off.
					isLast = true;
				}
			} else if (msg.arg1 == 2) {
				// On a failed load-more, the page counter is stepped back so the same page can be
				// requested again.
				page--;
			}
			// The list animations are settled first, then the status panel or a toast reports the
			// outcome.
			setListStatus(msg.arg1,isLast);
			setDataStatus(msg.arg1, httpresult.getStatus());
			break;
		case GetDateThread.CMD_ADD_COLLECT_BROKE:
			httpresult = (HttpResult) msg.obj;
			if (httpresult.getStatus() == HttpError.HTTP_SUCCESS) {
				LogUtil.e("", "关注");
			}
			break;
		case GetDateThread.CMD_DELETE_COLLECT_BROKE:
			httpresult = (HttpResult) msg.obj;
			if (httpresult.getStatus() == HttpError.HTTP_SUCCESS) {
				LogUtil.e("", "取消关注");
			}
			break;
		case GetDateThread.CMD_SUPPORT:
			httpresult = (HttpResult) msg.obj;
			if (httpresult.getStatus() == HttpError.HTTP_SUCCESS) {
				LogUtil.e("", "点赞成功");
			}
			break;
		case GetDateThread.CMD_SUPPORT_CANCEL:
			httpresult = (HttpResult) msg.obj;
			if (httpresult.getStatus() == HttpError.HTTP_SUCCESS) {
				LogUtil.e("", "取消点赞");
			}
			break;
		}
		super.getMessage(msg);
	}
	
	/**
	 * 设置列表状态
	 * @param type
	 * @param isLast 是否是最后一页
	 */
	private void setListStatus(int type,boolean isLast){

		LogUtil.d(TAG, "type --"+type);
		switch (type) {
		case 0:
			// A first page shorter than 20 items is treated as complete. For example, 15 items
			// leave load more off, while 20 turn it on.
			if (adapter.getList().size() == 0 || adapter.getCount() < 20) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			break;
		case 1:
			mListView.stopRefresh();
			break;
		case 2:
			mListView.stopLoadMore();
			if(isLast)
				mListView.setPullLoadEnable(false);
			break;
		}
	}
	
	private String getSN(){
		// Requests are keyed by the user id when logged in, otherwise by the device id from
		// DeviceUtil.getIMEI.
		return MyApplication.getInstance().isLogin()?MyApplication.getInstance().getUserInfo().getUser_id():DeviceUtil.getIMEI(this);
	}

	/**
	 * 
	 * @param type
	 *            0 进入时 1 下拉刷新 2上拉加载
	 * @param status
	 */
	private void setDataStatus(int type, int status) {
		switch (type) {
		case 0:
			// The loading view added in initView is removed on every entry result.
			rlyt_status.removeAllViews();
			if (status == HttpError.HTTP_SUCCESS) {
				rlyt_status.setVisibility(View.GONE);
			} else if (status == HttpError.HTTP_NET_ERROR) {
				// 如果没网
				if (adapter.getList().size() == 0) {
					rlyt_status.setVisibility(View.VISIBLE);
					DataStatus dataStatus = new DataStatus(this, DataStatus.TYPE_NOT_NET);
					rlyt_status.addView(dataStatus);
					// Tapping the panel calls onAgainLoadingClick, which retries the entry load.
					dataStatus.setOnDataStatusClick(this);
				}
			} else {
				// 网络获取数据失败
				if (adapter.getList().size() == 0) {
					DataStatus dataStatus = new DataStatus(this, DataStatus.TYPE_DATA_FAIL);
					rlyt_status.addView(dataStatus);
					dataStatus.setOnDataStatusClick(this);
				}
			}
			break;
		case 1:
			// Refresh errors appear as toasts because the list already has its content.
			mListView.stopRefresh();
			if (status == HttpError.HTTP_SUCCESS) {
			} else if (status == HttpError.HTTP_NET_ERROR) {
				showTips(getString(R.string.no_network));
			} else {
				showTips(getString(R.string.data_fail));
			}
			break;
		case 2:
			// Load-more errors are also shown only as toasts; setListStatus has already stopped
			// the footer.
			if (status == HttpError.HTTP_SUCCESS) {
			} else if (status == HttpError.HTTP_NET_ERROR) {
				showTips(getString(R.string.no_network));
			} else {
				showTips(getString(R.string.data_fail));
			}
			break;
		default:
			break;
		}
	}

	
	
	@Override
	public void onRefresh() {
		// Offline, the pull-down animation just stops and no request is made.
		if (!isNetWork()) {
			mListView.stopRefresh();
		}else{
			mListView.setRefreshTime(TimeUtils.getCurrentTime());
			// A refresh starts again from page 1 and sends a null time.
			page=1;
			getData(1, page,null);
		}
	}


	@Override
	public void onLoadMore() {
		// Needs at least one listed item, since the last item's time is used as the cursor.
		if (isNetWork() && adapter.getList().size() != 0) {
			page++;
			String time = adapter.getList().get(adapter.getCount() - 1).getDatetime();
			// The request is keyed by that datetime and passes -1 for the page; the page counter
			// is raised only so a failed or empty result can step it back.
			getData(2,-1, time);
		}
	}

	@Override
	public void onButtonClick(View v,boolean isChecked) {
		// Each adapter button carries its BrokeInfo under the key_tag_info tag.
		BrokeInfo info = (BrokeInfo) v.getTag(R.string.key_tag_info);
		String post_id = info.getPostId();
		switch (v.getId()) {
		case R.id.cb_good:
			if (isChecked) {
				supportBroke(post_id);
			} else {
				supportCancelBroke(post_id);
			}
			break;
		case R.id.btn_comment:
			if (info != null) {
				Intent it = new Intent(this, BrokeDetailsActivity.class);
				it.putExtra("info", info);
				// The untagged tag is read as the row's Integer position, which the details screen
				// sends back in its delete event.
				it.putExtra("position", (Integer) v.getTag());
				it.putExtra("event_type", EventInfo.EVENT_TYPE_HOME_BROKE);
				startActivity(it);
			}
			break;
		case R.id.cb_attention:
			// Following needs a logged-in user, so without one the login screen opens and no
			// request is sent.
			if(!MyApplication.getInstance().getUserConfig().isLogin()){
				startActivity(new Intent(this,	LoginActivity.class));
				return;
			}
			if (isChecked) {
				attentionBroke(post_id);
			} else {
				attentionCancelBroke(post_id);
			}
			break;
		case R.id.btn_share:
			BrokeInfo shareInfo = (BrokeInfo) v
					.getTag(R.string.key_tag_info);
			// ShareSDK is initialised before the OnekeyShare dialog is built.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			oks.setTitle(getString(R.string.app_name));
			oks.setTitleUrl("http://www.newsportal.example/mobile/post/detail/" + shareInfo.getPostId());  //网址
			oks.setText(shareInfo.getContent());
			// The share image is read from the share_icon.jpg file under SysConfig.PAHT_ROOT.
			oks.setImagePath(SysConfig.PAHT_ROOT + "/share_icon.jpg");  //确保SDcard下面存在此张图片
			oks.setUrl("http://www.newsportal.example/mobile/post/detail/" + shareInfo.getPostId());
			oks.setComment("我是测试评论文本");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl("http://www.newsportal.example/mobile/post/detail/" + shareInfo.getPostId());

			// 启动分享GUI
			oks.show(this);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BrokeInfo info = (BrokeInfo) view.getTag(R.string.key_tag_info);
		if (info != null) {
			Intent it = new Intent(this, BrokeDetailsActivity.class);
			it.putExtra("info", info);
			// Shifted by one to turn the list-view row into the adapter index that
			// onEventMainThread checks.
			it.putExtra("position", position-1);
			it.putExtra("event_type", EventInfo.EVENT_TYPE_HOME_BROKE);
			startActivity(it);
		}
		
	}

	@Override
	public void onAgainLoadingClick() {
		// Retries as an entry load, so the result is shown in the status panel again.
		getData(0, page, "");
	}
	
	/** 点击两次退出程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondClick = System.currentTimeMillis();
			// Example: firstClick starts at 0, so the first press only shows the toast and stores
			// its time; a second press within 2000 ms exits through MyApplication.
			if (secondClick - firstClick > 2000) {
				ToastUtil.showMessage(this,
						getResources().getString(R.string.quit_tips));
				firstClick = secondClick;
			} else {
				MyApplication.getInstance().exit();
			}
		}else{
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}
	
	
	/**
	 * EVentBus事件
	 * @param eventInfo
	 */
	public void onEventMainThread(EventInfo eventInfo){
		switch (eventInfo.mEvt) {
			case EventInfo.EVENT_TYPE_HOME_BROKE:
				Bundle bundle = (Bundle) eventInfo.mObject;
				boolean isDelete  = bundle.getBoolean("isdalete", false);
				BrokeInfo info  = (BrokeInfo) bundle.getSerializable("info");
				int position  = bundle.getInt("position", -1);
				// A deletion is applied only when the position is in range and the post there has
				// the same id. This keeps a changed list from losing the wrong item.
				if(isDelete && position >= 0 && position < adapter.getList().size()){
					BrokeInfo info_Old = adapter.getList().get(position);
					if(info.getPostId().equals(info_Old.getPostId())){
						adapter.removeBrokeInfo(position);
					}
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
