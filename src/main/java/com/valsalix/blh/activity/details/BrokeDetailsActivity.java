/*
 * Shows the BrokeInfo passed in the "info" extra with its comment list, and lets the user like,
 * follow, share, report or delete it and reply to, like or delete comments. Every request runs on
 * a GetDateThread given the handler field, and getMessage dispatches each reply by msg.what. The
 * post detail and the first comment page are requested in parallel, and the shared index counter
 * reaches 2 only when both have succeeded, which is when the loading panel is removed. Later
 * comment pages are fetched with the datetime of the last latest comment as a cursor. The delete
 * and report dialogs share one Dialog_model field, and the confirming button's tag tells
 * onDialogClickRightButton which action to run.
 */
package com.valsalix.blh.activity.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.my.LoginActivity;
import com.valsalix.blh.adapter.BrokeCommentAdapter;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.CommentInfo;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.blhinterface.BLHInterface;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.dialog.Dialog_model;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.listview.XListView;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.BorkeDetailsListHeader;
import com.valsalix.blh.view.DataLoading;
import com.valsalix.blh.view.DataStatus;
import com.valsalix.blh.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.zyf.utils.DeviceUtil;
import org.zyf.utils.LogUtil;
import org.zyf.utils.ToastUtil;

/**
 * Serves as the callback target for the title bar, list rows and paging, the checkable buttons of
 * the header and adapter, the dialogs and the retry view.
 */
public class BrokeDetailsActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,BLHInterface.OnRadioButtonChangeListener,Dialog_model.OnDialogClickListener, DataStatus.OnDataStatusClick {

	private TitleView titleView;

	private XListView mlistView;
	private RelativeLayout rlyt_status;//加载状态的容器

	private RelativeLayout rlyt_comment_reply;
	
	private RelativeLayout rlyt_reply_utils;

	private BrokeCommentAdapter adapter;
	
	private BrokeInfo info;//波路点信息
	
	private BorkeDetailsListHeader headerView;
	
	/**
	 * The 1-based comment page: onLoadMore raises it, a failed load-more lowers it again, and a
	 * retry sends it with the first-load request.
	 */
	private int page = 1;
	
	/**
	 * Counts successful first loads, one for the post detail and one for the first comment page,
	 * so 2 means both arrived; onAgainLoadingClick resets it to 0.
	 */
	private int index= 0;
	
	/**
	 * The comment from the last tapped row; the reply button does nothing while it is null.
	 */
	private CommentInfo replyInfo;
	
	/**
	 * Both event_type and position default to -1 when the extra is absent, and deleteBroke posts
	 * its EventBus event only when neither is -1.
	 */
	private int event_type;

	private int position;
	
	private Dialog_model dialog_model;
	
	/**
	 * commentPosition and commentInfo are set by the delete button and read only when the
	 * delete-comment dialog is confirmed.
	 */
	private int commentPosition;
	
	private CommentInfo commentInfo;
	
	/**
	 * Set when a report starts from the reply panel, so that confirming it also hides that panel.
	 */
	private boolean isReportComment = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_borke_details);
		
		info = (BrokeInfo) getIntent().getSerializableExtra("info");
		
		position = getIntent().getIntExtra("position", -1);
		
		event_type = getIntent().getIntExtra("event_type", -1);

		// Without the "info" extra no views are bound and no request starts, so the screen shows
		// only the bare layout.
		if(info!=null){
			getHttpHandler();
			initView();
			initData();
		}

	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		mlistView = (XListView) findViewById(R.id.listview);
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		rlyt_comment_reply = (RelativeLayout) findViewById(R.id.rlyt_comment_reply);
		rlyt_reply_utils = (RelativeLayout) findViewById(R.id.rlyt_reply_utils);
		//添加列表头
		headerView = new BorkeDetailsListHeader(this);
		// The header is added as not selectable, so taps on it are not list item clicks.
		mlistView.addHeaderView(headerView, null, false);
		
		adapter = new BrokeCommentAdapter(this);
		mlistView.setAdapter(adapter);
		
		// Both pull modes start off; setListStatus turns load-more on after a first page of at
		// least 20 comments.
		mlistView.setPullRefreshEnable(false); //不设置XListView的头部刷新
		mlistView.setPullLoadEnable(false);    //不设置XListView的尾部刷新
		mlistView.setOnItemClickListener(this);//listView的点击事件
		mlistView.setXListViewListener(this);  //listView的刷新监听

		titleView.setOnTitleClickListener(this);
		headerView.setOnRadioButtonChangeListener(this);
		adapter.setOnRadioButtonChangeListener(this);

		rlyt_comment_reply.setVisibility(View.GONE);
		rlyt_reply_utils.setVisibility(View.GONE);
		
		rlyt_status.setVisibility(View.VISIBLE);
		// This loading view stays until setDataStatus clears the panel or replaces it with a retry
		// view.
		rlyt_status.addView(new DataLoading(this,DataLoading.TYPE_DATA_LOADING));
	}

	public void initData() {
		titleView.setTitle(R.drawable.btn_title_left_back, null, getString(R.string.borke_details), 0, null);
		titleView.setTitelTextColor(getResources().getColorStateList(R.color.white),getResources().getColorStateList(R.color.white),null);
		titleView.setTitelTextSize(getResources().getDimensionPixelSize(R.dimen.title_right_text_size),getResources().getDimensionPixelSize(R.dimen.title_conter_text_size), 0);
		titleView.setOnTitleClickListener(this);
		
 		getBrokeData();
		// Asks for the first page with updateType 0 and no time cursor; unlike getBrokeData it
		// does not check the network first.
		getCommentList(0, page,"");
	}
	
	private void getBrokeData(){
		if(!isNetWork()){
			// The network failure is reported as a first-load error, so a retry view appears if no
			// comments are listed.
			setDataStatus(0, HttpError.HTTP_NET_ERROR);
		}else{
			GetDateThread thread = new GetDateThread(handler, GetDateThread.CMD_CONTENT_GET, info.getPostId(), getSN());
			thread.start();
		}
	}
	
	private void getCommentList(int updateType,int page,String time){
		GetDateThread thread = new GetDateThread(handler, GetDateThread.CMD_COMMENT_LISTS, info.getPostId(), getSN(),page,time,updateType);
		thread.start();
	}
	
	private void setBrokeData(){
		if(headerView!=null){
			headerView.initData(info);
			index++;
			// index is shared with the first comment page in getMessage. When this call brings it
			// to 2, the comments came first, so the adapter is refreshed and the panel hidden here.
			if(index ==2 ){
				adapter.notifyDataSetChanged();
				setDataStatus(0, HttpError.HTTP_SUCCESS);
			}
		}
	}
	
	//根据返回结果，设置XListView的显示状态
	private void setDataStatus(int type,int status) {
		switch (type) {
			// Load-more failures only show a toast and keep the comments already listed.
			case 2: //加载更多
				if (status != HttpError.HTTP_SUCCESS) {
					if(status == HttpError.HTTP_NET_ERROR){
						showTips(getString(R.string.no_network));
					}else{
						showTips(getString(R.string.data_fail));
					}
				}
				break;
			case 0: //下拉更新
				// On a first load the status views stay until both the post and the first comment
				// page have come. On failure a retry view replaces them only when the comment list
				// is empty.
				if(status ==HttpError.HTTP_SUCCESS){
					// The loading panel is removed once index is 2: both first loads have come,
					// in either order.
					if(index ==2){
						rlyt_status.removeAllViews();
						rlyt_status.setVisibility(View.GONE);
						if(info == null){
							showTips(getString(R.string.no_broke));
							finish();
						}
					}
				}else {
					rlyt_status.removeAllViews();
					if(status == HttpError.HTTP_NET_ERROR){
						if(adapter.getList().size()==0){
							rlyt_status.setVisibility(View.VISIBLE);
							DataStatus dataStatus = new DataStatus(this,DataStatus.TYPE_NOT_NET);
							rlyt_status.addView(dataStatus);
							dataStatus.setOnDataStatusClick(this);
						}
					}else{//数据失败
						 
						if(adapter.getList().size()==0){
							rlyt_status.setVisibility(View.VISIBLE);
							DataStatus dataStatus = new DataStatus(this,DataStatus.TYPE_DATA_FAIL);
							rlyt_status.addView(dataStatus);
							dataStatus.setOnDataStatusClick(this);
						 }
					}
				}
				break;
		}
	}

	/**
	 * Dispatches by view id; ids not listed here are ignored.
	 */
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_discuss: // 点击评论
			if(!MyApplication.getInstance().isLogin()){
				startActivity(new Intent(this,LoginActivity.class));
			}else{
				Intent i = new Intent(this, CommentOrReplyActivity.class);
				i.putExtra("post_id", info.getPostId());
				startActivity(i);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
			break;
		case R.id.btn_reply: //点击回复
			// The reply panel closes before the reply screen opens, with the tapped comment's id
			// passed as "comment_id".
			if(replyInfo!=null){
				cancelCommmentOrReply();
				Intent replyIntent = new Intent(this, CommentOrReplyActivity.class);
				replyIntent.putExtra("post_id", info.getPostId());
				replyIntent.putExtra("comment_id", replyInfo.getComment_id());
				startActivity(replyIntent);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				
			}
			break;
		case R.id.btn_report:  //点击举报
			reportDialog();
			// The flag is set after the dialog is shown and is read only when the report is
			// confirmed.
			isReportComment = true;
			break;
		case R.id.btn_cancel: //取消回复或举报
			cancelCommmentOrReply();
			break;
		case R.id.img_share: //分享
			share();
			break;
		case R.id.btn_delete: //删除评论
			// The delete button carries the comment in its key_tag_info tag and its list position
			// in its plain tag, which must be an Integer for the cast to succeed.
			commentInfo = (CommentInfo) v.getTag(R.string.key_tag_info);
			commentPosition = (Integer) v.getTag();
			deleteCommentDialog();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		rlyt_comment_reply.setVisibility(View.VISIBLE);
		rlyt_reply_utils.setVisibility(View.VISIBLE);
		// Each tap opens the reply panel and replaces replyInfo with the comment held in the row's
		// key_tag_info tag.
		replyInfo = (CommentInfo) view.getTag(R.string.key_tag_info);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	private void cancelCommmentOrReply(){
		rlyt_comment_reply.setVisibility(View.GONE);
		rlyt_reply_utils.setVisibility(View.GONE);
	}
	
	//登入为用户id，没有登入为设备号
	private String getSN(){
		return MyApplication.getInstance().isLogin()?MyApplication.getInstance().getUserInfo().getUser_id():DeviceUtil.getIMEI(this);
	}
	
/****************************************************************************************************************************************************/
	
	public void supportBroke(String post_id){//点波路点赞（支持）
		if(isNetWork()){
			GetDateThread thread = new GetDateThread(handler, GetDateThread.CMD_SUPPORT, post_id, getSN());
			thread.start();
		}
	}
	
	public void supportCancelBroke(String post_id){//点波路点取消点赞（支持）
		if(isNetWork()){
			GetDateThread thread = new GetDateThread(handler, GetDateThread.CMD_SUPPORT_CANCEL, post_id, getSN());
			thread.start();
		}
	}
	
	public void attentionBroke(String post_id){//关注波路点
		if(isNetWork()){
			GetDateThread thread = new GetDateThread(handler, GetDateThread.CMD_ADD_COLLECT_BROKE, post_id, getSN());
			thread.start();
		}
	}
	
	public void attentionCancelBroke(String post_id){//取消关注波路点
		if(isNetWork()){
			GetDateThread thread = new GetDateThread(handler, GetDateThread.CMD_DELETE_COLLECT_BROKE, getSN(), post_id);
			thread.start();
		}
	}
	
	public void supportComment(String comment_id){
		if(isNetWork()){
			GetDateThread thread = new GetDateThread(handler, GetDateThread.CMD_COMMENT_SUPPORT, comment_id, getSN());
			thread.start();
		}
	}
	
	public void  deleteBroke(){
		if(isNetWork()){
			GetDateThread deleteStatusThread = new GetDateThread(handler,GetDateThread.CMD_DELETE_STATUS, info.getPostId(), getSN());
			deleteStatusThread.start();
			// The bundle carries the post, its position and a deleted flag, so the screen that
			// opened this one can find the entry to drop.
			if(position!=-1&&event_type!=-1){
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				bundle.putInt("position", position);
				bundle.putBoolean("isdalete", true);
				EventInfo event = new EventInfo();
				event.mEvt = event_type;
				event.mObject =bundle;
				EventBus.getDefault().post(event);
			}
			
			// The screen finishes right after the request starts. The CMD_DELETE_STATUS response is
			// read but never acted on.
			finish();
			
		}
		
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case GetDateThread.CMD_CONTENT_GET: //根据post_id查找波路点详情
			HttpResult detailResult = (HttpResult) msg.obj;
			if (detailResult.getStatus() == HttpError.HTTP_SUCCESS) {
				info= (BrokeInfo) detailResult.getResultObject();
				if(info!=null){
					// The list is made visible once a detail has arrived, in case it was hidden.
					if(mlistView.getVisibility()==View.GONE){
						mlistView.setVisibility(View.VISIBLE);
					}
					setBrokeData();
				}else{
					showTips(getString(R.string.no_broke));
					finish();
				}
			}else{
				setDataStatus(0, detailResult.getStatus());
			}
			break;
		case GetDateThread.CMD_COMMENT_LISTS: //获取波路点的评论
			HttpResult commentResult = (HttpResult) msg.obj;
			boolean isLastPage = false;
			if (commentResult.getStatus() == HttpError.HTTP_SUCCESS) {
				//获取热评列表
				ArrayList<CommentInfo> hotList = (ArrayList<CommentInfo>) commentResult.getResultObject();
				if(hotList!=null){
					adapter.setHotList(hotList);
				}
				//获取最新评论列表
				ArrayList<CommentInfo> mList = (ArrayList<CommentInfo>) commentResult.getResultObject2();
				if (mList != null && mList.size()>0) {
					adapter.setIsNoData(false);
					// The second argument is true only for a load-more response.
					adapter.setList(mList, msg.arg1 == 2);
					adapter.notifyDataSetChanged();
				}else {
					// An empty first page shows the no-data row; an empty later page marks the
					// last page. Example: page 1 holds 20 comments, onLoadMore raises page to 2,
					// an empty reply sets isLastPage and setListStatus turns load-more off.
					if(page==1){
						adapter.setIsNoData(true);
						adapter.notifyDataSetChanged();
					}else{
						isLastPage = true;
					}		
				}
				// Only first loads and retries count toward index; reaching 2 here means the post
				// detail came first.
				if(msg.arg1 ==0 ){ //首次加载
					index++;
					if(index ==2 ){
						adapter.notifyDataSetChanged();
					}
				}
			}else if(msg.arg1 ==2){
				// Undoes the increment made in onLoadMore after a failed load-more response.
				page--;
			}
			setListStatus(msg.arg1, isLastPage); //设置上拉加载
			// On a first load this runs after index was raised, so setDataStatus sees 2 whichever
			// response came second.
			setDataStatus(msg.arg1,commentResult.getStatus()); //设置数据显示状态
			break;
		case GetDateThread.CMD_SUPPORT: //点波路点赞（支持）
			HttpResult supportResult = (HttpResult) msg.obj;
			if (supportResult.getStatus() == HttpError.HTTP_SUCCESS) {
				LogUtil.e("","点赞成功");
			} 
			break;
		case GetDateThread.CMD_SUPPORT_CANCEL: //点波路点取消点赞
			HttpResult supportCancelResult = (HttpResult) msg.obj;
			if (supportCancelResult.getStatus() == HttpError.HTTP_SUCCESS) {
				LogUtil.e("","取消点赞");
			} 
			break;
		case GetDateThread.CMD_ADD_COLLECT_BROKE: //点波路点关注
			HttpResult attentionResult = (HttpResult) msg.obj;
			if (attentionResult.getStatus() == HttpError.HTTP_SUCCESS) {
				LogUtil.e("","关注");
			}
			break;
			
		case GetDateThread.CMD_DELETE_COLLECT_BROKE: //取消波路点关注
			HttpResult attentionCancelResult = (HttpResult) msg.obj;
			if (attentionCancelResult.getStatus() == HttpError.HTTP_SUCCESS) {
				LogUtil.e("","取消关注");
			}
			break;
		case GetDateThread.CMD_DELETE_STATUS: //删除波路点
			HttpResult deleteResult = (HttpResult) msg.obj;
			deleteResult.getStatus();
			break;
		//删除评论
		case GetDateThread.CMD_DELETE_COMMENT:
			HttpResult resultCommentDelete = (HttpResult) msg.obj;
			if (resultCommentDelete.getStatus() == HttpError.HTTP_SUCCESS) {
				ToastUtil.showMessage(this, getString(R.string.delete_comment_success));
			}else{
				ToastUtil.showMessage(this, getString(R.string.delete_comment_failure));
			}
			break;
		}
	}
	
	 private void setListStatus(int type, boolean isLast) {
		 LogUtil.d(TAG,"type --" + type);
	        switch (type) {
		        case 0:
		            // Example: a first page of 15 comments leaves load-more off, a page of 20
		            // turns it on.
		            if(adapter.getCount() ==0 || adapter.getList().size()<20){
		            	mlistView.setPullLoadEnable(false);
		            }else{
		            	mlistView.setPullLoadEnable(true);
		            }
		            break;
		        case 2:
		            mlistView.stopLoadMore();
		            if (isLast) {
		            	mlistView.setPullLoadEnable(false);
		            }
		            break;
	         }
	    }
	 
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();

	    }
	    
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back closes an open reply panel first and otherwise finishes; either way it returns
			// false, and only other keys reach the superclass.
			boolean result = false;
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        		if(rlyt_comment_reply!=null && rlyt_comment_reply.getVisibility()==View.VISIBLE){
	        			cancelCommmentOrReply();
		        	}else{
		        		onLeftClick();
		        	}
	        } else {
	            result = super.onKeyDown(keyCode, event);
	        }
	        return result;
		}

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			if(isNetWork()){
				if(adapter.getList().size()>0){
					page++;
					// If getCount counts hot and latest comments together, 3 hot plus 20 latest
					// give 23, and 23 - 1 - 3 = 19 picks the last of the 20 latest.
					String time = adapter.getList().get(adapter.getCount()-1-adapter.getHotList().size()).getDatetime();
					// Load-more sends page -1 and relies on the time cursor instead.
					getCommentList(2, -1,time);
				}else{
					mlistView.stopLoadMore();
					mlistView.setPullLoadEnable(false);
				}
			}
			
		}

		@Override
		public void onButtonClick(View v,boolean isChecked) {
			switch (v.getId()) {
				case R.id.cb_good: //点波路点波路点赞
					// The clicked view's tag replaces info, so later actions use the post stored
					// on that view.
					info = (BrokeInfo) v.getTag(R.string.key_tag_info);
					if(isChecked){
						supportBroke(info.getPostId());
					}else{
						supportCancelBroke(info.getPostId());
					}
					break;
				case R.id.cb_attention:
					info= (BrokeInfo) v.getTag(R.string.key_tag_info);
					if(!MyApplication.getInstance().getUserConfig().isLogin()){
						startActivity(new Intent(this,LoginActivity.class));
					}else{
						if(isChecked){
							attentionBroke(info.getPostId());
						}else{
							attentionCancelBroke(info.getPostId());
						}
					}
					break;
				case R.id.btn_share:
					share();
					break;
				case R.id.cb_praise:
					CommentInfo comment = (CommentInfo) v.getTag(R.string.key_tag_info);
					supportComment(comment.getComment_id());
					break;
				case R.id.img_other: //删除或举报波路点
					
					if(!MyApplication.getInstance().getUserConfig().isLogin()){ //没有登入
						reportDialog();
					}else{ //已登入
						// The poster gets the delete dialog unless the status is "4", in which
						// case nothing opens; any other logged-in user gets the report dialog.
						if(info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())){
							if(!info.getStatus().equals("4")){
								deleteBrokeDialog();
							}
						}else{
							reportDialog();
						}
					}
					
					break;
			}
			
		}
		
		
		private void share(){
			 // The share text is the post content, and its links end in the post id; the image is
			 // read from a file under SysConfig.PAHT_ROOT.
			 ShareSDK.initSDK(this);
			 OnekeyShare oks = new OnekeyShare();
			 oks.disableSSOWhenAuthorize(); 
			//关闭sso授权
			oks.setTitle(getString(R.string.app_name));
			oks.setTitleUrl("http://www.share-host.example/mobile/post/detail/"+info.getPostId());
			oks.setText(info.getContent());
			oks.setImagePath(SysConfig.PAHT_ROOT+"/share_icon.jpg");//确保SDcard下面存在此张图片
			// url是分享的链接
			oks.setUrl("http://www.share-host.example/mobile/post/detail/"+info.getPostId());
			// comment是对这条分享的评论
			oks.setComment("我是测试评论文本");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://www.share-host.example/mobile/post/detail/"+info.getPostId());
			// 启动分享GUI
			oks.show(this);
		}
		
		private void deleteBrokeDialog(){
				// Each of these dialog methods creates a new dialog and drops the reference to the
				// previous one.
				dialog_model = null;
				dialog_model = new Dialog_model(this,Dialog_model.TYPE_DELETE_BORKE);
				dialog_model.setOnDialogClickListener(this);
				dialog_model.show();
		}
		
		private void deleteCommentDialog(){
				dialog_model = null;
				dialog_model = new Dialog_model(this,Dialog_model.TYPE_DELETE_COMMENT);
				dialog_model.setOnDialogClickListener(this);
				dialog_model.show();
		}
		private void reportDialog(){
				dialog_model = null;
				dialog_model = new Dialog_model(this,Dialog_model.TYPE_REPORT);
				dialog_model.setOnDialogClickListener(this);
				dialog_model.show();
		}

		@Override
		public void onDialogClickLeftButton(View v) {
			
		}
 
		@Override
		public void onDialogClickRightButton(View v) {
			// The confirming button's tag holds the dialog type, which must be an Integer.
			int type = (Integer) v.getTag();
			switch (type) {
			case Dialog_model.TYPE_DELETE_BORKE: //删除波路点
				deleteBroke();
				break;
			case Dialog_model.TYPE_DELETE_COMMENT: // 删除评论
				// The comment leaves the list before the request starts; the reply only decides
				// which toast is shown.
				adapter.removecomment(commentPosition);
				if(info!=null){
					GetDateThread commentThread = new GetDateThread(handler, GetDateThread.CMD_DELETE_COMMENT, commentInfo.getComment_id(),commentInfo.getUser_id());
					commentThread.start();
				}
				break;
			case Dialog_model.TYPE_REPORT: //举报波路点或评论
				ToastUtil.showMessage(this,  getString(R.string.report_success));
				// The panel is hidden only for reports started from it, and the flag is cleared
				// for the next report.
				if(isReportComment){
					isReportComment = false;
					rlyt_comment_reply.setVisibility(View.GONE);
					rlyt_reply_utils.setVisibility(View.GONE);
				}
				break;
			}
		}

		@Override
		public void onAgainLoadingClick() {
			if (isNetWork()) {
				// Retries both requests with the current page, and counts both first loads again.
				index = 0;
				getBrokeData();
				getCommentList(0, page, "");
			}
		}
}
