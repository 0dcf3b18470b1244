// Stand-in for the Umeng social SDK: the WeChat platform handler; adding it changes nothing here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}
}
