/*
 * Asks in a non-cancelable dialog whether to turn on Wi-Fi, and the host activity must implement
 * WifiOffCallback. Yes dismisses the dialog and opens Wi-Fi settings. No dismisses it and reports
 * the decline through the callback that onAttach stored.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

public class WifiOffDialogFragment extends DialogFragment {

	WifiOffCallback callback;

	public WifiOffDialogFragment() {
		super();
		setCancelable(false);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host without the interface fails here at attach time rather than later on a button
			// press.
			callback = (WifiOffCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement " + WifiOffCallback.class);
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String yes = getResources().getString(android.R.string.yes);
		String no = getResources().getString(android.R.string.no);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.wifi_not_on))
				.setPositiveButton(yes, new WifiOffYesListener(this))
				.setNegativeButton(no, new WifiOffNoListener(this));
		return builder.create();
	}
}
