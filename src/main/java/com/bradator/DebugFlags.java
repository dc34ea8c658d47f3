/*
 * Two flags, each returned from a local constant, plus thin wrappers over android.util.Log; every
 * message except logValue's goes under one fixed tag.
 */
package com.bradator;

import android.util.Log;

/**
 * Switches held as local constants, plus logging methods that write to the Android log.
 */
public final class DebugFlags {

	private static final String TAG = "bradator";

	/**
	 * When true, analytics sessions are kept and connection logs are posted.
	 */
	public static boolean isAcraEnabled() {

		// Changing this literal is the only way to flip the flag.
		final boolean ACRA_ENABLED = true;

		return ACRA_ENABLED;

	}

	/**
	 * When true, the connection log goes to the test endpoint, after the extra waits of the test
	 * mode.
	 */
	public static boolean isTestMode() {

		final boolean TEST_MODE = false;

		return TEST_MODE;

	}

	public static void log(String s) {
		Log.d(TAG, s);
	}

	public static void logException(Exception e) {
		// Logs at error level, with the exception's toString as the message and its stack trace
		// attached.
		Log.e(TAG, e.toString(), e);
	}

	/**
	 * Logs under the simple class name of the given source.
	 */
	public static void logValue(Object source, String s) {
		// A null source throws NullPointerException here.
		Log.d(source.getClass().getSimpleName(), s);
	}
}
