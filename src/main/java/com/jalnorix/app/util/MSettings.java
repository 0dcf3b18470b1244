package com.jalnorix.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private preference file named by SHARED_NAME_INVEST; each key must keep
 * one type, since reading with a different type throws.
 */
public class MSettings {
	// 是否登录
	public static final String IS_LOGIN = "isLogin";
	// 是否签到
	public static final String IS_SIGN = "签到";
	// 收藏
	public static final String KEY_SC = "shoucang";
	public static final String IS_PASS = "isPass";
	// 用户名
	public static final String KEY_USER_NAME = "userName";
	// 密码
	public static final String KEY_USER_PASS = "userPass";
	// 描述1
	public static final String KEY_DESC1 = "keyDesc1";
	// 描述2
	public static final String KEY_DESC2 = "keyDesc2";
	public static final String KEY_MESS = "key_mess";
	public static final String KEY_MESS1 = "key_mess_two";
	// Shar表名
	public static final String SHARED_NAME_INVEST = "sharedName";
	// 保存用户真实姓名
	public static final String USER_REAL_NAME = "realname";
	// 索引值
	public static String KEY_INDEX = "index";

	/**
	 * write shared preference
	 * 
	 * @param context
	 * @param Key
	 * @param value
	 */
	public static void setPref(Context context, String Key, String value) {
		SharedPreferences.Editor settings = context.getSharedPreferences(
				SHARED_NAME_INVEST, Context.MODE_PRIVATE).edit();
		// commit writes synchronously and blocks the calling thread until it is on disk.
		settings.putString(Key, value).commit();
	}

	/**
	 * read shared preference
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getPref(Context context, String key, String defaultValue) {
		String value;
		try {
			// A type mismatch on the key is caught and gives the default instead.
			value = context.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE).getString(key, defaultValue);
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * delete Preference
	 * 
	 * @param context
	 * @param key
	 */
	public static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}

	/**
	 * read shared preference
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int getPref(Context context, String key, Integer defaultValue) {
		int value;
		try {
			// The Integer default is unboxed, so passing null throws NullPointerException before
			// any read and is not caught.
			value = context.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE).getInt(key, defaultValue);
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * write shared preference
	 * 
	 * @param context
	 * @param Key
	 * @param value
	 */
	public static void setPref(Context context, String Key, int value) {
		SharedPreferences.Editor settings = context.getSharedPreferences(
				SHARED_NAME_INVEST, Context.MODE_PRIVATE).edit();
		settings.putInt(Key, value).commit();
	}

	/**
	 * read shared preference
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int getSettingPref(Context context, String key,
			int defaultValue) {
		int value;
		try {
			// Same as the Integer overload but takes a primitive default, so null cannot be
			// passed.
			value = context.getSharedPreferences(SHARED_NAME_INVEST,
					Context.MODE_PRIVATE).getInt(key, defaultValue);
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * write shared preference
	 * 
	 * @param context
	 * @param Key
	 * @param value
	 */
	@SuppressLint("WorldWriteableFiles")
	public static void setPref(Context context, String Key, boolean value) {
		SharedPreferences.Editor settings = context.getSharedPreferences(
				SHARED_NAME_INVEST, Context.MODE_PRIVATE).edit();
		settings.putBoolean(Key, value).commit();
	}

	/**
	 * read shared preference
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static boolean getPref(Context context, String key, boolean defaultValue) {
		boolean value;
		try {
			value = context.getSharedPreferences(SHARED_NAME_INVEST,Context.MODE_PRIVATE).getBoolean(key, defaultValue);
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * delete Preference {@link SharedPreferences.Editor#remove(String)}
	 * 
	 * @param mContext
	 * @param key
	 */
	public static void removePref(Context mContext, String key) {
		SharedPreferences shared = mContext.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE);
		// Removes only keys holding a non-null String; keys of other types make getString throw
		// ClassCastException, which is not caught.
		String value = shared.getString(key, null);
		if (null != value) {
			SharedPreferences.Editor edit = mContext.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE).edit();
			edit.remove(key).commit();
		}
	}

}
