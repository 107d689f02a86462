/*
 * Checks CamList's list and the database its start leaves behind. Each test starts CamList, lays
 * out its ListView so rows exist as children, then opens a fresh DBHandler to read what the start
 * wrote or migrated.
 */
package misavio.ubabycamlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import misavio.ubabycamlite.util.DBHandler;

/** The launcher: the database on first start and after an old version, the stored cameras in order. */
@RunWith(RobolectricTestRunner.class)
public class CamListTest {

	private ListView startList(ActivityController<CamList> controller) {
		controller.setup();
		ListView list = controller.get().findViewById(R.id.LV_camlist_list);
		// measure(0, 0) is an unspecified measure; the layout then gives the list a 480 by 800
		// area so its rows become children that getChildAt can reach.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void firstStartCreatesDatabaseAndShowsEmptyList() {
		ActivityController<CamList> controller = Robolectric.buildActivity(CamList.class);
		ListView list = startList(controller);
		assertEquals(0, list.getAdapter().getCount());
		// By default the keep-screen-on flag is not set.
		assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		// After the first start the first-run and migration flags are cleared, four tiles is the
		// default mode and the passcode is empty.
		assertFalse(db.isDBFirst());
		assertFalse(db.isMigrateDB2());
		assertEquals(4, db.getDevideMode());
		assertEquals("", db.getPasscode());
		assertEquals("Generic", db.getModelList(db.getVendorList().get(0)).get(0));
		db.closeDB();
	}

	@Test
	public void storedCamerasShowInOrder() {
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		db.loadBundleDB();
		// cam_order is inserted reversed against insertion order: Hall, inserted second with order
		// 0, must show first, so the list is sorted by cam_order.
		String insert = "INSERT INTO tb_camera_list (camera_name, ip, cam_order, enabled) VALUES (?, ?, ?, 1)";
		db.database.execSQL(insert, new Object[] {"Nursery", "10.0.0.9", 1});
		db.database.execSQL(insert, new Object[] {"Hall", "10.0.0.8", 0});
		db.closeDB();

		ListView list = startList(Robolectric.buildActivity(CamList.class));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Hall", ((TextView) list.getChildAt(0).findViewById(R.id.TV_camlist_row_name)).getText().toString());
		assertEquals("10.0.0.9", ((TextView) list.getChildAt(1).findViewById(R.id.TV_camlist_row_ip)).getText().toString());
	}

	@Test
	public void databaseWithoutAppVersionGetsMigrate2() {
		// An older database with no app version column in tb_global must be migrated by CamList's
		// start.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("camdb.db", 0, null);
		old.execSQL("CREATE TABLE tb_global (version TEXT, devide_mode INTEGER, passcode_lock INTEGER, passcode TEXT)");
		old.execSQL("INSERT INTO tb_global VALUES ('1', 6, 0, '')");
		old.close();

		startList(Robolectric.buildActivity(CamList.class));

		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		assertFalse(db.isMigrateDB2());
		// The migration writes version "1.0", turns background audio off and keeps the stored mode
		// 6.
		assertEquals("1.0", db.getAppVersion());
		assertFalse(db.isBackgroundAudio());
		assertEquals(6, db.getDevideMode());
		db.closeDB();
	}
}
