/*
 * Switch handler for killing processes at lock time. It enables the kill-list button only while
 * the option is on, sets the service flag and saves preferences.
 */
package info.selmevia.android.lockscreen;

import android.widget.CompoundButton;

class KillTaskToggleListener implements CompoundButton.OnCheckedChangeListener {
	final TrafficIndicatorActivity activity;

	KillTaskToggleListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		activity.selectKillAppButton.setEnabled(isChecked);
		TrafficMonitorService.killTask = isChecked;
		activity.savePreferences();
	}
}
