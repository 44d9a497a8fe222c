/*
 * Starts TrafficMonitorService on any broadcast it receives, without checking the action, but only
 * when the "bindicator" preference is true.
 */
package info.selmevia.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BootReceiver extends BroadcastReceiver {	
	private SharedPreferences prefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (prefs.getBoolean("bindicator", false)){
				SharedPreferences.Editor editor = prefs.edit();
				// Clearing "exit" first matters because ScreenReceiver ignores screen events while
				// that flag is true.
				editor.putBoolean("exit", false);
				editor.commit();				
						
				Intent i = new Intent();
				i.setClass(context, TrafficMonitorService.class);
				context.startService(i);
			}
		} catch (Exception ex){
		}
	}
}
