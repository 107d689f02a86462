package misavio.ubabycamlite;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import misavio.ubabycamlite.adpcm.DviInputStream;
import misavio.ubabycamlite.adpcm.G721InputStream;
import misavio.ubabycamlite.util.CircularByteBuffer;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.FoscamNetHandler;
import misavio.ubabycamlite.util.StaticSet;
import misavio.ubabycamlite.util.UIUpdater;

public class MultiView extends Activity {
	// constants
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	/* views */
	FrameLayout FL_multiview_title;
	TextView TV_multiview_title;
	LinearLayout LL_multiview_linear;
	ProgressBar PB_multiview_r1_loading;
	TextView TV_multiview_r1_name;
	TextView TV_multiview_r1_error;
	RelativeLayout RL_multiview_r1;
	ImageView IV_multiview_r1_image;
	LinearLayout LL_multiview_l1;
	LinearLayout LL_multiview_3;
	LinearLayout LL_multiview_3_l1;
	ProgressBar PB_multiview_r2_loading;
	TextView TV_multiview_r2_name;
	TextView TV_multiview_r2_error;
	RelativeLayout RL_multiview_r2;
	ImageView IV_multiview_r2_image;
	ProgressBar PB_multiview_r3_loading;
	TextView TV_multiview_r3_name;
	TextView TV_multiview_r3_error;
	RelativeLayout RL_multiview_r3;
	ImageView IV_multiview_r3_image;
	LinearLayout LL_multiview_3_l2;
	ProgressBar PB_multiview_r4_loading;
	TextView TV_multiview_r4_name;
	TextView TV_multiview_r4_error;
	RelativeLayout RL_multiview_r4;
	ImageView IV_multiview_r4_image;
	ProgressBar PB_multiview_r5_loading;
	TextView TV_multiview_r5_name;
	TextView TV_multiview_r5_error;
	RelativeLayout RL_multiview_r5;
	ImageView IV_multiview_r5_image;
	LinearLayout LL_multiview_3_land;
	LinearLayout LL_multiview_3_land_l1;
	ProgressBar PB_multiview_r6_loading;
	TextView TV_multiview_r6_name;
	TextView TV_multiview_r6_error;
	RelativeLayout RL_multiview_r6;
	ImageView IV_multiview_r6_image;
	LinearLayout LL_multiview_l2;
	ProgressBar PB_multiview_r7_loading;
	TextView TV_multiview_r7_name;
	TextView TV_multiview_r7_error;
	RelativeLayout RL_multiview_r7;
	ImageView IV_multiview_r7_image;
	LinearLayout LL_multiview_3_land_l2;
	ProgressBar PB_multiview_r8_loading;
	TextView TV_multiview_r8_name;
	TextView TV_multiview_r8_error;
	RelativeLayout RL_multiview_r8;
	ImageView IV_multiview_r8_image;
	LinearLayout LL_multiview_8;
	LinearLayout LL_multiview_8_l1;
	ProgressBar PB_multiview_r9_loading;
	TextView TV_multiview_r9_name;
	TextView TV_multiview_r9_error;
	RelativeLayout RL_multiview_r9;
	ImageView IV_multiview_r9_image;
	LinearLayout LL_multiview_8_l2;
	LinearLayout LL_multiview_l3;
	LinearLayout LL_multiview_8_l3;
	Button BT_multiview_showaudio;
	Button BT_multiview_showaudio_landscape;
	Button BT_multiview_autosequence;
	Button BT_multiview_autosequence_landscape;
	Button BT_multiview_r1_audio;
	Button BT_multiview_r2_audio;
	Button BT_multiview_r3_audio;
	Button BT_multiview_r4_audio;
	Button BT_multiview_r5_audio;
	Button BT_multiview_r6_audio;
	Button BT_multiview_r7_audio;
	Button BT_multiview_r8_audio;
	Button BT_multiview_r9_audio;
	TextView TV_multiview_autosequence;
	Button BT_multiview_actionbar;

	// variables
	int devideMode;
	int currentPage;
	int numberOfPage;
	int numberOfCamera;
	ArrayList<HashMap<String, String>> ipCameraList;
	int frameInterval;
	DBHandler dbHandler = null;

	Handler mHandler = null;

	boolean isWillBackground = true;
	boolean isRunBackground = false;
	Intent intent_camview;

	AlertDialog passcodeAlert = null;

	ActionBar actionBar = null;

	// for managing camera data and status
	ArrayList<CamInfo> camInfoList = null;

	boolean isStop = false;

	boolean isAudioStop = false;

	// for image session
	ArrayList<CamSession> camSessionList = null;

	// for tuning image size
	int layoutWidth = 0;
	int layoutHeight = 0;

	int selectedLayout = 0;

	int biggerLayout = 1;

	/* for media */
	int minBufferSize = 0;

	AudioTrack player = null;
	int overallBytes = 0;
	boolean audioStarted = false;
	byte audioBuffer[] = new byte[4096];

	int newFoscamVideoCount = 0;
	int foscamAudioCount = 0;

	FoscamNetHandler foscamOHandler = null;
	FoscamNetHandler foscamVHandler = null;
	FoscamNetHandler foscamNVHandler = null;

	CircularByteBuffer panaAudioStream = null;
	G721InputStream panaCodecStream = null;

	CircularByteBuffer fosAudioStream = null;
	DviInputStream fosCodecStream = null;

	// For audio
	boolean isAudioBtnShown = false;
	int currentAudioBtnIndex = 0;
	int audioCamIndex = -1;
	boolean isAudioTryToConnect = false;
	boolean isAudioPlayed = false;
	Thread audioThread = null;
	boolean supportBackgroundAudio = false;

	// For zoom view
	PointF start = new PointF();
	int mode = NONE;

	Runnable singleClickTask = null;
	Handler singleClickHandler = null;
	boolean isFirstClick = true;

	boolean isAutoSequenceOn = false;
	boolean autoSequenceFirstTime = true;
	UIUpdater autoSequenceUpdater = null;

	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	/*
	 * Lifecycle function
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!CommonUtil.isHoneycombOrLater()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_view);

		Debug.logmsg(3, "[MultiView] onCreate");

		varInit();
		eventInit();
		handlerInit();
	}

	// Menu Options
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.multiview_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (isAutoSequenceOn)
			return false;

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int referenceNumber = (currentPage - 1) * devideMode;

		switch (item.getItemId()) {
		case R.id.multiview_menu_m2:
			if (devideMode == 2) {
				return super.onOptionsItemSelected(item);
			}

			devideMode = 2;
			numberOfPage = ((numberOfCamera - 1) / devideMode + 1);
			currentPage = (referenceNumber / devideMode + 1);
			dbHandler.setDevideMode(2);
			break;

		case R.id.multiview_menu_m3:
			if (devideMode == 3) {
				return super.onOptionsItemSelected(item);
			}

			if (dbHandler.isFirstMode3()) {
				dbHandler.setFirstMode3(0);

				new AlertDialog.Builder(MultiView.this)
						.setTitle("Information")
						.setMessage(
								"Double tab small view image to switch to large view image.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			}

			devideMode = 3;
			numberOfPage = ((numberOfCamera - 1) / devideMode + 1);
			currentPage = (referenceNumber / devideMode + 1);
			dbHandler.setDevideMode(3);
			break;

		case R.id.multiview_menu_m4:
			if (devideMode == 4) {
				return super.onOptionsItemSelected(item);
			}

			devideMode = 4;
			numberOfPage = ((numberOfCamera - 1) / devideMode + 1);
			currentPage = (referenceNumber / devideMode + 1);
			dbHandler.setDevideMode(4);
			break;

		case R.id.multiview_menu_m6:
			if (devideMode == 6) {
				return super.onOptionsItemSelected(item);
			}

			devideMode = 6;
			numberOfPage = ((numberOfCamera - 1) / devideMode + 1);
			currentPage = (referenceNumber / devideMode + 1);
			dbHandler.setDevideMode(6);
			break;

		case R.id.multiview_menu_m8:
			if (devideMode == 8) {
				return super.onOptionsItemSelected(item);
			}

			if (dbHandler.isFirstMode8()) {
				dbHandler.setFirstMode8(0);

				new AlertDialog.Builder(MultiView.this)
						.setTitle("Information")
						.setMessage(
								"Double tab small view image to switch to large view image.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			}

			devideMode = 8;
			numberOfPage = ((numberOfCamera - 1) / devideMode + 1);
			currentPage = (referenceNumber / devideMode + 1);
			dbHandler.setDevideMode(8);
			break;

		case R.id.multiview_menu_m9:
			if (devideMode == 9) {
				return super.onOptionsItemSelected(item);
			}

			devideMode = 9;
			numberOfPage = ((numberOfCamera - 1) / devideMode + 1);
			currentPage = (referenceNumber / devideMode + 1);
			dbHandler.setDevideMode(9);
			break;

		default:
			break;
		}

		initInternalValue();

		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

		Debug.logmsg(3, "[CamView] onResume");

		if (isRunBackground) {
			if (dbHandler.isPasscodeLock()) {
				CommonUtil.sendHandlerMessage_Boolean(mHandler,
						"autoLogin_false", true);
			}
		}

		isStop = false;
		isAudioStop = false;

		StaticSet.setDisplayInfo(MultiView.this);
		if (StaticSet.isPortrait) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if (!CommonUtil.isHoneycombOrLater()) {
				FL_multiview_title.setVisibility(View.VISIBLE);
				BT_multiview_autosequence_landscape.setVisibility(View.GONE);
				BT_multiview_showaudio_landscape.setVisibility(View.GONE);
			}
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			FL_multiview_title.setVisibility(View.GONE);
		}

		supportBackgroundAudio = dbHandler.isBackgroundAudio();

		HttpURLConnection.setFollowRedirects(true);

		if (isRunBackground) {
			reloadInternalValue();
		} else {
			initInternalValue();
		}

		Intent intent = getIntent();
		isAutoSequenceOn = false;
		if (intent.getIntExtra("autoSequence", 0) == 1) {
			BT_multiview_autosequence.performClick();
		}

		// to know next activity
		isWillBackground = true;

		if (CommonUtil.isHoneycombOrLater()) {
			CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "hideActionBar", true, 5000);
			actionBar.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Debug.logmsg(3, "[MonitorMain] onPause");

		isStop = true;

		if (autoSequenceUpdater != null) {
			autoSequenceUpdater.stopUpdates();
			autoSequenceUpdater = null;
		}

		for (int i = 0; i < camSessionList.size(); i++) {
			CamSession camSession = camSessionList.get(i);

			if (camSession.thread != null) {
				camSession.thread.interrupt();
				camSession.thread = null;
			}

			camSession.closeVideoStream();
		}

		if (passcodeAlert != null) {
			passcodeAlert.setCancelable(true);
			passcodeAlert.dismiss();
		}

		if (isWillBackground) {
			isRunBackground = true;
		} else {
			isRunBackground = false;
		}

		if (isAudioPlayed) {
			// if background is specified and it is already running on the
			// background
			// then go on running audio

			if (!isRunBackground || !supportBackgroundAudio
					|| isAutoSequenceOn) {
				isAudioStop = true;
				isAudioTryToConnect = false;
				isAudioPlayed = false;
				audioCamIndex = -1;

				if (audioThread != null) {
					audioThread.interrupt();
					audioThread = null;
				}
		
				foscamOHandler.closeStream();
				foscamVHandler.closeStream();

				if (player != null) {
					player.flush();
					player.stop();
					player.release();
					player = null;
				}
			}
		} else {
			isAudioStop = true;
			foscamOHandler.closeStream();
			foscamVHandler.closeStream();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Debug.logmsg(1, "[MonitorMain] onDestory");

		isStop = true;
		isAudioStop = true;

		if (dbHandler != null) {
			dbHandler.closeDB();
			dbHandler = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Functionality: resize linear layout to the aspect ratio of the grid
		int newWidth;
		int newHeight;

		if (layoutWidth == 0) {
			layoutWidth = LL_multiview_linear.getWidth();
			layoutHeight = LL_multiview_linear.getHeight();
		}

		Debug.logmsg(3, "layout.width: " + layoutWidth + ", layout.height: "
				+ layoutHeight);

		newWidth = layoutWidth;
		newHeight = layoutHeight;

		if (devideMode == 4 || devideMode == 8 || devideMode == 9)
		{
			if (layoutHeight * 4 / 3 > layoutWidth) { // if height becomes
														// larger
				newHeight = layoutWidth * 3 / 4;
			} else { // if width becomes larger
				newWidth = layoutHeight * 4 / 3;
			}
		} 
		else if ((devideMode == 3 || devideMode == 6) && StaticSet.isPortrait)
		{
			if (layoutHeight * 8 / 9 > layoutWidth) { // if height becomes
														// larger
				newHeight = layoutWidth * 9 / 8;
			} else { // if width becomes larger
				newWidth = layoutHeight * 8 / 9;
			}
		}
		else if ((devideMode == 3 || devideMode == 6) && !StaticSet.isPortrait)
		{
			if (layoutHeight * 2 / 1 > layoutWidth) { // if height becomes
														// larger
				newHeight = layoutWidth * 1 / 2;
			} else { // if width becomes larger
				newWidth = layoutHeight * 2 / 1;
			}
		}
		else if ((devideMode == 2 && StaticSet.isPortrait))
		{
			if (layoutHeight * 2 / 3 > layoutWidth) { // if height becomes
														// larger
				newHeight = layoutWidth * 3 / 2;
			} else { // if width becomes larger
				newWidth = layoutHeight * 2 / 3;
			}
		}
		else if ((devideMode == 2 && !StaticSet.isPortrait))
		{
			if (layoutHeight * 8 / 3 > layoutWidth) { // if height becomes
														// larger
				newHeight = layoutWidth * 3 / 8;
			} else { // if width becomes larger
				newWidth = layoutHeight * 8 / 3;
			}
		}

		ViewGroup.LayoutParams params = LL_multiview_linear.getLayoutParams();

		Debug.logmsg(3, "params.width: " + newWidth + ", params.height: "
				+ newHeight);

		params.width = newWidth;
		params.height = newHeight;
		LL_multiview_linear.setLayoutParams(params);
	}
}
