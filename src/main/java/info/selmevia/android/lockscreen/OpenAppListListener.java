/*
 * Button handler that opens the SelectApp activity with an explicit intent built on the settings
 * activity's context. It uses startActivity, so no result comes back to this handler.
 */
package info.selmevia.android.lockscreen;

import android.content.Intent;
import android.view.View;

class OpenAppListListener implements View.OnClickListener {

	final TrafficIndicatorActivity activity;

	OpenAppListListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent applist = new Intent();
		applist.setClass(activity.activityContext, SelectApp.class);
		activity.startActivity(applist);
	}
}
