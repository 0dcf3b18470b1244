package com.jalnorix.app.ui.fuli;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorix.app.R;
import com.jalnorix.app.adapter.LiBaoLinHaoListAdapter;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.fuli.LiBaoConnectorLinghao;
import com.jalnorix.app.entity.GiftEntityJson;
import com.jalnorix.app.entity.HotGiftsActivity;
import com.jalnorix.app.fragment.LasyFragment;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

// fragment Lazyload加载
public class LiBaoLinghaoFragment extends LasyFragment implements MyListView.OnRefreshListener {
	private Context mContext;
	private View mView;
	private MyListView listView;
	
	private LiBaoLinHaoListAdapter adapter;
	private LiBaoConnectorLinghao lblistConnector2;
	/**
	 * Shared by every page and by refresh; page 0 results clear it before adding, later pages
	 * append to it.
	 */
	private List<HotGiftsActivity> liBaoListInfos = new ArrayList<HotGiftsActivity>();
	/**
	 * Page index sent to the connector: 0 on first load and refresh, incremented by one on each
	 * load-more.
	 */
	private int pages = 0;
	private static final String TAG = LiBaoLinghaoFragment.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		mView = View.inflate(mContext, R.layout.frame_libao_linghao, null) ;
		initLoading();
		showLoading();
		initView();
		return mView;
	}
	
	private void initView() {
		adapter = new LiBaoLinHaoListAdapter(mContext, liBaoListInfos);
		listView = (MyListView) mView.findViewById(R.id.libao_listview);
	    listView.setonRefreshListener(this);
	    listView.setAdapter(adapter);
	    //初始化第一页
	    pages =0;
	    //网络初始化
	    lblistConnector2 = new LiBaoConnectorLinghao(mContext);
	    // Marks this fragment visible so the lazy-load base class can trigger lazyLoad for the
	    // first page.
	    setUserVisibleHint(true); 
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	//正常加载回调
		GiftEntityJson mJson;
	  /**
	   * Handles first load and load-more; mJson keeps the last response so lazyLoad can check it
	   * too.
	   */
	  ConnectionCallback<GiftEntityJson> connectionCallback =new ConnectionCallback<GiftEntityJson>() {
	        @Override
	        public void result(GiftEntityJson obj) {
	        		dismissLoading();
	            mJson = obj;
	            Log.i(TAG, "获取到Linghao返回数据"+mJson);
	            if(mJson !=  null){
	            	if(mJson.List.size() >0){
	                	// Page 0 replaces the list, later pages append; for example pages=2 adds
	                	// its items after the ones from pages 0 and 1.
	                	if(pages <=0){
	                		liBaoListInfos.clear();
	                	}
	                	liBaoListInfos.addAll( mJson.List );
	                	listView.setVisibility(View.VISIBLE);
	        			listView.onLoadMoreComplete();
	        			adapter.setData(liBaoListInfos);
	        			adapter.notifyDataSetChanged();
	           		}else{
	           			// An empty first page still shows the list, emptied; an empty later page tells
	           			// the list there is nothing more to load.
	           			if(pages == 0){ //加载第一页无报数据
	                		liBaoListInfos.clear();
	                		adapter.setData(liBaoListInfos);
	                		adapter.notifyDataSetChanged();
	                		listView.setVisibility(View.VISIBLE);	
	                	}else{
	                		listView.onLoadLastPage();
	                	}
	                }
	            }else{
	                	UiUtils.toast(mContext,"获取礼包数据失败,请检查网络!");
	                	// A failed load-more gives its page back, so the next load-more asks for it
	                	// again.
	                	if(pages > 0){
	                		pages--;
	                	}
	                    // The footer is reset after 500 ms rather than at once, so the failure
	                    // toast shows before the list leaves its loading state.
	                    new Handler().postDelayed(new Runnable() {
							
						 	@Override
						 	public void run() {
						 		listView.onLoadMoreComplete();
						 	}
						 }, 500);
	                	
	            }
	        }
	    };
	    
	    //下来刷新的回调
	    ConnectionCallback<GiftEntityJson> RefreshconnectionCallback =new ConnectionCallback<GiftEntityJson>() {
	        @Override
	        public void result(GiftEntityJson liBaoListJson) {
	        		// Refresh reuses the paging rules, with pages reset to 0 once it has succeeded,
	        		// so new data replaces the old list.
	        		dismissLoading();
	            if(liBaoListJson!=  null){
	            	listView.onRefreshComplete(); 
	            	// Paging restarts only once a refresh has succeeded, so its page 0 replaces the
	            	// list.
	            	pages =0;
	            	if(liBaoListJson.List.size() >0){
	                	if(pages <=0){
	                		liBaoListInfos.clear();
	                	}
	                	liBaoListInfos.addAll( liBaoListJson.List );
	                	listView.setVisibility(View.VISIBLE);
	                	listView.onRefreshComplete();
	        			adapter.setData(liBaoListInfos);
	        			adapter.notifyDataSetChanged();
	           		}else{
	           			if(pages == 0){ //加载第一页无报数据
	                		liBaoListInfos.clear();
	                		adapter.setData(liBaoListInfos);
	                		adapter.notifyDataSetChanged();
	                		listView.setVisibility(View.VISIBLE);	
	                	}else{
	                		listView.onLoadLastPage();
	                	}
	                }
	            }else{
	                	UiUtils.toast(mContext,"刷新礼包数据失败,请检查网络!");
	                    new Handler().postDelayed(new Runnable() {
							
						 	@Override
						 	public void run() {
						 		listView.onRefreshComplete();
						 	}
						 }, 500);
	                	
	            }
	        }
	    };
	    
	    @Override
		public void onLoadMore() {
			  // The counter is raised before the request; a failed load-more lowers it again.
			  pages++;
			  lblistConnector2.getLinghaoSource(1, pages, connectionCallback);
		}

		@Override
		public void onRefresh() {
			// A refresh asks for page 0; its callback restarts the paging once it succeeds, so a
			// failed refresh leaves the shown pages and the next load-more as they were.
			lblistConnector2.getLinghaoSource(1, 0, RefreshconnectionCallback );
		}
		
		@Override
		protected  void lazyLoad(){
			// The return value is treated as cached data shown at once; the callback may later
			// deliver the network result, and with pages at 0 it clears the list before filling
			// it.
			mJson = lblistConnector2.getLinghaoSource(1, pages, connectionCallback);
            if(mJson != null){
	            Log.i(TAG, "获取到缓存数据，填充list");
	            liBaoListInfos.addAll( mJson.List );
	            listView.setVisibility(View.VISIBLE);
				listView.onLoadMoreComplete();
				adapter.setData(liBaoListInfos);
				adapter.notifyDataSetChanged();
            }else{
            	Log.i(TAG, "未获取到缓存数据");
            }
		}
}
