/*
 * Holds app ID, secret and key string constants for the two share platforms; these are fixed
 * values, not computed.
 */
package com.jalnorix.app.util.share;

/**
 * 第三方平台的应用标识（占位值，不是真实的key）
 */
public class ShareConfig {

	// 微信
	public static final String APP_SHARE_WX_APP_ID = "wx0000000000000000";
	public static final String APP_SHARE_WX_APP_SECRET = "00000000000000000000000000000000";
	// QQ
	public static final String APP_SHARE_QQ_APP_ID = "100000000";
	public static final String APP_SHARE_QQ_APP_KEY = "00000000000000000000000000000000";
}
