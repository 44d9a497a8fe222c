package info.selmevia.android.lockscreen;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

class NotificationPermissionHelper {

	/**
	 * The user can turn off the app's notifications (from SDK 24 on they can be read); the lock
	 * still works then, but its status is no longer shown, so a long toast says so.
	 */
	static void showWarningIfNotificationsDisabled(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (!manager.areNotificationsEnabled()) {
				Toast.makeText(context, context.getString(R.string.notifications_disabled), Toast.LENGTH_LONG).show();
			}
		}
	}
}
