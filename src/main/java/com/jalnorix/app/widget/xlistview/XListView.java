package com.jalnorix.app.widget.xlistview;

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
 * List with a pull-down header (refresh) and, once setPullLoadEnable(true), a footer that loads
 * more when the list is scrolled to its end or the footer is tapped.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private View mHeaderView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;

	private View mFooterView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mPullLoading;
	private boolean mEnablePullLoad;

	private boolean mPulling;
	private float mStartY;

	private IXListViewListener mListViewListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = inflate(context, R.layout.xlistview_header, null);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflate(context, R.layout.xlistview_footer, null);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		setOnScrollListener(this);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable == mEnablePullLoad) {
			return;
		}
		mEnablePullLoad = enable;
		if (enable) {
			addFooterView(mFooterView, null, false);
		} else {
			removeFooterView(mFooterView);
		}
	}

	public void stopRefresh() {
		setHeaderState(STATE_NORMAL);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHintView.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListViewListener != null && mHeaderState != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPulling = getFirstVisiblePosition() == 0;
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mPulling && getFirstVisiblePosition() == 0) {
					mPulling = true;
					mStartY = ev.getY();
				}
				if (mPulling) {
					int pulled = (int) (ev.getY() - mStartY) / 2;
					if (pulled > 0) {
						setHeaderState(pulled >= mHeaderHeight ? STATE_READY : STATE_NORMAL);
						mHeaderView.setPadding(0, pulled - mHeaderHeight, 0, 0);
					} else if (mHeaderState != STATE_NORMAL) {
						setHeaderState(STATE_NORMAL);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mHeaderState == STATE_READY) {
					setHeaderState(STATE_REFRESHING);
					mListViewListener.onRefresh();
				} else {
					setHeaderState(STATE_NORMAL);
				}
				mPulling = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_NORMAL:
			mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
			mHeaderHintView.setText("下拉刷新");
			break;
		case STATE_READY:
			mHeaderHintView.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			mHeaderView.setPadding(0, 0, 0, 0);
			mHeaderHintView.setText("正在刷新…");
			break;
		}
	}

	private void startLoadMore() {
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (mEnablePullLoad && mListViewListener != null && rows > 0 && !mPullLoading) {
			mPullLoading = true;
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHintView.setText("正在加载…");
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
