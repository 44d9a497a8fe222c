/*
 * Dialog button handler that cancels the clicked dialog and does nothing more, so the activity
 * stays open.
 */
package info.selmevia.android.lockscreen;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final TrafficIndicatorActivity activity;

	DialogDismissListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
