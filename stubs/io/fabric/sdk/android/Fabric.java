package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric kit loader. No kit is started and crash reports go nowhere here.
 */
public class Fabric {
	public static void with(Context context, Object... kits) {
	}
}
