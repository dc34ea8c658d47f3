/*
 * Click handler for the success screen's browse button: when DebugFlags.isAcraEnabled() is true it
 * logs ad-click events. It then ends the analytics session and opens the how-it-works page through
 * the fragment.
 */
package com.bradator.mobileinternet;

import android.view.View;

import com.bradator.DebugFlags;

class BrowseWebClickListener implements View.OnClickListener {
	
	BrowseWebClickListener(final SuccessFragment successFragment) {
		this.fragment = successFragment;
	}
	
	final SuccessFragment fragment;
	
	@Override
	public void onClick(final View v) {
		if (DebugFlags.isAcraEnabled()) {		
			MobileInternetSetupActivity.analytics.logEvent("Clicks", "AdClick", "", 1);
			MobileInternetSetupActivity.analytics.logEvent("AdClick");
		}
		// The session is ended on every click, even when the events above were skipped.
		MobileInternetSetupActivity.analytics.endSession();
		fragment.openHowItWorks();
	}
}
