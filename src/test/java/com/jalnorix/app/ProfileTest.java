/*
 * Robolectric tests that drive the signed-in personal screens by tapping views, answering started
 * activities with made-up results and waiting for toasts or shown text, while the stub server
 * answers the app's requests. The helpers stand in for outside apps. One writes a real JPEG to a
 * stream. Another turns an image Uri into a 200x200 bitmap in the "data" extra of a result. A
 * small media provider hands out a content Uri for each file named to it. Each test walks one flow
 * and then checks the server's copy or the stored state, such as the served avatar, a login with
 * new credentials or the saved user info. The gallery test swaps the connectors' static executor
 * by reflection to fix the order of two requests and of their answers.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.connector.response.EditUserResponse;
import com.jalnorix.app.connector.response.LoginResponse;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.personal.ChwEditPasswordActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.ui.personal.PersonalChangePhoneActivity;
import com.jalnorix.app.ui.personal.PersonalEditActivity;
import com.jalnorix.app.ui.personal.SettingActivity;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.net.URL;

import stubserver.StubServer;

/**
 * The signed-in personal tab and the pages behind it: the profile (nickname, sex, avatar from the camera or the
 * gallery), binding or changing the phone, changing the password, and signing out in the settings.
 */
public class ProfileTest extends AppTestCase {

	/**
	 * Taps the edit icon on the personal tab and returns the PersonalEditActivity that the tap
	 * started, as next gives it.
	 */
	private static PersonalEditActivity editProfile(HomeActivity home) {
		tap(home, R.id.img_edit);
		return next(home, PersonalEditActivity.class);
	}

	/** A photo as a camera writes it: a real JPEG. */
	private static void writePhoto(OutputStream out) throws Exception {
		// Filled with rgb(200, 80, 40) so the avatar checks can find this colour again after
		// cropping, uploading and downloading.
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		new Canvas(photo).drawColor(Color.rgb(200, 80, 40));
		// Try-with-resources closes the caller's stream once the JPEG is written, so callers pass
		// a fresh FileOutputStream and never close it themselves.
		try (OutputStream o = out) {
			// Quality 90 is lossy, so the colour checks allow a margin (under 10 per channel)
			// instead of exact values.
			photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	/** What a crop (the system's or the picker's) hands back as "data": the image cut to 200x200. */
	private static Intent cropped(Uri image) throws Exception {
		try (InputStream in = app().getContentResolver().openInputStream(image)) {
			// The 640x480 photo is scaled to 200x200 with filtering, so its aspect is not kept;
			// the served avatar's width or height of 200 comes from this.
			return new Intent().putExtra("data", Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), 200, 200, true));
		}
	}

	/**
	 * The system's media store as far as a camera intent needs it (the app targets SDK 19, so the framework turns
	 * its file:// EXTRA_OUTPUT into a media content Uri by a scan_file call naming the file): each scanned file gets
	 * a content Uri, and the camera writes the file behind it.
	 */
	public static class MediaStand extends ContentProvider {
		/**
		 * Static so the provider instance and the test's file(uri) see the same list; entry i
		 * holds the file behind the Uri ending in i + 1.
		 */
		static final List<File> files = new ArrayList<File>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// arg is the file path named in the call; each call appends, so naming the same file
			// twice gives two Uris.
			files.add(new File(arg));
			Bundle out = new Bundle();
			// The last segment is the list size after the add, so the first call yields
			// .../media/1 and the second .../media/2.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
			return out;
		}

		static File file(Uri uri) {
			// Turns the 1-based segment back into an index, so .../media/1 maps to files.get(0); a
			// segment that is not a number throws NumberFormatException, and an unknown one throws
			// IndexOutOfBoundsException.
			return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
		}

		@Override
		public boolean onCreate() {
			// The static list outlives one test, so it is emptied each time Robolectric creates
			// the provider.
			files.clear();
			return true;
		}

		/**
		 * query, insert, delete and update do nothing here and return null or 0; only call and
		 * getType give answers.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri is reported as a JPEG whatever it names.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The avatar the server now serves for the signed-in user. */
	private static Bitmap servedAvatar() throws Exception {
		// Reads the Avatar URL the app stored after saving and fetches the image from there, so
		// the check covers what the server actually keeps.
		try (InputStream in = new URL(UserUtils.userinfo.Avatar).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	@Test
	public void nicknameAndSexAreSavedAndShownOnPersonalTab() {
		signIn();
		HomeActivity home = personalTab();
		screenshot(home, "13-personal-signed-in");
		assertEquals("玩家小明", shownName(home));
		PersonalEditActivity edit = editProfile(home);
		tap(edit, R.id.edit_btn_save);
		// Saving with nothing changed is refused with this toast before any request, and the
		// screen stays open.
		waitForToast("您并没有做任何修改");

		tap(edit, R.id.edit_layout_name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_et)).setText("小明改名了");
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
		tap(edit, R.id.edit_layout_sex);
		dialog.findViewById(R.id.rbtn_girl).performClick();
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
		tap(edit, R.id.edit_layout_sex); // 女 is still ticked: OK keeps it
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
		assertEquals("女", ((TextView) edit.findViewById(R.id.edit_tv_sex)).getText().toString());
		screenshot(edit, "13-personal-edit");
		tap(edit, R.id.edit_btn_save);
		waitForToast("修改成功");
		// The save's answer arrives on the main looper, so the personal tab's name is polled until
		// it changes.
		waitFor(() -> "小明改名了".equals(shownName(home)));
		assertTrue(edit.isFinishing());
		// Reopening the edit screen shows the sex that the save stored.
		assertEquals("女", ((TextView) editProfile(home).findViewById(R.id.edit_tv_sex)).getText().toString());
	}

	@Test
	public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
		// Registered under the media authority so the framework's scan_file call for the camera's
		// output file lands in MediaStand.
		Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
		signIn();
		HomeActivity home = personalTab();
		PersonalEditActivity edit = editProfile(home);
		tap(edit, R.id.edit_layout_img);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// EXTRA_OUTPUT holds the content Uri MediaStand handed out; MediaStand.file maps it back
		// to the file, and the photo is written there before the result comes back, as a camera
		// would.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePhoto(new FileOutputStream(MediaStand.file(output)));
		// A camera returns no data intent; the app has to read the file it named itself.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries the 200x200 bitmap made from the Uri that the crop intent was
		// given.
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, cropped(crop.intent.getData()));
		tap(edit, R.id.edit_btn_save);
		// The edit screen finishes only once the upload and save are done, so waiting on it orders
		// the server check after them.
		waitFor(edit::isFinishing);
		Bitmap served = servedAvatar();
		assertEquals(200, served.getWidth());
		// The centre pixel (100, 100) of the served avatar must still be close to the fill colour:
		// red near 200 and green near 80.
		int p = served.getPixel(100, 100);
		assertTrue(Math.abs(Color.red(p) - 200) < 10 && Math.abs(Color.green(p) - 80) < 10);
		// Only the avatar changed, so the shown name stays as signed in.
		assertEquals("玩家小明", shownName(home));
	}

	/**
	 * A new avatar and a new nickname saved together. The connectors' pool is held while saving and the test runs
	 * the two requests, the server taking the update before the upload (its answer holds the old avatar); the app
	 * gets the update's answer first, then, that answer held back, the upload's. Either way the app's user and the
	 * personal tab end with the new avatar and nickname.
	 */
	@Test
	public void avatarFromGalleryIsUploadedWithNickname() throws Exception {
		// executorService is static (read with pool.get(null)); every connector request is
		// submitted to it.
		Field pool = Chw_BaseConnector.class.getDeclaredField("executorService");
		Field queued = MessageQueue.class.getDeclaredField("mMessages"); // the first message of a queue
		// Message.next links the messages of a queue, so following it walks the main queue from
		// its head.
		Field next = Message.class.getDeclaredField("next");
		pool.setAccessible(true);
		queued.setAccessible(true);
		next.setAccessible(true);
		// false lets the update's answer be handled before the upload runs; true removes that
		// answer and posts it again after the upload's answer.
		for (boolean uploadAnswersFirst : new boolean[] { false, true }) {
			// Resets the server so the second pass starts from the same data as the first.
			StubServer.reset();
			signIn();
			HomeActivity home = personalTab();
			PersonalEditActivity edit = editProfile(home);
			tap(edit, R.id.edit_layout_img);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
			ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			// The picker is asked to crop itself, so its result already carries the "data" bitmap
			// and no separate crop intent follows.
			assertEquals("true", pick.intent.getStringExtra("crop"));
			File picture = new File(app().getCacheDir(), "gallery/picture.jpg");
			picture.getParentFile().mkdirs();
			writePhoto(new FileOutputStream(picture));
			shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, cropped(Uri.fromFile(picture)));
			tap(edit, R.id.edit_layout_name);
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.dialog_et)).setText("小明改名了");
			dialog.findViewById(R.id.dialog_btn_sure).performClick();

			// Requests submitted while saving are recorded in the order sent; index 0 is the
			// upload and index 1 the update.
			List<Runnable> held = new ArrayList<Runnable>();
			Object given = pool.get(null);
			// execute only records the request, so nothing runs on a pool thread until the test
			// calls run.
			pool.set(null, new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
				@Override
				public void execute(Runnable request) {
					held.add(request);
				}
			});
			tap(edit, R.id.edit_btn_save); // sends the upload, then the update
			// The real pool is put back before the held requests run, so any later request goes
			// through it as usual.
			pool.set(null, given);
			held.get(1).run(); // the update reaches the server first
			// Running the update posted its answer to the main looper, so the walk starts at the
			// head of the main queue.
			Message answer = (Message) queued.get(Looper.getMainLooper().getQueue());
			while (!(answer.obj instanceof EditUserResponse)) // the image loader may have queued its own
				answer = (Message) next.get(answer);
			// The answer's handler and payload are kept so the answer can be withheld and posted
			// again later.
			Handler to = answer.getTarget();
			Object update = answer.obj;
			if (uploadAnswersFirst)
				to.removeMessages(0);
			else
				shadowOf(Looper.getMainLooper()).idle();
			held.get(0).run();
			if (uploadAnswersFirst)
				to.obtainMessage(0, update).sendToTarget();
			ImageView head = home.findViewById(R.id.head_img);
			// The corner pixel must show the photo's colour (red 200, green 80): green under 120
			// and red over 150, together with the new name.
			waitFor(() -> "小明改名了".equals(shownName(home)) && head.getDrawable() instanceof BitmapDrawable
					&& Color.green(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0)) < 120
					&& Color.red(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0)) > 150);
			assertTrue(edit.isFinishing());
			// The server keeps the 200-pixel upload in both passes.
			assertEquals(200, servedAvatar().getHeight());
		}
	}

	@Test
	public void failedAvatarUploadIsReported() throws Exception {
		signIn();
		PersonalEditActivity edit = editProfile(personalTab());
		tap(edit, R.id.edit_layout_img);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		File picture = new File(app().getCacheDir(), "gallery/picture.jpg");
		picture.getParentFile().mkdirs();
		writePhoto(new FileOutputStream(picture));
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, cropped(Uri.fromFile(picture)));
		// With the server down the upload request fails.
		HomeTest.serverDown();
		tap(edit, R.id.edit_btn_save);
		waitForToast("头像上传失败");
		// After the failure the loading message is hidden and the edit screen stays open.
		assertTrue(!edit.findViewById(R.id.loading_tv_msg).isShown() && !edit.isFinishing());
	}

	@Test
	public void phoneIsChangedWithAuthCodeAndPassword() {
		signIn();
		HomeActivity home = personalTab();
		PersonalEditActivity edit = editProfile(home);
		tap(edit, R.id.edit_layout_phone);
		PersonalChangePhoneActivity change = next(edit, PersonalChangePhoneActivity.class);
		for (int id : new int[] { R.id.change_et_ma, R.id.register_send_ma }) { // the code row shows them whole
			View v = change.findViewById(id);
			// Each view has a height and its bottom lies within its parent's height, so neither is
			// clipped.
			assertTrue(v.getHeight() > 0 && v.getBottom() <= ((View) v.getParent()).getHeight());
		}
		// Ten digits are rejected as a wrong phone format, so no code is requested.
		type(change, R.id.change_et_phone, "1390013900");
		tap(change, R.id.register_send_ma);
		waitForToast("请输入正确的手机格式");
		String phone = "13900139000";
		type(change, R.id.change_et_phone, phone);
		tap(change, R.id.register_send_ma);
		// The stub server records the code it sent for each phone; the test reads it from there
		// instead of a message.
		waitFor(() -> StubServer.authCode(phone) != null);
		type(change, R.id.change_et_ma, StubServer.authCode(phone));
		type(change, R.id.change_et_pwd, "654321");
		tap(change, R.id.change_submit);
		// The server refuses the wrong password; the other fields keep their input, so only the
		// password is typed again.
		waitForToast("密码错误");
		type(change, R.id.change_et_pwd, PASSWORD);
		screenshot(change, "13-change-phone");
		tap(change, R.id.change_submit);
		waitForToast("修改成功！");
		assertTrue(change.isFinishing());
		// The reopened edit screen shows the phone the server now holds.
		assertEquals(phone, ((TextView) editProfile(home).findViewById(R.id.edit_tv_phone)).getText().toString());
	}

	@Test
	public void phoneCodeCountdownStopsWithTheScreen() {
		signIn();
		PersonalEditActivity edit = editProfile(personalTab());
		tap(edit, R.id.edit_layout_phone);
		// Built with a controller instead of next so the screen can be paused, stopped and
		// destroyed while its countdown runs.
		ActivityController<PersonalChangePhoneActivity> change = Robolectric.buildActivity(PersonalChangePhoneActivity.class,
				shadowOf(edit).getNextStartedActivity()).setup();
		type(change.get(), R.id.change_et_phone, "13900139000");
		tap(change.get(), R.id.register_send_ma);
		TextView send = change.get().findViewById(R.id.register_send_ma);
		change.pause().stop().destroy();
		// Moves the main looper 60 seconds on after the screen is gone; the text still ends with
		// the countdown suffix, so no later tick reset it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(send.getText().toString(), send.getText().toString().endsWith("s后重新发送"));
	}

	@Test
	public void thirdPartyAccountBindsPhoneWithNewPassword() {
		// Starts signed out: the third-party login button signs in an account that has no phone or
		// password.
		HomeActivity home = personalTab();
		tap(home, R.id.layout_no_login);
		tap(next(home, ChwLoginActivity.class), R.id.center_login_wx);
		waitFor(() -> shownName(home) != null);
		PersonalEditActivity edit = editProfile(home);
		tap(edit, R.id.edit_layout_password); // no phone and no password yet: binding comes first
		PersonalChangePhoneActivity bind = next(edit, PersonalChangePhoneActivity.class);
		// The new-password hint shows that the phone screen opened to bind a phone.
		assertEquals("请输入新密码", ((TextView) bind.findViewById(R.id.change_et_pwd)).getHint().toString());
		String phone = "13600136000";
		type(bind, R.id.change_et_phone, phone);
		tap(bind, R.id.register_send_ma);
		waitFor(() -> StubServer.authCode(phone) != null);
		type(bind, R.id.change_et_ma, StubServer.authCode(phone));
		type(bind, R.id.change_et_pwd, "wxpass1");
		tap(bind, R.id.change_submit);
		// The toast text starts with a space and is matched exactly.
		waitForToast(" 绑定成功！");
		assertTrue(bind.isFinishing());

		assertEquals(phone, ((TextView) editProfile(home).findViewById(R.id.edit_tv_phone)).getText().toString());
		// the bound phone and the new password now sign in
		LoginResponse[] box = new LoginResponse[1];
		// Logs in straight through the connector; the one-slot array lets the callback hand its
		// response to the test, which expects ret 0.
		new UserConnector(app()).Login(phone, "wxpass1", false, r -> box[0] = r);
		waitFor(() -> box[0] != null);
		assertEquals(0, box[0].ret);
	}

	@Test
	public void passwordChangeSignsOutAndOpensLogin() {
		signIn();
		PersonalEditActivity edit = editProfile(personalTab());
		tap(edit, R.id.edit_layout_password);
		ChwEditPasswordActivity pwd = next(edit, ChwEditPasswordActivity.class);
		type(pwd, R.id.edit_et_old, "000000");
		type(pwd, R.id.edit_et_new, "newpass1");
		type(pwd, R.id.edit_et_new2, "newpass2");
		tap(pwd, R.id.edit_btn_send);
		// Differing new passwords are refused before the old password is checked.
		waitForToast("两次输入密码不一致");
		type(pwd, R.id.edit_et_new2, "newpass1");
		tap(pwd, R.id.edit_btn_send);
		// The server refuses the wrong old password.
		waitForToast("原密码错误");
		type(pwd, R.id.edit_et_old, PASSWORD);
		screenshot(pwd, "13-edit-password");
		tap(pwd, R.id.edit_btn_send);
		waitForToast("密码修改成功");
		// A successful change signs the user out and closes the screen.
		assertTrue(pwd.isFinishing() && !UserUtils.isLogin());
		// The login screen opened afterwards accepts the new password.
		ChwLoginActivity login = next(pwd, ChwLoginActivity.class);
		type(login, R.id.et_name, PHONE);
		type(login, R.id.et_pwd, "newpass1");
		tap(login, R.id.btn_login);
		waitForToast("登录成功");
	}

	@Test
	public void signOutShowsSignedOutAndOpensLogin() {
		signIn();
		UiUtils.saveUserInfo(app()); // kept as the login screen keeps it
		HomeActivity home = personalTab();
		tap(home, R.id.layout_setting);
		SettingActivity setting = next(home, SettingActivity.class);
		screenshot(setting, "13-setting");
		tap(setting, R.id.set_btn_loginout);
		waitForToast("退出成功");
		next(setting, ChwLoginActivity.class);
		assertTrue(setting.isFinishing());
		waitFor(() -> shownName(home) == null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_no_login).getVisibility());
		// Signing out empties both the access key and the saved user info.
		assertEquals("", AppConstants.AccessKey);
		assertEquals("", UiUtils.getUserInfo(app()));
	}
}
