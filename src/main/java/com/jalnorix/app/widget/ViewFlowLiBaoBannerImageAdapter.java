/*
 * Feeds an endlessly scrolling banner. getCount reports Integer.MAX_VALUE and every position is
 * wrapped modulo the banner list size, so position 7 with 3 banners shows banner 1. Each recycled
 * item view holds a ListViewItem that loads the banner image or a default drawable and writes the
 * title into the shared title view. It also sets a click handler that opens LiBaoInfoActivity with
 * the banner id when Sub is "ka" and Type is "Activity", and otherwise opens the banner's URL.
 */
package com.jalnorix.app.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.app.R;
import com.jalnorix.app.entity.LiBaoBannerInfo;
import com.jalnorix.app.ui.fuli.LiBaoInfoActivity;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * The real adapter to fill the ViewFlow
 */
public class ViewFlowLiBaoBannerImageAdapter extends ViewFlowImageAdapter {
	private List<LiBaoBannerInfo> mBanners = new ArrayList<LiBaoBannerInfo>();
	private LayoutInflater mInflater;
	private Context mContext;
	private TextView mBannerTitle;
	private ImageLoader mImgLoader; // 图片下载、缓存管理对象  
	private DisplayImageOptions options; 
	
	public ViewFlowLiBaoBannerImageAdapter(Context context, List<LiBaoBannerInfo> banners,TextView title) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBannerTitle = title;
		
		// 初始化图片下载、缓存对象（单例模式）  
        mImgLoader = ImageLoader.getInstance();  
		
		// Config our data here:
		setDataSet(banners);
		options = new DisplayImageOptions.Builder()  
        .cacheInMemory(true)  
        .cacheOnDisc(true)  
        .considerExifParams(true)  
        .build(); 
	}

	/**
	 * Stores the caller's list by reference. A null or empty list makes getView and
	 * setViewFlowImageTitle leave their views untouched.
	 */
	public void setDataSet(List<LiBaoBannerInfo> banners) {
		// setup our data
		mBanners = banners;
	}

	public void setViewFlowImageTitle(int position) {
		if (mBanners != null && mBanners.size() > 0) {
			// Wraps the unbounded position onto the list; for example, position 5 with 2 banners
			// gives index 1.
			int index = position % mBanners.size();
			LiBaoBannerInfo banner = mBanners.get(index);
			mBannerTitle.setText(banner.Title);
		}
	}

	@Override
	public int getCount() {
		// As we want to Scroll INFINITE times in both directions,
		// we set the size to MAX_INT
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item;
		// Views are inflated once and then reused; the ListViewItem in the tag keeps the looked-up
		// ImageView.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.viewflow_imageitem, null);
			item = new ListViewItem(mContext, convertView);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		// With no banners, a reused view keeps its previous image and click handler.
		if (mBanners != null && mBanners.size() > 0) {
			item.setData(position);
		}

		return convertView;
	}

	public class ListViewItem {
		private View view;
		private Context context;
		private int position;
		private ImageView imageview;
		private TextView title;

		public ListViewItem(Context context, View v) {
			this.context = context;
			this.view = v;
			imageview = (ImageView) v.findViewById(R.id.viewflow_image);
		}

		public void setData(int index) {
			// Wrapping here lets callers pass raw adapter positions, but this division requires a
			// non-empty list, which getView checks first.
			position = index % mBanners.size();

			final LiBaoBannerInfo banner = mBanners.get(position);

			if (banner != null) {
				if (!StringUtils.isEmpty(banner.Slider)) {
					ImageLoaderUtil.setImage(imageview, banner.Slider,R.drawable.chw_default_img4);
				}else{
					mImgLoader.displayImage("drawable://" + R.drawable.chw_default_img4, imageview);
				}
				// All items share one title view, so each bind overwrites it;
				// setViewFlowImageTitle sets it for a chosen position.
				mBannerTitle.setText(banner.Title);
				
				// The handler captures this banner, so binding a recycled view again replaces it
				// with the new banner's handler.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both matches ignore case. Any other value, including a missing Sub or
						// Type, falls back to opening banner.Url.
						if (StringUtils.isNotEmpty(banner.Sub)
								&& "ka".equalsIgnoreCase(banner.Sub)
								&& StringUtils.isNotEmpty(banner.Type)
								&& "Activity".equalsIgnoreCase(banner.Type)) {
							// 打开礼包详情
							context.startActivity(new Intent(context,LiBaoInfoActivity.class)
							.putExtra("LIBAO_ID", banner.Id + "")
							.putExtra("isLingHao", true));
						}else {
							// 打开网页
							UiUtils.openWebCenter(context,
									banner.Url);
						}
					}
				});
				
			}
		}

	}
}
