/*
 * Button handler that opens the SelectAppKill activity with an explicit intent built on the
 * settings activity's context. It uses plain startActivity, so no result is requested.
 */
package info.selmevia.android.lockscreen;

import android.content.Intent;
import android.view.View;

class OpenKillListListener implements View.OnClickListener {

	final TrafficIndicatorActivity activity;

	OpenKillListListener(TrafficIndicatorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent applist = new Intent();
		applist.setClass(activity.activityContext, SelectAppKill.class);
		activity.startActivity(applist);
	}
}
