/*
 * Immutable holder for one settings request; the constructor stores the four values as given, with
 * no checks.
 */
package apn;

/**
 * The values SettingSender sends: the phone number, the IAP setting id, the device id and the
 * matching MMS setting id, which may be null.
 */
public final class SettingRequest {

    /**
     * Package-private, so code in the apn package reads these fields directly rather than through
     * getters.
     */
    final String msisdn;
    final String settingId;
    final String imei;
    final String mmsSettingId;

    public SettingRequest(final String msisdn, final String settingId, final String imei, final String mmsSettingId) {
        this.msisdn = msisdn;
        this.settingId = settingId;
        this.imei = imei;
        this.mmsSettingId = mmsSettingId;
    }

} //class SettingRequest
