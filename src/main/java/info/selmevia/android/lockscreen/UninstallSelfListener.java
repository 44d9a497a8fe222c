/*
 * Dialog handler that closes the dialog, calls the activity's removeDeviceAdmin, and then starts
 * ACTION_DELETE for a fixed package name, the same value as APPLICATION_ID in BuildConfig, which
 * opens the system uninstall prompt.
 */
package info.selmevia.android.lockscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UninstallSelfListener implements DialogInterface.OnClickListener {
	final TrafficIndicatorActivity activity;

	UninstallSelfListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.removeDeviceAdmin();
		Uri packageURI = Uri.parse("package:info.selmevia.android.lockscreen");
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		activity.startActivity(uninstallIntent);
	}
}
