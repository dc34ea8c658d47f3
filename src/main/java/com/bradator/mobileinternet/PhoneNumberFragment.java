/*
 * Phone number entry screen that pre-fills the dial prefix from the SIM country and the number
 * from the phone's line number, and lets the user edit both. Two text watchers enable or disable
 * the confirm button through setConfirmEnabled. The confirm listener builds the dial string and
 * calls submitNumber, which forwards non-empty numbers to the PhoneNumberCallbacks host checked in
 * onAttach. rootView is package-visible so those helper classes can look up the fields.
 */
package com.bradator.mobileinternet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bradator.R;

import locale.CountryNames;

public class PhoneNumberFragment extends Fragment {
	
	
	private PhoneNumberCallbacks callbacks;

	public PhoneNumberFragment() {

	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof PhoneNumberCallbacks)) {
			throw new ClassCastException(activity.toString() + " must implement " + PhoneNumberCallbacks.class);
		}
		callbacks = (PhoneNumberCallbacks) activity;
	}

	/**
	 * Set in onCreateView; the watchers, the confirm listener, setConfirmEnabled and onResume all
	 * dereference it.
	 */
	View rootView;
	
	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState
			) {
		// attachToRoot is false because the fragment manager attaches the view itself.
		rootView = inflater.inflate(R.layout.step6_phone_number, container, false);

		// Loaded from assets on every view creation, so the font file must be present in the app's
		// assets.
		Typeface tf = Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/KlavikaBasic-Regular.otf");

		Button btnConfirm = (Button) rootView.findViewById(R.id.btnConfirmPhoneNo);
		btnConfirm.setTypeface(tf);
		btnConfirm.setOnClickListener(new PhoneConfirmClickListener(this));
		
		EditText txtPhoneNo = (EditText) rootView.findViewById(R.id.txtPhoneNo);
		EditText txtPrefix = (EditText) rootView.findViewById(R.id.txtPrefix);
		
		// Each watcher sets the button state from its own field only, so the field edited last
		// decides whether confirm is enabled.
		txtPhoneNo.addTextChangedListener(new PhoneNumberWatcher(this));
		txtPrefix.addTextChangedListener(new PrefixWatcher(this));
				
		return rootView;
	}
	
	/**
	 * Text colour follows the enabled state: plain white when enabled, semi-transparent white when
	 * disabled.
	 */
	void setConfirmEnabled(boolean enabled) {
		Button btn = (Button) rootView.findViewById(R.id.btnConfirmPhoneNo);
		btn.setEnabled(enabled);
		if (enabled) {
			btn.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn.setTextColor(getResources().getColor(R.color.white_50_transparent));
		} 
	}

	@Override
	public final void onResume() {
		// callbacks is set in onAttach, which runs before onResume.
		callbacks.showMessage(null);
		EditText txtPhoneNo = (EditText) rootView.findViewById(R.id.txtPhoneNo);
		EditText txtPrefix = (EditText) rootView.findViewById(R.id.txtPrefix);
		TelephonyManager tManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE); 
		String phoneNo = tManager.getLine1Number();
		String country = tManager.getSimCountryIso();
		String prefix = CountryNames.getCountryPrefix(country);
		// setText fires PrefixWatcher, and the setText and append below fire PhoneNumberWatcher,
		// so after resume the button reflects the phone field's length.
		txtPrefix.setText(prefix);
		// Cleared on every resume, so earlier input is replaced by the line number again.
		txtPhoneNo.setText("");
		// getLine1Number may return null; the field then stays empty and confirm stays disabled.
		if (phoneNo != null) {
			txtPhoneNo.append(phoneNo);
		}
		txtPhoneNo.requestFocus();
		
		super.onResume();
	}
	
	
	public final void submitNumber(final String number) {
		// An empty number is ignored without feedback.
		if (number.length() != 0) {
			callbacks.onNumberReady(number);
		}
	}


}
