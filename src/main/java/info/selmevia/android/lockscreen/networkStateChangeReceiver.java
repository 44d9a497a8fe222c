/*
 * Broadcast receiver whose onReceive body is empty, so every intent delivered to it returns at
 * once with no effect.
 */
package info.selmevia.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class networkStateChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{	
	}
}
