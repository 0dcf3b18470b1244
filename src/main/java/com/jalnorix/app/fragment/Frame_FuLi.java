/*
 * Fills the welfare tab of the home screen: a top banner carousel, a list of activity posts and
 * two gift lists capped at five rows, plus entry points to search and to the full activity and
 * gift screens. When the view is ready, lazyLoad reads cached home data on a worker thread. Back
 * on the main thread it shows that data and fires the network requests for home data and banners.
 * The home callback and pull-down refresh redraw the lists. The banner paths refill one shared
 * banner list and rebuild the carousel.
 */
package com.jalnorix.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnorix.app.R;
import com.jalnorix.app.adapter.FuliFragmentLiBaoListAdapter;
import com.jalnorix.app.adapter.FuliFragment_huodong_listview_Adapter;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.fuli.FuliHomeBannerConnector;
import com.jalnorix.app.connector.fuli.FuliHomeConnector;
import com.jalnorix.app.entity.FuliHomeInfoResponse;
import com.jalnorix.app.entity.LiBaoBannerInfo;
import com.jalnorix.app.entity.LiBaoBannerJson;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.fuli.HotHuodongActivity;
import com.jalnorix.app.ui.fuli.LiBaoLTActivity;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.MyListView;
import com.jalnorix.app.widget.ViewFlow;
import com.jalnorix.app.widget.ViewFlowCircleIndicator;
import com.jalnorix.app.widget.ViewFlowLiBaoBannerImageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：首页福利内容
 */
public class Frame_FuLi extends LasyFragment {
    protected static final String TAG = "Frame_Fuli";
    private View mView;
    private Context context;
    /**
     * Set in onCreateView once the connector exists, just before initView, whose last step (the
     * visible hint) runs lazyLoad when every view is built. lazyLoad checks it before it starts.
     */
    private boolean isPrepared;
    private LinearLayout fuli_huodong_layout;
    private LinearLayout fuli_hotlibao_layout;
    private LinearLayout fuli_newlibao_layout;
    private MyListView hotlibaoListView, newlibaoListview, huodongListView;
    private PullToRefreshScrollView ptrsv;
    private ImageView img_search;
    FragmentManager manager;

    /**
     * Latest home data shown: first the copy read in lazyLoad, then each non-null network reply.
     * An empty placeholder is stored instead when the cache read gives null.
     */
    private FuliHomeInfoResponse fulihomeinfoResponse;
    /**
     * Created in onCreateView before isPrepared is set, so lazyLoad never gets past its guard
     * without it.
     */
    private FuliHomeConnector homeConnector;

    /** 顶部图片轮播 */
    FrameLayout mBannerView;
    ViewFlow mViewFlow;
    TextView mViewFlowTitle;
    ViewFlowCircleIndicator indicator;

    /**
     * Mutated in place: both banner paths clear and refill this same list object, and it is the
     * list passed to the banner adapter.
     */
    List<LiBaoBannerInfo> bannerinfos = new ArrayList<LiBaoBannerInfo>();
    /**
     * Null until InitBannerView first runs; RefreshBannerView dereferences it, so that method must
     * not be called earlier.
     */
    ViewFlowLiBaoBannerImageAdapter mViewFlowAdapter;

    FuliHomeBannerConnector bannerConnector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();
        mView = View.inflate(context, R.layout.app_home_frame_fuli, null);
        homeConnector = new FuliHomeConnector(context);
        isPrepared = true;
        initView();
        return mView;
    }

    private void initView() {
        ptrsv = (PullToRefreshScrollView) mView.findViewById(R.id.fuli_ptrsv);
        // BOTH enables the pull-down and the pull-up gestures, each routed to its own method in
        // MyRefresh.
        ptrsv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrsv.setOnRefreshListener(new MyRefresh()); // 设置监听器
        img_search = (ImageView) mView.findViewById(R.id.img_search);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivity.class)
                        .putExtra(SearchActivity.SEARCH_TYPE_STRING, SearchActivity.SEARCH_LIBAO));
            }
        });

        // 热门活动
        fuli_huodong_layout = (LinearLayout) mView.findViewById(R.id.fuli_huodong_layout);
        fuli_huodong_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, HotHuodongActivity.class).putExtra("title_name", "热门活动"));
            }
        });

        // 热门礼包
        fuli_hotlibao_layout = (LinearLayout) mView.findViewById(R.id.fuli_hotlibao_layout);
        fuli_hotlibao_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hot and new gifts open the same activity, told apart only by the title_name
                // extra.
                startActivity(new Intent(context, LiBaoLTActivity.class).putExtra("title_name", "热门礼包"));
            }
        });

        // 最新礼包
        fuli_newlibao_layout = (LinearLayout) mView.findViewById(R.id.fuli_newlibao_layout);
        fuli_newlibao_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, LiBaoLTActivity.class).putExtra("title_name", "最新礼包"));
            }
        });

        // 活动列表
        huodongListView = (MyListView) mView.findViewById(R.id.fuli_huodong_listview);
        // The three lists are set up the same way: scrollbar, header and footer are all turned
        // off.
        huodongListView.setHaveScrollbar(false);
        huodongListView.showHeadView(false);
        huodongListView.showFootView(false);

        // 热门礼包
        hotlibaoListView = (MyListView) mView.findViewById(R.id.fuli_hotlibao_listview);
        hotlibaoListView.setHaveScrollbar(false);
        hotlibaoListView.showHeadView(false);
        hotlibaoListView.showFootView(false);

        // 最新礼包
        newlibaoListview = (MyListView) mView.findViewById(R.id.fuli_newlibao_listview);
        newlibaoListview.setHaveScrollbar(false);
        newlibaoListview.showHeadView(false);
        newlibaoListview.showFootView(false);

        /** 顶部图片轮播 */
        mBannerView = (FrameLayout) mView.findViewById(R.id.bannerview);
        // 顶部图片轮播数据访问
        bannerConnector = new FuliHomeBannerConnector(getActivity());

        // bannerConnector and all three list views must exist before this call, because the load
        // it triggers ends in setFuLiViewData and getBannerData.
        setUserVisibleHint(true);
    }

    private void getHomeinfoData() {
        // Starts the request whose answer arrives in fulihomeCallback; the call's own return value
        // is written to the field at once, before the callback replaces it.
        fulihomeinfoResponse = homeConnector
                .getHomeSource(fulihomeCallback);
    }
    
    private ConnectionCallback<FuliHomeInfoResponse> fulihomeCallback = new ConnectionCallback<FuliHomeInfoResponse>() {
        @Override
        public void result(FuliHomeInfoResponse response) {
            // The spinner is stopped before the result is checked, so a pull-down finishes on
            // failure as well as on success. On null the lists keep whatever they showed last.
            ptrsv.onRefreshComplete();
            if (response != null) {
                fulihomeinfoResponse = response;
                setFuLiViewData(fulihomeinfoResponse);
            }else {
                UiUtils.toast(context, "获取福利数据失败!");
            }
        }
    };

    /** 填充福利界面 */
    private void setFuLiViewData(FuliHomeInfoResponse homeinfoResponse) {
        // New adapters are built on every call, so drawing cached data and then network data
        // simply replaces the first set. The gift lists in the response are dereferenced without
        // null checks, so they must be present.
        FuliFragment_huodong_listview_Adapter fuliFragment_huodong_listview_Adapter = new FuliFragment_huodong_listview_Adapter(
                homeinfoResponse.ActivityPosts, context);
        huodongListView.setAdapter(fuliFragment_huodong_listview_Adapter);

        // 热门礼包
        if(homeinfoResponse.HotGiftsActivity.size()>5){
            // subList is a view backed by the response's list, not a copy. For example, 8 hot
            // gifts give rows for items 0 to 4, while 5 or fewer go through the else branch whole.
            FuliFragmentLiBaoListAdapter huodongFuliFragmentLibaoAdapter = new FuliFragmentLiBaoListAdapter(
                    context, homeinfoResponse.HotGiftsActivity.subList(0, 5),1);
            hotlibaoListView.setAdapter(huodongFuliFragmentLibaoAdapter);
        }else{
            FuliFragmentLiBaoListAdapter huodongFuliFragmentLibaoAdapter = new FuliFragmentLiBaoListAdapter(
                    context, homeinfoResponse.HotGiftsActivity,1);
            hotlibaoListView.setAdapter(huodongFuliFragmentLibaoAdapter);
        }
        
        //最新礼包
        if(homeinfoResponse.RecomGiftsActivity.size()>5){
            // Same five-row cap as the hot gifts, applied to the newest-gift list.
            FuliFragmentLiBaoListAdapter newFuliFragmentLibaoAdapter = new FuliFragmentLiBaoListAdapter(
                            context, homeinfoResponse.RecomGiftsActivity.subList(0, 5),1);
            newlibaoListview.setAdapter(newFuliFragmentLibaoAdapter);
        }else{
            FuliFragmentLiBaoListAdapter newFuliFragmentLibaoAdapter = new FuliFragmentLiBaoListAdapter(
                            context, homeinfoResponse.RecomGiftsActivity,1);
            newlibaoListview.setAdapter(newFuliFragmentLibaoAdapter);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
    }

    @Override
    protected void lazyLoad() {
        // Returns unless both prepared and visible: a pager may mark the fragment visible before
        // its view and connector exist.
        if (!isPrepared || !isVisible) {
            return;
        }

        // The cache is read off the main thread; onPostExecute runs on the main thread, where
        // initViewDataSource may touch the views.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                fulihomeinfoResponse = homeConnector.getCacheFuliHomeInfo();
                return null;
            }

            protected void onPostExecute(Void result) {
                initViewDataSource();
            };
        }.execute();
    }
    
    /**
     * Cached data is drawn first when present; otherwise an empty response is stored so the field
     * is non-null. In both cases fresh home data and banners are then requested, and the replies
     * replace what is shown.
     */
    private void initViewDataSource() {
        if (fulihomeinfoResponse != null) {
            Log.i(TAG, "获取到福利缓存数据、填充界面！");
            setFuLiViewData(fulihomeinfoResponse);
        }else {
            fulihomeinfoResponse = new FuliHomeInfoResponse();
            Log.i(TAG, "未获取到首页缓存数据");
        }
        getHomeinfoData();
        getBannerData();
    }

    /** 顶部轮播图网络请求*/
    private void getBannerData() {
        // The connector returns a value now and also answers later through bannerCallback. A
        // non-empty immediate value builds the carousel at once, and the callback rebuilds it, so
        // setup can happen twice. A null or empty list leaves the current banners untouched.
        LiBaoBannerJson info = bannerConnector.getLibaoBanner(bannerCallback);
        if (info != null && info.List != null && info.List.size() > 0) {
            if (bannerinfos != null) {
                bannerinfos.clear();
            }
            bannerinfos.addAll(info.List);
            InitBannerView();
            RefreshBannerView();
        }
    }

    /** 初始化顶部轮播图  */
    private void InitBannerView() {
        // The three banner views are looked up only on the first call; later calls reuse them and
        // only swap in a new adapter.
        if (mViewFlow == null || mViewFlowTitle == null) {
            mViewFlow = (ViewFlow) mBannerView.findViewById(R.id.bannerview_viewflow);
            mViewFlowTitle = (TextView) mBannerView.findViewById(R.id.bannerview_viewflowtitle);
            indicator = (ViewFlowCircleIndicator) mBannerView.findViewById(R.id.bannerview_viewflowindic);
        }
        
        mViewFlowAdapter = new ViewFlowLiBaoBannerImageAdapter(getActivity(), bannerinfos, mViewFlowTitle);
        mViewFlow.setAdapter(mViewFlowAdapter);
        // Side buffer and start position both equal the banner count; for example, 4 banners give
        // a buffer of 4 and selection 4.
        mViewFlow.setSideBuffer(bannerinfos.size());
        mViewFlow.setSelection(bannerinfos.size());

        mViewFlow.setFlowIndicator(indicator);
        mViewFlow.setTimeSpan(5000);
        mViewFlow.startAutoFlowTimer();

        RefreshBannerView();
    }

    /** 刷新顶部轮播图 */
    private void RefreshBannerView() {
        // Needs InitBannerView to have run, since mViewFlowAdapter and indicator are set there. It
        // re-applies the list and resets the flow to the same count-based position.
        mViewFlowAdapter.setDataSet(bannerinfos);
        mViewFlow.setSideBuffer(bannerinfos.size());
        mViewFlow.setSelection(bannerinfos.size());

        indicator.reMeasureWidthHeight();
    }


    /** 下拉、上拉刷新  */
    class MyRefresh implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Only home data is reloaded; banners are not requested again, and fulihomeCallback
            // ends the refresh.
            getHomeinfoData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Nothing is paged in. The pull-up indicator is closed after 500 ms through a Handler
            // on the calling thread, and a toast says there is no more.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrsv.onRefreshComplete();
                }
            }, 500);
            UiUtils.toast(context, "已无更多");
        }
    }
    
    ConnectionCallback<LiBaoBannerJson> bannerCallback = new ConnectionCallback<LiBaoBannerJson>() {
        @Override
        public void result(LiBaoBannerJson response) {
            // Same checks and steps as the immediate path in getBannerData; a null or empty reply
            // keeps the banners already shown.
            if (response != null && response.List != null &&  response.List.size()>0) {
                if (bannerinfos != null) {
                    bannerinfos.clear();
                }
                bannerinfos.addAll(response.List);
                InitBannerView();
                RefreshBannerView();
            }
        }
    };

}
