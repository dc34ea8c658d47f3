/*
 * Maps a two-letter country code to its dialling prefix through libphonenumber.
 */
package locale;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Looks up countries by their ISO code.
 */
public final class CountryNames {

    /**
     * Returns the international calling prefix of a country, such as "+45" for "dk", or "" when the
     * country has none.
     */
    public static String getCountryPrefix(final String countryIso) {
        final int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryIso.toUpperCase(Locale.ROOT));
        // The library answers 0 for an unknown region, which becomes the empty string; for "dk" it
        // answers 45, which is returned as "+45".
        return code == 0 ? "" : "+" + code;
    }

} //class CountryNames
