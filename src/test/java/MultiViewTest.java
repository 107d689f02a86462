import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import misavio.ubabycamlite.CamInfo;
import misavio.ubabycamlite.CamList;
import misavio.ubabycamlite.CamView;
import misavio.ubabycamlite.MultiView;
import misavio.ubabycamlite.R;
import misavio.ubabycamlite.util.DBHandler;

/**
 * MultiView and CamView with cameras on the camera stand-in (stubs/Camera.java), which serves
 * two JPEG files: a blue one and a red one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MultiViewTest {
	static final String[] PATHS = {"b100", "b200", "b201", "b202", "b203", "b204", "b300"};

	Camera camera;
	DBHandler db;
	ActivityController<? extends Activity> controller;

	@Before
	public void startCamera() throws Exception {
		camera = new Camera(0, "admin", "pw 1", "src/test/resources/camera/frame1.jpg", "src/test/resources/camera/frame2.jpg");
		db = new DBHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		db.loadBundleDB();
	}

	@After
	public void stop() throws Exception {
		if (controller != null)
			controller.pause();
		camera.close();
		db.closeDB();
	}

	/** Adds a camera of the model on the stand-in, as CamSetup's save does. */
	void addCamera(String name, String modelId, String password, int port) {
		CamInfo camInfo = new CamInfo(RuntimeEnvironment.getApplication());
		camInfo.cameraName = name;
		camInfo.userName = "admin";
		camInfo.password = password;
		camInfo.ip = "127.0.0.1";
		camInfo.port = port;
		camInfo.modelId = modelId;
		try (Cursor c = db.database.rawQuery("SELECT model_index FROM tb_model WHERE model_id = ?", new String[] {modelId})) {
			c.moveToFirst();
			camInfo.modelIndex = c.getInt(0);
		}
		assertTrue(db.updateCamInfo(camInfo));
		assertTrue(db.loadLocalDB(modelId));
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		c.windowFocusChanged(true);
		controller = c;
		return c.get();
	}

	/** A view of tile n (1..9), e.g. tile(a, 2, "TV", "name") is TV_multiview_r2_name. */
	static <V extends View> V tile(Activity a, int n, String type, String part) {
		return a.findViewById(a.getResources().getIdentifier(type + "_multiview_r" + n + (part.isEmpty() ? "" : "_" + part), "id", a.getPackageName()));
	}

	static String text(Activity a, int n, String part) {
		return ((TextView) tile(a, n, "TV", part)).getText().toString();
	}

	/** Opens the options menu and picks the item; false when the menu does not open. */
	static boolean menu(Activity a, int id) {
		RoboMenu m = new RoboMenu(a);
		if (!a.onCreateOptionsMenu(m) || !a.onPrepareOptionsMenu(m))
			return false;
		a.onOptionsItemSelected(m.findItem(id));
		return true;
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	static Bitmap frame(ImageView image) {
		return image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	/** Waits for a frame, checks it is one of the served pictures, then waits for the next one. */
	static void assertLive(String what, ImageView image) throws InterruptedException {
		waitFor(what + " shows a frame", () -> frame(image) != null);
		Bitmap first = frame(image);
		int pixel = first.getPixel(first.getWidth() / 8, first.getHeight() / 8);
		boolean blue = Color.blue(pixel) > 200 && Color.red(pixel) < 60, red = Color.red(pixel) > 200 && Color.blue(pixel) < 80;
		assertTrue(what + " shows a served picture", blue || red);
		waitFor(what + " shows the next frame", () -> frame(image) != null && frame(image) != first);
	}

	@Test
	public void everyVideoPathShowsLiveFramesInTheGrid() throws Exception {
		for (String path : PATHS)
			addCamera("Cam " + path, path, "pw 1", camera.port());
		db.setDevideMode(9);

		CamList list = Robolectric.buildActivity(CamList.class).setup().get();
		menu(list, R.id.camlist_menu_multiview);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(MultiView.class.getName(), next.getComponent().getClassName());
		MultiView multiView = start(MultiView.class, next);

		for (int i = 0; i < PATHS.length; i++) {
			assertLive(PATHS[i], tile(multiView, i + 1, "IV", "image"));
			assertEquals("Cam " + PATHS[i], text(multiView, i + 1, "name"));
		}
		assertEquals("No Camera", text(multiView, 8, "error"));
		assertEquals("No Camera", text(multiView, 9, "error"));
	}
}
