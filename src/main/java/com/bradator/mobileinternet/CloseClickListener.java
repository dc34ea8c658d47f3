package com.bradator.mobileinternet;

import android.view.View;

/**
 * Close action on the success screen. It finishes the hosting activity.
 */
class CloseClickListener implements View.OnClickListener {
	
	CloseClickListener(final SuccessFragment app6aSuccessFragment) {
		this.fragment = app6aSuccessFragment;
	}
	
	final SuccessFragment fragment;
	
	@Override
	public void onClick(final View v) {
		fragment.finishSetup();
	}
}
