/*
 * Stand-in for the usage-statistics service's session start. The service cannot be had here:
 * this keeps the key of each session it is asked to start.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {

	public static final List<String> startedKeys = new ArrayList<String>();

	public static synchronized void a(Context context, String apiKey) {
		startedKeys.add(apiKey);
	}
}
