/*
 * Runs the splash screen: it loads an optional ad image, waits for the home-data request to
 * answer, then holds for three seconds before opening either the guide or the home screen. The
 * guide opens when the stored version code differs from the current one. Two network callbacks
 * fill shared state: the banner callback sets openScreen and the ad image, and the index callback
 * starts the timer. The isToHome flag keeps the timer from starting twice or while the ad is open,
 * and onResume starts it again when the user comes back.
 */
package com.jalnorix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.home.IndexHomeBannerConnector;
import com.jalnorix.app.connector.home.IndexHomeDHConnector;
import com.jalnorix.app.entity.BannerDataResponse;
import com.jalnorix.app.entity.IndexResponse;
import com.jalnorix.app.entity.TopicSlider;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;
import com.jalnorix.app.widget.SharedPreferencesUtils;

public class AppStartActivity extends Chw_BaseActivity {
    /**
     * 首页轮播图接口类
     */
    private IndexHomeBannerConnector bannerConnector;
    /**
     * 首页动画中间显示广告图
     */
    private ImageView imageAD;
    /**
     * 启动画面动画结束后自动跳转到首页
     */
    private boolean isToHome = true;
    /**
     * 启动时获取首页数据的接口类
     */
    private IndexHomeDHConnector indexHomeConnector;

    /**
     * Open-screen ad from the banner request; it stays null until that request succeeds, and until
     * then clicks on the ad do nothing.
     */
    TopicSlider openScreen;

    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_start_activity);
        imageAD = (ImageView)findViewById(R.id.imageAD);
        Config.InitConfig();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .build();

        imageAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the ad clears isToHome, so an index callback arriving later will not
                // start the timer while the ad is open; a non-empty Sub goes through actionIntent,
                // otherwise Url goes to openWebCenter.
                if(openScreen != null){
                    isToHome = false;
                    if(StringUtils.isNotEmpty(openScreen.Sub)){
                        UiUtils.actionIntent(context, openScreen,false);
                    } else {
                        UiUtils.openWebCenter(context, openScreen.Url);
                    }
                }
            }
        });
        /**
         * 首页动画中间设置广告图片
         */
        bannerConnector = new IndexHomeBannerConnector(context);
        bannerConnector.getBannerData(Config.APP_BANNER_ID, callback);

        /**
         * 首页内容
         */
        indexHomeConnector = new IndexHomeDHConnector(context);
        indexHomeConnector.setIndexTag(new ConnectionCallback<IndexResponse>() {
            @Override
            public void result(IndexResponse response) {
                // Every branch ends in setHideTranslateAnimation, so the splash moves on once this
                // request answers, whether the reply succeeded, failed or the device is offline;
                // when offline a toast is also shown.
                if (UiUtils.isNetworkConnected(context)) {
                    if (response != null && "0".equals(response.ret + "")) {

                        setHideTranslateAnimation();
                        return;
                    }
                    setHideTranslateAnimation();
                } else {
                    setHideTranslateAnimation();
                    UiUtils.toast(context, "网络连接失败，请确认网络连接");
                    return;
                }
            }
        });
    }

    /**
     * 启动画面设置中间广告图
     */
    ConnectionCallback<BannerDataResponse> callback = new ConnectionCallback<BannerDataResponse>() {
        @Override
        public void result(BannerDataResponse response) {
            // When offline, or when the reply has no OpenScreen, nothing changes: openScreen stays
            // null and the image view keeps what the layout gave it.
            if (UiUtils.isNetworkConnected(AppStartActivity.this.context)
                    && response != null) {
                if (response.OpenScreen != null) {
                    openScreen = response.OpenScreen;
                    if(openScreen.Slider != null) {
                        ImageLoaderUtil.setImage(imageAD, openScreen.Slider);
                    }
                }
            }
        }
    };

    /**
     * 启动画面停留3秒后跳转
     *
     */
    public void setHideTranslateAnimation() {
        // The method runs only while isToHome is true and clears it at once, so repeated calls
        // start a single timer.
        if (isToHome) {
            isToHome = false;
            // Fading from full to full opacity changes nothing on screen; the 3000 ms animation
            // only serves as a delay whose end calls gotoHomeActivity.
            AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
            aa.setDuration(3000);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    gotoHomeActivity();
                }
            });
            imageAD.startAnimation(aa);
        }
    }

    private void gotoHomeActivity() {
        Intent homeActivity = null;

        // When the stored version code differs from AppConstants.VERSION_CODE, the guide opens and
        // the current code is saved, so the next start goes straight to HomeActivity.
        if (SharedPreferencesUtils.getSharedPreInt(context, "Chw_sharepreference",
                "App_VersionCode_Sp") != AppConstants.VERSION_CODE) {
            SharedPreferencesUtils.putSharedPre(context, "Chw_sharepreference",
                    "App_VersionCode_Sp", AppConstants.VERSION_CODE);
            homeActivity = new Intent(context,
                    AppGuideActivity.class);
        } else {
            homeActivity = new Intent(context,
                    HomeActivity.class);
        }
        startActivity(homeActivity);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume isToHome is still true, so nothing starts here; after the ad was
        // opened or the timer began, the flag is false, and resetting it lets
        // setHideTranslateAnimation pass its guard and start the timer again.
        if(!isToHome){
            isToHome = true;
            setHideTranslateAnimation();
        }
    }
}
