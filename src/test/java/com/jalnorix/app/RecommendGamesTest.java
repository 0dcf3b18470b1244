/*
 * Robolectric tests of the game list screen, opened from the news tab's entry or from the personal
 * tab's follow entry, checking each row's follow button text against the stub server's follow
 * data. The helpers open each way and wait for the list's adapter. The tests follow and unfollow,
 * open a game, drop an unfollowed row from the followed list, and sign in from the list while
 * signed out. Others cover an empty first load filled after a login broadcast, and replies that
 * overlap or fail.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalnorix.app.fragment.Frame_Personal;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.found.ChwRecommendFoundActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * ChwRecommendFoundActivity: the recommended games (from the news tab's 推荐 entry) and the user's followed games
 * (我的关注 on the personal tab), with the follow button of each row.
 */
public class RecommendGamesTest extends FoundTestCase {

	/**
	 * The entry exists only once the news tab has loaded, and the screen is returned only after
	 * its list has at least one row.
	 */
	private static ChwRecommendFoundActivity recommended(HomeActivity home) {
		waitFor(() -> home.findViewById(R.id.index_tuijian_layout) != null);
		home.findViewById(R.id.index_tuijian_layout).performClick();
		ChwRecommendFoundActivity found = next(home, ChwRecommendFoundActivity.class);
		ListView list = found.findViewById(R.id.found_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return found;
	}

	/**
	 * The followed list may be empty, so only the adapter is waited for, not a row count.
	 */
	private static ChwRecommendFoundActivity followed(HomeActivity home) {
		tab(home, R.id.home_bottom_tag05, Frame_Personal.class).findViewById(R.id.layout_focus).performClick();
		ChwRecommendFoundActivity found = next(home, ChwRecommendFoundActivity.class);
		ListView list = found.findViewById(R.id.found_list);
		waitFor(() -> list.getAdapter() != null);
		return found;
	}

	/**
	 * The text of the follow button in the given row, such as 已关注 or +关注.
	 */
	private static String button(ChwRecommendFoundActivity found, int position) {
		return text(row(found.findViewById(R.id.found_list), position), R.id.btn_attention);
	}

	@Test
	public void followingAGameShowsInTheFollowedList() {
		signIn();
		HomeActivity home = plainHome();
		waitFor(() -> Config.listUserRecommen.size() == 2); // the discover tab loads the follows at the start
		ChwRecommendFoundActivity found = recommended(home);
		ListView list = found.findViewById(R.id.found_list);
		// The server's 12 games, with rows 0 and 2 already followed by the signed-in user and row
		// 1 not.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("已关注", button(found, 0));
		assertEquals("+关注", button(found, 1));
		assertEquals("已关注", button(found, 2));
		screenshot(found, "10-recommended");

		row(list, 1).findViewById(R.id.btn_attention).performClick();
		waitForToast("关注成功！");
		assertEquals("已关注", button(found, 1));
		row(list, 0).findViewById(R.id.btn_attention).performClick();
		waitForToast("取消关注成功！");
		assertEquals("+关注", button(found, 0));

		// Clicking row 2 opens that game's web page with its id and redirect URL as extras.
		list.performItemClick(row(list, 2), 2, 2);
		Intent game = shadowOf(found).getNextStartedActivity();
		assertEquals(ChwCenterWebCenterActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(103, game.getIntExtra("id", 0));
		assertEquals("http://www.gamesite.example/zq/103.html", game.getStringExtra("redirect_url"));

		ChwRecommendFoundActivity mine = followed(home);
		ListView mineList = mine.findViewById(R.id.found_list);
		assertEquals("我的关注", text(mine.getWindow().getDecorView(), R.id.tv_title));
		// After following row 1 and unfollowing row 0, the followed list holds two games.
		assertEquals(2, mineList.getAdapter().getCount());
		assertEquals("云海仙途", text(row(mineList, 0), R.id.tv_name));
		assertEquals("剑影江湖", text(row(mineList, 1), R.id.tv_name));
		screenshot(mine, "10-followed");
	}

	@Test
	public void unfollowingInTheFollowedListDropsTheRow() {
		signIn();
		HomeActivity home = plainHome();
		waitFor(() -> Config.listUserRecommen.size() == 2); // the discover tab loads the follows at the start
		ChwRecommendFoundActivity mine = followed(home);
		ListView list = mine.findViewById(R.id.found_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("已关注", button(mine, 0));
		row(list, 0).findViewById(R.id.btn_attention).performClick();
		waitForToast("取消关注成功！");
		// Unfollowing in the followed list removes the row, leaving 云海仙途.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("云海仙途", text(row(list, 0), R.id.tv_name));
	}

	@Test
	public void signedOutFollowAsksToSignInThenShowsTheServersFollows() {
		HomeActivity home = plainHome();
		ChwRecommendFoundActivity found = recommended(home);
		ListView list = found.findViewById(R.id.found_list);
		assertEquals("+关注", button(found, 0));
		row(list, 0).findViewById(R.id.btn_attention).performClick();
		// While signed out the tap leaves the button unchanged.
		assertEquals("+关注", button(found, 0));
		signInOnLoginScreen(found);
		// After signing in, the buttons are redrawn from the server's follows for this user.
		waitFor(() -> "已关注".equals(button(found, 0)));
		assertEquals("+关注", button(found, 1));
		assertEquals("已关注", button(found, 2));
	}

	@Test
	public void emptyListGivesWayToTheGamesOfALaterLoad() throws Exception {
		// Seeded data with 0 recommended games makes the first load empty, so the empty layout
		// shows.
		seed(data -> data.addProperty("recommended", 0));
		HomeActivity home = plainHome();
		waitFor(() -> home.findViewById(R.id.index_tuijian_layout) != null);
		home.findViewById(R.id.index_tuijian_layout).performClick();
		ChwRecommendFoundActivity found = next(home, ChwRecommendFoundActivity.class);
		ListView list = found.findViewById(R.id.found_list);
		View empty = found.findViewById(R.id.empty_layout);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);

		// Clears the seeded data, so the reset server serves the full list again.
		System.clearProperty("stub.data");
		StubServer.reset();
		signIn();
		app().sendBroadcast(new Intent(Config.LOGIN_SUCCESS)); // as the login screen does
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void followRepliesAreReadAgainstTheStateSent() throws Exception {
		signIn();
		ChwRecommendFoundActivity found = recommended(plainHome());
		ListView list = found.findViewById(R.id.found_list);
		int shown = ShadowToast.shownToastCount();
		// followed and unfollowed again before either reply (the stub server answers once let go)
		synchronized (StubServer.class) {
			row(list, 1).findViewById(R.id.btn_attention).performClick();
			row(list, 1).findViewById(R.id.btn_attention).performClick();
		}
		// One toast per request: each reply is read against the state its own request sent, first
		// a follow, then an unfollow.
		waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
		assertTrue(ShadowToast.showedToast("关注成功！"));
		assertTrue(ShadowToast.showedToast("取消关注成功！"));

		// a follow the server does not take leaves the button as it was
		HomeTest.serverDown();
		row(list, 3).findViewById(R.id.btn_attention).performClick();
		waitForToast("操作失败");
		// The failed follow leaves row 3's button unfollowed.
		assertEquals("+关注", button(found, 3));
	}
}
