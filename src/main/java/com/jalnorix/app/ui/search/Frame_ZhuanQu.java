/*
 * Search-results pager for games. initData fetches page 1 of matches for a keyword, sets up the
 * list, and adds an item click that opens the game's page in ChwCenterWebCenterActivity. A footer
 * pull loads the next page and appends it to the list. Pages start at 1 here, and after a pull
 * that returns nothing, page is rolled back so the same number is retried. initView must run
 * before initData because it sets limit to 20 and shows the host's loading view. An empty first
 * result switches the host SearchActivity back to fragment 0.
 */
package com.jalnorix.app.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnorix.app.R;
import com.jalnorix.app.connector.SearchConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.GamesEntity;
import com.jalnorix.app.entity.search.SearchGameJson;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.found.RecommendFoundAdapter;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.widget.BasePager;
import com.jalnorix.app.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class Frame_ZhuanQu extends BasePager {

	private View mView;
	private ListView search_game_listview;
	private SearchConnector sc;
	private int page;
	/**
	 * Page size sent with every request.
	 */
	private  int limit;
	private RecommendFoundAdapter mAdapter;
	private String keyword;
	private List<GamesEntity> mList = new ArrayList<GamesEntity>();

	public Frame_ZhuanQu(Context context) {
		super(context);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		limit=20;
		mView = View.inflate(context, R.layout.chw_search_frame_zhuanqu, null);
		((SearchActivity) context).initLoading();
		((SearchActivity) context).showLoading();
		
		PullToRefreshView ptrv=(PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
		ptrv.setPullRefreshEnabledHead(false);
		ptrv.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(final PullToRefreshView view) {
				// ++page advances first: page is 1 after initData, so the first pull requests page
				// 2.
				sc.searchGames(keyword, ++page, limit,new ConnectionCallback<SearchGameJson>() {

							@Override
							public void result(SearchGameJson response) {
								((SearchActivity) context).dismissLoading();

								if (response == null || response.data == null
										|| response.data.list == null
										|| response.data.list.size() == 0) {
									// Rolls back the advance; a pull for page 4 that returns
									// nothing leaves page at 3, so the next pull asks for 4 again.
									page--;
									Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
									view.onFooterRefreshComplete();
								} else {
									// Appended rows reach the adapter through setList before it is
									// notified to redraw.
									mList.addAll(response.data.list);
									mAdapter.setList(mList);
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
	public void initData(String kw) {
		// Each new keyword starts again from page 1.
		page=1;
		sc = new SearchConnector(context);
		keyword=kw;
		sc.searchGames(kw, page,limit, new ConnectionCallback<SearchGameJson>() {

					@Override
					public void result(SearchGameJson response) {

						((SearchActivity) context).dismissLoading();

						if (response == null || response.data == null
								|| response.data.list == null
								|| response.data.list.size() == 0) {
							Toast.makeText(context, "未找到符合搜索条件的游戏",
									Toast.LENGTH_SHORT).show();
							// 换回默认fragment
							((SearchActivity) context).switchFragment(0);
						} else {
							search_game_listview = (ListView) mView
									.findViewById(R.id.search_game_listview);
							// The listener reads mList at tap time, not when it is set, so it sees
							// the list assigned below and any rows appended by later pulls;
							// position indexes straight into mList.
							search_game_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 跳转到游戏内页面
									if(mList!=null&&mList.size()>0){
										Intent intent = new Intent(context,
												ChwCenterWebCenterActivity.class);
										// The extras tell the web activity to follow redirect_url,
										// show its back button and receive the game id.
										intent.putExtra("url_type", ChwCenterWebCenterActivity.URL_REDIRECT);
										intent.putExtra("redirect_url", mList.get(position).url);
										intent.putExtra("show_headlayout", true);// 显示返回按钮
										intent.putExtra("id", mList.get(position).id);// 游戏id
										context.startActivity(intent);
									}
								}
							});
							// The first page replaces mList instead of being appended to it, so
							// rows from an earlier keyword are dropped.
							mList=response.data.list;
							mAdapter = new RecommendFoundAdapter(
									context, mList);

							search_game_listview.setAdapter(mAdapter);
						}
					}
				});

	}

}
