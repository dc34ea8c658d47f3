/*
 * Click handler for the configured screen. When DebugFlags.isAcraEnabled() is true it logs
 * ad-click events labelled "ics" and ends the analytics session. It then opens the how-it-works
 * page through the activity on every click.
 */
package com.bradator.mobileinternet;

import android.view.View;

import com.bradator.DebugFlags;

class ConfiguredWebClickListener implements View.OnClickListener {
	ConfiguredWebClickListener(final ActivityConfigurationCompleted activityConfigurationCompleted) {
		this.activity = activityConfigurationCompleted;
	}
	final ActivityConfigurationCompleted activity;
	@Override
	public void onClick(final View v) {
		if (DebugFlags.isAcraEnabled()) {
			MobileInternetSetupActivity.analytics.logEvent("Clicks", "AdClick", "ics", 1);
			MobileInternetSetupActivity.analytics.logEvent("AdClick");
			// Unlike BrowseWebClickListener, the session is ended only inside this branch.
			MobileInternetSetupActivity.analytics.endSession();
		}
		activity.openHowItWorks();		
	}
}
