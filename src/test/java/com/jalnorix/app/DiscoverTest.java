/*
 * Tests of the discover tab. They check its game list and top ad, the screen and extras each entry
 * starts, pull to refresh, and cached data outliving a failed request. One test checks that
 * broadcast receiver counts stay the same when the tab's views are rebuilt. discover, from
 * FoundTestCase, supplies the tab's root view, and each check consumes the intent of its own tap.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnorix.app.entity.found.FoundAdInfo;
import com.jalnorix.app.fragment.Frame_FaXian;
import com.jalnorix.app.fragment.Frame_FaXianVerOne;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.SearchActivity;
import com.jalnorix.app.ui.faxian.FaXianZhouActivity;
import com.jalnorix.app.ui.found.ChwFaxianOtherAppActivity;
import com.jalnorix.app.ui.found.ChwZhuanQuActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;

import org.junit.Test;

/**
 * The discover tab (HomeActivity's third bottom tab, Frame_FaXianVerOne) filled from chwapp/faxian, and the
 * screens its entries open.
 */
public class DiscoverTest extends FoundTestCase {

	@Test
	public void discoverTabShowsGamesAndOpensItsEntries() {
		HomeActivity home = plainHome();
		View root = discover(home);
		ListView games = root.findViewById(R.id.faxian_listview);
		// The seeded discover data holds six games.
		assertEquals(6, games.getAdapter().getCount());
		View row = games.getAdapter().getView(0, null, games);
		assertEquals("星际远征", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		screenshot(home, "10-discover");

		root.findViewById(R.id.img_fx_topad).performClick();
		// getNextStartedActivity removes each intent, so every tap below is checked against its
		// own intent only.
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(ChwCenterWebCenterActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("发现好游戏", ad.getStringExtra("tagName"));
		assertEquals("http://www.gamesite.example/event/discover.html", ad.getStringExtra("redirect_url"));

		root.findViewById(R.id.ll_fx_zhq).performClick();
		Intent zone = shadowOf(home).getNextStartedActivity();
		assertEquals(ChwZhuanQuActivity.class.getName(), zone.getComponent().getClassName());
		assertEquals("游戏专区", ((FoundAdInfo) zone.getSerializableExtra("adzhq")).title);

		root.findViewById(R.id.ll_fx_zhsh).performClick();
		assertEquals(FaXianZhouActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		root.findViewById(R.id.ll_fx_mengju).performClick();
		Intent mengju = shadowOf(home).getNextStartedActivity();
		assertEquals(ChwFaxianOtherAppActivity.class.getName(), mengju.getComponent().getClassName());
		// The OTHERAPP extra is 1 for this entry and 2 for the mohe entry, and each carries its
		// own download URL.
		assertEquals(1, mengju.getIntExtra("OTHERAPP", 0));
		assertEquals("http://dl.gamesite.example/mengju.apk", mengju.getStringExtra("OtherAppDownUrl"));

		root.findViewById(R.id.ll_fx_mohe).performClick();
		Intent mohe = shadowOf(home).getNextStartedActivity();
		assertEquals(2, mohe.getIntExtra("OTHERAPP", 0));
		assertEquals("http://dl.gamesite.example/box.apk", mohe.getStringExtra("OtherAppDownUrl"));

		// The view passed is row 0, but the position is 2. The started intent carries id 103,
		// which shows the handler reads the item by position, not from the view.
		games.performItemClick(row, 2, 2);
		Intent game = shadowOf(home).getNextStartedActivity();
		assertEquals(ChwCenterWebCenterActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(103, game.getIntExtra("id", 0));
		assertEquals("云海仙途", game.getStringExtra("tagName"));
		assertEquals("http://www.gamesite.example/zq/103.html", game.getStringExtra("redirect_url"));

		root.findViewById(R.id.img_search).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The search screen opened from this tab gets SearchTypeStyle 3.
		assertEquals(3, search.getIntExtra("SearchTypeStyle", 0));
	}

	@Test
	public void pullRefreshesAndTheCachedDataStaysWhenTheServerFails() throws Exception {
		View root = discover(plainHome());
		PullToRefreshScrollView scroll = root.findViewById(R.id.chw_frame_faxian_scrview);
		// pull must report true here, and the refresh must then end by itself.
		assertTrue(pull(scroll));
		waitFor(() -> !scroll.isRefreshing());

		// With the faxian key gone, the request fails. A new home still shows the six games held
		// from the earlier load, along with the failure toast.
		seed(data -> data.remove("faxian"));
		ListView games = discover(plainHome()).findViewById(R.id.faxian_listview);
		waitForToast("数据获取失败！");
		assertEquals(6, games.getAdapter().getCount());
	}

	/** Receivers registered for that action. */
	private static int receivers(String action) {
		// Counts the receivers whose filters match an intent with only that action set.
		return shadowOf((Application) app()).getReceiversForIntent(new Intent(action)).size();
	}

	@Test
	public void discoverPagesMadeAgainKeepOneReceiverEach() {
		HomeActivity home = plainHome();
		FragmentManager fm = home.getSupportFragmentManager();
		// verOne is the discover fragment HomeActivity already holds. Frame_FaXian is added by
		// hand so both versions are checked.
		Fragment verOne = null;
		for (Fragment f : fm.getFragments())
			if (f instanceof Frame_FaXianVerOne)
				verOne = f;
		Fragment faXian = new Frame_FaXian();
		fm.beginTransaction().add(R.id.frameContent, faXian).commit();
		fm.executePendingTransactions();
		// The counts are taken with both fragments attached. They must come back unchanged, so
		// each rebuilt view must not leave an extra registration behind.
		int attention = receivers(Config.INIT_USER_ATTENTION), login = receivers(Config.LOGIN_SUCCESS);
		// their views are thrown away and made again while the fragments live on
		for (Fragment f : new Fragment[] { verOne, faXian }) {
			fm.beginTransaction().detach(f).commit();
			// executePendingTransactions makes each detach and attach take effect before the next
			// step.
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
			fm.executePendingTransactions();
		}
		assertEquals(attention, receivers(Config.INIT_USER_ATTENTION));
		assertEquals(login, receivers(Config.LOGIN_SUCCESS));
	}
}
