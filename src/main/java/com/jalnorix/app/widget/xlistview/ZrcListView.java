package com.jalnorix.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with its own item-click listener type and an optional load-more footer: once
 * setOnLoadMoreStartListener is called, scrolling to the end (or tapping the footer) starts the
 * next page until stopLoadMore.
 */
public class ZrcListView extends ListView implements AbsListView.OnScrollListener {

	private TextView footView;
	private OnStartListener loadMoreListener;
	private boolean isLoadingMore;
	private boolean noMore;

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	public interface OnStartListener {
		void onStart();
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		// Wrapped so listeners receive this list typed as ZrcListView.
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(ZrcListView.this, view, position, id);
			}
		});
	}

	/**
	 * Turns load-more on; the context builds the footer.
	 */
	public void setOnLoadMoreStartListener(OnStartListener listener, Context context) {
		loadMoreListener = listener;
		footView = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
		footView.setPadding(padding, padding, padding, padding);
		footView.setGravity(Gravity.CENTER);
		footView.setTextColor(0xFF999999);
		footView.setText("加载更多");
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Not selectable, so the footer is no item-click target; its own click listener starts
		// loading.
		addFooterView(footView, null, false);
	}

	/**
	 * The current page has arrived: the footer is ready for the next one.
	 */
	public void setLoadMoreSuccess() {
		// Needs setOnLoadMoreStartListener first, since footView is created there.
		isLoadingMore = false;
		// A page arriving after stopLoadMore does not bring back the footer text.
		if (!noMore) {
			footView.setText("加载更多");
		}
	}

	/**
	 * No more pages: the footer says so and load-more stops.
	 */
	public void stopLoadMore() {
		// Same precondition; noMore is never cleared in this class, so load-more stays off for
		// good.
		isLoadingMore = false;
		noMore = true;
		footView.setText("没有更多了");
	}

	private void startLoadMore() {
		// Counts data rows only, so an empty list never asks for more.
		int rows = getCount() - getFooterViewsCount();
		// One request at a time, and none after stopLoadMore or before a listener is set.
		if (loadMoreListener != null && rows > 0 && !isLoadingMore && !noMore) {
			isLoadingMore = true;
			footView.setText("正在加载…");
			loadMoreListener.onStart();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last position, the footer once added, on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
