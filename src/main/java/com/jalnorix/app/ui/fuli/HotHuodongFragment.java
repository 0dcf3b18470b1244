/*
 * Loads a paged list of activity posts into a pull-to-refresh XListView through StaggeredAdapter,
 * whose rows open the post's forum page when tapped. LasyFragment's lazyLoad sends the first
 * request, a pull-down calls onRefresh for page 0 and a pull-up calls onLoadMore for the next
 * page. All three go through getActivitySource, which calls ActivityPostConnector with showType,
 * the page and the single activityCallback. The callback reads doWhatType to either replace the
 * rows (refresh) or append them (load-more), and clears isRefresh and isLoadMore, which together
 * keep at most one request pending. currentPage counts the pages appended and is rolled back when
 * a load-more brings nothing or fails.
 */
package com.jalnorix.app.ui.fuli;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.fuli.ActivityPostConnector;
import com.jalnorix.app.entity.ActivityPostEntity;
import com.jalnorix.app.entity.ActivityPostJson;
import com.jalnorix.app.fragment.LasyFragment;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.ScaleImageView;
import com.jalnorix.app.widget.waterfall.ImageFetcher;
import com.jalnorix.app.widget.xlistview.XListView;

import java.util.LinkedList;
import java.util.List;

public class HotHuodongFragment extends LasyFragment implements XListView.IXListViewListener {
	private static final String TAG = HotHuodongFragment.class.getSimpleName();
	private ActivityPostConnector activityConnector;
	private ActivityPostJson activityPostJson;

	private XListView mAdapterView = null;
	public StaggeredAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	/**
	 * Last page asked for by a load-more, reset to 0 by a refresh reply. Example: after two
	 * load-mores with rows it is 2; a third that returns no rows goes to 3 and back to 2.
	 */
	private int currentPage = 0;
	private View mView = null;

	private static final String KEY = "SHOWTYPE";
	/**
	 * The type every request of this fragment sends: the one given to newInstance, else 0.
	 */
	public int showType = 0;
	private ActivityPostJson mSourceJson = new ActivityPostJson();
	int pageNum = 0;

	public HotHuodongFragment() {
	}

	public static HotHuodongFragment newInstance(int type) {
		HotHuodongFragment fragment = new HotHuodongFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			showType = getArguments().getInt(KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "-------onCreateView");
		mView = View.inflate(context, R.layout.frame_hothd_pull_to_refresh, null);
		initView();
		return mView;
	}

	private void initView() {
		mAdapterView = (XListView) mView.findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapter = new StaggeredAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		activityConnector = new ActivityPostConnector(context);
		setUserVisibleHint(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdapterView.setAdapter(mAdapter);
	}

	private void getActivitySource(int page, boolean isInit) {
		Log.i(TAG, "调用活动列表接口--------");
		// The connector is given the callback and its return value is also read. Only when isInit
		// is true and a result comes back directly are those rows put at the top at once;
		// onRefresh and onLoadMore pass false, so their rows arrive only through activityCallback.
		ActivityPostJson response = activityConnector.getActivityPostSource(showType, page, activityCallback);
		if (response != null && isInit) {
			mAdapter.addItemTop(response.List);
			mAdapter.notifyDataSetChanged();
			mAdapterView.stopRefresh();
		} else {
			// new Handler() posts to the calling thread's looper; after 500 ms both the refresh
			// and the load-more indicators are stopped, whichever was running.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mAdapterView.stopRefresh();
					mAdapterView.stopLoadMore();
				}
			}, 500);
		}
	}

	/**
	 * 1 means the pending request is a refresh, 2 a load-more; it starts at 1, so a reply that
	 * comes before any pull is taken as a refresh.
	 */
	private int doWhatType = 1;
	private ConnectionCallback<ActivityPostJson> activityCallback = new ConnectionCallback<ActivityPostJson>() {

		@Override
		public void result(ActivityPostJson response) {
			Log.i(TAG, "活动列表接口 请求收到结果============" + response);
			// Only one request is pending at a time, so this reply ends it.
			isRefresh = false;
			isLoadMore = false;
			if (response != null) {
				if (doWhatType == 1) {
					currentPage = 0;// 刷新时 记录清零
					mAdapterView.stopRefresh();
					if (response != null && response.List != null && response.List.size() != 0) {
						Log.i(TAG, "活动接口 刷新请求获取数据！==条数：" + response.List.size());
						// A refresh replaces all rows only when the reply has entries; an empty
						// list keeps the old rows and shows a toast only while isVisible is set.
						mAdapter.clear();
						mAdapter.addItemTop(response.List);
						mAdapter.notifyDataSetChanged();
					} else if (isVisible) {
						UiUtils.toast(context, "列表内容为空");
					}
				} else if (doWhatType == 2) {
					Log.i(TAG, "活动接口 加在更多  请求获取数据！==条数："
							+ (response.List != null ? response.List.size() : 0));
					mAdapterView.stopLoadMore();
					if (response != null && response.List != null && response.List.size() != 0) {
						mAdapter.addItemLast(response.List);
						mAdapter.notifyDataSetChanged();
					} else {
						UiUtils.toast(context, "没有更多了！");
						// The empty page undoes the increment from onLoadMore: with currentPage 3
						// it goes back to 2, so the next pull-up sends page 3 again.
						currentPage = currentPage - 1;
					}
				}
				Log.i(TAG, "currentPage ===:" + currentPage);
			} else {
				UiUtils.toast(context, "获取活动数据出错,请检查网络!");
				// A failed load-more undoes the increment made in onLoadMore, so the same page is
				// asked for again next time.
				if (doWhatType == 2) {
					currentPage = currentPage - 1;
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapterView.stopRefresh();
						mAdapterView.stopLoadMore();
					}
				}, 500);
			}
		}
	};
	/**
	 * Set by onRefresh, onLoadMore or lazyLoad when a request is sent, and cleared by
	 * activityCallback when the reply arrives.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;

	@Override
	public void onRefresh() {
		// While a refresh or a load-more waits for its reply no other request is sent: doWhatType
		// tells activityCallback which of the two a reply answers, so only one may be pending.
		if (!isRefresh && !isLoadMore) {
			Log.i(TAG, "-------------刷新！");
			isRefresh = true;
			doWhatType = 1;
			getActivitySource(0, false);
		} else {
			Log.i(TAG, "-------------正在刷新！--本次不予操作");
			// The ignored pull still stops its indicator so the header does not keep spinning.
			mAdapterView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoadMore && !isRefresh) {
			Log.i(TAG, "-------------onLoadMore！");
			isLoadMore = true;
			doWhatType = 2;
			// Pre-increment sends the new value: from 0 the first load-more asks for page 1.
			getActivitySource(++currentPage, false);
		} else {
			Log.i(TAG, "-------------正在 onLoadMore！        return");
			mAdapterView.stopLoadMore();
		}
	}

	@Override
	protected void lazyLoad() {
		// The first load sends currentPage, which is 0 until some load-more has run. Its reply is
		// handled as a refresh.
		isRefresh = true;
		getActivitySource(currentPage, true);
	}

	/**
	 * Rows live in a LinkedList; clear, addItemLast and addItemTop change it without calling
	 * notifyDataSetChanged, so callers do that after each change.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		private Context mContext;
		private LinkedList<ActivityPostEntity> mInfos;
		private XListView mListView;

		public StaggeredAdapter(Context context, XListView xListView) {
			mContext = context;
			mInfos = new LinkedList<ActivityPostEntity>();
			mListView = xListView;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ActivityPostEntity duitangInfo = mInfos.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infos_list, null);
				ViewHolder holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
				holder.titleImg = (ImageView) convertView.findViewById(R.id.news_picimg);
				holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
				holder.timeView = (TextView) convertView.findViewById(R.id.news_time);
				convertView.setTag(holder);
			}

			// Read from the tag for both fresh and recycled views, since a fresh view was tagged
			// just above.
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.imageView.setImageWidth(200);
			holder.imageView.setImageHeight(200);
			// Types 1, 2 and 4 set a badge; any other type shows none.
			switch (duitangInfo.Type) {
			case 1:
				holder.titleImg.setBackgroundResource(R.drawable.raiders_cp);
				break;
			case 2:
				holder.titleImg.setBackgroundResource(R.drawable.raiders_zb);
				break;
			case 4:
				holder.titleImg.setBackgroundResource(R.drawable.raiders_lb);
				break;
			default:
				// Resource 0 clears the background, so a recycled row does not keep a badge from
				// the post it showed before.
				holder.titleImg.setBackgroundResource(0);
			}
			// Set on each bind so a recycled row opens the post it now shows, by that post's Id.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UiUtils.gotoForumInfoActivity(context, duitangInfo.Id);
				}
			});
			holder.contentView.setText(duitangInfo.Title);
			// Uses the fragment's mImageFetcher, built in initView with R.drawable.empty_photo as
			// the image shown while loading.
			mImageFetcher.loadImage(duitangInfo.Icon, holder.imageView);
			return convertView;
		}

		public void clear() {
			mInfos.clear();
		}

		public void addItemLast(List<ActivityPostEntity> datas) {
			// The batch goes after the existing rows in its own order.
			mInfos.addAll(datas);
		}

		/**
		 * The batch is put at the front in its own order: adding [a, b, c] gives a, b, c ahead of
		 * the existing rows.
		 */
		public void addItemTop(List<ActivityPostEntity> datas) {
			mInfos.addAll(0, datas);
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView contentView;
			TextView timeView;
			ImageView titleImg;
		}
	}
}
