/*
 * Fetches the parameters of one APN setting as JSON from baseUrl plus the setting's key and copies
 * the values into that ApnSetting. The setting's type picks a fixed list of names to read:
 * iapsetting uses the IAP names, mmssetting uses the MMS names, and any other type adds nothing.
 * Each name found in the parameters object becomes an ApnEntry, and names that are absent are
 * skipped. Network and parse failures are only logged, so the call returns normally with the
 * setting partly filled or not filled at all.
 */
package app.network;

import apn.ApnEntry;
import apn.ApnSetting;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DebugLog;

public class ParameterFetcher extends RemoteFetcher {

	static String baseUrl = "https://androidapp.apnconfig.example/api/parameters/";

	static {
		if (DebugLog.isDevelopmentServer())
			baseUrl = "http://10.12.66.191:3000/api/parameters/";
	}

	/**
	 * Names are read in this order, so entries are added to the setting in this order.
	 */
	private static final String[] iapParameterNames = { "iap-gprs-access-point-name",
			"iap-gprs-auth-name", "iap-gprs-auth-secret", "iap-gprs-auth-type",
			"iap-gprs-name", "iap-gprs-port", "iap-gprs-proxy",
			"iap-gprs-proxy-port" };
	private static final String[] mmsParameterNames = {
			"mms-gprs-access-point-name", "mms-gprs-auth-name",
			"mms-gprs-auth-secret", "mms-gprs-auth-type", "mms-gprs-name",
			"mms-url", "mms-gprs-proxy", "mms-gprs-proxy-port" };

	/**
	 * The argument is appended to baseUrl, so callers pass only the key.
	 */
	protected ParameterFetcher(String url) {
		super(baseUrl + url);
	}

	public void applyParameters(ApnSetting apnSetting) {

		String result = "";
		InputStream is = null;
		try {
			is = openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"utf8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			result = sb.toString();
			DebugLog.log(result);

		} catch (Exception e) {
			DebugLog.log("Error converting result " + e.toString());
		} finally {
			closeQuietly(is);
		}
		// parse JSON data
		try {
			JSONObject jsonResultObject = new JSONObject(result);

			JSONObject jsonParameterObject = jsonResultObject
					.getJSONObject("parameters");
			DebugLog.log("the current JSON object is "
					+ jsonParameterObject.toString());

			// The match is exact and case-sensitive; any other type leaves the setting unchanged.
			if (apnSetting.getType().equals("iapsetting")) {
				DebugLog.log("parsing as IAP setting");
				for (int i = 0; i < iapParameterNames.length; i++) {
					addParameter(apnSetting, jsonParameterObject,
							iapParameterNames[i]);

				}
			} else if (apnSetting.getType().equals("mmssetting")) {
				DebugLog.log("parsing as MMS setting");
				for (int i = 0; i < mmsParameterNames.length; i++) {
					addParameter(apnSetting, jsonParameterObject,
							mmsParameterNames[i]);
				}

			}

		} catch (JSONException e) {
			DebugLog.log("Error parsing data " + e.toString());
		}
	}

	/**
	 * Returns null instead of throwing when the name is missing from the object.
	 */
	private ApnEntry parseParameter(JSONObject jsonObject, String paramName) {
		ApnEntry returnParameter = null;
		DebugLog.log("looking for parameter: " + paramName);
		try {
			String returnParameterValue = jsonObject.getString(paramName);
			DebugLog.log("the parameter value is " + returnParameterValue);

			returnParameter = new ApnEntry(paramName);
			returnParameter.setValue(returnParameterValue);
		} catch (JSONException e) {
			DebugLog.log("the parameter " + paramName + "could not be found");
		}
		return returnParameter;
	}

	/**
	 * Only parameters that were found are added, so a missing name leaves no empty entry in the
	 * setting.
	 */
	private void addParameter(ApnSetting apnSetting,
			JSONObject jsonObject, String paramName) {
		ApnEntry parameter = parseParameter(jsonObject, paramName);
		if (parameter != null)
			apnSetting.addEntry(parameter);

	}
}
