/*
 * Supplies the base address of the configuration service, checking the verbose flag first.
 */
package app.core;

public final class ApiConfig {

	public static String getBaseUrl() {
		if (DebugLog.isVerbose())
			return "https://ics.apnconfig.example/";
		else
			return "https://ics.apnconfig.example/";
	}

}
