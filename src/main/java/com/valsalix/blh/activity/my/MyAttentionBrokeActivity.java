/*
 * Shows the current user's followed posts in a paged list. Rows load on worker threads, and their
 * replies come back through getMessage on the shared handler. Each load carries a mode (0 first
 * load, 1 refresh, 2 load more) that getMessage reads back from msg.arg1, and that mode decides
 * how setListStatus and setDataStatus update the list footer and the rlyt_status overlay. Buttons
 * on a row like, follow, unfollow or share its post; unfollowing goes through a confirm dialog
 * whose left button removes the row and sends the delete request. EventBus events of this screen's
 * event type that report a deletion drop the matching row.
 */
package com.valsalix.blh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.details.BrokeDetailsActivity;
import com.valsalix.blh.adapter.MyAttentionBrokeAdapter;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.blhinterface.BLHInterface;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.dialog.Dialog_model;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.listview.XListView;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.DataLoading;
import com.valsalix.blh.view.DataStatus;
import com.valsalix.blh.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.zyf.utils.DeviceUtil;
import org.zyf.utils.LogUtil;

/**
 * 我的关注
 * 
 */

public class MyAttentionBrokeActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener, BLHInterface.OnRadioButtonChangeListener,
		Dialog_model.OnDialogClickListener, DataStatus.OnDataStatusClick {

	private TitleView titleView;

	private RelativeLayout rlyt_status;

	private XListView xListView;
	private MyAttentionBrokeAdapter myAttentionBrokeAdapter;

	/**
	 * Favorites id and list position of the row waiting for unfollow confirmation; onButtonClick
	 * sets both before the dialog opens and onDialogClickLeftButton reads them.
	 */
	private String f_id;
	private int position;
	private Dialog_model cancelDialog;

	/**
	 * Page counter used by the first load and by retry; onLoadMore increments it and getMessage
	 * steps it back when a load-more reply fails or comes back empty.
	 */
	private int page = 1;

	/**
	 * Registers with EventBus here and unregisters in onDestroy, so the two calls must stay
	 * paired.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention_broke);
		EventBus.getDefault().register(this);
		getHttpHandler();
		initView();
		initData();
		// First load: mode 0, page 1 and an empty time cursor. The reply comes back as CMD_MY_ATTENTION_BROKE
		// in getMessage.
		getMyAttentionBrokeData(0, page, "");
	}

	/**
	 * 获取我的关注
	 * @param stats
	 * 			0：首次加载数据 1：下拉刷新 2：上拉加载更多
	 */
	private void getMyAttentionBrokeData(int stats, int ipage, String time) {
		// Without network no thread starts, and the error is reported in mode 0 whatever mode was
		// asked for, so the caller's mode is not used for the status.
		if (!isNetWork()) {
			setDataStatus(0, HttpError.HTTP_NET_ERROR);
		} else {
			// The thread posts its reply to handler as CMD_MY_ATTENTION_BROKE; getMessage reads
			// msg.arg1 as the stats mode passed here.
			GetDateThread myAttententionThread = new GetDateThread(handler,
					GetDateThread.CMD_MY_ATTENTION_BROKE, MyApplication
							.getInstance().getUserInfo().getUser_id(), ipage,
					time, stats);
			myAttententionThread.start();
		}
	}

	public void initView() {
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		titleView.setOnTitleClickListener(this);

		xListView = (XListView) findViewById(R.id.my_attention_broke_listview);
		myAttentionBrokeAdapter = new MyAttentionBrokeAdapter(this);
		xListView.setAdapter(myAttentionBrokeAdapter);
		xListView.setXListViewListener(this);
		// Pull-to-refresh stays off; pull-load is switched on only by setListStatus after a first
		// load of at least 20 rows.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setOnItemClickListener(this);
		// Image loading pauses while the list scrolls or flings, as set by the pauseOnScroll and
		// pauseOnFling flags.
		xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), pauseOnScroll, pauseOnFling));
		myAttentionBrokeAdapter.setOnRadioButtonChangeListener(this);

		// The loading indicator fills the overlay until setDataStatus clears it when the first
		// reply arrives.
		rlyt_status.setVisibility(View.VISIBLE);
		rlyt_status.addView(new DataLoading(MyAttentionBrokeActivity.this,
				DataLoading.TYPE_DATA_LOADING));
	}

	public void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,
				getString(R.string.my_collect_broke));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(
				R.dimen.title_conter_text_size), 0);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Load more sends the datetime of the last row as a cursor, with page 0, in mode 2; with no
	 * network it does nothing.
	 */
	@Override
	public void onLoadMore() {
		if (isNetWork()) {
			page++;
			String time = myAttentionBrokeAdapter.getList().get(
					myAttentionBrokeAdapter.getCount() - 1).getDatetime();
			getMyAttentionBrokeData(2, 0, time);
		}
	}

	/**
	 * Updates the list footer for the reply's mode. Example: a first load of 15 rows leaves
	 * pull-load off, while 20 or more turns it on. A load-more reply always stops the footer
	 * spinner and turns pull-load off once a page comes back empty (isLast).
	 */
	private void setListStatus(int type, boolean isLast) {
		LogUtil.d(TAG, "type --" + type);
		switch (type) {
		case 0:// 首次加载
			if (myAttentionBrokeAdapter.getCount() == 0 || myAttentionBrokeAdapter.getCount() < 20) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
			break;
		case 2:// 加载更多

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
		// The row's BrokeInfo is read from the row view's tag; if it is missing the detail screen
		// still opens, but with no extras.
		BrokeInfo info = (BrokeInfo) view.getTag(R.string.key_tag_info);

		Intent intent = new Intent(this, BrokeDetailsActivity.class);
		if (info != null) {
			intent.putExtra("info", info);
			intent.putExtra("position", position);
			// The position and event type sent here match the keys that onEventMainThread reads
			// from an EventInfo of this type.
			intent.putExtra("event_type", EventInfo.EVENT_TYPE_MY_ATTENTION_BROKE);
		}
		startActivity(intent);
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);

		// msg.arg1 is read as the load mode given to getMyAttentionBrokeData; the other cases only
		// log when a one-off action succeeds.
		switch (msg.what) {
		case GetDateThread.CMD_MY_ATTENTION_BROKE:// 获取我的关注爆料
			HttpResult httpresult = (HttpResult) msg.obj;
			boolean isLast = false;
			if (httpresult.getStatus() == HttpError.HTTP_SUCCESS) {

				ArrayList<BrokeInfo> dataList = (ArrayList<BrokeInfo>) httpresult
						.getResultObject();
				// A non-empty page goes to the adapter with the flag set only for load more. An
				// empty success marks the end of the list and, for load more, undoes the page
				// increment.
				if (dataList != null && dataList.size() > 0) {
					// 返回数据不为空
					myAttentionBrokeAdapter.setList(dataList,
							msg.arg1 == 2 ? true : false);
					myAttentionBrokeAdapter.notifyDataSetChanged();

				} else {
					if (msg.arg1 == 2) page--;
					isLast = true;
				}
			} else if (msg.arg1 == 2) {
				page--;
			}
			// List status runs before data status, and both run for every reply, whether it
			// succeeded or not.
			setListStatus(msg.arg1, isLast);
			setDataStatus(msg.arg1, httpresult.getStatus());

			break;
		case GetDateThread.CMD_ADD_COLLECT_BROKE:// 关注爆料

			httpresult = (HttpResult) msg.obj;
			if (httpresult.getStatus() == HttpError.HTTP_SUCCESS) {

				LogUtil.e("", "关注");
			}

			break;
		case GetDateThread.CMD_DELETE_COLLECT_BROKE:// 取消关注爆料

			httpresult = (HttpResult) msg.obj;
			if (httpresult.getStatus() == HttpError.HTTP_SUCCESS) {

				LogUtil.e("", "取消关注");
			}

			break;
		case GetDateThread.CMD_SUPPORT:// 点赞爆料

			httpresult = (HttpResult) msg.obj;
			if (httpresult.getStatus() == HttpError.HTTP_SUCCESS) {

				LogUtil.e("", "点赞成功");
			}
			break;
		case GetDateThread.CMD_SUPPORT_CANCEL:// 取消点赞爆料

			httpresult = (HttpResult) msg.obj;
			if (httpresult.getStatus() == HttpError.HTTP_SUCCESS) {

				LogUtil.e("", "取消点赞");
			}

			break;

		}
	}

	/**
	 * Drives the rlyt_status overlay and the tips for a reply, clearing the overlay first. Mode 0
	 * shows full views: nothing on success with rows, an empty view on success without rows, and a
	 * retry view on network or other errors only when the list is empty. Modes 1 and 2 leave the
	 * overlay empty and show a tip on failure; mode 1 also stops the refresh header.
	 */
	private void setDataStatus(int type, int status) {

		rlyt_status.removeAllViews();
		switch (type) {
		case 0: {
			switch (status) {
			case HttpError.HTTP_SUCCESS:// 成功
				// Hidden on success, then shown again with the empty-list view TYPE_ATTENTION_NOT_DATA when there are
				// no rows.
				rlyt_status.setVisibility(View.GONE);
				if (myAttentionBrokeAdapter.getCount() == 0) {

					rlyt_status.setVisibility(View.VISIBLE);
					rlyt_status.addView(new DataStatus(this,
							DataStatus.TYPE_ATTENTION_NOT_DATA));
				}
				break;
			case HttpError.HTTP_NET_ERROR:// 无网络
				// With rows already on screen, a network error leaves the list visible and the
				// overlay empty.
				if (myAttentionBrokeAdapter.getList().size() == 0) {

					rlyt_status.setVisibility(View.VISIBLE);
					DataStatus dataStatus = new DataStatus(this,
							DataStatus.TYPE_NOT_NET);
					rlyt_status.addView(dataStatus);

					// Tapping the retry view calls onAgainLoadingClick.
					dataStatus.setOnDataStatusClick(this);

				}

				break;
			default:
				if (myAttentionBrokeAdapter.getList().size() == 0) {

					DataStatus dataStatus = new DataStatus(this,
							DataStatus.TYPE_DATA_FAIL);
					rlyt_status.addView(dataStatus);

					dataStatus.setOnDataStatusClick(this);

				}
				break;
			}

		}
			break;
		case 1:

			xListView.stopRefresh();

			switch (status) {
			case HttpError.HTTP_SUCCESS:

				break;
			case HttpError.HTTP_NET_ERROR:
				showTips(getString(R.string.no_network));
				break;
			default:
				showTips(getString(R.string.data_fail));
				break;
			}
			break;
		case 2:

			switch (status) {
			case HttpError.HTTP_SUCCESS:

				break;
			case HttpError.HTTP_NET_ERROR:
				showTips(getString(R.string.no_network));
				break;
			default:
				showTips(getString(R.string.data_fail));
				break;
			}
			break;
		}
	}

	/**
	 * Identifies the caller for like and follow requests: the user id when logged in, otherwise
	 * the value of DeviceUtil.getIMEI.
	 */
	private String getSN() {
		return MyApplication.getInstance().isLogin() ? MyApplication
				.getInstance().getUserInfo().getUser_id() : DeviceUtil
				.getIMEI(this);
	}

	private void showCancelDilog() {
		cancelDialog = new Dialog_model(MyAttentionBrokeActivity.this,
				Dialog_model.TYPE_CANCEL_ATTENTIONN);
		cancelDialog.setOnDialogClickListener(this);
		cancelDialog.show();
	}

	/**
	 * Handles taps on buttons inside list rows; each case reads the row's BrokeInfo from the
	 * key_tag_info tag on the tapped view.
	 */
	@Override
	public void onButtonClick(View v, boolean isChecked) {

		switch (v.getId()) {

		/**
		 * 赞
		 */
		case R.id.cb_good:

			BrokeInfo info = (BrokeInfo) v
					.getTag(R.string.key_tag_info);

			if (isChecked) {
				// 点赞爆料
				supportBroke(info.getPostId());
			} else {
				// 取消点赞爆料
				supportCancelBroke(info.getPostId());
			}

			break;

		/**
		 * 跳到爆料详情
		 */
		case R.id.btn_comment:

			info = (BrokeInfo) v
					.getTag(R.string.key_tag_info);

			Intent it = new Intent(this, BrokeDetailsActivity.class);
			if (info != null) {
				it.putExtra("info", info);
			}
			startActivity(it);
			break;

		/**
		 * 关注
		 */
		case R.id.cb_attention:

			info = (BrokeInfo) v
					.getTag(R.string.key_tag_info);

			// Without login no request is sent and the login screen opens instead.
			if (!MyApplication.getInstance().getUserConfig().isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}

			// Unchecking does not unfollow right away. The box is set back to checked, the row
			// position (the view's plain tag) and favorites id are saved, and only the dialog's
			// left button removes the row.
			if (isChecked) {
				// 关注
				attentionBroke(info.getPostId());
			} else {
				((CompoundButton) v).setChecked(true);
				// 取消关注爆料
				position = (Integer) v.getTag();
				f_id =info.getFavoritesID();
				showCancelDilog();
			}

			break;

		/**
		 * 分享
		 */
		case R.id.btn_share:

			LogUtil.e(TAG, "btn_share");
			info = (BrokeInfo) v.getTag(R.string.key_tag_info);

			// The share text is the post content, and every link points to the post's detail page
			// by post id; the image is a file under SysConfig.PAHT_ROOT.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// title标题
			oks.setTitle(getString(R.string.app_name));
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://www.newsportal.example/mobile/post/detail/"
					+ info.getPostId());
			// text是分享文本
			oks.setText(info.getContent());
			// imagePath是图片的本地路径
			oks.setImagePath(SysConfig.PAHT_ROOT + "/share_icon.jpg");
			// url是分享内容的链接
			oks.setUrl("http://www.newsportal.example/mobile/post/detail/"
					+ info.getPostId());
			// comment是我对这条分享的评论
			oks.setComment("我是测试评论文本");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://www.newsportal.example/mobile/post/detail/"
					+ info.getPostId());

			// 启动分享GUI
			oks.show(this);
			break;

		}
	}

	/**
	 * Confirms the unfollow. The row at the saved position is removed from the list at once, but
	 * the delete request, keyed by the saved favorites id, is sent only when logged in. If the
	 * list is now empty, the empty view is shown through setDataStatus mode 0.
	 */
	@Override
	public void onDialogClickLeftButton(View v) {

		// 取消关注爆料
		myAttentionBrokeAdapter.getList().remove(position);
		myAttentionBrokeAdapter.notifyDataSetChanged();

		if (MyApplication.getInstance().isLogin()) {
			GetDateThread deleteCollectThread = new GetDateThread(handler,
					GetDateThread.CMD_DELETE_COLLECT_BROKE, MyApplication
							.getInstance().getUserInfo().getUser_id(), f_id);
			deleteCollectThread.start();
		}
		cancelDialog.dismiss();

		if (myAttentionBrokeAdapter.getList().size() == 0) {
			setDataStatus(0, HttpError.HTTP_SUCCESS);
		}
	}

	@Override
	public void onDialogClickRightButton(View v) {

	}

	/**
	 * 支持爆料
	 */
	public void supportBroke(String post_id) {
		// Like, unlike, follow and unfollow requests send and forget: with no network nothing is
		// sent and the checkbox keeps its new state, and replies are only logged in getMessage.
		if (isNetWork()) {
			GetDateThread thread = new GetDateThread(handler,
					GetDateThread.CMD_SUPPORT, post_id,getSN());
			thread.start();
		}
	}

	/**
	 * 取消支持爆料
	 */
	public void supportCancelBroke(String post_id) {
		if (isNetWork()) {
			GetDateThread thread = new GetDateThread(handler,
					GetDateThread.CMD_SUPPORT_CANCEL, post_id,getSN());
			thread.start();
		}
	}

	/**
	 * 关注爆料
	 */
	public void attentionBroke(String post_id) {
		if (isNetWork()) {
			GetDateThread thread = new GetDateThread(handler,
					GetDateThread.CMD_ADD_COLLECT_BROKE, post_id,getSN());
			thread.start();
		}
	}

	/**
	 * 取消关注爆料
	 */
	public void attentionCancelBroke(String post_id) {
		if (isNetWork()) {
			GetDateThread thread = new GetDateThread(handler,
					GetDateThread.CMD_DELETE_COLLECT_BROKE, post_id,getSN());
			thread.start();
		}
	}

	/**
	 * A retry from the status view repeats a first load with the current page and an empty cursor.
	 */
	@Override
	public void onAgainLoadingClick() {
		getMyAttentionBrokeData(0,page,"");
		
	}
	
	/**
	 * Removes a row when an EventInfo of this screen's type reports a deletion. The post id at the
	 * given position must match the event's post, so a stale position never removes a different
	 * row.
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		case EventInfo.EVENT_TYPE_MY_ATTENTION_BROKE: {
			Bundle bundle = (Bundle) eventInfo.mObject;
			// The flag is read under the key spelled isdalete, so senders must use that same
			// spelling.
			boolean isDelete = bundle.getBoolean("isdalete", false);
			
			BrokeInfo info = (BrokeInfo) bundle.getSerializable("info");
			int position = bundle.getInt("position", -1);
			if (isDelete) {
				
				/**
				 * 判断是同一个帖子
				 */
				BrokeInfo info_Old = myAttentionBrokeAdapter.getList().get(position);
				if (info.getPostId().equals(info_Old.getPostId())) {
					myAttentionBrokeAdapter.removeBrokeInfo(position);
				}
				
			}

		}
			break;


		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the bus from delivering events to a destroyed screen.
		EventBus.getDefault().unregister(this);
	}

	
	

}
