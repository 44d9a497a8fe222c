/*
 * Button handler that hands sound selection over to the settings activity's pickRingtone.
 */
package info.selmevia.android.lockscreen;

import android.view.View;

class SelectSoundClickListener implements View.OnClickListener {
	final TrafficIndicatorActivity activity;
	SelectSoundClickListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pickRingtone();
	}
}
