/*
 * Only logs sessions, if build enabled logging, where Flurry reports them; other builder settings
 * are ignored.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent. Sessions are only logged; nothing is sent anywhere.
 */
public class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled;

	public static void onStartSession(Context context) {
		if (logEnabled) Log.i(TAG, "session started");
	}

	public static void onEndSession(Context context) {
		if (logEnabled) Log.i(TAG, "session ended");
	}

	public static class Builder {
		private boolean logEnabled;

		public Builder withLogEnabled(boolean logEnabled) {
			this.logEnabled = logEnabled;
			return this;
		}

		public Builder withCaptureUncaughtExceptions(boolean capture) {
			return this;
		}

		public Builder withContinueSessionMillis(long millis) {
			return this;
		}

		public Builder withLogLevel(int logLevel) {
			return this;
		}

		public void build(Context context, String apiKey) {
			FlurryAgent.logEnabled = logEnabled;
		}
	}
}
