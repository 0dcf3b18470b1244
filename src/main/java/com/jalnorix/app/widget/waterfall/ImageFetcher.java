/*
 * Loads images by URL into views through the shared Universal Image Loader instance, decoding each
 * to the square size given at construction and caching in memory and on disk. setLoadingImage
 * rebuilds the display options so one resource serves while loading, for an empty URL and on
 * failure.
 */
package com.jalnorix.app.widget.waterfall;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 瀑布流的异步图片加载：按 imageSize 解码，加载中显示 setLoadingImage 给的图片
 */
public class ImageFetcher {
	private ImageSize imageSize;
	private DisplayImageOptions options;

	public ImageFetcher(Context context, int imageSize) {
		this.imageSize = new ImageSize(imageSize, imageSize);
		// Options must exist before any loadImage call, so they are built here with resource 0.
		setLoadingImage(0);
	}

	public void setLoadingImage(int resId) {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(resId)
		.showImageForEmptyUri(resId)
		.showImageOnFail(resId)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	public void loadImage(Object data, ImageView imageView) {
		// data must be a String URL; any other type fails the cast.
		ImageLoader.getInstance().displayImage((String) data, new ImageViewAware(imageView), options, imageSize, null, null);
	}
}
