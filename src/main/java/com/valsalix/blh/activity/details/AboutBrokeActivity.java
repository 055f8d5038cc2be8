/*
 * Screen that shows app information and links, asks the server for the latest version, and can
 * download and install an update. onCreate builds the handler before starting GetDateThread, whose
 * CMD_VERSION_UPDATE result reaches getMessage and fills serverVersion, loadApkUrl and the version
 * row. Tapping that row opens a dialog, and its left button registers CompleteReceiver and
 * enqueues the package with DownloadManager. When the download finishes, the receiver opens the
 * file for installation only if it has this app's package name and signing certificates.
 */
package com.valsalix.blh.activity.details;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.my.UserAgreeActivity;
import com.valsalix.blh.dialog.Dialog_model;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.PersonalCenterView;
import com.valsalix.blh.view.TitleView;

import java.io.File;
import java.util.Arrays;

import org.zyf.utils.ToastUtil;

/**
 * 关于爆料汇界面
 */
@SuppressLint("NewApi")
public class AboutBrokeActivity extends BaseActivity implements TitleView.OnTitleClickListener,
		Dialog_model.OnDialogClickListener {
	private TitleView titleView;
	private PersonalCenterView pcv_version_update;// 版本更新
	private PersonalCenterView pcv_blh_website;// 爆料汇网站
	private PersonalCenterView pcv_sina_weibo;// 官方微博
	private PersonalCenterView pcv_weixin;// 官方微信公众账号
	private PersonalCenterView pcv_xzbl;// 公司网站
	private String serverVersion;// 服务器版版本
	private String version; // 本程序版本号
	private String loadApkUrl;
	private Dialog_model dialog_model;
	 private CompleteReceiver completeReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_broke);
		// The handler must exist before updateVersion starts the thread that posts its result to
		// it.
		getHttpHandler();
		initView();
		initData();
		updateVersion();
	}

	/**
	 * 程序更新
	 */
	private void updateVersion() {
		// With no network, isNetWork shows a toast and no request is made, leaving the version row
		// unchanged.
		if (isNetWork()) {
			GetDateThread versionThread = new GetDateThread(handler, GetDateThread.CMD_VERSION_UPDATE);
			versionThread.start();
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// 初始化头部
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null, getString(R.string.about));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(R.dimen.title_conter_text_size), 0);
		pcv_blh_website.setRightText("news-portal.example");
		pcv_sina_weibo.setRightText("weibo.com/news-portal");
		pcv_weixin.setRightText(getString(R.string.app_name));
		pcv_xzbl.setRightText("parent-company.example");

		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			// Flag 0 requests basic package info only; versionName is later compared as a string
			// with the server's value.
			info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		pcv_version_update = (PersonalCenterView) findViewById(R.id.pcv_version_update);
		pcv_blh_website = (PersonalCenterView) findViewById(R.id.pcv_blh_website);
		pcv_sina_weibo = (PersonalCenterView) findViewById(R.id.pcv_sina_weibo);
		pcv_weixin = (PersonalCenterView) findViewById(R.id.pcv_weixin);
		pcv_xzbl = (PersonalCenterView) findViewById(R.id.pcv_xzbl);
		titleView.setOnTitleClickListener(this);
	}

	/**
	 * 通过id跳转到不同的界面，或者做出不同的操作
	 * 
	 * @param v
	 */
	public void onItemClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.pcv_blh_user_agree:
			if (isNetWork()) {
				// 判断网络
				intent = new Intent(AboutBrokeActivity.this, UserAgreeActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.pcv_version_update:

			// In this class the version row's right text is set only by the version response, so
			// the dialog is offered once that response has filled it.
			if (isNetWork() && !pcv_version_update.getRightText().equals("")) {
				// 版本一样或者有升级版本的弹框
				if (version.equals(serverVersion)) {
					showDialogVersion(AboutBrokeActivity.this);
				} else {
					showNewDialogVersion(AboutBrokeActivity.this);
				}
			}

			break;
		case R.id.pcv_blh_website:
			String blhUrl = "http://" + pcv_blh_website.getRightText();
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(blhUrl));
			startActivity(intent);
			break;

		case R.id.pcv_sina_weibo:
			String sinaUrl = "http://" + pcv_sina_weibo.getRightText();
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(sinaUrl));
			startActivity(intent);
			break;

		case R.id.pcv_weixin:
			ToastUtil.showMessage(this, getString(R.string.weixin_public_number_search_bailiaohui));
			break;

		case R.id.pcv_xzbl:
			String xzblUrl = "http://" + pcv_xzbl.getRightText();
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(xzblUrl));
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case GetDateThread.CMD_VERSION_UPDATE:
			// The first result object carries the server version string and the second the package
			// download URL.
			HttpResult httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				serverVersion = (String) httpResult.getResultObject();
				loadApkUrl = (String) httpResult.getResultObject2();
				// Both strings must be non-empty before the row is updated; otherwise the response
				// leaves the row as it was.
				if (!version.equals("") && !serverVersion.equals("")) {
					if (version.equals(serverVersion)) {
						pcv_version_update.setRightText(getString(R.string.current_version) + "V" + version);
					} else {
						Bitmap b = BitmapFactory.decodeResource(getResources(),
								R.drawable.about_broke_update_version);
						ImageSpan imgSpan = new ImageSpan(this, b);
						SpannableString spanString = new SpannableString("icon");
						// The span covers indices 0 to 4, all four characters of "icon", so that
						// text is drawn as the update bitmap.
						spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// E.g. a server version of 2.1 shows the badge followed by V2.1 and the
						// can-update text.
						pcv_version_update.setShowRightText(spanString,
								"V" + serverVersion + getString(R.string.version_can_update));
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 当前已经是最新版本
	 * 
	 * @param context
	 */
	public void showDialogVersion(Context context) {
		// Both dialogs use this activity as their listener, so either dialog's left button reaches
		// onDialogClickLeftButton.
		dialog_model = new Dialog_model(context, Dialog_model.TYPE_DIALOG_NO_VERSION);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.show();
	}

	/**
	 * 显示是否升级新版本的弹框
	 * 
	 * @param context
	 */
	public void showNewDialogVersion(Context context) {
		dialog_model = new Dialog_model(context, Dialog_model.TYPE_DIALOG_NEW_VERSION);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.show();
	}

	/**
	 * 头部点击左边的监听
	 */
	@Override
	public void onLeftClick() {
		finish();
	}

	/**
	 * 头部点击右边的监听
	 */
	@Override
	public void onRightClick() {

	}

	/**
	 * 弹框左按钮：注册下载完成的Receiver并下载安装包
	 */
	@Override
	@SuppressLint("NewApi")
	@TargetApi(9)
	public void onDialogClickLeftButton(View v) {
		// 注册一个Receiver
		if (completeReceiver == null) {
			// Registered at most once however often the button is pressed, and unregistered in
			// onDestroy.
			completeReceiver = new CompleteReceiver();
			registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		// Nothing is downloaded until the version response has supplied a non-empty URL.
		if (loadApkUrl != null && !loadApkUrl.equals("")) {
			downloadApk(loadApkUrl);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only if a dialog's left button was pressed; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		if (completeReceiver != null) {
			unregisterReceiver(completeReceiver);
		}
	}

	/**
	 * 弹框右按钮
	 */
	@Override
	public void onDialogClickRightButton(View v) {

	}

	/**
	 * 用于下载
	 * 
	 * @param loadUrl
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	private void downloadApk(String loadUrl) {

		DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		String dir = isFolderExist("BaoLiaoHui");
		// The receiver learns where to look only from this field, so it is set before the download
		// is enqueued.
		completeReceiver.save_path = dir + "/" + "BaoLiaoHui.apk";
		File f = new File(dir + "/" + "BaoLiaoHui.apk");
		// A leftover package from an earlier download is removed, so the file found at this path
		// on completion is the new one.
		if (f.exists()) {
			f.delete();
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(loadUrl));
		// Writes to BaoLiaoHui/BaoLiaoHui.apk under public external storage, the same file that
		// dir and save_path name.
		request.setDestinationInExternalPublicDir("BaoLiaoHui", "BaoLiaoHui.apk");
		// 用于标记该request的扫描状态（是否允许被mediaScanner扫描到）。默认为false。
		request.allowScanningByMediaScanner();
		request.setTitle("程序更新");
		request.setDescription("程序更新正在下载中:" + dir);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downloadManager.enqueue(request);
	}

	/**
	 * 判断文件夹存在，不存在则创建
	 * 
	 * @param path
	 * @return
	 */
	private String isFolderExist(String path) {
		// Resolves the name against the public external storage root and creates the folder when
		// it is missing or is not a directory.
		File folder = Environment.getExternalStoragePublicDirectory(path);
		if (!folder.exists() || !folder.isDirectory()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}

	/**
	 * 判断安装包是否与本程序包名一致且签名相同
	 * 
	 * @param filePath
	 * @return
	 */
	private boolean isFromSameSigner(String filePath) {
		PackageManager pm = getPackageManager();
		// GET_SIGNATURES yields the archive's signing certificates; an unparsable file gives null
		// and fails the check, as does a different package name.
		PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] archiveSignatures = archive.signatures;
			// Arrays.equals needs the same certificates in the same order, and an archive with no
			// signatures is refused, e.g. a package signed with another key returns false.
			return archiveSignatures != null && archiveSignatures.length > 0
					&& Arrays.equals(installed.signatures, archiveSignatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 下载完成后安装的Receiver
	 */
	class CompleteReceiver extends BroadcastReceiver {
		/**
		 * Starts empty and is set by downloadApk before each enqueue.
		 */
		public String save_path = "";

		@Override
		public void onReceive(Context context, Intent intent) {
			// 下载完成后打开安装包
			downComplete(save_path);
		}

		private void downComplete(String filePath) {

			File _file = new File(filePath);
			// A file that fails the package and signature check is deleted rather than opened.
			if (!_file.exists() || !isFromSameSigner(filePath)) {
				if (_file.exists()) {
					_file.delete();
				}
				return;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			Uri apkUri = Uri.fromFile(_file);
			// The file URI with the package-archive MIME type routes the view intent to the system
			// package installer.
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			startActivity(intent);
		}

	}

}
