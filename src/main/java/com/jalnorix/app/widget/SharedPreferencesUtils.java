package com.jalnorix.app.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over a named preference file opened in mode 0, private to the app.
 */
public class SharedPreferencesUtils {
	/**
	 * get string of SharedPreferences
	 * 
	 * @param context
	 * @param whichSp
	 * @param field
	 * @return
	 */
	public static String getSharedPreStr(Context context, String whichSp,
			String field) {
		SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
		// A missing key returns the string "0", not null.
		return sp.getString(field, "0");
	}

	/**
	 * get int of SharedPreferences
	 * 
	 * @param context
	 * @param whichSp
	 * @param field
	 * @return
	 */
	public static int getSharedPreInt(Context context, String whichSp,
			String field) {
		SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
		// A missing key reads as 0.
		return sp.getInt(field, 0);
	}
	
	/**
	 * get boolean of SharedPreferences
	 * @param context
	 * @param whichSp
	 * @param field
	 * @return
	 */
	public static boolean getSharedPreBoolean(Context context, String whichSp,
			String field) {
		SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
		// A missing key reads as true, so flags default to on.
		return sp.getBoolean(field, true);
	}
	
	/**
	 * put string to SharedPreferences
	 * 
	 * @param context
	 * @param whichSp
	 * @param field
	 * @param value
	 */
	public static void putSharedPre(Context context, String whichSp,
			String field, String value) {
		SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
		// commit writes synchronously, blocking the calling thread until the write finishes.
		sp.edit().putString(field, value).commit();
	}
	
	/**
	 * put int to SharedPreferences
	 * 
	 * @param context
	 * @param whichSp
	 * @param field
	 * @param value
	 */
	public static void putSharedPre(Context context, String whichSp,
			String field, int value) {
		SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
		sp.edit().putInt(field, value).commit();
	}
	
	/**
	 * put boolean to SharedPreferences
	 * 
	 * @param context
	 * @param whichSp
	 * @param field
	 * @param value
	 */
	public static void putSharedPre(Context context, String whichSp,
			String field, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
		sp.edit().putBoolean(field, value).commit();
	}
}
