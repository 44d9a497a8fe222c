/*
 * Click listener that releases SelectApp's resources and finishes it without calling
 * collectSelection, printing and swallowing any exception.
 */
package info.selmevia.android.lockscreen;

import android.view.View;

class AppExitClickListener implements View.OnClickListener {
	final SelectApp activity;
	
	AppExitClickListener(SelectApp act){
		activity = act;
	}
	@Override
	public void onClick(View view) {		
		try{
			// If releaseResources throws, finish is skipped and the activity stays open.
			activity.releaseResources();
	        activity.finish();
		} catch (Exception ex) 
	    {
	        ex.printStackTrace();
	    }
	}
}
