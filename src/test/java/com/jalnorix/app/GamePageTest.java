/*
 * Drives ChwCenterWebCenterActivity as the discover tab opens it, under Robolectric, and checks
 * its title, follow button, history, download, error page and teardown. openDiscover stores the
 * home activity and the discover tab's root view in the two fields, which game() and the tests
 * then read, so it must run first in each test. game() taps a list row, and loaded() then polls
 * until the WebView shadow records a loaded URL, which url() reads back for the assertions. Each
 * page is reached through the real tap on the discover list, so the intent extras the list builds
 * are what the page sees.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.util.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/** ChwCenterWebCenterActivity as the discover tab opens it: a game's page (with its id) or the top ad's page. */
public class GamePageTest extends FoundTestCase {

	/**
	 * Null until openDiscover runs; game() and any use of discover before that call would throw
	 * NullPointerException.
	 */
	private HomeActivity home;
	private View discover;

	private void openDiscover() {
		home = plainHome();
		discover = discover(home);
	}

	/** Taps the discover tab's game row and waits for its page to load. */
	private ChwCenterWebCenterActivity game(int position) {
		ListView games = discover.findViewById(R.id.faxian_listview);
		// Passing the row's real child view, with its position also used as the id, makes the
		// list's item-click listener act as it would on a touch.
		games.performItemClick(row(games, position), position, position);
		return loaded(next(home, ChwCenterWebCenterActivity.class));
	}

	private static ChwCenterWebCenterActivity loaded(ChwCenterWebCenterActivity page) {
		WebView web = page.findViewById(R.id.center_webcenter_webview);
		// The page loads its URL asynchronously, so without this poll url() could return null and
		// the URL assertions would fail.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return page;
	}

	private static String url(ChwCenterWebCenterActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.center_webcenter_webview)).getLastLoadedUrl();
	}

	@Test
	public void gamePageShowsTheFollowStateAndChangesIt() {
		signIn();
		openDiscover();
		ChwCenterWebCenterActivity page = game(0);
		assertEquals("http://www.gamesite.example/zq/101.html", url(page));
		assertEquals("星际远征", text(page.getWindow().getDecorView(), R.id.webcenter_head_title));
		assertEquals(View.GONE, page.findViewById(R.id.webcenter_head_refresh).getVisibility());
		View follow = page.findViewById(R.id.btn_attention);
		assertEquals(View.VISIBLE, follow.getVisibility());
		assertEquals("已关注", text(page.getWindow().getDecorView(), R.id.btn_attention));
		screenshot(page, "10-game-page");

		// The server reply is shown as a toast, so the wait below proves that the change reached
		// the server before the label is checked.
		follow.performClick();
		waitForToast("取消关注成功！");
		assertEquals("关注", text(page.getWindow().getDecorView(), R.id.btn_attention));
		// the discover tab reloads the follows (INIT_USER_ATTENTION): the page opened again shows the change
		waitFor(() -> Config.listUserRecommen.size() == 1);
		// A second tap opens a new page, so its label can only come from the reloaded follows and
		// not from the first page's own state.
		ChwCenterWebCenterActivity again = game(0);
		assertEquals("关注", text(again.getWindow().getDecorView(), R.id.btn_attention));
		again.findViewById(R.id.btn_attention).performClick();
		waitForToast("关注成功！");
		assertEquals("已关注", text(again.getWindow().getDecorView(), R.id.btn_attention));
	}

	@Test
	public void signedOutFollowOpensTheLoginScreen() {
		openDiscover();
		ChwCenterWebCenterActivity page = game(1);
		assertEquals("关注", text(page.getWindow().getDecorView(), R.id.btn_attention));
		page.findViewById(R.id.btn_attention).performClick();
		signInOnLoginScreen(page);
		// a sign-in reaches the page (LOGIN_SUCCESS), which then opens the team page
		Intent team = shadowOf((android.app.Application) app()).getNextStartedActivity();
		assertEquals(ChwCenterWebCenterActivity.class.getName(), team.getComponent().getClassName());
		assertEquals("http://game.example/GameSpecial/MT/TeamList", team.getStringExtra("redirect_url"));
	}

	@Test
	public void backWalksThePageHistoryThenTheCloseLinkShows() {
		openDiscover();
		discover.findViewById(R.id.img_fx_topad).performClick();
		ChwCenterWebCenterActivity page = loaded(next(home, ChwCenterWebCenterActivity.class));
		assertEquals("http://www.gamesite.example/event/discover.html", url(page));
		assertEquals("发现好游戏", text(page.getWindow().getDecorView(), R.id.webcenter_head_title));
		// The top ad's page has no game id, so its follow button stays hidden while the refresh
		// button shows.
		assertEquals(View.GONE, page.findViewById(R.id.btn_attention).getVisibility());
		WebView web = page.findViewById(R.id.center_webcenter_webview);
		page.findViewById(R.id.webcenter_head_refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// Two pushed entries give the WebView a page to go back to, so the back button calls
		// goBack (counted below) instead of finishing the activity.
		shadowOf(web).pushEntryToHistory(url(page));
		shadowOf(web).pushEntryToHistory("http://www.gamesite.example/event/discover2.html"); // a link the page followed
		page.findViewById(R.id.webcenter_head_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		View close = page.findViewById(R.id.webcenter_txt_back);
		assertEquals(View.VISIBLE, close.getVisibility());
		screenshot(page, "10-web-page");
		close.performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void downloadLinkAsksThenDownloadsAndCloseLinkCloses() {
		openDiscover();
		ChwCenterWebCenterActivity page = game(0);
		WebView web = page.findViewById(R.id.center_webcenter_webview);
		// The URL carries a percent-encoded name; the dialog and the request both expect the
		// decoded one, as in 星101.apk.
		shadowOf(web).getDownloadListener().onDownloadStart("http://dl.gamesite.example/game/%E6%98%9F101.apk",
				"", "", "application/vnd.android.package-archive", 1024);
		DownloadManager.Request request = confirmDownload("星101.apk");
		assertEquals("http://dl.gamesite.example/game/星101.apk", downloadUri(request));

		// A link with the tq scheme is taken by the page's WebViewClient as a request to close, so
		// the activity finishes without loading anything.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tq://close");
		assertTrue(page.isFinishing());
	}

	/** A follow change the server refuses (a stale access key) or never gets leaves the label as it was. */
	@Test
	public void refusedOrFailedFollowChangeKeepsTheLabel() throws IOException {
		signIn();
		openDiscover();
		ChwCenterWebCenterActivity page = game(0);
		View decor = page.getWindow().getDecorView();
		// With a stale key the server refuses the change; the label flips at once (the next
		// assertion) and then reverts once the refusal comes.
		AppConstants.AccessKey = "stale";
		page.findViewById(R.id.btn_attention).performClick();
		assertEquals("关注", text(decor, R.id.btn_attention));
		waitFor(() -> "已关注".equals(text(decor, R.id.btn_attention)));

		// The same flip and revert must also happen when no reply comes at all.
		HomeTest.serverDown();
		page.findViewById(R.id.btn_attention).performClick();
		assertEquals("关注", text(decor, R.id.btn_attention));
		waitFor(() -> "已关注".equals(text(decor, R.id.btn_attention)));
	}

	/** The error page of a page that fails to load keeps a URL with a quote inside its script string and its link. */
	@Test
	public void errorPageKeepsAQuotedUrlInItsRetry() {
		openDiscover();
		ChwCenterWebCenterActivity page = game(0);
		WebView web = page.findViewById(R.id.center_webcenter_webview);
		// The failing URL contains an apostrophe, which would end both the quoted script string
		// and the quoted href unless it is escaped.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
				"http://www.gamesite.example/zq/tom's.html");
		// The error page is pushed with loadDataWithBaseURL, so its HTML is read from the shadow's
		// last such call.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("页面加载出错啦！"));
		// Inside the script string the quote is backslash-escaped, while in the href attribute it
		// is the entity &#39;; the final check makes sure no raw copy remains anywhere.
		assertTrue(html, html.contains("location.href='http://www.gamesite.example/zq/tom\\'s.html';"));
		assertTrue(html, html.contains("<a href='http://www.gamesite.example/zq/tom&#39;s.html' onclick='reload();'>"));
		assertFalse(html, html.contains("tom's"));
	}

	/** A page that is closed lets its WebView go. */
	@Test
	public void closedPageDestroysItsWebView() {
		openDiscover();
		ListView games = discover.findViewById(R.id.faxian_listview);
		games.performItemClick(row(games, 0), 0, 0);
		// The page is built from the started intent through a controller so that its lifecycle can
		// be driven to destroy.
		ActivityController<ChwCenterWebCenterActivity> page = Robolectric.buildActivity(ChwCenterWebCenterActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		WebView web = loaded(page.get()).findViewById(R.id.center_webcenter_webview);
		// pause, stop, destroy is the order Android itself uses, so the page's destroy step sees a
		// normal teardown.
		page.pause().stop().destroy();
		assertTrue(shadowOf(web).wasDestroyCalled());
	}
}
