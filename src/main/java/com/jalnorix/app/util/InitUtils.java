/*
 * Fills shared AppConstants fields with the device key, package and build details, and builds a
 * user-agent string. initPackageVersion should run before getUserAgent, because getUserAgent reads
 * the package name, channel and version name that it stores. initDeviceKey and
 * getDeviceModelAndOSInfo do not depend on the other calls.
 */
package com.jalnorix.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.openudid.OpenUDID_manager;

public class InitUtils {

    /**
     * Created with the context of the first getUserAgent call and reused by every later call,
     * because nothing in the shown code clears it.
     */
    static WebView webview;

    public InitUtils() {
    }

    public static void initDeviceKey(Context context)
    {
        // A key that is already set is kept. If the library is still not initialized after sync,
        // the key stays empty and a later call tries again.
        if(!StringUtils.isEmpty(AppConstants.DeviceKey)) {
            return;
        }
        
        OpenUDID_manager.sync(context);
        if(OpenUDID_manager.isInitialized()) {
            AppConstants.DeviceKey = OpenUDID_manager.getOpenUDID();
        } 
    }

    public static void initPackageVersion(Context context)
    {
        PackageManager pm;
        PackageInfo pinfo;
        try
        {
            pm = context.getPackageManager();
            AppConstants.PACKAGE_NAME = context.getPackageName();
            // Only NameNotFoundException is caught, so fields assigned before a failing step keep
            // their new values.
            pinfo = pm.getPackageInfo(AppConstants.PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS);
            AppConstants.VERSION_CODE = pinfo.versionCode;
            AppConstants.VERSION_NAME = pinfo.versionName;

            ApplicationInfo appInfo = pm.getApplicationInfo(AppConstants.PACKAGE_NAME, PackageManager.GET_META_DATA);
            // The channel comes from the manifest meta-data entry UMENG_CHANNEL and replaces the
            // default channel held in AppConstants.
            AppConstants.CHANNEL_NAME = appInfo.metaData.get("UMENG_CHANNEL").toString();
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public static String getUserAgent(Context context) {

        if (webview == null) {
            webview = new WebView(context);
        }

        WebSettings wSet = webview.getSettings();
        // Appends the package name, a fixed site segment, the channel and the version name to the
        // WebView default, with "//dis:" between the site segment and the channel.
        String useragent = wSet.getUserAgentString() + ";" + AppConstants.PACKAGE_NAME + "/gamesite.example/" + "/dis:" + AppConstants.CHANNEL_NAME + ":" + AppConstants.VERSION_NAME;

        // Replaces the searched character with a fixed model string.
        if (useragent.indexOf("　") != -1) {
            useragent = useragent.replace("　", "ZTE U988S");
        }

        if (useragent.indexOf("　") != -1) {
            useragent = useragent.replaceAll("　", "");
        }

        return useragent;

    }
    
    public static void getDeviceModelAndOSInfo() {
        AppConstants.DeviceModel = Build.MODEL;
        // Stored as the SDK level and the release joined by a slash, for example "19/4.4.2".
        AppConstants.OSVersion = Build.VERSION.SDK_INT + "/" + Build.VERSION.RELEASE;
    }

}
