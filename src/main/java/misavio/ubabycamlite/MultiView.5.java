package misavio.ubabycamlite;

import android.app.ActionBar;
import android.app.Activity;
import android.media.AudioTrack;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.FoscamNetHandler;
import misavio.ubabycamlite.util.StaticSet;

public class MultiView extends Activity {

	DBHandler dbHandler = null;
	ActionBar actionBar = null;

	ArrayList<CamInfo> camInfoList = null;
	ArrayList<CamSession> camSessionList = null;

	int currentPage, numberOfPage, numberOfCamera, devideMode, frameInterval;
	/**
	 * This is the 1-based number of the tile shown enlarged in modes 3 and 8. Each layout resets
	 * it to 1 when it is outside that mode's range.
	 */
	int biggerLayout = 1;
	
	TextView TV_multiview_title;
	TextView TV_multiview_autosequence;
	LinearLayout LL_multiview_l1, LL_multiview_l2, LL_multiview_l3;
	LinearLayout LL_multiview_3, LL_multiview_3_l1, LL_multiview_3_l2;
	LinearLayout LL_multiview_3_land, LL_multiview_3_land_l1, LL_multiview_3_land_l2;
	LinearLayout LL_multiview_8, LL_multiview_8_l1, LL_multiview_8_l2, LL_multiview_8_l3;
	RelativeLayout RL_multiview_r1, RL_multiview_r2, RL_multiview_r3;
	RelativeLayout RL_multiview_r4, RL_multiview_r5, RL_multiview_r6;
	RelativeLayout RL_multiview_r7, RL_multiview_r8, RL_multiview_r9;

	ImageView IV_multiview_r1_image, IV_multiview_r2_image, IV_multiview_r3_image, IV_multiview_r4_image, IV_multiview_r5_image;
	ImageView IV_multiview_r6_image, IV_multiview_r7_image, IV_multiview_r8_image, IV_multiview_r9_image;
	ProgressBar PB_multiview_r1_loading, PB_multiview_r2_loading, PB_multiview_r3_loading, PB_multiview_r4_loading, PB_multiview_r5_loading;
	ProgressBar PB_multiview_r6_loading, PB_multiview_r7_loading, PB_multiview_r8_loading, PB_multiview_r9_loading;
	TextView TV_multiview_r1_name, TV_multiview_r2_name, TV_multiview_r3_name, TV_multiview_r4_name, TV_multiview_r5_name;
	TextView TV_multiview_r6_name, TV_multiview_r7_name, TV_multiview_r8_name, TV_multiview_r9_name;
	TextView TV_multiview_r1_error, TV_multiview_r2_error, TV_multiview_r3_error, TV_multiview_r4_error, TV_multiview_r5_error;
	TextView TV_multiview_r6_error, TV_multiview_r7_error, TV_multiview_r8_error, TV_multiview_r9_error;

	//for audio player
	AudioTrack player = null;
	FoscamNetHandler foscamOHandler = null;
	FoscamNetHandler foscamVHandler = null;
	/**
	 * -1 means no camera is currently selected for audio.
	 */
	int audioCamIndex = -1;
	boolean isAudioPlayed = false;
	Thread audioThread = null;
	boolean isAutoSequenceOn = false;

	/**
	 * Rebuilds the whole grid for the current page and mode. It recomputes paging, stops audio and
	 * every running stream, creates sessions for this page's cameras, places the tiles into the
	 * layout that matches the mode and orientation, and starts one stream per occupied slot. It
	 * touches views, so it has to run on the UI thread.
	 */
	private void initInternalValue() {
		devideMode = dbHandler.getDevideMode();
		// Page count is the ceiling of numberOfCamera / devideMode. For example, 10 cameras in
		// mode 4 give 9 / 4 + 1 = 3 pages. With 0 cameras, integer division truncates -1 / 4 to 0,
		// so there is still 1 page, and all of its tiles show "No Camera".
		numberOfPage = (numberOfCamera - 1) / devideMode + 1;
		// If the mode grows, the old page can exceed the new page count. For example, page 3 of
		// 4-camera mode no longer exists in 9-camera mode with 10 cameras, so it falls back to
		// page 1.
		if (currentPage > numberOfPage) 
			currentPage = 1;
		Debug.logmsg(3, "initInternalValue called");
		Debug.logmsg(3, "currentPage: " + currentPage + ", numberOfPage: " + numberOfPage + ", devideMode: " + devideMode);
		// The title goes to the TextView every time, but actionBar is used only on Honeycomb or
		// later.
		TV_multiview_title.setText("Page (" + currentPage + "/" + numberOfPage + ")"); 
		if(CommonUtil.isHoneycombOrLater()) {
			actionBar.setTitle("Page (" + currentPage + "/" + numberOfPage + ")");
		}
		// The frame interval grows by 20 per tile for the listed modes: 2 gives 40, and 8 gives
		// 160. Mode 9 and any other value fall through to 180, which matches 9 × 20.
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

		// Audio is torn down before the sessions are rebuilt, because audioCamIndex refers to a
		// camera index that may not be on the new page. The audio thread is interrupted and
		// dropped first, then both handler streams are closed, then the player is flushed, stopped
		// and released. When isAudioPlayed is true, both handlers are expected to be set.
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
				
		// Each session from the previous page has its thread interrupted before its video stream
		// is closed. The list is cleared and reused; it is only created on the first call.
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
		for(int i = 0; i < devideMode; i++) {
			// Cameras are split into consecutive pages of devideMode each. For example, mode 4 on
			// page 3 covers indices 8 to 11. With 10 cameras only 8 and 9 are added, so the last
			// page can be partial and the list never holds more than devideMode sessions.
			int camIndex = i + devideMode * (currentPage - 1);
			if(camIndex < numberOfCamera) {
				CamSession camSession = new CamSession(camInfoList.get(camIndex));
				camSession.camIndex = camIndex;
				camSessionList.add(camSession);
			}
		}
		
		// Slots numbered below this count get a live stream, and the rest get the "No Camera"
		// state.
		int currentCamCount = camSessionList.size(); 
		
		//clear layout
		LL_multiview_l1.setVisibility(View.GONE); LL_multiview_l2.setVisibility(View.GONE); LL_multiview_l3.setVisibility(View.GONE);
		LL_multiview_l1.removeAllViews(); LL_multiview_l2.removeAllViews(); LL_multiview_l3.removeAllViews();
		LL_multiview_3.setVisibility(View.GONE); LL_multiview_3_l1.removeAllViews(); LL_multiview_3_l2.removeAllViews();
		LL_multiview_3_land.setVisibility(View.GONE); LL_multiview_3_land_l1.removeAllViews(); LL_multiview_3_land_l2.removeAllViews();
		LL_multiview_8.setVisibility(View.GONE); LL_multiview_8_l1.removeAllViews(); LL_multiview_8_l2.removeAllViews(); LL_multiview_8_l3.removeAllViews();
		RL_multiview_r1.setVisibility(View.GONE); RL_multiview_r2.setVisibility(View.GONE); RL_multiview_r3.setVisibility(View.GONE);
		RL_multiview_r4.setVisibility(View.GONE); RL_multiview_r5.setVisibility(View.GONE); RL_multiview_r6.setVisibility(View.GONE);
		RL_multiview_r7.setVisibility(View.GONE); RL_multiview_r8.setVisibility(View.GONE); RL_multiview_r9.setVisibility(View.GONE);
		
		// Modes 2, 3 and 6 have separate portrait and landscape arrangements. Modes 4, 8 and 9 use
		// one arrangement for both orientations.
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
			// Out-of-range values are reset to 1. The tile numbered biggerLayout goes alone into
			// the first container, and the other two fill the second container in ascending order.
			if(biggerLayout > 3 || biggerLayout < 1) biggerLayout = 1;
			if(biggerLayout == 1) {
				LL_multiview_3_l1.addView(RL_multiview_r1); LL_multiview_3_l2.addView(RL_multiview_r2); LL_multiview_3_l2.addView(RL_multiview_r3);				
			} else if(biggerLayout == 2) {
				LL_multiview_3_l1.addView(RL_multiview_r2); LL_multiview_3_l2.addView(RL_multiview_r1); LL_multiview_3_l2.addView(RL_multiview_r3);
			} else if(biggerLayout == 3) {
				LL_multiview_3_l1.addView(RL_multiview_r3); LL_multiview_3_l2.addView(RL_multiview_r1); LL_multiview_3_l2.addView(RL_multiview_r2);				
			}
		} else if (devideMode == 3 && !StaticSet.isPortrait) {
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
			LL_multiview_l1.setVisibility(View.VISIBLE); LL_multiview_l2.setVisibility(View.VISIBLE);
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE); 
			RL_multiview_r3.setVisibility(View.VISIBLE); RL_multiview_r4.setVisibility(View.VISIBLE);
			LL_multiview_l1.addView(RL_multiview_r1); LL_multiview_l1.addView(RL_multiview_r2);
			LL_multiview_l2.addView(RL_multiview_r3); LL_multiview_l2.addView(RL_multiview_r4);
		} else if (devideMode == 6 && StaticSet.isPortrait) {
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
			LL_multiview_8.setVisibility(View.VISIBLE);
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE); 
			RL_multiview_r3.setVisibility(View.VISIBLE); RL_multiview_r4.setVisibility(View.VISIBLE); 
			RL_multiview_r5.setVisibility(View.VISIBLE); RL_multiview_r6.setVisibility(View.VISIBLE);
			RL_multiview_r7.setVisibility(View.VISIBLE); RL_multiview_r8.setVisibility(View.VISIBLE);
			// Same rule for eight tiles: biggerLayout must be 1 to 8, otherwise it becomes 1. The
			// chosen tile sits alone in LL_multiview_8_l1, and the remaining seven fill l2 (three)
			// and then l3 (four) in ascending order.
			if(biggerLayout > 8 || biggerLayout < 1) biggerLayout = 1;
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
			LL_multiview_l1.setVisibility(View.VISIBLE); LL_multiview_l2.setVisibility(View.VISIBLE); LL_multiview_l3.setVisibility(View.VISIBLE); 
			RL_multiview_r1.setVisibility(View.VISIBLE); RL_multiview_r2.setVisibility(View.VISIBLE); RL_multiview_r3.setVisibility(View.VISIBLE); 
			RL_multiview_r4.setVisibility(View.VISIBLE); RL_multiview_r5.setVisibility(View.VISIBLE); RL_multiview_r6.setVisibility(View.VISIBLE); 
			RL_multiview_r7.setVisibility(View.VISIBLE); RL_multiview_r8.setVisibility(View.VISIBLE); RL_multiview_r9.setVisibility(View.VISIBLE); 
			LL_multiview_l1.addView(RL_multiview_r1); LL_multiview_l1.addView(RL_multiview_r2); LL_multiview_l1.addView(RL_multiview_r3); 
			LL_multiview_l2.addView(RL_multiview_r4); LL_multiview_l2.addView(RL_multiview_r5); LL_multiview_l2.addView(RL_multiview_r6);
			LL_multiview_l3.addView(RL_multiview_r7); LL_multiview_l3.addView(RL_multiview_r8); LL_multiview_l3.addView(RL_multiview_r9);
		}

		// Each slot N shows the session at list position N, if there is one. The tag carries
		// camNo, and the image is hidden while the loading spinner and name show. Sessions flagged
		// isNewFoscamVideo start the Video2 thread, and the others start the Video1 thread. The
		// slot index passed in must match the tile's position.
		if (currentCamCount > 0) {
			RL_multiview_r1.setTag(camSessionList.get(0).camNo);
			IV_multiview_r1_image.setVisibility(View.GONE);
			TV_multiview_r1_name.setVisibility(View.VISIBLE);
			TV_multiview_r1_error.setVisibility(View.GONE);
			PB_multiview_r1_loading.setVisibility(View.VISIBLE);
			TV_multiview_r1_name.setText(camSessionList.get(0).cameraName);
			if (!camSessionList.get(0).isNewFoscamVideo)
				procGetHttpVideo1Thread(camSessionList.get(0).camIndex, 0, 0, devideMode); 
			else
				procGetHttpVideo2Thread(camSessionList.get(0).camIndex, 0, 0, devideMode); 
		} else {
			// A tag of -1 marks a slot with no camera. Code that reads the tile tags has to treat
			// -1 as empty rather than as a camera number.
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
		// Slots beyond devideMode still get their "No Camera" state set here, but they stay hidden
		// because the layout above only made this mode's tiles visible. For example, in mode 4,
		// tiles r5 to r9 remain GONE.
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
		// The auto-sequence label's visibility follows the flag on every rebuild, so it stays in
		// sync after a page or mode change.
		if(isAutoSequenceOn) {
			TV_multiview_autosequence.setVisibility(View.VISIBLE);
		} else {
			TV_multiview_autosequence.setVisibility(View.GONE);
		}
		// These are called last, after any audio teardown above, so the audio buttons reflect the
		// reset state.
		changeAudioBtnStatus();
		hideAudioBtn();
	}

}
