/*
 * Shows the user's claimed gift packs in a list with pull-to-refresh and load-more, fetching pages
 * through LiBaoListConnector. lazyLoad does the first fetch when the fragment is visible and the
 * user is logged in; otherwise it shows a login prompt. Replies for first load, load-more and
 * post-login reloads go through connectionCallback, and pull-to-refresh replies go through
 * RefreshconnectionCallback. Both callbacks share liBaoListInfos, the adapter and the pages
 * counter. Three broadcast receivers are registered in initView and removed in onDestroy: they
 * refresh after a claim, reload from page 0 after login, and clear the list after logout.
 */
package com.jalnorix.app.ui.fuli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.adapter.LiBaoCunHaoListAdapter;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.fuli.LiBaoListConnector;
import com.jalnorix.app.entity.LiBaoListInfo;
import com.jalnorix.app.entity.LiBaoListJson;
import com.jalnorix.app.fragment.LasyFragment;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.BroadcastReceiverCallback;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.EmptyDataLayout;
import com.jalnorix.app.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class LiBaoCunhaoFragment extends LasyFragment implements MyListView.OnRefreshListener{
	private static final String TAG = null;
	private Context mContext;
	private View mView;
	LiBaoCunHaoListAdapter adapter;
	MyListView listView;
	EmptyDataLayout empty_layout;
	LiBaoListConnector lblistConnector;
	//礼包列表
	List<LiBaoListInfo> liBaoListInfos = new ArrayList<LiBaoListInfo>();
	/**
	 * Being static, this field is shared by every instance of the fragment and holds whatever the
	 * latest lazyLoad call returned directly.
	 */
	public static LiBaoListJson mJson;
	//分页
	private int pages = 0;
	private BroadcastReceiver libaoLingquReceiver;
	private BroadcastReceiver loginSuccessReceiver;
	private BroadcastReceiver loginOutReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mView = View.inflate(mContext, R.layout.frame_libao_cunhao, null);		
		// The loading state shown here stays up until a callback or lazyLoad calls dismissLoading.
		initLoading();
		showLoading();
		initView();
		return mView;
	}
	
	private void initView() {
		empty_layout = (EmptyDataLayout) mView.findViewById(R.id.empty_layout);
		// The adapter is built on the same list object that the callbacks clear and refill in
		// place, so each change is followed by setData and notifyDataSetChanged.
		adapter = new LiBaoCunHaoListAdapter(mContext, liBaoListInfos,4);
		listView = (MyListView) mView.findViewById(R.id.libao_listview);
		listView.setonRefreshListener(this);
		listView.setAdapter(adapter);
		// Resetting here makes a newly created view start paging from page 0.
		pages = 0;
		lblistConnector = new LiBaoListConnector(mContext);
		
		// A claim broadcast reloads page 0 through onRefresh, guarded so that it only runs once
		// the list and adapter exist.
		libaoLingquReceiver = UiUtils.registerReceiver(context, AppConstants.APP_BroadCast_LiBaoLingQu, new BroadcastReceiverCallback() {
			
			@Override
			public void receiver(Context context, Intent intent) {	
				if (listView != null && adapter != null) {
					onRefresh();
				}
			}
		});
		
		// After login, paging restarts at page 0 and the reply goes through connectionCallback.
		// Both views are hidden until then, so that callback's branches decide whether the list or
		// the empty layout shows.
		loginSuccessReceiver = UiUtils.registerReceiver(context, Config.LOGIN_SUCCESS, new BroadcastReceiverCallback() {
			
			@Override
			public void receiver(Context context, Intent intent) {	
				showLoading();
				pages = 0;
				lblistConnector = new LiBaoListConnector(context);
				lblistConnector.getLibaoList(4, pages, connectionCallback);
				listView.setVisibility(View.GONE);
				empty_layout.setVisibility(View.GONE);
			}
		});
		// On logout the shared list is emptied and the empty layout becomes a prompt whose click
		// opens the login screen.
		loginOutReceiver = UiUtils.registerReceiver(context, AppConstants.APP_BroadCast_LoginOutSuccess, new BroadcastReceiverCallback() {
			
			@Override
			public void receiver(Context context, Intent intent) {	
				
				listView.setVisibility(View.GONE);
				liBaoListInfos.clear();
				adapter.setData(liBaoListInfos);
				adapter.notifyDataSetChanged();
				empty_layout.setVisibility(View.VISIBLE,"暂无存号，请先登录");
				empty_layout.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, ChwLoginActivity.class));
					}
				});
			}
		});		
		this.setUserVisibleHint(true);
	}
	@Override
	public void onDestroyView() {		
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {		
		super.onDestroy();
		// Unregisters the three receivers registered in initView.
		UiUtils.destroyReceiver(mContext, loginSuccessReceiver,libaoLingquReceiver,loginOutReceiver);
	}	
	
	/**
	 * Handles replies for the first load, load-more and post-login reloads. For example, an empty
	 * reply with pages 0 shows the empty layout, while an empty reply with pages 2 marks the last
	 * page.
	 */
	ConnectionCallback<LiBaoListJson> connectionCallback = new  ConnectionCallback<LiBaoListJson>() {

		@Override
		public void result(LiBaoListJson obj) {
			dismissLoading();
			if (obj!=null) {
				// Page 0 replaces the list, later pages add to it.
				if (obj.List.size()>0) {
					if(pages<=0) liBaoListInfos.clear();
					liBaoListInfos.addAll(obj.List);
					listView.setVisibility(View.VISIBLE);
					empty_layout.setVisibility(View.GONE);
					listView.onLoadMoreComplete();
				    adapter.setData(liBaoListInfos);
				    adapter.notifyDataSetChanged();
				} else if(pages==0){
					listView.setVisibility(View.GONE);
					liBaoListInfos.clear();
					adapter.setData(liBaoListInfos);
					adapter.notifyDataSetChanged();					
					empty_layout.setVisibility(View.VISIBLE,"您还没有领取到礼包");
					empty_layout.setOnClickListener(emptyNoOpClick);					
				}else {
					listView.onLoadLastPage();
				}
			}else {
				UiUtils.toast(mContext, "获取数据失败,请检查网络!");
				// A failed load-more gives its page back, so the next load-more asks for it again.
				if (pages > 0) pages--;
				// Ending the refresh and the load-more 500 ms after the failure toast leaves the
				// loading state visible briefly before it closes.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						listView.onRefreshComplete();
						listView.onLoadMoreComplete();
					}
				}, 500);
			}
		}
	};
	/**
	 * Handles pull-to-refresh replies only. Unlike connectionCallback, an empty page 0 keeps the
	 * list visible but empty instead of showing the empty layout.
	 */
	ConnectionCallback<LiBaoListJson> RefreshconnectionCallback = new ConnectionCallback<LiBaoListJson>() {

		@Override
		public void result(LiBaoListJson obj) {
			dismissLoading();
			if (obj!=null) {
				listView.onRefreshComplete();
				// Paging restarts only once a refresh has succeeded, so its page 0 replaces the list.
				pages = 0;
				if (obj.List.size()>0) {
					if(pages<=0) {
						liBaoListInfos.clear();
					}
					liBaoListInfos.addAll(obj.List);					
				    listView.setVisibility(View.VISIBLE);
				    empty_layout.setVisibility(View.GONE);
				    adapter.setData(liBaoListInfos);
				    adapter.notifyDataSetChanged();
				}else if(pages==0){
					listView.setVisibility(View.VISIBLE);
					liBaoListInfos.clear();
					adapter.setData(liBaoListInfos);
					adapter.notifyDataSetChanged();	
				}else {
					
					listView.onLoadLastPage();
				}
			}else {
				UiUtils.toast(mContext, "获取数据失败,请检查网络!");
				// On failure only the refresh indicator is closed, and pages keeps its value.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
			}
		}
	};
	
	@Override
	public void onLoadMore() {
		// The counter is raised before the request, so successive load-mores ask for pages 1, 2, 3
		// and so on.
		pages++;
		lblistConnector.getLibaoList(4, pages, connectionCallback);
	}
	@Override
	public void onRefresh() {
		// A refresh asks for page 0; its callback restarts the paging once it succeeds, so a
		// failed refresh leaves the shown pages and the next load-more as they were.
		lblistConnector.getLibaoList(4, 0, RefreshconnectionCallback);
	}
	private android.view.View.OnClickListener emptyNoOpClick = new android.view.View.OnClickListener() {		
		
		@Override
		public void onClick(View v) {
			// clicking the empty view does nothing here
		}
	};
	private android.view.View.OnClickListener emptyLoginClick = new android.view.View.OnClickListener() {		
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, ChwLoginActivity.class));			
		}
	};
	@Override
	protected void lazyLoad() {
		// isVisible is kept by the LasyFragment base class, so nothing loads while the fragment is
		// off screen.
		if (isVisible) {
			if (UserUtils.isLogin()) {
				// The request passes connectionCallback, and a non-null return value is also
				// rendered here straight away, replacing the list contents.
				mJson = lblistConnector.getLibaoList(4, pages, connectionCallback);
				if (mJson!=null) {
					dismissLoading();
					if (mJson.List.size()>0) {
						liBaoListInfos.clear();
						liBaoListInfos.addAll(mJson.List);
						listView.setVisibility(View.VISIBLE);					
					    adapter.setData(liBaoListInfos);
					    adapter.notifyDataSetChanged();
					} else if(pages==0){
						listView.setVisibility(View.GONE);
						liBaoListInfos.clear();
						adapter.setData(liBaoListInfos);
						adapter.notifyDataSetChanged();					
						empty_layout.setVisibility(View.VISIBLE,"您还没有领取到礼包");
						empty_layout.setOnClickListener(emptyNoOpClick);					
					}else {
						listView.onLoadLastPage();
					}
				}
			}else {
				// A user who isn't logged in gets no request, only the login prompt.
				dismissLoading();
				listView.setVisibility(View.GONE);
				empty_layout.setVisibility(View.VISIBLE,"暂无存号，请先登录");
				// This click opens the login screen, while emptyNoOpClick does nothing.
				empty_layout.setOnClickListener(emptyLoginClick);				
			}
		}
		
	}
}
