/*
 * Home tab fragment that shows a banner carousel and a row of hot games in a list header, above a
 * pull-to-refresh list of posts. onCreateView builds the views, starts the banner load (cache
 * first, then network) and calls lazyLoad. lazyLoad fetches the home data only while isPrepared,
 * isVisible and isFirst all hold, and isFirst is cleared only after a response with ret "0" has
 * been applied. Pulling down repeats that fetch through the same indexHotCallback; pulling up only
 * reports that there is nothing more. The cached and the network paths both write into the same
 * adapter and mRemenLayout.
 */
package com.jalnorix.app.ui.index;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.adapter.IndexPostListAdapter;
import com.jalnorix.app.adapter.ViewFlowBannerDataResponseAdapter;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.home.IndexHomeBannerConnector;
import com.jalnorix.app.connector.home.IndexHomeHotConnector;
import com.jalnorix.app.entity.BannerDataResponse;
import com.jalnorix.app.entity.GamesEntity;
import com.jalnorix.app.entity.IndexBase;
import com.jalnorix.app.entity.IndexHot;
import com.jalnorix.app.entity.IndexHotGames;
import com.jalnorix.app.entity.TopicSlider;
import com.jalnorix.app.fragment.LasyFragment;
import com.jalnorix.app.ui.found.ChwRecommendFoundActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.util.Loading;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;
import com.jalnorix.app.widget.ViewFlow;
import com.jalnorix.app.widget.ViewFlowCircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class IndexListOneFragment extends LasyFragment {
	protected static final String TAG = IndexListOneFragment.class
			.getSimpleName();

	private Context mContext;
	private View mView;
	private IndexHomeBannerConnector bannerConnector;
	private IndexHomeHotConnector hotConnector;
	private List<TopicSlider> bannerinfos = new ArrayList<TopicSlider>();
	private FrameLayout mBannerView;
	private TextView mViewFlowTitle;
	private ViewFlow mViewFlow;
	private ViewFlowCircleIndicator mViewFlowIndic;
	private ViewFlowBannerDataResponseAdapter mViewFlowAdapter;

	/**
	 * Created with postsList; later data arrives through setList.
	 */
	private IndexPostListAdapter adapter;
	private int lasttime = 0;
	private boolean isRefresh = false;

	/**
	 * Read from the arguments in onCreateView and handed to the post adapter.
	 */
	private String url_tag;

	ViewFlowCircleIndicator indicator;
	IndexHot indexHot;
	View headView;

	SharedPreferences sharedPreferences;

	List<IndexHotGames> gamesList = new ArrayList<IndexHotGames>();
	List<IndexBase> postsList = new ArrayList<IndexBase>();
	LinearLayout index_tuijian_layout;
	/**
	 * Stays true until a successful home response, so lazyLoad keeps requesting on each qualifying
	 * call until then.
	 */
	private boolean isFirst = true;
	/**
	 * Set only after the views exist, so lazyLoad does nothing before the adapter and header it
	 * fills are built.
	 */
	private boolean isPrepared;

	/**
	 * Stores urlTag and isVideo in the argument bundle, which the fragment keeps when it is
	 * re-created; onCreateView reads url_tag back.
	 */
	public static IndexListOneFragment newInstance(String tabid, String urlTag,
			boolean isVideo) {
		IndexListOneFragment mTopicListFlagmentOne = new IndexListOneFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url_tag", urlTag);
		bundle.putBoolean("isVideo", isVideo);
		mTopicListFlagmentOne.setArguments(bundle);
		return mTopicListFlagmentOne;
	}

	private PullToRefreshListView ptrlv;
	private LinearLayout mRemenLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mView = View.inflate(mContext,
				R.layout.app_home_frame_index_pull_list1, null);

		// Needs the arguments set by newInstance; a fragment made with the bare constructor has
		// none.
		url_tag = getArguments().getString("url_tag");

		bannerConnector = new IndexHomeBannerConnector(context);
		hotConnector = new IndexHomeHotConnector(context);

		// initView must run before lazyLoad, whose callback writes into the adapter and header
		// views created there.
		initView(mView);

		isPrepared = true;
		lazyLoad();

		return mView;
	}

	private void initView(View view) {
		ptrlv = (PullToRefreshListView) view
				.findViewById(R.id.home_pull_fragment_list_one);
		// BOTH allows a pull from the top, which reloads, and a pull from the bottom, which
		// MyRefresh answers with a no-more message.
		ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv.setOnRefreshListener(new MyRefresh());
		headView = View.inflate(mContext,
				R.layout.app_home_frame_index_pull_list_one, null);

		adapter = new IndexPostListAdapter(mContext, postsList, url_tag);
		// The header is added before setAdapter and marked not selectable, so it scrolls with the
		// posts while item clicks reach only post rows.
		ptrlv.getRefreshableView().addHeaderView(headView, null, false);
		ptrlv.setAdapter(adapter);
		ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Expects each post row's tag to be an IndexPostListAdapter.ListViewItem, and
				// leaves opening the article to it.
				IndexPostListAdapter.ListViewItem listViewItem = (IndexPostListAdapter.ListViewItem) view
						.getTag();
				listViewItem.ShowArticle();
			}
		});

		mRemenLayout = (LinearLayout) headView
				.findViewById(R.id.home_hot_linyout);
		mBannerView = (FrameLayout) headView.findViewById(R.id.bannerview);
		index_tuijian_layout = (LinearLayout) headView
				.findViewById(R.id.index_tuijian_layout);
		index_tuijian_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ChwRecommendFoundActivity.class);
				startActivity(intent);
			}
		});

		// The banner is set up with an empty list first, so it starts hidden; getBannerInfos then
		// fills it from cache or network.
		InitBannerView();
		getBannerInfos();
	}

	class MyRefresh implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Repeats the first-load request. Its return value replaces indexHot but is not
			// displayed; only the callback updates the list and the header.
			indexHot = hotConnector.setIndexHot(indexHotCallback);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// There is no further page. The pull is released after 500 ms through a Handler made
			// on the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ptrlv.onRefreshComplete();
				}
			}, 500);
			UiUtils.toast(mContext, "已无更多");
		}

	}

	ConnectionCallback<BannerDataResponse> callback = new ConnectionCallback<BannerDataResponse>() {

		@Override
		public void result(BannerDataResponse response) {
			// A null response or null Sliders leaves the current banners in place.
			if (response != null) {
				bannerinfos = response.Sliders;
				if (bannerinfos != null) {
					RefreshBannerView();
				}
			}

		}

	};

	ConnectionCallback<IndexHot> indexHotCallback = new ConnectionCallback<IndexHot>() {

		@Override
		public void result(IndexHot response) {
			// The dialog and the refresh indicator are cleared on every answer, success or not,
			// before the result is checked.
			Loading.dismissLoading();
			ptrlv.onRefreshComplete();
			if (response != null) {
				// Only ret "0" is applied; a non-null answer with any other ret changes nothing
				// and shows no message.
				if ("0".equals(response.ret)) {
					indexHot = response;
					adapter.setList(response.data.post_list);
					adapter.notifyDataSetChanged();
					isFirst = false;
					addTagView(response.data.hot_game);
				}
			} else {
				UiUtils.toast(context, "获取首页数据失败,请检查网络!");
			}
		}
	};

	/**
	 * Shows cached banners at once when the cache holds a slider list. Otherwise, including a
	 * cache without Sliders, it requests banner set Config.APP_BANNER_ID and lets callback apply
	 * the result.
	 */
	private void getBannerInfos() {

		BannerDataResponse cachedBanners = bannerConnector.getBannerDataCache();

		if (cachedBanners != null) {
			bannerinfos = cachedBanners.Sliders;
			if (bannerinfos != null) {
				RefreshBannerView();
			} else {
				bannerConnector.getBannerData(Config.APP_BANNER_ID, callback);
			}

		} else {
			bannerConnector.getBannerData(Config.APP_BANNER_ID, callback);
		}
	}

	/**
	 * 初始化AD广告页
	 */
	private void InitBannerView() {
		// Load viewpager layout
		mBannerView = (FrameLayout) headView.findViewById(R.id.bannerview);
		// Set viewpager adp
		mViewFlow = (ViewFlow) mBannerView.findViewById(R.id.bannerview_viewflow);
		mViewFlowIndic = (ViewFlowCircleIndicator) mBannerView.findViewById(R.id.bannerview_viewflowindic);
		mViewFlowTitle = (TextView) mBannerView.findViewById(R.id.bannerview_viewflowtitle);
		mViewFlowAdapter = new ViewFlowBannerDataResponseAdapter(context, bannerinfos, mViewFlowTitle);
		mViewFlow.setAdapter(mViewFlowAdapter);
		// The side buffer follows the banner count, which is 0 here because bannerinfos is still
		// empty.
		mViewFlow.setSideBuffer(bannerinfos.size());
		mViewFlow.setFlowIndicator(mViewFlowIndic);
		mViewFlow.setSelection(0);
		// The carousel advances automatically every 5000 ms, that is, every five seconds.
		mViewFlow.setTimeSpan(5000);
		mViewFlow.startAutoFlowTimer();
		if (bannerinfos.size() == 0)
			mBannerView.setVisibility(View.GONE);
	}

	/**
	 * Applies bannerinfos to the carousel built in InitBannerView, showing it only when the list
	 * is non-empty. The selection goes back to the first banner and the indicator is measured
	 * again for the new count, for example four dots after four sliders arrive.
	 */
	private void RefreshBannerView() {
		if (bannerinfos.size() == 0)
			mBannerView.setVisibility(View.GONE);
		else
			mBannerView.setVisibility(View.VISIBLE);
		mViewFlowAdapter.setDataSet(bannerinfos);
		mViewFlow.setSideBuffer(bannerinfos.size());
		mViewFlow.setSelection(0);
		mViewFlowIndic.reMeasureWidthHeight();
	}

	public void addTagView(List<GamesEntity> mList) {
		// Cleared first so a pull-down refresh replaces the hot games instead of adding a second
		// set.
		mRemenLayout.removeAllViews();
		for (int i = 0; i < mList.size(); i++) {
			View view = View.inflate(context,
					R.layout.app_home_frame_index_pull_list_one_hot_item, null);
			TextView text = (TextView) view
					.findViewById(R.id.index_pull_list_one_hot_item_text);
			ImageView img = (ImageView) view
					.findViewById(R.id.index_pull_list_one_hot_item_img);
			// Final, so the click listener below reads this row's game rather than the loop's last
			// one.
			final GamesEntity games = mList.get(i);
			view.setTag(Integer.valueOf(games.id));
			text.setText(games.name);
			ImageLoaderUtil.setImage(img, games.icon, R.drawable.download_icon);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ChwCenterWebCenterActivity.class);
					intent.putExtra("url_type", ChwCenterWebCenterActivity.URL_REDIRECT);
					intent.putExtra("redirect_url", games.url);
					intent.putExtra("show_headlayout", true);
					intent.putExtra("id", games.id);
					context.startActivity(intent);

				}
			});
			mRemenLayout.addView(view);

		}
	}

	/**
	 * Sizes listView to show every row without scrolling. It measures each adapter row
	 * unconstrained and adds the dividers between rows. For example, three rows of 100 px with a 2
	 * px divider give 300 + 2 × 2 = 304 px. Each row is inflated anew, since null is passed as
	 * convertView.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	protected void lazyLoad() {
		// Until isFirst is cleared, every call that finds the view ready and visible shows the
		// dialog and sends a fresh request.
		if (isPrepared && isVisible && isFirst) { // 第一次进来首页
			Loading.showLoading(context); // 显示提示框(等待!)...
			indexHot = hotConnector.setIndexHot(indexHotCallback);
			if (indexHot != null) { // 有本地缓存
				// The cached data is shown at once; the request's callback may overwrite it later
				// with fresh data.
				adapter.setList(indexHot.data.post_list);
				adapter.notifyDataSetChanged();
				addTagView(indexHot.data.hot_game);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
