package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnorix.app.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

/**
 * The home screen: its five bottom tabs and leaving with back twice. Also holds the helpers the home tabs' tests
 * share (the way home, pulling a list, an unreachable server).
 */
public class HomeTest extends AppTestCase {

	/**
	 * Order matches the bottom bar and the frame's children: TABS[k] is expected to select content
	 * child k.
	 */
	private static final int[] TABS = { R.id.home_bottom_tag01, R.id.home_bottom_tag02, R.id.home_bottom_tag03,
			R.id.home_bottom_tag04, R.id.home_bottom_tag05 };

	@Test
	public void bottomTabsSwitchTheFragmentAndShowTheSelectedOne() {
		HomeActivity home = home();
		FrameLayout content = home.findViewById(R.id.frameContent);
		// All five tab fragments stay in the frame. Switching only changes which one is visible,
		// so the count stays 5.
		assertEquals(5, content.getChildCount());
		// Visits each tab once, with the first tab last, so every click changes the selection from
		// the tab before.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			home.findViewById(TABS[i]).performClick();
			// Runs the work the click posted, so the checks see the switched fragment.
			shadowOf(Looper.getMainLooper()).idle();
			for (int k = 0; k < 5; k++) {
				assertEquals("tab " + k, k == i, home.findViewById(TABS[k]).isSelected());
				assertEquals("fragment " + k, k == i, content.getChildAt(k).getVisibility() == View.VISIBLE);
			}
			// Screenshot names count from 1: index 0 is saved as "7-home-tab1".
			screenshot(home, "7-home-tab" + (i + 1));
		}
	}

	@Test
	public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() throws Exception {
		HomeActivity home = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// True means the press is consumed, so the first back does not close the screen.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		Thread.sleep(2100); // the home screen times the two presses by the wall clock
		ShadowToast.reset();
		// More than 2 seconds after the last press, this counts as a first press again and only
		// warns.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
		// Leaving does more than finish the activity: the app's own process is killed as well.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	// ---- helpers shared by the home tabs' tests

	/** The app's own way home: launcher, start screen, guide (first run) and its tq://home link. */
	static HomeActivity home() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		AppStartActivity start = start(AppStartActivity.class, launch);
		// Waits for the open-screen data, then gives the start screen 3 seconds of looper time for
		// its timer.
		waitFor(() -> start.openScreen != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		AppGuideActivity guide = next(start, AppGuideActivity.class);
		WebView web = guide.findViewById(R.id.web_guide);
		// Calls the guide page's link handler as if the page had followed its home link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tq://home");
		return next(guide, HomeActivity.class);
	}

	/** Pulls the list down from its top, or up from its end (scrolled there first), as a finger would. */
	static void pull(PullToRefreshBase<? extends AbsListView> ptr, boolean up) {
		AbsListView list = ptr.getRefreshableView();
		if (up) {
			// Scrolls to the end first, because a pull up only starts from the list's end.
			list.setSelection(list.getCount() - 1);
			// the library's own footer (an empty frame) is the last item: the row before it is the end
			waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2);
		}
		// Drags half the view's height. A negative distance pulls up and a positive one pulls
		// down.
		drag(ptr, (up ? -1 : 1) * ptr.getHeight() / 2f);
	}

	/** Points the http proxy at a closed port: every request fails as with the server out of reach (until @After). */
	public static void serverDown() throws IOException {
		// Port 0 takes a free port. Closing the socket at the end of the try leaves nothing
		// listening there, so every connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
	}
}
