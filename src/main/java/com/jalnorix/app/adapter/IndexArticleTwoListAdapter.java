/*
 * Shows articles for a home column, each row holding two layouts whose visibility is switched by
 * position: row 0 shows a large picture with its title, and later rows show title, summary,
 * category name, date, view count and a thumbnail. A ListViewItem holder, kept as the row's tag,
 * binds from the shared mList. ShowArticle opens ChwArticleActivity with the item, type 1, tagName
 * and fromType, then raises the item's view count and redraws. setList and setFromType only swap
 * stored values; fromType is read at click time, and a new list shows only once
 * notifyDataSetChanged runs.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.IndexBase;
import com.jalnorix.app.ui.ChwArticleActivity;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页item单个列表适配器
 */

@SuppressLint("SimpleDateFormat")
public class IndexArticleTwoListAdapter extends BaseAdapter {

	private Context mContext;
	// 单个栏目接口对象
	private List<IndexBase> mList = new ArrayList<IndexBase>();
	/**
	 * One formatter for all rows, date part only, in the default time zone.
	 */
	private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
	private LayoutInflater mInflater;
	private String tagName;
	private String fromType;//从哪个文章正文页面进来的
	public IndexArticleTwoListAdapter(Context context, List<IndexBase> list,String tagName,String fromType) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.tagName = tagName;
		this.fromType =fromType;
	}
	public void setFromType(String fromType) {
		// Takes effect on the next ShowArticle call, with no redraw needed since fromType is never
		// displayed.
		this.fromType = fromType;
	}

	public void setList(List<IndexBase> list){
		this.mList = list;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return  mList == null ? null : mList.get(position);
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
			convertView = mInflater.inflate(R.layout.app_home_frame_index_pull_list_two_item, null);
			item = new ListViewItem(mContext, convertView);
			// 设置tag
			convertView.setTag(item);

		} else {
			// 拿出这个tag，以后就可以不用创建View了，而是复用
			item = (ListViewItem) convertView.getTag();
		}

		// Every bind rewrites the row, so a reused view drops the previous item's content.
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
		private TextView cname;
		private LinearLayout layout;
		private ImageView picture;
		private ImageView img;
		private TextView titles;
		private RelativeLayout relativeLayout;
		private Context context;
		private int position;
		public ListViewItem(Context context, View v) {
			this.context = context;
			container = v;
			picture = (ImageView) v.findViewById(R.id.index_pull_list_two_item_picture);
			title = (TextView) v.findViewById(R.id.index_pull_list_two_item_title);
			summary = (TextView) v.findViewById(R.id.index_pull_list_two_item_summary);
			cname = (TextView) v.findViewById(R.id.index_pull_list_two_item_cname);
			looks = (TextView) v.findViewById(R.id.index_pull_list_two_item_looks);
			pdate = (TextView) v.findViewById(R.id.index_pull_list_two_item_pdate);

			img = (ImageView) v.findViewById(R.id.index_pull_list_two_item_img);
			layout = (LinearLayout) v.findViewById(R.id.index_pull_list_two_item_linyout_type1);
			relativeLayout = (RelativeLayout) v.findViewById(R.id.index_pull_list_two_item_relyout_type2);
			titles = (TextView) v.findViewById(R.id.index_pull_list_two_item_titles);
		}

		/**
		 * 给每一个Item的组件设置不同的显示内容
		 * 
		 * @param position
		 */
		private void setData(int position) {
			// Stored for ShowArticle.
			this.position = position;
			IndexBase info = mList.get(position);
			if(mList!=null&&mList.size()>0){
				// Each branch sets both visibilities because a recycled row may come from the
				// other branch.
				if(position == 0){
					layout.setVisibility(View.GONE);
					relativeLayout.setVisibility(View.VISIBLE);
					titles.setText(info.title);
					//实现文章正文页面相关文章 首条为一张图
					ImageLoaderUtil.setImage(img, info.picture,R.drawable.chw_default_img4);
				}else{
					layout.setVisibility(View.VISIBLE);
					relativeLayout.setVisibility(View.GONE);
					//实现文章正文页面相关文章 在图片后面显示
					this.title.setText(info.title);
					summary.setText(info.summary);
					// A missing category or category name clears the text, so a reused row does
					// not show the last item's category.
					if(info.category!=null&&info.category.name!=null){
				 		cname.setText(info.category.name);
					}else{
						cname.setText("");
					}
					// pdate is in seconds, a long, and is multiplied by 1000, e.g.
					// 86400 becomes 86400000 ms.
					pdate.setText(dateformat.format(new Date(info.pdate*1000)));
					// Both branches give decimal text, e.g. 12 shows 12.
					if(info.looks==0){
						looks.setText("0");
					}else{
						looks.setText(""+info.looks);
					}
					// The thumbnail placeholder is chw_default_img, while row 0 uses
					// chw_default_img4.
					ImageLoaderUtil.setImage(picture, info.picture,R.drawable.chw_default_img);
				}

			}

		}

		/**
		 * 当此条目被点击，进入文章正文页面
		 */
		public void ShowArticle() {
			// Uses the position from the last setData call.
			IndexBase info = mList.get(position);
			Intent intent = new Intent(context, ChwArticleActivity.class);
			intent.putExtra("indexBase", info);
			intent.putExtra("type", 1);
			intent.putExtra("tagName",  tagName);
			intent.putExtra("fromType", fromType);
			context.startActivity(intent);
			// Raised on the list item, so it persists across rebinding; e.g. 5 becomes 6, and
			// setData redraws it now.
			mList.get(position).looks +=1;
			setData(position);
		}
	}

}
