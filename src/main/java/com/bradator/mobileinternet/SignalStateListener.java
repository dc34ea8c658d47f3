/*
 * Registers itself with the TelephonyManager when constructed and forwards two conditions to its
 * callback. The first is any service state other than in-service. The second is a signal-strength
 * update while the network type is unknown, EDGE or GPRS. The callback can fire again on every
 * matching event until stopListening clears the registration.
 */
package com.bradator.mobileinternet;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class SignalStateListener extends PhoneStateListener {
    private final SignalStateCallback callback;
    private final TelephonyManager telephonyManager;

    public SignalStateListener(SignalStateCallback signalStateCallback, TelephonyManager telephonyManager) {
        callback = signalStateCallback;
        this.telephonyManager = telephonyManager;
        telephonyManager.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE);
        // A later listen() replaces the events of an earlier one, so this one asks for both.
        telephonyManager.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        int networkType = telephonyManager.getNetworkType();
        // The network type is read from the manager at each update, not taken from the signal
        // data.
        if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN || networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_GPRS) {
            callback.onLegacyNetwork();
        }
    }

    public final void stopListening() {
        // LISTEN_NONE removes every event registration this listener holds.
        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);

        if (serviceState.getState() != ServiceState.STATE_IN_SERVICE) {
            this.callback.onServiceUnavailable();
        }
    }
}
