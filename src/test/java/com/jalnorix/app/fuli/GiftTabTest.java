/*
 * Exercises the gifts tab of HomeActivity and the screens it opens through Robolectric against the
 * stub server: the banner, the activity and gift lists, the hot activities screen and the claim
 * and tao gift lists. Tests start from giftTab, reshape the stub data with seed where a case needs
 * it, and check row counts, bound row views, toasts and the intents of started activities. Footer
 * clicks ask for more rows and drags pull the lists. The failing helper takes the server down for
 * one request so each retry path runs. The main Looper is idled by hand where the banner timer or
 * a fragment switch must run.
 */
package com.jalnorix.app.fuli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnorix.app.HomeTest;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.fuli.LinghaoConnector;
import com.jalnorix.app.entity.HotGiftsActivity;
import com.jalnorix.app.entity.LingHaoResponse;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.bbs.ForumInfoActivity2;
import com.jalnorix.app.ui.fuli.HotHuodongActivity;
import com.jalnorix.app.ui.fuli.LiBaoCunHaoActivity;
import com.jalnorix.app.ui.fuli.LiBaoInfoActivity;
import com.jalnorix.app.ui.fuli.LiBaoLTActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.widget.ViewFlow;
import com.jalnorix.app.widget.xlistview.XListView;

import org.junit.Test;

import java.io.IOException;
import java.time.Duration;

/** The gifts tab (Frame_FuLi), the hot activities (HotHuodongActivity) and the gift lists (LiBaoLTActivity). */
public class GiftTabTest extends GiftTestCase {

	@Test
	public void tabShowsBannerActivitiesAndFirstFiveGifts() throws IOException {
		// Gift index 4 is 305 (index 5 is 306, as the next test notes). Status 16 is the value
		// shown as 等待淘号 below.
		seed(d -> d.getAsJsonArray("gifts").get(4).getAsJsonObject().addProperty("status", 16));
		HomeActivity home = giftTab();
		ListView acts = giftTabView(home).findViewById(R.id.fuli_huodong_listview);
		// The tab shows 4 activities and at most five gifts in each of its two lists.
		assertEquals(4, rows(acts));
		assertEquals(5, rows(giftTabView(home).findViewById(R.id.fuli_hotlibao_listview)));
		ListView fresh = giftTabView(home).findViewById(R.id.fuli_newlibao_listview);
		assertEquals(5, rows(fresh));
		// gift 305, seeded as waiting for 淘号, is labelled as its detail screen labels it
		assertEquals("等待淘号", ((TextView) boundRow(fresh, 0).findViewById(R.id.layout_home_fahao_img_lingqu)).getText().toString());
		ViewFlow flow = giftTabView(home).findViewById(R.id.bannerview_viewflow);
		TextView caption = giftTabView(home).findViewById(R.id.bannerview_viewflowtitle);
		// The banner fills its first slide asynchronously, so the caption is read only once a
		// slide is selected.
		waitFor(() -> flow.getSelectedView() != null);
		screenshot(home, "11-gifts-tab");
		assertEquals("星际远征新手礼包", caption.getText().toString());
		flow.getSelectedView().performClick();
		// Only the intent is checked; Robolectric does not create the detail screen.
		Intent gift = shadowOf(home).getNextStartedActivity();
		assertEquals(LiBaoInfoActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals("301", gift.getStringExtra("LIBAO_ID"));

		// the banner plays on by itself every 5 seconds; the third slide is a web page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		assertEquals("龙域传说预定开启", caption.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		assertEquals("福利中心", caption.getText().toString());
		flow.getSelectedView().performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(ChwCenterWebCenterActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.gamesite.example/fuli/index.html", web.getStringExtra("redirect_url"));
	}

	/** The status label of the list's row i, bound onto the given row view as the list reuses it. */
	private static String statusOn(ListView list, int i, View reused) {
		// The adapter's positions count the header views, so data row i is at i plus the header
		// count. A null reused view gives a freshly made row.
		return ((TextView) list.getAdapter().getView(i + list.getHeaderViewsCount(), reused, list)
				.findViewById(R.id.layout_home_fahao_img_lingqu)).getText().toString();
	}

	@Test
	public void aReusedGiftRowShowsItsOwnStatus() throws IOException {
		// 306 comes with a status the lists don't name (2 | 4)
		seed(d -> d.getAsJsonArray("gifts").get(5).getAsJsonObject().addProperty("status", 6));
		HomeActivity home = giftTab();
		// the tab's new list: 305 306 304 307 ...; 307's row (已结束) reused for 306 shows what a new row shows
		ListView fresh = giftTabView(home).findViewById(R.id.fuli_newlibao_listview);
		// 306 sits at index 1 and 307 at index 3. Binding 306 onto 307's row must match a fresh
		// row, so the stale 已结束 label must not survive.
		assertEquals(statusOn(fresh, 1, null), statusOn(fresh, 1, boundRow(fresh, 3)));
		// the claim list: 301 302 303 305 306 307 ...
		giftTabView(home).findViewById(R.id.fuli_hotlibao_layout).performClick();
		ListView claim = next(home, LiBaoLTActivity.class).findViewById(R.id.libao_listview);
		// The claim list's first page has 10 rows; 306 is at index 4 and 307 at index 5.
		waitFor(() -> rows(claim) == 10);
		assertEquals(statusOn(claim, 4, null), statusOn(claim, 4, boundRow(claim, 5)));
	}

	@Test
	public void tabLinksOpenTheirScreens() {
		HomeActivity home = giftTab();
		boundRow(giftTabView(home).findViewById(R.id.fuli_huodong_listview), 0).performClick();
		// Activity row 0 opens forum topic 5001, passed as a string id extra.
		assertEquals("5001", next(home, ForumInfoActivity2.class).getIntent().getStringExtra("id"));
		boundRow(giftTabView(home).findViewById(R.id.fuli_newlibao_listview), 0).performClick();
		Intent gift = shadowOf(home).getNextStartedActivity();
		assertEquals("305", gift.getStringExtra("LIBAO_ID"));
		giftTabView(home).findViewById(R.id.img_search).performClick();
		// Default 0 tells a missing extra apart from type 2.
		assertEquals(2, next(home, SearchActivity.class).getIntent().getIntExtra("SearchTypeStyle", 0));
		giftTabView(home).findViewById(R.id.fuli_hotlibao_layout).performClick();
		assertEquals("热门礼包", ((TextView) next(home, LiBaoLTActivity.class).findViewById(R.id.tv_title)).getText());
		giftTabView(home).findViewById(R.id.fuli_newlibao_layout).performClick();
		assertEquals("最新礼包", ((TextView) next(home, LiBaoLTActivity.class).findViewById(R.id.tv_title)).getText());
	}

	@Test
	public void pullingTheTabDownReloadsItAndUpSaysNoMore() {
		HomeActivity home = giftTab();
		// meanwhile the last code of 302 is taken
		signIn();
		// A one-element array lets the callback lambda store its result.
		LingHaoResponse[] claimed = new LingHaoResponse[1];
		new LinghaoConnector(app()).Linghao(302, r -> claimed[0] = r);
		waitFor(() -> claimed[0] != null);
		assertTrue(claimed[0].Ok);

		PullToRefreshScrollView ptr = giftTabView(home).findViewById(R.id.fuli_ptrsv);
		ListView hot = giftTabView(home).findViewById(R.id.fuli_hotlibao_listview);
		// A downward drag refreshes the tab. Hot row 1 is gift 302, which must now read 剩余:0, and
		// the spinner must stop.
		drag(ptr, 600);
		waitFor(() -> "剩余:0".equals(((TextView) boundRow(hot, 1).findViewById(R.id.layout_home_itemProgressBarNum)).getText().toString()));
		assertTrue(!ptr.isRefreshing());
		// Scrolls to the bottom so the upward drag reaches the load-more end, which answers 已无更多.
		ptr.getRefreshableView().scrollTo(0, 100000);
		drag(ptr, -600);
		waitForToast("已无更多");
	}

	@Test
	public void hotActivitiesPageAndOpenTheirTopic() {
		HomeActivity home = giftTab();
		giftTabView(home).findViewById(R.id.fuli_huodong_layout).performClick();
		HotHuodongActivity hd = next(home, HotHuodongActivity.class);
		assertEquals("热门活动", ((TextView) hd.findViewById(R.id.tv_title)).getText());
		XListView list = hd.findViewById(R.id.list);
		// The first page has 5 of the 12 activities; the next two footer clicks give 10 and 12.
		waitFor(() -> rows(list) == 5);
		screenshot(hd, "11-hot-activities");
		// the first row's view, reused for 5004 (a type without a badge), shows none
		assertEquals(null, list.getAdapter().getView(list.getHeaderViewsCount() + 3, boundRow(list, 0), list)
				.findViewById(R.id.news_picimg).getBackground());
		footer(list).performClick();
		waitFor(() -> rows(list) == 10);
		footer(list).performClick();
		waitFor(() -> rows(list) == 12);
		footer(list).performClick();
		waitForToast("没有更多了！");
		// A pull resets the list to the first page.
		drag(list, 600);
		waitFor(() -> rows(list) == 5);
		boundRow(list, 0).performClick();
		assertEquals("5001", next(hd, ForumInfoActivity2.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void hotActivitiesLoadMoreAfterAFailureAndUnderAPull() throws IOException {
		HomeActivity home = giftTab();
		giftTabView(home).findViewById(R.id.fuli_huodong_layout).performClick();
		XListView list = next(home, HotHuodongActivity.class).findViewById(R.id.list);
		waitFor(() -> rows(list) == 5);
		// a failed load-more: the next one asks for the same page
		failing(() -> footer(list).performClick(), "获取活动数据出错,请检查网络!");
		footer(list).performClick();
		// The count is read at its first change. 10 means page 2 was asked for again; skipping to
		// page 3 would give 7 (5 + 2).
		waitFor(() -> rows(list) != 5);
		assertEquals(10, rows(list));
		// a pull while a load-more waits for its reply leaves that reply a load-more
		footer(list).performClick();
		drag(list, 600);
		// 12 = 10 + the two rows of the last page: the load-more reply was appended, not taken as
		// a refresh that would leave 5.
		waitFor(() -> rows(list) != 10);
		assertEquals(12, rows(list));
	}

	@Test
	public void hotActivitiesOpenOnTheFirstPageKeptWhenOffline() throws IOException {
		HomeActivity home = giftTab();
		giftTabView(home).findViewById(R.id.fuli_huodong_layout).performClick();
		XListView list = next(home, HotHuodongActivity.class).findViewById(R.id.list);
		waitFor(() -> rows(list) == 5);
		footer(list).performClick();
		waitFor(() -> rows(list) == 10);
		footer(list).performClick();
		waitFor(() -> rows(list) == 12);
		// opened again with the server gone: the first page kept from before, not the last one loaded
		HomeTest.serverDown();
		giftTabView(home).findViewById(R.id.fuli_huodong_layout).performClick();
		XListView again = next(home, HotHuodongActivity.class).findViewById(R.id.list);
		waitForToast("获取活动数据出错,请检查网络!");
		// 5 rows, not 12: only the first page was kept to show while offline.
		assertEquals(5, rows(again));
	}

	@Test
	public void hotActivitiesTurnedShowOneList() {
		HomeActivity home = giftTab();
		giftTabView(home).findViewById(R.id.fuli_huodong_layout).performClick();
		// The turned screen must restore a single list fragment with its 5 rows, not stack a
		// second one.
		assertTurnedShowsOneList(home, HotHuodongActivity.class, R.id.list, 5);
	}

	@Test
	public void giftListsSwitchBetweenClaimAndTao() {
		HomeActivity home = giftTab();
		giftTabView(home).findViewById(R.id.fuli_hotlibao_layout).performClick();
		LiBaoLTActivity lt = next(home, LiBaoLTActivity.class);
		ListView claim = lt.findViewById(R.id.libao_listview);
		// The claim list pages by 10: a footer click gives 20, and a pull resets it to 10.
		waitFor(() -> rows(claim) == 10);
		screenshot(lt, "11-gift-lists");
		footer(claim).performClick();
		waitFor(() -> rows(claim) == 20);
		drag(claim, 600);
		waitFor(() -> rows(claim) == 10);

		lt.findViewById(R.id.fuli_libao_th).performClick();
		// Idling runs the fragment transaction of the tab switch before the selection and views
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lt.findViewById(R.id.fuli_libao_th).isSelected());
		// The tao list lives in a child fragment of the screen's first fragment, found by the tag
		// taken from the string resource.
		View taoView = lt.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
				.findFragmentByTag(lt.getString(R.string.chw_fl_lb_taohao)).getView();
		ListView tao = taoView.findViewById(R.id.libao_listview);
		waitFor(() -> rows(tao) == 10);
		footer(tao).performClick();
		// The tao list has 11 gifts in all, so the second page adds one.
		waitFor(() -> rows(tao) == 11);
		boundRow(tao, 0).performClick();
		Intent gift = shadowOf(lt).getNextStartedActivity();
		assertEquals("304", gift.getStringExtra("LIBAO_ID"));
		// The default true means the extra must be set to false for a tao gift, not merely left
		// out.
		assertTrue(!gift.getBooleanExtra("isLingHao", true));

		// The title opens the code box screen.
		lt.findViewById(R.id.tv_title).performClick();
		assertEquals("存号箱", ((TextView) next(lt, LiBaoCunHaoActivity.class).findViewById(R.id.tv_title)).getText());
	}

	private static String giftId(ListView list, int i) {
		// Item positions count the header views, as in boundRow; Id is the gift id as a string.
		return ((HotGiftsActivity) list.getAdapter().getItem(i + list.getHeaderViewsCount())).Id;
	}

	@Test
	public void giftListsPageOnAfterFailedRequestsAndEmptyOnNoGifts() throws IOException {
		HomeActivity home = giftTab();
		giftTabView(home).findViewById(R.id.fuli_hotlibao_layout).performClick();
		LiBaoLTActivity lt = next(home, LiBaoLTActivity.class);
		ListView claim = lt.findViewById(R.id.libao_listview);
		waitFor(() -> rows(claim) == 10);
		// a failed load-more is asked for again by the next one: 322 follows 321
		failing(() -> footer(claim).performClick(), "获取礼包数据失败,请检查网络!");
		footer(claim).performClick();
		waitFor(() -> rows(claim) == 20);
		// Index 10 is the first row of page 2.
		assertEquals("322", giftId(claim, 10));
		// a failed refresh keeps the pages shown, and the next load-more goes on after them
		failing(() -> drag(claim, 600), "刷新礼包数据失败,请检查网络!");
		footer(claim).performClick();
		waitFor(() -> rows(claim) == 30);
		// The failed refresh kept 20 rows, so the next load-more asks for page 3, whose first gift
		// 360 lands at index 20.
		assertEquals("360", giftId(claim, 20));

		lt.findViewById(R.id.fuli_libao_th).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView tao = lt.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
				.findFragmentByTag(lt.getString(R.string.chw_fl_lb_taohao)).getView().findViewById(R.id.libao_listview);
		waitFor(() -> rows(tao) == 10);
		failing(() -> footer(tao).performClick(), "获取礼包数据失败,请检查网络!");
		footer(tao).performClick();
		waitFor(() -> rows(tao) == 11);
		// The retried tao page 2 starts at gift 349.
		assertEquals("349", giftId(tao, 10));

		// every gift now waits for 淘号: a refresh empties the claim list
		seed(d -> {
			for (JsonElement g : d.getAsJsonArray("gifts"))
				g.getAsJsonObject().addProperty("status", 8);
			for (JsonElement g : d.getAsJsonArray("giftSeries"))
				g.getAsJsonObject().addProperty("status", 8);
		});
		// Switches back to the claim list before pulling, so the refresh reloads it from the
		// changed data.
		lt.findViewById(R.id.fuli_libao_lh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		drag(claim, 600);
		waitFor(() -> rows(claim) == 0);
	}

	@Test
	public void giftListsTurnedShowOneList() {
		HomeActivity home = giftTab();
		giftTabView(home).findViewById(R.id.fuli_hotlibao_layout).performClick();
		// The same check on the gift lists screen, whose first page has 10 rows.
		assertTurnedShowsOneList(home, LiBaoLTActivity.class, R.id.libao_listview, 10);
	}
}
