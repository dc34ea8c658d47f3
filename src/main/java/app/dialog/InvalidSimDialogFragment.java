/*
 * Shows a non-cancelable invalid-SIM notice with a single Yes button. onAttach requires the host
 * activity to implement InvalidSimCallback and stores it. InvalidSimListener dismisses the dialog
 * and then calls that callback.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

public class InvalidSimDialogFragment extends DialogFragment {

	InvalidSimCallback callback;

	public InvalidSimDialogFragment() {
		super();
		setCancelable(false);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// This field is package-visible so that InvalidSimListener can reach it after
			// dismissing.
			callback = (InvalidSimCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement " + InvalidSimCallback.class);
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String yes = getResources().getString(android.R.string.yes);
		String message = getResources().getString(R.string.invalid_sim);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message)
				.setPositiveButton(yes, new InvalidSimListener(this));
		return builder.create();
	}
}
