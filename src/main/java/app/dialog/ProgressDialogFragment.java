package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

/**
 * Shows a progress dialog with the loading-data text. The dialog is built again each time the
 * fragment creates it.
 */
public class ProgressDialogFragment extends DialogFragment {

	public ProgressDialogFragment() {
		b(false);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return ProgressDialog.show(h(), null, h()
				.getResources().getString(R.string.loading_data));
	}
}
