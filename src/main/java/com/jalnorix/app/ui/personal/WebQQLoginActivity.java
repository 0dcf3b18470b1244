/*
 * Opens a login page in a WebView, with the device key appended to its URL, and checks each
 * navigation for a custom callback prefix. When that prefix appears, the rest of the URL is stored
 * as AppConstants.AccessKey, user info is saved, a loading tip is shown and doLogin fetches the
 * user profile. On success the profile goes to UserUtils.userinfo, a login-success broadcast is
 * sent and the activity finishes. InitView must run before loadUrl because it installs the
 * WebViewClient that catches the callback.
 */
package com.jalnorix.app.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.ChwUserInfoResponse;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;

/**
 * 拦截回调url
 * 
 */
public class WebQQLoginActivity extends Chw_BaseActivity {
	Button qq_login_back;
	WebView qq_login_WebView;
	private Context mContext;
	/**
	 * The bu parameter carries the callback prefix that shouldOverrideUrlLoading looks for, and
	 * onCreate appends the device key after dk=.
	 */
	final static public String QQ_LOGIN_STRING = "http://passport.login-site.example/Auth/ChannelLogin?c=10005&subSystemID=2&bu=tq://qqloginok/accesskey&dk=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qq_login);

		mContext = this;

		InitView();
		qq_login_WebView.loadUrl(QQ_LOGIN_STRING+AppConstants.DeviceKey);
	}

	private void InitView() {
		qq_login_back = (Button) findViewById(R.id.qq_login_back);
		qq_login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		qq_login_WebView = (WebView) findViewById(R.id.webView_qq_login);

		WebSettings wSet = qq_login_WebView.getSettings();
		// File access is off, while JavaScript and script-opened windows are allowed; the custom
		// user agent is sent with every page request.
		wSet.setAllowFileAccess(false);
		wSet.setJavaScriptEnabled(true);
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		wSet.setBuiltInZoomControls(true);
		wSet.setJavaScriptCanOpenWindowsAutomatically(true);
		wSet.setUserAgentString(AppConstants.USER_AGENT);

		qq_login_WebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 拦截url回调
				if (url != null && "" != url && url.startsWith("tq://qqloginok/")) {
					AppConstants.AccessKey = url.replace("tq://qqloginok/", "");

					// 保存用户信息
					UiUtils.saveUserInfo(context);

					// The loading tip covers the wait for doLogin, and returning true below keeps
					// the WebView from loading the callback URL itself.
					initLoading();
					loading.setLoadingTip("登录中");
					loading.show();

					// 执行登陆
					doLogin();

					// 拦截URL，不让其再出现登录界面
					return true;

				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});
	}

	/**
	 * 执行登陆
	 */
	private void doLogin() {
		UserConnector uc = new UserConnector(mContext);
		uc.getUserInfo(new ConnectionCallback<ChwUserInfoResponse>() {

			@Override
			public void result(ChwUserInfoResponse response) {
				// The loading tip is dismissed before either branch runs, so it does not stay up
				// once the request returns.
				dismissLoading();

				// Only ret 0 with a response counts as success; a null response or any other ret
				// shows a failure toast and leaves the activity open.
				if (response != null && response.ret == 0) {
					// 保存用户信息
					UserUtils.userinfo = response.data;
					UiUtils.toast(context, "登录成功");
					// 广播登录成功
					UiUtils.sendReceiver(context, Config.LOGIN_SUCCESS);
					// 回退
					finish();
				} else {
					UiUtils.toast(mContext, "登录失败");
				}
			}
		});
	}

}
