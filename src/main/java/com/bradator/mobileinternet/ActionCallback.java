/*
 * Declares a single no-argument callback, onAction, for signalling that an action happened.
 */
package com.bradator.mobileinternet;

public interface ActionCallback {
	void onAction();
};
