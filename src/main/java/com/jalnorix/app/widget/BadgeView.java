/*
 * A TextView used as a count badge: the number is set as text, show() makes it visible, and hide()
 * sets it GONE so it frees its space.
 */
package com.jalnorix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字角标：setText 设数字，show/hide 显示或隐藏
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
