/*
 * Shows the final confirmation screen, naming the chosen operator, setting and country, and passes
 * the user's yes or no to the hosting activity. onAttach casts the activity to
 * ConfirmationListener. onCreateView wires the two buttons through YesClickListener and
 * NoClickListener to onYesClicked and onNoClicked. onResume rebuilds the text each time the
 * fragment comes back into view.
 */
package com.bradator.mobileinternet;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bradator.R;

/**
 * Displays a confirmation to the user at the end stage of setup. The user can determine whether to proceed or abort setup.
 */
public final class ConfirmationFragment extends Fragment {

	private ConfirmationListener activityListener;
	private View rootView;

	private String country;

	private String operator;

	private final String source;

	/**
	 * The framework re-creates the fragment with this constructor.
	 */
	public ConfirmationFragment() {
		// With source null, onResume leaves the setting name out of the text.
		this.source = null;
	}

	public ConfirmationFragment(String country, String operator, String source) {
		// Country and operator are required here; source may be null.
		if (country == null)
			throw new RuntimeException("No country given");
		this.country = country;

		if (operator == null)
			throw new RuntimeException("No operator given");
		this.operator = operator;
		this.source = source;
	}

	/**
	 * {@inheritDoc} Verifies that the containing activity implements {@link ConfirmationListener}.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast fails when the fragment is attached rather than on the first button click,
			// and the rethrown message names the activity and the interface it lacks.
			activityListener = (ConfirmationListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement " + ConfirmationListener.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false for the attach flag keeps the container only for layout parameters; the
		// framework adds the returned view itself.
		rootView = inflater.inflate(R.layout.step5_confirmation_screen, container, false);

		Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KlavikaBasic-Regular.otf");

		Button btnNo = (Button) rootView.findViewById(R.id.btnNo);
		Button btnYes = (Button) rootView.findViewById(R.id.btnYes);

		btnYes.setTypeface(regularTypeface);
		btnNo.setTypeface(regularTypeface);

		btnNo.setOnClickListener(new NoClickListener(this));

		btnYes.setOnClickListener(new YesClickListener(this));

		return rootView;
	}

	@Override
	public void onResume() {
		// With null, the activity's showMessage shows the app name and the beta tag in the header.
		activityListener.showMessage(null);
		TextView textView = (TextView) rootView.findViewById(R.id.textView1);
		// The setting name becomes an empty string when it is null or "IAP". For example, source
		// "IAP" formats with (operator, "", country).
		String formatted = String.format(getString(R.string.change_your_settings), this.operator, ((this.source == null) || (this.source.equals("IAP"))) ? "" : this.source, this.country);

		// The formatted resource text is parsed as HTML, so its tags become text styling.
		Spanned result = Html.fromHtml(formatted);

		textView.setText(result);
		super.onResume();
	}

	public void onNoClicked(View v) {
		// Hands the rejection to the activity, which pops the back stack.
		activityListener.onSettingRejected();
	}

	public void onYesClicked(View v) {
		activityListener.onSettingConfirmed();
	}
}
