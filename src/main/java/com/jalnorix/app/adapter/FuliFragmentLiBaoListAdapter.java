/*
 * Shows a list of gift packs, each row inflated from layout_home_list_title and backed by a
 * ListViewItem holder stored as the view's tag, so a recycled row skips the view lookups. getView
 * inflates or reuses a row, attaches a click listener that opens LiBaoInfoActivity for that gift,
 * then has the holder fill the row through setData. The adapter and its holders share mlist and
 * read it by position, both when a row is bound and when it is tapped. setData and setSelectView
 * only swap the list or store a position, so rows change only once notifyDataSetChanged runs,
 * which setSelectView calls itself.
 */
package com.jalnorix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.HotGiftsActivity;
import com.jalnorix.app.ui.fuli.LiBaoInfoActivity;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利礼包适配器
 */

public class FuliFragmentLiBaoListAdapter extends BaseAdapter {

	private Context context = null;

	private int selectPosition = -1;

	private Intent intent;
	/**
	 * May be null; getCount then reports zero rows, so getView and the holders are never asked for
	 * a position.
	 */
	private List<HotGiftsActivity> mlist = new ArrayList<HotGiftsActivity>();

	private int type;

	private LayoutInflater mInflater;

	public FuliFragmentLiBaoListAdapter(Context context, List<HotGiftsActivity> categoryInforms,int type) {
		this.context = context;
		this.mlist = categoryInforms;
		this.mInflater = LayoutInflater.from(context);
		this.type = type;
	}


	public void setData(List<HotGiftsActivity> categoryInforms) {
		this.mlist = categoryInforms;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// With a list present, a position outside 0..size-1 throws from List.get rather than
		// returning null.
		return mlist == null ? null : mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mlist == null ? 0 : position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 对ListView的展现进行优化，重复使用View需要给View设置一个tag，来得到每个item的内容，才能得到我们每个item真正的视图
		ListViewItem item;
		// A new row is built only when the ListView has no recycled view to hand over; the holder
		// then finds its child views once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_home_list_title, null);
			item = new ListViewItem(context, convertView);
			// 设置tag
			convertView.setTag(item);

		} else {
			// 拿出这个tag，以后就可以不用创建View了，而是复用
			item = (ListViewItem) convertView.getTag();
		}


		// A fresh listener is set on every bind because the row may be recycled; it captures this
		// call's position, so a reused view opens the gift it now shows rather than the one it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The item is read when the tap happens, so if mlist was replaced since
					// binding, the gift at that position in the new list is opened.
					HotGiftsActivity info = mlist.get(position);
					Intent intent = new Intent();
					intent.putExtra("LIBAO_ID", info.Id);
					intent.putExtra("isLingHao", true);
					intent.setClass(context, LiBaoInfoActivity.class);
					context.startActivity(intent);
			}
		});

		// 设置展示的数据
		item.setData(position);
		return convertView;
	}

	/**
	 * 外部刷新单条记录
	 * 
	 * @param position
	 */

	public void setSelectView(int position) {
		// Every visible row is redrawn, not just the one at this position.
		this.selectPosition = position;
		// 刷新列表
		this.notifyDataSetChanged();
	}

	/** List列表的每条Item，关联上UI的一些事件 */
	public class ListViewItem {

		private Context context;

		private int position;

		private View container;
		private TextView title;
		private TextView libaoTitle;
		private ImageView itemImage;
		private TextView itemEndTime;
		private TextView layout_home_fahao_img_lingqu;
		private TextView itemProgressBarNum;

		public ListViewItem(Context context, View v) {
			this.context = context;
			container = v;

			title = (TextView) v.findViewById(R.id.layout_home_textView_title);

			libaoTitle = (TextView) v.findViewById(R.id.layout_home_textView_libaoTitle);
			itemImage =  (ImageView) v.findViewById(R.id.layout_home_img_icon);
			layout_home_fahao_img_lingqu = (TextView) v.findViewById(R.id.layout_home_fahao_img_lingqu);
			itemEndTime = (TextView) v.findViewById(R.id.layout_home_itemEndTime);
			itemProgressBarNum = (TextView) v.findViewById(R.id.layout_home_itemProgressBarNum);
		}

		/**
		 * 给每一个Item的组件设置不同的显示内容
		 * 
		 * @param position
		 */
		private void setData(int position) {
			// Kept so setInfoActivity opens the gift last bound to this holder.
			this.position = position;
			HotGiftsActivity info = mlist.get(position);
			String gameName = "";
			if (info.Game == null) {
				gameName = "";
			} else {
				gameName = info.Game.Name;
			}
			title.setText(info.Title);

			
			String endTimeString = info.EndTime;
			// Cuts the end time at the first T, e.g. abcTdef shows abc; a value that is empty or
			// has no T is shown whole.
			if (StringUtils.isEmpty(endTimeString) || !endTimeString.contains("T")) {
				itemEndTime.setText(endTimeString);
			} else {
				itemEndTime.setText(endTimeString.substring(0,endTimeString.indexOf("T")));
			}

			// Html.fromHtml turns the font tag into a green span, so only the remaining count is
			// colored, e.g. 剩余: followed by 30 in green.
			String text_html = "剩余:<font color=\"#19af60\">" + info.AvailableQty + "</font>";
			itemProgressBarNum.setText(Html.fromHtml(text_html));
			
			
			// Rows with no game show the gift title in both text views.
			libaoTitle.setText(info.Game == null ? info.Title : gameName);
			
			// An empty URL is handed to the loader when there is no game; download_icon is the
			// placeholder it is given.
			String imgUrl = "";
			if (info.Game == null) {
				imgUrl = "";
			} else {
				imgUrl = info.Game.Icon;
			}
			
			ImageLoaderUtil.setImage(itemImage, imgUrl,
					R.drawable.download_icon);
			
			/*
			 * 具体礼包领取状态
			 */
			int statusCode = info.StatusCode;
			
			// The codes look like single bits, and 12 is 4 | 8. The labels are the gift detail's
			// (LiBaoInfoActivity); a value not listed falls to default, which gives the layout's own
			// text and background, as on a new row.
			switch (statusCode) {
			case -1://未开始
				
				// Each case sets both text and background because a recycled row still carries the
				// previous gift's button state.
				layout_home_fahao_img_lingqu.setText("未开始");
				layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.btn_gray_bg_4);
				break;

			case 2://预定
				
				layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.main_btn_bg);
				layout_home_fahao_img_lingqu.setText("预定");
				
				break;
			case 4://领取
			case 12:
				
				layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.main_btn_bg);
				layout_home_fahao_img_lingqu.setText("领取");
				
				break;

			case 8://淘号
				
				
				layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.libao_th_btn_bg);
				layout_home_fahao_img_lingqu.setText("淘号");
				
				break;
				
			case 16://等待淘号
				layout_home_fahao_img_lingqu.setText("等待淘号");
				layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.btn_gray_bg_4);
				break;

			case 128://已结束

				layout_home_fahao_img_lingqu.setText("已结束");
				layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.btn_gray_bg_4);
				
				break;

			default:
				// Same text and background as codes 4 and 12.
				layout_home_fahao_img_lingqu.setText("领取");
				layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.main_btn_bg);
				break;
			}
			

		}

		/**
		 * 当此条目被点击
		 */
		public void setInfoActivity() {
			// Builds the same intent as the row listener in getView, using the position from the
			// last setData, so it must follow at least one bind.
			HotGiftsActivity info = mlist.get(position);
			Intent intent = new Intent();
			intent.putExtra("LIBAO_ID", info.Id);
			intent.putExtra("isLingHao", true);
			intent.setClass(context, LiBaoInfoActivity.class);
			context.startActivity(intent);
		}
	}
}
