/*
 * Holds a group of four strings for each of three third-party accounts, QQ, sina and weixin: a
 * third-party ID, a user ID, a name and a nickname. Each field has a plain getter and a setter
 * that stores its argument unchanged, and every field starts null. There are no constants,
 * constructor logic or links between groups, so setting one group leaves the others untouched.
 */
package com.valsalix.blh.bean;

public class ThirdUserInfo {
    private String third_QQ_Id;
    private String QQ_user_id;
    private String QQ_name;
    private String QQ_nickname;

    private String third_sina_Id;
    private String sina_user_id;
    private String sina_name;
    private String sina_nickname;

    private String third_weixin_Id;
    private String weixin_user_id;
    private String weixin_name;
    private String weixin_nickname;

    public String getThird_QQ_Id() {
        return third_QQ_Id;
    }

    public void setThird_QQ_Id(String third_QQ_Id) {
        this.third_QQ_Id = third_QQ_Id;
    }

    public String getQQ_user_id() {
        return QQ_user_id;
    }

    /**
     * The parameter qQ_user_id differs in case from the field QQ_user_id, so this unqualified
     * assignment writes the field. Renaming the parameter to match the field without adding
     * "this." would assign the parameter to itself and leave the field null.
     */
    public void setQQ_user_id(String qQ_user_id) {
        QQ_user_id = qQ_user_id;
    }

    public String getQQ_name() {
        return QQ_name;
    }

    public void setQQ_name(String qQ_name) {
        QQ_name = qQ_name;
    }

    public String getQQ_nickname() {
        return QQ_nickname;
    }

    public void setQQ_nickname(String qQ_nickname) {
        QQ_nickname = qQ_nickname;
    }

    public String getThird_sina_Id() {
        return third_sina_Id;
    }

    public void setThird_sina_Id(String third_sina_Id) {
        this.third_sina_Id = third_sina_Id;
    }

    public String getSina_user_id() {
        return sina_user_id;
    }

    public void setSina_user_id(String sina_user_id) {
        this.sina_user_id = sina_user_id;
    }

    public String getSina_name() {
        return sina_name;
    }

    public void setSina_name(String sina_name) {
        this.sina_name = sina_name;
    }

    public String getSina_nickname() {
        return sina_nickname;
    }

    public void setSina_nickname(String sina_nickname) {
        this.sina_nickname = sina_nickname;
    }

    public String getThird_weixin_Id() {
        return third_weixin_Id;
    }

    public void setThird_weixin_Id(String third_weixin_Id) {
        this.third_weixin_Id = third_weixin_Id;
    }

    public String getWeixin_user_id() {
        return weixin_user_id;
    }

    /**
     * The sina and weixin setters name each parameter after its field, which is why they need
     * "this." to reach the field.
     */
    public void setWeixin_user_id(String weixin_user_id) {
        this.weixin_user_id = weixin_user_id;
    }

    public String getWeixin_name() {
        return weixin_name;
    }

    public void setWeixin_name(String weixin_name) {
        this.weixin_name = weixin_name;
    }

    public String getWeixin_nickname() {
        return weixin_nickname;
    }

    public void setWeixin_nickname(String weixin_nickname) {
        this.weixin_nickname = weixin_nickname;
    }
}
