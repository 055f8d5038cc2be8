/*
 * Turns JSON response strings into bean objects for nodes, posts, users, registration, comments,
 * messages, images and third-party bindings. Each static method parses its input with org.json and
 * copies named keys into a bean, mostly with optString, so absent keys become empty strings. A
 * JSONException is caught and printed, and the method returns whatever it had built: null, an
 * empty list or a partly filled result. Three methods have side effects beyond parsing:
 * parserContentData and parserPerfectDataJson write to SQLiteManager when isSave is true, and
 * parserUserInfoJson overwrites the UserInfo held by MyApplication.
 */
package com.valsalix.blh.parser;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.bean.BitmapInfo;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.CommentInfo;
import com.valsalix.blh.bean.MessageInfo;
import com.valsalix.blh.bean.NodesInfo;
import com.valsalix.blh.bean.RegisterInfo;
import com.valsalix.blh.bean.ThirdUserInfo;
import com.valsalix.blh.bean.UserInfo;
import com.valsalix.blh.bean.VerificationCodeEntity;
import com.valsalix.blh.bean.YanZhengEntity;
import com.valsalix.blh.db.SQLiteManager;
import com.valsalix.blh.http.HttpKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

public class JsonParser {
	/**
	 * Log tag used by the LogUtil.e calls in parserContentData, parserUserInfoJson and
	 * parserGetThirdNum.
	 */
	private static String TAG = "JsonParser";
	/**
	 * Reads a top-level JSON array of node objects into NodesInfo beans, in array order. If the
	 * string is not a valid array the result is empty; if an element is not an object, parsing
	 * stops there and the nodes read before it are still returned.
	 */
	public static ArrayList<NodesInfo> parserContentNodes(String json_array) {
		ArrayList<NodesInfo> list = new ArrayList<NodesInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json_array);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObejct = jsonArray.getJSONObject(i);
				NodesInfo nodes = new NodesInfo();
				// optString yields "" for an absent key, so a node missing "style" is still added,
				// with an empty style.
				nodes.setID(jsonObejct.optString("id"));
				nodes.setName(jsonObejct.optString("name"));
				nodes.setStyle(jsonObejct.optString("style"));
				list.add(nodes);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 验证码登录json
	 */
	public static YanZhengEntity parserYanZhengJson(String result) {
		// Stays null only when result is not valid JSON; once the outer object parses, an entity
		// is returned even if later steps fail.
		YanZhengEntity yanZhengEntity = null;
		try {
			JSONObject	jsonObject = new JSONObject(result);
			yanZhengEntity = new YanZhengEntity();
			yanZhengEntity.setStatus(jsonObject.optString("status"));
			yanZhengEntity.setType(jsonObject.optString("type"));
			yanZhengEntity.setMessage(jsonObject.optString("message"));
			// optInt gives 0 when "code" is absent or not numeric.
			yanZhengEntity.setCode(jsonObject.optInt("code"));
			yanZhengEntity.setParam(jsonObject.optString("param"));
			// getJSONObject throws when "data" is missing or not an object, so the returned entity
			// then keeps status, type, message, code and param but has no user data set.
			JSONObject	obj = jsonObject.getJSONObject("data");
			UserInfo userInfo = new UserInfo();
			userInfo.setUser_id(obj.optString("user_id"));
			userInfo.setUsername(obj.optString("username"));
			userInfo.setNumber(obj.optString("number"));
			userInfo.setEmail(obj.optString("email"));
			userInfo.setMobile(obj.optString("mobile"));
			yanZhengEntity.setData(userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return yanZhengEntity;
	}
	/**
	 * 找回密码申请json
	 */
	public static VerificationCodeEntity parserFindPwdVerificationCodeJson(String result) {
		// Same shape as parserYanZhengJson except that "message" is not read, so the entity's
		// message is left unset.
		VerificationCodeEntity yanZhengEntity = null;
		try {
			JSONObject	jsonObject = new JSONObject(result);
			yanZhengEntity = new VerificationCodeEntity();
			yanZhengEntity.setStatus(jsonObject.optString("status"));
			yanZhengEntity.setType(jsonObject.optString("type"));
			yanZhengEntity.setCode(jsonObject.optInt("code"));
			yanZhengEntity.setParam(jsonObject.optString("param"));
			// A missing "data" object leaves the entity with its top-level fields but no UserInfo.
			JSONObject	obj = jsonObject.getJSONObject("data");
			UserInfo userInfo = new UserInfo();
			userInfo.setUser_id(obj.optString("user_id"));
			userInfo.setUsername(obj.optString("username"));
			userInfo.setNumber(obj.optString("number"));
			userInfo.setEmail(obj.optString("email"));
			userInfo.setMobile(obj.optString("mobile"));
			yanZhengEntity.setData(userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return yanZhengEntity;
	}
	
	/**
	 * Builds one BrokeInfo per element of a top-level JSON array, copying every field as a string,
	 * counts such as support, against and pageview included. When isSave is true the finished list
	 * is handed to SQLiteManager.SaveHomeList under type_id.
	 */
	public static ArrayList<BrokeInfo> parserContentData(String json_array,
			String type_id ,boolean isSave) {
		ArrayList<BrokeInfo> list = new ArrayList<BrokeInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json_array);
			// Holds the "item" value of the first element; it only feeds the log line below and
			// plays no part in saving.
			String type = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObejct = jsonArray.getJSONObject(i);
				BrokeInfo broke = new BrokeInfo();
				broke.setPostId(jsonObejct.optString("post_id"));
				broke.setUserId(jsonObejct.optString("user_id"));
				broke.setNodeId(jsonObejct.optString("node_id"));
				broke.setStyle(jsonObejct.optString("style"));
				broke.setUserName(jsonObejct.optString("user_name"));
				broke.setAvatar(jsonObejct.optString("avatar"));
				broke.setUpUserId(jsonObejct.optString("up_user_id"));
				broke.setUpUserName(jsonObejct.optString("up_user_name"));
				broke.setAttachment(jsonObejct.optString("attachment"));
				broke.setType(jsonObejct.optString("type"));
				broke.setIdentity(jsonObejct.optString("identity"));
				broke.setReliability(jsonObejct.optString("reliability"));
				broke.setItem(jsonObejct.optString("item"));
				broke.setStatus(jsonObejct.optString("status"));
				broke.setContent(jsonObejct.optString("content"));
				broke.setDatetime(jsonObejct.optString("datetime"));
				broke.setUpDatetime(jsonObejct.optString("up_datetime"));
				broke.setLastreply(jsonObejct.optString("lastreply"));
				broke.setListorder(jsonObejct.optString("listorder"));
				broke.setComment(jsonObejct.optString("comment"));
				broke.setShare(jsonObejct.optString("share"));
				broke.setSupport(jsonObejct.optString("support"));
				broke.setSupportID(jsonObejct.optString("support_id"));
				broke.setAgainst(jsonObejct.optString("against"));
				broke.setAgainstID(jsonObejct.optString("against_id"));
				broke.setPageview(jsonObejct.optString("pageview"));
				broke.setFavorites(jsonObejct.optString("favorites"));
				broke.setFavoritesID(jsonObejct.optString("favorites_id"));
				list.add(broke);	
				// optString never returns null, so only the first element sets type; later
				// elements leave it as it is.
				if (type == null) {
					type = broke.getItem();	
				}
			}
			
			LogUtil.e(TAG, type + " ----type");
			LogUtil.e(TAG, isSave + " ----isSave");
			LogUtil.e(TAG, list.size() + " ----size");
			// The save runs only after the whole array parsed: a malformed element throws out of
			// the loop, skipping the save while the partial list is still returned. An empty array
			// with isSave true still calls SaveHomeList with an empty list.
			if (isSave) {
				SQLiteManager.getInstance().SaveHomeList(list,type_id);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Parses a single post object, not an array, into a one-element list with the same
	 * key-to-field mapping as parserContentData. Invalid JSON yields an empty list, so callers can
	 * test the size rather than null.
	 */
	public static ArrayList<BrokeInfo> parserContentBroke(String json_array) {
		ArrayList<BrokeInfo> list = new ArrayList<BrokeInfo>();
		try {
				JSONObject jsonObejct = new JSONObject(json_array);
				BrokeInfo broke = new BrokeInfo();
				broke.setPostId(jsonObejct.optString("post_id"));
				broke.setUserId(jsonObejct.optString("user_id"));
				broke.setNodeId(jsonObejct.optString("node_id"));
				broke.setStyle(jsonObejct.optString("style"));
				broke.setAvatar(jsonObejct.optString("avatar"));
				broke.setUserName(jsonObejct.optString("user_name"));
				broke.setUpUserId(jsonObejct.optString("up_user_id"));
				broke.setUpUserName(jsonObejct.optString("up_user_name"));
				broke.setAttachment(jsonObejct.optString("attachment"));
				broke.setType(jsonObejct.optString("type"));
				broke.setIdentity(jsonObejct.optString("identity"));
				broke.setReliability(jsonObejct.optString("reliability"));
				broke.setItem(jsonObejct.optString("item"));
				broke.setStatus(jsonObejct.optString("status"));
				broke.setContent(jsonObejct.optString("content"));
				broke.setDatetime(jsonObejct.optString("datetime"));
				broke.setUpDatetime(jsonObejct.optString("up_datetime"));
				broke.setLastreply(jsonObejct.optString("lastreply"));
				broke.setListorder(jsonObejct.optString("listorder"));
				broke.setComment(jsonObejct.optString("comment"));
				broke.setShare(jsonObejct.optString("share"));
				broke.setSupport(jsonObejct.optString("support"));
				broke.setSupportID(jsonObejct.optString("support_id"));
				broke.setAgainst(jsonObejct.optString("against"));
				broke.setAgainstID(jsonObejct.optString("against_id"));
				broke.setPageview(jsonObejct.optString("pageview"));
				broke.setFavorites(jsonObejct.optString("favorites"));
				broke.setFavoritesID(jsonObejct.optString("favorites_id"));
				list.add(broke);	
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * 登陆信息返回
	 */
	public static UserInfo parserLoginInfoJson(String result) {
		// Stays null unless both the outer object and its "data" object parse, because the bean is
		// created only after "data" is read.
		UserInfo vo = null;
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			JSONObject obj = jsonObject.getJSONObject("data");
			vo = new UserInfo();
			vo.setUser_id(obj.optString("user_id"));
			vo.setUsername(obj.optString("username"));
			vo.setNumber(obj.optString("number"));
			vo.setEmail(obj.optString("email"));
			vo.setMobile(obj.optString("mobile"));
			// Nickname, token and notice are read here, while the registration and code-login
			// parsers copy only the five identity fields.
			vo.setNickName(obj.optString("nickname"));
			vo.setToken(obj.optString("token"));
			vo.setNotice(obj.optString("notice"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * 注册信息
	 */
	public static RegisterInfo parserRegisterInfoJson(String result) {
		// Returns null only on invalid JSON; a missing "data" object leaves the RegisterInfo with
		// its top-level fields and no UserInfo.
		RegisterInfo registerInfo = null;
		try {
			JSONObject	jsonObject = new JSONObject(result);
			registerInfo = new RegisterInfo();
			registerInfo.setStatus(jsonObject.optString("status"));
			registerInfo.setMessage(jsonObject.optString("message"));
			// Here code is kept as a string, whereas the code-login and password-reset parsers
			// read it with optInt.
			registerInfo.setCode(jsonObject.optString("code"));
			registerInfo.setEncoded(jsonObject.optString("encoded"));
			registerInfo.setParam(jsonObject.optString("param"));
			JSONObject	obj = jsonObject.getJSONObject("data");
			UserInfo userInfo = new UserInfo();
			userInfo.setUser_id(obj.optString("user_id"));
			userInfo.setUsername(obj.optString("username"));
			userInfo.setNumber(obj.optString("number"));
			userInfo.setEmail(obj.optString("email"));
			userInfo.setMobile(obj.optString("mobile"));
			registerInfo.setUserInfo(userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return registerInfo;
	}

	/**
	 * 完善信息
	 */
	public static UserInfo parserPerfectDataJson(String result ,boolean isSave) {
		// Null is returned, and nothing is saved, when result is invalid or lacks a "data" object.
		UserInfo vo = null;
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			JSONObject obj = jsonObject.getJSONObject("data");
			vo = new UserInfo();
			vo.setUser_id(obj.optString("user_id"));
			vo.setUsername(obj.optString("username"));
			vo.setNumber(obj.optString("number"));
			vo.setEmail(obj.optString("email"));
			vo.setMobile(obj.optString("mobile"));
			vo.setToken(obj.optString("token"));
			vo.setNickName(obj.optString("nickname"));
			vo.setAvatar_url(obj.optString("avatar_url"));
			// Expired time is the moment of parsing from TimeUtils.getCurrentTimeInLong, turned
			// into a string by concatenation, not a value sent by the server.
			vo.setExpired_time(TimeUtils.getCurrentTimeInLong()+"");
			// Login type 0 is set for every user parsed here.
			vo.setLoginType(0);
			// Saving comes after all fields are set, so the stored record includes the timestamp
			// and login type.
			if (isSave) {
				SQLiteManager.getInstance().saveUserInfo(vo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}
	

	/**
	 * 解析新建用户接口json
	 */
	public static UserInfo parserCreateUserJson(String result){
		// Uses getString rather than optString, so every key must be present. The bean exists
		// before the first getString, so a missing key returns a partly filled UserInfo rather
		// than null; for example a response lacking "email" gives user_id, username and number but
		// no email, mobile or nickname.
		UserInfo vo = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject obj = jsonObject.getJSONObject("data");
			vo = new UserInfo();
			vo.setUser_id(obj.getString("user_id"));
			vo.setUsername(obj.getString("username"));
			vo.setNumber(obj.getString("number"));
			vo.setEmail(obj.getString("email"));
			vo.setMobile(obj.getString("mobile"));
			vo.setNickName(obj.getString("nickname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}
	
	public static UserInfo parserUserInfoJson(String result ,boolean isSave){
		// Writes into the UserInfo held by MyApplication instead of a new bean, so every holder of
		// that instance sees the update, and the returned object is that same instance.
		UserInfo vo = MyApplication.getInstance().getUserInfo();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// If "data" is missing, the exception comes before any setter and the shared bean is
			// returned unchanged; past this point each absent key overwrites its field with "".
			JSONObject obj = jsonObject.getJSONObject("data");
			vo.setUser_id(obj.optString("user_id"));
			vo.setUsername(obj.optString("username"));
			vo.setNumber(obj.optString("number"));
			vo.setEmail(obj.optString("email"));
			vo.setMobile(obj.optString("mobile"));
			vo.setNickName(obj.optString("nickname"));
			vo.setReply(obj.optString("reply"));
			vo.setComments(obj.optString("comments"));
			vo.setCreated(obj.optString("created"));
			vo.setFavorites(obj.optString("favorites"));
			vo.setLast_ip(obj.optString("last_ip"));			
			vo.setLast_login(obj.optString("last_login"));
			vo.setMessage(obj.optString("message"));
			vo.setNotice(obj.optString("notice"));
			vo.setPost(obj.optString("post"));
			vo.setAvatar_url(obj.optString("avatar_url"));
			// Refreshes the expiry field to the current time on every parse that gets this far.
			vo.setExpired_time(TimeUtils.getCurrentTimeInLong()+"");
			
			LogUtil.e(TAG, "issave");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Same field mapping as parserContentData, with avatar read last, but nothing is ever saved,
	 * so the stored home list is left alone.
	 */
	public static ArrayList<BrokeInfo> parserCollectBrokeList(String json_array) {
		ArrayList<BrokeInfo> list = new ArrayList<BrokeInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json_array);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObejct = jsonArray.getJSONObject(i);
				BrokeInfo broke = new BrokeInfo();
				broke.setPostId(jsonObejct.optString("post_id"));
				broke.setUserId(jsonObejct.optString("user_id"));
				broke.setNodeId(jsonObejct.optString("node_id"));
				broke.setStyle(jsonObejct.optString("style"));
				broke.setUserName(jsonObejct.optString("user_name"));
				broke.setUpUserId(jsonObejct.optString("up_user_id"));
				broke.setUpUserName(jsonObejct.optString("up_user_name"));
				broke.setAttachment(jsonObejct.optString("attachment"));
				broke.setType(jsonObejct.optString("type"));
				broke.setIdentity(jsonObejct.optString("identity"));
				broke.setReliability(jsonObejct.optString("reliability"));
				broke.setItem(jsonObejct.optString("item"));
				broke.setStatus(jsonObejct.optString("status"));
				broke.setContent(jsonObejct.optString("content"));
				broke.setDatetime(jsonObejct.optString("datetime"));
				broke.setUpDatetime(jsonObejct.optString("up_datetime"));
				broke.setLastreply(jsonObejct.optString("lastreply"));
				broke.setListorder(jsonObejct.optString("listorder"));
				broke.setComment(jsonObejct.optString("comment"));
				broke.setShare(jsonObejct.optString("share"));
				broke.setSupport(jsonObejct.optString("support"));
				broke.setSupportID(jsonObejct.optString("support_id"));
				broke.setAgainst(jsonObejct.optString("against"));
				broke.setAgainstID(jsonObejct.optString("against_id"));
				broke.setPageview(jsonObejct.optString("pageview"));
				broke.setFavorites(jsonObejct.optString("favorites"));
				broke.setFavoritesID(jsonObejct.optString("favorites_id"));
				broke.setAvatar(jsonObejct.optString("avatar"));
				list.add(broke);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	public static ArrayList<BitmapInfo> parserBitmapInfo(String result) {
		// Unlike the other list parsers this one can return null: an empty string or the literal
		// text "null" skips parsing and leaves list null. Any other input returns a list, which
		// may be empty, or partial if the array is malformed.
		ArrayList<BitmapInfo> list = null;
		try {
			if (!(StringUtils.isEmpty(result)||"null".equals(result))) {
				list = new ArrayList<BitmapInfo>();
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					BitmapInfo vo = new BitmapInfo();
					vo.setThumb(obj.optString("thumb"));
					vo.setUrl(obj.optString("url"));
					// Width and height are kept as the strings sent, not converted to numbers.
					vo.setWidth(obj.optString("width"));
					vo.setHeight(obj.optString("height"));
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 评论详情列表
	 */
	public static List<CommentInfo> parserCommentListJson(String result){
		// Empty or "null" input gives an empty list, never null.
		List<CommentInfo> list = new ArrayList<CommentInfo>();
		try {
			if (!(StringUtils.isEmpty(result)||"null".equals(result))) {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					CommentInfo vo = new CommentInfo();
					// getString demands every key, so an element missing any of these fields, for
					// instance "to_level", stops the loop; comments parsed before it are kept and
					// the rest are dropped.
					vo.setComment_id(jObject.getString("comment_id"));	
					vo.setPost_id(jObject.getString("post_id"));	
					vo.setUser_id(jObject.getString("user_id"));	
					vo.setUser_name(jObject.getString("user_name"));	
					vo.setUp_user_id(jObject.getString("up_user_id"));	
					vo.setUp_user_name(jObject.getString("up_user_name"));	
					vo.setTo_user_id(jObject.getString("to_user_id"));	
					vo.setTo_user_name(jObject.getString("to_user_name"));	
					vo.setLevel(jObject.getString("level"));	
					vo.setIdentity(jObject.getString("identity"));	
					vo.setComment(jObject.getString("comment"));	
					vo.setContent(jObject.getString("content"));	
					vo.setDatetime(jObject.getString("datetime"));	
					vo.setUpdatetime(jObject.getString("updatetime"));	
					vo.setStatus(jObject.getString("status"));	
					vo.setSupport(jObject.getString("support"));	
					vo.setTo_Level(jObject.getString("to_level"));	
					vo.setAvatar(jObject.getString("avatar"));
					list.add(vo);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Expects an object whose "lists" key holds the message array, unlike the list parsers that
	 * take a bare array; a missing "lists" yields an empty list.
	 */
	public static List<MessageInfo> parserMessageListJson(String result) {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		try {
			JSONObject object = new JSONObject(result);
			JSONArray jsonArray = object.getJSONArray("lists");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				MessageInfo vo = new MessageInfo();
				vo.setMessage_id(jObject.optString("message_id"));
				vo.setUser_id(jObject.optString("user_id"));
				vo.setFrom_user_id(jObject.optString("from_user_id"));
				vo.setFolder(jObject.optString("folder"));
				vo.setType(jObject.optString("type"));
				// The server key "new" is stored through setNewType.
				vo.setNewType(jObject.optString("new"));
				vo.setSubject(jObject.optString("subject"));
				vo.setStatus(jObject.optString("status"));
				vo.setMessage(jObject.optString("message"));
				vo.setUp_datetime(jObject.optString("up_datetime"));
				vo.setDatetime(jObject.optString("datetime"));
				vo.setRelated(jObject.optString("related"));
				vo.setClient_id(jObject.optString("client_id"));
				vo.setNickname(jObject.optString("nickname"));
				vo.setFrom_nickname(jObject.optString("from_nickname"));
				list.add(vo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Returns null for empty input and also when a key under "lists" is empty; otherwise returns a
	 * ThirdUserInfo filled only for the bindings found.
	 */
	public static ThirdUserInfo parserGetThirdNum(String result) {
		ThirdUserInfo vo = null;
		if (StringUtils.isEmpty(result)) {
			return null;
		}
		vo = new ThirdUserInfo();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing "lists" object throws here and the bean is returned with no bindings set.
			JSONObject obj = jsonObject.getJSONObject("lists");	
			Iterator<String> iterator = obj.keys();
			if (obj != null){
			    while(iterator.hasNext()){
			    	String key = iterator.next();
			    	LogUtil.e(TAG, "i="+key);
			    	// An empty key discards everything collected so far and returns null, even if
			    	// earlier keys were already filled in.
			    	if (key == null || "".equals(key)) {
						return null;
					}
			    	// keys "1", "2" and "3" hold the Sina, QQ and Weixin bindings
			    	for (int j = 1; j < 4; j++) {
							// Integer.parseInt throws NumberFormatException on a non-numeric key;
							// that is not a JSONException, so it propagates out of the method.
							// Only keys whose value is 1, 2 or 3 pass this test; a key such as "4"
							// matches no j and is skipped.
							if (Integer.parseInt(key) == j) {
								// Inside the range check the key string itself is compared with
								// the HttpKey constants, so which setter group runs depends on
								// those constants rather than on j.
								if (key.equals(HttpKey.WEIBO_OAUTH_ID)){
									JSONObject object = obj.getJSONObject(key);
				    				vo.setSina_nickname(object.optString("nickname"));
				    				LogUtil.e(TAG, "setSina_nickname="+object.optString("nickname"));
				    				vo.setThird_sina_Id(object.optString("id"));
				    				vo.setSina_name(object.optString("name"));	
				    				vo.setSina_user_id(object.optString("user_id"));	
								}
								if (key.equals(HttpKey.QQ_OAUTH_ID)) {
									JSONObject object = obj.getJSONObject(key);
				    				vo.setQQ_nickname(object.optString("nickname"));
				    				LogUtil.e(TAG, "setQQ_nickname="+object.optString("nickname"));
				    				vo.setThird_QQ_Id(object.optString("id"));
				    				vo.setQQ_name(object.optString("name"));	
				    				vo.setQQ_user_id(object.optString("user_id"));	
								}	
								if (key.equals(HttpKey.WEIXIN_OAUTH_ID)) {
									JSONObject object = obj.getJSONObject(key);
				    				vo.setWeixin_nickname(object.optString("nickname"));
				    				vo.setThird_weixin_Id(object.optString("id"));
				    				vo.setWeixin_name(object.optString("name"));	
				    				vo.setWeixin_user_id(object.optString("user_id"));
								}	

							}
						
			    	}			    
			    }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// If a getJSONObject fails partway, the bean keeps the bindings set before the failure.
		return vo;
	}
	
}
