/*
 * Click handler for the second option text on the error screen; like the first, it restarts setup
 * through ErrorFragment.startOver.
 */
package com.bradator.mobileinternet;

import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
	
	SecondOptionClickListener(final ErrorFragment errorFragment) {
		this.fragment = errorFragment;
	}
	final ErrorFragment fragment;

	@Override
	public void onClick(final View v) {
		fragment.startOver();
	}
}
