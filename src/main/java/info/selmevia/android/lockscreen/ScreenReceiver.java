/*
 * Reacts to screen broadcasts: screen-on turns sensor monitoring on and may kill processes, and
 * any other action turns monitoring off. While the "exit" preference is true, only the GC request
 * runs. The static counters and TrafficMonitorService.locked are reset on every screen-on.
 */
package info.selmevia.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ScreenReceiver extends BroadcastReceiver	{
    private SharedPreferences prefs   = null;
    public static int killCount = 0;
    public static int runningCount = 0;

	public void onReceive(Context context, Intent intent) {	    
	    prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    boolean bExit = prefs.getBoolean("exit", false);
	    if (!bExit){
		    String strAction = intent.getAction();        
	        if (strAction.equals(Intent.ACTION_SCREEN_ON )){
	        	if (TrafficMonitorService.indicatorEnabled && TrafficMonitorService.expandEnabled){
		        	TrafficMonitorService.toggleSensorMonitoring(true, context);
		        	
		        	if (!TrafficMonitorService.paused && TrafficMonitorService.killTask && TrafficMonitorService.locked){//kill apps
		        		runningCount = SystemUtils.killNonWhitelistedProcesses(context);	        		
		        		// A toast appears only when something was counted; e.g. killCount 2 and
		        		// runningCount 3 sum to 5, and kill_task_result is filled with 2, 3 and
		        		// the free memory such as "512 MB".
		        		if ((killCount + runningCount) > 0){
		        			String strFreeMem = SystemUtils.getAvailableMemoryMb(context) + " MB";
		        			String sShort = context.getString(R.string.kill_task_result);
		        			String s = String.format(sShort, killCount , runningCount, strFreeMem);
		        			Toast.makeText(context, context.getString(R.string.app_name) + "\n\n" + s, Toast.LENGTH_LONG).show();
		        		}        		
		        	}
	        	}
	        	// Zeroed on every screen-on, whether or not the kill branch ran, so the next
	        	// screen-on starts from zero.
	        	killCount = 0;
	        	runningCount = 0;
	        	TrafficMonitorService.locked = false;
	        }
	        else{
	        	TrafficMonitorService.toggleSensorMonitoring(false, context);
	        }	        
	    }    
        System.gc();
	}
}
