package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnorix.app.fragment.Frame_FaXianVerOne;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Helpers of the discover-tab tests (issue 10): the home screen and its tabs, list rows, the login screen a
 * follow sends signed-out users to, and the download a confirmed download dialog enqueues.
 */
public abstract class FoundTestCase extends AppTestCase {

	/** The followed / recommended games are kept in static lists across screens: each test starts without them. */
	@Before
	public void clearGameLists() {
		// New lists, not cleared old ones, so no test starts with games an earlier test loaded.
		Config.listRecommen = new ArrayList<>();
		Config.listUserRecommen = new ArrayList<>();
	}

	/**
	 * Also run after each test, so lists one test filled don't reach the next test class.
	 */
	@After
	public void noGameLists() {
		clearGameLists();
	}

	/** Taps a bottom tab of the home screen and returns the root view of the fragment it shows. */
	static <T extends Fragment> View tab(HomeActivity home, int tabId, Class<T> fragment) {
		tab(home, tabId); // runs the fragment transaction
		// Only the visible instance counts: a hidden fragment of the same class left by another
		// tab is skipped.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (fragment.isInstance(f) && f.isVisible())
				return f.getView();
		throw new AssertionError(fragment.getSimpleName() + " not shown");
	}

	/**
	 * Taps the home screen's third bottom tab; returns the discover tab's view once chwapp/faxian has filled it
	 * (and, signed in, once the follows it loads have come).
	 */
	static View discover(HomeActivity home) {
		View root = tab(home, R.id.home_bottom_tag03, Frame_FaXianVerOne.class);
		ListView games = root.findViewById(R.id.faxian_listview);
		waitFor(() -> games.getAdapter().getCount() > 0);
		if (UserUtils.isLogin())
			waitFor(() -> Config.listUserRecommen.size() == 2);
		return root;
	}

	/** Pulls the pull-to-refresh view down from its top and lets go, as a finger would; returns whether it refreshes. */
	static boolean pull(PullToRefreshBase<?> view) {
		// Returns false when the drag ends without starting a refresh.
		drag(view, 590);
		return view.isRefreshing();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Signs the seeded user in on the login screen the given one opened. */
	static void signInOnLoginScreen(Activity from) {
		ChwLoginActivity login = next(from, ChwLoginActivity.class);
		((EditText) login.findViewById(R.id.et_name)).setText(PHONE);
		((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
		screenshot(login, "10-login");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishes on success, so the caller then sees what the sign-in started.
		waitFor(login::isFinishing);
	}

	/** Confirms the download dialog that is showing; returns the request it enqueued, after its toast. */
	static DownloadManager.Request confirmDownload(String file) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The exact message checks that the latest dialog is the download one and not another
		// dialog still showing.
		assertEquals("确定要下载该文件吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("正在下载：" + file);
		DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request, so a second enqueue of the same file fails the test.
		assertEquals(1, shadowOf(dm).getRequestCount());
		return shadowOf(dm).getRequest(0);
	}

	static String downloadUri(DownloadManager.Request request) {
		return shadowOf(request).getUri().toString();
	}
}
