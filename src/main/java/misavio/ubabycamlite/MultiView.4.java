package misavio.ubabycamlite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.FoscamNetHandler;

public class MultiView extends Activity {
    /**
     * The fields ending in r1 to r9 are the grid slots that viewIndex 0 to 8 refers to.
     */
    Button BT_multiview_r1_audio, BT_multiview_r2_audio, BT_multiview_r3_audio, BT_multiview_r4_audio,
            BT_multiview_r5_audio, BT_multiview_r6_audio, BT_multiview_r7_audio, BT_multiview_r8_audio,
            BT_multiview_r9_audio;
    ImageView IV_multiview_r1_image, IV_multiview_r2_image, IV_multiview_r3_image, IV_multiview_r4_image,
            IV_multiview_r5_image, IV_multiview_r6_image, IV_multiview_r7_image, IV_multiview_r8_image,
            IV_multiview_r9_image;
    ProgressBar PB_multiview_r1_loading, PB_multiview_r2_loading, PB_multiview_r3_loading, PB_multiview_r4_loading,
            PB_multiview_r5_loading, PB_multiview_r6_loading, PB_multiview_r7_loading, PB_multiview_r8_loading,
            PB_multiview_r9_loading;
    TextView TV_multiview_r1_error, TV_multiview_r2_error, TV_multiview_r3_error, TV_multiview_r4_error,
            TV_multiview_r5_error, TV_multiview_r6_error, TV_multiview_r7_error, TV_multiview_r8_error,
            TV_multiview_r9_error;
    DBHandler dbHandler = null;
    Handler mHandler = null;
    boolean isStop = false, isAudioStop = false, isWillBackground = true;
    ActionBar actionBar = null;
    ArrayList<HashMap<String, String>> ipCameraList;
    AlertDialog passcodeAlert = null;
    Intent intent_camview;
    ArrayList<CamSession> camSessionList = null;
    int devideMode, numberOfCamera, frameInterval, currentPage, selectedLayout = 0;
    int minBufferSize = 0, overallBytes = 0;
    AudioTrack player = null;
    boolean audioStarted = false;
    FoscamNetHandler foscamOHandler = null, foscamVHandler = null;
    /**
     * An audioCamIndex of -1 means no camera is playing audio.
     */
    int currentAudioBtnIndex = 0, audioCamIndex = -1;
    boolean isAudioTryToConnect = false, isAudioPlayed = false;
    Runnable singleClickTask = null;
    Handler singleClickHandler = null;
    boolean isFirstClick = true;

    // Sets up the single-click task and the message handler that drives the camera grid:
    // video frame updates, audio start and error handling, and the passcode prompt.
    private void handlerInit() {
        singleClickHandler = new Handler();
        singleClickTask = new Runnable() {
            @Override
            public void run() {
                // isFirstClick is reset so that the next tap starts a new click sequence.
                isFirstClick = true;
                int camIndex, camNo;
                // The tapped slot becomes a camera index: selectedLayout is the 1-based slot on
                // the page and devideMode is the number of slots per page. For example, with
                // devideMode 4, page 2 and slot 3, the index is 3 - 1 + 4 * (2 - 1) = 6. A
                // selectedLayout of 0 gives a negative or out-of-page index, so nothing opens.
                camIndex = selectedLayout - 1 + devideMode * (currentPage - 1);
                Debug.logmsg(3, "single click, camIndex: " + camIndex);
                if (camIndex >=0 && camIndex < numberOfCamera) {
                    camNo = Integer.parseInt(ipCameraList.get(camIndex).get("cam_no"));
                    intent_camview = new Intent(MultiView.this, CamView.class);
                    intent_camview.putExtra("camNo", camNo);
                    intent_camview.putExtra("autoSequence", 0);
                    startActivity(intent_camview);
                    // This is set only when CamView is actually started.
                    isWillBackground = false;
                }
                // The selection is cleared whether or not a camera opened, so a stale slot is
                // never reused.
                selectedLayout = 0;
            }
        };

        // The no-argument Handler binds to the calling thread's Looper, so handlerInit must run on
        // the UI thread for the view updates below.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // getData never returns null, because an empty Bundle is created when none was
                // set.
                Bundle bundle = msg.getData();
                int camIndex, viewIndex, _devideMode;
                CamSession camSession;
                int sleepTime;
                // A hideActionBar message is handled on its own, and any other keys in the same
                // bundle are ignored.
                if (bundle.getBoolean("hideActionBar"))
                    actionBar.hide();
                else {
                    ArrayList<String> result;
                    // The list holds camIndex, viewIndex, devideMode and errorCode as strings, in
                    // that order. A non-numeric entry makes parseInt throw.
                    result = bundle.getStringArrayList("procGetHttpVideoThread_fail");
                    if (result != null) {
                        camIndex = Integer.parseInt(result.get(0));
                        viewIndex = Integer.parseInt(result.get(1));
                        _devideMode = Integer.parseInt(result.get(2));
                        int errorCode = Integer.parseInt(result.get(3));
                        Debug.logmsg(1, "[procGetCamVideoThread_fail] camIndex: " + camIndex + ", viewIndex: " + viewIndex + ", code: " + errorCode);
                        // Results for cameras not on the current page are dropped. Page p shows
                        // camera indexes (p-1)*devideMode through p*devideMode-1, so with
                        // devideMode 4, page 2 covers 4 to 7. Results arriving after isStop are
                        // also dropped.
                        if (isStop || camIndex > ((currentPage * devideMode) - 1) || camIndex < (currentPage - 1) * devideMode) return;
                        // A result from a thread started under another layout is ignored, because
                        // its viewIndex would point at a slot of the old grid.
                        if (_devideMode != devideMode) return;
                        String errorStr = "Network Error";
                        // Code 1, code 5 and any unlisted code all show "Network Error".
                        if (errorCode == 1) errorStr = "Network Error";
                        else if (errorCode == 2) errorStr = "Login Error";
                        else if (errorCode == 3) errorStr = "Message Error";
                        else if (errorCode == 4) errorStr = "Image Error";
                        else if (errorCode == 6) errorStr = "Image Size Error";
                        else errorStr = "Network Error";
                        // viewIndex selects the slot: 0 to 8 map to r1 to r9. Other values change
                        // no views, but get() still needs viewIndex to be within the list.
                        camSession = camSessionList.get(viewIndex);
                        // The session flags are reset so that the next attempt on this slot is
                        // treated as a fresh connection.
                        camSession.isFirstConnection = true;
                        camSession.isFirstError = false;
                        camSession.isConnectionSuccess = false;
                        camSession.closeVideoStream();
                        switch (viewIndex) {
                            case 0:
                                IV_multiview_r1_image.setVisibility(View.GONE);
                                TV_multiview_r1_error.setVisibility(View.VISIBLE);
                                PB_multiview_r1_loading.setVisibility(View.GONE);
                                TV_multiview_r1_error.setText(errorStr);
                                // The audio button is hidden while the slot shows an error.
                                BT_multiview_r1_audio.setVisibility(View.GONE);
                                break;
                            case 1:
                                IV_multiview_r2_image.setVisibility(View.GONE);
                                TV_multiview_r2_error.setVisibility(View.VISIBLE);
                                PB_multiview_r2_loading.setVisibility(View.GONE);
                                TV_multiview_r2_error.setText(errorStr);
                                BT_multiview_r2_audio.setVisibility(View.GONE);
                                break;
                            case 2:
                                IV_multiview_r3_image.setVisibility(View.GONE);
                                TV_multiview_r3_error.setVisibility(View.VISIBLE);
                                PB_multiview_r3_loading.setVisibility(View.GONE);
                                TV_multiview_r3_error.setText(errorStr);
                                BT_multiview_r3_audio.setVisibility(View.GONE);
                                break;
                            case 3:
                                IV_multiview_r4_image.setVisibility(View.GONE);
                                TV_multiview_r4_error.setVisibility(View.VISIBLE);
                                PB_multiview_r4_loading.setVisibility(View.GONE);
                                TV_multiview_r4_error.setText(errorStr);
                                BT_multiview_r4_audio.setVisibility(View.GONE);
                                break;
                            case 4:
                                IV_multiview_r5_image.setVisibility(View.GONE);
                                TV_multiview_r5_error.setVisibility(View.VISIBLE);
                                PB_multiview_r5_loading.setVisibility(View.GONE);
                                TV_multiview_r5_error.setText(errorStr);
                                BT_multiview_r5_audio.setVisibility(View.GONE);
                                break;
                            case 5:
                                IV_multiview_r6_image.setVisibility(View.GONE);
                                TV_multiview_r6_error.setVisibility(View.VISIBLE);
                                PB_multiview_r6_loading.setVisibility(View.GONE);
                                TV_multiview_r6_error.setText(errorStr);
                                BT_multiview_r6_audio.setVisibility(View.GONE);
                                break;
                            case 6:
                                IV_multiview_r7_image.setVisibility(View.GONE);
                                TV_multiview_r7_error.setVisibility(View.VISIBLE);
                                PB_multiview_r7_loading.setVisibility(View.GONE);
                                TV_multiview_r7_error.setText(errorStr);
                                BT_multiview_r7_audio.setVisibility(View.GONE);
                                break;
                            case 7:
                                IV_multiview_r8_image.setVisibility(View.GONE);
                                TV_multiview_r8_error.setVisibility(View.VISIBLE);
                                PB_multiview_r8_loading.setVisibility(View.GONE);
                                TV_multiview_r8_error.setText(errorStr);
                                BT_multiview_r8_audio.setVisibility(View.GONE);
                                break;
                            case 8:
                                IV_multiview_r9_image.setVisibility(View.GONE);
                                TV_multiview_r9_error.setVisibility(View.VISIBLE);
                                PB_multiview_r9_loading.setVisibility(View.GONE);
                                TV_multiview_r9_error.setText(errorStr);
                                BT_multiview_r9_audio.setVisibility(View.GONE);
                                break;
                        }

                    }
                    // The list holds camIndex, viewIndex and devideMode as strings, in that order.
                    result = bundle.getStringArrayList("procGetHttpVideoThread_success");
                    if (result != null) {
                        camIndex = Integer.parseInt(result.get(0));
                        viewIndex = Integer.parseInt(result.get(1));
                        _devideMode = Integer.parseInt(result.get(2));
                        if (isStop || camIndex > ((currentPage * devideMode) - 1) || camIndex < (currentPage - 1) * devideMode) return;
                        if (_devideMode != devideMode) return;
                        // After a first error, the frame is not shown. Fetching restarts at once
                        // with no delay, in the same variant the session uses.
                        if (camSessionList.get(viewIndex).isFirstError) {
                            if (camSessionList.get(viewIndex).isNewFoscamVideo == false)
                                procGetHttpVideo1Thread(camIndex, viewIndex, 0L, devideMode);
                            else
                                procGetHttpVideo2Thread(camIndex, viewIndex, 0L, devideMode);
                            return;
                        }
                        camSession = camSessionList.get(viewIndex);
                        // The visibility switch runs only once, on the first frame, until
                        // isImageShown is cleared.
                        if (camSession.isImageShown == false) {
                            camSession.isImageShown = true;
                            switch (viewIndex) {
                                case 0:
                                    IV_multiview_r1_image.setVisibility(View.VISIBLE);
                                    TV_multiview_r1_error.setVisibility(View.GONE);
                                    PB_multiview_r1_loading.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    IV_multiview_r2_image.setVisibility(View.VISIBLE);
                                    TV_multiview_r2_error.setVisibility(View.GONE);
                                    PB_multiview_r2_loading.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    IV_multiview_r3_image.setVisibility(View.VISIBLE);
                                    TV_multiview_r3_error.setVisibility(View.GONE);
                                    PB_multiview_r3_loading.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    IV_multiview_r4_image.setVisibility(View.VISIBLE);
                                    TV_multiview_r4_error.setVisibility(View.GONE);
                                    PB_multiview_r4_loading.setVisibility(View.GONE);
                                    break;
                                case 4:
                                    IV_multiview_r5_image.setVisibility(View.VISIBLE);
                                    TV_multiview_r5_error.setVisibility(View.GONE);
                                    PB_multiview_r5_loading.setVisibility(View.GONE);
                                    break;
                                case 5:
                                    IV_multiview_r6_image.setVisibility(View.VISIBLE);
                                    TV_multiview_r6_error.setVisibility(View.GONE);
                                    PB_multiview_r6_loading.setVisibility(View.GONE);
                                    break;
                                case 6:
                                    IV_multiview_r7_image.setVisibility(View.VISIBLE);
                                    TV_multiview_r7_error.setVisibility(View.GONE);
                                    PB_multiview_r7_loading.setVisibility(View.GONE);
                                    break;
                                case 7:
                                    IV_multiview_r8_image.setVisibility(View.VISIBLE);
                                    TV_multiview_r8_error.setVisibility(View.GONE);
                                    PB_multiview_r8_loading.setVisibility(View.GONE);
                                    break;
                                case 8:
                                    IV_multiview_r9_image.setVisibility(View.VISIBLE);
                                    TV_multiview_r9_error.setVisibility(View.GONE);
                                    PB_multiview_r9_loading.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        // A null bitmap leaves the previous image on screen, but the next fetch is
                        // still scheduled.
                        if (camSession.imageBitmap != null) {
                            switch (viewIndex) {
                                case 0: IV_multiview_r1_image.setImageBitmap(camSession.imageBitmap); break;
                                case 1: IV_multiview_r2_image.setImageBitmap(camSession.imageBitmap); break;
                                case 2: IV_multiview_r3_image.setImageBitmap(camSession.imageBitmap); break;
                                case 3: IV_multiview_r4_image.setImageBitmap(camSession.imageBitmap); break;
                                case 4: IV_multiview_r5_image.setImageBitmap(camSession.imageBitmap); break;
                                case 5: IV_multiview_r6_image.setImageBitmap(camSession.imageBitmap); break;
                                case 6: IV_multiview_r7_image.setImageBitmap(camSession.imageBitmap); break;
                                case 7: IV_multiview_r8_image.setImageBitmap(camSession.imageBitmap); break;
                                case 8: IV_multiview_r9_image.setImageBitmap(camSession.imageBitmap); break;
                            }
                        }
                        // isStop is checked again so that no new fetch thread is started once the
                        // view has stopped, even if the frame was just drawn.
                        if (isStop) return;
                        camSession.curTime = System.currentTimeMillis();
                        // The delay before the next fetch is frameInterval minus the time since
                        // the last frame, never below 0. With frameInterval 200 and 150 ms
                        // elapsed, the next fetch waits 50 ms. With 250 ms elapsed it starts at
                        // once. A negative elapsed time, such as after a clock change, counts as 0
                        // and so waits the full interval.
                        sleepTime = (int) (camSession.curTime - camSession.prevTime);
                        if (sleepTime < 0) sleepTime = 0;
                        sleepTime = frameInterval - sleepTime;
                        if (sleepTime < 0) sleepTime = 0;

                        // prevTime is set to now, so the next delay is measured from this frame.
                        camSession.prevTime = camSession.curTime;
                        if (camSession.isNewFoscamVideo == false)
                            procGetHttpVideo1Thread(camIndex, viewIndex, sleepTime, devideMode);
                        else
                            procGetHttpVideo2Thread(camIndex, viewIndex, sleepTime, devideMode);
                    }

                    if (bundle.getBoolean("audioBtnPressed_success")) {
                        isAudioTryToConnect = true;
                        isAudioPlayed = true;
                        // currentAudioBtnIndex is 1-based, so button 1 maps to slot 0. A value of
                        // 0 gives index -1, and get() would throw.
                        viewIndex = currentAudioBtnIndex - 1;
                        camSession = camSessionList.get(viewIndex);
                        camIndex = camSession.camIndex;
                        audioCamIndex = camIndex;
                        // Any earlier audio stream on this slot is closed before a new one starts,
                        // so two streams never feed the same session.
                        camSession.closeAudioStream();
                        camSession.isAudioFirstConnection = true;
                        camSession.isAudioFirstError = false;
                        camSession.audioErrorCode = 0;
                        changeAudioBtnStatus();
                        // Types 0 and 1 share the Type1 thread. Type 8 and any value above 10
                        // start no thread, but the player below is still created.
                        if (camSession.audioConnectType == 0) procGetHttpAudioType1Thread(camIndex, viewIndex);
                        else if (camSession.audioConnectType == 1) procGetHttpAudioType1Thread(camIndex, viewIndex);
                        else if (camSession.audioConnectType == 2) procGetHttpAudioType2Thread(camIndex, viewIndex);
                        else if (camSession.audioConnectType == 3) procGetHttpAudioType3Thread(camIndex, viewIndex);
                        else if (camSession.audioConnectType == 4) procGetHttpAudioType4Thread(camIndex, viewIndex);
                        else if (camSession.audioConnectType == 5) procGetHttpAudioType5Thread(camIndex, viewIndex);
                        else if (camSession.audioConnectType == 6) procGetHttpAudioType6Thread(camIndex, viewIndex);
                        else if (camSession.audioConnectType == 7) procGetHttpAudioType7Thread(camIndex, viewIndex);
                        else if (camSession.audioConnectType == 9) procGetHttpAudioType9Thread(camIndex, viewIndex);
                        else if (camSession.audioConnectType == 10) procGetHttpAudioType10Thread(camIndex, viewIndex);

                        // The byte count and start flag are reset so that the new stream's
                        // playback begins from a clean state.
                        overallBytes = 0;
                        audioStarted = false;
                        camSession.isAudioPlayed = true;
                        // The player is created after the audio thread is started.
                        minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        Debug.logmsg(3, "minBufferSize is " + minBufferSize);
                        // The stream is 8000 Hz mono 16-bit PCM with a buffer twelve times the
                        // minimum. If the minimum is 1024 bytes, the buffer is 12288 bytes, which
                        // is 6144 samples or about 0.77 s of audio.
                        player = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize*12, AudioTrack.MODE_STREAM);
                        // The player is set to maximum volume on both channels.
                        player.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                    } else {
                        // The list holds camIndex, viewIndex and errorCode as strings, in that
                        // order.
                        result = bundle.getStringArrayList("procGetHttpAudioThread_fail");
                        if (result != null) {
                            camIndex = Integer.parseInt(result.get(0));
                            viewIndex = Integer.parseInt(result.get(1));
                            int errorCode = Integer.parseInt(result.get(2));
                            Debug.logmsg(1, "[procGetHttpAudioThread_fail] camIndex: " + camIndex + ", viewIndex: " + viewIndex + ", code: " + errorCode);
                            // Failures after isAudioStop, or for cameras off the current page,
                            // leave the audio state untouched.
                            if (isAudioStop || camIndex > ((currentPage * devideMode) - 1) || camIndex < (currentPage - 1) * devideMode) return;

                            // The global audio state is cleared before the session is checked, so
                            // the audio buttons are refreshed even when the session had already
                            // stopped.
                            isAudioTryToConnect = false;
                            isAudioPlayed = false;
                            audioCamIndex = -1;
                            changeAudioBtnStatus();
                            camSession = camSessionList.get(viewIndex);
                            // If the session's audio was already stopped, the global audio state
                            // above is still cleared, but the session is not torn down a second
                            // time and no dialog is shown.
                            if (camSession.isAudioPlayed == false) return;
                            camSession.isAudioPlayed = false;

                            camSession.closeAudioStream();
                            // Both handlers are closed whatever the audioConnectType, so both must
                            // be non-null whenever an audio failure arrives for a playing session.
                            foscamOHandler.closeStream();
                            foscamVHandler.closeStream();
                            // The player is flushed, stopped and released in that order, then set
                            // to null so a later failure does not release it twice.
                            if (player != null) {
                                player.flush();
                                player.stop();
                                player.release();
                                player = null;
                            }
                            camSession.isAudioConnected = false;
                            camSession.isAudioFirstConnection = true;
                            camSession.isAudioFirstError = false;
                            String errortitle = "Audio Error";
                            String errorStr = "Unknown error";
                            // Codes 1 to 3 are the app's own errors. Other values are shown as
                            // HTTP status codes or as negative network codes.
                            if (errorCode == 1) errorStr = "Can't receive audio";
                            else if (errorCode == 2) errorStr = "Can't play audio";
                            else if (errorCode == 3) errorStr = "Can't receive audio, please try again";
                            else {
                                switch (errorCode) {
                                    case 400:
                                        errorStr = "Bad Request(400)";
                                        break;
                                    case 401:
                                        errorStr = "Unauthorized(401)";
                                        break;
                                    case 403:
                                        errorStr = "Forbidden(403)";
                                        break;
                                    case 404:
                                        errorStr = "Not Found(404)";
                                        break;
                                    case 405:
                                        errorStr = "Method Not Allowed(405)";
                                        break;
                                    case 408:
                                        errorStr = "Request Timeout(408)";
                                        break;
                                    case 500:
                                        errorStr = "Server Error(500)";
                                        break;
                                    case 501:
                                        errorStr = "Not Implemented(501)";
                                        break;
                                    case 503:
                                        errorStr = "Service Unavailable(503)";
                                        break;
                                    case -1004:
                                        errorStr = "Could not connect(-1004)";
                                        break;
                                    case -1001:
                                        errorStr = "Network error(-1001)";
                                        break;
                                    default:
                                        // The message appends the whole result list, that is
                                        // camIndex, viewIndex and code, to help identify the
                                        // source.
                                        errorStr = "Unknown error " + result;
                                        break;
                                }
                            }
                            new AlertDialog.Builder(MultiView.this).setTitle(errortitle).setMessage(errorStr).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                        }
                        result = bundle.getStringArrayList("procGetHttpAudioThread_success");
                        if (result != null) {
                            camIndex = Integer.parseInt(result.get(0));
                            viewIndex = Integer.parseInt(result.get(1));
                            Debug.logmsg(1, "[procGetHttpAudioThread_success] camIndex: " + camIndex + ", viewIndex: " + viewIndex);
                            // isAudioTryToConnect is cleared before the page check, so a success
                            // for a camera off the current page still ends the connecting state.
                            if (isAudioStop) return;
                            isAudioTryToConnect = false;
                            if (camIndex > ((currentPage * devideMode) - 1) || camIndex < (currentPage - 1) * devideMode) return;

                            camSession = camSessionList.get(viewIndex);
                            // Each success starts the same audio thread again, which keeps the
                            // stream running until the session's isAudioPlayed is cleared.
                            if (camSession.isAudioPlayed == false) return;

                            if (camSession.audioConnectType == 0) procGetHttpAudioType1Thread(camIndex, viewIndex);
                            else if (camSession.audioConnectType == 1) procGetHttpAudioType1Thread(camIndex, viewIndex);
                            else if (camSession.audioConnectType == 2) procGetHttpAudioType2Thread(camIndex, viewIndex);
                            else if (camSession.audioConnectType == 3) procGetHttpAudioType3Thread(camIndex, viewIndex);
                            else if (camSession.audioConnectType == 4) procGetHttpAudioType4Thread(camIndex, viewIndex);
                            else if (camSession.audioConnectType == 5) procGetHttpAudioType5Thread(camIndex, viewIndex);
                            else if (camSession.audioConnectType == 6) procGetHttpAudioType6Thread(camIndex, viewIndex);
                            else if (camSession.audioConnectType == 7) procGetHttpAudioType7Thread(camIndex, viewIndex);
                            else if (camSession.audioConnectType == 9) procGetHttpAudioType9Thread(camIndex, viewIndex);
                            else if (camSession.audioConnectType == 10) procGetHttpAudioType10Thread(camIndex, viewIndex);
                        }
                        // The passcode prompt is reached only when autoLogin_false is set and the
                        // message does not also carry audioBtnPressed_success, because this code
                        // sits in the else branch of that check.
                        if (!bundle.getBoolean("autoLogin_false")) return;
                        //simple password dialog for autoLogin
                        AlertDialog.Builder alert = new AlertDialog.Builder(MultiView.this);
                        alert.setTitle("Enter Passcode");
                        final EditText input = new EditText(MultiView.this);
                        // The passcode input is a single masked line.
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        input.setLines(1);
                        alert.setView(input);
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // A wrong passcode posts autoLogin_false again after 500 ms, which
                                // shows this prompt again. Since the dialog cannot be cancelled,
                                // only the stored passcode ends the loop. A matching passcode just
                                // closes the dialog.
                                if (dbHandler.getPasscode().compareTo(input.getText().toString()) != 0) {
                                    Debug.logmsg(3, "different passcode entered");
                                    CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "autoLogin_false", true, 500);
                                }
                            }
                        });
                        passcodeAlert = alert.create();
                        // The dialog cannot be cancelled, so it cannot be dismissed without
                        // pressing OK.
                        passcodeAlert.setCancelable(false);
                        passcodeAlert.show();
                    }
                }
            }
        };
    }

}
