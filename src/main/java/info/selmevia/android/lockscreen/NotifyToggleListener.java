/*
 * Switch handler for the ongoing notification. After setting showNotify it reapplies the current
 * indicator state, which reposts the notification or, with showNotify off, cancels it. Reapplying
 * also starts or stops the sensor to match indicatorEnabled, and preferences are saved last.
 */
package info.selmevia.android.lockscreen;

import android.widget.CompoundButton;

class NotifyToggleListener implements CompoundButton.OnCheckedChangeListener {
	final TrafficIndicatorActivity activity;

	NotifyToggleListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		TrafficMonitorService.showNotify = isChecked;
		TrafficMonitorService.applyIndicatorState(TrafficMonitorService.indicatorEnabled, activity.activityContext);
		activity.savePreferences();
	}
}
