/*
 * Adapts a list of discovery game entries to rows showing image, title and description, and reuses
 * recycled rows through a holder stored in the view tag.
 */
package com.jalnorix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.found.FoundGameInfo;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.util.List;

/**
 * 发现页专区游戏列表适配器; row clicks are handled by the fragment.
 */
public class FoundListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<FoundGameInfo> mList;

	public FoundListAdapter(Context context, List<FoundGameInfo> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<FoundGameInfo> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows an empty list rather than failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so layout parameters on the row's root are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.chw_fx_listview_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img_fx_item);
			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.desc = (TextView) convertView.findViewById(R.id.txt_desc);
			// The holder saves the findViewById lookups for every later bind of this recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FoundGameInfo info = mList.get(position);
		// Every bind sets all three views, so nothing from a row's previous item survives
		// recycling.
		holder.title.setText(info.name);
		holder.desc.setText(info.desc);
		ImageLoaderUtil.setImage(holder.img, info.img, R.drawable.chw_default_img);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView desc;
	}

}
