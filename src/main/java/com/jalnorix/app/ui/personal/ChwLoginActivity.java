/*
 * Sign-in screen offering name-and-password login, Weibo and WeChat login through the Umeng social
 * SDK, and links to password recovery, registration and a separate web QQ login screen. Social
 * login runs in three stages: doOauth gets authorization, getInfo fetches the profile and maps it
 * into an OpenLogin with a per-platform builder, and doOauthLogin sends it to the server. Both
 * login paths end the same way: store the access key, save user info, set the cached user,
 * broadcast LOGIN_SUCCESS and close. A receiver registered in initView also closes this screen on
 * any LOGIN_SUCCESS broadcast and is unregistered in onDestroy.
 */
package com.jalnorix.app.ui.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.LoginResponse;
import com.jalnorix.app.entity.OpenLogin;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.BroadcastReceiverCallback;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.util.share.ShareConfig;
import com.jalnorix.app.widget.Loading;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

public class ChwLoginActivity extends Chw_BaseActivity implements View.OnClickListener {
    private EditText et_name;
    private EditText et_pwd;
    private Loading loading;
    private UserConnector userConn;
    /**
     * Returned by UiUtils.registerReceiver in initView and passed back to UiUtils.destroyReceiver
     * in onDestroy; these two calls must stay paired.
     */
    private BroadcastReceiver loginSuccess;

    /**
     * One Umeng social service per activity, used for both the authorization and the profile
     * fetch, so the two stages share it.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    private int gender;
    private String uid;
    private String profile_image_url;
    private String screen_name;
    private String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chw_me_login_activity);
        userConn = new UserConnector(context);
        loading = new Loading(this);
        initView();
    }


    private void initView() {
        et_name = $(R.id.et_name);
        et_pwd = $(R.id.et_pwd);
        $(R.id.btn_login).setOnClickListener(this);
        $(R.id.center_login_wx).setOnClickListener(this);
        $(R.id.center_login_qq).setOnClickListener(this);
        $(R.id.center_login_wb).setOnClickListener(this);
        $(R.id.center_login_retrievePwd).setOnClickListener(this);
        $(R.id.center_login_register).setOnClickListener(this);
        $(R.id.img_back).setOnClickListener(this);
        // Finishes this screen whenever LOGIN_SUCCESS arrives, not only when this screen sends it.
        loginSuccess = UiUtils.registerReceiver(context, new BroadcastReceiverCallback() {
            @Override
            public void receiver(Context context, Intent intent) {
                finish();
            }
        }, Config.LOGIN_SUCCESS);
    }

    /**
     * Registers the WeChat and QQ handlers with the SDK on every call, then asks for authorization
     * on the chosen platform. Only a bundle with a non-empty uid moves on to getInfo. An error
     * toasts the exception message, and a cancel shows its own toast.
     */
    private void doOauth(final SHARE_MEDIA platform) {

        UMWXHandler wxHandler = new UMWXHandler(this, ShareConfig.APP_SHARE_WX_APP_ID,
                ShareConfig.APP_SHARE_WX_APP_SECRET);
        wxHandler.addToSocialSDK();
        //添加QQ平台
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, ShareConfig.APP_SHARE_QQ_APP_ID,
                ShareConfig.APP_SHARE_QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();

        mController.doOauthVerify(context, platform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }


            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                UiUtils.toast(context, e.getMessage());
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {

                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    getInfo(value, platform);
                } else {
                    UiUtils.toast(context, "授权失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                UiUtils.toast(context, "授权取消");
            }


        });
    }

    /**
     * Keeps the authorization bundle so the WeChat branch can take access_token from it. A profile
     * is used only with status 200 and a non-null map; anything else is only logged.
     */
    private void getInfo(Bundle value, final SHARE_MEDIA platform) {


        mController.getPlatformInfo(context, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == 200 && info != null) {
                    UiUtils.toast(context, "授权成功！");
                    OpenLogin openlogin = null;

                    // Each branch builds the OpenLogin and then sets PlatformName, the value the
                    // server receives: sina, wechat or qq.
                    if (platform == SHARE_MEDIA.SINA) {
                        openlogin = getSinaOpenLogin(info);
                        openlogin.PlatformName = "sina";
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        openlogin = getWeinXinOpenLogin(info);
                        // Runs after getWeinXinOpenLogin, so an access_token in the bundle
                        // replaces the unionid that builder stored as token; without it, the
                        // unionid stays.
                        if (value.containsKey("access_token")) {
                            openlogin.token = value.getString("access_token");
                        }

                        openlogin.PlatformName = "wechat";
                    } else if (platform == SHARE_MEDIA.QQ) {
                        openlogin = getQQOpenLogin(info);
                        openlogin.PlatformName = "qq";
                    }
                    doOauthLogin(openlogin);
                } else {
                    Log.d("TestData", "发生错误：" + status);
                }
            }


        });
    }

    /**
     * Walks every profile key and copies the five known ones into the OpenLogin. It also appends
     * each key=value line to a log, in which the access_token value is written as *** while still
     * being stored in token. Gender is parsed with 0 as the fallback, and any other key only goes
     * to the log.
     */
    private OpenLogin getSinaOpenLogin(Map<String, Object> info) {

        StringBuilder sb = new StringBuilder();
        Set<String> keys = info.keySet();
        OpenLogin openlogin = new OpenLogin();
        for (String key : keys) {
            sb.append(key + "=" + ("access_token".equals(key) ? "***" : info.get(key).toString()) + "\r\n");
            if ("uid".equals(key))
                openlogin.ChannelId = info.get(key).toString();
            else if ("access_token".equals(key))
                openlogin.token = info.get(key).toString();
            else if ("screen_name".equals(key))
                openlogin.Nickname = info.get(key).toString();
            else if ("profile_image_url".equals(key))
                openlogin.url = info.get(key).toString();
            else if ("gender".equals(key))
                openlogin.gender = StringUtils.toInt(info.get(key).toString(), 0);
        }

        Log.d("TestData", sb.toString());
        return openlogin;
    }

    /**
     * Same pattern as the Sina builder with WeChat keys: openid becomes the channel id, nickname
     * and headimgurl the name and picture, unionid the token, and sex the gender.
     */
    private OpenLogin getWeinXinOpenLogin(Map<String, Object> info) {

        StringBuilder sb = new StringBuilder();
        Set<String> keys = info.keySet();
        OpenLogin openlogin = new OpenLogin();
        for (String key : keys) {
            if ("openid".equals(key))
                openlogin.ChannelId = info.get(key).toString();
            else if ("nickname".equals(key))
                openlogin.Nickname = info.get(key).toString();
            else if ("headimgurl".equals(key))
                openlogin.url = info.get(key).toString();
            else if ("unionid".equals(key))
                openlogin.token = info.get(key).toString();
            else if ("sex".equals(key))
                openlogin.gender = StringUtils.toInt(info.get(key).toString(), 0);
            sb.append(key + "=" + ("access_token".equals(key) ? "***" : info.get(key).toString()) + "\r\n");
        }

        Log.d("TestData", sb.toString());
        return openlogin;
    }

    /**
     * Maps QQ keys like the Sina builder except that openid gives the channel id; no token is set
     * here.
     */
    private OpenLogin getQQOpenLogin(Map<String, Object> info) {
        StringBuilder sb = new StringBuilder();
        Set<String> keys = info.keySet();
        OpenLogin openlogin = new OpenLogin();
        for (String key : keys) {
            if ("openid".equals(key))
                openlogin.ChannelId = info.get(key).toString();
            else if ("screen_name".equals(key))
                openlogin.Nickname = info.get(key).toString();
            else if ("profile_image_url".equals(key))
                openlogin.url = info.get(key).toString();
            else if ("gender".equals(key))
                openlogin.gender = StringUtils.toInt(info.get(key).toString(), 0);

            sb.append(key + "=" + ("access_token".equals(key) ? "***" : info.get(key).toString()) + "\r\n");
        }

        Log.d("TestData", sb.toString());
        return openlogin;
    }


    /**
     * A null response only hides the loading dialog, with no toast. A ret of 0 is success, and any
     * other value shows the server msg or a generic failure.
     */
    private void doOauthLogin(OpenLogin openlogin) {

        loading.show("登陆中...");
        userConn.socialLogin(openlogin, true, new ConnectionCallback<LoginResponse>() {
            @Override
            public void result(LoginResponse response) {
                loading.dismiss();
                if (response == null) {
                    return;
                }
                if (response.ret == 0) {
                    // Order on success: access key, saved user info, cached user, then the
                    // broadcast. The broadcast also reaches this screen's own receiver, which
                    // finishes it alongside the finish call below.
                    AppConstants.AccessKey = response.data.ak;
                    UiUtils.toast(context, "登录成功");
                    UiUtils.saveUserInfo(context);
                    UserUtils.userinfo = response.data.info;
                    UiUtils.sendReceiver(context, Config.LOGIN_SUCCESS);
                    finish();
                } else {
                    UiUtils.toast(context, StringUtils.isEmpty(response.msg) ? "登录失败" : response.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.center_login_retrievePwd:
                startActivity(ChwFoundPasswordActivity.class);
                break;
            case R.id.center_login_register:
                startActivity(ChwRegisterActivity.class);
                break;

            case R.id.center_login_wx:
                doOauth(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.center_login_qq:
                // QQ opens a separate web login screen instead of calling doOauth, so this button
                // never reaches the QQ branch in getInfo.
                startActivity(WebQQLoginActivity.class);
                break;
            case R.id.center_login_wb:
                doOauth(SHARE_MEDIA.SINA);
                break;
        }
    }


    /**
     * Only checks that both fields are non-empty, with no length rule. It passes false as the
     * third argument, where social login passes true.
     */
    private void doLogin() {
        String nickname = et_name.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (StringUtils.isEmpty(nickname)) {
            UiUtils.toast(context, "用户名不能为空");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            UiUtils.toast(context, "密码不能为空");
            return;
        }
        loading.show();
        userConn.Login(nickname, pwd, false, new ConnectionCallback<LoginResponse>() {
            @Override
            public void result(LoginResponse response) {
                // As in doOauthLogin, a null response returns silently after the dialog is hidden.
                loading.dismiss();
                if (response == null)
                    return;
                if (response.ret == 0) {
                    AppConstants.AccessKey = response.data.ak;
                    UiUtils.toast(context, "登录成功");
                    UiUtils.saveUserInfo(context);
                    UserUtils.userinfo = response.data.info;
                    UiUtils.sendReceiver(context, Config.LOGIN_SUCCESS);
                    finish();
                } else {
                    UiUtils.toast(context, StringUtils.isEmpty(response.msg) ? "登录失败" : response.msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from initView so it no longer finishes this activity after it
        // is destroyed.
        UiUtils.destroyReceiver(context, loginSuccess);
    }
}
