/*
 * A comment screen for one article: the user types text and taps send. The keyboard is hidden, a
 * logged-out user is sent to login, and empty text is rejected. Otherwise the text is posted with
 * the article id under a loading dialog. On success it builds a local comment record from the
 * response and the current user, and broadcasts it as JSON under COMMENT_SUCCESS so the list can
 * update without reloading. Then it closes.
 */
package com.jalnorix.app.ui.neiye;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.ChwAddConnectorConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.MyCommentFix;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class ChwCommentActivity extends Chw_BaseActivity {

    private EditText comment_edittext;
    private ImageView comment_btn_cancel, comment_btn_send;
    private Context mContext;
    private int article_id = 0;
    private ChwAddConnectorConnector replayCon;
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chw_activity_comment);
        mContext = this;

        // With no "ART_ID" extra the id stays 0, and 0 is what gets posted.
        article_id = this.getIntent().getIntExtra("ART_ID", 0);

        // Taken from the application context; used only to hide the keyboard on send.
        imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        InitView();

    }

    private void InitView() {
        comment_edittext = (EditText) findViewById(R.id.comment_edittext);
        comment_btn_cancel = (ImageView) findViewById(R.id.comment_btn_cancel);
        comment_btn_send = (ImageView) findViewById(R.id.comment_btn_send);
        comment_edittext.setFocusable(true);

        comment_btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChwCommentActivity.this.finish();
            }
        });

        comment_btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 收起软键盘
                if (imm.isActive()) {
                    // The keyboard is hidden before the login check, so it closes on every tap of
                    // send.
                    imm.hideSoftInputFromWindow(
                            comment_edittext.getWindowToken(), 0);
                }

                if (!UserUtils.isLogin()) {
                    startActivity(ChwLoginActivity.class);
                } else {
                    ToSend();
                }
            }
        });

    }

    /**
     * 点击发表按钮
     */
    private void ToSend() {
        // Emptiness is checked on the trimmed text, but every ASCII space is stripped before
        // posting. For example, " a b " becomes "a b", which passes, and "ab" is sent; tabs and
        // newlines stay.
        String comment_text = comment_edittext.getText().toString().trim();
        String uri_comment_text = comment_text.replace(" ", "");

        if (comment_text.length() <= 0) {
            UiUtils.toast(mContext, "想想写点什么呢?");
        } else {
            doPost(uri_comment_text);
        }
    }

    private void doPost(final String content) {
        // The connector is created once on first send and reused for later sends.
        if (replayCon == null) {
            replayCon = new ChwAddConnectorConnector(getApplicationContext());
        }
        // The loading dialog is dismissed first in the callback, whatever the outcome.
        initLoading();
        loading.show("评论中...", "超时");
        replayCon.setConnector(article_id, content,
                new ConnectionCallback<ChwAddConnectorConnector.ArtCommentAdd>() {
                    @Override
                    public void result(
                            ChwAddConnectorConnector.ArtCommentAdd response) {
                        dismissLoading();
                        if (response != null) {
                            // ret is compared as the string "0". Another ret shows the server's
                            // msg and keeps the screen open for a retry; a null response shows a
                            // connection-failed toast.
                            if (response.ret.equals("0")) {
                                UiUtils.toast(mContext, "评论成功！！");
                                // 本地更新评论列表
                                MyCommentFix mcf = new MyCommentFix();
                                // The local record takes its id from the response and its author
                                // from UserUtils.userinfo. Nickname and avatar fall back to "",
                                // likes start at "0", and the time shows as just now. The text is
                                // the space-stripped content that was posted.
                                mcf.commentId = response.data.id + "";
                                mcf.userId = UserUtils.userinfo.ID + "";
                                mcf.nickname = UserUtils.userinfo.Nickname != null ? UserUtils.userinfo.Nickname
                                        : "";
                                mcf.avatar = UserUtils.userinfo.Avatar != null ? UserUtils.userinfo.Avatar
                                        : "";
                                mcf.text = content;
                                mcf.goodCount = "0";
                                mcf.time = "刚刚";
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(mcf);
                                // The broadcast is sent only when the JSON is not empty; the
                                // screen closes after success either way.
                                if (StringUtils.isNotEmpty(jsonString)) {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("commentsuccess", jsonString);
                                    UiUtils.sendReceiver(mContext,
                                            Config.COMMENT_SUCCESS, params);
                                }
                                ChwCommentActivity.this.finish();
                            } else {
                                UiUtils.toast(mContext, response.msg);
                            }
                        } else {
                            UiUtils.toast(mContext, "连接失败！");
                        }
                    }
                });
    }

}
