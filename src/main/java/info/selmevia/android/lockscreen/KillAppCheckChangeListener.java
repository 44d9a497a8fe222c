/*
 * Checkbox listener for one row of the SelectAppKill list; it copies the new state into the shared
 * static SelectAppKill.checked array at its stored position.
 */
package info.selmevia.android.lockscreen;

import android.util.Log;
import android.widget.CompoundButton;

class KillAppCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final KillAppListAdapter adapter;
	final int position;
	
	KillAppCheckChangeListener(KillAppListAdapter act, int i){
		adapter = act;
		position = i;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// KillAppListAdapter.getView sets loaded around its own setChecked call, so restoring a
		// row isn't stored as a user change; position must lie within SelectAppKill.checked.
		if (!adapter.activity.loaded)
        {
			Log.d("Notify","CHECKED: " + position);
			SelectAppKill.checked[position] = isChecked;
        }
	}
}
