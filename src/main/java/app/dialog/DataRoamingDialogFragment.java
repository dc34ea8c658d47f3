/*
 * Shows a non-cancelable yes/no prompt about data roaming. The host activity must implement
 * DataRoamingCallback; onAttach casts it and stores it so that the No listener can report the
 * decline. The Yes listener opens the wireless settings screen.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

public class DataRoamingDialogFragment extends DialogFragment {

	DataRoamingCallback callback;

	public DataRoamingDialogFragment() {
		super();
		// Back presses and taps outside the dialog cannot close it, so the user must pick a
		// button.
		setCancelable(false);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is rethrown with the activity's name, so a host without the interface
			// fails at attach time.
			callback = (DataRoamingCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement " + DataRoamingCallback.class);
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String yes = getResources().getString(android.R.string.yes);
		String no = getResources().getString(android.R.string.no);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.data_roaming_not_on))
				.setPositiveButton(yes, new DataRoamingYesListener(this))
				.setNegativeButton(no, new DataRoamingNoListener(this));
		return builder.create();
	}
}
