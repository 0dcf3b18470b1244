/*
 * Lets a signed-in user change their password: three fields are read and checked on the device,
 * and only when every check passes is the change sent through UserConnector, whose callback
 * decides the outcome. On success the cached user info is cleared and the login screen opens, so
 * the user signs in again with the new password. Any failure keeps this screen open and shows a
 * toast.
 */
package com.jalnorix.app.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.BaseResponse;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;

/**
 * 修改密码
 */
public class ChwEditPasswordActivity extends Chw_BaseActivity implements View.OnClickListener {
    private EditText edit_et_old;
    private EditText edit_et_new;
    private EditText edit_et_new2;

    private UserConnector userConn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chw_edit_password_activity);
        userConn = new UserConnector(context);
        initView();

    }

    private void initView() {
        edit_et_old = $(R.id.edit_et_old);
        edit_et_new = $(R.id.edit_et_new);
        edit_et_new2 = $(R.id.edit_et_new2);
        $(R.id.edit_btn_send).setOnClickListener(this);
        $(R.id.img_back).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.edit_btn_send:
                doSend();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast: empty fields
     * first, then lengths, then whether the two new entries match, so an empty field never reaches
     * the length checks.
     */
    private void doSend() {
        String old = edit_et_old.getText().toString();
        String newPwd = edit_et_new.getText().toString();
        String newPwd2 = edit_et_new2.getText().toString();

        if (StringUtils.isEmpty(old)) {
            UiUtils.toast(context, "原密码不能为空");
            return;
        }
        if (StringUtils.isEmpty(newPwd)) {
            UiUtils.toast(context, "密码不能为空");
            return;
        }
        if (StringUtils.isEmpty(newPwd2)) {
            UiUtils.toast(context, "重复密码不能为空");
            return;
        }

        // The old password only needs 2 to 18 characters, which is looser than the 6 to 18 rule
        // for the new one; for example, a 4-character old password passes here while a 4-character
        // new one fails below.
        if (old.length() < 2 || old.length() > 18) {
            UiUtils.toast(context, "原始密码长度为2-18位字符");
            return;
        }

        if (newPwd.length() < 6 || newPwd.length() > 18) {
            UiUtils.toast(context, "密码长度为6-18位字符");
            return;
        }
        // The confirmation is still sent to the server along with the new password, even though it
        // is already known to be equal.
        if (!newPwd.equals(newPwd2)) {
            UiUtils.toast(context, "两次输入密码不一致");
            return;
        }
        userConn.updatePassword(old, newPwd, newPwd2, new ConnectionCallback<BaseResponse>() {
            @Override
            public void result(BaseResponse response) {
                if (response != null) {
                    if (response.ret == 0) {
                        UiUtils.toast(context, "密码修改成功");
                        // Clears the cached user info before opening the login screen, which drops
                        // the session made with the old password.
                        UserUtils.userinfo = null;
                        startActivity(ChwLoginActivity.class);
                        finish();
                    } else {
                        // The server's msg is shown when present; an empty msg and a null response
                        // both get the generic failure toast.
                        UiUtils.toast(context, StringUtils.isEmpty(response.msg) ? "修改失败" : response.msg);
                    }
                } else {
                    UiUtils.toast(context, "修改失败");
                }
            }
        });
    }


}
