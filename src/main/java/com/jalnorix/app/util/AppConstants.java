/*
 * Holds app-wide values as static fields: preference key names, API base addresses, broadcast
 * action names, the article screen class, and device and version fields. Several of those fields
 * start empty or at a default and are filled at runtime by InitUtils. Non-final fields are plain
 * mutable statics that any code may read or overwrite.
 */
package com.jalnorix.app.util;

import com.jalnorix.app.entity.DownloadInfo;
import com.jalnorix.app.ui.ChwArticleActivity;

import java.util.HashMap;

public class AppConstants {
	// SharedPreference
	public static final String App_VersionCode_Sp = "App_VersionCode_Sp";
	public static final String First_Start_Sp = "First_Start_Sp";
	public static final String CHW_SHAREPREFERENCE = "Chw_sharepreference";
	// SharedPreference ISLINGHAO key
	public static final String ISLINGHAO = "isLingHao";
	// 最大选择的图片的个数
	public static final int MAX_CHECK_IMAGE = 8;
	// 应用程序文件头
	public static final String FILE_HEADER = "file://";
	// 是否开启日志
	public static boolean isLog = true;

	// 用于BBS
	public static final String FILE_BBS_ROOT = "/18touch_bbs";
	/**
	 * Built from the BBS root, so it resolves to "/18touch_bbs/tempPhoto" and changes along with
	 * FILE_BBS_ROOT.
	 */
	public static final String FILE_BBS_AVATAR = FILE_BBS_ROOT + "/tempPhoto";

	// 用户特征字符串
	public static String USER_AGENT = "";
	// 认证方式
	public static String AccessKey = "";
	// 设备编号
	public static String DeviceKey = "";
	// Api版本号
	public static String VersionNumber = "&v=2.0";
	// App版本名称
	public static String VERSION_NAME = "";
	// App版本号
	public static int VERSION_CODE = 0;
	// App的包名
	public static String PACKAGE_NAME = "";
	// 分发渠道
	public static String CHANNEL_NAME = "1000001";
	// 每页文章数
	public static int LIMIT = 8;

	//API更改
	public static final boolean isTestLink = false;
	public static String CHAOHAOWAN_API_TECH = "http://192.168.1.168:8091/";//测试服
	public static String CHAOHAOWAN_API_PUBLISH = "http://app.api.gamesite.example/";
	public static final String CHW_API_ALL_OFFICIAL = "http://rpc.api.gamesite.example/";//正式服
	/**
	 * Has no trailing slash, unlike the other bases here, so any path appended to it needs its own
	 * leading slash.
	 */
	public static String CHAOHAOWAN_API_USER = "http://rpc.api.gamesite.example";

	// 接口链接
	public static String ACCESS_FaHao = "http://ka.api.gamesite.example/v1.0";
	/**
	 * Copies the value when the class initializes, so a later assignment to CHAOHAOWAN_API_PUBLISH
	 * does not change it.
	 */
	public static String ACCESS_LINK= CHAOHAOWAN_API_PUBLISH;

	// Acrivity跳转BroadCastName
	private static final String app = "com.jalnorix.app.action.";
	/**
	 * Action names share the "com.jalnorix.app.action." prefix, so senders and receivers must build
	 * them from these constants to match.
	 */
	public static final String APP_BroadCast_LoginSuccess = app + "LoginSuccess";
	public static final String APP_BroadCast_LiBaoLingQu = app + "LiBaoLingQu";
	public static final String APP_BroadCast_LoginOutSuccess = app + "LoginOutSuccess";

	//页面跳转
	public static Class<?> ChwArticleActivity = ChwArticleActivity.class;

	// 当前手机系统、版本号
	public static String OSVersion = "";
	// 获取当前手机型号、平台、制造商
	public static String DeviceModel = "";

	static {

		// Static initializers run in textual order, so this runs after the field initializer above
		// and again leaves ACCESS_LINK equal to CHAOHAOWAN_API_PUBLISH.
		ACCESS_LINK = CHAOHAOWAN_API_PUBLISH;

	}

	/**
	 * 通知监测功能文件记录
	 */
	public static HashMap<Long, DownloadInfo> downloadFiles = new HashMap<Long, DownloadInfo>();
	
	
}
