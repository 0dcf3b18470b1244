package com.jalnorix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.db.CollectionHelper;
import com.jalnorix.app.connector.response.LoginResponse;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub server runs in this JVM (the JVM's http proxy points at it), its state is
 * reseeded before each test, and helpers wait for the connectors' background work to reach the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

	@BeforeClass
	public static void startServer() {
		// Once per test class; each test then reseeds it in resetServer.
		StubServer.start();
	}

	/** Seeded user of the stub server (stubs/server/data.json). */
	protected static final String PHONE = "13800138000", PASSWORD = "123456";

	@Before
	public void resetServer() {
		StubServer.reset();
		// Each test starts signed out, whatever the last one left.
		AppConstants.AccessKey = "";
		UserUtils.userinfo = null;
		// The local collection (chw.db, behind a static helper) and the game lists in Config outlive a test.
		new CollectionHelper(app()).deleteAll(CollectionHelper.TABLE_NAME);
		Config.listUserRecommen.clear();
		Config.listRecommen.clear();
	}

	/** Undoes seed() and HomeTest.serverDown(): the seed data file and the http proxy's port. */
	@After
	public void restoreServer() {
		System.clearProperty("stub.data");
		StubServer.start();
	}

	/** Seeds the stub server from data.json changed as given (its stub.data property names the changed copy). */
	protected static void seed(Consumer<JsonObject> change) throws IOException {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		change.accept(data);
		File file = File.createTempFile("stub-data", ".json");
		// Removed when the JVM exits; every seed call writes a new file.
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// Set before reset, which reloads the server's data from this property.
		System.setProperty("stub.data", file.getPath());
		StubServer.reset();
	}

	/** Signs the seeded user in through the app's own login request, as ChwLoginActivity does on success. */
	protected static void signIn() {
		// One-slot array because the lambda cannot assign a local variable.
		LoginResponse[] box = new LoginResponse[1];
		new UserConnector(app()).Login(PHONE, PASSWORD, false, r -> box[0] = r);
		waitFor(() -> box[0] != null);
		AppConstants.AccessKey = box[0].data.ak;
		UserUtils.userinfo = box[0].data.info;
	}

	/** Runs the main looper until the condition holds (the connectors answer on background threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Fails by assertion after 15 seconds of wall time.
		long end = System.currentTimeMillis() + 15000;
		// The looper runs before each check, so nothing it runs afterwards undoes a condition met.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (looper.idle(); !condition.getAsBoolean(); looper.idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advances the looper clock 10 ms so delayed posts come due; the sleep lets background
			// threads move on.
			looper.idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Data rows of a list (without its header and footer views). */
	protected static int rows(ListView list) {
		// 0 before an adapter is set.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list's row at that adapter position (header rows counted), scrolled into view and laid out. */
	protected static View row(AbsListView list, int position) {
		View[] row = new View[1];
		waitFor(() -> {
			// Off screen: select it, then wait for the layout that brings it in.
			if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
				list.setSelection(position);
				return false;
			}
			// Waits out a pending layout so the child index matches the position.
			return !list.isLayoutRequested()
					&& (row[0] = list.getChildAt(position - list.getFirstVisiblePosition())) != null;
		});
		return row[0];
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup() takes the activity through create, start, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		return controller.get();
	}

	/** The activity the given one started last, created and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		// Compares class names only; extras are not checked.
		assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
		return start(expected, intent);
	}

	protected static void waitForToast(String text) {
		// Matches only the latest toast, and only exactly.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** HomeActivity started with the plain intent the guide builds (HomeTest.home() goes the app's own way there). */
	protected static HomeActivity plainHome() {
		return start(HomeActivity.class, new Intent(app(), HomeActivity.class));
	}

	/** Taps a bottom tab of the home screen (R.id.home_bottom_tag01 to 05) and runs the main looper. */
	protected static HomeActivity tab(HomeActivity home, int tabId) {
		tap(home, tabId);
		return home;
	}

	/** The home screen with its fifth tab (我的) tapped. */
	protected static HomeActivity personalTab() {
		return tab(plainHome(), R.id.home_bottom_tag05);
	}

	/** The nickname in the personal tab's header, null while it shows the signed-out header. */
	protected static String shownName(HomeActivity home) {
		View header = home.findViewById(R.id.layout_logined);
		return header.getVisibility() == View.VISIBLE ? ((TextView) header.findViewById(R.id.tv_name)).getText().toString() : null;
	}

	/**
	 * Sets the text directly; no key events are sent.
	 */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a picture of the activity's window under target/screens/. */
	protected static void screenshot(Activity activity, String name) {
		screenshot(activity.getWindow().getDecorView(), name);
	}

	/** Writes a picture of the dialog's window under target/screens/, once the main looper has run. */
	protected static void screenshot(Dialog dialog, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(dialog.getWindow().getDecorView(), name);
	}

	private static void screenshot(View root, String name) {
		// The root must be laid out: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Overwrites an earlier picture of the same name.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A finger drag over the view by dy pixels (down when positive), from the edge it moves away from. */
	protected static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		// Starts 2 px inside the edge the finger leaves, so the drag stays on the view.
		float x = v.getWidth() / 2f, y = dy > 0 ? 2 : v.getHeight() - 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// One move per 10 px and 10 ms: dy 100 gives 10 moves; under 10 px only down and up are
		// sent.
		int steps = (int) Math.abs(dy) / 10;
		for (int i = 1; i <= steps; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 10, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	protected static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
