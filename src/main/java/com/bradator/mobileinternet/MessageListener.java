/*
 * Lets a fragment ask its host to show a message; callers in this package pass null when they
 * resume.
 */
package com.bradator.mobileinternet;

public interface MessageListener {
	void showMessage(String msg);
}
