/*
 * Closes the rating dialog, then sends a view intent with a market URI so the store app shows the
 * app's listing.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Handles the Yes button. It opens the app's page in the store app.
 */
class VoteYesListener implements DialogInterface.OnClickListener {
	
	final VoteConfirmDialogFragment dialog;

	VoteYesListener(VoteConfirmDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Dismissed first, so the dialog is already gone when the user comes back from the store.
		dialog.dismiss();
		dialog.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradator")));
	}
}
