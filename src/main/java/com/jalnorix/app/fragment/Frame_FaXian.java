/*
 * Discovery tab with two game grids, recommended games and the user's followed games, where a tap
 * on either opens the web page activity for that game. onCreateView inflates the layout, creates
 * the FoundConnector, wires views and adapters, loads data and then registers three broadcast
 * receivers. Followed games are held in the static Config.listUserRecommen, which the
 * ATTENTION_CHANGE receiver and this grid share. The recommended list is handed to
 * ChwRecommendFoundActivity through the static Config.listRecommen instead of the Intent.
 */
package com.jalnorix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.FoundConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.MyRecommendedResponse;
import com.jalnorix.app.connector.response.RecommendedGamesResponse;
import com.jalnorix.app.entity.GamesEntity;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.found.ChwRecommendFoundActivity;
import com.jalnorix.app.ui.found.RecommendGameAdapter;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.util.BroadcastReceiverCallback;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.ChwGridView;

import java.util.ArrayList;
import java.util.List;

public class Frame_FaXian extends BaseFragment {
	private Context context;
	private View mView;
	
	private BroadcastReceiver changeReceiver;//列表点击增加我的关注数据
	private BroadcastReceiver loginSucesse;//登陆会重新加载
	private BroadcastReceiver initUserAttention;//重新加载用户关注数据，比如取消关注需要刷新
	
	private ImageView img_search;
	private ChwGridView gv_recommend;//推荐数据
	private ChwGridView gv_mine;//用户关注数据
	private RecommendGameAdapter recAdapter;//推荐数据适配器
	private RecommendGameAdapter mineAdaper;
	private List<GamesEntity> listRecommend=new ArrayList<GamesEntity>();
	private List<GamesEntity> listMine=new ArrayList<GamesEntity>();
	
	/**
	 * Every followed-games request from this class asks for page 1 with limit 20; nothing here
	 * changes either value.
	 */
	private int page=1;
	private int limit=20;
	private FoundConnector foundConn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contain,
			Bundle savedInstanceState) {
		// Kept in a field because the receivers and click listeners below use it after this method
		// has returned.
		context=getActivity();
		mView=View.inflate(context, R.layout.app_home_frame_faxian, null);
		foundConn=new FoundConnector(context);
		// initView must run before initData, since initData and its callbacks call recAdapter and
		// mineAdaper, which initView creates.
		initView();
		initData();
		initRecevier();
		return mView;
	}

	private void initRecevier() {
		// On ATTENTION_CHANGE the followed grid is pointed at the shared Config.listUserRecommen
		// and redrawn, with no network request.
		changeReceiver=UiUtils.registerReceiver(context, new BroadcastReceiverCallback() {
			@Override
			public void receiver(Context context, Intent intent) {
				if (mineAdaper!=null) {
						mineAdaper.setLists(Config.listUserRecommen);
						mineAdaper.notifyDataSetChanged();
				}
			}
		}, Config.ATTENTION_CHANGE);
		
		// INIT_USER_ATTENTION instead refetches the followed games from the server.
		initUserAttention=UiUtils.registerReceiver(context, new BroadcastReceiverCallback() {
			@Override
			public void receiver(Context context, Intent intent) {
				if (mineAdaper!=null) {
					getMyAttention();
				}
			}
		}, Config.INIT_USER_ATTENTION);
		
		// After a login, initData reloads both the recommended and the followed grids.
		loginSucesse = UiUtils.registerReceiver(context, new BroadcastReceiverCallback() {
			@Override
			public void receiver(Context context, Intent intent) {
				initData();
			}
		}, Config.LOGIN_SUCCESS);
	}

	private void initView() {
		// 搜索
		img_search = $(mView, R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens search in SEARCH_ZHUANQU mode.
				startActivity(new Intent(context, SearchActivity.class)
				.putExtra(SearchActivity.SEARCH_TYPE_STRING,SearchActivity.SEARCH_ZHUANQU));
			}
		});
		
		gv_recommend=(ChwGridView)$(mView, R.id.gv_recommend);
		gv_mine=(ChwGridView)$(mView, R.id.gv_mine);
		// Both adapters start with the empty lists above; later loads swap in new lists through
		// setLists and reassign these fields.
		recAdapter=new RecommendGameAdapter(context,listRecommend);
		mineAdaper=new RecommendGameAdapter(context,listMine);
		gv_recommend.setAdapter(recAdapter);
		gv_mine.setAdapter(mineAdaper);
		gv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
				// Reads the listRecommend field, which initData reassigns together with setLists,
				// so pos indexes the list the grid is showing.
				GamesEntity games=listRecommend.get(pos);
				Intent intent=new Intent(context,ChwCenterWebCenterActivity.class);
				intent.putExtra("url_type", ChwCenterWebCenterActivity.URL_REDIRECT);
				intent.putExtra("redirect_url", games.url);
				intent.putExtra("show_headlayout", true);
				intent.putExtra("id", games.id);
				context.startActivity(intent);
			}
		});
		gv_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
				// Same pairing as the recommended grid: listMine is reassigned together with
				// mineAdaper.setLists.
				GamesEntity games=listMine.get(pos);
				Intent intent=new Intent(context,ChwCenterWebCenterActivity.class);
				intent.putExtra("url_type", ChwCenterWebCenterActivity.URL_REDIRECT);
				intent.putExtra("redirect_url", games.url);
				intent.putExtra("show_headlayout", true);
				intent.putExtra("id", games.id);
				context.startActivity(intent);
			}
		});
		$(mView, R.id.edit_layout_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//我的推荐
				Config.listRecommen=listRecommend;
				Intent intent=new Intent(getActivity(),ChwRecommendFoundActivity.class);
				startActivity(intent);
			}
		});
		$(mView, R.id.layout_my_attention).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users go to the login screen; logged-in users open the same list
				// activity with isUser set to true.
				if (UserUtils.isLogin()==false) {
					startActivity(ChwLoginActivity.class);
				}else {
					Intent intent=new Intent(getActivity(),ChwRecommendFoundActivity.class);
					intent.putExtra("isUser", true);
					startActivity(intent);
				}
			}
		});
		
		setUserVisibleHint(true);
	}
	
	/**
	 * 初始化或者刷新推荐数据
	 */
	private void initData() {
		// getRecommendList both returns a response and reports through the callback; both paths
		// set the list and redraw. The callback needs ret == 0 and non-null data, while the
		// returned value below needs only non-null data.
		RecommendedGamesResponse res=foundConn.getRecommendList(new ConnectionCallback<RecommendedGamesResponse>() {
			@Override
			public void result(RecommendedGamesResponse entity) {
				if (entity!=null) {
					if (entity.ret==0&&entity.data!=null) {
						listRecommend=entity.data;
						recAdapter.setLists(listRecommend);
						recAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		if (res!=null&&res.data!=null) {
			listRecommend=res.data;
			recAdapter.setLists(listRecommend);
			recAdapter.notifyDataSetChanged();
		}
		
		//也加载下我的关注
		getMyAttention();
	}

	/**
	 * 获取或刷新我的关注
	 */
	private void getMyAttention() {
		foundConn.getMyRecommendList(page, limit, new ConnectionCallback<MyRecommendedResponse>() {
			@Override
			public void result(MyRecommendedResponse entity) {
				// Only a null response is logged; a response with a non-zero ret or no list leaves
				// the grid and the shared list unchanged without any message.
				if (entity!=null) {
					if (entity.ret==0&&entity.data!=null&&entity.data.list!=null) {
						// The shared list is assigned and marked followed before the grid takes
						// the same list object, so the grid and Config.listUserRecommen hold one
						// list.
						Config.listUserRecommen=entity.data.list;
						setGuanzhu();//设置关注，变成可点击
						listMine=entity.data.list;
						mineAdaper.setLists(listMine);
						mineAdaper.notifyDataSetChanged();
					}
				}else {
					UiUtils.log("我的关注获取失败----");
				}
			}
		});
	}
	
	private void setGuanzhu() {
		// Sets guanzhu to 1 on every entry of the shared list; it is called only right after that
		// list is assigned from a non-null response.
		for (int i = 0; i<Config.listUserRecommen.size(); i++) {
			Config.listUserRecommen.get(i).guanzhu=1;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// All three receivers are unregistered together with the view that registered them, so
		// none fire after it is gone and a new view registers the only ones.
		UiUtils.destroyReceiver(context, changeReceiver,loginSucesse,initUserAttention);
	}
}
