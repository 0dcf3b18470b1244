/*
 * Shows adapter pages side by side in one horizontal strip and moves it a page at a time, by drag,
 * fling or a repeating timer. fill keeps a window of bound pages around the current adapter
 * position in mLoadedViews, reusing views that leave the window, and onLayout places them at
 * multiples of the view width, so the scroll offset counts from the window's first page,
 * mFirstPosition. A snap runs a Scroller stepped by mScrollRunnable on each animation frame. When
 * it settles on another page, fill recentres the window and switched tells the indicator and an
 * image adapter. Touch handling sets mScrolling, which the timer and onLayout check before moving
 * the scroll.
 */
package com.jalnorix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向轮播：一次一页，滑动或定时翻页。当前页两侧各保留 sideBuffer 个已绑定的页面；
 * 轮播图的 sideBuffer 就是图片的实际张数（指示器按它画圆点）。
 */
public class ViewFlow extends AdapterView<Adapter> {
	/**
	 * Fling speed in pixels per second above which a release turns the page however short the drag
	 * was.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int SNAP_DURATION = 400;

	private Adapter mAdapter;
	/**
	 * Bound pages kept on each side of the current one; the circle indicator also reads it as its
	 * dot count.
	 */
	private int mSideBuffer = 2;
	/** 已绑定的页面，依次对应 mFirstPosition 起的各个位置 */
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	/**
	 * Views dropped from the window, handed to the adapter as convertView; emptied at the end of
	 * every fill.
	 */
	private List<View> mRecycledViews = new ArrayList<View>();
	/**
	 * Adapter position of the first bound view, so child i shows position mFirstPosition + i.
	 */
	private int mFirstPosition;
	private int mCurrentAdapterIndex;
	/**
	 * Index of the shown page within mLoadedViews, always mCurrentAdapterIndex - mFirstPosition
	 * after fill.
	 */
	private int mCurrentBufferIndex;
	/** 正在滑向的页面（mLoadedViews 中的下标），-1 表示没有 */
	private int mNextScreen = -1;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * True while a finger drag owns the scroll; startDrag sets it, up and cancel clear it.
	 */
	private boolean mScrolling;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;

	private ViewFlowIndicator mIndicator;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;

	/**
	 * Steps the snap animation once per frame, then turns the reached buffer index back into an
	 * adapter position.
	 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			} else if (mNextScreen != -1) {
				// E.g. at adapter position 5 with buffer index 2, settling on buffer index 3 gives
				// 5 + 3 - 2 = 6.
				int position = mCurrentAdapterIndex + mNextScreen - mCurrentBufferIndex;
				// Cleared before fill so the onLayout that fill requests is free to realign the
				// scroll.
				mNextScreen = -1;
				if (position != mCurrentAdapterIndex) {
					fill(position);
					switched();
				}
			}
		}
	};

	/**
	 * Advances one page unless a drag or snap is running or the current page is the last bound
	 * one.
	 */
	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mScrolling && mNextScreen == -1 && mCurrentBufferIndex + 1 < mLoadedViews.size()) {
				snapToScreen(mCurrentBufferIndex + 1);
			}
			// Reposts even after skipping, so ticking goes on until detach removes it.
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	/**
	 * 跳到 position，并重新绑定所有页面
	 */
	@Override
	public void setSelection(int position) {
		// Stops any running snap so mScrollRunnable cannot apply a target index from the old
		// window.
		mScroller.forceFinished(true);
		removeCallbacks(mScrollRunnable);
		mNextScreen = -1;
		// Every bound view goes to the recycle list, so fill rebinds all positions while reusing
		// the views.
		mRecycledViews.addAll(mLoadedViews);
		mLoadedViews.clear();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			mRecycledViews.clear();
			removeAllViewsInLayout();
			requestLayout();
			return;
		}
		// Out-of-range positions are clamped, e.g. 9 with 4 items selects 3.
		fill(Math.max(0, Math.min(position, mAdapter.getCount() - 1)));
		switched();
	}

	public void setSideBuffer(int buffer) {
		mSideBuffer = buffer;
		if (mAdapter != null) {
			setSelection(mCurrentAdapterIndex);
		}
	}

	public int getSideBuffer() {
		return mSideBuffer;
	}

	public void setFlowIndicator(ViewFlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator gets the flow first, since it sizes itself from getSideBuffer, then the
		// current page.
		mIndicator.setViewFlow(this);
		mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/**
	 * 每隔 timeSpan 毫秒翻到下一页（触摸时不翻）
	 */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		removeCallbacks(mAutoFlowRunnable);
		// Removing before posting leaves a single pending tick when called again, as
		// onAttachedToWindow does.
		postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	/**
	 * 让已绑定的页面覆盖 position 两侧各 sideBuffer 个位置：还在范围内的页面保留，其余回收再用
	 */
	private void fill(int position) {
		// Window clipped to the adapter: with 10 items and sideBuffer 2, position 1 gives 0..3 and
		// position 9 gives 7..9.
		int first = Math.max(0, position - mSideBuffer);
		int last = position + Math.min(mSideBuffer, mAdapter.getCount() - 1 - position);
		// Drops views past the left edge, advancing mFirstPosition so the rest keep their
		// positions.
		while (!mLoadedViews.isEmpty() && mFirstPosition < first) {
			mRecycledViews.add(mLoadedViews.removeFirst());
			mFirstPosition++;
		}
		while (!mLoadedViews.isEmpty() && mFirstPosition + mLoadedViews.size() - 1 > last) {
			mRecycledViews.add(mLoadedViews.removeLast());
		}
		// When nothing overlapped the new window, it starts fresh at first.
		if (mLoadedViews.isEmpty()) {
			mFirstPosition = first;
		}
		// Adds to the front in falling position order, so the list stays in adapter order.
		while (mFirstPosition > first) {
			mFirstPosition--;
			mLoadedViews.addFirst(obtainView(mFirstPosition));
		}
		for (int p = mFirstPosition + mLoadedViews.size(); p <= last; p++) {
			mLoadedViews.addLast(obtainView(p));
		}
		mRecycledViews.clear();

		// Children are re-added in window order because onLayout places child i at i * width.
		removeAllViewsInLayout();
		for (View child : mLoadedViews) {
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		mCurrentAdapterIndex = position;
		mCurrentBufferIndex = position - mFirstPosition;
		// Before the first layout getWidth() is 0; onLayout then repeats this scroll with the real
		// width.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	private View obtainView(int position) {
		View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(0);
		return mAdapter.getView(position, convertView, this);
	}

	/**
	 * 通知指示器和标题当前是第几页
	 */
	private void switched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
		if (mAdapter instanceof ViewFlowImageAdapter) {
			((ViewFlowImageAdapter) mAdapter).setViewFlowImageTitle(mCurrentAdapterIndex);
		}
	}

	private void snapToScreen(int whichScreen) {
		// Clamped to the bound pages, so flinging past the window's first or last page snaps back
		// to it.
		mNextScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		// E.g. width 720, scrolled to 900, snapping to page 2 moves 1440 - 900 = 540 px.
		int delta = mNextScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
		removeCallbacks(mScrollRunnable);
		postOnAnimation(mScrollRunnable);
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest page: with width 720, scroll 1000 gives (1000 + 360) / 720 = 1 and
		// 1100 gives 2.
		snapToScreen(width == 0 ? mCurrentBufferIndex : (getScrollX() + width / 2) / width);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each page gets exactly this view's width; the height is the tallest page, resolved
		// against the parent's limit.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Realigns only while neither a drag nor a snap moves the scroll, so a relayout
		// mid-gesture doesn't jump.
		if (!mScrolling && mNextScreen == -1) {
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 换算成从第 0 页算起的偏移
			int offset = mFirstPosition * getWidth();
			// E.g. a window starting at position 3 with width 720 and local scroll 720 reports
			// 2880, page 4 counted from 0.
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the gesture from child pages once horizontal movement passes the touch slop, or at
		// once when a finger lands mid-snap, stopping it there.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mScrolling = false;
			if (!mScroller.isFinished()) {
				stopSnap();
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling && Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mScrolling = false;
			break;
		}
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no bound pages the gesture is declined.
		if (mLoadedViews.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			if (!mScroller.isFinished()) {
				stopSnap();
				startDrag(x);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling && Math.abs(x - mLastMotionX) > mTouchSlop) {
				startDrag(x);
			}
			if (mScrolling) {
				// Drag stays within the bound window, from 0 to (size - 1) * width.
				int maxX = (mLoadedViews.size() - 1) * getWidth();
				// A finger moving left scrolls right: x going from 400 to 380 adds 20 px.
				int scrollX = getScrollX() + (int) (mLastMotionX - x);
				mLastMotionX = x;
				scrollTo(Math.max(0, Math.min(maxX, scrollX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mScrolling) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				float velocityX = mVelocityTracker.getXVelocity();
				mScrolling = false;
				// Positive velocity is a rightward fling, which goes back one page.
				if (velocityX > SNAP_VELOCITY) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToDestination();
				}
			}
			// The tracker goes back to its pool after each gesture and is obtained again on the
			// next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mScrolling) {
				mScrolling = false;
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void startDrag(float x) {
		mScrolling = true;
		mLastMotionX = x;
		if (getParent() != null) {
			// Keeps ancestors such as a vertical list from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void stopSnap() {
		mScroller.forceFinished(true);
		removeCallbacks(mScrollRunnable);
		mNextScreen = -1;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			// Restarts the timer, since detaching removed its pending tick.
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mAutoFlowRunnable);
	}

	/**
	 * 页面切换的监听（指示器实现它）
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
