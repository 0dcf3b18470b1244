/*
 * Registers a new account from a phone number, a password typed twice and a verification code.
 * Tapping the send button checks that the number is not empty, starts a 60-second countdown and
 * requests a code; canSendMa stays false until the countdown's onFinish, so taps in between do
 * nothing. Tapping register checks the fields in a fixed order and then calls
 * UserConnector.register. On ret 0 it stores the access key and the user info, broadcasts
 * Config.LOGIN_SUCCESS and closes the screen. onDestroy cancels the countdown.
 */
package com.jalnorix.app.ui.personal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.BaseResponse;
import com.jalnorix.app.connector.response.LoginResponse;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;

public class ChwRegisterActivity extends Chw_BaseActivity implements View.OnClickListener {
	private EditText et_name, et_pwd, et_pwd2, et_ma;
	private Button btn_yzm;
	private UserConnector userConn;
	/**
	 * Gate for the send-code button: true at start, and false from the moment a code is requested
	 * until the countdown finishes.
	 */
	private boolean canSendMa = true;
	private MyCountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_register_activity);
		userConn = new UserConnector(context);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so it no longer holds or updates this screen.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	private void initView() {
		et_name = $(R.id.register_et_name);
		et_pwd = $(R.id.register_et_pwd);
		et_pwd2 = $(R.id.register_et_pwd2);
		et_ma = $(R.id.register_et_ma);
		btn_yzm = $(R.id.register_send_ma);
		btn_yzm.setOnClickListener(this);
		$(R.id.register_btn).setOnClickListener(this);
		$(R.id.img_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.register_send_ma:
			if (canSendMa) {
				sendYZM();
			}
			break;

		case R.id.register_btn:
			doRegister();
			break;
		}
	}

	private void sendYZM() {
		String identity = et_name.getText().toString();
		if (StringUtils.isEmpty(identity)) {
			UiUtils.toast(context, "手机号不能为空");
		} else {
			// 60 000 ms in total with a tick every 1 000 ms. canSendMa is cleared right after
			// start, so a second tap before the first tick is already ignored. The reply to the
			// code request is not read, so the countdown runs whether or not the request succeeds.
			countDownTimer = new MyCountDownTimer(60 * 1000,
					1000);
			countDownTimer.start();
			canSendMa = false;
			userConn.getYanzhengma(identity,
					new ConnectionCallback<BaseResponse>() {

						@Override
						public void result(BaseResponse response) {

						}
					});
		}
	}

	private void doRegister() {
		String nickname = et_name.getText().toString();
		String pwd = et_pwd.getText().toString();
		String pwd2 = et_pwd2.getText().toString();
		String code = et_ma.getText().toString();
		// Only the first failing check is toasted. The length rule is inclusive: 5 characters
		// fails, 6 and 18 pass, 19 fails. The two passwords are compared only after the length
		// check, so "abc" against "abd" reports the length, not the mismatch.
		if (StringUtils.isEmpty(nickname)) {
			UiUtils.toast(context, "手机号/邮箱不能为空");
		} else if (StringUtils.isEmpty(pwd)) {
			UiUtils.toast(context, "密码不能为空");
		} else if (StringUtils.isEmpty(pwd2)) {
			UiUtils.toast(context, "重复不能为空");
		} else if (pwd.length() < 6 || pwd.length() > 18) {
			UiUtils.toast(context, "密码长度为6-18位字符");
		} else if (!pwd.equals(pwd2)) {
			UiUtils.toast(context, "两次密码不一致");
		} else if (StringUtils.isEmpty(code)) {
			UiUtils.toast(context, "验证码不能为空");
		} else {
			userConn.register(nickname, pwd, code,
					new ConnectionCallback<LoginResponse>() {

						@Override
						public void result(LoginResponse response) {
							// A null response shows nothing. Any nonzero ret shows the server
							// message, or a default text when that message is empty.
							if (response != null) {
								if (response.ret == 0) {
									AppConstants.AccessKey = response.data.ak;
									UiUtils.toast(context, "注册成功");
									UiUtils.saveUserInfo(context);
									UserUtils.userinfo = response.data.info;
									UiUtils.sendReceiver(context,
											Config.LOGIN_SUCCESS);
									finish();

								} else {
									UiUtils.toast(context, StringUtils.isEmpty(response.msg) ? "注册失败"
											: response.msg);
								}
							}
						}
					});
		}
	}

	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			canSendMa = false;
			// Shows whole seconds left, truncated: 59 400 ms remaining shows as 59.
			btn_yzm.setText(millisUntilFinished / 1000 + "s后重新发送");
			btn_yzm.setBackgroundResource(R.drawable.chw_btn_gray_bg2);
		}

		@Override
		public void onFinish() {
			canSendMa = true;
			btn_yzm.setText("获取验证码");
			btn_yzm.setBackgroundResource(R.drawable.chw_btn_gray_bg);
		}
	}
}
