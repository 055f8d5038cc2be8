/*
 * Sends URL-encoded form POSTs and returns the response body as a string, turning every failure
 * into an SHTException with a code. The two-argument post adds a 30-second connect timeout and
 * delegates to the three-argument post. That one encodes the pairs as UTF-8, builds a new client
 * for each call and requires status 200. It parses the body as a JSON object only to check it,
 * then returns the raw text; encoding, protocol and I/O errors and non-200 statuses map to E_HTTP,
 * and bad JSON maps to E_JSON.
 */
package com.valsalix.blh.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.zyf.utils.LogUtil;

public class HttpUtils {
	private HttpUtils() {

	}
	/**
	 * Seconds, not milliseconds: post multiplies it by 1000, so 30 gives a 30000 ms connect
	 * timeout.
	 */
	private static final int REQUEST_CONNECTION_TIMEOUT = 30;
	private static String LOGTAG = HttpUtils.class.getSimpleName();

	public static String post(String posturl,
			final ArrayList<NameValuePair> postdata) throws SHTException {
		try {
			return post(posturl, postdata, REQUEST_CONNECTION_TIMEOUT);
		} catch (SHTException e) {
			LogUtil.e (e);
			// The rethrown exception keeps the same message and code, so callers see the same
			// codes from both overloads.
			throw new SHTException(e.getMessage(), e.getCode());
		}
	}

	public static String post(String posturl,
			final ArrayList<NameValuePair> postdata, final int timeout)
			throws SHTException {
		LogUtil.d(LOGTAG, "[" + posturl + "]接口上行参数");
		
		// postdata must not be null, because this loop reads it before any request is built.
		for (NameValuePair paramobj : postdata) {
			LogUtil.d("post", paramobj.toString());
		}
		HttpPost httpPost = new HttpPost(posturl);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(postdata, HTTP.UTF_8));
		} catch (final UnsupportedEncodingException e) {
			LogUtil.e (e);
			throw new SHTException("httppost error", SHTException.E_HTTP);
		}
		HttpResponse httpresponse = null;
		String resultString = null;
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,timeout*1000);
		// The read timeout is fixed at 15000 ms whatever timeout is passed in.
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,15000);
		try {
			httpresponse = httpClient.execute(httpPost);
			int responseCode = httpresponse.getStatusLine().getStatusCode();
			LogUtil.v(LOGTAG, posturl +"ResponseCode:"+responseCode);
			if (responseCode == HttpStatus.SC_OK) {
				resultString = EntityUtils.toString(httpresponse.getEntity(), "UTF-8");
				// The parsed object is used only for the log line and to reject bodies that are
				// not a JSON object; the method still returns resultString unchanged.
				JSONObject jsonobj = new JSONObject(resultString);
				
				LogUtil.e(LOGTAG, posturl+" 接口返回的数据json:"+ jsonobj.toString());
				
				httpPost.abort();
			} else {
				// SHTException is neither an IOException nor a JSONException, so none of the
				// catches below take it and it reaches the caller as is.
				throw new SHTException("http error", SHTException.E_HTTP);
			}
		} catch (final ClientProtocolException e) {
			LogUtil.e ( e);
			throw new SHTException("protocol error", SHTException.E_HTTP);
		} catch (final IOException e) {
			LogUtil.e (e);
			throw new SHTException("io error", SHTException.E_HTTP);
		} catch (final JSONException e) {
			LogUtil.e (e);
			LogUtil.e(LOGTAG, " 接口返回的初始\ufffd? json error:"+resultString);
			
			throw new SHTException("json error", SHTException.E_JSON);
		} finally {
			// Runs on success and on every failure, closing the connections of this call's own
			// client.
			httpClient.getConnectionManager().shutdown();
		}
		return resultString;
	}
	
}
