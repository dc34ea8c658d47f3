/*
 * Receives the radio problems reported by SignalStateListener: no service, or a slow network type.
 */
package com.bradator.mobileinternet;

public interface SignalStateCallback {

    void onServiceUnavailable();

    void onLegacyNetwork();
}
