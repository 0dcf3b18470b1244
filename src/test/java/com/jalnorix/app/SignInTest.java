/*
 * Exercises sign-in from the personal tab end to end: password login and its refusal toasts,
 * WeChat, Weibo and QQ sign-in, registration with an auth code read from StubServer, password
 * reset, and the resend countdowns of the code screens. Most tests open the login screen through
 * loginFromPersonalTab, fill fields with type and press with tap. They then wait for a toast and
 * for the personal tab's shown name to change. Success is judged by the login screens finishing
 * and UserUtils reporting a user, and failure by the screens staying open with no user.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.found.ChwRecommendFoundActivity;
import com.jalnorix.app.ui.personal.ChwFoundPasswordActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.ui.personal.ChwRegisterActivity;
import com.jalnorix.app.ui.personal.PersonalEditActivity;
import com.jalnorix.app.ui.personal.WebQQLoginActivity;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Signing in from the personal tab: password login and its refusals, WeChat/Weibo through the sign-in stand-in, QQ
 * through its web page, registration with an auth code, and resetting a forgotten password.
 */
public class SignInTest extends AppTestCase {

	/**
	 * Taps the signed-out row and returns the ChwLoginActivity that tap started; callers that must
	 * see the name change keep the HomeActivity they passed in.
	 */
	private static ChwLoginActivity loginFromPersonalTab(HomeActivity home) {
		tap(home, R.id.layout_no_login);
		return next(home, ChwLoginActivity.class);
	}

	@Test
	public void passwordLoginShowsUserAndNextStartSignsInAgain() {
		HomeActivity home = personalTab();
		screenshot(home, "13-personal");
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_no_login).getVisibility());
		ChwLoginActivity login = loginFromPersonalTab(home);
		screenshot(login, "13-login");
		type(login, R.id.et_name, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		tap(login, R.id.btn_login);
		waitForToast("登录成功");
		// The shown name must become 玩家小明, the name of the PHONE account, before the login
		// screen's finishing and the hidden signed-out row are checked.
		waitFor(() -> "玩家小明".equals(shownName(home)));
		assertTrue(login.isFinishing());
		assertEquals(View.GONE, home.findViewById(R.id.layout_no_login).getVisibility());

		// the next start: fresh statics, the application's own start-up sign-in from the saved key
		AppConstants.AccessKey = "";
		// With both statics cleared, the wait on isLogin below can only pass through initUserInfo.
		UserUtils.userinfo = null;
		((Chw_MyApplication) app()).initUserInfo();
		waitFor(UserUtils::isLogin);
		assertEquals("玩家小明", shownName(personalTab()));
	}

	@Test
	public void signedOutRowsAskForLogin() {
		HomeActivity home = personalTab();
		// Each of these four rows, tapped while signed out, is followed by next for
		// ChwLoginActivity, so each must start the login screen.
		for (int row : new int[] { R.id.layout_focus, R.id.layout_collection, R.id.layout_gift, R.id.layout_comment }) {
			tap(home, row);
			next(home, ChwLoginActivity.class);
		}
		signIn();
		// Once signed in, the same focus row starts ChwRecommendFoundActivity instead, read from
		// the next started intent.
		tap(home, R.id.layout_focus);
		assertEquals(ChwRecommendFoundActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginRefusals() {
		ChwLoginActivity login = loginFromPersonalTab(personalTab());
		// Refusals come in this order: an empty name, then an empty password, then a wrong
		// password for the known PHONE account.
		tap(login, R.id.btn_login);
		waitForToast("用户名不能为空");
		type(login, R.id.et_name, PHONE);
		tap(login, R.id.btn_login);
		waitForToast("密码不能为空");
		type(login, R.id.et_pwd, "654321");
		tap(login, R.id.btn_login);
		waitForToast("密码错误");
		assertTrue(!login.isFinishing() && !UserUtils.isLogin());
	}

	/** Signs in through the sign-in stand-in's identity for the platform behind the button. */
	private static void thirdPartySignIn(int button, String namePrefix) {
		HomeActivity home = personalTab();
		ChwLoginActivity login = loginFromPersonalTab(home);
		tap(login, button);
		waitForToast("登录成功");
		// The name only has to start with the platform's prefix, and userinfo must record
		// LoginType thirdParty.
		waitFor(() -> shownName(home) != null && shownName(home).startsWith(namePrefix));
		assertTrue(login.isFinishing());
		assertEquals("thirdParty", UserUtils.userinfo.LoginType);
	}

	@Test
	public void weChatSignIn() {
		thirdPartySignIn(R.id.center_login_wx, "微信用户");
	}

	@Test
	public void weiboSignIn() {
		thirdPartySignIn(R.id.center_login_wb, "微博用户");
	}

	@Test
	public void qqSignInThroughItsWebPage() throws Exception {
		HomeActivity home = personalTab();
		ChwLoginActivity login = loginFromPersonalTab(home);
		tap(login, R.id.center_login_qq);
		WebQQLoginActivity qq = next(login, WebQQLoginActivity.class);
		screenshot(qq, "13-qq-login");
		WebView web = qq.findViewById(R.id.webView_qq_login);
		assertTrue(!web.getSettings().getAllowFileAccess()); // a network page gets no file:// access
		// a key the user server refuses is no sign-in
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tq://qqloginok/expired"));
		waitForToast("登录失败");
		assertTrue(!qq.isFinishing() && !UserUtils.isLogin());
		// the page the WebView loaded answers with a redirect to tq://qqloginok/<key>
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read directly.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		String target = page.getHeaderField("Location");
		assertTrue(target, target.startsWith("tq://qqloginok/"));
		// Handing the key the page returned to the WebView client completes the QQ sign-in, and
		// that must finish both the QQ page and the login screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, target));
		waitForToast("登录成功");
		waitFor(() -> shownName(home) != null && shownName(home).startsWith("qq用户"));
		assertTrue(qq.isFinishing() && login.isFinishing());
	}

	@Test
	public void registrationSignsInWithAKeyLaterCallsCarry() {
		HomeActivity home = personalTab();
		ChwLoginActivity login = loginFromPersonalTab(home);
		tap(login, R.id.center_login_register);
		ChwRegisterActivity reg = next(login, ChwRegisterActivity.class);
		String phone = "13700137000";
		type(reg, R.id.register_et_name, phone);
		tap(reg, R.id.register_send_ma);
		Button send = reg.findViewById(R.id.register_send_ma);
		// One second of main-looper time lets the resend countdown tick, so the button shows its
		// s后重新发送 text instead of its first label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(send.getText().toString(), send.getText().toString().endsWith("s后重新发送"));
		// The code is read from StubServer once the send request has reached it, so the test types
		// the same code that was issued for this phone.
		waitFor(() -> StubServer.authCode(phone) != null);
		type(reg, R.id.register_et_pwd, "abcdef");
		type(reg, R.id.register_et_pwd2, "abcdef");
		type(reg, R.id.register_et_ma, StubServer.authCode(phone));
		screenshot(reg, "13-register");
		tap(reg, R.id.register_btn);
		waitForToast("注册成功");
		waitFor(() -> shownName(home) != null && shownName(home).startsWith("玩家"));
		assertTrue(reg.isFinishing() && login.isFinishing());
		// Sixty more seconds of looper time end the countdown, and the button goes back to 获取验证码
		// even though the register screen has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", send.getText().toString());

		// the new user's next call (saving a nickname) carries their key
		tap(home, R.id.img_edit);
		PersonalEditActivity edit = next(home, PersonalEditActivity.class);
		tap(edit, R.id.edit_layout_name);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et)).setText("新玩家");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
		tap(edit, R.id.edit_btn_save);
		waitForToast("修改成功");
		waitFor(() -> "新玩家".equals(shownName(home)));
	}

	@Test
	public void registrationChecks() {
		ChwLoginActivity login = loginFromPersonalTab(personalTab());
		tap(login, R.id.center_login_register);
		ChwRegisterActivity reg = next(login, ChwRegisterActivity.class);
		type(reg, R.id.register_et_name, "13700137000");
		type(reg, R.id.register_et_pwd, "abcdef");
		type(reg, R.id.register_et_pwd2, "abcdeg");
		// 000000 is typed, but no code was ever requested for this number, so once the passwords
		// match the refusal is 请先获取验证码.
		type(reg, R.id.register_et_ma, "000000");
		tap(reg, R.id.register_btn);
		waitForToast("两次密码不一致");
		type(reg, R.id.register_et_pwd2, "abcdef");
		tap(reg, R.id.register_btn);
		waitForToast("请先获取验证码");
		// Switching to the existing PHONE account gives 该账号已注册 although no code was requested, so
		// the duplicate check comes before the missing-code one.
		type(reg, R.id.register_et_name, PHONE);
		tap(reg, R.id.register_btn);
		waitForToast("该账号已注册");
		assertTrue(!reg.isFinishing() && !UserUtils.isLogin());
	}

	/** The screen the login screen started last asks for a code and is destroyed: its countdown stops with it. */
	private static void countdownStopsAtDestroy(Activity login, Class<? extends Activity> c, int field, int send) {
		// The screen is built from the intent the login screen last started, instead of through
		// next, so the test holds an ActivityController that can drive it to destroy.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, shadowOf(login).getNextStartedActivity()).setup();
		type(screen.get(), field, PHONE);
		tap(screen.get(), send);
		Button button = screen.get().findViewById(send);
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// After sixty seconds the button still shows the countdown text, so the ticks stopped at
		// destroy instead of running on to the first label.
		assertTrue(button.getText().toString(), button.getText().toString().endsWith("s后重新发送"));
	}

	@Test
	public void codeCountdownsStopWithTheirScreens() {
		ChwLoginActivity login = loginFromPersonalTab(personalTab());
		tap(login, R.id.center_login_register);
		countdownStopsAtDestroy(login, ChwRegisterActivity.class, R.id.register_et_name, R.id.register_send_ma);
		// The retrieve-password tap gives getNextStartedActivity a new intent for the second call.
		tap(login, R.id.center_login_retrievePwd);
		countdownStopsAtDestroy(login, ChwFoundPasswordActivity.class, R.id.found_et_email, R.id.found_btn_send);
	}

	@Test
	public void forgottenPasswordIsResetWithAuthCode() {
		ChwLoginActivity login = loginFromPersonalTab(personalTab());
		tap(login, R.id.center_login_retrievePwd);
		ChwFoundPasswordActivity found = next(login, ChwFoundPasswordActivity.class);
		type(found, R.id.found_et_email, PHONE);
		// OK before any code is typed gives the empty-code toast; the password check fires only
		// after the code is filled in.
		tap(found, R.id.found_btn_ok);
		waitForToast("验证码不能为空！");
		tap(found, R.id.found_btn_send);
		waitFor(() -> StubServer.authCode(PHONE) != null);
		type(found, R.id.found_et_ma, StubServer.authCode(PHONE));
		tap(found, R.id.found_btn_ok);
		waitForToast("密码不能为空！");
		type(found, R.id.found_et_newpwd, "newpass1");
		screenshot(found, "13-found-password");
		tap(found, R.id.found_btn_ok);
		waitForToast("重置密码成功！");
		assertTrue(found.isFinishing());

		// Back on the still-open login screen, the new password must sign in, which shows the
		// reset reached the server.
		type(login, R.id.et_name, PHONE);
		type(login, R.id.et_pwd, "newpass1");
		tap(login, R.id.btn_login);
		waitForToast("登录成功");
	}
}
