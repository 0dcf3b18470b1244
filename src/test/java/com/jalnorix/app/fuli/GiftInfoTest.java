/*
 * Drives the gift detail screen through Robolectric against the stub server. Each test opens a
 * gift from the gifts tab with openGift, which returns only once the action button is enabled. It
 * then taps the button or a link and checks labels, dialogs, toasts, the clipboard and the screens
 * started. Tests that claim call signIn first. The server keeps claims between openings within a
 * test, so a gift reopened after a claim shows lower counts and a new button label.
 */
package com.jalnorix.app.fuli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnorix.app.HomeTest;
import com.jalnorix.app.R;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.fuli.LiBaoInfoActivity;
import com.jalnorix.app.ui.fuli.LibaoDefaultDialog;
import com.jalnorix.app.ui.fuli.LibaoListviewDialog;
import com.jalnorix.app.ui.fuli.LibaoRelevantActivity;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.ui.personal.PersonalChangePhoneActivity;
import com.jalnorix.app.util.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import stubserver.StubServer;

/** A gift's detail screen (LiBaoInfoActivity), opened from the gifts tab: its details and the action button by status. */
public class GiftInfoTest extends GiftTestCase {

	/**
	 * A wrong id fails at once: a null view gives a NullPointerException, and a view of another
	 * type gives a ClassCastException.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same as the activity overload, but it searches the dialog's own window, which the activity's
	 * findViewById does not reach.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Taps the action button and returns the dialog it opened. */
	private static Dialog tapForDialog(LiBaoInfoActivity info) {
		// Captured before the click so the wait can tell a newly opened dialog from one left over
		// by an earlier tap, such as a code dialog already closed.
		Dialog before = ShadowDialog.getLatestDialog();
		info.findViewById(R.id.libaoinfo_btn_lq).performClick();
		// The dialog may open later than the click, for example after a reply, so both its
		// identity and isShowing are polled.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void claimShowsTheCodeAndTheCountGoesDown() {
		// Needed because a signed-out tap on the button opens the login screen instead, as the
		// sign-in test below shows.
		signIn();
		HomeActivity home = giftTab();
		LiBaoInfoActivity info = openGift(home, 301);
		assertEquals("星际远征新手礼包", text(info, R.id.text_libaoinfo_title));
		assertEquals("星际远征", text(info, R.id.text_libaoinfo_name));
		assertEquals("截止:2030-12-31", text(info, R.id.text_libaoinfo_time));
		assertEquals("APP剩余数量:30", text(info, R.id.text_libaoinfo_left_app_qty_text));
		assertEquals("领取", text(info, R.id.libaoinfo_btn_lq));
		screenshot(info, "11-gift-info");
		// The WeChat and site counts and the second bottom layout are read only after switching to
		// the right tab.
		info.findViewById(R.id.option_tab_rightbtn).performClick();
		assertEquals("微信剩余数量:25", text(info, R.id.text_libaoinfo_right_weixintext));
		assertEquals("网站剩余数量:30", text(info, R.id.text_libaoinfo_right_sitetext));
		assertTrue(info.findViewById(R.id.libaoinfo_bottom_layout2).isShown());

		Dialog dlg = tapForDialog(info);
		assertTrue(dlg instanceof LibaoDefaultDialog);
		screenshot(dlg, "11-gift-code-dialog");
		String code = text(dlg, R.id.layout_libao_dialog_msg);
		// Only the prefix is checked: G plus the gift id ties the code to gift 301, whatever
		// follows the dash.
		assertTrue(code.startsWith("G301-"));
		dlg.findViewById(R.id.layout_libao_dialog_copy).performClick();
		// The copy button puts exactly the dialog's text on the clipboard, and the toast repeats
		// it.
		assertEquals(code, clipboard());
		waitForToast(code + "已复制到剪贴板");
		dlg.findViewById(R.id.layout_libao_dialog_closed).performClick();

		// the screen still offers 领取: a second claim gets the server's answer
		info.findViewById(R.id.libaoinfo_btn_lq).performClick();
		waitForToast("领号失败！您已经领取过该礼包");

		// A fresh detail screen fetches again. One claim took one APP code and one WeChat code (30
		// to 29, 25 to 24), and the label becomes 已领取.
		LiBaoInfoActivity again = openGift(home, 301);
		waitFor(() -> text(again, R.id.text_libaoinfo_left_app_qty_text).equals("APP剩余数量:29"));
		assertEquals("微信剩余数量:24", text(again, R.id.text_libaoinfo_right_weixintext));
		assertEquals("已领取", text(again, R.id.libaoinfo_btn_lq));
		// Once claimed, the button only toasts its label and opens no dialog.
		again.findViewById(R.id.libaoinfo_btn_lq).performClick();
		waitForToast("已领取");
	}

	@Test
	public void detailsAreWholeHtmlDocuments() {
		// No sign-in is needed to load the details.
		LiBaoInfoActivity info = openGift(giftTab(), 301);
		for (int id : new int[] { R.id.libaoinfo_details_leftwebview, R.id.libaoinfo_details_rightWebviewtop,
				R.id.libaoinfo_details_rightWebviewbottom }) {
			// Reads the HTML last passed to loadDataWithBaseURL on each of the three web views; a
			// bare fragment without the html and body wrapper fails.
			String html = shadowOf((WebView) info.findViewById(id)).getLastLoadDataWithBaseURL().data;
			// The HTML is the failure message, so a failing run shows what was loaded.
			assertTrue(html, html.startsWith("<html>") && html.endsWith("</body></html>"));
		}
	}

	@Test
	public void claimWithNoCodesLeftSaysSo() {
		signIn();
		LiBaoInfoActivity info = openGift(giftTab(), 303);
		// The APP pool is empty while WeChat still has 20, so the claim below is refused because
		// of the APP count.
		assertEquals("APP剩余数量:0", text(info, R.id.text_libaoinfo_left_app_qty_text));
		assertEquals("微信剩余数量:20", text(info, R.id.text_libaoinfo_right_weixintext));
		info.findViewById(R.id.libaoinfo_btn_lq).performClick();
		waitForToast("领号失败！礼包已领完");
	}

	@Test
	public void claimAgainGivesAnotherCode() {
		signIn();
		HomeActivity home = giftTab();
		String first = text(tapForDialog(openGift(home, 309)), R.id.layout_libao_dialog_msg);
		LiBaoInfoActivity again = openGift(home, 309);
		// After one claim, gift 309 reopens offering 再次领取. The second code keeps the G309- prefix
		// but must differ from the first.
		waitFor(() -> text(again, R.id.libaoinfo_btn_lq).equals("再次领取"));
		String second = text(tapForDialog(again), R.id.layout_libao_dialog_msg);
		assertTrue(second.startsWith("G309-"));
		assertNotEquals(first, second);
	}

	@Test
	public void taoShowsCodesEachCopyable() {
		signIn();
		LiBaoInfoActivity info = openGift(giftTab(), 304);
		// Gift 304 is in the tao state: its button reads 淘号 and opens a list dialog instead of the
		// single-code dialog.
		assertEquals("淘号", text(info, R.id.libaoinfo_btn_lq));
		Dialog dlg = tapForDialog(info);
		assertTrue(dlg instanceof LibaoListviewDialog);
		screenshot(dlg, "11-gift-tao-dialog");
		ListView codes = dlg.findViewById(R.id.layout_libao_dialog_taohao_listview);
		assertEquals(5, rows(codes));
		// A middle row is used so the copy button is shown to copy its own row's code, not the
		// first one.
		View row = boundRow(codes, 2);
		String code = ((TextView) row.findViewById(R.id.layout_libao_dialog_taohao_listview_item_text)).getText().toString();
		assertTrue(code.startsWith("G304-"));
		row.findViewById(R.id.layout_libao_dialog_taohao_listview_item_btn).performClick();
		assertEquals(code, clipboard());
		waitForToast(code + "已复制到剪贴板");
	}

	@Test
	public void reserveOnceThenTheServerRefuses() {
		signIn();
		LiBaoInfoActivity info = openGift(giftTab(), 305);
		assertEquals("预定", text(info, R.id.libaoinfo_btn_lq));
		info.findViewById(R.id.libaoinfo_btn_lq).performClick();
		waitForToast("操作成功！");
		// The second tap on the same screen reaches the server again, which refuses a repeat
		// reservation.
		info.findViewById(R.id.libaoinfo_btn_lq).performClick();
		waitForToast("您已经预定过该礼包");
	}

	@Test
	public void notStartedAndEndedOnlySaySo() {
		signIn();
		HomeActivity home = giftTab();
		LiBaoInfoActivity early = openGift(home, 306);
		assertEquals("未开始", text(early, R.id.libaoinfo_btn_lq));
		early.findViewById(R.id.libaoinfo_btn_lq).performClick();
		waitForToast("未开始");
		LiBaoInfoActivity ended = openGift(home, 307);
		assertEquals("已结束", text(ended, R.id.libaoinfo_btn_lq));
		ended.findViewById(R.id.libaoinfo_btn_lq).performClick();
		waitForToast("已结束");
		// Besides the toast, the ended gift must start no screen; only this screen's queue of
		// started activities is checked.
		assertEquals(null, shadowOf(ended).getNextStartedActivity());
	}

	@Test
	public void signedOutGoesToLoginAndAPhonelessUserToBindPhone() {
		// No signIn here, so the first tap goes to the login screen.
		LiBaoInfoActivity info = openGift(giftTab(), 308);
		info.findViewById(R.id.libaoinfo_btn_lq).performClick();
		ChwLoginActivity login = next(info, ChwLoginActivity.class);
		login.findViewById(R.id.center_login_wx).performClick();
		waitFor(() -> UserUtils.isLogin() && login.isFinishing());

		// The new user has no bound phone, so the server refuses the claim and the app opens the
		// bind-phone screen.
		info.findViewById(R.id.libaoinfo_btn_lq).performClick();
		waitForToast("领号失败！领取该礼包需要先绑定手机");
		next(info, PersonalChangePhoneActivity.class);
	}

	@Test
	public void relatedGiftsAndTheGameArea() {
		LiBaoInfoActivity info = openGift(giftTab(), 301);
		// The game-area button opens the web screen on game 101's area page.
		info.findViewById(R.id.libaoinfo_btn_lt).performClick();
		assertEquals("http://www.gamesite.example/zq/101.html",
				next(info, ChwCenterWebCenterActivity.class).getIntent().getStringExtra("redirect_url"));

		info.findViewById(R.id.text_libaoinfo_correlation).performClick();
		LibaoRelevantActivity rel = next(info, LibaoRelevantActivity.class);
		// Related gifts are searched by the game's name.
		assertEquals("星际远征", rel.getIntent().getStringExtra("keyword"));
		ListView list = rel.findViewById(R.id.relevant_listview);
		waitFor(() -> rows(list) > 0);
		screenshot(rel, "11-related-gifts");
		for (int i = 0; i < rows(list); i++)
			assertTrue(((TextView) boundRow(list, i).findViewById(R.id.layout_home_textView_libaoTitle)).getText().toString().equals("星际远征"));
		// An upward drag asks for the next page. This game has only 3 gifts, so the list stays at
		// 3 and the end toast shows.
		drag(rel.findViewById(R.id.relevant_pull_refresh_view), -400);
		waitForToast("没有更多数据");
		assertEquals(3, rows(list));
		// Row 1 of the related list is gift 360.
		boundRow(list, 1).performClick();
		assertEquals("360", next(rel, LiBaoInfoActivity.class).getIntent().getStringExtra("LIBAO_ID"));
	}

	@Test
	public void relatedGiftsPageOnAfterFailedRequests() throws IOException {
		// Adds 21 status-4 gifts for game 101. With the 3 already there, the related list holds
		// 24: one page of 20, then 4.
		seed(d -> {
			for (int i = 0; i < 21; i++) {
				JsonObject g = new JsonObject();
				g.addProperty("id", 400 + i);
				g.addProperty("game", 101);
				g.addProperty("title", "星际远征礼包" + i);
				g.addProperty("status", 4);
				g.addProperty("left", 5);
				g.addProperty("given", 0);
				d.getAsJsonArray("gifts").add(g);
			}
		});
		LiBaoInfoActivity info = openGift(giftTab(), 301);
		// the first page fails: the first pull asks for it again, and its rows show
		HomeTest.serverDown();
		info.findViewById(R.id.text_libaoinfo_correlation).performClick();
		LibaoRelevantActivity rel = next(info, LibaoRelevantActivity.class);
		waitForToast("获取数据失败,请检查网络!");
		StubServer.start();
		ListView list = rel.findViewById(R.id.relevant_listview);
		View pull = rel.findViewById(R.id.relevant_pull_refresh_view);
		// The first upward pull after the failure asks for page 1 again, giving 20 rows, not page
		// 2.
		drag(pull, -400);
		waitFor(() -> rows(list) == 20);
		// a failed next page is asked for again by the next pull
		row(list, 19);
		HomeTest.serverDown();
		// With the server down, the failed next-page request shows the same toast as the end of
		// data.
		drag(pull, -400);
		waitForToast("没有更多数据");
		StubServer.start();
		drag(pull, -400);
		// 24 = 20 + the 4 remaining, so the retry asked for page 2 and did not skip it.
		waitFor(() -> rows(list) == 24);
	}
}
