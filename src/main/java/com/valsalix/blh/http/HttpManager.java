/*
 * Wraps each server call of the app in a blocking method that returns a filled HttpResult instead
 * of throwing. A typical method first asks NetWorkTool whether the network is up, then takes the
 * credential pairs from getBaseInfoJOSN, appends its own form fields, sends them through post, and
 * reads the JSON reply's "status" or "code" to choose success or error. The setHttpResult family
 * stamps the status, message and main payload on the HttpResult. The three-argument setHttpResult
 * resets resultObject to null, so every method sets its payload only after that call. The two
 * upload methods build multipart requests on their own HttpClient instead of going through post.
 */
package com.valsalix.blh.http;

import android.content.Context;
import android.util.Log;

import com.valsalix.blh.R;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.CommentInfo;
import com.valsalix.blh.bean.MessageInfo;
import com.valsalix.blh.bean.NodesInfo;
import com.valsalix.blh.bean.RegisterInfo;
import com.valsalix.blh.bean.SendBrokeInfo;
import com.valsalix.blh.bean.ThirdUserInfo;
import com.valsalix.blh.bean.UserInfo;
import com.valsalix.blh.bean.VerificationCodeEntity;
import com.valsalix.blh.bean.YanZhengEntity;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.parser.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.zyf.utils.FileUtils;
import org.zyf.utils.LogUtil;
import org.zyf.utils.NetWorkTool;
import org.zyf.utils.StringUtils;

/**
 * Has no instance fields, so the single shared instance carries no state between calls; all
 * network work happens on the calling thread.
 */
public class HttpManager {
	public final static String TAG = "HttpManger";

	/**
	 * 单例对象实例
	 */
	private static HttpManager instance = null;

	/**
	 * 功能描述：返回HttpManager对象的单例实例
	 * 
	 * 返回：HttpManager 单例实例
	 */
	public static synchronized HttpManager getInstance() {
		// Lazy creation under the class lock, so two threads making the first call at the same
		// time still receive the same object.
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/**
	 * 描述：进行销毁操作
	 * 
	 * 返回：无
	 * 
	 * 销毁单例的实例
	 */
	public static synchronized void destroy() {
		// Clearing the reference makes the next getInstance build a new object; callers that still
		// hold the old one can keep using it, since it carries no state.
		if (instance != null)
			instance = null;
	}

	/**
	 * 首页接口
	 * 
	 * @return
	 */
	public HttpResult getContentNodes(Context context) {
		// Fetches the node list from post/content/nodes; on success resultObject holds the parsed
		// ArrayList of NodesInfo, and any other status gives HTTP_ERROR with the generic
		// http_error string rather than the server's message.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			// setHttpResultNetERR passes a null message, so on this path errorMsg keeps whatever
			// the new HttpResult started with and only the status changes.
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			// 网络正常时,开始联网，获取数据
			// 发送数据开始，遇到问题记录
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				json_result = post("post/content/nodes", postdata, context);
				// 开始解析数据
				try {
					// A body that is not a JSON object throws JSONException here and ends in the
					// catch below as HTTP_JSON_ERROR.
					JSONObject json = new JSONObject(json_result);
					// optString gives an empty string when "status" is missing, so such a reply
					// takes the error branch instead of throwing.
					String status = json.optString("status");
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						// 判断列表数据是否为空
						String datalsit_json = json.getString("lists");
						// getString on the line above throws when "lists" is absent, so a success
						// reply without a list is caught as a JSON error and overwrites the
						// success status just set.
						if (datalsit_json != null) {
							ArrayList<NodesInfo> list = JsonParser
									.parserContentNodes(datalsit_json);
							// Must come after setHttpResult, because that call resets resultObject
							// to null.
							httpresult.setResultObject(list);
						}
					} else {
						// 如果有错误，则组织错误信息
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				// SHTException is what post throws for a failed request; it becomes
				// HTTP_POST_ERROR with the http_post_error string, and no payload is kept.
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}
	
	/**
	 * 爆料接口
	 * 
	 * @return
	 */
	public HttpResult getContentLists(Context context, String id,
			String type_id, int page, String time) {
		// Loads one page of posts from post/content/lists. On success resultObject holds the
		// BrokeInfo list, resultObject2 the server's "offset" and resultObject3 its "total_rows".
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			// 网络正常时,开始联网，获取数据
			// 发送数据开始，遇到问题记录
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				// The id argument is sent under the field name "sn".
				postdata.add(new BasicNameValuePair("sn", id));

				// Chooses the filter field: type_id "" or "1" is sent as "item", any other value
				// such as "7" as node_id=7. type_id must not be null, since equals on null throws
				// an exception that none of the catch blocks handle.
				if (type_id.equals("") || type_id.equals("1")) {
					postdata.add(new BasicNameValuePair("item", type_id));
				} else {
					postdata.add(new BasicNameValuePair("node_id", type_id));
				}

				// Only page 1 sends offset "1"; every later page sends an empty offset, e.g.
				// page=3 gives offset "", and the time argument goes out as "stoptime".
				String offset = "";
				if (page == 1) {
					offset = page + "";
				}
				postdata.add(new BasicNameValuePair("offset", offset));
				postdata.add(new BasicNameValuePair("stoptime", time));

				json_result = post("post/content/lists", postdata, context);

				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					LogUtil.e(TAG, "首页数据：" + json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						// opt returns the raw JSON value or null when the key is absent, so
						// resultObject2 and resultObject3 may hold an Integer, a String or null
						// depending on the reply.
						httpresult.setResultObject2(json.opt("offset"));
						httpresult.setResultObject3(json.opt("total_rows"));
						// 判断列表数据是否为空
						String datalsit_json = json.getString("lists");
						if (datalsit_json != null) {
							// The parser also receives type_id and whether this is the first page
							// (page == 1).
							ArrayList<BrokeInfo> list = JsonParser
									.parserContentData(datalsit_json, type_id,
											page == 1);
							httpresult.setResultObject(list);
						}
					} else {
						// 如果有错误，则组织错误信息
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 登陆接口
	 * 
	 * @return
	 */
	public HttpResult getLogin(Context context, String account, String password) {
		// Posts account and password to auth/login. On success resultObject holds the UserInfo
		// parsed from the whole reply; on failure errorMsg carries the server's own message.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			// 网络正常时,开始联网，获取数据
			// 发送数据开始，遇到问题记录
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("account", account));
				postdata.add(new BasicNameValuePair("password", password));

				json_result = post("auth/login", postdata, context);

				LogUtil.d(TAG, "登录信息：" + json_result);

				// 开始解析数据
				try {

					JSONObject json = new JSONObject(json_result);
					// Uses getString, not optString, so a reply with no "status" is reported as a
					// JSON error instead of an ordinary error.
					String status = json.getString("status");
					LogUtil.d(TAG, json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						UserInfo loginInfo = JsonParser
								.parserLoginInfoJson(json_result);
						httpresult.setResultObject(loginInfo);
					} else {
						// 如果有错误，则组织错误信息
						String errormsg = json.getString("message");
						// "message" is required on the error path; if the server leaves it out,
						// getString throws and the result becomes HTTP_JSON_ERROR.
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 获取验证码接口
	 * 
	 * @return
	 */
	public HttpResult getYanZhengMa(Context context, String account,
			String mobile) {
		// Sends account_type and mobile to auth/register and, on success, stores the
		// YanZhengEntity parsed from the reply as resultObject.
		HttpResult httpresult = new HttpResult();

		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {

				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("account_type", account));
				postdata.add(new BasicNameValuePair("mobile", mobile));

				json_result = post("auth/register", postdata, context);

				// This parse block catches every Exception, so a runtime failure inside
				// parserYanZhengJson also ends as HTTP_JSON_ERROR, while the other methods catch
				// only JSONException here.
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.getString("status");
					LogUtil.d(TAG, json_result);
					if (status.equals("success")) {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						YanZhengEntity loginInfo = JsonParser
								.parserYanZhengJson(json_result);
						httpresult.setResultObject(loginInfo);
					} else {
						String errormsg = json.getString("message");
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);
					}
				} catch (Exception e) {
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 注册接口
	 * 
	 * @return
	 */
	public HttpResult getRegister(Context context, String user_id, String key) {
		// Posts user_id and key to auth/activate. On success the server's message is kept as
		// errorMsg and the parsed RegisterInfo becomes resultObject.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				LogUtil.d(TAG, "user_id=" + user_id);
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();

				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("key", key));

				json_result = post("auth/activate", postdata, context);
				System.out.println("注册信息：" + json_result);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.getString("status");
					// The message is read before the status check, so a reply without "message"
					// fails as a JSON error even when its status is success.
					String errormsg = json.getString("message");

					LogUtil.d(TAG, json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, errormsg);
						RegisterInfo info = JsonParser
								.parserRegisterInfoJson(json_result);
						httpresult.setResultObject(info);
					} else {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);

					}
				} catch (JSONException e) {
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 找回密码中的验证码接口
	 * 
	 * @return
	 */
	public HttpResult getFindPwdVerificationCode(Context context,
			String phoneNum) {
		// Sends the phone number as "account" to auth/forgot_password and, on success, puts the
		// parsed VerificationCodeEntity in resultObject.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("account", phoneNum));

				json_result = post("auth/forgot_password", postdata, context);
				System.out.println("找回密码中验证码的信息：" + json_result);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.getString("status");
					LogUtil.d(TAG, json_result);
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						VerificationCodeEntity loginInfo = JsonParser
								.parserFindPwdVerificationCodeJson(json_result);
						httpresult.setResultObject(loginInfo);
					} else {
						// 如果有错误，则组织错误信息
						String msg = json.getString("message");

						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, msg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 找回密码中的验证码验证接口
	 * 
	 * @return
	 */
	public HttpResult getFindPwdVerificationCodeVerification(Context context,
			String user_id, String key) {
		// Posts only user_id and key to auth/reset_password, the endpoint getFindPwd also uses
		// with the new password fields added. The result status is the server's numeric "code",
		// taken unchanged, with its message.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";

				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("key", key));

				json_result = post("auth/reset_password", postdata, context);
				System.out.println("找回密码中验证码验证的信息：" + json_result);
				try {
					JSONObject json = new JSONObject(json_result);
					// getInt throws when "code" is missing or not numeric, so such replies become
					// HTTP_JSON_ERROR.
					int errorcode = json.getInt("code");
					String errormsg = json.getString("message");

					// The code is copied straight into the status, so callers compare it with the
					// HttpError constants. A code of -1 leaves the status as it was, because
					// setHttpResult skips -1.
					httpresult = setHttpResult(httpresult, errorcode, errormsg);
					LogUtil.d(TAG, json_result);
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 重置密码接口
	 * 
	 * @return
	 */
	public HttpResult getFindPwd(Context context, String user_id, String key,
			String newPwd, String confirmNewPwd) {
		// Sends user_id, key and both new-password fields to auth/reset_password; success carries
		// no payload.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("key", key));
				postdata.add(new BasicNameValuePair("new_password", newPwd));
				postdata.add(new BasicNameValuePair("confirm_new_password",
						confirmNewPwd));

				json_result = post("auth/reset_password", postdata, context);
				System.out.println("重置密码：" + json_result);

				// 开始解析数据
				try {

					JSONObject json = new JSONObject(json_result);
					String status = json.getString("status");
					LogUtil.d(TAG, json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

					} else {
						// optString gives "" when the server sends no message, so this error path
						// never turns into a JSON error.
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, json.optString("message"));
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 修改密码接口
	 * 
	 * @return
	 */
	public HttpResult getUpdatePwd(Context context, String oldPwd,
			String newPwd, String confirmNewPwd, String user_id) {
		// Posts user_id, old password and both new-password fields to auth/change_password; the
		// status is the server's numeric code rather than a string check.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("old_password", oldPwd));
				postdata.add(new BasicNameValuePair("new_password", newPwd));
				postdata.add(new BasicNameValuePair("confirm_new_password",
						confirmNewPwd));

				json_result = post("auth/change_password", postdata, context);
				System.out.println("修改密码：" + json_result);

				try {
					JSONObject json = new JSONObject(json_result);
					int errorcode = json.getInt("code");
					String errormsg = json.getString("message");

					// Status and message are already set here, and both branches below write the
					// same code and message again, so the outcome depends only on the code the
					// server returns.
					httpresult = setHttpResult(httpresult, errorcode, errormsg);
					LogUtil.d(TAG, json_result);
					// 判断状态错误还是返回
					if (errorcode == HttpError.HTTP_SUCCESS) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult, errorcode,
								errormsg);

					} else {
						// 如果有错误，则组织错误信息

						httpresult = setHttpResult(httpresult, errorcode,
								errormsg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * QQ登录接口
	 * 
	 * @return
	 */
	public HttpResult getQQLogin(Context context, String open_id,
			String oauth_id) {
		// Logs in with a third-party identity: open_id goes out as "account" together with
		// oauth_id to oauth_user/login, and on success resultObject holds the parsed UserInfo.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("account", open_id));
				postdata.add(new BasicNameValuePair("oauth_id", oauth_id));

				json_result = post("oauth_user/login", postdata, context);
				System.out.println("QQ登录：" + json_result);

				// 开始解析数据
				try {

					JSONObject json = new JSONObject(json_result);
					String status = json.getString("status");
					LogUtil.d(TAG, json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						UserInfo loginInfo = JsonParser
								.parserLoginInfoJson(json_result);
						// When the parser yields null, resultObject stays null from the
						// setHttpResult call above, so callers must check it even on success.
						if (loginInfo != null) {
							httpresult.setResultObject(loginInfo);
						}
					} else {
						// 如果有错误，则组织错误信息
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, "");

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * QQ创建用户接口
	 * 
	 * @return
	 */
	public HttpResult getCreateUser(Context context, String oauth_user_id,
			String oauth_id, String access_token, String open_id,
			String nickname, String url, String expires_in, String user_id) {
		// Creates or binds an account from a third-party profile through oauth_user/create;
		// open_id is sent as "openid" and url as "avatar". On success resultObject holds the
		// UserInfo from parserCreateUserJson.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";

				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("oauth_user_id",
						oauth_user_id));
				postdata.add(new BasicNameValuePair("oauth_id", oauth_id));
				postdata.add(new BasicNameValuePair("access_token",
						access_token));
				postdata.add(new BasicNameValuePair("openid", open_id));
				postdata.add(new BasicNameValuePair("nickname", nickname));
				postdata.add(new BasicNameValuePair("avatar", url));
				postdata.add(new BasicNameValuePair("expires_in", expires_in));
				postdata.add(new BasicNameValuePair("user_id", user_id));
				json_result = post("oauth_user/create", postdata, context);

				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.getString("status");
					LogUtil.e(TAG, "创建帐户：" + json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						UserInfo loginInfo = JsonParser
								.parserCreateUserJson(json_result);
						if (loginInfo != null) {
							httpresult.setResultObject(loginInfo);
						}
					} else {
						// 如果有错误，则组织错误信息
						String msg = json.getString("message");
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, msg);

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 上传爆料接口
	 * 
	 * @return
	 */
	public HttpResult sendContentCreate(Context context, SendBrokeInfo info) {
		// Flattens the SendBrokeInfo fields into form pairs (user_id, node_id, attachment, type,
		// identity, content) and posts them to post/content/create; success carries no payload.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";

				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", info
						.getUser_Id()));
				postdata.add(new BasicNameValuePair("node_id", info
						.getNode_Id()));
				postdata.add(new BasicNameValuePair("attachment", info
						.getAttachment()));
				postdata.add(new BasicNameValuePair("type", info.getType()));
				postdata.add(new BasicNameValuePair("identity", info
						.getIdentity()));
				postdata
						.add(new BasicNameValuePair("content", info.getContent()));

				json_result = post("post/content/create", postdata, context);
				System.out.println("上传爆料：" + json_result);
				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);

					LogUtil.d(TAG, json_result);
					// 判断状态错误还是返回

					String status = json.getString("status");

					if (status.equals("success")) {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
					} else {
						// Reached only on a non-success status; a missing "message" here turns the
						// result into a JSON error.
						String errormsg = json.getString("message");
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 获取用户信息接口
	 * 
	 * @return
	 */
	public HttpResult getUserInfo(Context context, String user_id) {
		// Fetches the profile from ucenter/user/info and, on success, puts the UserInfo from
		// parserUserInfoJson(json, true) in resultObject when the parser returns one.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));

				json_result = post("ucenter/user/info", postdata, context);
				LogUtil.e(TAG, "用户信息:" + json_result);
				try {
					JSONObject json = new JSONObject(json_result);

					String status = json.optString("status");

					if (status.equals("success")) {

						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						// 获取用户信息
						UserInfo userInfo = JsonParser.parserUserInfoJson(
								json_result, true);
						if (userInfo != null) {
							httpresult.setResultObject(userInfo);
						}
					} else {
						String errormsg = json.getString("message");
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}

			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}

		return httpresult;
	}

	/**
	 * 意见反馈接口
	 * 
	 * @return
	 */
	public HttpResult feedback(Context context, String user_id,
			String content, String contact) {
		// Posts the feedback content and contact to feedback/create. The server's message is kept
		// as errorMsg in both outcomes, so a success also carries display text.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("content", content));
				postdata.add(new BasicNameValuePair("contact", contact));

				json_result = post("feedback/create", postdata, context);
				LogUtil.d(TAG, "意见反馈接口:" + json_result);
				try {
					JSONObject json = new JSONObject(json_result);

					String status = json.optString("status");
					// "message" is required for both outcomes; if it is missing, even a success
					// reply becomes HTTP_JSON_ERROR.
					String errormsg = json.getString("message");

					if (status.equals("success")) {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, errormsg);
					} else {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}

			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}

		return httpresult;
	}

	/**
	 * 更新昵称接口
	 * 
	 * @return
	 */
	public HttpResult getChangeNickname(Context context, String user_id,
			String nickname) {
		// Updates the nickname through ucenter/database/update, the same endpoint getPerfectData
		// uses; on success resultObject is the nickname echoed back in data.nickname.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("nickname", nickname));

				json_result = post("ucenter/database/update", postdata, context);
				LogUtil.e(TAG, "更改昵称：" + json_result);
				try {
					JSONObject json = new JSONObject(json_result);

					String status = json.getString("status");
					if (status.equals("success")) {
						// Read before the success status is set, so a reply lacking "data" or its
						// "nickname" ends as HTTP_JSON_ERROR rather than as a success without a
						// name.
						String name = json.getJSONObject("data").getString("nickname");
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						LogUtil.e(TAG, "name="  + name);
						httpresult.setResultObject(name);
					} else {
						String errormsg = json.getString("message");
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}

			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}

		return httpresult;
	}

	/**
	 * 退出登录
	 * 
	 * @return
	 */
	public HttpResult exitLogin(Context context) {
		// Sends only the client credentials to auth/logout, with no user id; the server's message
		// is kept in either outcome.
		HttpResult httpresult = new HttpResult();
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {

			try {
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();

				json_result = post("auth/logout", postdata, context);

				try {
					JSONObject json = new JSONObject(json_result);
					// Both "status" and "message" are required; if either is missing the result is
					// HTTP_JSON_ERROR.
					String status = json.getString("status");
					String errormsg = json.getString("message");

					LogUtil.d(TAG, json_result);
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, errormsg);
					} else {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}

			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 检查更新
	 * 
	 * @return
	 */
	public HttpResult updateVersion(Context context) {
		// Queries version/android. On success resultObject holds the "version" string and
		// resultObject2 the "url" string, each "" when the key is absent.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			// 网络正常时,开始联网，获取数据
			// 发送数据开始，遇到问题记录
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();

				json_result = post("version/android", postdata, context);
				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

						LogUtil.e(TAG, "json_version=" + json.optString("version"));
						// Set after setHttpResult because that call resets resultObject;
						// resultObject2 is not touched by it, so the order matters only for the
						// first field.
						httpresult.setResultObject(json.optString("version"));
						httpresult.setResultObject2(json.optString("url"));

					} else {
						// 如果有错误，则组织错误信息
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}

			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 上传头像接口
	 * 
	 * @return
	 */
	public HttpResult uploadUserImage(Context context, String user_id,
			String imagePath) {
		// Uploads one image file as a multipart POST on its own client instead of post. Only HTTP
		// 200 counts as success, and resultObject then holds the returned "url" string.
		LogUtil.e(TAG, user_id);
		LogUtil.e(TAG, imagePath);
		HttpResult httpresult = new HttpResult();
		// 判断网络是否连通，没有则返回网络错误
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			// A new client per call; the finally block shuts its connection manager down on every
			// path, so nothing is shared between uploads.
			HttpClient httpclient = new DefaultHttpClient();
			try {
				String url = "https://www.newsapp.example/api/post/avatar/create";
				HttpPost httpPost = new HttpPost(url);
				MultipartEntity mulentity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				// The credentials are added as text parts here because this request does not use
				// getBaseInfoJOSN.
				mulentity.addPart("client_id",
						new StringBody("YOUR_CLIENT_ID".trim()));
				mulentity.addPart("client_secret",
						new StringBody("YOUR_CLIENT_SECRET".trim()));
				// A null user_id throws NullPointerException on trim, which the generic catch
				// below reports as HTTP_JSON_ERROR.
				mulentity.addPart("user_id", new StringBody(user_id.trim()));
				FileBody filebody;
				// The file is opened only when the request body is written during execute, so a
				// missing or unreadable path surfaces there as an IOException and is reported as
				// HTTP_POST_ERROR.
				filebody = new FileBody(new File(imagePath));
				mulentity.addPart("filedata", filebody);

				httpPost.setEntity(mulentity);
				HttpResponse response = httpclient.execute(httpPost);

				int errorcode = response.getStatusLine().getStatusCode();
				// Any status other than exactly 200, including other 2xx codes such as 201, takes
				// the failure branch below.
				if (errorcode == 200) {
					LogUtil.e("httpUpload",
							"onSuccess():"
									+ response.getStatusLine().getStatusCode());
					// 保存解析后的结果
					httpresult = setHttpResult(httpresult,
							HttpError.HTTP_SUCCESS, "");

					// Success is recorded before the body is read; if the response has no entity,
					// the result stays a success with a null resultObject.
					HttpEntity resEntity = response.getEntity();

					System.out.println(response.getStatusLine());
					if (resEntity != null) {
						// The body is decoded as utf-8 unless the response declares its own
						// charset.
						String json = EntityUtils.toString(resEntity, "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(json);
							LogUtil.e(TAG, "json -- " + json);
							// optString yields "" when "url" is absent, so the result can be a
							// success with an empty path.
							String path = jsonObject.optString("url");
							  Log.e(TAG, "path ==" + path);
							httpresult.setResultObject((path));
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.e(TAG, "json解析异常");
							// A body that is not JSON replaces the success status with
							// HTTP_JSON_ERROR, even though the upload itself returned 200.
							httpresult = setHttpResultJsonERR(httpresult,
									context);
						}
					}

				} else {
					LogUtil.e(TAG,
							"onFailure():"
									+ response.getStatusLine().getStatusCode());
					httpresult = setHttpResultHttpERR(httpresult, context);
				}
			} catch (IOException e) {
				// Connection and file errors arrive here as IOException and become
				// HTTP_POST_ERROR; any other exception is caught next and reported as
				// HTTP_JSON_ERROR.
				LogUtil.e(e);
				// 上传失败
				httpresult = setHttpResultHttpERR(httpresult, context);
			} catch (Exception e) {
				LogUtil.e(e);
				// 其他异常
				httpresult = setHttpResultJsonERR(httpresult, context);
			} finally {
				// Runs after success and after both catch paths, releasing the connections of this
				// call's client.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return httpresult;
	}

	/**
	 * 用户协议
	 * 
	 * @param client_secret
	 * @param client_id
	 * @return
	 */
	public HttpResult userAgree(Context context, String client_id,
			String client_secret, int column_id) {
		// Fetches column text from content/column. Unlike the other calls it starts from an empty
		// list, so the caller supplies client_id and client_secret, and column_id is sent as its
		// decimal string, e.g. 3 becomes "3".
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			// 网络正常时,开始联网，获取数据
			// 发送数据开始，遇到问题记录
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = new ArrayList<NameValuePair>();
				postdata.add(new BasicNameValuePair("column_id", column_id + ""));
				postdata.add(new BasicNameValuePair("client_id", client_id));
				postdata.add(new BasicNameValuePair("client_secret",
						client_secret));

				json_result = post("content/column", postdata, context);
				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

						// 判断用户协议是否为空
						String content = json.getJSONObject("data").optString(
								"content");
						// An empty or absent content leaves resultObject null, so a success with
						// null means the column had no text; a missing "data" object throws and
						// becomes a JSON error.
						if (content != null && !content.equals("")) {
							httpresult.setResultObject(content);
						}
					} else {
						// 如果有错误，则组织错误信息
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 获取最新消息接口
	 * 
	 * @return
	 */
	public HttpResult getLatestNews(Context context, String user_id,
			String newType, int page, String time) {
		// Lists messages from ucenter/message/lists. newType goes out as "new", and offset is the
		// page number itself, e.g. page 2 sends "2", unlike the lists that send "1" or "".
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("new", newType));
				postdata.add(new BasicNameValuePair("offset", page + ""));
				postdata.add(new BasicNameValuePair("stoptime", time));

				json_result = post("ucenter/message/lists", postdata, context);

				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					LogUtil.e(TAG, "json_result=" + json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						// optInt returns 0 when total_rows is missing or not numeric; the count is
						// stored as an Integer in resultObject2.
						int total = json.optInt("total_rows");
						httpresult.setResultObject2(total);
						List<MessageInfo> list = JsonParser
								.parserMessageListJson(json_result);
						// An empty or null parsed list leaves resultObject null, so callers tell
						// "no messages" apart only by that null.
						if (list != null && list.size() > 0) {
							httpresult.setResultObject(list);
						}
					} else {
						// 如果有错误，则组织错误信息

						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}

			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}

		return httpresult;
	}

	/**
	 * 获取我发布中的爆料接口
	 * 
	 * @return
	 */
	public HttpResult getMySendBrokeData(Context context, String user_id,
			String type, int page, String time) {
		// Lists the user's own posts from post/content/my. The type argument is sent under the
		// form field "status", and the page number is sent directly as offset.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();

				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("status", type));
				postdata.add(new BasicNameValuePair("offset", page + ""));
				postdata.add(new BasicNameValuePair("stoptime", time));

				json_result = post("post/content/my", postdata, context);

				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					LogUtil.e(TAG, "json_result=" + json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						// The raw total_rows value, or null when absent, goes in resultObject2.
						httpresult.setResultObject2(json.opt("total_rows"));
						// 判断列表数据是否为空
						String datalsit_json = json.getString("lists");
						if (datalsit_json != null) {
							// Parsed with a null type and a false first-page flag, unlike
							// getContentLists, which passes its own values.
							ArrayList<BrokeInfo> list = JsonParser
									.parserContentData(datalsit_json, null,
											false);
							httpresult.setResultObject(list);
						}
					} else {
						// 如果有错误，则组织错误信息
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}

		return httpresult;
	}

	/**
	 * 获取我关注中的爆料接口
	 * 
	 * @return
	 */
	public HttpResult getMyAttentionBrokeData(Context context, String user_id,
			int page, String time) {
		// Lists the posts the user follows from post/favorites/lists; total_rows goes in
		// resultObject2 and the list from parserCollectBrokeList in resultObject.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();

				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("offset", page + ""));
				postdata.add(new BasicNameValuePair("stoptime", time));

				json_result = post("post/favorites/lists", postdata, context);

				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					LogUtil.e(TAG, "json_result=" + json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

						// getInt makes total_rows mandatory; a reply without it becomes
						// HTTP_JSON_ERROR even though the status said success.
						int total = json.getInt("total_rows");
						httpresult.setResultObject2(total);
						// 判断列表数据是否为空
						String datalsit_json = json.getString("lists");
						if (datalsit_json != null) {
							ArrayList<BrokeInfo> list = JsonParser
									.parserCollectBrokeList(datalsit_json);

							LogUtil.e(TAG, "size=" + list.size());

							httpresult.setResultObject(list);
						}
					} else {
						// 如果有错误，则组织错误信息
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}

		return httpresult;
	}

	/**
	 * 完善资料（昵称、密码）接口
	 * 
	 * @return
	 */
	public HttpResult getPerfectData(Context context, String user_id,
			String nickname, String pwd) {
		// Completes the profile by sending nickname and password to ucenter/database/update; on
		// success resultObject holds the UserInfo from parserPerfectDataJson when it is not null.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("nickname", nickname));
				postdata.add(new BasicNameValuePair("password", pwd));

				json_result = post("ucenter/database/update", postdata, context);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					LogUtil.e(TAG, "json_result=" + json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

						UserInfo info = JsonParser.parserPerfectDataJson(
								json_result, true);
						if (info != null) {
							httpresult.setResultObject(info);
						}
					} else {
						// 如果有错误，则组织错误信息
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 重新发送验证码
	 * 
	 * @return
	 */
	public HttpResult getNumberVerification(Context context, String user_id,
			String phone) {
		// Asks auth/send_again to resend the code for user_id and account; on success resultObject
		// is the user_id string found under "data".
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("account", phone));

				json_result = post("auth/send_again", postdata, context);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					LogUtil.e(TAG, "json_result=" + json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

						// A success reply without a "data" object throws here and ends as a JSON
						// error; a missing user_id inside it yields "".
						httpresult.setResultObject(json.getJSONObject("data")
								.optString("user_id"));
					} else {
						// 如果有错误，则组织错误信息
						String message = json.optString("message");
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, message);

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 添加收藏接口
	 * 
	 * @return
	 */
	public HttpResult getAddCollectBroke(Context context, String post_id,
			String user_id) {
		// Adds a favorite by posting user_id and post_id to post/favorites/create; success carries
		// no payload, and failure carries the server's message.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			// 网络正常时,开始联网，获取数据
			// 发送数据开始，遇到问题记录
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("post_id", post_id));
				json_result = post("post/favorites/create", postdata, context);
				System.out.println("添加收藏：" + json_result);
				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);

					String status = json.optString("status");
					LogUtil.d(TAG, json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
					} else {
						// 如果有错误，则组织错误信息
						String errormsg = json.getString("message");
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 删除收藏接口
	 * 
	 * @return
	 */
	public HttpResult getDeleteCollectBroke(Context context, String user_id,
			String f_id) {
		// Removes a favorite, sending f_id as "favorites_id"; failures carry an empty message.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("favorites_id", f_id));

				json_result = post("post/favorites/delete", postdata, context);
				System.out.println("删除收藏：" + json_result);
				// 开始解析数据
				try {

					JSONObject json = new JSONObject(json_result);
					// getString makes "status" mandatory here, so a reply without it is reported
					// as a JSON error.
					String status = json.getString("status");
					LogUtil.d(TAG, json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
					} else {
						// 如果有错误，则组织错误信息
						String errormsg = "";
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 上传图片接口
	 * 
	 * @return
	 */
	public HttpResult upLoadFileMulti(Context context, ArrayList<String> ListPath) {
		// Uploads several images in one multipart POST on its own client, asking the server for
		// 200 by 200 thumbnails. On HTTP 200 resultObject holds the reply's "lists" value as text.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否连通，没有则返回网络错误
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				String url = "https://www.newsapp.example/api/uploadfile/multi";
				HttpPost httpPost = new HttpPost(url);
				MultipartEntity mulentity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				// The credentials travel as text parts, since this request skips getBaseInfoJOSN.
				mulentity.addPart("client_id",
						new StringBody("YOUR_CLIENT_ID".trim()));
				mulentity.addPart("client_secret",
						new StringBody("YOUR_CLIENT_SECRET".trim()));
				mulentity.addPart("client_secret",
						new StringBody("YOUR_CLIENT_SECRET".trim()));
				// create_thumb, thumb_width and thumb_height are fixed values here, so every call
				// requests the same 200 by 200 thumbnail.
				mulentity.addPart("create_thumb", new StringBody("1".trim()));
				mulentity.addPart("thumb_width", new StringBody("200".trim()));
				mulentity.addPart("thumb_height", new StringBody("200".trim()));
				mulentity.addPart("field_name",
						new StringBody("field_name".trim()));

				// Reads the first path, so the list must hold at least one entry; an empty list
				// throws IndexOutOfBoundsException, which the generic catch reports as
				// HTTP_JSON_ERROR.
				LogUtil.e(TAG, "path" + ListPath.get(0));

				// Each file gets an indexed part name, e.g. two paths produce parts field_name[0]
				// and field_name[1].
				for (int i = 0; i < ListPath.size(); i++) {
					FileBody filebody;
					filebody = new FileBody(new File(ListPath.get(i)));
					mulentity.addPart("field_name[" + i + "]", filebody);
				}

				httpPost.setEntity(mulentity);

				Log.e("httpUpload", "getParams():"
						+ httpPost.getParams().getParameter("field_name"));

				HttpResponse response = httpclient.execute(httpPost);
				int errorcode = response.getStatusLine().getStatusCode();

				Log.e("httpUpload", "onSuccess():" + errorcode);

				// Only exactly 200 is a success; every other status code becomes HTTP_POST_ERROR.
				if (errorcode == 200) {
					Log.e("httpUpload",
							"onSuccess():"
									+ response.getStatusLine().getStatusCode());
					// 保存解析后的结果
					httpresult = setHttpResult(httpresult,
							HttpError.HTTP_SUCCESS, "");

					HttpEntity resEntity = response.getEntity();

					System.out.println(response.getStatusLine());
					if (resEntity != null) {

						String json = EntityUtils.toString(resEntity, "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(json);
							Log.e(TAG, "json -- " + json);

							// optString turns a JSON array into its JSON text, and into "" when
							// "lists" is missing, so callers receive a string they must parse
							// themselves.
							httpresult.setResultObject(jsonObject
									.optString("lists"));

						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "json解析异常");
							httpresult = setHttpResultJsonERR(httpresult,
									context);
						}
					}

				} else {
					Log.e(TAG,
							"onFailure():"
									+ response.getStatusLine().getStatusCode());
					httpresult = setHttpResultHttpERR(httpresult, context);
				}
			} catch (IOException e) {
				LogUtil.e(e);
				// 上传失败
				httpresult = setHttpResultHttpERR(httpresult, context);
			} catch (Exception e) {
				LogUtil.e(e);
				// 其他异常
				httpresult = setHttpResultJsonERR(httpresult, context);
			} finally {
				// Shuts down this call's connection manager on every path, success or exception.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return httpresult;
	}

	/**
	 * 爆料详情接口
	 * 
	 * @return
	 */
	public HttpResult getContentGet(Context context, String id, String sn) {
		// Fetches one post by post_id and sn from post/content/get. resultObject is the first
		// BrokeInfo the parser returns, or null when it returns none.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			// 网络正常时,开始联网，获取数据
			// 发送数据开始，遇到问题记录
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();

				postdata.add(new BasicNameValuePair("post_id", id));
				postdata.add(new BasicNameValuePair("sn", sn));
				
				json_result = post("post/content/get", postdata, context);
				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

						// 判断详情数据是否为空
						String datalsit_json = json.getString("data");

						// "data" is read with getString above, so a reply without it becomes a
						// JSON error before this point.
						if (datalsit_json != null) {
							ArrayList<BrokeInfo> list = JsonParser
									.parserContentBroke(datalsit_json);

							// Stays null when the parsed list is null or empty, and is then stored
							// as the success payload.
							BrokeInfo info=null;
							// 判断是否为空
							if (list != null && list.size() > 0) {
								info = list.get(0);
							}
							httpresult.setResultObject(info);
						}

					} else {
						// 如果有错误，则组织错误信息
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));

					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 获取评论列表
	 * 
	 * @return
	 */
	public HttpResult getCommentLists(Context context, String post_id,
			String sn, int page, String time) {
		// Loads comments for a post. Hot comments go in resultObject, ordinary comments in
		// resultObject2 and total_rows in resultObject3; either list stays null when it comes back
		// empty.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否连通，没有则返回网络错误
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();

				postdata.add(new BasicNameValuePair("post_id", post_id));

				// Same offset rule as getContentLists: "1" on page 1, "" on later pages, with the
				// time sent as "starttime" here instead of "stoptime".
				String offset = "";
				if (page == 1) {
					offset = "1";
				}
				postdata.add(new BasicNameValuePair("offset", offset));
				postdata.add(new BasicNameValuePair("starttime", time));
				json_result = post("post/comment/lists", postdata, context);
				LogUtil.d(TAG, "评论列表接口:" + json_result);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					// 判断状态是成功还是失败，失败则返回错误信息
					if (status.equals("success")) {
						// Success is set first because setHttpResult clears resultObject;
						// resultObject2 and resultObject3 are set afterwards and are left alone by
						// it.
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
						// 获取评论总数

						httpresult.setResultObject3(json.opt("total_rows"));
						// 保存热门评论
						String hotJson = json.optString("hotlists");

						List<CommentInfo> hotList = JsonParser
								.parserCommentListJson(hotJson);

						if (hotList != null && hotList.size() > 0) {
							httpresult.setResultObject(hotList);
						}

						// 保存普通评论
						String mJson = json.optString("lists");

						List<CommentInfo> mList = JsonParser
								.parserCommentListJson(mJson);

						if (mList != null && mList.size() > 0) {
							httpresult.setResultObject2(mList);
						}

					} else {
						// Any non-success status gives a fixed error text instead of the server's
						// message.
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, "错误");
					}

				} catch (JSONException e) {
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 批量阅读
	 * 
	 * @return
	 */
	public HttpResult multiRead(Context context, List<String> list,
			String user_id) {
		// Marks several messages as read through ucenter/message/multi_reading, sending all ids in
		// one field.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否连通，没有则返回网络错误
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 去掉列表字符串两端的方括号，得到逗号分隔的id
				String messge_id = list.toString().substring(1,
						list.toString().length() - 1);
				String json_result = "";

				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();

				// The ids string comes from List.toString with its brackets cut off, e.g.
				// ["12","15"] gives "12, 15", comma and space included; an empty list gives "".
				postdata.add(new BasicNameValuePair("message_ids", messge_id));
				postdata.add(new BasicNameValuePair("user_id", user_id));

				json_result = post("ucenter/message/multi_reading", postdata,
						context);
				LogUtil.e(TAG, "批量阅读接口:" + json_result);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					// 判断状态是成功还是失败，失败则返回错误信息
					if (status.equals("success")) {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
					} else {

						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, "错误");
					}

				} catch (JSONException e) {
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 点赞
	 * 
	 * @return
	 */
	public HttpResult getSupport(Context context, String post_id, String user_id) {
		// Likes a post through post/stand/support; failure carries the server's message.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("post_id", post_id));
				postdata.add(new BasicNameValuePair("user_id", user_id));

				json_result = post("post/stand/support", postdata, context);
				System.out.println("点赞：" + json_result);
				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);

					String status = json.optString("status");
					LogUtil.d(TAG, json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
					} else {
						// 如果有错误，则组织错误信息
						String errormsg = json.getString("message");
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 取消点赞
	 * 
	 * @return
	 */
	public HttpResult getSupportCancel(Context context, String post_id,
			String user_id) {
		// Undoes a like through post/stand/support_cancel, with the same fields and result
		// handling as getSupport.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("post_id", post_id));
				postdata.add(new BasicNameValuePair("user_id", user_id));

				json_result = post("post/stand/support_cancel", postdata,
						context);
				System.out.println("点赞：" + json_result);
				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);

					String status = json.optString("status");
					LogUtil.d(TAG, json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
					} else {
						// 如果有错误，则组织错误信息
						String errormsg = json.getString("message");
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 评论
	 * 
	 * @return
	 */
	public HttpResult getCommentCreate(Context context, String user_id,
			String post_id, String comment_id, int identity, String content) {
		// Posts a comment; identity is sent as its decimal string, e.g. 1 becomes "1".
		HttpResult httpresult = new HttpResult();

		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {

				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();

				postdata.add(new BasicNameValuePair("user_id", user_id));
				postdata.add(new BasicNameValuePair("post_id", post_id));
				// belong_comment_id is sent only when StringUtils.isEmpty reports comment_id as
				// not empty, so a top-level comment omits the field entirely.
				if (!StringUtils.isEmpty(comment_id)) {
					postdata.add(new BasicNameValuePair("belong_comment_id",
							comment_id));
				}
				postdata.add(new BasicNameValuePair("identity", identity + ""));
				postdata.add(new BasicNameValuePair("content", content));
				json_result = post("post/comment/create", postdata, context);
				LogUtil.d(TAG, "评论列表接口:" + json_result);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					// 判断状态是成功还是失败，失败则返回错误信息
					if (status.equals("success")) {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
					} else {
						// Non-success replies get a fixed error text, not the server's message.
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, "错误");
					}

				} catch (JSONException e) {
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 删除我发布的爆料接口
	 * 
	 * @return
	 */
	public HttpResult deleteMySendStatus(Context context, String post_id,
			String user_id) {
		// Deletes one of the user's posts via post/content/delete; errors use the generic
		// http_error string.
		HttpResult httpresult = new HttpResult();
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {

				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("post_id", post_id));
				postdata.add(new BasicNameValuePair("user_id", user_id));
				json_result = post("post/content/delete", postdata, context);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					LogUtil.e(TAG, "json_result=" + json_result);
					// 判断状态是成功还是失败，失败则返回错误信息
					if (status.equals("success")) {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

					} else {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));
					}

				} catch (JSONException e) {
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 删除评论接口
	 * 
	 * @return
	 */
	public HttpResult deleteComment(Context context, String comment_id,
			String user_id) {
		// Deletes a comment via post/comment/delete; errors use the generic http_error string.
		HttpResult httpresult = new HttpResult();
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {

				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("comment_id", comment_id));
				postdata.add(new BasicNameValuePair("user_id", user_id));
				json_result = post("post/comment/delete", postdata, context);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					LogUtil.e(TAG, "json_result=" + json_result);
					// 判断状态是成功还是失败，失败则返回错误信息
					if (status.equals("success")) {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

					} else {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));
					}

				} catch (JSONException e) {
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 删除消息接口
	 * 
	 * @return
	 */
	public HttpResult deleteMessage(Context context, List<String> message_id,
			String user_id) {
		// Deletes several messages via ucenter/message/multi_delete, building the id field the
		// same way multiRead does.
		HttpResult httpresult = new HttpResult();
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {

				// 去掉列表字符串两端的方括号，得到逗号分隔的id
				String messge_id = message_id.toString().substring(1,
						message_id.toString().length() - 1);

				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				// For ids ["3","9"] this sends "3, 9"; an empty list sends "".
				postdata.add(new BasicNameValuePair("message_ids", messge_id));
				postdata.add(new BasicNameValuePair("user_id", user_id));
				json_result = post("ucenter/message/multi_delete", postdata,
						context);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					LogUtil.e(TAG, "json_result=" + json_result);
					// 判断状态是成功还是失败，失败则返回错误信息
					if (status.equals("success")) {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

					} else {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));
					}

				} catch (JSONException e) {
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 解除第三方账号绑定
	 * 
	 * @return
	 */
	public HttpResult notBindStatus(Context context, String user_id,
			String oauth_id) {
		// Unbinds the third-party account given by oauth_id from user_id through
		// oauth_user/unbind.
		HttpResult httpresult = new HttpResult();
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {

				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("oauth_id", oauth_id));
				postdata.add(new BasicNameValuePair("user_id", user_id));
				json_result = post("oauth_user/unbind", postdata, context);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					LogUtil.e(TAG, "json_result=" + json_result);
					// 判断状态是成功还是失败，失败则返回错误信息
					if (status.equals("success")) {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

					} else {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));
					}

				} catch (JSONException e) {
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 第三方登录/绑定状态接口
	 * 
	 * @return
	 */
	public HttpResult getThirdNum(Context context, String user_id) {
		// Reads the third-party binding state from oauth_user/oauth; on success resultObject holds
		// the ThirdUserInfo from parserGetThirdNum when it is not null.
		HttpResult httpresult = new HttpResult();
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {

				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("user_id", user_id));
				json_result = post("oauth_user/oauth", postdata, context);
				try {
					JSONObject json = new JSONObject(json_result);
					String status = json.optString("status");
					LogUtil.e(TAG, "json_result=" + json_result);
					// 判断状态是成功还是失败，失败则返回错误信息
					if (status.equals("success")) {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");

						ThirdUserInfo info = JsonParser
								.parserGetThirdNum(json_result);
						if (info != null) {
							httpresult.setResultObject(info);
						}
					} else {
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR,
								context.getString(R.string.http_error));
					}

				} catch (JSONException e) {
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	/**
	 * 评论点赞
	 * 
	 * @return
	 */
	public HttpResult getCommentSupport(Context context, String comment_id,
			String user_id) {
		// Likes a comment through post/comment/support; failure carries the server's message.
		HttpResult httpresult = new HttpResult();
		// 判断网络是否正常
		if (!NetWorkTool.isNetworkAvailable(context)) {
			httpresult = setHttpResultNetERR(httpresult, context);
		} else {
			try {
				// 保存解析后的结果
				String json_result = "";
				ArrayList<NameValuePair> postdata = getBaseInfoJOSN();
				postdata.add(new BasicNameValuePair("comment_id", comment_id));
				postdata.add(new BasicNameValuePair("user_id", user_id));

				json_result = post("post/comment/support", postdata,
						context);
				System.out.println("点赞：" + json_result);
				// 开始解析数据
				try {
					JSONObject json = new JSONObject(json_result);

					String status = json.optString("status");
					LogUtil.d(TAG, json_result);
					// 判断状态错误还是返回
					if (status.equals("success")) {
						// 如果没有错误，则获取数据内容
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_SUCCESS, "");
					} else {
						// 如果有错误，则组织错误信息
						String errormsg = json.getString("message");
						httpresult = setHttpResult(httpresult,
								HttpError.HTTP_ERROR, errormsg);
					}
				} catch (JSONException e) {
					// json解析错误
					LogUtil.e(e);
					httpresult = setHttpResultJsonERR(httpresult, context);
				}
			} catch (SHTException e) {
				LogUtil.e(e);
				httpresult = setHttpResultHttpERR(httpresult, context);
			}
		}
		return httpresult;
	}

	private String post(String urlKey, ArrayList<NameValuePair> postdata,
			Context context) throws SHTException {
		// Joins the base address and urlKey, e.g. "auth/login", and hands the form pairs to
		// HttpUtils.post, whose SHTException every caller turns into HTTP_POST_ERROR; context is
		// not forwarded.
		return HttpUtils.post("https://www.newsapp.example/api/" + urlKey, postdata);
	}

	/**
	 * 获取访问网络需要的最基本信息
	 * 
	 * @return
	 */
	public ArrayList<NameValuePair> getBaseInfoJOSN() {
		// 将客户端id和密钥传送到服务器进行验证
		ArrayList<NameValuePair> postdata = new ArrayList<NameValuePair>();
		// A new list on every call, so each caller can append its own fields without affecting
		// other requests.
		postdata.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
		postdata.add(new BasicNameValuePair("client_secret",
				"YOUR_CLIENT_SECRET"));
		return postdata;
	}

	/**
	 * 网络错误
	 * 
	 * @param httpResult
	 * @param context
	 * @return
	 */
	private HttpResult setHttpResultNetERR(HttpResult httpResult,
			Context context) {
		// Passes a null result object, which the four-argument setHttpResult writes into
		// resultObject, clearing any payload.
		return setHttpResultNetERR(httpResult, null, context);
	}

	/**
	 * 网络错误
	 * 
	 * @param httpResult
	 * @param context
	 * @return
	 */
	public HttpResult setHttpResultNetERR(HttpResult httpResult,
			Object resultObject, Context context) {
		// 网络不可用
		return setHttpResult(httpResult, HttpError.HTTP_NET_ERROR, null,
				resultObject);
	}

	/**
	 * 请求服务故障
	 * 
	 * @param httpResult
	 * @param context
	 * @return
	 */
	private HttpResult setHttpResultHttpERR(HttpResult httpResult,
			Context context) {
		// Delegates with a null result object, so any payload set earlier is cleared.
		return setHttpResultHttpERR(httpResult, null, context);
	}

	/**
	 * 请求服务故障
	 * 
	 * @param httpResult
	 * @param context
	 * @return
	 */
	private HttpResult setHttpResultHttpERR(HttpResult httpResult,
			Object resultObject, Context context) {
		// Always uses HTTP_POST_ERROR and the http_post_error string, so the caller's cause is not
		// kept in the result.
		return setHttpResult(httpResult, HttpError.HTTP_POST_ERROR,
				context.getString(R.string.http_post_error), resultObject);
	}

	/**
	 * 数据提交或转换为JSON后发生异常
	 * 
	 * @param httpResult
	 * @param context
	 * @return
	 */
	private HttpResult setHttpResultSendERR(HttpResult httpResult,
			Context context) {
		// Delegates with a null result object, clearing any earlier payload.
		return setHttpResultSendERR(httpResult, null, context);
	}

	/**
	 * 数据提交或转换为JSON后发生异常
	 * 
	 * @param httpResult
	 * @param context
	 * @return
	 */
	public HttpResult setHttpResultSendERR(HttpResult httpResult,
			Object resultObject, Context context) {
		// Sets HTTP_SEND_ERROR with the http_send_error string.
		return setHttpResult(httpResult, HttpError.HTTP_SEND_ERROR,
				context.getString(R.string.http_send_error), resultObject);
	}

	/**
	 * 设置提交结果
	 * 
	 * @param httpResult
	 * @param status
	 * @param msg
	 * @return
	 */
	private HttpResult setHttpResult(HttpResult httpResult, int status,
			String msg) {
		// Delegates with a null result object, so every call through this overload clears
		// resultObject; payloads must therefore be set after it.
		return setHttpResult(httpResult, status, msg, null);
	}

	/**
	 * 设置提交结果
	 * 
	 * @param httpResult
	 * @param status
	 * @param msg
	 * @return
	 */
	private HttpResult setHttpResult(HttpResult httpResult, int status,
			String msg, Object resultObject) {
		// A null HttpResult is returned as null, not created, so callers must pass an existing
		// object.
		if (httpResult == null) {
			return null;
		} else {
			// -1 means "keep the current status", so a server code of -1 passed in never reaches
			// the result.
			if (status != -1) {
				httpResult.setStatus(status);
			}
			// A null message leaves errorMsg untouched, which is how network errors keep the old
			// text.
			if (msg != null) {
				httpResult.setErrorMsg(msg);
			}
			// Unconditional, unlike status and message: a null argument still replaces the current
			// payload.
			httpResult.setResultObject(resultObject);
			return httpResult;
		}
	}

	/**
	 * 设置提交结果
	 * 
	 * @param httpResult
	 * @param status
	 * @param msg
	 * @param totalNum
	 * @return
	 */
	private HttpResult setHttpResult(HttpResult httpResult, int status,
			String msg, Object resultObject, Object resultObject2,
			Object resultObject3, int totalNum) {
		// Differs from the four-argument overload: a null argument for any field leaves that field
		// as it was, instead of clearing it.
		if (httpResult == null) {
			return null;
		} else {
			if (status != -1) {
				httpResult.setStatus(status);
			}
			if (msg != null) {
				httpResult.setErrorMsg(msg);
			}
			if (resultObject != null) {
				httpResult.setResultObject(resultObject);
			}
			if (resultObject2 != null) {
				httpResult.setResultObject2(resultObject2);
			}
			if (resultObject3 != null) {
				httpResult.setResultObject3(resultObject3);
			}
			// -1 means "keep the current total", mirroring the status rule above.
			if (totalNum != -1) {
				httpResult.setTotalNum(totalNum);
			}

			return httpResult;
		}
	}

	/**
	 * json解析错误
	 * 
	 * @param httpResult
	 * @return
	 */
	private HttpResult setHttpResultJsonERR(HttpResult httpResult,
			Context context) {
		// Delegates with a null result object, so a JSON error always ends with no payload.
		return setHttpResultJsonERR(httpResult, null, context);
	}

	/**
	 * json解析错误
	 * 
	 * @param httpResult
	 * @return
	 */
	private HttpResult setHttpResultJsonERR(HttpResult httpResult,
			Object resultObject, Context context) {
		// Sets HTTP_JSON_ERROR and the http_json_error string; callers use it both for replies
		// that fail to parse and for exceptions thrown during the multipart uploads.
		return setHttpResult(httpResult, HttpError.HTTP_JSON_ERROR,
				context.getString(R.string.http_json_error), resultObject);
	}

	private void writeSD(String stream) {
		// Logs the target path, then hands the text to FileUtils.writeFile for json.txt under
		// SysConfig.PAHT_ROOT.
		LogUtil.d(TAG, SysConfig.PAHT_ROOT + "/json.txt");
		FileUtils.writeFile(SysConfig.PAHT_ROOT + "/json.txt", stream, false);
	}

}
