/*
 * Row adapter for the SelectApp list: getView inflates or reuses a row, fills it with the label
 * and icon of the ResolveInfo at that index in activity.appInfos, restores the checkbox from
 * SelectApp.checked under the loaded flag, then attaches a fresh AppCheckChangeListener.
 */
package info.selmevia.android.lockscreen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class AppListAdapter extends ArrayAdapter<Object> {
	final SelectApp activity;
	final PackageManager packageManager;
	/**
	 * getView indexes activity.appInfos rather than the objects list, so objects should match
	 * appInfos in size and order for the row count to agree with the rows shown.
	 */
	AppListAdapter(SelectApp act, Context context, int resource, List objects, PackageManager pm)
    {
        super(context, resource, objects);
        activity = act;
        packageManager = pm;
    }

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			try {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item, parent, false);
			} catch (Exception ex) {
				// convertView is still null here, so a failed inflation returns null.
				return convertView;
			}
		}
		try{
			
			String appName = ((ResolveInfo) activity.appInfos.get(position)).activityInfo.applicationInfo.loadLabel(packageManager).toString();
			((TextView) convertView.findViewById(R.id.text)).setText(appName);
			
			Drawable icon = ((ResolveInfo) activity.appInfos.get(position)).activityInfo.applicationInfo.loadIcon(packageManager);
			((ImageView) convertView.findViewById(R.id.image)).setImageDrawable(icon);
			
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cbHide);
			// suppress the recycled view's listener while the stored state is applied
			activity.loaded = true;
			// Example: a view last bound to row 3 and now shown for row 10 still carries row 3's
			// listener; setChecked fires it, it sees loaded true and leaves checked[3] alone.
			cb.setChecked(SelectApp.checked[position]);
			activity.loaded = false;
			// Attached only after setChecked, so the new listener doesn't fire for the restored
			// state.
			cb.setOnCheckedChangeListener(new AppCheckChangeListener(this, position));
			
	    } catch (Exception ex) {
	    	// Any failure while binding returns the view as filled so far.
	    	return convertView;
	    }
		return convertView;
	}

}
