/*
 * Posts the title and the URL, joined by one space, to the chosen platform through the Umeng
 * social SDK. When the post completes, it shows a success or failure toast on the given activity.
 */
package com.jalnorix.app.util.share;

import android.app.Activity;

import com.jalnorix.app.util.UiUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享到微信、朋友圈、新浪微博、QQ空间
 */
public class ShareUtils {

	public static void ChwShare(SHARE_MEDIA platform, final Activity activity, String title, String url, String imageUrl) {
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		service.setShareContent(title + " " + url);
		service.postShare(activity, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				// Only code 200 counts as success; every other code shows the failure toast.
				if (eCode == 200) {
					UiUtils.toast(activity, "分享成功");
				} else {
					UiUtils.toast(activity, "分享失败");
				}
			}
		});
	}
}
