/*
 * Sizes an image view from a known image aspect ratio: once setImageWidth and setImageHeight both
 * hold positive values, onMeasure keeps the offered width and derives the height from it, and
 * otherwise plain ImageView measuring applies.
 */
package com.jalnorix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 瀑布流图片：宽度随列宽，高度按给定的图片宽高比例计算
 */
public class ScaleImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
	}

	public void setImageHeight(int h) {
		imageHeight = h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (imageWidth > 0 && imageHeight > 0 && width > 0) {
			// Multiplies before dividing in integer math, so a 300 px column showing a 600×400
			// image gets 300*400/600 = 200 px.
			setMeasuredDimension(width, width * imageHeight / imageWidth);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
