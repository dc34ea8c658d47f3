/*
 * Inflates a fixed layout and holds no state or listeners; nothing here reacts to input.
 */
package com.bradator.mobileinternet;

import android.os.Bundle;

import com.bradator.FeatureActivity;
import com.bradator.R;

/**
 * Tells the user that the settings message has arrived and is to be installed.
 */
public final class ActivityConfigurationReceived extends FeatureActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration_received);
	}
}
