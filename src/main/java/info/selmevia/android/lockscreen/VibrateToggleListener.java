/*
 * Switch handler for the vibration done before a lock. The service reads the flag at lock time, so
 * the change applies without a restart, and preferences are then saved.
 */
package info.selmevia.android.lockscreen;

import android.widget.CompoundButton;

class VibrateToggleListener implements CompoundButton.OnCheckedChangeListener {
	final TrafficIndicatorActivity activity;

	VibrateToggleListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		TrafficMonitorService.vibrate = isChecked;
		activity.savePreferences();
	}
}
