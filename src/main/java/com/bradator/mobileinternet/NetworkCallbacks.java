/*
 * Three callbacks for Wi-Fi state changes reported by NetworkChangeReceiver: disconnected,
 * connecting and connected.
 */
package com.bradator.mobileinternet;

public interface NetworkCallbacks {
	void onDisconnected();
	void onConnecting();
	void onConnected();
}
