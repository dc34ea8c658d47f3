/*
 * Callbacks that the host of the error screen provides: restart the setup or contact support, plus
 * showMessage inherited from MessageListener.
 */
package com.bradator.mobileinternet;

public interface ErrorActions extends MessageListener {
	void restart();
	void contactSupport();
}
