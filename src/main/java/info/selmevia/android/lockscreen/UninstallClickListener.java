/*
 * Handles the confirming button of the uninstall dialog: it closes the dialog, drops device admin,
 * asks the system to delete this app's package, then finishes the activity.
 */
package info.selmevia.android.lockscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UninstallClickListener implements DialogInterface.OnClickListener {
	final UninstallActivity activity;

	UninstallClickListener(UninstallActivity activity){
		this.activity = activity;
	}

	/**
	 * Admin is removed before uninstalling, since an active device admin cannot be uninstalled.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.removeDeviceAdmin();
		Uri packageURI = Uri.parse("package:" + activity.getPackageName());
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		// ACTION_DELETE with a package: URI opens the system's uninstall prompt for that one
		// package.
		activity.startActivity(uninstallIntent);
		activity.finish();
	}
}
