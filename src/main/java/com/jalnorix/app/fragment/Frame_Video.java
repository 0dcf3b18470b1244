/*
 * Builds the video tab screen: once the view is created it wires the search button and asks
 * IndexHomeDHConnector for the video tags, using a response returned directly by setIndexTag or,
 * later, the one handed to indexPateTagCallback. setIndexData turns each tag into a child page
 * fragment and binds them to a ViewPager and TabPageIndicator through MyFragmentAdapter. The
 * adapter reads fragmentList and VideoList by the same position, so both lists must stay
 * index-aligned, one fragment per tag.
 */
package com.jalnorix.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnorix.app.R;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.home.IndexHomeDHConnector;
import com.jalnorix.app.entity.IndexPagerHomeTag;
import com.jalnorix.app.entity.IndexResponse;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.video.VideoListDefaultFragment;
import com.jalnorix.app.ui.video.VideoListLookFragment;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class Frame_Video extends LasyFragment
{

	private View mView;
	/**
	 * Set true only after initView returns; lazyLoad checks it together with isVisible.
	 */
	private boolean isPrepared;
	private Context context;
	private List<Fragment> fragmentList;
	FragmentManager manager;
	private ImageView img_search;
	
	private IndexHomeDHConnector indexHomeConnector;
	
	/**
	 * Tag list in page order; getPageTitle indexes it with the same position used for
	 * fragmentList.
	 */
	List<IndexPagerHomeTag> VideoList=new ArrayList<IndexPagerHomeTag>();
	IndexResponse indexResponse;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		mView = View.inflate(context, R.layout.app_home_frame_video, null);
		initView();
		isPrepared = true;
		return mView;
	}
	private void initView() 
	{
		img_search=(ImageView)mView.findViewById(R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra(SearchActivity.SEARCH_TYPE_STRING, SearchActivity.SEARCH_ARTICLE);
				startActivity(intent);
			}
		});
		// Child manager, so the pager's fragments are owned by this fragment rather than the
		// activity.
		manager=getChildFragmentManager();
		fragmentList=new ArrayList<Fragment>();
		indexHomeConnector=new IndexHomeDHConnector(context);
		
		// When setIndexTag hands back a response at once, the pages are built here; otherwise they
		// are built when the callback delivers data.
		indexResponse=indexHomeConnector.setIndexTag(indexPateTagCallback);
		if(indexResponse!=null)
		{
			setIndexData();
		}
		// Runs onVisible and so lazyLoad, which returns at once here because isPrepared is still
		// false.
		setUserVisibleHint(true);
	}
	
	
	ConnectionCallback<IndexResponse> indexPateTagCallback=new ConnectionCallback<IndexResponse>() {
		@Override
		public void result(IndexResponse data) {
			if(data!=null)
			{
				// Only ret "0" replaces the data; a non-null response with another ret is ignored
				// without a toast.
				if("0".equals(data.ret))
				{
					indexResponse=data;
					setIndexData();			
				}
			}
			else 
			{
				UiUtils.toast(context, "获取视频分类数据失败!");
			}
		}
	};

	/**
	 * 加载数据
	 */
	protected void setIndexData() {
		// When pages were already built, both lists are emptied first so a second response does
		// not append duplicate pages.
		if( VideoList!=null&&VideoList.size()>0)
		{
			VideoList.clear();
			fragmentList.clear();
		}
		VideoList = indexResponse.data.video;
		for (IndexPagerHomeTag videoRecomn : VideoList) 
		{
			// A tag whose mark is "index" in any case gets the default list with its mark; every
			// other tag gets the look list with an empty mark.
			if(videoRecomn.mark.equalsIgnoreCase("index"))
			{
				Fragment videoListDefaultFragment = new VideoListDefaultFragment();				
				videoListDefaultFragment=VideoListDefaultFragment.newInstance(videoRecomn.mark, videoRecomn.cid, videoRecomn.name, videoRecomn.type, true);				 
				fragmentList.add(videoListDefaultFragment);
			}
			else 
			{
				Fragment videoListLookFragment = new VideoListLookFragment();				
				videoListLookFragment=VideoListLookFragment.newInstance("", videoRecomn.cid, videoRecomn.name, videoRecomn.type, true);	
				fragmentList.add(videoListLookFragment);
			}
		}
	
		MyFragmentAdapter mfAdapter = new MyFragmentAdapter(manager);
		ViewPager pager = (ViewPager) mView.findViewById(R.id.video_pager);
		pager.setVisibility(View.VISIBLE);
		pager.setAdapter(mfAdapter);
		// A limit equal to the page count keeps every page alive, e.g. 4 tags keep up to 4 pages
		// on each side of the current one.
		pager.setOffscreenPageLimit(VideoList.size());
		pager.setCurrentItem(0);
		TabPageIndicator indicator = (TabPageIndicator) mView.findViewById(R.id.video_indicator);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
		// With one tag or none the tab strip is hidden and only the pager shows.
		if(VideoList.size()<=1)
		{
			indicator.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void lazyLoad()
	{
		if (!isPrepared || !isVisible)
			return;
	}
	
	class MyFragmentAdapter extends FragmentPagerAdapter
	{
		public MyFragmentAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragmentList == null ? null : fragmentList.get(position);
		}

		@Override
		public int getCount()
		{
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
		
			// Title is the tag name upper-cased, e.g. "music" becomes "MUSIC".
			return VideoList.get(position).name.toUpperCase();
		}
	}
}
