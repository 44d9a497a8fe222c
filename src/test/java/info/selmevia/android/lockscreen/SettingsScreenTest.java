/*
 * Drives the settings screen end to end through AppHost: each test starts from fresh statics,
 * launches the app as the launcher would, then clicks views, menu items and dialog buttons and
 * checks the preferences, TrafficMonitorService statics, started intents, notifications and toasts
 * that follow. Admin state is set on the shadow DevicePolicyManager before launch, since the
 * screen enables its lock controls only while admin is active. A second launch after
 * AppHost.newProcess stands for a restart: statics are reset while shared preferences and the
 * shadow services keep their state.
 */
package info.selmevia.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private Context app;
	private SharedPreferences prefs;
	private DevicePolicyManager policy;
	private ComponentName admin;
	/**
	 * Holds the settings activity from the latest launch; view and click read from it.
	 */
	private TrafficIndicatorActivity screen;

	@Before
	public void setUp() {
		AppHost.newProcess();
		app = AppHost.app();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		admin = new ComponentName(app, AdminReceiver.class);
	}

	/**
	 * Admin active and the indicator preference on give a screen whose lock controls are enabled,
	 * as most tests need.
	 */
	private void launchActive() {
		shadowOf(policy).setActiveAdmin(admin);
		prefs.edit().putBoolean("bindicator", true).commit();
		screen = AppHost.launch();
	}

	private <T extends View> T view(int id) {
		return (T) screen.findViewById(id);
	}

	/**
	 * checkedPerformClick fails the test if the view is not enabled and visible, so each click
	 * also checks that the control can be used.
	 */
	private void click(int id) {
		shadowOf((View) view(id)).checkedPerformClick();
	}

	/**
	 * Idling the main looper runs the work the button posted, so the caller sees the dialog closed
	 * and any intent it started.
	 */
	private AlertDialog pressOnShownDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private Intent pickerIntent() {
		// The ringtone picker is started for a result, so it is read from the activity's
		// started-for-result queue rather than the application's.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		return picker;
	}

	private Intent nextStarted() {
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	@Test
	public void settingsSavedByOneScreenComeBackOnTheNext() {
		launchActive();
		assertTrue(((ViewGroup) view(R.id.adRelativeLayout)).getChildAt(0) instanceof AdView);
		// Each toggle flips from its default (expand on, vibration on, sound off, home off, kill
		// off), so the states expected after restart are the opposite of these.
		click(R.id.toggleExpand);
		click(R.id.toggleVibration);
		click(R.id.toggleSound);
		click(R.id.toggleHomeScreen);
		click(R.id.toggleKillTask);
		SeekBar seekBar = view(R.id.seekbarExpandAngle);
		// The angle label is progress plus 70, so progress 50 shows as 120°.
		seekBar.setProgress(50);
		assertEquals("120°", ((TextView) view(R.id.tvExpandAngle)).getText().toString());
		// The preference is checked only after the stop-tracking callback, which setProgress alone
		// does not fire.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals(120, prefs.getInt("expandanglevalue", 0));
		Uri picked = Uri.parse("content://media/internal/audio/media/7");
		click(R.id.btnSelectSound);
		shadowOf(screen).receiveResult(pickerIntent(), Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
		// Destroying the service and resetting statics stands for a process restart, so what comes
		// back must come from preferences.
		AppHost.service.destroy();

		AppHost.newProcess();
		screen = AppHost.launch();
		assertEquals(50, ((SeekBar) view(R.id.seekbarExpandAngle)).getProgress());
		assertEquals("120°", ((TextView) view(R.id.tvExpandAngle)).getText().toString());
		boolean[] expected = { false, false, true, true, true };
		int[] toggles = { R.id.toggleExpand, R.id.toggleVibration, R.id.toggleSound, R.id.toggleHomeScreen, R.id.toggleKillTask };
		for (int i = 0; i < toggles.length; i++) {
			assertEquals(expected[i], ((CompoundButton) view(toggles[i])).isChecked());
		}
		assertTrue(TrafficMonitorService.indicatorEnabled);
		click(R.id.btnSelectSound);
		// The picker is offered the stored sound as its existing choice.
		assertEquals(picked, pickerIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
		AppHost.service.destroy();

		// the stored angle under 70 comes back as 70; the indicator is turned off once admin is gone
		prefs.edit().putInt("expandanglevalue", 40).commit();
		policy.removeActiveAdmin(admin);
		AppHost.newProcess();
		screen = AppHost.launch();
		// 70° is the bottom of the range, so the seek bar sits at progress 0.
		assertEquals("70°", ((TextView) view(R.id.tvExpandAngle)).getText().toString());
		assertEquals(0, ((SeekBar) view(R.id.seekbarExpandAngle)).getProgress());
		assertFalse(prefs.getBoolean("bindicator", true));
		assertFalse(view(R.id.toggleExpand).isEnabled());
		assertEquals(View.VISIBLE, view(R.id.btnActivate).getVisibility());
	}

	@Test
	public void screenWithoutRunningServiceClosesAndStartsIt() {
		// Built directly, with no service running after newProcess, the screen finishes at once
		// and starts the service itself.
		ActivityController<TrafficIndicatorActivity> controller = Robolectric.buildActivity(TrafficIndicatorActivity.class).setup();
		assertTrue(controller.get().isFinishing());
		Intent started = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals(TrafficMonitorService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("startbyuser", false));
	}

	@Test
	public void activateAsksForDeviceAdminAndFollowsTheAnswer() {
		screen = AppHost.launch();
		click(R.id.btnActivate);
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		// RESULT_OK alone is not taken as success: with admin still inactive the screen reports a
		// cancel, marks the security text red and leaves the indicator off.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.activation_cancelled), ShadowToast.getTextOfLatestToast());
		assertEquals(Color.RED, ((TextView) view(R.id.tvSecurityDesc)).getCurrentTextColor());
		assertFalse(prefs.getBoolean("bindicator", false));

		// Once the shadow reports admin active, the same result switches the indicator on and
		// swaps the activate button for deactivate.
		shadowOf(policy).setActiveAdmin(admin);
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.activation_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getBoolean("bindicator", false));
		assertTrue(view(R.id.toggleExpand).isEnabled());
		assertEquals(View.GONE, view(R.id.btnActivate).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btnDeactivate).getVisibility());
	}

	@Test
	public void deactivateRemovesAdminAndDisablesControls() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added so the service has one to listen to; the test checks the
		// listener is registered before deactivating and gone after.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		launchActive();
		assertTrue(shadowOf(sensors).hasListener(AppHost.service.get()));
		// A made-up angle is written first so that the reset to - can be seen.
		TrafficIndicatorActivity.currentAngleView.setText("100°");
		click(R.id.btnDeactivate);
		assertFalse(policy.isAdminActive(admin));
		assertFalse(prefs.getBoolean("bindicator", true));
		assertFalse(shadowOf(sensors).hasListener(AppHost.service.get()));
		assertEquals("-", ((TextView) view(R.id.tvCurrentAngle)).getText().toString());
		assertEquals("-", ((TextView) view(R.id.tvCurrentAngle2)).getText().toString());
		assertFalse(view(R.id.toggleSound).isEnabled());
		assertEquals(View.VISIBLE, view(R.id.btnActivate).getVisibility());
		assertEquals(View.GONE, view(R.id.btnDeactivate).getVisibility());
	}

	@Test
	public void lockActionTogglesSetTheServiceAndSave() {
		launchActive();
		// The sound and kill-app buttons stay disabled until their toggles are on.
		assertFalse(view(R.id.btnSelectSound).isEnabled());
		assertFalse(view(R.id.btnSelectKillApp).isEnabled());
		click(R.id.toggleExpand);
		assertFalse(TrafficMonitorService.expandEnabled);
		assertFalse(prefs.getBoolean("bexpand", true));
		click(R.id.toggleVibration);
		assertFalse(TrafficMonitorService.vibrate);
		assertFalse(prefs.getBoolean("bvibrate", true));
		click(R.id.toggleSound);
		assertTrue(TrafficMonitorService.playSound);
		assertTrue(prefs.getBoolean("bsound", false));
		assertTrue(view(R.id.btnSelectSound).isEnabled());
		click(R.id.toggleHomeScreen);
		assertTrue(TrafficMonitorService.goHome);
		assertTrue(prefs.getBoolean("bgohome", false));
		click(R.id.toggleKillTask);
		assertTrue(TrafficMonitorService.killTask);
		assertTrue(prefs.getBoolean("bkilltask", false));
		assertTrue(view(R.id.btnSelectKillApp).isEnabled());
	}

	@Test
	public void freeBuildKeepsProControlsDisabledAndNotifyTogglePostsOrCancels() {
		launchActive();
		// isPro is false in this build, so the upgrade button shows and the notify toggle and app
		// picker button are disabled.
		assertFalse(TrafficIndicatorActivity.isPro);
		assertEquals(View.VISIBLE, view(R.id.btnUpgrade).getVisibility());
		assertFalse(view(R.id.toggleNotify).isEnabled());
		assertFalse(view(R.id.btnSelectApp).isEnabled());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		CompoundButton notify = view(R.id.toggleNotify);
		// setChecked still runs the change listener on a disabled button, which lets the test
		// reach the notify logic: off cancels the notification, on posts it again with the
		// indicator-on text.
		notify.setChecked(false);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertFalse(prefs.getBoolean("bshownotify", true));
		notify.setChecked(true);
		assertEquals(app.getString(R.string.indicator_on), shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
		assertTrue(prefs.getBoolean("bshownotify", false));
	}

	@Test
	public void ringtonePickerStoresThePickedSound() {
		launchActive();
		click(R.id.toggleSound);
		click(R.id.btnSelectSound);
		Intent picker = pickerIntent();
		// No sound is stored yet, so the picker gets no existing URI.
		assertNull(picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

		Uri picked = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
		assertEquals(picked.toString(), prefs.getString("sounduri", ""));
		// A result without a picked URI stores an empty string, and a result with no data at all
		// shows a toast asking to pick again.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertEquals("", prefs.getString("sounduri", null));
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.please_select_again), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuItemsSendTheirIntents() {
		screen = AppHost.launch();
		// Each menu item starts a view or chooser intent, read back from the application's
		// started-activity queue in order.
		shadowOf(screen).clickMenuItem(R.id.miDemo);
		Intent demo = nextStarted();
		assertEquals(Intent.ACTION_VIEW, demo.getAction());
		assertEquals("http://www.youtube.com/watch?v=0ZN17h5Pc_U", demo.getDataString());
		shadowOf(screen).clickMenuItem(R.id.miRate);
		assertEquals("market://details?id=info.selmevia.android.lockscreen", nextStarted().getDataString());
		shadowOf(screen).clickMenuItem(R.id.miShare);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, whose text ends with this app's store page path.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=info.selmevia.android.lockscreen"));
		shadowOf(screen).clickMenuItem(R.id.miOther);
		assertEquals("market://search?q=pub:Selmevia", nextStarted().getDataString());

		shadowOf(screen).clickMenuItem(R.id.miAbout);
		AboutActivity about = AppHost.openStartedActivity(AboutActivity.class);
		// The about screen shows the app name followed by the version name.
		assertEquals(app.getString(R.string.app_name) + " 1.0.96", ((TextView) about.findViewById(R.id.tvAppname)).getText().toString());
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}

	@Test
	public void exitSavesExitStopsServiceAndEndsProcess() {
		screen = AppHost.launch();
		// Exit saves the exit flag, cancels all notifications, stops the service and kills the
		// process; ShadowProcess records the kill rather than ending the test.
		shadowOf(screen).clickMenuItem(R.id.miExit);
		assertTrue(prefs.getBoolean("exit", false));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertEquals(TrafficMonitorService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void upgradeDialogOpensProStorePage() {
		screen = AppHost.launch();
		click(R.id.btnUpgrade);
		// The positive button opens the pro store page but does not make this build pro.
		pressOnShownDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + TrafficIndicatorActivity.PRO_PACKAGE_NAME, nextStarted().getDataString());
		assertFalse(TrafficIndicatorActivity.isPro);

		// The menu entry opens the same dialog; the negative button only closes it, so no intent
		// is started.
		shadowOf(screen).clickMenuItem(R.id.miUpgrade);
		assertFalse(pressOnShownDialog(DialogInterface.BUTTON_NEGATIVE).isShowing());
		assertNull(nextStarted());
	}

	/**
	 * Shared check for every uninstall path: admin is inactive and the next started activity is a
	 * delete intent for this package.
	 */
	private void assertUninstallRequested() {
		assertFalse(policy.isAdminActive(admin));
		Intent delete = nextStarted();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:info.selmevia.android.lockscreen", delete.getDataString());
	}

	@Test
	public void installedProOffersToUninstallThisFreeApp() {
		// Installing the pro package makes the launch show the uninstall-free dialog without any
		// click.
		PackageInfo pro = new PackageInfo();
		pro.packageName = TrafficIndicatorActivity.PRO_PACKAGE_NAME;
		shadowOf(app.getPackageManager()).installPackage(pro);
		launchActive();
		assertEquals(app.getString(R.string.uninstall_free_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		pressOnShownDialog(DialogInterface.BUTTON_POSITIVE);
		assertUninstallRequested();
	}

	@Test
	public void uninstallButtonConfirmsThenDeletesThisPackage() {
		launchActive();
		click(R.id.btnUninstall);
		// No closes the dialog and keeps admin active.
		assertFalse(pressOnShownDialog(DialogInterface.BUTTON_NEGATIVE).isShowing());
		assertTrue(policy.isAdminActive(admin));
		click(R.id.btnUninstall);
		pressOnShownDialog(DialogInterface.BUTTON_POSITIVE);
		assertUninstallRequested();
	}

	@Test
	public void uninstallScreenYesDeletesNoCloses() throws Exception {
		// The Pro app opens this screen with an explicit intent for this package's component.
		ComponentName uninstallScreen = new ComponentName("info.selmevia.android.lockscreen",
				"info.selmevia.android.lockscreen.UninstallActivity");
		// Exported is required because the intent comes from another package.
		assertTrue(app.getPackageManager().getActivityInfo(uninstallScreen, 0).exported);
		Intent fromPro = new Intent().setComponent(uninstallScreen);
		UninstallActivity uninstall = Robolectric.buildActivity(UninstallActivity.class, fromPro).setup().get();
		// The first screen runs without admin; No just finishes it and starts nothing.
		pressOnShownDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(uninstall.isFinishing());
		assertNull(nextStarted());

		// With admin active, Yes removes it and requests the uninstall, then finishes.
		shadowOf(policy).setActiveAdmin(admin);
		uninstall = Robolectric.buildActivity(UninstallActivity.class, fromPro).setup().get();
		pressOnShownDialog(DialogInterface.BUTTON_POSITIVE);
		assertUninstallRequested();
		assertTrue(uninstall.isFinishing());
	}

	@Test
	public void notificationsOffShowsWarning() {
		screen = AppHost.launch();
		// With notifications on, the first launch shows no warning; turning them off and
		// restarting shows it.
		assertFalse(ShadowToast.showedToast(app.getString(R.string.notifications_disabled)));
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		AppHost.service.destroy();
		AppHost.newProcess();
		AppHost.launch();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.notifications_disabled)));
	}
}
