/*
 * Exercises the screens CamList reaches, common settings, delete, reorder and store, and the
 * passcode prompt they share, under Robolectric. fromLauncher clicks a launcher button or picks a
 * menu item and starts the screen from the intent CamList fired, so each test also checks that
 * launch path. Cameras are written straight into tb_camera_list beforehand and read back through
 * storedNames. Dialogs are read as ShadowAlertDialog's latest one, and ok presses its positive
 * button and idles the main looper so what the button posts runs before the next check.
 */
package misavio.ubabycamlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import misavio.ubabycamlite.util.DBHandler;

/** The screens the launcher reaches through Delete, Reorder, Setting and Store. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static DBHandler db() {
		// Opens a new handle on each call.
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		return db;
	}

	private static void addCameras(String... names) {
		DBHandler db = db();
		db.loadBundleDB();
		// cam_order is each name's argument position, so three names are stored as orders 0, 1 and
		// 2.
		for (int i = 0; i < names.length; i++) {
			db.database.execSQL("INSERT INTO tb_camera_list (camera_name, ip, cam_order, enabled) VALUES (?, '10.0.0.1', ?, 1)",
					new Object[] {names[i], i});
		}
		db.closeDB();
	}

	private static String storedNames() {
		DBHandler db = db();
		String names = "";
		for (HashMap<String, String> cam : db.getCameraNameList()) {
			// Name and order are joined, so after deleting the middle of three the result reads
			// "Hall0 Porch1"; an empty table gives "".
			names += cam.get("camera_name") + cam.get("cam_order") + " ";
		}
		db.closeDB();
		return names.trim();
	}

	/** The menu item as the activity's own menu XML makes it, chosen. */
	private static void menu(Activity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Goes through the activity's menu dispatch with the options panel feature. Unlike a call
		// to onOptionsItemSelected alone, results of creating the menu are not checked and
		// onPrepareOptionsMenu is not called.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		idle();
	}

	/** Starts the launcher, reaches a screen through it and starts that screen from its intent. */
	private static <T extends Activity> T fromLauncher(Class<T> screen, int buttonOrMenu) {
		CamList camList = Robolectric.buildActivity(CamList.class).setup().get();
		View button = camList.findViewById(buttonOrMenu);
		// A menu item id is not in the layout, so findViewById returns null and the id is picked
		// from the menu instead.
		if (button != null) button.performClick();
		else menu(camList, buttonOrMenu);
		Intent intent = shadowOf(camList).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static AlertDialog dialog() {
		// Returns the latest dialog even when it is dismissed; null when none was shown.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static ListView laidOut(ListView list) {
		// Exact sizes make every row of a short list a child view.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void commonSettingsSaveAfterPasscodeChecksAndShowAgain() {
		SetupCommon screen = fromLauncher(SetupCommon.class, R.id.camlist_menu_setting);
		screen.findViewById(R.id.RB_setupcommon_passcodelock_on).performClick();
		EditText passcode = screen.findViewById(R.id.ET_setupcommon_passcode);
		EditText confirm = screen.findViewById(R.id.ET_setupcommon_confirm);
		// Three digits fail the length check and a mismatched confirmation fails next; neither
		// saves the lock.
		passcode.setText("123");
		confirm.setText("123");
		menu(screen, R.id.setupcommon_menu_save);
		assertEquals("Passcode length must be 4 ~ 24", message());
		passcode.setText("1234");
		confirm.setText("1243");
		menu(screen, R.id.setupcommon_menu_save);
		assertEquals("Passcode mismatched", message());
		assertFalse(db().isPasscodeLock());

		confirm.setText("1234");
		// Screen timeout off, then the third interval item and the second scan item; each list
		// dialog needs OK to take the choice.
		screen.findViewById(R.id.RB_setupcommon_screentimeout_off).performClick();
		screen.findViewById(R.id.BT_setupcommon_autosequence).performClick();
		shadowOf(dialog()).clickOnItem(2);
		ok();
		screen.findViewById(R.id.BT_setupcommon_presetscan).performClick();
		shadowOf(dialog()).clickOnItem(1);
		ok();
		screen.findViewById(R.id.RB_setupcommon_backgroundaudio_on).performClick();
		menu(screen, R.id.setupcommon_menu_save);
		assertEquals("Saving Common Setting Success", message());
		ok();
		// OK on the success dialog closes the screen.
		assertTrue(screen.isFinishing());

		DBHandler db = db();
		assertTrue(db.isPasscodeLock());
		assertEquals("1234", db.getPasscode());
		// Screen timeout off reads back as auto lock off, and the intervals are stored as list
		// indexes 2 and 1.
		assertFalse(db.isAutoLock());
		assertEquals(2, db.getRefreshSecond());
		assertEquals(1, db.getPresetScanSecond());
		assertTrue(db.isBackgroundAudio());
		db.closeDB();

		// A new screen must read every choice back from the database, and the launcher must now
		// keep the screen on.
		SetupCommon again = Robolectric.buildActivity(SetupCommon.class).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.RB_setupcommon_passcodelock_on)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.RB_setupcommon_screentimeout_off)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.RB_setupcommon_backgroundaudio_on)).isChecked());
		assertEquals("15 Second", ((TextView) again.findViewById(R.id.TV_setupcommon_autosequence_name)).getText().toString());
		assertEquals("10 Second", ((TextView) again.findViewById(R.id.TV_setupcommon_presetscan_name)).getText().toString());
		CamList launcher = Robolectric.buildActivity(CamList.class).setup().get();
		assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void commonSettingsEditsStayAfterPauseAndResume() {
		// The bundled data is loaded first so the settings table exists.
		DBHandler db = db();
		db.loadBundleDB();
		db.closeDB();
		ActivityController<SetupCommon> controller = Robolectric.buildActivity(SetupCommon.class).setup();
		SetupCommon screen = controller.get();
		screen.findViewById(R.id.RB_setupcommon_backgroundaudio_on).performClick();
		// A full background cycle without saving; the unsaved choice must survive it.
		controller.pause().stop().restart().start().resume();
		idle();
		assertTrue(((RadioButton) screen.findViewById(R.id.RB_setupcommon_backgroundaudio_on)).isChecked());
		menu(screen, R.id.setupcommon_menu_save);
		assertEquals("Saving Common Setting Success", message());
		assertTrue(db().isBackgroundAudio());
	}

	@Test
	public void everyScreenAsksForThePasscodeAfterTheBackgroundUntilItIsRight() {
		DBHandler db = db();
		db.loadBundleDB();
		// Turns the lock on before any screen starts.
		db.setPasscodeLock(1);
		db.setPasscode("2468");
		db.closeDB();
		Class<?>[] screens = {CamList.class, SetupCommon.class, SetupDelete.class, SetupReorder.class, SetupStore.class};
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen).setup();
			idle();
			// No prompt on a fresh start, only after coming back from the background.
			assertFalse(screen.getName(), dialog() != null && dialog().isShowing());
			controller.pause().stop().restart().start().resume();
			idle();
			AlertDialog prompt = dialog();
			assertTrue(screen.getName(), prompt.isShowing());
			assertEquals("Enter Passcode", shadowOf(prompt).getTitle().toString());
			((EditText) shadowOf(prompt).getView()).setText("1357");
			ok();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			AlertDialog again = dialog();
			assertNotSame(screen.getName(), prompt, again);
			assertTrue(again.isShowing());
			((EditText) shadowOf(again).getView()).setText("2468");
			ok();
			// The right code closes the prompt, and two idle seconds bring no further dialog.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertSame(again, dialog());
			assertFalse(screen.getName(), again.isShowing());
			// Destroyed so the next screen starts without it.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void deleteRemovesCheckedCamerasAndRenumbers() {
		addCameras("Hall", "Nursery", "Porch");
		SetupDelete screen = fromLauncher(SetupDelete.class, R.id.BT_camlist_delete);
		ListView list = laidOut(screen.findViewById(R.id.LV_setupdelete_list));
		assertEquals(3, list.getChildCount());
		// Checks the middle row; the rows left are renumbered from 0.
		list.getChildAt(1).findViewById(R.id.CB_setupdelete_row_checkbox).performClick();
		menu(screen, R.id.setupdelete_menu_save);
		assertEquals("Deleting Camera Info Successed", message());
		ok();
		assertTrue(screen.isFinishing());
		assertEquals("Hall0 Porch1", storedNames());
	}

	@Test
	public void reorderDragsARowByTouchAndSavesTheOrder() {
		addCameras("Hall", "Nursery", "Porch");
		SetupReorder screen = fromLauncher(SetupReorder.class, R.id.BT_camlist_reorder);
		ListView list = laidOut(screen.getListView());
		View first = list.getChildAt(0);
		View last = list.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		// Pressing on the first row hides it while it is dragged.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, first.getTop() + 5, 0));
		assertEquals(View.INVISIBLE, first.getVisibility());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, last.getTop() + 10, 0));
		// Releasing near the bottom of the last row drops Hall after Porch; the new layout shows
		// the row again and the order Nursery, Porch, Hall.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 20, last.getBottom() - 5, 0));
		laidOut(list);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals("Nursery", ((TextView) list.getChildAt(0).findViewById(R.id.TV_setuporder_row_name)).getText());
		assertEquals("Hall", ((TextView) list.getChildAt(2).findViewById(R.id.TV_setuporder_row_name)).getText());
		menu(screen, R.id.setupreorder_menu_save);
		assertEquals("Reordering Camera Info Successed", message());
		ok();
		assertTrue(screen.isFinishing());
		// Saving stores the new order as cam_order 0 to 2.
		assertEquals("Nursery0 Porch1 Hall2", storedNames());
	}

	@Test
	public void storeButtonOpensTheMarketPage() {
		SetupStore screen = fromLauncher(SetupStore.class, R.id.camlist_menu_store);
		screen.findViewById(R.id.BT_setupstore_pro).performClick();
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=misavio.ubabycam", market.getDataString());
	}

	@Test
	public void storeButtonWithNoMarketAppKeepsTheScreen() {
		SetupStore screen = fromLauncher(SetupStore.class, R.id.camlist_menu_store);
		// no installed app handles market links
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		screen.findViewById(R.id.BT_setupstore_pro).performClick();
		assertFalse(screen.isFinishing());
	}
}
