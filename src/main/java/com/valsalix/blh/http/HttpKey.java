/*
 * Parameter and response field names used in request bodies and replies, plus a few fixed values
 * such as OAuth provider ids and post types. Several constants share one string, such as
 * "post_id", "key", "password", "account", "uid", "nickname", "content" and "field_name", so each
 * group sends the same field and can be swapped freely.
 */
package com.valsalix.blh.http;

/**
 * Only constants; nothing here checks which key belongs to which request.
 */
public class HttpKey {

    // 客户端鉴权
    public static final String KEY_CLIENT_ID = "client_id";
    /**
     * Pairs with KEY_CLIENT_ID for client authentication fields.
     */
    public static final String KEY_CLIENT_SECRET = "client_secret";

    // 手机注册
    public static final String KEY_REGISTER_KEY = "key";

    // 请求错误返回
    public static final String KEY_CODE = "code";
    /**
     * Field holding the error message text.
     */
    public static final String KEY_MSG = "message";
    /**
     * Field holding extra detail about the error.
     */
    public static final String KEY_PARAM = "param";
    /**
     * Field whose value is compared with HttpError.HTTP_STATUS_SUCCESS.
     */
    public static final String KEY_STATUS = "status";

    // 判断是否是受举报or受辟谣
    public static final int CLASS_BORKE = 0;
    /**
     * Int flag values rather than field names: 0 and 1 tell the two report kinds apart.
     */
    public static final int CLASS_RUMOR = 1;

    // 传递图片url地址
    public static final String KEY_URL = "url";


    // 第二次验证id
    public static final String KEY_ID = "id";

    // 第二次获取验证码的key
    public static final String KEY_FIND_PWD_VERIFICATION_KEY = "key";

    // 第二次验证手机号
    public static final String KEY_YAN_ZHENG_MA_MOBILE = "mobile";

    // 密码+密码确认
    public static final String KEY_PASSWORD = "password";
    /**
     * Same string as KEY_PASSWORD, so both send the same field.
     */
    public static final String KEY_YAN_ZHENG_MA_PASSWORD = "password";

    /**
     * Confirmation field sent next to "password".
     */
    public static final String KEY_YAN_ZHENG_MA_CONFIRM_PASSWORD = "confirm_password";

    // 第三账号
    public static final String WEIBO_OAUTH_ID = "1";
    /**
     * Provider ids are strings "1" to "3", not ints.
     */
    public static final String QQ_OAUTH_ID = "2";
    /**
     * Third provider id, after the values "1" and "2".
     */
    public static final String WEIXIN_OAUTH_ID = "3";

    // COLUMN_ID
    public static final String KEY_COLUMN_ID = "column_id";

    // UID消息
    public static final String KEY_UID = "uid";

    // 帖子id
    public static final String KEY_POST_ID = "post_id";

    // 添加收藏
    public static final String KEY_ADD_COLLECT_POST_ID = "post_id";

    // account_type
    public static final String KEY_YAN_ZHENG_MA_ACCOUNT_TYPE = "account_type";

    // 删除收藏
    public static final String KEY_DELETE_COLLECT__ID = "favorites_id";

    // 我的收藏
    public static final String KEY_MY_COLLECT_BROKE_UID = "uid";

    // 创建用户
    public static final String KEY_CREATE_USER_OAUTH_ID = "oauth_id";
    /**
     * OAuth user creation fields, sent together with "oauth_id".
     */
    public static final String KEY_CREATE_USER_OPEN_ID = "openid";
    /**
     * Nickname field sent when an OAuth user is created.
     */
    public static final String KEY_CREATE_USER_NICKNAME = "nickname";
    /**
     * Avatar field sent when an OAuth user is created.
     */
    public static final String KEY_CREATE_USER_AVATAR = "avatar";
    /**
     * Provider access token field.
     */
    public static final String KEY_CREATE_USER_ACCESS_TOKEN = "access_token";
    /**
     * Token lifetime field.
     */
    public static final String KEY_CREATE_USER_EXPIRES_IN = "expires_in";
    /**
     * Field for the OAuth user id.
     */
    public static final String KEY_CREATE_USER_OAUTH_USER_ID = "oauth_user_id";

    // 修改昵称
    public static final String KEY_CHANGE_NICKNAME_NICKNAME = "nickname";

    // 举报
    public static final String KEY_REPLY_POST_ID = "post_id";
    /**
     * Reply fields; "post_id" is shared with the other post keys.
     */
    public static final String KEY_REPLY_CONTENT = "content";
    /**
     * Identity field for a reply.
     */
    public static final String KEY_REPLY_IDENTITY = "identity";
    /**
     * Target user field for a reply.
     */
    public static final String KEY_REPLY_TO_USER_ID = "to_user_id";
    /**
     * Target comment field for a reply.
     */
    public static final String KEY_REPLY_COMMENT_ID = "comment_id";

    // 帖子评论发布
    public static final String KEY_PUBLISH_COMMENT_POST_ID = "post_id";
    /**
     * Same field names as the reply keys.
     */
    public static final String KEY_PUBLISH_COMMENT_CONTENT = "content";
    /**
     * Identity field for a published comment.
     */
    public static final String KEY_PUBLISH_COMMENT_IDENTITY = "identity";
    /**
     * The comment type is sent under the field "order".
     */
    public static final String KEY_PUBLISH_COMMENT_TYPE = "order";

    // 用户信息
    public static final String KEY_USER_ID = "user_id";

    // 反馈信息
    public static final String KEY_FEEDBACK_CONTACT = "contact";
    /**
     * Feedback body field, sent next to "contact".
     */
    public static final String KEY_FEEDBACK_CONTENT = "content";

    // 上传图片
    public static final String KEY_UPLOAD_IMAGE = "field_name";
    /**
     * Thumbnail options for uploads; KEY_UPLOAD_IMAGE and FIELD_NAME are the same "field_name".
     */
    public static final String CREATE_THUMB = "create_thumb";
    /**
     * Same field as KEY_UPLOAD_IMAGE.
     */
    public static final String FIELD_NAME = "field_name";
    /**
     * Thumbnail width field.
     */
    public static final String THUMB_WIDTH = "thumb_width";
    /**
     * Thumbnail height field.
     */
    public static final String THUMB_HEIGHT = "thumb_height";

    // UPDATE-VERSION
    public static final String KEY_VERSION = "version";

    // 注册用户、登陆返回
    public static final String KEY_ACCOUNT = "account";
    /**
     * Same "account" field as KEY_ACCOUNT.
     */
    public static final String KEY_QQ_LOGIN_ACCOUNT = "account";

    // 第三方用户判断是否绑定
    public static final String KEY_NOT_BIND_OAUTH_ID = "oauth_id";
    /**
     * Same "oauth_id" field as KEY_NOT_BIND_OAUTH_ID.
     */
    public static final String KEY_QQ_LOGIN_OAUTH_ID = "oauth_id";

    // 传递点赞
    public static final String KEY_PRAISE_ID = "post_id";

    // 找回密码
    public static final String KEY_FIND_PWD_KEY = "key";
    /**
     * Password reset fields, sent next to "key".
     */
    public static final String KEY_FIND_PWD_ACCOUNT = "account";
    /**
     * New password field for a reset.
     */
    public static final String KEY_FIND_PWD_NEW_PASSWORD = "new_password";
    /**
     * Confirmation field for the new password.
     */
    public static final String KEY_FIND_PWD_CONFIRM_NEW_PASSWORD = "confirm_new_password";

    // 更新密码
    public static final String KEY_UPDATE_PWD_OLD_PWD = "old_password";
    /**
     * New password field, the same string as in the reset keys.
     */
    public static final String KEY_UPDATE_PWD_NEW_PWD = "new_password";
    /**
     * Confirmation field, the same string as in the reset keys.
     */
    public static final String KEY_UPDATE_PWD_CONFIRM_NEW_PWD = "confirm_new_password";

    // 帖子类型
    public static final String TYPE_TEXT = "text";
    /**
     * Post type values rather than field names.
     */
    public static final String TYPE_PICTURE = "picture";
    /**
     * Third post type value, after "text" and "picture".
     */
    public static final String TYPE_VIDEO = "video";


}
