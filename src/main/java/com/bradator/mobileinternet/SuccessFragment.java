/*
 * Screen shown after a successful setup. Its button opens a how-it-works web page in a browser,
 * and its close link finishes the host activity. When DebugFlags.isAcraEnabled() is true, each
 * resume logs ad-view events and ends the analytics session. On resume it also casts the host to
 * MobileInternetSetupActivity to clear its message.
 */
package com.bradator.mobileinternet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import apn.SettingsGroup;
import com.bradator.DebugFlags;
import com.bradator.R;

public class SuccessFragment extends Fragment {

	private final SettingsGroup settingsGroup;

	/**
	 * The framework re-creates the fragment with this constructor.
	 */
	public SuccessFragment() {
		this(null);
	}

	public SuccessFragment(final SettingsGroup settingsGroup) {
    	this.settingsGroup = settingsGroup;
	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
	}
	
	private View rootView;

	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState
			) {
		// attachToRoot is false because the fragment manager adds the view to the container.
		rootView = inflater.inflate(R.layout.step6a_success, container, false);

		Button btnBrowseWeb = (Button) rootView.findViewById(R.id.btnBrowseWeb);
		btnBrowseWeb.setOnClickListener(new BrowseWebClickListener(this));
		TextView btnClose = (TextView) rootView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new CloseClickListener(this));
		return rootView;
	}
	
	/**
	 * Clears the host's message before the base onResume, so the host must be
	 * MobileInternetSetupActivity or the cast fails.
	 */
	@Override
	public final void onResume() {
		((MobileInternetSetupActivity)getActivity()).showMessage(null);
		super.onResume();
		// Runs on every resume, so returning to this screen logs another view.
		if (DebugFlags.isAcraEnabled())  {
			MobileInternetSetupActivity.analytics.logEvent("Views", "AdView", "", 1);
			MobileInternetSetupActivity.analytics.logEvent("AdView");
			MobileInternetSetupActivity.analytics.endSession();
		}
	}
	
	public final void finishSetup() {
		// Finishes the whole host activity, not just this fragment.
		getActivity().finish();
	}
	
	public final void openHowItWorks() {
		// ACTION_VIEW with an http URI lets the system choose a browser; startActivity throws
		// ActivityNotFoundException if no app can handle it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.mobile-operator.example/how-does-it-work/"));
		startActivity(browserIntent);
	}
	
}
