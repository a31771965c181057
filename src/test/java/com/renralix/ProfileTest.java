package com.renralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.renralix.activity.AdviceActivity;
import com.renralix.activity.ForgetPasswordActivity;
import com.renralix.activity.LoginActivity;
import com.renralix.activity.ModifyInfoActivity;
import com.renralix.activity.ModifyPasswordActivity;
import com.renralix.activity.TabActivity;
import com.renralix.activity.UserInfoActivity;
import com.renralix.activity.WebViewActivity;
import com.renralix.data.Constants;
import com.renralix.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

import station.StationServer;

/** 我的: UserSettingFragment, signing in, resetting the password and the profile screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends JobSupport {

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	private TabActivity openSettings() {
		// TabActivity opened with tabId 3 shows the rows the tests use: login, account,
		// user_layout and the labelled settings rows.
		return open(TabActivity.class, intent(TabActivity.class).putExtra("tabId", 3));
	}

	private SharedPreferences settings() {
		return AppUtil.getSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The first entry of the station's users array is the account the tests sign in as; reading it
	 * after an edit shows what the app sent.
	 */
	private JSONObject shipper() {
		return station.data.getJSONArray("users").getJSONObject(0);
	}

	/** Taps the settings row whose label reads the given text. */
	private static void tapRow(View root, String label) {
		// A TextView whose text matches exactly has its parent view clicked. The search does not
		// stop at the first match, so every row with that label is clicked.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) {
			((View) root.getParent()).performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				tapRow(((ViewGroup) root).getChildAt(i), label);
			}
		}
	}

	/**
	 * Types both fields through the window's decor view and taps the button; callers wait for the
	 * reply afterwards.
	 */
	private static void signInWith(final LoginActivity login, String phone, String password) {
		type(login.getWindow().getDecorView(), R.id.ui_username_input, phone);
		type(login.getWindow().getDecorView(), R.id.ui_password_input, password);
		login.findViewById(R.id.ui_login_btn).performClick();
	}

	@Test
	public void signedOutTheTabAsksToSignInAndSigningInStoresTheUser() throws Exception {
		TabActivity tabs = openSettings();
		assertEquals("请登录", text(tabs, R.id.login));
		assertEquals(View.GONE, tabs.findViewById(R.id.account).getVisibility());
		// Signed out, the user row asks for LoginActivity, which the test then opens itself.
		tabs.findViewById(R.id.user_layout).performClick();
		assertEquals(LoginActivity.class.getName(), started(tabs).getComponent().getClassName());

		final LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
		// A wrong password comes first: its toast is awaited and the screen stays open. Then the
		// seed's password 123456 signs in and finishes it.
		signInWith(login, "13800000001", "654321");
		awaitToast("密码错误");
		assertFalse(login.isFinishing());
		signInWith(login, "13800000001", "123456");
		await(() -> login.isFinishing());
		// Sign-in stores the same four preference keys that JobSupport.signIn writes.
		assertTrue(settings().getBoolean("isLogin", false));
		assertEquals("1", settings().getString("userId", ""));
		assertEquals("13800000001", settings().getString("userPhone", ""));
		assertEquals("张三", settings().getString("userName", ""));

		tabs = openSettings();
		assertEquals("13800000001", text(tabs, R.id.login));
		final TabActivity signedIn = tabs;
		// The balance row becomes visible only once the account reply arrives, so its visibility
		// is awaited before its text is read.
		await(() -> signedIn.findViewById(R.id.account).getVisibility() == View.VISIBLE);
		assertEquals("余额：500.00元", text(tabs, R.id.account));
		tabs.findViewById(R.id.user_layout).performClick();
		assertEquals(UserInfoActivity.class.getName(), started(tabs).getComponent().getClassName());
	}

	@Test
	public void aResetPasswordFollowsItsRulesAndThenSignsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
		type(login.getWindow().getDecorView(), R.id.ui_username_input, "13800000001");
		// The phone typed on the login screen travels to the reset screen as the phone extra.
		login.findViewById(R.id.ui_forget).performClick();
		Intent forgot = started(login);
		assertEquals("13800000001", forgot.getStringExtra("phone"));
		final ForgetPasswordActivity reset = open(ForgetPasswordActivity.class, forgot);
		View root = reset.getWindow().getDecorView();
		// Each rule is checked with one click and the latest toast: empty fields, then 5 and 13
		// characters (both outside 6 to 12), then mismatched entries.
		reset.findViewById(R.id.register_btn).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		type(root, R.id.ui_password_et, "12345");
		type(root, R.id.ui_repassword_et, "12345");
		reset.findViewById(R.id.register_btn).performClick();
		assertEquals("密码长度应为6~12位", ShadowToast.getTextOfLatestToast());
		// The repeat field still holds 12345 here, so the length rule is checked before the match
		// rule.
		type(root, R.id.ui_password_et, "1234567890123");
		reset.findViewById(R.id.register_btn).performClick();
		assertEquals("密码长度应为6~12位", ShadowToast.getTextOfLatestToast());
		type(root, R.id.ui_password_et, "abcdef");
		reset.findViewById(R.id.register_btn).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
		type(root, R.id.ui_repassword_et, "abcdef");
		reset.findViewById(R.id.register_btn).performClick();
		await(() -> reset.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Signing in with abcdef shows that the station stored the new password.
		final LoginActivity again = open(LoginActivity.class, intent(LoginActivity.class));
		signInWith(again, "13800000001", "abcdef");
		await(() -> again.isFinishing());
	}

	@Test
	public void theProfileChangesTheNameAndThePasswordAndSignsOut() throws Exception {
		// Seeds the signed-in user in preferences instead of going through LoginActivity.
		signIn();
		UserInfoActivity profile = open(UserInfoActivity.class, intent(UserInfoActivity.class));
		assertEquals("13800000001", text(profile, R.id.phone_num));
		// Tapping the name opens ModifyInfoActivity titled 姓名 with the current name filled in.
		profile.findViewById(R.id.name_str).performClick();
		Intent edit = started(profile);
		assertEquals("姓名", edit.getStringExtra("title"));
		final ModifyInfoActivity name = open(ModifyInfoActivity.class, edit);
		assertEquals("张三", text(name, R.id.modify_et));
		type(name.getWindow().getDecorView(), R.id.modify_et, "张小三");
		name.findViewById(R.id.header_btn).performClick();
		await(() -> name.isFinishing());
		// The new name reaches the station's data, and a reopened profile shows it.
		assertEquals("张小三", shipper().getString("name"));
		profile = open(UserInfoActivity.class, intent(UserInfoActivity.class));
		assertEquals("张小三", text(profile, R.id.name_str));

		final ModifyPasswordActivity password = open(ModifyPasswordActivity.class,
				intent(ModifyPasswordActivity.class));
		View root = password.getWindow().getDecorView();
		// The password screen refuses an empty entry and then a 5-character new password before
		// sending anything. A wrong old password, 000000, is refused with 失败 and leaves the stored
		// 123456 unchanged.
		password.findViewById(R.id.header_btn).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(root, R.id.oldPassword_et, "000000");
		type(root, R.id.newPassword_et, "12345");
		password.findViewById(R.id.header_btn).performClick();
		assertEquals("密码长度应为6~12位", ShadowToast.getTextOfLatestToast());
		type(root, R.id.newPassword_et, "7654321");
		password.findViewById(R.id.header_btn).performClick();
		awaitToast("失败");
		assertEquals("123456", shipper().getString("password"));
		// With the right old password the change goes through, and the stored password becomes
		// 7654321, seven characters and inside 6 to 12.
		type(root, R.id.oldPassword_et, "123456");
		password.findViewById(R.id.header_btn).performClick();
		await(() -> password.isFinishing());
		assertEquals("7654321", shipper().getString("password"));

		// Signing out finishes the profile at once. Reading isLogin with a default of true and
		// getting false shows that the key is written false, not removed.
		profile.findViewById(R.id.logout).performClick();
		assertTrue(profile.isFinishing());
		assertFalse(settings().getBoolean("isLogin", true));
		assertEquals("请登录", text(openSettings(), R.id.login));
	}

	@Test
	public void theLoadEditorShowsTheStoredNumberAndSavesItWithOneUnit() {
		// The stored load carries its unit. The editor shows only 5, its label gains (吨), and
		// saving unchanged writes back 5吨 with a single unit; no await is needed because the save
		// is seen right after the click.
		settings().edit().putString("truckLoad", "5吨").commit();
		ModifyInfoActivity load = open(ModifyInfoActivity.class,
				intent(ModifyInfoActivity.class).putExtra("title", "载重"));
		assertEquals("载重(吨)", text(load, R.id.modify_tv));
		assertEquals("5", text(load, R.id.modify_et));
		load.findViewById(R.id.header_btn).performClick();
		assertEquals("5吨", settings().getString("truckLoad", ""));
	}

	@Test
	public void theRowsShareCheckTheVersionAndShowHelp() throws Exception {
		final TabActivity tabs = openSettings();
		View root = tabs.getWindow().getDecorView();
		// Share starts a chooser whose wrapped intent carries the text. Only the end of that text,
		// the APK path on the station, is checked.
		tapRow(root, "分享给好友");
		Intent share = started(tabs);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/station/apk/huozhu.apk"));

		tapRow(root, "检查新版本");
		// The version answer arrives later, so the dialog is awaited. Then lowering versionCode to
		// 1 in the station data gives the up-to-date toast, and a stopped station gives the
		// timeout toast.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("发现新版本 1.1", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		station.data.getJSONObject("version").put("versionCode", 1);
		tapRow(root, "检查新版本");
		awaitToast("当前是最新版本");
		station.stop();
		tapRow(root, "检查新版本");
		awaitToast("连接超时");
		// Restarted on the same port, so the later rows and stopStation in @After find a running
		// server.
		station = StationServer.start(Integer.getInteger("station.port"));

		tapRow(root, "帮助");
		Intent help = started(tabs);
		// Help starts WebViewActivity with from=help, and opening it loads help.htm under
		// Constants.SERVER_URL.
		assertEquals("help", help.getStringExtra("from"));
		WebViewActivity page = open(WebViewActivity.class, help);
		assertEquals(Constants.SERVER_URL + "help.htm",
				shadowOf((WebView) page.findViewById(R.id.content_webview)).getLastLoadedUrl());

		tapRow(root, "发送建议");
		assertEquals(AdviceActivity.class.getName(), started(tabs).getComponent().getClassName());
	}

	@Test
	public void adviceIsMailedAndAnEmptyOneIsRefused() throws Exception {
		GreenMail mail = new GreenMail(new ServerSetup(Integer.getInteger("smtp.port"), "127.0.0.1",
				ServerSetup.PROTOCOL_SMTP)).withConfiguration(
				GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		try {
			final AdviceActivity advice = open(AdviceActivity.class, intent(AdviceActivity.class));
			advice.findViewById(R.id.advice_send).performClick();
			// The empty send is refused with a toast; the later count of exactly one message shows
			// that it mailed nothing.
			assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
			type(advice.getWindow().getDecorView(), R.id.advice_et, "希望增加冷链车");
			advice.findViewById(R.id.advice_send).performClick();
			await(() -> advice.isFinishing());
			MimeMessage[] received = mail.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("希望增加冷链车", received[0].getContent());
		} finally {
			mail.stop();
		}
	}
}
