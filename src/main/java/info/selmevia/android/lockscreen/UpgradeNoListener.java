package info.selmevia.android.lockscreen;

import android.content.DialogInterface;

class UpgradeNoListener implements DialogInterface.OnClickListener {
	final TrafficIndicatorActivity activity;

	UpgradeNoListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	/**
	 * Only cancels the upgrade dialog; nothing is opened.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
