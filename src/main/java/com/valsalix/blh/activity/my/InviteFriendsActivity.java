/*
 * Offers three ways to invite friends: a WeChat share and a QQ share, both through ShareSDK, or an
 * SMS to a picked contact. onItemClick chooses the path by the clicked view id. The contact path
 * takes two steps: it starts the system contact picker with REQUEST_CONTACT, and onActivityResult
 * looks up that contact's phone numbers and opens the SMS app with a prepared body.
 */
package com.valsalix.blh.activity.my;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.view.TitleView;

public class InviteFriendsActivity extends BaseActivity implements
		TitleView.OnTitleClickListener {

	private TitleView titleView;
	/**
	 * onActivityResult matches this request code, so only the contact picker's result is handled.
	 */
	private static final int REQUEST_CONTACT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvitity_invite_friend);
		// ShareSDK is set up here, before any getPlatform call in onItemClick.
		ShareSDK.initSDK(this);// 在处理分享之前就要进行初始化
		this.initView();
		this.initData();
	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.invite_friend_titleView1);
		titleView.setOnTitleClickListener(this);
	}

	public void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,
				getString(R.string.invite_friends));
		titleView.setTitelTextColor(null, getResources()
				.getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(
				R.dimen.title_conter_text_size), 0);
	}

	/**
	 * Takes a View as a layout onClick handler does; no listener for it is set in this class, and
	 * ids other than the three below do nothing.
	 */
	public void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.pcv_invite_weixin_friend:
			// WeChat gets the image as decoded bitmap data, while QQ below gets a file path under
			// SysConfig.PAHT_ROOT.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon); 
			Wechat.ShareParams wsp = new Wechat.ShareParams();
			wsp.imageData = bitmap;
			wsp.title = getResources().getString(R.string.app_name);
			wsp.text = getResources().getString(R.string.invite_friend_text);
			wsp.url = "http://www.invite.example/";
			wsp.shareType = 4;// 非常重要：一定要设置分享属性
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			// With a null listener no success, error or cancel callback reaches this screen, so
			// the share gives no feedback here.
			weixin.setPlatformActionListener(null); // 设置分享事件回调
			// 执行图文分享
			weixin.share(wsp);
			break;
		case R.id.pcv_invite_qq_friend:
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setTitleUrl("http://www.invite.example");
			sp.setText(getString(R.string.invite_friend_text));
			sp.setImagePath(SysConfig.PAHT_ROOT+"/share_icon.jpg");
			sp.setUrl("http://www.invite.example/");
			Platform qzone = ShareSDK.getPlatform(QQ.NAME);
			qzone.setPlatformActionListener(null); // 设置分享事件回调
			qzone.share(sp);
			break;
		case R.id.pcv_invite_mail_list_friend:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, REQUEST_CONTACT);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request code is ignored.
		if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			@SuppressWarnings("unused")
			String contacterName = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			// The contact's _id links it to its rows in the phone data table queried next.
			String contacterId = cursor.getString(cursor
					.getColumnIndex("_id"));
			Cursor phone = contentResolver
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = ?", new String[] { String.valueOf(contacterId) }, null);
			String usernumber = "";
			// Each row overwrites usernumber, so the last number listed is used; with no numbers
			// it stays empty and the SMS screen opens with no recipient.
			while (phone.moveToNext()) {
				usernumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
			phone.close();
			// 通过Intent调用短信模块，不能直接发送哟...
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:" + usernumber));
			sendIntent.putExtra("sms_body",
					this.getString(R.string.invite_mail_list_text));
			this.startActivity(sendIntent);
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
