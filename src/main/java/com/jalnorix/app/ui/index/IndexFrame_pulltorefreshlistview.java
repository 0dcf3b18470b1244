/*
 * List adapter for two fixed home entries, each a color resource with a left and a right label,
 * built once from the constructor. getView inflates the row layout the first time. After that it
 * reuses the recycled view together with the ViewHolder stored in its tag.
 */
package com.jalnorix.app.ui.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.app.R;

import java.util.ArrayList;
import java.util.List;

public class IndexFrame_pulltorefreshlistview extends BaseAdapter {
	/**
	 * A non-static inner class, so each instance is tied to its adapter; Color holds a resource id
	 * such as R.color.orange, not a packed color value.
	 */
	class HuoDongBean {
		public int Color;
		public String leftText;
		public String rightText;

		public HuoDongBean(int color, String leftText, String rightText) {
			Color = color;
			this.leftText = leftText;
			this.rightText = rightText;
		}

	}

	static class ViewHolder {
		RelativeLayout titleBackground;
		TextView title;
		TextView content;
	}

	private List<HuoDongBean> mList;
	private Context mContext;

	public IndexFrame_pulltorefreshlistview(Context context) {
		this.mContext = context;
		initData();
	}

	/**
	 * Assigns a new list to mList, so calling this again resets the entries to the two added here.
	 */
	public void initData() {
		mList = new ArrayList<HuoDongBean>();
		mList.add(new HuoDongBean(R.color.orange, "礼包", "玩暖暖的辣妈们快过来看看看看"));
		mList.add(new HuoDongBean(R.color.blue, "超票", "玩暖暖的辣妈们快过来看看看看"));
	}

	@Override
	public int getCount() {
		return mList.size();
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
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.app_home_frame_index_pull_list_item, null);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
}
