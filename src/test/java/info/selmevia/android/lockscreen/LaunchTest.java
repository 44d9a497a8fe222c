/*
 * Checks the cold start path: the launcher's intent opens StartActivity, which starts
 * TrafficMonitorService, which opens the settings screen. The test then checks what that start
 * left behind: a cleared exit flag, the running flag, one screen-off receiver, a call-state
 * listener and a foreground notification.
 */
package info.selmevia.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() {
		AppHost.newProcess();
	}

	@Test
	public void launcherStartsServiceInForegroundAndOpensSettingsScreen() {
		Application app = AppHost.app();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// An exit flag stored by an earlier exit must be cleared by a fresh launch.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("exit", true).commit();

		TrafficIndicatorActivity activity = AppHost.launch();

		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("exit", true));
		TrafficMonitorService service = AppHost.service.get();
		assertTrue(TrafficMonitorService.serviceRunning);
		// Exactly one receiver for screen-off shows the service registered it once.
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size());
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		assertTrue(shadowOf(telephony).getListener() instanceof CallStateListener);
		Notification foreground = shadowOf(service).getLastForegroundNotification();
		assertNotNull(foreground);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With no indicator preference stored the indicator is off, so the notification reads as
		// off.
		assertEquals(app.getString(R.string.indicator_off), shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
		// The security description is filled in even though admin is not active.
		assertTrue(((TextView) activity.findViewById(R.id.tvSecurityDesc)).getText().length() > 0);
		assertFalse(activity.isFinishing());
	}
}
