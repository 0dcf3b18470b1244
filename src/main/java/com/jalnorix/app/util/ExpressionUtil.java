/*
 * Maps an emoticon index to its drawable resource: 84 entries in file-name order, so index i is f_
 * followed by i+1 padded to three digits. For example, index 9 is f_010 and index 83 is f_084.
 */
package com.jalnorix.app.util;

import com.jalnorix.app.R;

/**
 * 表情图片资源，下标 0 对应 f_001
 */
public class ExpressionUtil {

	/**
	 * Valid indexes run from 0 to 83, and anything else throws ArrayIndexOutOfBoundsException. The
	 * array is a public static field, so every caller shares the same instance.
	 */
	public static int[] Faces = {
			R.drawable.f_001, R.drawable.f_002, R.drawable.f_003, R.drawable.f_004, R.drawable.f_005, R.drawable.f_006,
			R.drawable.f_007, R.drawable.f_008, R.drawable.f_009, R.drawable.f_010, R.drawable.f_011, R.drawable.f_012,
			R.drawable.f_013, R.drawable.f_014, R.drawable.f_015, R.drawable.f_016, R.drawable.f_017, R.drawable.f_018,
			R.drawable.f_019, R.drawable.f_020, R.drawable.f_021, R.drawable.f_022, R.drawable.f_023, R.drawable.f_024,
			R.drawable.f_025, R.drawable.f_026, R.drawable.f_027, R.drawable.f_028, R.drawable.f_029, R.drawable.f_030,
			R.drawable.f_031, R.drawable.f_032, R.drawable.f_033, R.drawable.f_034, R.drawable.f_035, R.drawable.f_036,
			R.drawable.f_037, R.drawable.f_038, R.drawable.f_039, R.drawable.f_040, R.drawable.f_041, R.drawable.f_042,
			R.drawable.f_043, R.drawable.f_044, R.drawable.f_045, R.drawable.f_046, R.drawable.f_047, R.drawable.f_048,
			R.drawable.f_049, R.drawable.f_050, R.drawable.f_051, R.drawable.f_052, R.drawable.f_053, R.drawable.f_054,
			R.drawable.f_055, R.drawable.f_056, R.drawable.f_057, R.drawable.f_058, R.drawable.f_059, R.drawable.f_060,
			R.drawable.f_061, R.drawable.f_062, R.drawable.f_063, R.drawable.f_064, R.drawable.f_065, R.drawable.f_066,
			R.drawable.f_067, R.drawable.f_068, R.drawable.f_069, R.drawable.f_070, R.drawable.f_071, R.drawable.f_072,
			R.drawable.f_073, R.drawable.f_074, R.drawable.f_075, R.drawable.f_076, R.drawable.f_077, R.drawable.f_078,
			R.drawable.f_079, R.drawable.f_080, R.drawable.f_081, R.drawable.f_082, R.drawable.f_083, R.drawable.f_084 };
}
