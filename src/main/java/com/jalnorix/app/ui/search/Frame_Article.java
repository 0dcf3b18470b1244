/*
 * Search-results pager for articles. initData runs the first query for a keyword and, if rows come
 * back, builds the list adapter. A footer pull uses the last row's id and pdate as a cursor,
 * fetches the following rows and appends them. initView must run first because it sets limit to 20
 * and shows the host's loading view, and initData must run before a pull because it creates sc and
 * mAdapter. An empty first result switches the host SearchActivity back to fragment 0.
 */
package com.jalnorix.app.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnorix.app.R;
import com.jalnorix.app.adapter.SearchArticleListAdapter;
import com.jalnorix.app.connector.SearchConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.search.SearchArticleJson;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.widget.BasePager;
import com.jalnorix.app.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class Frame_Article extends BasePager {

	private View mView;
	private ListView search_art_listview;
	private SearchConnector sc;
	private int page;
	private int limit;
	/**
	 * Cursor for the next request: the id and pdate of the last loaded article, both 0 for the
	 * first query.
	 */
	private int last_id;
	private long last_pdata;
	private SearchArticleListAdapter mAdapter;
	private String keyword;
	private List<SearchArticleJson.SearchArticle> mList = new ArrayList<SearchArticleJson.SearchArticle>();

	public Frame_Article(Context context) {
		super(context);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		page=1;
		limit=20;
		
		mView = View.inflate(context, R.layout.chw_search_frame_article, null);
		((SearchActivity) context).initLoading();
		((SearchActivity) context).showLoading();
		
		// Only the footer pull is enabled; with the header refresh off, a new query comes only
		// through initData.
		PullToRefreshView ptrv=(PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
		ptrv.setPullRefreshEnabledHead(false);
		ptrv.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(final PullToRefreshView view) {
				
				// The cursor is read from the current last row on every pull; with an empty list
				// it keeps its old values, which are 0 after initData.
				if(mList!=null&&mList.size()>0){
					last_id=mList.get(mList.size()-1).id;
					last_pdata=mList.get(mList.size()-1).pdate;
				}
				
				sc.searchArticles(keyword, last_id, last_pdata, limit, new ConnectionCallback<SearchArticleJson>() {

							@Override
							public void result(SearchArticleJson response) {
								((SearchActivity) context).dismissLoading();

								// No rows means there are no more results. The footer is completed
								// in both branches so the pull indicator stops.
								if (response == null
										|| response.data == null
										|| response.data.size() == 0) {
									Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
									view.onFooterRefreshComplete();
								} else {
									// New rows are appended to mList and handed to the adapter
									// again with setData before it is told to redraw.
									mList.addAll(response.data);
									mAdapter.setData(mList);
									mAdapter.notifyDataSetChanged();
									view.onFooterRefreshComplete();
								}
							}
							
						});
			}
		});

		return mView;
	}

	@Override
	public void initData(final String kw) {
		// Resetting the cursor to 0 makes each new keyword start from the first rows.
		last_id=0;
		last_pdata=0;
		sc = new SearchConnector(context);
		keyword=kw;
		sc.searchArticles(kw,last_id,last_pdata,limit, new ConnectionCallback<SearchArticleJson>() {

					@Override
					public void result(SearchArticleJson response) {

						((SearchActivity) context).dismissLoading();

						if (response == null
								|| response.data == null
								|| response.data.size() == 0) {
							Toast.makeText(context, "未找到符合搜索条件的文章",
									Toast.LENGTH_SHORT).show();
							// 换回默认fragment
							((SearchActivity) context).switchFragment(0);
						} else {
							// The list view is looked up only once results exist. mList is
							// replaced by the response list rather than filled, so rows from an
							// earlier keyword are dropped.
							search_art_listview = (ListView) mView.findViewById(R.id.search_article_listview);
							mList=response.data;
							mAdapter = new SearchArticleListAdapter(
									context, mList);

							search_art_listview.setAdapter(mAdapter);
						}
					}
				});
	}

}
