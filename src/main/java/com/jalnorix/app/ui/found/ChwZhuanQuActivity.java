/*
 * Shows an ad banner above a pull-to-refresh list with two tabs, recommended games and the user's
 * followed games, with isUser marking the active tab. Both lists come from the static Config
 * caches, which are filled by FoundConnector callbacks. Each callback stores every successful
 * reply but renders it only if the reply matches the current tab. initData keeps a single adapter
 * and swaps its list, toggling an empty view whose message depends on login state. Broadcast
 * receivers refetch or redisplay the followed list on login and follow changes, and they are
 * released in onDestroy.
 */
package com.jalnorix.app.ui.found;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.FoundConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.MyRecommendedResponse;
import com.jalnorix.app.connector.response.RecommendedGamesResponse;
import com.jalnorix.app.entity.GamesEntity;
import com.jalnorix.app.entity.found.FoundAdInfo;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.util.BroadcastReceiverCallback;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.EmptyDataLayout;
import com.jalnorix.app.widget.ImageLoaderUtil;
import com.jalnorix.app.widget.MyListView;

import java.util.List;

public class ChwZhuanQuActivity extends Chw_BaseActivity {

	private FoundConnector foundConn;
	private MyListView zhuanquListView;
	private RecommendFoundAdapter foundAdapter;
	private BroadcastReceiver loginSucesse;
	private BroadcastReceiver changeReceiver;
	private ImageView img_tuijian;
	private ImageView img_wode;
	private EmptyDataLayout empty_layout;
	private ImageView img_zhuanqu_top;
	private FoundAdInfo adInfo;
	private PullToRefreshScrollView ptrsv;
	/**
	 * Page requested for followed games; pull-down resets it to 1.
	 */
	private int page = 1;
	/**
	 * Active tab: false for recommended, true for followed games. Callbacks and receivers check it
	 * before touching the list.
	 */
	private boolean isUser = false;

	ConnectionCallback<RecommendedGamesResponse> callback = new ConnectionCallback<RecommendedGamesResponse>() {
		@Override
		public void result(RecommendedGamesResponse response) {
			// Ends the refresh spinner first, on every reply including null, so a failed pull-down
			// never leaves it spinning.
			ptrsv.onRefreshComplete();
			if (response != null) {
				if (response.ret == 0) {
					if (response.data != null) {
						Config.listRecommen = response.data;
						// A reply that comes after the user switched to the followed tab is only kept.
						if (!isUser) {
							initData(Config.listRecommen);
						}
					}
				}
			} else {
				UiUtils.toast(context, "获取失败");
			}
		}
	};

	ConnectionCallback<MyRecommendedResponse> userCallback = new ConnectionCallback<MyRecommendedResponse>() {
		@Override
		public void result(MyRecommendedResponse response) {
			ptrsv.onRefreshComplete();
			if (response != null) {
				if (response.ret == 0) {
					if (response.data != null) {
						if (response.data.list != null) {
							Config.listUserRecommen = response.data.list;
							// Cached even while the recommended tab is active, so switching tabs
							// later shows it without a fetch.
							if (isUser) {
								initData(Config.listUserRecommen);
							}
						}
					}
				}
			} else {
				UiUtils.toast(context, "获取失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_zhuanqu_activity);

		foundConn = new FoundConnector(context);
		// The banner ad arrives as a serialized extra. When it is absent, the banner keeps its
		// layout image and taps on it do nothing.
		adInfo = (FoundAdInfo) getIntent().getSerializableExtra("adzhq");
		initReceiver();
		initView();
	}

	private void initReceiver() {
		loginSucesse = UiUtils.registerReceiver(context, new BroadcastReceiverCallback() {
			@Override
			public void receiver(Context context, Intent intent) {
				// After login, refetches the first page of followed games only if a list has
				// already been shown and the followed tab is active. The recommended list is left
				// as it is.
				if (foundAdapter != null) {
					if (isUser) {
						foundConn.getMyRecommendList(1, 20, userCallback);
					}
				}

			}
		}, Config.LOGIN_SUCCESS);
		changeReceiver = UiUtils.registerReceiver(context, new BroadcastReceiverCallback() {
			@Override
			public void receiver(Context context, Intent intent) {
				if (isUser) {
					if (foundAdapter != null) {
						// A non-empty list only needs the adapter refreshed. An empty one goes
						// through initData so the empty view and its message are shown.
						if (Config.listUserRecommen.size() > 0) {
							foundAdapter.setList(Config.listUserRecommen);
							foundAdapter.notifyDataSetChanged();
						} else {
							initData(Config.listUserRecommen);
						}

					}
				}
			}
		}, Config.ATTENTION_CHANGE);
	}

	private void initView() {
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ptrsv = (PullToRefreshScrollView) findViewById(R.id.zhuanqu_ptrsv);
		// BOTH enables pull-down, which refetches, and pull-up, which only reports that there is
		// nothing more.
		ptrsv.setMode(PullToRefreshBase.Mode.BOTH);
		ptrsv.setOnRefreshListener(new MyRefresh());
		img_zhuanqu_top = (ImageView) findViewById(R.id.img_zhuanqu_top);
		img_tuijian = (ImageView) findViewById(R.id.img_chw_zhq_tuijian);
		img_wode = (ImageView) findViewById(R.id.img_chw_zhq_wode);
		img_tuijian.setSelected(true);
		img_tuijian.setOnClickListener(imgTipOnClickListener);
		img_wode.setOnClickListener(imgTipOnClickListener);
		empty_layout = (EmptyDataLayout) $(R.id.empty_layout);
		zhuanquListView = (MyListView) findViewById(R.id.zhuanqu_listview);
		zhuanquListView.setHaveScrollbar(false);
		zhuanquListView.showHeadView(false);
		zhuanquListView.showFootView(false);
		// Called after the list view and empty view are bound, because initData may run at once
		// from a cached list.
		initListViewData();

		zhuanquListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GamesEntity games = (GamesEntity) foundAdapter.getItem(position);
				Intent intent = new Intent(context, ChwCenterWebCenterActivity.class);
				intent.putExtra("url_type", ChwCenterWebCenterActivity.URL_REDIRECT);
				intent.putExtra("redirect_url", games.url);
				intent.putExtra("id", games.id);
				context.startActivity(intent);
			}
		});
		// Tapping the empty view opens login only when the user is logged out; once logged in, it
		// does nothing.
		empty_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserUtils.isLogin()) {
					UiUtils.gotoLoginActivity(context);
				}

			}
		});
		img_zhuanqu_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adInfo != null) {
					Intent intent = new Intent(context, ChwCenterWebCenterActivity.class);
					intent.putExtra("tagName", adInfo.title);
					intent.putExtra("redirect_url", adInfo.param);
					startActivity(intent);
				}
			}
		});
		if (adInfo != null) {
			ImageLoaderUtil.setImage(img_zhuanqu_top, adInfo.img, R.drawable.chw_default_img4);
		}
	}

	/**
	 * Uses a non-empty cached list for the current tab directly. Otherwise it fetches the list,
	 * and the callback renders it if that tab is still active.
	 */
	private void initListViewData() {
		if (isUser) {
			if (Config.listUserRecommen != null && Config.listUserRecommen.size() > 0) {
				initData(Config.listUserRecommen);
			} else {
				foundConn.getMyRecommendList(page, 20, userCallback);
			}
		} else {
			if (Config.listRecommen != null && Config.listRecommen.size() > 0) {
				initData(Config.listRecommen);
			} else {
				foundConn.getRecommendList(callback);
			}
		}
	}

	private View.OnClickListener imgTipOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Clears both tabs before selecting the tapped one, so exactly one tab appears
			// selected.
			img_tuijian.setSelected(false);
			img_wode.setSelected(false);
			v.setSelected(true);

			switch (v.getId()) {
			case R.id.img_chw_zhq_tuijian:
				isUser = false;
				initListViewData();
				break;
			case R.id.img_chw_zhq_wode:
				isUser = true;
				if (UserUtils.isLogin()) {
					initListViewData();
				} else {
					empty_layout.setMessage("未登录，请登录");
					empty_layout.setVisibility(View.VISIBLE);
					zhuanquListView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Creates the adapter on the first call and afterwards replaces its list, so the list view
	 * keeps a single adapter across tab switches and refreshes.
	 */
	private void initData(List<GamesEntity> list) {
		if (foundAdapter == null) {
			foundAdapter = new RecommendFoundAdapter(context, list);
			zhuanquListView.setAdapter(foundAdapter);
		} else {
			foundAdapter.setList(list);
			foundAdapter.notifyDataSetChanged();
		}

		if (list.size() == 0) {
			// The no-followed-games message is set only for logged-in users on the followed tab.
			// Otherwise the empty view keeps whatever message it last had.
			if (UserUtils.isLogin() && isUser) {
				empty_layout.setMessage("您还未关注游戏！");
			}

			empty_layout.setVisibility(View.VISIBLE);
			zhuanquListView.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			zhuanquListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		UiUtils.destroyReceiver(context, loginSucesse, changeReceiver);
		super.onDestroy();
	}

	class MyRefresh implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			if (isUser) {
				page = 1;
				foundConn.getMyRecommendList(page, 20, userCallback);
			} else {
				foundConn.getRecommendList(callback);
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Pull-up never loads more. The spinner is closed after 500 ms so the gesture visibly
			// completes, and the no-more toast is shown at once.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ptrsv.onRefreshComplete();
				}
			}, 500);
			UiUtils.toast(context, "已无更多");
		}

	}
}
