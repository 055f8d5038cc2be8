/*
 * Holds one inbox message, filled value by value through its setters. Only type, newType, message,
 * datetime, related and the message id have getters. The user, folder, subject, status and
 * nickname fields are written but not read back here.
 */
package com.valsalix.blh.bean;

/**
 * One inbox message. newType holds the JSON key "new" ("1" unread, "0" read), related holds the id
 * of the post the message is about, and datetime is in seconds. all is local only: the message is
 * ticked in multi-select.
 */
public class MessageInfo {
    private String message_id;
    private String user_id;
    private String from_user_id;
    private String folder;
    private String type;
    /**
     * Named newType because new is a Java keyword.
     */
    private String newType;
    private String subject;
    private String status;
    private String message;
    private String up_datetime;
    private String datetime;
    private String related;
    private String client_id;
    private String nickname;
    private String from_nickname;
    private boolean all;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewType() {
        return newType;
    }

    public void setNewType(String newType) {
        this.newType = newType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUp_datetime(String up_datetime) {
        this.up_datetime = up_datetime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFrom_nickname(String from_nickname) {
        this.from_nickname = from_nickname;
    }

    /**
     * Read as the tick state in multi-select; false for every new object.
     */
    public boolean isAll() {
        return all;
    }

    /**
     * Set as the user ticks or unticks the message.
     */
    public void setAll(boolean all) {
        this.all = all;
    }
}
