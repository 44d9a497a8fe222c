/*
 * No-button handler for UninstallActivity: it cancels the dialog and then finishes the activity,
 * whose onCreate does nothing but show that dialog.
 */
package info.selmevia.android.lockscreen;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
	final UninstallActivity activity;

	CancelExitListener(UninstallActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.finish();
	}
}
