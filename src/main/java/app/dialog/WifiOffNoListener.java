/*
 * Handles the No button: it dismisses the Wi-Fi dialog, then reports the decline to the host.
 */
package app.dialog;

import android.content.DialogInterface;

class WifiOffNoListener implements DialogInterface.OnClickListener {
	
	final WifiOffDialogFragment dialog;

	WifiOffNoListener(WifiOffDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialog.dismiss();
		dialog.callback.onWifiDeclined();
	}
}
