/*
 * Binds search-result articles to list rows. getView inflates a row or reuses one, keeps its child
 * views in a ListViewItem stored in the row's tag, and fills them from the list entry at that
 * position. The adapter and its inner holder read the same list reference, so replacing it through
 * setData changes what every later bind reads. Tapping a row opens that entry's article through
 * UiUtils.gotoArticleActivity with its name and id.
 */
package com.jalnorix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.search.SearchArticleJson.SearchArticle;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchArticleListAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = SearchArticleListAdapter.class.getSimpleName();

	private LayoutInflater mInflater;
	/**
	 * Shared by every row holder; it formats publish dates as year-month-day in the device's
	 * default time zone.
	 */
	private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
	private Context context = null;
	private int selectPosition = -1;

	private List<SearchArticle> mlist = new ArrayList<SearchArticle>();
	@SuppressWarnings("unused")
	private Intent intent;

	public SearchArticleListAdapter(Context context, List<SearchArticle> tempList) {
		this.context = context;
		this.mlist = tempList;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; rows redraw after notifyDataSetChanged is called, for example
	 * through setSelectView.
	 */
	public void setData(List<SearchArticle> tempList) {
		this.mlist = tempList;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist == null ? null : mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the slot rather than the article when
		// the list changes.
		return mlist == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ListViewItem item = null;
		// A row is inflated once and then recycled; the holder in its tag saves repeated
		// findViewById lookups.
		if (v == null) {
			v = mInflater.inflate(R.layout.search_article_item, null);
			item = new ListViewItem(context, v);
			v.setTag(item);
		} else
			item = (ListViewItem) v.getTag();
		// The listener is set on every bind, not only on inflation, so a recycled row opens the
		// entry it now shows rather than the one it was created for.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SearchArticle info = mlist.get(position);
				UiUtils.gotoArticleActivity(context,info.name,info.id);
			}
		});
		item.setData(position);

		return v;
	}

	/**
	 * Records the position and asks the list to redraw all visible rows.
	 */
	public void setSelectView(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	public class ListViewItem{
		private Context context;
		private View container;
		private int position;

		private TextView title;
		private TextView itemTime;
		private TextView summary;
		private ImageView itemImage;

		public ListViewItem(Context context, View v) {
			this.context = context;
			container = v;

			title = (TextView) v.findViewById(R.id.itemTitle);
			itemImage =  (ImageView)v.findViewById(R.id.itemIcon);
			itemTime = (TextView) v.findViewById(R.id.itemTime);
			summary = (TextView) v.findViewById(R.id.itemSummary);
		}

		/**
		 * Reads from the adapter's current list; position must be inside it or get throws.
		 */
		private void setData(int position) {
			this.position = position;
			SearchArticle info = mlist.get(position);

			title.setText(info.title);
			try {
				// pdate is read as seconds and scaled to milliseconds: 86400 becomes 86,400,000,
				// one day after the epoch. Any exception while formatting is ignored, so the field
				// keeps its earlier text.
				itemTime.setText(dateformat.format(new Date(info.pdate*1000)));
			} catch (Exception e) {
			}
			summary.setText(info.summary);
			// Hands the picture reference and a default drawable to ImageLoaderUtil for the icon.
			ImageLoaderUtil.setImage(itemImage, info.picture, R.drawable.chw_default_img2);
		}
		@SuppressWarnings("unused")
		public void setInfoActivity(){
		}
	}

}
