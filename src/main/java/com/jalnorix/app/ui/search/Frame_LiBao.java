/*
 * Search-results pager for gift packs. initData asks SearchLibaoConnecter for page 0 of matches
 * for a keyword and builds the list adapter, and a footer pull requests the next page number and
 * appends its rows. Pages are zero-based here. After a pull that returns nothing, page is rolled
 * back, so the next pull retries the same number. initView must run before initData because it
 * sets the page size pl to 20, and an empty first result switches the host SearchActivity back to
 * fragment 0.
 */
package com.jalnorix.app.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnorix.app.R;
import com.jalnorix.app.adapter.LiBaoLinHaoListAdapter;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.fuli.SearchLibaoConnecter;
import com.jalnorix.app.entity.GiftEntityJson;
import com.jalnorix.app.entity.HotGiftsActivity;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.widget.BasePager;
import com.jalnorix.app.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class Frame_LiBao extends BasePager {

	private View mView;
	private ListView search_libao_listview;
	private SearchLibaoConnecter sc;
	private int page;
	/**
	 * Page size sent with every request.
	 */
	private int pl;
	private String keyword;
	private LiBaoLinHaoListAdapter mAdapter;
	private List<HotGiftsActivity> mList = new ArrayList<HotGiftsActivity>();

	public Frame_LiBao(Context context) {
		super(context);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		pl=20;
		mView = View.inflate(context, R.layout.chw_search_frame_libao, null);
		((SearchActivity) context).initLoading();
		((SearchActivity) context).showLoading();
		
		PullToRefreshView ptrv=(PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
		ptrv.setPullRefreshEnabledHead(false);
		ptrv.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(final PullToRefreshView view) {
				// ++page advances before the request: page is 0 after initData, so the first pull
				// asks for page 1 and the next for page 2.
				sc.getSearchLibaoSource(keyword, 0, ++page, pl,new ConnectionCallback<GiftEntityJson>() {
							
							@Override
							public void result(GiftEntityJson response) {
								((SearchActivity) context).dismissLoading();

								if (response == null || response.List == null
										|| response.List.size() == 0) {
									// Undoes the advance so an empty page is not skipped; e.g. a
									// pull for page 3 that returns nothing leaves page at 2, and
									// the next pull asks for 3 again.
									page--;
									Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
									view.onFooterRefreshComplete();
								} else {
									mList.addAll(response.List);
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
	public void initData(String kw) {
		// Resetting page to 0 restarts paging for each new keyword.
		page=0;
		sc = new SearchLibaoConnecter(context);
		keyword=kw;
		sc.getSearchLibaoSource(kw, 0, page, pl, new ConnectionCallback<GiftEntityJson>() {

					@Override
					public void result(GiftEntityJson response) {

						((SearchActivity) context).dismissLoading();

						if (response == null || response.List == null
								|| response.List.size() == 0) {
							Toast.makeText(context, "未找到符合搜索条件的礼包",
									Toast.LENGTH_SHORT).show();
							// 换回默认fragment
							((SearchActivity) context).switchFragment(0);
						} else {
							search_libao_listview = (ListView) mView
									.findViewById(R.id.search_libao_listview);

							// The first page replaces mList instead of being appended to it, so
							// rows from an earlier keyword are dropped.
							mList=response.List;
							mAdapter = new LiBaoLinHaoListAdapter(
									context, mList);

							search_libao_listview.setAdapter(mAdapter);
						}
					}
				});
	}

}
