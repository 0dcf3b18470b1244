/*
 * Shows the recommended home feed, where each item's type picks the row form: type 1 is an article
 * row with title, summary, category name, view count, date and thumbnail, and type 2 is a single
 * ad image. A ListViewItem holder kept as the row's tag binds from the shared mList. On a tap,
 * ShowArticle opens the article page for type 1 items and otherwise routes by attr through
 * UiUtils, then raises the view count of items that are not ads and redraws. setList swaps the
 * list without redrawing.
 */
package com.jalnorix.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.IndexBase;
import com.jalnorix.app.ui.ChwArticleActivity;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 推荐首页item列表适配器
 */

@SuppressLint("SimpleDateFormat")
public class IndexPostListAdapter extends BaseAdapter {

	private Context mContext;
	// 单个栏目接口
	private List<IndexBase> mList = new ArrayList<IndexBase>();
	private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
	private LayoutInflater mInflater;
	/**
	 * Sent to the article page as tagName.
	 */
	private String tag;

	public IndexPostListAdapter(Context context, List<IndexBase> list, String tag) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.tag = tag;
	}

	public void setList(List<IndexBase> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 对ListView的展现进行优化，重复使用View需要给View设置一个tag，来得到每个item的内容，才能得到我们每个item真正的视图
		ListViewItem item;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_home_frame_index_pull_list_one_item, null);
			item = new ListViewItem(mContext, convertView);
			// 设置tag
			convertView.setTag(item);

		} else {
			// 拿出这个tag，以后就可以不用创建View了，而是复用
			item = (ListViewItem) convertView.getTag();
		}

		// Rebinding every time keeps a reused view from showing its previous item.
		item.setData(position);

		return convertView;
	}

	/** List列表的每条Item，关联上UI的一些事件 */
	public class ListViewItem {

		private View container;
		private TextView looks;
		private TextView title;
		private TextView summary;
		private TextView pdate;
		private LinearLayout layout;
		private TextView cname;
		private ImageView picture;
		private ImageView img;
		private Context context;
		private int position;

		public ListViewItem(Context context, View v) {
			this.context = context;
			container = v;
			picture = (ImageView) v.findViewById(R.id.index_pull_list_one_item_picture);
			title = (TextView) v.findViewById(R.id.index_pull_list_one_item_title);
			summary = (TextView) v.findViewById(R.id.index_pull_list_one_item_summary);
			cname = (TextView) v.findViewById(R.id.index_pull_list_one_item_cname);
			looks = (TextView) v.findViewById(R.id.index_pull_list_one_item_looks);
			pdate = (TextView) v.findViewById(R.id.index_pull_list_one_item_pdate);

			img = (ImageView) v.findViewById(R.id.index_pull_list_one_item_img);
			layout = (LinearLayout) v.findViewById(R.id.index_pull_list_one_item_linyout_type1);
		}

		/**
		 * 给每一个Item的组件设置不同的显示内容
		 * 
		 * @param position
		 */
		private void setData(int position) {
			this.position = position;
			IndexBase info = mList.get(position);
			// Each branch sets both visibilities; a type other than 1 or 2 changes nothing, so a
			// reused row keeps what it last showed.
			if (info.type == 1) {
				layout.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				
				this.title.setText(info.title);
				summary.setText(info.summary);
				cname.setText(info.cname);
				// Both branches give decimal text, e.g. 12 shows 12.
				if (info.looks == 0) {
					looks.setText("0");
				} else {
					looks.setText("" + info.looks);
				}
				// Seconds, a long, are multiplied by 1000, e.g. 86400 becomes 86400000
				// ms.
				pdate.setText(dateformat.format(new Date(info.pdate * 1000)));
				ImageLoaderUtil.setImage(picture, info.picture, R.drawable.chw_default_img);
			} else if (info.type == 2) {
				// 首页广告时，注意判定 跳转
				layout.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				// An ad row uses the img field, not picture, with chw_default_img3 as placeholder.
				ImageLoaderUtil.setImage(img, info.img, R.drawable.chw_default_img3);

			}
		}

		/**
		 * 当此条目被点击，按类型打开文章、论坛或网页
		 */
		public void ShowArticle() {
			IndexBase info = mList.get(position);
			// A null item opens nothing.
			if (info == null) {

			} else {
				if (info.type == 1) {
					Intent intent = new Intent(context, ChwArticleActivity.class);
					intent.putExtra("indexBase", info);
					intent.putExtra("type", 1);
					intent.putExtra("tagName", tag);
					context.startActivity(intent);
				} else {
					// Without attr or param, no page is opened.
					if(info.attr == null || info.param == null){
						
					}else{
						// Matching ignores case, so POST and post both route here.
						if (info.attr.equalsIgnoreCase("post")) {
							// param is parsed with Integer.valueOf, so a value that is not numeric
							// throws NumberFormatException.
							UiUtils.gotoArticleActivity(context, info.name, Integer.valueOf(info.param));
						} else if (info.attr.equalsIgnoreCase("bbs")) {
							UiUtils.gotoForumInfoActivity(context, info.param);
						} else if (info.attr.equalsIgnoreCase("ad")) {
							// ad and url both call openWebCenter with param.
							UiUtils.openWebCenter(context, info.param);
						}else if (info.attr.equalsIgnoreCase("url")){
							UiUtils.openWebCenter(context, info.param);
						}
					}


				}
			}
			// The count rises for every non-null item whose type is not 2, e.g. a type 1 item
			// going from 7 to 8, and setData redraws the row at once.
			if (info == null || info.type == 2) {

			} else {
				info.looks += 1;
				setData(position);
			}

		}
	}

}
