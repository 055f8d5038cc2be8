/*
 * Holds the eight String fields of an outgoing record plus a list of strings, sendPath, with a
 * get/set pair for each. The eight constants spell the names of the String fields. Unlike
 * BrokeInfo, every setter here stores its argument unchanged, so null or the text "null" passes
 * through as given. The class is not Serializable.
 */
package com.valsalix.blh.bean;

import java.util.ArrayList;

public class SendBrokeInfo {
    public static final String POST_ID = "post_id";
    public static final String NODE_ID = "node_id";
    public static final String USER_ID = "user_id";
    public static final String UP_USER_ID = "up_user_id";
    public static final String ATTACHMENT = "attachment";
    public static final String TYPE = "type";
    public static final String IDENTITY = "identity";
    public static final String CONTENT = "content";

    private String post_id;
    private String node_id;
    private String user_id;
    private String up_user_id;
    private String attachment;
    private String type;
    private String identity;
    private String content;

    /**
     * The only non-String field; it stays null until setSendPath is called.
     */
    private ArrayList<String> sendPath;

    public SendBrokeInfo() {

    }

    public void setPost_Id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_Id() {
        return post_id;
    }

    public void setNode_Id(String node_id) {
        this.node_id = node_id;
    }

    public String getNode_Id() {
        return node_id;
    }

    public void setUser_Id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_Id() {
        return user_id;
    }

    public void setUp_User_Id(String up_user_id) {
        this.up_user_id = up_user_id;
    }

    public String getUp_User_Id() {
        return up_user_id;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so adding to or clearing that list
     * later changes what getSendPath returns.
     */
    public void setSendPath(ArrayList<String> sendPath) {
        this.sendPath = sendPath;
    }

    public ArrayList<String> getSendPath() {
        return sendPath;
    }
}
