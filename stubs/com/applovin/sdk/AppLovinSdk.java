package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin ad SDK, which no registry here serves. No ad network is reached.
 */
public class AppLovinSdk {
	public static void initializeSdk(Context context) {
	}
}
