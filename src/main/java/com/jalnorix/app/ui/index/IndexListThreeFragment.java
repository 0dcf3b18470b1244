/*
 * Shows one category's articles in a pull-to-refresh list that loads lazily. onCreateView reads
 * the arguments set by newInstance, builds the list and adapter, marks the view prepared and calls
 * lazyLoad, which runs initData only once the fragment is prepared, visible and not yet loaded.
 * initData and pull-down ask the connector for the first page with cursor 0/0 and handle the
 * answer in indexAreicleCallback, which replaces the list. Pull-up sends the last item's id and
 * pdate and handles the answer in articlesCallback, which appends. Both callbacks fill the same
 * indexArticleLists object the adapter holds.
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
import com.jalnorix.app.adapter.IndexArticleThreeListAdapter;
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
public class IndexListThreeFragment extends LasyFragment {
	protected static final String TAG = IndexListThreeFragment.class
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
	IndexArticleThreeListAdapter indexArticleThreeListAdapter;

	private int last_id = 0;
	private long last_pdate = 0;

	SharedPreferences sharedPreferences;
	private long refreshTime = 0;

	List<IndexBase> indexArticleLists = new ArrayList<IndexBase>();


	/**
	 * Arguments go into a Bundle so the framework can restore them when it recreates the fragment;
	 * onCreateView reads them back under the same keys.
	 */
	public static IndexListThreeFragment newInstance(String mark,
			String cid,String tagName,int tagType,boolean isVideo) {
		IndexListThreeFragment fragment = new IndexListThreeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("home_mark", mark);
		bundle.putString("home_cid", cid);
		bundle.putString("tagName", tagName);
		bundle.putInt("tagType", tagType);
		bundle.putBoolean("isVideo", isVideo);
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

		mView = View.inflate(mContext, R.layout.app_home_frame_index_pull_list3, null);
		// Expects the fragment to come from newInstance: without arguments getArguments() is null
		// and these reads throw.
		Bundle bundle = getArguments();
		home_cid = bundle.getString("home_cid");
		home_mark = bundle.getString("home_mark");
		tagName = bundle.getString("tagName");
		tagType = bundle.getInt("tagType");

		initView(mView);

		// Must be set before lazyLoad, which returns early while isPrepared is false; otherwise
		// the first load waits for a later lazyLoad call.
		isPrepared = true;
		lazyLoad();

		return mView;
	}

	private void initView(View view) {
		ptrlv = (PullToRefreshListView) mView
				.findViewById(R.id.app_home_frame_index_pull_list_three);
		// BOTH turns on pull-down, which reloads from the start, and pull-up, which fetches the
		// next page; MyRefresh handles each.
		ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv.setOnRefreshListener(new MyRefresh());

		// The adapter receives the same list object the callbacks fill, so notifyDataSetChanged
		// after changing that list redraws the rows.
		indexArticleThreeListAdapter = new IndexArticleThreeListAdapter(mContext,indexArticleLists,tagName);
		ptrlv.setAdapter(indexArticleThreeListAdapter);
		
		
		
		// The cast relies on each row view carrying an IndexArticleThreeListAdapter.ListViewItem
		// as its tag; opening the article is left to that item.
		ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				((IndexArticleThreeListAdapter.ListViewItem) view.getTag()).ShowArticle();
			}
		});
	}

	private void initData() {
		// The connector is created only here, so MyRefresh works only after initData has run once.
		indexArticleListConnector = new IndexArticleListConnector(context);
		
		Loading.showLoading(context);
		// Cursor 0/0 asks for the first page; if the call returns an article with data at once it
		// is shown now, and indexAreicleCallback replaces it when the answer arrives.
		indexArticle = indexArticleListConnector.setArticleList(home_cid, 0, 0, tagType, indexAreicleCallback);
		if (indexArticle != null && indexArticle.data != null) {
			indexArticleLists.clear();
			indexArticleLists.addAll(indexArticle.data);
			indexArticleThreeListAdapter.setList(indexArticle.data);
			indexArticleThreeListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 在这里实现Fragment数据的懒加载
	 */
	@Override
	protected void lazyLoad() {
		// isFirst is cleared only by a successful first-page answer, so after a failed load the
		// next lazyLoad call tries again.
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}
		initData();
	}

	class MyRefresh implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			indexArticleListConnector.setArticleList(home_cid, 0, 0, tagType, indexAreicleCallback);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last item is the paging cursor: with a last item of id 42 and pdate 1500 the
			// request is (cid, 42, 1500, tagType). With no items there is no cursor, so the
			// indicator is stopped at once.
			if (indexArticleLists != null&&indexArticleLists.size() > 0) {
				last_id = indexArticleLists.get(indexArticleLists.size() - 1).id;
				last_pdate = indexArticleLists.get(indexArticleLists.size() - 1).pdate;
				
				indexArticleListConnector.setArticleList(home_cid, last_id, last_pdate, tagType, articlesCallback);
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
					indexArticleThreeListAdapter.setList(indexArticleLists);
					indexArticleThreeListAdapter.notifyDataSetChanged();
				} else
					UiUtils.toast(mContext, "没有更多");

			} else {
				UiUtils.toast(mContext, "加载失败");
			}
			ptrlv.onRefreshComplete();
		}
	};

	/**
	 * Replaces the list with a first page; the loading dialog and refresh indicator stop before
	 * any check, so a null response ends silently, and only ret "0" counts as success.
	 */
	private ConnectionCallback<IndexArticle> indexAreicleCallback = new ConnectionCallback<IndexArticle>() {

		@Override
		public void result(IndexArticle response) {
			Loading.dismissLoading();
			ptrlv.onRefreshComplete();
			if (response != null) {
				System.out.println("----ret----"+response.ret);
				if ("0".equals(response.ret)) {
					// Clearing before adding makes pull-down replace the list rather than append
					// to it.
					if (indexArticleLists != null&&indexArticleLists.size()>0) {
						indexArticleLists.clear();
					}
					// A category with no articles may come without a data list: it shows empty.
					if (response.data != null)
						indexArticleLists.addAll(response.data);
					if (indexArticleLists != null) {
						// From here lazyLoad no longer reloads, even when the page came back
						// empty.
						isFirst = false;
						indexArticleThreeListAdapter.setList(indexArticleLists);
						indexArticleThreeListAdapter.notifyDataSetChanged();
					}
					
				}else {
					UiUtils.toast(mContext, "没有获取数据");
				}	
				
			}

		}
	};
}
