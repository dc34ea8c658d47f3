/*
 * Confirm-button handler that reads the prefix and phone number fields and hides the keyboard. It
 * then normalises both into one dial string and passes it to PhoneNumberFragment.submitNumber.
 */
package com.bradator.mobileinternet;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bradator.R;

class PhoneConfirmClickListener implements View.OnClickListener {
	PhoneConfirmClickListener(final PhoneNumberFragment phoneNumberFragment) {
		this.fragment = phoneNumberFragment;
	}
	final PhoneNumberFragment fragment;	
	@Override
	public void onClick(final View v) {
		EditText txtPhoneNo = (EditText) fragment.rootView.findViewById(R.id.txtPhoneNo);
		EditText txtPrefix = (EditText) fragment.rootView.findViewById(R.id.txtPrefix);
		String prefix = txtPrefix.getText().toString();
		String phoneNumber = txtPhoneNo.getText().toString();
		InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtPhoneNo.getWindowToken(),0);		
		// Both parts write "+" as "00", so "+49" and "0049" compare equal below.
		String number = phoneNumber.replace("+", "00");
		String dialPrefix = prefix.replace("+", "00");
		// The prefix is prepended only when the number does not already start with it. Prefix
		// "+49" with number "0151 234" becomes "00490151234" after the space removal. Number
		// "+49151" becomes "0049151" and gets no second prefix.
		if (number.indexOf(dialPrefix) != 0) {
			number = dialPrefix + number;
		}
		// remove possible spaces
		number = number.replace(" ", "");
		// submitNumber ignores an empty string, which results only when both fields are empty or
		// contain just spaces.
		fragment.submitNumber(number);
	}
}
