/*
 * Lets a host activity react when the user declines turning on data roaming.
 */
package app.dialog;

public interface DataRoamingCallback {
	void onDataRoamingDeclined();
}
