package misavio.ubabycamlite;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.StaticSet;

/**
 * Activity that shows up to nine camera tiles, r1 to r9, in a 3-tile or 8-tile arrangement. Tile
 * rN always shows the session at camSessionList index N-1.
 */
public class MultiView extends Activity {

	/**
	 * Row containers. Tiles are moved between these rows by changeBiggerLayout.
	 */
	LinearLayout LL_multiview_3_l1 ;
	LinearLayout LL_multiview_3_l2 ;
	LinearLayout LL_multiview_3_land_l1 ;
	LinearLayout LL_multiview_3_land_l2 ;
	LinearLayout LL_multiview_8_l1 ;
	LinearLayout LL_multiview_8_l2 ;
	LinearLayout LL_multiview_8_l3 ;

	/**
	 * Tile containers. Each one holds the image, name, error text and spinner with the same rN
	 * number.
	 */
	RelativeLayout RL_multiview_r1 ;
	RelativeLayout RL_multiview_r2 ;
	RelativeLayout RL_multiview_r3 ;
	RelativeLayout RL_multiview_r4 ;
	RelativeLayout RL_multiview_r5 ;
	RelativeLayout RL_multiview_r6 ;
	RelativeLayout RL_multiview_r7 ;
	RelativeLayout RL_multiview_r8 ;
	RelativeLayout RL_multiview_r9 ;

	ImageView IV_multiview_r1_image ;
	ImageView IV_multiview_r2_image ;
	ImageView IV_multiview_r3_image ;
	ImageView IV_multiview_r4_image ;
	ImageView IV_multiview_r5_image ;
	ImageView IV_multiview_r6_image ;
	ImageView IV_multiview_r7_image ;
	ImageView IV_multiview_r8_image ;
	ImageView IV_multiview_r9_image ;

	TextView TV_multiview_r1_name ;
	TextView TV_multiview_r2_name ;
	TextView TV_multiview_r3_name ;
	TextView TV_multiview_r4_name ;
	TextView TV_multiview_r5_name ;
	TextView TV_multiview_r6_name ;
	TextView TV_multiview_r7_name ;
	TextView TV_multiview_r8_name ;
	TextView TV_multiview_r9_name ;

	TextView TV_multiview_r1_error ;
	TextView TV_multiview_r2_error ;
	TextView TV_multiview_r3_error ;
	TextView TV_multiview_r4_error ;
	TextView TV_multiview_r5_error ;
	TextView TV_multiview_r6_error ;
	TextView TV_multiview_r7_error ;
	TextView TV_multiview_r8_error ;
	TextView TV_multiview_r9_error ;

	TextView TV_multiview_autosequence ;

	ProgressBar PB_multiview_r1_loading ;
	ProgressBar PB_multiview_r2_loading ;
	ProgressBar PB_multiview_r3_loading ;
	ProgressBar PB_multiview_r4_loading ;
	ProgressBar PB_multiview_r5_loading ;
	ProgressBar PB_multiview_r6_loading ;
	ProgressBar PB_multiview_r7_loading ;
	ProgressBar PB_multiview_r8_loading ;
	ProgressBar PB_multiview_r9_loading ;

	/**
	 * currentPage and numberOfPage are only logged in this class. devideMode, 3 or 8, selects the
	 * arrangement.
	 */
	int currentPage ;
	int numberOfPage ;
	int devideMode ;

	/**
	 * Stays null until assigned. reloadInternalValue needs it set first.
	 */
	ArrayList<CamSession> camSessionList = null ;

	/**
	 * 1-based number of the tile shown large: 1 to 3 in 3-tile mode, 1 to 8 in 8-tile mode.
	 */
	int biggerLayout = 1 ;

	boolean isAutoSequenceOn = false ;

	/**
	 * Stops every session and restarts streaming for the first nine, one per tile. Sessions past
	 * index 8 are stopped but never restarted. camSessionList must be non-null here, or the size()
	 * call throws.
	 */
	private void reloadInternalValue() {
		Debug.logmsg(3, "reloadInternalValue called") ;
		Debug.logmsg(3, "currentPage: " + currentPage + ", numberOfPage: " + numberOfPage + ", devideMode: " + devideMode) ;
		for (int i = 0 ; i < camSessionList.size() ; i++) {
			CamSession camSession = camSessionList.get(i) ;
			// Interrupt and drop the old fetch thread before a new one is started below. Otherwise
			// an earlier thread could still be feeding the same tile.
			if (camSession.thread != null) {
				camSession.thread.interrupt() ;
				camSession.thread = null ;
			}
			// Reset the connection flags so each restarted session is treated as a fresh first
			// connection with no image yet shown.
			camSession.closeVideoStream() ;
			camSession.isFirstConnection = true ;
			camSession.isFirstError = false ;
			camSession.isImageShown = false ;
		}
		// Slot k is filled only when more than k sessions exist. With 3 sessions, r1 to r3 start
		// loading and r4 to r9 show "No Camera".
		int currentCamCount = camSessionList.size() ;
		if (currentCamCount > 0) {
			// The tag holds the tile's camNo. Empty tiles get -1 instead.
			RL_multiview_r1.setTag(camSessionList.get(0).camNo) ;
			// The image stays hidden and the spinner shows until the stream delivers. This matches
			// isImageShown, which was reset to false above.
			IV_multiview_r1_image.setVisibility(View.GONE) ;
			TV_multiview_r1_name.setVisibility(View.VISIBLE) ;
			TV_multiview_r1_error.setVisibility(View.GONE) ;
			PB_multiview_r1_loading.setVisibility(View.VISIBLE) ;
			TV_multiview_r1_name.setText(camSessionList.get(0).cameraName) ;
			// isNewFoscamVideo selects which fetch routine serves this session. Both routines take
			// the camIndex, the tile slot (0 to 8), 0 and the current devideMode.
			if (camSessionList.get(0).isNewFoscamVideo == false) {
				procGetHttpVideo1Thread(camSessionList.get(0).camIndex, 0, 0, devideMode) ;
			} else {
				procGetHttpVideo2Thread(camSessionList.get(0).camIndex, 0, 0, devideMode) ;
			}
		} else {
			// An empty slot shows only the error text, so a stale name or image from a previous
			// page cannot remain.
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

		// The auto-sequence label is visible only while isAutoSequenceOn is set.
		if(isAutoSequenceOn) {
			TV_multiview_autosequence.setVisibility(View.VISIBLE) ;
		}  else {
			TV_multiview_autosequence.setVisibility(View.GONE) ;
		}

		// Runs after every tile is set up, in both this method and changeBiggerLayout.
		hideAudioBtn() ;
	}

	// Puts the tile selected by biggerLayout into the large slot and the other tiles into the small rows.
	private void changeBiggerLayout() {
		// An Android view can have only one parent, so addView on a tile still attached elsewhere
		// throws. Detaching all 8-mode rows first frees r1 to r8 to be placed again.
		LL_multiview_8_l1.removeAllViews() ;
		LL_multiview_8_l2.removeAllViews() ;
		LL_multiview_8_l3.removeAllViews() ;
		// In 3-tile mode only r1 to r3 are placed, and the screen orientation picks which row pair
		// holds them. Modes other than 3 and 8 only clear the 8-mode rows.
		if (devideMode == 3 && StaticSet.isPortrait) {
			LL_multiview_3_l1.removeAllViews() ;
			LL_multiview_3_l2.removeAllViews() ;
			// An out-of-range choice is written back as 1, not just ignored. For example, leaving
			// 8-tile mode with biggerLayout 5 shows r1 large and keeps biggerLayout at 1.
			if (biggerLayout > 3 || biggerLayout < 1) {
				biggerLayout = 1 ;
			}
			// The chosen tile fills the top row and the other two follow in ascending order. For
			// biggerLayout 2: top row r2, second row r1 then r3.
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
			LL_multiview_8_l1.removeAllViews() ;
			LL_multiview_8_l2.removeAllViews() ;
			LL_multiview_8_l3.removeAllViews() ;
			// In 8-tile mode biggerLayout may be 1 to 8. Anything else falls back to 1.
			if (biggerLayout > 8 || biggerLayout < 1) {
				biggerLayout = 1 ;
			}
			// The top row holds the chosen tile. The second row holds the next three remaining
			// tiles and the third row holds the last four, always in ascending order. For
			// biggerLayout 5: r5, then r1 r2 r3, then r4 r6 r7 r8. r9 is never placed by this
			// method.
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
		hideAudioBtn() ;
	}
}
