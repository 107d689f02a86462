/*
 * Plays each bundled model's audio path in MultiView and records what reaches AudioTrack. Each
 * parameter case builds a one-second WAV of the tone, registers a Camera of the model with it,
 * starts MultiView, reveals the audio buttons and presses tile 1's button twice per play. The
 * first press must bring a second of sound at the tone's frequency and expected level, and the
 * second press must stop further writes. Played collects the bytes written through Robolectric's
 * AudioTrack shadow, and frequency and rms analyse its tail. The static helpers are also used by
 * MultiViewAudioFaultsTest.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;

import misavio.ubabycamlite.MultiView;
import misavio.ubabycamlite.R;
import misavio.ubabycamlite.util.DBHandler;

/**
 * A tile's audio button plays its camera's sound (a 500 Hz tone from the camera stand-in)
 * through each audio path of the bundled models, pressing it again stops it, and a second play
 * sounds like the first.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MultiViewAudioTest {
	/**
	 * Amplitude 3000 out of 32767 leaves room for a gain of 4: 12000 still fits a 16-bit sample.
	 */
	static final int TONE_HZ = 500, TONE_LEVEL = 3000;

	/**
	 * The name pattern labels each case with its model id.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> models() {
		// model, gain the app gives its sound (x4 for connect types 4, 7 and 9)
		return Arrays.asList(new Object[][] { { "b301", 1 }, { "b302", 1 }, { "b303", 1 }, { "b304", 1 }, { "b305", 1 },
				{ "b400", 4 }, { "b401", 1 }, { "b402", 1 }, { "b403", 4 }, { "b404", 4 }, { "b405", 4 }, { "b500", 1 } });
	}

	final String model;
	final int gain;

	public MultiViewAudioTest(String model, int gain) {
		this.model = model;
		this.gain = gain;
	}

	Camera camera;
	DBHandler db;
	ActivityController<MultiView> controller;
	final Played played = new Played();

	@Before
	public void setUp() throws Exception {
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
		if (camera != null)
			camera.close();
		db.closeDB();
	}

	@Test
	public void audioButtonPlaysTheCamerasSoundAndStopsIt() throws Exception {
		camera = new Camera(0, "admin", "pw 1", "src/test/resources/camera/frame1.jpg", tone(1));
		addCamera(db, camera, model);
		MultiView view = startWithAudioButton();
		Button audio = view.findViewById(R.id.BT_multiview_r1_audio);

		// Two plays check that stopping leaves the path ready to start again with the same sound.
		for (int play = 1; play <= 2; play++) {
			int before = played.size();
			audio.performClick();
			waitFor("a second of sound on play " + play, () -> played.size() >= before + 16000);
			// 4096 samples at 8000 Hz span 0.512 s, which is 256 whole cycles of 500 Hz.
			short[] pcm = played.last(4096);
			assertEquals("tone on play " + play, TONE_HZ, frequency(pcm), 10);
			// A sine of amplitude A has an rms of A/√2: gain 1 expects about 2121 within 450, and
			// gain 4 about 8485 within 1800.
			assertEquals("level on play " + play, TONE_LEVEL * gain / Math.sqrt(2), rms(pcm), TONE_LEVEL * gain * 0.15);

			audio.performClick();
			// 300 ms let writes under way finish; the count taken then must not grow in the next
			// 500 ms.
			idle(300);
			int stopped = played.size();
			idle(500);
			assertEquals("nothing plays after the second press", stopped, played.size());
		}
	}

	MultiView startWithAudioButton() throws InterruptedException {
		controller = startWithAudioButtons(1);
		return controller.get();
	}

	/** Starts MultiView, waits for the pictures of the first tiles and shows their audio buttons. */
	static ActivityController<MultiView> startWithAudioButtons(int tiles) throws InterruptedException {
		ActivityController<MultiView> controller = Robolectric.buildActivity(MultiView.class).setup();
		MultiView view = controller.get();
		for (int n = 1; n <= tiles; n++) {
			// Each tile's image is looked up by name and must become visible before the audio
			// buttons are revealed.
			View image = view.findViewById(view.getResources().getIdentifier("IV_multiview_r" + n + "_image", "id", view.getPackageName()));
			waitFor("tile " + n + " shows a picture", () -> image.getVisibility() == View.VISIBLE);
		}
		// This press reveals the audio buttons, and tile 1's must then be visible.
		view.findViewById(R.id.BT_multiview_showaudio).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.BT_multiview_r1_audio).getVisibility());
		return controller;
	}

	/** what the app writes to its AudioTracks */
	static class Played implements ShadowAudioTrack.OnAudioDataWrittenListener {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		/**
		 * Synchronized because writes may come from a thread other than the test thread, which
		 * reads size and last.
		 */
		@Override
		public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
			bytes.write(data, 0, data.length);
		}

		synchronized int size() {
			return bytes.size();
		}

		/** the last n samples */
		synchronized short[] last(int n) {
			short[] s = new short[n];
			// At least 2n bytes must have been written, or the negative offset throws; callers
			// wait for 16000 more bytes before reading 4096 or 2048 samples.
			ByteBuffer.wrap(bytes.toByteArray(), bytes.size() - 2 * n, 2 * n).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
			return s;
		}
	}

	/** A WAV file of seconds of the tone, 8000 Hz mono 16-bit. */
	static String tone(int seconds) throws Exception {
		int n = 8000 * seconds;
		// The 44-byte canonical header holds: RIFF size 36 plus the data size, a 16-byte fmt
		// chunk, PCM format 1, one channel, 8000 Hz, 16000 bytes per second, 2-byte blocks and 16
		// bits, then the data size; one second makes 16044 bytes.
		ByteBuffer wav = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(2 * n);
		for (int i = 0; i < n; i++)
			wav.putShort((short) Math.round(TONE_LEVEL * Math.sin(2 * Math.PI * TONE_HZ * i / 8000.0)));
		// The bytes go to MultiViewTest.file with a .wav suffix, and the string it returns is what
		// the Camera constructor receives.
		return MultiViewTest.file(".wav", wav.array());
	}

	/** Adds a camera of the model on the stand-in, as CamSetup's save does. */
	static void addCamera(DBHandler db, Camera camera, String modelId) {
		// The password matches the "pw 1" the tests build their Camera with.
		MultiViewTest.addCamera(db, "Cam " + modelId, modelId, "pw 1", camera.port(), camera.mediaPort());
	}

	/** the strongest frequency between 100 and 3000 Hz, in 5 Hz steps */
	static int frequency(short[] s) {
		int best = 0;
		double bestPower = -1;
		// Correlates the samples with a cosine and a sine at each of the 581 probe frequencies,
		// assuming 8000 Hz sampling; re² + im² is the power at that frequency.
		for (int f = 100; f <= 3000; f += 5) {
			double re = 0, im = 0;
			for (int i = 0; i < s.length; i++) {
				re += s[i] * Math.cos(2 * Math.PI * f * i / 8000.0);
				im += s[i] * Math.sin(2 * Math.PI * f * i / 8000.0);
			}
			// Strict greater-than keeps the lower frequency on a tie.
			if (re * re + im * im > bestPower) {
				bestPower = re * re + im * im;
				best = f;
			}
		}
		return best;
	}

	static double rms(short[] s) {
		double sum = 0;
		for (short v : s)
			sum += (double) v * v;
		// An empty array gives NaN.
		return Math.sqrt(sum / s.length);
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each round, for up to 500 rounds of idling and 20 ms
		// sleeps, about ten seconds; a final assert then names what was awaited.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	static void idle(long millis) throws InterruptedException {
		// Runs by wall-clock time and idles the main looper about every 20 ms, so posted work
		// keeps running while the app goes on writing audio.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
