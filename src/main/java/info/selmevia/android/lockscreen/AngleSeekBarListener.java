/*
 * Seek-bar handler for the lock angle. While the bar is dragged it writes the shifted value
 * straight to TrafficMonitorService.expandAngle and updates the label, and it saves preferences
 * only when the touch ends.
 */
package info.selmevia.android.lockscreen;

import android.widget.SeekBar;

class AngleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final TrafficIndicatorActivity activity;

	AngleSeekBarListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
	                              boolean fromUser) {
		// Progress starts at 0, so progress p becomes p + MIN_ANGLE; loadSettings in the service
		// clamps a stored angle to the same floor.
		int newValue = seekBar.getProgress() + TrafficIndicatorActivity.MIN_ANGLE;
		activity.expandAngleText.setText(newValue + activity.activityContext.getString(R.string.degree));
		TrafficMonitorService.expandAngle = newValue;
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.savePreferences();
	}
}
