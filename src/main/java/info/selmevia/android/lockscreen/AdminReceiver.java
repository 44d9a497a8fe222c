package info.selmevia.android.lockscreen;

import android.app.admin.DeviceAdminReceiver;

/**
 * The component that device administration is granted to; its policy (force-lock) is in
 * res/xml/device_admin.xml.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
