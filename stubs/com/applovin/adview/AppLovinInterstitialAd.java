package com.applovin.adview;

import android.content.Context;

/**
 * Stand-in for the AppLovin interstitial. No ad network is reached here, so no ad is ever ready
 * and show does nothing.
 */
public class AppLovinInterstitialAd {
	public static boolean isAdReadyToDisplay(Context context) {
		return false;
	}

	public static void show(Context context) {
	}
}
