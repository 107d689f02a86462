/*
 * Opens the app's database when created: it loads the bundled database on first use, runs the
 * migration when one is needed, and keeps the screen on unless auto lock is set. Each resume
 * reloads the camera list, and each row or button opens a setup screen through startScreen. The
 * two background flags tell whether a pause came from leaving the app or from opening one of its
 * own screens. Only a return from outside the app, with passcode lock on, sends the handler the
 * message that shows the passcode dialog.
 */
package misavio.ubabycamlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;

/**
 * Launcher screen: prepares the database and lists the cameras in cam_order.
 */
public class CamList extends Activity {
	DBHandler dbHandler = null;

	Handler mHandler = null;
	/**
	 * Stays true unless startScreen has cleared it since the last resume; onPause copies it into
	 * isRunBackground.
	 */
	boolean isWillBackground = true;
	boolean isRunBackground = false;
	AlertDialog passcodeAlert = null;

	ArrayList<HashMap<String, String>> cameraNameList = null;
	ListView LV_camlist_list;
	Button BT_camlist_add, BT_camlist_delete, BT_camlist_reorder;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_list);
		Debug.logmsg(Debug.DEBUG, "CamList: onCreate");

		dbHandler = new DBHandler(this);
		dbHandler.openDB();
		// Runs before the migration check, so a freshly loaded bundled database goes through that
		// check too.
		if(dbHandler.isDBFirst()){
			dbHandler.loadBundleDB();
		}
		if(dbHandler.isMigrateDB2()){
			dbHandler.migrateDB2();
		}
		// Read once in onCreate, so a change to the auto lock setting applies only when this
		// screen is created again.
		if(!dbHandler.isAutoLock()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		LV_camlist_list = (ListView) findViewById(R.id.LV_camlist_list);
		BT_camlist_add = (Button) findViewById(R.id.BT_camlist_add);
		BT_camlist_delete = (Button) findViewById(R.id.BT_camlist_delete);
		BT_camlist_reorder = (Button) findViewById(R.id.BT_camlist_reorder);

		eventInit();
		handlerInit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.camlist_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each entry opens its screen through startScreen, so coming back from it does not ask for
		// the passcode.
		if(item.getItemId() == R.id.camlist_menu_multiview) startScreen(new Intent(CamList.this, MultiView.class));
		if(item.getItemId() == R.id.camlist_menu_setting) startScreen(new Intent(CamList.this, SetupCommon.class));
		if(item.getItemId() == R.id.camlist_menu_store) startScreen(new Intent(CamList.this, SetupStore.class));
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Debug.logmsg(Debug.DEBUG, "CamList: onResume");

		// Reloaded on every resume so that changes made in CamSetup, SetupDelete or SetupReorder
		// show on return; the adapter reads the same list that the row clicks index.
		cameraNameList = dbHandler.getCameraNameList();
		LV_camlist_list.setAdapter(new SimpleAdapter(this, cameraNameList, R.layout.row_camlist_list,
				new String[] {"camera_name", "ip"}, new int[] {R.id.TV_camlist_row_name, R.id.TV_camlist_row_ip}));

		// Example: Home pressed, then onPause with isWillBackground true, then isRunBackground
		// true, so the passcode is asked; Add tapped, then startScreen sets false, onPause copies
		// false, and nothing is asked.
		if(isRunBackground) {
			if(dbHandler.isPasscodeLock()){
				CommonUtil.sendHandlerMessage_Boolean(mHandler, "autoLogin_false", true);
			}
		}
		// Reset so that the next pause counts as leaving the app unless startScreen runs before
		// it.
		isWillBackground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Debug.logmsg(Debug.DEBUG, "CamList: onPause");
		// A dialog left open is closed on pause; if the pause left the app, the next resume posts
		// a new one.
		if(passcodeAlert != null){
			passcodeAlert.setCancelable(true);
			passcodeAlert.dismiss();
		}
		// False from creation until the first pause, so the first launch never asks for the
		// passcode.
		isRunBackground = isWillBackground;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Debug.logmsg(Debug.DEBUG, "CamList: onDestroy");
		if(dbHandler != null){
			dbHandler.closeDB();
			dbHandler = null;
		}
	}

	private void eventInit(){
		LV_camlist_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CamList.this, CamSetup.class);
				// The camera number is kept as a string in the row map and passed on as the int
				// extra "camNo".
				intent.putExtra("camNo", Integer.parseInt(cameraNameList.get(position).get("cam_no")));
				startScreen(intent);
			}
		});
		BT_camlist_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startScreen(new Intent(CamList.this, CamSetup.class));
			}
		});
		BT_camlist_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startScreen(new Intent(CamList.this, SetupDelete.class));
			}
		});
		BT_camlist_reorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startScreen(new Intent(CamList.this, SetupReorder.class));
			}
		});
	}

	// Starts another screen of the app; coming back from it is not a return from the background.
	private void startScreen(Intent intent){
		isWillBackground = false;
		startActivity(intent);
	}

	private void handlerInit(){
		// Asks for the passcode again until the right one is entered
		mHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.getData().getBoolean("autoLogin_false")){
					AlertDialog.Builder alert = new AlertDialog.Builder(CamList.this);
					alert.setTitle("Enter Passcode");
					final EditText input = new EditText(CamList.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					input.setLines(1);
					alert.setView(input);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Any difference from the stored passcode reposts the message after 500
						// ms, which builds a new dialog; a match lets OK close the dialog and
						// sends nothing.
						if(dbHandler.getPasscode().compareTo(input.getText().toString()) != 0){
							CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "autoLogin_false", true, 500);
						}
					}
					});
					passcodeAlert = alert.create();
					// Not cancelable, so the back key cannot close it; only OK or a pause does.
					passcodeAlert.setCancelable(false);
					passcodeAlert.show();
				}
			}
		};
	}

}
