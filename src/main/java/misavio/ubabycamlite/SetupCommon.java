/*
 * Edits the app's shared settings through radio-button pairs, a passcode and confirm field, and
 * two period pickers that each store an index into a three-entry list. onCreate builds the
 * widgets, listeners and handler. The first onResume copies the database values into both the
 * widgets and the mirror fields (isPasscodeLock, isAutoLock, isBackgroundAudio and the two
 * indices), and the listeners update only those fields. The Save item checks the fields and writes
 * them back. A resume after a pause, with passcode lock stored as on, sends the handler a message
 * that shows a passcode dialog with no cancel, and a new one is shown after each wrong entry.
 */
package misavio.ubabycamlite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.StaticSet;

/**
 * Settings screen for passcode lock, screen timeout, auto sequence and preset scan periods, and
 * background audio. Values are loaded from DBHandler on the first resume and written back only
 * through the Save menu item.
 */
public class SetupCommon extends Activity {
	/**
	 * Opened in varInit, then closed and cleared in onDestroy; every load, save and passcode check
	 * in this class goes through this one instance.
	 */
	DBHandler dbHandler = null;

	/**
	 * Copied into isRunBackground by onPause and set back to true on each resume, so a pause
	 * counts as going to the background unless this is cleared first.
	 */
	boolean isWillBackground = true;
	/**
	 * True once the screen has been paused; onResume then asks for the passcode when the stored
	 * lock is on. It is still false on the first resume, so opening the screen does not prompt.
	 */
	boolean isRunBackground = false;
	/**
	 * The most recent passcode dialog, kept so onPause can dismiss it even though it was created
	 * as non-cancelable.
	 */
	AlertDialog passcodeAlert = null;
	Handler mHandler = null;
	/**
	 * Position in autoSequenceList (0 to 2), not a count of seconds, and setRefreshSecond stores
	 * it as is; presetScanIndex below works the same way with presetScanList.
	 */
	int autoSequenceIndex = 0;
	int presetScanIndex = 0;
	/**
	 * Choice shared by both picker dialogs: each dialog seeds it from its current index when it
	 * opens, each tap on a choice changes it, and only OK copies it back, so dismissing a dialog
	 * leaves the index as it was.
	 */
	int selectedIndex = 0;
	
	/* View */
	FrameLayout FL_setupcommon_title;
	
	TextView TV_setupcommon_title;
	TextView TV_setupcommon_passcodelock;
	RadioButton RB_setupcommon_passcodelock_on;
	RadioButton RB_setupcommon_passcodelock_off;
	/**
	 * Mirror of the passcode radio pair; the Save item reads this field, not the buttons.
	 * isAutoLock and isBackgroundAudio mirror their pairs the same way.
	 */
	boolean isPasscodeLock;
	TextView TV_setupcommon_passcode;
	EditText ET_setupcommon_passcode;
	TextView TV_setupcommon_confirm;
	EditText ET_setupcommon_confirm;
	TextView TV_setupcommon_screentimeout;
	RadioButton RB_setupcommon_screentimeout_on;
	RadioButton RB_setupcommon_screentimeout_off;
	boolean isAutoLock;
	TextView TV_setupcommon_autosequence;
	TextView TV_setupcommon_autosequence_name;
	Button BT_setupcommon_autosequence;
	ArrayList<String> autoSequenceList;
	TextView TV_setupcommon_presetscan;
	TextView TV_setupcommon_presetscan_name;
	Button BT_setupcommon_presetscan;
	ArrayList<String> presetScanList;	
	TextView TV_setupcommon_backgroundaudio;
	RadioButton RB_setupcommon_backgroundaudio_on;
	RadioButton RB_setupcommon_backgroundaudio_off;
	boolean isBackgroundAudio;
	/**
	 * Guards loadCommonView so that it runs on the first resume of this instance only.
	 */
	boolean isLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Below Honeycomb there is no action bar, so the window title is removed and the in-layout
		// title frame is used instead; requestWindowFeature has to run before setContentView.
		if ( CommonUtil.isHoneycombOrLater() == false ) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}		
		super.onCreate(savedInstanceState);
		Debug.logmsg(Debug.DEBUG, "[SetupCommon] onCreate");
		setContentView(R.layout.setup_common);
		
		// Order matters: eventInit attaches listeners to the widgets that varInit looks up, and
		// handlerInit creates mHandler before onResume can send to it.
		varInit();
		eventInit();
		handlerInit();
		
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.setupcommon_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.setupcommon_menu_save:
				
				// With the lock on, the passcode must have at least four characters and must equal
				// the confirm text. Either failure shows an error and returns at once, so nothing
				// is written and the screen stays open.
				if ( isPasscodeLock == true ) {
					if ( ET_setupcommon_passcode.getText().length() < 4 ) {
	    				new AlertDialog.Builder(this)
	    				.setTitle("Save Error")
	    				.setMessage("Passcode length must be 4 ~ 24")
	    				.setPositiveButton("OK", 
						new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface dialog, int whichButton) {
    						
							}
	    				})
	    				.show();
				    	return true;
					}
					// compareTo returns 0 only for identical strings, so any difference, including
					// case, counts as a mismatch. loadCommonView does not fill the confirm field,
					// so saving with the lock on needs the passcode typed again there.
					if ( ET_setupcommon_passcode.getText().toString().compareTo(
							ET_setupcommon_confirm.getText().toString()) != 0 ) {
						new AlertDialog.Builder(this)
	    				.setTitle("Save Error")
	    				.setMessage("Passcode mismatched")
	    				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface dialog, int whichButton) {
	    						
							}
	    				})
	    				.show();
						return true;
					}
					dbHandler.setPasscodeLock(1);
					dbHandler.setPasscode(ET_setupcommon_passcode.getText().toString());
				}
				else {
					// Turning the lock off writes only the flag; the stored passcode is left as it
					// was.
					dbHandler.setPasscodeLock(0);
				}

				if ( isAutoLock == true ) {
					dbHandler.setAutoLock(1);
				}
				else {
					dbHandler.setAutoLock(0);
				}

				// Both periods are saved as list indices; for example, choosing "15 Second" stores
				// 2.
				dbHandler.setRefreshSecond(autoSequenceIndex);
				dbHandler.setPresetScanSecond(presetScanIndex);
				
				if ( isBackgroundAudio == true ) {
					dbHandler.setBackgroundAudio(1);
				}
				else {
					dbHandler.setBackgroundAudio(0);
				}
				
				// The screen closes only from this dialog's OK button, after all values have been
				// written.
				new AlertDialog.Builder(this)
				.setTitle("Save Success")
				.setMessage("Saving Common Setting Success")
				.setPositiveButton("OK", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				})
				.show();
				
				break;
			case R.id.setupcommon_menu_cancel:
				finish();
				break;
		}
		
		// Both menu branches fall through to the base handler, whose result is returned.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onResume() {
        super.onResume();		
		// Reached only after a pause has set isRunBackground. The lock state is read from the
		// database, not from the radio buttons, so an unsaved change on this screen does not
		// affect the prompt.
		if ( isRunBackground == true ) {
			
			if ( dbHandler.isPasscodeLock() == true ) {
				CommonUtil.sendHandlerMessage_Boolean(mHandler, "autoLogin_false", true);
			}
		}
		// The view is loaded from the database on the first resume only, so edits made before a
		// pause and not yet saved stay.
		if ( isLoaded == false ) {
			loadCommonView();
			isLoaded = true;
		}
		// Reset on each resume so the next onPause marks the screen as backgrounded.
		isWillBackground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is removed on each pause; if the lock is on, the next resume builds a fresh
		// one through the handler.
		if ( passcodeAlert != null ) {
			passcodeAlert.setCancelable(true);
			passcodeAlert.dismiss();
		}
    	// Equivalent to isRunBackground = isWillBackground.
    	if ( isWillBackground == true ) {
    		isRunBackground = true;
    	}
    	else {
    		isRunBackground = false;
    	}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed here and set to null, so varInit would open a new handler if it ran again.
        if ( dbHandler != null ) {
        	dbHandler.closeDB();
        	dbHandler = null;
        }
    }
	
	
	
	
	private void varInit() {
		Debug.logmsg(Debug.DEBUG, "[SetupCommon] varInit");
		
        // Initialize DB
	    if ( dbHandler == null ) {
	    	// Opened once per instance; the code below and the other methods use dbHandler without
	    	// a null check until onDestroy.
	    	dbHandler = new DBHandler(this);
	    	dbHandler.openDB();
	    }
	    
		// Decided once at creation from the stored value: with auto lock off the screen is kept
		// on, and toggling the radio pair on this screen does not change this flag.
		if(dbHandler.isAutoLock()==false)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	    
	    /* Initialize Variables & Widgets */
		Debug.logmsg(Debug.DEBUG, "[SetupCommon] varInit");
		
		// Both lists have three entries, so the valid indices are 0, 1 and 2; the pickers store
		// indices into these lists and loadCommonView reads them back.
		autoSequenceList 	= new ArrayList<String>(Arrays.asList(new String[] {"5 Second", "10 Second", "15 Second" }));
        presetScanList 	= new ArrayList<String>(Arrays.asList(new String[] {"5 Second", "10 Second", "15 Second" }));		
		
		FL_setupcommon_title 				= (FrameLayout)findViewById(R.id.FL_setupcommon_title);		
		TV_setupcommon_title 				= (TextView)findViewById(R.id.TV_setupcommon_title);
		TV_setupcommon_passcodelock 		= (TextView)findViewById(R.id.TV_setupcommon_passcodelock);
		RB_setupcommon_passcodelock_on 		= (RadioButton)findViewById(R.id.RB_setupcommon_passcodelock_on);
		RB_setupcommon_passcodelock_off 	= (RadioButton)findViewById(R.id.RB_setupcommon_passcodelock_off);
		TV_setupcommon_passcode 			= (TextView)findViewById(R.id.TV_setupcommon_passcode);
		ET_setupcommon_passcode 			= (EditText)findViewById(R.id.ET_setupcommon_passcode);
		TV_setupcommon_confirm 				= (TextView)findViewById(R.id.TV_setupcommon_confirm);
		ET_setupcommon_confirm 				= (EditText)findViewById(R.id.ET_setupcommon_confirm);
		TV_setupcommon_screentimeout 		= (TextView)findViewById(R.id.TV_setupcommon_screentimeout);
		RB_setupcommon_screentimeout_on 	= (RadioButton)findViewById(R.id.RB_setupcommon_screentimeout_on);
		RB_setupcommon_screentimeout_off 	= (RadioButton)findViewById(R.id.RB_setupcommon_screentimeout_off);
		TV_setupcommon_autosequence 		= (TextView)findViewById(R.id.TV_setupcommon_autosequence);
		TV_setupcommon_autosequence_name 	= (TextView)findViewById(R.id.TV_setupcommon_autosequence_name);
		BT_setupcommon_autosequence 		= (Button)findViewById(R.id.BT_setupcommon_autosequence);
		TV_setupcommon_presetscan 			= (TextView)findViewById(R.id.TV_setupcommon_presetscan);
		TV_setupcommon_presetscan_name 		= (TextView)findViewById(R.id.TV_setupcommon_presetscan_name);
		BT_setupcommon_presetscan 			= (Button)findViewById(R.id.BT_setupcommon_presetscan);
		TV_setupcommon_backgroundaudio 		= (TextView)findViewById(R.id.TV_setupcommon_backgroundaudio);
		RB_setupcommon_backgroundaudio_on 	= (RadioButton)findViewById(R.id.RB_setupcommon_backgroundaudio_on);
		RB_setupcommon_backgroundaudio_off 	= (RadioButton)findViewById(R.id.RB_setupcommon_backgroundaudio_off);


        // Both fonts are loaded from the app assets by file name and shared by all the widgets
        // below: bold for labels and titles, regular for buttons, fields and choices.
        Typeface font =  Typeface.createFromAsset(getAssets(), "Helvetica.ttf");
        Typeface boldFont =  Typeface.createFromAsset(getAssets(), "Helvetica Bold.ttf");
		TV_setupcommon_title.setTypeface(boldFont);
		TV_setupcommon_passcodelock.setTypeface(boldFont);
		RB_setupcommon_passcodelock_on.setTypeface(font);
		RB_setupcommon_passcodelock_off.setTypeface(font);
		TV_setupcommon_passcode.setTypeface(boldFont);
		ET_setupcommon_passcode.setTypeface(font);
		TV_setupcommon_confirm.setTypeface(boldFont);
		ET_setupcommon_confirm.setTypeface(font);
		TV_setupcommon_screentimeout.setTypeface(boldFont);
		RB_setupcommon_screentimeout_on.setTypeface(font);
		RB_setupcommon_screentimeout_off.setTypeface(font);
		TV_setupcommon_autosequence.setTypeface(boldFont);
		TV_setupcommon_autosequence_name.setTypeface(font);
		BT_setupcommon_autosequence.setTypeface(font);
		TV_setupcommon_presetscan.setTypeface(boldFont);
		TV_setupcommon_presetscan_name.setTypeface(font);
		BT_setupcommon_presetscan.setTypeface(font);
		TV_setupcommon_backgroundaudio.setTypeface(boldFont);
		RB_setupcommon_backgroundaudio_on.setTypeface(font);
		RB_setupcommon_backgroundaudio_off.setTypeface(font);
		
		// OR-ing SUBPIXEL_TEXT_FLAG into the current paint flags keeps any flags already set on
		// each widget.
		TV_setupcommon_title.setPaintFlags(TV_setupcommon_title.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupcommon_passcodelock.setPaintFlags(TV_setupcommon_passcodelock.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_setupcommon_passcodelock_on.setPaintFlags(RB_setupcommon_passcodelock_on.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_setupcommon_passcodelock_off.setPaintFlags(RB_setupcommon_passcodelock_off.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupcommon_passcode.setPaintFlags(TV_setupcommon_passcode.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		ET_setupcommon_passcode.setPaintFlags(ET_setupcommon_passcode.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupcommon_confirm.setPaintFlags(TV_setupcommon_confirm.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		ET_setupcommon_confirm.setPaintFlags(ET_setupcommon_confirm.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupcommon_screentimeout.setPaintFlags(TV_setupcommon_screentimeout.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_setupcommon_screentimeout_on.setPaintFlags(RB_setupcommon_screentimeout_on.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_setupcommon_screentimeout_off.setPaintFlags(RB_setupcommon_screentimeout_off.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupcommon_autosequence.setPaintFlags(TV_setupcommon_autosequence.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupcommon_autosequence_name.setPaintFlags(TV_setupcommon_autosequence_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		BT_setupcommon_autosequence.setPaintFlags(BT_setupcommon_autosequence.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupcommon_presetscan.setPaintFlags(TV_setupcommon_presetscan.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupcommon_presetscan_name.setPaintFlags(TV_setupcommon_presetscan_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		BT_setupcommon_presetscan.setPaintFlags(BT_setupcommon_presetscan.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupcommon_backgroundaudio.setPaintFlags(TV_setupcommon_backgroundaudio.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_setupcommon_backgroundaudio_on.setPaintFlags(RB_setupcommon_backgroundaudio_on.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		RB_setupcommon_backgroundaudio_off.setPaintFlags(RB_setupcommon_backgroundaudio_off.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		
		// Display info is refreshed first so that isPortrait reflects the current orientation;
		// landscape runs full screen, while portrait keeps the status bar.
		StaticSet.setDisplayInfo(this);
		if ( StaticSet.isPortrait == false ) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		/* Enable Action Bar */
		if ( CommonUtil.isHoneycombOrLater() == true ) {
			// On Honeycomb and later the action bar carries the title, so the in-layout title
			// frame is hidden and the title is not shown twice.
			FL_setupcommon_title.setVisibility(View.GONE);
			
			ActionBar actionBar = getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("Common Settings");			
			actionBar.show();
		}
	}

	private void eventInit() {
		Debug.logmsg(Debug.DEBUG, "[SetupCommon] eventInit");
		// Each "on" handler acts only when its setting is off: it checks its own button, unchecks
		// the partner and sets the mirror field. The "off" handlers do the reverse on every click.
		// The buttons are set by hand here, which keeps each pair and its boolean in step.
		RB_setupcommon_passcodelock_on.setOnClickListener(new View.OnClickListener() {
			@Override
		   public void onClick(View v) {
				if ( isPasscodeLock == false ) {
					RB_setupcommon_passcodelock_on.setChecked(true);
					RB_setupcommon_passcodelock_off.setChecked(false);
					isPasscodeLock = true;
				}
		   }
		});
		RB_setupcommon_passcodelock_off.setOnClickListener(new View.OnClickListener() {
			@Override
		   public void onClick(View v) {
				isPasscodeLock = true;
				RB_setupcommon_passcodelock_on.setChecked(false);
				RB_setupcommon_passcodelock_off.setChecked(true);
				isPasscodeLock = false;
		   }
		});
		RB_setupcommon_screentimeout_on.setOnClickListener(new View.OnClickListener() {
			@Override
		   public void onClick(View v) {
				if ( isAutoLock == false ) {
					RB_setupcommon_screentimeout_on.setChecked(true);
					RB_setupcommon_screentimeout_off.setChecked(false);
					isAutoLock = true;
				}
		   }
		});
		RB_setupcommon_screentimeout_off.setOnClickListener(new View.OnClickListener() {
			@Override
		   public void onClick(View v) {
				isAutoLock = true;
				RB_setupcommon_screentimeout_on.setChecked(false);
				RB_setupcommon_screentimeout_off.setChecked(true);
				isAutoLock = false;
		   }
		});
		// Builds the choices from autoSequenceList and opens a single-choice dialog with the
		// current index checked. Example: with autoSequenceIndex 1, "10 Second" shows as checked;
		// tapping the third item sets selectedIndex to 2, and OK then sets autoSequenceIndex to 2
		// and the label to "15 Second".
		BT_setupcommon_autosequence.setOnClickListener(new View.OnClickListener() {
			@Override
		   public void onClick(View v) {
                final CharSequence[] cs = autoSequenceList.toArray(
                		new CharSequence[autoSequenceList.size()]);
                selectedIndex = autoSequenceIndex;
                new AlertDialog.Builder(SetupCommon.this)
                .setTitle("Select Auto Sequence Period")
                .setSingleChoiceItems(cs, selectedIndex, 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	selectedIndex = which;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	autoSequenceIndex = selectedIndex;
                    	TV_setupcommon_autosequence_name.setText(autoSequenceList.get(autoSequenceIndex));
                    }
                })
                .show();
		   }
		});
		// Same flow as the auto sequence picker, but for presetScanIndex and presetScanList; it
		// shares selectedIndex, which each dialog reseeds from its own index when it opens.
		BT_setupcommon_presetscan.setOnClickListener(new View.OnClickListener() {
			@Override
		   public void onClick(View v) {
                final CharSequence[] cs = presetScanList.toArray(
                		new CharSequence[presetScanList.size()]);
                selectedIndex = presetScanIndex;
                new AlertDialog.Builder(SetupCommon.this)
                .setTitle("Select Auto Patrol Period")
                .setSingleChoiceItems(cs, selectedIndex, 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	selectedIndex = which;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	presetScanIndex = selectedIndex;
                    	TV_setupcommon_presetscan_name.setText(presetScanList.get(presetScanIndex));
                    }
                })
                .show();
		   }
		});
		RB_setupcommon_backgroundaudio_on.setOnClickListener(new View.OnClickListener() {
			@Override
		   public void onClick(View v) {
				if ( isBackgroundAudio == false ) {
					RB_setupcommon_backgroundaudio_on.setChecked(true);
					RB_setupcommon_backgroundaudio_off.setChecked(false);
					isBackgroundAudio = true;
				}
		   }
		});
		RB_setupcommon_backgroundaudio_off.setOnClickListener(new View.OnClickListener() {
			@Override
		   public void onClick(View v) {
				isBackgroundAudio = true;
			    RB_setupcommon_backgroundaudio_on.setChecked(false);
			    RB_setupcommon_backgroundaudio_off.setChecked(true);
			    isBackgroundAudio = false;
		   }
		});
		// Runs on every layout pass of the root layout and logs the gap between the root view
		// height and the visible window frame. Example: a 1920-pixel root with a visible frame
		// from 0 to 1200 logs 720. The value is only logged and is not used anywhere else.
		final View activityRootView = findViewById(R.id.LL_setupcommon);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
	            new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	        	CommonUtil.ProcessLog();
	            Rect r = new Rect();
	            activityRootView.getWindowVisibleDisplayFrame(r);
	            int heightDiff = activityRootView.getRootView().getHeight() - 
                        (r.bottom - r.top);
	            Debug.logmsg(Debug.DEBUG, "heightDiff is " + heightDiff);
	        };
		});
	}

	private void handlerInit() {
		// The handler is created on the main thread in onCreate, so the passcode dialog is built
		// and shown on the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only a message whose data bundle has autoLogin_false set to true shows the
				// dialog; any other message is ignored.
				if ( msg.getData().getBoolean("autoLogin_false") == true ) {
					AlertDialog.Builder alert = new AlertDialog.Builder(SetupCommon.this);
					alert.setTitle("Enter Passcode");

				    final EditText input = new EditText(SetupCommon.this);
				    // The password input type masks the typed characters, and setLines(1) keeps
				    // the field to a single row.
				    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				    input.setLines(1);
				    alert.setView(input);
				    
				    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	// A wrong entry passes mHandler the same key again with a 500 argument, so
				    	// handleMessage builds a new dialog. A correct entry just lets the dialog
				    	// close and leaves the settings screen usable. Apart from a pause, the OK
				    	// button is the only way to close the dialog.
				    	if ( dbHandler.getPasscode().compareTo(input.getText().toString()) != 0 ) {
				    		Debug.logmsg(Debug.DEBUG, "different passcode entered");
				    		CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "autoLogin_false", true, 500);
				    	}
				    }
				    });

					// Stored before it is shown so that onPause can find and dismiss it; being
					// non-cancelable blocks dismissal by the back button or by a touch outside.
					passcodeAlert = alert.create();
					passcodeAlert.setCancelable(false);
					passcodeAlert.show();
				}
			}
		};
	}
	
	/**
	 * Copies each stored setting into its radio pair or label and into its mirror field, so the
	 * listeners and Save start from the database values.
	 */
	private void loadCommonView() {
		Debug.logmsg(Debug.DEBUG, "[SetupCommon] loadCommonView");
		
		if ( dbHandler.isPasscodeLock() == true ) {
			isPasscodeLock = true;
			RB_setupcommon_passcodelock_on.setChecked(true);
			RB_setupcommon_passcodelock_off.setChecked(false);
		}
		else {
			isPasscodeLock = false;
			RB_setupcommon_passcodelock_on.setChecked(false);
			RB_setupcommon_passcodelock_off.setChecked(true);			
		}
		
		// Only the passcode field is filled; the confirm field keeps whatever text it already had.
		ET_setupcommon_passcode.setText(dbHandler.getPasscode());
		
		if ( dbHandler.isAutoLock() == true ) {
			isAutoLock = true;
			RB_setupcommon_screentimeout_on.setChecked(true);
			RB_setupcommon_screentimeout_off.setChecked(false);
		}
		else {
			isAutoLock = false;
			RB_setupcommon_screentimeout_on.setChecked(false);
			RB_setupcommon_screentimeout_off.setChecked(true);
		}
		
		// The stored value is used directly as a list index, so it must be 0, 1 or 2; any other
		// value makes get throw IndexOutOfBoundsException. The preset scan value below follows the
		// same rule.
		autoSequenceIndex = dbHandler.getRefreshSecond();
    	TV_setupcommon_autosequence_name.setText(autoSequenceList.get(autoSequenceIndex));
    	
		presetScanIndex = dbHandler.getPresetScanSecond();
    	TV_setupcommon_presetscan_name.setText(presetScanList.get(presetScanIndex));
		
    	if ( dbHandler.isBackgroundAudio() == true ) {
    		isBackgroundAudio = true;
    		RB_setupcommon_backgroundaudio_on.setChecked(true);
    		RB_setupcommon_backgroundaudio_off.setChecked(false);
    	}
    	else {
    		isBackgroundAudio = false;
    		RB_setupcommon_backgroundaudio_on.setChecked(false);
    		RB_setupcommon_backgroundaudio_off.setChecked(true);
    	}
	}

}
