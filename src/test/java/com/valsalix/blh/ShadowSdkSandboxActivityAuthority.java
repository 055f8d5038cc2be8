/*
 * Reports every intent as not meant for the SDK sandbox, whatever the context and intent, so
 * activities started in Robolectric tests go on through the usual app launch path.
 */
package com.valsalix.blh;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host: LocalActivityManager (HomeMainActivity, BrokeListActivity, the tab screens) launches through
 * ActivityThread, which asks whether the intent is for the SDK sandbox; Robolectric can't answer, and no app
 * activity ever is.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
