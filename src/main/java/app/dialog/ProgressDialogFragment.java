/*
 * Shows a non-cancelable progress spinner with the loading message. Unlike LoadingDialogFragment
 * it keeps no reference to the dialog, so its text cannot be changed afterwards.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

public class ProgressDialogFragment extends DialogFragment {

	public ProgressDialogFragment() {
		setCancelable(false);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return ProgressDialog.show(getActivity(), null, getActivity()
				.getResources().getString(R.string.loading_data));
	}
}
