/*
 * Edits one camera's settings on a single screen: either a new camera (no camNo extra, or a
 * negative one) or a saved camera read from the local database by its camNo. onResume builds the
 * CamInfo once and calls loadCamInfoView, which, like reloadCamInfoView and loadFunctionView,
 * copies CamInfo into the widgets. The listeners set up in eventInit write each user change
 * straight back into that same CamInfo. Network work runs on plain threads (a catalog reload, a
 * per-model command download on save, and a stream-format command sent to the camera), and each
 * thread reports only through string-keyed Handler messages that handleMessage turns into dialogs
 * on the main thread. The database write on save happens only after the model download, or a local
 * fallback, succeeds. The isWillBackground and isRunBackground flags decide whether a passcode
 * prompt appears when the screen comes back.
 */
package misavio.ubabycamlite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.StaticSet;

public class CamSetup extends Activity {

	/**
	 * Opened in varInit and closed and nulled in onDestroy. The listeners, the handler and the
	 * three download threads all reach the database through this one instance.
	 */
	DBHandler 					dbHandler = null;
	/**
	 * Created in handlerInit, which runs from onCreate on the main thread, so the handler belongs
	 * to the main looper. Messages from the background threads, and delayed messages, are
	 * therefore handled where dialogs may be shown.
	 */
	Handler						mHandler = null;
	/**
	 * Rebuilt on each tap of the preset button, with the saved camNo as its only extra.
	 */
	Intent						intent_setuppreset;
	
	/**
	 * Null until the first onResume and never reset after that. Later resumes keep it, so edits
	 * made before visiting SetupPreset or another app are still there.
	 */
	CamInfo						camInfo = null;
	/**
	 * Set in onResume: true when no saved camNo was passed, false otherwise.
	 */
	boolean						isNew = false;
	/**
	 * Vendor names, refilled from the database by loadCamInfoView and reloadCamInfoView. The
	 * vendor dialog shows this list and indexes into it.
	 */
	ArrayList<String>			vendorNameList;
	/**
	 * Models of the current vendor, refilled whenever the vendor changes. Its first entry becomes
	 * the default model for a new camera or a newly chosen vendor.
	 */
	ArrayList<String>			modelNameList;
	/**
	 * Shown before each background job and dismissed at the top of handleMessage, whatever key the
	 * message carries.
	 */
	ProgressDialog 				progressDialog;
	/**
	 * Scratch selection shared by every single-choice dialog. Opening a dialog sets it to the
	 * current value, each tap overwrites it, and that dialog's OK button reads it.
	 */
	int							selectedIndex = 0;
	
	/**
	 * Only assigned on Honeycomb or later and stays null otherwise, which is why each title update
	 * checks the version first.
	 */
	ActionBar 					actionBar = null;
	
	/**
	 * Reset to true on every resume. Code that starts another app or screen sets it to false, so
	 * the following onPause does not count that exit as going to the background.
	 */
	boolean						isWillBackground = true;
	/**
	 * Copied from isWillBackground in onPause. When it is true and passcode lock is on, the next
	 * onResume asks for the passcode.
	 */
	boolean						isRunBackground = false;
	
	FrameLayout					FL_camsetup_title;
	TextView					TV_camsetup_title;
	TextView					TV_camsetup_login_setup;
	TextView					TV_camsetup_camera_name;
	EditText					ET_camsetup_camera_name;
	TextView					TV_camsetup_user_name;
	EditText					ET_camsetup_user_name;
	TextView					TV_camsetup_password;
	EditText					ET_camsetup_password;
	TextView					TV_camsetup_vendor;
	TextView					TV_camsetup_vendor_name;
	Button						BT_camsetup_vendor;
	TextView					TV_camsetup_model;
	TextView					TV_camsetup_model_name;
	Button						BT_camsetup_model;
	TextView					TV_camsetup_network_setup;
	TextView					TV_camsetup_iporddns;
	EditText					ET_camsetup_iporddns;
	TextView					TV_camsetup_port;
	EditText					ET_camsetup_port;
	
	ImageView					IV_camsetup_mediaport_devider;
	RelativeLayout				RL_camsetup_mediaport;
	TextView					TV_camsetup_mediaport;
	EditText					ET_camsetup_mediaport;
	
	ImageView					IV_camsetup_switchto_devider;
	RelativeLayout				RL_camsetup_switchto;
	TextView					TV_camsetup_switchto;
	TextView					TV_camsetup_switchto_name;
	Button						BT_camsetup_switchto;
	TextView					TV_camsetup_protocol;
	TextView					TV_camsetup_protocol_name;
	Button						BT_camsetup_protocol;
	TextView					TV_camsetup_function_setup;
	
	RelativeLayout				RL_camsetup_preset;
	TextView					TV_camsetup_preset;
	TextView					TV_camsetup_preset_name;
	Button						BT_camsetup_preset;
	ImageView					IV_camsetup_preset_devider;
	RelativeLayout				RL_camsetup_resolution;
	TextView					TV_camsetup_resolution;
	TextView					TV_camsetup_resolution_name;
	Button						BT_camsetup_resolution;
	ImageView					IV_camsetup_resolution_devider;
	TextView					TV_camsetup_upsidedown;
    RadioButton 				RB_camsetup_upsidedown_on;
    RadioButton 				RB_camsetup_upsidedown_off;
    TextView					TV_camsetup_mirror;
    RadioButton 				RB_camsetup_mirror_on;
    RadioButton 				RB_camsetup_mirror_off;
    
	ImageView					IV_camsetup_invertpan_devider;
	RelativeLayout				RL_camsetup_invertpan;
	TextView					TV_camsetup_invertpan;
    RadioButton 				RB_camsetup_invertpan_on;
    RadioButton 				RB_camsetup_invertpan_off;    
	ImageView					IV_camsetup_inverttilt_devider;
	RelativeLayout				RL_camsetup_inverttilt;
	TextView					TV_camsetup_inverttilt;
    RadioButton 				RB_camsetup_inverttilt_on;
    RadioButton 				RB_camsetup_inverttilt_off;    
    
	TextView					TV_camsetup_motionface_setup;
	TextView					TV_camsetup_motionface;
	TextView					TV_camsetup_motionface_name;
	Button						BT_camsetup_motionface;
	RelativeLayout				RL_camsetup_motionsensitivity;
	TextView					TV_camsetup_motionsensitivity;
	SeekBar						SB_camsetup_motionsensitivity;
	TextView					TV_camsetup_motionsensitivity_value;
	ImageView					IV_camsetup_motionsensitivity_devider;
	
	TextView					TV_camsetup_audio_setup;
	TextView					TV_camsetup_audiodetect;
    RadioButton 				RB_camsetup_audiodetect_on;
    RadioButton 				RB_camsetup_audiodetect_off;
	TextView					TV_camsetup_audiosensitivity;
	SeekBar						SB_camsetup_audiosensitivity;
	TextView					TV_camsetup_audiosensitivity_value;
	
	TextView					TV_camsetup_detectaction_setup;
	TextView					TV_camsetup_detectsound;
    RadioButton 				RB_camsetup_detectsound_on;
    RadioButton 				RB_camsetup_detectsound_off;
    
	TextView					TV_camsetup_saveimage;
    RadioButton 				RB_camsetup_saveimage_on;
    RadioButton 				RB_camsetup_saveimage_off;
    
    
    /**
     * The passcode prompt currently shown, kept so onPause can dismiss it. Each new prompt
     * replaces the reference.
     */
    AlertDialog					passcodeAlert = null;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// Before Honeycomb the layout draws its own title frame, so the system title bar is
    	// dropped. requestWindowFeature has to run before setContentView adds any content.
    	if(!CommonUtil.isHoneycombOrLater())
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_setup);
		Debug.logmsg(Debug.DEBUG, "CamSetup: onCreate");
		
		// The order matters. varInit opens the database and finds the views that eventInit
		// attaches listeners to, and handlerInit must finish before onResume can post the passcode
		// message to mHandler.
		varInit();
		eventInit();
		handlerInit();
		
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the save, cancel, reload and help items that onOptionsItemSelected handles by
        // id.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.camsetup_menu, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
		// Save validates the form, copies the fields into camInfo and then starts the model
		// download. The actual database write happens later, in handleMessage.
		case R.id.camsetup_menu_save:
			// Each check stops at the first failure: it shows a dialog and returns true without
			// copying anything, so the screen stays open with the user's input intact.
			if(ET_camsetup_camera_name.getText().length() == 0) {
            	new AlertDialog.Builder(this)
	            .setTitle("Save Error")
	            .setMessage("Camera Name is empty")
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) { }
	            	})
	        	.show();
            	return true;
			}
			if(ET_camsetup_iporddns.getText().length() == 0) {
            	new AlertDialog.Builder(this)
	            .setTitle("Save Error")
	            .setMessage("IP or DDNS is empty")
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) { }
	            	})
	        	.show();
            	return true;
			}
			// Empty or non-numeric text becomes port 0. Port 0 passes the range check and means no
			// explicit port: loadCamInfoView shows it as an empty field, and setStreamModeThread
			// leaves it out of the URL. For example, "8080" stores 8080, "abc" stores 0 and
			// "70000" is rejected.
			try {
				camInfo.port = Integer.parseInt(ET_camsetup_port.getText().toString());
			}
			catch (Exception e1) {
				camInfo.port = 0;
			}
			if(camInfo.port < 0 || camInfo.port > 65535) {
            	new AlertDialog.Builder(this)
	            .setTitle("Invalid port number")
	            .setMessage("Port number is invalid")
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) { }
	            	})
	        	.show();
            	return true;
			}
			// The media port field is read only when isFoscam is 2, the only case in which
			// loadFunctionView shows that row. Unparsable text and 0 both end as 80, while values
			// below 0 or above 65535 are rejected with their own dialog.
			if(camInfo.isFoscam == 2) {
				try {
					camInfo.mediaPort = Integer.parseInt(ET_camsetup_mediaport.getText().toString());
				}
				catch (Exception e1) {
					camInfo.mediaPort = 80;
				}
				if(camInfo.mediaPort < 0 || camInfo.mediaPort > 65535) {
	            	new AlertDialog.Builder(this)
		            .setTitle("Invalid media port number")
		            .setMessage("Media Port number is invalid")
		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) { }
		            	})
		        	.show();
	            	return true;
				}
				if(camInfo.mediaPort == 0)
					camInfo.mediaPort = 80;
			}
			
			// The text fields are copied into camInfo only once every check above has passed.
			camInfo.cameraName = ET_camsetup_camera_name.getText().toString();
			camInfo.userName = ET_camsetup_user_name.getText().toString();
			camInfo.password = ET_camsetup_password.getText().toString();
			camInfo.ip = ET_camsetup_iporddns.getText().toString();
 			
   			// The progress dialog stays up until loadModelDBThread posts loadModelDB_success or
   			// loadModelDB_fail, and handleMessage dismisses it either way.
   			progressDialog = ProgressDialog.show(this, null, "saving data, please wait");
   			loadModelDBThread();
			break;
			
		case R.id.camsetup_menu_cancel:
			// Leaves without saving. Edits made on this screen lived only in camInfo and the
			// widgets.
			finish();
			break;
			
		case R.id.camsetup_menu_reload:
			// Downloads the full camera catalog again. On success, handleMessage rebuilds the
			// vendor, model and feature rows through reloadCamInfoView.
			progressDialog = ProgressDialog.show(this, null, "reloading data, please wait");
			reloadCamDBThread();
			break;
			
		case R.id.camsetup_menu_help:
			// Help rows are told apart only by position. Row 0 opens a web page, 1 asks for a
			// rating, 2 shares a recommendation by mail, 3 writes to support, 4 and 5 open videos,
			// and 6 opens another web page. Any other index does nothing.
			AlertAdapter alertAdapter = new AlertAdapter(this);
			AlertDialog.Builder alertBulder = new AlertDialog.Builder(this);
			alertBulder.setTitle("Help")
			.setSingleChoiceItems(alertAdapter, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Device details from android.os.Build, added to support mails. VERSION.SDK is
					// the API level as a string.
					String deviceInfo = "\n\n" 
						+ "OS API Level: " + android.os.Build.VERSION.SDK + "\n"
						+ "Vendor: " + android.os.Build.MANUFACTURER + "\n"
						+ "Model (and Product): " + android.os.Build.MODEL + " (" 
						+ android.os.Build.PRODUCT + ")" + "\n";
					
					// After each row starts another app, isWillBackground is cleared, so coming
					// back from that app does not trigger the passcode prompt.
					if(which == 0) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.camvendor.example/ubabycamandroid")); 
						startActivity(browserIntent);
						isWillBackground = false;
					}
					else if(which == 1) {
						new AlertDialog.Builder(CamSetup.this)
			            .setTitle("Rating uBabyCam Lite")
			            .setMessage("Your 5-Star review is a reward for our efforts. Do you think this app deserves a 5-Star?")
			            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) { 
								// Opens the app's store listing through a market URI. If no
								// installed app can handle it, the ActivityNotFoundException is
								// logged and isWillBackground stays true.
								Uri marketUri = Uri.parse(String.format("market://details?id=misavio.ubabycamlite"));  
								
								Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);  
								try {
									startActivity(marketIntent);
	
									isWillBackground = false;
								}
								catch(ActivityNotFoundException e) {
									CommonUtil.Exception(e, this.getClass().getName());
								}
			                }})
			            .setNegativeButton("No", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                	// The 500 ms delay lets this dialog close before handleMessage,
			                	// under rate5Star_no, opens the follow-up offer to mail the
			                	// support team.
			                	CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "rate5Star_no", true, 500);
			                }})
			            .show();
					}
					else if(which == 2) {
						Intent intent_email = new Intent(Intent.ACTION_SEND);  
						intent_email.setType("plain/html");  
						intent_email.putExtra(Intent.EXTRA_SUBJECT, "Recommend uBabyCam Lite");  
						// The message body is built from HTML, so the br tags become line breaks
						// and the last part becomes a link.
						intent_email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("I would highly recommend this app." + "<br>" + "<br>"  
								+ "For more details, please refer to http://camvendor.example/ubabycamandroid" + "<br>" + "<br>"
								+ "<a href=\"https://play.google.com/store/apps/details?id=misavio.ubabycamlite\">Go to Google Play")); 
						// createChooser makes the app picker appear even when a default mail app
						// is set.
						startActivity(Intent.createChooser(intent_email, "Choose Email Client"));
						
						isWillBackground = false;
					}
					else if(which == 3) {
						new AlertDialog.Builder(CamSetup.this)
			            .setTitle("Include Settings?")
			            .setMessage("Would you like to include your current settings informatiion? It will help us more quickly troubleshoot your issue.")
			            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) { 
								Intent intent_email = new Intent(Intent.ACTION_SEND);  
								intent_email.setType("plain/text");  
								intent_email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@camvendor.example"});
								intent_email.putExtra(Intent.EXTRA_SUBJECT, "uBabyCam Lite support");  
								// Adds one line per saved camera, joined with its model record
								// through model_id. For example, the first camera gives "Camera 0,
								// Vendor: <vendor>, Model: <model>, IP: <ip>, Port: <port>". With
								// no cameras the text is empty and the mail carries only the
								// device details.
								ArrayList<HashMap<String, String>> cameraArray = dbHandler.getCameraList();
								String settingInfo = new String();
								for(int i = 0; i < cameraArray.size(); i++) {
									HashMap<String, String> detailDic = cameraArray.get(i);
									HashMap<String, String> modelDic = dbHandler.getModelDic(detailDic.get("model_id"));
									
									settingInfo += "Camera " + i + ", Vendor: " + modelDic.get("vendor") + ", Model: "
										+ modelDic.get("model") + ", IP: " + detailDic.get("ip") + ", Port: " + detailDic.get("port") + "\n";
								}
								intent_email.putExtra(Intent.EXTRA_TEXT, deviceInfo + "\n" + settingInfo);  
								startActivity(Intent.createChooser(intent_email, "Choose Email Client"));
								isWillBackground = false;
			                }})
			            .setNegativeButton("No", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
								// Same support mail as the Yes branch but without the camera list:
								// only the device details go in the body.
								Intent intent_email = new Intent(Intent.ACTION_SEND);  
								intent_email.setType("plain/text");  
								intent_email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@camvendor.example"});
								intent_email.putExtra(Intent.EXTRA_SUBJECT, "uBabyCam Lite support");  
								intent_email.putExtra(Intent.EXTRA_TEXT, deviceInfo);  
								startActivity(Intent.createChooser(intent_email, "Choose Email Client"));
								isWillBackground = false;
			                }})
			            .show();
					}
					else if(which == 4) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=ExTIaVCZiKQ")); 
						startActivity(browserIntent);
						isWillBackground = false;
					}
					else if(which == 5) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=JPCrzvEYL-k")); 
						startActivity(browserIntent);
						isWillBackground = false;
					}
					else if(which == 6) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.camvendor.example/ads1android")); 
						startActivity(browserIntent);
						isWillBackground = false;
					}
				}})
			.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) { }
	            	})
			;
			// The dialog is created and shown before its button is styled, because getButton
			// returns the neutral button only once the dialog has been built.
			AlertDialog helpAlert = alertBulder.create();
			helpAlert.show();
			Button btn = helpAlert.getButton(AlertDialog.BUTTON_NEUTRAL);
			Typeface font = Typeface.createFromAsset(getAssets(), "Helvetica.ttf");
			btn.setTypeface(font);
			btn.setPaintFlags(btn.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
			break;

		default:
			break;
        }
        // Every handled item still falls through to the superclass, and its result is what this
        // method returns.
        return super.onOptionsItemSelected(item);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		Debug.logmsg(Debug.DEBUG, "CamSetup: onResume");
		
		// The passcode prompt appears only if the last pause counted as going to the background
		// and the database has passcode lock on. The request goes through mHandler, so the dialog
		// is built in handleMessage.
		if(isRunBackground && dbHandler.isPasscodeLock()) {
        	CommonUtil.sendHandlerMessage_Boolean(mHandler, "autoLogin_false", true);
        }
		
		// Only the first resume builds camInfo and fills the widgets. Later resumes leave both as
		// the user left them.
		if(camInfo == null) {
			// A missing extra defaults to -1, which, like any negative value, is treated as a new
			// camera.
			int camNo = getIntent().getIntExtra("camNo", -1);
			
			if(camNo < 0) {		
	 			Debug.logmsg(Debug.DEBUG, "new Camera");
				isNew = true;
				
				camInfo = new CamInfo(this);
				// camNo -1 marks an unsaved camera. loadCamInfoView, reloadCamInfoView and the
				// preset button all test for it.
				camInfo.camNo = -1;
			}
			else {
				Debug.logmsg(Debug.DEBUG, "exist Camera");
				isNew = false;
	
				camInfo = new CamInfo(this);
				camInfo.camNo = camNo;
				// Fills the new instance from the database for this camNo before any widget is
				// loaded from it.
				camInfo.loadAllInfo(dbHandler);
				
				Debug.logmsg(Debug.DEBUG, "exist Camera");
				// When the model supports custom preset positions, a preset name list is created
				// the first time its saved camera is opened, so SetupPreset has rows to edit.
				if(camInfo.supportCustomPresetPos == 1) {
					if(!dbHandler.isCustomPresetExist(camNo))
						dbHandler.createPresetNameList(camNo);
				}
			}
			
			// Runs inside the null check, so the widgets are filled from camInfo only once per
			// instance of this screen.
			loadCamInfoView();
		}
		// Reset after every return, so the next exit counts as going to the background unless some
		// launch clears it again.
		isWillBackground = true;
		
		// The flag is cleared before the hint is shown, so the hint appears only once across
		// launches.
		if(dbHandler.isFirstSetup()) {
			dbHandler.setFirstSetup(0);
			
    		new AlertDialog.Builder(this)
    		.setTitle("Information")
            .setMessage("Tab option menu button to save settings")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) { }
            	})
        	.show();
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    Debug.logmsg(Debug.DEBUG, "CamSetup: onPause");
	    
        // A pending passcode prompt is dropped on pause: it is made cancelable before dismiss.
        // onResume raises a fresh prompt if one is still needed.
        if(passcodeAlert != null) {
     		passcodeAlert.setCancelable(true);
     		passcodeAlert.dismiss();
     	}
	    
	    // Records whether this pause counts as going to the background, based on whether anything
	    // cleared isWillBackground since the last resume.
	    if(isWillBackground)
	    	isRunBackground = true;
	    else 
	    	isRunBackground = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Debug.logmsg(Debug.DEBUG, "CamSetup: onStop");
	}
	
	@Override protected void onDestroy() {
	    super.onDestroy();
	    Debug.logmsg(Debug.DEBUG, "CamSetup: onDestroy");
	    
	    // Closes the database opened in varInit and clears the reference.
	    if(dbHandler != null) {
	    	dbHandler.closeDB();
	    	dbHandler = null;
	    }
	}

	private void varInit() {
    	// The database is opened only when no handler exists yet.
    	if(dbHandler == null) {
    		dbHandler = new DBHandler(this);
    		dbHandler.openDB();
    	}
		
    	// Without auto lock, the screen is kept on while this window is visible.
    	if(!dbHandler.isAutoLock()) 
	 		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) ;
    	
    	// Both lists start empty here and are filled by loadCamInfoView on the first resume.
    	vendorNameList = new ArrayList<String>();
    	modelNameList = new ArrayList<String>();
    	
    	FL_camsetup_title = (FrameLayout)findViewById(R.id.FL_camsetup_title);
    	TV_camsetup_title = (TextView)findViewById(R.id.TV_camsetup_title);
    	TV_camsetup_login_setup = (TextView)findViewById(R.id.TV_camsetup_login_setup);
    	TV_camsetup_camera_name = (TextView) findViewById(R.id.TV_camsetup_camera_name);
    	ET_camsetup_camera_name = (EditText) findViewById(R.id.ET_camsetup_camera_name);

    	TV_camsetup_user_name = (TextView) findViewById(R.id.TV_camsetup_user_name);
    	ET_camsetup_user_name = (EditText) findViewById(R.id.ET_camsetup_user_name);
    	TV_camsetup_password = (TextView) findViewById(R.id.TV_camsetup_password);
    	ET_camsetup_password = (EditText) findViewById(R.id.ET_camsetup_password);
    	TV_camsetup_vendor = (TextView) findViewById(R.id.TV_camsetup_vendor);
    	TV_camsetup_vendor_name = (TextView) findViewById(R.id.TV_camsetup_vendor_name);
    	BT_camsetup_vendor = (Button) findViewById(R.id.BT_camsetup_vendor);
    	TV_camsetup_model = (TextView) findViewById(R.id.TV_camsetup_model);
    	TV_camsetup_model_name = (TextView) findViewById(R.id.TV_camsetup_model_name);
    	BT_camsetup_model = (Button) findViewById(R.id.BT_camsetup_model);
    	TV_camsetup_network_setup = (TextView)findViewById(R.id.TV_camsetup_network_setup);
    	TV_camsetup_iporddns = (TextView) findViewById(R.id.TV_camsetup_iporddns);
    	ET_camsetup_iporddns = (EditText) findViewById(R.id.ET_camsetup_iporddns);
    	TV_camsetup_port = (TextView) findViewById(R.id.TV_camsetup_port);
    	ET_camsetup_port = (EditText) findViewById(R.id.ET_camsetup_port);

    	IV_camsetup_mediaport_devider = (ImageView) findViewById(R.id.IV_camsetup_mediaport_devider);
    	RL_camsetup_mediaport = (RelativeLayout)findViewById(R.id.RL_camsetup_mediaport);
    	TV_camsetup_mediaport = (TextView) findViewById(R.id.TV_camsetup_mediaport);
    	ET_camsetup_mediaport = (EditText) findViewById(R.id.ET_camsetup_mediaport);
    	
    	IV_camsetup_switchto_devider = (ImageView) findViewById(R.id.IV_camsetup_switchto_devider);
    	RL_camsetup_switchto = (RelativeLayout)findViewById(R.id.RL_camsetup_switchto);
    	TV_camsetup_switchto = (TextView) findViewById(R.id.TV_camsetup_switchto);
    	TV_camsetup_switchto_name = (TextView) findViewById(R.id.TV_camsetup_switchto_name);
    	BT_camsetup_switchto = (Button) findViewById(R.id.BT_camsetup_switchto);
    	TV_camsetup_protocol = (TextView) findViewById(R.id.TV_camsetup_protocol);
    	TV_camsetup_protocol_name = (TextView) findViewById(R.id.TV_camsetup_protocol_name);
    	BT_camsetup_protocol = (Button) findViewById(R.id.BT_camsetup_protocol);
    	TV_camsetup_function_setup = (TextView)findViewById(R.id.TV_camsetup_function_setup);

    	RL_camsetup_preset = (RelativeLayout)findViewById(R.id.RL_camsetup_preset);
    	TV_camsetup_preset = (TextView) findViewById(R.id.TV_camsetup_preset);
    	TV_camsetup_preset_name = (TextView) findViewById(R.id.TV_camsetup_preset_name);
    	BT_camsetup_preset = (Button) findViewById(R.id.BT_camsetup_preset);
    	IV_camsetup_preset_devider = (ImageView) findViewById(R.id.IV_camsetup_preset_devider);
    	
    	RL_camsetup_resolution = (RelativeLayout)findViewById(R.id.RL_camsetup_resolution);
    	TV_camsetup_resolution = (TextView) findViewById(R.id.TV_camsetup_resolution);
    	TV_camsetup_resolution_name = (TextView) findViewById(R.id.TV_camsetup_resolution_name);
    	BT_camsetup_resolution = (Button) findViewById(R.id.BT_camsetup_resolution);
    	IV_camsetup_resolution_devider = (ImageView) findViewById(R.id.IV_camsetup_resolution_devider);
    	
    	TV_camsetup_upsidedown = (TextView) findViewById(R.id.TV_camsetup_upsidedown);
    	RB_camsetup_upsidedown_on = (RadioButton) findViewById(R.id.RB_camsetup_upsidedown_on);
    	RB_camsetup_upsidedown_off = (RadioButton) findViewById(R.id.RB_camsetup_upsidedown_off);
    	
    	TV_camsetup_mirror = (TextView)findViewById(R.id.TV_camsetup_mirror);
    	RB_camsetup_mirror_on = (RadioButton) findViewById(R.id.RB_camsetup_mirror_on);
    	RB_camsetup_mirror_off = (RadioButton) findViewById(R.id.RB_camsetup_mirror_off);
    	
    	IV_camsetup_invertpan_devider = (ImageView) findViewById(R.id.IV_camsetup_invertpan_devider);
    	RL_camsetup_invertpan = (RelativeLayout)findViewById(R.id.RL_camsetup_invertpan);
    	TV_camsetup_invertpan = (TextView) findViewById(R.id.TV_camsetup_invertpan);
    	RB_camsetup_invertpan_on = (RadioButton) findViewById(R.id.RB_camsetup_invertpan_on);
    	RB_camsetup_invertpan_off = (RadioButton) findViewById(R.id.RB_camsetup_invertpan_off);
    	
    	IV_camsetup_inverttilt_devider = (ImageView) findViewById(R.id.IV_camsetup_inverttilt_devider);
    	RL_camsetup_inverttilt = (RelativeLayout)findViewById(R.id.RL_camsetup_inverttilt);
    	TV_camsetup_inverttilt = (TextView) findViewById(R.id.TV_camsetup_inverttilt);
    	RB_camsetup_inverttilt_on = (RadioButton) findViewById(R.id.RB_camsetup_inverttilt_on);
    	RB_camsetup_inverttilt_off = (RadioButton) findViewById(R.id.RB_camsetup_inverttilt_off);
    	
    	TV_camsetup_motionface_setup = (TextView)findViewById(R.id.TV_camsetup_motionface_setup);
    	TV_camsetup_motionface = (TextView) findViewById(R.id.TV_camsetup_motionface);
    	TV_camsetup_motionface_name = (TextView) findViewById(R.id.TV_camsetup_motionface_name);
    	BT_camsetup_motionface = (Button) findViewById(R.id.BT_camsetup_motionface);
    	
    	RL_camsetup_motionsensitivity = (RelativeLayout)findViewById(R.id.RL_camsetup_motionsensitivity);
    	TV_camsetup_motionsensitivity = (TextView) findViewById(R.id.TV_camsetup_motionsensitivity);
    	SB_camsetup_motionsensitivity = (SeekBar) findViewById(R.id.SB_camsetup_motionsensitivity);
    	TV_camsetup_motionsensitivity_value = (TextView)findViewById(R.id.TV_camsetup_motionsensitivity_value);
    	IV_camsetup_motionsensitivity_devider = (ImageView) findViewById(R.id.IV_camsetup_motionsensitivity_devider);
    	
    	TV_camsetup_audio_setup = (TextView)findViewById(R.id.TV_camsetup_audio_setup);
    	TV_camsetup_audiodetect = (TextView) findViewById(R.id.TV_camsetup_audiodetect);
    	RB_camsetup_audiodetect_on = (RadioButton) findViewById(R.id.RB_camsetup_audiodetect_on);
    	RB_camsetup_audiodetect_off = (RadioButton) findViewById(R.id.RB_camsetup_audiodetect_off);
    	
    	TV_camsetup_audiosensitivity = (TextView) findViewById(R.id.TV_camsetup_audiosensitivity);
    	SB_camsetup_audiosensitivity = (SeekBar) findViewById(R.id.SB_camsetup_audiosensitivity);
    	TV_camsetup_audiosensitivity_value = (TextView)findViewById(R.id.TV_camsetup_audiosensitivity_value);
    	
    	TV_camsetup_detectaction_setup = (TextView)findViewById(R.id.TV_camsetup_detectaction_setup);
    	TV_camsetup_detectsound = (TextView)findViewById(R.id.TV_camsetup_detectsound);
    	RB_camsetup_detectsound_on = (RadioButton) findViewById(R.id.RB_camsetup_detectsound_on);
    	RB_camsetup_detectsound_off = (RadioButton) findViewById(R.id.RB_camsetup_detectsound_off);
    	
    	TV_camsetup_saveimage = (TextView) findViewById(R.id.TV_camsetup_saveimage);
    	RB_camsetup_saveimage_on = (RadioButton) findViewById(R.id.RB_camsetup_saveimage_on);
    	RB_camsetup_saveimage_off = (RadioButton) findViewById(R.id.RB_camsetup_saveimage_off);
    	
		// Both fonts are loaded from the app's assets. Headings and labels get the bold face,
		// while entries, names and buttons get the regular one.
		Typeface font = Typeface.createFromAsset(getAssets(), "Helvetica.ttf");
	    Typeface boldFont = Typeface.createFromAsset(getAssets(), "Helvetica Bold.ttf");
		TV_camsetup_title.setTypeface(boldFont);
		TV_camsetup_login_setup.setTypeface(boldFont);
		TV_camsetup_camera_name.setTypeface(boldFont);
		ET_camsetup_camera_name.setTypeface(font);
		TV_camsetup_user_name.setTypeface(boldFont);
		ET_camsetup_user_name.setTypeface(font);
		TV_camsetup_password.setTypeface(boldFont);
		ET_camsetup_password.setTypeface(font);
		TV_camsetup_vendor.setTypeface(boldFont);
		TV_camsetup_vendor_name.setTypeface(font);
		BT_camsetup_vendor.setTypeface(font);
		TV_camsetup_model.setTypeface(boldFont);
		TV_camsetup_model_name.setTypeface(font);
		BT_camsetup_model.setTypeface(font);
		TV_camsetup_network_setup.setTypeface(boldFont);
		TV_camsetup_iporddns.setTypeface(boldFont);
		ET_camsetup_iporddns.setTypeface(font);
		TV_camsetup_port.setTypeface(boldFont);
		ET_camsetup_port.setTypeface(font);
		TV_camsetup_mediaport.setTypeface(boldFont);
		ET_camsetup_mediaport.setTypeface(font);
		TV_camsetup_switchto.setTypeface(boldFont);
		TV_camsetup_switchto_name.setTypeface(font);
		BT_camsetup_switchto.setTypeface(font);
		TV_camsetup_protocol.setTypeface(boldFont);
		TV_camsetup_protocol_name.setTypeface(font);
		BT_camsetup_protocol.setTypeface(font);
		TV_camsetup_function_setup.setTypeface(boldFont);
		TV_camsetup_preset.setTypeface(boldFont);
		TV_camsetup_preset_name.setTypeface(font);
		BT_camsetup_preset.setTypeface(font);
		TV_camsetup_resolution.setTypeface(boldFont);
		TV_camsetup_resolution_name.setTypeface(font);
		BT_camsetup_resolution.setTypeface(font);
		TV_camsetup_upsidedown.setTypeface(boldFont);
		RB_camsetup_upsidedown_on.setTypeface(font);
		RB_camsetup_upsidedown_off.setTypeface(font);
		TV_camsetup_mirror.setTypeface(boldFont);
		RB_camsetup_mirror_on.setTypeface(font);
		RB_camsetup_mirror_off.setTypeface(font);
		TV_camsetup_invertpan.setTypeface(boldFont);
		RB_camsetup_invertpan_on.setTypeface(font);
		RB_camsetup_invertpan_off.setTypeface(font);
		TV_camsetup_inverttilt.setTypeface(boldFont);
		RB_camsetup_inverttilt_on.setTypeface(font);
		RB_camsetup_inverttilt_off.setTypeface(font);
		TV_camsetup_motionface_setup.setTypeface(boldFont);
		TV_camsetup_motionface.setTypeface(boldFont);
		TV_camsetup_motionface_name.setTypeface(font);
		BT_camsetup_motionface.setTypeface(font);
		TV_camsetup_motionsensitivity.setTypeface(boldFont);
		TV_camsetup_motionsensitivity_value.setTypeface(font);
		TV_camsetup_audio_setup.setTypeface(boldFont);
		TV_camsetup_audiodetect.setTypeface(boldFont);
		RB_camsetup_audiodetect_on.setTypeface(font);
		RB_camsetup_audiodetect_off.setTypeface(font);
		TV_camsetup_audiosensitivity.setTypeface(boldFont);
		TV_camsetup_audiosensitivity_value.setTypeface(font);
		TV_camsetup_detectaction_setup.setTypeface(boldFont);
		TV_camsetup_detectsound.setTypeface(boldFont);
		RB_camsetup_detectsound_on.setTypeface(font);
		RB_camsetup_detectsound_off.setTypeface(font);
		TV_camsetup_saveimage.setTypeface(boldFont);
		RB_camsetup_saveimage_on.setTypeface(font);
		RB_camsetup_saveimage_off.setTypeface(font);
		
		// Subpixel text positioning is OR-ed into each view's existing paint flags, so its other
		// flags stay in place.
		TV_camsetup_title.setPaintFlags(TV_camsetup_title.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		
		TV_camsetup_login_setup.setPaintFlags(TV_camsetup_login_setup.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_camera_name.setPaintFlags(TV_camsetup_camera_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		ET_camsetup_camera_name.setPaintFlags(ET_camsetup_camera_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_user_name.setPaintFlags(TV_camsetup_user_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		ET_camsetup_user_name.setPaintFlags(ET_camsetup_user_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_password.setPaintFlags(TV_camsetup_password.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		ET_camsetup_password.setPaintFlags(ET_camsetup_password.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_vendor.setPaintFlags(TV_camsetup_vendor.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_vendor_name.setPaintFlags(TV_camsetup_vendor_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		BT_camsetup_vendor.setPaintFlags(BT_camsetup_vendor.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_model.setPaintFlags(TV_camsetup_model.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_model_name.setPaintFlags(TV_camsetup_model_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		BT_camsetup_model.setPaintFlags(BT_camsetup_model.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		
		TV_camsetup_network_setup.setPaintFlags(TV_camsetup_network_setup.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_iporddns.setPaintFlags(TV_camsetup_iporddns.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		ET_camsetup_iporddns.setPaintFlags(ET_camsetup_iporddns.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_port.setPaintFlags(TV_camsetup_port.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		ET_camsetup_port.setPaintFlags(ET_camsetup_port.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_mediaport.setPaintFlags(TV_camsetup_mediaport.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		ET_camsetup_mediaport.setPaintFlags(ET_camsetup_mediaport.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_switchto.setPaintFlags(TV_camsetup_switchto.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_switchto_name.setPaintFlags(TV_camsetup_switchto_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		BT_camsetup_switchto.setPaintFlags(BT_camsetup_switchto.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_protocol.setPaintFlags(TV_camsetup_protocol.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_protocol_name.setPaintFlags(TV_camsetup_protocol_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		BT_camsetup_protocol.setPaintFlags(BT_camsetup_protocol.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		
		TV_camsetup_function_setup.setPaintFlags(TV_camsetup_function_setup.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_preset.setPaintFlags(TV_camsetup_preset.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_preset_name.setPaintFlags(TV_camsetup_preset_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		BT_camsetup_preset.setPaintFlags(BT_camsetup_preset.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_resolution.setPaintFlags(TV_camsetup_resolution.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_resolution_name.setPaintFlags(TV_camsetup_resolution_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		BT_camsetup_resolution.setPaintFlags(BT_camsetup_resolution.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_upsidedown.setPaintFlags(TV_camsetup_upsidedown.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_upsidedown_on.setPaintFlags(RB_camsetup_upsidedown_on.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_upsidedown_off.setPaintFlags(RB_camsetup_upsidedown_off.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_mirror.setPaintFlags(TV_camsetup_mirror.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_mirror_on.setPaintFlags(RB_camsetup_mirror_on.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_mirror_off.setPaintFlags(RB_camsetup_mirror_off.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_invertpan.setPaintFlags(TV_camsetup_invertpan.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_invertpan_on.setPaintFlags(RB_camsetup_invertpan_on.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_invertpan_off.setPaintFlags(RB_camsetup_invertpan_off.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_inverttilt.setPaintFlags(TV_camsetup_inverttilt.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_inverttilt_on.setPaintFlags(RB_camsetup_inverttilt_on.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_inverttilt_off.setPaintFlags(RB_camsetup_inverttilt_off.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		
		TV_camsetup_motionface_setup.setPaintFlags(TV_camsetup_motionface_setup.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_motionface.setPaintFlags(TV_camsetup_motionface.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_motionface_name.setPaintFlags(TV_camsetup_motionface_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		BT_camsetup_motionface.setPaintFlags(BT_camsetup_motionface.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_motionsensitivity.setPaintFlags(TV_camsetup_motionsensitivity.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_motionsensitivity_value.setPaintFlags(TV_camsetup_motionsensitivity_value.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_audio_setup.setPaintFlags(TV_camsetup_audio_setup.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_audiodetect.setPaintFlags(TV_camsetup_audiodetect.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_audiodetect_on.setPaintFlags(RB_camsetup_audiodetect_on.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_audiodetect_off.setPaintFlags(RB_camsetup_audiodetect_off.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_audiosensitivity.setPaintFlags(TV_camsetup_audiosensitivity.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_audiosensitivity_value.setPaintFlags(TV_camsetup_audiosensitivity_value.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_detectaction_setup.setPaintFlags(TV_camsetup_detectaction_setup.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_detectsound.setPaintFlags(TV_camsetup_detectsound.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_detectsound_on.setPaintFlags(RB_camsetup_detectsound_on.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_detectsound_off.setPaintFlags(RB_camsetup_detectsound_off.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_camsetup_saveimage.setPaintFlags(TV_camsetup_saveimage.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_saveimage_on.setPaintFlags(RB_camsetup_saveimage_on.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_camsetup_saveimage_off.setPaintFlags(RB_camsetup_saveimage_off.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		// setDisplayInfo runs first so that isPortrait reflects the current display. Landscape
		// goes fullscreen, and portrait clears that flag again.
		StaticSet.setDisplayInfo(this);
		if(!StaticSet.isPortrait) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) ;
		}
		else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) ;
		}
		
		// On Honeycomb or later, the action bar replaces the layout's own title frame, which is
		// hidden. loadCamInfoView later sets the action bar title to the camera name or "New
		// Camera".
		if(CommonUtil.isHoneycombOrLater()) {
			FL_camsetup_title.setVisibility(View.GONE);				
			actionBar = getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("Camera Setting");
			actionBar.show();
		}
	}
	
	private void eventInit() {
		BT_camsetup_vendor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Vendor dialog. It preselects the current vendor; indexOf gives -1 when that
				// vendor is not in the list, which leaves no row checked.
				CharSequence[] cs = vendorNameList.toArray(new CharSequence[vendorNameList.size()]);
				selectedIndex = vendorNameList.indexOf(camInfo.vendor);

				Debug.logmsg(Debug.DEBUG, "VendorName: " + camInfo.vendor + ", selectedIndex: " + selectedIndex);
				new AlertDialog.Builder(CamSetup.this)
		            .setTitle("Select Vendor")
		            .setSingleChoiceItems(cs, selectedIndex, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							selectedIndex = which;
						}
		                })			            
		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) { 
		                	// Picking the same vendor changes nothing. A different vendor reloads
		                	// the model list, takes its first model as the default and looks up
		                	// the model index before the rows are refreshed.
		                	String newVendor = vendorNameList.get(selectedIndex);
		                	if(newVendor.compareTo(camInfo.vendor) != 0) {
		                		modelNameList.clear();
		    					modelNameList.addAll(dbHandler.getModelList(newVendor));

		                		camInfo.vendor = newVendor;
		                		camInfo.model = modelNameList.get(0);
	                			camInfo.modelIndex = dbHandler.getModelIndex(camInfo.vendor, camInfo.model);
	                			Debug.logmsg(Debug.DEBUG, "modelIndex: " + camInfo.modelIndex + ", vendor: " + camInfo.vendor + ", model: " + camInfo.model);
		                		// reloadCamInfoView runs loadModelInfo for the new model, so the
		                		// feature rows follow the new vendor's default model.
		                		reloadCamInfoView();
		                	}
		                }})			            
		            .show();
			}
		});
		
		BT_camsetup_model.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works like the vendor dialog, but keeps the vendor and only recomputes
				// modelIndex and the feature rows when a different model is chosen.
				CharSequence[] cs = modelNameList.toArray(new CharSequence[modelNameList.size()]);
				selectedIndex = modelNameList.indexOf(camInfo.model);
				
				new AlertDialog.Builder(CamSetup.this)
		            .setTitle("Select Model")
		            .setSingleChoiceItems(cs, selectedIndex, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							selectedIndex = which;
						}
		                })			            
		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) { 
		                	String newModel = modelNameList.get(selectedIndex);
		                	if(newModel.compareTo(camInfo.model) != 0) {
		                		camInfo.model = newModel;
	                			camInfo.modelIndex = dbHandler.getModelIndex(camInfo.vendor, camInfo.model);
		                		reloadCamInfoView();
		                	}
		                }})
		            .show();
			}
		});
		
		BT_camsetup_switchto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stream-format command runs on its own thread. handleMessage closes this
				// progress dialog and reports either setStreamMode_success or setStreamMode_fail.
				progressDialog = ProgressDialog.show(CamSetup.this, null, "Processing");
	    		setStreamModeThread();
			}
		});
		
		BT_camsetup_protocol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list position equals camInfo.protocol: 0 is HTTP and 1 is HTTPS. The label
				// changes only when the choice differs from the stored value.
				ArrayList<String>			protocolList = new ArrayList<String>();
				
				protocolList.add("HTTP");
				protocolList.add("HTTPS");
				
				CharSequence[] cs = protocolList.toArray(new CharSequence[protocolList.size()]);
 				selectedIndex = camInfo.protocol;
				new AlertDialog.Builder(CamSetup.this)
					.setTitle("Select Protocol")
					.setSingleChoiceItems(cs, selectedIndex, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							selectedIndex = which;
						}
		                })			            
		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) { 
		                	int newProtocol = selectedIndex;
		                	if(newProtocol != camInfo.protocol) {
		                		camInfo.protocol = newProtocol;
				    			if(camInfo.protocol == 0)
				    				TV_camsetup_protocol_name.setText("HTTP");
				    			else
				    				TV_camsetup_protocol_name.setText("HTTPS"); 
		                	}
		                }
		            }).show();
			}
		});

		
		BT_camsetup_resolution.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// camInfo.resolution is 1-based (1 QVGA, 2 VGA, 3 SVGA), while list positions are
				// 0-based, hence minus one when opening and plus one on OK. For example,
				// resolution 2 preselects row 1, VGA. SVGA is offered only when supportResolution
				// is 2.
				ArrayList<String>			resolutionList = new ArrayList<String>();
				
				resolutionList.add("QVGA");
				resolutionList.add("VGA");
				if(camInfo.supportResolution == 2)
					resolutionList.add("SVGA");
				
				CharSequence[] cs = resolutionList.toArray(new CharSequence[resolutionList.size()]);
 				selectedIndex = camInfo.resolution - 1;

				new AlertDialog.Builder(CamSetup.this)
					.setTitle("Select Resolution")
					.setSingleChoiceItems(cs, selectedIndex, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							selectedIndex = which;
						}
		                })			            
		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) { 
		                	int newResolution = selectedIndex + 1;
		                	if(newResolution != camInfo.resolution) {
		                		camInfo.resolution = newResolution;
				    			if(camInfo.resolution == 1)
				    				TV_camsetup_resolution_name.setText("QVGA");
				    			else if(camInfo.resolution == 2)
				    				TV_camsetup_resolution_name.setText("VGA");
				    			else
				    				TV_camsetup_resolution_name.setText("SVGA");
		                	}
		                }})			            
		            .show();
			}
		});
		
		BT_camsetup_preset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Presets are stored per camNo, so the camera must already be saved (camNo 0 or
				// more) before the preset editor can open.
				if(camInfo.camNo < 0) {
					new AlertDialog.Builder(CamSetup.this)
		    		.setTitle("Information")
		            .setMessage("Save camera settings before configuring preset name")
		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) { }
		            	})
		        	.show();
					return;
				}
				
				intent_setuppreset = new Intent(CamSetup.this, SetupPreset.class);
				intent_setuppreset.putExtra("camNo", camInfo.camNo);
				startActivity(intent_setuppreset);
				// Cleared so that returning from SetupPreset is not treated as coming back from
				// the background.
				isWillBackground = false;
			}
		});
		
		// Every on/off pair below works the same way. A click acts only when the stored flag
		// differs; it then checks one button, unchecks the other, and stores 1 for on or 0 for off
		// in camInfo.
		RB_camsetup_upsidedown_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.upsideDown == 0){
					RB_camsetup_upsidedown_on.setChecked(true);
					RB_camsetup_upsidedown_off.setChecked(false);
					camInfo.upsideDown = 1;
	            }	
			}	
		});
		RB_camsetup_upsidedown_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.upsideDown == 1){
					RB_camsetup_upsidedown_on.setChecked(false);
					RB_camsetup_upsidedown_off.setChecked(true);
					camInfo.upsideDown = 0;
	            }
			}	
		});
		
		RB_camsetup_mirror_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.mirror == 0){
					RB_camsetup_mirror_on.setChecked(true);
					RB_camsetup_mirror_off.setChecked(false);
					camInfo.mirror = 1;
	            }	
			}	
		});
		RB_camsetup_mirror_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.mirror == 1){
					RB_camsetup_mirror_on.setChecked(false);
					RB_camsetup_mirror_off.setChecked(true);
					camInfo.mirror = 0;
	            }
			}	
		});
		
		RB_camsetup_invertpan_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.invertPan == 0){
					RB_camsetup_invertpan_on.setChecked(true);
					RB_camsetup_invertpan_off.setChecked(false);
					camInfo.invertPan = 1;
	            }	
			}	
		});
		RB_camsetup_invertpan_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.invertPan == 1){
					RB_camsetup_invertpan_on.setChecked(false);
					RB_camsetup_invertpan_off.setChecked(true);
					camInfo.invertPan = 0;
	            }
			}	
		});
		
		RB_camsetup_inverttilt_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.invertTilt == 0){
					RB_camsetup_inverttilt_on.setChecked(true);
					RB_camsetup_inverttilt_off.setChecked(false);
					camInfo.invertTilt = 1;
	            }	
			}	
		});
		RB_camsetup_inverttilt_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.invertTilt == 1){
					RB_camsetup_inverttilt_on.setChecked(false);
					RB_camsetup_inverttilt_off.setChecked(true);
					camInfo.invertTilt = 0;
	            }
			}	
		});
		
		BT_camsetup_motionface.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 is None, 1 is Motion and 2 is Face. motionDetect is tested first, so
				// if both flags are 1 the dialog opens on Motion.
				ArrayList<String>			detectList = new ArrayList<String>();
				
				detectList.add("None");
				detectList.add("Motion");
				detectList.add("Face");
				
				CharSequence[] cs = detectList.toArray(new CharSequence[detectList.size()]);
				if(camInfo.motionDetect == 1) 
					selectedIndex = 1;
				else if(camInfo.faceDetect == 1) 
					selectedIndex = 2;
				else 
					selectedIndex = 0;
				new AlertDialog.Builder(CamSetup.this)
			        .setTitle("Select Detect Type")
			        .setSingleChoiceItems(cs, selectedIndex, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							selectedIndex = which;
						}
			            })			            
			        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) { 
			            	// Motion and face detection exclude each other. Only Motion shows the
			            	// sensitivity row and its divider; OK with any other position counts
			            	// as None.
			            	if(selectedIndex == 1) {
			            		TV_camsetup_motionface_name.setText("Motion");
			            		camInfo.motionDetect = 1;
			            		camInfo.faceDetect = 0;
			            		RL_camsetup_motionsensitivity.setVisibility(View.VISIBLE);
			            		IV_camsetup_motionsensitivity_devider.setVisibility(View.VISIBLE);
			            	}
			            	else if(selectedIndex == 2) {
			            		TV_camsetup_motionface_name.setText("Face");
			            		camInfo.motionDetect = 0;
			            		camInfo.faceDetect = 1;
			            		RL_camsetup_motionsensitivity.setVisibility(View.GONE);
			            		IV_camsetup_motionsensitivity_devider.setVisibility(View.GONE);
			            	}
			            	else {
			            		TV_camsetup_motionface_name.setText("None");
			            		camInfo.motionDetect = 0;
			            		camInfo.faceDetect = 0;			            		
			            		RL_camsetup_motionsensitivity.setVisibility(View.GONE);
			            		IV_camsetup_motionsensitivity_devider.setVisibility(View.GONE);
			            	}
			            	
			            }})			            
			          .show();
			}
		});
		
		// Progress is 0-based while the stored level is 1-based, so progress 4 stores level 5 and
		// shows "5". The null check skips callbacks that arrive before onResume has created
		// camInfo.
		SB_camsetup_motionsensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(camInfo != null) {
					Debug.logmsg(Debug.DEBUG, "Motion Sensitivity value is " + progress);
					camInfo.motionDetectLevel = progress + 1;
					TV_camsetup_motionsensitivity_value.setText(String.valueOf(progress + 1));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
		});
		
		RB_camsetup_audiodetect_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.audioDetect == 0){
					RB_camsetup_audiodetect_on.setChecked(true);
					RB_camsetup_audiodetect_off.setChecked(false);
					camInfo.audioDetect = 1;
	            }	
			}	
		});
		RB_camsetup_audiodetect_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.audioDetect == 1){
					RB_camsetup_audiodetect_on.setChecked(false);
					RB_camsetup_audiodetect_off.setChecked(true);
					camInfo.audioDetect = 0;
	            }
			}	
		});
		
		// Same mapping for audio: progress 0 stores level 1, and the label shows the stored level.
		SB_camsetup_audiosensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(camInfo != null) {
					Debug.logmsg(Debug.DEBUG, "Audio Sensitivity value is " + progress);
					camInfo.audioDetectLevel = progress + 1;
					TV_camsetup_audiosensitivity_value.setText(String.valueOf(progress + 1));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
		});
		
		RB_camsetup_detectsound_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.detectSound == 0){
					RB_camsetup_detectsound_on.setChecked(true);
					RB_camsetup_detectsound_off.setChecked(false);
					camInfo.detectSound = 1;
	            }	
			}	
		});
		RB_camsetup_detectsound_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.detectSound == 1){
					RB_camsetup_detectsound_on.setChecked(false);
					RB_camsetup_detectsound_off.setChecked(true);
					camInfo.detectSound = 0;
	            }
			}	
		});
		
		RB_camsetup_saveimage_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.detectAction == 0){
					RB_camsetup_saveimage_on.setChecked(true);
					RB_camsetup_saveimage_off.setChecked(false);
					camInfo.detectAction = 1;
	            }	
			}	
		});
		RB_camsetup_saveimage_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camInfo.detectAction == 1){
					RB_camsetup_saveimage_on.setChecked(false);
					RB_camsetup_saveimage_off.setChecked(true);
					camInfo.detectAction = 0;
	            }
			}	
		});
		
		// On every layout pass, measures how much of the root view the visible window frame leaves
		// out. For example, a root 1920 tall with a visible frame 1200 tall gives 720. The value
		// is only logged.
		final View activityRootView = findViewById(R.id.LL_camsetup);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
		    new ViewTreeObserver.OnGlobalLayoutListener() {
		        @Override
		        public void onGlobalLayout() {
		            CommonUtil.ProcessLog();
					
		            Rect r = new Rect();
		            
		            activityRootView.getWindowVisibleDisplayFrame(r);
		            int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
					Debug.logmsg(Debug.DEBUG, "heightDiff is " + heightDiff);
		        }
		    });
	}
	
	private void handlerInit() {
		// Runs on the main thread. Each message is tested against every known key in turn, and any
		// message, including the passcode one, first dismisses progressDialog.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
	        	if(progressDialog != null)
                	progressDialog.dismiss();
	        	
				// Reload failures of every kind, whether from the download or from applying the
				// file, arrive here and get the same message.
				if(bundle.getBoolean("reloadCamDB_fail")) {
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(CamSetup.this);
					alt_bld.setMessage("Please try later").setCancelable(
							false).setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
					AlertDialog alert = alt_bld.create();
					alert.setTitle("Reload Error");
					alert.show();
				}
				if(bundle.getBoolean("reloadCamDB_success")) {
            		new AlertDialog.Builder(CamSetup.this)
		    		.setTitle("Success")
		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) { }
		            	})
		        	.show();
            		
					// After the catalog changes, the vendor list, model list and feature rows are
					// rebuilt from the vendor and model currently in camInfo.
					reloadCamInfoView();
				}

				if(bundle.getBoolean("loadModelDB_fail")) {
					// When the per-model download fails, a local copy is tried for the same
					// modelId. If it loads, the success key is posted and this message ends, so
					// the save still completes.
					if(dbHandler.loadLocalDB(camInfo.modelId) == true) {
		    			CommonUtil.sendHandlerMessage_Boolean(mHandler, "loadModelDB_success", true);
						return;
					}
					else {
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(CamSetup.this);
						alt_bld.setMessage("Please try later").setCancelable(
								false).setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								});
						AlertDialog alert = alt_bld.create();
						alert.setTitle("Save Error");
						alert.show();
					}
				}
				if(bundle.getBoolean("loadModelDB_success")) {
					// The only place this screen writes camInfo to the database. The activity
					// closes only after the user presses OK.
					dbHandler.updateCamInfo(camInfo);
					
            		new AlertDialog.Builder(CamSetup.this)
		    		.setTitle("Save Success")
		            .setMessage("Saving Camera Info Successed")
		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) { 
		                	finish();
		                }})
		        	.show();
				}
				
				// getInt returns 0 when the key is absent, so only messages that carry a positive
				// code enter this branch.
				int errorCode = bundle.getInt("setStreamMode_fail");
				if(errorCode > 0) {
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(CamSetup.this);
					
					String message;
					// Codes matching neither StaticSet constant, such as the 3 sent for a result
					// of -3, get the admin-login message.
					if(errorCode == StaticSet.NETWORK_ERROR)
						message = "Check your network status and camera setting";
					else if(errorCode == StaticSet.USER_ERROR)
						message = "Unknown account";
					else
						message = "Admin login is required";
					
					alt_bld.setMessage(message).setCancelable(
							false).setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
					AlertDialog alert = alt_bld.create();
					alert.setTitle("Change Mode Error");
					alert.show();
				}
				if(bundle.getBoolean("setStreamMode_success")) {
            		new AlertDialog.Builder(CamSetup.this)
		    		.setTitle("Success")
		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) { }
		            	})
		        	.show();
				}
				if(bundle.getBoolean("rate5Star_no")) {
            		new AlertDialog.Builder(CamSetup.this)
		            .setTitle("Rating uBabyCam Lite")
		            .setMessage("Would you please send an email to our support team 24 hours a day, 7 days a week? Thank you for your comments and suggestions.")
		            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) { 
							String deviceInfo = "\n\n" 
								+ "OS API Level: " + android.os.Build.VERSION.SDK + "\n"
								+ "Vendor: " + android.os.Build.MANUFACTURER + "\n"
								+ "Model (and Product): " + android.os.Build.MODEL + " (" 
								+ android.os.Build.PRODUCT + ")" + "\n";
							
							Intent intent_email = new Intent(Intent.ACTION_SEND);  
							intent_email.setType("plain/text");  
							intent_email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@camvendor.example"});
							intent_email.putExtra(Intent.EXTRA_SUBJECT, "Comments for uBabyCam Lite");  
							intent_email.putExtra(Intent.EXTRA_TEXT, deviceInfo);  
							startActivity(Intent.createChooser(intent_email, "Choose Email Client"));
		                }})
		            .setNegativeButton("No", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) { }})
		            .show();
				}
				
				// The passcode prompt cannot be cancelled. A wrong entry posts autoLogin_false
				// again after 500 ms so the prompt comes back, while a matching entry simply
				// closes it.
				if(bundle.getBoolean("autoLogin_false")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(CamSetup.this); 
					alert.setTitle("Enter Passcode");

					final EditText input;
					input = new EditText(CamSetup.this);   
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					input.setLines(1);  
					alert.setView(input);    
					
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int whichButton) {
							// compareTo needs an exact, case-sensitive match with the stored
							// passcode.
							if(dbHandler.getPasscode().compareTo(input.getText().toString()) != 0) {
								Debug.logmsg(Debug.DEBUG, "different passcode");
				            	CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "autoLogin_false", true, 500);
							}
						} 
					});		
										
					passcodeAlert = alert.create();
					passcodeAlert.setCancelable(false);
					passcodeAlert.show(); 
				}
	        } 
		};
	}

    /**
     * Downloads the full catalog file on a background thread and hands its text to updateCommand.
     * The outcome is reported under the reloadCamDB keys.
     */
    private void reloadCamDBThread() {
        Thread thread = new Thread(new Runnable() {
        	public void run() {
        		try {
        			String dbUrl = "http://www.camvendor.example/ucam/ubabycam_android.db";
    				StringBuffer 		queryStr = new StringBuffer();
    				int len = 0;
    				boolean downloadStatus = false;
    				
    				Debug.logmsg(Debug.DEBUG, "Downloading started");
 
 					URL url = new URL(dbUrl);
 					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
 					if(conn != null) {
 						// The connect timeout is 5 seconds, and caching is off so each reload
 						// fetches the file again.
 						conn.setConnectTimeout(5000);
 						conn.setUseCaches(false);
 						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
 							InputStream dbstream = conn.getInputStream();
 							len = conn.getContentLength();
 							// The buffer is sized from Content-Length. Each read appends the bytes
 							// it returned as text, and the download counts only if the total text
 							// length equals that length. For example, 1000 announced and reads of
 							// 600 and 400 give 1000.
 							byte[] data = new byte[len];
 							while(true) {
 								int i = dbstream.read(data);
 								if(i == -1)
 									break;
 								queryStr.append(new String(data, 0, i));
 							}
 							if(queryStr.length() == len)
 								downloadStatus = true;
 						}
 						conn.disconnect();
 					}
 					Debug.logmsg(Debug.DEBUG, "DB file length is : " + len);
	   				
 					// A length mismatch, a status other than 200, a false from updateCommand, or
 					// any exception all end in reloadCamDB_fail.
 					if(downloadStatus == true) {
	   					if(dbHandler.updateCommand(queryStr.toString()) == true) 
			        		CommonUtil.sendHandlerMessage_Boolean(mHandler, "reloadCamDB_success", true);
			        	else
			        		CommonUtil.sendHandlerMessage_Boolean(mHandler, "reloadCamDB_fail", true);
 					}
 					else {
 						CommonUtil.sendHandlerMessage_Boolean(mHandler, "reloadCamDB_fail", true);
 					}
		        }
				catch(Exception e) {
					CommonUtil.Exception(e, 	this.getClass().getName());
		    		CommonUtil.sendHandlerMessage_Boolean(mHandler, "reloadCamDB_fail", true);
				}
			}
		});
		
		// Runs at normal priority. No reference to the thread is kept, so it is never joined or
		// stopped.
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
    }
    
    /**
     * The same download as reloadCamDBThread, but of one file per model named by camInfo.modelId,
     * and reported under the loadModelDB keys that drive saving.
     */
    private void loadModelDBThread() {
        Thread thread = new Thread(new Runnable() {
        	public void run() {
        		try {
        			// modelId is read when the thread runs, after the save checks and before any
        			// local fallback in handleMessage.
        			String dbUrl = "http://www.camvendor.example/ucam/bcommands/" + camInfo.modelId + ".db";
    				StringBuffer 		queryStr = new StringBuffer();
    				int len = 0;
    				boolean downloadStatus = false;
    				
    				Debug.logmsg(Debug.DEBUG, "Downloading started");
 
 					URL url = new URL(dbUrl);
 					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
 					if(conn != null) {
 						conn.setConnectTimeout(5000);
 						conn.setUseCaches(false);
 						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
 							InputStream dbstream = conn.getInputStream();
 							len = conn.getContentLength();
 							byte[] data = new byte[len];
 							while(true) {
 								int i = dbstream.read(data);
 								if(i == -1)
 									break;
 								queryStr.append(new String(data, 0, i));
 							}
 							if(queryStr.length() == len)
 								downloadStatus = true;
 						}
 						conn.disconnect();
 					}
 					Debug.logmsg(Debug.DEBUG, "DB file length is : " + len);
	   				
 					// Success leads handleMessage to updateCamInfo. Failure leads it to try
 					// loadLocalDB before giving up.
 					if(downloadStatus == true) {
	   					if(dbHandler.updateCommand(queryStr.toString()) == true) 
			        		CommonUtil.sendHandlerMessage_Boolean(mHandler, "loadModelDB_success", true);
			        	else
			        		CommonUtil.sendHandlerMessage_Boolean(mHandler, "loadModelDB_fail", true);
 					}
 					else {
 						CommonUtil.sendHandlerMessage_Boolean(mHandler, "loadModelDB_fail", true);
 					}
		        }
				catch(Exception e) {
					CommonUtil.Exception(e, 	this.getClass().getName());
		    		CommonUtil.sendHandlerMessage_Boolean(mHandler, "loadModelDB_fail", true);
				}
			}
		});
		
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
    }

    /**
     * Sends one command to the camera asking it to set its substream format to 1, and reports the
     * outcome under the setStreamMode keys.
     */
    private void setStreamModeThread() {
        Thread thread = new Thread(new Runnable() {
        	public void run() {
				try {
					// The text fields are also copied into camInfo here, so the details tried are
					// kept in memory even if the user never saves.
					camInfo.cameraName = ET_camsetup_camera_name.getText().toString();
					camInfo.userName = ET_camsetup_user_name.getText().toString();
					camInfo.password = ET_camsetup_password.getText().toString();
					camInfo.ip = ET_camsetup_iporddns.getText().toString();
					
					String commandUrl;
	    			int port;
	    			// A port of 0 or less, including unparsable text, is left out so the scheme's
	    			// default port applies; port 88 puts a colon and 88 after the host. User name
	    			// and password are URL-encoded as UTF-8, so characters such as spaces or
	    			// ampersands cannot break the query.
	    			try {
	    				port = Integer.parseInt(ET_camsetup_port.getText().toString());
	    			}
	    			catch (Exception e1) {
	    				port = 0;
	    			}
	    			if(port > 0)
	    				commandUrl = (camInfo.protocol == 0 ? "http://" : "https://") + ET_camsetup_iporddns.getText().toString() + ":" + ET_camsetup_port.getText().toString() +
	    						"/cgi-bin/CGIProxy.fcgi?usr=" + URLEncoder.encode(ET_camsetup_user_name.getText().toString(), "UTF-8") + 
	    						"&pwd=" + URLEncoder.encode(ET_camsetup_password.getText().toString(), "UTF-8") + 
	    						"&cmd=setSubStreamFormat&format=1";
	    			else
	    				commandUrl = (camInfo.protocol == 0 ? "http://" : "https://") + ET_camsetup_iporddns.getText().toString() + 
	    						"/cgi-bin/CGIProxy.fcgi?usr=" + URLEncoder.encode(ET_camsetup_user_name.getText().toString(), "UTF-8") + 
	    						"&pwd=" + URLEncoder.encode(ET_camsetup_password.getText().toString(), "UTF-8") + 
	    						"&cmd=setSubStreamFormat&format=1";
				    		
        			StringBuffer responseString = new StringBuffer();

					Debug.logmsg(Debug.DEBUG, "Downloading started");
					
					URL url = new URL(commandUrl);
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setUseCaches(false);
										
					int res = conn.getResponseCode();
					// Any status from 1 to 299 has its body read. Anything else is reported as a
					// network error.
					if(res < 300 && res > 0) {
						InputStream in = conn.getInputStream();
						DataInputStream readStream = new DataInputStream(in);
						byte[] readBuffer = new byte[StaticSet.RES_BUF_LENGTH];
						int len;
						while(true) {
							// The buffer is zeroed before each line, and reading stops at the
							// first line of length 0 or less.
							for(int i=0; i < StaticSet.RES_BUF_LENGTH; i++) 
								readBuffer[i] = 0;
							len = CommonUtil.readline(readStream, readBuffer);
							if(len <= 0) 
								break;
							
							if(Debug.isDebugMode()) {
								Debug.logmsg(Debug.MESSAGE, new String(readBuffer, 0, len));
							}
							responseString.append(new String(readBuffer, 0, len));
						}
						conn.disconnect();
						
						// The reply is scanned for a result element: -2 maps to USER_ERROR, -3 to
						// code 3 and 0 to success. Anything else, including a reply with no result
						// element, counts as a network error. The checks run in this order and the
						// first match wins.
						if(responseString.toString().indexOf("result>-2</result") >= 0) {
							CommonUtil.sendHandlerMessage_Int(mHandler, "setStreamMode_fail", StaticSet.USER_ERROR);
							return;
						}
						else if(responseString.toString().indexOf("result>-3</result") >= 0) {
							CommonUtil.sendHandlerMessage_Int(mHandler, "setStreamMode_fail", 3);
							return;
						}
						else if(responseString.toString().indexOf("result>0</result") >= 0) {
							CommonUtil.sendHandlerMessage_Boolean(mHandler, "setStreamMode_success", true);
							return;
						}
						else {
							CommonUtil.sendHandlerMessage_Int(mHandler, "setStreamMode_fail", StaticSet.NETWORK_ERROR);
							return;
						}
					}
					else {
						conn.disconnect();
						Debug.logmsg(Debug.ERROR, "setStreamMode Request send Error: " + res);
						CommonUtil.sendHandlerMessage_Int(mHandler, "setStreamMode_fail", StaticSet.NETWORK_ERROR);
					}
				}
				catch(Exception e) {
					CommonUtil.Exception(e, 	this.getClass().getName());
					CommonUtil.sendHandlerMessage_Int(mHandler, "setStreamMode_fail", StaticSet.NETWORK_ERROR);
				}
        	}
		});
		
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
    }

	/**
	 * Used once per instance, from onResume. A new camera gets defaults, and a saved one gets its
	 * stored values.
	 */
	private void loadCamInfoView() {
		vendorNameList.clear();
		vendorNameList.addAll(dbHandler.getVendorList());
		
		// New camera: the first vendor and its first model become the defaults, and loadModelInfo
		// fills the feature flags for that model before the rows are drawn.
		if(camInfo.camNo == -1) {
			TV_camsetup_title.setText("New Camera");
			if(CommonUtil.isHoneycombOrLater()) 
				actionBar.setTitle("New Camera");
			
			ET_camsetup_camera_name.setText("");
			ET_camsetup_user_name.setText("");
			ET_camsetup_password.setText("");
			
			TV_camsetup_vendor_name.setText(vendorNameList.get(0));
			modelNameList.clear();
			modelNameList.addAll(dbHandler.getModelList(vendorNameList.get(0)));
			TV_camsetup_model_name.setText(modelNameList.get(0));
			camInfo.vendor = vendorNameList.get(0);
			camInfo.model = modelNameList.get(0);
			camInfo.modelIndex = dbHandler.getModelIndex(camInfo.vendor, camInfo.model);
			camInfo.loadModelInfo(dbHandler);
			
			ET_camsetup_iporddns.setText("");
			ET_camsetup_port.setText("");
			ET_camsetup_mediaport.setText("");

			// New cameras start at resolution 2, VGA, when the model offers a resolution choice.
			if(camInfo.supportResolution != 0) 
				camInfo.resolution = 2;
		}
		else {
			Debug.logmsg(Debug.DEBUG, "exist Cameras");
			TV_camsetup_title.setText(camInfo.cameraName);
			if(CommonUtil.isHoneycombOrLater()) 
				actionBar.setTitle(camInfo.cameraName);
			ET_camsetup_camera_name.setText(camInfo.cameraName);
			ET_camsetup_user_name.setText(camInfo.userName);
			ET_camsetup_password.setText(camInfo.password);
			
			TV_camsetup_vendor_name.setText(camInfo.vendor);
			modelNameList.clear();
			modelNameList.addAll(dbHandler.getModelList(camInfo.vendor));
			TV_camsetup_model_name.setText(camInfo.model);
			
			ET_camsetup_iporddns.setText(camInfo.ip);
			// Port 0 means none was given and shows as an empty field, matching how saving turns
			// empty text into 0.
			if(camInfo.port > 0)
				ET_camsetup_port.setText(Integer.toString(camInfo.port));
			else
				ET_camsetup_port.setText("");

			// The media port text is filled even when loadFunctionView keeps its row hidden.
			ET_camsetup_mediaport.setText(Integer.toString(camInfo.mediaPort));
		}

		loadFunctionView();
	}

	/**
	 * Called after a vendor or model change and after a catalog reload. loadModelInfo runs before
	 * the names are shown, so the feature flags match the current model. Text the user has typed
	 * is left alone.
	 */
	private void reloadCamInfoView() {
		vendorNameList.clear();
		vendorNameList.addAll(dbHandler.getVendorList());
		
		if(camInfo.camNo == -1) {
        	camInfo.loadModelInfo(dbHandler);

			TV_camsetup_vendor_name.setText(camInfo.vendor);
			modelNameList.clear();
			modelNameList.addAll(dbHandler.getModelList(camInfo.vendor));
			TV_camsetup_model_name.setText(camInfo.model);
		}
		else {
			camInfo.loadModelInfo(dbHandler);
			
			TV_camsetup_vendor_name.setText(camInfo.vendor);
			modelNameList.clear();
			modelNameList.addAll(dbHandler.getModelList(camInfo.vendor));
			TV_camsetup_model_name.setText(camInfo.model);
		}

		loadFunctionView();
	}

	/**
	 * Sets labels, visibility and checked states from camInfo only. It reads no text fields.
	 */
	private void loadFunctionView() {
		// isFoscam 2 shows the "Web Port" label with the media port and switch rows. 3 uses "Port"
		// and shows only the switch row. Any other value hides both rows.
		if(camInfo.isFoscam == 2) {
			TV_camsetup_port.setText("Web Port");
			IV_camsetup_mediaport_devider.setVisibility(View.VISIBLE);
			RL_camsetup_mediaport.setVisibility(View.VISIBLE);
			IV_camsetup_switchto_devider.setVisibility(View.VISIBLE);
			RL_camsetup_switchto.setVisibility(View.VISIBLE);
		}
		else if(camInfo.isFoscam == 3) {
			TV_camsetup_port.setText("Port");
			IV_camsetup_mediaport_devider.setVisibility(View.GONE);
			RL_camsetup_mediaport.setVisibility(View.GONE);
			IV_camsetup_switchto_devider.setVisibility(View.VISIBLE);
			RL_camsetup_switchto.setVisibility(View.VISIBLE);
		}
		else {
			TV_camsetup_port.setText("Port");
			IV_camsetup_mediaport_devider.setVisibility(View.GONE);
			RL_camsetup_mediaport.setVisibility(View.GONE);
			IV_camsetup_switchto_devider.setVisibility(View.GONE);
			RL_camsetup_switchto.setVisibility(View.GONE);
		}
		
		if(camInfo.protocol == 0)
			TV_camsetup_protocol_name.setText("HTTP");
		else
			TV_camsetup_protocol_name.setText("HTTPS");
		
		// The preset row is hidden only when supportCustomPresetPos is 0.
		if(camInfo.supportCustomPresetPos == 0) {
			RL_camsetup_preset.setVisibility(View.GONE);
			IV_camsetup_preset_devider.setVisibility(View.GONE);
		}
		else {
			RL_camsetup_preset.setVisibility(View.VISIBLE);
			IV_camsetup_preset_devider.setVisibility(View.VISIBLE);
		}
    	
		if(camInfo.supportResolution == 0) {
			RL_camsetup_resolution.setVisibility(View.GONE);
			IV_camsetup_resolution_devider.setVisibility(View.GONE);
		}
		else {
			RL_camsetup_resolution.setVisibility(View.VISIBLE);
			IV_camsetup_resolution_devider.setVisibility(View.VISIBLE);
			// Any resolution other than 1 or 2 is shown as SVGA.
			if(camInfo.resolution == 1)
				TV_camsetup_resolution_name.setText("QVGA");
			else if(camInfo.resolution == 2)
				TV_camsetup_resolution_name.setText("VGA");
			else
				TV_camsetup_resolution_name.setText("SVGA");
		}
		
		if (camInfo.upsideDown == 0){
			RB_camsetup_upsidedown_on.setChecked(false);
			RB_camsetup_upsidedown_off.setChecked(true);
        }
		else {
			RB_camsetup_upsidedown_on.setChecked(true);
			RB_camsetup_upsidedown_off.setChecked(false);
        }
		if (camInfo.mirror == 0){
			RB_camsetup_mirror_on.setChecked(false);
			RB_camsetup_mirror_off.setChecked(true);
        }
		else {
			RB_camsetup_mirror_on.setChecked(true);
			RB_camsetup_mirror_off.setChecked(false);
        }
		
		// The invert pan and tilt rows appear only when the model supports pan/tilt, and their
		// radio state is set only then.
		if(camInfo.supportPantilt == 0) {
			IV_camsetup_invertpan_devider.setVisibility(View.GONE);
			IV_camsetup_inverttilt_devider.setVisibility(View.GONE);
			RL_camsetup_invertpan.setVisibility(View.GONE);
			RL_camsetup_inverttilt.setVisibility(View.GONE);
		}
		else {
			IV_camsetup_invertpan_devider.setVisibility(View.VISIBLE);
			IV_camsetup_inverttilt_devider.setVisibility(View.VISIBLE);
			RL_camsetup_invertpan.setVisibility(View.VISIBLE);
			RL_camsetup_inverttilt.setVisibility(View.VISIBLE);
			
			if (camInfo.invertPan == 0){
				RB_camsetup_invertpan_on.setChecked(false);
				RB_camsetup_invertpan_off.setChecked(true);
	        }
			else {
				RB_camsetup_invertpan_on.setChecked(true);
				RB_camsetup_invertpan_off.setChecked(false);
	        }
			if (camInfo.invertTilt == 0){
				RB_camsetup_inverttilt_on.setChecked(false);
				RB_camsetup_inverttilt_off.setChecked(true);
	        }
			else {
				RB_camsetup_inverttilt_on.setChecked(true);
				RB_camsetup_inverttilt_off.setChecked(false);
	        }
		}
		
		// Motion takes precedence over face here, matching the initial choice in the detect
		// dialog.
		if(camInfo.motionDetect == 1) 
			TV_camsetup_motionface_name.setText("Motion");
    	else if(camInfo.faceDetect == 1) 
    		TV_camsetup_motionface_name.setText("Face");
    	else 
    		TV_camsetup_motionface_name.setText("None");
		
		if(camInfo.motionDetect == 1) {
    		RL_camsetup_motionsensitivity.setVisibility(View.VISIBLE);
    		IV_camsetup_motionsensitivity_devider.setVisibility(View.VISIBLE);
    	}
    	else 
    	{
    		RL_camsetup_motionsensitivity.setVisibility(View.GONE);
    		IV_camsetup_motionsensitivity_devider.setVisibility(View.GONE);
    	}
		// Level 1 maps to progress 0, so level 5 sets progress 4. Setting progress can fire the
		// seek-bar listener, which writes the same level back to camInfo.
		SB_camsetup_motionsensitivity.setProgress(camInfo.motionDetectLevel - 1);
		TV_camsetup_motionsensitivity_value.setText(String.valueOf(camInfo.motionDetectLevel));
    	
		if (camInfo.audioDetect == 0){
			RB_camsetup_audiodetect_on.setChecked(false);
			RB_camsetup_audiodetect_off.setChecked(true);
        }
		else {
			RB_camsetup_audiodetect_on.setChecked(true);
			RB_camsetup_audiodetect_off.setChecked(false);
        }
		SB_camsetup_audiosensitivity.setProgress(camInfo.audioDetectLevel - 1);
		TV_camsetup_audiosensitivity_value.setText(String.valueOf(camInfo.audioDetectLevel));
		
		if (camInfo.detectSound == 0){
			RB_camsetup_detectsound_on.setChecked(false);
			RB_camsetup_detectsound_off.setChecked(true);
        }
		else {
			RB_camsetup_detectsound_on.setChecked(true);
			RB_camsetup_detectsound_off.setChecked(false);
        }
		if (camInfo.detectAction == 0){
			RB_camsetup_saveimage_on.setChecked(false);
			RB_camsetup_saveimage_off.setChecked(true);
        }
		else {
			RB_camsetup_saveimage_on.setChecked(true);
			RB_camsetup_saveimage_off.setChecked(false);
        }
	}
}
