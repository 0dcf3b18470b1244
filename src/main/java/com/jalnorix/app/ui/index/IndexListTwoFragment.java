/*
 * Shows a category's articles in a pull-to-refresh list with lazy loading, fetching from one of
 * two sources chosen by the mark argument. onCreateView reads the arguments from newInstance,
 * builds the list and adapter, marks the view prepared and calls lazyLoad, which runs initData
 * only when the fragment is prepared, visible and not yet loaded. getFromAcg picks
 * setArticleListByAcg or setArticleList for every request, and the adapter's from type is set to
 * match. First-page and pull-down answers go to indexAreicleCallback, which replaces the list;
 * pull-up answers go to articlesCallback, which appends to the same list object the adapter holds.
 */
package com.jalnorix.app.ui.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.app.R;
import com.jalnorix.app.adapter.IndexArticleTwoListAdapter;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.home.IndexArticleListConnector;
import com.jalnorix.app.entity.IndexArticle;
import com.jalnorix.app.entity.IndexBase;
import com.jalnorix.app.fragment.LasyFragment;
import com.jalnorix.app.util.Loading;
import com.jalnorix.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class IndexListTwoFragment extends LasyFragment {
	protected static final String TAG = IndexListTwoFragment.class
			.getSimpleName();

	private Context mContext;
	private View mView;

	private String home_cid;
	private String home_mark;
	private String tagName;
	private int tagType = 0;

	private PullToRefreshListView ptrlv;

	private int lasttime = 0;
	private int count = 0;

	private boolean isPrepared;
	private boolean isFirst = true;
	
	private IndexArticle indexArticle;
	private IndexArticleListConnector indexArticleListConnector;
	IndexArticleTwoListAdapter indexArticleTwoListAdapter;

	private int last_id = 0;
	private long last_pdate = 0;

	SharedPreferences sharedPreferences;
	private long refreshTime = 0;

	List<IndexBase> indexArticleLists = new ArrayList<IndexBase>();


	/**
	 * Arguments go into a Bundle so the framework can restore them on recreation; onCreateView
	 * reads them back under the same keys.
	 */
	public static IndexListTwoFragment newInstance(String mark,
			String cid,String tagName,int tagType,boolean isVideo) {
		IndexListTwoFragment fragment = new IndexListTwoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("home_mark", mark);
		bundle.putString("home_cid", cid);
		bundle.putBoolean("isVideo", isVideo);
		bundle.putString("tagName", tagName);
		bundle.putInt("tagType", tagType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();

		mView = View.inflate(mContext, R.layout.app_home_frame_index_pull_list2, null);
		// Expects creation through newInstance: without arguments getArguments() is null and these
		// reads throw.
		Bundle bundle = getArguments();
		home_cid = bundle.getString("home_cid");
		home_mark = bundle.getString("home_mark");
		tagName = bundle.getString("tagName");
		tagType = bundle.getInt("tagType");

		initView(mView);

		// Set before lazyLoad, which returns early while isPrepared is false.
		isPrepared = true;
		lazyLoad();

		return mView;
	}

	private void initView(View view) {
		ptrlv = (PullToRefreshListView) mView
				.findViewById(R.id.app_home_frame_index_pull_list_two);
		// BOTH enables pull-down to reload from the start and pull-up to fetch the next page, both
		// handled by MyRefresh.
		ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv.setOnRefreshListener(new MyRefresh());

		// The adapter starts with from type "www"; initData and indexAreicleCallback switch it to
		// "acg" when the mark asks for that source.
		indexArticleTwoListAdapter = new IndexArticleTwoListAdapter(mContext,indexArticleLists,tagName,"www");
		ptrlv.setAdapter(indexArticleTwoListAdapter);
		
		
		
		// The cast relies on each row view carrying an IndexArticleTwoListAdapter.ListViewItem as
		// its tag, which opens the article.
		ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				((IndexArticleTwoListAdapter.ListViewItem) view.getTag()).ShowArticle();
			}
		});
	}

	private void initData() {
		// The connector is created only here, so MyRefresh works only after initData has run once.
		indexArticleListConnector = new IndexArticleListConnector(context);
		
		Loading.showLoading(context);
		// Both branches request the first page with cursor 0/0; only the connector method and the
		// from type differ. If the call returns data at once it is shown now and the callback
		// replaces it later.
		if (getFromAcg()) {
			indexArticle = indexArticleListConnector.setArticleListByAcg(home_cid, 0, 0, tagType, indexAreicleCallback);
			if (indexArticle != null && indexArticle.data != null) {
				indexArticleLists.clear();
				indexArticleLists.addAll(indexArticle.data);
				indexArticleTwoListAdapter.setFromType("acg");
				indexArticleTwoListAdapter.setList(indexArticle.data);
				indexArticleTwoListAdapter.notifyDataSetChanged();
			}
		}else {
			indexArticle = indexArticleListConnector.setArticleList(home_cid, 0, 0, tagType, indexAreicleCallback);
			if (indexArticle != null && indexArticle.data != null) {
				indexArticleLists.clear();
				indexArticleLists.addAll(indexArticle.data);
				indexArticleTwoListAdapter.setFromType("www");
				indexArticleTwoListAdapter.setList(indexArticle.data);
				indexArticleTwoListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Compares the mark to "acg" ignoring case, so "ACG" and "Acg" also select that source; a null
	 * mark throws here.
	 */
	private boolean getFromAcg(){
		
		return (home_mark.equalsIgnoreCase("acg"));
	}

	/**
	 * 在这里实现Fragment数据的懒加载
	 */
	@Override
	protected void lazyLoad() {
		// isFirst is cleared only by a successful first-page answer, so a failed load is tried
		// again on the next lazyLoad call.
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}
		initData();
	}

	class MyRefresh implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Uses the same source as initData, so a reload never mixes articles from the two
			// sources.
			if (getFromAcg()) {
				indexArticleListConnector.setArticleListByAcg(home_cid, 0, 0, tagType, indexAreicleCallback);
			}else {
				indexArticleListConnector.setArticleList(home_cid, 0, 0, tagType, indexAreicleCallback);
			}
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last item is the paging cursor: with a last item of id 42 and pdate 1500 the
			// request is (cid, 42, 1500, tagType) to the chosen source. With no items there is no
			// cursor, so the indicator stops at once.
			if (indexArticleLists != null&&indexArticleLists.size() > 0) {
				last_id = indexArticleLists.get(indexArticleLists.size() - 1).id;
				last_pdate = indexArticleLists.get(indexArticleLists.size() - 1).pdate;
				if (getFromAcg()) {
					indexArticleListConnector.setArticleListByAcg(home_cid, last_id, last_pdate, tagType, articlesCallback);
				}else {
					indexArticleListConnector.setArticleList(home_cid, last_id, last_pdate, tagType, articlesCallback);
				}
			}else {
				ptrlv.onRefreshComplete();
			}
		}

	}
	
	/**
	 * Appends the next page; empty or missing data shows the no-more toast, a null response the
	 * failure toast, and the indicator stops in every case.
	 */
	private ConnectionCallback<IndexArticle> articlesCallback = new ConnectionCallback<IndexArticle>() {
		@Override
		public void result(IndexArticle response) {
			if (response != null) {
				if (response.data!=null&&response.data.size()>0) {
					indexArticleLists.addAll(response.data);
					indexArticleTwoListAdapter.setList(indexArticleLists);
					indexArticleTwoListAdapter.notifyDataSetChanged();
				} else
					UiUtils.toast(mContext, "没有更多");

			} else {
				UiUtils.toast(mContext, "加载失败");
			}
			ptrlv.onRefreshComplete();
		}
	};

	/**
	 * Replaces the list with a first page; loading and refresh stop before any check, so a null
	 * response ends silently, and only ret "0" counts as success.
	 */
	private ConnectionCallback<IndexArticle> indexAreicleCallback = new ConnectionCallback<IndexArticle>() {

		@Override
		public void result(IndexArticle response) {
			Loading.dismissLoading();
			ptrlv.onRefreshComplete();
			if (response != null) {
				if ("0".equals(response.ret)) {
					// Clearing before adding makes pull-down replace the list instead of appending
					// to it.
					if (indexArticleLists != null&&indexArticleLists.size()>0) {
						indexArticleLists.clear();
					}
					// A response without a data list leaves the list empty.
					if (response.data != null)
						indexArticleLists.addAll(response.data);
					if (indexArticleLists != null) {
						// From here lazyLoad no longer reloads, even when the page came back
						// empty.
						isFirst = false;
						// The from type is set before setList so the adapter draws the new rows
						// for their source.
						if (getFromAcg()) {
							indexArticleTwoListAdapter.setFromType("acg");
						}else {
							indexArticleTwoListAdapter.setFromType("www");
						}
						indexArticleTwoListAdapter.setList(indexArticleLists);
						indexArticleTwoListAdapter.notifyDataSetChanged();
					}
					
				}else {
					UiUtils.toast(mContext, "没有获取数据");
				}	
				
			}

		}
	};
}
