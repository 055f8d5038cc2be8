/*
 * Holds the client credential pair, the API base URL, the relative request paths for posts,
 * comments, auth, OAuth, user center, favorites, uploads and version checks, and the pieces of the
 * avatar URL.
 */
package com.valsalix.blh.http;

/**
 * Every CMD_ value is a relative path with no leading slash, meant to follow URL_PATH.
 */
public class HttpConstant {

    /**
     * Client credential pair, kept as plain constants in the class.
     */
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";

    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * Ends in a slash, so base plus a CMD_ path such as "auth/login" forms a complete request URL.
     */
    public static final String URL_PATH = "http://www.app.example/api/";


    // 帖子列表
    public final static String CMD_CONTENT_LISTS = "post/content/lists";

    // 帖子节点
    public final static String CMD_CONTENT_NODES = "post/content/nodes";

    // 帖子内容
    public final static String CMD_CONTENT_GET = "post/content/get";

    // 帖子评论列表
    public final static String CMD_COMMENT_LISTS = "post/comment/lists";

    // 举报、辟谣、手机验证码
    public final static String CMD_YAN_ZHENG_MA = "auth/register";

    // 推荐
    public final static String CMD_USER_AGREE = "content/column";

    // 头像地址
    public final static String HEADER_URL = "http://www.app.example/api/post/avatar/show?user_id=";
    /**
     * HEADER_URL ends at "user_id=", so an avatar URL is HEADER_URL, then the user id, then one of
     * these suffixes, each of which begins with "&"; for id 42 that gives HEADER_URL + "42" +
     * "&size=big".
     */
    public final static String HEADER_URL_BIG = "&size=big";
    /**
     * Medium size suffix, used in the same way as the big one.
     */
    public final static String HEADER_URL_MIDDLE = "&size=middle";
    /**
     * Small size suffix, used in the same way as the big one.
     */
    public final static String HEADER_URL_SMALL = "&size=small";

    // 用户登陆第三方鉴权（微博）
    public static final String CMD_GET_THIRD_NUM = "oauth_user/oauth";

    // 创建用户
    public static final String CMD_CREATE_USER = "oauth_user/create";

    // 全部消息
    public static final String CMD_LATEST_NEWS = "ucenter/message/lists";

    // 点赞
    public static final String CMD_SUPPORT = "post/stand/support";
    //取消点赞
    public static final String CMD_SUPPORT_CANCEL = "post/stand/support_cancel";

    // 用户反馈
    public static final String CMD_FEEDBACK = "feedback/create";

    // 用户头像上传
    public static final String CMD_UPLOAD_IMAGE = "post/avatar/create";

    // 用户信息
    public static final String CMD_USER_INFO = "ucenter/user/info";

    // 数字验证
    public static final String CMD_NUMBER_VERIFICATION = "auth/send_again";

    // 手机注册
    public static final String CMD_REGISTER = "auth/activate";

    // 登陆
    public static final String CMD_LOGIN = "auth/login";

    // 密码修改
    public static final String CMD_UPDATE_PASSWORD = "auth/change_password";

    // 昵称修改
    public static final String CMD_CHANGE_NICKNAME = "ucenter/user/set_nickname";

    // 判断是否需要绑定
    public static final String CMD_THIRD_LOGIN = "oauth_user/login";

    // 解除绑定
    public static final String CMD_NOT_BIND_STATUS = "oauth_user/unbind";

    // 删除消息
    public static final String CMD_DELETE_MESSAGE = "ucenter/message/multi_delete";

    // 添加收藏
    public static final String CMD_ADD_COLLECT_BROKE = "post/favorites/create";

    // 退出登陆
    public static final String CMD_EXIT_LOGIN = "auth/logout";

    // 我的收藏
    public static final String CMD_MY_ATTENTION_BROKE = "post/favorites/lists";

    // UPLOADFILE
    public static final String CMD_UPLOADFILE = "uploadfile/create";

    // 添加评论
    public static final String CMD_COMMENT_CREATE = "post/comment/create";

    // 取消收藏
    public static final String CMD_DELETE_COLLECT_BROKE = "post/favorites/delete";

    // 评论点赞
    public static final String CMD_COMMENT_SUPPORT = "post/comment/support";
    //删除评论
    public static final String CMD_DELETE_COMMENT = "post/comment/delete";

    // MULTI_READ
    public static final String CMD_MULTI_READ = "ucenter/message/multi_reading";

    // 我发布的帖子
    public static final String CMD_MY_SEND_BROKE = "post/content/my";

    // 更新
    public static final String CMD_UPDATE_VERSION = "version/android";

    // 发布帖子
    public static final String CMD_CONTENT_CREATE = "post/content/create";
    // 删除我发布的帖子
    public static final String CMD_DELETE_MY_SEND_STATUS = "post/content/delete";

    // UPLOADFILE_MULTI
    public static final String CMD_UPLOADFILE_MULTI = "uploadfile/multi";

    // 找回密码验证码
    public static final String CMD_FIND_PASSWORD_VERIFICATION_CODE = "auth/forgot_password";

    // 找回密码
    public static final String CMD_FIND_PASSWORD = "auth/reset_password";

    // 完整资料
    public static final String CMD_PERFECT_DATA = "ucenter/database/update";
}
