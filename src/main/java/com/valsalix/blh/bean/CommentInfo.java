/*
 * Holds one comment, filled value by value through its setters. Only the values read back have
 * getters. post_id, the sender and receiver fields, comment and updatetime are set but have no
 * getter.
 */
package com.valsalix.blh.bean;

/**
 * One comment on a post. All values are Strings as the server sends them; datetime is in seconds.
 * isSupport is local only: true once the user has praised the comment.
 */
public class CommentInfo {
    private String comment_id;
    private String post_id;
    private String user_id;
    private String user_name;
    private String up_user_id;
    private String up_user_name;
    private String to_user_id;
    private String to_user_name;
    private String level;
    private String identity;
    private String comment;
    private String content;
    private String datetime;
    private String updatetime;
    private String status;
    private String support;
    private String to_Level;
    private String avatar;
    /**
     * No server value fills this; it starts false for every new comment.
     */
    private boolean isSupport;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUp_user_id(String up_user_id) {
        this.up_user_id = up_user_id;
    }

    public void setUp_user_name(String up_user_name) {
        this.up_user_name = up_user_name;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getTo_Level() {
        return to_Level;
    }

    public void setTo_Level(String to_Level) {
        this.to_Level = to_Level;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Read back as the praised state of the comment.
     */
    public boolean getIsSupport() {
        return isSupport;
    }

    /**
     * Set to true once the user praises the comment.
     */
    public void setIsSupport(boolean isSupport) {
        this.isSupport = isSupport;
    }
}
