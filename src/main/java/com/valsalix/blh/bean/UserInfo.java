/*
 * Holds the profile and session values of the current user, each set through a setter.
 * AccountManagementActivity reads the id, nickname, mobile and avatar, and writes a new avatar_url
 * after an upload. The counters, login details and loginType have setters only.
 */
package com.valsalix.blh.bean;

/**
 * The signed-in user. Every value is a String except the login type. Only the values the app
 * reads back have getters.
 */
public class UserInfo {
    private String user_id;
    private String username;
    private String number;
    private String email;
    private String mobile;
    private String nickName;
    private String token;
    private String notice;
    private String avatar_url;
    private String expired_time;
    /**
     * The only value that is not a String; it has a setter but no getter.
     */
    private int loginType;
    private String reply;
    private String comments;
    private String created;
    private String favorites;
    private String last_ip;
    private String last_login;
    private String message;
    private String post;

    public String getUser_id() {
        // Passed to every account request and used to build the large-avatar URL.
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        // An empty mobile is what makes the account screen show the bind hint and open phone
        // binding.
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Unread-message count as text. null, "" and "0" all mean nothing unread.
     */
    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        // Overwritten with the URL the avatar upload returns.
        this.avatar_url = avatar_url;
    }

    /**
     * Milliseconds as a decimal string: the time the user data was stored.
     */
    public String getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public void setLast_ip(String last_ip) {
        this.last_ip = last_ip;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
