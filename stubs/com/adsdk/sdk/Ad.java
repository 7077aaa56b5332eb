package com.adsdk.sdk;

/**
 * Stand-in for the ad SDK's ad, which is not rebuilt here: the app only receives it in its
 * AdListener callbacks.
 */
public class Ad {
}
