/*
 * Drives MultiView and CamView under Robolectric against a Camera listening on loopback, with
 * cameras written into the database through DBHandler before each activity starts. Each test adds
 * cameras, starts an activity through start, then checks tiles found by resource name, the action
 * bar title and the latest dialog. Frames arrive from background threads, so waitFor alternates
 * idling the main looper with real sleeps until its condition holds. stop pauses only the activity
 * that start launched last, then closes the camera and the database.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowAlertDialog;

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
	/**
	 * Model ids looked up in tb_model; seven ids fill tiles 1 to 7 of a nine-tile grid and leave
	 * tiles 8 and 9 empty.
	 */
	static final String[] PATHS = {"b100", "b200", "b201", "b202", "b203", "b204", "b300"};

	/**
	 * Replaced inside a test when it must serve other files; stop closes whichever instance is
	 * current.
	 */
	Camera camera;
	DBHandler db;
	/**
	 * Null until start runs, so stop skips the pause for tests that build activities directly.
	 */
	ActivityController<? extends Activity> controller;

	@Before
	public void startCamera() throws Exception {
		// Port 0 lets the system pick a free loopback port. readRequest splits the request line on
		// spaces, so the space in the password only reaches the check intact when the app
		// URL-encodes it.
		camera = new Camera(0, "admin", "pw 1", "src/test/resources/camera/frame1.jpg", "src/test/resources/camera/frame2.jpg");
		db = new DBHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		// Loaded before any addCamera, which reads model_index from tb_model.
		db.loadBundleDB();
	}

	@After
	public void stop() throws Exception {
		if (controller != null)
			controller.pause();
		camera.close();
		db.closeDB();
	}

	void addCamera(String name, String modelId, String password, int port) {
		// Uses the shared handle and media port 0.
		addCamera(db, name, modelId, password, port, 0);
	}

	/** Adds a camera of the model on the stand-in, as CamSetup's save does. */
	static void addCamera(DBHandler db, String name, String modelId, String password, int port, int mediaPort) {
		CamInfo camInfo = new CamInfo(RuntimeEnvironment.getApplication());
		camInfo.cameraName = name;
		camInfo.userName = "admin";
		camInfo.password = password;
		camInfo.ip = "127.0.0.1";
		camInfo.port = port;
		camInfo.mediaPort = mediaPort;
		camInfo.modelId = modelId;
		try (Cursor c = db.database.rawQuery("SELECT model_index FROM tb_model WHERE model_id = ?", new String[] {modelId})) {
			// An unknown model id leaves the cursor empty, and getInt then throws, so a typo fails
			// the test here.
			c.moveToFirst();
			camInfo.modelIndex = c.getInt(0);
		}
		// Both the save and the model load must report success, or the camera would be missing
		// from the grid.
		assertTrue(db.updateCamInfo(camInfo));
		assertTrue(db.loadLocalDB(modelId));
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		// Runs work queued during setup, then reports window focus as a shown window would get it.
		shadowOf(Looper.getMainLooper()).idle();
		c.windowFocusChanged(true);
		// Only the latest activity is kept, so starting CamView makes stop pause CamView rather
		// than MultiView.
		controller = c;
		return c.get();
	}

	/** A view of tile n (1..9), e.g. tile(a, 2, "TV", "name") is TV_multiview_r2_name. */
	static <V extends View> V tile(Activity a, int n, String type, String part) {
		// An empty part drops the underscore: tile(a, 3, "RL", "") looks up RL_multiview_r3, the
		// whole tile.
		return a.findViewById(a.getResources().getIdentifier(type + "_multiview_r" + n + (part.isEmpty() ? "" : "_" + part), "id", a.getPackageName()));
	}

	static String text(Activity a, int n, String part) {
		return ((TextView) tile(a, n, "TV", part)).getText().toString();
	}

	/** Touches the view at its middle and lets go dx pixels further right (a tap when dx is 0). */
	static void touch(Activity a, View v, float dx) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Press and release straddle the middle: with width 300 and dx -200, the press lands 250
		// px from the left edge and the release 50 px, a leftward swipe of 200 px.
		float x = at[0] + v.getWidth() / 2f - dx / 2, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = a.getWindow().getDecorView();
		// Dispatching at the decor view routes the events through the hierarchy as a real touch
		// would.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Lets handlers posted by the touch run before the caller asserts; delayed ones still need
		// idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String title(Activity a) {
		return a.getActionBar().getTitle().toString();
	}

	static String hint() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing())
			return null;
		// Dismissing means the next call returns null unless a new dialog has shown, since the
		// latest dialog stays the same object.
		dialog.dismiss();
		return shadowOf(dialog).getMessage().toString();
	}

	int camNo(int camIndex) {
		// camIndex is a position among enabled cameras, and cam_no comes back as a string.
		return Integer.parseInt(db.getEnabledCameraNameList().get(camIndex).get("cam_no"));
	}

	/** Opens the options menu and picks the item; false when the menu does not open. */
	static boolean menu(Activity a, int id) {
		RoboMenu m = new RoboMenu(a);
		// A false result lets a test check that the menu is refused, as during auto sequence.
		if (!a.onCreateOptionsMenu(m) || !a.onPrepareOptionsMenu(m))
			return false;
		a.onOptionsItemSelected(m.findItem(id));
		return true;
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds of 20 ms, about six seconds of real time for background threads to
		// post their results.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Checked once more so a timeout fails with the description.
		assertTrue(what, condition.getAsBoolean());
	}

	static Bitmap frame(ImageView image) {
		// A hidden image counts as no frame, so error tiles never pass a frame wait.
		return image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	/** Waits for a frame, checks it is one of the served pictures, then waits for the next one. */
	static void assertLive(String what, ImageView image) throws InterruptedException {
		waitFor(what + " shows a frame", () -> frame(image) != null);
		Bitmap first = frame(image);
		// Samples a pixel an eighth of the way in from the top left corner.
		int pixel = first.getPixel(first.getWidth() / 8, first.getHeight() / 8);
		boolean blue = Color.blue(pixel) > 200 && Color.red(pixel) < 60, red = Color.red(pixel) > 200 && Color.blue(pixel) < 80;
		assertTrue(what + " shows a served picture", blue || red);
		// Compares by identity: a new Bitmap object means another frame was decoded, even if it
		// shows the same picture.
		waitFor(what + " shows the next frame", () -> frame(image) != null && frame(image) != first);
	}

	@Test
	public void everyVideoPathShowsLiveFramesInTheGrid() throws Exception {
		for (String path : PATHS)
			addCamera("Cam " + path, path, "pw 1", camera.port());
		// Nine tiles so all seven cameras share one page.
		db.setDevideMode(9);

		CamList list = Robolectric.buildActivity(CamList.class).setup().get();
		// The grid is reached from the launcher's menu, and the started intent is checked to name
		// MultiView before it is launched.
		menu(list, R.id.camlist_menu_multiview);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(MultiView.class.getName(), next.getComponent().getClassName());
		MultiView multiView = start(MultiView.class, next);

		// Tiles are numbered from 1 in the order the cameras were added.
		for (int i = 0; i < PATHS.length; i++) {
			assertLive(PATHS[i], tile(multiView, i + 1, "IV", "image"));
			assertEquals("Cam " + PATHS[i], text(multiView, i + 1, "name"));
		}
		assertEquals("No Camera", text(multiView, 8, "error"));
		assertEquals("No Camera", text(multiView, 9, "error"));
	}

	/** A file of the given bytes and name suffix, deleted when the tests end. */
	static String file(String suffix, byte[] bytes) throws Exception {
		File file = File.createTempFile("camera", suffix);
		// The file is removed only when the JVM exits.
		file.deleteOnExit();
		Files.write(file.toPath(), bytes);
		return file.getPath();
	}

	@Test
	public void wrongPasswordNoCameraAndOversizedFrameShowTileErrors() throws Exception {
		// The wrong password should put Login Error on tile 1.
		addCamera("HD", "b300", "wrong", camera.port());
		int closedPort;
		// Binding port 0 and closing the socket at once yields a port where nothing listens, so
		// connecting to it is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		addCamera("Gone", "b100", "pw 1", closedPort);
		// 500000 zero bytes served as one frame should give Image Size Error on tile 3.
		Camera big = new Camera(0, "admin", "pw 1", file(".jpg", new byte[500000]));
		addCamera("Push", "b204", "pw 1", big.port());
		MultiView multiView = start(MultiView.class, new Intent());

		waitFor("Login Error", () -> text(multiView, 1, "error").equals("Login Error"));
		waitFor("Network Error", () -> text(multiView, 2, "error").equals("Network Error"));
		waitFor("Image Size Error", () -> text(multiView, 3, "error").equals("Image Size Error"));
		// After an error the tile hides both its loading indicator and its image.
		assertEquals(View.GONE, tile(multiView, 1, "PB", "loading").getVisibility());
		assertEquals(View.GONE, tile(multiView, 1, "IV", "image").getVisibility());
		// This second Camera is not closed by stop, so the test closes it itself.
		big.close();
	}

	@Test
	public void undecodableFramesOfAMirroredCameraDoNotStopItsTile() throws Exception {
		camera.close();
		// The replacement serves bytes that cannot decode as a picture; stop closes it.
		camera = new Camera(0, "admin", "pw 1", file(".jpg", "not a picture".getBytes()));
		addCamera("Snapshot", "b100", "pw 1", camera.port());
		addCamera("HD", "b300", "pw 1", camera.port());
		// Mirroring is turned on for every stored camera.
		db.database.execSQL("UPDATE tb_camera_list SET mirror = 1");
		// Read before the activity starts, so the wait only measures the increase caused by these
		// two tiles.
		int served = CameraVideo.frameCount.get();
		MultiView multiView = start(MultiView.class, new Intent());

		// Six more across both tiles show that fetching went on after undecodable frames.
		waitFor("both tiles go on fetching", () -> CameraVideo.frameCount.get() >= served + 6);
		assertEquals(View.GONE, tile(multiView, 1, "TV", "error").getVisibility());
		assertEquals(View.GONE, tile(multiView, 2, "TV", "error").getVisibility());
	}

	@Test
	public void layoutModesFromTheMenuAreSavedWithFirstTimeHints() throws Exception {
		// Nine cameras give every mode a camera for each tile.
		for (int i = 1; i <= 9; i++)
			addCamera("Cam " + i, "b100", "pw 1", camera.port());
		MultiView multiView = start(MultiView.class, new Intent());
		// Modes pair with the menu items at the same index; 3 comes twice so the second choice can
		// be checked for no hint.
		int[] modes = {2, 3, 4, 6, 8, 9, 3};
		int[] items = {R.id.multiview_menu_m2, R.id.multiview_menu_m3, R.id.multiview_menu_m4, R.id.multiview_menu_m6,
				R.id.multiview_menu_m8, R.id.multiview_menu_m9, R.id.multiview_menu_m3};
		for (int m = 0; m < modes.length; m++) {
			assertTrue(menu(multiView, items[m]));
			int mode = modes[m];
			assertEquals(mode, db.getDevideMode());
			// Pages are nine cameras divided by the mode, rounded up: mode 2 gives 5, mode 4 gives
			// 3, mode 6 and 8 give 2, mode 9 gives 1.
			assertEquals("Page (1/" + ((9 - 1) / mode + 1) + ")", title(multiView));
			int shown = 0;
			for (int n = 1; n <= 9; n++) {
				View v = tile(multiView, n, "RL", "");
				// A tile counts only when its view exists and is shown, so hidden tiles of a
				// smaller layout are not counted.
				shown += v != null && v.isShown() ? 1 : 0;
			}
			assertEquals(mode, shown);
			// Only the first choices of mode 3 and mode 8 show the hint; every other pick,
			// including the repeated 3, shows none.
			boolean firstTime = m == 1 || m == 4;
			assertEquals(firstTime ? "Double tab small view image to switch to large view image." : null, hint());
			// Waits for the last tile of the layout before switching again.
			waitFor("a frame in mode " + mode, () -> frame(tile(multiView, mode, "IV", "image")) != null);
		}
		assertLive("Cam 1", tile(multiView, 1, "IV", "image"));
	}

	@Test
	public void swipePagesWithThePageInTheTitle() throws Exception {
		// Five cameras in the default four-tile mode make two pages.
		for (int i = 1; i <= 5; i++)
			addCamera("Cam " + i, "b100", "pw 1", camera.port());
		MultiView multiView = start(MultiView.class, new Intent());
		View grid = multiView.findViewById(R.id.LL_multiview_linear);
		assertEquals("Page (1/2)", title(multiView));

		// A leftward swipe moves to page 2, where Cam 5 fills tile 1 and tile 2 is empty.
		touch(multiView, grid, -200);
		assertEquals("Page (2/2)", title(multiView));
		assertEquals("Cam 5", text(multiView, 1, "name"));
		assertEquals("No Camera", text(multiView, 2, "error"));
		assertLive("Cam 5", tile(multiView, 1, "IV", "image"));
		touch(multiView, grid, -200);
		// Swiping left again on the last page stays there.
		assertEquals("Page (2/2)", title(multiView));
		touch(multiView, grid, 200);
		assertEquals("Page (1/2)", title(multiView));
		assertEquals("Cam 1", text(multiView, 1, "name"));
	}

	@Test
	public void doubleTapMakesASmallTileTheBigOneWhileASingleTapWaits() throws Exception {
		for (int i = 1; i <= 3; i++)
			addCamera("Cam " + i, "b100", "pw 1", camera.port());
		// In mode 3, tile 1 sits in the large row and tiles 2 and 3 share the small row.
		db.setDevideMode(3);
		MultiView multiView = start(MultiView.class, new Intent());
		View second = tile(multiView, 2, "RL", "");
		assertEquals(R.id.LL_multiview_3_l2, ((View) second.getParent()).getId());

		touch(multiView, second, 0);
		touch(multiView, second, 0);
		// Two taps in a row form a double tap; the second of idling runs any delayed tap handling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(R.id.LL_multiview_3_l1, ((View) second.getParent()).getId());
		assertEquals(R.id.LL_multiview_3_l2, ((View) tile(multiView, 1, "RL", "").getParent()).getId());
		// The swap must not also open a camera.
		assertNull(shadowOf(multiView).getNextStartedActivity());

		touch(multiView, tile(multiView, 3, "RL", ""), 0);
		// A single tap opens nothing at once while the app waits for a possible second tap.
		assertNull(shadowOf(multiView).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After the wait CamView is started for the third enabled camera, the one in tile 3.
		assertEquals(camNo(2), shadowOf(multiView).getNextStartedActivity().getIntExtra("camNo", -1));
	}

	@Test
	public void tapOpensCamViewWithTheLivePictureAndName() throws Exception {
		addCamera("Hall", "b100", "pw 1", camera.port());
		addCamera("Nursery", "b203", "pw 1", camera.port());
		MultiView multiView = start(MultiView.class, new Intent());
		// The tile must be live before the tap that opens it.
		assertLive("Nursery", tile(multiView, 2, "IV", "image"));

		touch(multiView, tile(multiView, 2, "RL", ""), 0);
		Intent next = shadowOf(multiView).getNextStartedActivity();
		assertEquals(CamView.class.getName(), next.getComponent().getClassName());
		// Tile 2 holds the second enabled camera, index 1.
		assertEquals(camNo(1), next.getIntExtra("camNo", -1));
		assertEquals(0, next.getIntExtra("autoSequence", -1));
		// Paused as leaving the screen would do, before CamView starts.
		controller.pause();

		CamView camView = start(CamView.class, next);
		assertEquals("Nursery", ((TextView) camView.findViewById(R.id.TV_camview_title)).getText().toString());
		assertEquals("Nursery", title(camView));
		assertLive("CamView", camView.findViewById(R.id.IV_camview_image));
	}

	@Test
	public void autoSequenceTurnsThePagesUntilPressedAgain() throws Exception {
		for (int i = 1; i <= 5; i++)
			addCamera("Cam " + i, "b100", "pw 1", camera.port());
		// Stored as the index of the interval list item, as the common settings screen saves it;
		// with 1 a page turns within ten seconds.
		db.setRefreshSecond(1);
		MultiView multiView = start(MultiView.class, new Intent());
		View auto = multiView.findViewById(R.id.BT_multiview_autosequence_landscape);
		assertTrue(auto.isShown());

		// Starting auto sequence shows a hint and its marker, and the menu is refused while it
		// runs.
		touch(multiView, auto, 0);
		assertEquals("Other options are unavailable while auto sequencing", hint());
		assertTrue(multiView.findViewById(R.id.TV_multiview_autosequence).isShown());
		assertFalse(menu(multiView, R.id.multiview_menu_m2));
		// Each ten-second idle turns a page, and after the last page it wraps to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("Page (2/2)", title(multiView));
		assertEquals("Cam 5", text(multiView, 1, "name"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("Page (1/2)", title(multiView));

		// A second tap stops it: twenty idle seconds leave the page unchanged and the menu opens
		// again.
		touch(multiView, auto, 0);
		assertFalse(multiView.findViewById(R.id.TV_multiview_autosequence).isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("Page (1/2)", title(multiView));
		assertTrue(menu(multiView, R.id.multiview_menu_m2));
	}
}
