/*
 * Opens the partner-app screen through the discover tab's 萌聚 row and checks that only the mengju
 * block shows and that its download queues the stub's apk URL. With the android URL removed from
 * the seeded data, the tap shows a failure toast and queues nothing.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.found.ChwFaxianOtherAppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** ChwFaxianOtherAppActivity, the discover tab's 萌聚 / 魔盒 entries: the partner app's block and its download. */
public class OtherAppTest extends FoundTestCase {

	private static ChwFaxianOtherAppActivity mengju() {
		HomeActivity home = plainHome();
		discover(home).findViewById(R.id.ll_fx_mengju).performClick();
		return next(home, ChwFaxianOtherAppActivity.class);
	}

	@Test
	public void partnerAppShowsItsBlockAndDownloads() {
		ChwFaxianOtherAppActivity app = mengju();
		assertEquals("萌聚", text(app.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(View.VISIBLE, app.findViewById(R.id.layout_found_mengju).getVisibility());
		assertEquals(View.GONE, app.findViewById(R.id.layout_found_mohe).getVisibility());
		assertEquals(View.GONE, app.findViewById(R.id.layout_found_zhushou).getVisibility());
		screenshot(app, "10-partner-app");

		app.findViewById(R.id.img_down_mengju).performClick();
		DownloadManager.Request request = confirmDownload("mengju.apk");
		assertEquals("http://dl.gamesite.example/mengju.apk", downloadUri(request));
	}

	@Test
	public void withoutDownloadUrlItSaysDataFailed() throws Exception {
		// Removing the android key under faxian.downurl.mengju leaves the screen no URL to
		// download.
		seed(data -> data.getAsJsonObject("faxian").getAsJsonObject("downurl").getAsJsonObject("mengju").remove("android"));
		ChwFaxianOtherAppActivity app = mengju();
		app.findViewById(R.id.img_down_mengju).performClick();
		assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
		DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		// Zero requests in the shadow DownloadManager show that the failed tap never reached a
		// download.
		assertEquals(0, shadowOf(dm).getRequestCount());
	}
}
