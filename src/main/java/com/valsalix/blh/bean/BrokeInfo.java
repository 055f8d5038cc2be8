/*
 * Holds one record as twenty-eight String fields, each with a get/set pair, plus string constants
 * that spell those field names and a few names with no field here. Every field starts null and
 * stays null until its setter runs. Six setters (avatar, attachment, content, support ID, against
 * ID, favorites ID) turn empty input or the literal text "null" into an empty string. Every other
 * setter stores exactly what it receives, null included. The class implements Serializable, so its
 * non-static fields make up its serialized state.
 */
package com.valsalix.blh.bean;

import java.io.Serializable;

import org.zyf.utils.StringUtils;

public class BrokeInfo implements Serializable {
    /**
     * Each constant in this group equals the name of a field declared below, e.g. AVATAR is
     * "avatar" for the avatar field.
     */
    public static final String STYLE = "style";
    public static final String USER_ID = "user_id";
    public static final String AVATAR = "avatar";
    public static final String UP_USER_ID = "up_user_id";
    public static final String UP_USER_NAME = "up_user_name";
    public static final String ATTACHMENT = "attachment";
    public static final String TYPE = "type";
    public static final String IDENTITY = "identity";
    public static final String RELIABILITY = "reliability";
    public static final String ITEM = "item";
    public static final String CONTENT = "content";
    public static final String DATETIME = "datetime";
    public static final String UP_DATETIME = "up_datetime";
    public static final String LASTREPLY = "lastreply";
    public static final String LISTORDER = "listorder";
    public static final String STATUS = "status";
    public static final String COMMENT = "comment";
    public static final String SHARE = "share";
    public static final String SUPPORT = "support";
    public static final String AGAINST = "against";
    public static final String PAGEVIEW = "pageview";
    public static final String FAVORITES = "favorites";

    /**
     * This group mixes names that match fields (post_id, user_name, support_id, against_id,
     * node_id, favorites_id) with names that have no field in this class: starttime, stoptime,
     * offset, sn, offse, total_rows, row_count and lists.
     */
    public static final String POST_ID = "post_id";
    public static final String USER_NAME = "user_name";
    public static final String SUPPORT_ID = "support_id";
    public static final String AGAINST_ID = "against_id";
    public static final String STARTTIME = "starttime";
    public static final String STOPTIME = "stoptime";
    public static final String NODE_ID = "node_id";
    public static final String FAVORITES_ID = "favorites_id";
    public static final String OFFSET = "offset";
    public static final String SN = "sn";
    public static final String OFFSE = "offse";
    public static final String TOTAL_RAWS = "total_rows";
    public static final String ROW_COUNT = "row_count";
    public static final String LISTS = "lists";

    /**
     * Every field is a String, even where the name suggests a count or a time, and this class
     * never parses any of them.
     */
    private String post_id;
    private String node_id;
    private String style;
    private String user_id;
    private String user_name;
    private String avatar;
    private String up_user_id;
    private String up_user_name;
    private String attachment;
    private String type;
    private String identity;
    private String reliability;
    private String item;
    private String content;
    private String datetime;
    private String up_datetime;
    private String lastreply;
    private String listorder;
    private String status;
    private String comment;
    private String share;
    private String support;
    private String against;
    private String pageview;
    private String favorites;
    private String support_id;
    private String against_id;
    private String favorites_id;

    /**
     * Leaves every field null. This is the only constructor, so an instance is filled in through
     * the setters.
     */
    public BrokeInfo() {

    }

    /**
     * Like most setters here, stores the argument unchanged, so passing null makes getPostId
     * return null.
     */
    public void setPostId(String post_id) {
        this.post_id = post_id;
    }

    public String getPostId() {
        return post_id;
    }

    public void setNodeId(String node_id) {
        this.node_id = node_id;
    }

    public String getNodeId() {
        return node_id;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }

    public String getUserName() {
        return user_name;
    }

    /**
     * Normalizes the value: when StringUtils.isEmpty reports it empty, or it equals the
     * four-character text "null", the field becomes "", and otherwise the value is kept. For
     * example, setAvatar("null") stores "" while setAvatar("a.png") stores "a.png". The isEmpty
     * test runs first, so equals is reached only after isEmpty has returned false.
     */
    public void setAvatar(String avatar) {
        if (!StringUtils.isEmpty(avatar) && !avatar.equals("null"))
            this.avatar = avatar;
        else
            this.avatar = "";
    }

    /**
     * Returns null if setAvatar was never called, but a non-null string after any call that
     * completes, since the setter maps empty and "null" input to "".
     */
    public String getAvatar() {
        return avatar;
    }

    public void setUpUserId(String up_user_id) {
        this.up_user_id = up_user_id;
    }

    public String getUpUserId() {
        return up_user_id;
    }

    public void setUpUserName(String up_user_name) {
        this.up_user_name = up_user_name;
    }

    public String getUpUserName() {
        return up_user_name;
    }

    /**
     * Same rule as setAvatar: empty input or the text "null" is stored as "", and anything else is
     * stored as given.
     */
    public void setAttachment(String attachment) {
        if (!StringUtils.isEmpty(attachment) && !attachment.equals("null"))
            this.attachment = attachment;
        else
            this.attachment = "";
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

    public void setReliability(String reliability) {
        this.reliability = reliability;
    }

    public String getReliability() {
        return reliability;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getItem() {
        return item;
    }

    /**
     * Uses the same normalization, so getContent yields "" rather than the text "null" when the
     * input was the string "null".
     */
    public void setContent(String content) {
        if (!StringUtils.isEmpty(content) && !content.equals("null"))
            this.content = content;
        else
            this.content = "";
    }

    public String getContent() {
        return content;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setUpDatetime(String up_datetime) {
        this.up_datetime = up_datetime;
    }

    public String getUpDatetime() {
        return up_datetime;
    }

    public void setLastreply(String lastreply) {
        this.lastreply = lastreply;
    }

    public String getLastreply() {
        return lastreply;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public String getListorder() {
        return listorder;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getShare() {
        return share;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getSupport() {
        return support;
    }

    /**
     * The support, against and favorites ID setters normalize like setAvatar. Their accessors use
     * the capitalized ID suffix, unlike getPostId and getUserId.
     */
    public void setSupportID(String support_id) {
        if (!StringUtils.isEmpty(support_id) && !support_id.equals("null"))
            this.support_id = support_id;
        else
            this.support_id = "";
    }

    public String getSupportID() {
        return support_id;
    }

    public void setAgainst(String against) {
        this.against = against;
    }

    public String getAgainst() {
        return against;
    }

    /**
     * Maps empty or "null" input to "", so after a set the value can be tested for emptiness
     * instead of for null.
     */
    public void setAgainstID(String against_id) {
        if (!StringUtils.isEmpty(against_id) && !against_id.equals("null"))
            this.against_id = against_id;
        else
            this.against_id = "";
    }

    public String getAgainstID() {
        return against_id;
    }

    public void setPageview(String pageview) {
        this.pageview = pageview;
    }

    public String getPageview() {
        return pageview;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getFavorites() {
        return favorites;
    }

    /**
     * The last of the six normalizing setters. Favorites itself, set by setFavorites above, is
     * stored as given without this mapping.
     */
    public void setFavoritesID(String favorites_id) {
        if (!StringUtils.isEmpty(favorites_id) && !favorites_id.equals("null"))
            this.favorites_id = favorites_id;
        else
            this.favorites_id = "";
    }

    /**
     * Returns null before setFavoritesID is called and a non-null string after any call that
     * completes.
     */
    public String getFavoritesID() {
        return favorites_id;
    }
}
