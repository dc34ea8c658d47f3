/*
 * Click handler that delegates to SuccessFragment.finishSetup, which finishes the hosting
 * activity.
 */
package com.bradator.mobileinternet;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	CloseClickListener(final SuccessFragment successFragment) {
		this.fragment = successFragment;
	}
	
	final SuccessFragment fragment;
	
	@Override
	public void onClick(final View v) {
		fragment.finishSetup();
	}
}
