/*
 * Shows one page of live camera tiles. Each tile's picture comes from a chain of short-lived
 * worker threads. A worker fetches one frame over an HTTP connection, an authenticating
 * AndroidHttpClient or a raw socket, stores the decoded bitmap in the tile's CamSession and posts
 * the outcome to mHandler. mHandler then draws the bitmap and starts the next worker after a
 * pacing delay. Audio for one camera at a time runs the same kind of chain: a reader thread chosen
 * by audioConnectType feeds PCM into one shared AudioTrack. initInternalValue rebuilds the page,
 * stopping every chain first, and the handler drops messages whose camera or tile count no longer
 * match the screen. Workers learn they must quit only from the volatile isStop and isAudioStop
 * flags, which lifecycle callbacks and user actions set.
 */
package misavio.ubabycamlite;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import misavio.ubabycamlite.adpcm.DviInputStream;
import misavio.ubabycamlite.adpcm.G721InputStream;
import misavio.ubabycamlite.util.Base64;
import misavio.ubabycamlite.util.CircularByteBuffer;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.DecompressInputStream;
import misavio.ubabycamlite.util.FoscamNetHandler;
import misavio.ubabycamlite.util.StaticSet;
import misavio.ubabycamlite.util.UIUpdater;

// Multi-camera screen: loads the camera list, creates the network and audio helpers,
// finds and styles the views, and adjusts the layout and action bar for the orientation.
/**
 * Grid screen that shows several cameras per page. Pages are switched by swipe or by the
 * auto-sequence timer, a tap opens a single camera, and per-tile buttons play audio.
 * Activity that shows up to nine camera tiles, r1 to r9, in a 3-tile or 8-tile arrangement. Tile
 * rN always shows the session at camSessionList index N-1.
 * Shows several camera sessions. Each view's worker thread posts its results through mHandler.
 * Grid of camera views shown a page at a time. Audio plays for at most one camera, which
 * audioCamIndex tracks.
 * Activity that shows several cameras. Audio and video worker threads share the fields below and
 * report back only through mHandler messages.
 */
public class MultiView extends Activity {
	// constants
	static final int NONE = 0;
	/**
	 * Touch states for LL_multiview_linear's listener. ACTION_DOWN sets DRAG, and each handled
	 * release puts the state back to NONE.
	 */
	static final int DRAG = 1;
	static final int ZOOM = 2;

	/* views */
	FrameLayout FL_multiview_title;
	/**
	 * Shows "Page (current/total)" on devices before Honeycomb. From Honeycomb on,
	 * FL_multiview_title is hidden and initInternalValue writes the same text into the action bar
	 * title.
	 */
	TextView TV_multiview_title;
	/**
	 * Root grid container. onWindowFocusChanged resizes it to the aspect ratio of the current
	 * mode, and its touch listener turns swipes into page changes and taps into tile actions.
	 */
	LinearLayout LL_multiview_linear;
	/**
	 * Per tile N the views form one group: RL container, IV image, TV name and error texts, PB
	 * spinner and BT audio button. The switch statements in mHandler address a group by its
	 * zero-based view index, N - 1.
	 */
	ProgressBar PB_multiview_r1_loading;
	TextView TV_multiview_r1_name;
	TextView TV_multiview_r1_error;
	RelativeLayout RL_multiview_r1;
	ImageView IV_multiview_r1_image;
	/**
	 * LL_multiview_l1, l2 and l3 are general rows shared by the 2-, 4-, 6- and 9-tile layouts.
	 * initInternalValue empties them and fills only the rows the mode needs.
	 */
	LinearLayout LL_multiview_l1;
	/**
	 * Container for the 3-tile portrait layout. Its row l1 holds the biggerLayout tile alone and
	 * l2 holds the other two.
	 */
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
	/**
	 * Landscape version of the 3-tile arrangement, with the same split between the enlarged tile
	 * and the other two.
	 */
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
	/**
	 * Container for the 8-tile layout: one enlarged tile in l1, three tiles in l2 and four in l3.
	 */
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
	/**
	 * Toggle buttons for the per-tile audio buttons, one for portrait and one for landscape. Both
	 * are hidden while auto sequence runs.
	 */
	Button BT_multiview_showaudio;
	Button BT_multiview_showaudio_landscape;
	/**
	 * Auto sequence toggles. Whichever one is clicked sets the icon of both, so the two stay in
	 * step across orientations.
	 */
	Button BT_multiview_autosequence;
	Button BT_multiview_autosequence_landscape;
	/**
	 * Per-tile audio buttons. Their listeners call audioBtnPressed with slot numbers 1 to 9, and
	 * changeAudioBtnStatus draws the button of the playing camera as on.
	 */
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
	 * Label shown while auto sequence runs; the portrait toggle writes the cycle time into it.
	 */
	TextView TV_multiview_autosequence;
	/**
	 * Shown only from Honeycomb on; a tap brings the action bar back for five seconds.
	 */
	Button BT_multiview_actionbar;

	// variables
	/**
	 * Number of tiles per page; also the page stride in camera index arithmetic.
	 * Number of views per page. It is used both to map a page-relative button to a camera index
	 * and to map a camera index back to a view slot.
	 */
	int devideMode;
	/**
	 * Pages are numbered from 1, and varInit resets this to the first page.
	 * 1-based page number, from 1 to numberOfPage.
	 */
	int currentPage;
	/**
	 * Computed as (numberOfCamera - 1) / devideMode + 1. For example, 10 cameras at 4 per page
	 * give 9 / 4 + 1 = 3 pages. With no cameras, integer division gives -1 / 4 = 0, so there is
	 * still 1 page, with every tile showing "No Camera".
	 */
	int numberOfPage;
	/**
	 * Number of enabled cameras, fixed when varInit loads the list. Every page and index bound is
	 * checked against it.
	 */
	int numberOfCamera;
	/**
	 * Enabled camera rows from the database, in camera-index order. The "cam_no" entry is parsed
	 * to an int when a tap opens CamView.
	 */
	ArrayList<HashMap<String, String>> ipCameraList;
	/**
	 * Target time in ms between frame starts of one tile. initInternalValue sets it by tile count,
	 * and the video success branch of mHandler subtracts the time already spent.
	 */
	int frameInterval;
	/**
	 * Opened in varInit and closed in onDestroy. The mode, first-use flags, passcode, refresh
	 * setting and camera data are read from it.
	 */
	DBHandler dbHandler = null;

	/**
	 * Main-thread handler. Every worker reports through it with a Bundle key, so all view changes
	 * and thread chaining happen on the UI thread.
	 */
	Handler mHandler = null;

	/**
	 * Set to false just before CamView is started; onPause copies it into isRunBackground. It
	 * tells a pause for the camera screen apart from a pause for leaving the app.
	 */
	boolean isWillBackground = true;
	/**
	 * True after a pause that was not caused by opening CamView. onResume then keeps the page
	 * through reloadInternalValue, may ask for the passcode, and onPause may let audio go on.
	 */
	boolean isRunBackground = false;
	/**
	 * Intent for the single-camera screen. It carries camNo and autoSequence 0 so CamView starts
	 * without cycling.
	 */
	Intent intent_camview;

	/**
	 * Passcode prompt shown after a background return. onPause dismisses it so it does not outlive
	 * the paused screen.
	 */
	AlertDialog passcodeAlert = null;

	/**
	 * Non-null only from Honeycomb on, because varInit fetches it only there. The hideActionBar
	 * message is posted only on those versions.
	 */
	ActionBar actionBar = null;

	// for managing camera data and status
	ArrayList<CamInfo> camInfoList = null;

	//Control boolean for each thread
	volatile boolean isStop = false;

	/**
	 * Audio counterpart of isStop. Audio readers and procGetVideoConnectionForAudioThread stop
	 * posting and return once it is set. onPause leaves it false when audio is allowed to keep
	 * playing in the background.
	 */
	volatile boolean isAudioStop = false;

	// for image session
	ArrayList<CamSession> camSessionList = null;

	// for tuning image size
	int layoutWidth = 0;
	/**
	 * The first measured size of LL_multiview_linear, kept so that later resizes start from the
	 * full area and not from the box already shrunk by the previous resize. A layoutWidth of 0
	 * means nothing has been measured yet.
	 */
	int layoutHeight = 0;

	/**
	 * 1-based number of the tile touched most recently. The tile listeners set it on each touch,
	 * and the container listener and singleClickTask read it. 0 means no tile is selected.
	 */
	int selectedLayout = 0;

	/**
	 * The tile drawn large in devide modes 3 and 8; starts at tile 1.
	 * This is the 1-based number of the tile shown enlarged in modes 3 and 8. Each layout resets
	 * it to 1 when it is outside that mode's range.
	 * 1-based number of the tile shown large: 1 to 3 in 3-tile mode, 1 to 8 in 8-tile mode.
	 */
	int biggerLayout = 1;

	/* for media */
	int minBufferSize = 0;

	/**
	 * The one AudioTrack shared by all audio readers. It is created in mHandler's
	 * audioBtnPressed_success branch and released wherever audio stops. Readers skip playback
	 * while it is null.
	 */
	AudioTrack player = null;
	/**
	 * Bytes written to the current player. Playback starts once the count passes minBufferSize;
	 * the count is set back to 0 when a new player is made.
	 */
	int overallBytes = 0;
	/**
	 * Becomes true when play() is called on the current player, so play() runs only once per
	 * player.
	 */
	boolean audioStarted = false;
	/**
	 * Shared receive buffer for one audio chunk. Parsed chunk sizes above 4096 are rejected so the
	 * read always fits here.
	 * Scratch buffer for one received packet. It is cleared at the start of every run and reused
	 * by each audio thread.
	 */
	byte audioBuffer[] = new byte[StaticSet.AUDIO_BUF_LENGTH];

	/**
	 * Incremented when the video-connection thread starts, decremented once on every exit of it.
	 */
	int newFoscamVideoCount = 0;
	/**
	 * Packets decoded since the last handshake of audio types 4, 9 and 10. Whenever the count is a
	 * multiple of 100 (0, 100, 200 ...), the fosAudioStream and fosCodecStream pair is replaced
	 * after that packet is decoded.
	 */
	int foscamAudioCount = 0;

	/**
	 * Three network helpers created once and reused. foscamOHandler carries the login and
	 * audio-start exchange, foscamVHandler carries the audio data, and foscamNVHandler holds the
	 * side video request of procGetVideoConnectionForAudioThread.
	 */
	FoscamNetHandler foscamOHandler = null;
	FoscamNetHandler foscamVHandler = null;
	FoscamNetHandler foscamNVHandler = null;

	/**
	 * Encoded bytes written to this circular buffer's output stream come back out of
	 * panaCodecStream in decoded form. Audio type 1 with codec 3, type 3 and type 6 use this pair.
	 */
	CircularByteBuffer panaAudioStream = null;
	G721InputStream panaCodecStream = null;

	/**
	 * Same arrangement with a DviInputStream, used by audio types 4, 9 and 10, which replace the
	 * pair every 100 packets.
	 */
	CircularByteBuffer fosAudioStream = null;
	DviInputStream fosCodecStream = null;

	// For audio
	boolean isAudioBtnShown = false;
	/**
	 * 1-based slot of the last audio button pressed. The audioBtnPressed_success branch subtracts
	 * 1 to pick the CamSession.
	 */
	int currentAudioBtnIndex = 0;
	/**
	 * An audioCamIndex of -1 means no camera is playing audio.
	 * -1 means no camera is currently selected for audio.
	 */
	int audioCamIndex = -1;
	/**
	 * True from the start of an audio connection until its first success or failure message. While
	 * it is set, audioBtnPressed ignores presses, so two connection attempts cannot overlap.
	 */
	boolean isAudioTryToConnect = false;
	/**
	 * True while an audio chain is active for audioCamIndex. Page changes, auto sequence and
	 * onPause check it to decide whether audio must be torn down.
	 */
	boolean isAudioPlayed = false;
	/**
	 * Most recent audio reader thread. Each chunk starts a new thread and overwrites this
	 * reference, so an interrupt reaches only the newest one.
	 */
	Thread audioThread = null;
	/**
	 * Background audio setting, read again on every onResume. onPause keeps audio playing only
	 * when it is true.
	 */
	boolean supportBackgroundAudio = false;

	// For zoom view
	PointF start = new PointF();
	/**
	 * Starts as NONE. A release is acted on only when an ACTION_DOWN was recorded first.
	 */
	int mode = NONE;

	// Action handler for single click
	Runnable singleClickTask = null;
	/**
	 * Posts singleClickTask with a 500 ms delay, so that a second tap can cancel it and enlarge
	 * the tile instead of opening it.
	 */
	Handler singleClickHandler = null;
	/**
	 * False only while a single-click task is pending. A tap arriving in that state counts as the
	 * second tap of a double tap.
	 */
	boolean isFirstClick = true;

	/**
	 * While true, the menu, touches, tile selection and the audio toggles are ignored, and onPause
	 * always stops audio.
	 */
	boolean isAutoSequenceOn = false;
	/**
	 * Makes the first run of a new updater skip the page change, so the page that was on screen
	 * gets a full interval.
	 */
	boolean autoSequenceFirstTime = true;
	/**
	 * Timer that moves to the next page. At most one exists, because each start and stop path
	 * stops the previous one first.
	 */
	UIUpdater autoSequenceUpdater = null;

	// accepts every host name on https connections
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
		// Window features must be requested before setContentView, so this runs before the layout
		// is set. Later versions get an action bar that overlays the grid; older ones get no title
		// bar.
		if (!CommonUtil.isHoneycombOrLater()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_view);

		Debug.logmsg(Debug.DEBUG, "[MultiView] onCreate");

		// varInit must come first, because eventInit attaches listeners to the views it finds.
		// mHandler from handlerInit must exist before onResume starts the first frame fetches
		// through initInternalValue.
		varInit();
		eventInit();
		handlerInit();
	}

	// Menu Options
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the tile-count choices (2, 3, 4, 6, 8 and 9 tiles) handled in
		// onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.multiview_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from appearing while auto sequence runs, so the
		// tile count cannot change under the timer.
		if (isAutoSequenceOn)
			return false;

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Index of the first camera on the current page, used to choose a page in the new mode
		// that still shows it. For example, page 4 in 2-tile mode gives (4 - 1) * 2 = 6.
		int referenceNumber = (currentPage - 1) * devideMode;

		switch (item.getItemId()) {
		case R.id.multiview_menu_m2:
			// Choosing the mode already in use returns at once, so the running tile streams are
			// not torn down for nothing.
			if (devideMode == 2) {
				return super.onOptionsItemSelected(item);
			}

			devideMode = 2;
			// Same page formula as initInternalValue. With 10 cameras, 2 tiles per page give 9 / 2
			// + 1 = 5 pages.
			numberOfPage = ((numberOfCamera - 1) / devideMode + 1);
			// Keeps the reference camera visible. With referenceNumber 6 and a new mode of 4, the
			// page becomes 6 / 4 + 1 = 2, which shows cameras 4 to 7.
			currentPage = (referenceNumber / devideMode + 1);
			// Storing the mode is what takes effect: initInternalValue reads devideMode back from
			// dbHandler, so the field set above is only used for the page arithmetic.
			dbHandler.setDevideMode(2);
			break;

		case R.id.multiview_menu_m3:
			if (devideMode == 3) {
				return super.onOptionsItemSelected(item);
			}

			// The double-tap tip appears only the first time 3-tile mode is picked. The flag is
			// cleared before the dialog is built, so the tip is not shown again even if the dialog
			// is not acknowledged.
			if (dbHandler.isFirstMode3()) {
				dbHandler.setFirstMode3(0);

				new AlertDialog.Builder(MultiView.this)
						.setTitle("Information")
						.setMessage(
								"Double tab small view image to switch to large view image.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									// The OK handler is empty: the dialog only informs and closes.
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

			// Same one-time tip for the 8-tile mode, which also supports enlarging a tile by
			// double tap.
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

			// The 9-tile mode has no enlarged tile, so there is no tip for it.
			devideMode = 9;
			numberOfPage = ((numberOfCamera - 1) / devideMode + 1);
			currentPage = (referenceNumber / devideMode + 1);
			dbHandler.setDevideMode(9);
			break;

		default:
			// Other menu items fall through here and still reach the rebuild below.
			break;
		}

		// Rebuilds the page with the stored mode. This stops audio and every tile thread, creates
		// new sessions and starts fresh fetches.
		initInternalValue();

		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

		Debug.logmsg(Debug.DEBUG, "[CamView] onResume");

		// Coming back from the background with the passcode lock on posts autoLogin_false.
		// mHandler answers it with a passcode dialog that cannot be cancelled.
		if (isRunBackground) {
			if (dbHandler.isPasscodeLock()) {
				CommonUtil.sendHandlerMessage_Boolean(mHandler,
						"autoLogin_false", true);
			}
		}

		// Both flags are cleared before any worker is started below. A worker created while they
		// were still set would quit at its first check.
		isStop = false;
		isAudioStop = false;

		// Refreshes StaticSet.isPortrait, which the layout code in initInternalValue and the
		// aspect code in onWindowFocusChanged depend on.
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

		// Read on every resume, so a change made on another screen is in effect by the next
		// onPause.
		supportBackgroundAudio = dbHandler.isBackgroundAudio();

		// Sets the process-wide default so new HttpURLConnection objects, as used by the frame and
		// audio readers, follow redirects.
		HttpURLConnection.setFollowRedirects(true);

		// After a background return the page, its sessions and the tile placement are kept and
		// only the fetches restart. Any other resume, including the first, rebuilds from the
		// stored mode.
		if (isRunBackground) {
			reloadInternalValue();
		} else {
			initInternalValue();
		}

		Intent intent = getIntent();
		// Reset to false first because the button's handler toggles. With the flag still true,
		// performClick would switch auto sequence off instead of on.
		isAutoSequenceOn = false;
		// The click handlers write this extra as 1 or 0, so auto sequence resumes after a trip to
		// the background or to another screen.
		if (intent.getIntExtra("autoSequence", 0) == 1) {
			BT_multiview_autosequence.performClick();
		}

		// to know next activity
		isWillBackground = true;

		// The action bar is shown now and hidden by the delayed hideActionBar message five seconds
		// later.
		if (CommonUtil.isHoneycombOrLater()) {
			CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "hideActionBar", true, 5000);
			actionBar.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Debug.logmsg(Debug.DEBUG, "[MonitorMain] onPause");

		// Set before the interrupts below, so a worker woken from its pacing sleep finds the flag
		// at its next check and returns without posting.
		isStop = true;

		// The auto sequence timer is stopped and dropped; onResume starts a new one from the
		// intent extra if needed.
		if (autoSequenceUpdater != null) {
			autoSequenceUpdater.stopUpdates();
			autoSequenceUpdater = null;
		}

		// Each tile thread is interrupted and its stream closed. Closing the stream also makes a
		// read blocked on the network end with an error, which the worker does not report because
		// isStop is set.
		for (int i = 0; i < camSessionList.size(); i++) {
			CamSession camSession = camSessionList.get(i);

			if (camSession.thread != null) {
				camSession.thread.interrupt();
				camSession.thread = null;
			}

			camSession.closeVideoStream();
		}

		// The prompt is made cancelable and dismissed, so a fresh prompt posted by onResume does
		// not stack on an old one.
		if (passcodeAlert != null) {
			passcodeAlert.setCancelable(true);
			passcodeAlert.dismiss();
		}

		// The choice made before the pause decides the next onResume path and whether background
		// audio may continue.
		if (isWillBackground) {
			isRunBackground = true;
		} else {
			isRunBackground = false;
		}

		// Audio keeps playing only when the activity goes to the background with background audio
		// enabled and auto sequence off. Every other case stops the chain and releases player.
		if (isAudioPlayed) {
			// if background is specified and it is already running on the
			// background
			// then go on running audio

			if (!isRunBackground || !supportBackgroundAudio
					|| isAutoSequenceOn) {
				// isAudioStop makes the running reader return without posting, so no further
				// reader is chained. audioCamIndex -1 marks that no camera has audio.
				isAudioStop = true;
				isAudioTryToConnect = false;
				isAudioPlayed = false;
				audioCamIndex = -1;

				if (audioThread != null) {
					audioThread.interrupt();
					audioThread = null;
				}
		
				// Closes the handler connections used by audio types 4, 7 and 9. The per-session
				// HTTP streams are not closed on this path.
				foscamOHandler.closeStream();
				foscamVHandler.closeStream();

				// flush, stop and release free the AudioTrack. Setting it to null makes any reader
				// still running skip playback.
				if (player != null) {
					player.flush();
					player.stop();
					player.release();
					player = null;
				}
			}
		} else {
			// Even with no audio playing, isAudioStop is set and the handler connections are
			// closed, so nothing left from an earlier attempt keeps running.
			isAudioStop = true;
			foscamOHandler.closeStream();
			foscamVHandler.closeStream();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Debug.logmsg(Debug.ERROR, "[MonitorMain] onDestory");

		// Both flags are set so that any worker still alive stops reporting to this activity. The
		// database is then closed and dropped.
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

		// Cached on the first call only. Later calls would measure the already resized container,
		// so every computation starts from the original area.
		if (layoutWidth == 0) {
			layoutWidth = LL_multiview_linear.getWidth();
			layoutHeight = LL_multiview_linear.getHeight();
		}

		Debug.logmsg(Debug.DEBUG, "layout.width: " + layoutWidth + ", layout.height: "
				+ layoutHeight);

		newWidth = layoutWidth;
		newHeight = layoutHeight;

		// 4, 8 and 9 tiles are fitted into a 4:3 box; the other branches use 8:9, 2:1, 2:3 and 8:3
		// depending on mode and orientation.
		if (devideMode == 4 || devideMode == 8 || devideMode == 9)
		{
			// Integer arithmetic. For 1080 x 1500 in mode 4, 1500 * 4 / 3 = 2000 > 1080, so the
			// height shrinks to 1080 * 3 / 4 = 810 and the width stays 1080.
			if (layoutHeight * 4 / 3 > layoutWidth) { // if height becomes
														// larger
				newHeight = layoutWidth * 3 / 4;
			} else { // if width becomes larger
				// The wide case: for 1920 x 1000, 1000 * 4 / 3 = 1333 <= 1920, so the width
				// becomes 1333 and the height stays 1000.
				newWidth = layoutHeight * 4 / 3;
			}
		} 
		else if ((devideMode == 3 || devideMode == 6) && StaticSet.isPortrait)
		{
			// 8:9 box for 3 or 6 tiles in portrait. For 1080 x 1500, 1500 * 8 / 9 = 1333 > 1080,
			// so the height becomes 1080 * 9 / 8 = 1215.
			if (layoutHeight * 8 / 9 > layoutWidth) { // if height becomes
														// larger
				newHeight = layoutWidth * 9 / 8;
			} else { // if width becomes larger
				newWidth = layoutHeight * 8 / 9;
			}
		}
		else if ((devideMode == 3 || devideMode == 6) && !StaticSet.isPortrait)
		{
			// 2:1 box for 3 or 6 tiles in landscape. For 1920 x 1000, 1000 * 2 = 2000 > 1920, so
			// the height becomes 960.
			if (layoutHeight * 2 / 1 > layoutWidth) { // if height becomes
														// larger
				newHeight = layoutWidth * 1 / 2;
			} else { // if width becomes larger
				newWidth = layoutHeight * 2 / 1;
			}
		}
		else if ((devideMode == 2 && StaticSet.isPortrait))
		{
			// 2:3 box for two stacked tiles in portrait. For 1080 x 1500, 1500 * 2 / 3 = 1000 <=
			// 1080, so the width becomes 1000.
			if (layoutHeight * 2 / 3 > layoutWidth) { // if height becomes
														// larger
				newHeight = layoutWidth * 3 / 2;
			} else { // if width becomes larger
				newWidth = layoutHeight * 2 / 3;
			}
		}
		else if ((devideMode == 2 && !StaticSet.isPortrait))
		{
			// 8:3 box for two side-by-side tiles in landscape. For 1920 x 1000, 1000 * 8 / 3 =
			// 2666 > 1920, so the height becomes 1920 * 3 / 8 = 720.
			if (layoutHeight * 8 / 3 > layoutWidth) { // if height becomes
														// larger
				newHeight = layoutWidth * 3 / 8;
			} else { // if width becomes larger
				newWidth = layoutHeight * 8 / 3;
			}
		}

		// Any other mode and orientation keeps the full measured size.
		ViewGroup.LayoutParams params = LL_multiview_linear.getLayoutParams();

		Debug.logmsg(Debug.DEBUG, "params.width: " + newWidth + ", params.height: "
				+ newHeight);

		params.width = newWidth;
		params.height = newHeight;
		// Setting the params triggers a new layout. Because the base size is cached, repeated
		// focus changes produce the same box and do not shrink it step by step.
		LL_multiview_linear.setLayoutParams(params);
	}

/****************************************************************************
                             Variable Initallization
 ***************************************************************************/
  private void varInit() {
    // import db
    if (dbHandler == null) {
      // The database is opened once here and closed only in onDestroy.
      dbHandler = new DBHandler(this);
      dbHandler.openDB();
    }

    // With auto lock off, the screen is kept on for as long as this window is shown.
    if (dbHandler.isAutoLock() == false) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // The enabled cameras are copied in database order. Their position here is the camera index
    // that decides page and slot.
    ipCameraList = new ArrayList<HashMap<String, String>>();
    ipCameraList.addAll(dbHandler.getEnabledCameraNameList());

    numberOfCamera = ipCameraList.size();
    currentPage = 1;
    camInfoList = new ArrayList<CamInfo>();
    // One CamInfo per camera, loaded from the database by cam_no. Index i here matches index i in
    // ipCameraList and the camIndex used everywhere else.
    for (int i = 0; i < numberOfCamera; i++) {
      CamInfo camInfo = new CamInfo(this);
      camInfo.camNo = Integer.parseInt(ipCameraList.get(i).get("cam_no"));
      camInfo.loadAllInfo(dbHandler);
      camInfoList.add(camInfo);
    }

    // Created once and shared by every audio start. Each audio type opens their streams itself,
    // and onPause, page changes and audio switches close them.
    foscamOHandler = new FoscamNetHandler(this);
    foscamVHandler = new FoscamNetHandler(this);
    foscamNVHandler = new FoscamNetHandler(this);
    // The decoder reads from the circular buffer's input side. A reader writes encoded bytes into
    // getOutputStream() and then reads the decoded PCM from panaCodecStream, all within the same
    // thread.
    panaAudioStream = new CircularByteBuffer();
    panaCodecStream = new G721InputStream(panaAudioStream.getInputStream(),
        ByteOrder.LITTLE_ENDIAN);
    fosAudioStream = new CircularByteBuffer();
    fosCodecStream = new DviInputStream(fosAudioStream.getInputStream(),
        ByteOrder.LITTLE_ENDIAN);

      // All views are looked up here once. Later code only re-parents and re-shows these same
      // objects.
      FL_multiview_title = (FrameLayout)findViewById(R.id.FL_multiview_title);
      TV_multiview_title = (TextView)findViewById(R.id.TV_multiview_title);
      BT_multiview_actionbar = (Button)findViewById(R.id.BT_multiview_actionbar);
      BT_multiview_autosequence = (Button)findViewById(R.id.BT_multiview_autosequence);
      BT_multiview_showaudio = (Button)findViewById(R.id.BT_multiview_showaudio);
      BT_multiview_autosequence_landscape = (Button)findViewById(R.id.BT_multiview_autosequence_landscape);
      BT_multiview_showaudio_landscape = (Button)findViewById(R.id.BT_multiview_showaudio_landscape);
      TV_multiview_autosequence = (TextView)findViewById(R.id.TV_multiview_autosequence);
      LL_multiview_linear = (LinearLayout)findViewById(R.id.LL_multiview_linear);
      LL_multiview_l1 = (LinearLayout)findViewById(R.id.LL_multiview_l1);
      LL_multiview_l2 = (LinearLayout)findViewById(R.id.LL_multiview_l2);
      LL_multiview_l3 = (LinearLayout)findViewById(R.id.LL_multiview_l3);
      LL_multiview_3 = (LinearLayout)findViewById(R.id.LL_multiview_3);
      LL_multiview_3_l1 = (LinearLayout)findViewById(R.id.LL_multiview_3_l1);
      LL_multiview_3_l2 = (LinearLayout)findViewById(R.id.LL_multiview_3_l2);
      LL_multiview_3_land = (LinearLayout)findViewById(R.id.LL_multiview_3_land);
      LL_multiview_3_land_l1 = (LinearLayout)findViewById(R.id.LL_multiview_3_land_l1);
      LL_multiview_3_land_l2 = (LinearLayout)findViewById(R.id.LL_multiview_3_land_l2);
      LL_multiview_8 = (LinearLayout)findViewById(R.id.LL_multiview_8);
      LL_multiview_8_l1 = (LinearLayout)findViewById(R.id.LL_multiview_8_l1);
      LL_multiview_8_l2 = (LinearLayout)findViewById(R.id.LL_multiview_8_l2);
      LL_multiview_8_l3 = (LinearLayout)findViewById(R.id.LL_multiview_8_l3);

      RL_multiview_r1 = (RelativeLayout)findViewById(R.id.RL_multiview_r1);
      IV_multiview_r1_image = (ImageView)findViewById(R.id.IV_multiview_r1_image);
      TV_multiview_r1_name = (TextView)findViewById(R.id.TV_multiview_r1_name);
      TV_multiview_r1_error = (TextView)findViewById(R.id.TV_multiview_r1_error);
      PB_multiview_r1_loading = (ProgressBar)findViewById(R.id.PB_multiview_r1_loading);
      BT_multiview_r1_audio = (Button)findViewById(R.id.BT_multiview_r1_audio);

      RL_multiview_r2 = (RelativeLayout)findViewById(R.id.RL_multiview_r2);
      IV_multiview_r2_image = (ImageView)findViewById(R.id.IV_multiview_r2_image);
      TV_multiview_r2_name = (TextView)findViewById(R.id.TV_multiview_r2_name);
      TV_multiview_r2_error = (TextView)findViewById(R.id.TV_multiview_r2_error);
      PB_multiview_r2_loading = (ProgressBar)findViewById(R.id.PB_multiview_r2_loading);
      BT_multiview_r2_audio = (Button)findViewById(R.id.BT_multiview_r2_audio);

      RL_multiview_r3 = (RelativeLayout)findViewById(R.id.RL_multiview_r3);
      IV_multiview_r3_image = (ImageView)findViewById(R.id.IV_multiview_r3_image);
      TV_multiview_r3_name = (TextView)findViewById(R.id.TV_multiview_r3_name);
      TV_multiview_r3_error = (TextView)findViewById(R.id.TV_multiview_r3_error);
      PB_multiview_r3_loading = (ProgressBar)findViewById(R.id.PB_multiview_r3_loading);
      BT_multiview_r3_audio = (Button)findViewById(R.id.BT_multiview_r3_audio);

      RL_multiview_r4 = (RelativeLayout)findViewById(R.id.RL_multiview_r4);
      IV_multiview_r4_image = (ImageView)findViewById(R.id.IV_multiview_r4_image);
      TV_multiview_r4_name = (TextView)findViewById(R.id.TV_multiview_r4_name);
      TV_multiview_r4_error = (TextView)findViewById(R.id.TV_multiview_r4_error);
      PB_multiview_r4_loading = (ProgressBar)findViewById(R.id.PB_multiview_r4_loading);
      BT_multiview_r4_audio = (Button)findViewById(R.id.BT_multiview_r4_audio);

      RL_multiview_r5 = (RelativeLayout)findViewById(R.id.RL_multiview_r5);
      IV_multiview_r5_image = (ImageView)findViewById(R.id.IV_multiview_r5_image);
      TV_multiview_r5_name = (TextView)findViewById(R.id.TV_multiview_r5_name);
      TV_multiview_r5_error = (TextView)findViewById(R.id.TV_multiview_r5_error);
      PB_multiview_r5_loading = (ProgressBar)findViewById(R.id.PB_multiview_r5_loading);
      BT_multiview_r5_audio = (Button)findViewById(R.id.BT_multiview_r5_audio);

      RL_multiview_r6 = (RelativeLayout)findViewById(R.id.RL_multiview_r6);
      IV_multiview_r6_image = (ImageView)findViewById(R.id.IV_multiview_r6_image);
      TV_multiview_r6_name = (TextView)findViewById(R.id.TV_multiview_r6_name);
      TV_multiview_r6_error = (TextView)findViewById(R.id.TV_multiview_r6_error);
      PB_multiview_r6_loading = (ProgressBar)findViewById(R.id.PB_multiview_r6_loading);
      BT_multiview_r6_audio = (Button)findViewById(R.id.BT_multiview_r6_audio);

      RL_multiview_r7 = (RelativeLayout)findViewById(R.id.RL_multiview_r7);
      IV_multiview_r7_image = (ImageView)findViewById(R.id.IV_multiview_r7_image);
      TV_multiview_r7_name = (TextView)findViewById(R.id.TV_multiview_r7_name);
      TV_multiview_r7_error = (TextView)findViewById(R.id.TV_multiview_r7_error);
      PB_multiview_r7_loading = (ProgressBar)findViewById(R.id.PB_multiview_r7_loading);
      BT_multiview_r7_audio = (Button)findViewById(R.id.BT_multiview_r7_audio);

      RL_multiview_r8 = (RelativeLayout)findViewById(R.id.RL_multiview_r8);
      IV_multiview_r8_image = (ImageView)findViewById(R.id.IV_multiview_r8_image);
      TV_multiview_r8_name = (TextView)findViewById(R.id.TV_multiview_r8_name);
      TV_multiview_r8_error = (TextView)findViewById(R.id.TV_multiview_r8_error);
      PB_multiview_r8_loading = (ProgressBar)findViewById(R.id.PB_multiview_r8_loading);
      BT_multiview_r8_audio = (Button)findViewById(R.id.BT_multiview_r8_audio);

      RL_multiview_r9 = (RelativeLayout)findViewById(R.id.RL_multiview_r9);
      IV_multiview_r9_image = (ImageView)findViewById(R.id.IV_multiview_r9_image);
      TV_multiview_r9_name = (TextView)findViewById(R.id.TV_multiview_r9_name);
      TV_multiview_r9_error = (TextView)findViewById(R.id.TV_multiview_r9_error);
      PB_multiview_r9_loading = (ProgressBar)findViewById(R.id.PB_multiview_r9_loading);
      BT_multiview_r9_audio = (Button)findViewById(R.id.BT_multiview_r9_audio);

      // Both typefaces come from the app assets: the bold one for titles and names, the regular
      // one for error texts.
      Typeface helveticaFont = Typeface.createFromAsset(getAssets(), "Helvetica.ttf");
      Typeface helveticaBoldFont = Typeface.createFromAsset(getAssets(), "Helvetica Bold.ttf");
      TV_multiview_title.setTypeface(helveticaBoldFont);
      TV_multiview_r1_name.setTypeface(helveticaBoldFont);
      TV_multiview_r1_error.setTypeface(helveticaFont);
      TV_multiview_r2_name.setTypeface(helveticaBoldFont);
      TV_multiview_r2_error.setTypeface(helveticaFont);
      TV_multiview_r3_name.setTypeface(helveticaBoldFont);
      TV_multiview_r3_error.setTypeface(helveticaFont);
      TV_multiview_r4_name.setTypeface(helveticaBoldFont);
      TV_multiview_r4_error.setTypeface(helveticaFont);
      TV_multiview_r5_name.setTypeface(helveticaBoldFont);
      TV_multiview_r5_error.setTypeface(helveticaFont);
      TV_multiview_r6_name.setTypeface(helveticaBoldFont);
      TV_multiview_r6_error.setTypeface(helveticaFont);
      TV_multiview_r7_name.setTypeface(helveticaBoldFont);
      TV_multiview_r7_error.setTypeface(helveticaFont);
      TV_multiview_r8_name.setTypeface(helveticaBoldFont);
      TV_multiview_r8_error.setTypeface(helveticaFont);
      TV_multiview_r9_name.setTypeface(helveticaBoldFont);
      TV_multiview_r9_error.setTypeface(helveticaFont);

      // The subpixel flag is OR-ed onto each TextView's existing paint flags, so other flags
      // already set stay in place.
      TV_multiview_title.setPaintFlags(TV_multiview_title.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r1_name.setPaintFlags(TV_multiview_r1_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r1_error.setPaintFlags(TV_multiview_r1_error.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r2_name.setPaintFlags(TV_multiview_r2_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r2_error.setPaintFlags(TV_multiview_r2_error.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r3_name.setPaintFlags(TV_multiview_r3_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r3_error.setPaintFlags(TV_multiview_r3_error.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r4_name.setPaintFlags(TV_multiview_r4_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r4_error.setPaintFlags(TV_multiview_r4_error.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r5_name.setPaintFlags(TV_multiview_r5_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r5_error.setPaintFlags(TV_multiview_r5_error.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r6_name.setPaintFlags(TV_multiview_r6_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r6_error.setPaintFlags(TV_multiview_r6_error.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r7_name.setPaintFlags(TV_multiview_r7_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r7_error.setPaintFlags(TV_multiview_r7_error.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r8_name.setPaintFlags(TV_multiview_r8_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r8_error.setPaintFlags(TV_multiview_r8_error.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r9_name.setPaintFlags(TV_multiview_r9_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      TV_multiview_r9_error.setPaintFlags(TV_multiview_r9_error.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

      // Detach the camera cells from the root layout; they are placed per page later
      LL_multiview_linear.removeView(RL_multiview_r1);
      // A view that still has a parent cannot be added to another layout. Every tile must be free
      // before initInternalValue adds it to the rows of the current mode.
      LL_multiview_linear.removeView(RL_multiview_r2);
      LL_multiview_linear.removeView(RL_multiview_r3);
      LL_multiview_linear.removeView(RL_multiview_r4);
      LL_multiview_linear.removeView(RL_multiview_r5);
      LL_multiview_linear.removeView(RL_multiview_r6);
      LL_multiview_linear.removeView(RL_multiview_r7);
      LL_multiview_linear.removeView(RL_multiview_r8);
      LL_multiview_linear.removeView(RL_multiview_r9);

      StaticSet.setDisplayInfo(this);
      // Portrait leaves fullscreen. Before Honeycomb it also shows the title frame and hides the
      // landscape-only buttons.
      if (StaticSet.isPortrait) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (CommonUtil.isHoneycombOrLater() == false) {
          FL_multiview_title.setVisibility(View.VISIBLE);
          BT_multiview_autosequence_landscape.setVisibility(View.GONE);
          BT_multiview_showaudio_landscape.setVisibility(View.GONE);
        }
      } else {
        // Landscape goes fullscreen. Before Honeycomb the title frame is hidden here, and later
        // versions hide it below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (CommonUtil.isHoneycombOrLater() == false) {
          FL_multiview_title.setVisibility(View.GONE);
        }
      }

      // From Honeycomb on, the action bar replaces FL_multiview_title. It overlays the grid
      // because of the overlay feature requested in onCreate.
      if (CommonUtil.isHoneycombOrLater()) {
        RelativeLayout.LayoutParams btLP = (RelativeLayout.LayoutParams)BT_multiview_autosequence_landscape.getLayoutParams();
        // Layout params margins are in pixels, so the landscape buttons move down by 48 px.
        btLP.topMargin = 48;
        BT_multiview_autosequence_landscape.setLayoutParams(btLP);
        btLP = (RelativeLayout.LayoutParams)BT_multiview_showaudio_landscape.getLayoutParams();
        btLP.topMargin = 48;
        BT_multiview_showaudio_landscape.setLayoutParams(btLP);
        BT_multiview_actionbar.setVisibility(View.VISIBLE);
        FL_multiview_title.setVisibility(View.GONE);
        actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("MultiView");
        // An alpha of 127 out of 255 gives a roughly half-transparent black bar over the camera
        // images.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(127, 0, 0, 0)));
        actionBar.show();
      } else {
        BT_multiview_actionbar.setVisibility(View.GONE);
      }
  }

    /**
     * Wires every button and touch listener. Most handlers check isAutoSequenceOn first, and the
     * tile listeners only record selectedLayout for the container's listener.
     */
    private void eventInit(){

        // Only has an effect from Honeycomb on: it shows the action bar and posts the delayed
        // hideActionBar message.
        BT_multiview_actionbar.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                if (CommonUtil.isHoneycombOrLater()){
                    actionBar.show();

                    // Hide the actionbar after 5 seconds;
                    CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "hideActionBar", true, 5000);
                }
            }
        });



        // Toggles auto sequence. Turning it on stops audio, hides the audio controls, writes the
        // intent extra and starts a UIUpdater that moves one page per interval.
        BT_multiview_autosequence.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){


                // Turning off: the timer is stopped, the label is hidden, both icons are set to
                // off, and the audio toggle for the current orientation comes back.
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

                    // From Honeycomb on, the landscape audio toggle is shown in either
                    // orientation, matching the layout adjustments in varInit.
                    if (CommonUtil.isHoneycombOrLater()){
                        BT_multiview_showaudio_landscape.setVisibility(View.VISIBLE);
                    }

                    // Clearing the extra keeps onResume from switching auto sequence back on.
                    getIntent().putExtra("autoSequence", 0);
                }
                else
                {
                    // With all cameras on one page, for example 3 cameras in 4-tile mode, there is
                    // nothing to cycle, so the click does nothing.
                    if (numberOfCamera <= devideMode){
                        // If there is no other page, do not start the auto sequence
                    }
                    else{

                        // Only if auto sequence is possible
                        if (dbHandler.isFirstAutoSequence()){
                            // The tip is shown only once; the flag is cleared before the dialog
                            // appears.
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
                        // The label shows the cycle time in seconds: refreshSecond * 5 + 5. For
                        // example, a stored value of 2 gives "Auto Sequence (15) is On".
                        TV_multiview_autosequence.setText("Auto Sequence (" + (dbHandler.getRefreshSecond() * 5 + 5) + ") is On");
                        BT_multiview_autosequence.setBackgroundResource(R.drawable.autoseqmultion_sel);
                        BT_multiview_autosequence_landscape.setBackgroundResource(R.drawable.autoseqmultion_sel);
                        BT_multiview_showaudio.setVisibility(View.GONE);
                        BT_multiview_showaudio_landscape.setVisibility(View.GONE);

                        // The audio buttons are hidden, and any playing audio is torn down the
                        // same way onPause does it, because the page will change under it.
                        hideAudioBtn();

                        // If there is a audio playing, then stop it
                        if (isAudioPlayed){
                            // audioCamIndex -1 and isAudioPlayed false make the next success
                            // message from the reader end the chain.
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

                        // An updater left from before is stopped before a new one is made, so only
                        // one timer ever changes pages.
                        if (autoSequenceUpdater != null){
                            autoSequenceUpdater.stopUpdates();
                            autoSequenceUpdater = null;
                        }

                        // Writing 1 into the intent lets onResume restore auto sequence after a
                        // pause.
                        getIntent().putExtra("autoSequence", 1);
                        Debug.logmsg(Log.DEBUG, "autoSequenceUpdater start, " + ((dbHandler.getRefreshSecond() * 5 + 5) * 1000));

                        // The new updater's first run only clears this flag; the first page change
                        // comes on the next run.
                        autoSequenceFirstTime = true;

                        autoSequenceUpdater = new UIUpdater(new Runnable() {
                            public void run(){
                                Debug.logmsg(Log.DEBUG, "autoSequenceUpdater");

                                // While paused, runs change nothing. onPause also stops the
                                // updater, so this check covers a run that is already queued.
                                if (!isStop){
                                    // The first run of the updater does not change the page
                                    if (autoSequenceFirstTime){
                                        autoSequenceFirstTime = false;
                                    }
                                    else
                                    {
                                                // Wraps around: with 3 pages the order is 1, 2, 3,
                                                // 1, 2 and so on.
                                                if (currentPage == numberOfPage){
                                                    currentPage = 1;
                                                } else{
                                                    currentPage++;
                                                }

                                                // Rebuilding stops the old page's tile threads and
                                                // starts the new page's fetches, with the mode
                                                // unchanged.
                                                initInternalValue();
                                    }
                                }
                            }

                        }, ((dbHandler.getRefreshSecond() * 5 + 5) * 1000));

                        // The period is in ms: a stored refresh value of 0 gives 5000, 1 gives
                        // 10000 and 2 gives 15000.
                        autoSequenceUpdater.startUpdates();

                    }
                }
            }
        });









        // Shows or hides the per-tile audio buttons. Ignored during auto sequence, when the toggle
        // itself is hidden.
        BT_multiview_showaudio.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){

                Debug.logmsg(Log.DEBUG, "BT_multiview_showaudio: " + "currentPage: " + currentPage + ", devideMode: " + devideMode + ", " + "numberOfCamera: " + numberOfCamera + ", isAudioBtnShown: " + isAudioBtnShown);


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























        // Repeats the portrait button's toggle logic for the landscape button and writes both
        // buttons' icons, so either button reflects the current state.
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


















        // Landscape twin of BT_multiview_showaudio, with the same auto sequence check.
        BT_multiview_showaudio_landscape.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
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



        // Handles the gesture for the whole grid. The tile listeners run first for touches on a
        // tile and only record which tile was touched.
        LL_multiview_linear.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // All gestures are ignored during auto sequence, but the listener still returns
                // true at the end.
                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "LL_multiview_linear: " + "onTouch " + event.toString());

                    // ACTION_MASK strips the pointer index from the action, so a second finger
                    // lifting arrives as ACTION_POINTER_UP.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // The down position is the reference point for distance and angle at
                            // release.
                            start.set(event.getX(), event.getY());
                            mode = DRAG;
                            break;
                        // A second finger lifting is handled like the final release, so a
                        // two-finger touch can end the gesture early.
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:

                            // DRAG means an ACTION_DOWN was recorded. Without it there is no
                            // start point, and the release is ignored.
                            if (mode == DRAG){
                                // Screen-space movement from down to release; a positive diffX
                                // means a move to the right.
                                float diffX = event.getX() - start.x;
                                float diffY = event.getY() - start.y;

                                Debug.logmsg(Log.DEBUG, "diffX: " + diffX + ", diffY: " + diffY);


                                // Straight-line distance and movement angle are computed by
                                // CommonUtil and classify the gesture below.
                                double distance = CommonUtil.distanceOfMove(diffX, diffY);

                                double angle = CommonUtil.angleOfMove(diffX, diffY);


                                Debug.logmsg(Log.DEBUG, "[MultiView linearlayout onMove, diffx = " + diffX + ", diffy = " + diffY + ", distance = " + distance + ", angle = " + angle);

                                // A swipe needs more than 100 px of travel and an angle strictly
                                // between -20 and 20. For example, diffX -150 with diffY 20 is a
                                // left swipe. A move of 10 to 100 px, or a steeper one, does
                                // nothing.
                                if (distance > 100){
                                    if (angle > -20 && angle < 20){

                                        // A swipe cancels any tile selection made by the same
                                        // touch.
                                        selectedLayout = 0;

                                        // A right swipe goes to the previous page and a left swipe
                                        // to the next.
                                        if (diffX > 0)
                                        {
                                            Debug.logmsg(Log.DEBUG, "[CamView] ZoomableImage onMove, move right");
                                            // On page 1 there is no previous page. The swipe is
                                            // dropped, and break leaves the switch before the page
                                            // changes.
                                            if (currentPage == 1){
                                                mode = NONE; // There are no more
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
                                                // On the last page there is no next one. The same
                                                // early break skips the rebuild.
                                                mode = NONE;
                                                selectedLayout = 0;
                                                break;
                                            }
                                            currentPage++;
                                        }


                                        // Rebuilds the grid for the new page, stopping the old
                                        // tiles' threads and any audio.
                                        initInternalValue();

                                    }
                                }
                                else if(distance < 10){


                                    // A release within 10 px counts as a tap. The first tap either
                                    // opens the camera at once or, on a small tile in modes 3 and
                                    // 8, waits for a possible second tap.
                                    if (isFirstClick){
                                        // Double click will trigger below 2 actions(Single and Double), but I want to catch Single click first, and then catch double clck

                                        Debug.logmsg(Log.DEBUG, "isFirstClick is true");

                                        // 0 means the touch did not start on a tile, so the tap is
                                        // ignored.
                                        if (selectedLayout > 0){
                                            // In devide modes 3 and 8, a tap on a small tile waits for a possible double click
                                            if ((devideMode == 3  || devideMode == 8) &&  selectedLayout != biggerLayout){
                                                // The open action runs in 500 ms unless a second tap
                                                // arrives first and cancels it.
                                                singleClickHandler.postDelayed(singleClickTask, 500L);
                                                isFirstClick = false;
                                            }
                                            else
                                            {

                                                // Global camera index of the tapped tile. For
                                                // example, tile 3 on page 2 in 4-tile mode gives 3 -
                                                // 1 + 4 * 1 = 6.
                                                int realCamIndex = selectedLayout - 1 + (devideMode *(currentPage - 1));

                                                // Slots past the last camera show "No Camera" and
                                                // open nothing.
                                                if (realCamIndex >= 0 && realCamIndex < numberOfCamera)
                                                {
                                                    int camNo = Integer.parseInt(ipCameraList.get(realCamIndex).get("cam_no"));

                                                    intent_camview = new Intent(MultiView.this, CamView.class);
                                                    intent_camview.putExtra("camNo",camNo);
                                                    intent_camview.putExtra("autoSequence", 0);
                                                    MultiView.this.startActivity(intent_camview);
                                                    // Marks this pause as going to CamView, so onPause
                                                    // does not treat it as background and the next
                                                    // onResume rebuilds.
                                                    isWillBackground = false;

                                                }

                                                // Cleared so a later tap outside the tiles is not
                                                // taken for this tile.
                                                selectedLayout = 0;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Remove the singleclickhandler
                                        singleClickHandler.removeCallbacks(singleClickTask);
                                        // Second tap within 500 ms: the pending open is cancelled
                                        // and the state returns to waiting for a first tap.
                                        isFirstClick = true;


                                        Debug.logmsg(Log.DEBUG, "double click");

                                        //Double click action start from here..
                                        if (selectedLayout > 0){
                                            // Only a small tile is enlarged. changeBiggerLayout
                                            // moves the existing tile views, so their streams keep
                                            // running.
                                            if ((devideMode == 3  || devideMode == 8) &&  selectedLayout != biggerLayout){
                                                biggerLayout = selectedLayout;
                                                changeBiggerLayout();

                                            }
                                        }

                                        selectedLayout = 0;
                                    }
                                }
                            }

                            // Reset after every handled release, so a release without a new
                            // ACTION_DOWN is ignored.
                            mode = NONE;
                            break;
                    }

                }

                // Returning true claims the gesture, so the following MOVE and UP events come to
                // this listener.
                return true;
            }
        });

        // Records tile 1 and returns false, so the touch is not consumed here and goes on to
        // LL_multiview_linear's listener, which reads selectedLayout. Tiles 2 to 9 below do the
        // same with their own numbers.
        RL_multiview_r1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (!isAutoSequenceOn){

                    Debug.logmsg(Log.DEBUG, "RL_multiview_r1: " + "onTouch " + event.toString());
                    selectedLayout = 1;

                }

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

        // Each button passes its 1-based slot. audioBtnPressed adds the page offset to get the
        // camera index.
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

    // Sets up the single-click task and the message handler that drives the camera grid:
    // video frame updates, audio start and error handling, and the passcode prompt.
    private void handlerInit() {
        // Created on the main thread, so the delayed task runs there and can start activities.
        singleClickHandler = new Handler();
        // Runs 500 ms after a first tap on a small tile unless a second tap removed it. It
        // computes the camera from selectedLayout at run time and opens CamView for it.
        singleClickTask = new Runnable() {
            @Override
            public void run() {
                isFirstClick = true;
                int camIndex, camNo;
                // Same mapping as the tap path. For example, tile 2 on page 3 in 8-tile mode gives
                // 2 - 1 + 8 * 2 = 17.
                camIndex = selectedLayout - 1 + devideMode * (currentPage - 1);
                Debug.logmsg(Debug.DEBUG, "single click, camIndex: " + camIndex);
                if (camIndex >=0 && camIndex < numberOfCamera) {
                    camNo = Integer.parseInt(ipCameraList.get(camIndex).get("cam_no"));
                    intent_camview = new Intent(MultiView.this, CamView.class);
                    intent_camview.putExtra("camNo", camNo);
                    intent_camview.putExtra("autoSequence", 0);
                    startActivity(intent_camview);
                    // Marks the coming pause as a move to CamView, not to the background.
                    isWillBackground = false;
                }
                selectedLayout = 0;
            }
        };

        // Each message carries one Bundle key. The checks below run in order, and several return
        // early, so a message is expected to carry one key only.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                int camIndex, viewIndex, _devideMode;
                CamSession camSession;
                int sleepTime;
                // Posted 5000 ms after the action bar is shown; it only occurs from Honeycomb on,
                // where actionBar is set.
                if (bundle.getBoolean("hideActionBar"))
                    actionBar.hide();
                else {
                    ArrayList<String> result;
                    // Failure list: [camIndex, viewIndex, devideMode, errorCode], all as strings.
                    result = bundle.getStringArrayList("procGetHttpVideoThread_fail");
                    if (result != null) {
                        camIndex = Integer.parseInt(result.get(0));
                        viewIndex = Integer.parseInt(result.get(1));
                        _devideMode = Integer.parseInt(result.get(2));
                        int errorCode = Integer.parseInt(result.get(3));
                        Debug.logmsg(Debug.ERROR, "[procGetCamVideoThread_fail] camIndex: " + camIndex + ", viewIndex: " + viewIndex + ", code: " + errorCode);
                        // Results for cameras no longer on screen are dropped, and so is
                        // everything after onPause. On page 2 in 4-tile mode, only camIndex 4 to 7
                        // pass.
                        if (isStop || camIndex > ((currentPage * devideMode) - 1) || camIndex < (currentPage - 1) * devideMode) return;
                        // A result from a thread started under another tile count is dropped even
                        // when its camIndex happens to fall on the current page.
                        if (_devideMode != devideMode) return;
                        // Maps the worker's error code to tile text. An unknown code also shows
                        // "Network Error".
                        String errorStr = "Network Error";
                        if (errorCode == StaticSet.NETWORK_ERROR) errorStr = "Network Error";
                        else if (errorCode == StaticSet.USER_ERROR) errorStr = "Login Error";
                        else if (errorCode == StaticSet.COMMAND_ERROR) errorStr = "Message Error";
                        else if (errorCode == StaticSet.IMAGE_ERROR) errorStr = "Image Error";
                        else if (errorCode == StaticSet.IMAGE_SIZE_ERROR) errorStr = "Image Size Error";
                        else errorStr = "Network Error";
                        // The session is reset and its stream closed, but no new worker is
                        // started. The tile keeps the error text until a rebuild, page change or
                        // resume restarts it.
                        camSession = camSessionList.get(viewIndex);
                        camSession.isFirstConnection = true;
                        camSession.isFirstError = false;
                        camSession.isConnectionSuccess = false;
                        camSession.closeVideoStream();
                        // viewIndex 0 to 8 selects tile views r1 to r9: the image and audio button
                        // are hidden and the error text is shown.
                        switch (viewIndex) {
                            case 0:
                                IV_multiview_r1_image.setVisibility(View.GONE);
                                TV_multiview_r1_error.setVisibility(View.VISIBLE);
                                PB_multiview_r1_loading.setVisibility(View.GONE);
                                TV_multiview_r1_error.setText(errorStr);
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
                    // Success list: [camIndex, viewIndex, devideMode]. It is also posted without a
                    // new frame when a worker asks for a reconnect.
                    result = bundle.getStringArrayList("procGetHttpVideoThread_success");
                    if (result != null) {
                        camIndex = Integer.parseInt(result.get(0));
                        viewIndex = Integer.parseInt(result.get(1));
                        _devideMode = Integer.parseInt(result.get(2));
                        if (isStop || camIndex > ((currentPage * devideMode) - 1) || camIndex < (currentPage - 1) * devideMode) return;
                        if (_devideMode != devideMode) return;
                        // A worker that lost its connection for the first time sets isFirstError,
                        // closes the stream and reports success. The next worker is started at
                        // once, without drawing and without a delay, to reconnect.
                        if (camSessionList.get(viewIndex).isFirstError) {
                            if (camSessionList.get(viewIndex).isNewFoscamVideo == false)
                                procGetHttpVideo1Thread(camIndex, viewIndex, 0L, devideMode);
                            else
                                procGetHttpVideo2Thread(camIndex, viewIndex, 0L, devideMode);
                            return;
                        }
                        camSession = camSessionList.get(viewIndex);
                        // The first frame of a session swaps the spinner and error text for the
                        // image view; later frames only replace the bitmap.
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
                        // BitmapFactory returns null when the bytes do not decode. The tile then
                        // keeps its previous picture, and the chain continues.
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
                        // onPause may have run while the message was queued; no new worker is
                        // chained then.
                        if (isStop) return;
                        camSession.curTime = System.currentTimeMillis();
                        // Pacing example: with frameInterval 80 and 30 ms since the previous
                        // frame, the next worker sleeps 50 ms. At 120 ms the result is negative
                        // and clamps to 0, so it starts at once.
                        sleepTime = (int) (camSession.curTime - camSession.prevTime);
                        if (sleepTime < 0) sleepTime = 0;
                        sleepTime = frameInterval - sleepTime;
                        if (sleepTime < 0) sleepTime = 0;

                        camSession.prevTime = camSession.curTime;
                        // This is where the per-tile loop continues. The same worker type is
                        // started again with the computed delay and the current mode.
                        if (camSession.isNewFoscamVideo == false)
                            procGetHttpVideo1Thread(camIndex, viewIndex, sleepTime, devideMode);
                        else
                            procGetHttpVideo2Thread(camIndex, viewIndex, sleepTime, devideMode);
                    }

                    // Posted by audioBtnPressed to start audio for slot currentAudioBtnIndex,
                    // either at once or 500 ms after stopping another camera.
                    if (bundle.getBoolean("audioBtnPressed_success")) {
                        isAudioTryToConnect = true;
                        isAudioPlayed = true;
                        viewIndex = currentAudioBtnIndex - 1;
                        camSession = camSessionList.get(viewIndex);
                        // audioCamIndex takes the session's global camera index, so
                        // changeAudioBtnStatus can map it back to a slot with % devideMode.
                        camIndex = camSession.camIndex;
                        audioCamIndex = camIndex;
                        // Leftover streams are closed and the first-connection state is reset, so
                        // the reader connects afresh. audioErrorCode 0 also lets a new side video
                        // connection run.
                        camSession.closeAudioStream();
                        camSession.isAudioFirstConnection = true;
                        camSession.isAudioFirstError = false;
                        camSession.audioErrorCode = 0;
                        changeAudioBtnStatus();
                        // Types 0 and 1 share the type 1 reader. A type not listed starts no
                        // reader, but the player below is still created.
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

                        // The player is created after the reader thread starts. Readers skip
                        // playback while player is null, so a chunk read in that window is not
                        // played.
                        overallBytes = 0;
                        audioStarted = false;
                        camSession.isAudioPlayed = true;
                        // 8000 Hz, mono, 16-bit PCM. The track buffer is 12 times the minimum, and
                        // procAudioPlayForMultiView starts playback once more than one minimum is
                        // queued.
                        minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        Debug.logmsg(Debug.DEBUG, "minBufferSize is " + minBufferSize);
                        player = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize*12, AudioTrack.MODE_STREAM);
                        // Both channels are set to the maximum volume the platform reports.
                        player.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                    } else {
                        // Audio failure list: [camIndex, viewIndex, errorCode].
                        result = bundle.getStringArrayList("procGetHttpAudioThread_fail");
                        if (result != null) {
                            camIndex = Integer.parseInt(result.get(0));
                            viewIndex = Integer.parseInt(result.get(1));
                            int errorCode = Integer.parseInt(result.get(2));
                            Debug.logmsg(Debug.ERROR, "[procGetHttpAudioThread_fail] camIndex: " + camIndex + ", viewIndex: " + viewIndex + ", code: " + errorCode);
                            // Failures after a stop, or for a camera off this page, are ignored;
                            // the tear-down for those cases already ran elsewhere.
                            if (isAudioStop || camIndex > ((currentPage * devideMode) - 1) || camIndex < (currentPage - 1) * devideMode) return;

                            // The global audio state is cleared first, so changeAudioBtnStatus
                            // draws every button as off.
                            isAudioTryToConnect = false;
                            isAudioPlayed = false;
                            audioCamIndex = -1;
                            changeAudioBtnStatus();
                            camSession = camSessionList.get(viewIndex);
                            // A session already stopped is not reported twice, so only the first
                            // failure of a chain tears down the streams and shows a dialog.
                            if (camSession.isAudioPlayed == false) return;
                            camSession.isAudioPlayed = false;

                            // The session's HTTP or socket streams and both handler connections
                            // are closed and player is released, so nothing keeps reading or
                            // playing.
                            camSession.closeAudioStream();
                            foscamOHandler.closeStream();
                            foscamVHandler.closeStream();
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
                            // The three audio constants get fixed texts. The HTTP-style codes are
                            // shown with their number, as in "Not Found(404)", and anything
                            // unmatched shows the raw list, for example "Unknown error [3, 1,
                            // 42]".
                            if (errorCode == StaticSet.AUDIO_NETWORK_ERROR) errorStr = "Can't receive audio";
                            else if (errorCode == StaticSet.AUDIO_CODEC_ERROR) errorStr = "Can't play audio";
                            else if (errorCode == StaticSet.AUDIO_VIDEO_ERROR) errorStr = "Can't receive audio, please try again";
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
                                        errorStr = "Unknown error " + result;
                                        break;
                                }
                            }
                            // The dialog only informs; OK just closes it and the buttons are
                            // already drawn off.
                            new AlertDialog.Builder(MultiView.this).setTitle(errortitle).setMessage(errorStr).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                        }
                        // Audio success list: [camIndex, viewIndex]. Each message means one chunk
                        // was handled or a reconnect was requested, and it starts the next reader.
                        result = bundle.getStringArrayList("procGetHttpAudioThread_success");
                        if (result != null) {
                            camIndex = Integer.parseInt(result.get(0));
                            viewIndex = Integer.parseInt(result.get(1));
                            Debug.logmsg(Debug.ERROR, "[procGetHttpAudioThread_success] camIndex: " + camIndex + ", viewIndex: " + viewIndex);
                            if (isAudioStop) return;
                            // Cleared on the first success of a chain, which lets audioBtnPressed
                            // accept presses again.
                            isAudioTryToConnect = false;
                            // Audio from a camera no longer on this page stops chaining here.
                            if (camIndex > ((currentPage * devideMode) - 1) || camIndex < (currentPage - 1) * devideMode) return;

                            camSession = camSessionList.get(viewIndex);
                            // A session stopped by audioBtnPressed or a failure ends its chain
                            // here, even if its reader still posted success.
                            if (camSession.isAudioPlayed == false) return;

                            // Same dispatch as the start branch, so a chain always keeps the
                            // reader type of its session.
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
                        // Only the passcode request is left; any other message ends here.
                        if (!bundle.getBoolean("autoLogin_false")) return;
                        //simple password dialog for autoLogin
                        AlertDialog.Builder alert = new AlertDialog.Builder(MultiView.this);
                        alert.setTitle("Enter Passcode");
                        final EditText input = new EditText(MultiView.this);
                        // The text field hides its input as a password and is one line high.
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        input.setLines(1);
                        alert.setView(input);
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // A wrong passcode re-posts autoLogin_false after 500 ms, so a new
                                // dialog replaces the closed one. A correct passcode simply closes
                                // it.
                                if (dbHandler.getPasscode().compareTo(input.getText().toString()) != 0) {
                                    Debug.logmsg(Debug.DEBUG, "different passcode entered");
                                    CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "autoLogin_false", true, 500);
                                }
                            }
                        });
                        passcodeAlert = alert.create();
                        // Not cancelable, so the back key cannot dismiss the prompt. Only a
                        // correct entry, or onPause, removes it.
                        passcodeAlert.setCancelable(false);
                        passcodeAlert.show();
                    }
                }
            }
        };
    }

	/**
	 * Rebuilds the whole page from the stored mode and currentPage. It stops audio and all tile
	 * threads, creates a CamSession per visible camera, re-parents the tile views for the mode and
	 * orientation, and starts each tile's first fetch with no delay.
	 */
	private void initInternalValue() {
		// Read from the database, so callers change the mode by storing it first.
		devideMode = dbHandler.getDevideMode();
		numberOfPage = (numberOfCamera - 1) / devideMode + 1;
		// A page beyond the new count falls back to page 1. For example, page 3 is kept with 10
		// cameras at 4 per page, but not at 9 per page, where only 2 pages exist.
		if (currentPage > numberOfPage) 
			currentPage = 1;
		Debug.logmsg(Debug.DEBUG, "initInternalValue called");
		Debug.logmsg(Debug.DEBUG, "currentPage: " + currentPage + ", numberOfPage: " + numberOfPage + ", devideMode: " + devideMode);
		// The same "Page (x/y)" text goes to the title view and, from Honeycomb on, to the action
		// bar.
		TV_multiview_title.setText("Page (" + currentPage + "/" + numberOfPage + ")"); 
		if(CommonUtil.isHoneycombOrLater()) {
			actionBar.setTitle("Page (" + currentPage + "/" + numberOfPage + ")");
		}
		// Larger grids get longer frame intervals: 40 ms for 2 tiles, 60 for 3, 80 for 4, 120 for
		// 6, 160 for 8, and 180 for 9 or any other value.
		if(devideMode == 2)
			frameInterval = 40;
		else if(devideMode == 3)
			frameInterval = 60;
		else if(devideMode == 4)
			frameInterval = 80;
		else if(devideMode == 6)
			frameInterval = 120;
		else if(devideMode == 8)
			frameInterval = 160;
		else 
			frameInterval = 180;

		// Audio never carries over a rebuild, because view indexes and sessions change. The
		// running reader is interrupted, the handler connections are closed and player is
		// released.
		if (isAudioPlayed) {
			audioCamIndex = -1;
			isAudioPlayed = false;
			if (audioThread != null) {
				audioThread.interrupt();
				audioThread = null;
			}
			foscamOHandler.closeStream();
			foscamVHandler.closeStream();
			if(player != null) {
				player.flush();
				player.stop();
				player.release();
				player = null;
			}			
		}
				
		// Every old tile thread is interrupted and its stream closed before the list is cleared.
		// Otherwise a worker would keep posting results for a session no longer in the list.
		if (camSessionList != null) {
			for(int i = 0; i < camSessionList.size(); i++) {
				CamSession camSession = camSessionList.get(i);
				if(camSession.thread != null) {
					camSession.thread.interrupt();
					camSession.thread = null;
				}
				camSession.closeVideoStream();
			}
			camSessionList.clear();
		} else {
			camSessionList = new ArrayList<CamSession>();
		}
		// Builds sessions for this page only. For example, with 6 cameras, page 2 in 4-tile mode
		// gives camIndex 4 and 5; slots 3 and 4 get no session and show "No Camera".
		for(int i = 0; i < devideMode; i++) {
			int camIndex = i + devideMode * (currentPage - 1);
			if(camIndex < numberOfCamera) {
				// The CamSession constructor rebuilds the request strings from CamInfo on every
				// rebuild. The list position equals the view index used in messages.
				CamSession camSession = new CamSession(camInfoList.get(camIndex));
				camSession.camIndex = camIndex;
				camSessionList.add(camSession);
			}
		}
		
		int currentCamCount = camSessionList.size(); 
		
		//clear layout
		LL_multiview_l1.setVisibility(View.GONE); LL_multiview_l2.setVisibility(View.GONE); LL_multiview_l3.setVisibility(View.GONE);
		// removeAllViews on every row detaches all tiles, so each addView below finds its tile
		// without a parent.
		LL_multiview_l1.removeAllViews(); LL_multiview_l2.removeAllViews(); LL_multiview_l3.removeAllViews();
		LL_multiview_3.setVisibility(View.GONE); LL_multiview_3_l1.removeAllViews(); LL_multiview_3_l2.removeAllViews();
		LL_multiview_3_land.setVisibility(View.GONE); LL_multiview_3_land_l1.removeAllViews(); LL_multiview_3_land_l2.removeAllViews();
		LL_multiview_8.setVisibility(View.GONE); LL_multiview_8_l1.removeAllViews(); LL_multiview_8_l2.removeAllViews(); LL_multiview_8_l3.removeAllViews();
		// All tiles are hidden first; each mode branch shows only the tiles it places.
		RL_multiview_r1.setVisibility(View.GONE); RL_multiview_r2.setVisibility(View.GONE); RL_multiview_r3.setVisibility(View.GONE);
		RL_multiview_r4.setVisibility(View.GONE); RL_multiview_r5.setVisibility(View.GONE); RL_multiview_r6.setVisibility(View.GONE);
		RL_multiview_r7.setVisibility(View.GONE); RL_multiview_r8.setVisibility(View.GONE); RL_multiview_r9.setVisibility(View.GONE);
		
		// Two tiles in portrait are stacked in two rows; in landscape, both go side by side into
		// l1.
		if(devideMode == 2 && StaticSet.isPortrait) {
			LL_multiview_l1.setVisibility(View.VISIBLE); LL_multiview_l2.setVisibility(View.VISIBLE);
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE);
			LL_multiview_l1.addView(RL_multiview_r1); LL_multiview_l2.addView(RL_multiview_r2);
		} else if (devideMode == 2 && !StaticSet.isPortrait) {
			LL_multiview_l1.setVisibility(View.VISIBLE);
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE);
			LL_multiview_l1.addView(RL_multiview_r1); LL_multiview_l1.addView(RL_multiview_r2);
		} else if (devideMode == 3 && StaticSet.isPortrait) {
			LL_multiview_3.setVisibility(View.VISIBLE);
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE); RL_multiview_r3.setVisibility(View.VISIBLE);
			// biggerLayout may still be 4 to 8 from the 8-tile mode, so it is reset to 1 when out
			// of the 3-tile range.
			if(biggerLayout > 3 || biggerLayout < 1) biggerLayout = 1;
			// The row l1 gets the enlarged tile alone, and l2 gets the other two in ascending
			// order.
			if(biggerLayout == 1) {
				LL_multiview_3_l1.addView(RL_multiview_r1); LL_multiview_3_l2.addView(RL_multiview_r2); LL_multiview_3_l2.addView(RL_multiview_r3);				
			} else if(biggerLayout == 2) {
				LL_multiview_3_l1.addView(RL_multiview_r2); LL_multiview_3_l2.addView(RL_multiview_r1); LL_multiview_3_l2.addView(RL_multiview_r3);
			} else if(biggerLayout == 3) {
				LL_multiview_3_l1.addView(RL_multiview_r3); LL_multiview_3_l2.addView(RL_multiview_r1); LL_multiview_3_l2.addView(RL_multiview_r2);				
			}
		} else if (devideMode == 3 && !StaticSet.isPortrait) {
			// Landscape 3-tile mode uses its own container with the same split between the
			// enlarged tile and the two small ones.
			LL_multiview_3_land.setVisibility(View.VISIBLE);
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE); RL_multiview_r3.setVisibility(View.VISIBLE);
			if(biggerLayout > 3 || biggerLayout < 1) biggerLayout = 1;
			if(biggerLayout == 1) {
				LL_multiview_3_land_l1.addView(RL_multiview_r1); LL_multiview_3_land_l2.addView(RL_multiview_r2); LL_multiview_3_land_l2.addView(RL_multiview_r3);
			} else if(biggerLayout == 2) {
				LL_multiview_3_land_l1.addView(RL_multiview_r2); LL_multiview_3_land_l2.addView(RL_multiview_r1); LL_multiview_3_land_l2.addView(RL_multiview_r3);
			} else if(biggerLayout == 3) {
				LL_multiview_3_land_l1.addView(RL_multiview_r3); LL_multiview_3_land_l2.addView(RL_multiview_r1); LL_multiview_3_land_l2.addView(RL_multiview_r2);				
			}
		} else if (devideMode == 4) {
			// Four tiles as a 2 x 2 grid, with r1 and r2 on top.
			LL_multiview_l1.setVisibility(View.VISIBLE); LL_multiview_l2.setVisibility(View.VISIBLE);
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE); 
			RL_multiview_r3.setVisibility(View.VISIBLE); RL_multiview_r4.setVisibility(View.VISIBLE);
			LL_multiview_l1.addView(RL_multiview_r1); LL_multiview_l1.addView(RL_multiview_r2);
			LL_multiview_l2.addView(RL_multiview_r3); LL_multiview_l2.addView(RL_multiview_r4);
		} else if (devideMode == 6 && StaticSet.isPortrait) {
			// Six tiles in portrait form three rows of two; in landscape, the next branch uses two
			// rows of three.
			LL_multiview_l1.setVisibility(View.VISIBLE); LL_multiview_l2.setVisibility(View.VISIBLE); LL_multiview_l3.setVisibility(View.VISIBLE);
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE); 
			RL_multiview_r3.setVisibility(View.VISIBLE); RL_multiview_r4.setVisibility(View.VISIBLE); 
			RL_multiview_r5.setVisibility(View.VISIBLE); RL_multiview_r6.setVisibility(View.VISIBLE); 
			LL_multiview_l1.addView(RL_multiview_r1); LL_multiview_l1.addView(RL_multiview_r2);
			LL_multiview_l2.addView(RL_multiview_r3); LL_multiview_l2.addView(RL_multiview_r4);
			LL_multiview_l3.addView(RL_multiview_r5); LL_multiview_l3.addView(RL_multiview_r6);
		} else if (devideMode == 6 && !StaticSet.isPortrait) {
			LL_multiview_l1.setVisibility(View.VISIBLE); LL_multiview_l2.setVisibility(View.VISIBLE); 
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE); 
			RL_multiview_r3.setVisibility(View.VISIBLE); RL_multiview_r4.setVisibility(View.VISIBLE); 
			RL_multiview_r5.setVisibility(View.VISIBLE); RL_multiview_r6.setVisibility(View.VISIBLE); 
			LL_multiview_l1.addView(RL_multiview_r1); LL_multiview_l1.addView(RL_multiview_r2);
			LL_multiview_l1.addView(RL_multiview_r3); LL_multiview_l2.addView(RL_multiview_r4);
			LL_multiview_l2.addView(RL_multiview_r5); LL_multiview_l2.addView(RL_multiview_r6);
		} else if (devideMode == 8) {
			// All eight tiles are shown, then distributed by biggerLayout below.
			LL_multiview_8.setVisibility(View.VISIBLE);
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE); 
			RL_multiview_r3.setVisibility(View.VISIBLE); RL_multiview_r4.setVisibility(View.VISIBLE); 
			RL_multiview_r5.setVisibility(View.VISIBLE); RL_multiview_r6.setVisibility(View.VISIBLE);
			RL_multiview_r7.setVisibility(View.VISIBLE); RL_multiview_r8.setVisibility(View.VISIBLE);
			if(biggerLayout > 8 || biggerLayout < 1) biggerLayout = 1;
			// The row l1 holds the enlarged tile alone, l2 the next three tiles in order and l3
			// the last four. For example, with biggerLayout 5 the rows are [5], [1, 2, 3] and [4,
			// 6, 7, 8].
			if(biggerLayout == 1) {
				LL_multiview_8_l1.addView(RL_multiview_r1); 
				LL_multiview_8_l2.addView(RL_multiview_r2); LL_multiview_8_l2.addView(RL_multiview_r3);
				LL_multiview_8_l2.addView(RL_multiview_r4); LL_multiview_8_l3.addView(RL_multiview_r5);
				LL_multiview_8_l3.addView(RL_multiview_r6); LL_multiview_8_l3.addView(RL_multiview_r7);
				LL_multiview_8_l3.addView(RL_multiview_r8);
			} else if (biggerLayout == 2) {
				LL_multiview_8_l1.addView(RL_multiview_r2); 
				LL_multiview_8_l2.addView(RL_multiview_r1); LL_multiview_8_l2.addView(RL_multiview_r3);
				LL_multiview_8_l2.addView(RL_multiview_r4); LL_multiview_8_l3.addView(RL_multiview_r5);
				LL_multiview_8_l3.addView(RL_multiview_r6); LL_multiview_8_l3.addView(RL_multiview_r7);
				LL_multiview_8_l3.addView(RL_multiview_r8);
			} else if (biggerLayout == 3) {
				LL_multiview_8_l1.addView(RL_multiview_r3); 
				LL_multiview_8_l2.addView(RL_multiview_r1); LL_multiview_8_l2.addView(RL_multiview_r2);
				LL_multiview_8_l2.addView(RL_multiview_r4); LL_multiview_8_l3.addView(RL_multiview_r5);
				LL_multiview_8_l3.addView(RL_multiview_r6); LL_multiview_8_l3.addView(RL_multiview_r7);
				LL_multiview_8_l3.addView(RL_multiview_r8);
			} else if (biggerLayout == 4) {
				LL_multiview_8_l1.addView(RL_multiview_r4); 
				LL_multiview_8_l2.addView(RL_multiview_r1); LL_multiview_8_l2.addView(RL_multiview_r2);
				LL_multiview_8_l2.addView(RL_multiview_r3); LL_multiview_8_l3.addView(RL_multiview_r5);
				LL_multiview_8_l3.addView(RL_multiview_r6); LL_multiview_8_l3.addView(RL_multiview_r7);
				LL_multiview_8_l3.addView(RL_multiview_r8);
			} else if (biggerLayout == 5) {
				LL_multiview_8_l1.addView(RL_multiview_r5); 
				LL_multiview_8_l2.addView(RL_multiview_r1); LL_multiview_8_l2.addView(RL_multiview_r2);
				LL_multiview_8_l2.addView(RL_multiview_r3); LL_multiview_8_l3.addView(RL_multiview_r4);
				LL_multiview_8_l3.addView(RL_multiview_r6); LL_multiview_8_l3.addView(RL_multiview_r7);
				LL_multiview_8_l3.addView(RL_multiview_r8);
			} else if (biggerLayout == 6) {
				LL_multiview_8_l1.addView(RL_multiview_r6); 
				LL_multiview_8_l2.addView(RL_multiview_r1); LL_multiview_8_l2.addView(RL_multiview_r2);
				LL_multiview_8_l2.addView(RL_multiview_r3); LL_multiview_8_l3.addView(RL_multiview_r4);
				LL_multiview_8_l3.addView(RL_multiview_r5); LL_multiview_8_l3.addView(RL_multiview_r7);
				LL_multiview_8_l3.addView(RL_multiview_r8);
			} else if (biggerLayout == 7) {
				LL_multiview_8_l1.addView(RL_multiview_r7); 
				LL_multiview_8_l2.addView(RL_multiview_r1); LL_multiview_8_l2.addView(RL_multiview_r2);
				LL_multiview_8_l2.addView(RL_multiview_r3); LL_multiview_8_l3.addView(RL_multiview_r4);
				LL_multiview_8_l3.addView(RL_multiview_r5); LL_multiview_8_l3.addView(RL_multiview_r6);
				LL_multiview_8_l3.addView(RL_multiview_r8);
			} else if (biggerLayout == 8) {
				LL_multiview_8_l1.addView(RL_multiview_r8); 
				LL_multiview_8_l2.addView(RL_multiview_r1); LL_multiview_8_l2.addView(RL_multiview_r2);
				LL_multiview_8_l2.addView(RL_multiview_r3); LL_multiview_8_l3.addView(RL_multiview_r4);
				LL_multiview_8_l3.addView(RL_multiview_r5); LL_multiview_8_l3.addView(RL_multiview_r6);
				LL_multiview_8_l3.addView(RL_multiview_r7);
			}
		} else if (devideMode == 9) {
			// Nine tiles as a 3 x 3 grid in reading order.
			LL_multiview_l1.setVisibility(View.VISIBLE); LL_multiview_l2.setVisibility(View.VISIBLE); LL_multiview_l3.setVisibility(View.VISIBLE); 
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE); RL_multiview_r3.setVisibility(View.VISIBLE); 
			RL_multiview_r4.setVisibility(View.VISIBLE); RL_multiview_r5.setVisibility(View.VISIBLE); RL_multiview_r6.setVisibility(View.VISIBLE); 
			RL_multiview_r7.setVisibility(View.VISIBLE); RL_multiview_r8.setVisibility(View.VISIBLE); RL_multiview_r9.setVisibility(View.VISIBLE); 
			LL_multiview_l1.addView(RL_multiview_r1); LL_multiview_l1.addView(RL_multiview_r2); LL_multiview_l1.addView(RL_multiview_r3); 
			LL_multiview_l2.addView(RL_multiview_r4); LL_multiview_l2.addView(RL_multiview_r5); LL_multiview_l2.addView(RL_multiview_r6);
			LL_multiview_l3.addView(RL_multiview_r7); LL_multiview_l3.addView(RL_multiview_r8); LL_multiview_l3.addView(RL_multiview_r9);
		}

		// The same block repeats for tiles 1 to 9. A slot with a session gets its camera number as
		// tag, its name and a spinner, and starts its first fetch. An empty slot gets tag -1 and
		// "No Camera".
		if (currentCamCount > 0) {
			RL_multiview_r1.setTag(camSessionList.get(0).camNo);
			IV_multiview_r1_image.setVisibility(View.GONE);
			TV_multiview_r1_name.setVisibility(View.VISIBLE);
			TV_multiview_r1_error.setVisibility(View.GONE);
			PB_multiview_r1_loading.setVisibility(View.VISIBLE);
			TV_multiview_r1_name.setText(camSessionList.get(0).cameraName);
			// The worker is fixed per session: isNewFoscamVideo picks the raw-socket worker
			// procGetHttpVideo2Thread, otherwise procGetHttpVideo1Thread runs.
			if (!camSessionList.get(0).isNewFoscamVideo)
				procGetHttpVideo1Thread(camSessionList.get(0).camIndex, 0, 0, devideMode); 
			else
				procGetHttpVideo2Thread(camSessionList.get(0).camIndex, 0, 0, devideMode); 
		} else {
			// Tag -1 marks a slot with no camera; the name and spinner are hidden and only the
			// error text shows.
			RL_multiview_r1.setTag(-1);
			IV_multiview_r1_image.setVisibility(View.GONE);
			TV_multiview_r1_name.setVisibility(View.GONE);
			TV_multiview_r1_error.setVisibility(View.VISIBLE);
			PB_multiview_r1_loading.setVisibility(View.GONE);
			TV_multiview_r1_error.setText("No Camera");
		}
		if (currentCamCount > 1) {
			RL_multiview_r2.setTag(camSessionList.get(1).camNo);
			IV_multiview_r2_image.setVisibility(View.GONE);
			TV_multiview_r2_name.setVisibility(View.VISIBLE);
			TV_multiview_r2_error.setVisibility(View.GONE);
			PB_multiview_r2_loading.setVisibility(View.VISIBLE);
			TV_multiview_r2_name.setText(camSessionList.get(1).cameraName);
			if(!camSessionList.get(1).isNewFoscamVideo)
				procGetHttpVideo1Thread(camSessionList.get(1).camIndex, 1, 0, devideMode); 
			else
				procGetHttpVideo2Thread(camSessionList.get(1).camIndex, 1, 0, devideMode); 
		} else {
			RL_multiview_r2.setTag(-1);
			IV_multiview_r2_image.setVisibility(View.GONE);
			TV_multiview_r2_name.setVisibility(View.GONE);
			TV_multiview_r2_error.setVisibility(View.VISIBLE);
			PB_multiview_r2_loading.setVisibility(View.GONE);
			TV_multiview_r2_error.setText("No Camera");
		}
		if (currentCamCount > 2) {
			RL_multiview_r3.setTag(camSessionList.get(2).camNo);
			IV_multiview_r3_image.setVisibility(View.GONE);
			TV_multiview_r3_name.setVisibility(View.VISIBLE);
			TV_multiview_r3_error.setVisibility(View.GONE);
			PB_multiview_r3_loading.setVisibility(View.VISIBLE);
			TV_multiview_r3_name.setText(camSessionList.get(2).cameraName);
			if(!camSessionList.get(2).isNewFoscamVideo)
				procGetHttpVideo1Thread(camSessionList.get(2).camIndex, 2, 0, devideMode); 
			else
				procGetHttpVideo2Thread(camSessionList.get(2).camIndex, 2, 0, devideMode); 
		} else {
			RL_multiview_r3.setTag(-1);
			IV_multiview_r3_image.setVisibility(View.GONE);
			TV_multiview_r3_name.setVisibility(View.GONE);
			TV_multiview_r3_error.setVisibility(View.VISIBLE);
			PB_multiview_r3_loading.setVisibility(View.GONE);
			TV_multiview_r3_error.setText("No Camera");
		}
		if (currentCamCount > 3) {
			RL_multiview_r4.setTag(camSessionList.get(3).camNo);
			IV_multiview_r4_image.setVisibility(View.GONE);
			TV_multiview_r4_name.setVisibility(View.VISIBLE);
			TV_multiview_r4_error.setVisibility(View.GONE);
			PB_multiview_r4_loading.setVisibility(View.VISIBLE);
			TV_multiview_r4_name.setText(camSessionList.get(3).cameraName);
			if(!camSessionList.get(3).isNewFoscamVideo)
				procGetHttpVideo1Thread(camSessionList.get(3).camIndex, 3, 0, devideMode); 
			else
				procGetHttpVideo2Thread(camSessionList.get(3).camIndex, 3, 0, devideMode); 
		} else {
			RL_multiview_r4.setTag(-1);
			IV_multiview_r4_image.setVisibility(View.GONE);
			TV_multiview_r4_name.setVisibility(View.GONE);
			TV_multiview_r4_error.setVisibility(View.VISIBLE);
			PB_multiview_r4_loading.setVisibility(View.GONE);
			TV_multiview_r4_error.setText("No Camera");
		} 
		if (currentCamCount > 4) {
			RL_multiview_r5.setTag(camSessionList.get(4).camNo);
			IV_multiview_r5_image.setVisibility(View.GONE);
			TV_multiview_r5_name.setVisibility(View.VISIBLE);
			TV_multiview_r5_error.setVisibility(View.GONE);
			PB_multiview_r5_loading.setVisibility(View.VISIBLE);
			TV_multiview_r5_name.setText(camSessionList.get(4).cameraName);
			if(!camSessionList.get(4).isNewFoscamVideo)
				procGetHttpVideo1Thread(camSessionList.get(4).camIndex, 4, 0, devideMode); 
			else
				procGetHttpVideo2Thread(camSessionList.get(4).camIndex, 4, 0, devideMode); 
		} else {
			RL_multiview_r5.setTag(-1);
			IV_multiview_r5_image.setVisibility(View.GONE);
			TV_multiview_r5_name.setVisibility(View.GONE);
			TV_multiview_r5_error.setVisibility(View.VISIBLE);
			PB_multiview_r5_loading.setVisibility(View.GONE);
			TV_multiview_r5_error.setText("No Camera");
		}
		if (currentCamCount > 5) {
			RL_multiview_r6.setTag(camSessionList.get(5).camNo);
			IV_multiview_r6_image.setVisibility(View.GONE);
			TV_multiview_r6_name.setVisibility(View.VISIBLE);
			TV_multiview_r6_error.setVisibility(View.GONE);
			PB_multiview_r6_loading.setVisibility(View.VISIBLE);
			TV_multiview_r6_name.setText(camSessionList.get(5).cameraName);
			if(!camSessionList.get(5).isNewFoscamVideo)
				procGetHttpVideo1Thread(camSessionList.get(5).camIndex, 5, 0, devideMode); 
			else
				procGetHttpVideo2Thread(camSessionList.get(5).camIndex, 5, 0, devideMode); 
		} else {
			RL_multiview_r6.setTag(-1);
			IV_multiview_r6_image.setVisibility(View.GONE);
			TV_multiview_r6_name.setVisibility(View.GONE);
			TV_multiview_r6_error.setVisibility(View.VISIBLE);
			PB_multiview_r6_loading.setVisibility(View.GONE);
			TV_multiview_r6_error.setText("No Camera");
		}
		if (currentCamCount > 6) {
			RL_multiview_r7.setTag(camSessionList.get(6).camNo);
			IV_multiview_r7_image.setVisibility(View.GONE);
			TV_multiview_r7_name.setVisibility(View.VISIBLE);
			TV_multiview_r7_error.setVisibility(View.GONE);
			PB_multiview_r7_loading.setVisibility(View.VISIBLE);
			TV_multiview_r7_name.setText(camSessionList.get(6).cameraName);
			if(!camSessionList.get(6).isNewFoscamVideo)
				procGetHttpVideo1Thread(camSessionList.get(6).camIndex, 6, 0, devideMode); 
			else
				procGetHttpVideo2Thread(camSessionList.get(6).camIndex, 6, 0, devideMode); 
		} else {
			RL_multiview_r7.setTag(-1);
			IV_multiview_r7_image.setVisibility(View.GONE);
			TV_multiview_r7_name.setVisibility(View.GONE);
			TV_multiview_r7_error.setVisibility(View.VISIBLE);
			PB_multiview_r7_loading.setVisibility(View.GONE);
			TV_multiview_r7_error.setText("No Camera");
		}
		if (currentCamCount > 7) {
			RL_multiview_r8.setTag(camSessionList.get(7).camNo);
			IV_multiview_r8_image.setVisibility(View.GONE);
			TV_multiview_r8_name.setVisibility(View.VISIBLE);
			TV_multiview_r8_error.setVisibility(View.GONE);
			PB_multiview_r8_loading.setVisibility(View.VISIBLE);
			TV_multiview_r8_name.setText(camSessionList.get(7).cameraName);
			if(!camSessionList.get(7).isNewFoscamVideo)
				procGetHttpVideo1Thread(camSessionList.get(7).camIndex, 7, 0, devideMode); 
			else
				procGetHttpVideo2Thread(camSessionList.get(7).camIndex, 7, 0, devideMode); 
		} else {
			RL_multiview_r8.setTag(-1);
			IV_multiview_r8_image.setVisibility(View.GONE);
			TV_multiview_r8_name.setVisibility(View.GONE);
			TV_multiview_r8_error.setVisibility(View.VISIBLE);
			PB_multiview_r8_loading.setVisibility(View.GONE);
			TV_multiview_r8_error.setText("No Camera");
		}
		if (currentCamCount > 8) {
			RL_multiview_r9.setTag(camSessionList.get(8).camNo);
			IV_multiview_r9_image.setVisibility(View.GONE);
			TV_multiview_r9_name.setVisibility(View.VISIBLE);
			TV_multiview_r9_error.setVisibility(View.GONE);
			PB_multiview_r9_loading.setVisibility(View.VISIBLE);
			TV_multiview_r9_name.setText(camSessionList.get(8).cameraName);
			if(!camSessionList.get(8).isNewFoscamVideo)
				procGetHttpVideo1Thread(camSessionList.get(8).camIndex, 8, 0, devideMode); 
			else
				procGetHttpVideo2Thread(camSessionList.get(8).camIndex, 8, 0, devideMode); 
		} else {
			RL_multiview_r9.setTag(-1);
			IV_multiview_r9_image.setVisibility(View.GONE);
			TV_multiview_r9_name.setVisibility(View.GONE);
			TV_multiview_r9_error.setVisibility(View.VISIBLE);
			PB_multiview_r9_loading.setVisibility(View.GONE);
			TV_multiview_r9_error.setText("No Camera");
		}
		// The label follows isAutoSequenceOn, because a rebuild by the timer keeps it visible.
		if(isAutoSequenceOn) {
			TV_multiview_autosequence.setVisibility(View.VISIBLE);
		} else {
			TV_multiview_autosequence.setVisibility(View.GONE);
		}
		// The icons are redrawn from audioCamIndex, and all audio buttons are hidden until the
		// user shows them again.
		changeAudioBtnStatus();
		hideAudioBtn();
	}

	/**
	 * Restarts the current page after a return from the background. It keeps mode, page, sessions
	 * and tile placement, resets each session's connection state and starts every tile's fetch
	 * again, without stopping audio.
	 */
	private void reloadInternalValue() {
		Debug.logmsg(Debug.DEBUG, "reloadInternalValue called") ;
		Debug.logmsg(Debug.DEBUG, "currentPage: " + currentPage + ", numberOfPage: " + numberOfPage + ", devideMode: " + devideMode) ;
		// Any thread left from before the pause is interrupted and its stream closed before new
		// workers start on the same sessions.
		for (int i = 0 ; i < camSessionList.size() ; i++) {
			CamSession camSession = camSessionList.get(i) ;
			if (camSession.thread != null) {
				camSession.thread.interrupt() ;
				camSession.thread = null ;
			}
			camSession.closeVideoStream() ;
			// isFirstConnection makes the next worker reconnect, and isImageShown false makes the
			// success branch swap the spinner for the image again.
			camSession.isFirstConnection = true ;
			camSession.isFirstError = false ;
			camSession.isImageShown = false ;
		}
		int currentCamCount = camSessionList.size() ;
		// Same per-slot setup as initInternalValue, but on the existing session list.
		if (currentCamCount > 0) {
			RL_multiview_r1.setTag(camSessionList.get(0).camNo) ;
			IV_multiview_r1_image.setVisibility(View.GONE) ;
			TV_multiview_r1_name.setVisibility(View.VISIBLE) ;
			TV_multiview_r1_error.setVisibility(View.GONE) ;
			PB_multiview_r1_loading.setVisibility(View.VISIBLE) ;
			TV_multiview_r1_name.setText(camSessionList.get(0).cameraName) ;
			if (camSessionList.get(0).isNewFoscamVideo == false) {
				procGetHttpVideo1Thread(camSessionList.get(0).camIndex, 0, 0, devideMode) ;
			} else {
				procGetHttpVideo2Thread(camSessionList.get(0).camIndex, 0, 0, devideMode) ;
			}
		} else {
			RL_multiview_r1.setTag(-1) ;
			IV_multiview_r1_image.setVisibility(View.GONE) ;
			TV_multiview_r1_name.setVisibility(View.GONE) ;
			TV_multiview_r1_error.setVisibility(View.VISIBLE) ;
			PB_multiview_r1_loading.setVisibility(View.GONE) ;
			TV_multiview_r1_error.setText("No Camera") ;
		}
		if (currentCamCount > 1) {
			RL_multiview_r2.setTag(camSessionList.get(1).camNo) ;
			IV_multiview_r2_image.setVisibility(View.GONE) ;
			TV_multiview_r2_name.setVisibility(View.VISIBLE) ;
			TV_multiview_r2_error.setVisibility(View.GONE) ;
			PB_multiview_r2_loading.setVisibility(View.VISIBLE) ;
			TV_multiview_r2_name.setText(camSessionList.get(1).cameraName) ;
			if (camSessionList.get(1).isNewFoscamVideo == false) {
				procGetHttpVideo1Thread(camSessionList.get(1).camIndex, 1, 0, devideMode) ;
			} else {
				procGetHttpVideo2Thread(camSessionList.get(1).camIndex, 1, 0, devideMode) ;
			}
		} else {
			RL_multiview_r2.setTag(-1) ;
			IV_multiview_r2_image.setVisibility(View.GONE) ;
			TV_multiview_r2_name.setVisibility(View.GONE) ;
			TV_multiview_r2_error.setVisibility(View.VISIBLE) ;
			PB_multiview_r2_loading.setVisibility(View.GONE) ;
			TV_multiview_r2_error.setText("No Camera") ;
		}
		if (currentCamCount > 2) {
			RL_multiview_r3.setTag(camSessionList.get(2).camNo) ;
			IV_multiview_r3_image.setVisibility(View.GONE) ;
			TV_multiview_r3_name.setVisibility(View.VISIBLE) ;
			TV_multiview_r3_error.setVisibility(View.GONE) ;
			PB_multiview_r3_loading.setVisibility(View.VISIBLE) ;
			TV_multiview_r3_name.setText(camSessionList.get(2).cameraName) ;
			if (camSessionList.get(2).isNewFoscamVideo == false) {
				procGetHttpVideo1Thread(camSessionList.get(2).camIndex, 2, 0, devideMode) ;
			} else {
				procGetHttpVideo2Thread(camSessionList.get(2).camIndex, 2, 0, devideMode) ;
			}
		} else {
			RL_multiview_r3.setTag(-1) ;
			IV_multiview_r3_image.setVisibility(View.GONE) ;
			TV_multiview_r3_name.setVisibility(View.GONE) ;
			TV_multiview_r3_error.setVisibility(View.VISIBLE) ;
			PB_multiview_r3_loading.setVisibility(View.GONE) ;
			TV_multiview_r3_error.setText("No Camera") ;
		}
		if (currentCamCount > 3) {
			RL_multiview_r4.setTag(camSessionList.get(3).camNo) ;
			IV_multiview_r4_image.setVisibility(View.GONE) ;
			TV_multiview_r4_name.setVisibility(View.VISIBLE) ;
			TV_multiview_r4_error.setVisibility(View.GONE) ;
			PB_multiview_r4_loading.setVisibility(View.VISIBLE) ;
			TV_multiview_r4_name.setText(camSessionList.get(3).cameraName) ;
			if (camSessionList.get(3).isNewFoscamVideo == false) {
				procGetHttpVideo1Thread(camSessionList.get(3).camIndex, 3, 0, devideMode) ;
			} else {
				procGetHttpVideo2Thread(camSessionList.get(3).camIndex, 3, 0, devideMode) ;
			}
		} else {
			RL_multiview_r4.setTag(-1) ;
			IV_multiview_r4_image.setVisibility(View.GONE) ;
			TV_multiview_r4_name.setVisibility(View.GONE) ;
			TV_multiview_r4_error.setVisibility(View.VISIBLE) ;
			PB_multiview_r4_loading.setVisibility(View.GONE) ;
			TV_multiview_r4_error.setText("No Camera") ;
		}
		if (currentCamCount > 4) {
			RL_multiview_r5.setTag(camSessionList.get(4).camNo) ;
			IV_multiview_r5_image.setVisibility(View.GONE) ;
			TV_multiview_r5_name.setVisibility(View.VISIBLE) ;
			TV_multiview_r5_error.setVisibility(View.GONE) ;
			PB_multiview_r5_loading.setVisibility(View.VISIBLE) ;
			TV_multiview_r5_name.setText(camSessionList.get(4).cameraName) ;
			if (camSessionList.get(4).isNewFoscamVideo == false) {
				procGetHttpVideo1Thread(camSessionList.get(4).camIndex, 4, 0, devideMode) ;
			} else {
				procGetHttpVideo2Thread(camSessionList.get(4).camIndex, 4, 0, devideMode) ;
			}
		} else {
			RL_multiview_r5.setTag(-1) ;
			IV_multiview_r5_image.setVisibility(View.GONE) ;
			TV_multiview_r5_name.setVisibility(View.GONE) ;
			TV_multiview_r5_error.setVisibility(View.VISIBLE) ;
			PB_multiview_r5_loading.setVisibility(View.GONE) ;
			TV_multiview_r5_error.setText("No Camera") ;
		}
		if (currentCamCount > 5) {
			RL_multiview_r6.setTag(camSessionList.get(5).camNo) ;
			IV_multiview_r6_image.setVisibility(View.GONE) ;
			TV_multiview_r6_name.setVisibility(View.VISIBLE) ;
			TV_multiview_r6_error.setVisibility(View.GONE) ;
			PB_multiview_r6_loading.setVisibility(View.VISIBLE) ;
			TV_multiview_r6_name.setText(camSessionList.get(5).cameraName) ;
			if (camSessionList.get(5).isNewFoscamVideo == false) {
				procGetHttpVideo1Thread(camSessionList.get(5).camIndex, 5, 0, devideMode) ;
			} else {
				procGetHttpVideo2Thread(camSessionList.get(5).camIndex, 5, 0, devideMode) ;
			}
		} else {
			RL_multiview_r6.setTag(-1) ;
			IV_multiview_r6_image.setVisibility(View.GONE) ;
			TV_multiview_r6_name.setVisibility(View.GONE) ;
			TV_multiview_r6_error.setVisibility(View.VISIBLE) ;
			PB_multiview_r6_loading.setVisibility(View.GONE) ;
			TV_multiview_r6_error.setText("No Camera") ;
		}
		if (currentCamCount > 6) {
			RL_multiview_r7.setTag(camSessionList.get(6).camNo) ;
			IV_multiview_r7_image.setVisibility(View.GONE) ;
			TV_multiview_r7_name.setVisibility(View.VISIBLE) ;
			TV_multiview_r7_error.setVisibility(View.GONE) ;
			PB_multiview_r7_loading.setVisibility(View.VISIBLE) ;
			TV_multiview_r7_name.setText(camSessionList.get(6).cameraName) ;
			if (camSessionList.get(6).isNewFoscamVideo == false) {
				procGetHttpVideo1Thread(camSessionList.get(6).camIndex, 6, 0, devideMode) ;
			} else {
				procGetHttpVideo2Thread(camSessionList.get(6).camIndex, 6, 0, devideMode) ;
			}
		} else {
			RL_multiview_r7.setTag(-1) ;
			IV_multiview_r7_image.setVisibility(View.GONE) ;
			TV_multiview_r7_name.setVisibility(View.GONE) ;
			TV_multiview_r7_error.setVisibility(View.VISIBLE) ;
			PB_multiview_r7_loading.setVisibility(View.GONE) ;
			TV_multiview_r7_error.setText("No Camera") ;
		}
		if (currentCamCount > 7) {
			RL_multiview_r8.setTag(camSessionList.get(7).camNo) ;
			IV_multiview_r8_image.setVisibility(View.GONE) ;
			TV_multiview_r8_name.setVisibility(View.VISIBLE) ;
			TV_multiview_r8_error.setVisibility(View.GONE) ;
			PB_multiview_r8_loading.setVisibility(View.VISIBLE) ;
			TV_multiview_r8_name.setText(camSessionList.get(7).cameraName) ;
			if (camSessionList.get(7).isNewFoscamVideo == false) {
				procGetHttpVideo1Thread(camSessionList.get(7).camIndex, 7, 0, devideMode) ;
			} else {
				procGetHttpVideo2Thread(camSessionList.get(7).camIndex, 7, 0, devideMode) ;
			}
		} else {
			RL_multiview_r8.setTag(-1) ;
			IV_multiview_r8_image.setVisibility(View.GONE) ;
			TV_multiview_r8_name.setVisibility(View.GONE) ;
			TV_multiview_r8_error.setVisibility(View.VISIBLE) ;
			PB_multiview_r8_loading.setVisibility(View.GONE) ;
			TV_multiview_r8_error.setText("No Camera") ;
		}
		if (currentCamCount > 8) {
			RL_multiview_r9.setTag(camSessionList.get(8).camNo) ;
			IV_multiview_r9_image.setVisibility(View.GONE) ;
			TV_multiview_r9_name.setVisibility(View.VISIBLE) ;
			TV_multiview_r9_error.setVisibility(View.GONE) ;
			PB_multiview_r9_loading.setVisibility(View.VISIBLE) ;
			TV_multiview_r9_name.setText(camSessionList.get(8).cameraName) ;
			if (camSessionList.get(8).isNewFoscamVideo == false) {
				procGetHttpVideo1Thread(camSessionList.get(8).camIndex, 8, 0, devideMode) ;
			} else {
				procGetHttpVideo2Thread(camSessionList.get(8).camIndex, 8, 0, devideMode) ;
			}
		} else {
			RL_multiview_r9.setTag(-1) ;
			IV_multiview_r9_image.setVisibility(View.GONE) ;
			TV_multiview_r9_name.setVisibility(View.GONE) ;
			TV_multiview_r9_error.setVisibility(View.VISIBLE) ;
			PB_multiview_r9_loading.setVisibility(View.GONE) ;
			TV_multiview_r9_error.setText("No Camera") ;
		}

		if(isAutoSequenceOn) {
			TV_multiview_autosequence.setVisibility(View.VISIBLE) ;
		}  else {
			TV_multiview_autosequence.setVisibility(View.GONE) ;
		}

		// The audio buttons are hidden, but audio state and icons stay, so background audio can go
		// on playing after the return.
		hideAudioBtn() ;
	}

	// Puts the tile selected by biggerLayout into the large slot and the other tiles into the small rows.
	private void changeBiggerLayout() {
		// The 8-tile rows are emptied in every case; in 3-tile mode they hold no tiles, so nothing
		// is lost.
		LL_multiview_8_l1.removeAllViews() ;
		LL_multiview_8_l2.removeAllViews() ;
		LL_multiview_8_l3.removeAllViews() ;
		// Only tile views already attached are rearranged. Their CamSessions, threads and pictures
		// are untouched, so nothing reconnects.
		if (devideMode == 3 && StaticSet.isPortrait) {
			LL_multiview_3_l1.removeAllViews() ;
			LL_multiview_3_l2.removeAllViews() ;
			// Same range reset as in initInternalValue, for when biggerLayout holds a value from
			// the other mode.
			if (biggerLayout > 3 || biggerLayout < 1) {
				biggerLayout = 1 ;
			}
			if (biggerLayout == 1) {
				LL_multiview_3_l1.addView(RL_multiview_r1) ;
				LL_multiview_3_l2.addView(RL_multiview_r2) ;
				LL_multiview_3_l2.addView(RL_multiview_r3) ;
			} else if (biggerLayout == 2) {
				LL_multiview_3_l1.addView(RL_multiview_r2) ;
				LL_multiview_3_l2.addView(RL_multiview_r1) ;
				LL_multiview_3_l2.addView(RL_multiview_r3) ;
			} else if (biggerLayout == 3) {
				LL_multiview_3_l1.addView(RL_multiview_r3) ;
				LL_multiview_3_l2.addView(RL_multiview_r1) ;
				LL_multiview_3_l2.addView(RL_multiview_r2) ;
			}
		} else if (devideMode == 3 && ! StaticSet.isPortrait) {
			LL_multiview_3_land_l1.removeAllViews() ;
			LL_multiview_3_land_l2.removeAllViews() ;
			if (biggerLayout > 3 || biggerLayout < 1) {
				biggerLayout = 1 ;
			}
			if (biggerLayout == 1) {
				LL_multiview_3_land_l1.addView(RL_multiview_r1) ;
				LL_multiview_3_land_l2.addView(RL_multiview_r2) ;
				LL_multiview_3_land_l2.addView(RL_multiview_r3) ;
			} else if (biggerLayout == 2) {
				LL_multiview_3_land_l1.addView(RL_multiview_r2) ;
				LL_multiview_3_land_l2.addView(RL_multiview_r1) ;
				LL_multiview_3_land_l2.addView(RL_multiview_r3) ;
			} else if (biggerLayout == 3) {
				LL_multiview_3_land_l1.addView(RL_multiview_r3) ;
				LL_multiview_3_land_l2.addView(RL_multiview_r1) ;
				LL_multiview_3_land_l2.addView(RL_multiview_r2) ;
			}
		} else if (devideMode == 8) {
			// Cleared a second time in 8-tile mode; the rows are already empty.
			LL_multiview_8_l1.removeAllViews() ;
			LL_multiview_8_l2.removeAllViews() ;
			LL_multiview_8_l3.removeAllViews() ;
			if (biggerLayout > 8 || biggerLayout < 1) {
				biggerLayout = 1 ;
			}
			if (biggerLayout == 1) {
				LL_multiview_8_l1.addView(RL_multiview_r1) ;
				LL_multiview_8_l2.addView(RL_multiview_r2) ;
				LL_multiview_8_l2.addView(RL_multiview_r3) ;
				LL_multiview_8_l2.addView(RL_multiview_r4) ;
				LL_multiview_8_l3.addView(RL_multiview_r5) ;
				LL_multiview_8_l3.addView(RL_multiview_r6) ;
				LL_multiview_8_l3.addView(RL_multiview_r7) ;
				LL_multiview_8_l3.addView(RL_multiview_r8) ;
			} else if (biggerLayout == 2) {
				LL_multiview_8_l1.addView(RL_multiview_r2) ;
				LL_multiview_8_l2.addView(RL_multiview_r1) ;
				LL_multiview_8_l2.addView(RL_multiview_r3) ;
				LL_multiview_8_l2.addView(RL_multiview_r4) ;
				LL_multiview_8_l3.addView(RL_multiview_r5) ;
				LL_multiview_8_l3.addView(RL_multiview_r6) ;
				LL_multiview_8_l3.addView(RL_multiview_r7) ;
				LL_multiview_8_l3.addView(RL_multiview_r8) ;
			} else if (biggerLayout == 3) {
				LL_multiview_8_l1.addView(RL_multiview_r3) ;
				LL_multiview_8_l2.addView(RL_multiview_r1) ;
				LL_multiview_8_l2.addView(RL_multiview_r2) ;
				LL_multiview_8_l2.addView(RL_multiview_r4) ;
				LL_multiview_8_l3.addView(RL_multiview_r5) ;
				LL_multiview_8_l3.addView(RL_multiview_r6) ;
				LL_multiview_8_l3.addView(RL_multiview_r7) ;
				LL_multiview_8_l3.addView(RL_multiview_r8) ;
			} else if (biggerLayout == 4) {
				LL_multiview_8_l1.addView(RL_multiview_r4) ;
				LL_multiview_8_l2.addView(RL_multiview_r1) ;
				LL_multiview_8_l2.addView(RL_multiview_r2) ;
				LL_multiview_8_l2.addView(RL_multiview_r3) ;
				LL_multiview_8_l3.addView(RL_multiview_r5) ;
				LL_multiview_8_l3.addView(RL_multiview_r6) ;
				LL_multiview_8_l3.addView(RL_multiview_r7) ;
				LL_multiview_8_l3.addView(RL_multiview_r8) ;
			} else if (biggerLayout == 5) {
				LL_multiview_8_l1.addView(RL_multiview_r5) ;
				LL_multiview_8_l2.addView(RL_multiview_r1) ;
				LL_multiview_8_l2.addView(RL_multiview_r2) ;
				LL_multiview_8_l2.addView(RL_multiview_r3) ;
				LL_multiview_8_l3.addView(RL_multiview_r4) ;
				LL_multiview_8_l3.addView(RL_multiview_r6) ;
				LL_multiview_8_l3.addView(RL_multiview_r7) ;
				LL_multiview_8_l3.addView(RL_multiview_r8) ;
			} else if (biggerLayout == 6) {
				LL_multiview_8_l1.addView(RL_multiview_r6) ;
				LL_multiview_8_l2.addView(RL_multiview_r1) ;
				LL_multiview_8_l2.addView(RL_multiview_r2) ;
				LL_multiview_8_l2.addView(RL_multiview_r3) ;
				LL_multiview_8_l3.addView(RL_multiview_r4) ;
				LL_multiview_8_l3.addView(RL_multiview_r5) ;
				LL_multiview_8_l3.addView(RL_multiview_r7) ;
				LL_multiview_8_l3.addView(RL_multiview_r8) ;
			} else if (biggerLayout == 7) {
				LL_multiview_8_l1.addView(RL_multiview_r7) ;
				LL_multiview_8_l2.addView(RL_multiview_r1) ;
				LL_multiview_8_l2.addView(RL_multiview_r2) ;
				LL_multiview_8_l2.addView(RL_multiview_r3) ;
				LL_multiview_8_l3.addView(RL_multiview_r4) ;
				LL_multiview_8_l3.addView(RL_multiview_r5) ;
				LL_multiview_8_l3.addView(RL_multiview_r6) ;
				LL_multiview_8_l3.addView(RL_multiview_r8) ;
			} else if (biggerLayout == 8) {
				LL_multiview_8_l1.addView(RL_multiview_r8) ;
				LL_multiview_8_l2.addView(RL_multiview_r1) ;
				LL_multiview_8_l2.addView(RL_multiview_r2) ;
				LL_multiview_8_l2.addView(RL_multiview_r3) ;
				LL_multiview_8_l3.addView(RL_multiview_r4) ;
				LL_multiview_8_l3.addView(RL_multiview_r5) ;
				LL_multiview_8_l3.addView(RL_multiview_r6) ;
				LL_multiview_8_l3.addView(RL_multiview_r7) ;
			}
		}
		// The audio buttons are hidden after the move, and the user shows them again with the
		// toggle.
		hideAudioBtn() ;
	}

    // Fetches one video frame for the given view in a background thread and reports the result to mHandler.
    private void procGetHttpVideo1Thread(final int camIndex, final int viewIndex, final long waitTime, final int _devideMode) {
    	
    	// The new thread replaces the session's reference, which onPause, reloadInternalValue and
    	// initInternalValue interrupt. The arguments are copied into every result so mHandler can
    	// drop results that no longer match the page or mode.
    	camSessionList.get(viewIndex).thread = new Thread(new Runnable() {
	        
	    	
	        public void run() {
	            // 0 means the size is not known yet. On a first connection without digest it may
	            // come from a response header; otherwise it comes from the part headers read
	            // below.
	            int imageSize = 0;
	            CamSession camSession = camSessionList.get(viewIndex);
	    		
	    		// The list holds camIndex, viewIndex and the mode at start. Failure paths append
	    		// an error code as a fourth item.
	    		ArrayList<String> resultList = new ArrayList<String>();
	            resultList.add(Integer.toString(camIndex));
	            resultList.add(Integer.toString(viewIndex));
	            resultList.add(Integer.toString(_devideMode));

	            try {
	            	// Pacing delay from mHandler. An interrupt ends the sleep early, and the
	            	// thread carries on and relies on its isStop checks.
	            	if (waitTime > 0) {
	            		Thread.sleep(waitTime);
	            	}
	            } catch (InterruptedException e2) {
	            	CommonUtil.Exception(e2, MultiView.this.getClass().getName());
	            }
	            	
	        	// Connect only when the session has no open stream. With imageKeepConnect, the
	        	// same stream serves the following frames.
	        	if (camSession.isFirstConnection) {
	        		// Cleared before connecting. A failure leaves it false, and mHandler's failure
	        		// branch sets it back to true.
	        		camSession.isFirstConnection = false;
	        		
	        		try {
	        			URL url = new URL(camSession.httpVideoRequest);
	        			
	        			// Digest path: the AndroidHttpClient answers the authentication challenge
	        			// with the session's user name and password.
	        			if (camSession.isVideoDigest) {
	        				/***************** DIGEST **********************/
	        				camSession.videoHttpClient = null;
	        				// A fresh client per connection; closeVideoStream shuts down its
	        				// connection manager and closes it.
	        				camSession.videoHttpClient = AndroidHttpClient.newInstance("video user");
	        				
	        				// url.getPort() is -1 when the URL names no port, which HttpHost takes
	        				// as the scheme's default port.
	        				HttpHost targetHost = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
	        				
	            		    AuthScope scope = new AuthScope(url.getHost(), url.getPort()); 
	            		    UsernamePasswordCredentials creds = new UsernamePasswordCredentials(camSession.userName,camSession.password);
	            		
	            		    CredentialsProvider cp = new BasicCredentialsProvider();
	            		    cp.setCredentials(scope, creds);
	            		    HttpContext credContext = new BasicHttpContext();
	            		    // The literal key is the attribute HttpClient reads its credentials
	            		    // provider from, the same value the audio readers pass as
	            		    // ClientContext.CREDS_PROVIDER.
	            		    credContext.setAttribute("http.auth.credentials-provider", cp);
	            		     
	            		    HttpGet job = new HttpGet(camSession.httpVideoRequest);
	            		
	            			
	        				HttpResponse response = camSession.videoHttpClient.execute(targetHost, job, credContext);
	        				
	        	 			int status = response.getStatusLine().getStatusCode();
	        				
	        				// Any status from 300 up, or a non-positive one, is reported as a
	        				// network error. A stop in the meantime suppresses the report.
	        				if (status >= 300 || status <= 0) {
	        					Debug.logmsg(Debug.ERROR, "Http Video Request send Error: " + status);
	        					if (isStop) {
	        						return;
	        					}
	        					camSession.isFirstError = false;
	        					resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
	        				    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);				
	        					return;
	        				}
	        				if (isStop) {
	    						return;
	    					}
	        				
	
	        				// A response without an entity has no stream to read frames from and
	        				// is reported like a network error.
	        				HttpEntity entity = response.getEntity();
	        				if (entity == null) {
	        					Debug.logmsg(Debug.ERROR, "Audio Request get entity Error");
	        					if (!isStop) {
		        					camSession.isFirstError = false;
		        					resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
		        				    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);				
	        					}
	        					return;
	        				}
		                
		                // Extracting from the entity read and convert to stream
		                camSession.videoIn = entity.getContent(); //DIGEST
		                // The frame reader below works on this DataInputStream, whichever
		                // connection path made it.
		                camSession.videoReadStream = new DataInputStream(camSession.videoIn); //DIGEST
	        			} else {
	        				// Path without digest: a plain HttpURLConnection or an
	        				// HttpsURLConnection, depending on the session's scheme.
	        				camSession.videoConn = null; //BASIC
		                    
		                    if (camSession.isHttp) {
		                    	camSession.videoConn = (HttpURLConnection) url.openConnection(); //HTTP
	                    	} else {
		                    	MultiView.trustAllHosts();
		                    	HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
		                    	Debug.logmsg(Debug.ERROR, "HTTPS");
		                    	https.setHostnameVerifier(DO_NOT_VERIFY);
		                    	camSession.videoConn = https;
		                    	
		                    }
		                    // A connection object that is missing is reported as a network error
		                    // without a request being sent.
		                    if (camSession.videoConn == null) { //BASIC
		                    	Debug.logmsg(Debug.ERROR, "Image Request send Error");
		                    	if (!isStop) {
		                    		camSession.isFirstError = false;
		                    		resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
		                         	CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
		                    	}
		                    	return;
		                    }
		                    
		                    // The cookie taken from the request template in the CamSession
		                    // constructor is sent again here, because this path builds its own
		                    // request.
		                    if (camSession.isVideoCookie) {
		                    	camSession.videoConn.setRequestProperty("Cookie", camSession.cookieString); //BASIC
		                    }
		                    
		                    
		                    // The Basic header is sent only when the template asked for __auth__
		                    // and a user name exists.
		                    if (camSession.isVideoBasicAuth && camSession.userName.length() > 0) {
		                		camSession.videoConn.setRequestProperty("Authorization", camSession.httpAuthString); //BASIC
		                    }
		                    // Only the connect step has a 10 s limit; no read timeout is set, so
		                    // reads wait until data arrives or the stream is closed.
		                    camSession.videoConn.setConnectTimeout(10000); //BASIC		                    
		                    camSession.videoConn.setUseCaches(false);
		                    
		                    // getResponseCode sends the request and reads the status line; codes
		                    // from 300 up are reported below.
		                    int res = camSession.videoConn.getResponseCode(); //BASIC
		                    
		                    if (res >= 300 || res <= 0) {
		                    	Debug.logmsg(Debug.ERROR, "Http Video Request send Error: " + res);
		                    	if (!isStop) {
		                    		camSession.isFirstError = false;	
		                    		resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
		                    		CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
		                    	}
		                    	return;
		                    }	            	
		                   
		                    // The header name is the identifier with ':' removed and trimmed, for
		                    // example "Content-Length: " becomes "Content-Length". A missing or
		                    // non-numeric header gives 0, and the part headers are parsed instead.
		                    if (camSession.isSizeRequired) {
		                    	imageSize = camSession.videoConn.getHeaderFieldInt(camSession.sizeIdentifier.replace(":","").trim(),0); //BASIC
		                    }	                    
							if (isStop) {
								return;
							}
		                    
		
		                    camSession.videoIn = camSession.videoConn.getInputStream();  //BASIC
		                    camSession.videoReadStream = new DataInputStream(camSession.videoIn); //BASIC
	        			} 					        			
	        			
						
					} catch (IOException e) { 
						Debug.logmsg(Debug.ERROR, "Http Video Request send Error");
						if (!isStop) {
							CommonUtil.Exception(e, MultiView.this.getClass().getName());
							camSession.isFirstError = false;
							resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
						}
						return;
					}
	        		
				}
	        	
				// Holds one header line at a time; it is zeroed before each line so text from a
				// longer earlier line cannot leak into the next.
				byte[] readBuffer = new byte[StaticSet.RES_BUF_LENGTH];
				int byteRead = 1;
				try {				
					// When a size is required and not yet known, header lines are read until the
					// size line and the blank line after it. When no size is required, the whole
					// image buffer length is offered to the body read.
					if (camSession.isSizeRequired) {
						if (imageSize <= 0) {				
		                    // Goes from 0 to 1 on the size line and to 2 on the next blank line,
		                    // which ends the loop.
		                    int endHeader = 0;
		                    
		                    // read header lines until the size line and the following blank line are found
		                    do {
		            			for (int j = 0 ; j < StaticSet.RES_BUF_LENGTH ; j++) {
		            				readBuffer[j] = 0;
		            			}
		            					                    	
		                        // readline stores one line in readBuffer and returns its length. A
		                        // length of 0 or less is a read error.
		                        byteRead = CommonUtil.readline(camSession.videoReadStream, readBuffer); 
		                        
		                        if (isStop) {
		                        	return;
		                        }
		                        
		                        // First failure: the stream is closed, isFirstError is set and
		                        // success is reported, so mHandler reconnects at once. A second
		                        // failure in a row is reported as a network error and leaves the
		                        // tile on its error text.
		                        if (byteRead <= 0) {
		                        	if (!camSession.isFirstError) {
		                        		Debug.logmsg(Debug.ERROR, "Read error occured firstly in header");
		                        		if (!isStop) {
		                    				camSession.isFirstError = true;
		                    				camSession.isFirstConnection = true;
		                    				camSession.closeVideoStream();
		                    				
		    								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
		                        		}
		                        		return;
		                        	} else {
		                        		Debug.logmsg(Debug.ERROR, "Read error occured secondly in header");
		                        		if (!isStop) {
			                    			camSession.isFirstError = false;
			                    			camSession.closeVideoStream();
		               					
			                    			resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
			            					CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
		                        		}
		        						return;
		                        	}
		                        }
		                        	
		                        if (isStop) {
		                        	return;
		                        }
		                                      
		                        StringBuffer headerString = new StringBuffer();
		                        headerString.append(new String(readBuffer, 0, byteRead));
		                        
		                        // Status lines arriving inside the stream are matched by text,
		                        // with either capitalisation of the reason word. 401 becomes a
		                        // login error, and 404 and 400 become message errors.
		                        if (headerString.toString().contains("401 Un") || headerString.toString().contains("401 un")) {                
			                      	Debug.logmsg(Debug.ERROR, "login info error");
			                     	if (isStop) {
			                    		return;
			                     	}       
			                     	camSession.isFirstError = false;
			                    	camSession.closeVideoStream();
			    					resultList.add(Integer.toString(StaticSet.USER_ERROR));
			    					CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
			    					return;
		                        }          
		                        if (headerString.toString().contains("404 Not") || headerString.toString().contains("404 not")) {              
			                      	Debug.logmsg(Debug.ERROR, "not found error");
		                     		if (isStop) {
			                  			return;
		                     		}       
		                     		camSession.isFirstError = false;
		                    		camSession.closeVideoStream();
			    					resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
			    					CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
			    					return;
		                        }          
		                        
		                        if (headerString.toString().contains("400 Bad") || headerString.toString().contains("400 bad")) {              
			                      	Debug.logmsg(Debug.ERROR, "bad request error");
		                     		if (isStop) {
			                  			return;
		                     		}       
		                      
		                     		camSession.isFirstError = false;
			                     	camSession.closeVideoStream();
			    					resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
			    					CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
		                     		return;
		                        }    
		                    
	                            if (camSession.isSizeRequired) { //BASIC
	                            	// The size is taken from the line holding sizeIdentifier,
	                            	// starting at sizeOffset1 characters after its position.
	                            	if (headerString.toString().indexOf(camSession.sizeIdentifier) >= 0) {                                
	                            		Integer curIndex = headerString.toString().indexOf(camSession.sizeIdentifier);
			                            
			                            	endHeader = 1;
				                            
				                            // The value ends before CR LF or LF. For example,
				                            // "Content-Length: 5120\r\n" with sizeOffset1 15 gives
				                            // " 5120", which trims to 5120.
				                            if (headerString.toString().charAt(headerString.length() - 2) == '\r') { 
				                                imageSize = Integer.parseInt((headerString.toString().substring(curIndex + camSession.sizeOffset1, headerString.length() - 2)).trim());
				                            } else {	
				                                imageSize = Integer.parseInt((headerString.toString().substring(curIndex + camSession.sizeOffset1, headerString.length() - 1)).trim());
				                            }
				                            // A zero or negative size is parsed again from
				                            // sizeOffset2, always cutting two characters off the
				                            // end.
				                            if (imageSize <= 0) { 
					                            imageSize = Integer.parseInt((headerString.toString().substring(curIndex + camSession.sizeOffset2, headerString.length() - 2)).trim());
				                            }
	                            	} 	                            
	                            } else {
	
		                            if (headerString.toString().charAt(0) == '\r' && headerString.toString().charAt(1) == '\n') {
		                            	endHeader = 1;
				                        imageSize = StaticSet.IMAGE_BUF_LENGTH;
		                            } else if (headerString.toString().charAt(0) == '\n') {
		                            	endHeader = 1;
		                            	imageSize = StaticSet.IMAGE_BUF_LENGTH;
			                        }                       
	                            }
		                            
	                            // Only a blank line after the size line advances the count to 2. A
	                            // blank line before it leaves endHeader at 0 and is skipped like
	                            // any other header.
	                            if (endHeader > 0 && headerString.toString().charAt(0) == '\r' && headerString.toString().charAt(1) == '\n') {
	                            	endHeader++;
	                            } else if (endHeader > 0 && headerString.toString().charAt(0) == '\n') {
	                            	endHeader++;		                            	
	                            }
	                            
		                        if (endHeader == 2) {   
		                                break;
		                        }
	            				if (isStop) {
	            					return;
	            				}
	                    	} while (true);
						}
					} else {
						imageSize = StaticSet.IMAGE_BUF_LENGTH;
					}
				} catch (IOException io) {
					Debug.logmsg(Debug.ERROR, "IOException occurred");
					if (!isStop) {
						CommonUtil.Exception(io, MultiView.this.getClass().getName());
						camSession.isFirstError = false;
        				resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
        				CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);	
					} 
					return;
				}
				
				
				
				
				try {
					// The announced size must fit the session's image buffer; a larger one is
					// reported as a message error and the stream is closed.
					if (imageSize > StaticSet.IMAGE_BUF_LENGTH) {
						Debug.logmsg(Debug.ERROR, "image size si too big1");
						if (!isStop) {
							camSession.isFirstError = false;
							camSession.closeVideoStream();
							
							resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
						}
						return;
					}
					if (isStop) {
						return;
					}
					
					int readCount;
					
					// The buffer is zeroed so bytes from a longer previous frame cannot end up in
					// the decode.
					for (int i=0; i < StaticSet.IMAGE_BUF_LENGTH ; i++) {
						camSession.imageBuffer[i] = 0;
					}
					
					// Server-push models are read part by part up to the boundary; the others read
					// exactly the announced size.
					if (camSession.isServerPush) {
						readCount =  readPush(camSession.videoReadStream, camSession.imageBuffer, camSession.boundaryId);
						Debug.logmsg(Debug.DEBUG, "readPush image size: "+readCount);
					} else {			
						readCount = CommonUtil.readn(camSession.videoReadStream, camSession.imageBuffer,0,imageSize);
						Debug.logmsg(Debug.DEBUG, "readn image size: "+readCount);
					}
					if (isStop) {
						return;
					}
					
					// Both branches report IMAGE_ERROR. The first also flags the session for
					// reconnection, but mHandler's failure branch resets those flags and the tile
					// shows the error.
					if (readCount <= 0) {
						if (!camSession.isFirstError) {
							Debug.logmsg(Debug.ERROR, "Image read error. image size is 0(first)");
							if (!isStop) {
			        			camSession.isFirstError = true;
			        			camSession.isFirstConnection = true;
			        			camSession.closeVideoStream();
			        		
			        			resultList.add(Integer.toString(StaticSet.IMAGE_ERROR));
			        			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
							}
							return;
						} else {
							Debug.logmsg(Debug.ERROR, "Image read error. image size is 0(first)");
							if (!isStop) {
								camSession.isFirstError = false;
								camSession.closeVideoStream();
							
								resultList.add(Integer.toString(StaticSet.IMAGE_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
							}
							
							return;							
						}
					}
					if (isStop) {
						return;
					}
					// A read that fills the whole buffer is taken as a frame that may not fit and
					// is rejected with IMAGE_SIZE_ERROR.
					if (readCount == StaticSet.IMAGE_BUF_LENGTH) {
						Debug.logmsg(Debug.ERROR, "image size is too big2");
						if (!isStop) {
							camSession.isFirstError = false;
							camSession.closeVideoStream();
							
							resultList.add(Integer.toString(StaticSet.IMAGE_SIZE_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
						}
						
						return;
					}
					
					
					// isConnectionSuccess lets showAudioBtn offer audio for this tile; clearing
					// isFirstError means the next failure counts as the first again.
					camSession.isConnectionSuccess = true;
					camSession.isFirstError = false;
					
					if (isStop) {
						return;
					}
					
					// Without keep-alive, the stream is closed after each frame and the next
					// worker opens a new connection.
					if (!camSession.imageKeepConnect) {
						camSession.isFirstConnection = true;
						camSession.closeVideoStream();
					}
						             
					// Both flags together mean a 180-degree rotation, which equals flipping both
					// axes. One flag alone flips only vertically or only horizontally.
					if (camSession.isUpsideDown) {
						if (camSession.isMirror) {
				            // The decode skips imageStartOffset bytes at the front and
				            // imageEndOffset at the back. For example, 5000 bytes read with
				            // offsets 2 and 2 decode 4996 bytes from index 2.
				            Bitmap temp = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, readCount - camSession.imageStartOffset - camSession.imageEndOffset);
				            
				            camSession.imageBitmap = CommonUtil.rotate(temp, 180, MultiView.this);
						} else {
				            Bitmap temp = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, readCount - camSession.imageStartOffset - camSession.imageEndOffset);
				            
				            Matrix flip=new Matrix();
				            flip.preScale(1f, -1f);              // Vertical flip
				            // A frame that did not decode leaves imageBitmap null, and the success
				            // branch then keeps the old picture.
				            camSession.imageBitmap=temp == null ? null : Bitmap.createBitmap(temp,0,0,temp.getWidth(),temp.getHeight(), flip ,false);
						}
					} else {
						if (camSession.isMirror) {
				            Bitmap temp = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, readCount - camSession.imageStartOffset - camSession.imageEndOffset);
				            
				            //create a matrix for the manipulation
				            Matrix h=new Matrix();
				            h.preScale(-1f, 1f);              // Horizontal flip
				            
				            //create a bitmap that uses the matrix to draw the
				            //image
				            camSession.imageBitmap=temp == null ? null : Bitmap.createBitmap(temp,0,0,temp.getWidth(),temp.getHeight(), h ,false);
						} else {
				            camSession.imageBitmap = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, readCount - camSession.imageStartOffset - camSession.imageEndOffset);
						}
					}
					// Only after a complete frame: mHandler draws it and chains the next worker
					// with the pacing delay.
					if (!isStop) {
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
					}		   
					return;
				} catch (IOException io1) {
		            Debug.logmsg(Debug.ERROR, "IOException occurred");
		            if (!isStop) {
		            	CommonUtil.Exception(io1, MultiView.this.getClass().getName());
		            	camSession.isFirstError = false;
		            	resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
		            	CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
		            }
				}
	        }
	    });
    	
    	// Tile workers run at normal priority; audio types 2 and 3 use MIN_PRIORITY + 4, which
    	// equals 5, the same value.
    	camSessionList.get(viewIndex).thread.setPriority(Thread.NORM_PRIORITY);
    	
   	
    	camSessionList.get(viewIndex).thread.start();
    }

	// Reads one part of a multipart server-push stream into readBuffer and returns its length.
	private int readPush(DataInputStream readStream, byte[] readBuffer, String _boundaryId) {
		// Collects one part into readBuffer one byte at a time, since byteRead stays 1. A part
		// that starts with '-' has its header lines skipped up to the blank line, and the body
		// ends when "--" followed by the whole boundary id arrives.
		int readCount = 0;
		byte[] boundarybuffer = new byte[StaticSet.RES_BUF_LENGTH];
		int curpos = 0;
		boolean checkboundary = false;
		
		byte[] boundary = _boundaryId.getBytes();
		int boundarylength = _boundaryId.length();
		
		int byteRead = 1;
		int boundaryread = 0;			
		
		try {
			do {
				// a full buffer is returned as it is: the caller reports it as too big
				if (readCount == readBuffer.length) {
					break;
				}
				// Returns the read result as it is, 0 or -1, when the stream gives nothing; the
				// caller treats any value of 0 or less as a failed frame.
				boundaryread = readStream.read(readBuffer, readCount, byteRead);
				if (boundaryread <= 0) {
					return boundaryread;
				}

				// a leading '-' starts a part header: skip it up to the blank line
				if (readCount == 0 && readBuffer[0] == '-') {
					// The leading '-' is not counted, so the first body byte later overwrites
					// readBuffer[0].
					for (int j = 0 ; j < StaticSet.RES_BUF_LENGTH ; j++) {
						boundarybuffer[j] = 0;
					}
					
					int boundarycount = 0;
					do {
						boundaryread = readStream.read(boundarybuffer, boundarycount, byteRead);
						if (boundaryread <= 0) {
							return boundaryread;
						}
						// After at least four bytes, the header ends at LF LF or CR LF CR LF. The
						// index boundarycount - 4 is reached only because of this guard.
						if (++boundarycount > 3) {
							if ((boundarybuffer[boundarycount-2] == '\n' && boundarybuffer[boundarycount-1] == '\n') || (boundarybuffer[boundarycount-4] == '\r' && boundarybuffer[boundarycount-3] == '\n' && boundarybuffer[boundarycount-2] == '\r' && boundarybuffer[boundarycount-1] == '\n')) {
								break;
							}
						}
					} while (true);
					// Goes back to the top with readCount still 0, so the body starts at the front
					// of readBuffer.
					continue;
				} 
				
				readCount+=boundaryread;
				// After "--", each byte must match the next boundary byte. A mismatch falls back
				// to looking for "--" and keeps the bytes already stored as body.
				if (checkboundary) {
					if (readBuffer[readCount-1] == boundary[curpos]) {
						if (curpos == boundarylength-1) {
							// boundary found: clear it together with the leading "--"
							int removecount = boundarylength + 2;
							// For example, with boundary "abc" the buffer ends in "...--abc";
							// removecount 5 clears those five bytes and readCount drops by 5.
							do {
								readBuffer[readCount-removecount] = 0;
							} while (--removecount > 0);
							readCount = readCount-boundarylength-2;
							// One more byte is read into the local boundary copy, which is not
							// used afterwards, so that byte is dropped from the stream.
							readStream.read(boundary,0,byteRead);
							break;
						} else {
							curpos++;
						}
					} else {
						checkboundary = false;
						curpos = 0;
					}
				} else {
					// With readCount 1 the first test fails, because a leading '-' was handled
					// above. The second test therefore never reads below index 0.
					if ((readBuffer[readCount-1] == '-') && (readBuffer[readCount-2] == '-')) {
						checkboundary = true;
						curpos = 0;
					}
				}
				
				// Checked after every byte, so a stop during a long part returns 0 promptly.
				if (isStop) {
					return 0;
				}
			} while (true);
		} catch (IOException io) {
			if (Debug.isDebugMode()) {
				Debug.logmsg(Debug.ERROR, "Image Response read Error");
				io.printStackTrace();
			}
			// a part cut off by a broken connection is no frame
			return 0;
		}
		
		return readCount;
	}

	/**
	 * Fetches one frame over a raw socket in two steps. The first response's short body holds a
	 * quoted path, which is requested on the same socket, and that second response's body is the
	 * image. Results go to mHandler like procGetHttpVideo1Thread's, and every path ends by leaving
	 * the loop.
	 */
	private void procGetHttpVideo2Thread(final int camIndex, final int viewIndex, final long waitTime, final int _devideMode) {
        Debug.logmsg(Debug.ERROR, "[procGetHttpVideo2Thread] camIndex: " + camIndex + ", viewIndex: " + viewIndex + ", waitTime: " + waitTime);
		camSessionList.get(viewIndex).thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Debug.logmsg(Debug.ERROR, "procGetHttpVideo2Thread ");
				// Same counting as endHeader in procGetHttpVideo1Thread: 1 after the size line or
				// first blank line, 2 when the header is finished.
				int flag = 0;
				int imageSize = 0;
				CamSession camSession = camSessionList.get(viewIndex);
				ArrayList<String> resultList = new ArrayList<String>();
				resultList.add(Integer.toString(camIndex));
				resultList.add(Integer.toString(viewIndex));
				resultList.add(Integer.toString(_devideMode));
				try {
					if (waitTime > 0) {
						Thread.sleep(waitTime);
					}
				} catch (InterruptedException e1) {
					CommonUtil.Exception(e1, MultiView.this.getClass().getName());
				}
				if (camSession.isFirstConnection) {
					camSession.isFirstConnection = false;
					try {
						int port;
						// Port 0 means unset and falls back to 80.
						if (camSession.port == 0) {
							port = 80;
						} else {
							port = camSession.port;
						}
						camSession.videoSocket = new Socket(camSession.ip, port);
						camSession.videoIn = camSession.videoSocket.getInputStream();
						camSession.videoOut = camSession.videoSocket.getOutputStream();
						camSession.videoReadStream = new DataInputStream(camSession.videoIn);
						camSession.videoWriteStream = new DataOutputStream(camSession.videoOut);
						// videoRequest already holds real CR and LF characters, converted from
						// escapes in the CamSession constructor.
						camSession.videoWriteStream.writeBytes(camSession.videoRequest);
						Debug.logmsg(Debug.DEBUG, "Send data : " + camSession.videoRequest);
						if (isStop) {
		                    return;
						}
					} catch (UnknownHostException e) {
						Debug.logmsg(Debug.ERROR, "Image Request send Error");
						if (!isStop) {
							CommonUtil.Exception(e, MultiView.this.getClass().getName());
							// isAudioFirstError is also cleared here along with the video flag.
							camSession.isAudioFirstError = false;
							camSession.isFirstError = false;
							resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
						}
						return;
					} catch (IOException e) {
						Debug.logmsg(Debug.ERROR, "Image Request send Error");
						if (!isStop) {
							CommonUtil.Exception(e, MultiView.this.getClass().getName());
							camSession.isAudioFirstError = false;
							camSession.isFirstError = false;
							resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
						}
						return;
					}
				}
				byte[] readBuffer = new byte[StaticSet.RES_BUF_LENGTH];
				int len;
				try {
					// Labelled so the inner response loop can leave both loops in one step. Unlike
					// procGetHttpVideo1Thread, this worker never returns from the middle of the
					// loop.
					headerLoop: while (true) {
						for (int i = 0; i < StaticSet.RES_BUF_LENGTH; i++) {
							readBuffer[i] = 0;
						}
						len = CommonUtil.readline(camSession.videoReadStream, readBuffer);
						// A stop during the read leaves quietly, without a message.
						if (isStop) break;
						// Same two-step retry as procGetHttpVideo1Thread: the first failure asks
						// for a reconnect through a success message, and a second one in a row is
						// reported.
						if (len <= 0) {
							if (!camSession.isFirstError) {
								Debug.logmsg(Debug.ERROR, "Read error occured firstly in header");
								if (!isStop) {	
									camSession.isFirstError = true;
									camSession.isFirstConnection = true;
									camSession.closeVideoStream();
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
								}
								break;
							} else {
								Debug.logmsg(Debug.ERROR, "Read error occured secondly in header");
								if (!isStop) {
									camSession.isFirstError = false;
									camSession.closeVideoStream();
									resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
								}
								break;
							}
						}
						if (isStop) break;
						StringBuffer headerString = new StringBuffer();
						headerString.append(new String(readBuffer, 0, len));
						if (headerString.toString().contains("401 Un") || headerString.toString().contains("401 un")) {
							Debug.logmsg(Debug.ERROR, "login info error");
							if (!isStop) {
								camSession.isFirstError = false;
								camSession.closeVideoStream();
								resultList.add(Integer.toString(StaticSet.USER_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
							}
							break;
						} else if (headerString.toString().contains("404 Not") || headerString.toString().contains("404 not")) {
							Debug.logmsg(Debug.ERROR, "not found error");
							if (!isStop) {
								camSession.isFirstError = false;
								camSession.closeVideoStream();
								resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
							}
							break;
						} else if (headerString.toString().contains("400 Bad") || headerString.toString().contains("400 bad")) {
							Debug.logmsg(Debug.ERROR, "bad request error");
							if (!isStop) {
								camSession.isFirstError = false;
								camSession.closeVideoStream();
								resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
							}
							break;
						}
						// A size line sets flag 1. Without a size requirement, a blank line sets
						// flag 1 and the check below raises it to 2 at once, so the body follows
						// the first blank line.
						if (camSession.isSizeRequired) {
							if (headerString.toString().indexOf(camSession.sizeIdentifier) >= 0) {
								Integer curIndex = headerString.toString().indexOf(camSession.sizeIdentifier);
								flag = 1;
								if (headerString.toString().charAt(headerString.length() - 2) == '\r') {
									imageSize = Integer.parseInt(headerString.toString().substring(curIndex + camSession.sizeOffset1, headerString.length() - 2).trim());
								} else {
									imageSize = Integer.parseInt(headerString.toString().substring(curIndex + camSession.sizeOffset1, headerString.length() - 1).trim());
								}
								if (imageSize <= 0) {
									imageSize = Integer.parseInt(headerString.toString().substring(curIndex + camSession.sizeOffset2, headerString.length() - 2).trim());
								}
							}
						} else {
							if (headerString.toString().charAt(0) == '\r' && headerString.toString().charAt(1) == '\n') {
								flag = 1;
								imageSize = StaticSet.IMAGE_BUF_LENGTH;
							} else if (headerString.toString().charAt(0) == '\n') {
								flag = 1;
								imageSize = StaticSet.IMAGE_BUF_LENGTH;
							}
						}
						if (flag > 0 && headerString.toString().charAt(0) == '\r' && headerString.toString().charAt(1) == '\n') {
							flag++;
						} else if (flag > 0 && headerString.toString().charAt(0) == '\n') flag++;
						if (flag == 2) {
							// The first body must fit the RES_BUF_LENGTH header buffer, since it
							// is read there and not into the image buffer.
							if (imageSize > 0 && imageSize <= StaticSet.RES_BUF_LENGTH) {
								for (int i = 0; i < StaticSet.RES_BUF_LENGTH; i++) {
									readBuffer[i] = 0;
								}
								len = CommonUtil.readn(camSession.videoReadStream, readBuffer, 0, imageSize);
								if (isStop) break;
								// the short response body carries the quoted image path, which is requested next
								String resString = new String(readBuffer, 0, len);
								// For example, a body `url="../img/1.jpg";` splits on quotes into
								// three parts. resArray[1] is "../img/1.jpg", and substring(2)
								// gives "/img/1.jpg".
								String[] resArray = resString.split("\"");
								if (resArray.length == 3) {
									// The second request goes over the same socket with
									// keep-alive, so the image response follows on
									// videoReadStream.
									String reqString = "GET " + resArray[1].substring(2) + " HTTP/1.0\r\nAccept: image/png, */*\r\nUser-Agent: Mozilla/5.0\r\nAccept-Encoding: gzip, deflate\r\nConnection: Keep-Alive\r\n\r\n";
									camSession.videoWriteStream.writeBytes(reqString);
									// Reset so the second response's header is counted from
									// scratch.
									flag = 0;
									while (true) {
										for (int i = 0; i < StaticSet.RES_BUF_LENGTH; i++) {
											readBuffer[i] = 0;
										}
										len = CommonUtil.readline(camSession.videoReadStream, readBuffer);
										if (isStop) break headerLoop;
										if (len <= 0) {
											if (!camSession.isFirstError) {
												Debug.logmsg(Debug.ERROR, "Read error occured firstly in header " + len);
												if (!isStop) {
													camSession.isFirstError = true;
													camSession.isFirstConnection = true;
													camSession.closeVideoStream();
													CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
												}
												break headerLoop;
											} else {
												Debug.logmsg(Debug.ERROR, "Read error occured secondly in header");
												if (!isStop) {
													camSession.isFirstError = false;
													camSession.closeVideoStream();
													resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
													CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
												}
												break headerLoop;
											}
										}
										if (isStop) break headerLoop;
										StringBuffer headerString1 = new StringBuffer();
										headerString1.append(new String(readBuffer, 0, len));
										if (headerString1.toString().contains("401 Un") || headerString1.toString().contains("401 un")) {
											Debug.logmsg(Debug.ERROR, "login info error");
											if (!isStop) {
												camSession.isFirstError = false;
												camSession.closeVideoStream();
												resultList.add(Integer.toString(StaticSet.USER_ERROR));
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
											}
											break headerLoop;
										} else if (headerString1.toString().contains("404 Not") || headerString1.toString().contains("404 not")) {
											Debug.logmsg(Debug.ERROR, "not found error");
											if (!isStop) {
												camSession.isFirstError = false;
												camSession.closeVideoStream();
												resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
											}
											break headerLoop;
										} else if (headerString1.toString().contains("400 Bad") || headerString1.toString().contains("400 bad")) {
											Debug.logmsg(Debug.ERROR, "bad request error");
											if (!isStop) {
												camSession.isFirstError = false;
												camSession.closeVideoStream();
												resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
											}
											break headerLoop;
										}
										if (camSession.isSizeRequired) {
											if (headerString1.toString().indexOf(camSession.sizeIdentifier) >= 0) {
												Integer curIndex = headerString1.toString().indexOf(camSession.sizeIdentifier);
												flag = 1;
												if (headerString1.toString().charAt(headerString1.length() - 2) == '\r') {
													imageSize = Integer.parseInt(headerString1.toString().substring(curIndex + camSession.sizeOffset1, headerString1.length() - 2).trim());
												} else {
													imageSize = Integer.parseInt(headerString1.toString().substring(curIndex + camSession.sizeOffset1, headerString1.length() - 1).trim());
												}
												if (imageSize <= 0) {
													imageSize = Integer.parseInt(headerString1.toString().substring(curIndex + camSession.sizeOffset2, headerString1.length() - 2).trim());
												}
											}
										} else {
											if (headerString1.toString().charAt(0) == '\r' && headerString1.toString().charAt(1) == '\n') {
												flag = 1;
												imageSize = StaticSet.IMAGE_BUF_LENGTH;
											} else if (headerString1.toString().charAt(0) == '\n') {
												flag = 1;
												imageSize = StaticSet.IMAGE_BUF_LENGTH;
											}
										}
										if (flag > 0 && headerString1.toString().charAt(0) == '\r' && headerString1.toString().charAt(1) == '\n') {
											flag++;
										} else if (flag > 0 && headerString1.toString().charAt(0) == '\n') flag++;
										if (flag == 2) {
											// The image size must be between 0 and the image
											// buffer length; a negative or larger size is reported
											// as a message error.
											if (imageSize < 0 || imageSize > StaticSet.IMAGE_BUF_LENGTH) {
												Debug.logmsg(Debug.ERROR, "image size si too big1");
												if (isStop) break headerLoop;
												camSession.isFirstError = false;
												camSession.closeVideoStream();
												resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
												break headerLoop;
											} else {
												if (isStop) break headerLoop;
												for (int i = 0; i < StaticSet.IMAGE_BUF_LENGTH; i++) {
													camSession.imageBuffer[i] = 0;
												}
												len = CommonUtil.readn(camSession.videoReadStream, camSession.imageBuffer, 0, imageSize);
												if (isStop) break headerLoop;
												// Unlike procGetHttpVideo1Thread, a first failed
												// image read asks for a reconnect through a success
												// message; only a second one is reported as
												// IMAGE_ERROR.
												if (len <= 0) {
													if (!camSession.isFirstError) {
														Debug.logmsg(Debug.ERROR, "Image read error. image size is 0(first)");
														if (isStop) break headerLoop;
														camSession.isFirstError = true;
														camSession.isFirstConnection = true;
														camSession.closeVideoStream();
														CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
														break headerLoop;
													} else {
														Debug.logmsg(Debug.ERROR, "Image read error. image size is 0(first)");
														if (isStop) break headerLoop;
														camSession.isFirstError = false;
														camSession.closeVideoStream();
														resultList.add(Integer.toString(StaticSet.IMAGE_ERROR));
														CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
														break headerLoop;
													}
												} else if (isStop) break headerLoop;
												else if (len == StaticSet.IMAGE_BUF_LENGTH) {
													Debug.logmsg(Debug.ERROR, "image size is too big2");
													if (isStop) break headerLoop;
													camSession.isFirstError = false;
													camSession.closeVideoStream();
													resultList.add(Integer.toString(StaticSet.IMAGE_SIZE_ERROR));
													CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
													break headerLoop;
												} else {
													// Marks that this tile has delivered a frame, which
													// showAudioBtn requires before offering audio.
													camSession.isConnectionSuccess = true;
												}
												camSession.isFirstError = false;
												if (isStop) break headerLoop;
												// Without keep-alive, the socket is closed after
												// each frame and the next worker reconnects.
												if (!camSession.imageKeepConnect) {
													camSession.isFirstConnection = true;
													camSession.closeVideoStream();
												}
												if (camSession.isUpsideDown) {
													if (camSession.isMirror) {
														Bitmap tempBitmap1 = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, len - camSession.imageStartOffset - camSession.imageEndOffset);
														camSession.imageBitmap = CommonUtil.rotate(tempBitmap1, 180, MultiView.this);
													} else {
														Bitmap tempBitmap1 = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, len - camSession.imageStartOffset - camSession.imageEndOffset);
														Matrix mirrorMatrix = new Matrix();
														mirrorMatrix.preScale(1, -1);
														camSession.imageBitmap = tempBitmap1 == null ? null : Bitmap.createBitmap(tempBitmap1, 0, 0, tempBitmap1.getWidth(), tempBitmap1.getHeight(), mirrorMatrix, false);
													}
												} else {
													if (camSession.isMirror) {
														Bitmap tempBitmap1 = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, len - camSession.imageStartOffset - camSession.imageEndOffset);
														Matrix mirrorMatrix = new Matrix();
														mirrorMatrix.preScale(-1, 1);
														camSession.imageBitmap = tempBitmap1 == null ? null : Bitmap.createBitmap(tempBitmap1, 0, 0, tempBitmap1.getWidth(), tempBitmap1.getHeight(), mirrorMatrix, false);
													} else {
														camSession.imageBitmap = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, len - camSession.imageStartOffset - camSession.imageEndOffset);
													}
												}
												if (isStop) break headerLoop;
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
												// One frame per thread: after posting, the worker
												// leaves both loops and mHandler chains the next
												// one.
												break headerLoop;
											}
										}
										if (isStop) break headerLoop;
									}
								} else {
									// A body that does not split into exactly three
									// quote-separated parts has no usable path and becomes a
									// message error.
									Debug.logmsg(Debug.ERROR, "res string error");
									if (isStop) break;
									camSession.isFirstError = false;
									camSession.closeVideoStream();
									resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
									break;
								}
							} else {
								Debug.logmsg(Debug.ERROR, "res size si too big1");
								if (isStop) break;
								camSession.isFirstError = false;
								camSession.closeVideoStream();
								resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
								break;
							}

						} else {
							// Any other header line: keep reading unless stopped.
							if (isStop) break;
						}
					}
				} catch (IOException e1) {
					Debug.logmsg(Debug.ERROR, "IOException occurred");
					if (!isStop) {
						CommonUtil.Exception(e1, MultiView.this.getClass().getName());
						camSession.isFirstError = false;
						resultList.add(Integer.toString(StaticSet.NETWORK_ERROR));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
					}
				} catch (NumberFormatException e1) {
					// Non-numeric size text and too-short lines, such as charAt(1) on a
					// one-character line, end as a message error instead of ending the thread with
					// an uncaught exception.
					Debug.logmsg(Debug.ERROR, "Invalid header received");
					if (!isStop) {
						CommonUtil.Exception(e1, MultiView.this.getClass().getName());
						camSession.isFirstError = false;
						camSession.closeVideoStream();
						resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
					}
				} catch (IndexOutOfBoundsException e1) {
					Debug.logmsg(Debug.ERROR, "Invalid header received");
					if (!isStop) {
						CommonUtil.Exception(e1, MultiView.this.getClass().getName());
						camSession.isFirstError = false;
						camSession.closeVideoStream();
						resultList.add(Integer.toString(StaticSet.COMMAND_ERROR));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
					}
				}
			}
		});
		// Same priority as procGetHttpVideo1Thread's workers.
		camSessionList.get(viewIndex).thread.setPriority(Thread.NORM_PRIORITY);
		camSessionList.get(viewIndex).thread.start();
	}

    /**
     * Starts, switches or stops audio for the tile in slot btnIndex, counted from 1. While a
     * connection attempt is pending, presses are ignored.
     */
    private void audioBtnPressed(int btnIndex) {
        if (!isAudioTryToConnect) {
            //calculate Index
            int audioIndex = btnIndex - 1 + ((currentPage - 1) * devideMode);

            // Saved for mHandler's audioBtnPressed_success branch, which turns it into the view
            // index.
            currentAudioBtnIndex = btnIndex;

            //Check whether audio is now playing
            if (isAudioPlayed) {
                Debug.logmsg(Debug.DEBUG, "audioBtnPressed: isAudioPlayed true");

                //Check whether same button is pressed
                boolean isSameBtnPressed = false;

                // For example, button 3 on page 2 in 4-tile mode gives audioIndex 6. Pressing the
                // button of the playing camera stops audio and does not restart it.
                if (audioIndex == audioCamIndex) {
                    isSameBtnPressed = true;
                }

                // The running reader is interrupted; its next success message finds the session
                // stopped and ends the chain.
                if (audioThread != null) {
                    audioThread.interrupt();
                    audioThread = null;
                }

                //close the audio of the currently playing cam
                CamSession camSession = camSessionList.get(audioCamIndex % devideMode);
                // The playing camera is on this page, because page changes stop audio, so
                // audioCamIndex % devideMode is its view index.
                camSession.isAudioPlayed = false;

                // The session streams and both handler connections are closed before a new camera
                // can use them.
                camSession.closeAudioStream();
                foscamOHandler.closeStream();
                foscamVHandler.closeStream();

                audioCamIndex = -1;
                isAudioPlayed = false;

                //stop audio playing
                if (player != null) {
                    player.flush();
                    player.stop();
                    player.release();
                    player = null;
                }

                // The old session is reset, so a later press on it reconnects from the start.
                camSession.isAudioConnected = false;
                camSession.isAudioFirstConnection = true;
                camSession.isAudioFirstError = false;

                // A different button starts the new camera 500 ms after the old one was stopped,
                // through the delayed audioBtnPressed_success message.
                if (!isSameBtnPressed) {
                    CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "audioBtnPressed_success", true, 500);
                }
                else {
                    // Same button: the icons are redrawn with audioCamIndex -1, so all show off.
                    changeAudioBtnStatus();
                }
            }
            else // Means audio is not playing
            {
                Debug.logmsg(Debug.DEBUG, "audioBtnPressed: isAudioPlayed false");
                // Nothing is playing, so the start message is posted at once.
                CommonUtil.sendHandlerMessage_Boolean(mHandler, "audioBtnPressed_success", true);
            }
        }
    }

    /**
     * Reads one audio chunk per thread over HTTP, through the digest client or a plain or https
     * connection. Header lines are parsed for a size, the body is read into audioBuffer, decoded
     * when audioCodecType is 3, and played; a success message chains the next thread through
     * mHandler.
     */
    private void procGetHttpAudioType1Thread(final int camIndex, final int viewIndex) {
        audioThread = new Thread(new Runnable() {
            public void run() {
                byte[] myAudioBuffer;

                // 1 after the size line or first blank line, 2 when the header is finished; the
                // body is read only at 2.
                int flag = 0;
                int length = 0;
                int fileSize = 0;

                //get camsession for current cam
                CamSession camSession = camSessionList.get(viewIndex);

                ArrayList<String> result_param = new ArrayList<String>();
                result_param.add(Integer.toString(camIndex));
                result_param.add(Integer.toString(viewIndex));

                // Cleared before connecting, as in the video workers; a failure report makes
                // mHandler reset it.
                if (camSession.isAudioFirstConnection) {
                    camSession.isAudioFirstConnection = false;

                    try {
                        URL url = new URL(camSession.httpAudioRequest);

                        //Digest authentication through the http client
                        if (camSession.isAudioDigest) {
                            camSession.audioHttpClient = null;

                            camSession.audioHttpClient = AndroidHttpClient.newInstance("audio user");

                            HttpHost targetHost = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
                            AuthScope authScope = new AuthScope(url.getHost(), url.getPort());
                            UsernamePasswordCredentials creds = new UsernamePasswordCredentials(camSession.userName, camSession.password);
                            CredentialsProvider credsPro = new BasicCredentialsProvider();
                            credsPro.setCredentials(authScope, creds);

                            HttpContext httpContext = new BasicHttpContext();
                            // Registers the credentials under ClientContext.CREDS_PROVIDER, so the
                            // client can answer a digest challenge.
                            httpContext.setAttribute(ClientContext.CREDS_PROVIDER, credsPro);

                            HttpGet httpGet = new HttpGet(camSession.httpAudioRequest);

                            // Making HTTP Request
                            HttpResponse response = camSession.audioHttpClient.execute(targetHost, httpGet, httpContext);
                            int code = response.getStatusLine().getStatusCode();

                            // A status from 300 up, or a non-positive one, is reported as
                            // AUDIO_NETWORK_ERROR unless audio was stopped.
                            if (code >= 300 || code <= 0) {
                                Debug.logmsg(Debug.ERROR, "Http Audio Request send Error: " + code);

                                if (!isAudioStop) {
                                    camSession.isAudioFirstError = false;

                                    result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));

                                    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                }

                                return;
                            } else if (isAudioStop) {
                                return;
                            }

                            HttpEntity entity = response.getEntity();

                            if (entity == null) {
                                Debug.logmsg(Debug.ERROR, "Audio Request get entity Error");

                                if (!isAudioStop) {
                                    camSession.isAudioFirstError = false;
                                    result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));

                                    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                }

                                return;
                            }

                            // The chunk reader below uses audioReadStream, whichever connection
                            // path produced it.
                            camSession.audioIn = entity.getContent();
                            camSession.audioReadStream = new DataInputStream(camSession.audioIn);
                        }
                        //Plain connection, optionally with basic authentication
                        else {
                            camSession.audioConn = null;

                            //http connection
                            if (camSession.isHttp) {
                                camSession.audioConn = (HttpURLConnection) url.openConnection();
                            }
                            //https connection
                            else {
                                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                                Debug.logmsg(Debug.ERROR, "HTTPS Audio");

                                httpsConn.setHostnameVerifier(DO_NOT_VERIFY);
                                camSession.audioConn = httpsConn;
                            }

                            if (camSession.audioConn != null) {
                                // The Basic header is sent only when the audio template asked for
                                // __auth__ and a user name exists.
                                if (camSession.isAudioBasicAuth && camSession.userName.length() > 0) {
                                    camSession.audioConn.setRequestProperty("Authorization", camSession.httpAuthString);
                                }

                                // Only connecting has a 10 s limit; chunk reads wait without a
                                // timeout.
                                camSession.audioConn.setConnectTimeout(10000);
                                camSession.audioConn.setUseCaches(false);

                                int resCode = camSession.audioConn.getResponseCode();

                                if (resCode >= 300 || resCode <= 0) {
                                    Debug.logmsg(Debug.ERROR, "Http Audio Request send Error: " + resCode);

                                    if (!isAudioStop) {
                                        camSession.isAudioFirstError = false;

                                        result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));

                                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                    }

                                    return;
                                } else if (isAudioStop) {
                                    return;
                                }

                                camSession.audioIn = camSession.audioConn.getInputStream();
                                camSession.audioReadStream = new DataInputStream(camSession.audioIn);
                            } else {
                                Debug.logmsg(Debug.ERROR, "Image Request send Error");

                                if (!isAudioStop) {
                                    camSession.isAudioFirstError = false;
                                    result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));

                                    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                }

                                return;
                            }
                        }
                    }
                    catch (IOException e) {
                        Debug.logmsg(Debug.ERROR, "Http Audio Request send Error");

                        if (!isAudioStop) {
                            CommonUtil.Exception(e, MultiView.this.getClass().getName());

                            camSession.isAudioFirstError = false;
                            result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));

                            CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                        }

                        return;
                    }
                }

                try {
                    byte[] readBuffer = new byte[StaticSet.RES_BUF_LENGTH];
                    //read header lines until the header end is reached
                    while (true) {
                        for (int i = 0; i < readBuffer.length; i++) {
                            readBuffer[i] = 0;
                        }
                        StringBuffer strFile = new StringBuffer();
                        //read one header line
                        length = CommonUtil.readline(camSession.audioReadStream, readBuffer);

                        // When isAudioStop is set, every branch below is skipped and the loop ends
                        // at the break without posting, which ends the chain.
                        if (!isAudioStop) {

                            // First failure: close, flag a reconnect and report success, so
                            // mHandler starts a new reader at once. A second failure in a row is
                            // reported and ends audio.
                            if (length <= 0) {
                                if (!camSession.isAudioFirstError) {
                                    Debug.logmsg(Debug.ERROR, "Audio Read error occured firstly in header");

                                    if (!isAudioStop) {
                                        camSession.isAudioFirstError = true;
                                        camSession.isAudioFirstConnection = true;

                                        camSession.closeAudioStream();

                                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", result_param);
                                    }
                                } else {
                                    Debug.logmsg(Debug.ERROR, "Audio Read error occured secondly in header");

                                    if (!isAudioStop) {
                                        camSession.isAudioFirstError = false;
                                        camSession.closeAudioStream();

                                        result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
                                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                    }
                                }
                            } else {
                                if (!isAudioStop) {
                                    strFile.append(new String(readBuffer, 0, length));

                                    //When password incorrect or user don't have right to access audio
                                    if (strFile.toString().contains("401 Un") || strFile.toString().contains("401 un")) {
                                        // A status line inside the stream ends audio with
                                        // AUDIO_NETWORK_ERROR, whatever its code: 401, 404 or 400.
                                        Debug.logmsg(Debug.ERROR, "login info error");

                                        if (!isAudioStop) {
                                            camSession.isAudioFirstError = false;
                                            camSession.closeAudioStream();
                                            result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));

                                            CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                        }
                                    }
                                    //audio url not found
                                    else if (strFile.toString().contains("404 Not") || strFile.toString().contains("404 not")) {
                                        Debug.logmsg(Debug.ERROR, "not found error");

                                        if (!isAudioStop) {
                                            camSession.isAudioFirstError = false;
                                            camSession.closeAudioStream();
                                            result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));

                                            CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                        }
                                    }
                                    else if (strFile.toString().contains("400 Bad") || strFile.toString().contains("400 bad")) {
                                        Debug.logmsg(Debug.ERROR, "bad request error");

                                        if (!isAudioStop) {
                                            camSession.isAudioFirstError = false;
                                            camSession.closeAudioStream();
                                            result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));

                                            CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                        }
                                    }
                                    else {
                                        // With a size required, the line holding
                                        // audioSizeIdentifier gives the chunk length from
                                        // audioSizeOffset1 characters after it.
                                        if (camSession.isAudioSizeRequired) {
                                            if (strFile.toString().indexOf(camSession.audioSizeIdentifier) >= 0) {
                                                flag = 1;
                                                Integer index = strFile.toString().indexOf(camSession.audioSizeIdentifier);

                                                // Unlike the video parser, this always cuts two
                                                // characters, CR and LF, off the end of the line.
                                                fileSize = Integer.parseInt(strFile.toString().substring(camSession.audioSizeOffset1 + index, strFile.length() - 2).trim());

                                                //This is another way to get audio size
                                                if (fileSize <= 0) {
                                                    fileSize = Integer.parseInt(strFile.toString().substring(camSession.audioSizeOffset2 + index, strFile.length() - 2).trim());
                                                }
                                            }
                                        } else {
                                            // Without a size requirement, the blank line sets flag
                                            // 1 and the check below raises it to 2 at once, so the
                                            // body follows the first blank line and up to
                                            // AUDIO_BUF_LENGTH bytes are read.
                                            if (strFile.toString().charAt(0) == '\r' && strFile.toString().charAt(1) == '\n') {
                                                flag = 1;
                                                fileSize = StaticSet.AUDIO_BUF_LENGTH;
                                            } else if (strFile.toString().charAt(0) == '\n') {
                                                flag = 1;
                                                fileSize = StaticSet.AUDIO_BUF_LENGTH;
                                            }
                                        }

                                        if (flag > 0) {
                                            if (strFile.toString().charAt(0) == '\r' && strFile.toString().charAt(1) == '\n') {
                                                flag++;
                                            } else if (strFile.toString().charAt(0) == '\n') {
                                                flag++;
                                            }
                                        }

                                        if (flag == 2) {
                                            // A chunk larger than the shared buffer is refused and
                                            // ends audio with a network error.
                                            if (fileSize > StaticSet.AUDIO_BUF_LENGTH) {
                                                Debug.logmsg(Debug.ERROR, "audio size is too big1");

                                                if (!isAudioStop) {
                                                    camSession.isAudioFirstError = false;

                                                    camSession.closeAudioStream();

                                                    result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
                                                    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                                }

                                                return;
                                            }

                                            if (!isAudioStop) {
                                                for (int i = 0; i < StaticSet.AUDIO_BUF_LENGTH; i++) {
                                                    audioBuffer[i] = 0;
                                                }

                                                // Reads the chunk into the shared audioBuffer, which
                                                // only one reader at a time uses, since each chunk
                                                // starts one new thread.
                                                length = CommonUtil.readn(camSession.audioReadStream, audioBuffer, 0, fileSize);

                                                if (!isAudioStop) {
                                                    if (length <= 0) {
                                                        if (!camSession.isAudioFirstError) {
                                                            Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)");

                                                            if (!isAudioStop) {
                                                                camSession.isAudioFirstError = true;
                                                                camSession.isAudioFirstConnection = true;

                                                                camSession.closeAudioStream();

                                                                CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", result_param);
                                                            }
                                                        } else {
                                                            Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)");

                                                            if (!isAudioStop) {
                                                                camSession.isAudioFirstError = false;

                                                                camSession.closeAudioStream();

                                                                result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
                                                                CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                                            }
                                                        }
                                                    } else if (!isAudioStop) {
                                                        // isAudioConnected records that data arrived, and
                                                        // isAudioFirstError is cleared so the next failure
                                                        // counts as a first one.
                                                        camSession.isAudioConnected = true;
                                                        camSession.isAudioFirstError = false;

                                                        // Codec type 3 is decoded through panaCodecStream;
                                                        // other types are copied and left for
                                                        // procAudioPlayForMultiView to handle.
                                                        if (camSession.audioCodecType == 3) {
                                                            int nSample = length;
                                                            // Sized from the raw length before offsets are
                                                            // removed. For example, 168 bytes with offsets 8 and
                                                            // 0 give a 672-byte buffer; 160 encoded bytes are
                                                            // written and 640 decoded bytes requested.
                                                            byte[] audioG711 = new byte[nSample * 4];

                                                            for (int i = 0; i < (nSample * 4); i++) {
                                                                audioG711[i] = 0;
                                                            }

                                                            nSample = nSample - camSession.audioStartOffset - camSession.audioEndOffset;
                                                            panaAudioStream.getOutputStream().write(audioBuffer, camSession.audioStartOffset, nSample);

                                                            // The decoded bytes come straight back out of the
                                                            // decoder, fed by the write just above.
                                                            panaCodecStream.read(audioG711, 0, nSample * 4);

                                                            if (camSession.isAudioPlayed) {
                                                                if (player != null) {
                                                                    if (!procAudioPlayForMultiView(audioG711, nSample * 4, viewIndex)) {
                                                                        result_param.add(Integer.toString(StaticSet.AUDIO_CODEC_ERROR));
                                                                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);

                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // A fresh buffer per chunk, so what is handed to the
                                                            // player does not change when audioBuffer is reused.
                                                            myAudioBuffer = new byte[StaticSet.AUDIO_BUF_LENGTH];

                                                            int nSample = length;
                                                            nSample = nSample - camSession.audioStartOffset - camSession.audioEndOffset;
                                                            // For example, 1024 bytes read with start offset 4
                                                            // and end offset 4 copy 1016 bytes from index 4.
                                                            System.arraycopy(audioBuffer, camSession.audioStartOffset, myAudioBuffer, 0, nSample);

                                                            if (camSession.isAudioPlayed) {
                                                                if (player != null) {
                                                                    if (!procAudioPlayForMultiView(myAudioBuffer, nSample, viewIndex)) {
                                                                        result_param.add(Integer.toString(StaticSet.AUDIO_CODEC_ERROR));
                                                                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);

                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Each chunk posts success, and mHandler starts the
                                                        // next reader if the session still plays.
                                                        if (!isAudioStop) {
                                                            CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", result_param);
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (!isAudioStop) {
                                            //header not finished yet, read the next line
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                        // Reached after one chunk or an error; header lines loop through the
                        // continue above.
                        break;
                    }
                } catch (IOException e) {
                    // An I/O error during the header or body ends audio with AUDIO_NETWORK_ERROR.
                    Debug.logmsg(Debug.ERROR, "IOException occurred");

                    if (!isAudioStop) {
                        CommonUtil.Exception(e, MultiView.this.getClass().getName());

                        camSession.isAudioFirstError = false;
                        result_param.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));

                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                    }

                    return;
                }
            }
        });

        // Audio readers of this type run at normal priority.
        audioThread.setPriority(Thread.NORM_PRIORITY);
        audioThread.start();
    }

    /** This function starts the audio type 2 thread
     * @param camIndex camera index
     * @param viewIndex view index
     */
    private void procGetHttpAudioType2Thread (final int camIndex, final int viewIndex)
    {
        // Uses the same connection setup as procGetHttpAudioType1Thread. For each chunk, 40 bytes
        // are read into audioBuffer and then overwritten by a read of up to 1024 bytes, and only
        // that second read is played.
        audioThread = new Thread ( new Runnable ()
        {
            @Override
            public void run ()
            {
                CamSession camSession = camSessionList.get (viewIndex);
                ArrayList<String> resultList = new ArrayList<String> ();
                resultList.add (Integer.toString (camIndex));
                resultList.add (Integer.toString (viewIndex));

                if (camSession.isAudioFirstConnection == true) // first connection
                {
                    camSession.isAudioFirstConnection = false;

                    try
                    {
                        //Create a URL for the desired page
                        URL url = new URL(camSession.httpAudioRequest);
                        if ((camSession.isAudioDigest == true))
                        {
                            camSession.audioHttpClient = null;
                            camSession.audioHttpClient = AndroidHttpClient.newInstance ("audio user");
                            HttpHost targetHost = new HttpHost (url.getHost(), url.getPort(), url.getProtocol());

                            /* Register the credentials for digest authentication */
                            AuthScope pAuthScope = new AuthScope (url.getHost(), url.getPort());
                            UsernamePasswordCredentials pUserCreds = new UsernamePasswordCredentials (camSession.userName, camSession.password);
                            CredentialsProvider pCredentialsProvider = new BasicCredentialsProvider ();
                            pCredentialsProvider.setCredentials (pAuthScope, pUserCreds);

                            HttpContext localcontext = new BasicHttpContext ();
                            localcontext.setAttribute ("http.auth.credentials-provider", pCredentialsProvider);

                            HttpGet audioRequest = new HttpGet (camSession.httpAudioRequest);
                            HttpResponse response = camSession.audioHttpClient.execute (targetHost, audioRequest, localcontext);

                            int nStatusCode = response.getStatusLine().getStatusCode();

                            // Failure codes from 300 up, or non-positive ones, end audio with
                            // AUDIO_NETWORK_ERROR, except after a stop.
                            if ((nStatusCode >= 300) || (nStatusCode <= 0))
                            {
                                Debug.logmsg (Debug.ERROR, "Http Audio Request send Error: " + nStatusCode);
                                if (isAudioStop)
                                {
                                    return;
                                }

                                camSession.isAudioFirstError = false;
                                resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }

                            if (isAudioStop)
                            {
                                return;
                            }

                            // Get the audio stream
                            HttpEntity entity = response.getEntity();
                            if (entity == null)
                            {
                                Debug.logmsg (Debug.ERROR, "Audio Request get entity Error");

                                if (isAudioStop)
                                {
                                    return;
                                }

                                camSession.isAudioFirstError = false;
                                resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }
                            InputStream audioImgInputStream = entity.getContent ();

                            camSession.audioIn = audioImgInputStream;
                            camSession.audioReadStream = new DataInputStream(camSession.audioIn);
                        }
                        else    // Basic authentication
                        {
                            camSession.audioConn = null;
                            if (camSession.isHttp == true) // for HTTP
                            {
                                //Create a connection above
                                camSession.audioConn = (HttpURLConnection) url.openConnection();
                            }
                            else // for HTTPS
                            {
                                HttpsURLConnection newConn = (HttpsURLConnection) url.openConnection();
                                Debug.logmsg (Debug.ERROR, "HTTPS Audio");
                                newConn.setHostnameVerifier (DO_NOT_VERIFY);
                                camSession.audioConn = newConn;
                            }

                            // A missing connection object is reported before any request is sent.
                            if (camSession.audioConn == null)
                            {
                                Debug.logmsg (Debug.ERROR, "Image Request send Error");

                                if (isAudioStop)
                                {
                                    return;
                                }
                                camSession.isAudioFirstError = false;
                                resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }

                            if (camSession.isAudioBasicAuth == true && camSession.userName.length () > 0)
                            {
                                camSession.audioConn.setRequestProperty("Authorization", camSession.httpAuthString);
                            }

                            camSession.audioConn.setConnectTimeout (10000);
                            camSession.audioConn.setUseCaches (false);

                            // Response Code
                            int nResponseCode = camSession.audioConn.getResponseCode ();

                            if ((nResponseCode >= 300) || (nResponseCode <= 0))
                            {
                                Debug.logmsg (Debug.ERROR, "Http Audio Request send Error: " + nResponseCode);

                                if (isAudioStop == false)
                                {
                                    camSession.isAudioFirstError = false;
                                    resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                }
                                return;
                            }

                            if (isAudioStop)
                            {
                                return;
                            }

                            camSession.audioIn = camSession.audioConn.getInputStream ();
                            camSession.audioReadStream = new DataInputStream (camSession.audioIn);
                        }
                    }
                    catch (IOException e)
                    {
                        Debug.logmsg (Debug.ERROR, "Http Audio Request send Error");
                        if (isAudioStop)
                        {
                            return;
                        }

                        CommonUtil.Exception (e, MultiView.this.getClass ().getName ());
                        camSession.isAudioFirstError = false;
                        resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                        CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        return;
                    }
                    // Logged after the connection is open; the chunk reading below runs for every
                    // thread of the chain, not just the first.
                    Debug.logmsg (Debug.ERROR, "Http Audio Request success");
                }

                try
                {
                    for (int i = 0; i < StaticSet.AUDIO_BUF_LENGTH; i++)
                    {
                        audioBuffer[i] = 0;
                    }

                    // The 40 bytes read here are overwritten by the next read and never played.
                    int nLengthRead = CommonUtil.readn (camSession.audioReadStream, audioBuffer, 0, 40);

                    // Same two-step retry: the first failed read asks for a reconnect through a
                    // success message, and a second in a row ends audio.
                    if (nLengthRead <= 0)
                    {
                        if (camSession.isAudioFirstError == false)  // no read error at first time
                        {
                            Debug.logmsg (Debug.ERROR, "Audio read error. audio size is 0(first)");
                            if (isAudioStop == false)
                            {
                                camSession.isAudioFirstError = true;
                                camSession.isAudioFirstConnection = true;
                                camSession.closeAudioStream ();
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                            }
                            return;
                        }
                        // audio read error occurred
                        Debug.logmsg (Debug.ERROR, "Audio read error. audio size is 0(first)");
                        if (isAudioStop == false)
                        {
                            camSession.isAudioFirstError = false;
                            camSession.closeAudioStream ();
                            resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                            CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        }
                        return;
                    }

                    if (isAudioStop)
                    {
                        return;
                    }

                    // Up to 1024 bytes are read from offset 0 and handed to the player as
                    // received.
                    nLengthRead = CommonUtil.readn (camSession.audioReadStream, audioBuffer, 0, 1024);
                    if (nLengthRead <= 0) // read error occured
                    {
                        if (camSession.isAudioFirstError == false)  // no read error at first time
                        {
                            Debug.logmsg (Debug.ERROR, "Audio read error. audio size is 0(first)");
                            if (isAudioStop == false)
                            {
                                camSession.isAudioFirstError = true;
                                camSession.isAudioFirstConnection = true;
                                camSession.closeAudioStream ();
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                            }
                            return;
                        }
                        // audio read error occurred
                        Debug.logmsg (Debug.ERROR, "Audio read error. audio size is 0(first)");
                        if (isAudioStop == false)
                        {
                            camSession.isAudioFirstError = false;
                            camSession.closeAudioStream ();
                            resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                            CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        }
                        return;
                    }

                    if (isAudioStop == false)
                    {
                        // Marks the session as receiving data and clears the retry marker before
                        // playing.
                        camSession.isAudioConnected = true;
                        camSession.isAudioFirstError = false;

                        if (isAudioStop == false)
                        {
                            if (camSession.isAudioPlayed == true)
                            {
                                if (player != null)
                                {
                                    // The bytes go to the player as they came;
                                    // procAudioPlayForMultiView chooses between writing them
                                    // directly and decompressing them, by audioCodecType.
                                    if (procAudioPlayForMultiView (audioBuffer, nLengthRead, viewIndex) == false)
                                    {
                                        // A nonzero audioErrorCode also ends
                                        // procGetVideoConnectionForAudioThread's loop if one is
                                        // running for this session.
                                        camSession.audioErrorCode = StaticSet.AUDIO_CODEC_ERROR;
                                        resultList.add (Integer.toString (StaticSet.AUDIO_CODEC_ERROR));
                                        CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                        return;
                                    }
                                }
                            }


                            if (isAudioStop == false)
                            {
                                // handler send
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    // read fail
                    Debug.logmsg (Debug.ERROR, "IOException occurred");
                    if (isAudioStop)
                    {
                        return;
                    }
                    CommonUtil.Exception (e, MultiView.this.getClass ().getName ());
                    camSession.isAudioFirstError = false;
                    // Recorded on the session besides being reported, like the codec error above.
                    camSession.audioErrorCode = StaticSet.AUDIO_NETWORK_ERROR;

                    resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                }
            }
        });

        // MIN_PRIORITY is 1, so this sets 5, the same value as NORM_PRIORITY.
        audioThread.setPriority(Thread.MIN_PRIORITY + 4);
        audioThread.start ();
    }

    /** This function starts the audio type 3 thread
     * @param camIndex camera index
     * @param viewIndex view index
     */
    private void procGetHttpAudioType3Thread (final int camIndex, final int viewIndex)
    {
        // Same connection setup as type 2, plus one pass over the response headers on the first
        // connection. Each chunk then reads G32_PACKET_SIZE bytes, decodes them through
        // panaCodecStream and plays the PCM.
        audioThread = new Thread ( new Runnable ()
        {
            @Override
            public void run ()
            {
                CamSession camSession = camSessionList.get (viewIndex);
                ArrayList<String> resultList = new ArrayList<String> ();
                resultList.add (Integer.toString (camIndex));
                resultList.add (Integer.toString (viewIndex));

                if (camSession.isAudioFirstConnection == true) // first connection
                {
                    camSession.isAudioFirstConnection = false;
                    try
                    {
                        //Create a URL for the desired page
                        URL url = new URL(camSession.httpAudioRequest);
                        if ((camSession.isAudioDigest == true))
                        {
                            camSession.audioHttpClient = null;
                            camSession.audioHttpClient = AndroidHttpClient.newInstance ("audio user");
                            HttpHost targetHost = new HttpHost (url.getHost(), url.getPort(), url.getProtocol());

                            /* Register the credentials for digest authentication */
                            AuthScope pAuthScope = new AuthScope (url.getHost(), url.getPort());
                            UsernamePasswordCredentials pUserCreds = new UsernamePasswordCredentials (camSession.userName, camSession.password);
                            CredentialsProvider pCredentialsProvider = new BasicCredentialsProvider ();
                            pCredentialsProvider.setCredentials (pAuthScope, pUserCreds);

                            HttpContext localcontext = new BasicHttpContext ();
                            localcontext.setAttribute ("http.auth.credentials-provider", pCredentialsProvider);

                            HttpGet audioRequest = new HttpGet (camSession.httpAudioRequest);
                            HttpResponse response = camSession.audioHttpClient.execute (targetHost, audioRequest, localcontext);

                            int nStatusCode = response.getStatusLine().getStatusCode();

                            if ((nStatusCode >= 300) || (nStatusCode <= 0))
                            {
                                Debug.logmsg(Debug.ERROR, "Http Audio Request send Error: " + nStatusCode);
                                if (isAudioStop)
                                {
                                    return;
                                }

                                camSession.isAudioFirstError = false;
                                resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
                                CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }

                            if (isAudioStop)
                            {
                                return;
                            }

                            // Get the audio stream
                            HttpEntity entity = response.getEntity ();
                            if (entity == null)
                            {
                                Debug.logmsg (Debug.ERROR, "Audio Request get entity Error");

                                if (isAudioStop)
                                {
                                    return;
                                }

                                camSession.isAudioFirstError = false;
                                resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }
                            InputStream audioImgInputStream = entity.getContent ();

                            camSession.audioIn = audioImgInputStream;
                            camSession.audioReadStream = new DataInputStream(camSession.audioIn);
                        }
                        else    // Basic authentication
                        {
                            camSession.audioConn = null;
                            if (camSession.isHttp == true) // for HTTP
                            {
                                //Create a connection above
                                camSession.audioConn = (HttpURLConnection) url.openConnection();
                            }
                            else // for HTTPS
                            {
                                HttpsURLConnection newConn = (HttpsURLConnection) url.openConnection();
                                Debug.logmsg (Debug.ERROR, "HTTPS Audio");
                                newConn.setHostnameVerifier (DO_NOT_VERIFY);
                                camSession.audioConn = newConn;
                            }

                            if (camSession.audioConn == null)
                            {
                                Debug.logmsg (Debug.ERROR, "Image Request send Error");

                                if (isAudioStop)
                                {
                                    return;
                                }
                                camSession.isAudioFirstError = false;
                                resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }

                            if (camSession.isAudioBasicAuth == true && camSession.userName.length () > 0)
                            {
                                camSession.audioConn.setRequestProperty("Authorization", camSession.httpAuthString);
                            }

                            camSession.audioConn.setConnectTimeout (10000);
                            camSession.audioConn.setUseCaches (false);

                            // Response Code
                            int nResponseCode = camSession.audioConn.getResponseCode ();

                            // HTTP_MULT_CHOICE is 300, the same limit the other readers write as a
                            // literal.
                            if ((nResponseCode >= HttpURLConnection.HTTP_MULT_CHOICE) || (nResponseCode <= 0))
                            {
                                Debug.logmsg (Debug.ERROR, "Http Audio Request send Error: " + nResponseCode);
                                if (isAudioStop == false)
                                {
                                    camSession.isAudioFirstError = false;
                                    resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                }
                                return;
                            }

                            if (isAudioStop)
                            {
                                return;
                            }

                            camSession.audioIn = camSession.audioConn.getInputStream ();
                            camSession.audioReadStream = new DataInputStream (camSession.audioIn);
                        }
                    }
                    catch (IOException e)
                    {
                        Debug.logmsg (Debug.ERROR, "Http Audio Request send Error");
                        if (isAudioStop)
                        {
                            return;
                        }

                        CommonUtil.Exception (e, MultiView.this.getClass ().getName ());
                        camSession.isAudioFirstError = false;
                        resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                        CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        return;
                    }

                    // HEADER reading: skip lines up to the first empty line
                    try
                    {
                        // A blank line raises the count to 1 and the second check raises it to 2
                        // on that same line, so the header ends at the first blank line. Lines
                        // before it are only logged.
                        int nHeaderEndCount = 0;
                        byte[] HeaderBuffer = new byte[4096];
                        while (true)
                        {
                            for (int i = 0; i < 4096; i++)
                            {
                                HeaderBuffer[i] = 0;
                            }

                            int nLengthRead = CommonUtil.readline (camSession.audioReadStream, HeaderBuffer);
                            if (isAudioStop)
                            {
                                return;
                            }

                            if (nLengthRead <= 0) // read error occured
                            {
                                if (camSession.isAudioFirstError == false)  // no read error at first time
                                {
                                    Debug.logmsg (Debug.ERROR, "Audio Read error occured firstly in header");
                                    if (isAudioStop == false)
                                    {
                                        camSession.isAudioFirstError = true;
                                        camSession.isAudioFirstConnection = true;
                                        camSession.closeAudioStream ();
                                        CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                                    }
                                    return;
                                }

                                // audio read error occurred
                                Debug.logmsg (Debug.ERROR, "Audio Read error occured secondly in header");
                                if (isAudioStop == false)
                                {
                                    camSession.isAudioFirstError = false;
                                    camSession.closeAudioStream ();
                                    resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                }
                                return;
                            }

                            // Each header line is logged only in debug mode.
                            if (Debug.isDebugMode())
                            {
                                Debug.logmsg (Debug.MESSAGE, new String(HeaderBuffer, 0, nLengthRead));
                            }

                            if (isAudioStop)
                            {
                                return;
                            }

                            StringBuffer headerString = new StringBuffer();
                            headerString.append(new String(HeaderBuffer, 0, nLengthRead));
                            if ((headerString.toString().charAt(0) == '\r') && (headerString.toString().charAt(1) == '\n'))
                            {
                                nHeaderEndCount ++;
                            }

                            if (nHeaderEndCount > 0)
                            {
                                if ((headerString.toString().charAt(0) == '\r') && (headerString.toString().charAt(1) == '\n'))
                                {
                                    nHeaderEndCount ++;
                                }
                            }

                            if (nHeaderEndCount >= 2)
                            {
                                break;
                            }

                            if (isAudioStop)
                            {
                                return;
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        // read fail
                        Debug.logmsg (Debug.ERROR, "IOException occurred");
                        if (isAudioStop)
                        {
                            return;
                        }
                        CommonUtil.Exception (e, MultiView.this.getClass ().getName ());
                        camSession.isAudioFirstError = false;
                        resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                        CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        return;
                    }
                }

                try
                {
                    int nLengthRead;
                    for (int i = 0; i < StaticSet.AUDIO_BUF_LENGTH; i++)
                    {
                        audioBuffer[i] = 0;
                    }

                    // One packet of G32_PACKET_SIZE bytes per thread, with no per-chunk header.
                    nLengthRead = CommonUtil.readn (camSession.audioReadStream, audioBuffer, 0, StaticSet.G32_PACKET_SIZE);
                    if (isAudioStop)
                    {
                        return;
                    }

                    if (nLengthRead <= 0) // read error occured
                    {
                        if (camSession.isAudioFirstError == false)  // no read error at first time
                        {
                            Debug.logmsg (Debug.ERROR, "Audio read error. audio size is 0(first)");
                            if (isAudioStop == false)
                            {
                                camSession.isAudioFirstError = true;
                                camSession.isAudioFirstConnection = true;
                                camSession.closeAudioStream ();
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                            }
                            return;
                        }
                        // audio read error occurred

                        Debug.logmsg (Debug.ERROR, "Audio read error. audio size is 0(first)");
                        if (isAudioStop == false)
                        {
                            camSession.isAudioFirstError = false;
                            camSession.closeAudioStream ();
                            resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                            CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        }
                        return;
                    }

                    if (isAudioStop)
                    {
                        return;
                    }

                    // A successful read clears the retry marker and marks the session connected.
                    camSession.isAudioFirstError = false;
                    camSession.isAudioConnected = true;

                    // The decoded output is four times the input length; for example, 40 bytes
                    // read give a 160-byte buffer.
                    byte[] audioInputBuffer = new byte[nLengthRead * 4];
                    for (int i = 0; i < nLengthRead * 4; i++)
                    {
                        audioInputBuffer[i] = 0;
                    }

                    // for panasonic
                    panaAudioStream.getOutputStream ().write (audioBuffer, 0, nLengthRead);
                    // Decodes what the line above wrote into the circular buffer.
                    panaCodecStream.read (audioInputBuffer, 0, nLengthRead * 4);

                    // Marks the session as carrying PCM, so procAudioPlayForMultiView writes the
                    // decoded bytes straight to the player.
                    camSession.audioCodecType = 1;
                    if (camSession.isAudioPlayed == true)
                    {
                        if (player != null)
                        {
                            if (procAudioPlayForMultiView (audioInputBuffer, nLengthRead * 4, viewIndex) == false)
                            {
                                resultList.add (Integer.toString (StaticSet.AUDIO_CODEC_ERROR));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }
                        }
                    }

                    // handler send
                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                }
                catch (IOException e)
                {
                    // read fail
                    Debug.logmsg (Debug.ERROR, "IOException occurred");
                    // Read errors during a chunk end audio with AUDIO_NETWORK_ERROR.
                    CommonUtil.Exception (e, MultiView.this.getClass ().getName ());
                    camSession.isAudioFirstError = false;
                    resultList.add (Integer.toString (StaticSet.AUDIO_NETWORK_ERROR));
                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                }
            }
        });

        audioThread.setPriority (Thread.MIN_PRIORITY + 4);
        audioThread.start ();
    }

	/**
	 * On the first connection, runs the login exchange on foscamOHandler and opens the data link
	 * on foscamVHandler. Each thread then reads one packet with msgAudioData, decodes it through
	 * fosCodecStream and plays it.
	 */
	private void procGetHttpAudioType4Thread(final int camIndex,
			final int viewIndex) {
		audioThread = new Thread(new Runnable() {
			public void run() {

				CamSession camSession = camSessionList.get(viewIndex);
				ArrayList<String> resultList = new ArrayList<String>();
				resultList.add(Integer.toString(camIndex));
				resultList.add(Integer.toString(viewIndex));
				int connectionId;

				// Unlike the HTTP readers, isAudioFirstConnection stays true until the whole
				// exchange succeeds, so a failed attempt starts again from the beginning next
				// time.
				if (camSession.isAudioFirstConnection == true) {
					if (foscamOHandler.openStream(camSession.ip,
							camSession.port) == false) {
						Debug.logmsg(Debug.ERROR,
								"camAudio connect error");

						// A connect failure after a stop returns without a report; every later
						// step reports only while audio is still wanted.
						if (isAudioStop == true)
							return;

						camSession.isAudioFirstError = false;
						resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler,
								"procGetHttpAudioThread_fail", resultList);
						return;
					}

					// login_req
					if (foscamOHandler.loginReq() == false) {
						Debug.logmsg(Debug.ERROR,
								"camAudio loginReq error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// login_res
					if (foscamOHandler.loginRes() == false) {
						Debug.logmsg(Debug.ERROR,
								"camAudio loginRes error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// verify_req
					if (foscamOHandler.verifyReq(camSession.userName,
							camSession.password) == false) {
						Debug.logmsg(Debug.ERROR,
								"camAudio verifyReq error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// verify_res
					if (foscamOHandler.verifyRes() == false) {
						Debug.logmsg(Debug.ERROR,
								"camAudio verifyRes error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// 0x1Ch Res
					if (foscamOHandler.unknown1CRes() == false) {
						Debug.logmsg(Debug.ERROR,
								"camAudio unknown1CRes error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// video_end_req
					if (foscamOHandler.videoEndReq() == false) {
						Debug.logmsg(Debug.ERROR,
								"camAudio videoEndReq error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// audio_start_req
					if (foscamOHandler.audioStartReq() == false) {
						Debug.logmsg(Debug.ERROR,
								"camAudio audioStartReq error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// common_res
					connectionId = foscamOHandler.commonStartRes();
					// commonStartRes returns the connection id, and 0 means the exchange failed.
					// The id is passed to vLoginReq on the second connection.
					if (connectionId == 0) {
						Debug.logmsg(Debug.ERROR,
								"camAudio commonRes error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}
					Debug.logmsg(Debug.ERROR, "connectionId is "
							+ connectionId);

					// A second connection to the same ip and port carries the audio data.
					if (foscamVHandler.openStream(camSession.ip,
							camSession.port) == false) {
						Debug.logmsg(Debug.ERROR,
								"camAudioV openStream error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// login_req
					if (foscamVHandler.vLoginReq(connectionId) == false) {
						// Logs in the data connection with the id from the first connection.
						Debug.logmsg(Debug.ERROR,
								"camAudioV vLoginReq error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}
					// Set only after every step succeeded; the decoder count restarts with it.
					camSession.isAudioFirstConnection = false;
					foscamAudioCount = 0;
				}

				int len;
				try {
					// The shared buffer is zeroed before each packet.
					for (int audioBufferCount = 0; audioBufferCount < StaticSet.AUDIO_BUF_LENGTH; audioBufferCount++) {
						audioBuffer[audioBufferCount] = 0x00;
					}

					// msgAudioData fills audioBuffer with one packet and returns its length; 0 or
					// less is a read failure.
					len = foscamVHandler.msgAudioData(audioBuffer);
					if (isAudioStop == false) {
						// Same two-step retry as the HTTP readers: the first empty read asks for a
						// reconnect, a second one ends audio.
						if (len <= 0) {
							if (camSession.isAudioFirstError == false) {
								Debug.logmsg(Debug.ERROR,
										"Audio read error. audio size is 0(first)");
								if (isAudioStop == false) {
									camSession.isAudioFirstError = true;
									camSession.isAudioFirstConnection = true;
									camSession.closeAudioStream();
									CommonUtil.sendHandlerMessage_StringArrayList(
											mHandler,
											"procGetHttpAudioThread_success",
											resultList);
								}
								return;
							} else {
								Debug.logmsg(Debug.ERROR,
										"Audio read error. audio size is 0(first)");
								if (isAudioStop == false) {
									camSession.isAudioFirstError = false;
									camSession.closeAudioStream();
									resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
									CommonUtil.sendHandlerMessage_StringArrayList(
											mHandler,
											"procGetHttpAudioThread_fail",
											resultList);
								}
								return;
							}
						} else {
							if (isAudioStop == false) {
								camSession.isAudioConnected = true;
								camSession.isAudioFirstError = false;

								if (isAudioStop == false) {
									// The output buffer is four times the packet length; for
									// example, a 256-byte packet gives 1024 bytes to play.
									byte[] audioData = new byte[len * 4];
									for (int audioBufferCount = 0; audioBufferCount < len * 4; audioBufferCount++)
										audioData[audioBufferCount] = 0x00;

									// The packet is written into the circular buffer and read back
									// decoded in the next line.
									fosAudioStream.getOutputStream().write(
											audioBuffer, 0, len);
									fosCodecStream.read(audioData, 0, len * 4);

									// Whenever the count is a multiple of 100, starting with the
									// first packet at count 0, the decoder pair is replaced after
									// decoding. Decoder state therefore starts over every 100
									// packets.
									if ((foscamAudioCount % 100) == 0) {
										fosCodecStream.close();
										fosAudioStream.clear();
										fosAudioStream = null;
										fosCodecStream = null;

										fosAudioStream = new CircularByteBuffer();
										fosCodecStream = new DviInputStream(
												fosAudioStream.getInputStream(),
												ByteOrder.LITTLE_ENDIAN);
									}

									foscamAudioCount++;

									// Played only while this session is still the one playing and
									// the player exists.
									if ((camSession.isAudioPlayed == true)
											&& (player != null)) {
										if (procAudioPlayForMultiView(
												audioData, len * 4, viewIndex) == false) {
											resultList.add(Integer
													.toString(StaticSet.AUDIO_CODEC_ERROR));
											CommonUtil.sendHandlerMessage_StringArrayList(
													mHandler,
													"procGetHttpAudioThread_fail",
													resultList);
											return;
										}
									}

									if (isAudioStop == false)
										CommonUtil
												.sendHandlerMessage_StringArrayList(
														mHandler,
														"procGetHttpAudioThread_success",
														resultList);
								} else
									return;
							} else
								return;
						}
					} else
						return;
				} catch (IOException e) {
					Debug.logmsg(Debug.ERROR,
							"IOException occurred");
					if (isAudioStop == false) {
						CommonUtil.Exception(e, MultiView.this.getClass().getName());
						camSession.isAudioFirstError = false;
						resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler,
								"procGetHttpAudioThread_fail", resultList);
					}
				}
			}
		});

		// Normal priority, like the other socket-based readers.
		audioThread.setPriority(Thread.NORM_PRIORITY);
		audioThread.start();
	}

	/**
	 * Same HTTP connection setup as type 1. Each chunk reads up to 1024 bytes and plays them as
	 * received, with no header parsing.
	 */
	private void procGetHttpAudioType5Thread(final int camIndex,
			final int viewIndex) {
		audioThread = new Thread(new Runnable() {
			public void run() {

				CamSession camSession = camSessionList.get(viewIndex);
				ArrayList<String> resultList = new ArrayList<String>();
				resultList.add(Integer.toString(camIndex));
				resultList.add(Integer.toString(viewIndex));

				if (camSession.isAudioFirstConnection == true) {
					camSession.isAudioFirstConnection = false;
					try {
						URL url = new URL(camSession.httpAudioRequest);

						if (camSession.isAudioDigest == true) {
							camSession.audioHttpClient = null;
							camSession.audioHttpClient = AndroidHttpClient
									.newInstance("audio user");

							HttpHost targetHost = new HttpHost(url.getHost(),
									url.getPort(), url.getProtocol());
							AuthScope authScope = new AuthScope(
									url.getHost(), url.getPort());
							UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
									camSession.userName, camSession.password);
							CredentialsProvider credsProvider = new BasicCredentialsProvider();
							credsProvider.setCredentials(authScope, creds);
							HttpContext localContext = new BasicHttpContext();
							localContext.setAttribute(
									"http.auth.credentials-provider", credsProvider);

							HttpGet audioRequest = new HttpGet(
									camSession.httpAudioRequest);
							HttpResponse resp = camSession.audioHttpClient
									.execute(targetHost, audioRequest,
											localContext);
							int respStatus = resp.getStatusLine()
									.getStatusCode();

							// HttpStatus.SC_MULTIPLE_CHOICES is 300; statuses from there up, or
							// non-positive ones, end audio.
							if ((respStatus >= HttpStatus.SC_MULTIPLE_CHOICES) || (respStatus <= 0)) {
								Debug.logmsg(Debug.ERROR,
										"Http Audio Request send Error: "
												+ respStatus);
								if (isAudioStop == true)
									return;
								camSession.isAudioFirstError = false;
								resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(
										mHandler, "procGetHttpAudioThread_fail",
										resultList);
								return;
							}
							if (isAudioStop == true)
								return;

							HttpEntity entity = resp.getEntity();
							// With an entity, its stream becomes the chunk source. Without one,
							// audio ends with a network error.
							if (entity != null) {
								camSession.audioIn = entity.getContent();
								camSession.audioReadStream = new DataInputStream(
										camSession.audioIn);
							} else {
								Debug.logmsg(Debug.ERROR,
										"Audio Request get entity Error");
								if (isAudioStop == false) {
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
									CommonUtil
											.sendHandlerMessage_StringArrayList(
													mHandler,
													"procGetHttpAudioThread_fail",
													resultList);
								}
								return;
							}
						} else {
							camSession.audioConn = null;

							if (camSession.isHttp == true) {
								camSession.audioConn = (HttpURLConnection) url
										.openConnection();
							} else {
								HttpsURLConnection httpsConn = (HttpsURLConnection) url
										.openConnection();
								Debug.logmsg(Debug.ERROR, "HTTPS Audio");
								httpsConn.setHostnameVerifier(DO_NOT_VERIFY);
								camSession.audioConn = httpsConn;
							}

							if (camSession.audioConn == null) {
								Debug.logmsg(Debug.ERROR,
										"Image Request send Error");
								if (isAudioStop == false) {
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
									CommonUtil
											.sendHandlerMessage_StringArrayList(
													mHandler,
													"procGetHttpAudioThread_fail",
													resultList);
								}
								return;
							}

							if ((camSession.isAudioBasicAuth == true)
									&& (camSession.userName.length() > 0)) {
								camSession.audioConn.setRequestProperty(
										"Authorization", camSession.httpAuthString);
							}
							camSession.audioConn.setConnectTimeout(10000);
							camSession.audioConn.setUseCaches(false);

							int resCode = camSession.audioConn.getResponseCode();
							if ((resCode >= HttpURLConnection.HTTP_MULT_CHOICE) || (resCode <= 0)) {
								Debug.logmsg(Debug.ERROR,
										"Http Audio Request send Error: "
												+ resCode);
								if (isAudioStop == false) {
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
									CommonUtil
											.sendHandlerMessage_StringArrayList(
													mHandler,
													"procGetHttpAudioThread_fail",
													resultList);
								}
								return;
							}

							if (isAudioStop == true)
								return;

							camSession.audioIn = camSession.audioConn
									.getInputStream();
							camSession.audioReadStream = new DataInputStream(
									camSession.audioIn);
						}
					} catch (IOException e) {
						Debug.logmsg(Debug.ERROR,
								"Http Audio Request send Error");
						if (isAudioStop == false) {
							CommonUtil.Exception(e, MultiView.this.getClass().getName());
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler,
									"procGetHttpAudioThread_fail", resultList);
						}
						return;
					}
				}

				try {
					// Up to 1024 bytes per chunk, read into the shared buffer from offset 0.
					int len = CommonUtil.readn(camSession.audioReadStream,
							audioBuffer, 0, 1024);
					if (len <= 0) {
						if (camSession.isAudioFirstError == false) {
							Debug.logmsg(Debug.ERROR,
									"Audio read error. audio size is 0(first)");
							if (isAudioStop == false) {
								camSession.isAudioFirstError = true;
								camSession.isAudioFirstConnection = true;
								camSession.closeAudioStream();
								CommonUtil.sendHandlerMessage_StringArrayList(
										mHandler,
										"procGetHttpAudioThread_success",
										resultList);
							}
							return;
						} else {
							Debug.logmsg(Debug.ERROR,
									"Audio read error. audio size is 0(first)");
							if (isAudioStop == false) {
								camSession.isAudioFirstError = false;
								camSession.closeAudioStream();
								resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(
										mHandler, "procGetHttpAudioThread_fail",
										resultList);
							}
							return;
						}
					} else {
						if (isAudioStop == false) {
							camSession.isAudioConnected = true;
							camSession.isAudioFirstError = false;

							if (isAudioStop == false) {
								if ((camSession.isAudioPlayed == true)
										&& (player != null)) {
									// A failed decompression is stored on the session and reported
									// as a codec error, which ends audio.
									if (procAudioPlayForMultiView(audioBuffer, len,
											viewIndex) == false) {
										camSession.audioErrorCode = StaticSet.AUDIO_CODEC_ERROR;
										resultList.add(Integer
												.toString(StaticSet.AUDIO_CODEC_ERROR));
										CommonUtil
												.sendHandlerMessage_StringArrayList(
														mHandler,
														"procGetHttpAudioThread_fail",
														resultList);
										return;
									}
								}

								if (isAudioStop == false)
									CommonUtil
											.sendHandlerMessage_StringArrayList(
													mHandler,
													"procGetHttpAudioThread_success",
													resultList);
								else
									return;
							} else
								return;
						} else
							return;
					}
				} catch (IOException e) {
					Debug.logmsg(Debug.ERROR,
							"IOException occurred");
					if (isAudioStop == false) {
						CommonUtil.Exception(e, MultiView.this.getClass().getName());
						camSession.isAudioFirstError = false;
						resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler,
								"procGetHttpAudioThread_fail", resultList);
					}
				}
			}
		});

		audioThread.setPriority(Thread.NORM_PRIORITY);
		audioThread.start();
	}

	/**
	 * HTTP setup as in type 1. Each chunk reads 40 bytes and drops them, then reads
	 * G32_PACKET_SIZE bytes, decodes them through panaCodecStream and plays the PCM.
	 */
	private void procGetHttpAudioType6Thread(final int camIndex, final int viewIndex){
		audioThread = new Thread(new Runnable(){
			public void run(){
				CamSession camSession = camSessionList.get(viewIndex);
				final ArrayList<String> resultList = new ArrayList<String>();
				resultList.add(Integer.toString(camIndex));
				resultList.add(Integer.toString(viewIndex));

				if(camSession.isAudioFirstConnection){
					camSession.isAudioFirstConnection = false;

					try{
						URL url = new URL(camSession.httpAudioRequest);

						if(camSession.isAudioDigest){
							camSession.audioHttpClient= null;
							camSession.audioHttpClient = AndroidHttpClient.newInstance("audio user");

							HttpHost targetHost = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());

							AuthScope authScope = new AuthScope(url.getHost(), url.getPort());
							UsernamePasswordCredentials  creds = new UsernamePasswordCredentials (camSession.userName, camSession.password);

							CredentialsProvider cp = new BasicCredentialsProvider();
							cp.setCredentials(authScope, creds);

							HttpContext credContext = new BasicHttpContext();
							credContext.setAttribute(ClientContext.CREDS_PROVIDER, cp);

							HttpGet job = new HttpGet(camSession.httpAudioRequest);
							HttpResponse response = null;
							response = camSession.audioHttpClient.execute(targetHost, job, credContext);
							int status = response.getStatusLine().getStatusCode();

							if (status >= HttpStatus.SC_MULTIPLE_CHOICES || status <=0){
								Debug.logmsg(Debug.ERROR, "Http Audio Request send Error: " + status);

								if (isAudioStop) return;

								camSession.isAudioFirstError = false;
								resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
								return;
							}

							if (isAudioStop) return;

							HttpEntity entity = response.getEntity();

							if(entity == null){
								Debug.logmsg(Debug.ERROR, "Audio Request get entity Error");
								if(!isAudioStop){
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
								}
								return;
							}

							camSession.audioIn = entity.getContent();
							camSession.audioReadStream = new DataInputStream(camSession.audioIn);
						}else{
							camSession.audioConn = null;
							if(camSession.isHttp){
								camSession.audioConn = (HttpURLConnection)url.openConnection();
							}else{
								HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
								Debug.logmsg(Debug.ERROR, "HTTPS Audio");
								https.setHostnameVerifier(DO_NOT_VERIFY);
								camSession.audioConn = https;
							}

							if(camSession.audioConn == null){
								Debug.logmsg(Debug.ERROR, "Image Request send Error");
								if(!isAudioStop){
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
								}
								return;
							}

							if(camSession.isAudioBasicAuth && camSession.userName.length() > 0){
								camSession.audioConn.setRequestProperty("Authorization", camSession.httpAuthString);
							}

							camSession.audioConn.setConnectTimeout(10000);
							camSession.audioConn.setUseCaches(false);
							int res = camSession.audioConn.getResponseCode();

							if(res >= HttpURLConnection.HTTP_MULT_CHOICE || res <=0){
								Debug.logmsg(Debug.ERROR, "Http Audio Request send Error: " + res);
								if(!isAudioStop){
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
								}
								return;
							}

							if (isAudioStop) return;

							camSession.audioIn = camSession.audioConn.getInputStream();
							camSession.audioReadStream = new DataInputStream(camSession.audioIn);
						}
					}catch(IOException e){
						Debug.logmsg(Debug.ERROR, "Http Audio Request send Error");
						if(!isAudioStop){
							CommonUtil.Exception(e, MultiView.this.getClass().getName());
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
						}
						return;
					}
				}

				try{
					for(int i=0; i<StaticSet.AUDIO_BUF_LENGTH; i++){
						audioBuffer[i] = 0x00;
					}
					// The first 40 bytes of each chunk are read and overwritten by the packet read
					// below.
					if(CommonUtil.readn(camSession.audioReadStream, audioBuffer, 0, 40) <= 0){
						if(!camSession.isAudioFirstError){
							Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = true;
								camSession.isAudioFirstConnection = true;
								camSession.closeAudioStream();
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", resultList);
							}
						}else{
							Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = false;
								camSession.closeAudioStream();
								resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							}
						}
						return;
					}
					
					if(isAudioStop)return;
					
					// The packet read starts at offset 0, over the 40 bytes just read.
					int len = CommonUtil.readn(camSession.audioReadStream, audioBuffer, 0, StaticSet.G32_PACKET_SIZE);
					if(len <= 0){
						if(!camSession.isAudioFirstError){
							Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = true;
								camSession.isAudioFirstConnection = true;
								camSession.closeAudioStream();
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", resultList);
							}
						}else{
							Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = false;
								camSession.closeAudioStream();
								// The session records the network error on this second-failure
								// path.
								camSession.audioErrorCode = StaticSet.AUDIO_NETWORK_ERROR;
								resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							}
						}
						return;
					}
					if(!isAudioStop){
						camSession.isAudioConnected = true;
						camSession.isAudioFirstError = false;

						if(!isAudioStop){
							// Four output bytes per input byte, as in type 3.
							byte[] audioData = new byte[len*4];

							for(int i=0; i < len*4; i++) audioData[i] = 0x00;
							
							panaAudioStream.getOutputStream().write(audioBuffer, 0, len);
							panaCodecStream.read(audioData, 0, len*4);
							
							// The decoded output is PCM, so codec type 1 makes the player write it
							// directly.
							camSession.audioCodecType = 1;

							if (camSession.isAudioPlayed){
								if (player != null){
									if (!procAudioPlayForMultiView(audioData, len*4, viewIndex)){
										resultList.add(Integer.toString(StaticSet.AUDIO_CODEC_ERROR));
										CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
										return;
									}
								}
							}

							if(!isAudioStop){
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", resultList);
							}
						}else return;
					}else return;
					return;
				}catch(IOException e){
					Debug.logmsg(Debug.ERROR, "IOException occurred");
					if(!isAudioStop){
						CommonUtil.Exception(e, MultiView.this.getClass().getName());
						camSession.isAudioFirstError = false;
						resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
					}
					return;
				}

			}
		});
		audioThread.setPriority(java.lang.Thread.NORM_PRIORITY);
		audioThread.start();
	}

	/**
	 * Type 7 needs a side video connection. On the first connection it starts
	 * procGetVideoConnectionForAudioThread unless one is already counted, opens foscamVHandler and
	 * sends the audio request. Each chunk then reads up to 200000 bytes with msgNewAudioData and
	 * plays them in pieces.
	 */
	private void procGetHttpAudioType7Thread(final int camIndex, final int viewIndex){
		audioThread = new Thread(new Runnable(){
			public void run(){
				CamSession camSession = camSessionList.get(viewIndex);
				final ArrayList<String> resultList = new ArrayList<String>();
				resultList.add(Integer.toString(camIndex));
				resultList.add(Integer.toString(viewIndex));
				
				if(camSession.isAudioFirstConnection){
					camSession.isAudioFirstConnection = false;
					
					// newFoscamVideoCount above 0 means an earlier side connection is still alive.
					// Audio is then refused with AUDIO_VIDEO_ERROR, and the first-connection flag
					// is restored so a later press tries again.
					if(newFoscamVideoCount == 0) procGetVideoConnectionForAudioThread(camIndex, viewIndex);
					else{
						camSession.isAudioFirstConnection = true;
						Debug.logmsg(Debug.ERROR, "Audio video thread exist error");
						if(isAudioStop) return;
						camSession.isAudioFirstError = false;
						resultList.add(Integer.toString(StaticSet.AUDIO_VIDEO_ERROR));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
						return;
					}
					
					// foscamType 2 connects to mediaPort directly. Other types connect to port and
					// send newHttpPostReq first.
					if(camSession.foscamType == 2){
						if(!foscamVHandler.openStream(camSession.ip, camSession.mediaPort)){
							Debug.logmsg(Debug.ERROR, "camAudio openStream error");
							if(isAudioStop) return;
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							return;
						}
					}else{
						if(!foscamVHandler.openStream(camSession.ip, camSession.port)){
							Debug.logmsg(Debug.ERROR, "camAudio openStream error");
							if(!isAudioStop){
								camSession.isAudioFirstError = false;
								resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							}
							return;
						}
	
						if(!foscamVHandler.newHttpPostReq(camSession.ip, camSession.port)){
							Debug.logmsg(Debug.ERROR, "camAudio newHttpPostReq error");
							if(!isAudioStop){
								camSession.isAudioFirstError = false;
								resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							}
							return;
						}
					}
					
					// The audio request carries the session's user name and password; its reply is
					// checked by newAudioRes.
					if(!foscamVHandler.newAudioReq(camSession.userName, camSession.password)){
						Debug.logmsg(Debug.ERROR, "camAudio newAudioReq error");
						if(!isAudioStop){
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
						}
						return;
					}
					if(!foscamVHandler.newAudioRes()){
						Debug.logmsg(Debug.ERROR, "camAudio newAudioRes error");
						if(!isAudioStop){
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
						}
						return;
					}
				}
				
				// Set before reading, so the session counts as connected even while the first
				// chunk is still on its way.
				camSession.isAudioConnected = true;				
				// A fresh 200000-byte buffer per chunk; msgNewAudioData returns how much of it was
				// filled.
				byte[] newAudioBuffer = new byte[200000];
				int len = 0;
				len = foscamVHandler.msgNewAudioData(newAudioBuffer);
				if(!isAudioStop){
					if(len <= 0){
						if(!camSession.isAudioFirstError){
							Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = true; 
								camSession.isAudioFirstConnection = true;
								camSession.closeAudioStream();
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", resultList);
							}
						}else{
							Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = false;
								camSession.closeAudioStream();
								resultList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							}
						}
						return;
					}else{//len > 0
						if(!isAudioStop){
							camSession.isAudioConnected = true;
							camSession.isAudioFirstError = false;
	
							if(!isAudioStop){
								// play the received data in chunks of at most 4000 bytes
								int subpacket = 4000;
								// Plays the chunk in pieces of 4000 bytes. For example, 9500 bytes
								// run i from 0 to 9499 / 4000 = 2, with sizes 4000, 4000 and 1500.
								for(int i=0; i <= (len-1)/subpacket; i++){
									int audioSize = 0;
									if((i+1)*subpacket <= len) audioSize = subpacket;
									else audioSize = len - subpacket*i;

									// Each piece gets a full 4000-byte array, so the 640 bytes
									// procAudioPlayForMultiView amplifies always exist even for a
									// short last piece.
									byte[] subBytes = new byte[subpacket];
									System.arraycopy(newAudioBuffer, i*subpacket, subBytes, 0, audioSize);
									if (camSession.isAudioPlayed){
										if (player != null){
											if (!procAudioPlayForMultiView(subBytes, audioSize, viewIndex)){
												resultList.add(Integer.toString(StaticSet.AUDIO_CODEC_ERROR));
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
												return;
											}
										}
									}
								}	
								
								// One success after all pieces of the chunk, which chains the next
								// read.
								if(!isAudioStop){
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", resultList);
								}
							}else return;
						}
					}
				}
				return;
			}
		});
		audioThread.setPriority(java.lang.Thread.NORM_PRIORITY);
		audioThread.start();
	}

	/**
	 * Same login exchange as type 4 without the unknown1CRes step, followed by the same per-packet
	 * decode and playback through fosCodecStream.
	 */
	private void procGetHttpAudioType9Thread(final int camIndex, final int viewIndex) {
		audioThread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				CamSession camSession = camSessionList.get(viewIndex);
		        ArrayList<String> paramList = new ArrayList<String>();
		        paramList.add(Integer.toString(camIndex));
		        paramList.add(Integer.toString(viewIndex));
		        int resReadSize = 0;
		        if(camSession.isAudioFirstConnection)
		        {
            		// A connect failure reports only when audio is still wanted. Each later step
            		// does the same before returning.
            		if(!foscamOHandler.openStream(camSession.ip, camSession.port)) {
            			Debug.logmsg(Debug.ERROR, "camAudio connect error");
            			if(isAudioStop)return;
            			camSession.isAudioFirstError = false;
            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			return;
            		}
            		if(!foscamOHandler.loginReq()) {
            			Debug.logmsg(Debug.ERROR, "camAudio loginReq error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamOHandler.loginRes()) {
            			Debug.logmsg(Debug.ERROR, "camAudio loginRes error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamOHandler.verifyReq(camSession.userName, camSession.password)) {
            			Debug.logmsg(Debug.ERROR, "camAudio verifyReq error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamOHandler.verifyRes()) {
            			Debug.logmsg(Debug.ERROR, "camAudio verifyRes error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamOHandler.videoEndReq()) {
            			Debug.logmsg(Debug.ERROR, "camAudio videoEndReq error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamOHandler.audioStartReq()) {
            			Debug.logmsg(Debug.ERROR, "camAudio audioStartReq error");
            			if(!isAudioStop) {
            			camSession.isAudioFirstError = false;
            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		// The returned connection id, with 0 meaning failure, is what vLoginReq needs
            		// on the data connection.
            		int res = foscamOHandler.commonStartRes();
            		if(res == 0) {
            			Debug.logmsg(Debug.ERROR, "camAudio commonRes error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		Debug.logmsg(Debug.ERROR, "connectionId is " + res);
            		if(!foscamVHandler.openStream(camSession.ip, camSession.port))
            		{
            			Debug.logmsg(Debug.ERROR, "camAudioV openStream error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamVHandler.vLoginReq(res))
            		{
            			Debug.logmsg(Debug.ERROR, "camAudioV vLoginReq error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		else
            		{
            			// First-connection state is cleared only when the whole exchange
            			// succeeded, so a failure retries from the start.
            			camSession.isAudioFirstConnection = false;
            			
            			//restart the count so the decoder is recreated with the next packet
            			foscamAudioCount = 0;
            		}
		        }
        		
        		byte[] codecBuffer;
        		for(int i=0;i<StaticSet.AUDIO_BUF_LENGTH;i++){
        			audioBuffer[i] = 0x00;
        		}
        		
        		try
        		{
            		// One packet per thread; a stop during the read returns without posting.
            		resReadSize = foscamVHandler.msgAudioData(audioBuffer);
            		if(isAudioStop) return;
            		if(resReadSize <= 0)
              		{
            			if(!camSession.isAudioFirstError)
            			{
            				Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)"); // force re-connect
            				if(!isAudioStop) {
	            				camSession.isAudioFirstError = true;
	            				camSession.isAudioFirstConnection = true;
	            				camSession.closeAudioStream();
	            				CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", paramList);
            				}
                			return;
            			}
            			else
            			{
            				Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)"); //fail
            				if(!isAudioStop) {
	            				camSession.isAudioFirstError = false;
	            				camSession.closeAudioStream();
	                			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
	                			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            				}
                			return;
            			}
              		}
            		if(isAudioStop) return;
            		camSession.isAudioConnected = true;
            		camSession.isAudioFirstError = false;
            		if(isAudioStop) return;
            		// Four output bytes per received byte; for example, 128 bytes give a 512-byte
            		// codecBuffer.
            		codecBuffer = new byte[resReadSize*4];
            		for(int i=0;i<resReadSize*4;i++){
            			codecBuffer[i] = 0x00;
            		}
            		fosAudioStream.getOutputStream().write(audioBuffer, 0, resReadSize);
            		fosCodecStream.read(codecBuffer, 0, codecBuffer.length);
            		// recreate the decoder streams every 100 packets
            		if( foscamAudioCount % 100 == 0 )
            		{
            			// The old decoder is closed and its buffer cleared before the new pair is
            			// built. The packet just decoded was already read from the old pair.
            			fosCodecStream.close();
            			fosAudioStream.clear();
            			fosAudioStream = null;
            			fosCodecStream = null;
                		fosAudioStream = new CircularByteBuffer();
                		fosCodecStream = new DviInputStream(fosAudioStream.getInputStream(),
                                			      ByteOrder.LITTLE_ENDIAN);
            		}
            		++foscamAudioCount;
            		// Played only while the session plays and the player exists; a codec failure
            		// ends audio.
            		if(camSession.isAudioPlayed && player != null) {
            			if(!procAudioPlayForMultiView(codecBuffer, codecBuffer.length, viewIndex))
            			{
            				paramList.add(Integer.toString(StaticSet.AUDIO_CODEC_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
	            			return;
            			}
            		}
            		if(isAudioStop) return;
            		CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", paramList);
		        }
        		catch(IOException e)
        		{
        			Debug.logmsg(Debug.ERROR, "IOException occurred");
        			if(!isAudioStop) {
        				CommonUtil.Exception(e, MultiView.this.getClass().getName());
        				camSession.isAudioFirstError = false;
            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);        				
        			}
        		}
			}
		});
		audioThread.setPriority(Thread.NORM_PRIORITY);
		audioThread.start();
	}

	/**
	 * Opens a raw socket to ip and port and sends audioRequest once. Each chunk reads 32 bytes,
	 * then up to 512 bytes into the same buffer, decodes those 512 through fosCodecStream and
	 * plays them.
	 */
	private void procGetHttpAudioType10Thread(final int camIndex, final int viewIndex) {
		audioThread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				CamSession camSession = camSessionList.get(viewIndex);
		        ArrayList<String> paramList = new ArrayList<String>();
		        paramList.add(Integer.toString(camIndex));
		        paramList.add(Integer.toString(viewIndex));
		        int resReadSize = 0;
		        if(camSession.isAudioFirstConnection)
		        {
		        	camSession.isAudioFirstConnection = false;
		            try
		            {
		            	// port is used as it is here, with no default for 0 as the video socket
		            	// worker has.
		            	camSession.audioSocket = new Socket(camSession.ip, camSession.port);
		            	camSession.audioIn = camSession.audioSocket.getInputStream();
		            	camSession.audioOut = camSession.audioSocket.getOutputStream(); 
		            	camSession.audioReadStream = new DataInputStream(camSession.audioIn);
		            	camSession.audioWriteStream = new DataOutputStream(camSession.audioOut);
		            	camSession.audioWriteStream.writeBytes(camSession.audioRequest);
		            	if(isStop) return;
		            } 
		            catch (UnknownHostException e) {
            			Debug.logmsg(Debug.ERROR, "Http Audio Request send Error");
            			if(!isAudioStop) {
	        				CommonUtil.Exception(e, MultiView.this.getClass().getName());
	        				camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
		            } 
		            catch (IOException e) {
            			Debug.logmsg(Debug.ERROR, "Http Audio Request send Error");
            			if(!isAudioStop) {
	        				CommonUtil.Exception(e, MultiView.this.getClass().getName());
	        				camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
		            }
		            // The decoder count restarts with a new connection, so the first packet
		            // replaces the decoder pair.
		            foscamAudioCount = 0;
		        }
        		
        		byte[] codecBuffer;
        		for(int i=0;i<StaticSet.AUDIO_BUF_LENGTH;i++){
        			audioBuffer[i] = 0x00;
        		}
        		
        		try
        		{
        			// 32-byte header before the audio payload
					resReadSize = CommonUtil.readn(camSession.audioReadStream, audioBuffer, 0, 32);
					// The 32 bytes are logged and then overwritten by the payload read.
					Debug.logbytes(audioBuffer, 32);
            		if(resReadSize <= 0)
              		{
            			if(!camSession.isAudioFirstError)
            			{
            				Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)"); // force re-connect
            				if(!isAudioStop) {
		         				camSession.isAudioFirstError = true;
		         				camSession.isAudioFirstConnection = true;
		         				camSession.closeAudioStream();
		         				CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", paramList);
            				}
                			return;
            			}
            			else
            			{
            				Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)"); //fail
            				if(isAudioStop) return;
        					camSession.isAudioFirstError = false;
        					camSession.closeAudioStream();
                			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
                			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
                			return;
            			}
              		}
            		
            		if(!isAudioStop) {
            			// The payload read overwrites the buffer from offset 0. For example, 512
            			// bytes read give a 2048-byte codecBuffer.
            			resReadSize = CommonUtil.readn(camSession.audioReadStream, audioBuffer, 0, 512);
                		if(resReadSize <= 0)
                  		{
                			if(!camSession.isAudioFirstError)
                			{
                				Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)"); // force re-connect
                				if(!isAudioStop) {
    		         				camSession.isAudioFirstError = true;
    		         				camSession.isAudioFirstConnection = true;
    		         				camSession.closeAudioStream();
    		         				CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", paramList);
                				}
                    			return;
                			}
                			else
                			{
                				Debug.logmsg(Debug.ERROR, "Audio read error. audio size is 0(first)"); //fail
                				if(isAudioStop) return;
            					camSession.isAudioFirstError = false;
            					camSession.closeAudioStream();
                    			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
                    			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
                    			return;
                			}
                  		}
            		}
            		else return;
            		
            		if(isAudioStop) return;
            		camSession.isAudioConnected = true;
            		camSession.isAudioFirstError = false;
            		if(isAudioStop) return;
            		codecBuffer = new byte[resReadSize*4];
            		for(int i=0;i<resReadSize*4;i++){
            			codecBuffer[i] = 0x00;
            		}
            		fosAudioStream.getOutputStream().write(audioBuffer, 0, resReadSize);
            		// Decodes the payload just written into the circular buffer.
            		fosCodecStream.read(codecBuffer, 0, codecBuffer.length);
            		// recreate the decoder streams every 100 packets
            		if( foscamAudioCount % 100 == 0 )
                	{
            			fosCodecStream.close();
            			fosAudioStream.clear();
                		fosAudioStream = null;
                		fosCodecStream = null;
                		fosAudioStream = new CircularByteBuffer();
                		fosCodecStream = new DviInputStream(fosAudioStream.getInputStream(),
                                			      ByteOrder.LITTLE_ENDIAN);
                	}
            		++foscamAudioCount;
            		if(camSession.isAudioPlayed && player != null) {
            			if(!procAudioPlayForMultiView(codecBuffer, codecBuffer.length, viewIndex))
            			{
            				paramList.add(Integer.toString(StaticSet.AUDIO_CODEC_ERROR));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
	            			return;
            			}
            		}
            		if(isAudioStop) return;
            		CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", paramList);
        		}
        		catch(IOException e)
        		{
        			Debug.logmsg(Debug.ERROR, "IOException occurred");
        			if(!isAudioStop) {
        				CommonUtil.Exception(e, MultiView.this.getClass().getName());
        				camSession.isAudioFirstError = false;
            			paramList.add(Integer.toString(StaticSet.AUDIO_NETWORK_ERROR));
            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
        			}
        		}
			}
		});
		audioThread.setPriority(Thread.NORM_PRIORITY);
		audioThread.start();
	}

	/**
	 * Keeps a video request open on foscamNVHandler while type 7 audio plays. It reads newVideoRes
	 * replies until one fails, isAudioStop is set or the session records an audioErrorCode, and it
	 * lowers the counter on every exit.
	 */
	private void procGetVideoConnectionForAudioThread(final int camIndex, final int viewIndex) {
		//Holds a video connection to the camera until an audio error is reported
		newFoscamVideoCount++;
		// The counter was raised before the thread starts, so a second audio start sees it at
		// once, even before the connection opens.
		Thread videoThread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				CamSession camSession = camSessionList.get(viewIndex);
		        ArrayList<String> paramList = new ArrayList<String>();
		        paramList.add(Integer.toString(camIndex));
		        paramList.add(Integer.toString(viewIndex));
		        // foscamType 2 uses mediaPort directly; others use port plus newHttpPostReq, the
		        // same choice as the type 7 reader.
		        if(camSession.foscamType==2)
		        {
		        	if(!foscamNVHandler.openStream(camSession.ip, camSession.mediaPort))
		        	{
		        		Debug.logmsg(Debug.ERROR, "procGetVideoConnectionForAudioThread openStream error");
		        		newFoscamVideoCount--;
		        		return;
		        	}
		        }
		        else
		        {
		        	if(!foscamNVHandler.openStream(camSession.ip, camSession.port))
		        	{
		        		Debug.logmsg(Debug.ERROR, "procGetVideoConnectionForAudioThread openStream error");
		        		newFoscamVideoCount--;
		        		return;
		        	}
		        	if(!foscamNVHandler.newHttpPostReq(camSession.ip, camSession.port))
		        	{
		        		Debug.logmsg(Debug.ERROR, "procGetVideoConnectionForAudioThread openStream error");
		        		foscamNVHandler.closeStream();
		        		newFoscamVideoCount--;
		        		return;
		        	}
		        }
		        // The video request uses the session's credentials. A refusal closes the stream
		        // and lowers the counter.
		        if(foscamNVHandler.newVideoReq(camSession.userName, camSession.password))
		        {
		        	while(true)
		        	{
		            	try
		        		{
	                		// Each reply is read and dropped; a non-positive result ends the
	                		// connection.
	                		if(foscamNVHandler.newVideoRes() <= 0)
	                  		{
	                			Debug.logmsg(Debug.ERROR, "procGetVideoConnectionForAudioThread newVideoRes error");
	                			foscamNVHandler.closeStream();
	                			newFoscamVideoCount--;
	                			return;
	                  		}
		        		}
		            	catch(Exception e)
		            	{
		            		// Any exception from the helper ends the connection the same way as a
		            		// failed reply.
		            		Debug.logmsg(Debug.ERROR, "foscamNVHandler Exception occurred");
		                	foscamNVHandler.closeStream();
		                	newFoscamVideoCount--;
		                	return;
		                }
		            	
		            	if(isAudioStop)
		            	{
		            		foscamNVHandler.closeStream();
		            		newFoscamVideoCount--;
		            		return;
		            	}
		            	
		                // Any nonzero code ends the loop. The audioBtnPressed_success branch
		                // resets it to 0 on each start, so a new chain can keep a new side
		                // connection open.
		                if(camSession.audioErrorCode != 0) break;
		        	}
		        	Debug.logmsg(Debug.ERROR, "procGetVideoConnectionForAudioThread newVideoRes error");
		        	foscamNVHandler.closeStream();
		        	newFoscamVideoCount--;
		        	return;
		        }
		        else
		        {
		        	Debug.logmsg(Debug.ERROR, "procGetVideoConnectionForAudioThread newVideoReq error");
        			foscamNVHandler.closeStream();
        			newFoscamVideoCount--;
					return;
		        }
			}
		});
		videoThread.setPriority(Thread.NORM_PRIORITY);
		videoThread.start();
	}

	/**
	 * Writes one block of PCM, or of compressed data, to player for the session at
	 * camSessionIndex, and starts playback once enough bytes are queued. It returns false only
	 * when decompression throws.
	 */
	private boolean procAudioPlayForMultiView(byte[] audioBytes, int audioBytesReceived, int camSessionIndex) {
		
		CamSession tempCamSession = camSessionList.get(camSessionIndex);
		
		boolean ret = true;
		int tmpIn;
		// For connect types 4, 7 and 9, the first 320 little-endian 16-bit samples, 640 bytes, are
		// amplified 4 times in place, whatever audioBytesReceived is. The array must therefore
		// hold at least 640 bytes.
		for (int i = 0; i < 320; i++) {
			// 16 bit

			if (tempCamSession.audioConnectType == 4
					|| tempCamSession.audioConnectType == 7
					|| tempCamSession.audioConnectType == 9) {

				float mult = 4;
				short cValue = 0;
				// Low byte first. For example, bytes 0x10, 0x20 give 0x2010 = 8208, and 8208 * 4 =
				// 32832 is clamped to 32767.
				tmpIn = ((audioBytes[i * 2 + 1] & 0xff) << 8)
						| (audioBytes[i * 2] & 0xff);

				// Converts the unsigned 16-bit value to signed. For example, bytes 0xF0, 0xFF give
				// 65520, which becomes -16 and after scaling -64.
				if (tmpIn > 32767) {
					tmpIn = tmpIn - 65536;
				}

				tmpIn = (int) (tmpIn * mult);

				// Values within the short range pass unchanged. Anything beyond is clamped to
				// 32767 or -32768, so loud samples saturate instead of wrapping around.
				if (tmpIn < 32767 && tmpIn > -32768) {
					cValue = (short) tmpIn;
				} else {
					if (tmpIn > 32767) {
						tmpIn = 32767;
					} else if (tmpIn < -32768) {
						tmpIn = -32768;
					}

					cValue = (short) tmpIn;
				}

				// Written back low byte first; for example, -64 as a short is 0xFFC0, stored as
				// 0xC0, 0xFF.
				byte lowByte = (byte) cValue;
				byte hiByte = (byte) (cValue >> 8);

				audioBytes[i * 2] = lowByte;
				audioBytes[i * 2 + 1] = hiByte;
			}
		}

		// A session that stopped playing is skipped, though the block was already amplified above.
		if (tempCamSession.isAudioPlayed) {
			// Codec types 1 to 3 carry PCM and are written directly. overallBytes adds what
			// write() reports as written.
			if (tempCamSession.audioCodecType == 1
					|| tempCamSession.audioCodecType == 2
					|| tempCamSession.audioCodecType == 3) {

				overallBytes += player.write(audioBytes, 0, audioBytesReceived);

				// Playback starts once more than minBufferSize bytes are queued, so the track does
				// not start with too little data.
				if (audioStarted == false && overallBytes > minBufferSize) {
					player.play();
					audioStarted = true;
				}
			} else {
				// Other codec types are decompressed into audioBytesReceived * 2 bytes. All
				// maxBytes are written even if the stream yields fewer; the rest of the
				// zero-filled array plays as silence.
				InputStream in = new ByteArrayInputStream(audioBytes);
				try {
					DecompressInputStream d = new DecompressInputStream(in,
							false);

					int maxBytes = audioBytesReceived * 2;
					byte[] outBuffer = new byte[maxBytes];

					d.read(outBuffer, 0, maxBytes);
					d.close();

					overallBytes += player.write(outBuffer, 0, maxBytes);

					if (audioStarted == false && overallBytes > minBufferSize) {
						player.play();
						audioStarted = true;
					}

				} catch (IOException ex) {
					// A decompression error clears the retry marker and returns false, and the
					// reader then reports AUDIO_CODEC_ERROR.
					CommonUtil.Exception(ex, this.getClass().getName());
					tempCamSession.isAudioFirstError = false;
					ret = false;
				}
			}
		}

		return ret;
	}

	/**
	 * Shows the audio button of each tile on this page whose camera supports audio and has shown a
	 * frame, then hides the buttons of slots past the last camera.
	 */
	private void showAudioBtn() {
		isAudioBtnShown = true;
		
		Debug.logmsg(Debug.DEBUG, "showAudioBtn: currentPage: " + currentPage + ", devideMode: " + devideMode + ", numberOfCamera: " + numberOfCamera);
		// For example, with 10 cameras on page 3 in 4-tile mode, i runs over 8 and 9, which are
		// slots 0 and 1.
		int i = (currentPage-1) * devideMode;
		while (i < numberOfCamera && i < currentPage * devideMode) {
			CamSession camSession = camSessionList.get(i%devideMode);
			Debug.logmsg(Debug.DEBUG, "camSession.isAudio: " + camSession.isAudio + ", camSession.isConnectionSuccess: " + camSession.isConnectionSuccess);
			// A tile that never delivered a frame gets no button, even when its camera supports
			// audio.
			if (camSession.isAudio && camSession.isConnectionSuccess) {
				if(i % devideMode == 0) {
					BT_multiview_r1_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 1) {
					BT_multiview_r2_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 2) {
					BT_multiview_r3_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 3) {
					BT_multiview_r4_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 4) {
					BT_multiview_r5_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 5) {
					BT_multiview_r6_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 6) {
					BT_multiview_r7_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 7) {
					BT_multiview_r8_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 8) {
					BT_multiview_r9_audio.setVisibility(View.VISIBLE);
				}
			}
			i++;
		}
		
		// For the same example, i starts at 10 - 8 = 2 and runs to 11, hiding slots 2 and 3;
		// values above 8 match no case. On earlier pages the start lies at or beyond the tile
		// count, so no used slot is hidden.
		i = numberOfCamera - (currentPage-1) * devideMode;
		while (i < currentPage * devideMode) {
			switch (i) {
			case 0:
				BT_multiview_r1_audio.setVisibility(View.GONE);
				break;
			case 1:
				BT_multiview_r2_audio.setVisibility(View.GONE);
				break;
			case 2:
				BT_multiview_r3_audio.setVisibility(View.GONE);
				break;
			case 3:
				BT_multiview_r4_audio.setVisibility(View.GONE);
				break;
			case 4:
				BT_multiview_r5_audio.setVisibility(View.GONE);
				break;
			case 5:
				BT_multiview_r6_audio.setVisibility(View.GONE);
				break;
			case 6:
				BT_multiview_r7_audio.setVisibility(View.GONE);
				break;
			case 7:
				BT_multiview_r8_audio.setVisibility(View.GONE);
				break;
			case 8:
				BT_multiview_r9_audio.setVisibility(View.GONE);
				break;
			}
			i++;
		}
	}

	/**
	 * Hides all nine buttons and records the state, so the toggle next shows them.
	 */
	private void hideAudioBtn() {
		isAudioBtnShown = false;
		
		BT_multiview_r1_audio.setVisibility(View.GONE);
		BT_multiview_r2_audio.setVisibility(View.GONE);
		BT_multiview_r3_audio.setVisibility(View.GONE);
		BT_multiview_r4_audio.setVisibility(View.GONE);
		BT_multiview_r5_audio.setVisibility(View.GONE);
		BT_multiview_r6_audio.setVisibility(View.GONE);
		BT_multiview_r7_audio.setVisibility(View.GONE);
		BT_multiview_r8_audio.setVisibility(View.GONE);
		BT_multiview_r9_audio.setVisibility(View.GONE);
	}

	/**
	 * Draws the audio button of the playing camera's slot as on and all others as off. For
	 * example, audioCamIndex 9 in 4-tile mode gives 9 % 4 = 1, which is r2. With -1, Java's
	 * remainder is -1, so every button shows off.
	 */
	private void changeAudioBtnStatus() {
		if (audioCamIndex % devideMode == 0) {
			BT_multiview_r1_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r1_audio
					.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 1) {
			BT_multiview_r2_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r2_audio
					.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 2) {
			BT_multiview_r3_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r3_audio
					.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 3) {
			BT_multiview_r4_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r4_audio
					.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 4) {
			BT_multiview_r5_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r5_audio
					.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 5) {
			BT_multiview_r6_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r6_audio.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 6) {
			BT_multiview_r7_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r7_audio.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 7) {
			BT_multiview_r8_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r8_audio.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 8) {
			BT_multiview_r9_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r9_audio.setBackgroundResource(R.drawable.audiooff_sel);
		}
	}

	private static void trustAllHosts() {
		// Create a trust manager that does not validate certificate chains
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return new java.security.cert.X509Certificate[] {};
			}

			public void checkClientTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
			}

			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
			}
		} };

		// Install the all-trusting trust manager
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Of these values, CamSession assigns only Initial, as its default, and Disconnecting, in
	 * closeVideoStream.
	 */
	enum ClientSessionStatus {
		Initial, Connecting, Connected, Reconnecing, Error, Disconnecting,
	}

	/**
	 * Per-tile state for one camera on the current page. It holds the request strings built from a
	 * CamInfo, the connection objects and retry flags shared by that tile's workers and mHandler,
	 * and the frame buffer and bitmap. Sessions are discarded and rebuilt on every
	 * initInternalValue.
	 */
	class CamSession {
		public int camNo = 0;
		public String cameraName = null;
		public String modelId = "";
		public String userName = "";
		public String password = "";
		public String ip = "";
		/**
		 * 0 or less means no port was configured: the HTTP URLs then leave the port out, and the
		 * video socket worker uses 80.
		 */
		public int port = 0;
		public int mediaPort = 0;
		public boolean isHttp = false;
		public boolean isResolution = false;
		public boolean isAudio = false;
		/**
		 * 2 makes the type 7 reader and its side video connection use mediaPort instead of port.
		 */
		public int foscamType = 0;
		public boolean isUpsideDown = false;
		public boolean isMirror = false;
		/**
		 * A complete "Authorization: Basic ...\r\n" header line that replaces __auth__ in raw
		 * request templates.
		 */
		public String authString = null;	
		/**
		 * Only the header value, "Basic " plus the encoded credentials, used with
		 * setRequestProperty on HTTP connections.
		 */
		public String httpAuthString = null;
		/**
		 * Raw request text, with real CR and LF characters, written to the socket by the video
		 * socket worker.
		 */
		public String videoRequest = null;
		/**
		 * Full URL built from the same template, used by the HTTP frame worker.
		 */
		public String httpVideoRequest = null;	
		
		public boolean isVideoBasicAuth = false;		
		public boolean isVideoDigest = false;
		public boolean isVideoCookie = false;
		public String cookieString = null;
		
		/**
		 * True means the next worker must open a new connection; it is cleared when a worker
		 * starts connecting.
		 */
		public boolean isFirstConnection = true;
		/**
		 * Retry marker: set after a first failure so mHandler reconnects at once, and cleared by a
		 * good frame or a reported failure.
		 */
		public boolean isFirstError = false;
		/**
		 * False until the first frame of this connection is drawn, at which point mHandler swaps
		 * the spinner for the image.
		 */
		public boolean isImageShown = false;
		
		public Socket videoSocket = null;
		public HttpURLConnection videoConn = null;
		public InputStream videoIn = null;
		public OutputStream videoOut = null;
		public DataInputStream videoReadStream = null;
		public DataOutputStream videoWriteStream = null;
		/**
		 * Set after the first good frame; showAudioBtn requires it before offering audio for this
		 * tile.
		 */
		boolean isConnectionSuccess = false;
		public AndroidHttpClient videoHttpClient = null;
		
		/**
		 * connectType 1: the stream stays open between frames. Otherwise it is closed after each
		 * frame.
		 */
		public boolean imageKeepConnect = false;
		/**
		 * connectType 2 selects the two-step socket worker procGetHttpVideo2Thread.
		 */
		public boolean isNewFoscamVideo = false;
		/**
		 * When true, the frame length comes from a header line found by sizeIdentifier and the two
		 * offsets.
		 */
		public boolean isSizeRequired = false;
		public String sizeIdentifier = null;
		public int sizeOffset1 = 0;
		public int sizeOffset2 = 0;
		/**
		 * Bytes skipped at the front and back of each frame before decoding.
		 */
		public int imageStartOffset = 0;
		public int imageEndOffset = 0;
		
		
		public Bitmap imageBitmap = null;
		/**
		 * IMAGE_BUF_LENGTH bytes, allocated per session and zeroed before each frame read.
		 */
		public byte[] imageBuffer = null;
		
		/**
		 * Timestamps of the last two success messages, used by mHandler to pace the next fetch.
		 */
		public long curTime = 0;
		public long prevTime = 0;
		
		public String audioRequest = null;
		/**
		 * audioConnectType selects the reader thread type. audioCodecType decides whether playback
		 * writes the bytes directly (1 to 3) or decompresses them.
		 */
		public int audioConnectType = 0;
		public int audioCodecType = 0;
		
		public boolean isAudioBasicAuth = false;		
		public boolean isAudioDigest = false;
		public boolean isAudioFirstConnection = true;
		public boolean isAudioFirstError = false;
		/**
		 * Session-level play flag. Readers play only while it is true, and mHandler ends the chain
		 * once it is false.
		 */
		public boolean isAudioPlayed = false;
		public boolean isAudioConnected = false;
		/**
		 * 0 while audio is healthy. Any other value ends the side video connection loop.
		 */
		public int audioErrorCode = 0;
		
		public boolean isAudioSizeRequired = false;
		public String audioSizeIdentifier = null;
		public int audioSizeOffset1 = 0;
		public int audioSizeOffset2 = 0;
		public int audioStartOffset = 0;
		public int audioEndOffset = 0;
		public HttpURLConnection audioConn = null;
		
		public Socket audioSocket = null;
		public InputStream audioIn = null;
		public OutputStream audioOut = null;
		public DataInputStream audioReadStream = null;
		public DataOutputStream audioWriteStream = null;
		public String httpAudioRequest = null;
		
		public AndroidHttpClient audioHttpClient = null;
		
		/**
		 * Looked up per model in the database; when true, frames are read part by part with
		 * readPush.
		 */
		public boolean isServerPush = false;
		public String boundaryId = null;
		
		public ClientSessionStatus sessionStatus = ClientSessionStatus.Initial;
		/**
		 * The newest worker of this tile, which page changes and pauses interrupt.
		 */
		public Thread thread;
		/**
		 * Global camera index of this tile, used in every message so mHandler can check the page.
		 */
		public int camIndex;
		
		/**
		 * Copies the camera's settings and derives the request strings. Placeholders in the
		 * templates are filled with the IP, auth line, URL-encoded name and password, and the size
		 * for the chosen resolution.
		 */
		public CamSession(CamInfo _camInfo) {
				camNo = _camInfo.camNo;
				cameraName = _camInfo.cameraName;
				modelId = _camInfo.modelId;
				userName = _camInfo.userName;
				password = _camInfo.password;
				ip = _camInfo.ip;
				port = _camInfo.port;
				mediaPort = _camInfo.mediaPort;
				
				// protocol 0 means http; any other value means https.
				if (_camInfo.protocol == 0) isHttp = true;
				else isHttp = false;
				
				if (_camInfo.supportResolution == 1) isResolution = true;
				else isResolution = false;
				
				if (_camInfo.supportAudio == 1) isAudio = true;
				else isAudio = false;
				
								
				foscamType = _camInfo.isFoscam;
				
				if (_camInfo.upsideDown == 1) isUpsideDown = true;
				else isUpsideDown = false;
				
				if (_camInfo.mirror == 1) isMirror = true;
				else isMirror = false;
					
				// Credentials are "user:password" in Base64. For example, user "u1" with password
				// "p" gives "dTE6cA==", and authString becomes "Authorization: Basic
				// dTE6cA==\r\n".
				if (_camInfo.userName.length() > 0) {
					String credentials = new StringBuffer(_camInfo.userName).append(":").append(_camInfo.password).toString();
					byte[] bs = credentials.getBytes();
					
					authString = new StringBuffer("Authorization: Basic ").append(Base64.encodeBytes(bs)).append("\r\n").toString();
					httpAuthString = new StringBuffer("Basic ").append(Base64.encodeBytes(bs)).toString();
				} else {
					// Without a user name, both strings are empty, so __auth__ is replaced by
					// nothing and no Authorization header is sent.
					authString = "";
					httpAuthString = "";
				}
						
				String tempCommand = _camInfo.imageCommand;
				String tempString = "";		
										
				// replaceFirst fills only the first occurrence of each placeholder. Name and
				// password are therefore run twice below, which covers two occurrences of each.
				if (tempCommand.indexOf("__ip__") >= 0)  {
		        	tempString = tempCommand.replaceFirst("__ip__", ip);
		        } else {
		        	tempString = tempCommand;
		        }
		         
		        if (tempString.indexOf("__auth__") >= 0) {
		       	 	tempCommand = tempString.replaceFirst("__auth__", authString);
		       	} else {
		       		tempCommand = tempString;
		        }
		         
		        if (tempCommand.indexOf("__name__") >= 0) {
		        	tempString = tempCommand.replaceFirst("__name__", Uri.encode(userName));
		        } else {
		        	tempString = tempCommand;
		        }
		        if (tempString.indexOf("__password__") >= 0) {
		        	tempCommand = tempString.replaceFirst("__password__", Uri.encode(password));
		        } else {
		        	tempCommand = tempString;
		        }
		                
				if (tempCommand.indexOf("__name__") >= 0) {
		        	tempString = tempCommand.replaceFirst("__name__", Uri.encode(userName));
		        } else {
		        	tempString = tempCommand;
		        }
		        if (tempString.indexOf("__password__") >= 0) {
		        	tempCommand = tempString.replaceFirst("__password__", Uri.encode(password));
		        } else {
		        	tempCommand = tempString;
		        } 
		                
				 // Resolution 1 takes lowSize, 2 takes normalSize, and any other value takes
				 // highSize.
				 if (tempCommand.indexOf("__size__") >= 0) {
			        	if (_camInfo.resolution == 1) {
			        		tempString = tempCommand.replaceFirst("__size__", _camInfo.lowSize);
			        	} else if (_camInfo.resolution == 2) {
			        		tempString = tempCommand.replaceFirst("__size__", _camInfo.normalSize);
			        	} else {
			        		tempString = tempCommand.replaceFirst("__size__", _camInfo.highSize);
			        	}
			         } else {
			        	 tempString = tempCommand;
			         }
		                	                
		         // Stored templates hold backslash escapes; these become real CR and LF characters
		         // for the raw socket request.
		         videoRequest = tempString.replace("\\r", "\r").replace("\\n", "\n");
		                
		         /* check if the command requires authentication */
		        tempCommand = _camInfo.imageCommand;
		        // The auth and digest flags come from the original template, before any
		        // substitution.
		        if (tempCommand.indexOf("__auth__") >= 0) {
		        	isVideoBasicAuth = true;
		        } else {
		        	isVideoBasicAuth = false;
		        }
		                
		        if (tempCommand.indexOf("__digest__") >= 0) {
		        	isVideoDigest = true;
		         } else {
		        	isVideoDigest = false;
		         }
		                    
		        tempCommand = tempCommand.replaceFirst("GET ", "");
		        if (tempCommand.indexOf("__size__") >= 0) {
		        	if (_camInfo.resolution == 1) {
			        	tempCommand = tempCommand.replaceFirst("__size__", _camInfo.lowSize);
			        } else if (_camInfo.resolution == 2) {
			        	tempCommand = tempCommand.replaceFirst("__size__", _camInfo.normalSize);
			        } else {
			        	tempCommand = tempCommand.replaceFirst("__size__", _camInfo.highSize);
			        }      	
		        }
		            
		        // Cuts just before "HTTP", dropping the space before it. The template must contain
		        // "HTTP" after the path, since indexOf returns -1 otherwise and substring throws.
		        tempCommand = tempCommand.substring(0, tempCommand.indexOf("HTTP")-1);
		            
		        // replace fills every occurrence here, unlike the replaceFirst calls used for the
		        // raw request.
		        if (tempCommand.indexOf("__name__") >= 0) {
		        	tempString = tempCommand.replace("__name__", Uri.encode(userName));
		         } else {
		        	tempString = tempCommand;
		         }
		                   
		         if (tempString.indexOf("__password__") >= 0) {
		        	tempCommand = tempString.replace("__password__", Uri.encode(password));
		         } else {
		        	tempCommand = tempString;
		         }
		        
		        // A port of 0 or less leaves the port out of the URL, so the scheme's default port
		        // applies.
		        if (port <= 0) {
		          	if (isHttp)
		               	httpVideoRequest = String.valueOf(new StringBuffer("http://").append(ip).append(tempCommand));
		           	else
		               	httpVideoRequest = String.valueOf(new StringBuffer("https://").append(ip).append(tempCommand));
		        }  else {
		         	if (isHttp)
		            	httpVideoRequest = String.valueOf(new StringBuffer("http://").append(ip).append(":").append(port).append(tempCommand));
		         	else
		         		httpVideoRequest = String.valueOf(new StringBuffer("https://").append(ip).append(":").append(port).append(tempCommand));
		        }
		        
		        Debug.logmsg(Debug.DEBUG, "httpVideoCommand : " + httpVideoRequest);
		        
		        /* get cookie string */
	            int index1 = videoRequest.indexOf("Cookie:");
	            // For example, a request "...\r\nCookie: sid=7\r\n\r\n" gives cookieString
	            // "sid=7". "Cookie:" must not be at index 0, and the value must be followed by CR
	            // LF.
	            isVideoCookie = false;
	            
	            if (index1 > 0) {
	            	tempCommand = videoRequest.substring(index1 + 8, videoRequest.length() - 1);
	            	int index2 = tempCommand.indexOf("\r\n");
	            	if (index2 > 0) {
	            		isVideoCookie = true;
	            		cookieString = tempCommand.substring(0, index2);
	            		Debug.logmsg(Debug.DEBUG, "cookieString found");
	            	}
	            }
	            
				// connectType 1 keeps the frame connection open and 2 selects the socket worker;
				// any other value opens a new HTTP connection per frame.
				if (_camInfo.connectType == 1) imageKeepConnect = true;
				else imageKeepConnect = false;
				
				if(_camInfo.connectType == 2) isNewFoscamVideo = true;
				else isNewFoscamVideo = false;
				
				isSizeRequired = _camInfo.sizeRequired;
				sizeIdentifier = _camInfo.sizeIdentifier;
	
				sizeOffset1 = _camInfo.sizeOffset1;
				sizeOffset2 = _camInfo.sizeOffset2;
	             
				imageStartOffset = _camInfo.imageStartOffset;
				imageEndOffset = _camInfo.imageEndOffset;
	                
				isConnectionSuccess = false;
		        imageBitmap = null;

		        // A new buffer is allocated for each session, so every rebuild allocates one
		        // buffer per visible camera.
		        imageBuffer = new byte[StaticSet.IMAGE_BUF_LENGTH];
		             
		        curTime = 0;
		        prevTime = 0;
	
				// Server push is decided per model id by the database, not by the template.
				isServerPush = dbHandler.isServerPush(modelId);
		    	if (isServerPush) Debug.logmsg(Debug.DEBUG, "[CamView] serverPush is true");
				else Debug.logmsg(Debug.DEBUG, "[CamView] serverPush is false");
		        boundaryId = _camInfo.boundaryId;
				
				String tempAudioCommand = _camInfo.audioCommand;
		        // Audio fields are filled only for cameras that support audio and have an audio
		        // template; the others keep the defaults.
		        if (tempAudioCommand != null && isAudio) {
		        	Debug.logmsg(Debug.DEBUG, "audio command: " + tempAudioCommand);
		        
		        	if (tempAudioCommand.indexOf("__ip__") >= 0)  {
		        		tempString = tempAudioCommand.replaceFirst("__ip__", ip);
		        	} else {
		        		tempString = tempAudioCommand;
		        	}
		         
		            if (tempString.indexOf("__auth__") >= 0) {
		            	tempAudioCommand = tempString.replaceFirst("__auth__", authString);
		            } else {
		            	tempAudioCommand = tempString;
		            }
		         
		            if (tempAudioCommand.indexOf("__name__") >= 0) {
		            	tempString = tempAudioCommand.replaceFirst("__name__", Uri.encode(userName));
		            } else {
		            	tempString = tempAudioCommand;
		            }
		            if (tempString.indexOf("__password__") >= 0) {
		            	tempAudioCommand = tempString.replaceFirst("__password__", Uri.encode(password));
		            } else {
		              	tempAudioCommand = tempString;
		            }
		                
			        if (tempAudioCommand.indexOf("__name__") >= 0) {
			            tempString = tempAudioCommand.replaceFirst("__name__", Uri.encode(userName));
			            } else {
			                tempString = tempAudioCommand;
			         }
			         
			         if (tempString.indexOf("__password__") >= 0) {
			            tempAudioCommand = tempString.replaceFirst("__password__", Uri.encode(password));
			            } else {
			                tempAudioCommand = tempString;
			         }
		                
			         // The same escape conversion as videoRequest, for the type 10 socket reader.
			         audioRequest = tempAudioCommand.replace("\\r", "\r").replace("\\n", "\n");
			         audioConnectType = _camInfo.audioConnectType;
		        	 audioCodecType = _camInfo.audioCodecType;
		        	 
		        	 isAudioSizeRequired = _camInfo.audioSizeRequired;
		        	 audioSizeIdentifier = _camInfo.audioSizeIdentifier;
		        	 audioSizeOffset1 = _camInfo.audioSizeOffset1;
		        	 audioSizeOffset2 = _camInfo.audioSizeOffset2;
		        	 
		        	 audioStartOffset = _camInfo.audioStartOffset;
		        	 audioEndOffset = _camInfo.audioEndOffset;
		        	 
		        	 // connect types 4, 7 and 9 need no HTTP audio request
		        	 if (audioConnectType == 4 || audioConnectType == 7 || audioConnectType == 9) return;
		              	
			         /* check if the command requires authentication */
		        	 tempAudioCommand = _camInfo.audioCommand;
		            // For connect types 4, 7 and 9 the constructor has already returned above, so
		            // these flags stay false and httpAudioRequest stays null.
		            if (tempAudioCommand.indexOf("__auth__") >= 0) {
		            	isAudioBasicAuth = true;
		            } else {
		               	isAudioBasicAuth = false;
		            }
		                
		            if (tempAudioCommand.indexOf("__digest__") >= 0) {
		               	isAudioDigest = true;
		            } else {
		               	isAudioDigest = false;
		            }
		                
		            tempAudioCommand = tempAudioCommand.replaceFirst("GET ", "");
		                                	                
		            if (tempAudioCommand.indexOf("__name__") >= 0) {
		                tempString = tempAudioCommand.replaceFirst("__name__", Uri.encode(userName));
		            } else {
		                  tempString = tempAudioCommand;
		            }
		                   
		            if (tempString.indexOf("__password__") >= 0) {
		                  tempAudioCommand = tempString.replaceFirst("__password__", Uri.encode(password));
		            } else {
		                  tempAudioCommand = tempString;
		            }
		        
		            // Same cut before "HTTP" as for video; the audio template must contain it too.
		            tempAudioCommand = tempAudioCommand.substring(0, tempAudioCommand.indexOf("HTTP")-1);            
		                	                
		            if (tempAudioCommand.indexOf("__name__") >= 0) {
		                tempString = tempAudioCommand.replaceFirst("__name__", Uri.encode(userName));
		            } else {
		                  tempString = tempAudioCommand;
		            }
		                   
		            if (tempString.indexOf("__password__") >= 0) {
		                  tempAudioCommand = tempString.replaceFirst("__password__", Uri.encode(password));
		            } else {
		                  tempAudioCommand = tempString;
		            }
		        
		            // Same port rule as the video URL.
		            if (port <= 0) {
		               if (isHttp)
		                   httpAudioRequest = String.valueOf(new StringBuffer("http://").append(ip).append(tempAudioCommand));
		               else
		                   httpAudioRequest = String.valueOf(new StringBuffer("https://").append(ip).append(tempAudioCommand));
		            }  else {
		               if (isHttp)
		                   httpAudioRequest = String.valueOf(new StringBuffer("http://").append(ip).append(":").append(port).append(tempAudioCommand));
		               else
		                   httpAudioRequest = String.valueOf(new StringBuffer("https://").append(ip).append(":").append(port).append(tempAudioCommand));
		            }
		        
		            Debug.logmsg(Debug.DEBUG, "httpAudioCommand : " + httpAudioRequest);		        	
		        }
		}
		
		/**
		 * Closes every video resource the session may hold. All closes share one try block, so an
		 * IOException from one skips the ones after it.
		 */
		public void closeVideoStream() {
			sessionStatus = ClientSessionStatus.Disconnecting;
			try {
				// For digest sessions the client's connection manager is shut down first, which
				// ends any request still reading.
				if (isVideoDigest == true && videoHttpClient != null)
					videoHttpClient.getConnectionManager().shutdown();
				if (videoReadStream != null) videoReadStream.close();
				if (videoWriteStream != null) videoWriteStream.close();
				if (videoIn != null) videoIn.close();
				if (videoOut != null) videoOut.close();
				if (videoSocket != null) videoSocket.close();
				if (videoConn != null) videoConn.disconnect();
				if (videoHttpClient != null) videoHttpClient.close();
			} catch (UnknownHostException e) {
				Debug.logmsg(Debug.ERROR, "[closeVideoStream] closeStream fail");
				CommonUtil.Exception(e, MultiView.this.getClass().getName());
			} catch (IOException e) {
				Debug.logmsg(Debug.ERROR, "[closeVideoStream] closeStream fail");
				CommonUtil.Exception(e, MultiView.this.getClass().getName());
			}
		}
		
		/**
		 * Closes every audio resource the session may hold. The handler-based readers use
		 * foscamOHandler and foscamVHandler, which callers close separately.
		 */
		public void closeAudioStream() {
			try {
				if(isAudioDigest == true && audioHttpClient != null) audioHttpClient.getConnectionManager().shutdown();
				if (audioReadStream != null) audioReadStream.close();
				if (audioWriteStream != null) audioWriteStream.close();
				if (audioIn != null) audioIn.close();
				if (audioOut != null) audioOut.close();
				if (audioSocket != null) audioSocket.close();
				if (audioConn != null) audioConn.disconnect();
				if (audioHttpClient != null) audioHttpClient.close();
			} catch (UnknownHostException e) {
				Debug.logmsg(Debug.ERROR, "[closeAudioStream] closeStream fail");
				CommonUtil.Exception(e, MultiView.this.getClass().getName());
			} catch (IOException e) {
				Debug.logmsg(Debug.ERROR, "[closeAudioStream] closeStream fail");
				CommonUtil.Exception(e, MultiView.this.getClass().getName());
			}
		}
		
		public void saveImage() {
			if (imageBitmap != null) {
		        // Only a frame wider than 100 px replaces the stored picture of this camera.
		        if (imageBitmap.getWidth() > 100) {
		        	/* replace the stored image of this camera with the given bitmap */
		        	dbHandler.deleteCamImage(camNo);
		        	dbHandler.setCamImage(camNo, imageBitmap);
				}
		      }
		}
	}
}
