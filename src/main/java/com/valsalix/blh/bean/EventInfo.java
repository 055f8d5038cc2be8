/*
 * Defines twenty-two integer event codes, using each value from 100 to 121 once, and a mutable
 * holder that pairs one code in mEvt with an arbitrary payload in mObject. mEvt starts at -1,
 * which matches no code, and mObject starts null. The numbers in the comments count declaration
 * order, not code values, and the declarations are not in numeric order.
 */
package com.valsalix.blh.bean;

//Event 事件
public class EventInfo {
    /*  1、切换到分类界面 event category */
    public final static int EVENT_TYPE_OPEN_CATEGORY = 100;
    /*  2、第3方登录成功后，发出通知 */
    public final static int EVENT_TYPE_THIRD_LOGIN_STATUS = 101;
    /*  3、本地登录Ok后，发出通知 */
    public final static int EVENT_TYPE_NATIVE_LOGIN_STATUS = 102;
    /*  4、退出后，发出通知 */
    public final static int EVENT_TYPE_EXIT_LOGIN_STATUS = 103;
    /*  5、修改昵称后，发出通知 */
    public final static int EVENT_TYPE_CHANGE_NICKNAME = 104;
    /*  6、修改头像后，发出通知 */
    public final static int EVENT_TYPE_CHANGE_IMAGE_HEADER = 105;

    /*  7、选择新闻消息 */
    public final static int EVENT_TYPE_MESSAGE_NEWS_SELECT = 106;
    /*  8、取消新闻消息 */
    public final static int EVENT_TYPE_MESSAGE_NEWS_CANCEL_SELECT = 107;
    /*  9、未读—>所有 */
    public final static int EVENT_TYPE_MESSAGE_UNREAD_TO_ALL = 108;
    /* 10、所有—>未读 */
    public final static int EVENT_TYPE_MESSAGE_All_TO_UNREAD = 109;

    /* 11、删除状态 */
    public final static int EVENT_TYPE_DELETE_POST_STATE = 110;

    /* 12、登录界面关闭 */
    public final static int EVENT_TYPE_NOTIFICATION_LOGIN_CLOSE = 112;
    /* 13、绑定电话界面关闭 */
    public final static int EVENT_TYPE_NOTIFICATION_BIND_PHONE_CLOSE = 116;
    /**
     * These four codes carry no description. Their values 111, 113, 114 and 115 fill the gaps
     * between 110, 112 and 116 above, so a new code needs a value not yet taken, such as 122.
     */
    public final static int EVENT_TYPE_PASS_MOBILE = 111;
    public final static int EVENT_TYPE_HOME_BROKE = 113;
    public final static int EVENT_TYPE_MY_SEND_BROKE = 114;
    public final static int EVENT_TYPE_MY_ATTENTION_BROKE = 115;

    /* 18、被拒绝的爆料 */
    public final static int EVENT_TYPE_NOTIFICATION_BE_REFUSE_BROKE = 117;
    /* 19、用户拥有新消息 */
    public final static int EVENT_TYPE_NOTIFICATION_USER_HAVE_NEW_MSG = 118;
    /* 20、用户所有新消息已读状态 */
    public final static int EVENT_TYPE_NOTIFICATION_USER_NEW_MSG_READED = 119;
    /* 21、选中状态 */
    public final static int EVENT_TYPE_MESSAGE_UNNEWS_SELECT = 120;
    /* 22、取消选中状态 */
    public final static int EVENT_TYPE_MESSAGE_UNNEWS_CANCEL_SELECT = 121;


    //事件类型
    public int mEvt = -1;
    //事件内容
    public Object mObject = null;
}
