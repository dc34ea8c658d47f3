/*
 * Click handler for the third option text on the error screen; it forwards to
 * ErrorFragment.contactSupport, which asks the host to contact support.
 */
package com.bradator.mobileinternet;

import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {
	
	ThirdOptionClickListener(final ErrorFragment errorFragment) {
		this.fragment = errorFragment;
	}
	final ErrorFragment fragment;

	@Override
	public void onClick(final View v) {
		fragment.contactSupport();
	}
}
