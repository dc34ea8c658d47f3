package app.dialog;

import android.content.DialogInterface;

class InvalidSimListener implements DialogInterface.OnClickListener {
	
	final InvalidSimDialogFragment dialog;

	InvalidSimListener(InvalidSimDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialog.a();
		// The host is told of the acknowledgement after a() has run.
		dialog.callback.onInvalidSimAcknowledged();
	}

}
