/*
 * Boot screen that waits and then opens SplashScreen on first run after 3000 ms, or
 * HomeMainActivity otherwise after 500 ms, finishing itself either way.
 */
package com.valsalix.blh.activity.loading;

import android.content.Intent;
import android.os.Bundle;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.home.HomeMainActivity;

/**
 * 加载页面
 * 
 */
public class LoadingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot_page);

		// Read once before the delay and made final so the Runnable can capture it.
		final boolean isFirst = MyApplication.getInstance().getSysConfig()
				.isFirst();

		MyApplication.post2UIDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFirst){
					startActivity(new Intent(LoadingActivity.this, SplashScreen.class));
				}else{
					startActivity(new Intent(LoadingActivity.this, HomeMainActivity.class));
				}
				finish();
			}
		}, isFirst ? 3000 : 500);

	}
}
