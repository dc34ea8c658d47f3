/*
 * Hosts the two manual steps as fragments in one container. The first step is placed on creation,
 * the fragments' callbacks move to the second step, and the second step can launch the system APN
 * screen.
 */
package com.bradator.mobileinternet;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bradator.FeatureActivity;
import com.bradator.R;

/**
 * The manual setup screen: first the settings to type in, then a button that opens the phone's
 * APN settings.
 */
public final class ActivityManualSetup extends FeatureActivity implements InternetSettingsCallback, ApnCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_setup);
		// After recreation the fragment manager restores the shown step by itself; adding the step
		// again would put a second copy in the container.
		if (savedInstanceState == null)
			showStep(new InternetSettingsFragment(), false);
	}

	@Override
	public void goToStep2() {
		showStep(new ApnSettingsFragment(), true);
	}

	@Override
	public void goToApn() {
		// Leaves the app for the system APN editor, and this screen stays underneath it.
		startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
	}

	/**
	 * The second step goes on the back stack, so that Back returns to the settings.
	 */
	private void showStep(Fragment step, boolean addToBackStack) {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.manual_setup_root, step);
		if (addToBackStack)
			t.addToBackStack(null);
		t.commit();
	}
}
