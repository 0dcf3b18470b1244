/*
 * Checks the code box screen, which lists the gift codes a user holds, from both its entries: the
 * personal tab's gift row and the title of the gift list. It follows the box through paging,
 * failed requests, copying a code and rotation. It also follows changes made while the box stays
 * open: a sign-in from its empty tip, a claim on the gifts tab and a sign-out from settings.
 * firstTitle reads the first bound row's title, and empty returns the shown empty tip or null.
 */
package com.jalnorix.app.fuli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.connector.fuli.LinghaoConnector;
import com.jalnorix.app.entity.LingHaoResponse;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.fuli.LiBaoCunHaoActivity;
import com.jalnorix.app.ui.fuli.LiBaoInfoActivity;
import com.jalnorix.app.ui.fuli.LiBaoLTActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.ui.personal.SettingActivity;

import org.junit.Test;

import java.io.IOException;

/** The code box (LiBaoCunHaoActivity / LiBaoCunhaoFragment): the user's codes, and how it follows sign-in, sign-out and a claim. */
public class CodeBoxTest extends GiftTestCase {

	/** The box opened from the personal tab's 我的礼包 (signed in). */
	private static LiBaoCunHaoActivity boxFromPersonalTab(HomeActivity home) {
		home.findViewById(R.id.home_bottom_tag05).performClick();
		// The fifth bottom tab is picked first; fragment index 4 in the manager's list is then
		// taken as its fragment, whose view holds the layout_gift row.
		home.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.layout_gift).performClick();
		return next(home, LiBaoCunHaoActivity.class);
	}

	/** The box opened from the gift list's title (存号箱), which needs no sign-in. */
	private static LiBaoCunHaoActivity boxFromGiftList() {
		HomeActivity home = giftTab();
		giftTabView(home).findViewById(R.id.fuli_hotlibao_layout).performClick();
		LiBaoLTActivity lt = next(home, LiBaoLTActivity.class);
		// Tapping the gift list's title opens the box with no sign-in check.
		lt.findViewById(R.id.tv_title).performClick();
		return next(lt, LiBaoCunHaoActivity.class);
	}

	private static String firstTitle(ListView list) {
		return ((TextView) boundRow(list, 0).findViewById(R.id.itemTitle)).getText().toString();
	}

	private static String empty(LiBaoCunHaoActivity box) {
		View empty = box.findViewById(R.id.empty_layout);
		// Null means the empty layout is not shown, so tests assert null where the list must show
		// instead of the tip.
		return empty.isShown() ? ((TextView) empty.findViewById(R.id.tv_empty_tip)).getText().toString() : null;
	}

	@Test
	public void boxListsTheUsersCodesToCopy() {
		signIn();
		LiBaoCunHaoActivity box = boxFromPersonalTab(plainHome());
		assertEquals("我的礼包", ((TextView) box.findViewById(R.id.tv_title)).getText());
		ListView list = box.findViewById(R.id.libao_listview);
		// 25 rows is the first page for the PHONE account; its first row must end with 往期礼包, end
		// on 2024-05-31 and carry a code beginning G385-.
		waitFor(() -> rows(list) == 25);
		screenshot(box, "11-code-box");
		View first = boundRow(list, 0);
		assertTrue(firstTitle(list).endsWith("往期礼包"));
		assertEquals("2024-05-31", ((TextView) first.findViewById(R.id.itemEndTime)).getText().toString());
		String code = ((TextView) first.findViewById(R.id.text_cunhao_jhm)).getText().toString();
		assertTrue(code.startsWith("G385-"));
		// The row's button must put the code shown in that same row on the clipboard, then toast.
		first.findViewById(R.id.itemBtn).performClick();
		assertEquals(code, clipboard());
		waitForToast("已复制到剪贴板");

		// the 26th gift comes with the next page, below the first 25
		footer(list).performClick();
		waitFor(() -> rows(list) == 26);
		assertTrue(((TextView) boundRow(list, 25).findViewById(R.id.text_cunhao_jhm)).getText().toString().startsWith("G360-"));
	}

	@Test
	public void boxPagesOnAfterFailedRequests() throws IOException {
		signIn();
		LiBaoCunHaoActivity box = boxFromPersonalTab(plainHome());
		ListView list = box.findViewById(R.id.libao_listview);
		waitFor(() -> rows(list) == 25);
		// a failed load-more is asked for again by the next one
		failing(() -> footer(list).performClick(), "获取数据失败,请检查网络!");
		footer(list).performClick();
		waitFor(() -> rows(list) == 26);
		// a failed refresh keeps both pages shown, so the next load-more finds no more
		failing(() -> drag(list, 600), "获取数据失败,请检查网络!");
		footer(list).performClick();
		waitFor(() -> "没有更多了".equals(((TextView) footer(list).findViewById(R.id.foot_tipsTextView)).getText().toString()));
		assertEquals(26, rows(list));
	}

	@Test
	public void boxTurnedShowsOneList() {
		signIn();
		HomeActivity home = plainHome();
		home.findViewById(R.id.home_bottom_tag05).performClick();
		home.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.layout_gift).performClick();
		// After signing in, the opened box is handed to assertTurnedShowsOneList with 25 expected
		// rows in its list.
		assertTurnedShowsOneList(home, LiBaoCunHaoActivity.class, R.id.libao_listview, 25);
	}

	@Test
	public void signedOutBoxAsksForLoginAndFollowsTheSignIn() {
		LiBaoCunHaoActivity box = boxFromGiftList();
		assertEquals("存号箱", ((TextView) box.findViewById(R.id.tv_title)).getText());
		assertEquals("暂无存号，请先登录", empty(box));
		screenshot(box, "11-code-box-signed-out");
		box.findViewById(R.id.empty_layout).performClick();
		ChwLoginActivity login = next(box, ChwLoginActivity.class);
		((EditText) login.findViewById(R.id.et_name)).setText(PHONE);
		((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
		// Signing in from the login screen the tip opened must refill the box that is still open:
		// 25 rows shown and no tip.
		login.findViewById(R.id.btn_login).performClick();
		ListView list = box.findViewById(R.id.libao_listview);
		waitFor(() -> rows(list) == 25 && list.isShown());
		assertEquals(null, empty(box));
	}

	@Test
	public void boxOfAUserWithoutCodesSaysNone() {
		LiBaoCunHaoActivity box = boxFromGiftList();
		box.findViewById(R.id.empty_layout).performClick();
		// The WeChat user signs in with no codes, so the box shows the tip 您还没有领取到礼包 instead of
		// rows.
		next(box, ChwLoginActivity.class).findViewById(R.id.center_login_wx).performClick();
		waitFor(() -> "您还没有领取到礼包".equals(empty(box)));
		screenshot(box, "11-code-box-empty");

		// a code taken meanwhile elsewhere: a box opened now shows it, and the tip goes
		LingHaoResponse[] claimed = new LingHaoResponse[1];
		// Gift 301 is claimed through LinghaoConnector directly, not from any screen; the one-slot
		// array carries the response out of the callback.
		new LinghaoConnector(app()).Linghao(301, r -> claimed[0] = r);
		waitFor(() -> claimed[0] != null);
		HomeActivity home = giftTab();
		LiBaoCunHaoActivity again = boxFromPersonalTab(home);
		// A box opened after that claim loads the code: one row and no tip.
		waitFor(() -> rows(again.findViewById(R.id.libao_listview)) == 1);
		assertEquals(null, empty(again));
		// a claim on the gifts tab refreshes the first box, still open: the codes show, the tip goes
		openGift(home, 309).findViewById(R.id.libaoinfo_btn_lq).performClick();
		waitFor(() -> rows(box.findViewById(R.id.libao_listview)) == 2);
		assertEquals(null, empty(box));
	}

	@Test
	public void boxFollowsANewClaimAndTheSignOut() {
		signIn();
		HomeActivity home = plainHome();
		LiBaoCunHaoActivity box = boxFromPersonalTab(home);
		ListView list = box.findViewById(R.id.libao_listview);
		waitFor(() -> rows(list) == 25);

		home.findViewById(R.id.home_bottom_tag04).performClick();
		waitFor(() -> rows(giftTabView(home).findViewById(R.id.fuli_hotlibao_listview)) > 0);
		LiBaoInfoActivity info = openGift(home, 301);
		info.findViewById(R.id.libaoinfo_btn_lq).performClick();
		// Claiming gift 301 on the gifts tab must put its title first in the box that is still
		// open.
		waitFor(() -> firstTitle(list).equals("星际远征星际远征新手礼包"));

		home.findViewById(R.id.home_bottom_tag05).performClick();
		home.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.layout_setting).performClick();
		next(home, SettingActivity.class).findViewById(R.id.set_btn_loginout).performClick();
		// Signing out from settings must empty the open box and bring back the sign-in tip, and
		// that tip must again start the login screen.
		waitFor(() -> "暂无存号，请先登录".equals(empty(box)));
		assertEquals(0, rows(list));
		box.findViewById(R.id.empty_layout).performClick();
		next(box, ChwLoginActivity.class);
	}
}
