package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

/**
 * Warns that the data network is slow. It needs no host callback.
 */
public class SlowNetworkDialogFragment extends DialogFragment {

	public SlowNetworkDialogFragment() {
		super();
		b(false);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String yes = i().getString(android.R.string.yes);
		String message = i().getString(R.string.slow_data_network);
		AlertDialog.Builder builder = new AlertDialog.Builder(h());
		// The single confirm button sits in the negative slot and only runs a().
		builder.setMessage(message).setNegativeButton(yes, new SlowNetworkListener(this));
		return builder.create();
	}
}
