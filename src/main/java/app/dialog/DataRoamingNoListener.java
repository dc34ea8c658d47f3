/*
 * Handles the No button: it dismisses the roaming dialog, then reports the decline through the
 * fragment's stored callback.
 */
package app.dialog;

import android.content.DialogInterface;

class DataRoamingNoListener implements DialogInterface.OnClickListener {
	
	final DataRoamingDialogFragment dialog;
	
	DataRoamingNoListener(DataRoamingDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int id) {
		dialog.dismiss();
		dialog.callback.onDataRoamingDeclined();
	}
}
