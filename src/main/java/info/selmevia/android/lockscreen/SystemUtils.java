package info.selmevia.android.lockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * Device helpers shared by the settings screen, the service and the receivers.
 */
public class SystemUtils {

	/**
	 * With the permanent menu key flag cleared, the options menu shows as the action bar's
	 * overflow even on devices with a menu key. Failures are ignored.
	 */
	public static void disablePermanentMenuKey(Activity activity) {
		try {
			ViewConfiguration config = ViewConfiguration.get(activity);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception ex) {
		}
	}

	/**
	 * One of Surface.ROTATION_0, _90, _180 and _270.
	 */
	public static int getScreenRotation(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getRotation();
	}

	/**
	 * The keys are the packages that are never killed: every home app and the system's own.
	 */
	public static Hashtable buildDefaultWhitelist(Context context) {
		Hashtable whitelist = new Hashtable();
		Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(homeIntent, 0)) {
			whitelist.put(resolveInfo.activityInfo.applicationInfo.packageName, true);
		}
		whitelist.put("android", true);
		whitelist.put("com.android.systemui", true);
		whitelist.put("com.android.phone", true);
		return whitelist;
	}

	/**
	 * Kills the background processes of every running package except this app and the whitelist,
	 * which is TrafficMonitorService.killList ("a.b;c.d;") or, while that is empty, the default
	 * whitelist. Returns how many packages were killed.
	 */
	public static int killNonWhitelistedProcesses(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String killList = TrafficMonitorService.killList;
		Hashtable whitelist = null;
		if (killList == null || killList.equals("")) {
			whitelist = buildDefaultWhitelist(context);
		}

		int killed = 0;
		for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
			for (String packageName : processInfo.pkgList) {
				boolean spared = packageName.equals(context.getPackageName())
						|| (whitelist != null ? whitelist.containsKey(packageName) : killList.contains(packageName + ";"));
				if (!spared) {
					activityManager.killBackgroundProcesses(packageName);
					killed++;
				}
			}
		}
		return killed;
	}

	public static long getAvailableMemoryMb(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem / (1024 * 1024);
	}

	public static void goToHome(Context context) {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(homeIntent);
	}

	public static void vibrate(Context context, int milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	public static void shareText(Context context, String title, String text) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(shareIntent, title));
	}

	/**
	 * Devices without an app that handles market URIs simply do nothing here.
	 */
	public static void openDeveloperPage(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Selmevia"));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	public static boolean isPackageInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
