/*
 * Runs the app the way a host would and replays a script of player commands, printing what is
 * visible after each one. The activity class is found through the package manager as the launcher
 * entry of this package. A single controller field is shared by start, stop and every command.
 * After each command the main looper is idled, then print walks the decor view and any dialog that
 * is showing, writing one line per named visible view.
 */
package com.rentebex.headsup.Holdem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the host does: the manifest's launcher activity on a portrait phone under
 * Robolectric. It reads commands from the file named by -Dcommands (click, type, wait, stop,
 * restart, shot) and after each prints what a player sees. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	private ActivityController<? extends Activity> controller;

	@Test
	public void run() throws Exception {
		String file = System.getProperty("commands");
		// Without -Dcommands the script is a single 3-second wait.
		List<String> commands = (file == null || file.isEmpty())
				? Collections.singletonList("wait 3000") : Files.readAllLines(Paths.get(file));
		start();
		for (String line : commands) {
			// A limit of 3 keeps spaces inside text to type; blank lines and lines starting with #
			// are skipped.
			String[] words = line.trim().split("\\s+", 3);
			if (words[0].isEmpty() || words[0].startsWith("#")) continue;
			System.out.println("> " + line.trim());
			if (words[0].equals("click")) {
				View view = find(words[1]);
				// a player can only press what is shown
				if (view.isShown()) view.performClick();
				else System.out.println(words[1] + " is not shown");
			} else if (words[0].equals("type")) {
				((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
			} else if (words[0].equals("wait")) {
				// Uses the same stepped wait as the tests, so the villain's timers and the
				// animations both advance.
				HoldemTest.waitFor(Long.parseLong(words[1]));
			} else if (words[0].equals("stop")) {
				stop();
			} else if (words[0].equals("restart")) {
				stop();
				start();
			} else if (words[0].equals("shot")) {
				shot(words[1]);
			} else {
				System.out.println("unknown command: " + words[0]);
			}
			// Idling lets posted work finish before the state is printed.
			shadowOf(Looper.getMainLooper()).idle();
			print();
		}
	}

	private void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Resolves the ACTION_MAIN launcher intent within this package and loads the matched class
		// by name.
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> activityClass =
				Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(activityClass, intent).setup();
	}

	private void stop() {
		if (controller != null) controller.pause().stop().destroy();
		controller = null;
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog counts only while it is showing; once the latest one is dismissed the result is
		// null.
		return (dialog != null && dialog.isShowing()) ? dialog : null;
	}

	private View find(String name) {
		Context context = RuntimeEnvironment.getApplication();
		int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		// Falling back to the platform's ids lets scripts name views such as a dialog's button1.
		if (id == 0) id = context.getResources().getIdentifier(name, "id", "android");
		Dialog dialog = dialog();
		// A showing dialog is searched before the activity; a name found in neither throws.
		View view = (dialog != null) ? dialog.findViewById(id) : null;
		if (view == null) view = controller.get().findViewById(id);
		if (view == null) throw new IllegalArgumentException("no view " + name);
		return view;
	}

	private void shot(String file) throws Exception {
		View root = controller.get().getWindow().getDecorView();
		// The bitmap is the size of the decor view, and draw renders the whole window into it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}

	private void print() {
		// After stop there is no activity to describe.
		if (controller == null) {
			System.out.println("(no activity)");
			return;
		}
		StringBuilder out = new StringBuilder();
		describe(controller.get().getWindow().getDecorView(), out);
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("dialog:");
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				out.append(" title=\"").append(shadowOf(alert).getTitle()).append('"');
				// The message is printed only when it is non-empty; a custom TextView view, such
				// as the privacy text, is printed as a message too.
				if (shadowOf(alert).getMessage() != null && shadowOf(alert).getMessage().length() > 0)
					out.append(" message=\"").append(shadowOf(alert).getMessage()).append('"');
				View custom = shadowOf(alert).getView();
				if (custom instanceof TextView)
					out.append(" message=\"").append(((TextView) custom).getText()).append('"');
				for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL,
						AlertDialog.BUTTON_NEGATIVE}) {
					Button button = alert.getButton(which);
					// Only visible buttons are listed, each with its resource entry name and
					// label.
					if (button != null && button.getVisibility() == View.VISIBLE)
						out.append(" [").append(name(button)).append(": ").append(button.getText()).append(']');
				}
			}
			out.append('\n');
		}
		System.out.print(out);
	}

	private static String name(View view) {
		return view.getResources().getResourceEntryName(view.getId());
	}

	private static void describe(View view, StringBuilder out) {
		// A view that is not shown is skipped together with all its children.
		if (!view.isShown()) return;
		if (view instanceof CardView) {
			CardView cardView = (CardView) view;
			// A card drawn from the back image prints as face down, and alpha below 255 marks it
			// as dull.
			boolean faceDown = shadowOf(cardView.getDrawable()).getCreatedFromResId() == R.drawable.back;
			out.append(name(view)).append(": ")
					.append(faceDown ? "face down" : String.valueOf(cardView.getCard()))
					.append(cardView.getImageAlpha() < 255 ? " (dull)" : "").append('\n');
		} else if (view instanceof TextView && view.getId() != View.NO_ID) {
			out.append(name(view)).append(": \"").append(((TextView) view).getText()).append("\"\n");
		} else if (view instanceof ImageView && view.getId() != View.NO_ID) {
			out.append(name(view)).append('\n');
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Groups print nothing themselves and recurse into their children in order.
			for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out);
		}
	}
}
