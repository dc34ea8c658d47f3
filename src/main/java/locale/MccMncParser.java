/*
 * Splits operator codes by fixed position: the first three characters, and all the rest.
 */
package locale;

/**
 * Splits an operator code such as "23801" into its MCC ("238") and MNC ("01").
 */
public final class MccMncParser {

    /**
     * Returns null when the code is null or too short to hold a three-digit MCC and an MNC of at
     * least two digits.
     */
    public static String getMcc(final String operatorCode) {
        if (operatorCode == null || operatorCode.length() < 5)
            return null;
        return operatorCode.substring(0, 3);
    }

    /**
     * Same length rule as getMcc. The MNC keeps every character after the third, so "334020" gives
     * "020" and "23801" gives "01".
     */
    public static String getMnc(final String operatorCode) {
        if (operatorCode == null || operatorCode.length() < 5)
            return null;
        return operatorCode.substring(3);
    }

} //class MccMncParser
