/*
 * Dialog button handler that only cancels the dialog that was clicked and leaves the activity as
 * it is.
 */
package info.selmevia.android.lockscreen;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final TrafficIndicatorActivity activity;

	DialogCancelListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
