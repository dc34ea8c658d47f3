/*
 * Text watcher on the phone number field that enables the confirm button once the field holds at
 * least six characters, and disables it otherwise.
 */
package com.bradator.mobileinternet;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bradator.R;

class PhoneNumberWatcher implements TextWatcher {
	
	PhoneNumberWatcher(final PhoneNumberFragment phoneNumberFragment) {
		this.fragment = phoneNumberFragment;
	}
	final PhoneNumberFragment fragment;	
	
	@Override
	public void afterTextChanged(final Editable s) {
		EditText txtPhoneNumber = (EditText) fragment.rootView.findViewById(R.id.txtPhoneNo);
		// Reads the field rather than s. The length counts every character, spaces and "+"
		// included, so "12 345" (6 characters) enables the button and "12345" does not.
		if (txtPhoneNumber.getText().toString().length() < 6) {
			fragment.setConfirmEnabled(false);
		} else {
			fragment.setConfirmEnabled(true);
		}
	}
	
	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		
	}
}
