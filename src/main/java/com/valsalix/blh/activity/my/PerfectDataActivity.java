/*
 * Completes a new account: the user picks a header photo, enters a nickname and a password twice,
 * then submits. The picked photo comes back in onActivityResult, is decoded, saved to a file and
 * uploaded on a GetDateThread. A successful upload sets isUploadImg, and submitting is refused
 * until that happens. Submit checks the fields and sends CMD_PERFECT_DATA with the user_id from
 * the intent. A reply with a non-empty token stores the user as logged in, asks for the full user
 * info, posts two EventBus events and closes the screen.
 */
package com.valsalix.blh.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.sendbroke.PhotoAblumActivity;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.bean.UserInfo;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.PictureUtils;
import org.zyf.utils.TimeUtils;
import org.zyf.utils.ToastUtil;

public class PerfectDataActivity extends BaseActivity implements View.OnClickListener, TitleView.OnTitleClickListener {

	private EditText nicknameEditText;
	private EditText pwdEditText;
	private EditText confirmPwdEditText;
	private Button completeRegisterBtn;
	
	private RelativeLayout imgRltyLayout;
	private ImageView showUploadImg;
	
	private Uri imageUri;
	
	
	private String nickname;
	private String pwd;
	private String confirmPwd;
	private TitleView titleView;	
	
	private String user_id;
	
	/**
	 * Stays false until a CMD_UPLOAD_IMAGE reply succeeds. A later failed upload sets it back to
	 * false.
	 */
	private boolean isUploadImg =false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_data);
		
		Intent intent =getIntent();
		// The id from the registration step, sent with both the upload and the submit request.
		user_id =intent.getExtras().getString("register_user_id");
		getHttpHandler();
		
		initView();
		initData();
	}
	
	public void initView(){
		showUploadImg = (ImageView) findViewById(R.id.perfect_data_upload_image);
		imgRltyLayout = (RelativeLayout) findViewById(R.id.perfect_data_image_header_rlty);
		titleView = (TitleView) findViewById(R.id.titleView1);
		nicknameEditText =(EditText) findViewById(R.id.perfect_data_nickname_edittext);
		pwdEditText =(EditText) findViewById(R.id.perfect_data_pwd_edittext);
		confirmPwdEditText =(EditText) findViewById(R.id.perfect_data_confirm_pwd_edittext);
		completeRegisterBtn =(Button) findViewById(R.id.perfect_data_complete_register_btn);
		titleView.setOnTitleClickListener(this);
		completeRegisterBtn.setOnClickListener(this);
		imgRltyLayout.setOnClickListener(this);
		
	}
	public void initData(){
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,getString(R.string.perfect_data));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white),null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(R.dimen.title_conter_text_size),0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perfect_data_image_header_rlty:
			//选择照片
			Intent intent =new Intent(this,PhotoAblumActivity.class);
			intent.putExtra("oneSelect", true);
			// Asks the picker for a single picture. Request code 10001 is matched in
			// onActivityResult.
			startActivityForResult(intent, 10001);
			break;
		case R.id.perfect_data_complete_register_btn:
			//完善资料
			nickname =nicknameEditText.getText().toString().trim();
			pwd =pwdEditText.getText().toString().trim();
			confirmPwd =confirmPwdEditText.getText().toString().trim();
			
			// Checks run in this order, and the first failure toasts and stops: photo uploaded,
			// each field non-empty, passwords equal, then length.
			if (!isUploadImg) {
				ToastUtil.showMessage(this, getString(R.string.please_upload_image));
				return;
			}
			
			if (nickname.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.input_nickname_not_null));
				return;
			}
			
			if (pwd.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.input_password_not_null));
				return;
			}
			
			if (confirmPwd.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.confirm_pwd_not_null));
				return;
			}
			
			if (!pwd.equals(confirmPwd)) {
				ToastUtil.showMessage(this, getString(R.string.twice_pwd_not_consistent));
				return;
			}
			
			// Length is counted after trimming, bounds inclusive: 5 characters is rejected, 6 to
			// 12 pass, 13 is rejected.
			if(!(pwd.length() >= 6 && pwd.length() <= 12)){
				ToastUtil.showMessage(this, getString(R.string.not_less_six_or_more_twelve_bit));
				return;
			}
			
			if(!(confirmPwd.length() >= 6 && confirmPwd.length() <= 12)){
				ToastUtil.showMessage(this, getString(R.string.not_less_six_or_more_twelve_bit));
				return;
			}
			
			// Without network the tap does nothing and shows no message.
			if (isNetWork()) {
				GetDateThread perfectThread  =new GetDateThread(handler, GetDateThread.CMD_PERFECT_DATA, user_id, nickname, pwd);
				perfectThread.start();
			}
			
			
			break;
		}
	}
	
	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		
		switch (msg.what) {
		case GetDateThread.CMD_UPLOAD_IMAGE:
			//上传图片
			HttpResult httpResult_upload =(HttpResult)msg.obj;
			if (httpResult_upload.getStatus() == HttpError.HTTP_SUCCESS) {
				isUploadImg =true;
			}else {
				isUploadImg =false;
			}
			break;
		case GetDateThread.CMD_PERFECT_DATA:
			//完善资料
			HttpResult httpResult =(HttpResult)msg.obj;
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				UserInfo info =(UserInfo) httpResult.getResultObject();
				// Only a success reply with a non-empty token logs in. Otherwise the screen stays
				// open with no message.
				if (info != null && !info.getToken().equals("")) {
					MyApplication.getInstance().getUserConfig().setIsLogin(true);
					MyApplication.getInstance().getUserConfig().setUserInfo(info);
					MyApplication.getInstance().getUserInfo().setLoginType(0);
					// As the other logins: the CMD_USER_INFO reply saves the user and posts 118, which the home
					// screen and the personal centre listen for (nobody listens for 102).
					MyApplication.getInstance().getLoginConfig().getUserInfo();
					//发广播
					EventInfo eventInfo =new EventInfo();
					// Login-status event first, then the close-login event that refreshes the
					// personal centre, and only then finish.
					eventInfo.mEvt =EventInfo.EVENT_TYPE_NATIVE_LOGIN_STATUS;
					EventBus.getDefault().post(eventInfo);
					
					//刷新个人中心
					EventInfo event =new EventInfo();
					event.mEvt =EventInfo.EVENT_TYPE_NOTIFICATION_LOGIN_CLOSE;
					EventBus.getDefault().post(event);
					
					finish();
				}
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10001:
				if (data != null) {
					// The bitmap is tried from three sources in turn: the "data" extra, then the
					// file at the first path in the bundle's pathList, then imageUri.
					Bitmap bitmap =(Bitmap) data.getParcelableExtra("data");
					Bundle bundle =data.getBundleExtra("bundle");
					String picturePath ="";
					if (bundle != null) {
						ArrayList<String> pathList =bundle.getStringArrayList("pathList");
						// The first path is taken because the picker was asked for one picture.
						picturePath = pathList.get(0);
					}
					
					
					if(bitmap == null ){
						LogUtil.e(TAG, "picturePath  ----" + picturePath);
						if (!TextUtils.isEmpty(picturePath)) {
							bitmap =BitmapFactory.decodeFile(picturePath);
							
						}
					}
					
					if (bitmap == null && imageUri != null ) {
						bitmap =PictureUtils.decodeUriAsBitmap(imageUri);
						LogUtil.e(TAG, "  ----10");
					}
					
					if(bitmap != null){
						// The full, unrounded bitmap is uploaded and the rounded copy is only
						// displayed. With no network the photo still shows, but isUploadImg stays
						// false, so submit keeps asking for an image.
						uploadimage(bitmap);
						bitmap =PictureUtils.getRoundedCornerBitmap(bitmap);
						imgRltyLayout.setVisibility(View.GONE);
						showUploadImg.setVisibility(View.VISIBLE);
						showUploadImg.setImageBitmap(bitmap);
					}
					
				}
				
				break;

			default:
				break;
			}
		}
		
	}
	
	private void uploadimage(Bitmap bitmap){
		if (isNetWork()) {
			// The file name is the upload folder plus the current time in milliseconds plus
			// "image_header.jpg", so 1234567890123 gives "…1234567890123image_header.jpg".
			String imageSavePath = SysConfig.PAHT_UPLOAD_PIC + TimeUtils.getCurrentTimeInLong() + "image_header.jpg";
			PictureUtils.savePictrueToSDCard(imageSavePath, bitmap);
			PictureUtils.getRoundedCornerBitmap(bitmap);
			// The thread gets the saved file's path, not the bitmap. Its reply is handled under
			// CMD_UPLOAD_IMAGE in getMessage.
			GetDateThread uploadThread =new GetDateThread(handler, GetDateThread.CMD_UPLOAD_IMAGE, user_id, imageSavePath);
			uploadThread.start();
		}
	}

	@Override
	public void onLeftClick() {
		this.finish();
	}

	@Override
	public void onRightClick() {
	}
}
