/*
 * Edits the names of the eight presets of one camera, whose number arrives in the "camNo" intent
 * extra. onResume reads that number and calls loadPresetListView, which loads the preset maps from
 * DBHandler into presetArray and fills the eight text fields in index order. Saving copies each
 * field's text back into the matching map and passes the whole list to updatePresetNameList before
 * closing. The passcode routine matches SetupDelete: after a return from the background with the
 * lock enabled, mHandler shows a non-cancelable prompt until the stored passcode is entered.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.StaticSet;

public class SetupPreset extends Activity {
	
	FrameLayout FL_setuppreset_title;
	TextView TV_setuppreset_title;
	/**
	 * Each label and field numbered 1 to 8 shows the preset at index 0 to 7 of presetArray.
	 */
	TextView TV_setuppreset_preset1;
	EditText ET_setuppreset_preset1;
	TextView TV_setuppreset_preset2;
	EditText ET_setuppreset_preset2;
	TextView TV_setuppreset_preset3;
	EditText ET_setuppreset_preset3;
	TextView TV_setuppreset_preset4;
	EditText ET_setuppreset_preset4;
	TextView TV_setuppreset_preset5;
	EditText ET_setuppreset_preset5;
	TextView TV_setuppreset_preset6;
	EditText ET_setuppreset_preset6;
	TextView TV_setuppreset_preset7;
	EditText ET_setuppreset_preset7;
	TextView TV_setuppreset_preset8;
	EditText ET_setuppreset_preset8;
	TextView TV_setuppreset_info;

	DBHandler dbHandler = null;
	Handler mHandler = null;
	/**
	 * Read from the intent on every onResume; -1 means the extra was absent.
	 */
	int camNo = -1;
	/**
	 * Copied into isRunBackground by onPause and set back to true by onResume.
	 */
	boolean isWillBackground = true;
	/**
	 * True after a pause, so the next onResume asks for the passcode when the lock is enabled.
	 */
	boolean isRunBackground = false;
	AlertDialog passcodeAlert = null;
	/**
	 * One map per preset from getPresetNameList, read and written under the "preset_name" key;
	 * save edits these same maps in place.
	 */
	ArrayList<HashMap<String, String>> presetArray = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!CommonUtil.isHoneycombOrLater()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_preset);
		Debug.logmsg(Debug.DEBUG, "SetupPreset: onCreate");

		varInit();
		eventInit();
		
		handlerInit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.setuppreset_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.setuppreset_menu_save:
			// Fields 1 to 8 go into indices 0 to 7 in place, so any other keys each map holds are
			// written back as loaded; e.g. the text of field 3 lands in presetArray.get(2).
			presetArray.get(0).put("preset_name", ET_setuppreset_preset1.getText().toString());
			presetArray.get(1).put("preset_name", ET_setuppreset_preset2.getText().toString());
			presetArray.get(2).put("preset_name", ET_setuppreset_preset3.getText().toString());
			presetArray.get(3).put("preset_name", ET_setuppreset_preset4.getText().toString());
			presetArray.get(4).put("preset_name", ET_setuppreset_preset5.getText().toString());
			presetArray.get(5).put("preset_name", ET_setuppreset_preset6.getText().toString());
			presetArray.get(6).put("preset_name", ET_setuppreset_preset7.getText().toString());
			presetArray.get(7).put("preset_name", ET_setuppreset_preset8.getText().toString());

			Debug.logmsg(Debug.DEBUG, "presetArray: " + presetArray.toString());
			// Writes the whole list for the current camNo and closes the screen without a
			// confirmation dialog.
			dbHandler.updatePresetNameList(presetArray, camNo);
			finish();
			break;
			
		case R.id.setuppreset_menu_cancel:
			finish();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Debug.logmsg(Debug.DEBUG, "SetupPreset: onResume");

		// Only a return from the background with passcode lock enabled shows the prompt; the first
		// resume after onCreate sees isRunBackground false.
		if (isRunBackground && dbHandler.isPasscodeLock())
			CommonUtil.sendHandlerMessage_Boolean(mHandler, "autoLogin_false", true);

		// Re-read on each resume; a missing or negative number asks the activity to finish.
		camNo = getIntent().getIntExtra("camNo", -1);
		if (camNo < 0)
			finish();
		
		// Reloads from the database on each resume, so edits not yet saved when the screen left
		// the foreground are replaced by the stored names.
		loadPresetListView();
		
		Debug.logmsg(Debug.DEBUG, "presetArray: " + presetArray.toString());

		isWillBackground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Debug.logmsg(Debug.DEBUG, "CamSetup: onPause");
		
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
	protected void onStop() {
		super.onStop();
		Debug.logmsg(Debug.DEBUG, "CamSetup: onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Debug.logmsg(Debug.DEBUG, "CamSetup: onDestroy");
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
		
		// Created here, before the first onResume fills it through loadPresetListView.
		presetArray = new ArrayList<HashMap<String, String>>();

		// Keeps the screen on while the auto-lock setting is off.
		if (!dbHandler.isAutoLock())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		FL_setuppreset_title = (FrameLayout)findViewById(R.id.FL_setuppreset_title);
		TV_setuppreset_title = (TextView)findViewById(R.id.TV_setuppreset_title);
		TV_setuppreset_preset1 = (TextView)findViewById(R.id.TV_setuppreset_preset1);
		ET_setuppreset_preset1 = (EditText)findViewById(R.id.ET_setuppreset_preset1);
		TV_setuppreset_preset2 = (TextView)findViewById(R.id.TV_setuppreset_preset2);
		ET_setuppreset_preset2 = (EditText)findViewById(R.id.ET_setuppreset_preset2);
		TV_setuppreset_preset3 = (TextView)findViewById(R.id.TV_setuppreset_preset3);
		ET_setuppreset_preset3 = (EditText)findViewById(R.id.ET_setuppreset_preset3);
		TV_setuppreset_preset4 = (TextView)findViewById(R.id.TV_setuppreset_preset4);
		ET_setuppreset_preset4 = (EditText)findViewById(R.id.ET_setuppreset_preset4);
		TV_setuppreset_preset5 = (TextView)findViewById(R.id.TV_setuppreset_preset5);
		ET_setuppreset_preset5 = (EditText)findViewById(R.id.ET_setuppreset_preset5);
		TV_setuppreset_preset6 = (TextView)findViewById(R.id.TV_setuppreset_preset6);
		ET_setuppreset_preset6 = (EditText)findViewById(R.id.ET_setuppreset_preset6);
		TV_setuppreset_preset7 = (TextView)findViewById(R.id.TV_setuppreset_preset7);
		ET_setuppreset_preset7 = (EditText)findViewById(R.id.ET_setuppreset_preset7);
		TV_setuppreset_preset8 = (TextView)findViewById(R.id.TV_setuppreset_preset8);
		ET_setuppreset_preset8 = (EditText)findViewById(R.id.ET_setuppreset_preset8);
		TV_setuppreset_info = (TextView)findViewById(R.id.TV_setuppreset_info);
		
		
		// The regular face goes to the editable fields and the info line, the bold face to the
		// title and labels; every text view then gets the subpixel text flag.
		Typeface font = Typeface.createFromAsset(getAssets(), "Helvetica.ttf");
		Typeface boldFont = Typeface.createFromAsset(getAssets(), "Helvetica Bold.ttf");
		TV_setuppreset_title.setTypeface(boldFont);
		TV_setuppreset_preset1.setTypeface(boldFont);
		ET_setuppreset_preset1.setTypeface(font);
		TV_setuppreset_preset2.setTypeface(boldFont);
		ET_setuppreset_preset2.setTypeface(font);
		TV_setuppreset_preset3.setTypeface(boldFont);
		ET_setuppreset_preset3.setTypeface(font);
		TV_setuppreset_preset4.setTypeface(boldFont);
		ET_setuppreset_preset4.setTypeface(font);
		TV_setuppreset_preset5.setTypeface(boldFont);
		ET_setuppreset_preset5.setTypeface(font);
		TV_setuppreset_preset6.setTypeface(boldFont);
		ET_setuppreset_preset6.setTypeface(font);
		TV_setuppreset_preset7.setTypeface(boldFont);
		ET_setuppreset_preset7.setTypeface(font);
		TV_setuppreset_preset8.setTypeface(boldFont);
		ET_setuppreset_preset8.setTypeface(font);
		TV_setuppreset_info.setTypeface(font);
		TV_setuppreset_title.setPaintFlags(TV_setuppreset_title.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		TV_setuppreset_preset1.setPaintFlags(TV_setuppreset_preset1.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		ET_setuppreset_preset1.setPaintFlags(ET_setuppreset_preset1.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		TV_setuppreset_preset2.setPaintFlags(TV_setuppreset_preset2.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		ET_setuppreset_preset2.setPaintFlags(ET_setuppreset_preset2.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		TV_setuppreset_preset3.setPaintFlags(TV_setuppreset_preset3.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		ET_setuppreset_preset3.setPaintFlags(ET_setuppreset_preset3.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		TV_setuppreset_preset4.setPaintFlags(TV_setuppreset_preset4.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		ET_setuppreset_preset4.setPaintFlags(ET_setuppreset_preset4.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		TV_setuppreset_preset5.setPaintFlags(TV_setuppreset_preset5.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		ET_setuppreset_preset5.setPaintFlags(ET_setuppreset_preset5.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		TV_setuppreset_preset6.setPaintFlags(TV_setuppreset_preset6.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		ET_setuppreset_preset6.setPaintFlags(ET_setuppreset_preset6.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		TV_setuppreset_preset7.setPaintFlags(TV_setuppreset_preset7.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		ET_setuppreset_preset7.setPaintFlags(ET_setuppreset_preset7.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		TV_setuppreset_preset8.setPaintFlags(TV_setuppreset_preset8.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		ET_setuppreset_preset8.setPaintFlags(ET_setuppreset_preset8.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		TV_setuppreset_info.setPaintFlags(TV_setuppreset_info.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);

		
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
			FL_setuppreset_title.setVisibility(View.GONE);

			ActionBar actionBar = getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("Preset Settings");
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
					AlertDialog.Builder alert = new AlertDialog.Builder(SetupPreset.this);
					alert.setTitle("Enter Passcode");
					final EditText input = new EditText(SetupPreset.this);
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
	
	/**
	 * Needs getPresetNameList to return at least eight entries, since fewer makes get throw
	 * IndexOutOfBoundsException; entries beyond the eighth stay in presetArray but are not shown.
	 */
	private void loadPresetListView() {
		// Cleared first so repeated resumes replace the list instead of appending to it.
		presetArray.clear();
		presetArray.addAll(dbHandler.getPresetNameList(camNo));
		
		ET_setuppreset_preset1.setText(presetArray.get(0).get("preset_name"));
		ET_setuppreset_preset2.setText(presetArray.get(1).get("preset_name"));
		ET_setuppreset_preset3.setText(presetArray.get(2).get("preset_name"));
		ET_setuppreset_preset4.setText(presetArray.get(3).get("preset_name"));
		ET_setuppreset_preset5.setText(presetArray.get(4).get("preset_name"));
		ET_setuppreset_preset6.setText(presetArray.get(5).get("preset_name"));
		ET_setuppreset_preset7.setText(presetArray.get(6).get("preset_name"));
		ET_setuppreset_preset8.setText(presetArray.get(7).get("preset_name"));
	}


}
