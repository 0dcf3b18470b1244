/*
 * Shows two game lists, hot and new, in a pull-to-refresh list. The list's header carries a top ad
 * and a pair of tabs, and a second, floating pair of tabs appears once the header scrolls away.
 * getData first shows any cached response, then requests fresh data. The shared callback swaps
 * zhouShouEntity, refills both adapters and rebinds the ad. isLeft holds the chosen tab, and
 * menuViewState applies it to both tab pairs and picks which adapter the list shows.
 */
package com.jalnorix.app.ui.faxian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;

/**
 * 发现---游戏周首
 */
public class FaXianZhouActivity extends Activity implements View.OnClickListener{

	private Context context;
	private PullToRefreshListView myListView;

	private boolean isLeft = true; //是否点击左栏
	private TextView head_tv_table1,head_tv_table2;
	private TextView tv_table1,tv_table2;
	private ImageView img_fx_topad;
	private ImageView img_search;
	private LinearLayout layout_menu;
	
	private FaXianConnector faXianConnector;
	private GameListAdapter hotsAdapter,newsAdapter;
	/**
	 * Starts as a fresh entity so initView can hand its lists to both adapters before any data
	 * arrives.
	 */
	private ZhouShouEntity zhouShouEntity = new ZhouShouEntity();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_faxian_zhoushou_activity);
		context = this;
		
		initView();
		setListener();
		getData();
	}

	private void initView() {
		tv_table1 = (TextView) findViewById(R.id.tv_table1);
		tv_table2 = (TextView) findViewById(R.id.tv_table2);
		myListView = (PullToRefreshListView) findViewById(R.id.listview);
		myListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		layout_menu = (LinearLayout) findViewById(R.id.layout_menu);

		//列表头部
		View header = View.inflate(this, R.layout.chw_fragment_faxian_head, null);
		head_tv_table1 = (TextView) header.findViewById(R.id.tv_table1);
		head_tv_table2 = (TextView) header.findViewById(R.id.tv_table2);
		img_fx_topad = (ImageView) header.findViewById(R.id.img_fx_topad);
		// The header becomes a list row, so it scrolls off with the content.
		myListView.getRefreshableView().addHeaderView(header);
		
		hotsAdapter = new GameListAdapter(FaXianZhouActivity.this);
		hotsAdapter.setData(zhouShouEntity.hots);
		newsAdapter = new GameListAdapter(FaXianZhouActivity.this);
		newsAdapter.setData(zhouShouEntity.news);
		//绑定监听器
		myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
		     public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		    	 // The floating tabs show once the first visible row's index reaches 2 and hide
		    	 // again when scrolled back above that.
		    	 if(firstVisibleItem >= 2){
		    		 layout_menu.setVisibility(View.VISIBLE);
		    	 }else{
		    		 layout_menu.setVisibility(View.GONE);
		    	 }
		     }
		     public void onScrollStateChanged(AbsListView view, int scrollState) {
		     }
		 });
		img_search = (ImageView) findViewById(R.id.img_search);
		
		//返回按钮事件
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Applies the initial left-tab state, which also sets the hots adapter on the list.
		menuViewState(); //视图操作
	}

	public void setListener(){
		tv_table1.setOnClickListener(this);
		tv_table2.setOnClickListener(this);
		head_tv_table1.setOnClickListener(this);
		head_tv_table2.setOnClickListener(this);
		
		//点击搜索按钮
		img_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,SearchActivity.class).putExtra(SearchActivity.SEARCH_TYPE_STRING, SearchActivity.SEARCH_ZHUANQU));
			}
		});
		
		//上拉、下拉刷新
		myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down refetches; the connector already exists by then, so the cache step
				// in getData is skipped.
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}
	
	/**
	 * 获取数据
	 */
	public void getData(){
		// Only the first call builds the connector and shows cached data at once, so the screen is
		// filled before the network answers; later calls go straight to the request.
		if(faXianConnector == null){
			faXianConnector = new FaXianConnector(context);
			ZhouShouResponse response = faXianConnector.getFaXianCache();
			if(response != null && response.data != null){
				zhouShouEntity = response.data;
				hotsAdapter.setData(zhouShouEntity.hots);
				newsAdapter.setData(zhouShouEntity.news);
				initViewData();
			}
		}
		faXianConnector.getFaXian(callback);
	}
	
	
	ConnectionCallback<ZhouShouResponse> callback = new ConnectionCallback<ZhouShouResponse>() {

		@Override
		public void result(ZhouShouResponse response) {
			// Stops the refresh spinner first, whatever the outcome.
			myListView.onRefreshComplete();
			if(response != null){
				// A ret of "0" means success; any other value, or a null response, leaves the
				// current data in place and shows a toast.
				if(response.ret.equalsIgnoreCase("0")){
					zhouShouEntity = response.data;
					hotsAdapter.setData(zhouShouEntity.hots);
					newsAdapter.setData(zhouShouEntity.news);
					initViewData();
				}else{
					UiUtils.toast(context, "数据获取失败！");
				}
			}else{
				UiUtils.toast(context, "数据获取失败！");
			}
		}
	};
	
	/**
	 * 绑定数据、跳转事件
	 */
	public void initViewData(){
		if(zhouShouEntity != null){
			ImageLoaderUtil.setImage(img_fx_topad, zhouShouEntity.ad.ad1.img, R.drawable.chw_default_img4);
			// The listener reads zhouShouEntity only when tapped, so it opens the latest ad's
			// title and URL.
			img_fx_topad.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ChwCenterWebCenterActivity.class);
					intent.putExtra("tagName",zhouShouEntity.ad.ad1.title);
					intent.putExtra("redirect_url",zhouShouEntity.ad.ad1.param);
					startActivity(intent);
				}
			});
		}
	}
	
	private void menuViewState(){
		if(isLeft){//一栏
			tv_table1.setTextColor(Color.WHITE);
			head_tv_table1.setTextColor(Color.WHITE);
			tv_table2.setTextColor(Color.parseColor("#999999"));
			head_tv_table2.setTextColor(Color.parseColor("#999999"));
			tv_table1.setBackgroundResource(R.drawable.rectangle_huise);
			head_tv_table1.setBackgroundResource(R.drawable.rectangle_huise);
			tv_table2.setBackgroundResource(R.drawable.rectangle_huise_boder);
			head_tv_table2.setBackgroundResource(R.drawable.rectangle_huise_boder);
			// Tabs switch by swapping the list's adapter, not by changing data; both tab pairs get
			// the same styling so they look alike.
			myListView.setAdapter(hotsAdapter);
		}else{
			tv_table2.setTextColor(Color.WHITE);
			head_tv_table2.setTextColor(Color.WHITE);
			tv_table1.setTextColor(Color.parseColor("#999999"));
			head_tv_table1.setTextColor(Color.parseColor("#999999"));
			tv_table1.setBackgroundResource(R.drawable.rectangle_huise_boder);
			head_tv_table1.setBackgroundResource(R.drawable.rectangle_huise_boder);
			tv_table2.setBackgroundResource(R.drawable.rectangle_huise);
			head_tv_table2.setBackgroundResource(R.drawable.rectangle_huise);
			myListView.setAdapter(newsAdapter);
		}
	}

	@Override
	public void onClick(View view) {
		// Each header tab and its floating twin set the same state, so the two pairs stay in sync
		// after menuViewState.
		if(view==tv_table1){
			isLeft = true;
		}else if(view==tv_table2){
			isLeft =false;
		}else if(view==head_tv_table1){
			isLeft = true;
		}else if(view==head_tv_table2){
			isLeft = false;
		}
		menuViewState();
	}
}
