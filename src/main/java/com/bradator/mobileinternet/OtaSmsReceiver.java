/*
 * Reacts once to incoming OTA content for its owning service. It starts the log request with the
 * service's deviceId and phoneNumber, starts an ApnChangeWaiter and opens the confirmation
 * activity. It then unregisters itself, so later broadcasts are not handled.
 */
package com.bradator.mobileinternet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradator.DebugFlags;

class OtaSmsReceiver extends BroadcastReceiver {

    final OTASMSService service;

    OtaSmsReceiver(OTASMSService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugFlags.logValue(service, "received OTA content");

        // Schedule sending the feedback
        String imei = service.deviceId;
        String msisdn = service.phoneNumber;
        new OtaLogTask().execute(new String[]{imei, msisdn});

        new ApnChangeWaiter(service, service).execute(new Void[]{null});

        // Open the success activity
        Intent successActivityIntent = new Intent(service.getApplicationContext(), ActivityConfigurationReceived.class);
        // NEW_TASK is needed because the activity is started from a service context, which has no
        // task of its own.
        successActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(successActivityIntent);

        service.unregisterReceiver(this);
    }
}
