/*
 * Shows a non-cancelable spinner with the waiting-for-Wi-Fi message and holds the created
 * ProgressDialog in a field.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

public class WifiConnectDialogFragment extends DialogFragment {
	
	private ProgressDialog progressDialog;

	public WifiConnectDialogFragment() {
		setCancelable(false);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String text = getActivity().getString(R.string.waiting_wifi_connect);
		progressDialog = ProgressDialog.show(getActivity(), null, text);
		return progressDialog;
	}
}
