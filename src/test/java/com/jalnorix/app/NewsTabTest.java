/*
 * Robolectric tests of the news tab on the home screen, reached through HomeTest.home() or
 * plainHome() and fed by the stub server. A test that needs other data edits the served JSON with
 * seed before the screen opens. Tags and lists arrive from requests after the screen shows, so
 * pager, page and newsList wait on adapters and rows before tests tap tabs, banner slides, hot
 * games or rows. Tests then check the Intent started or what became visible. HomeTest.serverDown
 * makes requests fail, and StubServer.start brings the server back within a test.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.app.entity.IndexBase;
import com.jalnorix.app.ui.ChwArticleActivity;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.bbs.ForumInfoActivity2;
import com.jalnorix.app.ui.found.ChwRecommendFoundActivity;
import com.jalnorix.app.ui.fuli.LiBaoInfoActivity;
import com.jalnorix.app.ui.index.IndexListOneFragment;
import com.jalnorix.app.ui.index.IndexListThreeFragment;
import com.jalnorix.app.ui.index.IndexListTwoFragment;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.util.Loading;
import com.jalnorix.app.widget.ViewFlow;
import com.jalnorix.app.widget.ViewFlowCircleIndicator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/**
 * The news tab (Frame_Index): its tags and pages, the 头条 page (banner, hot games, 推荐, news list) and the tag pages.
 */
public class NewsTabTest extends AppTestCase {

	/**
	 * The adapter is set only once the tags request has answered, so without this wait callers
	 * would read a null adapter.
	 */
	private static ViewPager pager(HomeActivity home) {
		ViewPager pager = home.findViewById(R.id.index_pager);
		waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	/** The page of that tag, shown by tapping its tab, once its list holds rows beyond its header and footer views. */
	private static View page(HomeActivity home, int index, int listId) {
		ViewPager pager = pager(home);
		// The indicator's first child is the strip holding one tab view per tag in the pager's
		// order, so the same index picks the same tag in both.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.index_indicator)).getChildAt(0);
		tabs.getChildAt(index).performClick();
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
		ListView list = ((PullToRefreshListView) page.findViewById(listId)).getRefreshableView();
		// rows counts data rows only, so this waits past the header and footer views until the
		// page's own request has filled the list.
		waitFor(() -> rows(list) > 0);
		return page;
	}

	/** Taps the row at that list position; returns what it started. */
	static Intent tapRow(Activity activity, AbsListView list, int position) {
		// The row view and item id come from that list position, header views included, so callers
		// add getHeaderViewsCount to reach the first data row. getNextStartedActivity takes the
		// Intent off the queue, so successive taps each return their own, or null if nothing
		// started.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Index 0 is the 头条 page; its pull list is looked up inside that page and unwrapped to the
	 * plain ListView.
	 */
	private static ListView newsList(HomeActivity home) {
		return ((PullToRefreshListView) page(home, 0, R.id.home_pull_fragment_list_one)
				.findViewById(R.id.home_pull_fragment_list_one)).getRefreshableView();
	}

	/** Which of the banner's dots is drawn opaque (the others are half transparent). */
	private static int activeDot(ViewFlowCircleIndicator dots) {
		// The indicator is drawn into an offscreen bitmap of its own size, and only the middle row
		// of pixels is scanned.
		Bitmap b = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
		dots.draw(new Canvas(b));
		// dot counts the dots seen so far, starting from -1; active stays -1 if no pixel is fully
		// opaque.
		int dot = -1, active = -1;
		boolean in = false;
		for (int x = 0; x < b.getWidth(); x++) {
			int alpha = b.getPixel(x, b.getHeight() / 2) >>> 24;
			// A dot starts where alpha turns nonzero after a transparent pixel. With dots at x
			// 0-9, 15-24 and 30-39, dot becomes 0, 1 and then 2, and if only the second dot
			// reaches alpha 255 the method returns 1.
			if (alpha > 0 && !in)
				dot++;
			in = alpha > 0;
			if (alpha == 255)
				active = dot;
		}
		return active;
	}

	@Test
	public void tagsMakeOnePageEachByKind() {
		HomeActivity home = HomeTest.home();
		ViewPager pager = pager(home);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.index_indicator)).getChildAt(0);
		String[] names = { "头条", "专题", "二次元", "攻略", "好游" };
		// The stub's five home tags map to three fragment kinds: 头条 to IndexListOneFragment, 专题 to
		// IndexListThreeFragment, and the other three to IndexListTwoFragment.
		Class<?>[] kinds = { IndexListOneFragment.class, IndexListThreeFragment.class, IndexListTwoFragment.class,
				IndexListTwoFragment.class, IndexListTwoFragment.class };
		assertEquals(5, pager.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
			assertEquals(kinds[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.index_indicator).getVisibility());
		screenshot(home, "7-news");
	}

	@Test
	public void oneTagHidesTheTabStrip() throws Exception {
		// Keeps only the first entry of nav.home, so the adapter builds a single page and the tab
		// strip is set GONE.
		seed(d -> {
			JsonArray home = d.getAsJsonObject("nav").getAsJsonArray("home");
			while (home.size() > 1)
				home.remove(1);
		});
		HomeActivity home = HomeTest.home();
		assertEquals(1, pager(home).getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.index_indicator).getVisibility());
		screenshot(home, "7-news-one-tag");
	}

	@Test
	public void failedTagsRequestSaysSo() throws Exception {
		HomeTest.serverDown();
		HomeActivity home = plainHome();
		// The failure arrives asynchronously, so showedToast is polled; it matches any toast shown
		// so far, not only the latest.
		waitFor(() -> ShadowToast.showedToast("获取首页数据失败,请检查网络!"));
		screenshot(home, "7-news-failed");
	}

	@Test
	public void searchIconOpensArticleSearch() {
		HomeActivity home = HomeTest.home();
		ViewGroup content = home.findViewById(R.id.frameContent);
		content.getChildAt(0).findViewById(R.id.img_search).performClick();
		// peek leaves the Intent queued so that next can still open SearchActivity from it.
		Intent intent = shadowOf(home).peekNextStartedActivity();
		assertEquals(1, intent.getIntExtra("SearchTypeStyle", 0));
		SearchActivity search = next(home, SearchActivity.class);
		assertEquals("搜索文章", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
		screenshot(search, "7-search");
	}

	@Test
	public void bannerPlaysByItselfWithTitleAndDotsFollowing() {
		HomeActivity home = HomeTest.home();
		View banner = page(home, 0, R.id.home_pull_fragment_list_one).findViewById(R.id.bannerview);
		TextView title = banner.findViewById(R.id.bannerview_viewflowtitle);
		ViewFlowCircleIndicator dots = banner.findViewById(R.id.bannerview_viewflowindic);
		String[] titles = { "星际远征新手礼包免费领", "暑期狂欢季", "龙域传说不删档测试预定" };
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(titles[0], title.getText().toString());
		assertEquals(0, activeDot(dots));

		// Five and a half seconds of main-looper time let the banner advance on its own. The test
		// asserts only that another dot became active and that the title follows it, not how many
		// slides went by.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		int dot = activeDot(dots);
		assertNotEquals(0, dot);
		assertEquals(titles[dot], title.getText().toString());
	}

	@Test
	public void bannerHiddenWithoutSlides() throws Exception {
		// An empty Sliders array for banner 228 leaves nothing to show, so the banner view is
		// hidden.
		seed(d -> d.getAsJsonObject("banner").getAsJsonObject("228").add("Sliders", new JsonArray()));
		HomeActivity home = HomeTest.home();
		View page = page(home, 0, R.id.home_pull_fragment_list_one);
		assertEquals(View.GONE, page.findViewById(R.id.bannerview).getVisibility());
		screenshot(home, "7-news-no-banner");
	}

	@Test
	public void bannerTapOpensItsTarget() {
		HomeActivity home = HomeTest.home();
		ViewFlow flow = page(home, 0, R.id.home_pull_fragment_list_one).findViewById(R.id.bannerview_viewflow);
		// With no time idled, the selected slide is the first, whose target in the stub data is
		// gift 301.
		flow.getSelectedView().performClick();
		Intent intent = shadowOf(home).peekNextStartedActivity();
		assertEquals("301", intent.getStringExtra("LIBAO_ID"));
		screenshot(next(home, LiBaoInfoActivity.class), "7-banner-gift");
	}

	@Test
	public void hotGameOpensItsPage() {
		HomeActivity home = HomeTest.home();
		ViewGroup hot = page(home, 0, R.id.home_pull_fragment_list_one).findViewById(R.id.home_hot_linyout);
		// The hot games strip fills after the rows, so its eight children are waited for before
		// the first is tapped.
		waitFor(() -> hot.getChildCount() == 8);
		assertEquals("星际远征", ((TextView) hot.getChildAt(0).findViewById(R.id.index_pull_list_one_hot_item_text)).getText());
		hot.getChildAt(0).performClick();
		Intent intent = shadowOf(home).peekNextStartedActivity();
		// The hot game's url_type -1 and numeric id 101 are turned by the web screen into the game
		// page URL asserted below, with its follow button shown.
		assertEquals(-1, intent.getIntExtra("url_type", 0));
		assertEquals(101, intent.getIntExtra("id", 0));
		assertTrue(intent.getBooleanExtra("show_headlayout", false));
		ChwCenterWebCenterActivity game = next(home, ChwCenterWebCenterActivity.class);
		WebView web = game.findViewById(R.id.center_webcenter_webview);
		waitFor(() -> "http://www.gamesite.example/zq/101.html".equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals(View.VISIBLE, game.findViewById(R.id.btn_attention).getVisibility());
		screenshot(game, "7-hot-game");
	}

	@Test
	public void recommendEntryOpensRecommendedGames() {
		HomeActivity home = HomeTest.home();
		page(home, 0, R.id.home_pull_fragment_list_one).findViewById(R.id.index_tuijian_layout).performClick();
		screenshot(next(home, ChwRecommendFoundActivity.class), "7-recommend");
	}

	@Test
	public void newsRowsOpenWhatTheirTypeSays() {
		HomeActivity home = HomeTest.home();
		ListView list = newsList(home);
		// Data rows start after the header views, so row k of the news is at first + k.
		int first = list.getHeaderViewsCount();
		screenshot(home, "7-news-list");

		Intent article = tapRow(home, list, first);
		assertEquals(ChwArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1, article.getIntExtra("type", 0));
		assertEquals("头条", article.getStringExtra("tagName"));
		assertEquals(((IndexBase) list.getAdapter().getItem(first)).title,
				((IndexBase) article.getSerializableExtra("indexBase")).title);

		// Offsets 1, 7 and 10 are picked for their types in the stub news: a forum topic, a post
		// opened by article id, and a page opened by redirect URL.
		Intent topic = tapRow(home, list, first + 1);
		assertEquals(ForumInfoActivity2.class.getName(), topic.getComponent().getClassName());
		assertEquals("5001", topic.getStringExtra("id"));

		Intent post = tapRow(home, list, first + 7);
		assertEquals(ChwArticleActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(2076, post.getIntExtra(ChwArticleActivity.ART_ID_STRING, 0));

		Intent page = tapRow(home, list, first + 10);
		assertEquals(ChwCenterWebCenterActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.gamesite.example/zt/newgames.html", page.getStringExtra("redirect_url"));
	}

	@Test
	public void pullDownRefreshesTheNews() throws Exception {
		HomeActivity home = HomeTest.home();
		ListView list = newsList(home);
		// With ads, the list holds 16 data rows. After indexAds is emptied, a pull down leaves 12,
		// so 4 rows came from the ads and the refresh replaced the rows rather than adding to
		// them.
		assertEquals(16, rows(list));
		seed(d -> d.add("indexAds", new JsonArray()));
		HomeTest.pull((PullToRefreshListView) home.findViewById(R.id.home_pull_fragment_list_one), false);
		waitFor(() -> rows(list) == 12);
	}

	@Test
	public void tagPageLargeFirstRowAndPagesOnUntilNoMore() {
		HomeActivity home = HomeTest.home();
		View page = page(home, 3, R.id.app_home_frame_index_pull_list_two);
		PullToRefreshListView ptr = page.findViewById(R.id.app_home_frame_index_pull_list_two);
		ListView list = ptr.getRefreshableView();
		int first = list.getHeaderViewsCount();
		screenshot(home, "7-news-tag");
		View top = row(list, first);
		// Only the first data row uses the large type2 layout; later rows show type1.
		assertEquals(View.VISIBLE, top.findViewById(R.id.index_pull_list_two_item_relyout_type2).getVisibility());
		assertEquals(View.GONE, top.findViewById(R.id.index_pull_list_two_item_linyout_type1).getVisibility());
		assertEquals(View.VISIBLE, row(list, first + 1).findViewById(R.id.index_pull_list_two_item_linyout_type1).getVisibility());

		// Each pull up from the end loads one more page, to 20 rows and then 25. The 25 distinct
		// ids show that no row came twice.
		int[] sizes = { 20, 25 };
		for (int size : sizes) {
			HomeTest.pull(ptr, true);
			waitFor(() -> rows(list) == size);
		}
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < 25; i++)
			ids.add(((IndexBase) list.getAdapter().getItem(first + i)).id);
		assertEquals(25, ids.size());
		// Earlier toasts are cleared so the wait matches only the one from this last pull, which
		// adds no rows.
		ShadowToast.reset();
		HomeTest.pull(ptr, true);
		waitForToast("没有更多");
		assertEquals(25, rows(list));

		Intent article = tapRow(home, list, first + 1);
		assertEquals(ChwArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("攻略", article.getStringExtra("tagName"));
		// Rows of the 攻略 tag carry fromType www; the 二次元 tag in the next test gives acg.
		assertEquals("www", article.getStringExtra("fromType"));
		assertEquals(1, article.getIntExtra("type", 0));
		screenshot(start(ChwArticleActivity.class, article), "7-article");
	}

	@Test
	public void acgTagOpensArticlesFromTheAcgSource() {
		HomeActivity home = HomeTest.home();
		ListView list = ((PullToRefreshListView) page(home, 2, R.id.app_home_frame_index_pull_list_two)
				.findViewById(R.id.app_home_frame_index_pull_list_two)).getRefreshableView();
		Intent article = tapRow(home, list, list.getHeaderViewsCount());
		assertEquals("二次元", article.getStringExtra("tagName"));
		assertEquals("acg", article.getStringExtra("fromType"));
	}

	@Test
	public void specialPageLargeFirstRowPagesOnAndOpensArticles() {
		HomeActivity home = HomeTest.home();
		View page = page(home, 1, R.id.app_home_frame_index_pull_list_three);
		PullToRefreshListView ptr = page.findViewById(R.id.app_home_frame_index_pull_list_three);
		ListView list = ptr.getRefreshableView();
		int first = list.getHeaderViewsCount();
		assertEquals(View.VISIBLE, row(list, first).findViewById(R.id.index_pull_list_three_item_relyout_type2).getVisibility());
		screenshot(home, "7-news-special");
		HomeTest.pull(ptr, true);
		waitFor(() -> rows(list) == 20);

		Intent article = tapRow(home, list, first);
		assertEquals(ChwArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("专题", article.getStringExtra("tagName"));
		assertEquals(1, article.getIntExtra("type", 0));
	}

	/** The special page shown from its cache while the server is out of reach, twice, then paged on. */
	@Test
	public void specialPageFromCacheAgainPagesOnWithoutRepeats() throws Exception {
		page(plainHome(), 1, R.id.app_home_frame_index_pull_list_three); // caches the tags and the page
		HomeTest.serverDown();
		HomeActivity home = plainHome();
		View page = page(home, 1, R.id.app_home_frame_index_pull_list_three);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.index_indicator)).getChildAt(0);
		// Each failed request opens and then closes the loading dialog, so the closed dialog marks
		// that request's end before the next tab tap.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		tabs.getChildAt(2).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// shown again: its cached page is shown again and asked for again, and that fails too
		tabs.getChildAt(1).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		StubServer.start(); // the server in reach again
		PullToRefreshListView ptr = page.findViewById(R.id.app_home_frame_index_pull_list_three);
		ListView list = ptr.getRefreshableView();
		int first = list.getHeaderViewsCount();
		// Paging on from the cached page: ids over every data row, with headers and footers
		// skipped, must give 20 distinct values for 20 rows, so no cached row comes back.
		HomeTest.pull(ptr, true);
		waitFor(() -> rows(list) > 10);
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = first; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			ids.add(((IndexBase) list.getAdapter().getItem(i)).id);
		assertEquals(20, ids.size());
		assertEquals(20, rows(list));
	}

	/** The pages' loading dialog shown again in the turn that closed it: the closed one's late listener leaves it up. */
	@Test
	public void loadingShownRightAfterAnotherClosedStaysUp() {
		HomeActivity home = plainHome();
		// Waits until the news page has its rows before the shared dialog is driven by hand.
		newsList(home);
		Loading.showLoading(home);
		shadowOf(Looper.getMainLooper()).idle();
		// Dismiss and the second show run in the same turn, with no idle between them.
		Loading.dismissLoading();
		Loading.showLoading(home);
		// This idle runs whatever the dismissal queued; the second dialog must still be showing
		// afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
