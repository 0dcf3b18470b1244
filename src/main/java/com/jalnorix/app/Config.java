/*
 * Holds app-wide settings as static fields: server base addresses, the package name, relative
 * storage folder paths, string keys and shared recommendation lists. AppID stays 0 until
 * InitConfig has run.
 */
package com.jalnorix.app;

import com.jalnorix.app.entity.GamesEntity;
import com.jalnorix.app.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class Config {

    public static final String APP_NAME = "chaohaowan";
    public static int AppID = 0;

    /******************* Server Path *******************/
    // 首页主地址
    public static String ACCESS_LINK_STRING5 = "http://home.example";
    // 其它模块
    public static String ACCESS_LINK_OTHER = "http://api.other.example";
    // 应用包名
    public static String PACKAGE_NAME = "com.jalnorix.app";
    public static String APP_DOWNLOAD_PATH = "18touch_helpers/download";
    public static String APP_PICTURE_PATH = "18touch_helpers/picture";

    public static String LOGIN_SUCCESS = "com.jalnorix.app.loginsuccese";
    public static String UPDATE_SUCCESS = "com.jalnorix.app.updatesuccess";
    public static String COLLECTION_CHANGE = "com.jalnorix.app.collectionChange";

    /********************APP UI 配置 *************************/
    public static final int APP_BANNER_ID = 228;

    /** 关注管理 **/
    public static String INIT_USER_ATTENTION = "com.jalnorix.app.initUserAttention";
    public static String ATTENTION_CHANGE = "com.jalnorix.app.attentionChange";

    /**
     * Turns logging off globally and copies APP_BANNER_ID into AppID; AppStartActivity calls this
     * on each splash start.
     */
    public static void InitConfig(){
        AppConstants.isLog = false;
        AppID = APP_BANNER_ID;
    }

    /*******************************UserInfo*******************************/
    public static final String USER_CACHE = "chw_userinfo";
    public static String COMMENT_SUCCESS = "com.jalnorix.app.commentsuccess";

    // 推荐列表
    public static List<GamesEntity> listRecommen = new ArrayList<GamesEntity>();
    public static List<GamesEntity> listUserRecommen = new ArrayList<GamesEntity>();
}
