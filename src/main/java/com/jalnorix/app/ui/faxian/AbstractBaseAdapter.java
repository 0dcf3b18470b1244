package com.jalnorix.app.ui.faxian;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter template: a subclass names its row layout and holder, binds the row's views into
 * the holder once, and fills them on every bind.
 */
public abstract class AbstractBaseAdapter<T, VH> extends BaseAdapter {

	protected Context mContext;
	private List<T> data;

	public AbstractBaseAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Replaces the data (null shows nothing) and refreshes the list.
	 */
	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VH viewHolder;
		if (convertView == null) {
			// For a new row: inflate it, make a holder, let the subclass bind views into it, then
			// store the holder in the tag for reuse.
			convertView = View.inflate(mContext, getItemLayoutId(), null);
			viewHolder = getViewHolder();
			// Runs only when a row is inflated, with the position that caused it. Work that
			// depends on position belongs in onCreateItemData.
			onCreateItemView(position, viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VH) convertView.getTag();
		}
		onCreateItemData(convertView, viewHolder, position);
		return convertView;
	}

	protected abstract int getItemLayoutId();

	protected abstract VH getViewHolder();

	protected abstract void onCreateItemView(int position, VH viewHolder, View view);

	protected abstract void onCreateItemData(View view, VH viewHolder, int position);

}
