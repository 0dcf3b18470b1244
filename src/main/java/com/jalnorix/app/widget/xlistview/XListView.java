package com.jalnorix.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnorix.app.widget.MyListView;

/**
 * A MyListView (pull-down refresh, load more at the end) whose footer shows only once
 * setPullLoadEnable(true), with the listener and stop calls of the hot-activities page.
 */
public class XListView extends MyListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The footer stays hidden until setPullLoadEnable(true).
		showFootView(false);
	}

	/**
	 * Adds nothing to OnRefreshListener; setXListViewListener passes it on unchanged.
	 */
	public interface IXListViewListener extends OnRefreshListener {
	}

	public void setXListViewListener(IXListViewListener l) {
		setonRefreshListener(l);
	}

	public void setPullLoadEnable(boolean enable) {
		showFootView(enable);
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		onLoadMoreComplete();
	}
}
