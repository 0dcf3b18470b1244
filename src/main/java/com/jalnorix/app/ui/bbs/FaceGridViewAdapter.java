/*
 * Grid adapter for an emoticon picker. It shows each drawable resource id as a cell background and
 * adds one delete cell after them.
 */
package com.jalnorix.app.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnorix.app.R;

import java.util.ArrayList;
import java.util.List;

public class FaceGridViewAdapter extends BaseAdapter  {
	private Context context;
	private List<Integer> images = new ArrayList<Integer>();


	/**
	 * Copies the ids into its own list, so later changes to the caller's list don't alter the
	 * grid.
	 */
	public FaceGridViewAdapter(List<Integer> imges, Context context) {
		this.context = context;
		for (Integer s : imges) {
			images.add(s);
		}

	}

	public int getCount() {
		// The extra cell is the delete key. Example: 20 faces give 21 cells, with delete at
		// position 20.
		return images.size() + 1;
	}

	public Object getItem(int position) {
		return images.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ImageView img;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.input_expression, null);
			img = (ImageView) view.findViewById(R.id.image);
			// The tag stores the ImageView, so recycled views skip findViewById.
			view.setTag(img);

		} else {
			img = (ImageView) view.getTag();
		}
		if (position == images.size()) {
			img.setBackgroundResource(R.drawable.icon_delete_emoticon);
		} else {
			img.setBackgroundResource(images.get(position));
		}
		return view;
	}

}
