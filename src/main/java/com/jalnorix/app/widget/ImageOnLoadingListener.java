/*
 * Adapts Universal Image Loader's loading listener so a caller hears, through a no-argument
 * callback, that an image finished loading. The callback may be given at construction or later.
 */
package com.jalnorix.app.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageOnLoadingListener extends SimpleImageLoadingListener{
	
	private ImageOnLoadingCallback back;

	public ImageOnLoadingListener() {
		
	}
	
	public ImageOnLoadingListener(ImageOnLoadingCallback back) {
		this.back = back;
	}
	
	public void setBackListener(ImageOnLoadingCallback back){
		this.back = back;
	}
	
	public static interface ImageOnLoadingCallback{
		public void back();
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		// With no callback set, completion is ignored.
		if(back!=null){
			back.back();
		}
		
	}
	
}
