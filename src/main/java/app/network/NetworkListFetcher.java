/*
 * Downloads JSON from the URL given to the constructor and turns each entry of its networks array
 * into a SettingsGroup with that entry's id and name. Read failures are only logged and leave the
 * body empty, which then fails parsing. Parse failures are logged and rethrown wrapped in a
 * checked Exception.
 */
package app.network;

import apn.SettingsGroup;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.DebugLog;

public class NetworkListFetcher extends RemoteFetcher {

	/**
	 * Public and mutable: the static block switches it to a local server when the development flag
	 * is on. RemoteFetcher also builds the credential scope from this value.
	 */
	public static String baseUrl = "https://androidapp.apnconfig.example/api/networks/";

	static {
		if (DebugLog.isDevelopmentServer())
			baseUrl = "http://10.12.66.191:3000/api/networks/";
	}

	/**
	 * Takes a full URL; unlike the other fetchers it does not put baseUrl in front.
	 */
	public NetworkListFetcher(String url) {
		super(url);

	}

	public List fetchNetworks() throws Exception {
		List networkList = new LinkedList();

		String result = "";
		InputStream is = null;
		try {
			is = openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"utf8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so a newline is added back after each line.
				sb.append(line + "\n");
			}
			result = sb.toString();

		} catch (Exception e) {
			DebugLog.log("Error converting result " + e.toString());
		} finally {
			closeQuietly(is);
		}

		try {
			JSONObject jsonResultObject = new JSONObject(result);
			JSONArray jsonArray = jsonResultObject.getJSONArray("networks");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String name = item.getString("name");
				String id = item.getString("id");
				SettingsGroup newGroup = new SettingsGroup(id);
				newGroup.setName(name);
				networkList.add(newGroup);
			}
		} catch (JSONException e) {
			DebugLog.logWithTag("log_tag", "Error parsing data " + e.toString());
			throw new Exception(e);
		}
		return networkList;
	}
}
