package com.jalnorix.app.fuli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnorix.app.AppTestCase;
import com.jalnorix.app.HomeTest;
import com.jalnorix.app.R;
import com.jalnorix.app.entity.HotGiftsActivity;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.fuli.LiBaoInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

/** Helpers of the gift tests: the gifts tab, a gift opened from it, rows, pulls, failed requests and the clipboard. */
public abstract class GiftTestCase extends AppTestCase {

	/** HomeActivity with its fourth bottom tab (福利) tapped and its gift lists filled. */
	static HomeActivity giftTab() {
		HomeActivity home = tab(plainHome(), R.id.home_bottom_tag04);
		// Both lists must be filled because openGift looks a gift up in them and throws if it is
		// not there yet.
		waitFor(() -> rows(giftTabView(home).findViewById(R.id.fuli_hotlibao_listview)) > 0
				&& rows(giftTabView(home).findViewById(R.id.fuli_newlibao_listview)) > 0);
		return home;
	}

	/** The gifts tab's view (the other tabs share some ids with it). */
	static View giftTabView(HomeActivity home) {
		// Index 3 holds only while the home fragments are added in tab order; looking up in the
		// activity could find another tab's view with the same id.
		return home.getSupportFragmentManager().getFragments().get(3).getView();
	}

	/** The gift of the tab's hot or new list with that id, tapped, and its detail screen loaded. */
	static LiBaoInfoActivity openGift(HomeActivity home, int id) {
		for (int list : new int[] { R.id.fuli_hotlibao_listview, R.id.fuli_newlibao_listview }) {
			ListView lv = giftTabView(home).findViewById(list);
			for (int i = 0; i < rows(lv); i++)
				if (((HotGiftsActivity) lv.getAdapter().getItem(i + lv.getHeaderViewsCount())).Id.equals("" + id)) {
					boundRow(lv, i).performClick();
					LiBaoInfoActivity info = next(home, LiBaoInfoActivity.class);
					View button = info.findViewById(R.id.libaoinfo_btn_lq);
					// The details are read right after return, so this waits for the enabled
					// button, taken as the sign that the gift arrived.
					waitFor(() -> button.isEnabled());
					return info;
				}
		}
		throw new AssertionError("gift " + id + " not on the tab");
	}

	/** The view of data row i, as the list binds it. */
	static View boundRow(ListView list, int i) {
		// A null row view makes the adapter build a fresh row, with nothing left from reuse.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The list's footer view (load more). */
	static View footer(ListView list) {
		assertTrue(list.getFooterViewsCount() > 0);
		// The footer is taken as the last adapter position, which holds only with one footer and
		// nothing after it.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The text on the clipboard. */
	static String clipboard() {
		ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		// Throws if nothing was ever copied, as there is then no primary clip.
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/**
	 * Runs the action (a load-more or a pull) with the server down until its failure toast shows, then brings the
	 * server back and lets the list's delayed reset (500 ms after the toast) run.
	 */
	static void failing(Runnable action, String toast) throws IOException {
		HomeTest.serverDown();
		// Counts toasts rather than reading the latest, since an identical toast from an earlier
		// step would already match.
		int toasts = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		StubServer.start();
		// 600 ms covers the 500 ms reset with a margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * The screen that `from` started last, made and filled, then turned (recreated) and filled again: its frame
	 * holds the one list fragment the manager restored.
	 */
	static <T extends Activity> void assertTurnedShowsOneList(Activity from, Class<T> c, int listId, int count) {
		ActivityController<T> turned = Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup();
		waitFor(() -> rows(turned.get().findViewById(listId)) == count);
		turned.recreate();
		waitFor(() -> rows(turned.get().findViewById(listId)) == count);
		// A second child would mean the fragment was added again on top of the one restored.
		assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.frameContent)).getChildCount());
	}
}
