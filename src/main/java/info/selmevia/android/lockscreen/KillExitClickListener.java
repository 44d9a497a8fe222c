/*
 * Click listener that releases SelectAppKill's resources and finishes it without calling
 * collectSelection, printing and swallowing any exception.
 */
package info.selmevia.android.lockscreen;

import android.view.View;

class KillExitClickListener implements View.OnClickListener {
	final SelectAppKill activity;
	
	KillExitClickListener(SelectAppKill act){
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
