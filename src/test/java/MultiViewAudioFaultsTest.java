/*
 * Checks fault and lifecycle cases of MultiView's per-tile audio, using the helpers and Played
 * recorder of MultiViewAudioTest. Whether sound keeps playing after the activity stops depends on
 * the stored background-audio setting. Cameras that give no sound must raise an Audio Error
 * dialog, and a newer camera whose video connection is counted open must ask to try again. setUp
 * registers the recorder and opens the bundled database; tearDown undoes both, and first pauses
 * the activity if a test left it running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

import misavio.ubabycamlite.MultiView;
import misavio.ubabycamlite.R;
import misavio.ubabycamlite.util.DBHandler;

/** MultiView's audio: background audio only with its setting, and Audio Error on a camera's refusal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MultiViewAudioFaultsTest {
	/**
	 * Assigned by every test, since tearDown closes it without a null check.
	 */
	Camera camera;
	DBHandler db;
	/**
	 * Set to null by a test that has already stopped its activity, so tearDown does not pause it
	 * again.
	 */
	ActivityController<MultiView> controller;
	final MultiViewAudioTest.Played played = new MultiViewAudioTest.Played();

	@Before
	public void setUp() {
		ShadowAudioTrack.addAudioDataListener(played);
		db = new DBHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		db.loadBundleDB();
	}

	@After
	public void tearDown() throws Exception {
		ShadowAudioTrack.removeAudioDataListener(played);
		if (controller != null)
			controller.pause();
		camera.close();
		db.closeDB();
	}

	Button audioButton(int tile) {
		MultiView view = controller.get();
		// Tile ids are looked up by name, such as BT_multiview_r1_audio for tile 1, so any tile
		// number can be reached.
		return view.findViewById(view.getResources().getIdentifier("BT_multiview_r" + tile + "_audio", "id", view.getPackageName()));
	}

	/** Presses the button and waits until a second more of sound has been played. */
	void playsOn(String what) throws InterruptedException {
		int before = played.size();
		// 16000 bytes are 8000 16-bit samples, one second at 8000 Hz.
		MultiViewAudioTest.waitFor(what, () -> played.size() >= before + 16000);
		// The last 2048 samples must peak within 10 Hz of the 500 Hz tone.
		assertEquals(what, MultiViewAudioTest.TONE_HZ, MultiViewAudioTest.frequency(played.last(2048)), 10);
	}

	@Test
	public void backgroundAudioGoesOnOnlyWithTheSetting() throws Exception {
		camera = new Camera(0, "admin", "pw 1", "src/test/resources/camera/frame1.jpg", MultiViewAudioTest.tone(1));
		MultiViewAudioTest.addCamera(db, camera, "b301");

		// With the setting on, sound must go on while the activity is stopped and after it comes
		// back.
		db.setBackgroundAudio(1);
		controller = MultiViewAudioTest.startWithAudioButtons(1);
		audioButton(1).performClick();
		playsOn("sound before going to the background");
		controller.pause().stop();
		playsOn("sound in the background");
		controller.restart().resume();
		playsOn("sound back in the front");
		// Destroyed so that a fresh MultiView starts with the setting off.
		controller.pause().stop().destroy();

		db.setBackgroundAudio(0);
		controller = MultiViewAudioTest.startWithAudioButtons(1);
		audioButton(1).performClick();
		playsOn("sound before going to the background");
		controller.pause().stop();
		// 300 ms let writes already under way finish before the count is taken; the next 500 ms
		// must add nothing.
		MultiViewAudioTest.idle(300);
		int stopped = played.size();
		MultiViewAudioTest.idle(500);
		assertEquals("no sound in the background without the setting", stopped, played.size());
		controller = null;
	}

	@Test
	public void audioErrorWhenTheCameraRefuses() throws Exception {
		// a camera without sound: HTTP audio, the older and the newer binary protocol
		camera = new Camera(0, "admin", "pw 1", "src/test/resources/camera/frame1.jpg");
		// One tile per model, numbered from 1 in this order.
		String[] models = { "b301", "b400", "b403" };
		for (String model : models)
			MultiViewAudioTest.addCamera(db, camera, model);
		controller = MultiViewAudioTest.startWithAudioButtons(models.length);
		for (int tile = 1; tile <= models.length; tile++) {
			// The previous latest dialog is kept, so the wait ends only on a new dialog from this
			// tile's press.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			audioButton(tile).performClick();
			MultiViewAudioTest.waitFor(models[tile - 1] + " shows an error", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Audio Error", shadowOf(dialog).getTitle().toString());
			assertEquals("Can't receive audio", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		assertEquals(0, played.size());
	}

	@Test
	public void newerCameraAsksToTryAgainWhileItsVideoConnectionIsStillOpen() throws Exception {
		camera = new Camera(0, "admin", "pw 1", "src/test/resources/camera/frame1.jpg", MultiViewAudioTest.tone(1));
		// A listening socket that is never accepted serves as the media port on a free port, so
		// any connection the app made there would wait in its queue for accept.
		try (ServerSocket media = new ServerSocket(0)) {
			MultiViewTest.addCamera(db, "Cam b403", "b403", "pw 1", camera.port(), media.getLocalPort());
			controller = MultiViewAudioTest.startWithAudioButtons(1);
			// newFoscamVideoCount is set to 1 by reflection, as if a video connection were open.
			Field videoCount = MultiView.class.getDeclaredField("newFoscamVideoCount");
			videoCount.setAccessible(true);
			videoCount.setInt(controller.get(), 1);

			audioButton(1).performClick();
			MultiViewAudioTest.waitFor("an error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("Can't receive audio, please try again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			MultiViewAudioTest.idle(500);
			media.setSoTimeout(100);
			// After 500 ms of idling, a 100 ms accept timeout shows that no connection reached the
			// media port after the refusal.
			assertThrows("no audio connection after the refusal", SocketTimeoutException.class, media::accept);
		}
	}
}
