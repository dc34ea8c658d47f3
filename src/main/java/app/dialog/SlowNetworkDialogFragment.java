/*
 * Shows a non-cancelable notice that the data network is slow. Its one button only dismisses the
 * dialog, and the host needs no callback, so onAttach adds nothing to the base behavior.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

public class SlowNetworkDialogFragment extends DialogFragment {

	public SlowNetworkDialogFragment() {
		super();
		setCancelable(false);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String yes = getResources().getString(android.R.string.yes);
		String message = getResources().getString(R.string.slow_data_network);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The single confirm button sits in the negative slot and only runs dismiss().
		builder.setMessage(message).setNegativeButton(yes, new SlowNetworkListener(this));
		return builder.create();
	}
}
