package info.selmevia.android.lockscreen;

import android.content.DialogInterface;

class AdminCancelListener implements DialogInterface.OnClickListener {
	final TrafficIndicatorActivity activity;

	AdminCancelListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	/**
	 * Only cancels the dialog; nothing about admin changes.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
