/*
 * Backs a list of camera rows. Drops and removals change the shared list directly and do not
 * notify the view, so the owner refreshes the list after a change.
 */
package misavio.ubabycamlite.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each element's "camera_name" in itemIDs[0] of a row inflated from itemLayouts[0]. Drops and
 * removals change the given list itself, so its owner sees the new order.
 */
public final class DragNDropAdapter extends BaseAdapter {

	/**
	 * Only the first entry of each array is read.
	 */
	private int[] mIds;
	private int[] mLayouts;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> mContent;

	public DragNDropAdapter(Context context, int[] itemLayouts, int[] itemIDs, ArrayList<HashMap<String, String>> content) {
		mInflater = LayoutInflater.from(context);
		mIds = itemIDs;
		mLayouts = itemLayouts;
		mContent = content;
	}

	public int getCount() {
		return mContent.size();
	}

	public Object getItem(int position) {
		return mContent.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so a row's id changes after a drop or removal.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused and only its text is reset.
			convertView = mInflater.inflate(mLayouts[0], parent, false);
		}
		((TextView) convertView.findViewById(mIds[0])).setText(mContent.get(position).get("camera_name"));
		return convertView;
	}

	public void onRemove(int which) {
		mContent.remove(which);
	}

	public void onDrop(int from, int to) {
		// The target index counts rows after the removal. Example: [A,B,C] with onDrop(0,2)
		// removes A, leaving [B,C], then inserts it at 2, giving [B,C,A].
		mContent.add(to, mContent.remove(from));
		Debug.logmsg(Debug.DEBUG, "DragNDropAdapter: moved " + from + " to " + to);
	}
}
