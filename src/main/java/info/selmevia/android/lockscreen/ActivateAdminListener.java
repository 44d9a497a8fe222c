/*
 * Click handler that asks TrafficIndicatorActivity to request device-admin activation, and does
 * nothing when admin is already active.
 */
package info.selmevia.android.lockscreen;

import android.view.View;

class ActivateAdminListener implements View.OnClickListener {

	final TrafficIndicatorActivity activity;

	ActivateAdminListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isAdminActive()) {
			activity.requestAdminActivation();
		}
	}
}
