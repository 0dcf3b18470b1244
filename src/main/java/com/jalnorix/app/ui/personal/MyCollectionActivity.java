/*
 * Shows the user's saved articles and videos in two ListViews that a MyOptionTab switches between.
 * Both lists are read from the local CollectionHelper. isArticle records the tab in view, and both
 * the tab listener and the item click read it to choose the list. A tap opens ChwArticleActivity
 * with the chosen item. A Config.COLLECTION_CHANGE broadcast reloads both lists; the receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.jalnorix.app.ui.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.adapter.VideoArticleDefaultListAdapter;
import com.jalnorix.app.db.CollectionHelper;
import com.jalnorix.app.entity.IndexBase;
import com.jalnorix.app.ui.ChwArticleActivity;
import com.jalnorix.app.util.BroadcastReceiverCallback;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.EmptyDataLayout;
import com.jalnorix.app.widget.MyOptionTab;

import java.util.List;

public class MyCollectionActivity extends Chw_BaseActivity implements AdapterView.OnItemClickListener{

	private TextView tv_title;
	private EmptyDataLayout empty_layout;
	private ListView listview_article,listview_video;
	private CollectionHelper cHepler;
	
	private BroadcastReceiver collectionChange;
	private List<IndexBase> listArticle,listVideo;
	private MyCollectionAdapter articleAdapter;
	private VideoArticleDefaultListAdapter videoAdapter;
	private MyOptionTab option;
	/**
	 * Starts true because the left tab is treated as selected on open; TabChange keeps it in step
	 * with isLeft.
	 */
	private boolean isArticle=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chw_my_collection);
		
		cHepler = new CollectionHelper(context);
		
		// initView must come first because initData fills its list views. initData must run before
		// the receiver and listeners are set, since their callbacks read listArticle and
		// listVideo.
		initView();
		initData();
		initReceiver();
		initListener();
	}

	private void initReceiver()
	{
		collectionChange = UiUtils.registerReceiver(context, new BroadcastReceiverCallback()
		{
			@Override
			public void receiver(Context context,Intent intent)
			{
				// Rebuilds both adapters from the database instead of updating the existing ones,
				// then selects the tab in view again so it shows its own list or its own tip.
				initData();
				option.selectOne(isArticle);
			}
		}, Config.COLLECTION_CHANGE);
	}

	private void initView()
	{
		tv_title = $(R.id.tv_title);
		tv_title.setText("我的收藏");
		empty_layout = $(R.id.empty_layout);
		
		listview_article = $(R.id.listview_source);
		listview_video = $(R.id.listview_game);
		option=$(R.id.option);
	}
	
	/**
	 * Creates new adapters on each call. Only the article list gets an empty check here, because
	 * the article tab is shown first; after a change the receiver re-selects the tab in view.
	 */
	private void initData()
	{
		listArticle = cHepler.findArticleList();
		listVideo = cHepler.findVideoList();
		
		articleAdapter = new MyCollectionAdapter(context, listArticle);
		listview_article.setAdapter(articleAdapter);
		
		videoAdapter = new VideoArticleDefaultListAdapter(context, listVideo, "超好玩");
		listview_video.setAdapter(videoAdapter);
		
		// A null list from the helper is treated the same as a list of size zero.
		if(listArticle == null || listArticle.size() == 0)
		{
			listview_article.setVisibility(View.GONE);
			empty_layout.setVisibility(View.VISIBLE);
		}
	}
	
	private void initListener()
	{
		option.setOptionChangeListener(new MyOptionTab.OptionChangeListener()
		{
			@Override
			public void TabChange(View v, boolean isLeft)
			{
				// The tip is hidden first and shown again only when the newly selected list is
				// empty, with a message for that tab.
				empty_layout.setVisibility(View.GONE);
				
				isArticle=isLeft;
				
				if(isLeft)//文章
				{
					listview_article.setVisibility(View.VISIBLE);
					listview_video.setVisibility(View.GONE);
					
					if(listArticle == null || listArticle.size() == 0)
					{
						listview_article.setVisibility(View.GONE);
						empty_layout.setVisibility(View.VISIBLE);
						empty_layout.setMessage("您还没有收藏任何文章");
					}
				}
				else//视频
				{
					listview_article.setVisibility(View.GONE);
					listview_video.setVisibility(View.VISIBLE);
					
					if(listVideo == null || listVideo.size() == 0)
					{
						listview_video.setVisibility(View.GONE);
						empty_layout.setVisibility(View.VISIBLE);
						empty_layout.setMessage("您还没有收藏任何视频");
					}
				}
			}
		});
		
		$(R.id.img_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		listview_article.setOnItemClickListener(this);
		listview_video.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// type 1 marks an article and 2 a video for ChwArticleActivity. position is used directly
		// as an index into the list the visible adapter was built from.
		Intent intent=new Intent(this, ChwArticleActivity.class);
		if(isArticle)
		{
			intent.putExtra("type", 1);
			intent.putExtra("indexBase", listArticle.get(position));
		}
		else
		{
			intent.putExtra("type", 2);
			intent.putExtra("indexBase", listVideo.get(position));
		}
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Unregisters the receiver so a later broadcast cannot reach this finished screen.
		UiUtils.destroyReceiver(context, collectionChange);
	}
}
