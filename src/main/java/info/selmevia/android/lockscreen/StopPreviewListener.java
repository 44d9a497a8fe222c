/*
 * Button handler that turns tilt locking fully off. It calls the activity's deactivateAdmin,
 * clears and saves indicatorEnabled, stops the sensor and reposts the notification, then swaps the
 * activate and deactivate buttons and shows the security description in red.
 */
package info.selmevia.android.lockscreen;

import android.graphics.Color;
import android.view.View;

class StopPreviewListener implements View.OnClickListener {
	final TrafficIndicatorActivity activity;

	StopPreviewListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deactivateAdmin();
		activity.helpIndicatorView.setText(R.string.enable_to_preview);
		// Cleared before applyIndicatorState because showNotification takes its on/off text from
		// this flag, not from the argument.
		TrafficMonitorService.indicatorEnabled = false;
		activity.savePreferences();
		TrafficMonitorService.applyIndicatorState(false, activity.activityContext);

		activity.setControlsEnabled(false);
		activity.deactivateButton.setEnabled(false);
		activity.activateButton.setEnabled(true);
		activity.activateButton.setVisibility(View.VISIBLE);
		activity.deactivateButton.setVisibility(View.GONE);
		activity.securityDescText.setText(activity.getString(R.string.security_settings_desc));
		activity.securityDescText.setTextColor(Color.RED);
	}
}
