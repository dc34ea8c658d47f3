/*
 * Shows a non-cancelable progress spinner with the loading message and keeps the ProgressDialog so
 * callers can change its text later.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

public class LoadingDialogFragment extends DialogFragment {
	
	private ProgressDialog progressDialog;

	public LoadingDialogFragment() {
		setCancelable(false);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String text = getActivity().getResources().getString(R.string.loading_data);
		progressDialog = ProgressDialog.show(getActivity(), null, text);
		return progressDialog;
	}
	
	/**
	 * Valid only after onCreateDialog has run; before that progressDialog is null and this call
	 * throws NullPointerException.
	 */
	public final void setMessage(String text) {
		progressDialog.setMessage(text);
	}
}
