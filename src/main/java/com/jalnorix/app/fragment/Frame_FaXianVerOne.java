/*
 * Discovery screen built from one found payload: a top ad image, four entry tiles (ll_fx_zhq,
 * ll_fx_zhsh, mengju, mohe) and a list of fxzq games. onCreateView wires the views and sets
 * isPrepared; lazyLoad draws any payload from getFoundDataCache and then requests fresh data,
 * whose callback feeds setFoundData. setFoundData stores ad1, ad2 and downurl in fields that the
 * click handlers read later, so taps on the ad image and the two app tiles do nothing before that
 * data arrives. Pull-down refetches, and pull-up only ends the refresh.
 */
package com.jalnorix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.adapter.FoundListAdapter;
import com.jalnorix.app.connector.FoundConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.MyRecommendedResponse;
import com.jalnorix.app.entity.found.FoundAdInfo;
import com.jalnorix.app.entity.found.FoundGameInfo;
import com.jalnorix.app.entity.found.FoundJson;
import com.jalnorix.app.entity.found.FoundOtherAppJson;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.faxian.FaXianZhouActivity;
import com.jalnorix.app.ui.found.ChwFaxianOtherAppActivity;
import com.jalnorix.app.ui.found.ChwZhuanQuActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.util.BroadcastReceiverCallback;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;
import com.jalnorix.app.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现全部
 */
public class Frame_FaXianVerOne extends LasyFragment {
	private Context context;
	private View mView;
	private BroadcastReceiver initUserAttention;//重新加载用户关注数据，比如取消关注需要刷新
	private PullToRefreshScrollView ptrsv;
	/**
	 * Set true in onCreateView after initView has built the views; lazyLoad reads it together with
	 * isVisible.
	 */
	private boolean isPrepared;

	/**
	 * One list object for the fragment's whole life: setFoundData clears and refills it in place,
	 * so the adapter and the item click handler always index the same list.
	 */
	private List<FoundGameInfo> gameInfos = new ArrayList<FoundGameInfo>();
	
	private LinearLayout ll_fx_zhqu, ll_fx_zhshou, ll_fx_mengju, ll_fx_mohe;
	private ImageView img_fx_topad;
	private ImageView img_search;
	
	private FoundJson foundJson;
	private FoundAdInfo ad1;
	private FoundAdInfo ad2;
	private FoundOtherAppJson foundOtherAppJson;
	private MyListView fxListView;
	private FoundListAdapter foundListAdapter;
	
	private View.OnClickListener fxOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 专区
			case R.id.ll_fx_zhq:
				Intent intent = new Intent(context,
						ChwZhuanQuActivity.class);
				// ad2 goes to the zone screen only when present, as a Serializable extra under
				// "adzhq"; otherwise the screen opens without it.
				if(ad2!=null){
					Bundle bundle=new Bundle();
					bundle.putSerializable("adzhq", ad2);
					intent.putExtras(bundle);
				}
				startActivity(intent);
				break;
			// 抓虾周刊
			case R.id.ll_fx_zhsh:
				startActivity(new Intent(context,
						FaXianZhouActivity.class));
				break;
			// 盟军
			case R.id.ll_fx_mengju:
				// Opens only after downurl has supplied a mengju entry; OTHERAPP 1 marks this tile
				// and its android link is passed along.
				if (foundOtherAppJson!=null&&foundOtherAppJson.mengju!=null) {
					startActivity(new Intent(
							context,
							ChwFaxianOtherAppActivity.class)
							.putExtra(
									"OTHERAPP", 1)
							.putExtra(
									"OtherAppDownUrl", foundOtherAppJson.mengju.android));
				}
				break;
			// 魔盒
			case R.id.ll_fx_mohe:
				// Same as mengju, but for the box entry and with OTHERAPP 2.
				if (foundOtherAppJson!=null&&foundOtherAppJson.box!=null) {
					startActivity(new Intent(
							context,
							ChwFaxianOtherAppActivity.class)
							.putExtra(
									"OTHERAPP", 2)
							.putExtra(
									"OtherAppDownUrl", foundOtherAppJson.box.android));
				}
				break;

			default:
				break;
			}
		}
	};
	
	ConnectionCallback<FoundJson> connectionCallback = new ConnectionCallback<FoundJson>() {
		public void result(FoundJson entity) {
			// The pull-to-refresh spinner is ended first on every outcome, whether the load worked
			// or not.
			ptrsv.onRefreshComplete();
			if (entity != null) {
				// Data is applied only when ret equals "0", ignoring case; any other ret, or a
				// null response, shows the same failure toast.
				if (entity.ret.equalsIgnoreCase("0")) {
					setFoundData(entity);
				} else {
					UiUtils.toast(context, "数据获取失败！");
				}
			}else {
				UiUtils.toast(context, "数据获取失败！");
			}
		}
	};
	private FoundConnector foundConnector;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contain,
			Bundle savedInstanceState) {
		context = getActivity();
		mView = View.inflate(context, R.layout.chw_fragment_faxian, null);
		foundConnector=new FoundConnector(context);
		initView();
		// lazyLoad returns early only when isPrepared and isVisible are both false.
		isPrepared = true;
		return mView;
	}

	private void initView() {
		// Registered here each time the view is built and unregistered in onDestroyView, so one
		// receiver exists per view.
		initUserAttention = UiUtils.registerReceiver(context, new BroadcastReceiverCallback() {
			@Override
			public void receiver(Context context, Intent intent) {
				getMyAttention();
			}
		}, Config.INIT_USER_ATTENTION);
		
		img_search=(ImageView)mView.findViewById(R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context,SearchActivity.class)
					.putExtra(SearchActivity.SEARCH_TYPE_STRING,SearchActivity.SEARCH_ZHUANQU));
			}
		});
		
		ptrsv = (PullToRefreshScrollView) mView.findViewById(R.id.chw_frame_faxian_scrview);
		// BOTH enables pull-down and pull-up, and MyRefresh handles each direction separately.
		ptrsv.setMode(PullToRefreshBase.Mode.BOTH);
		ptrsv.setOnRefreshListener(new MyRefresh());

		ll_fx_zhqu = (LinearLayout) mView.findViewById(R.id.ll_fx_zhq);
		ll_fx_zhshou = (LinearLayout) mView.findViewById(R.id.ll_fx_zhsh);
		ll_fx_mengju = (LinearLayout) mView.findViewById(R.id.ll_fx_mengju);
		ll_fx_mohe = (LinearLayout) mView.findViewById(R.id.ll_fx_mohe);

		img_fx_topad = (ImageView) mView.findViewById(R.id.img_fx_topad);
		img_fx_topad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until setFoundData has stored ad1; its title goes out as tagName
				// and its param as redirect_url.
				if (ad1!=null) {
					Intent intent=new Intent(context, ChwCenterWebCenterActivity.class);
					intent.putExtra("tagName", ad1.title);
					intent.putExtra("redirect_url", ad1.param);
					startActivity(intent);
				}
			}
		});

		ll_fx_zhqu.setOnClickListener(fxOnClickListener);
		ll_fx_zhshou.setOnClickListener(fxOnClickListener);
		ll_fx_mengju.setOnClickListener(fxOnClickListener);
		ll_fx_mohe.setOnClickListener(fxOnClickListener);
		
		fxListView=(MyListView)mView.findViewById(R.id.faxian_listview);
		fxListView.setHaveScrollbar(false);
		fxListView.showHeadView(false);
		fxListView.showFootView(false);
		foundListAdapter=new FoundListAdapter(context, gameInfos);
		fxListView.setAdapter(foundListAdapter);
		fxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// gameInfos is refilled in place, so position matches the row the adapter drew.
				FoundGameInfo fGameInfo = gameInfos.get(position);
				Intent intent=new Intent(context,ChwCenterWebCenterActivity.class);
				intent.putExtra("url_type", ChwCenterWebCenterActivity.URL_REDIRECT);
				intent.putExtra("redirect_url", fGameInfo.url);
				intent.putExtra("tagName", fGameInfo.name);
				// gid is a string that becomes the integer id only when UiUtils.isNumeric accepts
				// it, otherwise 0; for example "66" gives 66 and "abc" gives 0.
				intent.putExtra("id", 
						UiUtils.isNumeric(fGameInfo.gid)?Integer.valueOf(fGameInfo.gid):0);
				context.startActivity(intent);
			}
		});
		setUserVisibleHint(true);
	}

	/**
	 * 获取或刷新我的关注
	 */
	private void getMyAttention() {
		// Always asks for page 1 with limit 20 and updates only Config.listUserRecommen; no view
		// on this screen is redrawn from the result.
		foundConnector.getMyRecommendList(1, 20, new ConnectionCallback<MyRecommendedResponse>() {
			@Override
			public void result(MyRecommendedResponse entity) {
				// Only a null response is logged; a non-zero ret or a missing list keeps the old
				// shared list without any message.
				if (entity!=null) {
					if (entity.ret==0&&entity.data!=null&&entity.data.list!=null) {
						Config.listUserRecommen=entity.data.list;
					}
				}else {
					UiUtils.log("我的关注获取失败----");
				}
			}
		});
	}
	
	@Override
	protected void lazyLoad() {
		if (!isPrepared && !isVisible)
			return;
		// A payload from getFoundDataCache is drawn at once, then getFoundData fetches again
		// through connectionCallback, which redraws on success.
		foundJson = foundConnector.getFoundDataCache();
		if (foundJson != null) {
			setFoundData(foundJson);
		}
		foundConnector.getFoundData(connectionCallback);
		
		// Followed games are fetched here only for a logged-in user; the broadcast receiver
		// fetches them without that check.
		if (UserUtils.isLogin()) {
			getMyAttention();
		}
	}
	
	private void setFoundData(FoundJson foundJson) {
		// Each section is applied only when present, so a payload without ad or downurl keeps the
		// earlier ad1, ad2 and link values, while fxzq replaces the list contents.
		if (foundJson.data != null) {
			if (foundJson.data.fxzq != null) {
				gameInfos.clear();
				gameInfos.addAll(foundJson.data.fxzq);
				showGameList();
			}
			if (foundJson.data.ad != null) {
				ad1 = foundJson.data.ad.ad1;
				ad2 = foundJson.data.ad.ad2;
				showTopAd();
			}
			if (foundJson.data.downurl != null) {
				foundOtherAppJson = foundJson.data.downurl;
			}
		}
	}
	
	private void showGameList() {
		if (gameInfos!=null) {
			// Hands the adapter the same list object it was built with, then redraws the rows.
			foundListAdapter.setList(gameInfos);
			foundListAdapter.notifyDataSetChanged();
		}
	}
	
	private void showTopAd() {
		// Only ad1 is drawn in this slot, with chw_default_img4 passed as the default image; ad2
		// is only passed on to the zone screen.
		if (ad1 != null) {
			ImageLoaderUtil.setImage(img_fx_topad, ad1.img,
					R.drawable.chw_default_img4);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the one receiver created in initView, so it does not fire after the view is
		// gone.
		UiUtils.destroyReceiver(context,initUserAttention);
	}

	class MyRefresh implements
			PullToRefreshBase.OnRefreshListener2<ScrollView> {
		/**
		 * The reply comes back through connectionCallback, which ends the spinner and redraws the
		 * screen.
		 */
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// 下拉刷新
			foundConnector.getFoundData(connectionCallback);
		}

		/**
		 * There is nothing more to load: it shows the toast and ends the refresh 500 ms later, on
		 * a Handler bound to the calling thread's looper.
		 */
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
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
