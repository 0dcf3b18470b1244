package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.bbs.ForumInfoActivity2;
import com.jalnorix.app.ui.neiye.ChwCenterWebCenterActivity;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start beyond the first run (StartTest): the open-screen ad's tap, the start without network, later runs, and
 * the application signing the user back in with the saved access key.
 */
public class LaunchTest extends AppTestCase {

	/**
	 * setup() runs create, start and resume, as a launch from the launcher would.
	 */
	private static ActivityController<AppStartActivity> launch() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(AppStartActivity.class, launch).setup();
	}

	/** Taps the open-screen ad once it shows; returns what the tap started. */
	private static Intent tapAd(AppStartActivity start) {
		ImageView ad = start.findViewById(R.id.imageAD);
		// Waits for the ad data and its loaded image, so the click lands on a shown ad.
		waitFor(() -> start.openScreen != null && ad.getDrawable() != null);
		ad.performClick();
		// getNextStartedActivity takes the intent off the queue, so later checks do not see it
		// again.
		Intent opened = shadowOf(start).getNextStartedActivity();
		assertTrue("the tap opened nothing", opened != null);
		return opened;
	}

	@Test
	public void adTapOpensItsWebPageAndTheStartGoesOnAfterComingBack() {
		ActivityController<AppStartActivity> controller = launch();
		AppStartActivity start = controller.get();
		Intent opened = tapAd(start);
		assertEquals(ChwCenterWebCenterActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://www.gamesite.example/event/anniversary.html", opened.getStringExtra("redirect_url"));
		ChwCenterWebCenterActivity web = start(ChwCenterWebCenterActivity.class, opened);
		android.webkit.WebView page = web.findViewById(R.id.center_webcenter_webview);
		waitFor(() -> "http://www.gamesite.example/event/anniversary.html".equals(shadowOf(page).getLastLoadedUrl()));
		screenshot(web, "7-ad-page");

		// back from the ad page: the start goes on (Robolectric runs the start animation on while the page covers
		// it; on a device it is started again in onResume), first run here, so to the guide
		web.finish();
		// Takes the start screen back through the lifecycle to resumed, as on returning from the
		// page.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(start.isFinishing());
		boolean guide = false;
		// Drains every started intent. The guide only has to be among them.
		for (Intent i; (i = shadowOf(start).getNextStartedActivity()) != null;)
			guide |= AppGuideActivity.class.getName().equals(i.getComponent().getClassName());
		assertTrue(guide);
	}

	@Test
	public void adWithSubOpensItsTarget() throws Exception {
		// Sub and Id on the open-screen ad choose its target: "bbs" with 5001 opens that forum.
		seed(d -> {
			JsonObject open = d.getAsJsonObject("banner").getAsJsonObject("228").getAsJsonObject("OpenScreen");
			open.addProperty("Sub", "bbs");
			open.addProperty("Id", "5001");
		});
		Intent opened = tapAd(launch().get());
		assertEquals(ForumInfoActivity2.class.getName(), opened.getComponent().getClassName());
		assertEquals("5001", opened.getStringExtra("id"));
	}

	@Test
	public void withoutNetworkItSaysSoAndStillGoesOn() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppStartActivity start = launch().get();
		waitForToast("网络连接失败，请确认网络连接");
		screenshot(start, "7-start-offline");
		// Without network no open-screen data is loaded.
		assertNull(start.openScreen);
		// The start's 3-second timer still runs and moves on to the guide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		next(start, AppGuideActivity.class);
	}

	/** Network up but the tags request fails: the start still goes on after its 3 seconds. */
	@Test
	public void failedTagsRequestStillGoesOn() throws Exception {
		HomeTest.serverDown();
		AppStartActivity start = launch().get();
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		next(start, AppGuideActivity.class);
	}

	@Test
	public void laterRunsGoStraightToHome() {
		AppStartActivity first = launch().get();
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		// The first run shows the guide. The next launch is expected to skip it and go home.
		next(first, AppGuideActivity.class);

		AppStartActivity again = launch().get();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		next(again, HomeActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void applicationSignsBackInWithTheSavedKey() {
		signIn();
		// Kept so it can be compared with the key the sign-in restores.
		String ak = AppConstants.AccessKey;
		UiUtils.saveUserInfo(app());
		// Clears the in-memory sign-in, so only the saved user info can bring it back.
		AppConstants.AccessKey = "";
		UserUtils.userinfo = null;

		((Chw_MyApplication) app()).onCreate();
		waitFor(UserUtils::isLogin);
		assertEquals("玩家小明", UserUtils.userinfo.Nickname);
		assertEquals(ak, AppConstants.AccessKey);
	}
}
