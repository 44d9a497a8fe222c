/*
 * Switch handler that turns tilt locking on or off. TrafficMonitorService reads the flag on its
 * next sensor reading, so no restart is needed, and preferences are then saved.
 */
package info.selmevia.android.lockscreen;

import android.widget.CompoundButton;

class ExpandToggleListener implements CompoundButton.OnCheckedChangeListener {
	final TrafficIndicatorActivity activity;

	ExpandToggleListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		TrafficMonitorService.expandEnabled = isChecked;
		activity.savePreferences();
	}
}
