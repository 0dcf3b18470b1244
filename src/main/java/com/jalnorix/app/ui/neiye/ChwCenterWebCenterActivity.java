/*
 * An in-app browser screen: it loads a page into a WebView, with a header for title, back and
 * refresh, and an optional follow toggle for a game. onCreate registers two broadcast receivers,
 * which onDestroy unregisters. It then reads the intent extras, wires the header views and calls
 * InitWebView before LoadPage, because LoadPage uses the configured webview. One receiver loads
 * URLs sent by broadcast after a scheme check; the other opens a fixed team-list page after login.
 * The activity also has helpers that play mp3 audio from the network or assets, and that pick an
 * image from the gallery or camera.
 */
package com.jalnorix.app.ui.neiye;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.FoundConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.BaseResponse;
import com.jalnorix.app.entity.GamesEntity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChwCenterWebCenterActivity extends Chw_BaseActivity {
    /**
     * Action that WebViewRedirectReceiver listens for; the sender puts the target URL in the
     * "redirect_url" extra.
     */
    public static final String BroadCast_RedirectUrl = "tq.redirect_url";
    /**
     * Values for the "url_type" extra. LoadPage gives a URL only to URL_ASSET and URL_REDIRECT;
     * the other values load an empty string.
     */
    public static final int URL_REDIRECT = -1;
    public static final int URL_ASSET = -2;
    public static final int URL_CENTER = 0;
    public static final int URL_ASK = 1;
    public static final int URL_TUCAO = 2;// 爆糗

    WebViewRedirectReceiver webViewRedirectReceiver;
    LoginSuccessBroadcastReceiver loginSuccessBroadcastReceiver;
    Context context;
    int url_type;
    /**
     * The "" initializers are replaced in onCreate by getStringExtra, which yields null when the
     * caller omits the extra.
     */
    String redirect_url = "";// 当前url
    String asset_url = "";// asset url
    String gameId = "";
    WebView webview;
    private String theLarge;
    /**
     * theLarge is set by the camera branch of imageChooseItem to the absolute path of the photo
     * file.
     */
    private String theThumbnail;

    RelativeLayout webloadview;
    TextView tvTitle;
    ImageView btnBack, btnRefresh;
    private TextView webcenter_txt_back, webcenter_head_title;
    private Button btn_attention;
    private FoundConnector foundConn;
    private String tagName;
    private File imgFile;

    /**
     * SD卡上的图片保存路径
     */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/"
            + Config.APP_PICTURE_PATH
            + "/";

    /**
     * Holds at most one MediaPlayer. playaudio stops and releases the old one before making a new
     * one, and the back key releases it when the page has no history.
     */
    MediaPlayer player;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chw_center_webcenter);
        context = this;

        // Both registrations must stay paired with the unregisterReceiver calls in onDestroy.
        webViewRedirectReceiver = new WebViewRedirectReceiver();
        registerReceiver(webViewRedirectReceiver, new IntentFilter(
                BroadCast_RedirectUrl));

        loginSuccessBroadcastReceiver = new LoginSuccessBroadcastReceiver();
        context.registerReceiver(loginSuccessBroadcastReceiver,
                new IntentFilter(Config.LOGIN_SUCCESS));

        // With no "url_type" extra the screen defaults to URL_REDIRECT, so a caller that passes
        // only "redirect_url" still gets that page loaded.
        url_type = getIntent().getIntExtra("url_type", URL_REDIRECT);
        redirect_url = getIntent().getStringExtra("redirect_url");
        asset_url = getIntent().getStringExtra("asset_url");
        tagName = getIntent().getStringExtra("tagName");

        webcenter_txt_back = (TextView) findViewById(R.id.webcenter_txt_back);

        webcenter_txt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });



        webloadview = (RelativeLayout) findViewById(R.id.loadview);
        btnBack = (ImageView) findViewById(R.id.webcenter_head_back);
        btnRefresh = (ImageView) findViewById(R.id.webcenter_head_refresh);
        btn_attention = (Button) findViewById(R.id.btn_attention);

        // Goes back through WebView history first and closes the screen only when there is none.
        // After going back it shows the text back link, which finishes the activity directly.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                    webcenter_txt_back.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.reload();
            }
        });

        foundConn = new FoundConnector(context);

        // An "id" extra other than -1 switches the header from the refresh button to the follow
        // toggle for that game.
        int gid = getIntent().getIntExtra("id", -1);
        if (gid != -1) {
            initAttentionState(gid);
        }

        // webview初始化
        InitWebView();

        // 加载页面
        LoadPage();

    }

    /**
     * The label starts as followed only when gId matches an entry in Config.listUserRecommen;
     * otherwise it keeps the layout's text. A user who is not logged in is sent to login, and the
     * label is left unchanged.
     */
    private void initAttentionState(final int gId) {
        btn_attention.setVisibility(View.VISIBLE);
        btnRefresh.setVisibility(View.GONE);

        for (GamesEntity g : Config.listUserRecommen)
            if (g.id == gId) {
                btn_attention.setText("已关注");
                break;
            }
        btn_attention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!UserUtils.isLogin()) {
                    startActivity(ChwLoginActivity.class);
                    return;
                }

                // The label is flipped before the request goes out, and the new label decides the
                // state sent: followed gives 1, not followed gives 2. For example, tapping while
                // it reads followed sets it to follow and sends 2.
                if (btn_attention.getText().toString()
                        .equalsIgnoreCase("已关注")) {
                    btn_attention.setText("关注");
                } else {
                    btn_attention.setText("已关注");
                }

                foundConn.changeRecommendState(gId, (btn_attention.getText()
                                .toString().equalsIgnoreCase("已关注")) ? 1 : 2,
                        new ConnectionCallback<BaseResponse>() {

                            @Override
                            public void result(BaseResponse response) {

                                // Success means a non-null response with ret 0. The toast is
                                // picked from the label as it stands at that moment, and
                                // INIT_USER_ATTENTION is broadcast. Any other result flips the
                                // label back.
                                if (response != null && response.ret == 0) {

                                    if (!btn_attention
                                            .getText()
                                            .toString()
                                            .equalsIgnoreCase("已关注")) {
                                        UiUtils.toast(context, "取消关注成功！");
                                    } else {
                                        UiUtils.toast(context, "关注成功！");
                                    }

                                    UiUtils.sendReceiver(context,
                                            Config.INIT_USER_ATTENTION);
                                } else {
                                    // 请求未成功：按钮文字恢复为原来的关注状态
                                    btn_attention.setText(btn_attention.getText().toString()
                                            .equalsIgnoreCase("已关注") ? "关注" : "已关注");
                                }
                            }
                        });

            }
        });
    }

    /**
     * Sets the title from the "tagName" extra, or a fixed default when it is null. Then it
     * configures the WebView settings, user agent, page client, download handling and focus
     * handling.
     */
    private void InitWebView() {

        webcenter_head_title = (TextView) findViewById(R.id.webcenter_head_title);
        if (tagName != null) {
            webcenter_head_title.setText(tagName);
        } else {
            webcenter_head_title.setText("超好玩");
        }

        webview = (WebView) findViewById(R.id.center_webcenter_webview);

        WebSettings wSet = webview.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setBlockNetworkImage(false);
        wSet.setLoadsImagesAutomatically(true);
        wSet.setSupportZoom(true);
        wSet.setBuiltInZoomControls(true);
        wSet.setUseWideViewPort(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setLoadWithOverviewMode(true);
        // 设置user-agent
        String ua = wSet.getUserAgentString() + ";"
                + AppConstants.PACKAGE_NAME + "/game.example/tq1.2/dis:"
                + AppConstants.CHANNEL_NAME + ":"
                + AppConstants.VERSION_NAME;
        // Every request from this WebView carries the default agent string plus the app package,
        // channel name and version name.
        wSet.setUserAgentString(ua);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("tq://close")) {
                    finish();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            // Builds an inline error page. failingUrl is escaped for a single-quoted script
            // string: backslashes first, so the ones added for quotes are not doubled again. For
            // example, a'b becomes a\'b, and < becomes \x3c, so a </script> in the URL cannot end
            // the script block. For the link attribute, the URL is HTML-encoded instead.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // url转义后再放入脚本的字符串和链接的属性
                String html = "<html><script>function back(){location.href='tq://close'} function reload(){location.href='"
                        + failingUrl.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c")
                        + "';}</script><body><h2>页面加载出错啦！</h2><a href='"
                        + TextUtils.htmlEncode(failingUrl)
                        + "' onclick='reload();'>重试</a>"
                        + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                        + "<a href='tq://close' onclick='back();'>返回</a></body></html>";
                webview.loadDataWithBaseURL("www.game.example", html,
                        "text/html", "utf-8", null);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading overlay is shown on each page start and hidden on finish. This
                // covers the error page too, since it is also loaded through this client.
                webloadview.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webloadview.setVisibility(View.GONE);

            }
        });

        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                // Downloads are not handled by the WebView itself. The percent-decoded URL is
                // passed to UiUtils.downloadDialog.
                UiUtils.downloadDialog(context, Uri.decode(url));
            }
        });

        // Asks for focus on touch down and up so page inputs can take keyboard focus. Returning
        // false lets the WebView still handle the touch itself.
        webview.setOnTouchListener(new View.OnTouchListener() {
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

    /**
     * doInBackground does nothing, so the URL choice and loadUrl run in onPostExecute on the main
     * thread. That happens on a later pass of the main loop, not inside onCreate.
     */
    private void LoadPage() {
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected byte[] doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(byte[] buffer) {
                String url = "";
                // For example, url_type -2 loads asset_url and -1 loads redirect_url. Types 0, 1,
                // 2 and any other value keep url as "".
                switch (url_type) {
                    case URL_ASSET:
                        url = asset_url;
                        break;
                    case URL_REDIRECT:
                        url = redirect_url;
                        break;
                    case URL_CENTER:
                        break;
                    case URL_ASK:
                        break;
                    case URL_TUCAO:
                        break;
                    default:
                        break;
                }

                webview.loadUrl(url);
            }

        }.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history and consumes the key. Only when there is no
            // history does it stop and release any audio player; then super handles the key as
            // usual.
            if (webview.canGoBack()) {
                webview.goBack();
                webcenter_txt_back.setVisibility(View.VISIBLE);
                return true;
            } else {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The page is blanked before the WebView is destroyed. Each receiver is unregistered only
        // if it was created.
        webview.loadData("<a></a>", "text/html", "utf-8");
        webview.destroy();

        if (webViewRedirectReceiver != null) {
            unregisterReceiver(webViewRedirectReceiver);
        }
        if (loginSuccessBroadcastReceiver != null) {
            unregisterReceiver(loginSuccessBroadcastReceiver);
        }
    }

    // 播放网络或asset中的mp3
    private void playaudio(String url) {
        if (url != "" && url != null) {
            if (url.contains("http://") && url.contains(".mp3")) {
                try {
                    Uri uri = Uri.parse(url);
                    // 查看当前声音，有没有播放，如果有，停止播放，清空
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                    // 生成新的开始播放
                    player = new MediaPlayer();
                    player.setDataSource(getBaseContext(), uri);
                    player.setVolume(0.9f, 0.9f);
                    // prepare() is synchronous, so the calling thread waits until the source is
                    // ready, including for a network stream.
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    // 播放失败的播放器无法再stop：释放并提示
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    DisplayToast("音频播放失败");
                }
            } else if (url.contains(".mp3")) {
                try {
                    // 把资源名字复制到String里面去
                    String s = url.replace("file:///android_asset/", "");

                    // 在 asset 文件里面找到名字为s的
                    AssetFileDescriptor afd = this.getAssets().openFd(s);
                    // 查看当前声音，有没有播放，如果有，停止播放，清空
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                    // 生成新的开始播放
                    player = new MediaPlayer();
                    // MediaPlayer allows closing the asset descriptor once setDataSource returns,
                    // so the finally block closes it on success and on failure.
                    try {
                        player.setDataSource(afd.getFileDescriptor(),
                                afd.getStartOffset(), afd.getLength());
                    } finally {
                        afd.close();
                    }
                    player.setVolume(0.9f, 0.9f);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    // 播放失败的播放器无法再stop：释放并提示
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    DisplayToast("音频播放失败");
                }
            }
        }
    }

    /**
     * Shows a two-item dialog. Item 0 opens a content chooser for images with request code 0. Item
     * 1 starts the camera with request code 1, writing to a file under FILE_SAVEPATH. Results come
     * back through onActivityResult.
     */
    public void imageChooseItem() {
        // 图片来源
        CharSequence[] items = {"手机相册", "手机拍照"};
        // 创建对话
        AlertDialog imageDialog = new AlertDialog.Builder(this)
                .setTitle("上传图片").setIcon(R.drawable.ic_protrait)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {// 本地图片
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            startActivityForResult(
                                    Intent.createChooser(intent, "选择图片"), 0);
                        } else if (item == 1) {// 拍照
                            String savePath = "";
                            // 判断是否挂载了SD卡
                            String storageState = Environment
                                    .getExternalStorageState();
                            // The camera is started only when external storage is mounted;
                            // otherwise a toast is shown and nothing is launched.
                            if (storageState
                                    .equals(Environment.MEDIA_MOUNTED)) {
                                savePath = FILE_SAVEPATH;
                                File savedir = new File(savePath);
                                if (!savedir.exists()) {
                                    savedir.mkdirs();
                                }

                                // The file name is "temp_" plus a 14-digit timestamp to the
                                // second, then ".jpg".
                                String timeStamp = new SimpleDateFormat(
                                        "yyyyMMddHHmmss").format(new Date());
                                String fileName = "temp_" + timeStamp + ".jpg";// 照片命名

                                File out = new File(savePath, fileName);
                                Uri uri = Uri.fromFile(out);

                                theLarge = savePath + fileName;// 该照片的绝对路径
                                Intent intenttake = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                intenttake.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intenttake, 1);
                            } else {
                                DisplayToast("无法保存图片，请检查SD卡是否挂载");
                                return;
                            }
                        }
                    }
                }).create();
        imageDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 收到广播后在webview中加载指定的url
     */
    public class WebViewRedirectReceiver extends BroadcastReceiver {
        /**
         * Only URLs that pass isLoadableUrl are loaded. Null or rejected URLs are dropped with no
         * feedback.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("redirect_url");
            if (isLoadableUrl(url)) {
                webview.loadUrl(url);
            }
        }
    }

    private static boolean isLoadableUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return true;
        }
        return url.startsWith("file:///android_asset/") && !url.contains("..");
    }

    // 当登陆成功后自动加载团队界面
    public class LoginSuccessBroadcastReceiver extends BroadcastReceiver {

        /**
         * Each login-success broadcast opens the fixed team-list URL through
         * UiUtils.openWebCenter. The activity already on screen is not changed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            UiUtils.openWebCenter(context,
                    "http://game.example/GameSpecial/MT/TeamList", false);
        }
    }
}
