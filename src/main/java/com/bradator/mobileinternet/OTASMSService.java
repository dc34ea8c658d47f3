package com.bradator.mobileinternet;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bradator.DebugFlags;

/**
 * This service runs in the background after the user confirmed the current carrier setting and entered his phone number. From that point on it waits for the
 * OTA configuration message.
 * 
 */
public final class OTASMSService extends Service implements ActionCallback {

	String phoneNumber = "";
	String deviceId = "";

	/**
	 * {@inheritDoc} Returns null as the class is not bindable.
	 */
	@Override
	public IBinder onBind(Intent arg) {
		return null;
	}

	/**
	 * Registers a broadcast receiver for the WAP push message that carries the OTA configuration.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugFlags.logValue(this, "watcher service started");
		// Both extras are set by MobileInternetSetupActivity.onNumberReady.
		phoneNumber = intent.getExtras().getString("phone_nr");
		deviceId = intent.getExtras().getString("device_id");
		// Every start command registers another receiver. The receiver calls onAction when the
		// configuration arrives.
		OtaSmsReceiver receiver = new OtaSmsReceiver(this);

		try {
			// Matches WAP push broadcasts that carry the connectivity WBXML MIME type.
			IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.WAP_PUSH_RECEIVED", "application/vnd.wap.connectivity-wbxml");
			registerReceiver(receiver, intentFilter);
			DebugFlags.logValue(this, "registered SMS receiver");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		}
		// A restart after the system stopped the service gets the same intent again, with its extras.
		return START_REDELIVER_INTENT;
	}

	/**
	 * {@inheritDoc} Start the completion activity upon success.
	 */
	@Override
	public void onAction() {
		// Finished! Nothing left to do... (OTA message received)
		Intent intent = new Intent(getApplicationContext(), ActivityConfigurationCompleted.class);
		// Required because the activity is started from a service context, not from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
