/*
 * Fetches the settings list for one SettingsGroup from baseUrl plus the group id and turns each
 * entry of the settings array into an ApnSetting linked to that group. It returns a ListPair of
 * names and settings built in step, so index i in one list matches index i in the other. The
 * group's MMS and IAP lists are cleared first and are not refilled here. Failures are only logged,
 * and entries parsed before a JSON error stay in the result.
 */
package app.network;

import apn.ApnSetting;
import apn.ListPair;
import apn.SettingsGroup;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.DebugLog;

public class SettingsFetcher extends RemoteFetcher {
	static String baseUrl = "https://androidapp.apnconfig.example/api/settings/";
	private ApnSetting result = new ApnSetting();
	/**
	 * These are instance fields, so a second call on the same fetcher adds to the lists from the
	 * first call.
	 */
	private ArrayList settingNames = new ArrayList();
	private ArrayList settings = new ArrayList();

	static {
		if (DebugLog.isDevelopmentServer())
			baseUrl = "http://10.12.66.191:3000/api/settings/";
	}

	protected SettingsFetcher(String url) {
		super(baseUrl + url);
	}

	public ListPair fetchSettings(SettingsGroup settingsGroup) {
		// Cleared before the request, so these lists end up empty even when the fetch fails.
		settingsGroup.getMmsSettings().clear();
		settingsGroup.getIapSettings().clear();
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

		} catch (Exception e) {
			DebugLog.log("Error converting result " + e.toString());
		} finally {
			closeQuietly(is);
		}
		// parse JSON data
		try {
			JSONObject jsonResultObject = new JSONObject(result);
			JSONArray jsonArray = jsonResultObject.getJSONArray("settings");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				String settingName = jsonItem.getString("name");
				String id = jsonItem.getString("id");
				String type = jsonItem.getString("type");
				ApnSetting newSetting = new ApnSetting(id, type);
				newSetting.setName(settingName);
				newSetting.setGroup(settingsGroup);
				settingNames.add(settingName);
				settings.add(newSetting);
			}

		} catch (JSONException e) {
			DebugLog.logWithTag("log_tag", "Error parsing data " + e.toString());
		}
		// After a failed read or parse both lists may be empty, but a pair is still returned,
		// never null.
		return new ListPair(settingNames, settings);
	}

}
