/*
 * Robolectric tests of the search screen, opened from a home tab's search icon or started
 * directly. The helpers open it, wait for the hot-keyword chips or a result list, type and submit
 * a keyword, and pull a list up to load the next page. The tests check the title for each opening,
 * pages of 20 results and the counts after load more, that a new search replaces the adapter and
 * starts again at the first page, the no-result and no-more-data toasts, the keyword length rules
 * and the screen each result opens.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.jalnorix.app.ui.ChwArticleActivity;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.fuli.LiBaoInfoActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.widget.FixGridLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Issue 12: the search screen as the news, gifts and discover tabs open it (SearchTypeStyle 1/2/3): hot keywords,
 * the keyword rules, results with load more, a new search after it, no results, and the screens the results open.
 */
public class SearchTest extends AppTestCase {

	/**
	 * Index i is the i-th bottom tab; openSearch uses the same index for the fragment list, so the
	 * fragments must be in tab order.
	 */
	private static final int[] TABS = { R.id.home_bottom_tag01, R.id.home_bottom_tag02, R.id.home_bottom_tag03,
			R.id.home_bottom_tag04, R.id.home_bottom_tag05 };

	/** Opens the search screen from the search icon of home tab i (0 news, 2 discover, 3 gifts). */
	private static SearchActivity openSearch(int tab) {
		HomeActivity home = tab(plainHome(), TABS[tab]);
		// Takes the fragment at the tab's index and clicks the search icon in its view.
		home.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.img_search).performClick();
		return next(home, SearchActivity.class);
	}

	/** The hot-keyword chips once the keyword request has answered. */
	private static ViewGroup chips(SearchActivity search) {
		ViewGroup frame = search.findViewById(R.id.search_fragment);
		// The chips are ready once the first child of the search frame is a FixGridLayout with at
		// least one child.
		waitFor(() -> frame.getChildAt(0) instanceof FixGridLayout && ((ViewGroup) frame.getChildAt(0)).getChildCount() > 0);
		return (ViewGroup) frame.getChildAt(0);
	}

	private static ListView results(SearchActivity search, int listId, int atLeast) {
		// The result list may not exist until the first results arrive, so it is looked up again
		// on each poll.
		waitFor(() -> {
			ListView list = search.findViewById(listId);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= atLeast;
		});
		return search.findViewById(listId);
	}

	/** The first result as the server sent it. */
	private static String top(ListView list) {
		// Serializes the first adapter item with Gson, so two results compare equal only when
		// every field matches.
		return new Gson().toJson(list.getAdapter().getItem(0));
	}

	/** Searches the word again from the same screen after load more: the list starts over at the first page. */
	private static void searchAgain(SearchActivity search, ListView list, String keyword, String top) {
		ListAdapter old = list.getAdapter();
		search(search, keyword);
		// Waits for a new adapter object, not a count, since the old adapter already holds at
		// least 20 rows.
		waitFor(() -> list.getAdapter() != old);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals(top, top(list));
	}

	private static void search(SearchActivity search, String keyword) {
		((EditText) search.findViewById(R.id.et_search_key)).setText(keyword);
		search.findViewById(R.id.layout_search_btn).performClick();
	}

	/** Pulls the result list up past its end, as a finger does, to load the next page. */
	private static void pullUp(ListView list) {
		// Selects the last row so the list sits at its end; the empty wait lets the main looper
		// lay it out before the drag.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> true);
		View pull = (View) list.getParent();
		// Drags the list's parent, the pull container, up by 600 pixels to trigger load more.
		drag(pull, -600);
	}

	@Test
	public void articlesFromNewsTab() {
		SearchActivity search = openSearch(0);
		assertEquals("搜索文章", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(null, search.findViewById(R.id.loading_tv_msg));
		ViewGroup chips = chips(search);
		// The news tab's search shows 8 hot keywords.
		assertEquals(8, chips.getChildCount());
		screenshot(search, "12-search");

		TextView first = (TextView) chips.getChildAt(0);
		assertEquals("攻略", first.getText().toString());
		first.performClick();
		// Tapping a chip puts its word in the box and runs the search.
		assertEquals("攻略", ((EditText) search.findViewById(R.id.et_search_key)).getText().toString());
		ListView list = results(search, R.id.search_article_listview, 20);
		assertEquals(20, list.getAdapter().getCount());
		String top = top(list);
		screenshot(search, "12-search-articles");

		pullUp(list);
		// One pull adds a second page of 20, giving 40.
		waitFor(() -> list.getAdapter().getCount() == 40);
		assertTrue(!search.findViewById(R.id.loading_tv_msg).isShown());
		searchAgain(search, list, "攻略", top);

		list.setSelection(0);
		waitFor(() -> true);
		// Clicking the first article row opens the article screen with a positive id.
		list.getChildAt(0).performClick();
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(ChwArticleActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getIntExtra(ChwArticleActivity.ART_ID_STRING, 0) > 0);
	}

	@Test
	public void giftsFromGiftsTab() {
		SearchActivity search = openSearch(3);
		assertEquals("搜索礼包", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
		chips(search);

		search(search, "没有这个礼包");
		waitForToast("未找到符合搜索条件的礼包");
		// After no results, the hot keywords show again.
		chips(search);

		search(search, "礼包");
		ListView list = results(search, R.id.search_libao_listview, 20);
		String top = top(list);
		screenshot(search, "12-search-gifts");
		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() > 20);
		searchAgain(search, list, "礼包", top);

		list.setSelection(0);
		waitFor(() -> true);
		list.getChildAt(0).performClick();
		LiBaoInfoActivity info = next(search, LiBaoInfoActivity.class);
		// The gift id is passed as a string of digits.
		assertTrue(info.getIntent().getStringExtra("LIBAO_ID").matches("\\d+"));
	}

	@Test
	public void gamesFromDiscoverTab() {
		SearchActivity search = openSearch(2);
		assertEquals("搜索游戏", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
		chips(search);

		search(search, "手游");
		ListView list = results(search, R.id.search_game_listview, 20);
		assertEquals(20, list.getAdapter().getCount());
		String top = top(list);
		screenshot(search, "12-search-games");
		pullUp(list);
		// The game results end after 24, so the second pull only shows the no-more-data toast.
		waitFor(() -> list.getAdapter().getCount() == 24);
		pullUp(list);
		waitForToast("没有更多数据");
		searchAgain(search, list, "手游", top);

		list.setSelection(0);
		waitFor(() -> true);
		// Game rows are opened through the list's item click, not a click on the row view.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(ChwCenterWebCenterActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("redirect_url").startsWith("http://"));
	}

	/** Opened without a SearchTypeStyle (type 0, 搜索): a search shows articles. */
	@Test
	public void plainSearchFindsArticles() {
		// Started without a SearchTypeStyle extra, the screen's title is the plain 搜索.
		SearchActivity search = start(SearchActivity.class, new Intent(app(), SearchActivity.class));
		assertEquals("搜索", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
		chips(search);
		search(search, "攻略");
		results(search, R.id.search_article_listview, 20);
	}

	/** Every result of the list names the word (a game's or gift's name). */
	private static void allName(ListView list, String word) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			assertTrue(new Gson().toJson(list.getAdapter().getItem(i)).contains(word));
	}

	@Test
	public void keywordWithAmpersandIsSearchedWhole() throws Exception {
		// Two game names share the prefix 魔法, and one holds an ampersand.
		seed(d -> {
			d.getAsJsonArray("games").set(0, new JsonPrimitive("魔法&科技"));
			d.getAsJsonArray("games").set(1, new JsonPrimitive("魔法学院"));
		});
		SearchActivity games = openSearch(2);
		chips(games);
		search(games, "魔法&科技");
		ListView list = results(games, R.id.search_game_listview, 1);
		// Only the game named with the whole keyword is found, so the & does not split it.
		assertEquals(1, list.getAdapter().getCount());
		allName(list, "科技");

		SearchActivity gifts = openSearch(3);
		chips(gifts);
		search(gifts, "魔法&科技");
		allName(results(gifts, R.id.search_libao_listview, 1), "科技");
	}

	@Test
	public void loadMoreAfterAFailedOneGetsTheNextPage() throws Exception {
		SearchActivity games = openSearch(2);
		chips(games);
		search(games, "手游");
		ListView list = results(games, R.id.search_game_listview, 20);
		// With the server down, the load more request fails and shows the no-more-data toast.
		HomeTest.serverDown();
		pullUp(list);
		waitForToast("没有更多数据");
		// The next pull asks again for the page that failed, giving 24 rows.
		StubServer.start(); // the server in reach again: the next pull gets the page that failed
		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() > 20);
		assertEquals(24, list.getAdapter().getCount());

		SearchActivity gifts = openSearch(3);
		chips(gifts);
		search(gifts, "礼包");
		ListView giftList = results(gifts, R.id.search_libao_listview, 20);
		HomeTest.serverDown();
		// Clears earlier toasts so the wait below matches the new one only.
		ShadowToast.reset();
		pullUp(giftList);
		waitForToast("没有更多数据");
		StubServer.start();
		pullUp(giftList);
		waitFor(() -> giftList.getAdapter().getCount() > 20);
		// The gift search's second page brings the list to 40.
		assertEquals(40, giftList.getAdapter().getCount());
	}

	@Test
	public void articlesNoResultGoesBackToHotKeywords() {
		SearchActivity search = openSearch(0);
		chips(search);
		search(search, "没有这篇文章");
		waitForToast("未找到符合搜索条件的文章");
		// No articles found shows the 8 hot keywords again.
		assertEquals(8, chips(search).getChildCount());
	}

	@Test
	public void keywordRulesAndClearButton() {
		SearchActivity search = openSearch(2);
		chips(search);
		EditText box = search.findViewById(R.id.et_search_key);
		View clear = search.findViewById(R.id.iv_clear_search);
		assertEquals(View.GONE, clear.getVisibility());

		// One character is under the 2-character minimum, so a toast explains the rule and the
		// chips stay.
		search(search, "手");
		// Typing shows the clear button, even when the search is refused.
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertEquals("搜索内容必须介于2个字和20个字之间", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		assertTrue(((ViewGroup) search.findViewById(R.id.search_fragment)).getChildAt(0) instanceof FixGridLayout);

		box.setText("一二三四五六七八九十一二三四五六七八九十多余");
		// The box cuts the 22 characters set here to 20.
		assertEquals(20, box.getText().length());

		// Clearing empties the box and hides the clear button again.
		clear.performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}
}
