/*
 * Drives the settings screen, reached from the personal tab, through its rows: recommending the
 * app through the share dialog, showing and clearing the cache size, checking the version, sending
 * a suggestion past its input checks, and opening the about screen. Each test starts from
 * settings(), which taps the personal tab's setting row and takes the SettingActivity started
 * next. It then asserts on the dialogs, toasts and views that the row's tap leaves behind.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnorix.app.ui.AppAboutActivty;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.personal.SettingActivity;
import com.jalnorix.app.ui.personal.SettingSuggestionDialog;
import com.jalnorix.app.ui.personal.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Issue 14: the settings rows other than sign-out (that one belongs to the account issue). */
public class SettingTest extends AppTestCase {

	@Test
	public void recommendSharesTheApp() {
		SettingActivity setting = settings();
		screenshot(setting, "14-settings");
		setting.findViewById(R.id.chw_set_layout_tuijian).performClick();
		// The share dialog is taken as the latest dialog shown, so this cast relies on no other
		// dialog opening between the click and the lookup.
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Tapping center_zone must report 分享成功 by toast and then close the dialog; the toast is
		// waited for before isShowing is checked.
		dialog.findViewById(R.id.center_zone).performClick();
		waitForToast("分享成功");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws IOException {
		// A file of 3 * 1024 * 1024 = 3,145,728 zero bytes in the app's files dir makes the shown
		// size at least 3.0M, whatever else is cached.
		File big = new File(app().getFilesDir(), "big.cache");
		try (FileOutputStream out = new FileOutputStream(big)) {
			out.write(new byte[3 * 1024 * 1024]);
		}
		SettingActivity setting = settings();
		TextView size = setting.findViewById(R.id.chw_set_text_cachesize);
		waitFor(() -> size.getText().toString().endsWith("M"));
		// Once the text ends in "M", the number before it is parsed, e.g. "3.0M" gives 3.0, which
		// must reach 3.0; the text itself is the failure message.
		assertTrue(size.getText().toString(), Double.parseDouble(size.getText().toString().replace("M", "")) >= 3.0);

		setting.findViewById(R.id.chw_set_layout_cleancache).performClick();
		// After the clean row is tapped, the test waits for "0.0M" and then checks that the label
		// is visible again, the progress bar is gone and the big file was deleted.
		waitFor(() -> "0.0M".equals(size.getText().toString()));
		assertEquals(View.VISIBLE, size.getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.setting_cache_progressBar).getVisibility());
		assertFalse(big.exists());
	}

	@Test
	public void checkVersionSaysItIsTheLatest() {
		settings().findViewById(R.id.chw_set_layout_checkver).performClick();
		waitForToast("当前已是最新版本");
	}

	@Test
	public void suggestionIsCheckedThenSent() {
		settings().findViewById(R.id.chw_set_layout_suggestion).performClick();
		SettingSuggestionDialog dialog = (SettingSuggestionDialog) ShadowDialog.getLatestDialog();
		screenshot(dialog, "14-suggestion");
		EditText contact = dialog.findViewById(R.id.et_lxfs), text = dialog.findViewById(R.id.et_xxms);
		View sure = dialog.findViewById(R.id.btn_sure);

		contact.setText("   ");
		sure.performClick();
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		contact.setText("1234567890123456789012345678901");
		// setText alone already shows 信息输入过长！ for the 31-character contact, so one length check
		// runs as the text changes, apart from the 联系方式过长 check done on the sure button.
		assertEquals("信息输入过长！", ShadowToast.getTextOfLatestToast());
		sure.performClick();
		assertEquals("联系方式过长", ShadowToast.getTextOfLatestToast());
		contact.setText("13800138000");
		sure.performClick();
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		// new String(new char[201]) gives 201 NUL chars, each replaced by 好, so the suggestion is
		// 201 characters long and both the typing check and the sure button reject it.
		text.setText(new String(new char[201]).replace('\0', '好'));
		assertEquals("输入过长！", ShadowToast.getTextOfLatestToast());
		sure.performClick();
		assertEquals("意见过长", ShadowToast.getTextOfLatestToast());
		// Every refusal above leaves the dialog open; only the valid contact and suggestion below
		// close it.
		assertTrue(dialog.isShowing());

		text.setText("希望多出 攻略视频");
		sure.performClick();
		assertFalse(dialog.isShowing());
		waitForToast("您的意见已提交");
	}

	@Test
	public void aboutShowsTheAppVersion() {
		SettingActivity setting = settings();
		setting.findViewById(R.id.chw_set_layout_about).performClick();
		AppAboutActivty about = next(setting, AppAboutActivty.class);
		screenshot(about, "14-about");
		assertEquals("version 1.0 build", ((TextView) about.findViewById(R.id.about_txt_version)).getText().toString());
	}

	/** Settings open from the personal tab, signed in or not. */
	private static SettingActivity settings() {
		HomeActivity home = personalTab();
		home.findViewById(R.id.layout_setting).performClick();
		return next(home, SettingActivity.class);
	}
}
