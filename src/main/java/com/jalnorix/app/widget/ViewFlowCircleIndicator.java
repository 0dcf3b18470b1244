/*
 * Draws one dot per page of a ViewFlow, taking the dot count from the flow's side buffer, with the
 * current dot opaque white and the others half-transparent white. The flow pushes updates:
 * onSwitched sets the position after a page change, and onScrolled derives it from the scroll
 * offset while a page slides. Size and drawing both depend on setViewFlow; before it the count is
 * 0, the width is padding only and nothing is drawn.
 */
package com.jalnorix.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点：圆点个数为 ViewFlow 的 sideBuffer（即图片张数），当前页的圆点为白色
 */
public class ViewFlowCircleIndicator extends View implements ViewFlowIndicator {
	private ViewFlow viewFlow;
	private int currentPosition;
	private float radius;
	private float separation;// 相邻圆点圆心的距离
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewFlowCircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		separation = 12 * density;
		activePaint.setColor(Color.WHITE);
		inactivePaint.setColor(0x80FFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		reMeasureWidthHeight();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (viewFlow.getWidth() > 0) {
			// Rounds to the nearest page: width 720 and offset 1100 give 1.53, so dot 2 lights
			// once a page is past halfway.
			currentPosition = Math.round((float) h / viewFlow.getWidth());
			invalidate();
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	/**
	 * 图片张数变化后重新计算大小
	 */
	public void reMeasureWidthHeight() {
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getSideBuffer();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = getPaddingLeft() + getPaddingRight();
		if (count > 0) {
			// Dots span (count - 1) separations plus one diameter: 4 dots at density 2 take 3*24 +
			// 12 = 84 px plus padding.
			width += (int) Math.ceil((count - 1) * separation + 2 * radius);
		}
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		float total = (count - 1) * separation + 2 * radius;
		// Centres the row of dots inside the padded area.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Positions at or past the dot count wrap, e.g. position 5 with 4 dots lights dot 1.
		int active = currentPosition % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + radius + i * separation, cy, radius, i == active ? activePaint : inactivePaint);
		}
	}
}
