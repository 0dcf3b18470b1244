/*
 * Checks the video tab of HomeActivity: its three category tabs and the fragment behind each, the
 * toast when the categories cannot be loaded, the search icon, and paging in the featured list and
 * a category grid. videoTab selects the tab and waits for the pager's adapter. category taps one
 * indicator tab and returns that page's pull-to-refresh view once it holds 10 items. items counts
 * adapter rows minus list headers and footers, and first gives the position of the first data row,
 * so both work for a ListView and a grid alike.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnorix.app.entity.IndexBase;
import com.jalnorix.app.ui.ChwArticleActivity;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.video.VideoListDefaultFragment;
import com.jalnorix.app.ui.video.VideoListLookFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The video tab (Frame_Video): its categories, the 精选 list and the grids of the other categories.
 */
public class VideoTabTest extends AppTestCase {

	/** Home with the video tab chosen in the bottom bar. */
	private static HomeActivity videoTab() {
		HomeActivity home = tab(HomeTest.home(), R.id.home_bottom_tag02);
		ViewPager pager = home.findViewById(R.id.video_pager);
		waitFor(() -> pager.getAdapter() != null);
		return home;
	}

	/** The pull-to-refresh list or grid of that category, shown by tapping its tab, once filled. */
	@SuppressWarnings("unchecked")
	private static PullToRefreshBase<? extends AbsListView> category(HomeActivity home, int index, int listId) {
		// The indicator's first child holds one view per category tab, in pager order, so index
		// picks both the tab to tap and the pager item to search.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.video_indicator)).getChildAt(0);
		tabs.getChildAt(index).performClick();
		ViewPager pager = home.findViewById(R.id.video_pager);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
		PullToRefreshBase<? extends AbsListView> ptr = (PullToRefreshBase<? extends AbsListView>) page.findViewById(listId);
		// Ten items is the first page here; the extra idle lets the views laid out for it settle
		// before callers pull or tap.
		waitFor(() -> items(ptr) == 10);
		shadowOf(Looper.getMainLooper()).idle();
		return ptr;
	}

	private static int items(PullToRefreshBase<? extends AbsListView> ptr) {
		AbsListView list = ptr.getRefreshableView();
		if (list.getAdapter() == null)
			return 0;
		// Only a ListView has header and footer views, and they are subtracted: 10 data rows with
		// one header and one footer give 12 - 2 = 10; for a grid extras is 0.
		int extras = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount()
				+ ((android.widget.ListView) list).getFooterViewsCount() : 0;
		return list.getAdapter().getCount() - extras;
	}

	private static int first(PullToRefreshBase<? extends AbsListView> ptr) {
		AbsListView list = ptr.getRefreshableView();
		// The header count is the adapter position of the first data row, e.g. 1 with one header
		// and 0 for a grid.
		return list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
	}

	@Test
	public void categoriesMakeOnePageEach() {
		HomeActivity home = videoTab();
		ViewPager pager = home.findViewById(R.id.video_pager);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.video_indicator)).getChildAt(0);
		String[] names = { "精选", "实况", "解说" };
		Class<?>[] kinds = { VideoListDefaultFragment.class, VideoListLookFragment.class, VideoListLookFragment.class };
		// Three pages are expected, each tab text matching its page: 精选 is backed by
		// VideoListDefaultFragment and the other two by VideoListLookFragment.
		assertEquals(3, pager.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
			assertEquals(kinds[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.video_indicator).getVisibility());
		screenshot(home, "9-video");
	}

	@Test
	public void failedCategoriesRequestSaysSo() throws Exception {
		// With the server down before home starts, choosing the video tab must show the
		// categories-failed toast.
		HomeTest.serverDown();
		HomeActivity home = plainHome();
		home.findViewById(R.id.home_bottom_tag02).performClick();
		waitFor(() -> ShadowToast.showedToast("获取视频分类数据失败!"));
		screenshot(home, "9-video-failed");
	}

	@Test
	public void searchIconOpensArticleSearch() {
		HomeActivity home = videoTab();
		ViewGroup content = home.findViewById(R.id.frameContent);
		content.getChildAt(1).findViewById(R.id.img_search).performClick();
		// The search icon on the second child of frameContent must start SearchActivity with
		// SearchTypeStyle 1; peek leaves the intent in place for next to take.
		assertEquals(1, shadowOf(home).peekNextStartedActivity().getIntExtra("SearchTypeStyle", 0));
		next(home, SearchActivity.class);
	}

	@Test
	public void featuredListPullsBothWaysAndOpensAVideo() {
		HomeActivity home = videoTab();
		PullToRefreshBase<? extends AbsListView> ptr = category(home, 0, R.id.app_frame_video_pull_list_default);
		AbsListView list = ptr.getRefreshableView();
		screenshot(home, "9-video-featured");
		// Pulling with true adds a page, 10 to 20; after scrolling to the top, pulling with false
		// refreshes back to the first 10 alone.
		HomeTest.pull(ptr, true);
		waitFor(() -> items(ptr) == 20);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		HomeTest.pull(ptr, false);
		waitFor(() -> items(ptr) == 10);

		int first = first(ptr);
		// first skips any header rows, so the tapped row is the first video; its intent must carry
		// type 2, tagName 精选 and the row's IndexBase title.
		Intent video = NewsTabTest.tapRow(home, list, first);
		assertEquals(ChwArticleActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(2, video.getIntExtra("type", 0));
		assertEquals("精选", video.getStringExtra("tagName"));
		assertEquals(((IndexBase) list.getAdapter().getItem(first)).title,
				((IndexBase) video.getSerializableExtra("indexBase")).title);
		screenshot(start(ChwArticleActivity.class, video), "9-video-article");
	}

	@Test
	public void categoryGridPagesOnUntilNoMoreAndOpensAVideo() {
		HomeActivity home = videoTab();
		PullToRefreshBase<? extends AbsListView> ptr = category(home, 1, R.id.app_frame_video_pull_list_look);
		screenshot(home, "9-video-grid");
		// Two load-mores take the grid from 10 to 20 and then to 25, and a third one finds no
		// more.
		for (int size : new int[] { 20, 25 }) {
			HomeTest.pull(ptr, true);
			waitFor(() -> items(ptr) == size);
		}
		// Toasts are reset so waitForToast sees only the toast of the third pull, which must leave
		// 25 items.
		ShadowToast.reset();
		HomeTest.pull(ptr, true);
		waitForToast("没有更多");
		assertEquals(25, items(ptr));

		// A grid has no headers, so position 3 is the fourth video, and its tagName must be 实况,
		// the category tapped.
		Intent video = NewsTabTest.tapRow(home, ptr.getRefreshableView(), 3);
		assertEquals(ChwArticleActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(2, video.getIntExtra("type", 0));
		assertEquals("实况", video.getStringExtra("tagName"));
	}
}
