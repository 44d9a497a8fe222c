/*
 * Dialog handler that closes the dialog, calls the activity's removeDeviceAdmin, and then starts
 * ACTION_DELETE for "package:" plus the activity's own package name, which opens the system
 * uninstall prompt.
 */
package info.selmevia.android.lockscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UninstallAppListener implements DialogInterface.OnClickListener {
	final TrafficIndicatorActivity activity;

	UninstallAppListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.removeDeviceAdmin();
		Uri packageURI = Uri.parse("package:" + activity.getPackageName());
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		activity.startActivity(uninstallIntent);
	}
}
