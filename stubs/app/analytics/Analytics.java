/*
 * Stand-in for the analytics service that the app reports sessions and events to. The service
 * cannot be had here: this keeps what it is told, so that a run can read it back.
 */
package analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Analytics {

	private static final Analytics instance = new Analytics();

	/** The account id and dispatch interval of the running session; null when none runs. */
	public String accountId;
	public int dispatchInterval;
	/** Each event as "category/action/label/value", or its name alone. */
	public final List<String> events = new ArrayList<String>();
	public int stoppedSessions;
	public int endedSessions;

	public static Analytics getInstance() {
		return instance;
	}

	public synchronized void startSession(String accountId, int dispatchInterval, Context context) {
		this.accountId = accountId;
		this.dispatchInterval = dispatchInterval;
	}

	public synchronized void stopSession() {
		stoppedSessions++;
	}

	public synchronized void endSession() {
		accountId = null;
		endedSessions++;
	}

	public synchronized void logEvent(String category, String action, String label, int value) {
		events.add(category + "/" + action + "/" + label + "/" + value);
	}

	public synchronized void logEvent(String name) {
		events.add(name);
	}
}
