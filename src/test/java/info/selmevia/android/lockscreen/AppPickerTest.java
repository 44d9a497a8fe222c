/*
 * Tests the two app pickers against a fake package manager that lists a home app, a duplicated
 * entry, a plain app and this app itself. Each test reads a picker's rows as label plus check
 * mark, clicks some checkboxes, then presses OK or Cancel and checks both the stored preference
 * and the matching static on TrafficMonitorService. The hide list picker is built directly, while
 * the kill list picker is reached through the settings screen, which needs active admin and the
 * indicator on.
 */
package info.selmevia.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		AppHost.newProcess();
		prefs = PreferenceManager.getDefaultSharedPreferences(AppHost.app());
		PackageManager pm = AppHost.app().getPackageManager();
		Intent home = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_HOME);
		Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
		// The home app is registered under both categories, so it shows as a launcher row and also
		// lands in the default whitelist that the kill list picker starts from.
		shadowOf(pm).addResolveInfoForIntent(home, app("com.example.home", "Home"));
		shadowOf(pm).addResolveInfoForIntent(launcher, app("com.example.home", "Home"));
		shadowOf(pm).addResolveInfoForIntent(launcher, app("com.example.maps", "Maps"));
		// The duplicate Maps entry and this app's own entry check that the list shows each package
		// once and leaves out this app.
		shadowOf(pm).addResolveInfoForIntent(launcher, app("com.example.maps", "Maps"));
		shadowOf(pm).addResolveInfoForIntent(launcher, app("com.example.chat", "Chat"));
		shadowOf(pm).addResolveInfoForIntent(launcher, app(AppHost.app().getPackageName(), "Self"));
	}

	private static ResolveInfo app(String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.activityInfo.applicationInfo.nonLocalizedLabel = label;
		return info;
	}

	/** The rows as the list shows them: label and checkbox; a row whose index is in toCheck is clicked. */
	private static String rows(Activity picker, int... toCheck) {
		ListView list = picker.findViewById(R.id.lvMain);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			CheckBox box = row.findViewById(R.id.cbHide);
			// A click toggles the box, so the mark appended for a row in toCheck is its state
			// after the click.
			for (int index : toCheck) {
				if (index == i) box.performClick();
			}
			shown.append(((TextView) row.findViewById(R.id.text)).getText()).append(box.isChecked() ? "+" : "-").append(' ');
		}
		return shown.toString().trim();
	}

	@Test
	public void hideListShowsEachAppOnceAndStoresTheCheckedOnes() {
		prefs.edit().putString("hidelist", "com.example.maps;").commit();
		SelectApp picker = Robolectric.buildActivity(SelectApp.class).setup().get();
		// Maps is checked because its package is in the stored hide list, and this app's own
		// launcher entry is not listed.
		assertEquals("Home- Maps+ Chat-", rows(picker));
		// Row 2 is Chat, so OK stores Maps and Chat in list order, each followed by a semicolon.
		rows(picker, 2);
		picker.findViewById(R.id.btnOk).performClick();
		assertEquals("com.example.maps;com.example.chat;", prefs.getString("hidelist", null));
		assertEquals("com.example.maps;com.example.chat;", TrafficMonitorService.hideList);
		assertTrue(picker.isFinishing());

		picker = Robolectric.buildActivity(SelectApp.class).setup().get();
		// Home and Maps are clicked on a new picker, but Cancel leaves the stored list as it was.
		rows(picker, 0, 1);
		picker.findViewById(R.id.btnCancel).performClick();
		assertEquals("com.example.maps;com.example.chat;", prefs.getString("hidelist", null));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void killListStartsFromTheDefaultWhitelist() {
		DevicePolicyManager policy = (DevicePolicyManager) AppHost.app().getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(policy).setActiveAdmin(new ComponentName(AppHost.app(), AdminReceiver.class));
		prefs.edit().putBoolean("bindicator", true).commit();
		TrafficIndicatorActivity screen = AppHost.launch();
		// Kill task must be on first, since the kill list button stays disabled until it is.
		screen.findViewById(R.id.toggleKillTask).performClick();
		screen.findViewById(R.id.btnSelectKillApp).performClick();
		SelectAppKill picker = AppHost.openStartedActivity(SelectAppKill.class);
		// Home starts checked because no kill list is stored and the picker starts from the
		// default whitelist, which holds the home app.
		assertEquals("Home+ Maps- Chat-", rows(picker));
		// Checking Maps adds it after Home, giving the two-entry list below.
		rows(picker, 1);
		picker.findViewById(R.id.btnOk).performClick();
		assertEquals("com.example.home;com.example.maps;", prefs.getString("killlist", null));
		assertEquals("com.example.home;com.example.maps;", TrafficMonitorService.killList);
	}
}
