/*
 * Click listener that saves and closes SelectAppKill: collectSelection runs first, then
 * releaseResources, then finish.
 */
package info.selmevia.android.lockscreen;

import android.view.View;

class KillSaveExitClickListener implements View.OnClickListener {
	final SelectAppKill activity;
	
	KillSaveExitClickListener(SelectAppKill act){
		activity = act;
	}
	@Override
	public void onClick(View view) {		
		// There is no try block, so an exception from any call reaches the caller and skips the
		// calls after it.
		activity.collectSelection();
		activity.releaseResources();
        activity.finish();
	}
}
