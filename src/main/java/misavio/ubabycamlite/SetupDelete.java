/*
 * Lists every stored camera with a checkbox and deletes the checked ones when the save menu item
 * is chosen. onResume reloads camera names from DBHandler into camNameNoList and rebuilds
 * selectedCamList as a parallel list of "yes"/"no" flags, one per row. CameraAdapter reads those
 * flags to draw each row and writes them when a box is clicked. On save, the flagged cameras and
 * their images are removed, the camera order is rewritten from the remaining list, and a
 * confirmation dialog closes the screen. After a return from the background with passcode lock on,
 * mHandler shows a passcode prompt that repeats until the stored passcode is typed.
 */
package misavio.ubabycamlite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.StaticSet;

public class SetupDelete extends Activity {

	FrameLayout FL_setupdelete_title;
	TextView TV_setupdelete_title;
	ListView LV_setupdelete_list;
	Button BT_setupdelete_save;

	CameraAdapter camAdapter; 
	/**
	 * One map per camera as returned by getCameraNameList; rows read its "camera_name" key and
	 * deletion parses its "cam_no" key as an int.
	 */
	ArrayList<HashMap<String, String>> camNameNoList;
	/**
	 * Same length and index as camNameNoList; "yes" marks a row for deletion and anything else
	 * keeps it.
	 */
	ArrayList<String> selectedCamList;

	DBHandler dbHandler = null;
	Handler mHandler = null;
	/**
	 * Copied into isRunBackground by onPause; onResume sets it back to true.
	 */
	boolean isWillBackground = true;
	/**
	 * True after a pause, so the next onResume asks for the passcode when the lock is enabled.
	 */
	boolean isRunBackground = false;
	AlertDialog passcodeAlert = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; on older platforms the layout's own title frame stands
		// in for the title bar.
		if (!CommonUtil.isHoneycombOrLater()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_delete);
		Debug.logmsg(Debug.DEBUG, "setupDelete: onCreate");

		// varInit looks up views, so it must follow setContentView, and handlerInit runs before
		// the first onResume can post to mHandler.
		varInit();
		eventInit();

		handlerInit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.setupdelete_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.setupdelete_menu_save:
			// Walks both parallel lists by index; e.g. flags no, yes, no delete only the second
			// camera's row and images.
			for (int i = 0; i < camNameNoList.size(); ++i) {
				if (selectedCamList.get(i).compareTo("yes") == 0) {
					dbHandler.deleteCamera(Integer.parseInt(camNameNoList.get(i).get("cam_no")));
					dbHandler.deleteCamImage(Integer.parseInt(camNameNoList.get(i).get("cam_no")));
				}
			}
			// Reloads after the deletes so the list holds only the remaining cameras, which
			// setCameraOrder then receives.
			camNameNoList.clear();
			camNameNoList.addAll(dbHandler.getCameraNameList());

			dbHandler.setCameraOrder(camNameNoList);
			
			new AlertDialog.Builder(this)
			.setTitle("Delete Success")
			.setMessage("Deleting Camera Info Successed")
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			}).show();
			break;

		case R.id.setupdelete_menu_cancel:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Debug.logmsg(Debug.DEBUG, "setupDelete: onResume");

		// Only a return from the background with passcode lock enabled triggers the prompt; the
		// first resume after onCreate sees isRunBackground false.
		if (isRunBackground && dbHandler.isPasscodeLock())
			CommonUtil.sendHandlerMessage_Boolean(mHandler, "autoLogin_false", true);

		// The list is reloaded and every selection reset to "no" on each resume, so checks made
		// before leaving the screen are not kept.
		camNameNoList.clear();
		camNameNoList.addAll(dbHandler.getCameraNameList());
		
		selectedCamList = new ArrayList<String>();
		for (int i = 0; i < camNameNoList.size(); ++i)
			selectedCamList.add("no");

		camAdapter = new CameraAdapter();
		LV_setupdelete_list.setAdapter(camAdapter);
		LV_setupdelete_list.setChoiceMode(ListView.CHOICE_MODE_NONE);

		isWillBackground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The prompt was created non-cancelable, so it is made cancelable and dismissed here; a
		// fresh one is built on the next resume if still needed.
		if (passcodeAlert != null) {
			passcodeAlert.setCancelable(true);
			passcodeAlert.dismiss();
		}

		if (isWillBackground)
			isRunBackground = true;
		else
			isRunBackground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection opened in varInit and clears the field so varInit's null check
		// would open a new one.
		if (dbHandler != null) {
			dbHandler.closeDB();
			dbHandler = null;
		}
	}

	private void varInit() {
		if (dbHandler == null) {
			dbHandler = new DBHandler(this);
			dbHandler.openDB();
		}
		
		// Keeps the screen on while the auto-lock setting is off.
		if (!dbHandler.isAutoLock())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		camNameNoList = new ArrayList<HashMap<String, String>>();

		FL_setupdelete_title = (FrameLayout)findViewById(R.id.FL_setupdelete_title);
		TV_setupdelete_title = (TextView)findViewById(R.id.TV_setupdelete_title);
		LV_setupdelete_list = (ListView)findViewById(R.id.LV_setupdelete_list);


		Typeface boldFont = Typeface.createFromAsset(getAssets(), "Helvetica Bold.ttf");
		TV_setupdelete_title.setTypeface(boldFont);
		TV_setupdelete_title.setPaintFlags(TV_setupdelete_title.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);

		// Runs before StaticSet.isPortrait is read below; landscape gets a fullscreen window and
		// portrait clears that flag.
		StaticSet.setDisplayInfo(this);

		if (!StaticSet.isPortrait)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// From Honeycomb on, the action bar carries the title, so the layout's title frame is
		// hidden to avoid showing it twice.
		if (CommonUtil.isHoneycombOrLater()) {
			FL_setupdelete_title.setVisibility(View.GONE);

			ActionBar actionBar = getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("Delete Camera");
			actionBar.show();
		}

	}

	private void eventInit() {
	}


	private void handlerInit() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Only a message carrying autoLogin_false set to true opens the prompt; any other
				// message is ignored.
				if (msg.getData().getBoolean("autoLogin_false")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(SetupDelete.this);
					alert.setTitle("Enter Passcode");
					final EditText input = new EditText(SetupDelete.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					input.setLines(1);
					alert.setView(input);

					// wrong passcode: ask again after a short delay
					alert.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// A matching passcode does nothing here and the dialog closes on OK; a
							// mismatch posts the same message 500 ms later, which builds a fresh
							// prompt.
							if (dbHandler.getPasscode().compareTo(input.getText().toString()) != 0) {
								Debug.logmsg(Debug.DEBUG, "different passcode");
								CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "autoLogin_false", true, 500);

							}
						}
					});

					passcodeAlert = alert.create();
					// Non-cancelable, so the back key cannot skip the prompt.
					passcodeAlert.setCancelable(false);
					passcodeAlert.show();
				}

			}
		};
	}




	private class CameraAdapter extends BaseAdapter {

		public CameraAdapter() {

		}

		/**
		 * A new row is inflated on each call, so its checkbox state is restored from
		 * selectedCamList rather than carried by a reused view.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			final View v = layoutInflater.inflate(R.layout.row_setupdelete_list, null);

			TextView TV_row_name = (TextView)v.findViewById(R.id.TV_setupdelete_row_name);
			CheckBox CB_row_checkbox = (CheckBox)v.findViewById(R.id.CB_setupdelete_row_checkbox);


			TV_row_name.setText(camNameNoList.get(position).get("camera_name"));
			
			if (selectedCamList.get(position).compareTo("yes") == 0)
				CB_row_checkbox.setChecked(true);
			else
				CB_row_checkbox.setChecked(false);

			Typeface boldFont = Typeface.createFromAsset(getAssets(), "Helvetica Bold.ttf");
			TV_row_name.setTypeface(boldFont);
			TV_row_name.setPaintFlags(TV_row_name.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);

			// The position stored on the checkbox tells the listener which slot to write; e.g.
			// checking row 2 sets index 2 of selectedCamList to "yes".
			CB_row_checkbox.setTag(Integer.valueOf(position));
			CB_row_checkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cBox = (CheckBox)v;
					if (cBox.isChecked()) {
						Debug.logmsg(Debug.DEBUG, "checkBox: checked, " + cBox.getTag());
						selectedCamList.set((Integer)cBox.getTag(), "yes");
					}
					else {
						Debug.logmsg(Debug.DEBUG, "checkBox: unchecked, " + cBox.getTag());
						selectedCamList.set((Integer)cBox.getTag(), "no");
					}
				}
			});
			
			return v;
		}

		public int getCount() { 
			return camNameNoList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
	}


}
