package com.bradator.mobileinternet;

import android.view.View;

/**
 * Triggers a Yes event on a button being clicked. Acts as mediator between the containing {@link ConfirmationFragment} and the activity.
 */
class YesClickListener implements View.OnClickListener {
	final ConfirmationFragment fragment;

	YesClickListener(ConfirmationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Forwards the click so the activity shows the setting-up dialog and saves the setting.
		fragment.onYesClicked(v);
	}
}
