/*
 * Robolectric walk-through of the app's start that follows the chain of started activities, at
 * most ten screens. For each screen it draws the decor view into a PNG and prints the texts that
 * are visible. The output folder comes from the start.out system property. collectTexts walks the
 * view tree depth first, so texts print in layout order.
 */
package com.dorlelio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as the launcher does, lets it go its own way, and for each screen
 * that opens saves a screenshot under target/start and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// A -Dstart.out setting overrides the default folder; mkdirs leaves an existing folder as
		// it is.
		File out = new File(System.getProperty("start.out", "target/start"));
		out.mkdirs();
		int screen = 0;
		// Stops once a screen starts nothing within its wait, or after ten screens, so a cycle of
		// activities cannot run forever.
		while (intent != null && screen < 10) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs the activity to its resumed state before the wait begins.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			intent = null;
			// Up to 30 rounds of 500 ms looper time plus 100 ms of real sleep, so background work
			// can finish and post back. The loop ends as soon as an activity is started.
			for (int i = 0; i < 30 && intent == null; i++) {
				ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
				Thread.sleep(100);
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			// Drawn after the wait, so the picture shows the screen as it stood when the next one
			// started or when time ran out.
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Pre-increment numbers the files from 1, e.g. "1-" followed by the activity's simple
			// name and ".png".
			File png = new File(out, ++screen + "-" + type.getSimpleName() + ".png");
			try (FileOutputStream stream = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			StringBuilder texts = new StringBuilder();
			collectTexts(root, texts);
			System.out.println("Screen " + screen + ": " + type.getSimpleName() + " (" + png + ")" + texts);
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// An invisible or gone view is skipped together with its whole subtree, so hidden texts
		// are never printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
