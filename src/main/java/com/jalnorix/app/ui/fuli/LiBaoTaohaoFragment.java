/*
 * Shows a pull-to-refresh, load-more list of gift entries fetched page by page through
 * LiBaoConnectorTaohao. onCreateView shows the loading view and builds the adapter over
 * liBaoListInfos and the connector, and lazyLoad requests the page held in pages, 0 at first.
 * Results arrive in connectionCallback, which clears the list on page 0 and appends on later
 * pages. MyListView calls onRefresh and onLoadMore, which use separate callbacks that both write
 * the shared liBaoListInfos and pages. A null result means failure: the callback toasts and
 * releases the list's refresh or load-more state after 500 ms.
 */
package com.jalnorix.app.ui.fuli;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorix.app.R;
import com.jalnorix.app.adapter.LiBaoTaohaoListAdapter;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.fuli.LiBaoConnectorTaohao;
import com.jalnorix.app.entity.GiftEntityJson;
import com.jalnorix.app.entity.HotGiftsActivity;
import com.jalnorix.app.fragment.LasyFragment;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

// fragment Lazyload加载
public class LiBaoTaohaoFragment extends LasyFragment implements MyListView.OnRefreshListener {
	private Context mContext;
	private View mView;
	
	LiBaoTaohaoListAdapter adapter;
	LiBaoConnectorTaohao lblistConnector2;
	/**
	 * Backing list shared with the adapter; every callback edits it in place and then hands it
	 * back through setData.
	 */
	List<HotGiftsActivity> liBaoListInfos = new ArrayList<HotGiftsActivity>();
	MyListView listView;
	/**
	 * Index of the last page requested: 0 for the first page and after a successful refresh,
	 * raised by each load-more and lowered when one fails. Example: at 2, a load-more asks for
	 * page 3; if that returns null, pages drops back to 2, so the next load-more asks for page 3
	 * again.
	 */
	private int pages = 0;
	private static final String TAG = LiBaoTaohaoFragment.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		// Uses the same frame_libao_linghao layout as the Linghao list, so both look up
		// libao_listview.
		mView = View.inflate(mContext, R.layout.frame_libao_linghao, null) ;
		// The loading view is set up and shown before initView; the first connectionCallback
		// result, success or failure, dismisses it.
		initLoading();
		showLoading();
		initView();
		return mView;
	}
	
	private void initView() {
		
		adapter = new LiBaoTaohaoListAdapter(mContext, liBaoListInfos);
		listView = (MyListView) mView.findViewById(R.id.libao_listview);
	    listView.setonRefreshListener(this);
	    listView.setAdapter(adapter);
	    //初始化第一页
	    pages =0;
	    //网络初始化
	    lblistConnector2 = new LiBaoConnectorTaohao(mContext);
	    setUserVisibleHint(true); 
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
		private GiftEntityJson mJson;
		  //正常加载回调
	  ConnectionCallback<GiftEntityJson> connectionCallback =new ConnectionCallback<GiftEntityJson>() {
	        @Override
	        public void result(GiftEntityJson obj) {
	        		dismissLoading();
	            mJson = obj;
	            Log.i(TAG, "获取到Taohao返回数据");
	            if(mJson !=  null){
	            	// A non-empty page either replaces the list (pages 0) or extends it, and then
	            	// ends the load-more state.
	            	if(mJson.List.size() >0){
	                	if(pages <=0){
	                		liBaoListInfos.clear();
	                	}
	                	liBaoListInfos.addAll( mJson.List );
	                	listView.setVisibility(View.VISIBLE);
	        			listView.onLoadMoreComplete();
	        			adapter.setData(liBaoListInfos);
	        			adapter.notifyDataSetChanged();
	           		}else{
	           			// An empty first page still shows the list, emptied; an empty later page marks
	           			// the end for load-more.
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
	                    // After the toast, the end of the load-more state is delayed by 500 ms.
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
	            if(liBaoListJson!=  null){
	            	listView.onRefreshComplete(); 
	            	// Paging restarts only once a refresh has succeeded, so its page 0 replaces the
	            	// list.
	            	pages =0;
	            	if(liBaoListJson.List.size() >0){
	                	// Since pages was just set to 0, this test always passes, so a non-empty
	                	// refresh replaces the whole list; likewise an empty refresh always takes
	                	// the pages == 0 branch and shows the list emptied.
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
			// The counter goes up before the request; a failed load-more lowers it again.
			pages++;
			lblistConnector2.getTaohaoSource(2, pages, connectionCallback);
		}

		@Override
		public void onRefresh() {
			// A refresh asks for page 0; its callback restarts the paging once it succeeds, so a
			// failed refresh leaves the shown pages and the next load-more as they were.
			lblistConnector2.getTaohaoSource(2, 0, RefreshconnectionCallback );
		}
		
		@Override
		protected  void lazyLoad(){
			// The connector is handed connectionCallback for its answer and also returns a
			// GiftEntityJson; when that return is not null, its entries are appended and shown
			// straight away.
			mJson = lblistConnector2.getTaohaoSource(2, pages, connectionCallback);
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
