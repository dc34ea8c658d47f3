/*
 * Final screen of the setup: it inflates the completed layout and offers two actions, opening an
 * explanation page in the browser or finishing the activity.
 */
package com.bradator.mobileinternet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bradator.FeatureActivity;
import com.bradator.R;

/**
 * The done screen, shown once the phone uses the new settings.
 */
public final class ActivityConfigurationCompleted extends FeatureActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration_completed);
		// Both listeners receive this activity; a click here leads to the page that openHowItWorks
		// opens, and a click on btnClose finishes the screen.
		findViewById(R.id.btnBrowseWeb).setOnClickListener(new ConfiguredWebClickListener(this));
		findViewById(R.id.btnClose).setOnClickListener(new ConfiguredCloseClickListener(this));
	}

	public void close() {
		finish();
	}

	public void openHowItWorks() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.mobile-operator.example/how-does-it-work/"));
		startActivity(browserIntent);
	}
}
