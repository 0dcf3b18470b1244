/*
 * Holds objects in one static map shared by all screens and keyed by string. onCreate must run
 * before any other call, and calling it again discards everything stored.
 */
package com.jalnorix.app.util;

import java.util.HashMap;

/**
 * 在界面之间传递对象（代替Intent参数）
 */
public class DataBus {

	private static HashMap<String, Object> data;

	public static void onCreate() {
		data = new HashMap<String, Object>();
	}

	public static void put(String key, Object value) {
		data.put(key, value);
	}

	public static Object get(String key) {
		return data.get(key);
	}

	public static Object remove(String key) {
		return data.remove(key);
	}

	public static void clearData() {
		data.clear();
	}
}
