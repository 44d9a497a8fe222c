/*
 * Tests the tilt lock by feeding fake accelerometer readings to the running service and reading
 * the result from the keyguard shadow. Each test starts from a new host process and registers a
 * shadow accelerometer. It also shows an ordinary package on top, makes this app an active device
 * admin and turns the indicator on, and only then launches. Together the tests show that the third
 * reading in a row above the angle locks, and that after a lock or a failed attempt the service
 * stays disarmed until the angle drops. They also show that a call, a screen that is off or a
 * hidden package on top suppresses locking, and that screen broadcasts stop and restart the sensor
 * listener.
 */
package info.selmevia.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Surface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TiltLockServiceTest {
	private static final float[] TILTED = { 0f, 9f, -3f }; // 108° upright
	private static final float[] FLAT = { 0f, 0f, 9.8f }; // 0°

	private Context app;
	private SharedPreferences prefs;
	private DevicePolicyManager policy;
	private ComponentName admin;
	private SensorManager sensors;
	private Sensor accelerometer;
	private ActivityManager activities;
	/**
	 * Set only by launch(); the boot test never launches and never reads it.
	 */
	private TrafficMonitorService service;

	@Before
	public void setUp() {
		AppHost.newProcess();
		app = AppHost.app();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		admin = new ComponentName(app, AdminReceiver.class);
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		onTop("com.example.reader");
		shadowOf(policy).setActiveAdmin(admin);
		// Each test starts with the indicator on; the boot test turns it off itself to check that
		// boot then starts nothing.
		prefs.edit().putBoolean("bindicator", true).commit();
	}

	/**
	 * Tests set preferences, processes and tasks before calling this, so the launched service sees
	 * them from the start.
	 */
	private void launch() {
		AppHost.launch();
		service = AppHost.service.get();
	}

	/**
	 * Replaces the whole task list with one task, so only this package counts as being on top.
	 */
	private void onTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf(activities).setTasks(Arrays.asList(task));
	}

	private void tilt(float[] values, int times) {
		for (int i = 0; i < times; i++) {
			// Each event gets its own copy, so the shared TILTED and FLAT arrays keep their values
			// whatever a listener does with the event's array.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values.clone()).build());
		}
	}

	private boolean locked() {
		return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}

	private void unlock() {
		// Clears the lock so that a later assertTrue(locked()) can only pass through a new lock.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Runs the queued receivers on the main looper, so their effects are visible before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void angleFollowsScreenRotation() {
		launch();
		// One fixed reading gives a different displayed angle for each screen rotation, and both
		// angle views must agree.
		float[] reading = { 5f, -9.3f, -3.1f };
		int[] rotations = { Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270 };
		String[] angles = { "-108°", "121°", "108°", "120°" };
		for (int i = 0; i < rotations.length; i++) {
			shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotations[i]);
			tilt(reading, 1);
			assertEquals(angles[i], TrafficIndicatorActivity.currentAngleView.getText().toString());
			assertEquals(angles[i], TrafficIndicatorActivity.currentAngleView2.getText().toString());
		}
	}

	@Test
	public void thirdReadingInARowAboveTheAngleLocks() {
		// With no visible task at all, the lock still happens, so an empty task list does not
		// count as a hidden app on top.
		shadowOf(activities).setTasks(new ArrayList<>()); // no task visible, as on newer platforms
		launch();
		tilt(TILTED, 2);
		// The flat reading breaks the run, so the two tilted readings after it are a new run of
		// two and do not lock.
		tilt(FLAT, 1);
		tilt(TILTED, 2);
		assertFalse(locked());
		tilt(TILTED, 1);
		assertTrue(locked());

		unlock();
		tilt(TILTED, 5);
		assertFalse("no second lock before the angle drops", locked());
		tilt(FLAT, 1);
		tilt(TILTED, 5);
		assertFalse("the very angle of the last lock does not count", locked());
		// A reading at a different steep angle locks after three in a row once the angle has
		// dropped in between.
		tilt(new float[] { 0f, 9f, -2f }, 3);
		assertTrue(locked());
	}

	@Test
	public void lockRunsTheSetActionsFirst() {
		prefs.edit().putBoolean("bkilltask", true).putBoolean("bgohome", true).putBoolean("bsound", true)
				.putString("sounduri", "content://media/internal/audio/media/7").commit();
		// Of these three processes, only the game may be killed; the system UI and this app itself
		// must survive.
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		processes.add(new ActivityManager.RunningAppProcessInfo("com.example.game", 1, new String[] { "com.example.game" }));
		processes.add(new ActivityManager.RunningAppProcessInfo("com.android.systemui", 2, new String[] { "com.android.systemui" }));
		processes.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 3, new String[] { app.getPackageName() }));
		shadowOf(activities).setProcesses(processes);
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		// A 1000 ms duration with no preparation delay lets the shadow player prepare and later
		// finish.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		launch();
		// Without admin rights, the three tilted readings must trigger none of the actions: no
		// kill, no home start, no vibration and no player.
		policy.removeActiveAdmin(admin);
		tilt(TILTED, 3);
		assertFalse(locked());
		assertNull(shadowOf(activities).getBackgroundPackage());
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertNull(service.mediaPlayer);
		shadowOf(policy).setActiveAdmin(admin);
		tilt(TILTED, 3);
		assertFalse("no retry until the angle drops", locked());

		tilt(FLAT, 1);
		// Once the angle has dropped and a new run of three arrives, the lock and every selected
		// action happen together.
		tilt(new float[] { 0f, 9f, -2f }, 3);
		assertTrue(locked());
		assertEquals("only the game is killed", 1, ScreenReceiver.killCount);
		assertEquals("com.example.game", shadowOf(activities).getBackgroundPackage());
		assertTrue(shadowOf(AppHost.app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(DataSource.toDataSource(app, sound), shadowOf(service.mediaPlayer).getDataSource());
		assertTrue(service.mediaPlayer.isPlaying());
		// Five seconds is well past the 1000 ms sound, so completion has released the player and
		// cleared the field.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(service.mediaPlayer);
	}

	@Test
	public void noLockDuringCallWithScreenOffOrHiddenAppOnTop() {
		// The hide list is semicolon-terminated and holds only the maps package.
		prefs.edit().putString("hidelist", "com.example.maps;").commit();
		launch();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Both ringing and off-hook pause the service; idle resumes it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(TrafficMonitorService.paused);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(TrafficMonitorService.paused);
		tilt(TILTED, 3);
		assertFalse(locked());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(TrafficMonitorService.paused);

		// A non-interactive screen suppresses locking even after three tilted readings.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		tilt(TILTED, 3);
		assertFalse(locked());
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);

		// With the hidden package on top nothing locks, but switching back to the reader and
		// giving three tilted readings does lock.
		onTop("com.example.maps");
		tilt(TILTED, 3);
		assertFalse(locked());
		onTop("com.example.reader");
		tilt(TILTED, 3);
		assertTrue(locked());

		// After destroy, call-state changes no longer reach the service, so paused stays false.
		AppHost.service.destroy();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse("a stopped service no longer listens", TrafficMonitorService.paused);
	}

	@Test
	public void screenOffStopsSensorAndScreenOnRestartsAndReportsKills() {
		prefs.edit().putBoolean("bkilltask", true).commit();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 × 1024 × 1024 bytes, which the toast below formats as "512 MB".
		memory.availMem = 512L * 1024 * 1024;
		shadowOf(activities).setMemoryInfo(memory);
		launch();
		tilt(TILTED, 3);
		assertTrue(locked());

		broadcast(Intent.ACTION_SCREEN_OFF);
		assertFalse(shadowOf(sensors).hasListener(service));
		// One process listing two packages is set while the screen is off, so the kill report
		// after screen on reflects it.
		shadowOf(activities).setProcesses(Arrays.asList(
				new ActivityManager.RunningAppProcessInfo("com.example.game", 1, new String[] { "com.example.game", "com.example.chat" })));
		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(shadowOf(sensors).hasListener(service));
		assertEquals(app.getString(R.string.app_name) + "\n\n" + String.format(app.getString(R.string.kill_task_result), 0, 2, "512 MB"),
				ShadowToast.getTextOfLatestToast());

		// With exit set, the screen-off broadcast leaves the sensor listener in place.
		prefs.edit().putBoolean("exit", true).commit();
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue("nothing is done while exit is set", shadowOf(sensors).hasListener(service));
	}

	@Test
	public void bootStartsServiceOnlyWhenIndicatorIsOn() {
		// With the indicator off, boot must start no service, even though exit is set.
		prefs.edit().putBoolean("bindicator", false).putBoolean("exit", true).commit();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowOf(AppHost.app()).getNextStartedService());

		prefs.edit().putBoolean("bindicator", true).commit();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		// The default of true makes this pass only if boot actually wrote exit as false.
		assertFalse(prefs.getBoolean("exit", true));
		assertEquals(TrafficMonitorService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
	}
}
