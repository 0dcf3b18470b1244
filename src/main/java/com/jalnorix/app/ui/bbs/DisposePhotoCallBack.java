/*
 * Receives the processed photo file paths once work is finished.
 */
package com.jalnorix.app.ui.bbs;

public interface DisposePhotoCallBack {
	public void disposeFinish(String[] callbackfilePath);
}
