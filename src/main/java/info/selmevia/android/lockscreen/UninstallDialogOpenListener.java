/*
 * Button handler that asks the activity to show its DIALOG_UNINSTALL dialog through showDialog.
 */
package info.selmevia.android.lockscreen;

import android.view.View;

class UninstallDialogOpenListener implements View.OnClickListener {

	final TrafficIndicatorActivity activity;

	UninstallDialogOpenListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(TrafficIndicatorActivity.DIALOG_UNINSTALL);
	}
}
