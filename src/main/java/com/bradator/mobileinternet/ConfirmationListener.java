package com.bradator.mobileinternet;

/**
 * Handles yes and no events in the {@link ConfirmationFragment}.
 */
public interface ConfirmationListener extends MessageListener {

	/**
	 * Called when the user has selected 'No' on confirmation.
	 */
	public void onSettingRejected();

	/**
	 * Called when the user has selected 'Yes' on confirmation.
	 */
	public void onSettingConfirmed();
}
