/*
 * Switch handler for the go-home step done just before a lock. The service reads the flag at lock
 * time, and preferences are then saved.
 */
package info.selmevia.android.lockscreen;

import android.widget.CompoundButton;

class GoHomeToggleListener implements CompoundButton.OnCheckedChangeListener {
	final TrafficIndicatorActivity activity;

	GoHomeToggleListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		TrafficMonitorService.goHome = isChecked;
		activity.savePreferences();
	}
}
