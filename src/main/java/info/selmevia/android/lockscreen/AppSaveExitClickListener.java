/*
 * Click listener that saves and closes SelectApp: collectSelection runs first, then
 * releaseResources, then finish.
 */
package info.selmevia.android.lockscreen;

import android.view.View;

class AppSaveExitClickListener implements View.OnClickListener {
	final SelectApp activity;
	
	AppSaveExitClickListener(SelectApp act){
		activity = act;
	}
	@Override
	public void onClick(View view) {		
		// Unlike AppExitClickListener there is no try block, so an exception from any call reaches
		// the caller and skips the calls after it.
		activity.collectSelection();
		activity.releaseResources();
        activity.finish();
	}
}
