// Stand-in for the JPush SDK: the push service is not available here, so every call does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setLatestNotifactionNumber(Context context, int maxNum) {
	}
}
