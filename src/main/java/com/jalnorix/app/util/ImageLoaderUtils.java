/*
 * Builds the Universal Image Loader display options used for images: a placeholder while loading,
 * the launcher icon on failure, memory and disk caching, ARGB_8888 bitmaps, and EXIF orientation
 * ignored.
 */
package com.jalnorix.app.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalnorix.app.R;

public class ImageLoaderUtils {
	
	public static DisplayImageOptions getOptions(){
		// Each call builds a new options object.
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.browser_placeholder)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .cacheOnDisc(true)
        .considerExifParams(false)
		.build();
	}
	
}
