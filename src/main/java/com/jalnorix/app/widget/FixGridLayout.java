/*
 * Lays its visible children out in rows. Each child goes to the right of the previous one after a
 * spacing gap, and starts a new row when its right edge would pass the right padding. onMeasure
 * and onLayout walk the children by the same rule, so the rows measured are the rows laid out.
 * GONE children take no space, and the spacing and padding are both 10 dip.
 */
package com.jalnorix.app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child no longer fits
 * (the hot-word tags of the search screen).
 */
public class FixGridLayout extends ViewGroup {

	private int spacing;

	public FixGridLayout(Context context) {
		super(context);
		// 10 dip rounded to pixels: 15 at density 1.5.
		spacing = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
		setPadding(spacing, spacing, spacing, spacing);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int right = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// The x > left-padding test keeps a child wider than the row on its own row instead of
			// leaving an empty row before it.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				// The next row starts below the tallest child of the row above plus the spacing:
				// rows 30 px tall with a 15 px gap put the second row 45 px lower.
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += w + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Width is taken as given by the parent; height is the last row's bottom plus bottom
		// padding, limited by resolveSize to what the parent allows.
		setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without layout params wrap their content.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
