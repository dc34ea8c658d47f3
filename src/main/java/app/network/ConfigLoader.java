package app.network;

import apn.ApnSetting;
import apn.CountryApns;
import apn.ListPair;
import apn.SettingsGroup;
import locale.MccMncParser;

import java.util.List;

public final class ConfigLoader {

	/**
	 * Fetches the network list for a country. When the flag is set and a SIM operator exists, the
	 * list is narrowed by the SIM operator's mcc and mnc.
	 */
	public static List loadNetworks(
			CountryApns countryApns, boolean increaseNetworkLikelihood) throws Exception {
		List list = CountryApns.EMPTY_ON_ERROR;

		if (increaseNetworkLikelihood && countryApns.getSimOperator() != null) {
			/* true, so get the SIM operator */
			String simOperator = countryApns.getSimOperator();
			/* get the SIM operator's mcc and mnc */
			String mcc = MccMncParser.getMcc(simOperator);
			String mnc = MccMncParser.getMnc(simOperator);
			/* fetch the networks for that mcc and mnc */
			String source = NetworkListFetcher.baseUrl + mcc + "/" + mnc + "/"
					+ countryApns.getCountryCode();
			// The path is the networks base followed by <mcc>/<mnc>/<country>.
			NetworkListFetcher localCountryApnsFetcher = new NetworkListFetcher(
					source);
			list = localCountryApnsFetcher.fetchNetworks();
			return list;
		} else {
			// Without the flag, or without a SIM operator, only the country code is appended.
			String source = NetworkListFetcher.baseUrl
					+ countryApns.getCountryCode();
			NetworkListFetcher countryApnsFetcher = new NetworkListFetcher(
					source);
			list = countryApnsFetcher.fetchNetworks();
			return list;
		}

	}

	/**
	 * The group id is appended to the settings base address.
	 */
	public static ListPair loadSettings(SettingsGroup settingsGroup) {
		SettingsFetcher settingsFetcher = new SettingsFetcher(
				settingsGroup.getId());
		return settingsFetcher.fetchSettings(settingsGroup);
	}

	/**
	 * Parameters are looked up by the setting's key and added to that same setting.
	 */
	public static void fetchParameters(ApnSetting apnSetting) {
		ParameterFetcher parameterFetcher = new ParameterFetcher(
				apnSetting.getKey());
		parameterFetcher.applyParameters(apnSetting);
	}

}
