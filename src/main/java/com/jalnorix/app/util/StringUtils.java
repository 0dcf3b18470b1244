/*
 * Null-safe string checks and parsing helpers.
 */
package com.jalnorix.app.util;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobile) {
		// matches needs the whole string to fit, so twelve digits or surrounding spaces fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	public static int toInt(String s, int defValue) {
		try {
			// A null string also throws NumberFormatException here, so it returns defValue too.
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
