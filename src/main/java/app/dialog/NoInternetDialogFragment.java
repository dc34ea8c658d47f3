/*
 * Tells the user that the current Wi-Fi network has no internet access and offers one button that
 * asks the host to retry. The network is named by its SSID when one is known. onAttach must run
 * before onCreateDialog, because it supplies both the callback and the WifiManager used to read
 * the connection.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

public class NoInternetDialogFragment extends DialogFragment {

	private WifiManager wifiManager;
	NoInternetCallback callback;

	public NoInternetDialogFragment() {
		super();
		setCancelable(false);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (NoInternetCallback) activity;
			// This line is reached only after the callback cast succeeds.
			wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement " + NoInternetCallback.class);
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String noName = getString(R.string.no_wifi_network_name);
		// The placeholder name stays when there is no connection info or the SSID is null or
		// empty.
		String name = noName;
		
		WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
        	String ssid = info.getSSID();
        	if (ssid != null && ssid.length() != 0)
        		name = ssid;
        }
        
		String confirm = getResources().getString(android.R.string.yes);
		// The string resource is a format pattern, and the chosen network name fills its
		// placeholder.
		String message = String.format(getString(R.string.network_no_internet), name);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder
				.setMessage(message)
				.setNeutralButton(confirm, new NoInternetClickListener(this));
		return builder.create();
	}
}
