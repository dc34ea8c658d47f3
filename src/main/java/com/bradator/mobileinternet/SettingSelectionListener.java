package com.bradator.mobileinternet;

import apn.ApnSetting;

/**
 * Handles selections to IAP settings.
 * 
 */
public interface SettingSelectionListener extends MessageListener {

	/**
	 * Called when an IAP APN has been selected.
	 * 
	 * @param setting
	 *            The selected setting
	 */
	public void onSettingSelected(ApnSetting setting);
}
