package misavio.ubabycamlite;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.Debug;

/**
 * Single-camera screen, started from a MultiView tile with the int extra "camNo". It is MultiView
 * with that one camera: the same session, video threads and message handler run it, and tile 1's
 * picture, name, error text and spinner are this screen's views.
 */
public class CamView extends MultiView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_view);

		Debug.logmsg(Debug.DEBUG, "[CamView] onCreate");

		CamInfo camInfo = new CamInfo(this);
		camInfo.camNo = getIntent().getIntExtra("camNo", -1);
		camInfo.loadAllInfo(dbHandler);
		camInfoList.clear();
		camInfoList.add(camInfo);
		numberOfCamera = 1;

		IV_multiview_r1_image = (ImageView)findViewById(R.id.IV_camview_image);
		TV_multiview_r1_name = (TextView)findViewById(R.id.TV_camview_title);
		TV_multiview_r1_error = (TextView)findViewById(R.id.TV_camview_info);
		PB_multiview_r1_loading = (ProgressBar)findViewById(R.id.PB_camview_loading);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (CommonUtil.isHoneycombOrLater()) {
			actionBar.setTitle(camInfoList.get(0).cameraName);
		}
	}

	// The layout modes of MultiView's menu have no meaning for one camera
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
