package info.selmevia.android.lockscreen;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpgradeYesListener implements DialogInterface.OnClickListener {
	final TrafficIndicatorActivity activity;

	UpgradeYesListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	/**
	 * Opens the pro package's store page. Devices without an app that handles market URIs simply
	 * do nothing here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse("market://details?id=" + TrafficIndicatorActivity.PRO_PACKAGE_NAME);
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
		}
	}
}
