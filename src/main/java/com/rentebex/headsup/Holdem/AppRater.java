/*
 * Counts each launch in the "apprater" preferences and records when the first one happened. Once
 * both the launch count and the days since that first launch reach their thresholds, it shows a
 * rating dialog. app_launched is meant to run on every launch and passes its preferences editor to
 * showRateDialog. The dialog's listeners use that editor to set the flag that app_launched checks
 * first.
 */
package com.rentebex.headsup.Holdem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, once enough launches and days have passed since the first one, asks the
 * player to rate the app. Rate and No thanks stop the asking; Remind me later asks again at the
 * next launch.
 */
public class AppRater {
	/**
	 * Converted to milliseconds in the check below, so 3 days is 259,200,000 ms.
	 */
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	private static final String PREFS_NAME = "apprater";
	private static final String PREF_DONT_SHOW_AGAIN = "dontshowagain";
	private static final String PREF_LAUNCH_COUNT = "launch_count";
	private static final String PREF_FIRST_LAUNCH = "date_firstlaunch";

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		// Once the flag is set, launches are no longer counted.
		if (prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false)) return;

		SharedPreferences.Editor editor = prefs.edit();

		// The count includes this launch, so the seventh call is the first one that can prompt.
		long launchCount = prefs.getLong(PREF_LAUNCH_COUNT, 0) + 1;
		editor.putLong(PREF_LAUNCH_COUNT, launchCount);

		long firstLaunch = prefs.getLong(PREF_FIRST_LAUNCH, 0);
		// Zero means no time has been stored yet.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong(PREF_FIRST_LAUNCH, firstLaunch);
		}
		// The count is committed before any dialog appears, so it survives even if the dialog is
		// never answered.
		editor.commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT &&
				System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, editor);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		String appName = context.getString(R.string.app_name);

		new AlertDialog.Builder(context)
			.setTitle("Rate " + appName)
			.setMessage("If you enjoy playing " + appName + ", please take a moment to rate it. Thanks for your support!")
			.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())));
					editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
					editor.commit();
				}
			})
			.setNeutralButton("Remind me later", null)
			.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
					editor.commit();
				}
			})
			.show();
	}
}
