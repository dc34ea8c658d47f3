/*
 * Error screen fragment that inflates the something-went-wrong layout and forwards its buttons to
 * the hosting activity. onAttach requires the activity to implement ErrorActions and keeps a
 * reference to it. The start-over button and the option texts call startOver or contactSupport,
 * and both delegate to that activity.
 */
package com.bradator.mobileinternet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import apn.SettingsGroup;
import com.bradator.R;

public class ErrorFragment extends Fragment {

	private final SettingsGroup settingsGroup;

	/**
	 * The framework re-creates the fragment with this constructor.
	 */
	public ErrorFragment() {
		// Delegates with null, so settingsGroup is null after such a re-creation.
		this(null);
	}

	public ErrorFragment(final SettingsGroup settingsGroup) {
    	this.settingsGroup = settingsGroup;
	}

	private ErrorActions actions;

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Fails at attach time rather than on the first button click.
		if (!(activity instanceof ErrorActions)) {
			throw new ClassCastException(activity.toString() + " must implement " + ErrorActions.class);
		}
		actions = (ErrorActions) activity;
	}

	private View rootView;
	
	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState
			) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.step7b_something_went_wrong, container, false);
		Button btn= (Button) rootView.findViewById(R.id.btnStartOver);
		btn.setOnClickListener(new StartOverClickListener(this));
		// The first two option texts start over, like the button; the third contacts support.
		rootView.findViewById(R.id.textView6).setOnClickListener(new FirstOptionClickListener(this));
		rootView.findViewById(R.id.textView66).setOnClickListener(new SecondOptionClickListener(this));
		rootView.findViewById(R.id.textView7).setOnClickListener(new ThirdOptionClickListener(this));
		return rootView;
	}
	
	@Override
	public final void onResume() {
		// Clears any message the host is showing. actions is set in onAttach, which runs before
		// onResume.
		actions.showMessage(null);
		super.onResume();
	}
	
	final void startOver() {
		actions.restart();
	}

	final void contactSupport() {
		actions.contactSupport();
	}
	
}
