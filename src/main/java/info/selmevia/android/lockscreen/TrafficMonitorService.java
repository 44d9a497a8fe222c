/*
 * Runs as a started service that turns each accelerometer reading into a tilt angle for the
 * current screen rotation. Once enough readings exceed expandAngle, it locks the device through
 * DevicePolicyManager, optionally killing processes, going home, vibrating and playing a sound
 * first. Settings sit in public static fields that the settings screen and its listeners write and
 * onSensorChanged reads on every reading, so changes apply at once; loadSettings fills these
 * fields from the default SharedPreferences. The static startSensor and stopSensor register and
 * unregister the instance that onCreate stores in appContext.
 */
package info.selmevia.android.lockscreen;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * Watches the accelerometer and locks the screen when the device is tilted past the set angle.
 */
public class TrafficMonitorService extends Service implements SensorEventListener {

	/**
	 * Non-null only between startSensor and stopSensor; stopSensor nulls it, so a second stop does
	 * nothing.
	 */
	private static SensorManager sensorManager;
	private static Sensor sensor;
	private static Notification notification;

	public static WindowManager windowManager;
	public static WindowManager.LayoutParams layoutParams;
	public static WindowManager.LayoutParams overlayLayoutParams;
	public static PowerManager powerManager;
	public static NotificationManager notificationManager;

	/**
	 * Latest tilt computed by onSensorChanged, which also shows it on the settings screen's angle
	 * views.
	 */
	public static int angle = 0;
	public static DevicePolicyManager devicePolicyManager;
	public static ComponentName adminComponent;

	/**
	 * Set to this service in onCreate. startSensor and stopSensor cast it to SensorEventListener,
	 * so before onCreate startSensor hits a NullPointerException that its catch prints and
	 * swallows.
	 */
	private static Context appContext = null;
	public static NumberFormat numberFormat = new DecimalFormat("#0");
	public static boolean serviceRunning = false;
	public static boolean indicatorVisible = false;
	public static boolean indicatorEnabled = false;
	public static boolean expandEnabled = true;
	public static boolean collapseEnabled = true;
	public static int expandAngle = 90;
	public static boolean disableCollapseZero = true;
	/**
	 * Over-threshold readings counted since the angle last fell to or below expandAngle. The lock
	 * fires on the reading that finds this above 1, which is the third counted reading.
	 */
	public static int exceedCount = 0;
	/**
	 * Zero until onCreate sets it to R.string.app_name, the same id onStart passes to
	 * startForeground, so showNotification and cancelNotification act on the foreground
	 * notification.
	 */
	public static int notifyId = 0;
	public static boolean showNotify = true;
	/**
	 * Package names, each followed by ';', matched by isInHideList.
	 */
	public static String hideList = "";
	public static boolean vibrate = true;
	public static boolean playSound = false;
	public static String soundUri = "";
	public static boolean goHome = false;
	public static boolean killTask = false;
	public static String killList = "";
	/**
	 * Set once lockNow has been called in onSensorChanged; nothing in this class resets it.
	 */
	public static boolean locked = false;
	/**
	 * While true, onSensorChanged returns at once, so no angle is computed and no lock can happen.
	 */
	public static boolean paused = false;

	private ScreenReceiver screenReceiver = null;
	private IntentFilter screenOnFilter = null;
	private IntentFilter screenOffFilter = null;
	private TelephonyManager telephonyManager;
	private CallStateListener phoneListener;
	/**
	 * True from a lock attempt until the angle drops to or below expandAngle or the top app is
	 * hidden, which blocks repeat locks while the device stays tilted.
	 */
	private boolean alreadyLocked;
	/**
	 * Angle recorded at the last lock attempt, starting at -999. Over-threshold readings with
	 * exactly this angle are neither counted nor acted on, even after the device has been level
	 * again.
	 */
	private int lastAngle = -999;

	MediaPlayer mediaPlayer;
	public SharedPreferences preferences;

	/**
	 * Rounded copies of the readings; only the ROTATION_270 branch uses them, after swapping X and
	 * Y through accelTemp.
	 */
	private float accelX;
	private float accelY;
	private float accelZ;
	private float accelTemp;

	/**
	 * Returns defValue when the key is missing or the getter throws, for example the
	 * ClassCastException getInt raises for a value of another type. On a throw it also overwrites
	 * the stored value with defValue so later reads succeed. loadString and loadBoolean follow the
	 * same pattern.
	 */
	private int loadInt(String prefKey, int defValue) {
		int result = defValue;
		try {
			result = preferences.getInt(prefKey, defValue);
		} catch (Exception e) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(prefKey, defValue);
			editor.commit();
		}
		return result;
	}

	private String loadString(String prefKey, String defValue) {
		String result = defValue;
		try {
			result = preferences.getString(prefKey, defValue);
		} catch (Exception e) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(prefKey, defValue);
			editor.commit();
		}
		return result;
	}

	/**
	 * Registers appContext for the default accelerometer at normal delay. Any exception is printed
	 * and swallowed, which leaves monitoring off.
	 */
	public static void startSensor() {
		try {
			sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener((SensorEventListener) appContext, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancelNotification(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notifyId);
	}

	/**
	 * Both paths rebuild the notification before starting or stopping the sensor, and the off path
	 * also resets the settings screen's angle views to "-" when they exist. The on/off text comes
	 * from indicatorEnabled, not from state.
	 */
	public static void applyIndicatorState(boolean state, Context con) {
		if (state == false) {
			showNotification(true, con.getString(R.string.app_name), con);
			stopSensor();
			if (TrafficIndicatorActivity.currentAngleView != null) {
				TrafficIndicatorActivity.currentAngleView.setText("-");
			}
			if (TrafficIndicatorActivity.currentAngleView2 != null) {
				TrafficIndicatorActivity.currentAngleView2.setText("-");
			}
		} else {
			showNotification(true, con.getString(R.string.app_name), con);
			startSensor();
		}
	}

	/**
	 * Builds the ongoing notification, which opens TrafficIndicatorActivity when tapped and whose
	 * text says whether the indicator is on. When showNotify is off it only cancels and returns,
	 * leaving the static notification field as it was. With changed set, the old notification is
	 * cancelled first, so the new one is posted afresh rather than updated in place.
	 */
	@SuppressLint("NewApi")
	public static void showNotification(boolean changed, String appName, Context con) {
		// Set the icon, scrolling text and timestamp

		notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);

		if (!showNotify) {
			notificationManager.cancel(notifyId);
			return;
		}

		notification = new Notification();
		notification.icon = R.drawable.icon_48_notify;
		notification.tickerText = con.getString(R.string.app_name);
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.priority = Notification.PRIORITY_MIN;
		}

		PendingIntent pendingIntent = PendingIntent.getActivity(con, 0, new Intent(con, TrafficIndicatorActivity.class),
				0);
		String onOff = con.getString(R.string.indicator_on);
		if (!indicatorEnabled) {
			onOff = con.getString(R.string.indicator_off);
		}
		// Set the info for the views that show in the notification panel
		notification.setLatestEventInfo(con, con.getString(R.string.app_name), onOff, pendingIntent);

		if (changed) {
			notificationManager.cancel(notifyId);
		}

		notificationManager.notify(notifyId, notification);
	}

	/**
	 * Substring match on the name plus ';'. With hideList "a.b;c.d;", "c.d" matches but "c" does
	 * not. An empty name, as getTopPackage returns when tasks are unavailable, searches for ";"
	 * alone and so matches any non-empty list.
	 */
	protected static boolean isInHideList(String packageName) {
		return hideList.contains(packageName + ";");
	}

	private boolean loadBoolean(String prefKey, boolean defValue) {
		boolean result = defValue;
		try {
			result = preferences.getBoolean(prefKey, defValue);
		} catch (Exception e) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(prefKey, defValue);
			editor.commit();
		}
		return result;
	}

	/**
	 * Wider than tall counts as landscape; a square or taller display counts as portrait.
	 */
	public static int getScreenOrientation(Context context) {
		return ((context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT);
	}

	/**
	 * Unregisters appContext and nulls sensorManager, so calling it again, or before startSensor,
	 * has no effect.
	 */
	public static void stopSensor() {
		try {
			if (sensorManager != null) {
				sensorManager.unregisterListener((SensorEventListener) appContext);
			}
			sensorManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same sequence as applyIndicatorState, but the settings screen's angle views are left
	 * untouched.
	 */
	public static void toggleSensorMonitoring(boolean state, Context con) {
		if (state == false) {
			showNotification(true, con.getString(R.string.app_name), con);
			stopSensor();
		} else {
			showNotification(true, con.getString(R.string.app_name), con);
			startSensor();
		}
	}

	/**
	 * Creates the DevicePolicyManager and admin-component statics only when they are null.
	 * UninstallActivity does the same, so whichever runs first creates them.
	 */
	private void initAdmin() {
		if (devicePolicyManager == null) {
			devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		if (adminComponent == null) {
			adminComponent = new ComponentName(this, AdminReceiver.class);
		}
	}

	/**
	 * Stopping the service runs onDestroy, which releases the receiver, the sensor and the call
	 * listener.
	 */
	public static void stopMonitorService(Context con) {
		Intent stopIntent = new Intent(con, TrafficMonitorService.class);
		con.stopService(stopIntent);
	}

	/**
	 * Returns "" when the task list is refused or empty.
	 */
	private static String getTopPackage(Context con) {
		String topPackage = "";
		try {
			ActivityManager aInfo = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = aInfo.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				topPackage = tasks.get(0).topActivity.getPackageName();
			}
		} catch (SecurityException ex) {

		}
		return topPackage;
	}

	/**
	 * Sets collapseEnabled from TrafficIndicatorActivity.isPro. onCreate runs this before
	 * loadSettings, which uses the result only as the default for a missing "bcollapse" key.
	 */
	private void syncCollapseFlag() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		} else {
		}

		if (TrafficIndicatorActivity.isPro) {
			collapseEnabled = true;
		} else {
			collapseEnabled = false;
		}
	}

	/**
	 * When the "exit" flag is true, onCreate skips monitoring and settings loading, and the
	 * service runs with no sensor or receivers.
	 */
	private boolean isExitRequested() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		return preferences.getBoolean("exit", false);
	}

	private void initPreferences() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Each loader takes the field's current value as its default, so a key that was never saved
	 * keeps what the field holds (expandAngle starts at 90). The exception is hideList, which
	 * falls back to empty.
	 */
	private void loadSettings() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		indicatorEnabled = loadBoolean("bindicator", indicatorEnabled);
		expandEnabled = loadBoolean("bexpand", expandEnabled);
		collapseEnabled = loadBoolean("bcollapse", collapseEnabled);
		expandAngle = loadInt("expandanglevalue", expandAngle);
		disableCollapseZero = loadBoolean("bdisablecollapsezero", disableCollapseZero);
		showNotify = loadBoolean("bshownotify", showNotify);
		hideList = loadString("hidelist", "");
		vibrate = loadBoolean("bvibrate", vibrate);
		playSound = loadBoolean("bsound", playSound);
		soundUri = loadString("sounduri", soundUri);
		goHome = loadBoolean("bgohome", goHome);

		killTask = loadBoolean("bkilltask", killTask);
		killList = loadString("killlist", killList);

		// The floor is MIN_ANGLE, the offset the angle seek bar adds to its progress.
		if (expandAngle < TrafficIndicatorActivity.MIN_ANGLE) {
			expandAngle = TrafficIndicatorActivity.MIN_ANGLE;
		}
	}

	/**
	 * onCreate runs this before loadSettings. The applyIndicatorState call that follows stops the
	 * sensor again if the loaded indicatorEnabled is false.
	 */
	private void startMonitoring() {
		registerScreenReceiver();
		registerPhoneListener();
		startSensor();
	}

	/**
	 * One receiver is registered under two filters, and the single unregisterReceiver in
	 * unregisterScreenReceiver removes both.
	 */
	private void registerScreenReceiver() {
		screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, screenOnFilter);
		registerReceiver(screenReceiver, screenOffFilter);
	}

	/**
	 * The call-state listener is attached only when the telephony service exists, and onDestroy
	 * detaches it only when phoneListener was set.
	 */
	private void registerPhoneListener() {
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			phoneListener = new CallStateListener(this);
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	private void unregisterScreenReceiver() {
		try {
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}
			screenReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays soundUri once on the notification stream and posts StopSoundRunnable on a Handler
	 * bound to the calling thread. A new player is made only when none exists or the current one
	 * is not playing, so a lock during playback does not restart the sound. At zero notification
	 * volume the player is never started, but the release is still posted. Failures such as a data
	 * source that cannot be opened are swallowed.
	 */
	private void playSoundAlert() {
		Uri alertSound = Uri.parse(soundUri);
		try {
			if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(this, alertSound);

				AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
				if (audioService.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
					mediaPlayer.setLooping(false);
					mediaPlayer.prepare();
					mediaPlayer.start();
				}

				// after 5 seconds, stop the sound
				new Handler().postDelayed(new StopSoundRunnable(this), 5000);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * The service is only ever started, never bound, so null is returned.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Order matters: appContext must be set before startSensor runs, notifyId before any
	 * notification is shown, and the admin statics before the first lock.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		serviceRunning = true;
		notifyId = R.string.app_name;

		syncCollapseFlag();
		initAdmin();

		if (!isExitRequested()) {
			initPreferences();
			startMonitoring();
			loadSettings();
			applyIndicatorState(indicatorEnabled, appContext);
		}
	}

	/**
	 * Clears serviceRunning and releases the screen receiver, the sensor and the call listener
	 * that startMonitoring registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		serviceRunning = false;
		unregisterScreenReceiver();
		stopSensor();
		if (phoneListener != null) {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	/**
	 * Readings are ignored while paused, when both expandEnabled and collapseEnabled are off, or
	 * while the screen is off. With collapseEnabled on and expandEnabled off, the angle is still
	 * shown but nothing is counted or locked.
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// nothing to do while paused or when neither action is enabled
		if (paused || (!expandEnabled && !collapseEnabled)) {
			return;
		}

		if (powerManager == null) {
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		}

		// Readings with the screen off are dropped and leave exceedCount and alreadyLocked as they
		// were.
		if (!powerManager.isScreenOn())
			return;
		// When the foreground app is in hideList, no angle is computed and alreadyLocked is
		// cleared, but exceedCount keeps its count.
		if (!isInHideList(getTopPackage(appContext))) {

			accelX = Math.round(sensorEvent.values[0]);
			accelY = Math.round(sensorEvent.values[1]);
			accelZ = Math.round(sensorEvent.values[2]);

			// Rotation 0 uses Y against Z, 90 uses X against Z, 180 uses |Y| against Z, and 270
			// uses |rounded X| against rounded Z after the swap; the quotient is truncated by the
			// int cast. For example, at rotation 0 with Y at 0 and Z positive, atan2 and the angle
			// are 0, and the angle rises as Y grows relative to Z.
			switch (SystemUtils.getScreenRotation(this)) {
				case Surface.ROTATION_90:
					angle = (int) (Math.atan2(sensorEvent.values[0], sensorEvent.values[2]) / 0.017453292519943295);
					break;
				case Surface.ROTATION_180:
					angle = (int) (Math.atan2(Math.abs(sensorEvent.values[1]), sensorEvent.values[2]) / 0.017453292519943295);
					break;
				case Surface.ROTATION_270:
					accelTemp = accelX;
					accelX = accelY;
					accelY = accelTemp;
					angle = (int) (Math.atan2(Math.abs(accelY), accelZ) / 0.017453292519943295);
					break;
				case Surface.ROTATION_0:
					angle = (int) (Math.atan2(sensorEvent.values[1], sensorEvent.values[2]) / 0.017453292519943295);
					break;
			}

			// Trace with expandEnabled on: successive readings above expandAngle take exceedCount
			// from 0 to 1, then to 2, and the third finds it above 1 and locks. Any reading at or
			// below expandAngle clears alreadyLocked and restarts the count at 0.
			if (angle > expandAngle) {

				// locked when exceed x times
				if (!alreadyLocked && lastAngle != angle) {
					if (expandEnabled && exceedCount > 1) {

						devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
						boolean active = devicePolicyManager.isAdminActive(adminComponent);
						if (active) {

							// These optional steps all run before lockNow, in this order; the kill
							// count is stored on ScreenReceiver.
							if (killTask) {
								ScreenReceiver.killCount = SystemUtils.killNonWhitelistedProcesses(appContext);
							}

							if (goHome) {
								SystemUtils.goToHome(appContext);
							}

							if (vibrate)
								SystemUtils.vibrate(appContext, 100);

							if (playSound)
								playSoundAlert();

							devicePolicyManager.lockNow();
							locked = true;
						}
						// Recorded even when admin is inactive, so a failed attempt is not retried
						// until the angle drops.
						lastAngle = angle;
						alreadyLocked = true;
					} else if (expandEnabled) {
						exceedCount++;
					}
				}
			} else {
				alreadyLocked = false;
				exceedCount = 0;
			}

			if (TrafficIndicatorActivity.currentAngleView != null) {
				TrafficIndicatorActivity.currentAngleView.setText(angle + "°");
				TrafficIndicatorActivity.currentAngleView2.setText(angle + "°");
			}
		} else {
			alreadyLocked = false;
		}
	}

	/**
	 * A null intent throws inside the try and is printed, so startForeground is skipped in that
	 * case.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			boolean startbyuser = intent.getBooleanExtra("startbyuser", false);
			if (startbyuser) {
				// started by the user: also open the settings screen
				Intent theIntent = new Intent();
				theIntent.setClass(appContext, TrafficIndicatorActivity.class);
				// The new-task flag is needed to start an activity from a service context.
				theIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(theIntent);
			}

			// run in the foreground with the notification
			startForeground(R.string.app_name, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
