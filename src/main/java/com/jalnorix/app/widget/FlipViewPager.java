/*
 * A plain ViewPager subclass with no added behaviour; ExpressionLayout looks it up under this
 * type.
 */
package com.jalnorix.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 表情翻页用的 ViewPager
 */
public class FlipViewPager extends ViewPager {

	public FlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
