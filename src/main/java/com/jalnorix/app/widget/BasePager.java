package com.jalnorix.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One page of the search screen: a plain object whose root view SearchActivity puts into its
 * content frame. The root view is built once, by initView, when the page is first shown.
 */
public abstract class BasePager {

	protected Context context;
	private View rootView;

	public BasePager(Context context) {
		this.context = context;
	}

	/**
	 * initView runs on the first call only. Later calls return the same view, so its state is kept
	 * when it is put back into the frame.
	 */
	public View getRootView() {
		if (rootView == null)
			rootView = initView(LayoutInflater.from(context));
		return rootView;
	}

	public abstract View initView(LayoutInflater inflater);

	/**
	 * Loads the page's data for the cleaned search keyword.
	 */
	public abstract void initData(String keyword);
}
