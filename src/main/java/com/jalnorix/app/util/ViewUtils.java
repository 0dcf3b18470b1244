/*
 * Converts a dip length to pixels by the screen density, rounding to nearest.
 */
package com.jalnorix.app.util;

import android.content.Context;

public class ViewUtils {

	public static int dip2pixel(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
