package info.selmevia.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part that Robolectric leaves undone: it starts what the app asked for, with the very
 * intents the app sent. Each test is a new process, so the app's statics get their defaults back.
 */
final class AppHost {
	static ServiceController<TrafficMonitorService> service;

	static void newProcess() {
		TrafficMonitorService.devicePolicyManager = null;
		TrafficMonitorService.adminComponent = null;
		TrafficMonitorService.powerManager = null;
		TrafficMonitorService.serviceRunning = false;
		TrafficMonitorService.indicatorEnabled = false;
		TrafficMonitorService.expandEnabled = true;
		TrafficMonitorService.collapseEnabled = true;
		TrafficMonitorService.expandAngle = 90;
		TrafficMonitorService.exceedCount = 0;
		TrafficMonitorService.showNotify = true;
		TrafficMonitorService.hideList = "";
		TrafficMonitorService.vibrate = true;
		TrafficMonitorService.playSound = false;
		TrafficMonitorService.soundUri = "";
		TrafficMonitorService.goHome = false;
		TrafficMonitorService.killTask = false;
		TrafficMonitorService.killList = "";
		TrafficMonitorService.locked = false;
		TrafficMonitorService.paused = false;
		TrafficIndicatorActivity.currentAngleView = null;
		TrafficIndicatorActivity.currentAngleView2 = null;
		ScreenReceiver.killCount = 0;
		ScreenReceiver.runningCount = 0;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher's intent on StartActivity, the service it started, the screen the service opened. */
	static TrafficIndicatorActivity launch() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Robolectric.buildActivity(StartActivity.class, launcher).setup();
		startRequestedService();
		return openStartedActivity(TrafficIndicatorActivity.class);
	}

	static TrafficMonitorService startRequestedService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		service = Robolectric.buildService(TrafficMonitorService.class, intent).create().startCommand(0, 1);
		return service.get();
	}

	static <T extends Activity> T openStartedActivity(Class<T> type) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
