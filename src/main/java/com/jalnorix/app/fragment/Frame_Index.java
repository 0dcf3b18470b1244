/*
 * Builds the tabbed home page: a tab list becomes one child fragment per tab, shown in a ViewPager
 * with a tab indicator. The list is taken from the connector's immediate result, or requested
 * through it when that result is null. setIndexData does the building and runs either directly
 * from initView or from indexPateTagCallback after a successful reply. A search icon opens article
 * search.
 */
package com.jalnorix.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnorix.app.R;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.home.IndexHomeDHConnector;
import com.jalnorix.app.entity.IndexPagerHomeTag;
import com.jalnorix.app.entity.IndexResponse;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.index.IndexListOneFragment;
import com.jalnorix.app.ui.index.IndexListThreeFragment;
import com.jalnorix.app.ui.index.IndexListTwoFragment;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：首页的新闻 、攻略 、巅峰内容 1 2 3
 */
public class Frame_Index extends LasyFragment {
    protected static final String TAG = Frame_Index.class.getSimpleName();
    private View mView;
    private Context context;
    private List<Fragment> fragmentList; // 首页显示的Fragment集合
    private boolean isPrepared;// 加载状态
    private IndexHomeDHConnector indexHomeConnector;
    private ImageView img_search;

    List<IndexPagerHomeTag> homeList = new ArrayList<IndexPagerHomeTag>();
    /**
     * Source of the tabs for setIndexData, which reads data.home from it. It is set from the
     * connector's immediate result or from a reply whose ret is "0".
     */
    IndexResponse indexResponse;
    FragmentManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();
        mView = View.inflate(context, R.layout.app_home_frame_index, null);
        initView();
        isPrepared = true;
        return mView;
    }

    private void initView() {
        img_search = (ImageView) mView.findViewById(R.id.img_search);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivity.class)
                        .putExtra(SearchActivity.SEARCH_TYPE_STRING, SearchActivity.SEARCH_ARTICLE));
            }
        });

        // Child fragment manager, so the pages are nested under this fragment rather than under
        // the activity.
        manager = getChildFragmentManager();
        fragmentList = new ArrayList<Fragment>();
        indexHomeConnector = new IndexHomeDHConnector(context);
        // A non-null result is used at once, and only a null one triggers a network request, so a
        // stored tab list is not refreshed here.
        indexResponse = indexHomeConnector.getIndexTag();

        if (indexResponse != null) {
            setIndexData();
        } else {
            indexHomeConnector.setIndexTag(indexPateTagCallback);
        }

        setUserVisibleHint(true);
    }

    ConnectionCallback<IndexResponse> indexPateTagCallback = new ConnectionCallback<IndexResponse>() {
        @Override
        public void result(IndexResponse response) {
            if (response != null) {
                // Only ret "0" counts as success; any other code is ignored without a message,
                // while a null reply shows a network error toast.
                if ("0".equals(response.ret)) {
                    indexResponse = response;
                    setIndexData();
                }
            } else {
                UiUtils.toast(context, "获取首页数据失败,请检查网络!");
            }
        }
    };

    @Override
    protected void lazyLoad() {
        if (!isPrepared && !isVisible) {
            return;
        }

    }

    /** 填充Index的viewpager,和Fragment  */
    @SuppressWarnings("static-access")
    protected void setIndexData() {
        // Old tabs and fragments are dropped, and homeList is pointed at the response's own list.
        // Each entry then yields exactly one fragment, so fragmentList stays index-aligned with
        // homeList.
        if (homeList != null && homeList.size() > 0) {
            homeList.clear();
            fragmentList.clear();
        }
        homeList = indexResponse.data.home;
        Fragment fragment = null;
        for (IndexPagerHomeTag home : homeList) {
            // Tab type comes from mark, ignoring case. "index" makes the first list type from the
            // name alone, "special" makes the third type, and any other mark makes the second type
            // from mark, cid, name and type.
            if ("index".equalsIgnoreCase(home.mark)) { // 首页的新闻
                fragment = new IndexListOneFragment();
                fragment = ((IndexListOneFragment) fragment).newInstance("", home.name, false);
                fragmentList.add(fragment);
            } else if ("special".equalsIgnoreCase(home.mark)) {
                fragment = new IndexListThreeFragment();
                fragment = ((IndexListThreeFragment) fragment).newInstance(
                        home.mark, home.cid, home.name, home.type, false);
                fragmentList.add(fragment);
            } else {
                fragment = new IndexListTwoFragment();
                fragment = ((IndexListTwoFragment) fragment).newInstance(
                        home.mark, home.cid, home.name, home.type, false);
                fragmentList.add(fragment);
            }
        }

        MyFragmentAdapter mfAdapter = new MyFragmentAdapter(manager);
        ViewPager pager = (ViewPager) mView.findViewById(R.id.index_pager);
        pager.setVisibility(View.VISIBLE);
        pager.setAdapter(mfAdapter);
        // The offscreen limit equals the tab count. With 4 tabs the limit is 4, which is more than
        // any page has neighbours on either side.
        pager.setOffscreenPageLimit(homeList.size());
        pager.setCurrentItem(0);

        TabPageIndicator indicator = (TabPageIndicator) mView
                .findViewById(R.id.index_indicator);
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);
        
        // The indicator is bound first and then hidden when there is at most one tab, e.g. a
        // single "index" entry.
        if(homeList.size() <= 1){
            indicator.setVisibility(View.GONE);
        }
    }

    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions index fragmentList directly and getCount uses its size. Titles come from
            // homeList, so both lists must keep the same order and length.
            return fragmentList == null ? null : fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels are the tab names in upper case.
            return homeList.get(position).name.toUpperCase();
        }
    }

}
