package com.adsdk.sdk;

/**
 * Stand-in for the ad SDK's listener, which is not rebuilt here: the callbacks the SDK makes to
 * the app.
 */
public interface AdListener {
	void adClicked();
	void adClosed(Ad ad, boolean completed);
	void adLoadSucceeded(Ad ad);
	void adShown(Ad ad, boolean completed);
	void noAdFound();
}
