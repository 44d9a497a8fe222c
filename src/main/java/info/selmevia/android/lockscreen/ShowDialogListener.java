package info.selmevia.android.lockscreen;

import android.view.View;

class ShowDialogListener implements View.OnClickListener {
	final TrafficIndicatorActivity activity;

	ShowDialogListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	/**
	 * Shows the settings activity's dialog with id 0.
	 */
	@Override
	public void onClick(View view) {
		activity.showDialog(0);
	}
}
