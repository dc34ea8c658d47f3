/*
 * Handles the Yes button by dismissing the roaming dialog and opening the system wireless settings
 * screen.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

class DataRoamingYesListener implements DialogInterface.OnClickListener {
	
	final DataRoamingDialogFragment dialog;

	DataRoamingYesListener(DataRoamingDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int id) {
		Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
		dialog.dismiss();
		// The activity is started from the fragment with request code 2, so the result goes to the
		// fragment's onActivityResult.
		dialog.startActivityForResult(intent, 2);
	}
}
