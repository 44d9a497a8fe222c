/*
 * Switch handler for the alert sound. It sets the service flag that is read at lock time, enables
 * the sound picker only while sound is on, and saves preferences.
 */
package info.selmevia.android.lockscreen;

import android.widget.CompoundButton;

class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
	final TrafficIndicatorActivity activity;

	SoundToggleListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		TrafficMonitorService.playSound = isChecked;
		activity.selectSoundButton.setEnabled(TrafficMonitorService.playSound);
		activity.savePreferences();
	}
}
