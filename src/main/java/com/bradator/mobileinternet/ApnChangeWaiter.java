/*
 * Waits in the background for up to ten minutes for the device's current APN to change to the
 * operator profile held in SetupState, then reports success on the UI thread. doInBackground polls
 * the APN id every five seconds. Once the id differs from the starting one and the loaded APN
 * matches the profile by isSameMmsApn, it returns true. onPostExecute passes the result to
 * onApnResult, which calls onAction on the listener only on success.
 */
package com.bradator.mobileinternet;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.bradator.DebugFlags;

import apn.ApnManager;
import apn.ApnSettings;
import locale.MccMncParser;

/**
 * Polls the current APN and detects when it has been changed to the expected setting.
 */
public final class ApnChangeWaiter extends AsyncTask<Void, Void, Boolean> {

	private ActionCallback listener;

	private Context context;

	public ApnChangeWaiter(ActionCallback listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return checkApnChanged();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		this.onApnResult(result);
	}

	protected Boolean checkApnChanged() {
		final int timeout = 5000;
		// 120 attempts: ten minutes in milliseconds (600000) divided by the 5000 ms sleep.
		final int attempts = (10 /* minutes */* 60 /* seconds */* 1000 /* milliseconds */) / timeout;

		int oldID = -1;

		// A null id, meaning no current APN, is kept as -1, so any real APN that appears later
		// counts as a change.
		final String oldApnId = ApnManager.getCurrentApnId(context);
		if (oldApnId == null)
			oldID = -1;
		else
			oldID = Integer.parseInt(oldApnId);

		for (int i = attempts; i > 0; --i) {

			int currentID = -1;
			final String currentApnId = ApnManager.getCurrentApnId(context);
			if (currentApnId == null)
				currentID = -1;
			else
				currentID = Integer.parseInt(currentApnId);

			// Skips both a missing APN and the unchanged starting one. After a switch, the full
			// comparison repeats on every poll until an APN matches.
			if ((currentID != -1) && (currentID != oldID)) {
				DebugFlags.logValue(this, "Apn changed");
				// APN changed. Check if it's the right one.
				DebugFlags.logValue(this, "Checking the APNs");

				final ApnSettings current = ApnManager.loadCurrentApn(context);
				final ApnSettings operator = SetupState.getInstance().getOperator().toProfile();
				final TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				operator.setProxy(tel.getNetworkOperator());
				operator.setPort(MccMncParser.getMcc(tel.getNetworkOperator()));

				operator.setMmsProxy(MccMncParser.getMnc(tel.getNetworkOperator()));

				final boolean sameApn = ApnManager.isSameMmsApn(operator, current);
				if (sameApn) {
					return true;
				}
			}
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
				DebugFlags.logException(e);
				// Interruption ends the wait as a failure, so the listener is not called.
				return false;
			}
		}
		return false;
	}

	protected void onApnResult(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			listener.onAction();
		}
	}
}
