/*
 * Process-wide singleton that gathers a snapshot of SIM, network, device and setup details after a
 * connection setup attempt, then hands it to LogSender for upload. collectAndSend fills the shared
 * params list with name/value pairs, sets ready and calls sendLog. LogSender reads that same list
 * on a background thread, posts it, then clears it and resets ready. collectAndSend and sendLog
 * are synchronized on the single instance, but the upload itself runs later, outside that lock.
 * start is a separate call that builds the analytics agent.
 */
package com.bradator.mobileinternet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import apn.GoogleAccounts;
import locale.MccMncParser;
import org.apache.http.message.BasicNameValuePair;

public final class ConnectionLogger {
	/**
	 * Name/value pairs for the next upload. Each collectAndSend replaces it with a new list, and
	 * LogSender clears it after posting.
	 */
	List params;
	/**
	 * True from the end of collection until LogSender finishes or aborts the upload; LogSender
	 * resets it.
	 */
	boolean ready = false;
	
	private ConnectionLogger() {
		
	}
	
	public static ConnectionLogger getInstance() {
		return instance;
	}
	
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static ConnectionLogger instance = new ConnectionLogger();

	/**
	 * Builds the Flurry agent for the given context with a fixed key string; it does not touch
	 * params or ready.
	 */
	public void start(final Context context) {
		new com.flurry.android.FlurryAgent.Builder().build(context, "YOUR_FLURRY_API_KEY");
	}

	/**
	 * Collects the report for one finished setup attempt and starts the upload. The activity must
	 * already have an operator selection, a selected setting and an operator list, because their
	 * getters are dereferenced below.
	 */
	public synchronized void collectAndSend(
			final MobileInternetSetupActivity activity,
			final SetupResult status
			) { 
		// Reset first, so the flag is false while the new list is being filled.
		ready = false;
		params = new ArrayList();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE); 		
		String simOperator = tm.getSimOperator();		
		// MccMncParser splits one operator string into its MCC and MNC parts; the network operator
		// gets the same treatment below.
		String simMnc = MccMncParser.getMnc(simOperator);
		String simMcc = MccMncParser.getMcc(simOperator); 
		
		params.add(new BasicNameValuePair("sim_mcc", simMcc));
		params.add(new BasicNameValuePair("sim_mnc", simMnc));
		
		String networkOperator = tm.getNetworkOperator();
		String networkMcc = MccMncParser.getMcc(networkOperator);
		String networkMnc = MccMncParser.getMnc(networkOperator);
		
		params.add(new BasicNameValuePair("network_mcc", networkMcc));
		params.add(new BasicNameValuePair("network_mnc", networkMnc));
		
		
		// Formats local time with no time-zone suffix, using the default locale and zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentTS = sdf.format(Calendar.getInstance().getTime());
		params.add(new BasicNameValuePair("local_ts", currentTS));
		// unique device ID, for GSM it is the IMEI number
		String imei = tm.getDeviceId();
		params.add(new BasicNameValuePair("imei", imei));
		params.add(new BasicNameValuePair("brand", Build.MANUFACTURER));
		params.add(new BasicNameValuePair("model", Build.MODEL));
		params.add(new BasicNameValuePair("operator", activity.getOperatorSelection().getName()));
		params.add(new BasicNameValuePair("subscription", activity.getSelectedSetting().getName()));
		params.add(new BasicNameValuePair("sim_serial", tm.getSimSerialNumber()));
		
		params.add(new BasicNameValuePair("network_operator", tm.getNetworkOperator()));
		params.add(new BasicNameValuePair("branding", Build.BRAND));
		params.add(new BasicNameValuePair("google_id", GoogleAccounts.getAccountName(activity)));
		params.add(new BasicNameValuePair("sim_operator", tm.getSimOperatorName())); 
		// Sent as "1" when the operator list was forced to refresh, otherwise "0".
		String mncAutodetect = "0";
		if (activity.getOperatorList().isForceRefresh()) {
			mncAutodetect = "1";
		}
		
		params.add(new BasicNameValuePair("mnc_autodetect", mncAutodetect));
		// Sent as the decimal string of whatever getSetupDuration returns.
		params.add(new BasicNameValuePair("connection_test_time", ""+activity.getSetupDuration()));

		// Only SUCCESS maps to "1"; SOMETHING_WENT_WRONG maps to "0".
		String statusDescription = "0";
		if (status == SetupResult.SUCCESS) {
			statusDescription = "1";
		}
		
		params.add(new BasicNameValuePair("status", statusDescription));
		// getAppVersionCode returns -1 when the package lookup fails, so "-1" is sent in that
		// case.
		params.add(new BasicNameValuePair("app_version", ""+getAppVersionCode(activity)));
		// Country ISO codes are sent upper-cased, so "de" becomes "DE".
		params.add(new BasicNameValuePair("sim_country", tm.getSimCountryIso().toUpperCase()));
		params.add(new BasicNameValuePair("network_country", tm.getNetworkCountryIso().toUpperCase()));

		// The unsplit operator strings are sent alongside the split MCC/MNC fields.
		params.add(new BasicNameValuePair("sim_mcc_mnc", tm.getSimOperator()));
		params.add(new BasicNameValuePair("network_mcc_mnc", tm.getNetworkOperator()));
		
		int networkType = tm.getNetworkType();
		// Sent as the integer network-type constant from TelephonyManager.
		params.add(new BasicNameValuePair("network_type", ""+networkType));
		// Set only after every field has been added, just before the upload starts.
		ready = true;
		sendLog();
	}


	
	
	/**
	 * Looks up the version code of the package "com.bradator", which may differ from the caller's
	 * own package. If that package is not found, it prints the stack trace and returns -1.
	 */
	public static int getAppVersionCode(final Context context) {
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo("com.bradator", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		int versionNumber = (pinfo==null) ? -1 : pinfo.versionCode;
		return versionNumber;
	}

	/**
	 * Starts a new LogSender task on each call; the task reads params when it runs. As AsyncTask
	 * requires, execute must be called from the UI thread.
	 */
	public synchronized void sendLog() {
		new LogSender(this).execute((Void[])null);
	}
}
