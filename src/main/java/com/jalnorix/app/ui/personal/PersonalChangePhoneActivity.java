/*
 * Binds or changes the user's phone number using a verification code and a password. The
 * isOauthLogin intent extra chooses the endpoint, the password hint and the success text. Sending
 * a code checks the number format and starts a 60-second countdown; canSendMa blocks further sends
 * until the countdown ends. Submitting checks the fields and sends them. On ret 0 the new number
 * is copied into UserUtils.userinfo, Config.UPDATE_SUCCESS is broadcast and the screen closes.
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
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;

public class PersonalChangePhoneActivity extends Chw_BaseActivity implements
		View.OnClickListener {
	private EditText et_phone, et_ma, et_pwd;
	private Button btn_yzm;
	/**
	 * Set in doSubmit and read by myCallback, so the stored number is the one that was submitted
	 * even if the field is edited while the request is pending.
	 */
	public String phone;
	private UserConnector userConn;
	private boolean isOauthLogin = false;
	private boolean canSendMa = true;
	private MyCountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_bind_phone_activity);
		isOauthLogin = getIntent().getBooleanExtra("isOauthLogin", false);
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
		et_pwd = $(R.id.change_et_pwd);
		et_phone = $(R.id.change_et_phone);
		et_ma = $(R.id.change_et_ma);
		btn_yzm = $(R.id.register_send_ma);
		btn_yzm.setOnClickListener(this);
		$(R.id.change_submit).setOnClickListener(this);
		$(R.id.img_back).setOnClickListener(this);

		if (isOauthLogin) {
			et_pwd.setHint("请输入新密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.change_submit:
			doSubmit();
			break;

		case R.id.register_send_ma:
			if (canSendMa) {
				doSend();
			}
			break;
		}
	}

	private void doSend() {
		// This local shadows the phone field, so requesting a code does not change the number that
		// myCallback will store.
		String phone = et_phone.getText().toString();
		if (!StringUtils.isMobileNO(phone)) {
			UiUtils.toast(context, "请输入正确的手机格式");
		} else {
			// 60 000 ms with a tick every 1 000 ms. The code request's reply is ignored, so the
			// countdown runs regardless of its outcome.
			countDownTimer = new MyCountDownTimer(60 * 1000,
					1000);
			countDownTimer.start();
			canSendMa = false;
			userConn.getYanzhengma(phone,
					new ConnectionCallback<BaseResponse>() {

						@Override
						public void result(BaseResponse response) {

						}
					});
		}
	}

	private void doSubmit() {
		phone = et_phone.getText().toString();
		String pwd = et_pwd.getText().toString();
		String code = et_ma.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			UiUtils.toast(context, "手机号不能为空");
		} else if (StringUtils.isEmpty(code)) {
			UiUtils.toast(context, "验证码不能为空");
		} else if (pwd.length() < 6 || pwd.length() > 18) {
			UiUtils.toast(context, "密码长度为6-18位字符");
		} else {
			if (isOauthLogin) {
				userConn.bangdingMobileByOauth(phone, pwd, code, myCallback);
			} else {
				userConn.bangdingMobile(phone, pwd, code, myCallback);
			}

		}
	}

	/**
	 * Shared by both endpoints. A null response shows nothing, and a nonzero ret toasts
	 * response.msg as is.
	 */
	ConnectionCallback<BaseResponse> myCallback = new ConnectionCallback<BaseResponse>() {

		@Override
		public void result(BaseResponse response) {
			if (response != null) {
				if (response.ret == 0) {
					UiUtils.toast(context, isOauthLogin ? " 绑定成功！" : "修改成功！");
					UserUtils.userinfo.Phone = phone;
					UiUtils.sendReceiver(context, Config.UPDATE_SUCCESS);
					finish();
				} else {
					UiUtils.toast(context, response.msg);
				}
			}
		}
	};

	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			canSendMa = false;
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
