/*
 * Dialog button handler that just cancels the dialog it belongs to and leaves the activity
 * untouched.
 */
package info.selmevia.android.lockscreen;

import android.content.DialogInterface;

class PackageDialogCancelListener implements DialogInterface.OnClickListener {
	final TrafficIndicatorActivity activity;

	PackageDialogCancelListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
