/*
 * Sets up the whole process and offers shared helpers. onCreate stores the instance for static
 * access, configures the image loader and JPush, fills device and user-agent data, requests the
 * user info and registers a crash handler. Other code reaches the instance through getInstance or
 * getContext, and appcontext is set first so the init calls below can use it. The class also
 * queues APK downloads through DownloadManager and records each download id in DownloadFiles. It
 * opens the installer for a file, checks connectivity and sizes ad images to the screen.
 */
package com.jalnorix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.ChwUserInfoResponse;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.DataBus;
import com.jalnorix.app.util.FileUtils;
import com.jalnorix.app.util.InitUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;

import java.io.File;
import java.util.HashMap;

public class Chw_MyApplication extends Application {

    /**
     * Maps each DownloadManager id to the file name queued under it; being static, it is shared
     * across the process and outlives any activity.
     */
    public static HashMap<Long, String> DownloadFiles = new HashMap<Long, String>();

    @Override
    public void onCreate() {
        appcontext = this;
        initImageLoader(this);
        // 初始化JPush信息
        JPushInterface.setDebugMode(false); // 关闭日志
        JPushInterface.init(this); // 初始化 JPush
        JPushInterface.setLatestNotifactionNumber(this, 3);

        // 初始化设备信息
        InitUtils.initPackageVersion(appcontext);
        AppConstants.USER_AGENT = InitUtils.getUserAgent(appcontext);
        InitUtils.initDeviceKey(appcontext);
        initUserInfo();
        DataBus.onCreate();

        // 获取手机型号
        InitUtils.getDeviceModelAndOSInfo();

        // 注册一个异常信息的收集器
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private static Chw_MyApplication appcontext = null;
    public static Chw_MyApplication getInstance() {
        return appcontext;
    }
    public static Context getContext(){
        return appcontext;
    }

    @SuppressLint("NewApi")
    public void downloadAPK(String DownUrl) {

        // Above API 8 the file goes through DownloadManager into APP_DOWNLOAD_PATH under external
        // storage, named by FileUtils.getFileName; older versions hand the URL to the browser.
        if (Build.VERSION.SDK_INT > 8) {
            String downloadFile = FileUtils.getFileName(DownUrl);
            String downloadPath = Environment.getExternalStorageDirectory() + "/"+ Config.APP_DOWNLOAD_PATH;
            File sdcardPath = new File(downloadPath);
            // mkdirs creates the whole folder chain if any part of it is missing.
            if (!sdcardPath.exists()) {
                sdcardPath.mkdirs();
            }
            File downfile = new File(downloadPath + "/" + downloadFile);
            Uri uri = Uri.parse(DownUrl);

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request down = new DownloadManager.Request(uri);
            down.setDestinationUri(Uri.fromFile(downfile));

            // Completion notifications are requested only from API 11, where
            // setNotificationVisibility exists.
            if (Build.VERSION.SDK_INT >= 11) {
                down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            // 加入下载队列
            long downloadId = manager.enqueue(down);
            // The id returned by enqueue is the key, so a later lookup by the id of a finished
            // download recovers its file name.
            DownloadFiles.put(downloadId, downloadFile);

            UiUtils.DisplayToast(this, "正在下载："+downloadFile);
        } else {
            // API 8及以下时，则直接启动浏览器下载文件
            UiUtils.openBrowser(this, DownUrl);
            return;
        }
    }
    public void installApk(File apkfile) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required because this starts an activity from the application
        // context rather than from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A connection still being set up counts as connected; with no active network ni is null
        // and the result is false.
        return ni != null && ni.isConnectedOrConnecting();
    }

    public void initImageLoader(Context context) {
        // Initialize ImageLoader with configuration.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(5).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    public void initUserInfo() {
         UserConnector userConn = new UserConnector(appcontext);
         userConn.getUserInfo(new ConnectionCallback<ChwUserInfoResponse>() {

             @Override
             public void result(ChwUserInfoResponse response) {
                 // User data and AccessKey are set only for a non-null reply with ret 0; otherwise
                 // both keep their previous values.
                 if (response != null && response.ret == 0) {
                     UserUtils.userinfo = response.data;
                     AppConstants.AccessKey = UiUtils.getUserInfo(appcontext);
                 }
             }
         });

    }

    /**
     * 重设广告图尺寸
     * @param act
     * @param imageview
     * @param w
     * @param h
     */
    public static void setAdImageSize(Activity act, ImageView imageview, int w, int h){
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
        // When both sizes are zero the image becomes a square as wide as the shorter screen side;
        // for example, 1080x1920 and 1920x1080 pixels both give 1080x1080.
        if(w == 0 && h == 0) {
            if (dm.widthPixels <= dm.heightPixels) {
                layoutParams.width = dm.widthPixels;
                layoutParams.height = dm.widthPixels;
            } else {
                layoutParams.width = dm.heightPixels;
                layoutParams.height = dm.heightPixels;
            }
        } else {
            // Otherwise w and h are dp values turned into pixels, rounded by adding 0.5 before
            // truncating: w 33 at density 1.5 gives 49.5 + 0.5 = 50. If only one side is zero,
            // that side stays 0.
            layoutParams.width  = (int) (w * dm.density + 0.5);
            layoutParams.height = (int) (h * dm.density + 0.5);
        }
        imageview.setLayoutParams(layoutParams);
    }
}
