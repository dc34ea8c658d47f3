package app.dialog;

import android.content.DialogInterface;

/**
 * Handles the only button. It calls dismiss() and reports nothing to the host.
 */
class SlowNetworkListener implements DialogInterface.OnClickListener {
	
	final SlowNetworkDialogFragment dialog;

	SlowNetworkListener(SlowNetworkDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialog.dismiss();
	}
}
