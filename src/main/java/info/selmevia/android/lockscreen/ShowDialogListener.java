/*
 * Click handler that passes DIALOG_UPGRADE to showDialog, so the activity's managed-dialog
 * callbacks build and show that dialog.
 */
package info.selmevia.android.lockscreen;

import android.view.View;

class ShowDialogListener implements View.OnClickListener {
	final TrafficIndicatorActivity activity;

	ShowDialogListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	/**
	 * Shows the settings activity's upgrade dialog.
	 */
	@Override
	public void onClick(View view) {
		activity.showDialog(TrafficIndicatorActivity.DIALOG_UPGRADE);
	}
}
