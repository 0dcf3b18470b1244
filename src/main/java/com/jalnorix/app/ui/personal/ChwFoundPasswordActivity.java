/*
 * Resets a forgotten password in two steps: the send button requests a verification code for the
 * entered identity, then the confirm button submits identity, code and new password through
 * UserConnector. The canSendMa flag locks the send button for a 60-second countdown run by the
 * inner timer, which rewrites the button text each second and unlocks it when done. onDestroy
 * cancels that timer, and a successful reset simply closes the screen.
 */
package com.jalnorix.app.ui.personal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.BaseResponse;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.Loading;

/**
 * 找回密码
 */
public class ChwFoundPasswordActivity extends Chw_BaseActivity implements View.OnClickListener {
    private EditText et_email;
    private EditText et_ma;
    private EditText et_pwd;
    private Button btn_yzm;
    private Loading loading;
    private UserConnector userConn;
    /**
     * Gates the send button: true until a code is requested, false during the countdown, and set
     * back to true only in the timer's onFinish.
     */
    private boolean canSendMa = true;
    /**
     * Holds the latest countdown so onDestroy can cancel it; stays null until the first send.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chw_resetpassword_activity);
        loading = new Loading(this);
        userConn = new UserConnector(context);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it no longer holds or updates this screen.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    private void initView() {
        et_email = $(R.id.found_et_email);
        et_ma = $(R.id.found_et_ma);
        et_pwd = $(R.id.found_et_newpwd);
        btn_yzm = $(R.id.found_btn_send);
        btn_yzm.setOnClickListener(this);
        $(R.id.found_btn_ok).setOnClickListener(this);
        $(R.id.img_back).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.found_btn_send:
                if (canSendMa) {
                    doSend();
                }
                break;
            case R.id.found_btn_ok:
                doNext();
                break;
        }
    }

    /**
     * An empty identity returns with no toast and no countdown. Otherwise the countdown starts and
     * the button locks before the request goes out. The callback ignores the response, so the lock
     * lasts the full 60 seconds whatever the server answers.
     */
    private void doSend() {
        final String email = et_email.getText().toString();
        if (StringUtils.isEmpty(email)) {
            return;
        } else {
            myCountDownTimer = new MyCountDownTimer(60000, 1000);
            myCountDownTimer.start();
            canSendMa = false;
            userConn.getYanzhengma(email, new ConnectionCallback<BaseResponse>() {
                @Override
                public void result(BaseResponse response) {

                }
            });
        }

    }

    /**
     * The field that doSend reads is also sent here as the identity. The new password is entered
     * once, with no confirmation field, and must be 6 to 18 characters; for example, 5 characters
     * are rejected before any request is made.
     */
    private void doNext() {
        String identity = et_email.getText().toString();
        final String pwd = et_pwd.getText().toString();
        String code = et_ma.getText().toString();
        if (StringUtils.isEmpty(identity)) {
            UiUtils.toast(context, "手机号不能为空！");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            UiUtils.toast(context, "验证码不能为空！");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            UiUtils.toast(context, "密码不能为空！");
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 18) {
            UiUtils.toast(context, "密码长度为6-18位字符");
            return;
        }
        loading.show();
        userConn.resetPassword(identity, pwd, code, new ConnectionCallback<BaseResponse>() {
            @Override
            public void result(BaseResponse response) {
                // The loading dialog is dismissed first on every path, including a null response.
                loading.dismiss();
                if (response == null) {
                    UiUtils.toast(context, "重置失败");
                    return;
                }
                if (response.ret == 0) {
                    UiUtils.toast(context, "重置密码成功！");
                    finish();
                } else {
                    UiUtils.toast(context, StringUtils.isEmpty(response.msg) ? "重置失败" : response.msg);
                }
            }
        });

    }

    /**
     * Inner class, so its callbacks can reach canSendMa and btn_yzm directly; doSend builds it
     * with 60000 ms in total and 1000 ms steps.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            canSendMa = false;
            // Shows whole seconds left by integer division, so 59400 ms remaining displays as 59.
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
