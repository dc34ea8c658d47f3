/*
 * Lets the host activity react when the user declines turning on Wi-Fi.
 */
package app.dialog;

public interface WifiOffCallback {
	void onWifiDeclined();
}
