/*
 * Runs one launch end to end and reports it as text and a picture instead of asserting anything.
 * It covers the splash, the main screen the splash starts, the texts of every visible view and
 * shown dialog, and the latest toast.
 */
package com.lorlemex.svwaldperlachapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Starts the app as a phone would, with Robolectric as the host and the stand-in server serving
 * stubs/site: the launcher activity's splash, then the main screen it opens, until its first
 * screen has loaded. Prints what the screen shows and writes target/screen.png. The README's
 * start command runs it; the test run leaves it out.
 */
@RunWith(SvwTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = Host.serve(new File("stubs/site"));
		try {
			Host.network(ConnectivityManager.TYPE_WIFI, 0);
			Application app = RuntimeEnvironment.getApplication();
			// The launch intent comes from the manifest, so whichever activity is the launcher
			// gets started, not a named class.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class), launch).setup().get();
			System.out.println("== " + splash.getClass().getSimpleName());
			Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
			Intent next = shadowOf(splash).getNextStartedActivity();
			// The main screen is built from the splash's own intent, so any extras that intent
			// carries arrive.
			Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			// Waits for the first toast, the sign that the first screen's download has ended.
			Host.waitFor(() -> ShadowToast.getLatestToast() != null);
			System.out.println("== " + main.getClass().getSimpleName());
			print(main.getWindow().getDecorView());
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// getShownDialogs also keeps dialogs that have since been dismissed, so only the
				// open ones are printed.
				if (dialog.isShowing()) {
					System.out.println("== dialog");
					print(dialog.getWindow().getDecorView());
				}
			}
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
			View root = main.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size; the native graphics mode set on the
			// class is what makes draw paint real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The target directory must already exist, or opening the file fails.
			try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			}
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		// A hidden or gone view is skipped along with all its children; the rest print depth-first
		// in child order, with empty texts left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
