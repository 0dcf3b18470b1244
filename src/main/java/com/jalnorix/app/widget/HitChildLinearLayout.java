/*
 * Turns single taps on this layout into per-child click callbacks. onTouchEvent hands every touch
 * to a GestureDetector. On a single tap, the detector's listener finds the first child whose hit
 * rectangle contains the tap point and passes that child to the registered OnChildClickListener.
 */
package com.jalnorix.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class HitChildLinearLayout extends LinearLayout {

	GestureDetector gestureDetector;
	OnChildClickListener listener;

	public HitChildLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, createGestureListener());
	}

	public void setOnChildClickListener(OnChildClickListener listener) {
		this.listener = listener;
	}

	private GestureDetector.OnGestureListener createGestureListener() {
		return new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is required: without it the detector drops the gesture
				// and onSingleTapUp never fires.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				final int x = (int) e.getX();
				final int y = (int) e.getY();
				Rect outRect = new Rect();
				// Children are checked in index order, so where hit rectangles overlap the
				// lowest-index child wins. With no listener set, nothing matches and the tap falls
				// through to the default result.
				for (int i = 0, count = getChildCount(); i < count; i++) {
					View child = getChildAt(i);
					child.getHitRect(outRect);
					if (outRect.contains(x, y) && listener != null) {
						listener.onChildClick(child);
						return true;
					}
				}

				return super.onSingleTapUp(e);
			}

		};
	}

	public interface OnChildClickListener {
		public void onChildClick(View child);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Because onDown always returns true, this layout claims the whole gesture stream.
		return gestureDetector.onTouchEvent(event);
	}

}
