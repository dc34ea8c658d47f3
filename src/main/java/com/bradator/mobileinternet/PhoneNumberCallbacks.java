/*
 * Host callbacks for the phone number step: onNumberReady receives the normalised dial string,
 * plus showMessage inherited from MessageListener.
 */
package com.bradator.mobileinternet;

public interface PhoneNumberCallbacks extends MessageListener {
	void onNumberReady(String phoneNumber);
}
