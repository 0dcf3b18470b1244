/*
 * Binds video article entries to list rows showing a picture, title, summary, publish date and a
 * look count. getView recycles rows through a ListViewItem holder in the view tag, and the holder
 * reads the adapter's mList, dateformat and tagName. ShowArticle starts ChwArticleActivity for the
 * holder's entry with the tag name attached. It then adds one to the entry's look count and
 * rebinds the row, so the new count shows at once.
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

@SuppressLint("SimpleDateFormat")
public class VideoArticleDefaultListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<IndexBase> mList = new ArrayList<IndexBase>();
	private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
	private Context mContext;
	/**
	 * Sent to the article screen as the tagName extra.
	 */
	private String tagName;

	public VideoArticleDefaultListAdapter(Context mContext, List<IndexBase> mList, String tagName) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.tagName = tagName;
	}

	/**
	 * Swaps the backing list without notifying; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setList(List<IndexBase> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is the id, even while the list is null.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ListViewItem item ;
		// Inflates the default list item once per row, then reuses it together with its cached
		// holder.
		if (v == null) {
			v = mInflater.inflate(R.layout.app_home_frame_video_pull_list_default_item, null);
			item = new ListViewItem(mContext, v);
			v.setTag(item);
		} else 
			item = (ListViewItem) v.getTag();
		item.setData(position);
		return v;
	}

	
	public class ListViewItem  {   
		private Context context;
		private View container;
		private ImageView picture;
		private TextView title;
		private TextView tiem;
		private TextView summary;
		private ImageView img;
		private TextView bfcs;
		private LinearLayout layout;
		private RelativeLayout relativeLayout;
		private int position;

		public ListViewItem(Context context, View v) {
			this.context = context;
			this.container = v; 
			picture = (ImageView) v.findViewById(R.id.video_pull_list_default_img);
			title = (TextView) v.findViewById(R.id.video_pull_list_default_title);
			summary = (TextView) v.findViewById(R.id.video_pull_list_default_summary);
			bfcs = (TextView) v.findViewById(R.id.video_pull_list_default_bfcs);
			// If the layout has no such view, findViewById yields null, and setData then skips the
			// count.
			tiem = (TextView)v.findViewById(R.id.video_pull_list_default_tiem);
		}

		private void setData(int position) {
			this.position = position;
			// The holder stores the position so ShowArticle can later open this same entry.
			IndexBase info = mList.get(position);
			if(mList != null && mList.size() >0){
				title.setText(info.title);  
				summary.setText(info.summary); 
				// pdate is seconds, multiplied by 1000 to get milliseconds: 3600 becomes
				// 3,600,000, one hour after the epoch.
				tiem.setText(dateformat.format(new Date(info.pdate*1000))); 
				if(bfcs != null){
					// Appending the empty string turns the numeric count into text; a bare int
					// would be read by setText as a string resource id.
					bfcs.setText(info.looks + ""); 
				}				
				ImageLoaderUtil.setImage(picture, info.picture, R.drawable.chw_default_img4);
			}
		}
		
		/**
		 * Acts on the position saved by the last setData; the entry goes out as the indexBase
		 * extra along with type 2.
		 */
		public void ShowArticle(){
			 IndexBase info = mList.get(position);
			 Intent intent = new Intent(context,ChwArticleActivity.class);
			 intent.putExtra("indexBase", info);
			 intent.putExtra("type", 2);
			 intent.putExtra("tagName", tagName);
			 context.startActivity(intent);   
			 // The count is raised on the shared entry itself, so later binds keep it; setData
			 // then refreshes this row's text.
			 mList.get(position).looks++;
			 setData(position); 
		}
	} 
}
