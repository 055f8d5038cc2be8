/*
 * Shows one category of the user's messages, chosen by the intent extra "type", as a list. The
 * list is fetched on GetDateThread background threads, and each reply is handled in getMessage
 * according to its what code. Event bus events switch the list into and out of selection mode,
 * where the delete and read buttons send the chosen message ids to the server. A successful read
 * is posted back on the bus, and the static flags isNews and isNewsNotData on MyNewsActivity carry
 * this tab's state. The activity registers on the bus in onCreate and unregisters in onDestroy.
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
 * 最新消息类列表
 *
 */
public class MyNewsChildActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener,DataStatus.OnDataStatusClick {
    
    private XListView xListView;
    private LatestNewsAdapter latestNewsAdapter;
    private RelativeLayout rlyt_status;
    /**
     * Page number for list requests, starting at 1. It is sent by the first load and by the retry,
     * raised by onLoadMore and lowered again when a load more fails.
     */
    private int page = 1;
    private Button deleteButton;
    private Button readButton;
    //传递过来的不同类型消息
    private String newType;
    /**
     * Last clicked message. It is kept so the CMD_CONTENT_GET reply, which arrives later, can pick
     * the detail screen from its type.
     */
    private MessageInfo info;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_news);
        
        // getExtras() must not be null, so the starting intent has to carry extras. The "type"
        // value is sent with every list request.
        newType = getIntent().getExtras().getString("type");
        getHttpHandler();
        initView();
        // Registered before the first request, so selection and read-sync events are received from
        // the start.
        EventBus.getDefault().register(this);
        
        // Mode 0 is the first load; an empty time means no cursor.
        getNewsData(0, page, "");
    }
    
    /**
     * 获取最新消息列表
     */
    private void getNewsData(int type, int page, String time) {
        // The type argument is the load mode: 0 for the first load or a retry, 2 for load more.
        // getMessage reads it back from msg.arg1 to decide how to merge rows and which status to
        // show.
        if (!isNetWork()) {
            // Without network, the error is always reported as a first-load status (mode 0).
            // onLoadMore checks the network itself before calling here.
            setDataStatus(0, HttpError.HTTP_NET_ERROR);
        } else {
            // Sends user id, category, page, time cursor and mode. The reply comes back to
            // getMessage as CMD_LATEST_NEWS.
            GetDateThread newsThread = new GetDateThread(handler, GetDateThread.CMD_LATEST_NEWS, MyApplication.getInstance().getUserInfo().getUser_id(), newType, page, time, type);
            newsThread.start();
        }
    }
    
    private void initView() {
        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        xListView = (XListView) findViewById(R.id.latest_news_list);
        deleteButton= (Button) findViewById(R.id.btn_delete);
        readButton = (Button) findViewById(R.id.btn_read);
        latestNewsAdapter = new LatestNewsAdapter(this);
        xListView.setAdapter(latestNewsAdapter);
        xListView.setXListViewListener(this);
        // XListView 关闭上拉加载更多功能
        xListView.setPullLoadEnable(false);
        // XListView 关闭下拉刷新功能
        xListView.setPullRefreshEnable(false);
        
        xListView.setOnItemClickListener(this);
        
        // The loading indicator stays until the first reply, because setDataStatus begins by
        // removing every view from this area.
        rlyt_status.setVisibility(View.VISIBLE);
        rlyt_status.addView(new DataLoading(this, DataLoading.TYPE_DATA_LOADING));
    }
    
    public void onNewsClick(View v) {
        // Collects the ids of the chosen messages for the server request of either button.
        List<String> messageIdList = new ArrayList<String>();
        switch (v.getId()) {
            //删除
            case R.id.btn_delete:
                // Works on a copy, so rows can be removed while looping without changing the
                // adapter's list until it is replaced below.
                List<MessageInfo> list = new ArrayList<MessageInfo>();
                list.addAll(latestNewsAdapter.getLatestNewsList());
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isAll()) {
                        MessageInfo info=  list.get(i);
                        if(list.remove(info)){
                            messageIdList.add(info.getMessage_id());
                            // Steps back after a removal so the row that slid into index i is
                            // checked too. With rows 1 and 2 selected, removing row 1 moves row 2
                            // to index 1, and i goes back to 0 so the next pass checks index 1.
                            i=i-1;
                        }
                    }
                }
                // The rows disappear before the server answers. A failed delete (CMD_MESSAGE_DELETE) only
                // shows a toast and does not put the items back.
                latestNewsAdapter.setLatestNewsList(list, false);
                latestNewsAdapter.notifyDataSetChanged();
                
                GetDateThread deleteMsgThread = new GetDateThread(handler, GetDateThread.CMD_MESSAGE_DELETE,messageIdList,MyApplication.getInstance().getUserInfo().getUser_id());
                deleteMsgThread.start();

                break;
            //已读
            case R.id.btn_read:
                List<MessageInfo> mlist = new ArrayList<MessageInfo>();
                mlist.addAll(latestNewsAdapter.getLatestNewsList());
                for (int i = 0; i < mlist.size(); i++) {
                    LogUtil.e(TAG,"latestNewsAdapter="+latestNewsAdapter.getLatestNewsList().size());
                    LogUtil.e(TAG,"i="+i);
                    // Only rows that are both unread and selected are sent. The rows keep their
                    // unread look until the CMD_MULTI_READ reply succeeds.
                    if (mlist.get(i).getNewType().equals(MsgKey.TYPE_MY_NEWS_UNREAD) && mlist.get(i).isAll()) {
                        //未读而且选中的添加到集合 实现已读
                        messageIdList.add(mlist.get(i).getMessage_id());
                    }
                }
                // The request goes out only when the adapter's checkbox select status is false.
                if(!latestNewsAdapter.getCheckBoxSelectStatus()){
                    GetDateThread muReadThread = new GetDateThread(handler, GetDateThread.CMD_MULTI_READ,messageIdList,MyApplication.getInstance().getUserInfo().getUser_id());
                    muReadThread.start();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Left empty: pull refresh is switched off in initView.
     */
    @Override
    public void onRefresh() {
    }
    
    @Override
    public void onLoadMore() {
        if (isNetWork()) {
            page++;
            // The datetime of the last row is the cursor for the next page, with page 0 and mode
            // 2. The list cannot be empty here, because load more is only enabled once the first
            // page has 20 or more rows.
            String time = latestNewsAdapter.getLatestNewsList().get(latestNewsAdapter.getCount() - 1).getDatetime();
            getNewsData(2, 0,time);
        }
    }
    
    private void setListStatus(int type, boolean isLast) {
        LogUtil.e(TAG, "type --" + type);
        // Mode 0 enables load more only for a full first page: 20 rows enable it, 19 keep it off.
        // Mode 2 stops the footer and disables load more after an empty page.
        switch (type) {
            case 0:
                if (latestNewsAdapter.getCount() != 0 && latestNewsAdapter.getCount() >= 20) {
                    xListView.setPullLoadEnable(true);
                } else {
                    xListView.setPullLoadEnable(false);
                }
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
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        List<String> list=new ArrayList<String>();
        // The message is taken from the row view's tag, not from position. A row without that tag
        // does nothing.
        info = (MessageInfo) view.getTag(R.string.key_tag_info);
        if (info != null) {
            list.add(info.getMessage_id());
            // An unread row is marked read in the adapter at once, and the server request follows.
            if(info.getNewType().equals(MsgKey.TYPE_MY_NEWS_UNREAD)){
                latestNewsAdapter.setMsgRead(position);
                GetDateThread muReadThread = new GetDateThread(handler, GetDateThread.CMD_MULTI_READ,list,MyApplication.getInstance().getUserInfo().getUser_id());
                muReadThread.start();
            }
            // Fetches the content behind the message's related id. The reply opens a detail screen
            // chosen by info's type.
            GetDateThread thread = new GetDateThread(handler, GetDateThread.CMD_CONTENT_GET, info.getRelated(),getSN());
            thread.start();
        }
    }
    
    private String getSN() {
        // Uses the user id when logged in, otherwise the device IMEI.
        return MyApplication.getInstance().isLogin() ? MyApplication.getInstance().getUserInfo()
                .getUser_id() : DeviceUtil.getIMEI(this);
    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        switch (msg.what) {
            case GetDateThread.CMD_LATEST_NEWS:
                HttpResult httpResult = (HttpResult) msg.obj;
                boolean isLast = false;
                if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
                    List<MessageInfo> list = (List<MessageInfo>) httpResult.getResultObject();
                    LogUtil.e(TAG, "type=" + msg.arg1);
                    if (list != null && list.size() > 0) {
                        // The flag is true only for load-more replies (arg1 2). Other replies pass
                        // false, and the delete path passes false with the whole remaining list.
                        latestNewsAdapter.setLatestNewsList(list, msg.arg1 == 2 ? true : false);
                        latestNewsAdapter.notifyDataSetChanged();
                    } else {
                        // An empty successful page counts as the last one; in mode 2 this turns
                        // load more off.
                        isLast = true;
                    }
                    // The static flag on MyNewsActivity tells whether this tab shows no messages.
                    MyNewsActivity.isNewsNotData = latestNewsAdapter.getCount() == 0;
                } else if (msg.arg1 == 2) {
                    // Undoes the page++ of a failed load more; a first load never raised it, so
                    // the retry asks for the same page.
                    page--;
                }
                // Both calls run on success and on failure, so the footer always stops and the
                // status area is always refreshed.
                setListStatus(msg.arg1, isLast);
                setDataStatus(msg.arg1, httpResult.getStatus());
                break;
            //显示消息详情信息
            case GetDateThread.CMD_CONTENT_GET:
                HttpResult brokeDetailResult = (HttpResult) msg.obj;
                if (brokeDetailResult.getStatus() == HttpError.HTTP_SUCCESS) {
                    BrokeInfo brokeInfo = (BrokeInfo) brokeDetailResult.getResultObject();
                    if (brokeInfo != null) {
                        // Rejected posts open MySendBrokeDetailActivity; posts under audit and
                        // recommended posts open BrokeDetailsActivity. Other types open nothing,
                        // and a failed or empty reply is ignored.
                        if (info.getType().equals(MsgKey.TYPE_MY_NEWS_POST_REJECTED)) {
                            Intent it = new Intent(this,MySendBrokeDetailActivity.class);
                            it.putExtra("info", brokeInfo);
                            startActivity(it);
                        } else if (info.getType().equals(MsgKey.TYPE_MY_NEWS_POST_AUDIT)) {
                            Intent it = new Intent(this,BrokeDetailsActivity.class);
                            it.putExtra("info", brokeInfo);
                            startActivity(it);
                        } else if (info.getType().equals(MsgKey.TYPE_MY_NEWS_POST_RECOMMENDED)) {
                            Intent it = new Intent(this , BrokeDetailsActivity.class);
                            it.putExtra("info", brokeInfo);
                            startActivity(it);
                        }
                    }
                }
                break;
            //标记最新消息为已读的
            case GetDateThread.CMD_MULTI_READ:
                HttpResult unReadResult = (HttpResult) msg.obj;
                List<MessageInfo> mlist = latestNewsAdapter.getLatestNewsList();
                if (unReadResult.getStatus() == HttpError.HTTP_SUCCESS) {
                    //修改已读UI
                    for (int i = 0; i < mlist.size(); i++) {
                        // Every unread and selected row is switched to read, whether the request
                        // came from the read button or from a row click.
                        if (mlist.get(i).getNewType().equals(MsgKey.TYPE_MY_NEWS_UNREAD) && mlist.get(i).isAll()) {
                            //0代表为已读
                            mlist.get(i).setNewType(MsgKey.TYPE_MY_NEWS_READ);
                        }
                    }
                    latestNewsAdapter.notifyDataSetChanged();
                    EventInfo event = new EventInfo();
                    event.mEvt = EventInfo.EVENT_TYPE_MESSAGE_All_TO_UNREAD;
                    // The whole adapter list is posted so other pages can match read rows by id.
                    event.mObject = mlist;
                    EventBus.getDefault().post(event);
                }
                break;
            case GetDateThread.CMD_MESSAGE_DELETE:
                // The result only picks a toast. The rows were already removed in onNewsClick.
                HttpResult DeleteResult = (HttpResult) msg.obj;
                if (DeleteResult.getStatus()== HttpError.HTTP_SUCCESS) {
                    ToastUtil.showMessage(this, getString(R.string.news_delete_success));
                }else {
                    ToastUtil.showMessage(this, getString(R.string.news_delete_failure));
                }
                break;
            default:
                break;
        }
    }
    
    private void setDataStatus(int type, int status) {
        // Clears the area first, so each call replaces the loading indicator or the previous
        // status view.
        rlyt_status.removeAllViews();
        switch (type) {
            case 0:
                // A first load that succeeds hides the area, unless no rows exist, in which case
                // it shows the empty-data view.
                if (status == HttpError.HTTP_SUCCESS) {
                    rlyt_status.setVisibility(View.GONE);
                    if (latestNewsAdapter.getLatestNewsList().size() == 0) {
                        rlyt_status.setVisibility(View.VISIBLE);
                        rlyt_status.addView(new DataStatus(this, DataStatus.TYPE_MY_NEW_ALL_NOT_DATA));
                    }
                } else if (status == HttpError.HTTP_NET_ERROR) {
                    // 首次进入加载数据失败
                    if (latestNewsAdapter.getLatestNewsList().size() == 0) {
                        rlyt_status.setVisibility(View.VISIBLE);
                        DataStatus dataStatus = new DataStatus(this, DataStatus.TYPE_NOT_NET);
                        rlyt_status.addView(dataStatus);
                        dataStatus.setOnDataStatusClick(this);
                    }
                } else {
                    if (latestNewsAdapter.getLatestNewsList().size() == 0) {
                        DataStatus dataStatus = new DataStatus(this,DataStatus.TYPE_DATA_FAIL);
                        rlyt_status.addView(dataStatus);
                        dataStatus.setOnDataStatusClick(this);
                    }
                }
                break;
            case 1:
                // Mode 1 belongs to pull refresh, which is disabled here. Only failures give a
                // tip.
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
                // A failed load more only shows a tip. The page rollback is done in getMessage.
                if (status != HttpError.HTTP_SUCCESS) {
                    if (status == HttpError.HTTP_NET_ERROR) {
                        showTips(getString(R.string.no_network));
                    } else {
                        showTips(getString(R.string.data_fail));
                    }
                }
                break;
            default:
                break;
        }
    }
    
    public void onEventMainThread(EventInfo eventInfo) {
        switch (eventInfo.mEvt) {
            // The first select event turns on all-select mode with every row unchecked. A later
            // select event, while that mode is on, checks every row.
            case EventInfo.EVENT_TYPE_MESSAGE_NEWS_SELECT:
                deleteButton.setVisibility(View.VISIBLE);
                readButton.setVisibility(View.VISIBLE);
                latestNewsAdapter.setShowCheckBox(true);
                if (!latestNewsAdapter.isAllSelect()) {
                    latestNewsAdapter.setAllSelect(true);
                    for (int i = 0; i < latestNewsAdapter.getLatestNewsList().size(); i++) {
                        latestNewsAdapter.getLatestNewsList().get(i).setAll(false);
                    }
                } else {
                    for (int i = 0; i < latestNewsAdapter.getLatestNewsList().size(); i++) {
                        latestNewsAdapter.getLatestNewsList().get(i).setAll(true);
                        latestNewsAdapter.notOneSelect = false;
                    }
                }
                latestNewsAdapter.notifyDataSetChanged();
                // Set to false while selection mode is on, and back to true on cancel.
                MyNewsActivity.isNews = false;
                break;
            case EventInfo.EVENT_TYPE_MESSAGE_NEWS_CANCEL_SELECT:
                deleteButton.setVisibility(View.GONE);
                readButton.setVisibility(View.GONE);
                latestNewsAdapter.setShowCheckBox(false);
                // Leaves each row's checked flag as it is; the next select event resets them.
                latestNewsAdapter.setAllSelect(false);
                MyNewsActivity.isNews = true;
                break;
            case EventInfo.EVENT_TYPE_MESSAGE_UNREAD_TO_ALL:
                //标记已读跟其他页面同步
                List<MessageInfo> unReadList = (List<MessageInfo>) eventInfo.mObject;
                List<MessageInfo> allList = latestNewsAdapter.getLatestNewsList();
                // Rows are matched by message_id. A match is marked read only when it is read in the
                // posted list, and ids not shown here are ignored.
                for (int i = 0; i < unReadList.size(); i++) {
                    for (int j = 0; j < allList.size(); j++) {
                        if (unReadList.get(i).getMessage_id().equals(allList.get(j).getMessage_id()) && unReadList.get(i).getNewType().equals(MsgKey.TYPE_MY_NEWS_READ)) {
                            //修改已读UI
                            allList.get(j).setNewType(MsgKey.TYPE_MY_NEWS_READ);
                        }
                    }
                }
                latestNewsAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the bus stops delivering events to the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onAgainLoadingClick() {
        // Retry from the status view repeats the first load in mode 0 with the current page.
        getNewsData(0, page, "");
    }
    
    
}
