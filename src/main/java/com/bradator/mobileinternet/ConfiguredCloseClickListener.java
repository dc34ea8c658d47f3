/*
 * Click handler that closes the ActivityConfigurationCompleted screen it was built with, by
 * calling that screen's close method on each click.
 */
package com.bradator.mobileinternet;

import android.view.View;

class ConfiguredCloseClickListener implements View.OnClickListener {
	ConfiguredCloseClickListener(final ActivityConfigurationCompleted activityConfigurationCompleted) {
		this.activity = activityConfigurationCompleted;
	}
	final ActivityConfigurationCompleted activity;
	@Override
	public void onClick(final View v) {
		activity.close();
	}
}
