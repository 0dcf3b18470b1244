/*
 * Shows the personal-center tab in one of two layouts chosen by login state: a login prompt, or
 * the user's avatar, name, gender icon and check-in button. Login-success and profile-update
 * broadcasts both rerun the same visibility check, so the tab follows login changes while it
 * exists. onDestroy unregisters those receivers. onClick dispatches the taps and sends logged-out
 * users to the login screen for the personal lists.
 */
package com.jalnorix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.ui.found.ChwRecommendFoundActivity;
import com.jalnorix.app.ui.fuli.LiBaoCunHaoActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.ui.personal.MyCollectionActivity;
import com.jalnorix.app.ui.personal.MyCommentActivity;
import com.jalnorix.app.ui.personal.PersonalEditActivity;
import com.jalnorix.app.ui.personal.SettingActivity;
import com.jalnorix.app.util.BroadcastReceiverCallback;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.CircleImageView;

/**
 * 功能: 个人中心信息
 */
public class Frame_Personal extends BaseFragment implements View.OnClickListener {
    private Context context;
    private View mView;

    private RelativeLayout layout_logined;
    private RelativeLayout layout_no_login;
    private CircleImageView headImg; // 头像
    private TextView tv_name;
    private ImageView img_sex;
    private ImageView img_check, img_edit;
    private UserConnector userConn;

    /** 登录成功和用户资料更新 广播 */
    private BroadcastReceiver loginSucesse, updateSucesse, loginOut;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();
        mView = View.inflate(context, R.layout.app_home_frame_personal, null);
        userConn = new UserConnector(context);
        // Views are found before the receivers are registered and before the first visibility
        // check, since both write to them.
        initView();
        initReceiver();
        // The initial state comes from UserUtils at creation; later changes arrive only through
        // the registered broadcasts.
        setLayoutVisibleChange(UserUtils.isLogin());
        return mView;
    }

    private void initView() {
        layout_logined = (RelativeLayout) $(mView, R.id.layout_logined);
        layout_no_login = (RelativeLayout) $(mView, R.id.layout_no_login);
        headImg = (CircleImageView) $(mView, R.id.head_img);
        tv_name = (TextView) $(mView, R.id.tv_name);
        img_check = (ImageView) $(mView, R.id.img_check);
        img_edit = (ImageView) $(mView, R.id.img_edit);
        img_sex = (ImageView) $(mView, R.id.img_sex);
        
        img_check.setOnClickListener(this);
        img_edit.setOnClickListener(this);
        
        // 登录
        layout_no_login.setOnClickListener(this);
        // 关注
        $(mView, R.id.layout_focus).setOnClickListener(this);
        // 收藏
        $(mView, R.id.layout_collection).setOnClickListener(this);
        // 礼包
        $(mView, R.id.layout_gift).setOnClickListener(this);
        // 讨论
        $(mView, R.id.layout_comment).setOnClickListener(this);
        // 设置
        $(mView, R.id.layout_setting).setOnClickListener(this);
    }

    /** 注册登录成功和资料更新广播 */
    private void initReceiver() {
        // Both actions share one callback, which only re-reads the login state. The returned
        // receivers are kept so onDestroy can unregister them.
        loginSucesse = UiUtils.registerReceiver(context, LoginReciverCallback,
                Config.LOGIN_SUCCESS);
        updateSucesse = UiUtils.registerReceiver(context,LoginReciverCallback,
                Config.UPDATE_SUCCESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_no_login:
            startActivity(ChwLoginActivity.class);
            break;
        case R.id.img_check:  // 签到
            // 已签到时按资料编辑处理
            if (img_check.isClickable()) return ;
        // Also reached from img_check when it is not clickable, because that case has no break. A
        // logged-out user gets no response here, unlike the entries below, which open the login
        // screen.
        case R.id.img_edit: // 资料编辑
            if (UserUtils.isLogin() == false)  return;
            startActivity(PersonalEditActivity.class);
            break;
        case R.id.layout_focus: // 我的关注
            // The focus, collection, gift and comment entries all need a login; without one they
            // open the login screen and stop.
            if (UserUtils.isLogin() == false) {
                startActivity(ChwLoginActivity.class);
                return;
            }
            startActivity(ChwRecommendFoundActivity.class,"isUser", true);
            break;
        case R.id.layout_collection: // 我的收藏
            if (UserUtils.isLogin() == false) {
                startActivity(ChwLoginActivity.class);
                return;
            }
            startActivity(MyCollectionActivity.class);
            break;
        case R.id.layout_gift: // 我的礼包
            if (UserUtils.isLogin() == false) {
                startActivity(ChwLoginActivity.class);
                return;
            }
            startActivity(new Intent(context, LiBaoCunHaoActivity.class).putExtra("title_name", "我的礼包"));
            break;
        case R.id.layout_comment: // 我的评论
            if (UserUtils.isLogin() == false) {
                startActivity(ChwLoginActivity.class);
                return;
            }
            startActivity(MyCommentActivity.class);
            break;
        case R.id.layout_setting: // 设置
            // Settings, like the login prompt, works without a login.
            startActivity(SettingActivity.class);
            break;

        default:
            break;
        }
    }

    /** 根据登录状态显示界面 */
    private void setLayoutVisibleChange(boolean isLogin) {
        // Only the logged-in branch fills the user views; after logout the old values stay in
        // place but hidden.
        if (isLogin) { // 登录状态
            layout_no_login.setVisibility(View.GONE);
            layout_logined.setVisibility(View.VISIBLE);
            initUserView();
        } else {
            layout_no_login.setVisibility(View.VISIBLE);
            layout_logined.setVisibility(View.GONE);
        }
    }

    /** 初始化显示用户信息 */
    private void initUserView() {
        // Reads the shared static profile in UserUtils.userinfo without a null check, so it must
        // be set whenever isLogin reports true.
        UiUtils.log("头像 ---  " + UserUtils.userinfo.Avatar);
        ImageLoader.getInstance().displayImage(UserUtils.userinfo.Avatar,
                headImg);
        tv_name.setText(UserUtils.userinfo.Nickname);
        // Gender 0 hides the icon and 1 shows the male drawable; any other value, e.g. 2, shows
        // famale.
        if (UserUtils.userinfo.Gender == 0) {
            img_sex.setVisibility(View.GONE);
        } else {
            img_sex.setVisibility(View.VISIBLE);
            img_sex.setBackgroundResource(UserUtils.userinfo.Gender == 1 ? R.drawable.male
                            : R.drawable.famale);
        }
        // 今日是否已签到
        chageCheckState();
    }

    BroadcastReceiverCallback LoginReciverCallback = new BroadcastReceiverCallback() {
        @Override
        public void receiver(Context context, Intent intent) {
            // Runs for both login-success and profile-update broadcasts; while logged in, a
            // profile update redraws the user views from the current profile.
            setLayoutVisibleChange(UserUtils.isLogin());
        }
    };
    
    /** 根据用户签到状态 改变签到button状态  */
    private void chageCheckState() {
        // The clickable flag doubles as the check-in state that onClick reads: false after today's
        // check-in, true before it.
        if (UserUtils.userinfo.HasCheckin) {
            img_check.setClickable(false);
            img_check.setBackgroundResource(R.drawable.yqd);
        } else {
            img_check.setClickable(true);
            img_check.setBackgroundResource(R.drawable.chw_check_in_selector);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the context stored in onCreateView to release the two receivers registered in
        // initReceiver.
        UiUtils.destroyReceiver(context, loginSucesse, updateSucesse);
    }

}
