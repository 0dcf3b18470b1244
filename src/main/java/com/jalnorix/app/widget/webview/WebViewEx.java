/*
 * A WebView with only the two-argument constructor that layout inflation uses and no behaviour of
 * its own.
 */
package com.jalnorix.app.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 文章、评论页用的 WebView
 */
public class WebViewEx extends WebView {

	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
