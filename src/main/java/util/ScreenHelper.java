/*
 * Turns Wi-Fi on or off through the system WifiManager.
 */
package util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Switches the phone's Wi-Fi, so that the setup can test the mobile data connection alone.
 */
public final class ScreenHelper {

	public static void setEnabled(final boolean enabled, final Context context) {
		// The manager is looked up from the application context, so it is not tied to the passed
		// context.
		final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(enabled);
	}

}
