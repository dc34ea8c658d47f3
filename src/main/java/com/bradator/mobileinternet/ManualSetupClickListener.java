/*
 * Click handler on the sent screen that starts ActivityManualSetup from the fragment's hosting
 * activity.
 */
package com.bradator.mobileinternet;

import android.content.Intent;
import android.view.View;

class ManualSetupClickListener implements View.OnClickListener {
	
	ManualSetupClickListener(final SentFragment sentFragment) {
		this.fragment = sentFragment;
	}
	final SentFragment fragment;
	@Override
	public void onClick(final View view) {
		// The fragment must still be attached when clicked, since getActivity supplies both the
		// context and the starter.
		Intent manualIntentSetup = new Intent (fragment.getActivity(), ActivityManualSetup.class);
		fragment.getActivity().startActivity(manualIntentSetup);
	}
}
