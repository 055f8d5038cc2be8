/*
 * Shared constants used as keys, request codes, result codes and status values across the app.
 * They are grouped by feature: comment ordering, anonymity, image report sources, input icon
 * colours, list refresh direction, send results, message and post statuses, and account binding
 * and registration types. Values are unique only within their group; 0, for example, is
 * COMMET_TYPE, TYPE_LIST and TYPE_BIND at once, so a value means something only next to the group
 * it is checked against. The message and post statuses are Strings and must be compared with
 * equals, not ==.
 */
package com.valsalix.blh.key;

import android.graphics.Color;

public class MsgKey {

	// 是否此手机的第一次登陆
	public static final String ISFIRST = "isfirst";

	public static final int COMMET_TYPE = 0; // 最新评论
	public static final int COMMET_TYPE_HOT = 1; // 热门评论

	public static final int IDENTITY_NOT_ANONYMOUS = 1; // 非匿名

	public static final int IDENTITY_ANONYMOUS = 2; // 匿名

	/**
	 * The report source codes sit in the 10001 range, apart from the 100 to 104 send results
	 * below.
	 */
	public static final int TYPE_BROKE_MEDIA_PIC = 10001; // 提交图片爆料

	public static final int TYPE_BROKE_MEDIA_CAMERA = 10002; // 提交图片爆料

	public static final int TYPE_BROKE_PIC_CUT = 10003; // 提交图片爆料

	// -------------------- 输入框图标颜色------------------------------
	public static final int BTN_COLOR_P = Color.WHITE;
	/**
	 * Packed ARGB: alpha ff makes it fully opaque, and RGB 33 33 33 is a dark grey.
	 */
	public static final int BTN_COLOR_N = 0xff333333;

	// 是否正在刷新列表
	public static final int TYPE_LIST_TOP = 1;
	public static final int TYPE_LIST_DOWN = 2;
	/**
	 * Zero stands beside the two direction codes 1 and 2, so a check for refreshing must test for
	 * 1 or 2, not for any non-zero value.
	 */
	public static final int TYPE_LIST = 0;

	public static final int SEND_NO_CONTETN = 100; // 提交数据为空
	public static final int SEND_TEXT_SUCCESS = 101; // 提交文本数据成功
	public static final int SEND_FILE_SUCCESS = 102; // 提交文件数据成功
	public static final int SEND_TEXT_FAIL = 103; // 提交文本数据失败
	public static final int SEND_FILE_FAIL = 104; // 提交文件数据失败

	/*
	 * --------------------------我的消息--------------------------------------
	 */

	/** "0"已查看 **/
	public static final String TYPE_MY_NEWS_READ = "0";
	/** "1"未查看 **/
	public static final String TYPE_MY_NEWS_UNREAD = "1";
	/** "3"您的爆料已被推荐 **/
	public static final String TYPE_MY_NEWS_POST_RECOMMENDED = "3";
	/** "5"您的爆料已进行审核 **/
	public static final String TYPE_MY_NEWS_POST_AUDIT = "5";
	/** "6"您的爆料审核被拒绝 **/
	public static final String TYPE_MY_NEWS_POST_REJECTED = "6";

	/*
	 * -------------------------我的发布----------------------------------------
	 */

	/** "0”审核中 **/
	public static final String TYPE_MY_SEND_BROKE_AUDIT = "0";
	/** "1"已发布 **/
	public static final String TYPE_MY_SEND_BROKE_PUBLISH = "1";
	/** "2"被驳回 **/
	public static final String TYPE_MY_SEND_BROKE_BE_REJECTED = "2";
	/** "4"锁定中 **/
	public static final String TYPE_MY_SEND_BROKE_LOCK = "4";

	// ---------------------绑定-----------------------------------------------
	/** 标识当前是是绑定操作还是注册操作 **/
	public static final int TYPE_BIND = 0;
	/**
	 * Both TYPE_BIND and TYPE_REGISTER equal 0, so a check against one of them also matches the
	 * other.
	 */
	public static final int TYPE_REGISTER = 0;

	public static final int TYPE_BIND_QQ = 1; // QQ
	public static final int TYPE_BIND_WEIBO = 2; // 微博

	public static final int TYPE_BIND_WEIXIN = 3; // 微信

	public static final int TYPE_QQ_BIND_PHONE = 4; // qq绑定手机号

	public static final int TYPE_WEIBO_BIND_PHONE = 5; // 微博绑定手机号

	public static final int TYPE_WEIXIN_BIND_PHONE = 6; // 微信绑定手机号

	/**
	 * Registration codes do not follow the binding order: weibo is 1 here but TYPE_BIND_WEIBO is
	 * 2, and QQ is 2 here but 1 when binding.
	 */
	public static final int TYPE_REGISTER_WEIBO = 1; // 微博账号手机注册

	public static final int TYPE_REGISTER_WEIXIN = 3; // 微信账号手机注册

	public static final int TYPE_REGISTER_QQ = 2; // qq账号手机注册

}
