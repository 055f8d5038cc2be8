/*
 * Caches home-feed posts, one draft post and the signed-in user's details in the SQLite database
 * held by AbstractSQLManager, behind one lazily created shared instance. SaveHomeList and
 * getHomeList pick a table from type_id in the same way: "1" selects the recommend table, any
 * other non-empty id selects the per-node type table, and null or empty selects the newest table.
 * This lets a read return what the matching save stored. Each save first deletes the rows it
 * replaces and then inserts inside a transaction. Each read walks a cursor, copying every column
 * into a bean, and then closes it.
 */
package com.valsalix.blh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.SendBrokeInfo;
import com.valsalix.blh.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.LogUtil;

public class SQLiteManager extends AbstractSQLManager {
	private static final String LOGTAG = "SQLiteManager";
	/**
	 * Shared manager returned by getInstance; it stays null until the first call and returns to
	 * null after clearInstance.
	 */
	private static SQLiteManager instance = null;
	private String TAG="SQLiteManager";
	public SQLiteManager(Context context) {
		super(context);
	}

	/**
	 * Closes the database only while a shared instance exists, then drops that instance so the
	 * next getInstance builds a new manager.
	 */
	public void clearInstance() {
		if (null != instance) {
			if (null != sqliteDB) {
				sqliteDB.close();
			}
			instance = null;
		}
	}

	/**
	 * Builds the manager on the first call, using the application object as its context. Later
	 * calls return that same object until clearInstance resets it.
	 */
	public static SQLiteManager getInstance() {
		if (null == instance) {
			instance = new SQLiteManager(MyApplication.getInstance());
		}
		return instance;
	}
	
	public void createTables(){
		// Tables are created only when the database handle exists; otherwise the call does
		// nothing.
		if(	null!=sqliteDB){
			createTables(sqliteDB);
		}
	}
	
	//保存数据
	public void SaveHomeList(List<BrokeInfo> contentlist,String type_id){
		// Putting the literal first makes a null type_id fall through to the last branch instead
		// of throwing. For example, "1" replaces the recommend table, "5" replaces node 5's rows
		// in the type table, and null or "" replaces the newest table.
		if("1".equals(type_id)){
			clearHomeRecommendLists();
			saveHomeContentList(contentlist,TB_HOME_RECOMMEND_LISTS);
		}else if(type_id!=null && !type_id.equals("")){
			// Only rows with this node_id are deleted, so cached lists of other nodes in the
			// shared type table survive.
			clearHomeTypeLists(type_id);
			saveHomeContentList(contentlist,TB_HOME_TYPE_LISTS);
		}else{
			// The delete runs before the save's transaction begins, so if the save fails the
			// newest table is left empty rather than holding the old list.
			clearHomeNewLists();
			saveHomeContentList(contentlist,TB_HOME_NEW_LISTS);
		}

	}
	
	public void saveHomeContentList(List<BrokeInfo> contentlist,String tb) {
		// All rows go in under one transaction, so a long list is written in one commit. An empty
		// list commits nothing and logs 0; a null list throws before any row is written. A failure
		// still ends the transaction, so nothing of the list is kept.
		sqliteDB().beginTransaction();
		try {

			for(BrokeInfo info : contentlist){
				ContentValues values = new ContentValues();
				values.put("post_id", info.getPostId());
				values.put("node_id", info.getNodeId());
				values.put("style", info.getStyle());
				values.put("user_id", info.getUserId());
				values.put("user_name", info.getUserName());
				values.put("avatar", info.getAvatar());
				values.put("up_user_id", info.getUpUserId());
				values.put("up_user_name", info.getUpUserName());
				values.put("attachment", info.getAttachment());
				values.put("type", info.getType());
				values.put("identity", info.getIdentity());
				values.put("reliability", info.getReliability());
				values.put("item", info.getItem());
				values.put("content", info.getContent());
				values.put("datetime", info.getDatetime());
				values.put("up_datetime", info.getUpDatetime());
				values.put("lastreply", info.getLastreply());
				values.put("listorder", info.getListorder());
				values.put("status", info.getStatus());
				values.put("comment", info.getComment());
				values.put("share", info.getShare());
				values.put("support", info.getSupport());
				values.put("support_id", info.getSupportID());
				values.put("against", info.getAgainst());
				values.put("against_id", info.getAgainstID());
				values.put("pageview", info.getPageview());
				values.put("favorites", info.getFavorites());
				values.put("favorites_id", info.getFavoritesID());
				// replaceOrThrow turns a row that clashes on a unique or primary key into a
				// replacement of the old row, while other insert errors throw and skip the commit.
				sqliteDB().replaceOrThrow(tb, null, values);
			}
			sqliteDB().setTransactionSuccessful();
		} finally {
			sqliteDB().endTransaction();
		}
		// This log line is reached only when the whole list was committed, because an exception
		// leaves the method before it.
		LogUtil.print(5, TAG, "SaveContentList:"+contentlist.size());
	}
	
	//发帖入库
	public void saveSendBroke(SendBrokeInfo info){
		// Clearing first means that after the call the draft table holds only this draft, or
		// nothing when info is null.
		clearDraftSendBreke();
		sqliteDB().beginTransaction();
		if(info!=null){
			ContentValues values = new ContentValues();
			values.put("node_id", info.getNode_Id());
			values.put("user_id", info.getUser_Id());
			values.put("attachment", info.getAttachment());
			values.put("type", info.getType());
			values.put("identity", info.getIdentity());
			values.put("content", info.getContent());
			sqliteDB().replaceOrThrow(TB_SEND_BROKE, null, values);
		}
		// A null info still commits an empty transaction, so passing null simply erases the saved
		// draft.
		sqliteDB().setTransactionSuccessful();
		sqliteDB().endTransaction();
		
	}
	
	//用户信息入库
	public void saveUserInfo(UserInfo info){
		// As with the draft, the old user row is deleted first, so the table ends up holding this
		// user or, for a null info, no row.
		clearDraftUserInfo();
		sqliteDB().beginTransaction();
		// Logs "info=true" when no user was passed in.
		LogUtil.e(TAG, "info="+(info==null));
		if(info!=null){
			ContentValues values = new ContentValues();
			values.put("avatar_url", info.getAvatar_url());
			values.put("user_id", info.getUser_id());
			values.put("username", info.getUsername());
			values.put("number", info.getNumber());
			values.put("nickname", info.getNickName());
			values.put("email", info.getEmail());
			values.put("expired_time", info.getExpired_time());
			values.put("token", info.getToken());
			values.put("mobile", info.getMobile());
			sqliteDB().replaceOrThrow(TB_USER_INFO, null, values);
		}
		sqliteDB().setTransactionSuccessful();
		sqliteDB().endTransaction();
		
	}
	

	//获得数据
	public ArrayList<BrokeInfo> getHomeList(String type_id){
		// Mirrors SaveHomeList: recommend rows are filtered on the item column equal to "1", type
		// rows on node_id, and the empty or null case returns the whole newest table sorted by
		// datetime.
		if("1".equals(type_id)){
			return getContentList("item", type_id,TB_HOME_RECOMMEND_LISTS);
		}else if(type_id!=null && !type_id.equals("")){
			return getContentList("node_id", type_id,TB_HOME_TYPE_LISTS);
		}else{
			return getHomeTypeListTime();
		}

	}

	/**
	 * 按照表格名和字段值获取列表
	 * 
	 * @param key
	 * @param value
	 * @param table
	 * @return
	 */
	public ArrayList<BrokeInfo> getContentList(String key, String value,
			String table) {
		// Only the value is bound as a parameter; the table and column are pasted into the SQL, so
		// callers must pass table constants and real column names. A null value would be bound as
		// the text "null".
		String sql = "select * from " + table + " where " + key + " = ?";
		LogUtil.print(5,"SQLiteManager", "getContactInfoByVoipID sql:" + sql);
		Cursor c = sqliteDB().rawQuery(sql, new String[] { String.valueOf(value) });

		ArrayList<BrokeInfo> contentlist = new ArrayList<BrokeInfo>();
		// On an empty result moveToNext is false at once, so the method returns an empty list,
		// never null.
		while (c.moveToNext()) {
			BrokeInfo info = new BrokeInfo();
			// Every column is read as a string in the same set and names that saveHomeContentList
			// writes, so a bean read back carries the same fields it was saved with.
			info.setPostId(c.getString(c.getColumnIndex("post_id")));
			info.setNodeId(c.getString(c.getColumnIndex("node_id")));
			info.setStyle(c.getString(c.getColumnIndex("style")));
			info.setUserId(c.getString(c.getColumnIndex("user_id")));
			info.setUserName(c.getString(c.getColumnIndex("user_name")));
			info.setAvatar(c.getString(c.getColumnIndex("avatar")));
			info.setUpUserId(c.getString(c.getColumnIndex("up_user_id")));
			info.setUpUserName(c.getString(c.getColumnIndex("up_user_name")));
			info.setAttachment(c.getString(c.getColumnIndex("attachment")));
			info.setType(c.getString(c.getColumnIndex("type")));
			info.setIdentity(c.getString(c.getColumnIndex("identity")));
			info.setReliability(c.getString(c.getColumnIndex("reliability")));
			info.setItem(c.getString(c.getColumnIndex("item")));
			info.setContent(c.getString(c.getColumnIndex("content")));
			info.setDatetime(c.getString(c.getColumnIndex("datetime")));
			info.setUpDatetime(c.getString(c.getColumnIndex("up_datetime")));
			info.setLastreply(c.getString(c.getColumnIndex("lastreply")));
			info.setListorder(c.getString(c.getColumnIndex("listorder")));
			info.setStatus(c.getString(c.getColumnIndex("status")));
			info.setComment(c.getString(c.getColumnIndex("comment")));
			info.setShare(c.getString(c.getColumnIndex("share")));
			info.setSupport(c.getString(c.getColumnIndex("support")));
		    info.setSupportID(c.getString(c.getColumnIndex("support_id")));
            info.setAgainst(c.getString(c.getColumnIndex("against")));
            info.setAgainstID(c.getString(c.getColumnIndex("against_id")));
            info.setPageview(c.getString(c.getColumnIndex("pageview")));
            info.setFavorites(c.getString(c.getColumnIndex("favorites")));
            info.setFavoritesID(c.getString(c.getColumnIndex("favorites_id")));
			contentlist.add(info);
		}
		if (c != null)
			c.close();
		// The logged size is the number of rows that matched the key.
		LogUtil.d(LOGTAG, "contentlist.size == "
				+ contentlist.size());
		return contentlist;
	}
	
	public ArrayList<BrokeInfo> getHomeTypeListTime() {
		// Rows come back in ascending order of the stored datetime value with no filter, so the
		// whole newest table is returned.
		String sql = "select * from " + TB_HOME_NEW_LISTS + " order by datetime asc";
		LogUtil.print(5,"SQLiteManager", "getContactInfoByVoipID sql:" + sql);
		Cursor c = sqliteDB().rawQuery(sql, null);

		ArrayList<BrokeInfo> contentlist = new ArrayList<BrokeInfo>();
		// Builds the same bean layout as getContentList, one bean per row.
		while (c.moveToNext()) {
			BrokeInfo info = new BrokeInfo();
			info.setPostId(c.getString(c.getColumnIndex("post_id")));
			info.setNodeId(c.getString(c.getColumnIndex("node_id")));
			info.setStyle(c.getString(c.getColumnIndex("style")));
			info.setUserId(c.getString(c.getColumnIndex("user_id")));
			info.setUserName(c.getString(c.getColumnIndex("user_name")));
			info.setAvatar(c.getString(c.getColumnIndex("avatar")));
			info.setUpUserId(c.getString(c.getColumnIndex("up_user_id")));
			info.setUpUserName(c.getString(c.getColumnIndex("up_user_name")));
			info.setAttachment(c.getString(c.getColumnIndex("attachment")));
			info.setType(c.getString(c.getColumnIndex("type")));
			info.setIdentity(c.getString(c.getColumnIndex("identity")));
			info.setReliability(c.getString(c.getColumnIndex("reliability")));
			info.setItem(c.getString(c.getColumnIndex("item")));
			info.setContent(c.getString(c.getColumnIndex("content")));
			info.setDatetime(c.getString(c.getColumnIndex("datetime")));
			info.setUpDatetime(c.getString(c.getColumnIndex("up_datetime")));
			info.setLastreply(c.getString(c.getColumnIndex("lastreply")));
			info.setListorder(c.getString(c.getColumnIndex("listorder")));
			info.setStatus(c.getString(c.getColumnIndex("status")));
            info.setComment(c.getString(c.getColumnIndex("comment")));
            info.setShare(c.getString(c.getColumnIndex("share")));
            info.setSupport(c.getString(c.getColumnIndex("support")));
            info.setSupportID(c.getString(c.getColumnIndex("support_id")));
            info.setAgainst(c.getString(c.getColumnIndex("against")));
            info.setAgainstID(c.getString(c.getColumnIndex("against_id")));
            info.setPageview(c.getString(c.getColumnIndex("pageview")));
            info.setFavorites(c.getString(c.getColumnIndex("favorites")));
            info.setFavoritesID(c.getString(c.getColumnIndex("favorites_id")));
			contentlist.add(info);
		}
		if (c != null)
			c.close();
		LogUtil.d(LOGTAG, "contentlist.size == "
				+ contentlist.size());
		return contentlist;
	}
	
	//获取草稿内容
	public SendBrokeInfo getSendBroke(){
		// The draft table is read without a filter; an empty table yields a new bean with no
		// fields set rather than null.
		String sql = "select * from " + TB_SEND_BROKE;
		LogUtil.print(5,"SQLiteManager", "getContactInfoByVoipID sql:" + sql);
		Cursor c = sqliteDB().rawQuery(sql, null);
		SendBrokeInfo info=new SendBrokeInfo();
		// All rows write into the same bean, so if several rows exist the last one read wins.
		while (c.moveToNext()) {
			info.setNode_Id(c.getString(c.getColumnIndex("node_id")));
			info.setUser_Id(c.getString(c.getColumnIndex("user_id")));
			info.setAttachment(c.getString(c.getColumnIndex("attachment")));
			info.setType(c.getString(c.getColumnIndex("type")));
			info.setIdentity(c.getString(c.getColumnIndex("identity")));
			info.setContent(c.getString(c.getColumnIndex("content")));
		}
		if (c != null)
			c.close();
		return info;
	}
    //获取用户信息
    public UserInfo getUserInfo() {
        String sql = "select * from " + TB_USER_INFO;
        LogUtil.print(5, "SQLiteManager", "getContactInfoByVoipID sql:" + sql);
        Cursor c = sqliteDB().rawQuery(sql, null);
        // Like the draft read, a missing user row returns an empty bean, never null, so callers
        // must check its fields to tell whether anyone is signed in.
        UserInfo info = new UserInfo();
        // Counts rows only for the log line; it does not affect the result.
        int i = 0;
        while (c.moveToNext()) {
            i++;
            LogUtil.e(TAG, "i=" + i);
            info.setAvatar_url(c.getString(c.getColumnIndex("avatar_url")));// 头像链接地址
            info.setUser_id(c.getString(c.getColumnIndex("user_id")));
            info.setUsername(c.getString(c.getColumnIndex("username")));// 用户名
            info.setNumber(c.getString(c.getColumnIndex("number")));
            info.setNickName(c.getString(c.getColumnIndex("nickname")));// 昵称
            info.setEmail(c.getString(c.getColumnIndex("email")));// 邮箱
            info.setExpired_time(c.getString(c.getColumnIndex("expired_time")));// 过期时间
            info.setToken(c.getString(c.getColumnIndex("token")));// Token
            info.setMobile(c.getString(c.getColumnIndex("mobile")));// 手机号
        }
        if (c != null)
            c.close();
        return info;
    }

	/**
	 * Deletes every cached recommend row; SaveHomeList calls it before writing the new list.
	 */
	public void clearHomeRecommendLists() {
		sqliteDB().delete(TB_HOME_RECOMMEND_LISTS, null, null);
	}
	public void clearHomeNewLists() {
		sqliteDB().delete(TB_HOME_NEW_LISTS, null, null);
	}
	public void clearHomeTypeLists(String id) {
		// Scopes the delete to one node, so other nodes' lists stay in place.
		sqliteDB().delete(TB_HOME_TYPE_LISTS, "node_id = ?", new String[] { String.valueOf(id) });
	}
	
	/**
	 * Removes every draft row; saveSendBroke calls this before inserting.
	 */
	public void clearDraftSendBreke() {
		sqliteDB().delete(TB_SEND_BROKE, null, null);
	}
	/**
	 * Removes every stored user row; saveUserInfo calls this before inserting.
	 */
	public void clearDraftUserInfo() {
		sqliteDB().delete(TB_USER_INFO, null, null);
	}

}
