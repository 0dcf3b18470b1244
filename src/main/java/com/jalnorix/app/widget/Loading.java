/*
 * Shows a loading overlay, inflated once into the activity's decor view, and hides it on its own
 * after a timeout. show() makes it visible, sets or hides the message and restarts a Handler
 * timer. If the timer fires while the overlay is still shown, the overtime listener is called, an
 * optional toast appears and dismiss() hides the overlay and cancels the timer. destroy()
 * dismisses the overlay and drops the view, after which show() does nothing.
 */
package com.jalnorix.app.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorix.app.R;
import com.jalnorix.app.connector.callback.OnOvertimeListener;

public class Loading {
	/**
	 * Timeout in milliseconds passed to postDelayed; the default is 30 000, which is 30 seconds.
	 */
	private int overtime = 30 * 1000;
	private OnOvertimeListener onOvertimeListener;
	private String overtimeTip;
	private String loadingTip;
	private View view;
	private Activity activity;
	private TextView tv_msg;
	private boolean isShow = false;
	private Handler overHandler;
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Makes a timeout that fires after dismiss or destroy a no-op, whether through the
			// cleared flag or the null view.
			if (isShow && view != null) {
				if (onOvertimeListener != null) {
					onOvertimeListener.overtime();
				}
				
				// The toast appears only for a non-empty tip and while the overlay is actually on
				// screen.
				if (overtimeTip != null && !overtimeTip.equals("") && view.isShown()) {
					Toast.makeText(activity, overtimeTip, Toast.LENGTH_SHORT).show();
				}
				dismiss();
			}
		}
	};
	
	public Loading(Activity activity) {
		this.activity = activity;
		initView();
	}

	public Loading(Activity activity, int overtime) {
		this(activity);
		setOvertime(overtime);
	}

	public Loading setOvertime(int overtime) {
		this.overtime = overtime;
		return this;
	}

	public Loading setOnOvertimeListener(OnOvertimeListener onOvertimeListener) {
		this.onOvertimeListener = onOvertimeListener;
		return this;
	}

	public Loading setOverTimeToastTip(String overtimeTip) {
		this.overtimeTip = overtimeTip;
		return this;
	}
	
	public Loading setLoadingTip(String loadingTip) {
		this.loadingTip = loadingTip;
		return this;
	}
	
	/**
	 * A clickable overlay consumes taps, so views beneath it cannot be reached. show() calls
	 * lockLift, so lock() only takes effect when called after show().
	 */
	public Loading lock() {
		if (view != null) {
			view.setClickable(true);
		}
		return this;
	}
	
	public Loading lockLift() {
		if (view != null) {
			view.setClickable(false);
		}
		return this;
	}
	
	public Loading show() {
		return show(loadingTip, overtimeTip);
	}
	
	public Loading show(String loadingTip) {
		return show(loadingTip, overtimeTip);
	}
	
	public Loading show(String loadingTip, String overtimeTip) {
		setLoadingTip(loadingTip);
		setOverTimeToastTip(overtimeTip);
		if (view != null) {
			lockLift();
			// Each show restarts the full timeout, so repeated calls extend it.
			detectionOvertime(activity);
			view.setVisibility(View.VISIBLE);
			isShow = true;
			if (loadingTip != null && !loadingTip.equals("")) {
				tv_msg.setVisibility(View.VISIBLE);
				tv_msg.setText(loadingTip);
			} else {
				tv_msg.setVisibility(View.GONE);
				tv_msg.setText("");
			}
		}
		return this;
	}

	public void dismiss() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		if (overHandler != null) {
			overHandler.removeCallbacks(runnable);
			overHandler = null;
		}
		isShow = false;
	}

	public void destroy() {
		dismiss();
		view = null;
	}

	private void initView() {
		view = View.inflate(activity, R.layout.loading_dialog2, null);
		tv_msg = (TextView) view.findViewById(R.id.loading_tv_msg);
		// The overlay is added to the decor view so it covers the whole window content; it starts
		// hidden.
		FrameLayout parent = (FrameLayout) activity.getWindow().getDecorView();
		parent.addView(view);
		view.setVisibility(View.GONE);
	}
	

	/**
	 * The Handler is created on the calling thread's Looper the first time. Later calls remove the
	 * pending runnable before reposting, so at most one timeout is pending.
	 */
	private void detectionOvertime(Activity activity) {
		if (overHandler != null) {
			overHandler.removeCallbacks(runnable);
			overHandler.postDelayed(runnable, overtime);
		}else {
			overHandler = new Handler();
			overHandler.postDelayed(runnable, overtime);
		}
	}

}
