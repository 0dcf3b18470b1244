/*
 * Displays a remote image in an ImageView through the Universal Image Loader singleton. One call
 * uses the shared options from ImageLoaderUtils; the other uses a copy of them in which one given
 * resource is shown while loading, for an empty URL and on failure.
 */
package com.jalnorix.app.widget;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.app.util.ImageLoaderUtils;

/**
 * 按地址加载图片（ImageLoader 由 Chw_MyApplication 初始化）
 */
public class ImageLoaderUtil {

	/**
	 * 默认的占位图
	 */
	public static void setImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.getOptions());
	}

	/**
	 * 加载中、地址为空、加载失败时都显示 defaultResId
	 */
	public static void setImage(ImageView imageView, String url, int defaultResId) {
		// cloneFrom copies the shared settings into a new options object, so the shared options
		// stay unchanged.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cloneFrom(ImageLoaderUtils.getOptions())
		.showImageOnLoading(defaultResId)
		.showImageForEmptyUri(defaultResId)
		.showImageOnFail(defaultResId)
		.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

}
