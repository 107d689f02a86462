/*
 * Supplies the rows of a fixed seven-entry option list, each built as an icon beside a label in a
 * bold font loaded from the app's assets. The row count and the icon and label for each position
 * are hard-coded, and getItem and getItemId carry no data, so a caller can tell the choices apart
 * only by position.
 */
package misavio.ubabycamlite;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * Make an alert dialog window of options
 */
public class AlertAdapter extends BaseAdapter {

	 /**
	  * Used both to inflate each row layout and to reach the font asset.
	  */
	 private Context mContext;
	
	 public AlertAdapter(Context c) {
	  mContext = c;
	 }

	 @Override
	 public int getCount() {
	  // Matches the seven positions handled in getView; a count above seven would show rows with
	  // only the layout's own defaults.
	  return 7;
	 }

	 @Override
	 public Object getItem(int position) {
	  return null;
	 }

	 @Override
	 public long getItemId(int position) {
	  return 0;
	 }
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
          // convertView is not reused, so each call inflates a new row and loads the font again.
          View v=((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_alert_imagelist, null);
          ImageView IV_alert_row_photo=(ImageView)v.findViewById(R.id.IV_alert_row_photo);
          TextView TV_alert_row_name=(TextView)v.findViewById(R.id.TV_alert_row_name);
          Typeface boldFont = Typeface.createFromAsset(mContext.getAssets(), "Helvetica Bold.ttf");
          TV_alert_row_name.setTypeface(boldFont);
          // OR-ing keeps the view's existing paint flags and adds subpixel text positioning.
          TV_alert_row_name.setPaintFlags(TV_alert_row_name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
          // Position picks the entry, e.g. position 3 gets the contact icon and the label "Contact
          // Support".
          if (position == 0) {
        	  IV_alert_row_photo.setImageResource(R.drawable.supportweb_i);
              TV_alert_row_name.setText("App Support");
          } else if (position == 1){
        	  IV_alert_row_photo.setImageResource(R.drawable.rate_i);
              TV_alert_row_name.setText("Rate This App");
          } else if (position == 2){
        	  IV_alert_row_photo.setImageResource(R.drawable.recommend_i);
              TV_alert_row_name.setText("Tell a Friend");
          } else if (position == 3){
        	  IV_alert_row_photo.setImageResource(R.drawable.contact_i);
              TV_alert_row_name.setText("Contact Support");
          } else if (position == 4){
        	  IV_alert_row_photo.setImageResource(R.drawable.demovideo);
              TV_alert_row_name.setText("uBabyCam Demo");
          } else if (position == 5){
        	  IV_alert_row_photo.setImageResource(R.drawable.multiviewdemo);
              TV_alert_row_name.setText("MultiView Demo");
          } else if (position == 6){
        	  IV_alert_row_photo.setImageResource(R.drawable.apps_i);
              TV_alert_row_name.setText("Other Applications");
          }
          return v;
	 }
}
