/*
 * Screen shown after the configuration has been sent; a SentStatus set before the view is created
 * selects its title, description and link texts. The link starts manual setup through
 * ManualSetupClickListener. On resume it casts the host to MobileInternetSetupActivity and clears
 * its message.
 */
package com.bradator.mobileinternet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradator.R;

public final class SentFragment extends Fragment {

	private View rootView;
	
	/**
	 * Defaults to SENT. To show the ALREADY_SENT texts, call setStatus before onCreateView, since
	 * the texts are chosen only there.
	 */
	private SentStatus status = SentStatus.SENT;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
	}
	
	public void setStatus(final SentStatus status) {
		this.status = status;
	}
	
	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState
			) {
		// attachToRoot is false because the fragment manager adds the view to the container.
		rootView = inflater.inflate(R.layout.step7_success, container, false);		
		TextView manualSetup = (TextView) rootView.findViewById(R.id.lblStartManualSetup);
		manualSetup.setOnClickListener(new ManualSetupClickListener(this));
		TextView title = (TextView) rootView.findViewById(R.id.lblTitle);
		TextView text = (TextView) rootView.findViewById(R.id.lblDescription);
		
		if (status == SentStatus.ALREADY_SENT) {
			title.setText(getResources().getString(R.string.lbl_configuration_already_sent));
			text.setText(getResources().getString(R.string.lbl_configuration_already_sent_explanation));
			manualSetup.setText(getResources().getString(R.string.lbl_configuration_already_sent_action));
		} else if (status == SentStatus.SENT) {
			title.setText(getResources().getString(R.string.lbl_configuration_sent));
			text.setText(getResources().getString(R.string.lbl_configuration_message_explanation));
			manualSetup.setText(getResources().getString(R.string.btn_start_manual_setup));
		}
		
		return rootView;
	}

	/**
	 * Calls the base onResume first, then clears the host's message; a host that is not
	 * MobileInternetSetupActivity fails the cast.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		((MobileInternetSetupActivity)getActivity()).showMessage(null);
	}
}
