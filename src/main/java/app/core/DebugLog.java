package app.core;

/**
 * Switches held as local constants, plus logging methods whose bodies are empty, so their calls
 * have no effect.
 */
public final class DebugLog {

	public static boolean isEnabled() {

		final boolean ENABLED = true;

		return ENABLED;

	}

	public static boolean isVerbose() {

		final boolean VERBOSE = true;

		return VERBOSE;

	}

	/**
	 * When true, the fetchers' static blocks switch to the local testing server and no credentials
	 * are set.
	 */
	public static boolean isDevelopmentServer() {

		/*
		 * DEVELOPMENT SERVER is true for when using local testing server
		 */

		final boolean DEVELOPMENT_SERVER = false;

		return DEVELOPMENT_SERVER;

	}

	/* The logging calls below are no-ops. */

	public static void log(String s) {
	}

	public static void logException(Exception e) {
	}

	public static void logWithTag(String tag, String s) {
	}
}
