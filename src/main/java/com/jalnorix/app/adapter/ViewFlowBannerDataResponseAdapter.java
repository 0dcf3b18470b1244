/*
 * Supplies pages to an endless image carousel. getCount reports Integer.MAX_VALUE so the flow can
 * keep scrolling, and each position is folded back onto the banner list by taking it modulo the
 * list size. Each page shows a banner image, and binding it writes that banner's title into one
 * TextView supplied by the caller. Tapping a page sends the banner to UiUtils.actionIntent when
 * its Sub field is non-empty; otherwise its Url goes to UiUtils.openWebCenter.
 */
package com.jalnorix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.jalnorix.app.widget.ViewFlowImageAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.app.R;
import com.jalnorix.app.entity.TopicSlider;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播adapter
 */
public class ViewFlowBannerDataResponseAdapter extends ViewFlowImageAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mImgLoader;
    private List<TopicSlider> mBanners = new ArrayList<TopicSlider>();
    /**
     * One title view shared by all pages; whichever page was bound or selected last decides its
     * text.
     */
    private TextView mBannerTitle;
    private DisplayImageOptions options;

    public ViewFlowBannerDataResponseAdapter(Context context, List<TopicSlider> banners,
            TextView title) {
        this.mContext = context;
        this.mInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.mBannerTitle = title;
        this.mImgLoader = ImageLoader.getInstance();
        setDataSet(banners);
        setDataSet(banners);
        
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)//内存缓存
        .cacheOnDisc(true)//SD卡缓存
        .considerExifParams(true)
        .build();
    }

    /**
     * Replaces the banner list reference; positions map onto the new size on the next bind.
     */
    public void setDataSet(List<TopicSlider> banners) {
        this.mBanners = banners;
    }

    /**
     * Takes a flow position, for example 10 with 4 banners, which shows the title of banner 2. A
     * null or empty list leaves the title as it was.
     */
    public void setViewFlowImageTitle(int position) {
        if (mBanners != null && mBanners.size() > 0) {
            int index = position % mBanners.size();
            TopicSlider banner = mBanners.get(index);
            mBannerTitle.setText(banner.Title);
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;// 在这里要返回最大值
    }

    @Override
    public Object getItem(int position) {
        // Items are plain positions; setData resolves the banner from the position modulo the list
        // size.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem item = null;
        // Inflates the image item only when no recycled page is offered, and keeps the holder in
        // its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.viewflow_imageitem, null);
            item = new ListViewItem(mContext,convertView);
            convertView.setTag(item);
        }
        else { 
            item = (ListViewItem) convertView.getTag();
        }
        // 位置按mBanners的大小取模，实现循环轮播
        if(mBanners != null && mBanners.size() >0){
        	item.setData( position);
        }

        return convertView;
    }

    public class ListViewItem {
        private Context context;
        private View view;
        private int position;

        private ImageView imageview;
        private TextView title;

        public ListViewItem(Context context, View v) {
            this.context = context;
            this.view = v;
            imageview = (ImageView)v.findViewById(R.id.viewflow_image);
        }

        public void setData(int position) {
            // Position 7 with 3 banners gives index 1, and the holder keeps this folded index.
            this.position = position % mBanners.size();
            final TopicSlider banner = mBanners.get(this.position);
            // A null entry leaves the page with the image, title and click listener from its
            // previous bind.
            if (banner != null) {
            	ImageLoaderUtil.setImage(imageview, banner.Slider, R.drawable.chw_default_img4);
                
                mBannerTitle.setText(banner.Title);
                // The listener captures this banner, so it is replaced on every bind to follow the
                // recycled page's current entry.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty Sub field decides the route; empty or missing Sub falls back
                        // to opening the banner's Url.
                        if (StringUtils.isNotEmpty(banner.Sub)) {
                            UiUtils.actionIntent(mContext, banner, false);
                        }else{
                        	UiUtils.openWebCenter(mContext, banner.Url);
                        }
                    }
                });
            }
        }

    }

}
