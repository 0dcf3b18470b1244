/*
 * Lists recommended games, or the user's followed games when the isUser extra is true. It reuses
 * lists cached in static Config fields when they are non-empty and otherwise fetches them through
 * FoundConnector. Both callbacks store a successful result back into Config and rebuild the
 * adapter via initData. Two broadcast receivers keep the screen current: a login broadcast
 * refetches the recommended list, and a follow-change broadcast pushes the cached followed list
 * into the existing adapter. Receivers are registered in onCreate and released in onDestroy, and
 * tapping a row opens the game's URL in ChwCenterWebCenterActivity.
 */
package com.jalnorix.app.ui.found;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.FoundConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.MyRecommendedResponse;
import com.jalnorix.app.connector.response.RecommendedGamesResponse;
import com.jalnorix.app.entity.GamesEntity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.util.BroadcastReceiverCallback;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.EmptyDataLayout;
import com.jalnorix.app.widget.xlistview.ZrcListView;

import java.util.List;

public class ChwRecommendFoundActivity extends Chw_BaseActivity {

	private ZrcListView zrListView;
	private RecommendFoundAdapter foundAdapter;
	private FoundConnector foundConn;
	private BroadcastReceiver loginSucesse;
	private BroadcastReceiver changeReceiver;
	private TextView tv_title;
	private boolean isUser = false;
	private EmptyDataLayout empty_layout;

	/**
	 * Only a reply with ret 0 and non-null data updates the cache and the list. A null reply shows
	 * a failure toast, while a non-zero ret or null data is ignored silently.
	 */
	ConnectionCallback<RecommendedGamesResponse> callback = new ConnectionCallback<RecommendedGamesResponse>() {
		@Override
		public void result(RecommendedGamesResponse response) {
			if (response != null) {
				if (response.ret == 0) {
					if (response.data != null) {
						Config.listRecommen = response.data;
						initData(Config.listRecommen);
					}
				}
			} else {
				UiUtils.toast(context, "获取失败");
			}
		}
	};

	/**
	 * Handles replies like callback but one level deeper: the games sit under response.data.list,
	 * and only a non-null list replaces the cached followed games.
	 */
	ConnectionCallback<MyRecommendedResponse> userCallback = new ConnectionCallback<MyRecommendedResponse>() {
		@Override
		public void result(MyRecommendedResponse response) {
			if (response != null) {
				if (response.ret == 0) {
					if (response.data != null) {
						if (response.data.list != null) {
							Config.listUserRecommen = response.data.list;
							initData(Config.listUserRecommen);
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
		setContentView(R.layout.chw_found_activity);

		foundConn = new FoundConnector(context);
		isUser = getIntent().getBooleanExtra("isUser", false);
		initView();
		initReceiver();
		if (isUser) {
			tv_title.setText("我的关注");
			// An empty cached list counts as missing, so a user with no followed games refetches
			// the first page of 20 each time this screen opens.
			if (Config.listUserRecommen != null && Config.listUserRecommen.size() > 0) {
				initData(Config.listUserRecommen);
			} else {
				foundConn.getMyRecommendList(1, 20, userCallback);
			}
		} else {
			if (Config.listRecommen != null && Config.listRecommen.size() > 0) {
				initData(Config.listRecommen);
			} else {
				foundConn.getRecommendList(callback);
			}
		}

	}

	private void initReceiver() {
		loginSucesse = UiUtils.registerReceiver(context, new BroadcastReceiverCallback() {

			@Override
			public void receiver(Context context, Intent intent) {
				// The adapter check means a refetch only happens once some list has been shown. In
				// followed-games mode the login broadcast is ignored.
				if (foundAdapter != null) {
					if (!isUser) {
						foundConn.getRecommendList(callback);
					}

				}
			}
		}, Config.LOGIN_SUCCESS);
		changeReceiver = UiUtils.registerReceiver(context, new BroadcastReceiverCallback() {

			@Override
			public void receiver(Context context, Intent intent) {
				if (isUser) {
					if (foundAdapter != null) {
						// Reuses the existing adapter instead of calling initData, so the empty
						// view is not toggled here when the followed list becomes empty.
						foundAdapter.setList(Config.listUserRecommen);
						foundAdapter.notifyDataSetChanged();
					}
				}

			}
		}, Config.ATTENTION_CHANGE);
	}

	private void initView() {
		zrListView = (ZrcListView) $(R.id.found_list);
		tv_title = (TextView) $(R.id.tv_title);
		empty_layout = (EmptyDataLayout) $(R.id.empty_layout);
		$(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		zrListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				GamesEntity games = (GamesEntity) foundAdapter.getItem(position);
				Intent intent = new Intent(context, ChwCenterWebCenterActivity.class);
				intent.putExtra("url_type", ChwCenterWebCenterActivity.URL_REDIRECT);
				intent.putExtra("redirect_url", games.url);
				intent.putExtra("show_headlayout", true);
				intent.putExtra("id", games.id);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Creates a new adapter on every call; the empty view is shown for an empty list and hidden
	 * again once data arrives.
	 */
	private void initData(List<GamesEntity> list) {
		foundAdapter = new RecommendFoundAdapter(context, list);
		zrListView.setAdapter(foundAdapter);
		// Callers pass only non-null lists, since size() is read unconditionally.
		if (list.size() == 0) {
			empty_layout.setVisibility(View.VISIBLE);
			zrListView.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			zrListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters both receivers before the base class tears down, so later login or follow
		// broadcasts no longer reach this finished activity.
		UiUtils.destroyReceiver(context, loginSucesse, changeReceiver);
		super.onDestroy();
	}
}
