/*
 * Handles the Yes button by dismissing the Wi-Fi dialog and opening the system Wi-Fi settings.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

class WifiOffYesListener implements DialogInterface.OnClickListener {
	
	final WifiOffDialogFragment dialog;

	WifiOffYesListener(WifiOffDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialog.dismiss();
		// The activity is started on the activity with request code 1, so the activity, not the
		// fragment, receives the result.
		dialog.getActivity().startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 1);
	}

}
