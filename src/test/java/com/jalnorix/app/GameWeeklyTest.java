/*
 * Tests FaXianZhouActivity, opened from the discover tab, through its pull-to-refresh list.
 * weekly() opens it and waits until the wrapped adapter holds games. The list has a pull row at
 * position 0 and a header with the tab bar and top ad at position 1, so the helpers read games
 * through the wrapped adapter and take the first game at position 2. The tests cover switching
 * between the two tabs, the floating copy of the tab bar, refresh, download, the ad and search
 * intents, and cached data shown while the server fails.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.faxian.FaXianZhouActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;

import org.junit.Test;

/** FaXianZhouActivity, the discover tab's 周刊 entry: the hot and new games of chwapp/faxian_zs. */
public class GameWeeklyTest extends FoundTestCase {

	private static FaXianZhouActivity weekly() {
		HomeActivity home = plainHome();
		discover(home).findViewById(R.id.ll_fx_zhsh).performClick();
		FaXianZhouActivity weekly = next(home, FaXianZhouActivity.class);
		waitFor(() -> games(weekly) > 0);
		return weekly;
	}

	private static ListView list(FaXianZhouActivity weekly) {
		return ((PullToRefreshListView) weekly.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The games the list shows (its pull and header rows left out). */
	private static int games(FaXianZhouActivity weekly) {
		// The wrapped adapter counts only games; with 8 games the outer adapter counts 10 (pull
		// row and header included).
		return ((HeaderViewListAdapter) list(weekly).getAdapter()).getWrappedAdapter().getCount();
	}

	/** The tab bar that heads the list (the first header of the page, after the pull row). */
	private static TextView headTab(FaXianZhouActivity weekly, int id) {
		// For a header position HeaderViewListAdapter returns the header view it holds, so a null
		// convertView still yields the real tab bar, and clicks on it reach the activity.
		return (TextView) ((HeaderViewListAdapter) list(weekly).getAdapter()).getView(1, null, list(weekly)).findViewById(id);
	}

	/** The first game row (below the pull row and the header). */
	private static View firstGame(FaXianZhouActivity weekly) {
		return row(list(weekly), 2);
	}

	@Test
	public void weeklyShowsHotAndNewGamesWithTheirTabs() {
		FaXianZhouActivity weekly = weekly();
		assertEquals(8, games(weekly));
		assertEquals("星际远征", text(firstGame(weekly), R.id.tv_name));
		// The selected tab is drawn white and the other grey (#999999); the pair swaps when the
		// second tab is chosen.
		assertEquals(Color.WHITE, headTab(weekly, R.id.tv_table1).getCurrentTextColor());
		assertEquals(Color.parseColor("#999999"), headTab(weekly, R.id.tv_table2).getCurrentTextColor());
		screenshot(weekly, "10-weekly");

		headTab(weekly, R.id.tv_table2).performClick();
		// The new tab's data comes from the server, so the test waits for its first name to appear
		// instead of checking at once.
		waitFor(() -> "末日孤城".equals(text(firstGame(weekly), R.id.tv_name)));
		assertEquals(8, games(weekly));
		assertEquals(Color.WHITE, headTab(weekly, R.id.tv_table2).getCurrentTextColor());
		assertEquals(Color.parseColor("#999999"), headTab(weekly, R.id.tv_table1).getCurrentTextColor());

		// scrolled past the header, the tab bar stays at the top
		View menu = weekly.findViewById(R.id.layout_menu);
		assertEquals(View.GONE, menu.getVisibility());
		// Selecting row 4 scrolls the header out of sight, which makes the activity show its
		// floating copy of the tab bar.
		list(weekly).setSelection(4);
		waitFor(() -> menu.getVisibility() == View.VISIBLE);
		menu.findViewById(R.id.tv_table1).performClick();
		// A click on the floating copy must also select the same tab in the header, so both copies
		// stay in step.
		assertEquals(Color.WHITE, ((TextView) menu.findViewById(R.id.tv_table1)).getCurrentTextColor());
		assertEquals(Color.WHITE, headTab(weekly, R.id.tv_table1).getCurrentTextColor());
		list(weekly).setSelection(0);
		waitFor(() -> menu.getVisibility() == View.GONE);
		// Switching back to the first tab reloads the hot list, so its first game is shown again.
		assertEquals("星际远征", text(firstGame(weekly), R.id.tv_name));

		PullToRefreshListView pull = weekly.findViewById(R.id.listview);
		// pull() reports whether a refresh started; after it ends the list must still hold the
		// same 8 games, not twice as many.
		assertTrue(pull(pull));
		waitFor(() -> !pull.isRefreshing());
		assertEquals(8, games(weekly));
	}

	@Test
	public void downloadButtonAsksThenDownloadsTheGame() {
		FaXianZhouActivity weekly = weekly();
		firstGame(weekly).findViewById(R.id.tv_download).performClick();
		DownloadManager.Request request = confirmDownload("101.apk");
		assertEquals("http://dl.gamesite.example/game/101.apk", downloadUri(request));
		// The file is saved under the app's download folder with the name taken from the URL.
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/18touch_helpers/download/101.apk"));
	}

	@Test
	public void topAdAndSearchOpenTheirScreens() {
		FaXianZhouActivity weekly = weekly();
		View ad = ((HeaderViewListAdapter) list(weekly).getAdapter()).getView(1, null, list(weekly)).findViewById(R.id.img_fx_topad);
		ad.performClick();
		Intent page = shadowOf(weekly).getNextStartedActivity();
		assertEquals(ChwCenterWebCenterActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("本周游戏周刊", page.getStringExtra("tagName"));
		assertEquals("http://www.gamesite.example/weekly/index.html", page.getStringExtra("redirect_url"));

		weekly.findViewById(R.id.img_search).performClick();
		Intent search = shadowOf(weekly).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The weekly screen opens search with style 3; 0 is only getIntExtra's default for a
		// missing extra.
		assertEquals(3, search.getIntExtra("SearchTypeStyle", 0));
	}

	@Test
	public void cachedWeeklyKeepsItsTopAdWhenTheServerFails() throws Exception {
		weekly();
		// The first weekly() run leaves cached data behind; the activity is then started directly
		// with the server down, so the list and the top ad must come from that cache.
		HomeTest.serverDown();
		// opened again as the discover tab opens it, the server failing
		FaXianZhouActivity weekly = start(FaXianZhouActivity.class, new Intent(app(), FaXianZhouActivity.class));
		waitForToast("数据获取失败！");
		assertEquals(8, games(weekly));
		((HeaderViewListAdapter) list(weekly).getAdapter()).getView(1, null, list(weekly)).findViewById(R.id.img_fx_topad).performClick();
		Intent page = shadowOf(weekly).getNextStartedActivity();
		assertEquals(ChwCenterWebCenterActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("本周游戏周刊", page.getStringExtra("tagName"));
	}
}
