/*
 * Binds saved articles to rows of picture, title, summary, date and view count. The list is fixed
 * at construction, and rows are recycled through a holder in the view tag.
 */
package com.jalnorix.app.ui.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.IndexBase;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的收藏 - 文章列表适配器; row clicks are handled by MyCollectionActivity.
 */
@SuppressLint("SimpleDateFormat")
public class MyCollectionAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<IndexBase> mList;
	/**
	 * Day precision only; hours and minutes are not shown.
	 */
	private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

	public MyCollectionAdapter(Context context, List<IndexBase> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
			// Inflation and the five lookups happen once per new row; recycled rows skip straight
			// to binding.
			convertView = mInflater.inflate(R.layout.item_my_collection, null);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.img_picture);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summary = (TextView) convertView.findViewById(R.id.tv_content);
			holder.pdate = (TextView) convertView.findViewById(R.id.tv_time);
			holder.looks = (TextView) convertView.findViewById(R.id.tv_viewCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IndexBase info = mList.get(position);
		holder.title.setText(info.title);
		holder.summary.setText(info.summary);
		// pdate is in seconds.
		holder.pdate.setText(dateformat.format(new Date(info.pdate * 1000)));
		// Prefixing an empty string makes a text value, whereas an int passed to setText would be
		// looked up as a string resource id.
		holder.looks.setText("" + info.looks);
		// Called on every bind, so a recycled row is given this article's picture, with
		// chw_default_img passed as the fallback.
		ImageLoaderUtil.setImage(holder.picture, info.picture, R.drawable.chw_default_img);
		return convertView;
	}

	class ViewHolder {
		ImageView picture;
		TextView title;
		TextView summary;
		TextView pdate;
		TextView looks;
	}

}
