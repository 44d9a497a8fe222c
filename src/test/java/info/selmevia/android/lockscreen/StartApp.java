/*
 * Launches the settings activity under Robolectric on a tall 360×1280 dp screen and prints the
 * title and text of each posted notification. It then walks the content view tree, printing one
 * line per view that has its own id, and draws the whole window into a bitmap saved as a PNG. The
 * dump and the screenshot both read the laid-out views, so they run only after launch has returned
 * the activity.
 */
package info.selmevia.android.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as the launcher does (mvn -q test -Dtest=StartApp), prints what the
 * settings screen shows and saves it as target/settings-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost.newProcess();
		TrafficIndicatorActivity activity = AppHost.launch();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			System.out.println("notification: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
		}
		print(activity.findViewById(android.R.id.content));

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and createBitmap rejects a zero width
		// or height, so the window must already be measured by this point.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/settings-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Depth-first walk that prints parents before their children, so the printed order follows the
	 * layout tree.
	 */
	private static void print(View view) {
		// Views without an id, and the content root itself, are not printed because
		// getResourceEntryName needs a real resource id, but their children are still visited
		// below.
		if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
			String line = view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")";
			if (view instanceof TextView) line += " \"" + ((TextView) view).getText() + "\"";
			// CompoundButton is a TextView, so a checkbox or switch line carries both its label
			// and its checked state.
			if (view instanceof CompoundButton) line += ((CompoundButton) view).isChecked() ? " checked" : " unchecked";
			if (view instanceof SeekBar) line += " progress " + ((SeekBar) view).getProgress();
			line += view.isEnabled() ? " enabled" : " disabled";
			// For example, a visible, enabled SeekBar at 40 prints as "name (SeekBar) progress 40
			// enabled", and only a view that is not VISIBLE gets the trailing " hidden".
			System.out.println(line + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
