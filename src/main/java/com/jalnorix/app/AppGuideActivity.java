/*
 * Shows the bundled startup guide page from the app's assets in a WebView and leaves for the home
 * screen once the page navigates to the home scheme string. onCreate must call InitView before
 * LoadData, because loading uses the WebView field that InitView assigns.
 */
package com.jalnorix.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnorix.app.ui.HomeActivity;

public class AppGuideActivity extends Chw_BaseActivity {

    WebView web_guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_guide_activity);
        InitView();
        LoadData();
    }

    private void LoadData() {
        web_guide.loadUrl("file:///android_asset/StartupScreen/index.html");
    }

    private void InitView() {
        web_guide = (WebView) findViewById(R.id.web_guide);
        // JavaScript and file access are enabled so the local guide page and its scripts can run
        // from the asset folder; wide viewport with overview mode fits the page to the screen
        // width.
        WebSettings wSet = web_guide.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setAllowFileAccess(true);
        wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wSet.setUseWideViewPort(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setLoadWithOverviewMode(true);

        web_guide.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled;
                // Every non-null URL is consumed here, so the WebView never navigates itself; only
                // a URL containing the home scheme starts HomeActivity, and finish takes the guide
                // off the back stack so Back cannot return to it.
                if (url != null) {
                    if (url.contains("tq://home")) {
                        startActivity(HomeActivity.class);
                        finish();
                    }
                    handled = true;
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }

}
