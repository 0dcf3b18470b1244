package com.jalnorix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnorix.app.R;

/**
 * Wraps one scrolling view (a list from XML). When that view is at its end, pulling up reveals a
 * footer below it; releasing past the footer's height starts the footer refresh (load more) until
 * onFooterRefreshComplete. The head (pull-down) refresh is not offered: every caller turns it off.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int IDLE = 0;
	private static final int PULL_TO_LOAD = 1;
	private static final int RELEASE_TO_LOAD = 2;
	private static final int LOADING = 3;

	private View mFooterView;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	private int mFooterState = IDLE;
	private int mTouchSlop;
	private float mDownY;

	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Upward drags shorter than this are left to the wrapped view.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** The head refresh is not offered by this view, so there is nothing to turn off. */
	public void setPullRefreshEnabledHead(boolean enabled) {
	}

	/** The head refresh is not offered by this view; the footer refresh stays on. */
	public void setPullRefreshEnabled(boolean enabled) {
	}

	public void onFooterRefreshComplete() {
		setFooterState(IDLE);
		// Scrolls back so the footer is hidden below the edge again.
		scrollTo(0, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = inflate(getContext(), R.layout.refresh_footer, null);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		// Height 0 for LinearLayout, so the wrapped view keeps all the room; onMeasure and onLayout
		// give the footer its real size and place.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** The footer gets its own height and sits just below this view's bottom edge. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The footer is measured after super, with no height limit, to get its natural height even
		// though LinearLayout gave it 0.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mFooterView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Placed just below the bottom edge, out of sight. Scrolling this view up by the footer's
		// height reveals it.
		mFooterView.layout(0, b - t, r - l, b - t + mFooterView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only records the start; the down event itself is never intercepted.
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over only for an upward drag past the touch slop while the wrapped view cannot
			// scroll further down. The wrapped view must be the first child.
			return mOnFooterRefreshListener != null && mFooterState == IDLE
					&& mDownY - ev.getY() > mTouchSlop && !getChildAt(0).canScrollVertically(1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOnFooterRefreshListener == null || mFooterState == LOADING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, so the footer follows with some resistance.
			int pulled = Math.max(0, (int) (mDownY - ev.getY()) / 2);
			// For example, a 100 px upward drag scrolls 50 px. With a 40 px footer, releasing then
			// starts loading.
			scrollTo(0, pulled);
			setFooterState(pulled >= mFooterView.getHeight() ? RELEASE_TO_LOAD : PULL_TO_LOAD);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mFooterState == RELEASE_TO_LOAD) {
				setFooterState(LOADING);
				// The view stays scrolled so the footer remains visible until
				// onFooterRefreshComplete.
				scrollTo(0, mFooterView.getHeight());
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				// A short pull snaps back without loading.
				onFooterRefreshComplete();
			}
			break;
		}
		// Consumes the whole gesture while a listener is set and nothing is loading.
		return true;
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case IDLE:
		case PULL_TO_LOAD:
			mFooterText.setText("上拉加载更多");
			break;
		case RELEASE_TO_LOAD:
			mFooterText.setText("松开加载更多");
			break;
		case LOADING:
			mFooterText.setText("正在加载…");
			break;
		}
	}
}
