package app.dialog;

import android.content.DialogInterface;

class InvalidSimListener implements DialogInterface.OnClickListener {
	
	final InvalidSimDialogFragment dialog;

	InvalidSimListener(InvalidSimDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialog.dismiss();
		// The host is told of the acknowledgement after dismiss() has run.
		dialog.callback.onInvalidSimAcknowledged();
	}

}
