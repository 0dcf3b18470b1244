// Stand-in for the Umeng social SDK: no platform is contacted; sign-in hands back a device-stable identity for the chosen platform and every share reports success, so the app's own code paths run.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.openudid.OpenUDID_manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new StandInService();
	}

	private static class StandInService implements UMSocialService {

		/** Listeners are called on the main thread, as the SDK did. */
		private Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
			final String uid = uid(context, platform);
			final String token = token(context, platform);
			// Only onStart and onComplete are ever called: unlike the SDK, this sign-in is never
			// cancelled and never fails, so onCancel and onError never run.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart(platform);
					Bundle value = new Bundle();
					value.putString("uid", uid);
					value.putString("access_token", token);
					listener.onComplete(value, platform);
				}
			});
		}

		@Override
		public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
			String uid = uid(context, platform);
			String avatar = "http://avatar.example/" + platform.name().toLowerCase() + "/" + uid + ".png";
			final Map<String, Object> info = new HashMap<String, Object>();
			if (platform == SHARE_MEDIA.WEIXIN) {
				info.put("openid", uid);
				info.put("nickname", "微信用户" + uid.substring(0, 4));
				info.put("headimgurl", avatar);
				info.put("unionid", "union" + uid);
				info.put("sex", 1);
			} else if (platform == SHARE_MEDIA.SINA) {
				info.put("uid", uid);
				info.put("access_token", token(context, platform));
				info.put("screen_name", "微博用户" + uid.substring(0, 4));
				info.put("profile_image_url", avatar);
				info.put("gender", 1);
			} else {
				info.put("openid", uid);
				info.put("screen_name", "QQ用户" + uid.substring(0, 4));
				info.put("profile_image_url", avatar);
				info.put("gender", 1);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
					listener.onComplete(200, info);
				}
			});
		}

		@Override
		public void setShareContent(String text) {
			// Nothing is posted anywhere, so the text is not kept.
		}

		@Override
		public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
					listener.onComplete(platform, 200);
				}
			});
		}

		private static String uid(Context context, SHARE_MEDIA platform) {
			return hash(context, "uid:" + platform.name()).substring(0, 16);
		}

		private static String token(Context context, SHARE_MEDIA platform) {
			return hash(context, "token:" + platform.name());
		}

		/** 32 hex digits from the device id and the given text: the same on every call on this device. */
		private static String hash(Context context, String text) {
			OpenUDID_manager.sync(context);
			String seed = text + ":" + OpenUDID_manager.getOpenUDID();
			return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
		}
	}
}
