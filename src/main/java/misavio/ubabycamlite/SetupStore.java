/*
 * Shows a store screen with labels and one button that opens a market details page through an
 * ACTION_VIEW intent. It uses the same lock flow as the other setup screens: onPause records
 * whether the activity went to the background, and onResume then posts a message to mHandler,
 * which shows a passcode prompt. The prompt keeps coming back until the entered text matches the
 * passcode stored in the database. Before the store is opened, the button click clears
 * isWillBackground, so coming back from the store asks for no passcode.
 */
package misavio.ubabycamlite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.StaticSet;

public class SetupStore extends Activity {
	DBHandler dbHandler = null;
	
	Handler mHandler = null;
	int camNo = -1;
	/**
	 * Set false by the store button, so the pause caused by leaving for the store does not count
	 * as going to the background.
	 */
	boolean isWillBackground = true;
	boolean isRunBackground = false;
	AlertDialog passcodeAlert = null;
	
	FrameLayout FL_setupstore_title;
	LinearLayout LL_setupstore;
	TextView TV_setupstore_title, TV_setupstore_pro, TV_setupstore_proinfo, TV_setupstore_multi, TV_setupstore_multiinfo;
	Button BT_setupstore_pro;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		if (!CommonUtil.isHoneycombOrLater()){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_store);
		Debug.logmsg(Debug.DEBUG, "SetupPreset: onCreate");
		
		varInit();
		eventInit();
		handlerInit();
		
	}
	
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        // Returns true without inflating a menu, so no items are added.
        return true;  
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	    
	}

	@Override
    protected void onResume() {
		super.onResume();
		Debug.logmsg(Debug.DEBUG, "SetupStore: onResume");
		
		// Asks again only after a pause that counted as going to the background and while the lock
		// is on.
		if(isRunBackground) {
			if(dbHandler.isPasscodeLock()){
				CommonUtil.sendHandlerMessage_Boolean(mHandler, "autoLogin_false", true);
			}
		}
		
		// Restored so that any later pause, other than one for the store, asks for the passcode.
		isWillBackground = true;
    }
	
	@Override
    protected void onPause() {
		super.onPause();
		Debug.logmsg(Debug.DEBUG, "SetupStore: onPause");
		if(passcodeAlert != null){
			passcodeAlert.setCancelable(true);
			passcodeAlert.dismiss();
		}
		
		// The value of isWillBackground at pause time decides whether the next resume asks for the
		// passcode.
		if(isWillBackground){
			isRunBackground = true;
		} else{
			isRunBackground = false;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Debug.logmsg(Debug.DEBUG, "SetupStore: onStop");
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		Debug.logmsg(Debug.DEBUG, "SetupStore: onDestroy");
		// Cleared after closing so a second close cannot happen.
		if(dbHandler != null){
			dbHandler.closeDB();
			dbHandler = null;
		}
	}
	
	private void varInit(){
		if(dbHandler == null){
			dbHandler = new DBHandler(this);
			dbHandler.openDB();
		}
		
		// When auto-lock is off, the screen is kept on while this screen is open.
		if(!dbHandler.isAutoLock()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		FL_setupstore_title = (FrameLayout) findViewById(R.id.FL_setupstore_title);
		LL_setupstore = (LinearLayout) findViewById(R.id.LL_setupstore);
		TV_setupstore_title = (TextView) findViewById(R.id.TV_setupstore_title);
		TV_setupstore_pro = (TextView) findViewById(R.id.TV_setupstore_pro);
		BT_setupstore_pro = (Button) findViewById(R.id.BT_setupstore_pro);
		TV_setupstore_proinfo = (TextView) findViewById(R.id.TV_setupstore_proinfo);
		TV_setupstore_multi = (TextView) findViewById(R.id.TV_setupstore_multi);
		TV_setupstore_multiinfo = (TextView) findViewById(R.id.TV_setupstore_multiinfo);
		
		// Regular and bold faces from the assets: bold for the title and section headings, regular
		// for the button and info text.
		Typeface font = Typeface.createFromAsset(getAssets(), "Helvetica.ttf");
		Typeface bold_font = Typeface.createFromAsset(getAssets(), "Helvetica Bold.ttf");
		
		TV_setupstore_title.setTypeface(bold_font);
		TV_setupstore_pro.setTypeface(bold_font);
		BT_setupstore_pro.setTypeface(font);
		TV_setupstore_proinfo.setTypeface(font);
		TV_setupstore_multi.setTypeface(bold_font);
		TV_setupstore_multiinfo.setTypeface(font);
		
		TV_setupstore_title.setPaintFlags(TV_setupstore_title.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupstore_pro.setPaintFlags(TV_setupstore_pro.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		BT_setupstore_pro.setPaintFlags(BT_setupstore_pro.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupstore_proinfo.setPaintFlags(TV_setupstore_proinfo.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupstore_multi.setPaintFlags(TV_setupstore_multi.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		TV_setupstore_multiinfo.setPaintFlags(TV_setupstore_multiinfo.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		
		StaticSet.setDisplayInfo(this);
		
		// Landscape gets a fullscreen window and portrait clears the flag, based on the value set
		// by setDisplayInfo just before.
		if(!StaticSet.isPortrait){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// On Honeycomb or later the action bar carries the "Store" title and the layout's title
		// frame is hidden.
		if(CommonUtil.isHoneycombOrLater()){
			FL_setupstore_title.setVisibility(View.GONE);
			ActionBar actionBar = getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("Store");
			actionBar.show();
		}
		
	}
	
	private void eventInit(){
		
		BT_setupstore_pro.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View view){
				
				// String.format gets no arguments here, so the URI text is used as written.
				Uri marketUri = Uri.parse(String.format("market://details?id=misavio.ubabycam"));
				Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
				try {
					// isWillBackground is cleared only after startActivity returns, so it stays
					// true when no activity can handle the intent and the error is just reported.
					startActivity(marketIntent);
					isWillBackground = false;
				} catch (ActivityNotFoundException e) {
					CommonUtil.Exception(e, getClass().getName());
				}
			}
		});
		
	}

    private void handlerInit(){
		mHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				Bundle data = msg.getData();
				
				// Ask for the passcode again until the right one is entered
				if(data.getBoolean("autoLogin_false")){
					AlertDialog.Builder alert = new AlertDialog.Builder(SetupStore.this);
					alert.setTitle("Enter Passcode");
					final EditText input = new EditText(SetupStore.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);		// password
					input.setLines(1);
					alert.setView(input);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Any mismatch posts the prompt again with a delay of 500; a match does
						// nothing more and the dialog closes on OK.
						if(dbHandler.getPasscode().compareTo(input.getText().toString()) != 0){
							Debug.logmsg(Debug.DEBUG, "different passcode");
							CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "autoLogin_false", true, 500);
						} 
						
					}
					});
					passcodeAlert = alert.create();
					// Cannot be cancelled by back or an outside touch; onPause makes it cancelable
					// again before dismissing it.
					passcodeAlert.setCancelable(false);
					passcodeAlert.show();
				}
			}
		};
	}

}
