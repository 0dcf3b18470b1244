package com.jalnorix.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.app.R;

/**
 * The "no data" placeholder shown in place of a list: a message the screen can set, and a tap
 * listener of the screen's choosing (setOnClickListener).
 */
public class EmptyDataLayout extends LinearLayout {

	private TextView tv_empty_tip;

	public EmptyDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Inflated into this layout itself, so tv_empty_tip can only be found after this call.
		inflate(context, R.layout.empty_data_layout, this);
		tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
		// The tip attribute is optional. Without it, the text from the layout file stays.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyData);
		String tip = a.getString(R.styleable.EmptyData_tip);
		// Recycled right after reading, because the TypedArray must not be used once recycled.
		a.recycle();
		if (tip != null) {
			setMessage(tip);
		}
	}

	public void setMessage(String message) {
		tv_empty_tip.setText(message);
	}

	/**
	 * The text is set before the visibility changes, so the view never appears with the old
	 * message.
	 */
	public void setVisibility(int visibility, String message) {
		setMessage(message);
		setVisibility(visibility);
	}
}
