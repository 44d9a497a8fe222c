package info.selmevia.android.lockscreen;

import android.view.View;

/**
 * Dialog id 2 must match the settings activity's dialog switch.
 */
class UninstallDialogOpenListener implements View.OnClickListener {

	final TrafficIndicatorActivity activity;

	UninstallDialogOpenListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// uninstall dialog
		activity.showDialog(2);
	}
}
