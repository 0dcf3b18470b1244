package com.jalnorix.app.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.CommentZanConnector;
import com.jalnorix.app.db.CollectionHelper;
import com.jalnorix.app.ui.neiye.ChwCommentActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.util.BroadcastReceiverCallback;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.webview.WebViewEx;

@SuppressLint("SetJavaScriptEnabled")
public class ChwCommentWebActivity extends Chw_BaseActivity {

    /**
     * Intent extra keys for this screen; ART_ID_STRING is also used to forward the article id to
     * ChwCommentActivity.
     */
    public static final String ART_ID_STRING = "ART_ID";
    public static final String ART_NAME_STRING = "ART_NAME";

    private int art_id = 0;
    private String articleName = "";
    private WebViewEx article_webView;
    LinearLayout article_ll_plk;
    private ImageView art_like;
    private CollectionHelper collectionHelper;
    private ImageView img_back;
    private BroadcastReceiver commentSuccess;
    /**
     * "0" means no comment has been liked on this screen yet, and setZanComment sends nothing
     * while it holds "0".
     */
    private String zanCommentId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chw_activity_comment_web);

        articleName = getIntent().getStringExtra(ART_NAME_STRING);
        // A missing extra falls back to 0, and the page still loads, with id=0.
        art_id = getIntent().getIntExtra(ART_ID_STRING, 0);

        // InitView must run before the next two steps, because both the receiver callback and
        // LoadArticle use article_webView, which InitView assigns.
        InitView();
        // The returned receiver is kept so that onDestroy can unregister it.
        commentSuccess = UiUtils.registerReceiver(context, Config.COMMENT_SUCCESS, commentSuccessCallback);
        LoadArticle();
    }

    private void LoadArticle() {
        String path = "file:///android_asset/khd/comment.html";
        path += "?id=" + art_id;
        article_webView.loadUrl(path);
    }

    private void InitView() {

        collectionHelper = new CollectionHelper(context);

        article_ll_plk = (LinearLayout) findViewById(R.id.pinglun_article_ll_plk);
        art_like = (ImageView) findViewById(R.id.pinglun_article_like);

        img_back = (ImageView) findViewById(R.id.pinglun_back);

        article_ll_plk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users reach the comment editor; the login screen is started
                // without the article id.
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(context, ChwCommentActivity.class).putExtra(ART_ID_STRING, art_id));
                } else {
                    startActivity(ChwLoginActivity.class);
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        article_webView = (WebViewEx) findViewById(R.id.pinglun_article_webView);

        WebSettings wSet = article_webView.getSettings();
        // JavaScript is needed because the activity drives the page through javascript: URLs, and
        // file access lets the asset page load.
        wSet.setJavaScriptEnabled(true);
        wSet.setAllowFileAccess(true);
        // A cached copy is used whenever one exists, and the network is used only when none does.
        wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wSet.setUseWideViewPort(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setLoadWithOverviewMode(true);

        article_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        article_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("######=======> webview_url: " + url);
                if (url.startsWith("tq://close")) {
                    finish();
                } else if (url.contains("zan://")) {
                    String commentId = url.replace("zan://", "");
                    if (commentId.matches("\\d+")) {
                        zanCommentId = commentId;
                        // The digit check above means that only a plain number is placed into the
                        // script call.
                        article_webView.loadUrl("javascript:addzan(" + zanCommentId + ");");
                        setZanComment();
                    }
                } else {
                    // Any other URL gets the default WebView handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Returning true consumes the close and like URLs, so the WebView never tries to
                // navigate to them.
                return true;
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // escape the url so it stays inside the script's string literal
                String data = "<html><script>function back(){location.href='tq://close'} function reload(){location.href='"
                        + failingUrl.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c") + "';}</script>";
                data += "<body><h2>页面加载出错啦！</h2><a href='#' onclick='reload();'>重试</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='#' onclick='back();'>返回</a></body></html>";
                article_webView.loadDataWithBaseURL("www.portal.example", data, "text/html", "utf-8", null);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The WebView is made visible again each time a page starts loading.
                article_webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                System.out.println(url);
            }
        });


        article_webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                UiUtils.downloadDialog(context, url);
            }
        });

        // The WebView takes focus on touch down or up if it does not already have it, and
        // returning false lets it still handle the touch itself.
        article_webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    protected void setZanComment() {
        // This guard skips the server call when no comment id has been stored.
        if (!zanCommentId.equals("0")) {
            new CommentZanConnector(context).setCommentZan(zanCommentId, null);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView's content is swapped for an empty page before it is destroyed.
        article_webView.loadData("<a></a>", "text/html", "utf-8");
        article_webView.destroy();
        // This releases the receiver that was registered in onCreate.
        UiUtils.destroyReceiver(context, commentSuccess);
        super.onDestroy();
    }

    private BroadcastReceiverCallback commentSuccessCallback = new BroadcastReceiverCallback() {
        @Override
        public void receiver(Context context, Intent intent) {
            // The extra's text becomes the argument of the addpinglun script call exactly as
            // received, and a missing or empty extra skips the call.
            String commentSuccess = intent.getStringExtra("commentsuccess");
            if (StringUtils.isNotEmpty(commentSuccess)) {
                article_webView.loadUrl("javascript:addpinglun(" + commentSuccess + ");");
            }
        }
    };
}
