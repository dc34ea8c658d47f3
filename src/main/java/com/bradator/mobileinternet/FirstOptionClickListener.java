/*
 * Click handler for the first option text on the error screen; it restarts setup through
 * ErrorFragment.startOver.
 */
package com.bradator.mobileinternet;

import android.view.View;

class FirstOptionClickListener implements View.OnClickListener {
	
	FirstOptionClickListener(final ErrorFragment errorFragment) {
		this.fragment = errorFragment;
	}
	final ErrorFragment fragment;

	@Override
	public void onClick(final View v) {
		fragment.startOver();
	}
}
