/*
 * Runs the app's settings screen: it copies saved preferences into static fields of
 * TrafficMonitorService, mirrors them in toggles, a seek bar and buttons, and saves them back when
 * the screen pauses. It also requests and removes the device-admin grant, picks a notification
 * ringtone, shows dialogs and menu actions, and loads a banner ad. The screen only works while the
 * service reports itself running: onCreate builds the views only in that case, and otherwise
 * onResume closes the screen and starts the service. The service's static fields are the state
 * shared with the rest of the app, and the "exit" preference records whether the user chose to
 * quit.
 */
package info.selmevia.android.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class TrafficIndicatorActivity extends Activity {
	public static final String TAG = "TrafficIndicatorActivity";
	// when set, the upgrade button is hidden
	public static boolean isPro = false;
	/**
	 * Package name looked up by checkProInstalled to decide whether the second package is present.
	 */
	public static final String PRO_PACKAGE_NAME = "info.selmevia.android.lockscreenPro";
	public static final String PACKAGE_NAME = "info.selmevia.android.lockscreen";
	/**
	 * Bounds of the expand angle in degrees; the seek bar stores the offset from MIN_ANGLE, so its
	 * range is 0 to 110.
	 */
	public static final int MIN_ANGLE = 70;
	public static final int MAX_ANGLE = 180;

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	// no ads are loaded on the device with this android id
	private static final String TEST_ANDROID_ID = "90eecd6eec918340_";

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; they must differ from
	 * each other.
	 */
	protected static final int REQUEST_DEVICE_ADMIN = 2;

	protected static final int REQUEST_RINGTONE = 3;

	/**
	 * Ids passed to showDialog; DIALOG_UPGRADE and DIALOG_HELP are built by onCreateDialog(int),
	 * while the uninstall ids are built by onCreateDialog(int, Bundle).
	 */
	static final int DIALOG_UPGRADE = 0;
	private static final int DIALOG_HELP = 1;

	private static final int DIALOG_UNINSTALL_FREE = 1;
	static final int DIALOG_UNINSTALL = 2;

	private static Boolean adsEnabled = true;

	/**
	 * Static flags that any class in the process can read; exiting is raised by the exit paths and
	 * cleared again in onResume.
	 */
	public static boolean exiting = false;
	public static boolean proInstalled = false;

	/**
	 * Set true in onResume after the preferences are loaded and set false in onPause; this is
	 * separate from TrafficMonitorService.serviceRunning, which is what isServiceRunning reads.
	 */
	public static boolean serviceRunning = false;
	public static boolean unusedFlag = false;
	private static boolean initializing = false;

	TextView helpIndicatorView;
	TextView expandAngleText;
	/**
	 * Angle labels kept in static fields, so they can be reached without a reference to the
	 * activity; they point at the views of the layout inflated most recently.
	 */
	public static TextView currentAngleView;
	public static TextView currentAngleView2;

	Button activateButton;
	private Button upgradeButton;
	Button deactivateButton;

	private ToggleButton expandToggle;
	private SeekBar expandSeekBar;
	private ToggleButton notifyToggle;
	private ToggleButton vibrationToggle;
	private ToggleButton soundToggle;
	private ToggleButton homeScreenToggle;
	private ToggleButton killTaskToggle;

	private Button selectAppButton;
	private Button uninstallButton;
	Button selectSoundButton;
	Button selectKillAppButton;

	private TextView ringtoneText;

	private AdView adView; // google ads

	private SharedPreferences prefs;

	TextView securityDescText;

	/**
	 * Finds the row whose id equals the given id and selects it; the first match wins, and with no
	 * match the selection stays as it was. The spinner's adapter must be a SimpleCursorAdapter,
	 * otherwise the cast throws ClassCastException.
	 */
	public static void selectSpinnerItemById(Spinner spinner, long id) {
		SimpleCursorAdapter adapter = (SimpleCursorAdapter) spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemId(i) == id) {
				spinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Creates prefs lazily, so this can run before loadPreferences. The write is committed
	 * synchronously, so it is on disk before the method returns.
	 */
	private void putStringPref(final String _key, final String _value) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(_key, _value);
		editor.commit(); // Very important
	}

	/**
	 * Shows the ongoing notification with the app name when monitoring is on, and removes it when
	 * monitoring is off.
	 */
	private void applyMonitorState(final boolean _monitor) {
		if (!_monitor) {
			TrafficMonitorService.cancelNotification(activityContext);
		} else {
			TrafficMonitorService.showNotification(true, activityContext.getString(R.string.app_name), activityContext);
		}
	}

	/**
	 * Reads a boolean; if the read throws, for example because the key holds a value of another
	 * type, the default is written over the key and returned. prefs must already be set, because
	 * this method never initialises it.
	 */
	private boolean getBooleanPref(final String _key, final boolean _default) {
		boolean _result = _default;
		try {
			_result = prefs.getBoolean(_key, _default);
		} catch (Exception ex) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(_key, _result);
			editor.commit(); // Very important
		}
		return _result;
	}

	/**
	 * Same recovery as getBooleanPref: a failed read replaces the stored value with the default.
	 */
	private String getStringPref(final String _key, final String _default) {
		String _result = _default;
		try {
			_result = prefs.getString(_key, _default);
		} catch (Exception ex) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(_key, _result);
			editor.commit(); // Very important
		}
		return _result;
	}


	/**
	 * Sets the enabled state of every option control, then applies overrides; the order matters
	 * because later setEnabled(false) calls win. For example, with _enabled true and isPro false,
	 * the notify toggle and the app-select button still end up disabled.
	 */
	final void setControlsEnabled(final boolean _enabled) {
		helpIndicatorView.setEnabled(_enabled); 
		expandToggle.setEnabled(_enabled);
		expandSeekBar.setEnabled(_enabled);
		notifyToggle.setEnabled(_enabled);
		selectAppButton.setEnabled(_enabled);
		vibrationToggle.setEnabled(_enabled);
		soundToggle.setEnabled(_enabled);
		selectSoundButton.setEnabled(_enabled);
		homeScreenToggle.setEnabled(_enabled);
		killTaskToggle.setEnabled(_enabled);
		selectKillAppButton.setEnabled(_enabled);

		if (_enabled) {
			helpIndicatorView.setText(R.string.preview_method); 
		} else {
			helpIndicatorView.setText(R.string.enable_to_preview);
		}

		if (_enabled) {
			securityDescText.setText(getString(R.string.lock_screen_activated));
			securityDescText.setTextColor(Color.BLUE);
		} else {
			securityDescText.setText(getString(R.string.security_settings_desc));
			securityDescText.setTextColor(Color.RED);
		}		

		// In the free version the upgrade button stays visible and the two options reserved for
		// the pro version stay off.
		if (isPro) {
			upgradeButton.setVisibility(View.GONE);
		} else {
			upgradeButton.setVisibility(View.VISIBLE);
			notifyToggle.setEnabled(false);
			selectAppButton.setEnabled(false);
		}

		// Only one of activate and deactivate is visible, chosen from the live device-admin state
		// rather than from _enabled.
		boolean adminActive = isAdminActive();
		if (adminActive) {
			activateButton.setVisibility(View.GONE);
			deactivateButton.setVisibility(View.VISIBLE);
			activateButton.setEnabled(false);
			deactivateButton.setEnabled(true);
		} else {
			activateButton.setVisibility(View.VISIBLE);
			deactivateButton.setVisibility(View.GONE);
			activateButton.setEnabled(true);
			deactivateButton.setEnabled(false);
		}

		// The sound and kill-app pickers stay disabled while their own feature is off, even when
		// the rest of the controls are enabled.
		if (!TrafficMonitorService.playSound) {
			selectSoundButton.setEnabled(false);
		}

		if (!TrafficMonitorService.killTask) {
			selectKillAppButton.setEnabled(false);
		}

	}

	/**
	 * Reads the service's own static flag, not this class's serviceRunning field.
	 */
	private boolean isServiceRunning() {
		return TrafficMonitorService.serviceRunning;
	}

	/**
	 * Field initialisers run after the Activity instance exists, so this holds the activity itself
	 * and is usable wherever a Context is needed.
	 */
	Context activityContext = this;

	/**
	 * Inflates the layout, binds every view field and attaches listeners, each of which gets this
	 * activity. It must run before setControlsEnabled or loadPreferences, because those methods
	 * dereference the view fields.
	 */
	private void initViews() {
		initializing = true;

		setContentView(R.layout.main);

		helpIndicatorView = (TextView) findViewById(R.id.tvHelpIndicator);
		expandToggle = (ToggleButton) findViewById(R.id.toggleExpand);
		upgradeButton = (Button) findViewById(R.id.btnUpgrade);
		notifyToggle = (ToggleButton) findViewById(R.id.toggleNotify);

		currentAngleView = (TextView) findViewById(R.id.tvCurrentAngle);
		currentAngleView2 = (TextView) findViewById(R.id.tvCurrentAngle2);
		expandAngleText = (TextView) findViewById(R.id.tvExpandAngle);
		expandSeekBar = (SeekBar) findViewById(R.id.seekbarExpandAngle);
		selectAppButton = (Button) findViewById(R.id.btnSelectApp);
		uninstallButton = (Button) findViewById(R.id.btnUninstall);

		activateButton = (Button) findViewById(R.id.btnActivate);
		deactivateButton = (Button) findViewById(R.id.btnDeactivate);

		securityDescText = (TextView) findViewById(R.id.tvSecurityDesc);

		uninstallButton.setOnClickListener(new UninstallDialogOpenListener(this));

		selectAppButton.setOnClickListener(new OpenAppListListener(this));

		// The starting enabled state follows the current admin grant; setControlsEnabled later
		// also sets visibility.
		if (isAdminActive()) {
			activateButton.setEnabled(false);
		} else {
			activateButton.setEnabled(true);
		}

		activateButton.setOnClickListener(new ActivateAdminListener(this));

		deactivateButton.setOnClickListener(new StopPreviewListener(this));

		notifyToggle.setOnCheckedChangeListener(new NotifyToggleListener(this));

		expandToggle.setOnCheckedChangeListener(new ExpandToggleListener(this));
		upgradeButton.setOnClickListener(new ShowDialogListener(this));

		// The seek bar runs from 0 to MAX_ANGLE - MIN_ANGLE = 110; a progress p stands for the
		// angle 70 + p.
		expandSeekBar.setMax(MAX_ANGLE - MIN_ANGLE);
		expandSeekBar.setOnSeekBarChangeListener(new AngleSeekBarListener(this));

		// These calls bind the toggles that applyToggleBackgrounds styles next, so that method
		// must come after them.
		initSoundViews();

		initHomeAndKillViews();

		applyToggleBackgrounds();
		loadAds();

		initializing = false;
	}

	/**
	 * The custom toggle background is applied only on KitKat and later; a failure is printed and
	 * the default look is kept.
	 */
	private void applyToggleBackgrounds() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				expandToggle.setBackgroundResource(R.drawable.btn_toggle_holo_light);
				notifyToggle.setBackgroundResource(R.drawable.btn_toggle_holo_light);
				homeScreenToggle.setBackgroundResource(R.drawable.btn_toggle_holo_light);
				killTaskToggle.setBackgroundResource(R.drawable.btn_toggle_holo_light);
				vibrationToggle.setBackgroundResource(R.drawable.btn_toggle_holo_light);
				soundToggle.setBackgroundResource(R.drawable.btn_toggle_holo_light);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// ============= HOME SCREEN / KILL APP =====

	private void initHomeAndKillViews() {
		// Binds the go-home and kill-task toggles and the button that opens the kill list.
		homeScreenToggle = (ToggleButton) findViewById(R.id.toggleHomeScreen);
		killTaskToggle = (ToggleButton) findViewById(R.id.toggleKillTask);

		homeScreenToggle.setOnCheckedChangeListener(new GoHomeToggleListener(this));
		killTaskToggle.setOnCheckedChangeListener(new KillTaskToggleListener(this));

		selectKillAppButton = (Button) findViewById(R.id.btnSelectKillApp);
		selectKillAppButton.setOnClickListener(new OpenKillListListener(this));
	}

	// ================== BEGIN RINGTONE ===========================

	private void initSoundViews() {
		// Binds the vibration and sound toggles, the ringtone label and the sound-picker button.
		vibrationToggle = (ToggleButton) findViewById(R.id.toggleVibration);
		soundToggle = (ToggleButton) findViewById(R.id.toggleSound);
		ringtoneText = (TextView) findViewById(R.id.tvRingtone);

		selectSoundButton = (Button) findViewById(R.id.btnSelectSound);
		selectSoundButton.setOnClickListener(new SelectSoundClickListener(this));

		vibrationToggle.setOnCheckedChangeListener(new VibrateToggleListener(this));

		soundToggle.setOnCheckedChangeListener(new SoundToggleListener(this));
	}

	// ================== END RINGTONE ===========================

	private void clearState() {

	}

	/**
	 * Builds a banner ad at run time and puts it at index 0 of the ad container. It returns early
	 * when ads are off, when the ad unit id is empty, or when the device id equals
	 * TEST_ANDROID_ID. Exceptions from either the id lookup or the ad setup are swallowed, so ad
	 * problems never stop the screen from opening.
	 */
	private void loadAds() {
		if (adsEnabled && !AD_UNIT_ID.equals("")) {
			try {
				String _adroidID = Settings.System.getString(	activityContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				if (_adroidID != null && _adroidID.equals(TEST_ANDROID_ID)) 
					return;
			} catch (Exception _ex) {}

			try {
				// This is an ad
				adView = new AdView(activityContext);
				adView.setAdUnitId(AD_UNIT_ID);
				adView.setAdSize(AdSize.BANNER);

				RelativeLayout _myRLayout = ((RelativeLayout) findViewById(R.id.adRelativeLayout));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				_myRLayout.setVisibility(View.VISIBLE);
				_myRLayout.addView(adView, 0, params);

				// Requests from the listed test devices are served as test ads.
				AdRequest.Builder builder = new AdRequest.Builder()
				.addTestDevice("661812C5DE016F158048AFAF92581027")
				.addTestDevice("43C380036CB9108CAADC81BC4448993C");

				AdRequest adRequest = builder.build();

				adView.loadAd(adRequest);
			} catch (Exception ee) {
			}
		}
	}


	/**
	 * Quits without killing the process: it records "exit" as true, turns off the indicator and
	 * notification, stops the service and finishes the activity.
	 */
	private void exitApp() {
		exiting = true;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("exit", true);
		editor.commit(); // Very important

		TrafficMonitorService.applyIndicatorState(false, activityContext);
		TrafficMonitorService.cancelNotification(activityContext);

		stopMonitorService();

		this.finish();
	}

	/**
	 * Same shutdown steps as exitApp, but it ends by killing its own process, which also discards
	 * every static field; the next launch starts again from saved preferences.
	 */
	private void exitAndKillProcess() {
		exiting = true;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("exit", true);
		editor.commit(); // Very important

		TrafficMonitorService.applyIndicatorState(false, activityContext);
		TrafficMonitorService.cancelNotification(activityContext);

		TrafficMonitorService.stopMonitorService(activityContext);

		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

	private void forceExit() {
		System.exit(-1);
	}

	/**
	 * Stops the monitoring service through an explicit intent addressed to its class.
	 */
	private void stopMonitorService() {
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(TrafficIndicatorActivity.this,
				TrafficMonitorService.class);
		stopService(serviceIntent);
	}

	private void openAbout() {
		Intent iabout = new Intent(this, AboutActivity.class);
		startActivity(iabout);
	}

	/**
	 * Opens the store page through the market scheme; if no app can handle it, the
	 * ActivityNotFoundException is ignored and nothing happens.
	 */
	private void rateApp() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * The shared link is built from the constant PACKAGE_NAME rather than getPackageName(), so it
	 * always names that package.
	 */
	private void shareApp() {
		SystemUtils.shareText(activityContext,
				getString(R.string.share_title),
				getString(R.string.share_message) + "\n\n" + "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME);
	}

	private void openOtherApps() {
		SystemUtils.openDeveloperPage(activityContext);
	}

	/**
	 * Writes the service's current static settings to the default preferences in one commit; the
	 * keys must match the ones loadPreferences reads.
	 */
	final void savePreferences() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("bindicator", TrafficMonitorService.indicatorEnabled);
		editor.putBoolean("bexpand", TrafficMonitorService.expandEnabled);
		editor.putBoolean("bcollapse", TrafficMonitorService.collapseEnabled);

		editor.putInt("expandanglevalue", TrafficMonitorService.expandAngle);

		editor.putBoolean("bdisablecollapsezero", TrafficMonitorService.disableCollapseZero);

		editor.putBoolean("bshownotify", TrafficMonitorService.showNotify);
		editor.putBoolean("bvibrate", TrafficMonitorService.vibrate);
		editor.putBoolean("bsound", TrafficMonitorService.playSound);
		editor.putString("sounduri", TrafficMonitorService.soundUri);

		editor.putBoolean("bgohome", TrafficMonitorService.goHome);
		editor.putBoolean("bkilltask", TrafficMonitorService.killTask);
		editor.putString("killlist", TrafficMonitorService.killList);

		editor.commit(); // Very important
	}

	/**
	 * Integer counterpart of getBooleanPref, with the same rule of writing the default when the
	 * read fails.
	 */
	private int getIntPref(final String _key, final int _default) {
		int _result = _default;
		try {
			_result = prefs.getInt(_key, _default);
		} catch (Exception ex) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(_key, _result);
			editor.commit(); // Very important
		}
		return _result;
	}

	// load the saved settings into the service state and the controls
	private void loadPreferences() {
		// Must run after initViews, since it sets toggles and text directly; it also sets prefs,
		// which the get*Pref helpers need.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// bindicator
		TrafficMonitorService.indicatorEnabled = getBooleanPref("bindicator", TrafficMonitorService.indicatorEnabled);

		TrafficMonitorService.expandEnabled = getBooleanPref("bexpand", TrafficMonitorService.expandEnabled);
		TrafficMonitorService.collapseEnabled = getBooleanPref("bcollapse", TrafficMonitorService.collapseEnabled);
		TrafficMonitorService.expandAngle = getIntPref("expandanglevalue", TrafficMonitorService.expandAngle);

		TrafficMonitorService.disableCollapseZero = getBooleanPref("bdisablecollapsezero", TrafficMonitorService.disableCollapseZero);
		TrafficMonitorService.showNotify = getBooleanPref("bshownotify", TrafficMonitorService.showNotify);

		// Unlike the other keys, hidelist falls back to an empty string instead of the service's
		// current value.
		TrafficMonitorService.hideList = getStringPref("hidelist", "");

		// Only the lower bound is enforced here: a saved angle of 40 becomes 70, which gives
		// seek-bar progress 0.
		if (TrafficMonitorService.expandAngle < MIN_ANGLE)
			TrafficMonitorService.expandAngle = MIN_ANGLE;

		TrafficMonitorService.vibrate = getBooleanPref("bvibrate", TrafficMonitorService.vibrate);

		TrafficMonitorService.playSound = getBooleanPref("bsound", TrafficMonitorService.playSound);

		TrafficMonitorService.soundUri = getStringPref("sounduri", TrafficMonitorService.soundUri);

		soundToggle.setChecked(TrafficMonitorService.playSound);
		vibrationToggle.setChecked(TrafficMonitorService.vibrate);

		updateRingtoneColor();

		// Home Screen + Kill Task
		TrafficMonitorService.goHome = getBooleanPref("bgohome", TrafficMonitorService.goHome);
		homeScreenToggle.setChecked(TrafficMonitorService.goHome);

		TrafficMonitorService.killTask = getBooleanPref("bkilltask", TrafficMonitorService.killTask);
		killTaskToggle.setChecked(TrafficMonitorService.killTask);

		TrafficMonitorService.killList = getStringPref("killlist", TrafficMonitorService.killList);

		// The saved flag can say enabled after the admin grant is gone; the flag is then cleared,
		// saved and applied, so the screen and the stored state agree.
		if (TrafficMonitorService.indicatorEnabled && !isAdminActive()) {
			// device admin is no longer active: turn the indicator off
			TrafficMonitorService.indicatorEnabled = false;
			helpIndicatorView.setText(R.string.enable_to_preview);
			savePreferences();
			TrafficMonitorService.applyIndicatorState(false, activityContext);
			setControlsEnabled(false);
			securityDescText.setText(getString(R.string.lock_screen_activated));
		}
		expandToggle.setChecked(TrafficMonitorService.expandEnabled);

		// Converts the angle back to a seek-bar offset: an angle of 120 gives progress 50, and the
		// label reads "120" followed by the degree string.
		expandSeekBar.setProgress(TrafficMonitorService.expandAngle - MIN_ANGLE);
		expandAngleText.setText(TrafficMonitorService.expandAngle + activityContext.getString(R.string.degree));

		notifyToggle.setChecked(TrafficMonitorService.showNotify);

		// Runs last so that its overrides act on the final toggle states, then pushes the
		// indicator state to the service.
		setControlsEnabled(TrafficMonitorService.indicatorEnabled);
		TrafficMonitorService.applyIndicatorState(TrafficMonitorService.indicatorEnabled, activityContext);
	}

	/**
	 * Fills the shared policy manager and admin component lazily, then removes the admin grant
	 * only if it is active.
	 */
	final void removeDeviceAdmin() {
		if (TrafficMonitorService.devicePolicyManager == null) {
			TrafficMonitorService.devicePolicyManager = (DevicePolicyManager) getSystemService( Context.DEVICE_POLICY_SERVICE);
		}
		if (TrafficMonitorService.adminComponent == null) {
			TrafficMonitorService.adminComponent = new ComponentName(this, AdminReceiver.class);
		}

		if (TrafficMonitorService.devicePolicyManager.isAdminActive(TrafficMonitorService.adminComponent)) {
			TrafficMonitorService.devicePolicyManager.removeActiveAdmin(TrafficMonitorService.adminComponent);
		}
	}

	/**
	 * Lazily creates the policy manager and the admin component held in static fields of
	 * TrafficMonitorService, so all callers share one instance of each; it returns the live grant
	 * state.
	 */
	final boolean isAdminActive() {

		if (TrafficMonitorService.devicePolicyManager == null) {
			TrafficMonitorService.devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		if (TrafficMonitorService.adminComponent == null) {
			TrafficMonitorService.adminComponent = new ComponentName(this, AdminReceiver.class);
		}

		return TrafficMonitorService.devicePolicyManager.isAdminActive(TrafficMonitorService.adminComponent);
	}


	// ======================= BEGIN RINGTONE ==================

	/**
	 * sets the text color of the selected ringtone
	 */
	private void updateRingtoneColor() {

		// Red only marks the case where sound is on but no sound URI is stored; in every other
		// case the label is grey.
		if (TrafficMonitorService.soundUri != null && !TrafficMonitorService.soundUri.equals(""))
			ringtoneText.setTextColor(Color.parseColor("#555555"));
		else if (TrafficMonitorService.playSound)
			ringtoneText.setTextColor(Color.RED);
		else 
			ringtoneText.setTextColor(Color.parseColor("#555555"));
	}

	/**
	 * Opens the system notification-sound picker and passes the stored URI so it is preselected;
	 * with no stored sound it passes null, so no sound is preselected. The result comes back to
	 * onActivityResult under REQUEST_RINGTONE.
	 */
	final void pickRingtone() {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				getString(R.string.select_sound));

		if (TrafficMonitorService.soundUri != null && !TrafficMonitorService.soundUri.equals("")) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(TrafficMonitorService.soundUri)); //current
			ringtoneText.setTextColor(Color.BLACK);
		} else {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
			ringtoneText.setTextColor(Color.RED);
		}
		startActivityForResult(intent, REQUEST_RINGTONE);
	}

	/**
	 * The three ad lifecycle helpers do nothing when no ad view was created, and print any
	 * exception instead of passing it on.
	 */
	private void destroyAd() {
		try {
			if (adView != null)
				adView.destroy();
		} catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	private void pauseAd() {
		try {
			if (adView != null)
				adView.pause();
		} catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	private void resumeAd() {
		try {
			if (adView != null) {
				adView.resume();
			}
		} catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}


	public void openDemoVideo() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse("http://www.youtube.com/watch?v=0ZN17h5Pc_U"));
		startActivity(browserIntent);
	}
	
	/**
	 * Opens the system screen that asks the user to grant device admin to AdminReceiver, with an
	 * explanation string. The outcome comes back to onActivityResult under REQUEST_DEVICE_ADMIN.
	 */
	public void requestAdminActivation() {
		if (TrafficMonitorService.devicePolicyManager == null) {
			TrafficMonitorService.devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		if (TrafficMonitorService.adminComponent == null) {
			TrafficMonitorService.adminComponent = new ComponentName(this, AdminReceiver.class);
		}

		// Activate device administration
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
						TrafficMonitorService.adminComponent);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
						activityContext.getString(R.string.device_admin_explanation));
		startActivityForResult(intent, REQUEST_DEVICE_ADMIN);
	}

	public void deactivateAdmin() {
		if (TrafficMonitorService.devicePolicyManager == null) {
			TrafficMonitorService.devicePolicyManager = (DevicePolicyManager) getSystemService( Context.DEVICE_POLICY_SERVICE);
		}
		if (TrafficMonitorService.adminComponent == null) {
			TrafficMonitorService.adminComponent = new ComponentName(this, AdminReceiver.class);
		}
		if (TrafficMonitorService.devicePolicyManager.isAdminActive(TrafficMonitorService.adminComponent)) {
			TrafficMonitorService.devicePolicyManager.removeActiveAdmin(TrafficMonitorService.adminComponent);
		}
	}
	
	/**
	 * Sets proInstalled from a package lookup and calls showDialog(DIALOG_HELP) only when the
	 * package is present; it runs on every resume while the service is running.
	 */
	public void checkProInstalled() {
		if (SystemUtils.isPackageInstalled(PRO_PACKAGE_NAME, this)) {
			proInstalled = true;
			showDialog(DIALOG_HELP);
		} else {
			proInstalled = false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grant is checked again even on RESULT_OK, because only isAdminActive tells whether
		// admin was actually granted; any result other than OK is ignored.
		if (requestCode == REQUEST_DEVICE_ADMIN) {
			if (resultCode == Activity.RESULT_OK) {

				if (isAdminActive()) {
					Toast.makeText(activityContext, getString(R.string.activation_ok), Toast.LENGTH_SHORT).show();
					deactivateButton.setEnabled(true);
					activateButton.setEnabled(false);
					activateButton.setVisibility(View.GONE);
					deactivateButton.setVisibility(View.VISIBLE);
					// activate indicator
					TrafficMonitorService.indicatorEnabled = true;
					savePreferences();
					TrafficMonitorService.applyIndicatorState(true, activityContext);
					setControlsEnabled(true);

					securityDescText.setTextColor(Color.BLUE);

				} else {
					activateButton.setEnabled(true);
					Toast.makeText(activityContext, getString(R.string.activation_cancelled), Toast.LENGTH_SHORT).show();
					securityDescText.setText(getString(R.string.security_settings_desc));
					securityDescText.setTextColor(Color.RED);
				}
			}
		} else if (requestCode == REQUEST_RINGTONE) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					// A null picked URI means the silent choice was made, and it is stored as an
					// empty string; the ringtone title is looked up but not used further. A
					// failure shows a toast asking the user to choose again.
					Uri uri = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
					String name = null;
					if (ringtone != null) {
						name = ringtone.getTitle(this);
					}
					if (uri != null) {
						TrafficMonitorService.soundUri = uri.toString();
						putStringPref("sounduri", TrafficMonitorService.soundUri);
					} else {
						TrafficMonitorService.soundUri = "";
						putStringPref("sounduri", TrafficMonitorService.soundUri);
					}
				} catch (Exception _ex) {
					_ex.printStackTrace();
					Toast.makeText(activityContext,getString(R.string.please_select_again), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The views are built only while the service is running; otherwise they stay null, and
		// onResume finishes before anything reads them.
		SystemUtils.disablePermanentMenuKey(this);

		if (isServiceRunning()) {
			initViews();
			TrafficMonitorService.applyIndicatorState(TrafficMonitorService.indicatorEnabled, activityContext);
			setControlsEnabled(true);
		}
		
		NotificationPermissionHelper.showWarningIfNotificationsDisabled(activityContext);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
		case DIALOG_HELP:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.help_title))
					.setMessage(getString(R.string.help_desc))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok),
							new DialogCancelListener(this));
			dialog = builder.create();
			break;
			
		case DIALOG_UPGRADE:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.upgrade_pro_title))
					.setMessage(getString(R.string.upgrade_pro_desc))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
							new UpgradeYesListener(this))
					.setNegativeButton(getString(R.string.no),
							new UpgradeNoListener(this));
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
		case DIALOG_UNINSTALL_FREE:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.uninstall_free_title))
					.setMessage(getString(R.string.uninstall_free_desc))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
							new UninstallSelfListener(this))
					.setNegativeButton(getString(R.string.no),
							new PackageDialogCancelListener(this));
			dialog = builder.create();
			break;

		case DIALOG_UNINSTALL:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.uninstall_title))
					.setMessage(getString(R.string.uninstall_confirm_message))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
							new UninstallAppListener(this))
					.setNegativeButton(getString(R.string.no),
							new DialogDismissListener(this));
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.optionmenu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearState();
		destroyAd();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background instead of finishing, so the activity and
		// its state stay alive.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; others return whatever the superclass returns.
		boolean flag = true;
		switch (item.getItemId()) {
		case R.id.miDemo:
			openDemoVideo();
			break;
		case R.id.miUpgrade:
			showDialog(DIALOG_UPGRADE);
			break;
		case R.id.miRate:
			rateApp();
			break;
		case R.id.miShare:
			shareApp();
			break;
		case R.id.miOther:
			openOtherApps();
			break;
		case R.id.miAbout:
			openAbout();
			break;
		case R.id.miExit:
			// The menu's exit kills the process rather than just finishing the screen.
			exitAndKillProcess();
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Settings are saved only while the service runs, which is also the only case in which the
		// views were bound.
		if (isServiceRunning()) {
			savePreferences();
			serviceRunning = false;
		}

		pauseAd();
	}

	@Override
	protected void onResume() {
		// Every resume clears the exit flag and stores it, undoing an earlier exit request.
		exiting = false;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("exit", exiting);
		editor.commit(); // Very important

			// On the first launch the service is not running yet: the screen closes itself and
			// starts the service with "startbyuser" set, and it opens again only when launched
			// anew.
			if (isServiceRunning()) {
				loadPreferences();
				serviceRunning = true;
				// check if pro is installed
				checkProInstalled();
			} else {
				// the service is not running: close and start it
				finish();

				Intent serviceIntent = new Intent();
				serviceIntent.setClass(TrafficIndicatorActivity.this,TrafficMonitorService.class);
				serviceIntent.putExtra("startbyuser", true);
				startService(serviceIntent);
			}

			// super.onResume() is called last; Android only requires that it is called during this
			// method.
			resumeAd();

			super.onResume();
	}
}
