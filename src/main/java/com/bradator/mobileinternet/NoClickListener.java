package com.bradator.mobileinternet;

import android.view.View;

/**
 * Triggers a No event on a button being clicked. Acts as mediator between the containing {@link ConfirmationFragment} and the activity.
 */
class NoClickListener implements View.OnClickListener {
	final ConfirmationFragment fragment;

	NoClickListener(ConfirmationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Forwards the click so the activity rejects the setting and goes back.
		fragment.onNoClicked(v);
	}
}
