package misavio.ubabycamlite;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import misavio.ubabycamlite.adpcm.DviInputStream;
import misavio.ubabycamlite.adpcm.G721InputStream;
import misavio.ubabycamlite.util.CircularByteBuffer;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.FoscamNetHandler;
import misavio.ubabycamlite.util.StaticSet;

// Multi-camera screen: loads the camera list, creates the network and audio helpers,
// finds and styles the views, and adjusts the layout and action bar for the orientation.
public class MultiView extends Activity {

/******************************** <DB Related Var> ****************************/
  DBHandler dbHandler = null;
  /**
   * Rows from the enabled-camera query. Each row needs a "cam_no" entry holding a decimal string.
   */
  ArrayList<HashMap<String, String>> ipCameraList;
  /**
   * Stays null before Honeycomb and is only assigned in the Honeycomb branch of varInit. Any later
   * use must check for null.
   */
  ActionBar actionBar = null;

/******************** <Layout Components for Camera info> *****************/
        // For All Layout
        FrameLayout FL_multiview_title;
        TextView TV_multiview_title;
        Button BT_multiview_actionbar;
        Button BT_multiview_autosequence;
        Button BT_multiview_showaudio;
        Button BT_multiview_autosequence_landscape;
        Button BT_multiview_showaudio_landscape;
        TextView TV_multiview_autosequence;
        LinearLayout LL_multiview_linear;
        LinearLayout LL_multiview_l1;
        LinearLayout LL_multiview_l2;
        LinearLayout LL_multiview_l3;
        LinearLayout LL_multiview_3;
        LinearLayout LL_multiview_3_l1;
        LinearLayout LL_multiview_3_l2;
        LinearLayout LL_multiview_3_land;
        LinearLayout LL_multiview_3_land_l1;
        LinearLayout LL_multiview_3_land_l2;
        LinearLayout LL_multiview_8;
        LinearLayout LL_multiview_8_l1;
        LinearLayout LL_multiview_8_l2;
        LinearLayout LL_multiview_8_l3;
        RelativeLayout RL_multiview_r1;
        ImageView IV_multiview_r1_image;
        TextView TV_multiview_r1_name;
        TextView TV_multiview_r1_error;
        ProgressBar PB_multiview_r1_loading;
        Button BT_multiview_r1_audio;
        RelativeLayout RL_multiview_r2;
        ImageView IV_multiview_r2_image;
        TextView TV_multiview_r2_name;
        TextView TV_multiview_r2_error;
        ProgressBar PB_multiview_r2_loading;
        Button BT_multiview_r2_audio;
        RelativeLayout RL_multiview_r3;
        ImageView IV_multiview_r3_image;
        TextView TV_multiview_r3_name;
        TextView TV_multiview_r3_error;
        ProgressBar PB_multiview_r3_loading;
        Button BT_multiview_r3_audio;
        RelativeLayout RL_multiview_r4;
        ImageView IV_multiview_r4_image;
        TextView TV_multiview_r4_name;
        TextView TV_multiview_r4_error;
        ProgressBar PB_multiview_r4_loading;
        Button BT_multiview_r4_audio;
        RelativeLayout RL_multiview_r5;
        ImageView IV_multiview_r5_image;
        TextView TV_multiview_r5_name;
        TextView TV_multiview_r5_error;
        ProgressBar PB_multiview_r5_loading;
        Button BT_multiview_r5_audio;
        RelativeLayout RL_multiview_r6;
        ImageView IV_multiview_r6_image;
        TextView TV_multiview_r6_name;
        TextView TV_multiview_r6_error;
        ProgressBar PB_multiview_r6_loading;
        Button BT_multiview_r6_audio;
        RelativeLayout RL_multiview_r7;
        ImageView IV_multiview_r7_image;
        TextView TV_multiview_r7_name;
        TextView TV_multiview_r7_error;
        ProgressBar PB_multiview_r7_loading;
        Button BT_multiview_r7_audio;
        RelativeLayout RL_multiview_r8;
        ImageView IV_multiview_r8_image;
        TextView TV_multiview_r8_name;
        TextView TV_multiview_r8_error;
        ProgressBar PB_multiview_r8_loading;
        Button BT_multiview_r8_audio;
        RelativeLayout RL_multiview_r9;
        ImageView IV_multiview_r9_image;
        TextView TV_multiview_r9_name;
        TextView TV_multiview_r9_error;
        ProgressBar PB_multiview_r9_loading;
        Button BT_multiview_r9_audio;

/**********************/
  int numberOfCamera;
  /**
   * Pages are numbered from 1, and varInit resets this to the first page.
   */
  int currentPage;
/**********************/
  ArrayList<CamInfo> camInfoList = null;
  FoscamNetHandler foscamOHandler = null;
  FoscamNetHandler foscamVHandler = null;
  FoscamNetHandler foscamNVHandler = null;
  CircularByteBuffer panaAudioStream = null;
  G721InputStream panaCodecStream = null;
  CircularByteBuffer fosAudioStream = null;
  DviInputStream fosCodecStream = null;

/****************************************************************************
                             Variable Initallization
 ***************************************************************************/
  private void varInit() {
    // import db
    if (dbHandler == null) {
      // varInit loads the enabled cameras, creates the network and audio helpers, and binds and
      // styles the views. The null check makes a repeated call reuse the open handler instead of
      // opening the database a second time.
      dbHandler = new DBHandler(this);
      dbHandler.openDB();
    }

    // The screen is kept on only while auto-lock is off. When auto-lock is on, this call adds
    // nothing.
    if (dbHandler.isAutoLock() == false) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // A new list is built on every call, so calling varInit again replaces the camera set rather
    // than appending duplicates.
    ipCameraList = new ArrayList<HashMap<String, String>>();
    ipCameraList.addAll(dbHandler.getEnabledCameraNameList());

    // With no enabled cameras this is 0, the loop below never runs, and camInfoList stays empty
    // but not null.
    numberOfCamera = ipCameraList.size();
    currentPage = 1;
    camInfoList = new ArrayList<CamInfo>();
    for (int i = 0; i < numberOfCamera; i++) {
      CamInfo camInfo = new CamInfo(this);
      // Integer.parseInt throws NumberFormatException when "cam_no" is missing (null) or not a
      // plain decimal number, which aborts the whole setup. Every enabled row must therefore carry
      // a numeric "cam_no".
      camInfo.camNo = Integer.parseInt(ipCameraList.get(i).get("cam_no"));
      // camNo is assigned before loadAllInfo is called, so the load step sees this camera's number
      // rather than the default field value.
      camInfo.loadAllInfo(dbHandler);
      camInfoList.add(camInfo);
    }

    foscamOHandler = new FoscamNetHandler(this);
    foscamVHandler = new FoscamNetHandler(this);
    foscamNVHandler = new FoscamNetHandler(this);
    panaAudioStream = new CircularByteBuffer();
    // Each decoder wraps the read side of its own circular buffer, so audio bytes written into
    // panaAudioStream come out through panaCodecStream as decoded G.721. Both decoders read their
    // input as little-endian. Changing the byte order here without changing the data source would
    // garble the sound.
    panaCodecStream = new G721InputStream(panaAudioStream.getInputStream(),
        ByteOrder.LITTLE_ENDIAN);
    fosAudioStream = new CircularByteBuffer();
    // Same arrangement as above, but the fos buffer feeds a DVI ADPCM decoder. Keep each buffer
    // paired with the decoder that matches its stream format.
    fosCodecStream = new DviInputStream(fosAudioStream.getInputStream(),
        ByteOrder.LITTLE_ENDIAN);

      // findViewById only finds views once the content view is set. Until then every lookup below
      // returns null, and the setTypeface calls further down would throw.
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

      // All nine cells r1 to r9 are bound and styled whatever numberOfCamera is. A page can use
      // any of them without re-running this setup.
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

      // createFromAsset throws if the asset file cannot be found. The bold font's file name
      // contains a space and must match the asset exactly.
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

      // OR-ing the flag keeps the paint flags the TextView already has, such as anti-aliasing.
      // Setting SUBPIXEL_TEXT_FLAG alone would clear them.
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
      LL_multiview_linear.removeView(RL_multiview_r2);
      LL_multiview_linear.removeView(RL_multiview_r3);
      LL_multiview_linear.removeView(RL_multiview_r4);
      LL_multiview_linear.removeView(RL_multiview_r5);
      LL_multiview_linear.removeView(RL_multiview_r6);
      LL_multiview_linear.removeView(RL_multiview_r7);
      LL_multiview_linear.removeView(RL_multiview_r8);
      LL_multiview_linear.removeView(RL_multiview_r9);

      // Display info must be refreshed before isPortrait is read, or the branch below acts on the
      // previous orientation.
      StaticSet.setDisplayInfo(this);
      if (StaticSet.isPortrait) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Before Honeycomb, the custom title bar takes the place of an action bar. It shows in
        // portrait and hides in landscape, and the landscape-only buttons are hidden in portrait.
        if (CommonUtil.isHoneycombOrLater() == false) {
          FL_multiview_title.setVisibility(View.VISIBLE);
          BT_multiview_autosequence_landscape.setVisibility(View.GONE);
          BT_multiview_showaudio_landscape.setVisibility(View.GONE);
        }
      } else {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (CommonUtil.isHoneycombOrLater() == false) {
          FL_multiview_title.setVisibility(View.GONE);
        }
      }

      // From Honeycomb on, the platform action bar replaces the custom title, so the title is
      // hidden in both orientations. This also overrides the visibility set in the branch above.
      if (CommonUtil.isHoneycombOrLater()) {
        RelativeLayout.LayoutParams btLP = (RelativeLayout.LayoutParams)BT_multiview_autosequence_landscape.getLayoutParams();
        // LayoutParams margins are raw pixels, so this 48 is not scaled for screen density.
        btLP.topMargin = 48;
        BT_multiview_autosequence_landscape.setLayoutParams(btLP);
        btLP = (RelativeLayout.LayoutParams)BT_multiview_showaudio_landscape.getLayoutParams();
        btLP.topMargin = 48;
        BT_multiview_showaudio_landscape.setLayoutParams(btLP);
        BT_multiview_actionbar.setVisibility(View.VISIBLE);
        FL_multiview_title.setVisibility(View.GONE);
        // getActionBar returns null when the activity's theme has no action bar. The calls that
        // follow would then throw NullPointerException. The version check above keeps this API off
        // older platforms, where it does not exist.
        actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("MultiView");
        // An alpha of 127 out of 255 gives black at about 50% opacity, so the camera images stay
        // partly visible behind the bar.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(127, 0, 0, 0)));
        actionBar.show();
      } else {
        // Without an action bar there is nothing for this button to toggle, so it is hidden.
        BT_multiview_actionbar.setVisibility(View.GONE);
      }
  }

}
