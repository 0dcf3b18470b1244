/*
 * Lists forum activity posts, each row a colored label plus the post title, and a tap opens the
 * post's forum page through UiUtils. The label's text and color come from the post's Type; row
 * views are found once per inflated view and kept in a ViewHolder tag.
 */
package com.jalnorix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.ActivityPosts;
import com.jalnorix.app.util.UiUtils;

import java.util.List;

/**
 * 首页论坛活动
 * 
 */
public class FuliFragment_huodong_listview_Adapter extends BaseAdapter {

	private Context mContext;
	private List<ActivityPosts> mactivityPosts;

	public FuliFragment_huodong_listview_Adapter(
			List<ActivityPosts> activityPosts, Context context) {
		this.mContext = context;
		this.mactivityPosts =activityPosts;
	}
	
	@Override
	public int getCount() {
		// There is no null check, so the list passed to the constructor must not be null.
		return mactivityPosts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mactivityPosts.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.home_huodong_listview_item, null);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.home_huodong_listView_leftText);
			mHolder.content = (TextView) convertView
					.findViewById(R.id.home_huodong_listView_rightText);
			mHolder.titleBackground = (RelativeLayout) convertView
					.findViewById(R.id.home_huodong_listView_leftBackground);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final ActivityPosts mBean = mactivityPosts.get(position);
		
		
		// These defaults apply to any Type other than 1, 2 or 4, e.g. 3 gets orange and 活动.
		int mColor = R.color.orange;
		String mTitle = "活动";
		//活动具体展示的信息也区分显示
		switch (mBean.Type) {
			case 1:
				mColor = R.color.green;
				mTitle = "超票";
				break;
			case 2:
				mColor = R.color.blue;
				mTitle = "周边";
				break;
			case 4:
				mColor = R.color.red;
				mTitle = "礼包";
				break;
			default:
				break;
			}
		
			
		// Set on every bind so a recycled row opens the post it now shows, captured as mBean.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
					// The numeric Id becomes a string, e.g. 42 becomes the text 42.
					UiUtils.gotoForumInfoActivity(mContext,mBean.Id+"");
			
			}
			
		});
		
		mHolder.title.setText(mTitle);
		mHolder.content.setText(mBean.Title);
		// mColor is a color resource id, applied as the label's background.
		mHolder.titleBackground.setBackgroundResource(mColor);
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView content;
		RelativeLayout titleBackground;
	}
}
