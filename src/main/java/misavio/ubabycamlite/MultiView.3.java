package misavio.ubabycamlite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.FoscamNetHandler;
import misavio.ubabycamlite.util.StaticSet;
import misavio.ubabycamlite.util.UIUpdater;

/**
 * Grid screen that shows several cameras per page. Pages are switched by swipe or by the
 * auto-sequence timer, a tap opens a single camera, and per-tile buttons play audio.
 */
public class MultiView extends Activity {

    LinearLayout LL_multiview_linear;

    RelativeLayout RL_multiview_r1;
    RelativeLayout RL_multiview_r2;
    RelativeLayout RL_multiview_r3;
    RelativeLayout RL_multiview_r4;
    RelativeLayout RL_multiview_r5;
    RelativeLayout RL_multiview_r6;
    RelativeLayout RL_multiview_r7;
    RelativeLayout RL_multiview_r8;
    RelativeLayout RL_multiview_r9;



    Button BT_multiview_autosequence;
    Button BT_multiview_autosequence_landscape;
    Button BT_multiview_showaudio;
    Button BT_multiview_showaudio_landscape;

    Button BT_multiview_actionbar;
    TextView TV_multiview_autosequence;


    Button BT_multiview_r1_audio;
    Button BT_multiview_r2_audio;
    Button BT_multiview_r3_audio;
    Button BT_multiview_r4_audio;
    Button BT_multiview_r5_audio;
    Button BT_multiview_r6_audio;
    Button BT_multiview_r7_audio;
    Button BT_multiview_r8_audio;
    Button BT_multiview_r9_audio;


    /**
     * Number of tiles per page; also the page stride in camera index arithmetic.
     */
    int devideMode;
    /**
     * 1-based page number, from 1 to numberOfPage.
     */
    int currentPage;
    int numberOfPage;
    int numberOfCamera;
    ArrayList<HashMap<String, String>> ipCameraList;
    DBHandler dbHandler = null;
    Intent intent_camview;
    Handler mHandler = null;
    boolean isWillBackground = true;
    ActionBar actionBar = null;
    boolean isStop = false;

    /**
     * 0 means no tile is selected; 1 to 9 name the tile last touched.
     */
    int selectedLayout = 0;
    /**
     * The tile drawn large in devide modes 3 and 8; starts at tile 1.
     */
    int biggerLayout = 1;

    AudioTrack player = null;

    FoscamNetHandler foscamOHandler = null;
    FoscamNetHandler foscamVHandler = null;

    boolean isAudioBtnShown = false;
    int audioCamIndex = -1;
    boolean isAudioPlayed = false;
    Thread audioThread = null;

    PointF start = new PointF();
    /**
     * 1 after ACTION_DOWN has been seen, 0 otherwise.
     */
    int mode = 0;

    // Action handler for single click
    Runnable singleClickTask = null;
    Handler singleClickHandler = null;

    /**
     * True while waiting for a first tap. It is false between a delayed single tap and the second
     * tap that makes it a double click.
     */
    boolean isFirstClick = true;


    boolean isAutoSequenceOn = false;

    boolean autoSequenceFirstTime = true;
    UIUpdater autoSequenceUpdater = null;

    /**
     * Wires every button and touch listener. The views must already be bound, and dbHandler,
     * mHandler and singleClickHandler must be set before any event arrives.
     */
    private void eventInit(){

        BT_multiview_actionbar.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                if (CommonUtil.isHoneycombOrLater()){
                    // The bar is shown only on Honeycomb or later, and a "hideActionBar" message
                    // is queued 5000 ms later to hide it again.
                    actionBar.show();

                    // Hide the actionbar after 5 seconds;
                    CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "hideActionBar", true, 5000);
                }
            }
        });



        BT_multiview_autosequence.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){


                if (isAutoSequenceOn){

                    isAutoSequenceOn = false;

                    if (autoSequenceUpdater != null){
                        autoSequenceUpdater.stopUpdates();
                        autoSequenceUpdater = null;
                    }


                    TV_multiview_autosequence.setVisibility(View.GONE);
                    BT_multiview_autosequence.setBackgroundResource(R.drawable.autoseqmultioff_sel);
                    BT_multiview_autosequence_landscape.setBackgroundResource(R.drawable.autoseqmultioff_sel);

                    if (StaticSet.isPortrait){
                        BT_multiview_showaudio.setVisibility(View.VISIBLE);
                    }
                    else{
                        BT_multiview_showaudio_landscape.setVisibility(View.VISIBLE);
                    }

                    // On Honeycomb or later the landscape audio button is shown whatever the
                    // orientation branch above chose.
                    if (CommonUtil.isHoneycombOrLater()){
                        BT_multiview_showaudio_landscape.setVisibility(View.VISIBLE);
                    }

                    // The state is stored in this activity's own intent as 0 for off and 1 for on,
                    // so later reads of getIntent() see it.
                    getIntent().putExtra("autoSequence", 0);
                }
                else
                {
                    // All cameras fit on one page when numberOfCamera <= devideMode, so there is
                    // nothing to cycle through and the button does nothing.
                    if (numberOfCamera <= devideMode){
                        // If there is no other page, do not start the auto sequence
                    }
                    else{

                        // Only if auto sequence is possible
                        if (dbHandler.isFirstAutoSequence()){
                            // The flag is cleared before the dialog is shown, so the notice
                            // appears only on the first start ever.
                            dbHandler.setFirstAutoSequence(0);


                            new AlertDialog.Builder(MultiView.this)
                            .setTitle("Information")
                            .setMessage("Other options are unavailable while auto sequencing")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                        }

                        isAutoSequenceOn = true;

                        TV_multiview_autosequence.setVisibility(View.VISIBLE);
                        TV_multiview_autosequence.setText("Auto Sequence (" + (dbHandler.getRefreshSecond() * 5 + 5) + ") is On");
                        BT_multiview_autosequence.setBackgroundResource(R.drawable.autoseqmultion_sel);
                        BT_multiview_autosequence_landscape.setBackgroundResource(R.drawable.autoseqmultion_sel);
                        BT_multiview_showaudio.setVisibility(View.GONE);
                        BT_multiview_showaudio_landscape.setVisibility(View.GONE);

                        hideAudioBtn();

                        // If there is a audio playing, then stop it
                        if (isAudioPlayed){
                            // -1 in audioCamIndex means no camera is playing audio.
                            audioCamIndex = -1;
                            isAudioPlayed = false;

                            // Teardown order: the audio thread is interrupted first, then the
                            // streams are closed, then the AudioTrack is flushed, stopped and
                            // released. A released track cannot be reused, so it is nulled.
                            if (audioThread != null){
                                audioThread.interrupt();
                                audioThread = null;

                            }

                            // Both handlers are dereferenced here, so whenever isAudioPlayed is
                            // true they must be non-null.
                            foscamOHandler.closeStream();
                            foscamVHandler.closeStream();

                            if (player != null){
                                player.flush();
                                player.stop();
                                player.release();
                                player = null;
                            }
                        }

                        // Any earlier updater is stopped before a new one is created, so two page
                        // timers never run at once.
                        if (autoSequenceUpdater != null){
                            autoSequenceUpdater.stopUpdates();
                            autoSequenceUpdater = null;
                        }

                        // Marks auto sequence as on (1) in this activity's intent.
                        getIntent().putExtra("autoSequence", 1);
                        Debug.logmsg(Log.DEBUG, "autoSequenceUpdater start, " + ((dbHandler.getRefreshSecond() * 5 + 5) * 1000));

                        autoSequenceFirstTime = true;

                        autoSequenceUpdater = new UIUpdater(new Runnable() {
                            public void run(){
                                Debug.logmsg(Log.DEBUG, "autoSequenceUpdater");

                                if (!isStop){
                                    // The first run of the updater does not change the page
                                    if (autoSequenceFirstTime){
                                        autoSequenceFirstTime = false;
                                    }
                                    else
                                    {
                                                // Pages run from 1 to numberOfPage, and the sequence
                                                // wraps from the last page back to page 1.
                                                if (currentPage == numberOfPage){
                                                    currentPage = 1;
                                                } else{
                                                    currentPage++;
                                                }

                                                // Rebuilds the tiles for the new currentPage; the
                                                // page number must be updated before this call.
                                                initInternalValue();
                                    }
                                }
                            }

                        }, ((dbHandler.getRefreshSecond() * 5 + 5) * 1000));

                        autoSequenceUpdater.startUpdates();

                    }
                }
            }
        });









        BT_multiview_showaudio.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){

                Debug.logmsg(Log.DEBUG, "BT_multiview_showaudio: " + "currentPage: " + currentPage + ", devideMode: " + devideMode + ", " + "numberOfCamera: " + numberOfCamera + ", isAudioBtnShown: " + isAudioBtnShown);


                // Audio controls are ignored while auto sequence runs, matching the dialog text
                // that other options are unavailable.
                if (!isAutoSequenceOn){
                    if (isAudioBtnShown){

                        hideAudioBtn();
                    }
                    else{
                        showAudioBtn();
                    }
                }

            }
        });























        // The landscape button repeats the portrait toggle logic; keep the two handlers in step
        // when changing either.
        BT_multiview_autosequence_landscape.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){


                if (isAutoSequenceOn){

                    isAutoSequenceOn = false;

                    if (autoSequenceUpdater != null){
                        autoSequenceUpdater.stopUpdates();
                        autoSequenceUpdater = null;
                    }

                    TV_multiview_autosequence.setVisibility(View.GONE);
                    BT_multiview_autosequence.setBackgroundResource(R.drawable.autoseqmultioff_sel);
                    BT_multiview_autosequence_landscape.setBackgroundResource(R.drawable.autoseqmultioff_sel);

                    if (StaticSet.isPortrait){
                        BT_multiview_showaudio.setVisibility(View.VISIBLE);
                    }
                    else{
                        BT_multiview_showaudio_landscape.setVisibility(View.VISIBLE);
                    }

                    // On Honeycomb or later the landscape audio button is shown whatever the
                    // orientation branch above chose.
                    if (CommonUtil.isHoneycombOrLater()){
                        BT_multiview_showaudio_landscape.setVisibility(View.VISIBLE);
                    }

                    getIntent().putExtra("autoSequence", 0);
                }
                else
                {
                    if (numberOfCamera <= devideMode){
                        // If there is no other page, do not start the auto sequence
                    }
                    else{
                        // Only if auto sequence is possible
                        if (dbHandler.isFirstAutoSequence()){
                            dbHandler.setFirstAutoSequence(0);

                            new AlertDialog.Builder(MultiView.this)
                            .setTitle("Information")
                            .setMessage("Other options are unavailable while auto sequencing")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                        }

                        isAutoSequenceOn = true;

                        TV_multiview_autosequence.setVisibility(View.VISIBLE);
                        BT_multiview_autosequence.setBackgroundResource(R.drawable.autoseqmultion_sel);
                        BT_multiview_autosequence_landscape.setBackgroundResource(R.drawable.autoseqmultion_sel);
                        BT_multiview_showaudio.setVisibility(View.GONE);
                        BT_multiview_showaudio_landscape.setVisibility(View.GONE);
                        hideAudioBtn();

                        // If there is a audio playing, then stop it
                        if (isAudioPlayed){
                            audioCamIndex = -1;
                            isAudioPlayed = false;

                            if (audioThread != null){
                                audioThread.interrupt();
                                audioThread = null;
                            }

                            foscamOHandler.closeStream();
                            foscamVHandler.closeStream();

                            if (player != null){
                                player.flush();
                                player.stop();
                                player.release();
                                player = null;
                            }
                        }

                        if (autoSequenceUpdater != null){
                            autoSequenceUpdater.stopUpdates();
                            autoSequenceUpdater = null;
                        }

                        getIntent().putExtra("autoSequence", 1);
                        Debug.logmsg(Log.DEBUG, "autoSequenceUpdater start, " + ((dbHandler.getRefreshSecond() * 5 + 5) * 1000));


                        autoSequenceFirstTime = true;

                        autoSequenceUpdater = new UIUpdater(new Runnable() {
                            public void run(){
                                Debug.logmsg(Log.DEBUG, "autoSequenceUpdater");

                                if (!isStop){

                                    // The first run of the updater does not change the page
                                    if (autoSequenceFirstTime){
                                        autoSequenceFirstTime = false;
                                    }
                                    else
                                    {

                                                if (currentPage == numberOfPage){
                                                    currentPage = 1;
                                                } else{
                                                    currentPage++;
                                                }

                                                initInternalValue();

                                    }
                                }
                            }

                        }, ((dbHandler.getRefreshSecond() * 5 + 5) * 1000));

                        autoSequenceUpdater.startUpdates();
                    }

                }

            }
        });


















        BT_multiview_showaudio_landscape.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                // Same rule as the portrait button: no audio controls while auto sequencing.
                if (!isAutoSequenceOn){
                    if (isAudioBtnShown){

                        hideAudioBtn();
                    }
                    else{
                        showAudioBtn();
                    }
                }
            }
        });



        LL_multiview_linear.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Swipes and taps are ignored while auto sequence runs, so the timer alone moves
                // pages.
                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "LL_multiview_linear: " + "onTouch " + event.toString());

                    // Masking strips the pointer index, so ACTION_POINTER_UP from a multi-finger
                    // gesture matches its case.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            start.set(event.getX(), event.getY());
                            mode = 1;
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:

                            // mode 1 means an ACTION_DOWN was recorded. Without it there is no
                            // start point, and the release is ignored.
                            if (mode == 1){
                                float diffX = event.getX() - start.x;
                                float diffY = event.getY() - start.y;

                                Debug.logmsg(Log.DEBUG, "diffX: " + diffX + ", diffY: " + diffY);


                                double distance = CommonUtil.distanceOfMove(diffX, diffY);

                                double angle = CommonUtil.angleOfMove(diffX, diffY);


                                Debug.logmsg(Log.DEBUG, "[MultiView linearlayout onMove, diffx = " + diffX + ", diffy = " + diffY + ", distance = " + distance + ", angle = " + angle);

                                // Only a move over 100 px within 20 degrees of horizontal turns
                                // the page. A move between 10 and 100 px, or a steeper one, does
                                // nothing.
                                if (distance > 100){
                                    if (angle > -20 && angle < 20){

                                        selectedLayout = 0;

                                        // A rightward swipe goes back one page and a leftward
                                        // swipe goes forward. At page 1 or the last page, break
                                        // leaves the switch without calling initInternalValue.
                                        if (diffX > 0)
                                        {
                                            Debug.logmsg(Log.DEBUG, "[CamView] ZoomableImage onMove, move right");
                                            if (currentPage == 1){
                                                mode = 0; // There are no more
                                                selectedLayout = 0;
                                                break;
                                            }
                                            currentPage--;
                                        }
                                        else
                                        {
                                            Debug.logmsg(Log.DEBUG, "[CamView] ZoomableImage onMove, Move left");

                                            //There are no more page
                                            if (currentPage == numberOfPage){
                                                mode = 0;
                                                selectedLayout = 0;
                                                break;
                                            }
                                            currentPage++;
                                        }


                                        initInternalValue();

                                    }
                                }
                                else if(distance < 10){


                                    if (isFirstClick){
                                        // Double click will trigger below 2 actions(Single and Double), but I want to catch Single click first, and then catch double clck

                                        Debug.logmsg(Log.DEBUG, "isFirstClick is true");

                                        if (selectedLayout > 0){
                                            // In devide modes 3 and 8, a tap on a small tile waits for a possible double click
                                            if ((devideMode == 3  || devideMode == 8) &&  selectedLayout != biggerLayout){
                                                // isFirstClick becomes false, so the next tap takes
                                                // the double-click branch below and removes this
                                                // pending task.
                                                singleClickHandler.postDelayed(singleClickTask, 500L);
                                                isFirstClick = false;
                                            }
                                            else
                                            {

                                                // Tiles are numbered per page, so the camera index
                                                // adds the cameras on earlier pages; e.g. devideMode
                                                // 4, page 3, tile 2 gives 1 + 4 * 2 = 9, the tenth
                                                // camera in ipCameraList.
                                                int realCamIndex = selectedLayout - 1 + (devideMode *(currentPage - 1));

                                                // The last page may be only partly filled, so a tap
                                                // on an empty tile leaves the index past
                                                // numberOfCamera and opens nothing.
                                                if (realCamIndex >= 0 && realCamIndex < numberOfCamera)
                                                {
                                                    int camNo = Integer.parseInt(ipCameraList.get(realCamIndex).get("cam_no"));

                                                    intent_camview = new Intent(MultiView.this, CamView.class);
                                                    intent_camview.putExtra("camNo",camNo);
                                                    // The camera view is always opened with auto
                                                    // sequence off, whatever this screen is doing.
                                                    intent_camview.putExtra("autoSequence", 0);
                                                    MultiView.this.startActivity(intent_camview);
                                                    isWillBackground = false;

                                                }

                                                selectedLayout = 0;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Remove the singleclickhandler
                                        singleClickHandler.removeCallbacks(singleClickTask);
                                        // The pending single-tap action is cancelled above, so
                                        // only the double-click action runs.
                                        isFirstClick = true;


                                        Debug.logmsg(Log.DEBUG, "double click");

                                        //Double click action start from here..
                                        if (selectedLayout > 0){
                                            // A double tap on a small tile makes it the big one. A
                                            // double tap on the big tile, or in other modes, only
                                            // clears the selection.
                                            if ((devideMode == 3  || devideMode == 8) &&  selectedLayout != biggerLayout){
                                                biggerLayout = selectedLayout;
                                                changeBiggerLayout();

                                            }
                                        }

                                        selectedLayout = 0;
                                    }
                                }
                            }

                            mode = 0;
                            break;
                    }

                }

                // Returning true consumes the gesture, so this listener also receives the later
                // ACTION_UP. The ACTION_UP is where swipes and taps are decided.
                return true;
            }
        });

        RL_multiview_r1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "RL_multiview_r1: " + "onTouch " + event.toString());
                    selectedLayout = 1;

                }

                // Returning false leaves the event unconsumed, so it keeps propagating. These tile
                // listeners only record which tile (1 to 9) was touched in selectedLayout, which
                // the tap logic reads on ACTION_UP.
                return false;

            }
        });

        RL_multiview_r2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "RL_multiview_r2: " + "onTouch " + event.toString());

                    selectedLayout = 2;
                }

                return false;

            }
        });

        RL_multiview_r3.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "RL_multiview_r3: " + "onTouch " + event.toString());
                    selectedLayout = 3;
                }

                return false;

            }
        });

        RL_multiview_r4.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "RL_multiview_r4: " + "onTouch " + event.toString());

                    selectedLayout = 4;

                }

                return false;

            }
        });

        RL_multiview_r5.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "RL_multiview_r5: " + "onTouch " + event.toString());
                    selectedLayout = 5;

                }

                return false;

            }
        });

        RL_multiview_r6.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "RL_multiview_r6: " + "onTouch " + event.toString());
                    selectedLayout = 6;

                }

                return false;

            }
        });

        RL_multiview_r7.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "RL_multiview_r7: " + "onTouch " + event.toString());
                    selectedLayout = 7;

                }

                return false;

            }
        });

        RL_multiview_r8.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "RL_multiview_r8: " + "onTouch " + event.toString());
                    selectedLayout = 8;

                }

                return false;

            }
        });

        RL_multiview_r9.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "RL_multiview_r9: " + "onTouch " + event.toString());
                    selectedLayout = 9;

                }

                return false;

            }
        });

        // Audio buttons pass the tile number 1 to 9, the same numbering used for selectedLayout.
        BT_multiview_r1_audio.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                audioBtnPressed(1);
            }
        });

        BT_multiview_r2_audio.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                audioBtnPressed(2);
            }
        });

        BT_multiview_r3_audio.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                audioBtnPressed(3);
            }
        });

        BT_multiview_r4_audio.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                audioBtnPressed(4);
            }
        });

        BT_multiview_r5_audio.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                audioBtnPressed(5);
            }
        });

        BT_multiview_r6_audio.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                audioBtnPressed(6);
            }
        });

        BT_multiview_r7_audio.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                audioBtnPressed(7);
            }
        });

        BT_multiview_r8_audio.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                audioBtnPressed(8);
            }
        });

        BT_multiview_r9_audio.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                audioBtnPressed(9);
            }
        });



    }

}
