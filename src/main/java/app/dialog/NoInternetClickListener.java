/*
 * Handles the no-internet dialog's button by calling the host's onRetry through the fragment's
 * stored callback.
 */
package app.dialog;

import android.content.DialogInterface;

class NoInternetClickListener implements DialogInterface.OnClickListener {
	
	final NoInternetDialogFragment dialog;
	
	NoInternetClickListener(NoInternetDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int id) {
		dialog.callback.onRetry();
	}
}
