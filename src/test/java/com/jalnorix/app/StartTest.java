package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalnorix.app.ui.HomeActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * The app's start, as a user meets it: the launcher intent of the manifest, the start screen with its open-screen ad,
 * the guide on a first run and its tq://home link, then the home screen with its news tab filled from the stub
 * server. Writes a picture of each screen under target/screens/ (the README's start command runs this class).
 */
public class StartTest extends AppTestCase {

	@Test
	public void launcherGoesThroughGuideToHomeWithNews() throws Exception {
		// The launch intent comes from the manifest, so this fails if the launcher activity
		// changes.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(AppStartActivity.class.getName(), launch.getComponent().getClassName());
		AppStartActivity start = start(AppStartActivity.class, launch);
		ImageView ad = start.findViewById(R.id.imageAD);
		// The ad image is set only after the open-screen reply, so the screenshot waits for both.
		waitFor(() -> start.openScreen != null && ad.getDrawable() != null);
		screenshot(start, "1-start");

		// Three seconds on the main looper let the start screen move on to the guide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppGuideActivity guide = next(start, AppGuideActivity.class);
		screenshot(guide, "2-guide");
		WebView web = guide.findViewById(R.id.web_guide);
		// The guide's link is handed to its client as a tap in the page would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tq://home");

		HomeActivity home = next(guide, HomeActivity.class);
		ViewPager pager = home.findViewById(R.id.index_pager);
		// More than one page means the home content has loaded.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
		android.widget.ListView news = home.findViewById(android.R.id.list);
		waitFor(() -> news != null && rows(news) > 0);
		screenshot(home, "3-home");
		// Both earlier screens finish, so back from home leaves the app.
		assertTrue(guide.isFinishing() && start.isFinishing());
	}
}
