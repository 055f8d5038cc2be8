/*
 * Runs one HTTP request on the shared pool and hands its outcome to the caller's Handler. A caller
 * builds it with a Handler, a command code and positional arguments, then calls start(), which
 * queues it with ThreadPoolManager. run() picks the HttpManager call from the command code, casts
 * the arguments to the types that call takes, and puts the HttpResult into a Message whose what is
 * the command code. Failures become an HttpResult carrying an error status instead. After the
 * send, run() reports completion to the pool, which calls cancel() and so clears the handler,
 * arguments and context; each instance serves one run.
 */
package com.valsalix.blh.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.bean.SendBrokeInfo;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpManager;
import com.valsalix.blh.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ToastUtil;

/**
 * Inherits SimpleTask's null name and state 0, so the pool tracks it in its running set, but
 * taskIsRunning and cancelTask(String) can never find it by name.
 */
public class GetDateThread extends SimpleTask {

    /**
     * Application context from MyApplication, taken at construction and cleared by cancel().
     */
    private Context context;
    /**
     * Receiver of the result message; null after cancel().
     */
    private Handler handler;
    /**
     * Chooses the HttpManager call in run() and becomes msg.what, so one handler can tell replies
     * to different commands apart.
     */
    private int controlId;
    /**
     * Positional arguments in exactly the order and types each case in run() casts them to; the
     * caller must match that layout.
     */
    private Object[] objects;

    /**
     * Set by cancel(); run() checks it only before the request starts, so a request already in
     * flight still runs to the end.
     */
    boolean isCancel = false;

    /**
     * Command codes for controlId; each selects one case in run() and comes back as msg.what.
     */
    public static final int CMD_LOGIN = 1;   //登录
    public static final int CMD_GET_YAN_ZHENG_MA = 2;   //获取验证码
    public static final int CMD_REGISTER = 3;   //注册
    public static final int CMD_FIND_PASSWORD_VERRIFICATION_CODE = 4; //找密码 获取验证码
    public static final int CMD_FIND_PASSWORD = 5; //找密码
    public static final int CMD_FIND_PASSWORD_VERRIFICATION_VERRIFICATION_CODE = 6; //找密码 验证验证码
    public static final int CMD_OAUTH_USER_QQ_LOGIN = 7; //qq第三方登录
    public static final int CMD_CREAT_QQ_USER = 8;  //qq第三方登录，创建用户
    public static final int CMD_OAUTH_USER_WEIBO_LOGIN = 9; //微博第三方登录
    public static final int CMD_CREAT_WEIBO_USER = 10;  //微博第三方登录，创建用户
    public static final int CMD_OAUTH_USER_WEIXIN_LOGIN = 11; //微信第三方登录
    public static final int CMD_CREAT_WEIXIN_USER = 12;  //微信第三方登录，创建用户
    public static final int CMD_USER_INFO = 13; //用户信息
    public static final int CMD_USER_AGREE = 14;    //用户赞
    public static final int CMD_EXIT_LOGIN = 15;    //退出用户登录
    public static final int CMD_UPDATE_PASSWORD = 16;   //修改密码
    public static final int CMD_FEEDBACK = 17;  //意见反馈
    public static final int CMD_CHANGE_NICKNAME = 18;   //用户修改昵称
    public static final int CMD_VERSION_UPDATE = 19;   //版本更新
    public static final int CMD_UPLOAD_IMAGE = 20;   //图片更新
    public static final int CMD_LATEST_NEWS = 21;   //最新资讯
    public static final int CMD_MY_SEND_BROKE = 22;   //我已发布的爆料
    public static final int CMD_MY_ATTENTION_BROKE = 23;   //我已关注的爆料
    public static final int CMD_PERFECT_DATA = 24;   //完善资料
    public static final int CMD_NUMBER_VERIFICATIONN = 25;   //号码验证
    public static final int CMD_CONTENT_NODES = 26;   //获取可选所有类型爆料
    public static final int CMD_CONTENT_LISTS = 27;   //获取某类型爆料列表
    public static final int CMD_ADD_COLLECT_BROKE = 28;   //添加收藏爆料
    public static final int CMD_DELETE_COLLECT_BROKE = 29;   //删除收藏爆料
    public static final int CMD_CONTENT_CREATE = 30;   //发送爆料
    public static final int CMD_UPLOAD_FILE_MULTI = 31;   //上传多张照片
    public static final int CMD_CONTENT_GET = 32;   //获取单条爆料详情
    public static final int CMD_COMMENT_LISTS = 33;   //爆料评论列表
    public static final int CMD_MULTI_READ = 34;   //批量阅读爆料
    public static final int CMD_SUPPORT = 35;   //点赞爆料
    public static final int CMD_SUPPORT_CANCEL = 36;   //取消点赞爆料
    public static final int CMD_COMMENT_CREATE = 37;   //评论爆料
    public static final int CMD_DELETE_STATUS = 38;   //删除自己的爆料
    public static final int CMD_MESSAGE_DELETE = 39;   //删除消息
    public static final int CMD_DELETE_COMMENT = 40;   //删除评论
    public static final int CMD_ACTIVE_USER = 41;   //验证用户
    public static final int CMD_NOT_BIND_STATUS = 42;   //绑定手机
    public static final int CMD_GET_THIRD_NUM = 43;   //第三方登录绑定手机验证
    public static final int CMD_COMMENT_SUPPORT = 44;   //点赞评论

    /**
     * The varargs are stored without checking count or types; a mismatch shows up only in run(),
     * as an HTTP_ERROR result.
     */
    public GetDateThread(Handler handler, int controlId, Object... args) {
        this.handler = handler;
        this.controlId = controlId;
        this.objects = args;
        context = MyApplication.getInstance().getApplicationContext();
    }

    /**
     * Runs on a pool thread. Every path into the try block ends in finally, which tags the message
     * with the command code, sends it if a handler remains, and reports completion to the pool.
     */
    @Override
    public void run() {
        // Returning here, before the try, skips finally, so a task cancelled before it starts
        // sends nothing and does not call complete().
        if (isCancel) {
            return;
        }
        // Created up front so both catch blocks and finally fill and send this same message.
        Message msg = new Message();
        try {
            // Inside the try, so finally still runs complete(); a message with null obj goes out
            // only if cancel() has not yet cleared the handler.
            if (isCancel) {
                return;
            }
            // A controlId with no matching case leaves msg.obj null; that empty message is still
            // sent with the code as what.
            switch (controlId) {
                case CMD_LOGIN://登录
                    // Each case casts objects by position; a wrong type throws ClassCastException
                    // and too few arguments throw ArrayIndexOutOfBoundsException, and the catch
                    // below turns both into an HTTP_ERROR result.
                    HttpResult resultDate = HttpManager.getInstance().getLogin(context, (String) objects[0], (String) objects[1]);
                    msg.obj = resultDate;
                    break;
                case CMD_GET_YAN_ZHENG_MA:
                    HttpResult homeGet = HttpManager.getInstance().getYanZhengMa(context, (String) objects[0], (String) objects[1]);
                    LogUtil.d("trtee", "zrrrroubudong呵呵");
                    msg.obj = homeGet;
                    break;
                case CMD_REGISTER:
                    HttpResult registerGet = HttpManager.getInstance().getRegister(context, (String) objects[0], (String) objects[1]);
                    msg.obj = registerGet;
                    // The Integer in objects[2] is not passed to getRegister; it goes back
                    // unchanged in msg.arg1. Unboxing a null here throws and yields HTTP_ERROR.
                    msg.arg1 = (Integer) objects[2];
                    break;
                case CMD_FIND_PASSWORD_VERRIFICATION_CODE:
                    HttpResult find_password_vercode = HttpManager.getInstance().getFindPwdVerificationCode(context, (String) objects[0]);
                    msg.obj = find_password_vercode;
                    break;
                case CMD_FIND_PASSWORD_VERRIFICATION_VERRIFICATION_CODE:
                    HttpResult find_pwd_vercode_ver = HttpManager.getInstance().getFindPwdVerificationCodeVerification(context, (String) objects[0], (String) objects[1]);
                    msg.obj = find_pwd_vercode_ver;
                    break;
                case CMD_FIND_PASSWORD:
                    // Needs four Strings, objects[0] to objects[3], in the order getFindPwd takes
                    // them.
                    HttpResult find_pwd = HttpManager.getInstance().getFindPwd(context, (String) objects[0], (String) objects[1], (String) objects[2], (String) objects[3]);
                    msg.obj = find_pwd;
                    break;
                case CMD_OAUTH_USER_QQ_LOGIN:
                    HttpResult loginqq = HttpManager.getInstance().getQQLogin(context, (String) objects[0], (String) objects[1]);
                    msg.obj = loginqq;
                    break;
                case CMD_CREAT_QQ_USER:
                    // Needs eight Strings; the Weibo and WeChat create cases make the same call
                    // with the same layout.
                    HttpResult crearqq = HttpManager.getInstance().getCreateUser(context, (String) objects[0], (String) objects[1], (String) objects[2], (String) objects[3], (String) objects[4], (String) objects[5], (String) objects[6], (String) objects[7]);
                    msg.obj = crearqq;
                    break;
                case CMD_OAUTH_USER_WEIBO_LOGIN:
                    // Same getQQLogin call and argument layout as the QQ case; only msg.what tells
                    // the handler which command it was.
                    HttpResult loginwb = HttpManager.getInstance().getQQLogin(context, (String) objects[0], (String) objects[1]);
                    msg.obj = loginwb;
                    break;
                case CMD_CREAT_WEIBO_USER:
                    HttpResult createwb = HttpManager.getInstance().getCreateUser(context, (String) objects[0], (String) objects[1], (String) objects[2], (String) objects[3], (String) objects[4], (String) objects[5], (String) objects[6], (String) objects[7]);
                    msg.obj = createwb;
                    break;
                case CMD_OAUTH_USER_WEIXIN_LOGIN:
                    HttpResult loginwx = HttpManager.getInstance().getQQLogin(context, (String) objects[0], (String) objects[1]);
                    msg.obj = loginwx;
                    break;
                case CMD_CREAT_WEIXIN_USER:
                    HttpResult createwx = HttpManager.getInstance().getCreateUser(context, (String) objects[0], (String) objects[1], (String) objects[2], (String) objects[3], (String) objects[4], (String) objects[5], (String) objects[6], (String) objects[7]);
                    msg.obj = createwx;
                    break;
                case CMD_USER_INFO:
                    HttpResult userinfo = HttpManager.getInstance().getUserInfo(context, (String) objects[0]);
                    msg.obj = userinfo;
                    break;
                case CMD_USER_AGREE:
                    // Two Strings first, then objects[2], which must be an Integer.
                    HttpResult agree = HttpManager.getInstance().userAgree(context, (String) objects[0], (String) objects[1], (Integer) objects[2]);
                    msg.obj = agree;
                    break;
                case CMD_EXIT_LOGIN:
                    // Reads nothing from objects, so it may be started with no arguments.
                    HttpResult exitlogin = HttpManager.getInstance().exitLogin(context);
                    msg.obj = exitlogin;
                    break;
                case CMD_UPDATE_PASSWORD:
                    HttpResult updatepassword = HttpManager.getInstance().getUpdatePwd(context, (String) objects[0], (String) objects[1], (String) objects[2], (String) objects[3]);
                    msg.obj = updatepassword;
                    break;
                case CMD_FEEDBACK:
                    HttpResult feedback = HttpManager.getInstance().feedback(context, (String) objects[0], (String) objects[1], (String) objects[2]);
                    msg.obj = feedback;
                    break;
                case CMD_CHANGE_NICKNAME:
                    HttpResult changeNickname = HttpManager.getInstance().getChangeNickname(context, (String) objects[0], (String) objects[1]);
                    msg.obj = changeNickname;
                    break;
                case CMD_VERSION_UPDATE:
                    HttpResult updateVertion = HttpManager.getInstance().updateVersion(context);
                    msg.obj = updateVertion;
                    break;
                case CMD_UPLOAD_IMAGE:
                    HttpResult uplodaImage = HttpManager.getInstance().uploadUserImage(context, (String) objects[0], (String) objects[1]);
                    msg.obj = uplodaImage;
                    break;
                case CMD_LATEST_NEWS:
                    // Paged layout shared by the news, sent-list, content-list and comment-list
                    // cases: two Strings, an Integer, a String, then an Integer at objects[4] that
                    // only comes back in msg.arg1. Example: args ("a", "b", 2, "c", 7) pass the
                    // first four to the request and give arg1 = 7.
                    HttpResult latestNews = HttpManager.getInstance().getLatestNews(context, (String) objects[0], (String) objects[1], (Integer) objects[2], (String) objects[3]);
                    msg.obj = latestNews;
                    msg.arg1 = (Integer) objects[4];
                    break;
                case CMD_MY_SEND_BROKE:
                    HttpResult mySendBroke = HttpManager.getInstance().getMySendBrokeData(context, (String) objects[0], (String) objects[1], (Integer) objects[2], (String) objects[3]);
                    msg.obj = mySendBroke;
                    msg.arg1 = (Integer) objects[4];
                    break;
                case CMD_MY_ATTENTION_BROKE:
                    // One String fewer than the other paged cases, so the pass-back Integer sits
                    // at objects[3].
                    HttpResult myAttentionBroke = HttpManager.getInstance().getMyAttentionBrokeData(context, (String) objects[0], (Integer) objects[1], (String) objects[2]);
                    msg.obj = myAttentionBroke;
                    msg.arg1 = (Integer) objects[3];
                    break;
                case CMD_PERFECT_DATA:
                    HttpResult perfectDataBroke = HttpManager.getInstance().getPerfectData(context, (String) objects[0], (String) objects[1], (String) objects[2]);
                    msg.obj = perfectDataBroke;
                    break;
                case CMD_NUMBER_VERIFICATIONN:
                    HttpResult numberVerificationBroke = HttpManager.getInstance().getNumberVerification(context, (String) objects[0], (String) objects[1]);
                    msg.obj = numberVerificationBroke;
                    break;
                case CMD_CONTENT_NODES:
                    HttpResult contentNodesBroke = HttpManager.getInstance().getContentNodes(context);
                    msg.obj = contentNodesBroke;
                    break;
                case CMD_CONTENT_LISTS:
                    HttpResult contentListsBroke = HttpManager.getInstance().getContentLists(context, (String) objects[0], (String) objects[1], (Integer) objects[2], (String) objects[3]);
                    msg.obj = contentListsBroke;
                    msg.arg1 = (Integer) objects[4];
                    break;
                case CMD_ADD_COLLECT_BROKE:
                    HttpResult addCollectBroke = HttpManager.getInstance().getAddCollectBroke(context, (String) objects[0], (String) objects[1]);
                    msg.obj = addCollectBroke;
                    break;
                case CMD_DELETE_COLLECT_BROKE:
                    HttpResult deleteCollectBroke = HttpManager.getInstance().getDeleteCollectBroke(context, (String) objects[0], (String) objects[1]);
                    msg.obj = deleteCollectBroke;
                    break;
                case CMD_CONTENT_CREATE:
                    // objects[0] must be a SendBrokeInfo and is passed through as a single object.
                    HttpResult contentCreateBroke = HttpManager.getInstance().sendContentCreate(context, (SendBrokeInfo) objects[0]);
                    msg.obj = contentCreateBroke;
                    break;
                case CMD_UPLOAD_FILE_MULTI:
                    // The cast checks only that objects[0] is an ArrayList; its element type is
                    // not checked at this point.
                    HttpResult uploadFileMulti = HttpManager.getInstance().upLoadFileMulti(context, (ArrayList<String>) objects[0]);
                    msg.obj = uploadFileMulti;
                    break;
                case CMD_CONTENT_GET:
                    HttpResult contentGet = HttpManager.getInstance().getContentGet(context, (String) objects[0], (String) objects[1]);
                    msg.obj = contentGet;
                    break;
                case CMD_COMMENT_LISTS:
                    HttpResult commentLists = HttpManager.getInstance().getCommentLists(context, (String) objects[0], (String) objects[1], (Integer) objects[2], (String) objects[3]);
                    msg.obj = commentLists;
                    msg.arg1 = (Integer) objects[4];
                    break;
                case CMD_MULTI_READ:
                    // objects[0] is checked only as a List, not its element type; objects[1] is a
                    // String.
                    HttpResult multiRead = HttpManager.getInstance().multiRead(context, (List<String>) objects[0], (String) objects[1]);
                    msg.obj = multiRead;
                    break;
                case CMD_SUPPORT:
                    HttpResult support = HttpManager.getInstance().getSupport(context, (String) objects[0], (String) objects[1]);
                    msg.obj = support;
                    break;
                case CMD_SUPPORT_CANCEL:
                    HttpResult supportCancel = HttpManager.getInstance().getSupportCancel(context, (String) objects[0], (String) objects[1]);
                    msg.obj = supportCancel;
                    break;
                case CMD_COMMENT_CREATE:
                    // Five arguments: three Strings, an Integer at objects[3], then a String.
                    HttpResult commentCreate = HttpManager.getInstance().getCommentCreate(context, (String) objects[0], (String) objects[1], (String) objects[2], (Integer) objects[3], (String) objects[4]);
                    msg.obj = commentCreate;
                    break;
                case CMD_DELETE_STATUS:
                    HttpResult deleteStatus = HttpManager.getInstance().deleteMySendStatus(context, (String) objects[0], (String) objects[1]);
                    msg.obj = deleteStatus;
                    break;
                case CMD_MESSAGE_DELETE:
                    HttpResult deleteMessage = HttpManager.getInstance().deleteMessage(context, (List<String>) objects[0], (String) objects[1]);
                    msg.obj = deleteMessage;
                    break;
                case CMD_DELETE_COMMENT:
                    HttpResult deleteComment = HttpManager.getInstance().deleteComment(context, (String) objects[0], (String) objects[1]);
                    msg.obj = deleteComment;
                    break;
                case CMD_ACTIVE_USER:
                    // Same getRegister call as CMD_REGISTER, but with no third argument, so arg1
                    // stays at its default 0.
                    HttpResult activeUser = HttpManager.getInstance().getRegister(context, (String) objects[0], (String) objects[1]);
                    msg.obj = activeUser;
                    break;
                case CMD_NOT_BIND_STATUS:
                    HttpResult notBindStatus = HttpManager.getInstance().notBindStatus(context, (String) objects[0], (String) objects[1]);
                    msg.obj = notBindStatus;
                    // objects[2] comes back in msg.arg1, as in the register case.
                    msg.arg1 = (Integer) objects[2];
                    break;
                case CMD_GET_THIRD_NUM:
                    HttpResult getThirdNum = HttpManager.getInstance().getThirdNum(context, (String) objects[0]);
                    msg.obj = getThirdNum;
                    break;
                case CMD_COMMENT_SUPPORT:
                    HttpResult commentSupport = HttpManager.getInstance().getCommentSupport(context, (String) objects[0], (String) objects[1]);
                    msg.obj = commentSupport;
                    break;
            }
        } catch (Exception e) {
            // Any exception, bad arguments included, still gives the handler an HttpResult, here
            // with status HTTP_ERROR.
            HttpResult result = new HttpResult();
            result.setStatus(HttpError.HTTP_ERROR);
            msg.obj = result;
            LogUtil.e(e);
        } catch (OutOfMemoryError outMe) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; it is
            // reported with status HTTP_OUTOFMEMORY_ERROR.
            HttpResult result = new HttpResult();
            result.setStatus(HttpError.HTTP_OUTOFMEMORY_ERROR);
            msg.obj = result;
            ToastUtil.showMessage(context, "我要累SHI了,休息一下,一会再干吧！");
            // Only requests a collection; the JVM may ignore it.
            System.gc();
            LogUtil.e("GetDateThread", "OutOfMemoryError");
        } finally {
            LogUtil.e("GetDateThread", "*******************************");
            // Set here so every outcome, success, error or unknown code, carries the command code.
            msg.what = controlId;
            // handler is null when none was given or after cancel(). The result is then dropped.
            // A local copy, so a cancel() from another thread can't null it between check and use.
            Handler h = handler;
            if (h != null) {
                h.sendMessage(msg);
            }
            // Must come last: complete() removes this task from the running set and calls
            // cancel(), which nulls handler, objects and context.
            ThreadPoolManager.getInstance().complete(this);
        }
    }

    /**
     * Called by the pool after every run and by cancelTask. A run already past its isCancel checks
     * keeps going, but sends nothing if the handler is cleared before finally reads it.
     */
    @Override
    public void cancel() {
        super.cancel();
        isCancel = true;
        handler = null;
        objects = null;
        context = null;
    }

    /**
     * A second start() on the same instance returns at once without a message, because the first
     * run's completion has already set isCancel.
     */
    public synchronized void start() {
        ThreadPoolManager.getInstance().addTask(this);
    }

}
