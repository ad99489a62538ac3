package com.dorlelio;

import android.app.Dialog;
import android.widget.TextView;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: each test signs up its own account on the server stand-in that the build starts,
 * and waits for the app's requests by idling the main looper.
 */
public final class TestSupport {
	private static final AtomicInteger counter = new AtomicInteger();

	/** A fresh device id and address, so the stand-in ties a new account to them. */
	public static String newDevice(String name) {
		String id = name + "-" + System.nanoTime() + "-" + counter.incrementAndGet();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
		return id + "@golfapp.example";
	}

	/** Runs the main looper until done holds (requests to the stand-in run on background threads). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits for a showing dialog other than the one given and returns it. */
	public static Dialog nextDialog(Dialog previous) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The message of an alert dialog (framework or AppCompat). */
	public static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** Presses an alert dialog's button: DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
	public static void press(Dialog dialog, int which) {
		int id = which == -1 ? android.R.id.button1 : which == -2 ? android.R.id.button2 : android.R.id.button3;
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
