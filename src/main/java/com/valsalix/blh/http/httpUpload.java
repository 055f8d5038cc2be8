/*
 * Uploads one file as a multipart POST together with three fixed text fields and reports the
 * result as a boolean, never as an exception. A new client is built for each call and shut down
 * before the method returns.
 */
package com.valsalix.blh.http;

import android.util.Log;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class httpUpload {

	/**
	 * Posts the file at path as the "file" part, together with three fixed text fields.
	 *
	 * @return true when the server answered 200; false for any other status or any failure
	 */
	public boolean upLoad(String path) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			String url = "https://upload.example/api/uploadfile/create";
			HttpPost httpPost = new HttpPost(url);
			// Browser-compatible mode writes part headers the way a web form does, with the file
			// part carrying its file name.
			MultipartEntity mulentity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			mulentity.addPart("client_id",
					new StringBody("YOUR_CLIENT_ID".trim()));
			mulentity.addPart("client_secret", new StringBody(
					"YOUR_CLIENT_SECRET".trim()));
			mulentity.addPart("field_name", new StringBody(
					"image1431078334210.jpg".trim()));
			// A missing or unreadable file fails here or while the request is sent; the general
			// catch below turns it into a false result.
			FileBody filebody = new FileBody(new File(path));
			mulentity.addPart("file", filebody);
			httpPost.setEntity(mulentity);
			HttpResponse response = httpclient.execute(httpPost);
			// Only status 200 counts as success, so a 201 or a redirect status also returns false.
			if (response.getStatusLine().getStatusCode() == 200) // 200成功
			{
				Log.e("httpUpload", "onSuccess():"
						+ response.getStatusLine().getStatusCode());
				return true;
			} else {
				// Success and failure are both logged at error level, told apart only by the tag
				// text.
				Log.e("httpUpload", "onFailure():"
						+ response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.e("httpUpload", "onFailure()", e);
		} finally {
			// Runs even after return true, so the client is shut down on every path.
			httpclient.getConnectionManager().shutdown();
		}
		return false;
	}
}
