/*
 * Banner adapter base that adds a hook to show the title for a position.
 */
package com.jalnorix.app.widget;

import android.widget.BaseAdapter;

public abstract class ViewFlowImageAdapter extends BaseAdapter {
	public abstract void setViewFlowImageTitle(int position);
}
