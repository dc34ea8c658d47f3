package app.dialog;

import android.content.DialogInterface;

/**
 * Handles the No button. It only calls dismiss() and reports nothing.
 */
class VoteConfirmListener implements DialogInterface.OnClickListener {
	
	final VoteConfirmDialogFragment dialog;

	VoteConfirmListener(VoteConfirmDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialog.dismiss();
	}
}
