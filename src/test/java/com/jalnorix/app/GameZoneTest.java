/*
 * Tests ChwZhuanQuActivity, opened from the discover tab, and its two tabs: recommended games and
 * the user's followed games. zone() opens the screen and waits until its list has an adapter with
 * rows, and list() finds that list again for the tests. Signed in, the second tab lists the
 * follows; signed out, it shows an empty view that leads to the login screen. The last test holds
 * the StubServer class monitor so that replies arrive after a tab switch.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.found.ChwZhuanQuActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;

import org.junit.Test;

import java.time.Duration;

import stubserver.StubServer;

/** ChwZhuanQuActivity, the discover tab's 专区 entry: its 推荐 and 我的 tabs. */
public class GameZoneTest extends FoundTestCase {

	private static ChwZhuanQuActivity zone() {
		HomeActivity home = plainHome();
		discover(home).findViewById(R.id.ll_fx_zhq).performClick();
		ChwZhuanQuActivity zone = next(home, ChwZhuanQuActivity.class);
		ListView list = zone.findViewById(R.id.zhuanqu_listview);
		// The list may have no adapter until the first reply comes, so null is checked before the
		// count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return zone;
	}

	private static ListView list(ChwZhuanQuActivity zone) {
		return zone.findViewById(R.id.zhuanqu_listview);
	}

	@Test
	public void zoneShowsRecommendedAndFollowedGames() {
		signIn();
		ChwZhuanQuActivity zone = zone();
		ListView list = list(zone);
		assertTrue(zone.findViewById(R.id.img_chw_zhq_tuijian).isSelected());
		// The recommended tab shows 12 games with the scroll view still at its top (scrollY 0).
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("星际远征", text(row(list, 0), R.id.tv_name));
		assertEquals(0, ((PullToRefreshScrollView) zone.findViewById(R.id.zhuanqu_ptrsv)).getRefreshableView().getScrollY());
		screenshot(zone, "10-zone");

		zone.findViewById(R.id.img_zhuanqu_top).performClick();
		Intent ad = shadowOf(zone).getNextStartedActivity();
		assertEquals(ChwCenterWebCenterActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("游戏专区", ad.getStringExtra("tagName"));
		assertEquals("http://www.gamesite.example/zq/index.html", ad.getStringExtra("redirect_url"));

		list.performItemClick(row(list, 1), 1, 1);
		Intent game = shadowOf(zone).getNextStartedActivity();
		assertEquals(ChwCenterWebCenterActivity.class.getName(), game.getComponent().getClassName());
		// A game row passes its id, 102 for row 1, along with a URL built from that same id.
		assertEquals(102, game.getIntExtra("id", 0));
		assertEquals("http://www.gamesite.example/zq/102.html", game.getStringExtra("redirect_url"));

		zone.findViewById(R.id.img_chw_zhq_wode).performClick();
		assertTrue(zone.findViewById(R.id.img_chw_zhq_wode).isSelected());
		assertFalse(zone.findViewById(R.id.img_chw_zhq_tuijian).isSelected());
		// The follows come from the server, so the count of 2 is awaited rather than asserted at
		// once.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("星际远征", text(row(list, 0), R.id.tv_name));
		assertEquals("云海仙途", text(row(list, 1), R.id.tv_name));
		assertEquals("已关注", text(row(list, 1), R.id.btn_attention));
		screenshot(zone, "10-zone-mine");
	}

	@Test
	public void signedOutMineAsksToSignInThenShowsTheFollows() {
		ChwZhuanQuActivity zone = zone();
		ListView list = list(zone);
		zone.findViewById(R.id.img_chw_zhq_wode).performClick();
		View empty = zone.findViewById(R.id.empty_layout);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("未登录，请登录", text(empty, R.id.tv_empty_tip));
		empty.performClick();
		signInOnLoginScreen(zone);
		// Signing in from the empty view must bring back the list with both follows and hide the
		// empty view.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals("云海仙途", text(row(list, 1), R.id.tv_name));
	}

	@Test
	public void unfollowingEveryGameLeavesTheNoFollowsMessage() {
		signIn();
		ChwZhuanQuActivity zone = zone();
		ListView list = list(zone);
		zone.findViewById(R.id.img_chw_zhq_wode).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Each unfollow on this tab removes its row; unfollowing the second and last one replaces
		// the list with the no-follows message.
		row(list, 0).findViewById(R.id.btn_attention).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.btn_attention).performClick();
		View empty = zone.findViewById(R.id.empty_layout);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您还未关注游戏！", text(empty, R.id.tv_empty_tip));
		assertEquals(View.GONE, list.getVisibility());
		screenshot(zone, "10-zone-none");
	}

	@Test
	public void repliesComingAfterTheTabSwitchLeaveTheFollowedTab() {
		signIn();
		ChwZhuanQuActivity zone = zone();
		ListView list = list(zone);
		PullToRefreshScrollView scroll = zone.findViewById(R.id.zhuanqu_ptrsv);
		// the stub server answers once let go, after the switch to 我的
		synchronized (StubServer.class) {
			assertTrue(pull(scroll));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pull settles and asks again
			zone.findViewById(R.id.img_chw_zhq_wode).performClick();
		}
		waitFor(() -> !scroll.isRefreshing());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("云海仙途", text(row(list, 1), R.id.tv_name));

		zone.findViewById(R.id.img_chw_zhq_tuijian).performClick();
		// The name is read before the follow because the row moves once the list changes to the
		// followed tab.
		String game = text(row(list, 5), R.id.tv_name);
		// The follow's reply arrives after the switch; the new follow must still be added to the
		// followed list.
		synchronized (StubServer.class) {
			row(list, 5).findViewById(R.id.btn_attention).performClick();
			zone.findViewById(R.id.img_chw_zhq_wode).performClick();
		}
		waitForToast("关注成功！");
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The new follow comes after the two existing ones, so it is row 2 of 3.
		assertEquals(game, text(row(list, 2), R.id.tv_name));
	}
}
