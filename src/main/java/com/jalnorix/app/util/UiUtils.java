/*
 * Shared static helpers for screens: toasts and gated logging, network and input checks, a token
 * derived from the stored access key, broadcast registration and sending, and navigation with a
 * route chosen from banner data. It also covers download prompts, soft keyboard control, and
 * downscaling picked photos into a temporary folder. Navigation goes through start, which adds a
 * new-task flag for contexts that are not activities. Photo work runs on a background thread and
 * hands back paths on the main thread; deleteSavePhotoFile later empties the temporary folder.
 */
package com.jalnorix.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jalnorix.app.Chw_MyApplication;
import com.jalnorix.app.Config;
import com.jalnorix.app.entity.TopicSlider;
import com.jalnorix.app.ui.ChwArticleActivity;
import com.jalnorix.app.ui.bbs.DisposePhotoCallBack;
import com.jalnorix.app.ui.bbs.ForumInfoActivity2;
import com.jalnorix.app.ui.fuli.LiBaoInfoActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UiUtils {

	private static final String TAG = "chw";
	// 处理后的图片的最大边长
	private static final int PHOTO_MAX_SIDE = 1280;

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void DisplayToast(Context context, String msg) {
		toast(context, msg);
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		// Debug output is written only when AppConstants.isLog is set.
		if (AppConstants.isLog) {
			Log.d(tag, msg);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields null, which is reported as not connected; a network that is
		// still connecting counts as connected.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	public static boolean isNumeric(String s) {
		// At least one digit and nothing else, so signs, spaces and decimal points fail.
		return s != null && s.matches("\\d+");
	}

	public static int Dp2Px(Context context, int dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 11dp at density 1.5 is 16.5,
		// giving 17px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 由登录的 AccessKey 算出的 g_tk 值
	 */
	public static int getGtk() {
		int hash = 5381;
		for (int i = 0; i < AppConstants.AccessKey.length(); i++) {
			// hash plus hash shifted left 5 is 33 times hash, so each character sets hash to hash
			// times 33 plus the char, and the int wraps on overflow. For the key a (char 97): 5381
			// times 33 is 177573, plus 97 gives 177670.
			hash += (hash << 5) + AppConstants.AccessKey.charAt(i);
		}
		// Clearing the sign bit keeps the result non-negative after any wraparound.
		return hash & 0x7fffffff;
	}

	// ---------------------------- 广播 ----------------------------

	public static BroadcastReceiver registerReceiver(Context context, final BroadcastReceiverCallback callback, String action) {
		// The anonymous receiver only forwards to callback; the returned object is what
		// destroyReceiver needs in order to unregister it.
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				callback.receiver(context, intent);
			}
		};
		context.registerReceiver(receiver, new IntentFilter(action));
		return receiver;
	}

	public static BroadcastReceiver registerReceiver(Context context, String action, BroadcastReceiverCallback callback) {
		return registerReceiver(context, callback, action);
	}

	public static void destroyReceiver(Context context, BroadcastReceiver... receivers) {
		for (BroadcastReceiver receiver : receivers) {
			// Null entries are skipped, so fields for receivers that were never registered can be
			// passed straight in.
			if (receiver != null) {
				context.unregisterReceiver(receiver);
			}
		}
	}

	public static void sendReceiver(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}

	/**
	 * 每个参数都以字符串放入广播
	 */
	public static void sendReceiver(Context context, String action, Map<String, Object> params) {
		Intent intent = new Intent(action);
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Every value is turned into text, and a null value into the text null, so receivers
			// must read these extras with getStringExtra and parse them back.
			intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
		}
		context.sendBroadcast(intent);
	}

	// ---------------------------- 用户信息 ----------------------------

	/**
	 * 保存当前的 AccessKey（退出登录时为空）
	 */
	public static void saveUserInfo(Context context) {
		MSettings.setPref(context, Config.USER_CACHE, AppConstants.AccessKey);
	}

	/**
	 * 读取保存的 AccessKey，没有时为""
	 */
	public static String getUserInfo(Context context) {
		return MSettings.getPref(context, Config.USER_CACHE, "");
	}

	// ---------------------------- 页面跳转 ----------------------------

	public static void gotoArticleActivity(Context context, String name, int id) {
		Intent intent = new Intent(context, ChwArticleActivity.class);
		intent.putExtra(ChwArticleActivity.ART_NAME_STRING, name);
		intent.putExtra(ChwArticleActivity.ART_ID_STRING, id);
		start(context, intent);
	}

	public static void gotoForumInfoActivity(Context context, String id) {
		Intent intent = new Intent(context, ForumInfoActivity2.class);
		intent.putExtra("id", id);
		start(context, intent);
	}

	public static void gotoLoginActivity(Context context) {
		start(context, new Intent(context, ChwLoginActivity.class));
	}

	public static void openWebCenter(Context context, String url) {
		openWebCenter(context, url, true);
	}

	/**
	 * 在应用内的网页中打开 url，showHead：是否显示返回按钮（show_headlayout）
	 */
	public static void openWebCenter(Context context, String url, boolean showHead) {
		Intent intent = new Intent(context, ChwCenterWebCenterActivity.class);
		intent.putExtra("url_type", ChwCenterWebCenterActivity.URL_REDIRECT);
		intent.putExtra("redirect_url", url);
		intent.putExtra("show_headlayout", showHead);
		start(context, intent);
	}

	public static void openBrowser(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 轮播图、启动广告的跳转：Sub "ka" 且 Type "Activity" 打开礼包详情，Sub "bbs" 打开帖子，
	 * Sub "www"/"acg" 且 Id 为数字时打开文章；其他打开 Url 网页。
	 */
	public static void actionIntent(Context context, TopicSlider slider, boolean showHead) {
		// Checks run in order and the first match wins, and Sub and Type compare without case. A
		// ka item whose Type isn't Activity falls through to the web page.
		if ("ka".equalsIgnoreCase(slider.Sub) && "Activity".equalsIgnoreCase(slider.Type)) {
			Intent intent = new Intent(context, LiBaoInfoActivity.class);
			intent.putExtra("LIBAO_ID", slider.Id);
			intent.putExtra("isLingHao", true);
			start(context, intent);
		} else if ("bbs".equalsIgnoreCase(slider.Sub) && StringUtils.isNotEmpty(slider.Id)) {
			gotoForumInfoActivity(context, slider.Id);
		} else if (("www".equalsIgnoreCase(slider.Sub) || "acg".equalsIgnoreCase(slider.Sub)) && isNumeric(slider.Id)) {
			Intent intent = new Intent(context, ChwArticleActivity.class);
			intent.putExtra(ChwArticleActivity.ART_ID_STRING, Integer.parseInt(slider.Id));
			intent.putExtra("fromType", slider.Sub.toLowerCase());
			start(context, intent);
		} else {
			openWebCenter(context, slider.Url, showHead);
		}
	}

	/**
	 * 不是 Activity 的 Context 需要新任务才能启动界面
	 */
	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an activity requires this flag, or
			// the platform throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ---------------------------- 下载 ----------------------------

	public static void downloadFile(Context context, String url) {
		Chw_MyApplication.getInstance().downloadAPK(url);
	}

	public static void downloadDialog(Context context, final String url) {
		new AlertDialog.Builder(context)
				.setTitle("下载提示")
				.setMessage("确定要下载该文件吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel has a null listener, so it only closes the dialog; only the
						// positive button starts the download.
						Chw_MyApplication.getInstance().downloadAPK(url);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	// ---------------------------- 输入法 ----------------------------

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void opentSoftInput(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	// ---------------------------- 图片临时文件 ----------------------------

	private static File getSavePhotoDir() {
		return new File(Environment.getExternalStorageDirectory() + AppConstants.FILE_BBS_AVATAR);
	}

	public static String getSavePhotoPath(String fileName) {
		return new File(getSavePhotoDir(), fileName + ".jpg").getAbsolutePath();
	}

	public static void saveBitmap2file(Bitmap bm, String fileName) {
		getSavePhotoDir().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getSavePhotoPath(fileName));
			// JPEG at quality 90; an existing file with the same name is overwritten.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(out);
		}
	}

	public static void deleteSavePhotoFile() {
		File[] files = getSavePhotoDir().listFiles();
		if (files != null) {
			for (File f : files) {
				// Only direct entries are removed; a subfolder that still holds files stays,
				// because File.delete fails on it.
				f.delete();
			}
		}
	}

	/**
	 * 在后台把选中的图片缩小后存到临时目录，完成后在主线程回调新的路径（读不出的图片略过）
	 */
	public static void disposePhoto(Context context, final String[] paths, final DisposePhotoCallBack callBack) {
		// Bound to the main looper so the callback runs on the UI thread, even though the work
		// below does not.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final List<String> result = new ArrayList<String>();
				for (int i = 0; i < paths.length; i++) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(paths[i], options);
					options.inSampleSize = 1;
					// Doubles the sample size until the longer side fits. A 4000 by 3000 photo
					// gives 4000, then 2000, then 1000, stopping at size 4, so it decodes near
					// 1000 by 750.
					while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > PHOTO_MAX_SIDE) {
						options.inSampleSize *= 2;
					}
					options.inJustDecodeBounds = false;
					Bitmap bm = BitmapFactory.decodeFile(paths[i], options);
					if (bm == null) {
						// A path that can't be decoded is skipped, so the result can be shorter
						// than paths and its indexes need not match those of paths.
						continue;
					}
					// The index keeps names distinct when several photos are saved in the same
					// millisecond.
					String fileName = System.currentTimeMillis() + "_" + i;
					saveBitmap2file(bm, fileName);
					// Recycled right after saving to free pixel memory before the next photo is
					// decoded.
					bm.recycle();
					result.add(getSavePhotoPath(fileName));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.disposeFinish(result.toArray(new String[result.size()]));
					}
				});
			}
		}.start();
	}
}
