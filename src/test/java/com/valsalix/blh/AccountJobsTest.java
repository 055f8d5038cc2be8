/*
 * Robolectric tests that drive the account screens from end to end. Each test opens activities
 * through AppDriver, types into fields and clicks. It then waits on toasts, finishing activities
 * or saved database rows, and checks the result both in the views and against the server through
 * the api helper. fresh gives each test a new device id, an album provider and a red picture file,
 * and settle runs AppDriver.settle after each test. The helpers at the end hold the repeated
 * steps: logging in, third-party sign-in, reaching the reset screen, picking an avatar, clicking
 * link spans and expecting a toast.
 */
package com.valsalix.blh;

import static com.valsalix.blh.AppDriver.api;
import static com.valsalix.blh.AppDriver.home;
import static com.valsalix.blh.AppDriver.idle;
import static com.valsalix.blh.AppDriver.me;
import static com.valsalix.blh.AppDriver.network;
import static com.valsalix.blh.AppDriver.newPost;
import static com.valsalix.blh.AppDriver.newUser;
import static com.valsalix.blh.AppDriver.phone;
import static com.valsalix.blh.AppDriver.review;
import static com.valsalix.blh.AppDriver.sms;
import static com.valsalix.blh.AppDriver.text;
import static com.valsalix.blh.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.blh.activity.details.AccountManagementActivity;
import com.valsalix.blh.activity.details.ChangeNicknameActivity;
import com.valsalix.blh.activity.details.MoreSetActivity;
import com.valsalix.blh.activity.my.BindPhoneNumActivity;
import com.valsalix.blh.activity.my.FindPasswordActivity;
import com.valsalix.blh.activity.my.InviteFriendsActivity;
import com.valsalix.blh.activity.my.LoginActivity;
import com.valsalix.blh.activity.my.MyAttentionBrokeActivity;
import com.valsalix.blh.activity.my.MyNewsActivity;
import com.valsalix.blh.activity.my.MySendBrokeActivity;
import com.valsalix.blh.activity.my.PerfectDataActivity;
import com.valsalix.blh.activity.my.RegisterActivity;
import com.valsalix.blh.activity.my.ResetPwdActivity;
import com.valsalix.blh.activity.my.SetPwdActivity;
import com.valsalix.blh.activity.my.UpdatePwdActivity;
import com.valsalix.blh.activity.my.UserAgreeActivity;
import com.valsalix.blh.activity.sendbroke.PhotoAblumActivity;
import com.valsalix.blh.control.LoginControl;
import com.valsalix.blh.db.SQLiteManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

/** Account jobs: register, log in, stay logged in, third-party login, passwords, account management. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Random values keep the device ids and the picture file names apart from test to test.
	 */
	private static final Random RANDOM = new Random();
	/**
	 * Static, because the Album provider is built by Robolectric and reads the current test's file
	 * from here.
	 */
	private static File picture;

	@Before
	public void fresh() throws Exception {
		// The sign-in stand-in names its local account after the device id: a new device per test.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + RANDOM.nextInt(1 << 30));
		// Registers Album under the media authority, so the MediaStore queries made by the album
		// screen reach it.
		Robolectric.setupContentProvider(Album.class, "media");
		picture = new File(app().getCacheDir(), "album" + RANDOM.nextInt(1 << 30) + ".png");
		// A 40×40 solid red PNG gives the album a real file that can be decoded.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// try-with-resources closes the stream, so the file is complete before any screen reads
		// it.
		try (OutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Register with an SMS code, complete the profile, the personal centre shows the login. */
	@After
	public void settle() {
		// JUnit runs this after every test, whether the test passed or failed.
		AppDriver.settle();
	}

	@Test
	public void registerThenCompleteProfileLogsIn() throws Exception {
		Activity home = home();
		Activity me = me(home);
		// The personal centre is still logged out, so its login button opens LoginActivity.
		me.findViewById(R.id.btn_login).performClick();
		Activity login = AppDriver.next(me);
		// Fast registration is a ClickableSpan in the text, so it is clicked through span and not
		// performClick.
		span((TextView) login.findViewById(R.id.login_fast_registration_textview));
		Activity register = AppDriver.next(login);
		assertEquals(RegisterActivity.class, register.getClass());
		String phone = phone();
		type(register, R.id.register_phone_edittext, phone);
		register.findViewById(R.id.register_get_btn).performClick();
		// The toast confirms that the code was requested. waitFor is needed because the request
		// completes later.
		waitFor(() -> str(R.string.verification_code_send_to_mobile).equals(ShadowToast.getTextOfLatestToast()));
		// The button's label now ends with the seconds string, so its countdown is running.
		assertTrue(text(register, R.id.register_get_btn).endsWith(str(R.string.seconds)));
		// The code typed is the one that AppDriver.sms gives for this number.
		type(register, R.id.register_yanzhengma_edittext, sms(phone));
		span((TextView) register.findViewById(R.id.register_user_agreement));
		// getNextStartedActivity takes the agreement intent off the started-activity queue as it
		// checks it.
		assertEquals(UserAgreeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// The agreement box has to be ticked, or registering is refused with
		// agree_blh_user_segment, as loginAndRegisterChecks shows.
		register.findViewById(R.id.register_checkbox).performClick();
		register.findViewById(R.id.register_register_btn).performClick();
		waitFor(register::isFinishing);
		Activity perfect = AppDriver.next(register);
		assertEquals(PerfectDataActivity.class, perfect.getClass());

		pickAvatar(perfect, R.id.perfect_data_image_header_rlty);
		// isUploadImg is private to the profile screen and read by reflection. passwordFormChecks
		// shows that it gates the please_upload_image check.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(perfect, "isUploadImg"));
		// substring(7) keeps the characters from index 7 on, for example the last four digits of
		// an 11-digit number. This makes the nickname differ for each test.
		type(perfect, R.id.perfect_data_nickname_edittext, "新人" + phone.substring(7));
		type(perfect, R.id.perfect_data_pwd_edittext, "secret1");
		type(perfect, R.id.perfect_data_confirm_pwd_edittext, "secret1");
		perfect.findViewById(R.id.perfect_data_complete_register_btn).performClick();
		waitFor(perfect::isFinishing);

		// me stays open under the other screens, so its logged-in layout is waited on directly.
		waitFor(() -> me.findViewById(R.id.rlyt_already_login).getVisibility() == View.VISIBLE);
		assertEquals("新人" + phone.substring(7), text(me, R.id.tv_user_name));
		// The avatar that was picked replaces the default header.
		waitFor(() -> !isDefault((ImageView) me.findViewById(R.id.img_user_header)));
		// The new password is checked on the server, apart from the app.
		assertTrue(api("auth/login", "account", phone, "password", "secret1").contains("\"success\""));
	}

	/** Log in with phone and password; the personal centre and the unread dot follow. */
	@Test
	public void loginWithPhoneAndPassword() throws Exception {
		String phone = phone();
		String userId = newUser(phone, "secret1", "老用户");
		// An unread message: the staff publish one of the user's posts.
		String post = newPost(userId, "node_id", "70A221E5-8D77-2C6C-E1C2-000480C06E02", "type", "1", "content", "路口积水");
		review(post, 1);
		Activity home = home();
		Activity me = me(home);
		// Before logging in, the unread dot on home is hidden.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.img_new_news).getVisibility());
		me.findViewById(R.id.btn_login).performClick();
		Activity login = AppDriver.next(me);
		type(login, R.id.login_phone_edittext, phone);
		type(login, R.id.login_password_edittext, "secret1");
		login.findViewById(R.id.login_login_btn).performClick();
		waitFor(login::isFinishing);
		assertEquals(str(R.string.login_success), ShadowToast.getTextOfLatestToast());
		// After logging in, the post published above makes the dot show; this happens
		// asynchronously, so the test waits.
		waitFor(() -> home.findViewById(R.id.img_new_news).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, me.findViewById(R.id.rlyt_already_login).getVisibility());
		assertEquals("老用户", text(me, R.id.tv_user_name));
		// The latest-news entry shows the message hint icon; resId reads the resource the drawable
		// was loaded from.
		assertEquals(R.drawable.message_hint_icon, resId((ImageView) me.findViewById(R.id.pcv_latest_news).findViewById(R.id.img_right)));
	}

	/** The saved login comes back on the next start, refreshed from the server, within its age limit. */
	@Test
	public void savedLoginRestoredOnNextStart() throws Exception {
		String phone = phone();
		newUser(phone, "secret1", "回头客");
		login(phone, "secret1");

		// With the age left unchanged, the login just saved is restored.
		nextStart(null);
		assertTrue(MyApplication.getInstance().isLogin());
		// A day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
		long day = 24 * 3600 * 1000L;
		// A login 290 days old is still restored, and one 310 days old further down is not, so the
		// age limit lies between the two.
		nextStart(System.currentTimeMillis() - 290 * day);
		assertTrue(MyApplication.getInstance().isLogin());
		// The refresh (code 13) saves the user again, stamped now.
		waitFor(() -> Long.parseLong(SQLiteManager.getInstance().getUserInfo().getExpired_time()) > System.currentTimeMillis() - day);
		Activity me = me(home());
		assertEquals(View.VISIBLE, me.findViewById(R.id.rlyt_already_login).getVisibility());
		assertEquals("回头客", text(me, R.id.tv_user_name));

		// Reaches here with the refreshed row, so the date is set back again before this last
		// start.
		nextStart(System.currentTimeMillis() - 310 * day);
		assertFalse(MyApplication.getInstance().isLogin());
	}

	/** Third-party login creates the account the first time and logs into it after. */
	@Test
	public void thirdPartyLogin() throws Exception {
		String first = thirdPartyLogin(R.id.login_qq_radiobtn, R.string.qq_login_success, 2);
		// Marks the app as logged out so that the next button click signs in again.
		MyApplication.getInstance().getUserConfig().setIsLogin(false);
		// The second QQ sign-in returns the same user id, so the account made the first time is
		// reused.
		assertEquals(first, thirdPartyLogin(R.id.login_qq_radiobtn, R.string.qq_login_success, 2));
		// The server's oauth binding for that user mentions QQ.
		assertTrue(api("oauth_user/oauth", "user_id", first).contains("QQ"));
		MyApplication.getInstance().getUserConfig().setIsLogin(false);
		// The weixin button signs in to a different account from the QQ one.
		assertNotEquals(first, thirdPartyLogin(R.id.login_weixin_radiobtn, R.string.weixin_login_success, 3));
		MyApplication.getInstance().getUserConfig().setIsLogin(false);
		thirdPartyLogin(R.id.login_weibo_radiobtn, R.string.weibo_login_success, 1);
	}

	/** Forgotten password: SMS code, check it, set a new password, log in with it. */
	@Test
	public void forgottenPassword() throws Exception {
		String phone = phone();
		newUser(phone, "secret1", "健忘");
		Activity reset = toResetPassword(phone);
		type(reset, R.id.reset_pwd_new_edittext, "newpass2");
		type(reset, R.id.reset_pwd_confirm_new_edittext, "newpass2");
		reset.findViewById(R.id.reset_pwd_reset_btn).performClick();
		waitFor(() -> str(R.string.reset_pwd_success).equals(ShadowToast.getTextOfLatestToast()));
		// A successful reset goes on to LoginActivity, where the new password is tried.
		Activity login = AppDriver.next(reset);
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.login_phone_edittext, phone);
		type(login, R.id.login_password_edittext, "newpass2");
		login.findViewById(R.id.login_login_btn).performClick();
		waitFor(login::isFinishing);
		assertTrue(MyApplication.getInstance().isLogin());
	}

	/** Avatar, nickname, password and log out from account management. */
	@Test
	public void accountManagement() throws Exception {
		String phone = phone();
		newUser(phone, "secret1", "旧名");
		login(phone, "secret1");
		Activity home = home();
		Activity me = me(home);
		me.findViewById(R.id.pcv_account_management).performClick();
		Activity account = AppDriver.next(me);
		assertEquals(AccountManagementActivity.class, account.getClass());
		// The login account row shows the phone number of the account.
		assertTrue(textIn(account.findViewById(R.id.pcv_login_account)).contains(phone));

		// Avatar from the album, then from the camera: uploaded and shown in the personal centre.
		ImageView header = (ImageView) me.findViewById(R.id.img_user_header);
		assertTrue(isDefault(header));
		account.findViewById(R.id.pcv_login_image).performClick();
		// touch sends a down and then an up to the dialog button, followed by idle.
		touch(ShadowDialog.getLatestDialog(), R.id.btn_header_ablum);
		// 0 because the dialog button has already started the album for a result.
		pickAvatar(account, 0);
		waitFor(() -> str(R.string.upload_image_success).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> !isDefault(header));
		// Clears the toast so that the album upload's success toast cannot satisfy the camera wait
		// below.
		ShadowToast.reset();
		account.findViewById(R.id.pcv_login_image).performClick();
		touch(ShadowDialog.getLatestDialog(), R.id.btn_header_camera);
		Intent camera = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap shot = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// The picture comes back as a Bitmap in the data extra, which is how ACTION_IMAGE_CAPTURE
		// returns a result when no output file is given.
		shadowOf(account).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		waitFor(() -> str(R.string.upload_image_success).equals(ShadowToast.getTextOfLatestToast()));

		// Nickname.
		account.findViewById(R.id.pcv_nickname).performClick();
		Activity nickname = AppDriver.next(account);
		assertEquals(ChangeNicknameActivity.class, nickname.getClass());
		type(nickname, R.id.change_nickname_textview, "新名");
		nickname.findViewById(R.id.change_nickname_confirm_btn).performClick();
		waitFor(nickname::isFinishing);
		// The new nickname reaches both the personal centre and the account row without a restart.
		assertEquals("新名", text(me, R.id.tv_user_name));
		assertTrue(textIn(account.findViewById(R.id.pcv_nickname)).contains("新名"));

		// Password: old, new twice.
		account.findViewById(R.id.pcv_change_password).performClick();
		Activity password = AppDriver.next(account);
		type(password, R.id.update_pwd_old_password_edittext, "secret1");
		type(password, R.id.update_pwd_new_password_edittext, "secret2");
		type(password, R.id.update_pwd_confirm_new_password_edittext, "secret2");
		password.findViewById(R.id.update_pwd_update_btn).performClick();
		waitFor(password::isFinishing);
		assertEquals(str(R.string.update_password_success), ShadowToast.getTextOfLatestToast());
		// The changed password is checked on the server.
		assertTrue(api("auth/login", "account", phone, "password", "secret2").contains("\"success\""));

		// Log out: logged-out personal centre, and the next start stays logged out.
		account.findViewById(R.id.ama_exit_login).performClick();
		waitFor(account::isFinishing);
		// After logging out, the personal centre shows its logged-out layout.
		assertEquals(View.VISIBLE, me.findViewById(R.id.rlyt_no_login).getVisibility());
		// Clearing the flag and calling autoLogin acts as the next start; it must find no saved
		// login.
		MyApplication.getInstance().getUserConfig().setIsLogin(false);
		new LoginControl().autoLogin();
		assertFalse(MyApplication.getInstance().isLogin());
	}

	/** A QQ account binds a phone and sets a password, then unbinds QQ. */
	@Test
	public void bindPhoneToThirdPartyAccountThenUnbind() throws Exception {
		String userId = thirdPartyLogin(R.id.login_qq_radiobtn, R.string.qq_login_success, 2);
		Activity me = me(home());
		me.findViewById(R.id.pcv_account_management).performClick();
		Activity account = AppDriver.next(me);
		// An account made by QQ alone shows the bind-phone prompt in the login account row.
		assertTrue(textIn(account.findViewById(R.id.pcv_login_account)).contains(str(R.string.to_bind_phone_num)));
		android.widget.ToggleButton qq = (android.widget.ToggleButton) account.findViewById(R.id.pcv_qq).findViewById(R.id.slipbutton);
		// Waits until the QQ row's toggle shows checked before the test uses it.
		waitFor(qq::isChecked);

		account.findViewById(R.id.pcv_login_account).performClick();
		Activity bind = AppDriver.next(account);
		assertEquals(BindPhoneNumActivity.class, bind.getClass());
		String phone = phone();
		type(bind, R.id.bind_phone_num_phone_edittext, phone);
		bind.findViewById(R.id.bind_phone_num_get_btn).performClick();
		waitFor(() -> str(R.string.verification_code_send_to_mobile).equals(ShadowToast.getTextOfLatestToast()));
		type(bind, R.id.bind_phone_num_yanzhengma_edittext, sms(phone));
		bind.findViewById(R.id.bind_phone_num_register_btn).performClick();
		waitFor(bind::isFinishing);
		assertTrue(textIn(account.findViewById(R.id.pcv_login_account)).contains(phone));
		// Binding a phone then leads on to SetPwdActivity.
		Activity set = AppDriver.next(bind);
		assertEquals(SetPwdActivity.class, set.getClass());
		type(set, R.id.set_pwd_new_edittext, "bound12");
		type(set, R.id.set_pwd_confirm_new_edittext, "bound12");
		set.findViewById(R.id.set_pwd_set_btn).performClick();
		waitFor(set::isFinishing);
		assertEquals(str(R.string.set_password_success), ShadowToast.getTextOfLatestToast());
		// The bound phone and new password log in to the same user id as the QQ account.
		assertTrue(api("auth/login", "account", phone, "password", "bound12").contains(userId));

		// Clicking the checked toggle asks the server to unbind QQ.
		qq.performClick();
		waitFor(() -> str(R.string.unbind_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(qq.isChecked());
		assertFalse(api("oauth_user/oauth", "user_id", userId).contains("QQ"));
	}

	/** The personal centre's entries open login when logged out and their screens when logged in. */
	@Test
	public void personalCentreEntries() throws Exception {
		int[] ids = { R.id.pcv_my_send_broke, R.id.pcv_my_collect_broke, R.id.pcv_latest_news,
				R.id.pcv_account_management, R.id.pcv_invite_friends, R.id.pcv_more_set };
		Class<?>[] screens = { MySendBrokeActivity.class, MyAttentionBrokeActivity.class, MyNewsActivity.class,
				AccountManagementActivity.class, InviteFriendsActivity.class, MoreSetActivity.class };
		Activity me = me(home());
		// While logged out, every entry except more settings opens LoginActivity.
		for (int i = 0; i < ids.length; i++) {
			me.findViewById(ids[i]).performClick();
			// getNextStartedActivity takes each intent off the queue, so each loop step sees only
			// its own click.
			assertEquals(ids[i] == R.id.pcv_more_set ? MoreSetActivity.class.getName() : LoginActivity.class.getName(),
					shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		}
		String phone = phone();
		newUser(phone, "secret1", "逛逛");
		login(phone, "secret1");
		// While logged in, each entry opens its own screen, in the same order as screens.
		for (int i = 0; i < ids.length; i++) {
			me.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Login and register form checks, no network, and the server's refusals. */
	@Test
	public void loginAndRegisterChecks() throws Exception {
		String phone = phone();
		newUser(phone, "secret1", "查验");
		Activity login = AppDriver.start(new Intent(app(), LoginActivity.class));
		// expect clears the toasts, clicks and runs idle, so each check sees only its own toast.
		expect(login, R.id.login_login_btn, R.string.input_phone_not_null);
		// An 11-digit number that the form refuses as malformed.
		type(login, R.id.login_phone_edittext, "12345678901");
		expect(login, R.id.login_login_btn, R.string.input_phone_error);
		type(login, R.id.login_phone_edittext, phone);
		expect(login, R.id.login_login_btn, R.string.input_password_not_null);
		type(login, R.id.login_password_edittext, "wrong12");
		login.findViewById(R.id.login_login_btn).performClick();
		// The server's own refusal text, a literal and not a resource, so it is waited for.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// With the network off, the login is refused on the device at once, and the app stays
		// logged out.
		network(false);
		type(login, R.id.login_password_edittext, "secret1");
		expect(login, R.id.login_login_btn, R.string.no_network);
		assertFalse(MyApplication.getInstance().isLogin());
		network(true);

		Activity register = AppDriver.start(new Intent(app(), RegisterActivity.class));
		expect(register, R.id.register_get_btn, R.string.input_phone_not_null);
		// Seven digits, too short. The register button checks the phone before the code.
		type(register, R.id.register_phone_edittext, "1381234");
		// The phone check also runs on the register button, not only on the get-code button.
		expect(register, R.id.register_register_btn, R.string.input_phone_error);
		// A number already registered: the server's message, and the button can be used again.
		type(register, R.id.register_phone_edittext, phone);
		register.findViewById(R.id.register_get_btn).performClick();
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(str(R.string.get_verification_code), text(register, R.id.register_get_btn));
		expect(register, R.id.register_register_btn, R.string.input_verification_code_not_null);
		// Any six digits pass the local check, so the next refusal is about the agreement.
		type(register, R.id.register_yanzhengma_edittext, "123456");
		expect(register, R.id.register_register_btn, R.string.agree_blh_user_segment);
		register.findViewById(R.id.register_checkbox).performClick();
		network(false);
		expect(register, R.id.register_register_btn, R.string.no_network);
		// Without a network no screen opens, and the queue of started activities is empty.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	/** Password form checks on the profile, change and reset screens, and the server's refusals. */
	@Test
	public void passwordFormChecks() throws Exception {
		String phone = phone();
		String userId = newUser(phone, "secret1", "表单");
		// Opened directly, with the new user's id as register_user_id.
		Activity perfect = AppDriver.start(new Intent(app(), PerfectDataActivity.class).putExtra("register_user_id", userId));
		expect(perfect, R.id.perfect_data_complete_register_btn, R.string.please_upload_image);
		// Sets the flag by reflection to skip the avatar upload.
		ReflectionHelpers.setField(perfect, "isUploadImg", true);
		expect(perfect, R.id.perfect_data_complete_register_btn, R.string.input_nickname_not_null);
		type(perfect, R.id.perfect_data_nickname_edittext, "表单");
		expect(perfect, R.id.perfect_data_complete_register_btn, R.string.input_password_not_null);
		type(perfect, R.id.perfect_data_pwd_edittext, "abc12");
		expect(perfect, R.id.perfect_data_complete_register_btn, R.string.confirm_pwd_not_null);
		type(perfect, R.id.perfect_data_confirm_pwd_edittext, "abc13");
		expect(perfect, R.id.perfect_data_complete_register_btn, R.string.twice_pwd_not_consistent);
		type(perfect, R.id.perfect_data_confirm_pwd_edittext, "abc12");
		// abc12 has 5 characters, below the 6 to 12 allowed, so the length check comes after the
		// match check.
		expect(perfect, R.id.perfect_data_complete_register_btn, R.string.not_less_six_or_more_twelve_bit);

		login(phone, "secret1");
		Activity update = AppDriver.start(new Intent(app(), UpdatePwdActivity.class));
		expect(update, R.id.update_pwd_update_btn, R.string.original_pwd_not_null);
		// A wrong old password passes the form; only the server refuses it below.
		type(update, R.id.update_pwd_old_password_edittext, "wrong12");
		expect(update, R.id.update_pwd_update_btn, R.string.new_pwd_not_null);
		// 13 characters, one more than the limit.
		type(update, R.id.update_pwd_new_password_edittext, "1234567890123");
		expect(update, R.id.update_pwd_update_btn, R.string.not_less_six_or_more_twelve_bit);
		type(update, R.id.update_pwd_new_password_edittext, "secret2");
		type(update, R.id.update_pwd_confirm_new_password_edittext, "secret3");
		expect(update, R.id.update_pwd_update_btn, R.string.new_pwd_and_confirm_new_pwd_not_consistent);
		type(update, R.id.update_pwd_confirm_new_password_edittext, "secret2");
		update.findViewById(R.id.update_pwd_update_btn).performClick();
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the screen stays open for another try.
		assertFalse(update.isFinishing());

		Activity find = AppDriver.start(new Intent(app(), FindPasswordActivity.class));
		// A fresh number from phone() that has not been registered, so the request is refused.
		type(find, R.id.find_pwd_phone_edittext, phone());
		find.findViewById(R.id.find_pwd_send_verification_code_btn).performClick();
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		Activity reset = toResetPassword(phone);
		type(reset, R.id.reset_pwd_new_edittext, "newpass2");
		expect(reset, R.id.reset_pwd_reset_btn, R.string.confirm_pwd_not_null);
		type(reset, R.id.reset_pwd_confirm_new_edittext, "newpass3");
		expect(reset, R.id.reset_pwd_reset_btn, R.string.twice_pwd_not_consistent);
		// new has 3 characters. Both fields match, so only the length rule is left.
		type(reset, R.id.reset_pwd_new_edittext, "new");
		type(reset, R.id.reset_pwd_confirm_new_edittext, "new");
		expect(reset, R.id.reset_pwd_reset_btn, R.string.not_less_six_or_more_twelve_bit);
	}

	/** Resetting with a code the server no longer takes reports failure and keeps the old password. */
	@Test
	public void resetRefusedByServerReportsFailure() throws Exception {
		String phone = phone();
		newUser(phone, "secret1", "旧码");
		Activity reset = toResetPassword(phone);
		// A newer code is sent to the number meanwhile; the one checked is no longer valid.
		api("auth/forgot_password", "account", phone);
		type(reset, R.id.reset_pwd_new_edittext, "newpass2");
		type(reset, R.id.reset_pwd_confirm_new_edittext, "newpass2");
		reset.findViewById(R.id.reset_pwd_reset_btn).performClick();
		// Waits until the rlyt_status view is no longer visible, then reads the toast.
		waitFor(() -> reset.findViewById(R.id.rlyt_status).getVisibility() != View.VISIBLE);
		assertEquals(str(R.string.reset_pwd_failure), ShadowToast.getTextOfLatestToast());
		// A failed reset starts no login screen.
		assertNull(shadowOf(reset).getNextStartedActivity());
		// The old password still logs in on the server.
		assertTrue(api("auth/login", "account", phone, "password", "secret1").contains("\"success\""));
	}

	// ------------------------------------------------------------------ helpers

	/** The album: MediaStore's images, here two entries of one picture file (either grid cell picks it). */
	public static class Album extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query gets the same two DATA rows, whatever its uri, selection or sort.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture.getAbsolutePath() });
			cursor.addRow(new Object[] { picture.getAbsolutePath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Only query is used; the write methods change nothing and return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Context app() {
		// The Robolectric application is the context for settings, files and strings.
		return RuntimeEnvironment.getApplication();
	}

	private static String str(int id) {
		return app().getString(id);
	}

	/** Logs in through the login screen and waits until the login is saved. */
	private static void login(String phone, String pwd) {
		// Starts from no draft user before the login through AppDriver.
		SQLiteManager.getInstance().clearDraftUserInfo();
		AppDriver.login(phone, pwd);
		// The wait ends once the user row read back from SQLiteManager carries this phone, so the
		// login has been saved.
		waitFor(() -> phone.equals(SQLiteManager.getInstance().getUserInfo().getMobile()));
	}

	/** Signs in with a third-party button; returns the user id. */
	private static String thirdPartyLogin(int button, int success, int loginType) {
		SQLiteManager.getInstance().clearDraftUserInfo();
		Activity login = AppDriver.start(new Intent(app(), LoginActivity.class));
		login.findViewById(button).performClick();
		waitFor(login::isFinishing);
		assertEquals(str(success), ShadowToast.getTextOfLatestToast());
		assertTrue(MyApplication.getInstance().isLogin());
		// loginType is a private field of the user info, read by reflection. Callers pass the
		// value they expect for each button: 2 for QQ, 3 for weixin, 1 for weibo.
		assertEquals(loginType, (int) ReflectionHelpers.<Integer>getField(MyApplication.getInstance().getUserInfo(), "loginType"));
		String id = MyApplication.getInstance().getUserInfo().getUser_id();
		// Waits until the saved user row has the same id, so the login is stored before the caller
		// goes on.
		waitFor(() -> id.equals(SQLiteManager.getInstance().getUserInfo().getUser_id()));
		return id;
	}

	/** The app's next start: the saved login (made the given age, if any) restored as MyApplication.onCreate does. */
	private static void nextStart(Long loggedInAt) {
		if (loggedInAt != null) {
			// sqliteDB is SQLiteManager's private database, reached by reflection.
			SQLiteDatabase db = ReflectionHelpers.getField(SQLiteManager.getInstance(), "sqliteDB");
			// Writes the given milliseconds, as a string, into expired_time of every user row,
			// which makes the saved login that old.
			db.execSQL("update table_user_info set expired_time = ?", new Object[] { String.valueOf(loggedInAt) });
		}
		MyApplication.getInstance().getUserConfig().setIsLogin(false);
		// autoLogin runs after the flag is cleared, so the restore starts from a logged-out app.
		new LoginControl().autoLogin();
	}

	/** From the login screen's forgotten-password link to the reset screen, with the SMS code checked. */
	private static Activity toResetPassword(String phone) throws Exception {
		Activity login = AppDriver.start(new Intent(app(), LoginActivity.class));
		login.findViewById(R.id.login_forget_pwd_textview).performClick();
		Activity find = AppDriver.next(login);
		type(find, R.id.find_pwd_phone_edittext, phone);
		find.findViewById(R.id.find_pwd_send_verification_code_btn).performClick();
		waitFor(() -> str(R.string.verification_code_send_to_mobile).equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code is six digits different from the real one: 111111 when the real code is
		// 000000, and 000000 otherwise.
		type(find, R.id.find_pwd_verification_code_edittext, "000000".equals(sms(phone)) ? "111111" : "000000");
		find.findViewById(R.id.find_pwd_btn).performClick();
		// The wrong code must be refused before the right one is tried.
		waitFor(() -> str(R.string.input_verification_code_error).equals(ShadowToast.getTextOfLatestToast()));
		type(find, R.id.find_pwd_verification_code_edittext, sms(phone));
		find.findViewById(R.id.find_pwd_btn).performClick();
		Activity reset = AppDriver.waitNext(find);
		assertEquals(ResetPwdActivity.class, reset.getClass());
		return reset;
	}

	/** Taps the album entry (or, with 0, the dialog already did), picks the album's picture and returns it. */
	private static void pickAvatar(Activity screen, int entry) {
		if (entry != 0) {
			screen.findViewById(entry).performClick();
		}
		// The screen starts the album for a result. The test takes that intent and starts the
		// album itself.
		Intent toAlbum = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity album = AppDriver.start(toAlbum);
		assertEquals(PhotoAblumActivity.class, album.getClass());
		GridView grid = (GridView) album.findViewById(R.id.gridView1);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
		// Clicks cell 1 with id 1; the count wait before it makes sure the cell exists.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		album.findViewById(R.id.btn_right).performClick();
		assertTrue(album.isFinishing());
		// Hands the album's result code and intent back to the screen, as happens when the album
		// returns.
		shadowOf(screen).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
	}

	private static void touch(Dialog dialog, int id) {
		View button = dialog.findViewById(id);
		// A down and then an up at (1, 1), inside the button, make a tap; idle then runs what the
		// tap queued.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Clicks the link span of a text. */
	private static void span(TextView view) {
		// Only the first ClickableSpan in the text is clicked; idle then runs what it started.
		ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
		spans[0].onClick(view);
		idle();
	}

	/**
	 * setText replaces the whole field; no key events are sent.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** All the texts shown in a view. */
	private static String textIn(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				// Child texts are joined with a '|' after each one, so a row holding A and B gives
				// "A|B|".
				s.append(textIn(((android.view.ViewGroup) v).getChildAt(i))).append('|');
			}
		}
		// A view that is neither a TextView nor a ViewGroup gives "".
		return s.toString();
	}

	/** Clicks and expects the given toast at once. */
	private static void expect(Activity a, int button, int toast) {
		ShadowToast.reset();
		a.findViewById(button).performClick();
		// The toast must already be there after idle, with no wait, so this suits checks that end
		// before any network request.
		idle();
		assertEquals(str(toast), ShadowToast.getTextOfLatestToast());
	}

	private static int resId(ImageView v) {
		// Robolectric's shadow records the resource id the drawable was created from.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static boolean isDefault(ImageView v) {
		// No drawable and the default header both count as no avatar.
		return v.getDrawable() == null || resId(v) == R.drawable.default_header;
	}
}
