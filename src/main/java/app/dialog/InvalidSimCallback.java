/*
 * Lets the host activity react once the user acknowledges an invalid-SIM notice.
 */
package app.dialog;

public interface InvalidSimCallback {
	void onInvalidSimAcknowledged();
}
