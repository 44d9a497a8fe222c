/*
 * Starts TrafficMonitorService with the extra "startbyuser" set to true and finishes at once
 * without setting any layout.
 */
package info.selmevia.android.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class StartActivity extends Activity {
	private SharedPreferences prefs;
	public static boolean started = false;

	private void startMonitor() {
		started = true;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Clears "exit" before starting the service so ScreenReceiver handles screen events again;
		// the static started flag is set before this.
		SharedPreferences.Editor ad = prefs.edit();
		ad.putBoolean("exit", false);
		ad.commit();

		Intent i = new Intent();
		i.putExtra("startbyuser", true);
		i.setClass(this, TrafficMonitorService.class);
		startService(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startMonitor();
		this.finish();
	}
}
