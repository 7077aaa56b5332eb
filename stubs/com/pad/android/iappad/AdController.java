package com.pad.android.iappad;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the in-app ad controller, which is not rebuilt here: it serves no ad and only logs
 * what the app asks of it.
 */
public class AdController {
	private final String id;

	public AdController(Activity activity, String id) {
		this.id = id;
	}

	public void loadAd() {
		Log.i("AdController", "loadAd " + id);
	}

	public void destroyAd() {
		Log.i("AdController", "destroyAd " + id);
	}
}
