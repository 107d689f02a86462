/*
 * Drives camera setup the way a user would: each test starts the camera list activity, taps Add or
 * a listed row, and builds CamSetup from the intent the list started. It then fills fields and
 * selection dialogs, and reads the outcome back from the list, the database or the intents
 * CamSetup starts. Every dialog is found by its title after running the main looper, and helpers
 * such as message and choose both wait for a dialog and dismiss it. The launcher controller is
 * kept in a field and reused, so a test that opens setup twice taps rows of the same list. Tests
 * that need network peers start an UpdateServer or a Camera, which the @After method closes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import misavio.ubabycamlite.CamInfo;
import misavio.ubabycamlite.CamList;
import misavio.ubabycamlite.CamSetup;
import misavio.ubabycamlite.R;
import misavio.ubabycamlite.SetupPreset;
import misavio.ubabycamlite.util.DBHandler;

/** Camera setup, reached from the launcher as a user does. */
@RunWith(RobolectricTestRunner.class)
public class CamSetupTest {

	/**
	 * Built on the first openSetup call and kept for the rest of the test, so listed() and later
	 * openSetup calls act on the same list activity.
	 */
	ActivityController<CamList> launcher;
	/**
	 * Null in tests that never start one; reloadModels relies on that to get a reload error before
	 * it starts the server.
	 */
	UpdateServer updates;
	Camera camera;

	@After
	public void stop() throws Exception {
		if (updates != null)
			updates.close();
		if (camera != null)
			camera.close();
	}

	void startUpdateServer(File dir) throws Exception {
		// Kept in the field so stop() closes it even when an assertion fails part way; it is given
		// port 80 and the directory of model files.
		updates = new UpdateServer(80, dir);
	}

	/** Starts the launcher, taps Add (row < 0) or a row, and starts the CamSetup it asks for. */
	CamSetup openSetup(int row) {
		if (launcher == null)
			launcher = Robolectric.buildActivity(CamList.class).setup();
		CamList list = launcher.get();
		// A negative row taps Add, which must start CamSetup without a camNo extra; otherwise row
		// is a zero-based list position.
		if (row < 0) {
			list.findViewById(R.id.BT_camlist_add).performClick();
		} else {
			ListView lv = list.findViewById(R.id.LV_camlist_list);
			// The ListView has no children until it is measured and laid out, so without these two
			// calls getChildAt(row) returns null; 480 by 800 pixels is enough room for the first
			// rows.
			lv.measure(0, 0);
			lv.layout(0, 0, 480, 800);
			lv.performItemClick(lv.getChildAt(row), row, row);
		}
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(CamSetup.class.getName(), intent.getComponent().getClassName());
		// camNo is present exactly when an existing row was tapped: openSetup(0) expects it and
		// openSetup(-1) does not.
		assertEquals(row >= 0, intent.hasExtra("camNo"));
		// setup() runs the activity through create, start and resume before returning it; the
		// tests then expect an Information dialog from it.
		return Robolectric.buildActivity(CamSetup.class, intent).setup().get();
	}

	/** Back on the launcher: the names it lists. */
	ArrayList<String> listed() {
		// The launcher is paused and resumed before its adapter is read, so the names are the ones
		// it lists after the resume rather than at first start.
		launcher.pause().resume();
		ListView lv = launcher.get().findViewById(R.id.LV_camlist_list);
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			names.add(((HashMap<?, ?>) lv.getAdapter().getItem(i)).get("camera_name").toString());
		return names;
	}

	/** A camera stored as CamSetup stores it, of the model with this vendor and name. */
	static void storeCamera(String name, String vendor, String model) {
		// The bundled database is loaded so that getModelIndex can resolve the vendor and model
		// names to an index.
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		db.loadBundleDB();
		CamInfo c = new CamInfo(RuntimeEnvironment.getApplication());
		// Fixed values; editCamera and helpList assert these exact name, user, password, IP and
		// port.
		c.cameraName = name;
		c.userName = "admin";
		c.password = "pw";
		c.ip = "10.0.0.7";
		c.port = 8080;
		c.modelIndex = db.getModelIndex(vendor, model);
		// The model's details are loaded from the index before updateCamInfo writes the row.
		c.loadModelInfo(db);
		db.updateCamInfo(c);
		db.closeDB();
	}

	static void menu(Activity a, int id) {
		// Lets the activity inflate its own options menu into a fresh RoboMenu, then selects the
		// item with the given id as a tap would.
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onOptionsItemSelected(m.findItem(id));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static boolean on(Activity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	/** Runs the main looper until a dialog with this title shows (bounded). */
	static AlertDialog dialog(String title) throws InterruptedException {
		// Up to 500 rounds of idling the main looper and sleeping 20 ms, about ten seconds,
		// because some dialogs appear only after background work posts back to the main thread.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Only the latest dialog is checked: it must be showing and carry exactly this title,
			// so an older dialog with another title is passed over until a new one appears.
			if (d != null && d.isShowing() && shadowOf(d).getTitle() != null && title.equals(shadowOf(d).getTitle().toString()))
				return d;
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Presses a dialog's button; its listener runs from the main looper. */
	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// The click may post work, and idling lets it run before the caller looks for the next
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(String title) throws InterruptedException {
		AlertDialog d = dialog(title);
		// The text is read before the positive button dismisses the dialog.
		String m = shadowOf(d).getMessage().toString();
		press(d, AlertDialog.BUTTON_POSITIVE);
		return m;
	}

	/** Picks an entry of a selection dialog (vendor, model, detect type...) and confirms it. */
	static void choose(Activity a, int button, String title, int item) throws InterruptedException {
		a.findViewById(button).performClick();
		AlertDialog d = dialog(title);
		// Item positions are zero-based; the positive press confirms the clicked entry.
		shadowOf(d).clickOnItem(item);
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void addCamera() throws Exception {
		// the server's commands for b100 are newer than the bundled ones: Save stores the server's
		File dir = Files.createTempDirectory("ucam").toFile();
		// deleteOnExit deletes in reverse order of registration, so registering the directory
		// before its b100 file removes the file first and the emptied directory after it.
		dir.deleteOnExit();
		new File(dir, "b100").deleteOnExit();
		// The served b100 is the bundled file with one UPDATE appended, so a high_size of "from
		// server" can come only from this copy; the end of the test checks for it.
		Files.write(new File(dir, "b100").toPath(), (new String(Files.readAllBytes(new File("src/main/res/raw/b100").toPath()))
				+ "UPDATE tb_imagecommand SET high_size = 'from server' WHERE model_id = 'b100';\n").getBytes());
		startUpdateServer(dir);
		CamSetup s = openSetup(-1);
		assertEquals("Tab option menu button to save settings", message("Information"));
		assertEquals("New Camera", text(s, R.id.TV_camsetup_title));
		assertEquals("Generic", text(s, R.id.TV_camsetup_vendor_name));
		assertEquals("Generic", text(s, R.id.TV_camsetup_model_name));
		assertFalse(shown(s, R.id.RL_camsetup_mediaport));

		menu(s, R.id.camsetup_menu_save);
		// Checks come in order: an empty name is reported first, then an empty IP, then the port,
		// and each message is dismissed before the next save.
		assertEquals("Camera Name is empty", message("Save Error"));
		type(s, R.id.ET_camsetup_camera_name, "Nursery");
		menu(s, R.id.camsetup_menu_save);
		assertEquals("IP or DDNS is empty", message("Save Error"));
		type(s, R.id.ET_camsetup_iporddns, "10.0.0.5");
		// 65536 is one past the largest 16-bit port, 65535, so it is rejected.
		type(s, R.id.ET_camsetup_port, "65536");
		menu(s, R.id.camsetup_menu_save);
		assertEquals("Port number is invalid", message("Invalid port number"));

		choose(s, R.id.BT_camsetup_vendor, "Select Vendor", 3); // Vendor D
		choose(s, R.id.BT_camsetup_model, "Select Model", 4); // Media Port Type 7: is_foscam 2
		// A model with a media port renames the port label to Web Port and shows both the media
		// port and switch rows.
		assertEquals("Media Port Type 7", text(s, R.id.TV_camsetup_model_name));
		assertEquals("Web Port", text(s, R.id.TV_camsetup_port));
		assertTrue(shown(s, R.id.RL_camsetup_mediaport) && shown(s, R.id.RL_camsetup_switchto));
		type(s, R.id.ET_camsetup_port, "8080");
		// The web port is made valid first, so the save gets past it to the media port check with
		// the same out-of-range 65536.
		type(s, R.id.ET_camsetup_mediaport, "65536");
		menu(s, R.id.camsetup_menu_save);
		assertEquals("Media Port number is invalid", message("Invalid media port number"));

		assertFalse(shown(s, R.id.RL_camsetup_resolution));
		choose(s, R.id.BT_camsetup_vendor, "Select Vendor", 1); // Vendor B
		choose(s, R.id.BT_camsetup_model, "Select Model", 4); // Snapshot Length: QVGA, VGA, SVGA
		// This model offers resolutions; the label starts at its middle entry, VGA, and item 2
		// picks SVGA.
		assertTrue(shown(s, R.id.RL_camsetup_resolution));
		assertEquals("VGA", text(s, R.id.TV_camsetup_resolution_name));
		choose(s, R.id.BT_camsetup_resolution, "Select Resolution", 2);
		assertEquals("SVGA", text(s, R.id.TV_camsetup_resolution_name));

		// Vendor item 0 brings back the plain Port label and hides the media port row, so the
		// invalid media port typed earlier no longer blocks the final save.
		choose(s, R.id.BT_camsetup_vendor, "Select Vendor", 0);
		assertEquals("Port", text(s, R.id.TV_camsetup_port));
		choose(s, R.id.BT_camsetup_protocol, "Select Protocol", 1);
		assertEquals("HTTPS", text(s, R.id.TV_camsetup_protocol_name));
		assertFalse(shown(s, R.id.RL_camsetup_mediaport));
		type(s, R.id.ET_camsetup_user_name, "admin");
		type(s, R.id.ET_camsetup_password, "pw");
		s.findViewById(R.id.RB_camsetup_mirror_on).performClick();
		choose(s, R.id.BT_camsetup_motionface, "Select Detect Type", 1);
		assertTrue(shown(s, R.id.RL_camsetup_motionsensitivity));
		((SeekBar) s.findViewById(R.id.SB_camsetup_motionsensitivity)).setProgress(8);
		// setProgress(8) shows 9, the progress plus one, and 9 is also the level that gets stored.
		assertEquals("9", text(s, R.id.TV_camsetup_motionsensitivity_value));
		s.findViewById(R.id.RB_camsetup_audiodetect_on).performClick();
		menu(s, R.id.camsetup_menu_save);
		assertEquals("Saving Camera Info Successed", message("Save Success"));
		// On a successful save the activity is finishing.
		assertTrue(s.isFinishing());

		assertEquals("[Nursery]", listed().toString());
		DBHandler db = new DBHandler(s);
		db.openDB();
		HashMap<String, String> row = db.getCameraList().get(0);
		CamInfo c = new CamInfo(s);
		// The list row holds only its own columns; loadAllInfo by cam_no also fills the model's
		// commands, where highSize is read.
		c.camNo = Integer.parseInt(row.get("cam_no"));
		c.loadAllInfo(db);
		assertEquals("from server", c.highSize);
		// Fields in order: model b100, IP, port, protocol 1 for the HTTPS item chosen, user,
		// mirror on, detect type 1, level 9 and audio detect on.
		assertEquals("b100 10.0.0.5 8080 1 admin 1 1 9 1", row.get("model_id") + " " + row.get("ip") + " " + row.get("port") + " " + row.get("protocol") + " "
				+ row.get("user_name") + " " + row.get("mirror") + " " + row.get("motion_detect") + " " + row.get("motion_detect_level") + " " + row.get("audio_detect"));
		db.closeDB();
	}

	@Test
	public void editCamera() throws Exception {
		storeCamera("Hall", "Generic", "Generic");
		CamSetup s = openSetup(0);
		message("Information");
		// An existing camera's setup is titled with its name and filled from storeCamera's values,
		// with upside-down off.
		assertEquals("Hall", text(s, R.id.TV_camsetup_title));
		assertEquals("Hall admin pw 10.0.0.7 8080", text(s, R.id.ET_camsetup_camera_name) + " " + text(s, R.id.ET_camsetup_user_name) + " "
				+ text(s, R.id.ET_camsetup_password) + " " + text(s, R.id.ET_camsetup_iporddns) + " " + text(s, R.id.ET_camsetup_port));
		assertTrue(on(s, R.id.RB_camsetup_upsidedown_off) && !on(s, R.id.RB_camsetup_upsidedown_on));

		type(s, R.id.ET_camsetup_camera_name, "Hallway");
		type(s, R.id.ET_camsetup_port, "81");
		s.findViewById(R.id.RB_camsetup_upsidedown_on).performClick();
		s.findViewById(R.id.RB_camsetup_saveimage_on).performClick();
		// no update server here: Save falls back to the bundled commands (res/raw/b100)
		menu(s, R.id.camsetup_menu_save);
		assertEquals("Saving Camera Info Successed", message("Save Success"));
		assertEquals("[Hallway]", listed().toString());

		// Reopening taps row 0 of the same launcher, now named Hallway, and reads back the edited
		// name, port and switches; mirror stays off as stored.
		s = openSetup(0);
		assertEquals("Hallway 81", text(s, R.id.ET_camsetup_camera_name) + " " + text(s, R.id.ET_camsetup_port));
		assertTrue(on(s, R.id.RB_camsetup_upsidedown_on) && on(s, R.id.RB_camsetup_saveimage_on) && on(s, R.id.RB_camsetup_mirror_off));
		DBHandler db = new DBHandler(s);
		db.openDB();
		// Even without the update server, the save leaves image commands for b100 in the database.
		assertTrue(db.hasImageCommand("b100"));
		db.closeDB();
	}

	@Test
	public void reloadModels() throws Exception {
		CamSetup s = openSetup(-1);
		message("Information");
		DBHandler db = new DBHandler(s);
		db.openDB();
		// Deleting one vendor's models lets the test see the reload bring them back; the SQL goes
		// straight to db.database.
		db.database.execSQL("DELETE FROM tb_model WHERE vendor = ?", new Object[] {"Vendor E"});
		db.closeDB();

		// No server is running yet, so this first reload must fail with the retry message.
		menu(s, R.id.camsetup_menu_reload);
		assertEquals("Please try later", message("Reload Error"));

		// Serving the bundled raw resources gives the reload the same model data the app ships
		// with.
		startUpdateServer(new File("src/main/res/raw"));
		menu(s, R.id.camsetup_menu_reload);
		press(dialog("Success"), AlertDialog.BUTTON_POSITIVE);
		s.findViewById(R.id.BT_camsetup_vendor).performClick();
		AlertDialog d = dialog("Select Vendor");
		// The deleted vendor is back, at position 4 of the vendor list.
		assertEquals("Vendor E", shadowOf(d).getItems()[4].toString());
	}

	@Test
	public void switchTo() throws Exception {
		camera = new Camera(0, "admin", "pw");
		camera.guestUser = "guest";
		camera.guestPassword = "gpw";
		CamSetup s = openSetup(-1);
		message("Information");
		// The switch row is hidden for the Generic model and appears after picking this model,
		// which shows no media port row.
		assertFalse(shown(s, R.id.RL_camsetup_switchto));
		choose(s, R.id.BT_camsetup_vendor, "Select Vendor", 3);
		choose(s, R.id.BT_camsetup_model, "Select Model", 5); // Web Port Type 7: is_foscam 3
		assertTrue(shown(s, R.id.RL_camsetup_switchto));
		assertFalse(shown(s, R.id.RL_camsetup_mediaport));
		type(s, R.id.ET_camsetup_iporddns, "127.0.0.1");
		type(s, R.id.ET_camsetup_port, String.valueOf(camera.port()));
		// Each case gives user, password, expected dialog title and expected message, or null when
		// a Success dialog only needs dismissing.
		String[][] cases = {{"admin", "pw", "Success", null}, {"admin", "bad", "Change Mode Error", "Unknown account"},
				{"guest", "gpw", "Change Mode Error", "Admin login is required"}};
		for (String[] c : cases) {
			type(s, R.id.ET_camsetup_user_name, c[0]);
			type(s, R.id.ET_camsetup_password, c[1]);
			s.findViewById(R.id.BT_camsetup_switchto).performClick();
			if (c[3] == null)
				press(dialog(c[2]), AlertDialog.BUTTON_POSITIVE);
			else
				assertEquals(c[3], message(c[2]));
		}
		camera.close();
		// With the Camera closed, the same press must report a network error.
		s.findViewById(R.id.BT_camsetup_switchto).performClick();
		assertEquals("Check your network status and camera setting", message("Change Mode Error"));
	}

	@Test
	public void switchToWithEmptyPort() throws Exception {
		// an empty port field (a new camera's default) means the camera's port 80
		camera = new Camera(80, "admin", "pw");
		CamSetup s = openSetup(-1);
		message("Information");
		choose(s, R.id.BT_camsetup_vendor, "Select Vendor", 3);
		choose(s, R.id.BT_camsetup_model, "Select Model", 5); // Web Port Type 7: is_foscam 3
		type(s, R.id.ET_camsetup_iporddns, "127.0.0.1");
		type(s, R.id.ET_camsetup_user_name, "admin");
		type(s, R.id.ET_camsetup_password, "pw");
		// The assert confirms that the port field is still empty before the press, so Success
		// shows the empty field reached the Camera on port 80.
		assertEquals("", text(s, R.id.ET_camsetup_port));
		s.findViewById(R.id.BT_camsetup_switchto).performClick();
		press(dialog("Success"), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void editsStayAfterPauseAndResume() throws Exception {
		storeCamera("Hall", "Generic", "Generic");
		// The launcher and CamSetup controllers are built here rather than through openSetup, so
		// CamSetup's controller is at hand for the lifecycle calls.
		launcher = Robolectric.buildActivity(CamList.class).setup();
		ListView lv = launcher.get().findViewById(R.id.LV_camlist_list);
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 800);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ActivityController<CamSetup> setup = Robolectric.buildActivity(CamSetup.class, shadowOf(launcher.get()).getNextStartedActivity()).setup();
		CamSetup s = setup.get();
		message("Information");
		type(s, R.id.ET_camsetup_camera_name, "Hallway");
		s.findViewById(R.id.RB_camsetup_upsidedown_on).performClick();
		// A full pause, stop, restart, start and resume cycle; the typed name and the radio choice
		// must survive it.
		setup.pause().stop().restart().start().resume();
		assertEquals("Hallway", text(s, R.id.ET_camsetup_camera_name));
		assertTrue(on(s, R.id.RB_camsetup_upsidedown_on));
		menu(s, R.id.camsetup_menu_save);
		assertEquals("Saving Camera Info Successed", message("Save Success"));
		assertEquals("[Hallway]", listed().toString());
		DBHandler db = new DBHandler(s);
		db.openDB();
		// After the cycle and the save, upside_down is stored as "1".
		assertEquals("1", db.getCameraList().get(0).get("upside_down"));
		db.closeDB();
	}

	@Test
	public void presets() throws Exception {
		CamSetup s = openSetup(-1);
		message("Information");
		// The preset row is hidden for Generic and shown for this model, but a camera not yet
		// saved only gets a hint instead of the preset screen.
		assertFalse(shown(s, R.id.RL_camsetup_preset));
		choose(s, R.id.BT_camsetup_vendor, "Select Vendor", 3);
		choose(s, R.id.BT_camsetup_model, "Select Model", 4); // Media Port Type 7: custom_preset_pos 1
		assertTrue(shown(s, R.id.RL_camsetup_preset));
		s.findViewById(R.id.BT_camsetup_preset).performClick();
		assertEquals("Save camera settings before configuring preset name", message("Information"));

		// A saved camera of the same model; the launcher is resumed so that it lists it as row 0.
		storeCamera("Porch", "Vendor D", "Media Port Type 7");
		launcher.pause().resume();
		s = openSetup(0);
		s.findViewById(R.id.BT_camsetup_preset).performClick();
		// For a saved camera, the preset button starts SetupPreset.
		Intent intent = shadowOf(s).getNextStartedActivity();
		assertEquals(SetupPreset.class.getName(), intent.getComponent().getClassName());
		SetupPreset p = Robolectric.buildActivity(SetupPreset.class, intent).setup().get();
		int[] fields = {R.id.ET_setuppreset_preset1, R.id.ET_setuppreset_preset2, R.id.ET_setuppreset_preset3, R.id.ET_setuppreset_preset4,
				R.id.ET_setuppreset_preset5, R.id.ET_setuppreset_preset6, R.id.ET_setuppreset_preset7, R.id.ET_setuppreset_preset8};
		// All eight preset names start empty and are filled with Spot 1 to Spot 8.
		for (int i = 0; i < 8; i++) {
			assertEquals("", text(p, fields[i]));
			type(p, fields[i], "Spot " + (i + 1));
		}
		menu(p, R.id.setuppreset_menu_save);
		assertTrue(p.isFinishing());

		// A fresh SetupPreset built from the same intent must show the saved names.
		p = Robolectric.buildActivity(SetupPreset.class, intent).setup().get();
		for (int i = 0; i < 8; i++)
			assertEquals("Spot " + (i + 1), text(p, fields[i]));
	}

	@Test
	public void helpList() throws Exception {
		storeCamera("Hall", "Generic", "Generic");
		CamSetup s = openSetup(0);
		message("Information");
		menu(s, R.id.camsetup_menu_help);
		AlertDialog help = dialog("Help");
		ListView rows = help.getListView();
		// The help dialog lists seven rows, the last one titled Other Applications.
		assertEquals(7, rows.getAdapter().getCount());
		assertEquals("Other Applications", ((TextView) rows.getAdapter().getView(6, null, rows).findViewById(R.id.TV_alert_row_name)).getText());

		// Expected page for each row; rows 1 to 3 are null because they open a dialog or a mail
		// instead, and are checked further down.
		String[] pages = {"http://www.camvendor.example/ubabycamandroid", null, null, null, "http://www.youtube.com/watch?v=ExTIaVCZiKQ",
				"http://www.youtube.com/watch?v=JPCrzvEYL-k", "http://www.camvendor.example/ads1android"};
		// Rows 0, 4, 5 and 6 each start a view intent for their page; getNextStartedActivity
		// consumes it, so each pass reads its own.
		for (int i : new int[] {0, 4, 5, 6}) {
			shadowOf(help).clickOnItem(i);
			Intent web = shadowOf(s).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW + " " + pages[i], web.getAction() + " " + web.getDataString());
		}

		shadowOf(help).clickOnItem(1);
		press(dialog("Rating uBabyCam Lite"), AlertDialog.BUTTON_POSITIVE);
		// Positive on the rating dialog opens the app's market page.
		assertEquals("market://details?id=misavio.ubabycamlite", shadowOf(s).getNextStartedActivity().getDataString());
		shadowOf(help).clickOnItem(1);
		press(dialog("Rating uBabyCam Lite"), AlertDialog.BUTTON_NEGATIVE);
		// After the negative press, 600 ms pass both in real time and on the main looper before a
		// rating dialog with the same title is expected again; its positive button then starts a
		// comments mail.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		press(dialog("Rating uBabyCam Lite"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Comments for uBabyCam Lite", mail(s).getStringExtra(Intent.EXTRA_SUBJECT));

		shadowOf(help).clickOnItem(2);
		Intent recommend = mail(s);
		assertEquals("Recommend uBabyCam Lite", recommend.getStringExtra(Intent.EXTRA_SUBJECT));
		Spanned text = (Spanned) recommend.getCharSequenceExtra(Intent.EXTRA_TEXT);
		// The recommendation text is styled, and its first link span carries the store page.
		assertEquals("https://play.google.com/store/apps/details?id=misavio.ubabycamlite", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());

		shadowOf(help).clickOnItem(3);
		press(dialog("Include Settings?"), AlertDialog.BUTTON_POSITIVE);
		Intent support = mail(s);
		assertEquals("support@camvendor.example", support.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// Including settings adds a line built from storeCamera's vendor, model, IP and port;
		// declining leaves it out and uses the plain support subject.
		assertTrue(support.getStringExtra(Intent.EXTRA_TEXT).contains("Camera 0, Vendor: Generic, Model: Generic, IP: 10.0.0.7, Port: 8080"));
		shadowOf(help).clickOnItem(3);
		press(dialog("Include Settings?"), AlertDialog.BUTTON_NEGATIVE);
		support = mail(s);
		assertEquals("uBabyCam Lite support", support.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(support.getStringExtra(Intent.EXTRA_TEXT).contains("Camera 0"));
	}

	@Test
	public void rateWithNoMarketApp() throws Exception {
		CamSetup s = openSetup(-1);
		message("Information");
		// no installed app handles market links
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menu(s, R.id.camsetup_menu_help);
		shadowOf(dialog("Help")).clickOnItem(1);
		press(dialog("Rating uBabyCam Lite"), AlertDialog.BUTTON_POSITIVE);
		assertFalse(s.isFinishing());
	}

	/** The mail an email chooser was started with. */
	static Intent mail(Activity a) {
		// Each mail is expected inside a chooser, and the send intent is unwrapped from its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail;
	}
}
