/*
 * Click handler for the start-over button on the error screen; it calls ErrorFragment.startOver,
 * which asks the host to restart.
 */
package com.bradator.mobileinternet;

import android.view.View;

class StartOverClickListener implements View.OnClickListener {
	
	StartOverClickListener(final ErrorFragment errorFragment) {
		this.fragment = errorFragment;
	}
	final ErrorFragment fragment;

	@Override
	public void onClick(final View v) {
		fragment.startOver();
	}
}
