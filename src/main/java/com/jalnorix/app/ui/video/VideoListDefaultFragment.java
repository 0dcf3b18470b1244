/*
 * Shows the video articles for one tag in a pull-to-refresh list, loaded through
 * IndexArticleListConnector. onCreateView reads the newInstance arguments, builds the list and
 * adapter, then calls lazyLoad, which runs initData only while isPrepared, isVisible and isFirst
 * all hold. Pulling down refetches from the start, and indexArticleCallback replaces the shared
 * indexArticleLists; pulling up sends the last item's id and pdate, and articlesCallback appends.
 * A home_mark of "index", compared ignoring case, selects the video index request; any other mark
 * selects the plain article list.
 */
package com.jalnorix.app.ui.video;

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
import com.jalnorix.app.adapter.VideoArticleDefaultListAdapter;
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
public class VideoListDefaultFragment extends LasyFragment {

	protected static final String TAG = VideoListDefaultFragment.class
			.getSimpleName();

	VideoArticleDefaultListAdapter articleDefaultListAdapter;

	private Context mContext;
	private String home_mark;
	private String tagName;
	private String home_cid;

	private int tagType = 0;

	private View mView;

	SharedPreferences sharedPreferences;
	private int lasttime = 0;
	private int count = 0;
	/**
	 * Cleared only by a successful first response, so lazyLoad stops reloading once data has
	 * arrived; a failed load leaves it true and a later lazyLoad call tries again.
	 */
	private boolean isFirst = true;

	private PullToRefreshListView ptrlv;
	private IndexArticleListConnector indexArticleListConnector;
	private IndexArticle indexArticle;
	private boolean isPrepared;

	/**
	 * Stores each value in the argument Bundle under the key that onCreateView reads back.
	 */
	public static VideoListDefaultFragment newInstance(String mark,
			String tagId, String tagName, int tagType, boolean isVideo) {

		 VideoListDefaultFragment f = new  VideoListDefaultFragment();

		Bundle bundle = new Bundle();
		bundle.putString("home_mark", mark);
		bundle.putString("home_cid", tagId);
		bundle.putString("tagName", tagName);
		bundle.putBoolean("isVideo", isVideo);
		bundle.putInt("tagType", tagType);

		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化父容器和上下文
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 初始化父容器和上下文
		mContext = getActivity();
		mView = View.inflate(mContext,
				R.layout.app_home_frame_video_pull_list_default, null);

		// 获取配置信息
		Bundle pa = getArguments();
		home_cid = pa.getString("home_cid");
		home_mark = pa.getString("home_mark");
		tagName = pa.getString("tagName");
		tagType = pa.getInt("tagType");

		// Must run before lazyLoad, because initData and both callbacks use the ptrlv and adapter
		// that initView sets up.
		initView(mView);

		// Set before the call so the isPrepared check in lazyLoad can pass on this first call.
		isPrepared = true;
		lazyLoad();

		return mView;
	}

	/**
	 * Both handlers need indexArticleListConnector, which initData creates.
	 */
	class MyRefresh implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A last id and pdate of 0 request the first page, the same request initData makes, so
			// the reply replaces the list.
			if (home_mark.equalsIgnoreCase("index")) {
				indexArticleListConnector.setArticleListVideoIndex(home_cid, 0,
						0, tagType, indexArticleCallback);
			} else {
				indexArticleListConnector.setArticleList(home_cid, 0, 0,
						tagType, indexArticleCallback);
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last shown item is the paging cursor: with 20 items, item 19's id and pdate are
			// sent and the next page is appended. An empty list has no cursor, so the pull just
			// ends.
			if (indexArticleLists != null && indexArticleLists.size() > 0) {
				last_id = indexArticleLists.get(indexArticleLists.size() - 1).id;
				last_pdate = indexArticleLists
						.get(indexArticleLists.size() - 1).pdate;
				if (home_mark.equalsIgnoreCase("index")) {
					indexArticleListConnector.setArticleListVideoIndex(home_cid,
							last_id, last_pdate, tagType, articlesCallback);
				} else {
					indexArticleListConnector.setArticleList(home_cid, last_id,
							last_pdate, tagType, articlesCallback);
				}

			} else {
				ptrlv.onRefreshComplete();
			}
		}
	}

	private int last_id = 0;
	private long last_pdate = 0L;
	private long refreshTime = 0L;
	/**
	 * Backs the adapter, both callbacks and the paging cursor; it is cleared and refilled in place
	 * and never reassigned.
	 */
	List<IndexBase> indexArticleLists = new ArrayList<IndexBase>();

	/**
	 * Appends a pull-up page: an empty data list shows a no-more toast, a null response shows a
	 * load-failure toast, and the refresh indicator is reset in every case.
	 */
	private ConnectionCallback<IndexArticle> articlesCallback = new ConnectionCallback<IndexArticle>() {
		@Override
		public void result(IndexArticle response) {
			if (response != null) {
				if (response.data != null && response.data.size() > 0) {
					indexArticleLists.addAll(response.data);

					articleDefaultListAdapter.setList(indexArticleLists);
					articleDefaultListAdapter.notifyDataSetChanged();
				} else {
					UiUtils.toast(mContext, "没有更多");
				}
			} else {
				UiUtils.toast(mContext, "加载失败");
			}
			ptrlv.onRefreshComplete();
		}
	};

	private void initView(View v) {
		ptrlv = (PullToRefreshListView) mView
				.findViewById(R.id.app_frame_video_pull_list_default);
		ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv.setOnRefreshListener(new MyRefresh());

		articleDefaultListAdapter = new VideoArticleDefaultListAdapter(mContext,
				indexArticleLists, tagName);
		ptrlv.setAdapter(articleDefaultListAdapter);
		// Each row view's tag must be the adapter's ListViewItem, because the cast fails
		// otherwise; the click is passed to it to open the article.
		ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoArticleDefaultListAdapter.ListViewItem vi = (VideoArticleDefaultListAdapter.ListViewItem) view
						.getTag();
				vi.ShowArticle();
			}
		});
	}

	private void initData() {
		// Uses the inherited context; indexArticleCallback dismisses this indicator.
		Loading.showLoading(context);
		indexArticleListConnector = new IndexArticleListConnector(context);
		if (home_mark.equalsIgnoreCase("index")) {
			indexArticle = indexArticleListConnector
					.setArticleListVideoIndex(home_cid, 0, 0, tagType,
							indexArticleCallback);
			// Handles a result returned straight from the call; it replaces the held list and the
			// adapter is handed indexArticle.data instead of the shared list.
			if (indexArticle != null && indexArticle.data != null) {
				indexArticleLists.clear();
				indexArticleLists.addAll(indexArticle.data);
				articleDefaultListAdapter.setList(indexArticle.data);
				articleDefaultListAdapter.notifyDataSetChanged();
			}
		} else {
			indexArticle = indexArticleListConnector.setArticleList(home_cid,
					0, 0, tagType, indexArticleCallback);
			if (indexArticle != null && indexArticle.data != null) {
				indexArticleLists.clear();
				indexArticleLists.addAll(indexArticle.data);
				articleDefaultListAdapter.setList(indexArticle.data);
				articleDefaultListAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Serves the first load and pull-down: it always dismisses the loading indicator and ends the
	 * refresh, then on ret "0" refills the list and clears isFirst. Any other ret shows a toast,
	 * and a null response changes nothing else.
	 */
	private ConnectionCallback<IndexArticle> indexArticleCallback = new ConnectionCallback<IndexArticle>() {
		@Override
		public void result(IndexArticle response) {
			Loading.dismissLoading();
			ptrlv.onRefreshComplete();
			if (response != null) {
				System.out.println("----ret----" + response.ret);
				if ("0".equals(response.ret)) {
					if (indexArticleLists != null
							&& indexArticleLists.size() > 0) {
						indexArticleLists.clear();
					}
					// A success response with no data list leaves the list empty.
					if (response.data != null)
						indexArticleLists.addAll(response.data);
					if (indexArticleLists != null) {
						isFirst = false;
						articleDefaultListAdapter.setList(indexArticleLists);
						articleDefaultListAdapter.notifyDataSetChanged();
					}
				} else {
					UiUtils.toast(mContext, "没有获取数据");
				}
			}
		}
	};

	/**
	 * True when home_mark is "acg" in any letter case.
	 */
	private boolean getFromAcg() {
		return home_mark.equalsIgnoreCase("acg");
	}

	@Override
	protected void lazyLoad() {
		if (isPrepared && isVisible && isFirst) {
			this.initData();
		}
	}

}
