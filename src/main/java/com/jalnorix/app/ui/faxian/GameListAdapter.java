/*
 * Binds game entries to rows of the weekly games lists through the hooks of AbstractBaseAdapter: a
 * row layout, a fresh holder, view lookups stored in the holder, and per-position data binding.
 * Tapping the download label or anywhere else on the row opens the download dialog for the entry's
 * Android URL.
 */
package com.jalnorix.app.ui.faxian;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;

public class GameListAdapter extends AbstractBaseAdapter<ZhouShouEntity.News, GameListAdapter.GameListViewHolder> {

	public GameListAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.faxian_game_list_adapter;
	}

	@Override
	protected GameListViewHolder getViewHolder() {
		return new GameListViewHolder();
	}

	@Override
	protected void onCreateItemView(int position, GameListViewHolder viewHolder, View view) {
		viewHolder.iv_pic = (ImageView) view.findViewById(R.id.img_pic);
		viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		viewHolder.tv_download = (TextView) view.findViewById(R.id.tv_download);
	}

	@Override
	protected void onCreateItemData(View view, GameListViewHolder viewHolder, int position) {
		// Declared final so the click listeners below can capture the entry for this position.
		final ZhouShouEntity.News info = getItem(position);
		// Concatenating with "" turns any value, null included, into a String before setText.
		viewHolder.tv_name.setText(info.name+"");
		viewHolder.tv_content.setText(info.desc+"");
		
		ImageLoaderUtil.setImage(viewHolder.iv_pic, info.icon, R.drawable.chw_default_img);
		viewHolder.tv_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens only when StringUtils.isNotEmpty accepts the URL; the row
				// listener below repeats the same check.
				if(StringUtils.isNotEmpty(info.android_downurl)){
					UiUtils.downloadDialog(mContext,info.android_downurl);
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isNotEmpty(info.android_downurl)){
					UiUtils.downloadDialog(mContext,info.android_downurl);
				}
			}
		});
	}

	class GameListViewHolder {
		public ImageView iv_pic;
		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_download;
	}

}
