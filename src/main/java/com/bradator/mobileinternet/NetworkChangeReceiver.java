/*
 * Broadcast receiver that watches Wi-Fi network state changes and maps each one to exactly one
 * NetworkCallbacks method. A flag guards register and unregister, so repeated calls neither
 * register twice nor unregister a receiver that is not registered. Use the same Context for both
 * calls.
 */
package com.bradator.mobileinternet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

public final class NetworkChangeReceiver extends BroadcastReceiver {

	/**
	 * Needed because Context.unregisterReceiver throws IllegalArgumentException for a receiver
	 * that is not registered.
	 */
	private boolean registered = false;

	private NetworkCallbacks callbacks;

	public NetworkChangeReceiver(final NetworkCallbacks networkCallbacks) {
		callbacks = networkCallbacks;
	}

	public void register(final Context context) {
		if (!isRegistered()) {
			// Only WifiManager.NETWORK_STATE_CHANGED_ACTION is filtered, so mobile data changes
			// are not reported.
			context.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
			registered = true;
		}
	}

	public boolean isRegistered() {
		return registered;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Bundle extras = intent.getExtras();
		NetworkInfo info = (NetworkInfo) extras.getParcelable(WifiManager.EXTRA_NETWORK_INFO);
		// Mapping: not connected or connecting gives disconnected; connecting but not yet
		// connected gives connecting; otherwise connected.
		if (!info.isConnectedOrConnecting()) {
			callbacks.onDisconnected();
		} else {
			if (info.isConnectedOrConnecting() && !info.isConnected()) {
				callbacks.onConnecting();
			} else {
				callbacks.onConnected();
			}
		}
	}

	public void unregister(final Context context) {
		if (isRegistered()) {
			context.unregisterReceiver(this);
			registered = false;
		}
	}
}
