/*
 * Lets the host activity retry after the user confirms the no-internet notice.
 */
package app.dialog;

public interface NoInternetCallback {
	void onRetry();
}
