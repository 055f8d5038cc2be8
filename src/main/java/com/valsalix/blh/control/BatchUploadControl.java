/*
 * Starts the upload for one SendBrokeInfo as soon as it is constructed, with no separate start
 * call. uploadFile rewrites mList into local upload-folder paths on a worker thread.
 * startUploadFile then hands the list to a GetDateThread, whose reply arrives at the handler
 * field.
 */
package com.valsalix.blh.control;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.bean.SendBrokeInfo;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.key.MsgKey;
import com.valsalix.blh.thread.GetDateThread;

import java.util.ArrayList;

import org.zyf.utils.PictureUtils;

/**
 * Makes compressed copies of the attachment images on a worker thread, uploads them, and reports
 * MsgKey.SEND_FILE_SUCCESS with the info or MsgKey.SEND_FILE_FAIL to the caller's handler.
 */
@SuppressLint("HandlerLeak")
public class BatchUploadControl {

	private static final String TAG = "UploadControl";
	private ArrayList<String> mList = new ArrayList<String>();
	private SendBrokeInfo info;
	
	private Handler sendHandler;

	/**
	 * A null info starts nothing. The handler field is initialised before this body runs, and
	 * because it uses the no-argument Handler constructor it binds to the constructing thread's
	 * Looper, so that thread needs one.
	 */
	public BatchUploadControl(SendBrokeInfo info,Handler handler) {
		if (info != null) {
			this.info = info;
			this.sendHandler = handler;
			uploadFile();
		}
	}

	private void uploadFile() {
		ArrayList<String> list = info.getSendPath();
		// A null or empty path list leaves mList empty. The worker loop then does nothing,
		// startUploadFile sends no request, and the caller's handler gets no message.
		if (list != null && list.size() > 0) {
			mList.clear();
			mList.addAll(list);
		}
		MyApplication.post2WorkRunnable(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < mList.size(); i++) {
					String path = mList.get(i);
					// Copies are numbered by position, so entry 12 becomes PAHT_UPLOAD_PIC +
					// "00012.jpg".
					String uploadFilePath = SysConfig.PAHT_UPLOAD_PIC+"000"+i+".jpg";
					// remote images are taken from the local download folder
					if (path.substring(0,4).equals("http")) {
						// Uses the last path segment with its slash, so a remote path ending in
						// "/b.jpg" maps to PAHT_DOWNLOAD_PIC + "/b.jpg". substring(0,4) needs
						// every path to be at least four characters long.
						path =  SysConfig.PAHT_DOWNLOAD_PIC + path.substring(path.lastIndexOf("/"), path.length());
						
					}
					PictureUtils.saveReduceQuality2(uploadFilePath, path, 20);
					mList.set(i, SysConfig.PAHT_UPLOAD_PIC+"000"+i+".jpg");
				}
				startUploadFile();
			}
		});
	}

	private void startUploadFile() {
		if (mList.size() > 0) {
			GetDateThread uploadThead = new GetDateThread(handler, GetDateThread.CMD_UPLOAD_FILE_MULTI, mList);
			uploadThead.start();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HttpResult result = (HttpResult) msg.obj;
			// Any status other than HTTP_SUCCESS sends SEND_FILE_FAIL with the failed result.
			if (result.getStatus() == HttpError.HTTP_SUCCESS) {
				String url = (String) result.getResultObject();
				info.setAttachment(url);
				Message senMsg = new Message();
				senMsg.what = MsgKey.SEND_FILE_SUCCESS;
				senMsg.obj = info;
				sendHandler.sendMessage(senMsg);
				
			}else{
				Message senMsg = new Message();
				senMsg.what = MsgKey.SEND_FILE_FAIL;
				senMsg.obj = result;
				sendHandler.sendMessage(senMsg);
			}
		}
	};

}
