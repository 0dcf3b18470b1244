package com.jalnorix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnorix.app.R;

/**
 * List with a pull-down header (refresh) and a footer (load more: scroll to the end or tap it).
 * With setHaveScrollbar(false) it is as tall as all its rows, for use inside a ScrollView or
 * another list; such callers also hide the header and the footer.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * States of the pull-down header. Only REFRESHING keeps the header fully shown.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View headView;
	private ProgressBar head_progressBar;
	private TextView head_tipsTextView;
	private int headHeight;

	private View footView;
	private ProgressBar foot_progressBar;
	private TextView foot_tipsTextView;

	private int state = DONE;
	private boolean isLoadingMore;
	private boolean isLastPage;
	private boolean headShown = true;
	private boolean footShown = true;
	private boolean haveScrollbar = true;

	/** The header is being pulled: the touch started or arrived with the list at its top. */
	private boolean isTracking;
	private float startY;

	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = inflate(context, R.layout.mylistview_head, null);
		head_progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		head_tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// Measured with no bounds before any layout so that headHeight is known. A top padding of
		// minus that height then hides the header above the list.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);

		footView = inflate(context, R.layout.mylistview_foot, null);
		foot_progressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
		foot_tipsTextView = (TextView) footView.findViewById(R.id.foot_tipsTextView);
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footView, null, false);

		setOnScrollListener(this);
	}

	/**
	 * onRefresh runs after a release, onLoadMore when the footer is reached or tapped. The caller
	 * must answer with onRefreshComplete, onLoadMoreComplete or onLoadLastPage, or neither action
	 * runs again.
	 */
	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void showHeadView(boolean show) {
		// The guard ensures the view is never added twice or removed when it is not there.
		if (show == headShown) {
			return;
		}
		headShown = show;
		if (show) {
			addHeaderView(headView, null, false);
		} else {
			removeHeaderView(headView);
		}
	}

	public void showFootView(boolean show) {
		// The same guard as showHeadView, for the footer.
		if (show == footShown) {
			return;
		}
		footShown = show;
		if (show) {
			addFooterView(footView, null, false);
		} else {
			removeFooterView(footView);
		}
	}

	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
		setVerticalScrollBarEnabled(haveScrollbar);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!haveScrollbar) {
			// The same trick as ChwGridView: every row is measured, so the list is as tall as its
			// content.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Ends a refresh; paging starts over, so the footer offers "load more" again.
	 */
	public void onRefreshComplete() {
		setHeadState(DONE);
		isLastPage = false;
		setFootState();
	}

	public void onLoadMoreComplete() {
		isLoadingMore = false;
		setFootState();
	}

	/**
	 * There is no more data: the footer says so and load-more stops until the next refresh.
	 */
	public void onLoadLastPage() {
		isLoadingMore = false;
		isLastPage = true;
		setFootState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pull tracking needs a shown header, a listener and no refresh running. Otherwise the
		// events go only to ListView.
		if (headShown && refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only if the first row is at the top when the finger goes down.
				isTracking = getFirstVisiblePosition() == 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began mid-list starts pulling once the list reaches its top,
				// measured from that point.
				if (!isTracking && getFirstVisiblePosition() == 0) {
					isTracking = true;
					startY = ev.getY();
				}
				if (isTracking) {
					// Half the finger's travel, so the header follows with some resistance.
					int pulled = (int) (ev.getY() - startY) / 2;
					// For example, with a 60 px header, a 130 px drag gives 65, which is past the
					// header height, so releasing refreshes. The padding of 5 shows the whole
					// header plus 5 px.
					if (pulled > 0) {
						setHeadState(pulled >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						headView.setPadding(0, pulled - headHeight, 0, 0);
					} else if (state != DONE) {
						setHeadState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release past the header height starts the refresh. A shorter pull snaps back.
				if (state == RELEASE_TO_REFRESH) {
					setHeadState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					setHeadState(DONE);
				}
				isTracking = false;
				break;
			}
		}
		// Always passed on, so the list still scrolls while the header is pulled.
		return super.onTouchEvent(ev);
	}

	private void setHeadState(int newState) {
		state = newState;
		head_progressBar.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
		switch (newState) {
		case DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			head_tipsTextView.setText("下拉刷新");
			break;
		case PULL_TO_REFRESH:
			head_tipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			head_tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			// The header stays at its natural height until onRefreshComplete.
			headView.setPadding(0, 0, 0, 0);
			head_tipsTextView.setText("正在刷新…");
			break;
		}
	}

	private void setFootState() {
		foot_progressBar.setVisibility(isLoadingMore ? View.VISIBLE : View.GONE);
		if (isLoadingMore) {
			foot_tipsTextView.setText("正在加载…");
		} else if (isLastPage) {
			foot_tipsTextView.setText("没有更多了");
		} else {
			foot_tipsTextView.setText("加载更多");
		}
	}

	/**
	 * Asks the listener for the next page, once at a time, while there are rows, no refresh is
	 * running and the last page has not been reached.
	 */
	private void startLoadMore() {
		// Counts only data rows, so an empty list never asks for more.
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (footShown && refreshListener != null && rows > 0 && !isLoadingMore && !isLastPage
				&& state != REFRESHING) {
			isLoadingMore = true;
			setFootState();
			refreshListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last position, the footer while it is shown, in
		// view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
