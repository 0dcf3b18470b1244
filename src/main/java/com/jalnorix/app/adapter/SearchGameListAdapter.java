/*
 * Binds game search results to list rows, each with a name, an icon and a button whose selected
 * state and label follow the entry's guanzhu flag. Rows are recycled through a ListViewItem holder
 * kept in the row tag. Adapter and holder both read the list reference set by the constructor or
 * setData. setInfoActivity passes the entry's url to UiUtils.openWebCenter, using the position
 * stored by the holder's last setData call.
 */
package com.jalnorix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.GamesEntity;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGameListAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = SearchGameListAdapter.class.getSimpleName();

	private LayoutInflater mInflater;
	private Context context = null;
	private int selectPosition = -1;

	private List<GamesEntity> mlist = new ArrayList<GamesEntity>();
	@SuppressWarnings("unused")
	private Intent intent;

	public SearchGameListAdapter(Context context, List<GamesEntity> tempList) {
		this.context = context;
		this.mlist = tempList;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the reference without notifying; call notifyDataSetChanged so the list redraws with
	 * the new games.
	 */
	public void setData(List<GamesEntity> tempList) {
		this.mlist = tempList;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	@Override
	public int getCount() {
		// With no list the adapter reports zero rows.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist == null ? null : mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; with no list the id is 0.
		return mlist == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ListViewItem item = null;
		// Inflates only when there is no recycled row; otherwise the holder cached in the tag is
		// reused.
		if (v == null) {
			v = mInflater.inflate(R.layout.search_game_item, null);
			item = new ListViewItem(context, v);
			v.setTag(item);
		} else
			item = (ListViewItem) v.getTag();
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		item.setData(position);

		return v;
	}

	/**
	 * Stores the position, then redraws every visible row.
	 */
	public void setSelectView(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	public class ListViewItem {
		private Context context;
		private View container;
		private Button item_btn;
		private int position;

		private TextView title;
		private TextView summary;
		private ImageView itemImage;

		public ListViewItem(Context context, View v) {
			this.context = context;
			container = v;

			title = (TextView) v.findViewById(R.id.itemTitle);
			itemImage = (ImageView) v.findViewById(R.id.itemIcon);
			summary = (TextView) v.findViewById(R.id.itemSummary);
			item_btn = (Button) v.findViewById(R.id.item_btn);
		}

		private void setData(int position) {
			// The position is kept so setInfoActivity later acts on the same entry this row shows.
			this.position = position;
			GamesEntity info = mlist.get(position);
			title.setText(info.name);
			ImageLoaderUtil.setImage(itemImage, info.icon, R.drawable.download_icon);
			// Only the value 1 counts as set; any other value, including 0, gives the unselected
			// state and the other label.
			if (info.guanzhu == 1) {
				item_btn.setSelected(true);
				item_btn.setText("已关注");
			} else {
				item_btn.setSelected(false);
				item_btn.setText("+关注");
			}

			item_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		/**
		 * setData must have run on this holder first; otherwise position is still 0 and the first
		 * entry's url is used.
		 */
		public void setInfoActivity() {
			GamesEntity info = mlist.get(position);
			UiUtils.openWebCenter(context, info.url);
		}
	}

}
