/*
 * Shows the stored cameras as a drag-and-drop list, lets the user reorder or remove rows, and
 * saves the order back through DBHandler. onResume reloads camNameNoList from the database and
 * binds it to a DragNDropAdapter, and the three listeners forward drop and remove events to that
 * adapter and restyle the dragged row. Choosing save passes camNameNoList, the same list the
 * adapter was built on, to setCameraOrder. A passcode prompt is shown through mHandler when the
 * activity resumes after a pause and the database reports the passcode lock as on.
 */
package misavio.ubabycamlite;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.DragListener;
import misavio.ubabycamlite.util.DragNDropAdapter;
import misavio.ubabycamlite.util.DragNDropListView;
import misavio.ubabycamlite.util.DropListener;
import misavio.ubabycamlite.util.RemoveListener;
import misavio.ubabycamlite.util.StaticSet;

public class SetupReorder extends ListActivity {
	DBHandler dbHandler = null;
	
	/**
	 * Camera names only, rebuilt from camNameNoList on each resume and appended to again on save.
	 */
	ArrayList<String> camNameList;
	/**
	 * One map per camera, each read by its "camera_name" key; this list backs the adapter and is
	 * what save writes back.
	 */
	ArrayList<HashMap<String, String>> camNameNoList;
	
	Handler mHandler = null;
	/**
	 * Copied into isRunBackground on each pause; this class only ever sets it to true, so any
	 * pause counts as going to the background.
	 */
	boolean isWillBackground = true;
	boolean isRunBackground = false;
	/**
	 * Kept so onPause can dismiss a passcode prompt that is still open.
	 */
	AlertDialog passcodeAlert = null;
	
	FrameLayout FL_setupreorder_title;
	TextView TV_setupreorder_title;
	Button BT_setupreorder_save;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		if (!CommonUtil.isHoneycombOrLater()){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_reorder);
		
		varInit();
		eventInit();
		handlerInit();
		
	}
	
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
		getMenuInflater().inflate(R.menu.setupreorder_menu, menu);  
        return true;  
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.setupreorder_menu_save:
			// Appends each row's "camera_name" to camNameList; nothing in this class reads
			// camNameList back.
			for(int i=0 ; i<camNameNoList.size() ; i++){
				HashMap<String, String> detailDic = camNameNoList.get(i);
				Debug.logmsg(Debug.DEBUG, "detailDic is " + detailDic.toString());
				camNameList.add(detailDic.get("camera_name"));
			}
			
			// Saves the list in its current row order, so the order the adapter leaves after drops
			// is the order stored.
			dbHandler.setCameraOrder(camNameNoList);
			
			// The activity closes only when OK is pressed, after the user has seen the result.
			new AlertDialog.Builder(this)
		    .setTitle("Reorder Success")
		    .setMessage("Reordering Camera Info Successed")
		    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			})
			.show();
			break;
		// Closes without saving, so drops and removals made on screen are not written to the
		// database.
		case R.id.setupreorder_menu_cancel:
			finish();
	    }
		// Both cases still fall through to the superclass call, whose return value is passed back.
		return super.onOptionsItemSelected(item);
	    
	}

	@Override
    protected void onResume() {
		super.onResume();
		
		// isRunBackground is only true after an earlier onPause, so the first resume after
		// onCreate never asks for the passcode.
		if(isRunBackground) {
			if(dbHandler.isPasscodeLock()) {
				CommonUtil.sendHandlerMessage_Boolean(mHandler, "autoLogin_false", true);
			}
		}
		
		// Both lists are cleared before reloading; without this, each resume would add every
		// camera again and show duplicate rows.
		camNameList.clear();
		camNameNoList.clear();
		
		camNameNoList.addAll(dbHandler.getCameraNameList());
		
		for(int i=0 ; i<camNameNoList.size() ; i++){
			HashMap<String, String> detailDic = camNameNoList.get(i);
			Debug.logmsg(Debug.DEBUG, "detailDic is " + detailDic.toString());
			camNameList.add(detailDic.get("camera_name"));
		}
		
		int[] viewIds = new int[]{
				R.id.TV_setuporder_row_name
							};
		
		// Each row uses row_setupreorder_list and fills TV_setuporder_row_name from the map, so a
		// reload replaces any unsaved reordering.
		DragNDropAdapter adapter = new DragNDropAdapter(this, new int[]{R.layout.row_setupreorder_list}, viewIds, camNameNoList);
		setListAdapter(adapter);
		
        final ListView listView = getListView();
        // The listeners are attached only when the layout's list is a DragNDropListView; otherwise
        // the list shows but cannot be dragged.
        if (listView instanceof DragNDropListView) {
                ((DragNDropListView) listView).setDropListener(mDropListener);
                ((DragNDropListView) listView).setRemoveListener(mRemoveListener);
                ((DragNDropListView) listView).setDragListener(mDragListener);
        }
        
		// Reset on each resume, so the next pause is treated as going to the background.
		isWillBackground = true;
    }
	
	@Override
    protected void onPause() {
		super.onPause();
		// The prompt is made cancelable before dismissal; onResume shows a new one if the lock
		// still applies.
		if(passcodeAlert != null){
			passcodeAlert.setCancelable(true);
			passcodeAlert.dismiss();
		}
		
		if(isWillBackground){
			isRunBackground = true;
		} else{
			isRunBackground = false;
		}
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Cleared after closing so a second onDestroy call does not close the database again.
		if(dbHandler != null){
			dbHandler.closeDB();
			dbHandler = null;
		}
	}
	
	private void varInit(){
		// The database stays open from here until onDestroy, and every lifecycle method and the
		// passcode check read from it.
		if(dbHandler == null){
			dbHandler = new DBHandler(this);
			dbHandler.openDB();
		}
		
		// When auto-lock is off, the screen is kept on while this activity is shown.
		if(!dbHandler.isAutoLock()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		camNameList = new ArrayList<String>();
		camNameNoList = new ArrayList<HashMap<String, String>>();
		
		FL_setupreorder_title = (FrameLayout) findViewById(R.id.FL_setupreorder_title);
		TV_setupreorder_title = (TextView) findViewById(R.id.TV_setupreorder_title);
		
		Typeface bold_font = Typeface.createFromAsset(getAssets(), "Helvetica Bold.ttf");
		
		TV_setupreorder_title.setTypeface(bold_font);
		
		TV_setupreorder_title.setPaintFlags(TV_setupreorder_title.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		
		// Refreshes StaticSet's display information, including the isPortrait value tested next:
		// landscape goes fullscreen, portrait clears the flag.
		StaticSet.setDisplayInfo(this);
		
		if(!StaticSet.isPortrait){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// On Honeycomb or later the layout's own title bar is hidden and the action bar shows the
		// title instead; on older versions onCreate removed the window title.
		if(CommonUtil.isHoneycombOrLater()){
			FL_setupreorder_title.setVisibility(View.GONE);
			ActionBar actionBar = getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("Reorder Camera");
			actionBar.show();
		}
		
	}
	
	private void eventInit(){
		
	}
	
	private void handlerInit(){
		mHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				Bundle data = msg.getData();
				
				// Ask for the passcode again until the right one is entered
				if(data.getBoolean("autoLogin_false")){
					AlertDialog.Builder alert = new AlertDialog.Builder(SetupReorder.this);
					alert.setTitle("Enter Passcode");
					final EditText input = new EditText(SetupReorder.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);		// password
					input.setLines(1);
					alert.setView(input);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// compareTo returns non-zero on any mismatch, which posts the prompt again
						// with a delay of 500; a match does nothing more and the dialog closes on
						// OK.
						if(dbHandler.getPasscode().compareTo(input.getText().toString()) != 0){
							Debug.logmsg(Debug.DEBUG, "different passcode");
							CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "autoLogin_false", true, 500);
						} 
						
					}
					});
					passcodeAlert = alert.create();
					// The prompt cannot be cancelled, so leaving it needs the right passcode or a
					// pause, which dismisses it.
					passcodeAlert.setCancelable(false);
					passcodeAlert.show();
				}
			}
		};
	}
	
	/**
	 * Moves a row from index from to index to in the adapter, then redraws the visible rows so the
	 * list shows the new order.
	 */
	private DropListener mDropListener = new DropListener() {
        public void onDrop( final int from,  final int to) {
                final ListAdapter adapter = getListAdapter();
                if (adapter instanceof DragNDropAdapter) {
                        ((DragNDropAdapter) adapter).onDrop( from,  to);
                        getListView().invalidateViews();
                }
        }
	};

    /**
     * Removes row which from the adapter and redraws; the change reaches the database only through
     * save.
     */
    private RemoveListener mRemoveListener =
        new RemoveListener() {
        public void onRemove( final int which) {
                final ListAdapter adapter = getListAdapter();
                if (adapter instanceof DragNDropAdapter) {
                        ((DragNDropAdapter) adapter).onRemove(which);
                        getListView().invalidateViews();
                }
        }
	};
   
	private DragListener mDragListener =
		new DragListener() {

        // Background shown on the row while it is dragged.
        int backgroundColor = 0xe0103010;
        // Stored at drag start and restored at drag stop; it holds only the last started drag's
        // value.
        int defaultBackgroundColor;

        public void onDrag( final int x,  final int y,  final ListView listView) {
        }

        public void onStartDrag( final View itemView) {
                itemView.setVisibility(View.INVISIBLE);
                // Saved before the background is changed, so onStopDrag can put the row's
                // background back as it was.
                defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
                itemView.setBackgroundColor(backgroundColor);
                // The photo is hidden only if the row layout has one, so a row without it does not
                // fail.
                final ImageView iv = (ImageView) itemView.findViewById(R.id.IV_setuporder_row_photo);
                if (iv != null) iv.setVisibility(View.INVISIBLE);
        }

        public void onStopDrag( final View itemView) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(defaultBackgroundColor);
                final ImageView iv = (ImageView) itemView.findViewById(R.id.IV_setuporder_row_photo);
                if (iv != null) iv.setVisibility(View.VISIBLE);
        }

	};

}
