package com.jalnorix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.db.CollectionHelper;
import com.jalnorix.app.connector.response.LoginResponse;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.UserUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
		StubServer.start();
	}

	/** Seeded user of the stub server (stubs/server/data.json). */
	protected static final String PHONE = "13800138000", PASSWORD = "123456";

	@Before
	public void resetServer() {
		StubServer.reset();
		AppConstants.AccessKey = "";
		UserUtils.userinfo = null;
		// The local collection (chw.db, behind a static helper) and the game lists in Config outlive a test.
		new CollectionHelper(app()).deleteAll(CollectionHelper.TABLE_NAME);
		Config.listUserRecommen.clear();
		Config.listRecommen.clear();
	}

	/** Signs the seeded user in through the app's own login request, as ChwLoginActivity does on success. */
	protected static void signIn() {
		LoginResponse[] box = new LoginResponse[1];
		new UserConnector(app()).Login(PHONE, PASSWORD, false, r -> box[0] = r);
		waitFor(() -> box[0] != null);
		AppConstants.AccessKey = box[0].data.ak;
		UserUtils.userinfo = box[0].data.info;
	}

	/** Runs the main looper until the condition holds (the connectors answer on background threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		return controller.get();
	}

	/** The activity the given one started last, created and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
		return start(expected, intent);
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Writes a picture of the activity's window under target/screens/. */
	protected static void screenshot(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
