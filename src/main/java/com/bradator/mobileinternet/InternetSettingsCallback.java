/*
 * Lets the host activity move the setup flow on to its second step.
 */
package com.bradator.mobileinternet;

public interface InternetSettingsCallback {
    void goToStep2();
}
