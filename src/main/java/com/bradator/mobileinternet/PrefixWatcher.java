/*
 * Text watcher on the prefix field that enables the confirm button only for a prefix starting with
 * "+" or "00" that is at least three characters long once "+" is counted as "00".
 */
package com.bradator.mobileinternet;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bradator.R;

class PrefixWatcher implements TextWatcher {

	
	PrefixWatcher(final PhoneNumberFragment phoneNumberFragment) {
		this.fragment = phoneNumberFragment;
	}
	final PhoneNumberFragment fragment;	
	
	@Override
	public void afterTextChanged(final Editable s) {
		EditText txtPrefix = (EditText) fragment.rootView.findViewById(R.id.txtPrefix);
		String prefix = txtPrefix.getText().toString();
		boolean enabled = false;
		// "+4" becomes "004" (3 characters) and passes, and "0049" passes. "+" becomes "00" (2)
		// and fails, and "491" is long enough but fails the start check.
		if (prefix.replace("+", "00").length() >= 3) {
			// the prefix has to start with either "+" or "00"
			if (prefix.startsWith("+") || prefix.startsWith("00")) {
				enabled = true;
			}
		}
		fragment.setConfirmEnabled(enabled);
	}
	
	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		
	}
}
