package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics agent, which is not rebuilt here: it sends nothing and only logs
 * where a session starts and ends.
 */
public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "onEndSession");
	}
}
