/*
 * Binds a list of games to grid cells that show each game's name and icon, and caches the cell's
 * two views in a holder kept as the view tag.
 */
package com.jalnorix.app.ui.found;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.GamesEntity;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.util.List;

/**
 * Grid cells (icon + name) for the recommended games and the user's followed games; cell clicks
 * are handled by the fragment.
 */
public class RecommendGameAdapter extends BaseAdapter {
	private Context context;
	private List<GamesEntity> lists;

	public RecommendGameAdapter(Context context, List<GamesEntity> lists) {
		this.context = context;
		this.lists = lists;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged.
	 */
	public void setLists(List<GamesEntity> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so the adapter can be made before the data arrives.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Like getView, this indexes the list directly, so positions must be below getCount.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Only a new cell is inflated; a recycled one reuses its holder, so both views are
			// reset on every bind below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_game, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.att_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GamesEntity games = lists.get(position);
		holder.tv_name.setText(games.name);
		// default_icon is passed as the fallback image for this cell.
		ImageLoaderUtil.setImage(holder.icon, games.icon, R.drawable.default_icon);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView tv_name;
	}

}
