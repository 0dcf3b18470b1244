/*
 * Shows gift packs matching a search keyword from the intent, loading page 0 on create and further
 * pages when the list footer is pulled. The keyword has its spaces removed, and the isLingHao
 * extra (default true) picks which of two list adapters shows the shared mList. Both requests go
 * through one SearchLibaoConnecter. page counts the requests made and is rolled back after a null
 * response. The loading dialog is shown before each request and dismissed in its callback.
 */
package com.jalnorix.app.ui.fuli;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.adapter.LiBaoLinHaoListAdapter;
import com.jalnorix.app.adapter.LiBaoTaohaoListAdapter;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.fuli.SearchLibaoConnecter;
import com.jalnorix.app.entity.GiftEntityJson;
import com.jalnorix.app.entity.HotGiftsActivity;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class LibaoRelevantActivity extends Chw_BaseActivity {
	private static final String TAG = LibaoRelevantActivity.class.getSimpleName();

	private ImageView img_back;
	private ListView listView;
	private List<HotGiftsActivity> mList = new ArrayList<HotGiftsActivity>();
	private SearchLibaoConnecter sc; // 搜索礼包
	/**
	 * page is the zero-based page index sent with each request; pl is the page size, fixed at 20
	 * in onCreate.
	 */
	private int page, pl;
	private String keyword;
	// 领号礼包
	private LiBaoLinHaoListAdapter lingAdapter;
	// 淘号礼包
	private LiBaoTaohaoListAdapter taoAdapter;
	/**
	 * Read once from the intent; every later adapter choice in this activity follows it.
	 */
	private boolean isLingHao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_libao_relevant_activity);
		
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				destoryLoading();
			}
		});
		listView = (ListView) findViewById(R.id.relevant_listview);

		// 获取到搜索关键字
		keyword = getIntent().getStringExtra("keyword");
		// Removes every space, not only leading and trailing ones, so "a b" is searched as "ab".
		keyword = keyword.replace(" ", "");
		isLingHao = getIntent().getBooleanExtra("isLingHao", true);
		Log.i(TAG, "isLingHao==========" + isLingHao);

		page = 0;
		pl = 20;
		sc = new SearchLibaoConnecter(context);

		// First request: with page 0 and pl 20 it asks for the first twenty results. Its callback
		// replaces mList rather than appending to it, and builds a fresh adapter.
		sc.getSearchLibaoSource(keyword, 0, page, pl,
				new ConnectionCallback<GiftEntityJson>() {

					@Override
					public void result(GiftEntityJson giftEntityJson) {
						dismissLoading();
						if (giftEntityJson == null) {
							UiUtils.toast(context, "获取数据失败,请检查网络!");
							// The first footer pull asks for this failed page 0 again.
							page--;
							return;
						}
						// Only a non-null response gets here, so an empty or missing List means
						// nothing matched: a toast is shown and no adapter is set.
						if (giftEntityJson != null
								&& giftEntityJson.List != null
								&& giftEntityJson.List.size() != 0) {
							mList = giftEntityJson.List;
							if (isLingHao) {
								lingAdapter = new LiBaoLinHaoListAdapter(
										context, mList);
								listView.setAdapter(lingAdapter);

							} else {
								taoAdapter = new LiBaoTaohaoListAdapter(
										context, mList);
								listView.setAdapter(taoAdapter);
							}
						} else {
							Toast.makeText(context, "没有相关礼包", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
		// The loading dialog is prepared and shown after the request has been issued; the callback
		// above dismisses it.
		initLoading();
		showLoading();
		final PullToRefreshView ptrv = (PullToRefreshView) findViewById(R.id.relevant_pull_refresh_view);
		// Header pull and plain pull refresh are turned off, which leaves the footer pull as the
		// only way to load more.
		ptrv.setPullRefreshEnabledHead(false);
		ptrv.setPullRefreshEnabled(false);
		ptrv.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(final PullToRefreshView view) {
				showLoading();
				// page is advanced before the request and given back when the request fails, so
				// the next pull asks for that page again; an empty page is passed over.
				sc.getSearchLibaoSource(keyword, 0, ++page, pl,
						new ConnectionCallback<GiftEntityJson>() {

							@Override
							public void result(GiftEntityJson giftEntityJson) {
								dismissLoading();
								if (giftEntityJson != null
										&& giftEntityJson.List != null
										&& giftEntityJson.List.size() != 0) {
									// If the first request showed nothing, the matching adapter is
									// made here.
									mList.addAll(giftEntityJson.List);
									if (isLingHao) {
										if (lingAdapter == null) {
											lingAdapter = new LiBaoLinHaoListAdapter(context, mList);
											listView.setAdapter(lingAdapter);
										}
										lingAdapter.setData(mList);
										lingAdapter.notifyDataSetChanged();
										
									} else {
										if (taoAdapter == null) {
											taoAdapter = new LiBaoTaohaoListAdapter(context, mList);
											listView.setAdapter(taoAdapter);
										}
										taoAdapter.setData(mList);
										taoAdapter.notifyDataSetChanged();
									}
									ptrv.onFooterRefreshComplete();
								} else {
									// For example, if the request for page 2 returns null, page
									// goes back to 1 and the next pull asks for page 2 again.
									if (giftEntityJson == null) {
										page--;
									}
									Toast.makeText(context, "没有更多数据",
											Toast.LENGTH_SHORT).show();
									// Completion is signalled on both branches, so the footer
									// spinner stops whatever the response.
									ptrv.onFooterRefreshComplete();
								}

							}
						});

			}

		});
	}
}
