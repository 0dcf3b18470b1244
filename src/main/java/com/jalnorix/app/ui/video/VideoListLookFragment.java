/*
 * Shows the video articles for one tag in a pull-to-refresh grid, always loaded through
 * setArticleList of IndexArticleListConnector. onCreateView reads the newInstance arguments,
 * builds the grid and adapter, marks the view prepared and calls lazyLoad, which runs initData
 * only while isPrepared, isVisible and isFirst all hold. Pulling down refetches from the start,
 * and indexAreicleCallback replaces indexArticleLists; pulling up sends the last item's id and
 * pdate, and articlesCallback appends the next page.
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
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnorix.app.R;
import com.jalnorix.app.adapter.VideoArticleLookGirdAdapter;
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
public class VideoListLookFragment extends LasyFragment {

	protected static final String TAG = VideoListLookFragment.class
			.getSimpleName();

	VideoArticleLookGirdAdapter articleLookGridAdapter;

	private Context mContext;
	private String home_mark;
	String tagName;
	private String home_cid;

	private int tagType = 0;

	private View mView;

	SharedPreferences sharedPreferences;
	private int lasttime = 0;
	private int count = 0;
	/**
	 * Cleared only when indexAreicleCallback gets ret "0", so a failed first load is retried on
	 * the next lazyLoad call.
	 */
	private boolean isFirst = true;

	private PullToRefreshGridView ptrgv;
	private IndexArticleListConnector indexArticleListConnector;
	private IndexArticle indexArticle;
	private boolean isPrepared;

	/**
	 * Stores each value in the argument Bundle under the key that onCreateView reads back.
	 */
	public static VideoListLookFragment newInstance(String mark,
			String tagId, String tagName, int tagType, boolean isVideo) {

		VideoListLookFragment f = new VideoListLookFragment();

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
				R.layout.app_home_frame_video_pull_list_look, null);

		// 获取配置信息
		Bundle pa = getArguments();
		home_cid = pa.getString("home_cid");
		home_mark = pa.getString("home_mark");
		tagName = pa.getString("tagName");
		tagType = pa.getInt("tagType");

		// Must run before lazyLoad, because initData and the callbacks use the ptrgv and adapter
		// that initView creates.
		initView(mView);

		// Set before the call so the isPrepared check in lazyLoad can pass right away.
		isPrepared = true;
		lazyLoad();

		return mView;
	}

	/**
	 * Both handlers need indexArticleListConnector, which initData creates.
	 */
	class MyRefresh implements PullToRefreshBase.OnRefreshListener2<GridView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// A last id and pdate of 0 request the first page, so the reply replaces the grid's
			// contents.
			indexArticleListConnector.setArticleList(home_cid, 0, 0, tagType,
					indexAreicleCallback);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// The last item is the cursor: with 12 items, item 11's id and pdate are sent. With
			// nothing loaded there is no cursor, so the pull just ends.
			if (indexArticleLists != null && indexArticleLists.size() > 0) {
				last_id = indexArticleLists.get(indexArticleLists.size() - 1).id;
				last_pdate = indexArticleLists
						.get(indexArticleLists.size() - 1).pdate;
				indexArticleListConnector.setArticleList(home_cid, last_id,
						last_pdate, tagType, articlesCallback);
			} else {
				ptrgv.onRefreshComplete();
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
	 * Appends a pull-up page; an empty data list or a null response shows a toast instead, and the
	 * refresh indicator is reset in every case.
	 */
	private ConnectionCallback<IndexArticle> articlesCallback = new ConnectionCallback<IndexArticle>() {
		@Override
		public void result(IndexArticle response) {
			if (response != null) {
				if (response.data != null && response.data.size() > 0) {
					indexArticleLists.addAll(response.data);

					articleLookGridAdapter.setList(indexArticleLists);
					articleLookGridAdapter.notifyDataSetChanged();
				} else {
					UiUtils.toast(mContext, "没有更多");
				}
			} else {
				UiUtils.toast(mContext, "加载失败");
			}
			ptrgv.onRefreshComplete();
		}
	};

	private void initView(View v) {
		ptrgv = (PullToRefreshGridView) mView
				.findViewById(R.id.app_frame_video_pull_list_look);
		ptrgv.setMode(PullToRefreshBase.Mode.BOTH);
		ptrgv.setOnRefreshListener(new MyRefresh());

		articleLookGridAdapter = new VideoArticleLookGirdAdapter(mContext,
				indexArticleLists, tagName);
		ptrgv.setAdapter(articleLookGridAdapter);
		// Each cell's tag must be the adapter's ListViewItem, because the cast fails otherwise; it
		// opens the article.
		ptrgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoArticleLookGirdAdapter.ListViewItem vi = (VideoArticleLookGirdAdapter.ListViewItem) view
						.getTag();
				vi.ShowArticle();
			}
		});
	}

	private void initData() {
		// Uses the inherited context; indexAreicleCallback dismisses this indicator.
		Loading.showLoading(context);
		indexArticleListConnector = new IndexArticleListConnector(context);
		indexArticle = indexArticleListConnector.setArticleList(home_cid, 0, 0,
				tagType, indexAreicleCallback);
		// A result returned directly replaces the held list, but the adapter is given
		// indexArticle.data instead of the shared list.
		if (indexArticle != null && indexArticle.data != null) {
			indexArticleLists.clear();
			indexArticleLists.addAll(indexArticle.data);
			articleLookGridAdapter.setList(indexArticle.data);
			articleLookGridAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Always dismisses the loading indicator and ends the refresh first, so neither stays visible
	 * on failure.
	 */
	private ConnectionCallback<IndexArticle> indexAreicleCallback = new ConnectionCallback<IndexArticle>() {
		@Override
		public void result(IndexArticle response) {
			Loading.dismissLoading();
			ptrgv.onRefreshComplete();
			if (response != null) {
				System.out.println("----ret----" + response.ret);
				// Only ret "0" replaces the list; clearing first keeps a refresh from duplicating
				// items, and a missing data list leaves it empty.
				if ("0".equals(response.ret)) {
					if (indexArticleLists != null
							&& indexArticleLists.size() > 0) {
						indexArticleLists.clear();
					}
					if (response.data != null)
						indexArticleLists.addAll(response.data);
					if (indexArticleLists != null) {
						isFirst = false;
						articleLookGridAdapter.setList(indexArticleLists);
						articleLookGridAdapter.notifyDataSetChanged();
					}
				} else {
					UiUtils.toast(mContext, "没有获取数据");
				}
			}
		}
	};

	@Override
	protected void lazyLoad() {
		// All three must hold, so a fragment that has loaded once, or is not yet visible or
		// prepared, makes no request here.
		if (isPrepared && isVisible && isFirst) {
			this.initData();
		}
	}

}
