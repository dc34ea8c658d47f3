/*
 * Declares the single action the host activity performs when the user asks to open the APN
 * settings.
 */
package com.bradator.mobileinternet;

public interface ApnCallback {
    void goToApn();
}
