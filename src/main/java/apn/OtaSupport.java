/*
 * Enumerates four outcomes of OTA support, one of them a timeout.
 */
package apn;

public enum OtaSupport {
    SUPPORTED,
    UNSUPPORTED,
    TIMEOUT,
    SUPPORTED_NO_OTA;

}
